/*
 * Parses ayi (server) records from JSON by hand. getAyis reads the "response" array of a raw reply
 * string, getAyiObj maps one object field by field with a has check on each key, and
 * getrealTimeAyiObj reads the nested "user" object plus the status fields beside it. Errors are
 * printed and never thrown, so callers get partial results rather than exceptions.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.object.Ayi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AyiJSON {
    /**
     * Appends to the caller's list and returns that same list. A parse error stops the loop,
     * leaving the items added before it in place.
     */
    public static List<Ayi> getAyis(String datas, List<Ayi> ayis) {
        try {
            JSONObject jsonObject = new JSONObject(datas);
            JSONArray jsonArray = jsonObject.getJSONArray("response");
            for (int i = 0; i < jsonArray.length(); i++) {
                // The cast throws for an element that is not an object, ending the loop at that
                // point.
                JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                ayis.add(getAyiObj(jsonItem));
            }
            return ayis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ayis;
    }

    /**
     * Keys missing from the JSON leave the Ayi's default values. A key whose value has the wrong
     * type throws, and every key after it is skipped, but the partly filled Ayi is still returned.
     */
    public static Ayi getAyiObj(JSONObject jsonItem) {
        Ayi ayi = new Ayi();
        try {
            if (jsonItem.has("id"))
                ayi.setId(jsonItem.getInt("id"));
            if (jsonItem.has("phone_number"))
                ayi.setPhoneNumber(jsonItem.getString("phone_number"));
            if (jsonItem.has("name"))
                ayi.setName(jsonItem.getString("name"));
            if (jsonItem.has("average_rating"))
                ayi.setAverage_rating(jsonItem.getString("average_rating"));
            if (jsonItem.has("user_type"))
                ayi.setUser_type(jsonItem.getString("user_type"));
            if (jsonItem.has("approved"))
                ayi.setApproved(jsonItem.getString("approved"));
            if (jsonItem.has("working"))
                ayi.setWorking(jsonItem.getString("working"));
            if (jsonItem.has("profile_image"))
                ayi.setProfile_image(jsonItem.getString("profile_image"));
            if (jsonItem.has("discount_score"))
                ayi.setDiscount_score(jsonItem.getInt("discount_score"));
            if (jsonItem.has("date_of_birth"))
                ayi.setDate_of_birth(jsonItem.getString("date_of_birth"));
            if (jsonItem.has("address"))
                ayi.setAddress(jsonItem.getString("address"));
            if (jsonItem.has("number_of_orders"))
                ayi.setNumber_of_orders(jsonItem.getInt("number_of_orders"));
            if (jsonItem.has("age"))
                ayi.setAge(jsonItem.getInt("age"));
            if (jsonItem.has("unread_messages_count"))
                ayi.setUnread_messages_count(jsonItem.getInt("unread_messages_count"));
            if (jsonItem.has("balance"))
                ayi.setBalance(jsonItem.getString("balance"));
            if (jsonItem.has("my_preference"))
                ayi.setMy_preference(jsonItem.getBoolean("my_preference"));
            if (jsonItem.has("my_anti_preference"))
                ayi.setMy_anti_preference(jsonItem.getBoolean("my_anti_preference"));
            if (jsonItem.has("wx_openid"))
                ayi.setWx_openid(jsonItem.getString("wx_openid"));
            if (jsonItem.has("rank"))
                ayi.setRank(jsonItem.getString("rank"));

            // Feedback scores are written into the object that getFeedbacks returns. Only the six
            // listed keys are read.
            if (jsonItem.has("feedbacks")) {
                JSONObject jsonfeedback = (JSONObject) jsonItem.get("feedbacks");
                Ayi.Feedbacks feedback = ayi.getFeedbacks();
                if (jsonfeedback.has("absent"))
                    feedback.setAbsent(jsonfeedback.getInt("absent"));
                if (jsonfeedback.has("theft"))
                    feedback.setTheft(jsonfeedback.getInt("theft"));
                if (jsonfeedback.has("efficiency"))
                    feedback.setEfficiency(jsonfeedback.getInt("efficiency"));
                if (jsonfeedback.has("attitude"))
                    feedback.setAttitude(jsonfeedback.getInt("attitude"));
                if (jsonfeedback.has("cleaning_ability"))
                    feedback.setCleaning_ability(jsonfeedback.getInt("cleaning_ability"));
                if (jsonfeedback.has("cooking_ability"))
                    feedback.setCooking_ability(jsonfeedback.getInt("cooking_ability"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ayi;
    }

    /**
     * Returns null when "user" is missing, because the exception fires before ayi is assigned.
     * Status fields come from the outer object, not from "user".
     */
    public static Ayi getrealTimeAyiObj(JSONObject jsonItem) {
        Ayi ayi = null;
        try {
            JSONObject jsonAyi = jsonItem.getJSONObject("user");
            ayi = getAyiObj(jsonAyi);
            if (jsonItem.has("status_code"))
                ayi.setStatus_code(jsonItem.getString("status_code"));
            if (jsonItem.has("status_description"))
                ayi.setStatus_description(jsonItem.getString("status_description"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ayi;
    }
}
