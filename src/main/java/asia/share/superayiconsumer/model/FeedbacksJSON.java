/*
 * Converts feedback scores between JSON and Feedbacks. Parsing rescales every score from a 0–5
 * scale to a percentage, while building parameters writes six of the fields as they are stored.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.Feedbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbacksJSON {

    /**
     * Writes absent, theft, efficiency, attitude, cleaning_ability and cooking_ability; workload,
     * overtime and baddebt are not included.
     */
    public static JSONObject getFeedbacksParams(Feedbacks feedbacks) {
        JSONObject param = new JSONObject();
        try {

            param.put("absent", feedbacks.absent);
            param.put("theft", feedbacks.theft);
            param.put("efficiency", feedbacks.efficiency);
            param.put("attitude", feedbacks.attitude);
            param.put("cleaning_ability", feedbacks.cleaningAbility);
            param.put("cooking_ability", feedbacks.cookingAbility);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    public static Feedbacks getFeedbacks(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Multiplying before dividing keeps integer precision: a score of 4 gives 4*100/5 = 80,
        // while 4/5*100 would give 0. A score of 3 gives 60.
        int attitude = DataTypeHelper.getIntFromJSONObject(jsonObject, "attitude") * 100 / 5;
        int workload = DataTypeHelper.getIntFromJSONObject(jsonObject, "workload") * 100 / 5;
        int overtime = DataTypeHelper.getIntFromJSONObject(jsonObject, "overtime") * 100 / 5;
        int baddebt = DataTypeHelper.getIntFromJSONObject(jsonObject, "baddebt") * 100 / 5;
        int theft = DataTypeHelper.getIntFromJSONObject(jsonObject, "theft") * 100 / 5;
        int absent = DataTypeHelper.getIntFromJSONObject(jsonObject, "absent") * 100 / 5;
        int cleaningAbility = DataTypeHelper.getIntFromJSONObject(jsonObject, "cleaning_ability") * 100 / 5;
        int efficiency = DataTypeHelper.getIntFromJSONObject(jsonObject, "efficiency") * 100 / 5;
        int cookingAbility = DataTypeHelper.getIntFromJSONObject(jsonObject, "cooking_ability") * 100 / 5;

        Feedbacks feedbacks = new Feedbacks(attitude, workload, overtime, baddebt, theft, absent,
                cleaningAbility, efficiency, cookingAbility);
        return feedbacks;
    }
}
