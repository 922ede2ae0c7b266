/*
 * Checks how Result splits an Alipay answer of the form key={value};... into resultStatus, memo
 * and result, whatever order the parts come in. It also checks how the echoed order string is then
 * cut with DataTypeHelper.getSubString.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import asia.share.service.alipay.Result;
import asia.share.superayiconsumer.helper.DataTypeHelper;

import org.junit.Test;

/** The parsing of what Alipay's PayTask.pay answers. */
public class AlipayResultTest {

	@Test
	public void partsAreReadBetweenTheirBraces() {
		Result paid = new Result("resultStatus={9000};memo={};result={partner=\"2088\"&out_trade_no=\"p_ap-1001_1205\""
				+ "&subject=\"账户充值\"&total_fee=\"200.00\"&success=\"true\"}");
		assertEquals("9000", paid.resultStatus);
		assertEquals("", paid.memo);
		// the trade number as OrderHistoryFragment cuts it out of the echoed order
		assertEquals("p_ap-1001_1205", DataTypeHelper.getSubString(paid.result, "&out_trade_no=\"", "\"&subject="));
		// The success flag is read after the last equals sign, so its quotes stay in the value.
		assertEquals("\"true\"", paid.result.substring(paid.result.lastIndexOf('=') + 1));

		Result cancelled = new Result("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", cancelled.resultStatus);
		assertEquals("用户中途取消", cancelled.memo);
		assertEquals("", cancelled.result);

		Result reordered = new Result("memo={处理中};result={a=\"{x}\"};resultStatus={8000}");
		assertEquals("8000", reordered.resultStatus);
		// Braces inside a value are kept: the value runs past the inner closing brace to its
		// part's final one.
		assertEquals("a=\"{x}\"", reordered.result);
	}

	@Test
	public void aMissingTradeNumberIsEmpty() {
		// With no out_trade_no marker, the substring is empty, not null.
		assertEquals("", DataTypeHelper.getSubString("partner=\"2088\"&seller_id=\"pay@company.example\"&subject=\"账户充值\"",
				"&out_trade_no=\"", "\"&subject="));
	}

	@Test
	public void missingPartsAreEmpty() {
		Result none = new Result("");
		assertEquals("", none.resultStatus);
		assertEquals("", none.memo);
		assertEquals("", none.result);
		// A part that is absent reads as empty, while the parts present still parse.
		assertEquals("", new Result("resultStatus={4000}").result);
		assertEquals("4000", new Result("resultStatus={4000}").resultStatus);
	}
}
