/*
 * A full-screen, focusable popup that lists an array of strings, with an optional header line
 * above the list. The constructor stores the array, topText and listener, then builds everything
 * in initViews. setData later swaps the array in both the popup and its adapter and refreshes the
 * list. Item taps are forwarded to the listener with their position, and the item click handler
 * does not dismiss the popup.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;

/**
 * 列表弹窗
 */
public class MyListPopWindow extends PopupWindow {

    private Context context;
    private View parentView;
    private ListView lv;
    private OnPopItemClickListener listener;
    private TextView tvTop, tvBottom;
    private String[] dataList;
    private PopListAdapter adapter;
    private String topText;
    private View viewTop;

    /**
     * topText 弹窗顶部文字显示
     */
    public MyListPopWindow(Context context, String[] dataList, String topText, OnPopItemClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.dataList = dataList;
        this.topText = topText;
        // initViews reads dataList, topText and listener, so they must be assigned before this
        // call.
        initViews();
    }

    /**
     * Must be called after construction, because the adapter is created in initViews. The adapter
     * keeps its own array reference, so that reference is replaced here as well as the outer
     * field.
     */
    public void setData(String[] dataList) {
        this.dataList = dataList;
        adapter.dataList = dataList;
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        parentView = LayoutInflater.from(context).inflate(R.layout.list_popwindow, null);
        setContentView(parentView);
        lv = parentView.findViewById(R.id.lv_popwindow);
        // MATCH_PARENT in both directions makes the popup cover the whole available area instead
        // of wrapping the list.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(22999999));
        this.update();

        viewTop = parentView.findViewById(R.id.view_line1);
        tvTop = parentView.findViewById(R.id.tv_popwindow_first);

        adapter = new PopListAdapter(context, dataList);
        lv.setAdapter(adapter);

        // The header text and its divider line are shown or hidden together; a null or empty
        // topText hides both.
        if (!TextUtils.isEmpty(topText)) {
            tvTop.setVisibility(View.VISIBLE);
            tvTop.setText(topText);
            viewTop.setVisibility(View.VISIBLE);
        } else {
            tvTop.setVisibility(View.GONE);
            viewTop.setVisibility(View.GONE);
        }

        // listener is called without a null check, so it must be non-null whenever an item is
        // tapped.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onPopItemClick(view, position);
            }
        });
    }

    /**
     * Maps each string of its array to one row and recycles rows through a ViewHolder stored as
     * the row's tag.
     */
    class PopListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private boolean isShowImg = false;
        private String[] dataList;

        public PopListAdapter(Context context, String[] dataList) {
            this.context = context;
            this.dataList = dataList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null array throws NullPointerException here as soon as the list asks for its
            // count.
            return dataList.length;
        }

        @Override
        public Object getItem(int position) {
            return dataList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when none is recycled. The holder tag spares reused rows from
            // repeating findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pop_list, null);
                holder = new ViewHolder();
                holder.tvName1 = convertView.findViewById(R.id.tv_name1);
                holder.line = convertView.findViewById(R.id.pop_line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName1.setText(dataList[position]);
            // The divider is made visible on every row, including the last.
            holder.line.setVisibility(View.VISIBLE);
            return convertView;
        }

        private class ViewHolder {
            View line;
            TextView tvName1;
        }
    }

    public interface OnPopItemClickListener {
        void onPopItemClick(View view, int position);
    }

}
