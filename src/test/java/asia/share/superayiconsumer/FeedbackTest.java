/*
 * Checks the feedback entry: from the drawer it opens a mail intent addressed to the service with
 * the customer's phone in subject and body, and without a stored login it leads to registration
 * instead.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import asia.share.superayiconsumer.model.RecordDB;

import org.junit.Test;

/** J13: problem feedback by e-mail. */
public class FeedbackTest extends AppTestBase {
	@Test
	public void feedbackMailsTheServiceWithThePhone() throws Exception {
		login("13800011071");
		menu(7);
		// The last intent sent outside the app is the mail.
		Intent mail = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@helpdesk.example", mail.getDataString());
		assertEquals("【客户13800011071】", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("【客户13800011071】（请不要删除）"));
	}

	@Test
	public void loggedOutFeedbackAsksToLogIn() throws Exception {
		login("13800011072");
		menu(6);
		// the stored login is gone while the introduction is open, as after a logout
		RecordDB.updateRecordTable(host.app, "user", "");
		steps("click _SEND_EMAIL");
		assertEquals(host.app.getString(R.string.nologin_email), text("message"));
		steps("click confirm_btn");
		assertEquals(RegisterStep1Activity.class, host.top().getClass());
		// Refused, the screen sends no intent out at all.
		assertTrue(host.outsideIntents.isEmpty());
	}
}
