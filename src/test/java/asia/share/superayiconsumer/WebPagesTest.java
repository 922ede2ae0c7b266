/*
 * Checks that the web screens each load their own address and that the about page's update check
 * answers in three ways. The ways are: already up to date, offering a download, or failing. The
 * stub.update.version system property steers the check's answer and is JVM-wide, so it is reset
 * after each test.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.UpdateService;

import org.junit.After;
import org.junit.Test;

/** J11/J12: the web pages, and the about page's update check. */
public class WebPagesTest extends AppTestBase {
	@After
	public void clearVersion() {
		// Without this a version set by one test would leak into the next.
		System.clearProperty("stub.update.version");
	}

	private String loaded() {
		// The URL most recently loaded into the view with id _WV on the current screen.
		return shadowOf((WebView) host.find("_WV")).getLastLoadedUrl();
	}

	@Test
	public void eachPageShowsItsUrl() throws Exception {
		// Cleared so the check finds no newer version whatever ran before.
		System.clearProperty("stub.update.version");
		start();
		steps("open AboutUsActivity", "click _UPDATE_BTN");
		assertEquals("已经是最新版本了！", text("message"));
		steps("click confirm_btn", "click _ABOUTUS_BTN");
		assertEquals(AboutUsWebActivity.class, host.top().getClass());
		assertEquals(Global.ABOUT_US, loaded());
		steps("click _BACK_BTN", "click _SUPERAYI_BTN");
		assertEquals(SuperayiWebActivity.class, host.top().getClass());
		assertEquals(Global.SUPERAYI_WEB, loaded());
		steps("click _BACK_BTN", "open RegisterStep1Activity", "click _T_AND_C");
		assertEquals(TAndCActivity.class, host.top().getClass());
		assertEquals(Global.T_AND_C_URL, loaded());
		steps("open ServiceAgreementWebActivity");
		assertEquals(Global.T_AND_C_URL, loaded());
		steps("open UserGuideActivity");
		assertEquals("file:///android_asset/clientQAndA.html", loaded());
		// Throws if the asset the guide loads is absent.
		host.app.getAssets().open("clientQAndA.html").close();
	}

	@Test
	public void updateCheckOffersTheDownloadOrSaysItFailed() throws Exception {
		System.setProperty("stub.update.version", "2");
		steps("open AboutUsActivity", "click _UPDATE_BTN");
		assertEquals("APP 更新通知", text("title"));
		steps("click confirm_btn");
		// The host appends each started service, so the newest is last.
		assertEquals(UpdateService.class, host.services.get(host.services.size() - 1).getClass());
		System.setProperty("stub.update.version", "none");
		steps("click _UPDATE_BTN");
		assertEquals("检测新版本失败！", text("message"));
	}
}
