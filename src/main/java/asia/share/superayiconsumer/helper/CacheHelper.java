/*
 * Keeps order, ayi and recurrence-order data in SharedPreferences and in the in-memory lists in
 * Global, and fetches pages of orders from the server. getOrderListFromServer picks a status
 * filter from the type and requests a page through VolleyController. It then replaces or extends
 * Global.cachedOrders for that type depending on offset, writes the same JSON to preferences on a
 * background task, and sets the per-type ready and loading flags before calling the handler. Order
 * lists are stored as a count plus one string per index under type-specific keys, while ayis are
 * stored per user with a comma-joined index of their keys. Every method keyed by user does
 * nothing, or returns an empty or null result, when RecordDB holds no user record.
 */
package asia.share.superayiconsumer.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.AyiJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.OrderJSON;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.object.Ayi;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheHelper {
	/**
	 * Callbacks from getOrderListFromServer. A first page (offset 0) ends in onGetOrderListSuccess
	 * and a later page in onAppendOrderListSuccess. A failure calls onGetOrderListFailed whatever
	 * the offset.
	 */
	public static interface GetOrderListHandler {
		void onGetOrderListSuccess();

		void onGetOrderListFailed();

		void onAppendOrderListSuccess();
	}

	/**
	 * Rebuilds the order list that the two store methods wrote for this type. It reads the stored
	 * count, then parses the strings stored under the item prefix followed by 0, 1 and so on up to
	 * count - 1.
	 */
	public static ArrayList<Order> getOrderListFromDB(Context context, int type) {
		String cachedOrderSizeString = "cached_order_size";
		String cachedOrderString = "cached_order";

		// This key choice must match the one in both store methods, or reads will miss what was
		// written. Unknown types fall back to the keys of STATUS_ALL.
		switch (type) {
		case Global.STATUS_ALL:// all
			cachedOrderSizeString = "cached_order_size";
			cachedOrderString = "cached_order";
			break;
		case Global.STATUS_CONFIRMED:
			cachedOrderSizeString = "cached_order_size_confirmed";
			cachedOrderString = "cached_order_size_confirmed";
			break;
		case Global.STATUS_COMPLETED:
			cachedOrderSizeString = "cached_order_size_completed";
			cachedOrderString = "cached_order_size_completed";
			break;
		case Global.STATUS_CANCELED:
			cachedOrderSizeString = "cached_order_size_canceled";
			cachedOrderString = "cached_order_size_canceled";
			break;
		default:
			cachedOrderSizeString = "cached_order_size";
			cachedOrderString = "cached_order";
		}
		SharedPreferences prefs = context.getSharedPreferences(
				"cached_orders_shared_preferences", Activity.MODE_PRIVATE);

		// With nothing stored, the count defaults to 0 and an empty list is returned.
		int cacheOrderSize = prefs.getInt(cachedOrderSizeString, 0);

		ArrayList<Order> orderList = new ArrayList<Order>();
		for (int i = 0; i < cacheOrderSize; i++) {
			String id = cachedOrderString + i;
			JSONObject orderJSONObject = new JSONObject();
			try {
				// A missing entry, or one that fails to parse for any reason, leaves the empty
				// JSONObject in place. That object is still handed to OrderJSON.getOrder, so one
				// Order is added per stored index.
				orderJSONObject = new JSONObject(prefs.getString(id, null));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			orderList.add(OrderJSON.getOrder(orderJSONObject));
		}
		return orderList;
	}

	/**
	 * 将订单列表保存到数据库
	 * 
	 * @param context
	 * @param orders
	 */
	public static void storeOrderListToDB(final Context context,
			final JSONArray orders, final int type) {
		// Overwrites the type's stored list with this array on a background thread. The count
		// becomes orders.length() and indexes 0 to length - 1 are rewritten. Entries at higher
		// indexes from a longer earlier list stay in the file but are no longer read, because
		// reads stop at the stored count.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String cachedOrderSizeString = "cached_order_size";
				String cachedOrderString = "cached_order";

				switch (type) {
				case Global.STATUS_ALL:
					cachedOrderSizeString = "cached_order_size";
					cachedOrderString = "cached_order";
					break;
				case Global.STATUS_CONFIRMED:
					cachedOrderSizeString = "cached_order_size_confirmed";
					cachedOrderString = "cached_order_size_confirmed";
					break;
				case Global.STATUS_COMPLETED:
					cachedOrderSizeString = "cached_order_size_completed";
					cachedOrderString = "cached_order_size_completed";
					break;
				case Global.STATUS_CANCELED:
					cachedOrderSizeString = "cached_order_size_canceled";
					cachedOrderString = "cached_order_size_canceled";
					break;
				default:
					cachedOrderSizeString = "cached_order_size";
					cachedOrderString = "cached_order";
				}

				SharedPreferences prefs = context.getSharedPreferences(
						"cached_orders_shared_preferences",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();

				int cacheOrderSize = orders.length();
				editor.putInt(cachedOrderSizeString, cacheOrderSize);
				for (int i = 0; i < cacheOrderSize; i++) {
					String id = cachedOrderString + i;
					String order_json = null;
					try {
						// If an element is not a JSONObject, null is stored for that index.
						// getOrderListFromDB then turns it into an order built from an empty
						// object.
						order_json = orders.getJSONObject(i).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					editor.putString(id, order_json);
				}
				editor.commit();// 异步存储
				return null;
			}
		}.execute();
	}

	/**
	 * Fetches one page of orders of the given type and caches it in memory and in preferences. For
	 * type STATUS_CONFIRMED, offset 20 and limit 10, the query is
	 * ?status=confirmed&limit=10&offset=20. STATUS_ALL and unknown types send an empty status, and
	 * results arrive only through the callbacks below.
	 */
	public static void getOrderListFromServer(final Activity activity,
			final int type, final int offset, final int limit,
			boolean isIndicatorShown,
			final GetOrderListHandler handler) {
		// 获取当前最近订单列表
		String status = "";
		switch (type) {
		case Global.STATUS_ALL:// all
			status = "";
			break;
		case Global.STATUS_CONFIRMED:
			status = "confirmed";
			break;
		case Global.STATUS_COMPLETED:
			status = "completed";
			break;
		case Global.STATUS_CANCELED:
			status = "request_canceled";
			break;
		default:
			status = "";
			break;
		}

		String params = "?status=" + status + "&limit=" + limit + "&offset="
				+ offset;

		// Marks the type's cache as not ready until one of the callbacks sets it back to true.
		// Global.isLoading[type] is cleared in those callbacks but is never set by this method.
		Global.isCachedOrdersReady[type] = false;
		VolleyController vc = new VolleyController();
		vc.getData(isIndicatorShown,
				new VolleyController.GetDataCallBack() {
					@Override
					public void updateUI(JSONObject response,
							NetworkResponse networkResponse) {
						Log.i("CacheHelper", response.toString());
						JSONArray orderJSONArray = DataTypeHelper
								.getJSONArrayFromJSONObject(response,
										"response");
						// A first page replaces the in-memory list and later pages append to it.
						// The list for the type must therefore already exist before an offset
						// above 0 is requested.
						if (offset == 0) {// 取得初始订单列表
							Global.cachedOrders.set(type,
									OrderJSON.getOrders(orderJSONArray));
						} else {// 附加订单列表
							Global.cachedOrders.get(type).addAll(
									OrderJSON.getOrders(orderJSONArray));
						}
						// Preferences are written only when an activity is available as context,
						// but the in-memory list is updated either way.
						if (activity != null) {
							if (offset == 0) {// 储存初始订单到数据库
								CacheHelper.storeOrderListToDB(activity,
										orderJSONArray, type);
							} else {// 储存附加订单列表到数据库
								CacheHelper
										.storeAdditionalOrderListToDB(activity,
												orderJSONArray, type);
							}
						}
						// The flags are set before the handler runs, so the handler sees the cache
						// as ready and not loading.
						Global.isCachedOrdersReady[type] = true;
						Global.isLoading[type] = false;
						if (handler != null) {
							if (offset == 0) {
								handler.onGetOrderListSuccess();
							} else {
								handler.onAppendOrderListSuccess();
							}
						}
					}
				}, new VolleyController.ErrorHandlerCallBack() {
					@Override
					public void errorHandle(VolleyError error,
							NetworkResponse networkResponse) {
						if (activity != null) {
							PromptUtil.showShort(activity, "获取订单列表失败\n请检查您的网络连线！");
						}

						// A failure also marks the cache as ready and leaves the in-memory list as
						// it was.
						Global.isCachedOrdersReady[type] = true;
						Global.isLoading[type] = false;
						if (handler != null) {
							handler.onGetOrderListFailed();
						}
					}

				}, activity, Global.DOMAIN + "/api/v1" + "/orders" + params,
				Request.Method.GET, null, Global.user
						.getHttpHeaderParams(activity));
	}

	/**
	 * Starts first-page requests for all, confirmed and completed orders, each with its own limit
	 * from CACHED_ORDERS_INITIAL_LIMIT and no indicator. Canceled orders are not fetched. Each
	 * request calls the same handler on its own.
	 */
	public static void getAllOrderListsFromServer(final Activity activity,
			final GetOrderListHandler handler) {
		getOrderListFromServer(activity, Global.STATUS_ALL, 0,
				Global.CACHED_ORDERS_INITIAL_LIMIT[Global.STATUS_ALL], false, handler);
		getOrderListFromServer(activity, Global.STATUS_CONFIRMED, 0,
				Global.CACHED_ORDERS_INITIAL_LIMIT[Global.STATUS_CONFIRMED], false, handler);
		getOrderListFromServer(activity, Global.STATUS_COMPLETED, 0,
				Global.CACHED_ORDERS_INITIAL_LIMIT[Global.STATUS_COMPLETED], false, handler);
	}

	/**
	 * Appends this array after the entries already stored for the type. With 5 stored and 3 new
	 * orders, the count becomes 8 and indexes 5, 6 and 7 receive array elements 0, 1 and 2. The
	 * stored count is read when the background task runs, not when this method is called.
	 */
	public static void storeAdditionalOrderListToDB(final Context context,
			final JSONArray orders, final int type) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String cachedOrderSizeString = "cached_order_size";
				String cachedOrderString = "cached_order";

				switch (type) {
				case Global.STATUS_ALL:
					cachedOrderSizeString = "cached_order_size";
					cachedOrderString = "cached_order";
					break;
				case Global.STATUS_CONFIRMED:
					cachedOrderSizeString = "cached_order_size_confirmed";
					cachedOrderString = "cached_order_size_confirmed";
					break;
				case Global.STATUS_COMPLETED:
					cachedOrderSizeString = "cached_order_size_completed";
					cachedOrderString = "cached_order_size_completed";
					break;
				case Global.STATUS_CANCELED:
					cachedOrderSizeString = "cached_order_size_canceled";
					cachedOrderString = "cached_order_size_canceled";
					break;
				default:
					cachedOrderSizeString = "cached_order_size";
					cachedOrderString = "cached_order";
				}

				SharedPreferences prefs = context.getSharedPreferences(
						"cached_orders_shared_preferences",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				int currentSize = prefs.getInt(cachedOrderSizeString, 0);
				int cacheOrderSize = orders.length() + currentSize;
				editor.putInt(cachedOrderSizeString, cacheOrderSize);
				for (int i = currentSize; i < cacheOrderSize; i++) {
					String id = cachedOrderString + i;
					String order_json = null;
					try {
						order_json = orders.getJSONObject(i - currentSize)
								.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					editor.putString(id, order_json);
				}
				editor.commit();// 异步存储
				return null;
			}
		}.execute();
	}

	/**
	 * Sums the in-memory orders of the type. It takes alipayPriceWithDiscountScore for orders
	 * flagged isAlipayPriceWithDiscountScore and alipayPrice for the rest. For example, 80
	 * discounted plus 100 undiscounted gives 180, and an empty list gives 0.
	 */
	public static int getCachedOrderTotalPrice(int type) {
		ArrayList<Order> cachedOrders = Global.cachedOrders.get(type);
		int totalPrice = 0;
		for (int i = 0; i < cachedOrders.size(); i++) {
			if (cachedOrders.get(i).isAlipayPriceWithDiscountScore) {
				totalPrice += cachedOrders.get(i).alipayPriceWithDiscountScore;
			} else {
				totalPrice += cachedOrders.get(i).alipayPrice;
			}
		}

		return totalPrice;
	}

	/**
	 * Joins the order ids with underscores and no trailing separator: ids 3, 7 and 9 give 3_7_9,
	 * and an empty list gives an empty string.
	 */
	public static String getCachedOrderIdString(int type) {
		ArrayList<Order> cachedOrders = Global.cachedOrders.get(type);
		String orderIdString = "";
		for (int i = 0; i < cachedOrders.size(); i++) {
			if (i == cachedOrders.size() - 1) {// if last one
				orderIdString = orderIdString + cachedOrders.get(i).id;
			} else {
				orderIdString = orderIdString + cachedOrders.get(i).id + "_";
			}
		}

		return orderIdString;
	}

	/**
	 * 缓存所有阿姨至数据库
	 * 
	 * @param context
	 * @param response
	 */
	public static void setCachedAyi(Context context, JSONObject response) {
		if (context != null) {
			if (response != null) {
				if ("user" != null) {
					if (RecordDB.getRecord(context, "user") != null) {
						try {
							String keys = "";
							// The whole array goes into one editor, which is committed only after
							// every element succeeds. A JSONException on any element skips the
							// commit, so nothing from this response is saved.
							JSONArray AyiArry = response
									.getJSONArray("response");
							if (context != null) {
								if ("user" != null) {
									if (RecordDB.getRecord(context, "user") != null) {
										JSONObject ayi;
										// Ayis are cached in a preferences file per user, named
										// from the id field of the stored user record.
										String userId = new JSONObject(
												RecordDB.getRecord(context,
														"user")).getString("id");
										String cached_ayis_key = "cached_ayis_shared_preferences"
												+ userId;
										SharedPreferences prefs = context
												.getSharedPreferences(
														cached_ayis_key,
														Activity.MODE_PRIVATE);
										SharedPreferences.Editor editor = prefs
												.edit();
										for (int i = 0; i < AyiArry.length(); i++) {
											ayi = new JSONObject(
													AyiArry.getString(i));
											// Each ayi is stored under its id joined to the user
											// id, so ayi 12 for user 5 goes under 12-5. The keys
											// are then joined with commas into the index, for
											// example 12-5,14-5.
											String key = ayi.getInt("id") + "-"
													+ userId;
											editor.putString(key,
													ayi.toString());
											if (i < AyiArry.length() - 1) {
												keys = keys + key + ",";
											} else {
												keys = keys + key;
											}
										}
										// The index is replaced, not merged. Entries for ayis
										// missing from this response stay in the file but are no
										// longer listed, so getCachedAyi skips them.
										editor.putString("cached_ayis_key", keys);
										editor.commit();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 取得缓存在数据库中的所有阿姨,目前无筛选条件
	 * 
	 * @param context
	 */
	public static List<Ayi> getCachedAyi(Context context) {
		// Returns the ayis named in the current user's index, in index order. With no context or
		// no user record it returns an empty list.
		List<Ayi> Ayis = null;
		if (context != null) {
			if ("user" != null) {
				if (RecordDB.getRecord(context, "user") != null) {
					Ayis = new ArrayList<Ayi>();
					try {
						String userId = new JSONObject(RecordDB.getRecord(
								context, "user")).getString("id");
						String cached_ayis_key = "cached_ayis_shared_preferences"
								+ userId;
						SharedPreferences prefs = context
								.getSharedPreferences(cached_ayis_key,
										Activity.MODE_PRIVATE);

						// Reads the comma-joined index written by setCachedAyi and looks up each
						// listed key.
						String[] ids = prefs.getString("cached_ayis_key", "")
								.split("\\,");

						for (int i = 0; i < ids.length; i++) {
							// A JSONException on any entry ends the loop, but the ayis parsed
							// before it are still returned.
							JSONObject jsonObj = new JSONObject(prefs.getString(
									ids[i], ""));
							if (!jsonObj.equals("")) {
								Ayis.add(AyiJSON.getAyiObj(jsonObj));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (Ayis == null) {
			Ayis = new ArrayList<Ayi>();
		}
		return Ayis;
	}

	/**
	 * 缓存一个阿姨至数据库
	 * 
	 * @param context
	 * @param response
	 */
	public static void updateCachedAyi(Context context, JSONObject response) {
		if (context != null) {
			if (response != null) {
				if ("user" != null) {
					if (RecordDB.getRecord(context, "user") != null) {
						try {
							JSONObject jsonObject = response
									.getJSONObject("response");
							String userId = new JSONObject(RecordDB.getRecord(
									context, "user")).getString("id");
							// Overwrites the entry using the same id-user key scheme as
							// setCachedAyi. The index under cached_ayis_key is left unchanged, so
							// getCachedAyi returns this ayi only if its key is already listed
							// there.
							String key = jsonObject.getInt("id") + "-" + userId;
							String cached_ayis_key = "cached_ayis_shared_preferences"
									+ userId;
							SharedPreferences prefs = context
									.getSharedPreferences(cached_ayis_key,
											Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString(key, jsonObject.toString());
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 根据标签从数据库中读取阿姨
	 * 
	 * @param context
	 */
	public static List<Ayi> getPreferenceCachedAyi(Context context, String rank) {
		// Does the same lookup as getCachedAyi but keeps only ayis marked as preferred, not marked
		// as anti-preferred, and whose rank equals the given one. A null rank matches none.
		List<Ayi> Ayis = null;
		if (context != null) {
			if ("user" != null) {
				if (RecordDB.getRecord(context, "user") != null) {
					Ayis = new ArrayList<Ayi>();
					try {
						String userId = new JSONObject(RecordDB.getRecord(
								context, "user")).getString("id");
						String cached_ayis_key = "cached_ayis_shared_preferences"
								+ userId;
						SharedPreferences prefs = context
								.getSharedPreferences(cached_ayis_key,
										Activity.MODE_PRIVATE);

						String[] ids = prefs.getString("cached_ayis_key", "")
								.split("\\,");

						for (int i = 0; i < ids.length; i++) {
							JSONObject jsonObj = new JSONObject(prefs.getString(
									ids[i], ""));
							if (!jsonObj.equals("")) {
								Ayi ayi = AyiJSON.getAyiObj(jsonObj);
								if (ayi.isMy_preference()
										&& !ayi.isMy_anti_preference()
										&& ayi.getRank() != null
										&& ayi.getRank().equals(rank)) {
									Ayis.add(ayi);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (Ayis == null) {
			Ayis = new ArrayList<Ayi>();
		}
		return Ayis;

	}

	/**
	 * Stores the whole response as a string in a per-user preferences file, keyed by the user id
	 * itself. A later call overwrites the earlier one.
	 */
	public static void setCacheRecurrenceOrder(Context context,
			JSONObject response) {
		if (context != null) {
			if ("user" != null) {
				if (response != null) {
					if (RecordDB.getRecord(context, "user") != null) {
						try {
							String userId = new JSONObject(RecordDB.getRecord(
									context, "user")).getString("id");
							String cached_recurrence = "cached_recurrence_order"
									+ userId;
							SharedPreferences prefs = context
									.getSharedPreferences(cached_recurrence,
											Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString(userId, response.toString());
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the response saved by setCacheRecurrenceOrder. It returns null when there is no
	 * context, no user record, nothing saved, or saved text that fails to parse.
	 */
	public static JSONObject getCacheRecurrenceOrder(Context context) {
		JSONObject object = null;
		if (context != null) {
			if ("user" != null) {
				if (RecordDB.getRecord(context, "user") != null) {
					try {
						String userId = new JSONObject(RecordDB.getRecord(
								context, "user")).getString("id");
						SharedPreferences prefs = context.getSharedPreferences(
								"cached_recurrence_order" + userId,
								Activity.MODE_PRIVATE);
						String recurrence = prefs.getString(userId, "");
						if (recurrence != null && !recurrence.equals("")) {
							object = new JSONObject(recurrence);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return object;

	}

	/**
	 * Sets a single flag shared by all users, unlike the per-user caches above. Nothing here sets
	 * it back to false.
	 */
	public static void setisCacheFristOrder(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"cached_frist_order", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("cached_frist_order_key", true);
		editor.commit();
	}

	/**
	 * Returns false until setisCacheFristOrder has been called.
	 */
	public static boolean getisCacheFristOrder(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"cached_frist_order", Activity.MODE_PRIVATE);
		return prefs.getBoolean("cached_frist_order_key", false);
	}

}
