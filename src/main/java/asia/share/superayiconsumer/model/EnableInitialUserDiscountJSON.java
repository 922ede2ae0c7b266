/*
 * Reads the integer "meta_value" field into an EnableInitialUserDiscount, or returns null when
 * given no JSON.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.EnableInitialUserDiscount;

import org.json.JSONObject;

public class EnableInitialUserDiscountJSON {


    public static  EnableInitialUserDiscount getEnableInitialUserDiscount(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        int metaValue = DataTypeHelper.getIntFromJSONObject(jsonObject, "meta_value");
        EnableInitialUserDiscount enableInitialUserDiscount = new EnableInitialUserDiscount(metaValue);
        return enableInitialUserDiscount;
    }
}
