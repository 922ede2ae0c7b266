/*
 * Puts a Token's token and type into a JSON object of parameters. On a JSONException, it returns
 * whatever was put in before the failure.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.object.Token;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenJSON {

    public static JSONObject getTokenParams(Token token){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", token.token);
            jsonObject.put("type",token.type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }
}
