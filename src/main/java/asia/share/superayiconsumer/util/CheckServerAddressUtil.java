/*
 * Asks the backend whether service is available at the current order's location for the selected
 * service tier, and reports back through a two-method callback. A user who is not logged in gets a
 * positive result at once, with no request. For a logged-in user it POSTs latitude, longitude and
 * an order type ("PremiumOrder" for HIGH_END, otherwise "NormalOrder") and reads the boolean
 * "response" field. On false, the callback first receives a message and then false.
 */
package asia.share.superayiconsumer.util;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.User;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckServerAddressUtil {

	public interface CheckServerAddressResult{
		public void isResult(boolean isHasServer);

		public void messageResult(String msg);
	}

	public static void checkServerAddress(final MainContainerActivity activity, final CheckServerAddressResult serverAddressResult){
		if(!User.isLogin(activity)) {
			serverAddressResult.isResult(true);
		}else {
			String server_type;
			if(activity.getServerType()==MainContainerActivity.SERVER_TYPE.HIGH_END) {
				server_type = "PremiumOrder";
			}else {
				server_type = "NormalOrder";
			}
			// An order latitude of exactly 0 counts as unset, so no request is sent and neither
			// callback method is invoked.
			if(activity!=null && activity.getOrder()!=null) {
				if(activity.getOrder().orderLat!=0) {
					JSONObject params = new JSONObject();
					try {
						params.put("lat", activity.getOrder().orderLat);
						params.put("lng", activity.getOrder().orderLng);
						params.put("type", server_type);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					VolleyController vc = new VolleyController();
					vc.getData(true, (response, networkResponse) -> {
						try {
							if (response.getBoolean("response")) {
								serverAddressResult.isResult(true);
							} else {
								// messageResult runs before isResult(false), so a listener that
								// reacts to false already holds the text. The text appends the
								// server's "available_cities" value to the localized message.
								serverAddressResult.messageResult(activity.getResources().getString(R.string.address_no_server) + "\n\n （目前开通城市有：" + response.getString("available_cities") + ")");
								serverAddressResult.isResult(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}, (error, networkResponse) -> PromptUtil.errorCodeHandleShort(activity, error, "description"), activity, Global.DOMAIN + "/api/v1" + "/orders" + "/area_availability", Request.Method.POST, params, Global.user.getHttpHeaderParams(activity));
				}
			}
		}
	}

}
