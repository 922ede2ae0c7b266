/*
 * Robolectric tests of the order history screen's tabs, pull-to-refresh paging and row taps. Each
 * test places orders with placeOrder, moves some to other states through the API and backend
 * operator, returns to the main screen and opens menu item 0. Pages are found by the status_number
 * argument of the pager's fragments, and rows are drawn again by the adapter so that text off
 * screen can be read too.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import asia.share.superayiconsumer.model.Global;

import org.json.JSONObject;
import org.junit.Test;

public class OrderHistoryTest extends AppTestBase {

	/** The list of the history page (0 all, 1 confirmed, 2 completed, 3 my aunties). */
	private ListView page(int n) {
		// Picks the fragment whose status_number argument equals n; the AssertionError makes a
		// missing page fail the test.
		for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
			if (f.getArguments() != null && f.getArguments().getInt("status_number") == n) {
				return (ListView) f.getView().findViewById(R.id._ORDER_LIST);
			}
		}
		throw new AssertionError("no page " + n);
	}

	private String status(ListView list, int row) {
		return ((TextView) row(list, row).findViewById(R.id._STATUS)).getText().toString();
	}

	/** The row as the list's adapter draws it. */
	private View row(ListView list, int row) {
		// A null convertView makes the adapter build a new row, so this works for rows that are
		// not on screen.
		return list.getAdapter().getView(row, null, list);
	}

	@Test
	public void tabsListsPullAndRowsOpenTheirDetail() throws Exception {
		login("13800009101");
		// Seven orders in all: four cancelled, one completed (9:00), one confirmed (12:00) and one
		// requested (15:00).
		for (int i = 0; i < 4; i++) {
			api("POST", "/api/v1/orders/" + placeOrder(1, 8, 2) + "/cancel", new JSONObject().put("modify", true));
		}
		int completed = placeOrder(1, 9, 2);
		host.backend.operator("take", String.valueOf(completed));
		host.backend.operator("finish_cash", String.valueOf(completed));
		host.backend.operator("take", String.valueOf(placeOrder(1, 12, 2)));
		int requested = placeOrder(1, 15, 2);
		host.settle(3000);
		while (!(host.top() instanceof MainContainerActivity)) steps("back");
		menu(0);
		steps("click _EXIT_BUTTON");
		assertEquals(OrderHistoryActivity.class, host.top().getClass());
		// the first page of all orders, newest first, then the rest on a pull up
		assertEquals(5, page(0).getCount());
		assertEquals("待抢单", status(page(0), 0));
		assertEquals("已确认", status(page(0), 1));
		assertEquals("已完成", status(page(0), 2));
		assertEquals("已取消", status(page(0), 3));
		steps("item _ORDER_LIST 4", "swipe refresh_view up");
		assertEquals(7, page(0).getCount());
		// tabs by tap and by swipe
		ViewPager pager = (ViewPager) host.find("pager");
		steps("click text_confirm");
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, page(1).getCount());
		assertEquals("已确认", status(page(1), 0));
		steps("swipe pager left");
		assertEquals(2, pager.getCurrentItem());
		assertEquals(1, page(2).getCount());
		assertEquals("已完成", status(page(2), 0));
		steps("click text_all");
		assertEquals(0, pager.getCurrentItem());
		// a pull down asks the server again
		api("POST", "/api/v1/orders/" + requested + "/cancel", null);
		steps("swipe refresh_view down");
		assertEquals("已取消", status(page(0), 0));
		// a confirmed row opens the confirmed order, a completed one the order detail
		steps("item _ORDER_LIST 1");
		assertEquals(OrderDetailConfirmedActivity.class, host.top().getClass());
		steps("back");
		steps("click text_complete", "item _ORDER_LIST 0");
		assertEquals(OrderDetailActivity.class, host.top().getClass());
		assertEquals("已完成订单", text("_TITLE_TV"));
	}

	@Test
	public void aFailedLoadMoreEndsSoTheNextPullLoads() throws Exception {
		login("13800009102");
		// Six orders, so a successful pull up takes the list from 5 to 6.
		for (int i = 0; i < 4; i++) {
			api("POST", "/api/v1/orders/" + placeOrder(1, 8, 2) + "/cancel", new JSONObject().put("modify", true));
		}
		placeOrder(1, 9, 2);
		placeOrder(1, 12, 2);
		host.settle(3000);
		while (!(host.top() instanceof MainContainerActivity)) steps("back");
		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 4");
		assertEquals(5, page(0).getCount());
		// the network fails during the first pull up
		String domain = Global.DOMAIN;
		// Nothing listens on port 1, so only this one pull up fails; DOMAIN is put back right
		// after it.
		Global.DOMAIN = "http://127.0.0.1:1";
		steps("swipe refresh_view up");
		Global.DOMAIN = domain;
		assertEquals(5, page(0).getCount());
		// The failed load must have ended, or this pull would not load.
		steps("swipe refresh_view up");
		assertEquals(6, page(0).getCount());
	}
}
