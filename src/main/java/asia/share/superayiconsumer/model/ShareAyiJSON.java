/*
 * Packs the assigned server's and the customer's details from an Order into a JSON object for
 * sharing. The address, name and picture go in URL-encoded as UTF-8, while the age and ids are put
 * in as they are.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.object.Order;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ShareAyiJSON {

    public static JSONObject ShareAyiToJSON(Order order){
        if(null == order ){
            return null;
        }
        JSONObject json = new JSONObject();
        // Any exception is printed and the partly filled object is returned.
        try {
            json.put("ayiAddr", URLEncoder.encode(order.server.address, "UTF-8"));
            json.put("ayiAge", order.server.age);
            json.put("ayiName", URLEncoder.encode(order.server.name, "UTF-8"));
            json.put("ayiPic", URLEncoder.encode(order.server.profileImage, "UTF-8"));

            json.put("referrerUid", order.customer.id);
            json.put("shareAyi", order.server.id);
        }catch(Exception e){
            e.printStackTrace();
        }
        return json;
    }
}
