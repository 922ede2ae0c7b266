/*
 * Covers app start. The splash fetches the discount rate, then moves to the introduction on first
 * run or to the main container later. It offers an update when the system property
 * stub.update.version names a newer version, and still leaves the splash when the rate reply holds
 * no number. The @After hook clears that property so an update offer cannot reach other tests. The
 * update tests follow the download through host.services, the notification with id 101 and the APK
 * file in external storage.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.util.UpdateService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class StartTest extends AppTestBase {
	@After
	public void clearUpdateVersion() {
		System.clearProperty("stub.update.version");
	}

	@Test
	public void firstRunMovesFromSplashToIntroduction() {
		// Zeroed first so the assertion shows that start() fetched the rate again.
		Global.discountScoreRate = 0;
		assertEquals(IntroductionScreenActivity.class, start().getClass());
		assertEquals(30, Global.discountScoreRate, 0);
	}

	@Test
	public void laterRunGoesStraightToMainScreen() throws Exception {
		start();
		steps("click _CONTAINER");
		// Passing the introduction stores "F" under introduction_screen, which lets the next start
		// skip it.
		assertEquals("F", RecordDB.getRecord(host.app, "introduction_screen"));
		host.open("MainActivity");
		// Six seconds of simulated time let the splash finish before the top activity is checked.
		host.settle(6000);
		assertEquals(MainContainerActivity.class, host.top().getClass());
	}

	private Notification updateNotification() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(101);
	}

	private String apk() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "SuperAYiConsumer/kehu.apk");
		// Answers an empty string when no file has been downloaded.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Confirming the offer downloads the newer APK into the app's folder, with its progress in a notification. */
	@Test
	public void confirmedUpdateDownloadsTheApk() throws Exception {
		System.setProperty("stub.update.version", "2");
		host.open("MainActivity");
		host.settle(2000);
		assertEquals("APP 更新通知", ((android.widget.TextView) host.find("title")).getText().toString());
		// wait 2 gives the update service time to download the file and post the finished
		// notification.
		steps("click confirm_btn", "wait 2");
		assertTrue(host.services.get(0) instanceof UpdateService);
		assertTrue(apk().startsWith("Stand-in update package, version 2"));
		assertEquals("下载完成，点击安装", updateNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The first outside intent opens the downloaded package for installing.
		assertEquals("application/vnd.android.package-archive", host.outsideIntents.get(0).getType());
		assertEquals(IntroductionScreenActivity.class, host.top().getClass());
	}

	/** Cancelling moves on and leaves a notification whose tap starts the same download. */
	@Test
	public void cancelledUpdateLeavesANotificationThatDownloads() throws Exception {
		System.setProperty("stub.update.version", "2");
		host.open("MainActivity");
		host.settle(2000);
		steps("click cancel_btn");
		assertEquals(IntroductionScreenActivity.class, host.top().getClass());
		// Cancelling starts no service and writes no file until the notification is tapped.
		assertTrue(host.services.isEmpty());
		assertEquals("", apk());
		Notification n = updateNotification();
		assertEquals("点击更新", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url").startsWith("https://"));
		// Sending the notification's pending intent does what a tap would.
		n.contentIntent.send();
		steps("wait 2");
		assertTrue(host.services.get(0) instanceof UpdateService);
		assertTrue(apk().startsWith("Stand-in update package, version 2"));
	}

	/** A discount rate reply without its number still moves on from the splash, as a failed one does. */
	@Test
	public void rateReplyWithoutANumberLeavesTheSplash() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange e) throws java.io.IOException {
				byte[] body = "{\"response\":\"\"}".getBytes("UTF-8");
				// Only the rate path gets 200 with an empty response; any other path gets 404 with
				// the same body.
				e.sendResponseHeaders(e.getRequestURI().getPath().endsWith("/discount_score_rate") ? 200 : 404, body.length);
				e.getResponseBody().write(body);
				e.close();
			}
		});
		server.start();
		String domain = Global.DOMAIN;
		// Global.DOMAIN is static, so it is restored and the server stopped even if start() fails.
		Global.DOMAIN = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals(MainContainerActivity.class, start().getClass());
		} finally {
			Global.DOMAIN = domain;
			server.stop(0);
		}
	}
}
