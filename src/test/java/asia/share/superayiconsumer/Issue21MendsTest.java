package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Issue21MendsTest extends AppTestBase {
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
		Thread.sleep(1500);
		steps("click cancel_btn", "click _OFTEN_ADDRESS_BTN");
		Thread.sleep(1500);
		assertEquals(before, timerThreads());
	}
}
