/*
 * Shows workers as selectable rows for choosing who takes an order. Each row has the job number,
 * name and type label, the phone, a round avatar, three match tags, and a highlighted background
 * for the selected worker. The constructor and setData copy the given list into the adapter's own
 * list, so the caller can change its list without affecting the rows until setData is called
 * again. Row taps and the dialog button report the position and worker bean through
 * OnItemListener, which must be set before any tap because both handlers throw when it is null.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.view.CircleTransform;
import com.quamenia.firstequipwork.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelcetWorkerAdapter extends BaseAdapter {

    private List<StuffBean> mDataList;
    private Context context;
    private ViewGroup.MarginLayoutParams lp;
    /**
     * Maps a worker type code to its display name. Every type shown must have an entry, because
     * getView calls replace on the looked-up value.
     */
    private Map<String, String> stuffTypeMap;

    public SelcetWorkerAdapter(Context context, List<StuffBean> list, Map<String, String> stuffTypeMap) {

        this.context = context;
        // Always a private copy; null or empty input leaves it empty rather than null.
        this.mDataList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            this.mDataList.addAll(list);
        }
        this.stuffTypeMap = stuffTypeMap;

        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
    }

    public void setData(List<StuffBean> list) {
        mDataList.clear();
        if (list != null && list.size() > 0) {
            this.mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final StuffBean data = mDataList.get(position);
        ViewHolder holder;
        // A new row is inflated and its views are cached in a ViewHolder stored as the tag, while
        // recycled rows reuse that holder. This is why each text, colour and background below is
        // set in both branches.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_worker, null);
            holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.ivWork = (ImageView) convertView.findViewById(R.id.iv_worker);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flowLayout_item_select_worker);
            holder.tvShowDialog = (TextView) convertView.findViewById(R.id.tv_item_show_dialog);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_item_select_worker_id);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_select_worker_phone);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String typeString = stuffTypeMap.get(data.getType());
        // Reads as the job number, two spaces, the name, and then the type name in parentheses
        // with 技师 removed.
        holder.tvId.setText(data.getJobNo() + "  " + data.getName() + "(" + typeString.replace("技师", "") + ")");
        holder.tvPhone.setText(data.getPhone());

        // Passes the number to ClickU.CallPhone. The listener is replaced on each bind, so it
        // always uses the worker currently bound to this row.
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickU.CallPhone(context, data.getPhone());
            }
        });

        // Loads the avatar as a bitmap, centre-crops it, then clips it round with CircleTransform.
        // If the load fails, the default person image is shown.
        Glide.with(context).asBitmap().
                load(data.getAvatar()).
                error(R.mipmap.ic_person_img).
                centerCrop().
                transform(new CircleTransform(context)).
                into(holder.ivWork);



        // Each of the three flags (stock, ability, area) sets text, colour and background
        // together: green for a match and red otherwise.
        if (data.isStockMatch()) {
            holder.tv1.setText("库存匹配");
            holder.tv1.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.tv1.setBackgroundResource(R.drawable.bg_item_green);
        } else {
            holder.tv1.setText("库存不匹配");
            holder.tv1.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv1.setBackgroundResource(R.drawable.bg_item_red);
        }

        if (data.isAbilityMatch()){
            holder.tv2.setText("技能匹配");
            holder.tv2.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.tv2.setBackgroundResource(R.drawable.bg_item_green);
        }else {
            holder.tv2.setText("技能不匹配");
            holder.tv2.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv2.setBackgroundResource(R.drawable.bg_item_red);
        }

        if (data.isAreaMatch()){
            holder.tv3.setText("范围匹配");
            holder.tv3.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.tv3.setBackgroundResource(R.drawable.bg_item_green);
        }else {
            holder.tv3.setText("范围不匹配");
            holder.tv3.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv3.setBackgroundResource(R.drawable.bg_item_red);
        }

        // The selected worker is marked only through the bean's select flag and the adapter keeps
        // no selection of its own, so changing the highlight needs a bean update and a redraw.
        if (data.isSelect()) {
            holder.rlBg.setBackgroundColor(context.getResources().getColor(R.color.colorBrown));
        }else {
            holder.rlBg.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        holder.tvShowDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener==null){
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onShowDialogClick(position, data);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener==null){
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onItemClick(position, data);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout rlBg;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        ImageView ivWork;
        FlowLayout flowLayout;
        TextView tvShowDialog;
        TextView tvId;
        TextView tvPhone;
    }

    private OnItemListener mOnItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Both callbacks receive the row position and the bean bound at that time. onShowDialogClick
     * comes from the dialog button and onItemClick from the rest of the row.
     */
    public interface OnItemListener {
        void onItemClick(int position, StuffBean data);
        void onShowDialogClick(int position, StuffBean data);
    }
}
