/*
 * Checks the out_trade_no values AlipayUtil builds for a recharge, an order, a direct payment and
 * a contract. Each is a prefix naming the kind and the id, followed by a time stamp, cut to a
 * fixed length. Stamps taken just before and just after the calls bracket them, so a second
 * ticking over between the calls still passes.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import asia.share.service.alipay.AlipayUtil;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.Recurrence;
import asia.share.superayiconsumer.object.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The trade numbers (out_trade_no) that the app sends for each kind of Alipay payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlipayUtilTest {

	/** Whether no is prefix followed by the stamp ssmmHHddMM of before or after, cut to length. */
	private static boolean stamped(String no, String prefix, int length, String before, String after) {
		// For example, the prefix p_ap-1001_ has 10 characters, so at length 15 only the first
		// five stamp characters are compared: seconds, minutes and one hour digit.
		return no.length() == length && (no.equals((prefix + before).substring(0, length))
				|| no.equals((prefix + after).substring(0, length)));
	}

	@Test
	public void tradeNumbersNameTheKindTheIdAndTheTime() {
		SimpleDateFormat stamp = new SimpleDateFormat("ssmmHHddMM", Locale.getDefault());
		Global.user = new User();
		Global.user.id = 1001;
		Order order = new Order("深圳市", "深圳市福田区益田路", 22.5431, 114.0579);
		order.id = 42;
		Recurrence contract = new Recurrence();
		contract.setId(7);

		String before = stamp.format(new Date());
		String recharge = AlipayUtil.getRechargeRandomId();
		String orderNo = AlipayUtil.getOutTradeNo(order);
		String direct = AlipayUtil.getOutTradeNo(3);
		String contractNo = AlipayUtil.getReccurenceId(contract);
		String after = stamp.format(new Date());

		assertTrue(recharge, stamped(recharge, "p_ap-1001_", 15, before, after));
		assertTrue(orderNo, stamped(orderNo, "ap-42-", 15, before, after));
		// The prefix d_ap-3_ has 7 characters, so length 17 keeps the whole 10-character stamp.
		assertTrue(direct, stamped(direct, "d_ap-3_", 17, before, after));
		assertTrue(contractNo, stamped(contractNo, "c_ap-7_", 15, before, after));
		// A null order gives null rather than a trade number.
		assertNull(AlipayUtil.getOutTradeNo((Order) null));
		assertEquals("ap-", orderNo.substring(0, 3));
	}
}
