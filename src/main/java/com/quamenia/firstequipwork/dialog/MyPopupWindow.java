/*
 * Shows a list of strings as a drop-down below an anchor view and dims the host activity while it
 * is open. Although the class extends PopupWindow, the window that appears on screen is the
 * separate mPopupWindow created in the constructor around a ListViewAdaptWidth. Each show call
 * installs a new adapter and click handlers, lowers the window alpha to 0.7 and registers a
 * dismiss listener that restores it to 1. Picking an item dismisses the popup first and then
 * reports the item's view and position to the optional listener.
 */
package com.quamenia.firstequipwork.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.view.ListViewAdaptWidth;

import java.util.List;

/**
 * 下拉菜单形式的选择
 */
public class MyPopupWindow extends android.widget.PopupWindow {

    /**
     * Held as an Activity rather than a plain Context because show needs its window to change the
     * alpha.
     */
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private ListViewAdaptWidth listView;
    private MyAdapter adapter;
    private OnItemSelectedListener mListener;

    public MyPopupWindow(Activity context) {
        mContext = context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_popup_window, null);
        listView = (ListViewAdaptWidth) contentView.findViewById(R.id.ll_content);
        // The final true makes the popup focusable, and WRAP_CONTENT lets its size follow the list
        // view.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//设置弹窗背景
        mPopupWindow.setFocusable(true);//设置弹窗可聚焦
        mPopupWindow.setOutsideTouchable(true);//设置弹窗触摸外面自动消失
        mPopupWindow.setContentView(contentView);//设置弹窗的视图


    }

    /**
     * data must be non-null, since the adapter reads it directly for the count and the rows. Each
     * call replaces the previous adapter and listeners.
     */
    public void show(final View anchor, List<String> data) {
        adapter = new MyAdapter(mContext, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dismiss runs before the callback, so the dismiss listener has already
                // restored the alpha to 1 when selected is called.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (null != mListener) {
                    mListener.selected(view, position);
                }
            }
        });
        // Tapping the content view itself, rather than a list row, closes the popup.
        mPopupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // dim the activity window while the popup is shown
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        // An alpha of 0.7 dims the whole activity window, not only the area behind the popup.
        params.alpha = 0.7f;
        mContext.getWindow().setAttributes(params);
        // Restores full opacity however the popup closes, whether by an item pick, a content tap
        // or an outside touch.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                params.alpha = 1f;
                mContext.getWindow().setAttributes(params);
            }
        });
        // Places the popup directly below the anchor, aligned to its left edge.
        mPopupWindow.showAsDropDown(anchor);
    }

    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its holder when one is given; otherwise inflates a row and
            // attaches a new holder as its tag.
            View view = null;
            ViewHolder hoder = null;
            if (convertView == null) {
                hoder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_popup_window_item, null);
                hoder.textview = (TextView) view.findViewById(R.id.tv_item_popup_window);
                view.setTag(hoder);
            } else {
                hoder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Concatenating with an empty string turns a null entry into the text "null" instead
            // of throwing.
            hoder.textview.setText("" + list.get(position));
            return view;
        }

        class ViewHolder {
            TextView textview;
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * position is the index into the list passed to the most recent show call.
     */
    public interface OnItemSelectedListener {
        void selected(View v, int position);
    }
}
