/*
 * Finishes a cash order so that its aunty is listed under menu item 2, then checks her card
 * against get_previous_order_ayis. Each radio button then toasts with her first character, changes
 * the server's flag and stays checked.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyAyiTest extends AppTestBase {

	/**
	 * Reads the first previous aunty again on every call, so each assert sees the server's state
	 * after the latest click.
	 */
	private JSONObject ayi() throws Exception {
		return new JSONObject(api("GET", "/api/v1/users/get_previous_order_ayis", null)).getJSONArray("response")
				.getJSONObject(0);
	}

	private boolean checked(String id) {
		return ((RadioButton) host.find(id)).isChecked();
	}

	@Test
	public void auntiesOfEarlierOrdersArePreferredBlacklistedAndNeutral() throws Exception {
		login("13800009501");
		int id = placeOrder(1, 10, 2);
		// The order is taken and then finished as cash on the server, which makes the aunty a
		// previous one.
		steps("server take " + id, "back", "server finish_cash " + id);
		menu(2);
		steps("click _EXIT_BUTTON");
		JSONObject ayi = ayi();
		// The first character of her name, which the toasts use.
		String first = ayi.getString("name").substring(0, 1);
		assertEquals(ayi.getString("name"), text("name"));
		assertEquals(ayi.getInt("age") + "岁", text("age"));
		assertEquals(ayi.getString("address"), text("address"));
		assertEquals(ayi.getInt("number_of_orders") + "单", text("number_of_orders"));
		assertEquals(String.valueOf(ayi.getDouble("average_rating")), text("average_rating"));
		// An aunty who is neither preferred nor blacklisted shows the cancel button checked.
		assertTrue(checked("_CANCEL_PREFERENCE_RADIOBTN"));
		steps("click _PREFERENCE_RADIOBTN");
		assertEquals("您已成功优先" + first + "阿姨！", ShadowToast.getTextOfLatestToast());
		assertTrue(ayi().getBoolean("my_preference"));
		assertTrue(checked("_PREFERENCE_RADIOBTN"));
		steps("click _ANTI_PREFERENCE_RADIOBTN");
		assertEquals("您已成功拉黑" + first + "阿姨！", ShadowToast.getTextOfLatestToast());
		assertTrue(ayi().getBoolean("my_anti_preference"));
		assertTrue(checked("_ANTI_PREFERENCE_RADIOBTN"));
		steps("click _CANCEL_PREFERENCE_RADIOBTN");
		assertEquals("您已成功取消优先" + first + "阿姨！", ShadowToast.getTextOfLatestToast());
		// The cancel button clears the blacklist flag that the step before set.
		assertFalse(ayi().getBoolean("my_anti_preference"));
		assertTrue(checked("_CANCEL_PREFERENCE_RADIOBTN"));
	}
}
