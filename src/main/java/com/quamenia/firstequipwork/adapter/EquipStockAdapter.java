/*
 * Shows one row per staff stock summary: job number, name and translated staff type, phone, model
 * and unit totals, the number of units more than sixty days in stock, and an avatar loaded with
 * Glide. The held list may be the caller's own list, and setData clears and refills it in place
 * before notifying the view. Tapping the phone hands the number to ClickU.CallPhone. Tapping the
 * row reports its position through OnItemListener, which must be registered before any row is
 * tapped.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.SubStuffStockBean;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.view.CircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端库存列表adapter
 */
public class EquipStockAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference when the constructor gets a non-empty list, so setData changes that same
     * list. A null or empty input gets a private ArrayList instead.
     */
    private List<SubStuffStockBean> mDataList;

    private SharedManager sharedManager;

    private OnItemListener mOnItemListener;

    /**
     * Rebuilt for each row in getView, so no text carries over from the previous row.
     */
    private StringBuilder stringBuilder;

    public EquipStockAdapter(Context context, List<SubStuffStockBean> dataList, SharedManager sharedManager) {
        this.context = context;
        if (dataList != null && dataList.size() > 0) {
            this.mDataList = dataList;
        } else {
            this.mDataList = new ArrayList<>();
        }

        this.sharedManager = sharedManager;
    }

    public void setData(List<SubStuffStockBean> list) {
        // Copying first keeps the rows when list is the adapter's own list, because clearing
        // mDataList would otherwise empty the source before addAll reads it. A null list just
        // clears the rows.
        List<SubStuffStockBean> newList = list == null ? null : new ArrayList<>(list);
        mDataList.clear();
        if (newList != null && newList.size() > 0) {
            mDataList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final SubStuffStockBean data = mDataList.get(position);

        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_equip_stock, null);
            holder.tvName = view.findViewById(R.id.tv_my_name);
            holder.tvPhone = view.findViewById(R.id.tv_my_phone);
            holder.ivMy = view.findViewById(R.id.iv_my_img);
            holder.tvSumConnt = view.findViewById(R.id.tv_sum_count);
            holder.tvOutDateCount = view.findViewById(R.id.tv_right);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        //员工类型去掉“技师”字样
        stringBuilder = new StringBuilder();
        // e.g. job number "A01", name "N" and a translated type "维修技师" give "A01   N(维修)", because
        // every "技师" is stripped from the type label.
        stringBuilder.append(data.getJobNo())
                .append("   ")
                .append(data.getStaffName())
                .append("(").append(sharedManager.getTranslateText("StaffType", data.getStaffType()).replace("技师", "")).append(")");
        holder.tvName.setText(stringBuilder.toString());

        holder.tvPhone.setText(data.getPhone());
        // e.g. 3 models and 12 units show "总计： 3 个型号/ 12 台".
        holder.tvSumConnt.setText("总计： " + data.getTerminalModelNum() + " 个型号/ " + data.getTerminalNum() + " 台");

        holder.tvOutDateCount.setText("库龄 > 60 天：" + data.getLibraryAgeUpSixtyDay() + "台");
        // The count is gray when no unit is over sixty days in stock and red as soon as at least
        // one is.
        if (data.getLibraryAgeUpSixtyDay() == 0) {
            holder.tvOutDateCount.setTextColor(context.getResources().getColor(R.color.colorGray));
        } else {
            holder.tvOutDateCount.setTextColor(context.getResources().getColor(R.color.colorRed));
        }

        // A non-empty avatar URL is loaded with the default person image as its error fallback.
        // With no URL, the default image is loaded directly. Both are centre-cropped and passed
        // through CircleTransform.
        if (!TextUtils.isEmpty(data.getAvatar())) {//头像
            Glide.with(context)
                    .asBitmap()
                    .load(data.getAvatar())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .transform(new CircleTransform(context))
                    .into(holder.ivMy);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(R.mipmap.ic_person_img)
                    .centerCrop()
                    .transform(new CircleTransform(context))
                    .into(holder.ivMy);
        }

        // Listeners are set again on every bind, so a recycled row dials the phone of its current
        // item and reports the current position, not those of the item it was first built for.
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickU.CallPhone(context, data.getPhone());
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no OnItemListener is registered, the tap throws NullPointerException instead
                // of being ignored.
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onItemClick(position);
            }
        });

        return view;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItemClick(int position);
    }

    private class ViewHolder {
        TextView tvName, tvPhone, tvSumConnt, tvOutDateCount;
        ImageView ivMy;
    }


}
