package asia.share.superayiconsumer;

import android.app.Activity;

import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.User;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the app in the host with a fresh stand-in backend for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Host host;

	@Before
	public void startHost() {
		Global.user = new User();
		host = new Host(System.out, false);
	}

	@After
	public void stopHost() {
		host.stop();
	}

	/** Runs the steps, one a line, as the start command does. */
	protected void steps(String... lines) throws Exception {
		for (String line : lines) host.step(line);
	}

	/** Starts the app as the launcher does and lets it move past the splash. */
	protected Activity start() {
		host.open("MainActivity");
		host.settle(6000);
		return host.top();
	}

	/** Registers and logs in a customer through the app's own screens, ending on the main screen. */
	protected void login(String phone) throws Exception {
		start();
		steps("click _CONTAINER", "open RegisterStep1Activity", "click _T_AND_C_CB", "type _TEL " + phone,
				"type _CODE {sms " + phone + "}", "click confirm_btn", "click _CONTAINER");
	}
}
