package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/** J13: problem feedback by e-mail. */
public class FeedbackTest extends AppTestBase {
	@Test
	public void feedbackMailsTheServiceWithThePhone() throws Exception {
		login("13800011071");
		steps("click _HOME_BTN", "item _LISTVIEW 7");
		Intent mail = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@helpdesk.example", mail.getDataString());
		assertEquals("【客户13800011071】", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("【客户13800011071】（请不要删除）"));
	}

	@Test
	public void loggedOutFeedbackAsksToLogIn() throws Exception {
		start();
		steps("open IndrocutActivity", "click _SEND_EMAIL");
		assertEquals(host.app.getString(R.string.nologin_email), text("message"));
		steps("click confirm_btn");
		assertEquals(RegisterStep1Activity.class, host.top().getClass());
		assertTrue(host.outsideIntents.isEmpty());
	}
}
