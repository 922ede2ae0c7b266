/*
 * Wraps one address string in a JSON object under the key "address", for use as a request body.
 */
package asia.share.superayiconsumer.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressJSON {

    public static JSONObject getAddressParams(String address){
        JSONObject param  =  new JSONObject();

        try {
            param.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
