/*
 * Converts server JSON into Report objects, each holding an id, a user id, an order count, an
 * income and the related User. getReports walks an array and builds each element with getReport.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.Report;
import asia.share.superayiconsumer.object.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportJSON {

    public static ArrayList<Report> getReports(JSONArray jsonArray){
        ArrayList<Report> reportList = new ArrayList<>();

        // An element that can't be read as an object is printed and skipped, and the rest of the
        // list is still built.
        for(int i=0; i<jsonArray.length(); i++){
            try {
                reportList.add(getReport(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reportList;
    }

    public static Report getReport(JSONObject jsonObject){
        if(jsonObject == null) {
            return null;
        }

        // getReport has no try and declares no JSONException, so these DataTypeHelper reads throw
        // no checked JSON errors here.
        int id = DataTypeHelper.getIntFromJSONObject(jsonObject, "id");
        int userId = DataTypeHelper.getIntFromJSONObject(jsonObject, "user_id");
        int orderCount = DataTypeHelper.getIntFromJSONObject(jsonObject, "order_count");
        double income = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "income");
        User user = UserJSON.getUser(DataTypeHelper.getJSONObject(jsonObject, "user"));

        return new Report(id, userId, orderCount, income, user);

    }

}
