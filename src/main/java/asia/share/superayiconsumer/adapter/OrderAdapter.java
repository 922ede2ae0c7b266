/*
 * Shows three fixed rows, each with a choose button, and binds no data. Clicking a button while
 * the host is a MainContainerActivity first calls the callback's dismissPreFragment and then asks
 * the activity to switch to AUNTY_INFO_VIEW. Under any other activity the click does nothing.
 */
package asia.share.superayiconsumer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.R;

public class OrderAdapter extends BaseAdapter {
	private Activity activity;
	private ToggleNextViewCallBack toggleNextViewCallBack;

	/**
	 * Lets the screen that owns this list close its current fragment before the activity switches
	 * views.
	 */
	public interface ToggleNextViewCallBack {
		void dismissPreFragment();
	}

	public OrderAdapter(Activity activity,
			ToggleNextViewCallBack toggleNextViewCallBack) {
		this.activity = activity;
		this.toggleNextViewCallBack = toggleNextViewCallBack;
	}

	public class ViewHolder {

		public Button chooseBtn;
	}

	@Override
	public int getCount() {
		// Row count is fixed at three whatever the data, and getItem returns null because rows
		// carry no data.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		if (v == null) {
			// List item is null, so we can set the custom layout.
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_order, null);

			holder = new ViewHolder();

			holder.chooseBtn = (Button) v.findViewById(R.id._CHOOSE_BTN);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The listener is set on every bind, new or recycled, replacing the old one; it captures
		// nothing per row, so all rows act alike.
		setListener(holder);
		return v;
	}

	private void setListener(ViewHolder holder) {
		holder.chooseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity instanceof MainContainerActivity) {
					// The previous fragment is dismissed before the switch, so the two are never
					// shown together.
					toggleNextViewCallBack.dismissPreFragment();

					((MainContainerActivity) activity).toggleFragment(MainContainerActivity.AUNTY_INFO_VIEW);
				}
			}
		});
	}
}
