/*
 * Serializable store for authentication header values: token type, date, access token, client and
 * a numeric expiry. String fields start as "", and clear() puts the object back into that same
 * state as the no-arg constructor.
 */
package asia.share.superayiconsumer.object;

import asia.share.superayiconsumer.helper.DataTypeHelper;

import java.io.Serializable;

public class HttpHeader implements Serializable{
    public String tokenType = "", date = "", accessToken = "", client = "";
    public long expiry;

    public HttpHeader(){ }

    /**
     * The expiry arrives as text and is parsed to a long by DataTypeHelper.str2long; the other
     * values are stored as passed.
     */
    public HttpHeader(String tokenType,
                      String date,
                      String accessToken,
                      String expiry,
                      String client){
        this.tokenType = tokenType;
        this.date = date;
        this.accessToken = accessToken;
        this.client = client;
        this.expiry = DataTypeHelper.str2long(expiry);
    }

    /**
     * Resets the header to the same values a new HttpHeader() has, with empty strings and zero
     * expiry.
     */
    public void clear(){
        this.tokenType = "";
        this.date = "";
        this.accessToken = "";
        this.client = "";
        this.expiry = 0;
    }
}
