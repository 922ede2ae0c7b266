/*
 * Builds the lat/lng request body and parses a location record, including its nested "user"
 * object, into a Location.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.Location;
import asia.share.superayiconsumer.object.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationJSON {

    public static JSONObject getLocationParams(double lat, double lng){
        JSONObject param  =  new JSONObject();
        try {
            param.put("lat", lat);
            param.put("lng", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    public static Location getLocation(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        double lat = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "lat");
        double lng = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "lng");
        String userType = DataTypeHelper.getStringFromJSONObject(jsonObject, "user_type");
        // The nested user is parsed by UserJSON, so a Location carries the full User.
        User  user = UserJSON.getUser(DataTypeHelper.getJSONObject(jsonObject, "user"));
       Location location = new Location(lat, lng, user, userType);
        return location;
    }
}
