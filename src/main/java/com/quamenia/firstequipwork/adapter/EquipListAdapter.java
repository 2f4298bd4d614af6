/*
 * Binds terminal stock records to list rows. Each row shows the model and IMEI, a translated stock
 * status coloured by its status code, and the stock age in days. Rows come only from setData,
 * which replaces the held list and asks the list view to redraw. getView then reuses recycled rows
 * through a ViewHolder kept in the row's tag.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.StuffEquipDetailBean;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;

//工单--终端库存列表adapter
public class EquipListAdapter extends BaseAdapter {

    private Context context;
    private List<StuffEquipDetailBean> mDataList;

    private SharedManager sharedManager;

    public EquipListAdapter(Context context, List<StuffEquipDetailBean> dataList, SharedManager sharedManager) {
        this.context = context;
        // The adapter owns this list and starts it as a fresh ArrayList, so setData fills this
        // copy and never clears or changes a list supplied by the caller.
        this.mDataList = new ArrayList<>();

        this.sharedManager = sharedManager;
    }

    /**
     * list must be non-null, because its size is read before copying. An empty list clears every
     * row.
     */
    public void setData(List<StuffEquipDetailBean> list) {
        mDataList.clear();
        if (list.size() > 0) {
            mDataList.addAll(list);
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        StuffEquipDetailBean bean = mDataList.get(position);

        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent and tagged with its holder, so a recycled row skips the
            // findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_equip_list, null);
            holder.tvId = view.findViewById(R.id.tv_equip_id);
            holder.tvStatus = view.findViewById(R.id.tv_equip_status);
            holder.tvDate = view.findViewById(R.id.tv_equip_date);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // e.g. model "X1" and IMEI "8600" give "X1 ：8600".
        holder.tvId.setText(bean.getTerminlModel() + " ：" + bean.getImei());
        // The label comes from SharedManager's "StockStatus" translation, while the colour below
        // is chosen from the raw code. getStockStatus must be non-null for the equals checks.
        holder.tvStatus.setText(sharedManager.getTranslateText("StockStatus", bean.getStockStatus()));

        //库存状态颜色
        if (bean.getStockStatus().equals("NORMAL")) {//正常
            holder.tvStatus.setTextColor(Utils.getColor(context, R.color.colorBlack));
        } else if (bean.getStockStatus().equals("MALFUNCTION")) {//坏机
            holder.tvStatus.setTextColor(Utils.getColor(context, R.color.colorBrown));
        } else if (bean.getStockStatus().equals("RECYCLE")) {//回收
            holder.tvStatus.setTextColor(Utils.getColor(context, R.color.colorGreen));
        } else if (bean.getStockStatus().equals("LOST")) {//作废
            holder.tvStatus.setTextColor(Utils.getColor(context, R.color.colorRed));
        } else if (bean.getStockStatus().equals("BORROW")) {//借出
            holder.tvStatus.setTextColor(Utils.getColor(context, R.color.colorPrimaryText));
        } else if (bean.getStockStatus().equals("USED")) {//使用
            holder.tvStatus.setTextColor(Utils.getColor(context, R.color.colorGray));
        }

        // e.g. a library age of 45 shows " / 库龄 45 天".
        holder.tvDate.setText(" / 库龄 " + bean.getLibraryAge() + " 天");
        return view;
    }

    private class ViewHolder {
        TextView tvId, tvStatus, tvDate;
    }

}
