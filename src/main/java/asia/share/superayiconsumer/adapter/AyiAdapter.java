/*
 * Builds one list row per Ayi, showing name, age, address, rating, order count, photo and a
 * premium badge, plus a three-way radio group for preferred, neutral or blacklisted. Changing a
 * row's radio selection calls back into the owning AyiFragment with that Ayi's id, name and list
 * position, and the fragment carries out the update. Every getView call inflates a new row, and
 * photos load through one ImageLoader shared by all rows.
 */
package asia.share.superayiconsumer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.fragment.AyiFragment;
import asia.share.superayiconsumer.object.Ayi;

import java.util.List;

public class AyiAdapter extends BaseAdapter
{

    private Activity activity;
    /**
     * Backing list read directly by getCount, getItem and getView; changes made by the caller
     * appear once the adapter is notified of them.
     */
    List<Ayi> Ayis;
    private AyiFragment preferenceFragment;
    private ImageLoader imageLoader;

    public AyiAdapter(Activity activity, List<Ayi> Ayis, AyiFragment preferenceFragment)
    {
        this.activity = activity;
        this.Ayis = Ayis;
        this.preferenceFragment = preferenceFragment;
        // One loader is created here and shared by every row.
        imageLoader = new ImageLoader(activity, 70, R.drawable.aunty_red_icon);
    }

    @Override
    public int getCount()
    {
        return Ayis.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return Ayis.get(arg0);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder = new ViewHolder();
        final Ayi ayi = Ayis.get(position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated each time, so each row gets its own
        // holder and a listener bound to this position's Ayi.
        convertView = inflater.inflate(R.layout.list_item_preference_ayi, null);

        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.age = (TextView) convertView.findViewById(R.id.age);
        viewHolder.average_rating = (TextView) convertView.findViewById(R.id.average_rating);
        viewHolder.address = (TextView) convertView.findViewById(R.id.address);
        viewHolder.number_of_orders = (TextView) convertView.findViewById(R.id.number_of_orders);
        viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
        viewHolder.rating = (RatingBar) convertView.findViewById(R.id.rating);

        viewHolder.preference_Group = (RadioGroup) convertView.findViewById(R.id.preference_Group);
        viewHolder.radioBtnAntiPreference = (RadioButton) convertView.findViewById(R.id._ANTI_PREFERENCE_RADIOBTN);
        viewHolder.radioBtnCancelPreference = (RadioButton) convertView.findViewById(R.id._CANCEL_PREFERENCE_RADIOBTN);
        viewHolder.radioBtnPreference = (RadioButton) convertView.findViewById(R.id._PREFERENCE_RADIOBTN);
        viewHolder.premiumRankImg = (ImageView) convertView.findViewById(R.id._PREMIUMRANK_IMG);
        //判断是否是首选推荐
        if (ayi.getRank() != null && ayi.getRank().equals("premiumRank"))
        {
            viewHolder.premiumRankImg.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without it stay
            // aligned.
            viewHolder.premiumRankImg.setVisibility(View.INVISIBLE);
        }
        viewHolder.name.setText(ayi.getName());
        viewHolder.age.setText(ayi.getAge() + "岁");
        viewHolder.address.setText(ayi.getAddress());
        viewHolder.average_rating.setText(ayi.getAverage_rating());
        // The rating string is parsed for the bar; a non-numeric string throws
        // NumberFormatException, and null throws NullPointerException.
        viewHolder.rating.setRating(Float.valueOf(ayi.getAverage_rating()));
        viewHolder.number_of_orders.setText(ayi.getNumber_of_orders() + "单");
        imageLoader.displayImage(ayi.getProfile_image(), viewHolder.photo, activity);

        // Only the preference flag selects the preference button, only the anti flag selects the
        // blacklist button, and neither selects cancel. When both are true, no check call is made
        // and the group keeps its layout state.
        if (ayi.isMy_preference() || ayi.isMy_anti_preference())
        {
            if (ayi.isMy_preference() && !ayi.isMy_anti_preference())
            {
                viewHolder.preference_Group.check(viewHolder.radioBtnPreference.getId());
            } else if (!ayi.isMy_preference() && ayi.isMy_anti_preference())
            {
                viewHolder.preference_Group.check(viewHolder.radioBtnAntiPreference.getId());
            }
        } else
        {
            viewHolder.preference_Group.check(viewHolder.radioBtnCancelPreference.getId());
        }

        // The listener is attached after the initial check, so restoring the stored state does not
        // fire updatePreference or updateBlacklist.
        viewHolder.preference_Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The preference button maps to updatePreference with true, cancel to
                // updatePreference with false, and the anti button to updateBlacklist.
                if (checkedId == viewHolder.radioBtnPreference.getId())
                {
                    preferenceFragment.updatePreference(ayi.getId(), ayi.getName(), true, position);
                } else if (checkedId == viewHolder.radioBtnCancelPreference.getId())
                {
                    preferenceFragment.updatePreference(ayi.getId(), ayi.getName(), false, position);
                } else if (checkedId == viewHolder.radioBtnAntiPreference.getId())
                {
                    preferenceFragment.updateBlacklist(ayi.getId(), ayi.getName(), position);
                }
            }
        });
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Stored as the row's tag, but getView builds a new one each time and never reads it back.
     */
    public class ViewHolder
    {
        TextView age, address, average_rating, number_of_orders, name;
        ImageView photo;
        RatingBar rating;
        RadioGroup preference_Group;
        RadioButton radioBtnAntiPreference, radioBtnCancelPreference, radioBtnPreference;
        ImageView premiumRankImg;
    }
}
