/*
 * Lets the user pick one complaint text from a list fetched from the server and submit it against
 * the order passed in the intent. initData fills listItem from the response's complaints array and
 * refreshes the adapter. A tap stores the row index in selected and moves the check mark. submit
 * checks that a choice exists and asks for confirmation; requestData then posts the order id with
 * the chosen text, and a "success" response shows a dialog whose confirm finishes the activity.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends Activity {

	// 订单
	Order order;

	// 投诉列表
	ListView listView;
	/**
	 * Binds only each map's "content" key to the row's _CONTENT view.
	 */
	SimpleAdapter listItemAdapter;

	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index into listItem; -1 means nothing is chosen yet. Both submit and requestData read
	 * listItem at this index.
	 */
	int selected = -1;
	/**
	 * Check-mark view of the last tapped row, hidden again when another row is tapped.
	 */
	ImageView rightImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		// Read from the "order_key" extra; requestData sends its id.
		order = (Order) getIntent().getSerializableExtra("order_key");
		listView = (ListView) findViewById(R.id._LIST);
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.activity_complaint_list_item,
				new String[] { "content" }, new int[] { R.id._CONTENT }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// a recycled row shows the check mark only when it now shows the selected item
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id._RIGHT_IMG).setVisibility(position == selected ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before the mark moves so that getView uses the same index when rows are
				// redrawn while scrolling.
				selected = position;
				// The stored view may have been recycled for another row by now; hiding it is safe
				// because getView resets visibility from selected.
				if (rightImg != null) {
					rightImg.setVisibility(View.GONE);
				}
				final ImageView img = (ImageView) view.findViewById(R.id._RIGHT_IMG);
				rightImg = img;
				if (img != null) {
					img.setVisibility(View.VISIBLE);
				}
			}
		});
		initData();
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// Cleared first so the list is replaced, not appended. If parsing throws partway,
				// the items added so far stay in the list.
				listItem.clear();
				try {
					JSONArray complaints = response.getJSONObject("response").getJSONArray("complaints");
					for (int i = 0; i < complaints.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Each element is turned into text with toString, so a non-string entry
						// shows its JSON form.
						map.put("content", complaints.get(i).toString());
						listItem.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so a partial or empty list is still drawn.
				listItemAdapter.notifyDataSetChanged();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {

			}
		}, this, Global.DOMAIN + "/api/v1" + "/comments" + "/list_complaints", Request.Method.GET, null,
				Global.user.getHttpHeaderParams(this));
	}

	/**
	 * 确认提交
	 */
	public void submit(View view) {
		// Both checks guard the listItem.get(selected) call. For example, an empty list with
		// selected -1 gives the prompt, not an index error.
		if (listItem.size() != 0 && selected != -1) {
			DialogConfirmCancelUtil dialogConfirmCancelUtil = new DialogConfirmCancelUtil(this,
					R.style.custom_alert_dialog_style, R.layout.custom_opengps_dialog, getResources()
							.getString(R.string.complaint),
					"请你确认投诉：" + listItem.get(selected).get("content"),
					new DialogConfirmCancelUtil.DialogConfirmCallback() {
						@Override
						public void onConfirmClicked() {
							requestData();
						}
					}, new DialogConfirmCancelUtil.DialogCancelCallback() {
						@Override
						public void onCancelClicked() {
						}
					});
			dialogConfirmCancelUtil.setCancelable(false);
			dialogConfirmCancelUtil.show();
		} else {
			PromptUtil.DialogTipUtil(ComplaintActivity.this, "你选择投诉内容！");
		}
	}

	/**
	 * 提交投诉
	 */
	public void requestData() {
		JSONObject params = new JSONObject();
		try {
			// The order id is sent as a string. If a put throws, the request still goes out with
			// whichever fields were set.
			params.put("order_id", String.valueOf(order.id));
			params.put("content", listItem.get(selected).get("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try {
					// Only the exact string "success" shows the dialog; any other value gives the
					// user no feedback.
					if (response.getString("response").equals("success")) {
						DialogUtil dialog = new DialogUtil(ComplaintActivity.this,
								R.style.custom_alert_dialog_style, R.layout.dialog_util, "提交成功",
								"你的投诉已提交，给你造成的不便非常抱歉。",
								new DialogUtil.DialogConfirmCallback() {

									@Override
									public void onConfirmClicked() {
										// The screen closes only after the user confirms the
										// success dialog.
										finish();
									}
								});
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				// Passes the error to PromptUtil together with the "description" key.
				PromptUtil.errorCodeHandleShort(ComplaintActivity.this, error, "description");
			}
		}, this, Global.DOMAIN + "/api/v1" + "/comments" + "/complaint", Request.Method.POST, params,
				Global.user.getHttpHeaderParams(this));
	}

	/**
	 * 返回
	 */
	public void finish(View view) {
		// Takes a View so that it can be wired as a click handler; it just closes the screen.
		finish();
	}
}
