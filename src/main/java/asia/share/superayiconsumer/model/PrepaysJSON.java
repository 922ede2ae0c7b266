/*
 * Fills a Prepays from one response object with strict getString reads, then derives the creation
 * time into milliseconds and two formatted forms.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.object.Prepays;
import asia.share.superayiconsumer.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepaysJSON {

  public static Prepays getPrepaysJSON(JSONObject respose) {
    Prepays prepays = new Prepays();

    // All reads happen before any setter, so one missing key makes JSONException skip every
    // assignment. The returned Prepays is then left as constructed.
    try {
      // Get Prepays information
      String id = respose.getString("id");
      String amount = respose.getString("amount");
      String discounted_amount = respose.getString("discounted_amount");
      String payment_method = respose.getString("payment_method");
      String status = respose.getString("status");

      String created_at = respose.getString("created_at");
      String updated_at = respose.getString("updated_at");

      prepays.setId(id);
      prepays.setAmount(amount);
      prepays.setDiscounted_amount(discounted_amount);
      prepays.setPayment_method(payment_method);
      prepays.setStatus(status);
      prepays.setCreated_at(created_at);
      prepays.setUpdated_at(updated_at);

      // created_at must be converted to milliseconds before the two formatting setters, because
      // they read getCreated_currentTimeMillis.
      prepays.setCreated_currentTimeMillis(TimeUtil.YYMMDDTHHmmss_currentTimeMillis(prepays.getCreated_at()));
      prepays.setCreated_yyyyMMddHHmmss(TimeUtil.currentTimeMillis_yyyyMMddHHmmss(prepays.getCreated_currentTimeMillis()));
      prepays.setCreatedy_yyyyMM(TimeUtil.currentTimeMillis_YYMM(prepays.getCreated_currentTimeMillis()));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return prepays;
  }
}
