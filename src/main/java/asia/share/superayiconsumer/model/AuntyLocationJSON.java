/*
 * Turns server JSON into AuntyLocation objects, either one at a time or from an array. Each field
 * is read through DataTypeHelper by its snake_case key; distance and bearing stay strings rather
 * than numbers.
 */
package asia.share.superayiconsumer.model;

import android.util.Log;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.AuntyLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuntyLocationJSON {


    public static ArrayList<AuntyLocation> getAuntyLocations(JSONArray jsonArray){
        ArrayList<AuntyLocation> auntyLocations = new ArrayList<AuntyLocation>();
        // An element that is not a JSON object throws inside the loop. It is logged and skipped,
        // and the remaining elements are still parsed.
        for (int i = 0; i < jsonArray.length(); i++) {
            AuntyLocation auntyLocation = null;
            try {
                // getJSONObject throws rather than returning null, so the list gets only parsed
                // locations.
                auntyLocation = getAuntyLocation(jsonArray.getJSONObject(i));
                auntyLocations.add(auntyLocation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return auntyLocations;
    }

    public static AuntyLocation getAuntyLocation(JSONObject jsonObject){
        // Every object passed in is written to the verbose log, null included, before the null
        // check.
        Log.v("getAuntyLocation", "getAuntyLocation:" + jsonObject);
        if(jsonObject == null){
            return null;
        }
        int auntyLocationId = DataTypeHelper.getIntFromJSONObject(jsonObject, "id");
        int userId = DataTypeHelper.getIntFromJSONObject(jsonObject, "user_id");
        double lat = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "lat");
        double lng = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "lng");
        String userType = DataTypeHelper.getStringFromJSONObject(jsonObject, "user_type");
        String createdAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "created_at");
        String updatedAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "updated_at");
        String distance = DataTypeHelper.getStringFromJSONObject(jsonObject, "distance");
        String bearing = DataTypeHelper.getStringFromJSONObject(jsonObject, "bearing");
        AuntyLocation auntyLocation = new AuntyLocation(auntyLocationId, userId, lat, lng, userType, createdAt, updatedAt, distance, bearing);
        return auntyLocation;
    }
}
