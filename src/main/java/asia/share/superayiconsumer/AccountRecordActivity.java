/*
 * Shows the user's prepaid balance and a combined, newest-first history of prepay top-ups and
 * prepay consumptions. onCreate builds the views first and then starts two independent requests.
 * The balance request (GET) writes only to the balance text. The history request (POST) parses
 * both arrays into the shared list, sorts it with ComparatoList and tells the adapter to redraw.
 * The adapter was built around that same list instance, so results must be appended to it rather
 * than put in a new list.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.share.superayiconsumer.adapter.CustomAdapter;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.PrepayConsumptionsJSON;
import asia.share.superayiconsumer.model.PrepaysJSON;
import asia.share.superayiconsumer.object.PrepayConsumptions;
import asia.share.superayiconsumer.object.Prepays;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.superayiconsumer.view.PinnedHeaderListView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountRecordActivity extends Activity implements View.OnClickListener {

	PinnedHeaderListView accountList;
	ImageButton backBtn;
	TextView balance;
	TextView rechargeBtn;
	CustomAdapter customAdapter;
	/**
	 * Raw list mixing Prepays and PrepayConsumptions objects; CustomAdapter holds this exact
	 * instance, which is why the history callback appends to it in place.
	 */
	List list = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_record);
		// initView has to run before the requests because both callbacks write to views and to the
		// adapter that it creates.
		initView();
		getBalanceData();
		initAccountData();
	}

	public void initView() {
		accountList = (PinnedHeaderListView) findViewById(R.id._ACCOUNT_RECORD_LIST);
		// Inflated with the list as parent for layout params but not attached (false), since the
		// list draws it itself as the pinned header.
		final View headerView = getLayoutInflater().inflate(
				R.layout.listview_item_header, accountList, false);
		accountList.setPinnedHeader(headerView);

		customAdapter = new CustomAdapter(getApplication(), list);
		accountList.setAdapter(customAdapter);
		// The same adapter instance both supplies rows and receives the list's scroll events.
		accountList.setOnScrollListener(customAdapter);
		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);

		balance = (TextView) findViewById(R.id._BALANCE);
		rechargeBtn = (TextView) findViewById(R.id._RECHARGE_BTN);
		rechargeBtn.setOnClickListener(this);

	}

	private void initAccountData() {
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try {

					// A missing "response", "prepays" or "prepay_consumptions" key throws into the
					// catch below; if only the second array is missing, the prepays already added
					// stay in the list.
					JSONObject jsonObj = response.getJSONObject("response");
					// Prepays
					JSONArray prepayArrays = jsonObj.getJSONArray("prepays");

					Prepays prepays;
					PrepayConsumptions prepay_consumptions;

					for (int i = 0; i < prepayArrays.length(); i++) {
						prepays = PrepaysJSON.getPrepaysJSON(prepayArrays
								.getJSONObject(i));
						list.add(prepays);
					}

					JSONArray prepay_consumptionsArrays = jsonObj
							.getJSONArray("prepay_consumptions");

					for (int i = 0; i < prepay_consumptionsArrays.length(); i++) {
						prepay_consumptions = PrepayConsumptionsJSON
								.getPrepayConsumptionsJSON(prepay_consumptionsArrays
										.getJSONObject(i));
						list.add(prepay_consumptions);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// 排序
				Collections.sort(list, new ComparatoList());
				customAdapter.notifyDataSetChanged();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
			}
		}, this, Global.DOMAIN + "/api/v1" + "/prepays"
				+ "/list_transaction_history", Request.Method.POST,
				null, Global.user.getHttpHeaderParams(this));

	}

	public void getBalanceData() {

		VolleyController vc = new VolleyController();
		JSONObject params = new JSONObject();
		vc.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {

				try {

					// The value comes back as a string. For example "125.7" is shown as "￥ 125"
					// because the int cast truncates, and zero or negative shows "￥ 0". A
					// non-numeric value throws and leaves the text unchanged.
					float balanceAmount = Float.valueOf(response
							.getString("response"));

					if (balanceAmount > 0) {
						balance.setText("￥ " + (int) balanceAmount);
					} else {
						balance.setText("￥ 0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(AccountRecordActivity.this, "获取余额失败！");
			}

		}, this, Global.DOMAIN + "/api/v1" + "/users" + "/get_balance",
				Request.Method.GET, params, Global.user
						.getHttpHeaderParams(this));

	}

	@Override
	public void onClick(View v) {
		// Compared by identity with the views stored in initView.
		if (v == backBtn) {
			finish();
		} else if (v == rechargeBtn) {
			ActivityController.toggleRechargeActivity(this);
		}
	}

	/**
	 * 按创建时间倒序排列的Comparator比较器类
	 */
	public class ComparatoList implements Comparator {
		@Override
		public int compare(Object c, Object n) {
			// Objects of any other type keep 0 and so sort as the oldest entries.
			long currentCurrentTimeMillis = 0;
			long nextCurrentTimeMillis = 0;

			if (c instanceof Prepays) {
				Prepays prepay = (Prepays) c;
				currentCurrentTimeMillis = prepay.getCreated_currentTimeMillis();
			} else if (c instanceof PrepayConsumptions) {
				PrepayConsumptions pc = (PrepayConsumptions) c;
				currentCurrentTimeMillis = pc.getCreated_currentTimeMillis();
			}

			if (n instanceof Prepays) {
				Prepays prepay = (Prepays) n;
				nextCurrentTimeMillis = prepay.getCreated_currentTimeMillis();
			} else if (n instanceof PrepayConsumptions) {
				PrepayConsumptions pc = (PrepayConsumptions) n;
				nextCurrentTimeMillis = pc.getCreated_currentTimeMillis();
			}

			// Next minus current, kept as long so large millisecond gaps are not cut to int before
			// the sign is taken. For example c=1000 and n=2000 gives 1000, which returns 1, so n
			// sorts before c, newest first.
			long flag = nextCurrentTimeMillis - currentCurrentTimeMillis;
			return flag > 0 ? 1 : (flag == 0 ? 0 : -1);
		}
	}
}
