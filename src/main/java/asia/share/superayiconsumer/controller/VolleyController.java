/*
 * Sends JSON requests through Volley and hands results back through two callback interfaces.
 * getData can show a loading indicator, lazily creates one queue shared by every instance, and
 * queues a request whose headers are copied from the caller's map. When the response is parsed,
 * the raw NetworkResponse is kept in a field so the success callback also gets status and headers.
 * Success and failure both dismiss the indicator before calling back.
 */
package asia.share.superayiconsumer.controller;

import android.app.Activity;
import android.util.Log;

import asia.share.superayiconsumer.view.Indicator;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyController {

	/**
	 * Static, so the first getData call that passes the activity check creates the queue every
	 * later request from any instance reuses.
	 */
	private static RequestQueue queue;
	private Indicator indicator = null;
	/**
	 * Reset at the start of each getData call and set in parseNetworkResponse, so overlapping
	 * requests on one instance overwrite each other's value.
	 */
	public NetworkResponse networkResponse = null;

	public VolleyController() {

	}

	public interface GetDataCallBack {
		public void updateUI(JSONObject response, NetworkResponse networkResponse);
	}

	public interface ErrorHandlerCallBack {
		public void errorHandle(VolleyError error, NetworkResponse networkResponse);
	}

	public void getData(boolean isShowIndicator,
			final GetDataCallBack getDataCallBack,
			final ErrorHandlerCallBack errorHandlerCallBack,
			final Activity currentActivity, final String url, int httpMethod,
			JSONObject params, final HashMap<String, String> headerParams) {
		
		// Returns without any callback when there is no activity, so callers get neither updateUI
		// nor errorHandle then.
		if (currentActivity == null
				|| currentActivity.getApplicationContext() == null)
			return;

		if (isShowIndicator)
			showIndicator(currentActivity);

		networkResponse = null;
		if (queue == null)
			queue = Volley.newRequestQueue(currentActivity);

		try {

			// A null params or headerParams makes this log line throw; the empty catch swallows it
			// so the request still goes ahead.
			Log.v("getData","getData: header params:" + url
					+ " /// " + params.toString() + " /// "
					+ headerParams.toString());
		} catch (Exception e) {

		}
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(httpMethod, url,
				params, new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {

						Log.v("OK", "OK:" + response.toString());
						dismissIndicator();
						getDataCallBack.updateUI(response, networkResponse);
					}

				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						NetworkResponse response = error.networkResponse;
						String json = null;

						// 遇到無法連接網路的error時需要進行判斷
						if (error instanceof NetworkError) {
							// For each typed error the body, if any, is decoded only for logging;
							// json is not passed to the callback.
							json = getErrorJSON(response, json);
							Log.v("not OK", "not OK: NetworkError " + json);
						} else if (error instanceof ServerError) {
							json = getErrorJSON(response, json);
							Log.v("not OK", "not OK: ServerError " + json);
						} else if (error instanceof AuthFailureError) {
							json = getErrorJSON(response, json);
							Log.v("not OK", "not OK: AuthFailureError " + json);
						} else if (error instanceof ParseError) {
							json = getErrorJSON(response, json);
							Log.v("not OK", "not OK: ParseError " + json);
						} else if (error instanceof NoConnectionError) {
							json = getErrorJSON(response, json);
							Log.v("not OK", "not OK: NoConnectionError " + json);
						} else if (error instanceof TimeoutError) {
							json = getErrorJSON(response, json);
							Log.v("not OK", "not OK: TimeoutError " + json);
						} else {
							Log.v("not OK", "not OK: else");
							// handle in each response code cases
							if (response != null && response.data != null) {
								switch (response.statusCode) {
								case 400:
									json = new String(response.data);
									break;
								}

							}

						}
						dismissIndicator();
						// The failed request's response (status code and body) is error.networkResponse.
						errorHandlerCallBack.errorHandle(error, response);

					}
				}

		) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				if (headerParams != null) {

					for (Map.Entry<String, String> entry : headerParams
							.entrySet()) {
						// Builds a fresh header map on each call; a null headerParams yields no
						// extra headers.
						String k = entry.getKey().toString();
						String v = entry.getValue().toString();
						headers.put(k, v);
					}
				}
				Log.v("getData","getData: header params:" + headers.toString());
				return headers;
			}

			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				networkResponse = response;
				return super.parseNetworkResponse(response);
			}

		};

		// Sets the initial timeout to 30 s; each retry adds the current timeout times the backoff
		// multiplier, so with a multiplier of 1 the next try waits 60 s.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(jsonObjReq);
	}

	public void dismissIndicator() {
		if (indicator != null) {
			indicator.dismiss();
			indicator = null;
		}
	}

	public void showIndicator(Activity currentActivity) {
		// Any exception while creating or showing the indicator is swallowed, so the request is
		// still sent.
		try {
			indicator = new Indicator(currentActivity);
			indicator.show();
		} catch (Exception e) {

		}
	}
	private String getErrorJSON(NetworkResponse response, String json) {
		// handle in each response code cases
		if (response != null && response.data != null) {
			// Decodes the body with the platform default charset; with no response or body the
			// passed-in json comes back unchanged.
			json = new String(response.data);
		}
		return json;
	}
}
