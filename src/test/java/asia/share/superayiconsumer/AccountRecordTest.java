package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AccountRecordTest extends AppTestBase {

	@Test
	public void recordsShowRechargesAndSpendingsUnderTheirMonth() throws Exception {
		login("13800001003");
		menu(4);
		steps("click _BALANCE_BTN");
		assertEquals(AccountRecordActivity.class, host.top().getClass());
		// A fresh user has no records before any payment.
		assertEquals(0, ((ListView) host.find("_ACCOUNT_RECORD_LIST")).getCount());
		// a paid recharge of 200 (gets 220), then a monthly contract whose fee is paid from the balance
		alipayPays();
		steps("back", "click _RECHARGE_PRICE1", "click _ALIPAY_BTN");
		// records are dated to the second: the contract's payment comes in a later one
		Thread.sleep(1100);
		// The contract is created and paid through the backend's API rather than the app's
		// screens.
		JSONObject contract = new JSONObject(api("POST", "/api/v1/contracts//create", new JSONObject()
				.put("price_tier", "4").put("recurrence_params", new JSONArray("[0,0,0]")).put("contract_type", "做饭")
				.put("ayi_province", "不限").put("duration", "3").put("city", "深圳市").put("contract_lat", 22.5431)
				.put("contract_lng", 114.0579).put("service_address", "深圳市福田区益田路").put("source", "android")))
				.getJSONObject("response");
		api("POST", "/api/v1/contracts/" + contract.getInt("id") + "/pay", new JSONObject().put("method", "prepay"));
		steps("click _BALANCE_BTN");
		// 220 from the recharge, less the 125 taken for the contract, leaves 95.
		assertEquals("￥ 95", text("_BALANCE"));
		ListView list = (ListView) host.find("_ACCOUNT_RECORD_LIST");
		assertEquals(2, list.getCount());
		// Both records were made just now, so the title is the current month, and it shows only on
		// the newer row.
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertEquals("订单 -125 " + month, row(list, 0));
		assertEquals("充值 +220 ", row(list, 1));
	}

	/** Type, amount and (when shown) the month title of a row. */
	private static String row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		View v = a.getView(i, null, list);
		TextView title = (TextView) v.findViewById(R.id._TITLE);
		// Title text is appended only when visible, so an untitled row ends in a space.
		return ((TextView) v.findViewById(R.id._ACCOUNT_TYPE)).getText() + " "
				+ ((TextView) v.findViewById(R.id._ACCOUNT_PRICE)).getText() + " "
				+ (title.getVisibility() == View.VISIBLE ? title.getText() : "");
	}
}
