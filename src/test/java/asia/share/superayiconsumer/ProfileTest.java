/*
 * Robolectric tests of the profile screen, opened from the drawer. The first changes sex, age and
 * address, checks what the server stores through the backend operator, reopens the screen to see
 * the values again, and logs out. The second counts live threads named "Timer-" around two
 * openings of the address dialog.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.object.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {
	/** The profile shows the account, saves each change on the server and shows it again; log out leaves it. */
	@Test
	public void profileShowsAndSavesChangesAndLogsOut() throws Exception {
		login("13800000721");
		openDrawer();
		steps("click _USERINFO_MODIFY_BUT");
		assertEquals(UserInfoActivity.class, host.top().getClass());
		assertEquals("13800000721", text("_PHONE_NUMBER"));
		assertEquals("(立即充值送优惠)", text("_RECHARGE"));
		assertEquals("未设置", text("_SEX"));
		// Item 1 of the sex popup is 女; item 2 of the age popup is 70后, which the server stores as
		// 1970-01-01.
		steps("click _SEX_BTN", "item _SEX_POPWINDOWN 1", "click _SURE_BTN");
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		steps("click _DATEOFBRITH_BTN", "item _AGE_POPWINDOWN 2", "click _SURE_BTN");
		steps("click _OFTEN_ADDRESS_BTN", "type message 深圳市福田区福华三路100号", "click confirm_btn");
		// The backend operator returns the stored user as one line of key=value fields.
		String server = host.backend.operator("user", "13800000721");
		assertTrue(server, server.contains("sex=女 date_of_birth=1970-01-01T00:00:00"));
		assertTrue(server, server.contains("address=深圳市福田区福华三路100号"));

		// Reopening the screen shows that the values are read back, not just kept on the screen.
		steps("back", "click _HOME_BTN", "click _USERINFO_MODIFY_BUT");
		assertEquals("女", text("_SEX"));
		assertEquals("70后", text("_DATE_OF_BRITH"));
		assertEquals("深圳市福田区福华三路100号", text("_ADDRESS"));

		steps("click _LOGIN_OUT", "click confirm_btn");
		assertEquals(MainContainerActivity.class, host.top().getClass());
		// Logging out clears both the login state and the stored "user" record.
		assertTrue(!User.isLogin(host.app));
		assertEquals("", RecordDB.getRecord(host.app, "user"));
		steps("click _HOME_BTN");
		assertEquals(IndrocutActivity.class, host.top().getClass());
	}

	/**
	 * java.util.Timer names its thread "Timer-" plus a number, so this counts the live timer
	 * threads.
	 */
	private static int timerThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().startsWith("Timer-")) n++;
		}
		return n;
	}

	/** The address dialog's keyboard timer ends once it has opened the keyboard. */
	@Test
	public void addressDialogLeavesNoTimerThread() throws Exception {
		login("13800000722");
		openDrawer();
		steps("click _USERINFO_MODIFY_BUT");
		int before = timerThreads();
		steps("click _OFTEN_ADDRESS_BTN");
		// The timer runs on a real thread and not on Robolectric's looper, so the test waits in
		// real time after each opening.
		Thread.sleep(1500);
		steps("click cancel_btn", "click _OFTEN_ADDRESS_BTN");
		Thread.sleep(1500);
		assertEquals(before, timerThreads());
	}
}
