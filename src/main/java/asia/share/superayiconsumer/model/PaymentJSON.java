/*
 * Builds the payment request body and maps payment JSON to Payment objects and back to a JSON
 * string. getPayments calls getPayment once per array element, and OrderJSON uses getPayment and
 * payment2JSONString for an order's nested payment.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.Payment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentJSON {

  public static JSONObject getPaymentParams(String method, String tradeId, String useDiscountScore) {
    JSONObject params = new JSONObject();

    try {
      params.put("method", method);

      // trade_id is added only when given, so a call without a trade id sends just method and
      // use_discount_score.
      if (tradeId != null) {
        params.put("trade_id", tradeId);
      }

      // org.json put with a null value removes the key instead of storing null, so a null method
      // or useDiscountScore is simply absent from the body.
      params.put("use_discount_score", useDiscountScore);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return params;
  }

  public static ArrayList<Payment> getPayments(JSONArray jsonArray) {
    ArrayList<Payment> payments = new ArrayList<>();

    // An element that is not a JSON object makes getJSONObject throw; it is logged and skipped, so
    // the list can be shorter than the input.
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        payments.add(getPayment(jsonArray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return payments;
  }

  public static Payment getPayment(JSONObject jsonObject) {
    Payment payment;
    // A null input yields null, so a missing nested payment in an order just leaves Order.payment
    // null.
    if (jsonObject == null) {
      payment = null;
    } else {
      int id = DataTypeHelper.getIntFromJSONObject(jsonObject, "id");
      int orderId = DataTypeHelper.getIntFromJSONObject(jsonObject, "order_id");
      double total = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "total");
      String commission = DataTypeHelper.getStringFromJSONObject(jsonObject, "commission");
      String paymentMethod = DataTypeHelper.getStringFromJSONObject(jsonObject, "payment_method");
      String status = DataTypeHelper.getStringFromJSONObject(jsonObject, "status");
      String tradeId = DataTypeHelper.getStringFromJSONObject(jsonObject, "trade_id");

      payment = new Payment(id, orderId, total, commission, paymentMethod, status, tradeId);
    }

    return payment;
  }

  public static String payment2JSONString(Payment payment) {
    String paymentJSONString;
    // A null Payment gives an empty string, not JSON text.
    if (payment == null) {
      paymentJSONString = "";
    } else {
      JSONObject jsonObject = new JSONObject();

      DataTypeHelper.putOject2JSONObject(jsonObject, payment.id, "id");
      DataTypeHelper.putOject2JSONObject(jsonObject, payment.orderId, "order_id");
      DataTypeHelper.putOject2JSONObject(jsonObject, payment.total, "total");
      DataTypeHelper.putOject2JSONObject(jsonObject, payment.commission, "commission");
      DataTypeHelper.putOject2JSONObject(jsonObject, payment.paymentMethod, "payment_method");
      DataTypeHelper.putOject2JSONObject(jsonObject, payment.status, "status");
      DataTypeHelper.putOject2JSONObject(jsonObject, payment.tradeId, "trade_id");

      paymentJSONString = jsonObject.toString();
    }
    return paymentJSONString;
  }
}
