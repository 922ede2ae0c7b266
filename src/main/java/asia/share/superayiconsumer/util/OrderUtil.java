/*
 * After a payment, fetches the order by id with a GET and converts the "response" object with
 * OrderJSON.getOrder. It then opens the order detail screen through ActivityController and
 * finishes the calling activity. The screen change happens only inside the success handler.
 */
package asia.share.superayiconsumer.util;

import android.app.Activity;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.OrderJSON;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUtil {
	public static void PAY_SUCCESS(final int orderId, final Activity context){
		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try {
					ActivityController.toggleOrderDetailActivity(context, OrderJSON.getOrder(response.getJSONObject("response")));
					context.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			// The error handler is empty: on failure no message is shown and the calling activity
			// stays open.
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {

			}
		}, context, Global.DOMAIN + "/api/v1" + "/orders" + "/" + orderId, Request.Method.GET, null, Global.user.getHttpHeaderParams(context));
	}
}
