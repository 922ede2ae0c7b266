/*
 * Drives the app's push handling end to end and checks what follows each message: the broadcast,
 * the notification with id 0, and the sound. Messages enter in two ways, as scripted push steps
 * built by push() or directly through XGPushManager.pushTextMessage. notificationText and
 * lastSound read the results back from the notification manager shadow and from host.players, the
 * media players the host records in creation order. The table-driven test registers one receiver
 * for every expected action before sending, so each push can be matched against its own broadcast.
 * The sound checks depend on host.settle advancing time until playback reaches its end.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.object.Order;

import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J14/J15: push messages through the push stand-in, their broadcasts, notifications and sounds. */
public class PushMessagesTest extends AppTestBase {

	/** A push step in the custom content form that MessageReceiver parses. */
	static String push(String type, String message, String key, String value) {
		// The message is spliced into the JSON unescaped, so it must hold no quote or backslash;
		// an empty message, as in the live price test, still gives valid JSON.
		return "push {\"title\":\"订单通知\",\"content\":\"" + message + "\",\"custom_content\":{\"message\":\"" + message
				+ "\",\"type\":\"" + type + "\",\"key\":\"" + key + "\",\"value\":\"" + value + "\"}}";
	}

	/**
	 * Answers null when no notification with id 0 has been posted; otherwise the text extra goes
	 * through String.valueOf, so a missing text reads as "null".
	 */
	private String notificationText() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification n = shadowOf(nm).getNotification(0);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
	}

	/** The raw resource of the last sound played to its end, 0 for none. */
	private int lastSound() {
		// Only the newest player counts, and one still playing or stopped in any state but END
		// gives 0, as if no sound had played.
		if (host.players.isEmpty()) return 0;
		ShadowMediaPlayer p = shadowOf(host.players.get(host.players.size() - 1));
		return p.getState() == ShadowMediaPlayer.State.END ? p.getSourceResId() : 0;
	}

	/**
	 * Follows a taken order: a pricing push updates the price label, the server taking the order
	 * opens its confirmed page with a notification, and its arrival plays the arrival sound.
	 */
	@Test
	public void livePriceShowsAndATakenOrderOpensItsConfirmedPage() throws Exception {
		login("13800011001");
		steps(push("current_pricing", "", "price", "42"));
		assertEquals("实时价格  ￥42/小时", text("_UNIT_PRICE"));
		int id = placeOrder(1, 10, 2);
		steps("server take " + id);
		assertEquals(OrderDetailConfirmedActivity.class, host.top().getClass());
		assertEquals(id, ((Order) host.top().getIntent().getSerializableExtra("order_key")).id);
		// The notification text doubles as the failure message, so a wrong text shows in the
		// report.
		assertTrue(notificationText(), notificationText().contains("阿姨已接单"));
		// the order lists were refreshed: the cached confirmed list holds it
		assertEquals(id, CacheHelper.getOrderListFromDB(host.app, 1).get(0).id);
		steps("server arrive " + id);
		assertTrue(notificationText(), notificationText().endsWith("阿姨已到达服务地址"));
		assertEquals(R.raw.ayiarrival, lastSound());
	}

	@Test
	public void eachTypeMakesItsBroadcastNotificationAndSound() throws Exception {
		start();
		steps("click _CONTAINER");
		final List<Intent> got = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter();
		// Each row is one push type: the broadcast action it should cause (null for none), whether
		// it replaces the shown notification, and the raw sound id, or 0 for no new player.
		String[][] cases = {
				// type, action, notified, sound
				{ "requested_order", "get_new_order", "y", "0" },
				{ "new_message", "get_new_message", "y", "0" },
				{ "payment_recieved", "get_payment", "y", "0" },
				{ "arrival", "get_arrival", "y", String.valueOf(R.raw.ayiarrival) },
				{ "no_show", "get_no_show", "y", "0" },
				{ "new_bidder", "get_new_bidder", "y", String.valueOf(R.raw.ayibid) },
				{ "unread_message_count", "get_unread_message_count", "y", "0" },
				{ "order_request_canceled", "get_order_request_canceled", "n", "0" },
				{ "current_pricing", "current_pricing", "n", "0" },
				{ "unknown_type", null, "y", "0" } };
		for (String[] c : cases) {
			// Rows without an action add nothing to the filter, so the unknown type must match
			// none of the other actions either.
			if (c[1] != null) filter.addAction(c[1]);
		}
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter);
		// The notification id is fixed at 0, so a type that notifies nothing leaves the last text
		// in place; shown carries that expected text across rows, e.g. the order_request_canceled
		// and current_pricing rows still expect "消息 unread_message_count".
		String shown = null;
		for (String[] c : cases) {
			// Cleared before each push so each row sees only its own broadcasts.
			got.clear();
			// Player count before the push; a row with sound 0 must create no new player.
			int players = host.players.size();
			XGPushManager.pushTextMessage(null, "订单通知", "消息 " + c[0], new JSONObject().put("message", "消息 " + c[0])
					.put("type", c[0]).put("key", "item_id").put("value", "7").toString());
			// long enough for a sound to play to its end
			host.settle(1200);
			if (c[1] == null) {
				assertEquals(c[0], 0, got.size());
			} else {
				assertEquals(c[0], 1, got.size());
				assertEquals(c[1], got.get(0).getAction());
				// The push's key/value pair item_id=7 arrives as a string extra on the broadcast.
				assertEquals(c[0], "7", got.get(0).getStringExtra("item_id"));
			}
			if (c[2].equals("y")) shown = "消息 " + c[0];
			assertEquals(c[0], shown, notificationText());
			if (c[3].equals("0")) {
				assertEquals(c[0], players, host.players.size());
			} else {
				assertEquals(c[0], Integer.parseInt(c[3]), lastSound());
			}
		}
	}

	@Test
	public void aSoundCutOffByTheNextIsReleased() throws Exception {
		start();
		steps("click _CONTAINER");
		// Two pushes 300 ms apart, so the arrival sound is still playing when the bid sound
		// starts.
		XGPushManager.pushTextMessage(null, "订单通知", "到达", new JSONObject().put("message", "到达").put("type", "arrival")
				.put("key", "item_id").put("value", "7").toString());
		host.settle(300);
		XGPushManager.pushTextMessage(null, "订单通知", "竞标", new JSONObject().put("message", "竞标").put("type", "new_bidder")
				.put("key", "item_id").put("value", "7").toString());
		host.settle(300);
		// the arrival sound, stopped half way by the bid's
		ShadowMediaPlayer first = shadowOf(host.players.get(host.players.size() - 2));
		assertEquals(R.raw.ayiarrival, first.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
	}
}
