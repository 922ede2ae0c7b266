/*
 * Three price lookups against the backend. Each builds a JSON body, POSTs it through
 * VolleyController with headers from Global.user, and passes the parsed price to its own
 * single-method callback. Request errors go to PromptUtil.errorCodeHandleShort with the
 * "description" key. A missing JSON field only prints a stack trace. In both cases the callback is
 * not called. Contract quotes take their inputs as arguments, while part-time and real-time quotes
 * read them from the activity's current order.
 */
package asia.share.superayiconsumer.util;

import android.app.Activity;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.Global;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceQueryUtil {
	public interface GetRealTimePriceCallBack{
		public void getRealTimePrice(String price);
	}
	public interface GetPartTimePriceCallBack{
		public void getPartTimePrice(float rentPrice, float alipayPrice, float alipayDiscount);
	}
	public interface GetContractsPriceCallBack{
		public void getContractsPrice(String price);
	}
	String price_tier;
	JSONArray recurrence_params;
	String contract_type;
	String durantion;

	// 查询报价：合约
	public static void contractsQuotationUtil(final Activity context, JSONArray recurrence_params, String contract_type,
			String durantion, final GetContractsPriceCallBack getPriceCallBack){
		// Without recurrence_params or a duration, nothing is sent and the callback never fires.
		if(recurrence_params!=null && durantion!=null) {
			JSONObject params = new JSONObject();
			try {
				// price_tier is always the fixed string "4", whatever the caller passes. A null
				// contract_type is left out, because org.json's put removes a key whose value is
				// null.
				params.put("price_tier", "4");
				params.put("recurrence_params", recurrence_params);
				params.put("contract_type", contract_type);
				params.put("duration", durantion);
			} catch (Exception e) {
				e.printStackTrace();
			}

			VolleyController vc = new VolleyController();
			vc.getData(true, new VolleyController.GetDataCallBack() {
				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse) {
					try {
						JSONObject obj = response.getJSONObject("response");
						// contract_price is passed on as the raw string, with no numeric parsing.
						getPriceCallBack.getContractsPrice(obj.getString("contract_price"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new VolleyController.ErrorHandlerCallBack() {
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					PromptUtil.errorCodeHandleShort(context, error, "description");
				}
			}, context, Global.DOMAIN + "/api/v1" + "/" + "contracts" + "/get_quotation", Request.Method.POST, params, Global.user.getHttpHeaderParams(context));
		}
	}

	// 查询报价：兼职
	public static void partTimeUtil(final MainContainerActivity activity, final GetPartTimePriceCallBack getPriceCallBack){
		// If any guard fails (no order, no start time or type, latitude 0), no request is made and
		// no callback runs.
		if(activity!=null && activity.getOrder()!=null) {
			if(activity.getOrder().startTime!=null && activity.getOrder().type!=null){
				if(activity.getOrder().orderLat!=0) {
					JSONObject params = new JSONObject();
					try {
						params.put("start_time", activity.getOrder().startTime);
						// endTime is not checked; when it is null, put drops the key and the body
						// has no end_time.
						params.put("end_time", activity.getOrder().endTime);
						params.put("type", activity.getOrder().type);
						params.put("lat", activity.getOrder().orderLat);
						params.put("lng", activity.getOrder().orderLng);
					} catch (Exception e) {
						e.printStackTrace();
					}

					VolleyController vc = new VolleyController();
					vc.getData(true, new VolleyController.GetDataCallBack() {
						@Override
						public void updateUI(JSONObject response, NetworkResponse networkResponse) {
							try {
								JSONObject obj = response.getJSONObject("response");
								// Each field is read as a string and parsed with Float.valueOf,
								// e.g. "120.50" becomes 120.5f. The arguments follow the order
								// "total_cash_price", "total_alipay_price",
								// "total_alipay_price_with_discount_score".
								getPriceCallBack.getPartTimePrice(Float.valueOf(obj.getString("total_cash_price")), Float.valueOf(obj.getString("total_alipay_price")), Float.valueOf(obj.getString("total_alipay_price_with_discount_score")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new VolleyController.ErrorHandlerCallBack() {
						@Override
						public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
							PromptUtil.errorCodeHandleShort(activity, error, "description");
						}
					}, activity, Global.DOMAIN + "/api/v1" + "/" + "/pricings" + "/get_total_price_for_order", Request.Method.POST, params, Global.user.getHttpHeaderParams(activity));
				}
			}
		}
	}

	// 查询报价：实时单
	public static void realTimePrice(final MainContainerActivity activity, final GetRealTimePriceCallBack getPriceCallBack){
		// RECURRENCE orders get no quote here: the method returns without a request or a callback.
		if(activity.getServerType() != MainContainerActivity.SERVER_TYPE.RECURRENCE) {
			JSONObject params = new JSONObject();
			try {
				params.put("type", activity.getOrder().type);
				params.put("lat", activity.getOrder().orderLat);
				params.put("lng", activity.getOrder().orderLng);
			} catch (Exception e) {
				e.printStackTrace();
			}

			VolleyController vc = new VolleyController();
			vc.getData(true, new VolleyController.GetDataCallBack() {
				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse) {
					try {
						JSONObject obj = response.getJSONObject("response");
						// The cast truncates toward zero, so a price of 89.9 is reported as "89".
						int price = (int) obj.getDouble("price");
						getPriceCallBack.getRealTimePrice(price + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new VolleyController.ErrorHandlerCallBack() {
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					PromptUtil.errorCodeHandleShort(activity, error, "description");
				}
			}, activity, Global.DOMAIN + "/api/v1" + "/pricings" + "/check_price", Request.Method.POST, params, Global.user.getHttpHeaderParams(activity));
		}
	}

}
