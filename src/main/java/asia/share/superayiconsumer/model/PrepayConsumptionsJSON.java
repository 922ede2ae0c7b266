/*
 * Fills a PrepayConsumptions from one response object, including its nested user (via
 * UserJSON.getUser) and payment (via PaymentJSON.getPayment). The creation time is then derived
 * into milliseconds and two formatted forms.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.object.Payment;
import asia.share.superayiconsumer.object.PrepayConsumptions;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayConsumptionsJSON {
  public static PrepayConsumptions getPrepayConsumptionsJSON(JSONObject respose) {
    PrepayConsumptions prepayConsumptions = new PrepayConsumptions();

    // Every key is read with strict getString/getJSONObject, all before any setter runs. One
    // missing key throws JSONException, so the method returns the freshly constructed object with
    // none of these fields set. A null response is not caught.
    try {
      // Get PrepayConsumptions information
      String id = respose.getString("id");
      String amount = respose.getString("amount");
      String status = respose.getString("status");

      String created_at = respose.getString("created_at");
      String updated_at = respose.getString("updated_at");

      //Get user information
      JSONObject userJson = respose.getJSONObject("user");
      User user = UserJSON.getUser(userJson);

      // Get payment information
      JSONObject paymentJson = respose.getJSONObject("payment");
      Payment payment = PaymentJSON.getPayment(paymentJson);

      prepayConsumptions.setId(id);
      prepayConsumptions.setAmount(amount);
      prepayConsumptions.setStatus(status);
      prepayConsumptions.setCreated_at(created_at);
      prepayConsumptions.setUpdated_at(updated_at);

      prepayConsumptions.setUser(user);
      prepayConsumptions.setPayment(payment);

      // This order is required: created_at is parsed into milliseconds first, and the next two
      // setters format those stored milliseconds, so they depend on this call having run.
      prepayConsumptions.setCreated_currentTimeMillis(TimeUtil.YYMMDDTHHmmss_currentTimeMillis(prepayConsumptions.getCreated_at()));
      prepayConsumptions.setCreated_yyyyMMddHHmmss(TimeUtil.currentTimeMillis_yyyyMMddHHmmss(prepayConsumptions.getCreated_currentTimeMillis()));
      prepayConsumptions.setCreatedy_yyyyMM(TimeUtil.currentTimeMillis_YYMM(prepayConsumptions.getCreated_currentTimeMillis()));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return prepayConsumptions;
  }
}
