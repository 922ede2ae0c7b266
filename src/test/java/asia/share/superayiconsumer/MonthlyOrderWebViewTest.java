/*
 * Opens MonthlyOrderWebView through the steps helper and checks its title and the URL that its _WV
 * web view last loaded.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class MonthlyOrderWebViewTest extends AppTestBase {

	@Test
	public void opensTheContractPage() throws Exception {
		steps("open MonthlyOrderWebView");
		assertEquals("包月订单", text("_TiTLE_BAR"));
		assertEquals("http://www.service.example/superayi-h5/#contract",
				shadowOf((WebView) host.find("_WV")).getLastLoadedUrl());
	}
}
