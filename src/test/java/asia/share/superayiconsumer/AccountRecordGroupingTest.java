/*
 * Builds four account records out of order, a mix of recharges and spendings across three months,
 * sorts them with the activity's comparator and renders each one through CustomAdapter. The rows
 * are read back into one string, so a single assertion checks order, sign, month titles and
 * pinned-header states together. Further checks cover view reuse, the pinned header's text and an
 * empty adapter.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.adapter.CustomAdapter;
import asia.share.superayiconsumer.model.PrepayConsumptionsJSON;
import asia.share.superayiconsumer.model.PrepaysJSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** The records' order (newest first) and their grouping by month into titled sections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRecordGroupingTest {

	@Test
	public void recordsAreSortedNewestFirstAndTitledOncePerMonth() throws Exception {
		List list = new ArrayList();
		list.add(PrepaysJSON.getPrepaysJSON(prepay("2026-02-27T09:00:00.000+08:00", "100")));
		list.add(PrepaysJSON.getPrepaysJSON(prepay("2026-03-02T09:00:00.000+08:00", "220")));
		list.add(PrepayConsumptionsJSON.getPrepayConsumptionsJSON(spent("2026-03-01T18:30:00.000+08:00", "60")));
		list.add(PrepayConsumptionsJSON.getPrepayConsumptionsJSON(spent("2026-01-31T23:59:59.000+08:00", "30")));
		// The comparator is an inner class, so it needs an activity instance; get() gives one
		// without running the activity's lifecycle.
		AccountRecordActivity activity = Robolectric.buildActivity(AccountRecordActivity.class).get();
		Collections.sort(list, activity.new ComparatoList());

		CustomAdapter adapter = new CustomAdapter(RuntimeEnvironment.getApplication(), list);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, parent);
			TextView title = (TextView) v.findViewById(R.id._TITLE);
			// Each row becomes its title in brackets when visible, then its amount text and its
			// pinned-header state, closed by a bar.
			rows.append(title.getVisibility() == View.VISIBLE ? "[" + title.getText() + "] " : "")
					.append(((TextView) v.findViewById(R.id._ACCOUNT_PRICE)).getText()).append(' ')
					.append(adapter.getPinnedHeaderState(i)).append(" | ");
		}
		// Recharges read with a plus sign and spendings with a minus. The state expected is 2 for
		// a row whose next row opens another month, and 1 for the rest, the last row included.
		assertEquals("[2026-03] +220 1 | -60 2 | [2026-02] +100 2 | [2026-01] -30 1 | ", rows.toString());

		// a recycled row of another month keeps no title it had before
		View recycled = adapter.getView(0, null, parent);
		// Row 0's view, which carries a title, is handed back as the convertView for row 1, which
		// opens no month.
		assertEquals(View.GONE, adapter.getView(1, recycled, parent).findViewById(R.id._TITLE).getVisibility());

		View header = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.listview_item_header, null);
		// Position 2 is the only record of the middle month, so the header must name that month.
		adapter.configurePinnedHeader(header, 2, 255);
		assertEquals("2026-02", ((TextView) header.findViewById(R.id.header)).getText().toString());
		// An adapter over an empty list answers state 0.
		assertEquals(0, new CustomAdapter(RuntimeEnvironment.getApplication(), new ArrayList()).getPinnedHeaderState(0));
	}

	private static JSONObject prepay(String created, String amount) throws Exception {
		return new JSONObject().put("id", "1").put("amount", amount).put("discounted_amount", amount)
				.put("payment_method", "alipay").put("status", "paid").put("created_at", created).put("updated_at", created);
	}

	private static JSONObject spent(String created, String amount) throws Exception {
		return new JSONObject().put("id", "2").put("amount", amount).put("status", "paid").put("created_at", created)
				.put("updated_at", created).put("user", new JSONObject()).put("payment", new JSONObject());
	}
}
