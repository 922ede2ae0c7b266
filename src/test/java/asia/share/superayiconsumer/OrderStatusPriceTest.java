/*
 * Plain JUnit tests, with no Android runtime, of Order's status labels and price getters, using
 * orders that the four-argument constructor builds.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.Payment;

import org.junit.Test;

/** Order's status labels and the prices it gives for showing and paying. */
public class OrderStatusPriceTest {

	/**
	 * Builds an order with only a city, a district and a location, then sets its status directly.
	 */
	private static Order order(String status) {
		Order o = new Order("深圳市", "福田", 22.5, 114.0);
		o.status = status;
		return o;
	}

	@Test
	public void statusLabels() {
		assertEquals("待抢单", order("requested").getOrderStatus());
		assertEquals("已确认", order("confirmed").getOrderStatus());
		assertEquals("已确认", order("payment_pending").getOrderStatus());
		assertEquals("已完成", order("completed").getOrderStatus());
		assertEquals("已取消", order("request_canceled").getOrderStatus());
		assertEquals("已取消", order("timeout").getOrderStatus());
		// hard_canceled has no label and gives an empty string.
		assertEquals("", order("hard_canceled").getOrderStatus());
	}

	@Test
	public void pricesWithAndWithoutTheCoupon() {
		Order o = order("confirmed");
		o.price = 70;
		o.alipayPrice = 60;
		o.priceWithDiscountScore = 40;
		o.alipayPriceWithDiscountScore = 30;
		assertEquals(70, o.getPrice(), 0);
		assertEquals(60, o.getAliPayPrice(), 0);
		// The two flags switch each getter to its discount-score price: 40 instead of 70 and 30
		// instead of 60.
		o.isPriceWithDiscountScore = true;
		o.isAlipayPriceWithDiscountScore = true;
		assertEquals(40, o.getPrice(), 0);
		assertEquals(30, o.getAliPayPrice(), 0);
		// what was paid, once there is a payment with a total
		assertEquals(70, o.getPaymentPrice(), 0);
		o.payment = new Payment(1, 1, 0, "0", "cash", "paid", null);
		assertEquals(70, o.getPaymentPrice(), 0);
		o.payment.total = 30;
		assertEquals(30, o.getPaymentPrice(), 0);
	}
}
