/*
 * Feeds a PinnedHeaderListView with a mixed list of Prepays and PrepayConsumptions entries, each
 * shown as a row with a type label, timestamp, signed amount and a month title. Rows are grouped
 * by the string from getCreatedy_yyyyMM. needTitle compares a row with the one above it, so the
 * in-row title appears only where the month changes. isMove compares a row with the one below it,
 * so the pinned header is pushed up before the next month's title reaches it. onScroll hands the
 * first visible position to the list's controlPinnedHeader, and the list can then query
 * getPinnedHeaderState and configurePinnedHeader. Grouping only compares neighbours, so one month
 * gets a single title only when its entries are adjacent in the list.
 */
package asia.share.superayiconsumer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.object.PrepayConsumptions;
import asia.share.superayiconsumer.object.Prepays;
import asia.share.superayiconsumer.view.PinnedHeaderListView;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private static final String TAG = CustomAdapter.class.getSimpleName();

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Raw list held by reference, expected to contain Prepays and PrepayConsumptions; getCount and
	 * getItem accept null here.
	 */
	private List listData;

	public CustomAdapter(Context pContext, List listData) {
		this.mContext = pContext;
		this.listData = listData;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	public class ViewHolder {
		public TextView accountType;
		public TextView accountDate;
		public TextView accountPrice;
		public TextView accountTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row inflates the layout and looks up the four TextViews; a recycled row
		// reuses the ViewHolder kept in its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.account_record_item,
					null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.accountType = (TextView) convertView
					.findViewById(R.id._ACCOUNT_TYPE);
			viewHolder.accountDate = (TextView) convertView
					.findViewById(R.id._ACCOUNT_DATE);
			viewHolder.accountPrice = (TextView) convertView
					.findViewById(R.id._ACCOUNT_PRICE);
			viewHolder.accountTitle = (TextView) convertView
					.findViewById(R.id._TITLE);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		Object objValue = listData.get(position);
		
	

		if (objValue instanceof Prepays) {
			Prepays prepays = (Prepays) objValue; 
			holder.accountType.setText("充值");
			holder.accountDate.setText(prepays.getCreated_yyyyMMddHHmmss());  
			// Top-ups get a leading plus and consumptions a minus, so an amount of 50 shows as
			// "+50" or "-50".
			holder.accountPrice.setText("+"+prepays.getAmount());
			// The month string is always written into the title view; needTitle below only decides
			// whether that view is shown.
			holder.accountTitle.setText(prepays.getCreatedy_yyyyMM());

		} else if (objValue instanceof PrepayConsumptions) {
			PrepayConsumptions prepayConsumptions = (PrepayConsumptions) objValue; 
			   
			holder.accountType.setText("订单");
			holder.accountDate.setText(prepayConsumptions.getCreated_yyyyMMddHHmmss());  
			holder.accountPrice.setText("-"+prepayConsumptions.getAmount());
			holder.accountTitle.setText(prepayConsumptions.getCreatedy_yyyyMM());

		}

		// GONE rather than INVISIBLE removes the title from the layout, so rows inside a month
		// leave no blank gap where the title would be.
		if (needTitle(position)) {
			holder.accountTitle.setVisibility(View.VISIBLE);
		} else {
			holder.accountTitle.setVisibility(View.GONE);
		}

		return convertView;
	} 

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null, which needTitle and isMove treat as no month change;
		// negative positions are not checked here, so callers must keep them out.
		if(listData != null && position < getCount()){
			return listData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView can drive a pinned header; any other list ignores scroll
		// events.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// An empty list or a negative position hides the header entirely.
		if (getCount() == 0 || position < 0)
			return PinnedHeaderListView.PINNED_HEADER_GONE;
		// If the top row is in month A and the next row in month B, isMove is true and the header
		// is pushed up; within one month it stays visible.
		return isMove(position) ? PinnedHeaderListView.PINNED_HEADER_PUSHED_UP : PinnedHeaderListView.PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		// An out-of-range position makes getItem return null, so header stays null and the header
		// text is left as it was.
		Object itemEntity = getItem(position);
		String header = null;

		if (itemEntity instanceof Prepays) {
			header = ((Prepays) itemEntity).getCreatedy_yyyyMM();
		} else if (itemEntity instanceof PrepayConsumptions) {
			header = ((PrepayConsumptions) itemEntity).getCreatedy_yyyyMM();
		}

		Log.e(TAG, "header = " + header);

		if (!TextUtils.isEmpty(header)) {
			((TextView) headerView.findViewById(R.id.header)).setText(header);
		}
	}

	/**
	 * Decides whether a row starts a month section. Position 0 always does. For position 3 it
	 * compares the months of items 3 and 2 and returns true only when both are known and differ.
	 */
	private boolean needTitle(int position) {
		if (position == 0)
			return true;
		if (position < 0)
			return false;

		Object lastItemEntity = getItem(position);
		Object nextItemEntity = getItem(position - 1);
		
		// Happens when position is past the end of the list; no title is shown.
		if (lastItemEntity == null || nextItemEntity == null)
			return false;

		String lastHeader = null, nextHeader = null;

		if (lastItemEntity instanceof Prepays) {
			lastHeader = ((Prepays) lastItemEntity).getCreatedy_yyyyMM();
		} else if (lastItemEntity instanceof PrepayConsumptions) {
			lastHeader = ((PrepayConsumptions) lastItemEntity).getCreatedy_yyyyMM();
		}

		if (nextItemEntity instanceof Prepays) {
			nextHeader = ((Prepays) nextItemEntity).getCreatedy_yyyyMM();
		} else if (nextItemEntity instanceof PrepayConsumptions) {
			nextHeader = ((PrepayConsumptions) nextItemEntity).getCreatedy_yyyyMM();
		}

		// If either month string is missing, the row counts as part of the section above and gets
		// no title.
		if (nextHeader != null && lastHeader != null) {
			if (lastHeader.equals(nextHeader)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}

	}

	/**
	 * True when the row at position and the row after it belong to different months. For the last
	 * row, getItem(position + 1) returns null, so the result is false and the header stays put.
	 */
	private boolean isMove(int position) {

		Object lastItemEntity = getItem(position);
		Object nextItemEntity = getItem(position + 1);
		
		if (lastItemEntity == null || nextItemEntity == null)
			return false;

		String lastHeader = null, nextHeader = null;

		if (lastItemEntity instanceof Prepays) {
			lastHeader = ((Prepays) lastItemEntity).getCreatedy_yyyyMM();
		} else if (lastItemEntity instanceof PrepayConsumptions) {
			lastHeader = ((PrepayConsumptions) lastItemEntity).getCreatedy_yyyyMM();
		}

		if (nextItemEntity instanceof Prepays) {
			nextHeader = ((Prepays) nextItemEntity).getCreatedy_yyyyMM();
		} else if (nextItemEntity instanceof PrepayConsumptions) {
			nextHeader = ((PrepayConsumptions) nextItemEntity).getCreatedy_yyyyMM();
		}

		if (lastHeader != null && nextHeader != null) {
			if (lastHeader.equals(nextHeader)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
