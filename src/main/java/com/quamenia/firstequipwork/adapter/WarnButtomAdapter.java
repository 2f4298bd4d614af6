/*
 * Binds warning records to list rows, showing each record's formatted time and its content text.
 * Rows are inflated once and reused through a ViewHolder stored in the view tag. A tap on a row
 * sends its position and record to the listener given to setOnIfOpenListener, so set that listener
 * before the rows can be tapped.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.nouse.WarnButtomModel;
import com.quamenia.firstequipwork.utils.TimeFormatU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarnButtomAdapter extends BaseAdapter {
    private Context context;
    private List<WarnButtomModel> mDatas;
    private HashMap<Integer, Boolean> selectMap;

    public void setOnIfOpenListener(OnIfOpenClickListener mOnIfOpenListener) {
        this.mOnIfOpenListener = mOnIfOpenListener;
    }

    private OnIfOpenClickListener mOnIfOpenListener;

    /**
     * Receives the tapped row's position and the record bound to that row.
     */
    public interface OnIfOpenClickListener{
        void onOpenOrNo( int position , WarnButtomModel model);
    }

    public WarnButtomAdapter(Context context , List<WarnButtomModel> mDatas){
        this.context = context;

        // A null list is replaced by a new list, so getCount never sees null. Any other
        // list is kept by reference, so later changes to it show up after notifyDataSetChanged.
        if (mDatas == null) {
            this.mDatas = new ArrayList<WarnButtomModel>();
        } else {
            this.mDatas = mDatas;
        }
        selectMap = new HashMap<Integer, Boolean>();

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }



    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable while the list order does not
        // change.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final WarnButtomModel data = mDatas.get(position);
        // A null convertView means no recycled row is available. Passing parent with false lets
        // the row take layout params from the list without attaching it to the parent, which the
        // list does itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_warn_buttom, parent, false);
            holder = new ViewHolder();

            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_item_warn_time);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tv_item_warn_content);


            convertView.setTag(holder);
        } else {
            // A recycled row already holds its ViewHolder, so the findViewById lookups are
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        String time = TimeFormatU.dateToDate(data.getTime());
        holder.tvTime.setText(time);
        holder.tvContent.setText(data.getContent());
        // The click listener is replaced on every bind. A recycled row then reports its current
        // position and record, not those of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnIfOpenListener.onOpenOrNo(position , data);
            }
        });

        return convertView;
    }

    /**
     * Caches the two TextViews so that binding a recycled row costs no view lookups.
     */
    private class ViewHolder {
        TextView tvTime;
        TextView tvContent;

    }
}
