/*
 * Converts between order JSON from the server and Order objects, and builds the request bodies for
 * creating a one-off order or a periodic contract. getOrders calls getOrder once per array
 * element. getOrder reads the flat fields through DataTypeHelper and hands the nested "customer",
 * "server" and "payment" objects to UserJSON.getUser and PaymentJSON.getPayment. The builder
 * methods read fields straight off an Order and catch JSONException themselves, so callers always
 * get a JSONObject back.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.Location;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.Payment;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.LocationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJSON {

  /**
   * 创建一个新来酬工单JSON
   *
   * @param order 订单实体
   * @return 一个新来酬Order的JSON实体
   */
  public static JSONObject getCreateOrderParams(Order order) {
    JSONObject params;

    params = new JSONObject();
    try {
      // The order coordinates go through LocationUtil.convertBD09ToGCJ02, and only the returned
      // Location's lat/lng are sent as order_lat/order_lng, never the raw order values.
      Location mLoc = LocationUtil.convertBD09ToGCJ02(order.orderLat, order.orderLng);
      double lat = mLoc.lat;
      double lng = mLoc.lng;

      params.put("start_time", order.startTime);
      params.put("end_time", order.endTime);
      params.put("city", order.city);
      params.put("service_address", order.serviceAddress);
      params.put("order_lat", lat);
      params.put("order_lng", lng);

      // The recurrence key is always sent with an empty string, whatever the Order holds.
      params.put("recurrence", "");

      params.put("source", order.source);
      params.put("type", order.type);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return params;
  }

  /**
   * 创建周期性合约JSON
   *
   * @param order 订单实体
   * @return 周期性合约JSON
   */
  public static JSONObject getCreateRecurrenceOrderParams(Order order) {
    JSONObject params;

    params = new JSONObject();
    try {
      params.put("price_tier", order.price_tier);
      params.put("recurrence_params", order.recurrence_params);
      params.put("contract_type", order.contract_type);
      params.put("ayi_province", order.ayi_province);
      params.put("duration", order.duration);
      params.put("city", order.city);
      // Unlike getCreateOrderParams, this body sends orderLat/orderLng exactly as stored on the
      // Order, with no coordinate conversion.
      params.put("contract_lat", order.orderLat);
      params.put("contract_lng", order.orderLng);
      params.put("service_address", order.serviceAddress);
      params.put("source", order.source);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return params;
  }

  /**
   * 将JSONArray转换为工单对象列表
   *
   * @param jsonArray 工单的JSON对象列表组成的数组
   * @return 工单列表
   */
  public static ArrayList<Order> getOrders(JSONArray jsonArray) {
    ArrayList<Order> orders = new ArrayList<>();

    // getJSONObject throws for an element that is not a JSON object, and the catch only logs it.
    // That element is dropped, so the returned list can be shorter than the array and its indices
    // need not match.
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        orders.add(getOrder(jsonArray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return orders;
  }

  /**
   * 将JSON对象转换为工单对象
   *
   * @param jsonObject 工单的JSON对象
   * @return 一个工单实体
   */
  public static Order getOrder(JSONObject jsonObject) {
    Order                order;
    // A null input gives a null Order rather than an exception, which lets getOrder take
    // DataTypeHelper.getJSONObject results for nested orders directly.
    if (jsonObject == null) {
      order = null;
    } else {
      // Get general order information
      int serverId = DataTypeHelper.getIntFromJSONObject(jsonObject, "server_id");
      int id = DataTypeHelper.getIntFromJSONObject(jsonObject, "id");
      int customerId = DataTypeHelper.getIntFromJSONObject(jsonObject, "customer_id");
      int numberOfNotifiedServers =
          DataTypeHelper.getIntFromJSONObject(jsonObject, "number_of_notified_servers");
      int unreadMessagesCount =
              DataTypeHelper.getIntFromJSONObject(jsonObject, "unread_messages_count");
      String status = DataTypeHelper.getStringFromJSONObject(jsonObject, "status");
      String serviceAddress = DataTypeHelper.getStringFromJSONObject(jsonObject, "service_address");
      String city = DataTypeHelper.getStringFromJSONObject(jsonObject, "city");
      String updatedAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "updated_at");
      String endTime = DataTypeHelper.getStringFromJSONObject(jsonObject, "end_time");
      String orderConfirmationTime =
          DataTypeHelper.getStringFromJSONObject(jsonObject, "order_confirmation_time");
      String createdAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "created_at");
      String startTime = DataTypeHelper.getStringFromJSONObject(jsonObject, "start_time");


      // Read here but passed near the end of the constructor call, after recurrenceArray.
      int preference_time_frame =
              DataTypeHelper.getIntFromJSONObject(jsonObject, "preference_time_frame");

      // Get lat & lng information
      double serverLat = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "server_lat");
      double serverLng = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "server_lng");
      double orderLat = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "order_lat");
      double orderLng = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "order_lng");

      // Get price information
      double price = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "price");
      double alipayPrice = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "alipay_price");
      double priceWithDiscountScore =
          DataTypeHelper.getDoubleFromJSONObject(jsonObject, "price_with_discount_score");
      double alipayPriceWithDiscountScore =
          DataTypeHelper.getDoubleFromJSONObject(jsonObject, "alipay_price_with_discount_score");
      double serverPayable = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "server_payable");
      double serverReceivable =
          DataTypeHelper.getDoubleFromJSONObject(jsonObject, "server_receivable");

      // Check whether the discount score prices are present as numbers
      boolean isPriceWithDiscountScore = false;
      try {
        jsonObject.getDouble("price_with_discount_score");
        isPriceWithDiscountScore = true;
      } catch (Exception e) {
        // Do nothing
      }
      boolean isAlipayPriceWithDiscountScore = false;
      try {
        jsonObject.getDouble("alipay_price_with_discount_score");
        isAlipayPriceWithDiscountScore = true;
      } catch (Exception e) {
        // Do nothing
      }
      boolean noFeedbacks = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "no_feedbacks");

      boolean isBidded = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "is_bidded");
      
      // Get customer and server information
      User customer =
          UserJSON.getUser(DataTypeHelper.getJSONObject(jsonObject, "customer"));
      User server =
          UserJSON.getUser(DataTypeHelper.getJSONObject(jsonObject, "server"));

      // Get payment information
      Payment payment =
          PaymentJSON.getPayment(DataTypeHelper.getJSONObject(jsonObject, "payment"));

      boolean isRecurrence = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "is_recurring");

      // recurrence_array is extracted as a JSONArray by the helper and then turned into Integers
      // by a second helper call.
      ArrayList<Integer> recurrenceArray = DataTypeHelper.JSONArray2ArrayListInteger(
          DataTypeHelper.getJSONArrayFromJSONObject(jsonObject, "recurrence_array"));

      boolean fromPaidSource = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "from_paid_source");
      String source = DataTypeHelper.getStringFromJSONObject(jsonObject, "source");
      String type = DataTypeHelper.getStringFromJSONObject(jsonObject, "type");


      // Every argument is positional. Many neighbours share a type, such as runs of int, String,
      // double and boolean, so swapping two would still compile. The order must follow the Order
      // constructor exactly: for example, serverLat/serverLng come after the discount-score prices
      // here, not where they were read.
      order = new Order(serverId, id, customerId, numberOfNotifiedServers, unreadMessagesCount,
          status, serviceAddress, city, updatedAt,
          endTime, orderConfirmationTime, createdAt, startTime, price,
          alipayPrice, priceWithDiscountScore, alipayPriceWithDiscountScore, serverLat, serverLng,
          orderLat, orderLng, serverPayable, serverReceivable, noFeedbacks, isBidded,
          isPriceWithDiscountScore, isAlipayPriceWithDiscountScore, customer, server, payment,
              isRecurrence, recurrenceArray, preference_time_frame, fromPaidSource, source, type);
    }
    return order;
  }

  /**
   * 将Order实体转换为JSONObject
   *
   * @param order 一个工单实体
   * @return 工单实体的JSON
   */
  @Deprecated
  private static JSONObject order2JSON(Order order) {

    JSONObject orderJSON;
    // A null Order yields a null JSONObject, mirroring getOrder.
    if (order == null) {
      orderJSON = null;
    } else {
      orderJSON = new JSONObject();
      try {
        orderJSON.put("server_id", order.serverId);
        orderJSON.put("id", order.id);
        orderJSON.put("customer_id", order.customerId);
        orderJSON.put("number_of_notified_servers", order.numberOfNotifiedServers);
        orderJSON.put("unread_messages_count", order.unreadMessagesCount);
        orderJSON.put("status", order.status);
        orderJSON.put("service_address", order.serviceAddress);
        orderJSON.put("city", order.city);
        orderJSON.put("updated_at", order.updatedAt);
        orderJSON.put("end_time", order.endTime);
        orderJSON.put("order_confirmation_time", order.orderConfirmationTime);
        orderJSON.put("created_at", order.createdAt);
        orderJSON.put("start_time", order.startTime);
        orderJSON.put("server_lat", order.serverLat);
        orderJSON.put("server_lng", order.serverLng);
        orderJSON.put("order_lat", order.orderLat);
        orderJSON.put("order_lng", order.orderLng);
        orderJSON.put("price", order.price);
        orderJSON.put("alipay_price", order.alipayPrice);
        orderJSON.put("price_with_discount_score", order.priceWithDiscountScore);
        orderJSON.put("alipay_price_with_discount_score", order.alipayPriceWithDiscountScore);
        orderJSON.put("server_payable", order.serverPayable);
        orderJSON.put("server_receivable", order.serverReceivable);
        orderJSON.put("no_feedbacks", order.noFeedbacks);
        orderJSON.put("is_bidded", order.isBidded);

        // The customer, server and payment entries are stored as string values produced by the
        // helpers, not as nested JSONObjects.
        String customerJSONString = UserJSON.getUserDisplayJSONString(order.customer);
        orderJSON.put("customer", customerJSONString);

        String serverJSONString = UserJSON.getUserDisplayJSONString(order.server);
        orderJSON.put("server", serverJSONString);

        String paymentJSONString = PaymentJSON.payment2JSONString(order.payment);
        orderJSON.put("payment", paymentJSONString);

        orderJSON.put("is_recurring", order.isRecurrence);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return orderJSON;
  }

  /**
   * 将recurrence的JSONArray转换为一个ArrayList
   *
   * @param jsonArray recurrence的JSONArray数组
   * @return 一个ArrayList<Integer>
   */
  private static ArrayList<Integer> getRecurrenceFromJSONArray(JSONArray jsonArray) {
    ArrayList<Integer> recurrence = new ArrayList<>();

    // Elements that getInt cannot read as an int are logged and skipped, so the list can be
    // shorter than the array. A null array throws at length().
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        recurrence.add(jsonArray.getInt(i));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return recurrence;
  }

}
