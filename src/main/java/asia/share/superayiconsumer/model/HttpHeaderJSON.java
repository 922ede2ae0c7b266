/*
 * Moves the login token headers between HTTP headers, maps and JSON. getHeaderParams and
 * getHttpHeaderByMapFormat build header maps for outgoing requests. getHttpHeader reads an
 * HttpHeader either from a response's headers or from JSON, and putHttpHeader2JSON writes that
 * JSON form under the same keys.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.HttpHeader;
import asia.share.superayiconsumer.object.User;

import com.android.volley.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHeaderJSON {

    /**
     * Also sets a JSON content type, since these headers go with JSON bodies.
     */
    public static HashMap<String, String> getHeaderParams(String uid, String client, String accessToken){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Content-type", "application/json");
        params.put("Uid", uid);
        params.put("Client", client);
        params.put("access-token", accessToken);
        return params;
    }
    /**
     * The Uid header carries the user's phone number. expiry is turned into a string by
     * concatenation, so a null expiry becomes "null".
     */
    public static Map<String, String> getHttpHeaderByMapFormat(User user){
        Map<String, String> httpHeaderMap = new HashMap<String, String>();
        httpHeaderMap.put("token-type", user.httpHeader.tokenType);
        httpHeaderMap.put("Date", user.httpHeader.date);
        httpHeaderMap.put("access-token", user.httpHeader.accessToken);
        httpHeaderMap.put("expiry", user.httpHeader.expiry + "");
        httpHeaderMap.put("client", user.httpHeader.client);
        httpHeaderMap.put("Uid", user.phoneNumber);
        return httpHeaderMap;
    }

    /**
     * Uses the same keys that getHttpHeader(JSONObject) reads, so a header saved here can be read
     * back.
     */
    public static void putHttpHeader2JSON(JSONObject jsonObject, HttpHeader httpHeader){
        DataTypeHelper.putOject2JSONObject(jsonObject, httpHeader.tokenType, "token-type");
        DataTypeHelper.putOject2JSONObject(jsonObject, httpHeader.date, "Date");
        DataTypeHelper.putOject2JSONObject(jsonObject, httpHeader.accessToken, "access-token");
        DataTypeHelper.putOject2JSONObject(jsonObject, httpHeader.expiry, "expiry");
        DataTypeHelper.putOject2JSONObject(jsonObject, httpHeader.client, "client");
    }

    /**
     * Headers missing from the response leave the matching fields null. The arguments follow the
     * constructor order: type, date, token, expiry, client.
     */
    public static HttpHeader getHttpHeader(NetworkResponse networkResponse){
        String tokenType = networkResponse.headers.get("token-type");
        String date = networkResponse.headers.get("Date");
        String accessToken = networkResponse.headers.get("access-token");
        String client = networkResponse.headers.get("client");
        String expiry = networkResponse.headers.get("expiry");
        HttpHeader httpHeader = new HttpHeader(tokenType, date, accessToken, expiry, client);
        return httpHeader;
    }
    public static HttpHeader getHttpHeader(JSONObject jsonObject){
        if (jsonObject == null) {
            return null;
        }
        String tokenType = DataTypeHelper.getStringFromJSONObject(jsonObject, "token-type");
        String date = DataTypeHelper.getStringFromJSONObject(jsonObject, "Date");
        String accessToken = DataTypeHelper.getStringFromJSONObject(jsonObject, "access-token");
        String client = DataTypeHelper.getStringFromJSONObject(jsonObject, "client");
        String expiry = DataTypeHelper.getStringFromJSONObject(jsonObject, "expiry");
        HttpHeader httpHeader = new HttpHeader(tokenType, date, accessToken, expiry, client);
        return httpHeader;
    }
}
