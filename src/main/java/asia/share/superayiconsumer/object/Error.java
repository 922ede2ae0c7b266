/*
 * Serializable wrapper around a single error message string.
 */
package asia.share.superayiconsumer.object;

import java.io.Serializable;

public class Error implements Serializable {
    public String error;

    public Error(String error) {
        this.error = error;
    }
}
