/*
 * Checks where the home map centres and what it shows: on a location fix, on the last known place
 * stored in RecordDB, after a rotation during the fix wait, and after the map is dragged.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import asia.share.superayiconsumer.fragment.HomeFragment;
import asia.share.superayiconsumer.model.RecordDB;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** J9: the home map placed from the location fix, or from the last known place without one. */
public class HomeMapTest extends AppTestBase {
	/**
	 * The home fragment is found by its tag in the main activity.
	 */
	static HomeFragment home(AppTestBase t) {
		return (HomeFragment) ((MainContainerActivity) t.host.top()).getSupportFragmentManager()
				.findFragmentByTag("home_fragment_key");
	}

	/**
	 * The overlay count is read from a private field of BaiduMap by reflection, so it counts every
	 * overlay added.
	 */
	static int markers(HomeFragment home) throws Exception {
		Field f = BaiduMap.class.getDeclaredField("overlays");
		f.setAccessible(true);
		return ((List<?>) f.get(home.mBaiduMap)).size();
	}

	/**
	 * Coordinates must match the target within 1e-9 degrees.
	 */
	static void assertAt(double lat, double lng, HomeFragment home) {
		LatLng p = home.mBaiduMap.getMapStatus().target;
		assertEquals(lat, p.latitude, 1e-9);
		assertEquals(lng, p.longitude, 1e-9);
	}

	@Test
	public void mapCentresOnTheFixWithItsAddressAndAunties() throws Exception {
		locate("22.5431", "114.0579");
		// The flag is static, so it is cleared before the app starts.
		MainContainerActivity.isGPSLocated = false;
		start();
		// The first tap leaves the introduction, the second closes the home guide.
		steps("click _CONTAINER", "click _CONTAINER");
		HomeFragment home = home(this);
		assertAt(22.5431, 114.0579, home);
		assertEquals("深圳市福田区益田路", text("_ADDRESS_TEXT"));
		// the four aunties of the backend within 10 km and the code's own three
		assertEquals(7, markers(home));
		// The map is moved away, so the GPS button must bring it back to the fix.
		home.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(22.61275, 114.04060), 16.5f));
		steps("click _GPS_BTN");
		assertAt(22.5431, 114.0579, home);
		assertEquals("深圳市福田区益田路", text("_ADDRESS_TEXT"));
	}

	@Test
	public void withoutAFixTheMapFallsBackToTheLastKnownPlace() throws Exception {
		start();
		// The records are written before the guide closes; "wait 5" then outlasts the five seconds
		// the map waits for a fix.
		RecordDB.updateRecordTable(host.app, "last_known_lat", "31.2304");
		RecordDB.updateRecordTable(host.app, "last_known_lng", "121.4737");
		RecordDB.updateRecordTable(host.app, "last_known_city", "上海市");
		RecordDB.updateRecordTable(host.app, "last_known_addr", "人民广场");
		steps("click _CONTAINER", "click _CONTAINER", "wait 5");
		HomeFragment home = home(this);
		assertAt(31.2304, 121.4737, home);
		assertEquals("人民广场", text("_ADDRESS_TEXT"));
		assertEquals(5, markers(home));
	}

	@Test
	public void turningThePhoneBeforeTheFixTimesOutKeepsTheApp() throws Exception {
		start();
		steps("click _CONTAINER");
		// the guide closes and the phone turns within the five seconds that the map waits for a fix
		host.find("_CONTAINER").performClick();
		host.settle(500);
		host.top().recreate();
		steps("wait 5");
		assertEquals(MainContainerActivity.class, host.top().getClass());
	}

	@Test
	public void aDraggedMapGivesTheOrderTheAddressAtItsCentre() throws Exception {
		locate("31.23563", "121.48368");
		MainContainerActivity.isGPSLocated = false;
		start();
		// Three left swipes drag the map east, past longitude 121.5.
		steps("click _CONTAINER", "click _CONTAINER", "swipe _TOUCH_DETECTOR left", "swipe _TOUCH_DETECTOR left",
				"swipe _TOUCH_DETECTOR left");
		HomeFragment home = home(this);
		assertTrue(home.mBaiduMap.getMapStatus().target.longitude > 121.5);
		assertTrue(home.getIsDragged());
		steps("click _CHOOSE_TIME_BTN");
		assertEquals("上海市浦东新区世纪大道1号", text("_ADDRESS_TEXT"));
		// Sending the order needs the terms box and an SMS login, after which the first order
		// carries the dragged address.
		steps("click _SEND_ORDER_BTN", "click _T_AND_C_CB", "type _TEL 13811118201", "type _CODE {sms 13811118201}");
		JSONObject order = new JSONObject(api("GET", "/api/v1/orders", null)).getJSONArray("response").getJSONObject(0);
		assertEquals("上海市浦东新区世纪大道1号", order.getString("service_address"));
	}
}
