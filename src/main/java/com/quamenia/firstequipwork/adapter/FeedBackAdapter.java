/*
 * Lists feedback choices in two row layouts. An item with addType 2 gets a label and a free-text
 * EditText; every other item gets a label, an icon, a select-content TextView and a divider. A
 * recycled row is reused only when its tag holder matches the layout needed; otherwise a fresh row
 * is inflated. Tapping a normal row passes its content TextView and position to the registered
 * OnItemSelectedListener, which can then write the chosen value into that view.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.data.DataFeedBackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 下线选择adapter
 */
public class FeedBackAdapter extends BaseAdapter {

    private Context context;
    private List<DataFeedBackItem> mAdapterMineDataList;
    private OnItemSelectedListener onItemSelectedListener;

    public FeedBackAdapter(Context context, List<DataFeedBackItem> mDataList) {
        this.context = context;

        if (mDataList != null && mDataList.size() > 0) {
            // Taken by reference when non-empty. A null or empty input gets a private list, so
            // items the caller adds to its own list later never reach getCount.
            this.mAdapterMineDataList = mDataList;
        } else {
            this.mAdapterMineDataList = new ArrayList<>();
        }

    }


    @Override
    public int getCount() {
        return mAdapterMineDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAdapterMineDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final DataFeedBackItem data = mAdapterMineDataList.get(position);

        // addType 2 picks the layout with an input field; any other value uses the selectable
        // layout.
        if (data.getAddType() == 2) {//带输入框的“其他”项
            ViewHolderOther otherHolder;
            // The instanceof check catches a recycled row of the other layout, whose tag would
            // fail the cast below.
            if (view == null || !(view.getTag() instanceof ViewHolderOther)) {
                view = LayoutInflater.from(context).inflate(R.layout.item_feed_back_other, null);
                otherHolder = new ViewHolderOther();

                otherHolder.textView = view.findViewById(R.id.tv_other_name);
                otherHolder.etContentOther = view.findViewById(R.id.et_other_content);

                view.setTag(otherHolder);
            } else {
                otherHolder = (ViewHolderOther) view.getTag();
            }
            otherHolder.textView.setText(data.getTitle());

        } else {
            final ViewHolder holder;
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                view = LayoutInflater.from(context).inflate(R.layout.item_feed_back, null);
                holder = new ViewHolder();

                holder.textView = view.findViewById(R.id.tv_item_label_name);
                holder.tvContent = view.findViewById(R.id.tv_item_select_content);
                holder.imageViewRight = view.findViewById(R.id.iv_item_select_icon);
                holder.vLine = view.findViewById(R.id.v_item_line);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(data.getTitle());
            // getImageid must be a valid drawable resource id, because it is set straight on the
            // icon.
            holder.imageViewRight.setImageResource(data.getImageid());

            // haveLine 0 hides the divider, 1 shows it in the line colour and 2 shows it in the
            // dark primary colour.
            if (data.getHaveLine() == 0) {//没有线
                holder.vLine.setVisibility(View.GONE);
            } else if (data.getHaveLine() == 1) {
                holder.vLine.setVisibility(View.VISIBLE);
                holder.vLine.setBackgroundResource(R.color.colorLine);
            } else if (data.getHaveLine() == 2) {
                holder.vLine.setVisibility(View.VISIBLE);
                holder.vLine.setBackgroundResource(R.color.colorPrimaryDark);
            }

            // Re-set on every bind so the captured holder and position match the current item.
            // setOnItemSelectedListener must be called before a tap, or the call throws
            // NullPointerException.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (data.getAddType() != 2) {
                        onItemSelectedListener.selected(holder.tvContent, position);
                    }
                }
            });

        }
        return view;
    }


    /**
     * 设置监听
     *
     * @param onItemSelectedListener 接受回调的接口
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }


    public interface OnItemSelectedListener {
        void selected(View view, int position);
    }


    private class ViewHolder {
        private TextView textView, tvContent;
        private ImageView imageViewRight;
        private View vLine;
    }

    /**
     * Text typed into the EditText stays in the view; the adapter neither reads nor stores it.
     */
    private class ViewHolderOther {
        private TextView textView;
        private EditText etContentOther;
    }
}
