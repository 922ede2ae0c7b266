/*
 * Converts bid records between JSON and Bidder objects. getBidderParams sends only the bid's id as
 * order_bid_id. getBidder reads a bid's own fields and hands its nested "order" and "user" objects
 * to OrderJSON and UserJSON, and getBidders applies it to each element of an array.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.Bidder;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidderJSON {


    public static JSONObject getBidderParams(Bidder bidder){
        JSONObject param  =  new JSONObject();
        try {
            param.put("order_bid_id", bidder.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
    public static ArrayList<Bidder> getBidders(JSONArray jsonArray){
        ArrayList<Bidder> bidders = new ArrayList<Bidder>();
        // An element that is not a JSON object is logged and skipped; the others are still parsed.
        for (int i = 0; i < jsonArray.length(); i++) {
            Bidder bidder = null;
            try {
                bidder = getBidder(jsonArray.getJSONObject(i));
                bidders.add(bidder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bidders;
    }

    public static Bidder getBidder(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        int bidderId = DataTypeHelper.getIntFromJSONObject(jsonObject, "id");
        String status = DataTypeHelper.getStringFromJSONObject(jsonObject, "status");
        String createdAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "created_at");
        String updatedAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "updated_at");
        // The nested order and user are parsed by their own converters, so a bid carries full
        // Order and User objects.
        Order order = OrderJSON.getOrder(DataTypeHelper.getJSONObject(jsonObject, "order"));
        User  user = UserJSON.getUser(DataTypeHelper.getJSONObject(jsonObject, "user"));
        Bidder bidder = new Bidder(bidderId, status, createdAt, updatedAt, order, user);
        return bidder;
    }


}
