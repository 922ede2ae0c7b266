package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import asia.share.superayiconsumer.object.Order;

import org.junit.Test;

/** J7: the coupon screen from the drawer. */
public class CouponTest extends AppTestBase {
	@Test
	public void couponValueAndTheCompletedOrderEntry() throws Exception {
		login("13800011031");
		menu(3);
		assertEquals(ContactActivity.class, host.top().getClass());
		// the registration's 10 points at the rate of 30
		assertEquals("你现在有￥30优惠券", text("_DISCOUNT_SCORE"));
		// the share entry, kept hidden until an order is completed, holds the same value
		assertEquals("￥30", ((TextView) host.top().findViewById(R.id._SHARE_WECHAT_DISCOUNT)).getText().toString());
		assertEquals(View.GONE, host.top().findViewById(R.id._WECHAT_SHARE).getVisibility());
		steps("back");
		// the order spends the points; done, it shows in the order history and so in the cache
		int id = placeOrder(1, 10, 2);
		steps("server take " + id, "server finish_cash " + id, "back");
		menu(0);
		steps("click _EXIT_BUTTON", "back");
		menu(3);
		assertEquals(host.app.getString(R.string.null_contact), text("_DISCOUNT_SCORE"));
		steps("click _WECHAT_SHARE");
		assertEquals(OrderDetailActivity.class, host.top().getClass());
		assertEquals(id, ((Order) host.top().getIntent().getSerializableExtra("order_key")).id);
	}
}
