/*
 * Shows each Ayi in the given list as a profile photo with a name. getView ignores convertView and
 * inflates a fresh layout every time, then has the shared ImageLoader load the photo. The context
 * is cast to Activity for that call, so the adapter must be built with an Activity.
 */
package asia.share.superayiconsumer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.object.Ayi;

import java.util.List;

public class PreferenceAyiImageAdapter extends BaseAdapter {
	List<Ayi> mAyis; 
	Context mContext; 
	private ImageLoader imageLoader;

	public PreferenceAyiImageAdapter(Context context, List<Ayi> ayis) {
		this.mAyis = ayis;
		this.mContext = context;
		imageLoader = new ImageLoader(context, 70, R.drawable.aunty_red_icon);
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is held by reference, so the caller's changes show up on
		// the next refresh.
		return mAyis.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the Ayi, so callers index mAyis themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.book_preference_ayi_image_item, null);
		ImageView photo = (ImageView) view.findViewById(R.id._AYI_IMAGE);
		// Throws ClassCastException if mContext is not an Activity.
		imageLoader.displayImage(mAyis.get(position).getProfile_image(), photo, (Activity)mContext);
		TextView name = (TextView) view.findViewById(R.id._NAME); 
		name.setText(mAyis.get(position).getName());

		return view;
	}

}
