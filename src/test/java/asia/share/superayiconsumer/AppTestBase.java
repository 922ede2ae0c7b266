package asia.share.superayiconsumer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.User;

import com.alipay.sdk.app.PayTask;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Runs the app in the host with a fresh stand-in backend for each test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected Host host;
	private final PayTask.App unpaid = PayTask.app;
	/** The backend's answers to the payment notices sent by alipayPays(). */
	protected final List<String> notified = new ArrayList<String>();

	@Before
	public void startHost() {
		Global.user = new User();
		host = new Host(System.out, false);
	}

	@After
	public void stopHost() {
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
		PayTask.app = unpaid;
		host.stop();
	}

	/** Gives the location stand-in a fix, cleared after the test. */
	protected void locate(String lat, String lng) {
		System.setProperty("stub.location.lat", lat);
		System.setProperty("stub.location.lng", lng);
	}

	/** Runs the steps, one a line, as the start command does. */
	protected void steps(String... lines) throws Exception {
		for (String line : lines) host.step(line);
	}

	/** Starts the app as the launcher does and lets it move past the splash. */
	protected Activity start() {
		host.open("MainActivity");
		host.settle(6000);
		// the splash waits for the update server's real answer, which may come later than the simulated time
		for (int i = 0; i < 50 && host.top() instanceof MainActivity; i++) host.settle(200);
		return host.top();
	}

	/** Registers and logs in a customer through the app's own screens, ending on the main screen. */
	protected void login(String phone) throws Exception {
		start();
		steps("click _CONTAINER", "open RegisterStep1Activity", "click _T_AND_C_CB", "type _TEL " + phone,
				"type _CODE {sms " + phone + "}", "click confirm_btn", "click _CONTAINER");
	}

	/** Whether the main screen's drawer is open. */
	protected boolean drawerOpen() {
		DrawerLayout d = (DrawerLayout) host.top().findViewById(R.id._DRAWERL);
		return d.isDrawerOpen(host.top().findViewById(R.id._LEFT_CONTENT));
	}

	/** Opens the drawer as a finger does: from the booking page back to the home page, then the menu button. */
	protected void openDrawer() throws Exception {
		if (drawerOpen()) return;
		if (host.top().findViewById(R.id._BACK_BTN).isShown()) steps("click _BACK_BTN");
		steps("click _HOME_BTN");
	}

	/** Opens item N of the drawer's menu. */
	protected void menu(int n) throws Exception {
		openDrawer();
		steps("item _LISTVIEW " + n);
	}

	/** Calls the backend at Global.DOMAIN + path as the app does, with the logged-in user's headers; answers the body. */
	protected String api(String method, String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Global.DOMAIN + path).openConnection();
		c.setRequestMethod(method);
		if (Global.user.httpHeader != null) {
			for (Map.Entry<String, String> h : Global.user.getHttpHeaderParams(host.top()).entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	/** Makes the Alipay stand-in pay: it tells the backend each trade is paid, then answers 9000. */
	protected void alipayPays() {
		PayTask.app = new PayTask.App() {
			@Override
			public String pay(String orderInfo) {
				try {
					String no = orderInfo.split("out_trade_no=\"")[1].split("\"")[0];
					notified.add(api("POST", "/alipay/notify",
							new JSONObject().put("out_trade_no", no).put("trade_status", "TRADE_SUCCESS")));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
			}
		};
	}

	/** Places an order through the backend's API as the app does: in Shenzhen, days after today, from hour for hours; answers its id. */
	protected int placeOrder(int days, int hour, int hours) throws Exception {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, days);
		c.set(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH), hour, 0, 0);
		String start = asia.share.superayiconsumer.helper.CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(c);
		c.add(java.util.Calendar.HOUR_OF_DAY, hours);
		asia.share.superayiconsumer.object.Order o = new asia.share.superayiconsumer.object.Order(start,
				asia.share.superayiconsumer.helper.CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(c), "深圳市", "深圳市福田区益田路",
				22.5431, 114.0579, false);
		String r = api("POST", "/api/v1/orders/create", asia.share.superayiconsumer.model.OrderJSON.getCreateOrderParams(o));
		return new JSONObject(r).getJSONObject("response").getInt("id");
	}

	/** The text of the view with that id on the screen. */
	protected String text(String id) {
		return ((android.widget.TextView) host.find(id)).getText().toString();
	}
}
