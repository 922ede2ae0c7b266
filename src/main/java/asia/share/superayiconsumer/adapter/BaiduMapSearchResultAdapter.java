/*
 * Lists Baidu map suggestion results, one row per SuggestionInfo, with its key as the address line
 * and city plus district as the second line. Rows are recycled: a ViewHolder kept in each view's
 * tag saves repeated view lookups.
 */
package asia.share.superayiconsumer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.share.superayiconsumer.R;

import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

public class BaiduMapSearchResultAdapter extends BaseAdapter
{

    /**
     * getItem returns null, so an entry can only be reached by position through this public list.
     */
    public List<SuggestionResult.SuggestionInfo> results;
    private Activity activity;

    public BaiduMapSearchResultAdapter(List<SuggestionResult.SuggestionInfo> results, Activity activity)
    {
        this.results = results;
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return results.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewHolder holder;
        // Only a new view is inflated and searched for its TextViews; a recycled view already
        // carries its holder in the tag.
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_item_baidu_map_search_result, null);
            holder = new ViewHolder();
            holder.address = (TextView) v.findViewById(R.id._ADDRESS);
            holder.city = (TextView) v.findViewById(R.id._CITY);
            v.setTag(holder);
        } else
        {
            holder = (ViewHolder) v.getTag();
        }
        SuggestionResult.SuggestionInfo result = results.get(position);
        // A null entry skips setText, so a recycled row keeps the text it showed before.
        if (result != null)
        {
            setResultText(holder, result);
        }
        return v;
    }

    private void setResultText(ViewHolder holder, SuggestionResult.SuggestionInfo result)
    {
        holder.address.setText(result.key);
        // City and district are joined with no separator, e.g. "上海市" and "浦东新区" give "上海市浦东新区".
        holder.city.setText(result.city + result.district);
    }

    public class ViewHolder
    {
        public TextView address, city;
    }

}
