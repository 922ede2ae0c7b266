/*
 * Fills in the recommendation form and checks what reaches the backend: a valid phone, name and
 * office choice are posted, while a short phone number is refused with nothing sent and the
 * confirm button still enabled.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** J10: recommending an aunty to an office. */
public class RecommendAyiTest extends AppTestBase {
	@Test
	public void recommendationReachesTheServer() throws Exception {
		login("13800011051");
		steps("open RecommendAyiActivity", "type _PHONE_ET 13900011051", "type _NAME_ET 王阿姨", "item _OFFICE_SP 1");
		// The spinner's shown text after choosing item 1 is what the server must receive as
		// office.
		String office = text("text1");
		steps("click _CONFIROM_BTN");
		assertEquals("提交成功！", text("message"));
		JSONObject sent = new JSONObject(host.backend.operator("recommendations"));
		assertEquals("13900011051", sent.getString("phone_number"));
		assertEquals("王阿姨", sent.getString("name"));
		assertEquals(office, sent.getString("office"));
	}

	@Test
	public void refusedRecommendationShowsTheReasonAndCanBeSentAgain() throws Exception {
		login("13800011052");
		steps("open RecommendAyiActivity", "type _PHONE_ET 1390001", "type _NAME_ET 王阿姨", "click _CONFIROM_BTN");
		assertEquals("电话号码错误", text("message"));
		assertEquals("", host.backend.operator("recommendations"));
		assertTrue(host.find("_CONFIROM_BTN").isEnabled());
	}
}
