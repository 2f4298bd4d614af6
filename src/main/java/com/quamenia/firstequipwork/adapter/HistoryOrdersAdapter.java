/*
 * Adapts a list of finished orders into list rows. Each row shows an order-number line with a
 * tappable copy link, the finish time, an optional vehicle count with a service summary built as
 * HTML, and a block of detail lines rebuilt from the order data on every bind. The order type
 * picks both the summary format in getView and the detail layout in addContentViews. Two lookup
 * maps, supplied once to the constructor, turn type codes into display text. setData swaps the
 * list contents and triggers a rebind.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.HistoryOrdersModel;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryOrdersAdapter extends BaseAdapter {
    private Context context;
    // 装载数据
    private List<HistoryOrdersModel> mHistoryOrdersList;
    private ToastU mToastU;
    // 订单布局装载器
    private LayoutInflater layoutInflater;
    //订单类型
    private Map<String, String> orderTypes;
    //资源类型
    private Map<String, String> takeTerminalTypes;

    /**
     * The outer map must hold both "OrderType" and "TakeTerminalType" entries, because the two
     * inner maps are read once here and then dereferenced in every getView call.
     */
    public HistoryOrdersAdapter(Context context, List<HistoryOrdersModel> list, Map<String, Map<String, String>> mOrderTypes, ToastU toastU) {
        this.context = context;
        if (list != null && list.size() > 0) {
            this.mHistoryOrdersList = list;
        } else {
            this.mHistoryOrdersList = new ArrayList<>();
        }
        layoutInflater = LayoutInflater.from(context);
        mToastU = toastU;
        orderTypes = mOrderTypes.get("OrderType");
        takeTerminalTypes = mOrderTypes.get("TakeTerminalType");
    }

    /**
     * 替换数据并刷新
     */
    public void setData(List<HistoryOrdersModel> list) {
        // Skipping the clear when the same list is passed back matters: clearing it first would
        // empty the source, and addAll would then copy nothing. A null list throws a
        // NullPointerException from addAll.
        if (list != mHistoryOrdersList) {
            mHistoryOrdersList.clear();
            mHistoryOrdersList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHistoryOrdersList.size();
    }

    @Override
    public Object getItem(int i) {
        return mHistoryOrdersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // 优化item布局加载方式
        View itemView = null;
        final HistoryOrdersModel data = mHistoryOrdersList.get(i);
        final ViewHolder holder;
        if (null == view) {
            // With a null parent the root's layout parameters from the XML are not applied.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_history_orders, null);
            holder = new ViewHolder();
            holder.vTop = itemView.findViewById(R.id.v_top);
            holder.llCarTitle = itemView.findViewById(R.id.ll_car_title);
            holder.tvCarTitle = itemView.findViewById(R.id.tv_car_title1);
            holder.tvOrderId = itemView.findViewById(R.id.tv_item_history_orderId);
            holder.tvOrderTime = itemView.findViewById(R.id.tv_item_history_time);
            holder.llDutyOrderItem = itemView.findViewById(R.id.ll_duty_call);
            holder.tvName = itemView.findViewById(R.id.tv_right);
            holder.tvCall = itemView.findViewById(R.id.tv_right1);
            holder.tvContent1 = itemView.findViewById(R.id.tv_order_content1);
            holder.llContent = itemView.findViewById(R.id.ll_item_order_content);
            // The holder is stored on the row so recycled views skip the findViewById lookups.
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (ViewHolder) itemView.getTag();
        }
        //顶部布局
        if (i == 0) {
            holder.vTop.setVisibility(View.VISIBLE);
        } else {
            holder.vTop.setVisibility(View.GONE);
        }
        // Collects the summary as HTML, one line per service. For example a COMMON service named A
        // with count 2 and no terminal fields becomes A：<font color='#666666'>2</font>份, and lines
        // are joined with <br> but not terminated by it.
        StringBuilder builderContent = new StringBuilder();
        boolean isShowCarTitle = true;
        if (data.getOrderType().equals("INSTALL")) {
            //安装订单
            if (data.getCarServiceList().size() > 0) {
                for (int j = 0; j < data.getCarServiceList().size(); j++) {
                    builderContent.append(data.getCarServiceList().get(j).getServiceName());
                    // The terminal-type code is shown as its mapped label; a code missing from the
                    // map appends the text "null".
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTakeTerminalType())) {

                        builderContent.append(" - ");
                        builderContent.append(takeTerminalTypes.get(data.getCarServiceList().get(j).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTerminalInfo())) {
                        builderContent.append(" - ");
                        builderContent.append(data.getCarServiceList().get(j).getTerminalInfo());
                    }

                    // Only the count is wrapped in the grey font tag; the unit after it is 份 for
                    // COMMON business and 个 otherwise.
                    builderContent.append("：<font color='#666666'>");
                    builderContent.append("" + data.getCarServiceList().get(j).getServiceNum());
                    builderContent.append("</font>");
                    if (data.getCarServiceList().get(j).getBusinessType().equals("COMMON")) {
                        builderContent.append("份");
                    } else {
                        builderContent.append("个");
                    }
                    if (j < data.getCarServiceList().size() - 1) {
                        builderContent.append("<br>");
                    }
                }
            }
        } else if (data.getOrderType().equals("REPAIR")) {
            //维修订单
            for (int j = 0; j < data.getCarServiceList().size(); j++) {
                builderContent.append(data.getCarServiceList().get(j).getServiceName());
                builderContent.append("：<font color='#666666'>");
                builderContent.append("" + data.getCarServiceList().get(j).getServiceNum());
                builderContent.append("</font>");
                if (data.getCarServiceList().get(j).getBusinessType().equals("COMMON")) {
                    builderContent.append("份");
                } else {
                    builderContent.append("个");
                }
                if (j < data.getCarServiceList().size() - 1) {
                    builderContent.append("<br>");
                }
            }
        } else if (data.getOrderType().equals("REMOVE")) {
            for (int j = 0; j < data.getCarServiceList().size(); j++) {

                // In remove orders only entries whose business type is INSTALL get the
                // terminal-type and terminal-info suffixes; other entries show just name and
                // count. An INSTALL entry still gets the unit 个, since only COMMON yields 份.
                if (data.getCarServiceList().get(j).getBusinessType().equals("INSTALL")) {
                    builderContent.append(data.getCarServiceList().get(j).getServiceName());
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTakeTerminalType())) {
                        builderContent.append(" - ");
                        builderContent.append(takeTerminalTypes.get(data.getCarServiceList().get(j).getTakeTerminalType()));

                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTerminalInfo())) {
                        builderContent.append(" - ");
                        builderContent.append(data.getCarServiceList().get(j).getTerminalInfo());
                    }
                    builderContent.append("：<font color='#666666'>");
                    builderContent.append("" + data.getCarServiceList().get(j).getServiceNum());
                    builderContent.append("</font>");
                } else {
                    builderContent.append(data.getCarServiceList().get(j).getServiceName());
                    builderContent.append("：<font color='#666666'>");
                    builderContent.append("" + data.getCarServiceList().get(j).getServiceNum());
                    builderContent.append("</font>");
                }

                if (data.getCarServiceList().get(j).getBusinessType().equals("COMMON")) {
                    builderContent.append("份");
                } else {
                    builderContent.append("个");
                }
                if (j < data.getCarServiceList().size() - 1) {
                    builderContent.append("<br>");
                }
            }
        } else if (data.getOrderType().equals("EXPRESS")) {
            //快递
            isShowCarTitle = false;

        } else if (data.getOrderType().equals("BLAME")) {
            for (int j = 0; j < data.getCarServiceList().size(); j++) {
                builderContent.append(data.getCarServiceList().get(j).getServiceName());
                builderContent.append("：<font color='#666666'>");
                builderContent.append("" + data.getCarServiceList().get(j).getServiceNum());
                builderContent.append("</font>");
                if (data.getCarServiceList().get(j).getBusinessType().equals("COMMON")) {
                    builderContent.append("份");
                } else {
                    builderContent.append("个");
                }
                if (j < data.getCarServiceList().size() - 1) {
                    builderContent.append("<br>");
                }
            }
        } else {
            // Unknown order types always use the unit 份 regardless of business type.
            for (int j = 0; j < data.getCarServiceList().size(); j++) {
                builderContent.append(data.getCarServiceList().get(j).getServiceName());
                builderContent.append("：<font color='#666666'>");
                builderContent.append("" + data.getCarServiceList().get(j).getServiceNum());
                builderContent.append("</font>份");
                if (j < data.getCarServiceList().size() - 1) {
                    builderContent.append("<br>");
                }
            }
        }

        if (isShowCarTitle) {
            holder.llCarTitle.setVisibility(View.VISIBLE);
            holder.tvCarTitle.setText("共计" + data.getCarNum() + "辆车");

            String contentStr = builderContent.toString();
            // An order with no services leaves the summary empty, so the text view is hidden
            // rather than left blank.
            if (!TextUtils.isEmpty(contentStr)) {
                holder.tvContent1.setText(Html.fromHtml(contentStr));
                holder.tvContent1.setVisibility(View.VISIBLE);
            } else {
                holder.tvContent1.setVisibility(View.GONE);
            }
        } else {
            holder.llCarTitle.setVisibility(View.GONE);
            holder.tvContent1.setVisibility(View.GONE);
        }
        //订单内容
        addContentViews(holder.llContent, data);
        //订单时间
        if (!TextUtils.isEmpty(data.getFinishTime())) {
            holder.tvOrderTime.setText(data.getFinishTime());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous order's time.
            holder.tvOrderTime.setText("");
        }
        //点击事件
        MyClickText myClickText = new MyClickText(holder.tvOrderId.getContext()) {
            @Override
            public void onClick(View view) {
                CopyClipU.clip(context, data.getOrderNo());
                mToastU.showToast("订单编号已成功复制");
            }
        };
        // Requires the order type's display name to be at least two characters long.
        String mStrings = orderTypes.get(data.getOrderType()).substring(0, 2);
        // For prefix AB and order number 12 the text is AB单：12  复制, ten characters long. The last
        // three characters (one space plus 复制) receive the click and colour spans.
        SpannableString spannableString = new SpannableString(mStrings + "单：" + data.getOrderNo() + "  复制");
        spannableString.setSpan(myClickText, spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryText)), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The black span runs over the length of the full display name, not the two-character
        // prefix. With a four-character name it covers AB单：; a longer name extends into the order
        // number.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlack)), 0, orderTypes.get(data.getOrderType()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to its clickable span; without it the
        // copy link would not respond.
        holder.tvOrderId.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvOrderId.setText(spannableString);
        return itemView;
    }

    /**
     * Removes all previous child views first, then appends title and text rows chosen by order
     * type: order-placer info for BLAME, one block per service for EXPRESS, and appointment time
     * and address for all other types.
     */
    private void addContentViews(LinearLayout ll, HistoryOrdersModel data) {
        ll.removeAllViews();
        if (data.getOrderType().equals("BLAME")) {
            //下单公司
            addTitleView(ll, "下单信息", false);
            addTextView(ll, data.getCustomerShortName(), false, null);
            if (!TextUtils.isEmpty(data.getCreater())) {
                // The last space-separated token of the creator string is treated as a phone
                // number. It is removed from the shown text and passed to the call button, so
                // Zhang 123 shows 下单人：Zhang with a call button for 123. Every occurrence of that
                // token is removed by replace.
                String[] arr = data.getCreater().split(" ");
                if (arr.length > 1) {
                    addTextView(ll, "下单人：" + data.getCreater().replace(arr[arr.length - 1], "").trim(), true, arr[arr.length - 1]);
                } else {
                    // A creator with no space shows the whole string and no call button.
                    addTextView(ll, "下单人：" + data.getCreater().trim(), false, "");
                }

            }
        } else if (data.getOrderType().equals("EXPRESS")) {
            //客户信息
            addTitleView(ll, "下单公司", false);
            addTextView(ll, data.getCustomerShortName(), false, null);
            if (data.getCarServiceList() != null && data.getCarServiceList().size() > 0) {
                for (int i = 0; i < data.getCarServiceList().size(); i++) {
                    addTitleView(ll, data.getCarServiceList().get(i).getServiceName(), false);
                    addTextView(ll, "车架号：" + data.getCarServiceList().get(i).getCarVin(), false, null);
                    addTextView(ll, "收件人：" + data.getCarServiceList().get(i).getAddressee() + "/" + data.getCarServiceList().get(i).getAddresseePhone(), false, null);
                    addTextView(ll, "收件地址：" + data.getCarServiceList().get(i).getAddress(), false, null);
                }
            }
        } else {
            //客户信息
            addTitleView(ll, "预约信息", false);
            //下单公司
            addTextView(ll, data.getCustomerShortName(), false, null);
            //开门时间、地址
            addTextView(ll, data.getDoorTime(), false, null);

            // Address parts are concatenated with no separator; a null part appears as the text
            // "null".
            addTextView(ll, data.getProvinceName() + data.getCityName() + data.getDistrictName() + data.getDetailAddress(), false, null);

        }
    }

    /**
     * Every call in this file passes false for isImageView, so the second view in the title layout
     * stays hidden.
     */
    private void addTitleView(LinearLayout ll, String title, boolean isImageView) {
        RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.layout_home_orders_add, null);
        TextView tvTitle = view.findViewById(R.id.tv_add_title);
        TextView ivShow = view.findViewById(R.id.tv_item_show_dialog);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }
        if (isImageView) {
            ivShow.setVisibility(View.VISIBLE);
        } else {
            ivShow.setVisibility(View.GONE);
        }
        ll.addView(view);
    }

    /**
     * Content is parsed as HTML, so tags in it are rendered rather than shown. The call button
     * only appears when isImageView is true and phone is non-empty, although its click listener is
     * attached in every case.
     */
    private void addTextView(LinearLayout ll, String content, boolean isImageView, final String phone) {
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_home_orders_tv, null);
        TextView tvContent = view.findViewById(R.id.item_add_text_view);
        TextView ivCall = view.findViewById(R.id.item_order_add_call);
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickU.CallPhone(context, phone);
            }
        });
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(Html.fromHtml(content));
        } else {
            tvContent.setText("");
        }
        if (isImageView && !TextUtils.isEmpty(phone)) {
            ivCall.setVisibility(View.VISIBLE);
        } else {
            ivCall.setVisibility(View.GONE);
        }
        ll.addView(view);
    }

    /**
     * Caches each row's child views, created once per inflated row and reused through the row's
     * tag.
     */
    private class ViewHolder {
        private View vTop;
        private LinearLayout llCarTitle;
        private TextView tvCarTitle;
        private TextView tvOrderId;
        private TextView tvOrderTime;
        private LinearLayout llDutyOrderItem;
        private TextView tvName;
        private TextView tvCall;
        private TextView tvContent1;
        private LinearLayout llContent;
    }
}
