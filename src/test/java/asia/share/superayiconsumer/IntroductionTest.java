/*
 * Walks the first-run introduction and IndrocutActivity: its tabs, the expandable steps, the popup
 * pages, and the way a tab number or a tab switch sets what is shown.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import asia.share.superayiconsumer.model.RecordDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class IntroductionTest extends AppTestBase {
	/**
	 * The view is looked up by its id name at run time through getIdentifier.
	 */
	private boolean shown(String id) {
		return host.top().findViewById(host.app.getResources().getIdentifier(id, "id", host.app.getPackageName()))
				.getVisibility() == View.VISIBLE;
	}

	/** First run: the introduction leads to the main screen; logged out, home opens the service introduction. */
	@Test
	public void introductionLeadsToMainScreenAndServiceIntroduction() throws Exception {
		start();
		steps("click _CONTAINER");
		// After the first tap the introduction is stored as seen.
		assertEquals("F", RecordDB.getRecord(host.app, "introduction_screen"));
		assertEquals(HomeViewGuideActivity.class, host.top().getClass());
		// Logged out, the home button opens the service introduction.
		steps("click _CONTAINER", "click _HOME_BTN");
		assertEquals(IndrocutActivity.class, host.top().getClass());
		assertEquals("超级阿姨，让一切变得简单", text("_TITLE_CONTENT1"));
		steps("click _RADIO_HIGH_END");
		assertEquals("超级保洁，尊享至高无上的服务", text("_TITLE_CONTENT1"));
		steps("click _NUMBER2_BTN");
		// _NUMBER2_BTN toggles its details: the first click shows them, the second hides them.
		assertTrue(shown("_NUMBER2_INDROTUC"));
		steps("click _NUMBER2_BTN");
		assertTrue(!shown("_NUMBER2_INDROTUC"));
		steps("click _CONTENT_IMAGE4");
		assertEquals("快速接单", text("_CONTENT_TITLE_WIN"));
		steps("click _NEXT_WIN");
		assertEquals("阿姨信息", text("_CONTENT_TITLE_WIN"));
		steps("click _BACK_WIN");
		assertEquals("快速接单", text("_CONTENT_TITLE_WIN"));
		steps("click _CLOSE_WIN");
		assertTrue(!shown("_CONTENT_WIN"));
		// The e-mail button stays hidden on this first-run path.
		assertTrue(!shown("_SEND_EMAIL"));
		steps("click _TRY_NOW_BTN");
		assertEquals(RegisterStep1Activity.class, host.top().getClass());
	}

	/** Opened with a tab number (from the booking page), the introduction shows that tab. */
	@Test
	public void tabNumberOpensThatTab() {
		// Tab number 3 selects the recurrence tab.
		Intent intent = new Intent(host.app, IndrocutActivity.class).putExtra("introduction_scroll_key", 3);
		IndrocutActivity a = Robolectric.buildActivity(IndrocutActivity.class, intent).setup().get();
		// Idling runs anything the activity posted, so the checks see the final tab.
		ShadowLooper.idleMainLooper();
		assertTrue(((RadioButton) a.findViewById(R.id._RADIO_RECURRENCE)).isChecked());
		assertTrue(!((RadioButton) a.findViewById(R.id._RADIO_PART_TIME)).isChecked());
	}

	/** Step 4 expanded, then the monthly tab and back: its arrow shows it closed, as its details are. */
	@Test
	public void stepFourArrowFollowsItsDetailsAcrossTabs() throws Exception {
		host.open("IndrocutActivity");
		steps("click _NUMBER4_BTN");
		assertTrue(shown("_NUMBER4_INDROTUC"));
		steps("click _RADIO_RECURRENCE", "click _RADIO_PART_TIME");
		assertTrue(!shown("_NUMBER4_INDROTUC"));
		// The arrow is compared by the drawable resource it was created from.
		assertEquals(R.drawable.introduc25, shadowOf(host.top().findViewById(R.id._ARROW4).getBackground()).getCreatedFromResId());
	}
}
