/*
 * Supplies the side-menu ListView from a list of MainLeftItemModel. getCount and getItem read the
 * list by position, and getItemId returns the model's own id rather than the position. getView
 * reuses a recycled TextView or builds a styled one, then sets its icon and title.
 */
package asia.share.superayiconsumer.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.share.superayiconsumer.object.MainLeftItemModel;

import java.util.List;

/**
 * Rows of the side menu. Each row is one TextView built in code: the icon on its left, then the
 * title.
 */
public class MainLeftItemAdapter extends BaseAdapter {
	Context mContext;
	List<MainLeftItemModel> mList;

	public MainLeftItemAdapter(Context context, List<MainLeftItemModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view came from this adapter; styling happens only for a
		// new row, since a reused row keeps it.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(mContext);
			// 15 dp in pixels for this screen (30 px at density 2), used for every side's padding
			// and the icon-to-text gap.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
					mContext.getResources().getDisplayMetrics());
			row.setPadding(padding, padding, padding, padding);
			row.setCompoundDrawablePadding(padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		MainLeftItemModel item = mList.get(position);
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		row.setText(item.getTitle());
		return row;
	}
}
