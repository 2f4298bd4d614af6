/*
 * Adapts a list of location-warning entries into rows that show each entry's type and time, with
 * the first row in larger text. The list passed in is kept by reference, or replaced by an empty
 * list when it is null or empty.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.AdapterLocateWarnData;

import java.util.ArrayList;
import java.util.List;

public class LocateWarnAdapter extends BaseAdapter {
    private Context mContext;
    private List<AdapterLocateWarnData> mLocateWarnDataList;

    public LocateWarnAdapter(Context context, List<AdapterLocateWarnData> list) {
        this.mContext = context;
        if(list != null && list.size() > 0){
            mLocateWarnDataList = list;
        }else {
            mLocateWarnDataList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mLocateWarnDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mLocateWarnDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // An out-of-range position falls back to the first entry instead of throwing; with an
        // empty list the get below still throws.
        if(i >= mLocateWarnDataList.size()) {
            i = 0;
        }
        AdapterLocateWarnData data = mLocateWarnDataList.get(i);
        ViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_locate_warn, null);
            holder = new ViewHolder();
            holder.tvType = view.findViewById(R.id.tv_item_locate_warn_type);
            holder.tvTime = view.findViewById(R.id.tv_item_locate_warn_time);
            view.setTag(holder);
        } else {
            // A recycled row reuses its cached text views from the tag.
            holder = (ViewHolder) view.getTag();
        }
        holder.tvType.setText(data.getType());
        holder.tvTime.setText(data.getTime());
        // The first row uses 18sp text and the rest 16sp. Both sizes are set explicitly because a
        // recycled row keeps whatever size it last had.
        if(i == 0) {
            holder.tvType.setTextSize(18);
            holder.tvTime.setTextSize(18);
        } else {
            holder.tvType.setTextSize(16);
            holder.tvTime.setTextSize(16);
        }
        return view;
    }
    private class ViewHolder{
        TextView tvType;
        TextView tvTime;
    }
}
