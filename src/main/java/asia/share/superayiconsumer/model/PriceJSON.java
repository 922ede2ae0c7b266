package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.HourPrice;
import asia.share.superayiconsumer.object.TotalPrice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds price-check request bodies and reads price results.
 */
public class PriceJSON {

  /**
   * Get the JSONObject of checking price
   *
   * @param startTime The start time of service
   * @param endTime The end time of service
   * @param lat The latitude of service place
   * @param lng The Longitude of service place
   * @return The JSONObject of checking price
   */
  public static JSONObject getCheckPriceParams(String startTime, String endTime, double lat,
      double lng) {
    // lat and lng are sent exactly as passed, with no coordinate conversion here. org.json rejects
    // NaN or infinite doubles with a JSONException, and the keys put before that stay in the body.
    JSONObject params = new JSONObject();

    try {
      params.put("start_time", startTime);
      params.put("end_time", endTime);
      params.put("lat", lat);
      params.put("lng", lng);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return params;
  }

  /**
   * Get the JSONObject of checking hour price
   *
   * @param lat The latitude of service place
   * @param lng The Longitude of service place
   * @return The JSONObject of checking hour price
   */
  public static JSONObject getCheckHourPriceParams(double lat,
                                               double lng) {
    // Sends only the location. If put rejects a NaN or infinite coordinate, the body may be
    // missing lat or lng.
    JSONObject params = new JSONObject();

    try {
      params.put("lat", lat);
      params.put("lng", lng);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return params;
  }

  /**
   * Returns null for a null input. Missing prices fall back to DataTypeHelper's default, so a
   * missing price cannot be told apart from that default.
   */
  public static TotalPrice getTotalPrice(JSONObject jsonObject) {
    TotalPrice price;
    if (jsonObject == null) {
      price = null;
    } else {
      double total_alipay_price = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "total_alipay_price");
      double total_cash_price = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "total_cash_price");
      double total_alipay_price_with_discount_score = DataTypeHelper.getDoubleFromJSONObject(
          jsonObject, "total_alipay_price_with_discount_score");

      price = new TotalPrice(total_alipay_price, total_cash_price, total_alipay_price_with_discount_score);
    }
    return price;
  }

  /**
   * The server key "price" holds the unit price for an hour. Returns null for a null input.
   */
  public static HourPrice getHourPrice(JSONObject jsonObject) {
    HourPrice price;
    if (jsonObject == null) {
      price = null;
    } else {
      double unitPrice = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "price");
      double alipay_discount = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "alipay_discount");

      price = new HourPrice(unitPrice, alipay_discount);
    }
    return price;
  }



}
