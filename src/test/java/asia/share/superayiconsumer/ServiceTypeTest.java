/*
 * Slides the service type selector on the main screen and checks the chosen type, its description
 * and its unit price. It also checks that the high-end type is refused at a location outside the
 * served cities. chooseTime sets the device location before login and steps back to the main
 * container, so the location is known when the screen loads its prices.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10: the service type slider, its texts and unit prices, and high-end where it is not served. */
public class ServiceTypeTest extends AppTestBase {
	private MainContainerActivity chooseTime(String lat, String lng, String phone) throws Exception {
		locate(lat, lng);
		login(phone);
		// The back step leaves the screen that login ended on; the main container then on top is
		// returned.
		steps("back");
		return (MainContainerActivity) host.top();
	}

	/** The type's description, which fades out after it shows. */
	private String content() {
		return ((android.widget.TextView) host.top().findViewById(R.id._SERVER_CONTENT)).getText().toString();
	}

	@Test
	public void eachTypeShowsItsTextAndUnitPrice() throws Exception {
		MainContainerActivity a = chooseTime("22.5431", "114.0579", "13811117001");
		steps("item _PROGRESSBAR_SELECT 1");
		assertEquals(MainContainerActivity.SERVER_TYPE.HIGH_END, a.getServerType());
		assertEquals("PremiumOrder", a.getOrder().type);
		assertEquals(a.getString(R.string.high_end_content), content());
		assertEquals("实时价格  ￥50/小时", text("_UNIT_PRICE"));
		steps("item _PROGRESSBAR_SELECT 2");
		assertEquals(MainContainerActivity.SERVER_TYPE.RECURRENCE, a.getServerType());
		assertEquals(a.getString(R.string.recurrence_content), content());
		// The recurring type hides the unit price label instead of showing a price.
		assertFalse(host.top().findViewById(R.id._UNIT_PRICE).isShown());
		steps("item _PROGRESSBAR_SELECT 0");
		assertEquals(a.getString(R.string.parttime_content), content());
		assertEquals("实时价格  ￥35/小时", text("_UNIT_PRICE"));
	}

	@Test
	public void highEndOutsideTheServedCitiesIsRefused() throws Exception {
		// These coordinates lie outside the cities named in the refusal, so high-end is refused
		// and the type stays part-time.
		MainContainerActivity a = chooseTime("23.1065", "113.3245", "13811117002");
		steps("item _PROGRESSBAR_SELECT 1");
		assertTrue(text("message").startsWith(a.getString(R.string.address_no_server)));
		assertTrue(text("message").contains("（目前开通城市有：深圳市、上海市、北京市)"));
		assertEquals(MainContainerActivity.SERVER_TYPE.PART_TIME, a.getServerType());
	}
}
