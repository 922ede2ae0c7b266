/*
 * Covers the main container: each drawer item and the Back key, token renewal at start, reopening
 * a confirmed order at start, and building the side menu with no user loaded.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.object.Order;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {
	private void locateInShenzhen() {
		locate("22.5431", "114.0579");
	}

	private void backToMain() throws Exception {
		// Up to three Back presses, since a screen may have opened another on top.
		for (int i = 0; i < 3 && !(host.top() instanceof MainContainerActivity); i++) steps("back");
		assertEquals(MainContainerActivity.class, host.top().getClass());
	}

	/** Logged in, the drawer shows the phone number and each item opens its screen; Back closes it, goes back, exits. */
	@Test
	public void drawerItemsOpenTheirScreensAndBackLeaves() throws Exception {
		locateInShenzhen();
		login("13800000711");
		// The history guide is turned off so order history opens directly.
		Global.isShowHistoryViewGuideView = false;
		openDrawer();
		assertTrue(drawerOpen());
		assertEquals("13800000711", ((TextView) host.find("_USE_PHONE")).getText().toString());
		// Items 0 and 2 both open order history; item 2 passes selectedItem 3.
		Class<?>[] screens = {OrderHistoryActivity.class, RecurrencePlaceOrderActivity.class, OrderHistoryActivity.class,
				ContactActivity.class, RechargeActivity.class, TAndCActivity.class, IndrocutActivity.class};
		for (int i = 0; i < screens.length; i++) {
			steps("click _HOME_BTN", "item _LISTVIEW " + i);
			assertEquals(screens[i], host.top().getClass());
			if (i == 2) assertEquals(3, host.top().getIntent().getIntExtra("selectedItem", 0));
			backToMain();
		}
		// Item 7 opens no screen but sends a mail intent out.
		steps("click _HOME_BTN", "item _LISTVIEW 7");
		Intent mail = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		// Back closes the drawer, then leaves booking for time choice, then warns with a toast,
		// and a further Back closes the app.
		steps("click _HOME_BTN", "back");
		assertFalse(drawerOpen());
		Activity main = host.top();
		steps("click _CHOOSE_TIME_BTN");
		assertEquals("booking_fragment_key", ((MainContainerActivity) main).getCurrentFragmentName());
		steps("back");
		assertEquals("choose_time_fragment_key", ((MainContainerActivity) main).getCurrentFragmentName());
		steps("back");
		assertEquals(Global.CLICK_TO_CLOSE_APPLICATION.toString(), ShadowToast.getTextOfLatestToast());
		assertEquals(main, host.top());
		steps("back");
		assertNull(host.top());
	}

	/** At start an expired token is renewed by signing in again with the stored code. */
	@Test
	public void expiredTokenIsRenewedAtStart() throws Exception {
		login("13800000712");
		JSONObject user = new JSONObject(RecordDB.getRecord(host.app, "user"));
		String token = user.getString("access-token");
		// Expiry is in seconds, so 1000 lies long past and forces renewal.
		user.put("expiry", 1000);
		RecordDB.updateRecordTable(host.app, "user", user.toString());
		host.open("MainContainerActivity");
		host.settle(3000);
		JSONObject renewed = new JSONObject(RecordDB.getRecord(host.app, "user"));
		assertFalse(token.equals(renewed.getString("access-token")));
		// The new expiry is compared in seconds, against currentTimeMillis divided by 1000.
		assertTrue(renewed.getLong("expiry") > System.currentTimeMillis() / 1000);
	}

	/** A confirmed order in the cached confirmed list opens its page when the app starts. */
	@Test
	public void confirmedOrderOpensAtStart() throws Exception {
		locateInShenzhen();
		login("13800000713");
		steps("click _SEND_ORDER_BTN");
		// The first token of the backend's order log is the new order's id.
		String id = host.backend.operator("orders").split(" ")[0];
		steps("server take " + id, "wait 2");
		Global.isShowHistoryViewGuideView = false;
		host.open("MainActivity");
		// Six seconds give the start-up check of the confirmed list time to open the order page.
		host.settle(6000);
		assertEquals(OrderDetailConfirmedActivity.class, host.top().getClass());
		assertEquals(Integer.parseInt(id), ((Order) host.top().getIntent().getSerializableExtra("order_key")).id);
	}

	/** The side menu builds with no user loaded (Global.user null). */
	@Test
	public void sideMenuBuildsWithNoUserLoaded() throws Exception {
		Activity a = start();
		// Cleared after start, so the menu builds with no user even though the app loaded one.
		Global.user = null;
		MainLeftContent menu = new MainLeftContent(a, null);
		host.settle(1000);
		// All eight drawer items are listed even without a user.
		assertEquals(8, ((android.widget.ListView) menu.findViewById(R.id._LISTVIEW)).getCount());
	}
}
