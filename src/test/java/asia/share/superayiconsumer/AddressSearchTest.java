/*
 * Sets a location fix, starts the app and exercises the address search on the booking page.
 * Picking the single suggestion for a query moves the map, fills the address and the order's
 * latitude, and leaves one booking page with its send button shown. A query that matches nothing
 * shows the not-found toast.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import asia.share.superayiconsumer.fragment.BookingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J9: the address popup's suggestions, the picked place on the map and on to the booking. */
public class AddressSearchTest extends AppTestBase {
	@Test
	public void pickedSuggestionMovesTheMapAndOpensOneBooking() throws Exception {
		locate("22.5431", "114.0579");
		start();
		steps("click _CONTAINER", "click _CONTAINER", "click _ADDRESS_BTN", "type _ADDRESS_TEXT 会展");
		assertEquals(1, ((ListView) host.find("_SEARCH_RESULT")).getCount());
		steps("item _SEARCH_RESULT 0");
		MainContainerActivity a = (MainContainerActivity) host.top();
		HomeMapTest.assertAt(22.53494, 114.06866, HomeMapTest.home(this));
		assertEquals("深圳会展中心", text("_ADDRESS_TEXT"));
		assertEquals(22.53494, a.getOrder().orderLat, 1e-9);
		int bookings = 0;
		// Booking fragments are counted, so a page added twice would fail the test.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) bookings += f instanceof BookingFragment ? 1 : 0;
		assertEquals(1, bookings);
		assertTrue(host.find("_SEND_ORDER_BTN").isShown());
	}

	@Test
	public void anAddressNothingMatchesShowsTheMessage() throws Exception {
		locate("22.5431", "114.0579");
		start();
		steps("click _CONTAINER", "click _CONTAINER");
		EditText address = (EditText) host.find("_ADDRESS_TEXT");
		address.setText("火星基地");
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The host runs for 1000 ms so the search can finish before the latest toast is read.
		host.settle(1000);
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
	}
}
