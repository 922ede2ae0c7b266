/*
 * Turns a list of codes 1 to 4 into gallery items with an image and a label. As the selection
 * listener, it passes the chosen label on to BookingFragment: codes 1 and 3 call setNotFullTime,
 * and codes 2 and 4 call setFullTime. Views are inflated anew on every getView call. A code
 * outside 1 to 4 shows an empty item, and selecting it does nothing.
 */
package asia.share.superayiconsumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.fragment.BookingFragment;
import asia.share.superayiconsumer.util.RoundImageView;

import java.util.List;

public class RecurrenceTypeGalleryAdapter extends BaseAdapter implements
		AdapterView.OnItemSelectedListener {

	Context mContext;
	/**
	 * Codes only: 1 is cook, 2 nanny, 3 family care, 4 maternity matron, as mapped in getView and
	 * onItemSelected.
	 */
	List<Integer> recurrenceTypelist;
	BookingFragment booking;

	public RecurrenceTypeGalleryAdapter(Context context,
			List<Integer> recurrenceTypelist, BookingFragment booking) {
		this.mContext = context;
		this.recurrenceTypelist = recurrenceTypelist;
		this.booking = booking;

	}

	@Override
	public int getCount() {
		return recurrenceTypelist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the code; read recurrenceTypelist to get the code.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.recurrence_type_gallery_item, null);

		RoundImageView logo = (RoundImageView) view.findViewById(R.id._LOGO);

		TextView recurrence_type = (TextView) view
				.findViewById(R.id._TV_RECURRENCE_TYPE);

		// This mapping must match onItemSelected, so an added code needs a branch in both.
		if (recurrenceTypelist.get(position).intValue() == 1) {
			logo.setImageResource(R.drawable.cook);
			recurrence_type.setText(mContext.getResources().getString(
					R.string.cook));
		} else if (recurrenceTypelist.get(position).intValue() == 2) {
			logo.setImageResource(R.drawable.nanny);
			recurrence_type.setText(mContext.getResources().getString(
					R.string.nanny));

		} else if (recurrenceTypelist.get(position).intValue() == 3) {

			logo.setImageResource(R.drawable.family_care);
			recurrence_type.setText(mContext.getResources().getString(
					R.string.family_care));

		} else if (recurrenceTypelist.get(position).intValue() == 4) {
			logo.setImageResource(R.drawable.maternity_matron);
			recurrence_type.setText(mContext.getResources().getString(
					R.string.maternity_matron));

		}

		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// With no BookingFragment, selections change nothing.
		if (booking != null) {
			if (recurrenceTypelist.get(position).intValue() == 1) {
				// The label comes from the same string resource shown in the gallery, so the
				// booking screen gets the text the user saw.
				booking.setNotFullTime(mContext.getString(R.string.cook));
			} else if (recurrenceTypelist.get(position).intValue() == 2) {
				booking.setFullTime(mContext.getString(R.string.nanny));

			} else if (recurrenceTypelist.get(position).intValue() == 3) {

				booking.setNotFullTime(mContext
						.getString(R.string.family_care));

			} else if (recurrenceTypelist.get(position).intValue() == 4) {

				booking.setFullTime(mContext
						.getString(R.string.maternity_matron));

			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
