/*
 * A BaseAdapter over an internal object list that starts empty. The position doubles as the item
 * id, and getView hands back the recycled view as given.
 */
package com.quamenia.firstequipwork.nouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支列表（未使用）
 */
public class IncomeAndPayAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mData = new ArrayList<>();

    public IncomeAndPayAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
