/*
 * Four strings for one notification, a message, a type and a key with its value, stored as given.
 */
package asia.share.superayiconsumer.object;

public class Notification{
    public String message, type, key, value;

    public Notification(String message, String type, String key, String value){
        this.message = message;
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
