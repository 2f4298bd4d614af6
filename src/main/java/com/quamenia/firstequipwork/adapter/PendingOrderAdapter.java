/*
 * Renders pending work orders as list rows. Each row shows the car count, a service summary, the
 * straight-line distance from the user, the address, the customer and door time, and the order
 * number with a tap-to-copy link. The dictionary maps given to the constructor turn order,
 * business and take-terminal codes into display names for getView. setData swaps in a new list and
 * location, then asks the list to redraw. Taps on the action label, assistant button, address and
 * row go to the OnItemListener by position, and every handler throws when no listener is set, so
 * setOnItemListener must come before any tap.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.OrderPendingBean;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.FormatU;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.ToastU;
import com.quamenia.firstequipwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PendingOrderAdapter extends BaseAdapter {

    private static final String TAG = "PendingOrderAdapter";
    /**
     * Backs every position-based method. After construction it is either the caller's non-empty
     * list, held by reference, or a fresh empty list.
     */
    private List<OrderPendingBean> mAdapterOrderDataList;
    /**
     * Origin for each row's distance. The constructor leaves it unset when given null, while
     * setData stores whatever it receives.
     */
    private LatLng myLatLng;
    /**
     * Only picks the action label's text; the click goes to onPendingClick either way.
     */
    private boolean isLeader;
    private long currentTime = System.currentTimeMillis();
    /**
     * Code-to-name maps taken from the dictionary under "OrderType", "TakeTerminalType" and
     * "BusinessType". orderTypes must hold a name of at least two characters for every order type
     * shown, because getView takes a substring of it.
     */
    private Map<String, String> orderTypes;
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> businessTypes;
    private ToastU mToastU;
    private Context context;
    private Map<String, Map<String, String>> dictionary;

    public PendingOrderAdapter(Context context, List<OrderPendingBean> list, LatLng myLatLng, boolean isLeader, Map<String, Map<String, String>> dictionary, ToastU toastU) {

        this.context = context;
        this.isLeader = isLeader;
        this.dictionary = dictionary;
        this.orderTypes = dictionary.get("OrderType");
        this.businessTypes = dictionary.get("BusinessType");
        this.takeTerminalTypes = dictionary.get("TakeTerminalType");
        // A null or empty list is replaced by a new ArrayList so that setData can always clear and
        // fill it. A non-empty list is kept as is, so later setData calls change the caller's list
        // too.
        if (list == null || list.size() == 0) {
            mAdapterOrderDataList = new ArrayList<>();
        } else {
            mAdapterOrderDataList = list;
        }
        if (myLatLng != null) {
            this.myLatLng = myLatLng;
        }
        mToastU = toastU;
    }

    public void setData(List<OrderPendingBean> list, LatLng latLng) {
        // Copies the incoming list before clearing, because it may be the very list this adapter
        // holds. Clearing first would also empty the source, and nothing would be added back.
        List<OrderPendingBean> newList = list == null ? null : new ArrayList<>(list);
        mAdapterOrderDataList.clear();
        if (newList != null && newList.size() > 0) {
            mAdapterOrderDataList.addAll(newList);
        }
        myLatLng = latLng;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mAdapterOrderDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterOrderDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final OrderPendingBean data = mAdapterOrderDataList.get(position);

        ViewHolder holder;
        // Inflates a row and caches its views only for a new row; a recycled row reuses its
        // ViewHolder from the tag. Every view below must therefore be set in both states, or it
        // would keep the previous order's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pending_order, null);
            holder = new ViewHolder();
            holder.vTop = convertView.findViewById(R.id.v_top);
            holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_pending_title1);
            holder.tvShowDialog = (TextView) convertView.findViewById(R.id.tv_pending_dialog1);
            holder.tvContent1 = (TextView) convertView.findViewById(R.id.tv_pending_content1);
            holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_pending_title2);
            holder.tvContent2 = (TextView) convertView.findViewById(R.id.tv_pending_content2);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_route_distance);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_pending_location);
            holder.tvOrderId = (TextView) convertView.findViewById(R.id.tv_pending_order_num);
            holder.tvClick = (TextView) convertView.findViewById(R.id.tv_pending_order_click);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shows the top spacer only on the first row. GONE is set explicitly because a recycled
        // first-row view can land at another position.
        if (position == 0) {
            holder.vTop.setVisibility(View.VISIBLE);
        } else {
            holder.vTop.setVisibility(View.GONE);
        }

        if (isLeader) {
            holder.tvClick.setText("派单");
        } else {
            holder.tvClick.setText("抢单");
        }


        // Collects an HTML summary with one service per line, joined by <br> and each count
        // wrapped in a grey font tag. It is rendered with Html.fromHtml below.
        StringBuilder stringBuilder = new StringBuilder();

        // 有取终端（TAKE）的服务时显示弹窗按钮
        boolean isShowAssistant = false;

        // INSTALL rows show the name, then " - " plus the take-terminal name and " - " plus the
        // terminal info when present, then the count only when it is above zero, then a unit
        // chosen by business type. For example, service "S" with take type TAKE (named T), info
        // "I", count 2 and business COMMON yields "S - T - I：<font color='#666666'>2</font>" plus
        // the COMMON unit, and sets isShowAssistant.
        if (data.getOrderType().equals("INSTALL")) {

            // 服务名称 - 取终端类型 - 终端信息：数量 份or个
            if (data.getCarServiceList().size() > 0) {
                for (int i = 0; i < data.getCarServiceList().size(); i++) {
                    stringBuilder.append(data.getCarServiceList().get(i).getServiceName());

                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(takeTerminalTypes.get(data.getCarServiceList().get(i).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTerminalInfo())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(data.getCarServiceList().get(i).getTerminalInfo());
                    }
                    if (data.getCarServiceList().get(i).getServiceNum() > 0) {
                        stringBuilder.append("：<font color='#666666'>");
                        stringBuilder.append(data.getCarServiceList().get(i).getServiceNum());
                        stringBuilder.append("</font>");
                    }
                    if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                        stringBuilder.append("份");
                    } else {
                        stringBuilder.append("个");
                    }
                    // <br> goes only between entries, so the last line has no trailing break.
                    if (i < data.getCarServiceList().size() - 1) {
                        stringBuilder.append("<br>");
                    }
                    // A single service with take type TAKE is enough to show the assistant button
                    // for the whole row.
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType()) && data.getCarServiceList().get(i).getTakeTerminalType().equals("TAKE")) {
                        isShowAssistant = true;
                    }
                }
            }
        } else if (data.getOrderType().equals("REPAIR") || data.getOrderType().equals("BLAME")) {

            // REPAIR and BLAME rows always show the count, even when it is zero, followed by the
            // COMMON-based unit.
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                stringBuilder.append(data.getCarServiceList().get(i).getServiceName());

                // 根据业务类型加：X份or个
                stringBuilder.append("：<font color='#666666'>");
                stringBuilder.append(data.getCarServiceList().get(i).getServiceNum());
                stringBuilder.append("</font>");
                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    stringBuilder.append("份");
                } else {
                    stringBuilder.append("个");
                }

                if (i < data.getCarServiceList().size() - 1) {
                    stringBuilder.append("<br>");
                }

            }

        } else if (data.getOrderType().equals("REMOVE")) {

            // REMOVE rows format INSTALL-business services like INSTALL orders, which can set
            // isShowAssistant, and format other services as name plus count. The unit is still
            // chosen by COMMON afterwards, so an INSTALL-business entry always gets the non-COMMON
            // unit.
            for (int i = 0; i < data.getCarServiceList().size(); i++) {

                //  业务类型为INSTALL时显示：服务名称 - 取终端类型 - 终端信息：数量
                if (data.getCarServiceList().get(i).getBusinessType().equals("INSTALL")) {

                    stringBuilder.append(data.getCarServiceList().get(i).getServiceName());

                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(takeTerminalTypes.get(data.getCarServiceList().get(i).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTerminalInfo())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(data.getCarServiceList().get(i).getTerminalInfo());
                    }

                    if (data.getCarServiceList().get(i).getServiceNum() > 0) {
                        stringBuilder.append("：<font color='#666666'>");
                        stringBuilder.append(data.getCarServiceList().get(i).getServiceNum());
                        stringBuilder.append("</font>");
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType()) && data.getCarServiceList().get(i).getTakeTerminalType().equals("TAKE")) {
                        isShowAssistant = true;
                    }

                } else {

                    //  否则显示：服务名称：数量
                    stringBuilder.append(data.getCarServiceList().get(i).getServiceName());
                    stringBuilder.append("：<font color='#666666'>");
                    stringBuilder.append(data.getCarServiceList().get(i).getServiceNum());
                    stringBuilder.append("</font>");
                }

                // 根据业务类型加：份or个
                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    stringBuilder.append("份");
                } else {
                    stringBuilder.append("个");
                }

                if (i < data.getCarServiceList().size() - 1) {
                    stringBuilder.append("<br>");
                }
            }

        } else {

            // Any other order type lists name and count, and the unit is always the COMMON one.
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                stringBuilder.append(data.getCarServiceList().get(i).getServiceName());

                stringBuilder.append("：<font color='#666666'>");
                stringBuilder.append(data.getCarServiceList().get(i).getServiceNum());
                stringBuilder.append("</font>份");

                if (i < data.getCarServiceList().size() - 1) {
                    stringBuilder.append("<br>");
                }
            }
        }

        holder.tvTitle1.setText("共计" + data.getCarNum() + "辆车");

        // Hides the summary when no service produced text, for example when the service list is
        // empty.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            holder.tvContent1.setVisibility(View.GONE);
        } else {
            holder.tvContent1.setVisibility(View.VISIBLE);
            holder.tvContent1.setText(Html.fromHtml(stringBuilder.toString()));
        }

        // Baidu DistanceUtil returns metres, and the code passes that value with 1000 and 1 to
        // FormatU.divide. The computed value is shown only when both latitude and longitude are
        // positive; otherwise a fixed 0.0 text is shown.
        LatLng endLatLng = new LatLng(data.getAddressLat(), data.getAddressLng());
        double distance = DistanceUtil.getDistance(myLatLng, endLatLng);
        if (data.getAddressLat() > 0 && data.getAddressLng() > 0) {
            holder.tvDistance.setText("距离我直线距离：" + FormatU.divide(distance, 1000, 1) + "公里");
        } else {
            holder.tvDistance.setText("距离我直线距离：0.0公里");
        }

        holder.tvAddress.setText(data.getProvinceName() + data.getCityName() + data.getDistrictName() + data.getDetailAddress());

        holder.tvContent2.setText(data.getCustomerShortName() + "\n" + data.getDoorTime());

        // The copy link copies the order number captured for this bind.
        MyClickText myClickText = new MyClickText(holder.tvOrderId.getContext()) {
            @Override
            public void onClick(View widget) {
                CopyClipU.clip(context, data.getOrderNo());
                mToastU.showToast("订单编号已成功复制");
            }
        };
        // The text is the first two characters of the order-type name, a two-character suffix, the
        // order number, two spaces and a two-character copy label. For example, order number "A1"
        // gives a length of 2+2+2+4 = 10.
        SpannableString ss = new SpannableString(orderTypes.get(data.getOrderType()).substring(0, 2) + "单：" + data.getOrderNo() + "  复制");
        // The click and colour spans cover the last three characters, which are the second space
        // plus the copy label; in the example above that is indices 7 to 10.
        ss.setSpan(myClickText, ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(Utils.getColor(context, R.color.colorPrimaryText));
        ss.setSpan(span, ss.length() - 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Utils.getColor(context, R.color.colorBlack));
        // Black runs from 0 to the full name's length rather than the two characters used. With a
        // four-character name, that covers the prefix plus the suffix.
        ss.setSpan(span1, 0, orderTypes.get(data.getOrderType()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the copy
        // label would not react.
        holder.tvOrderId.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvOrderId.setText(ss);

        // Listeners are attached again on every bind, so a recycled row reports its current
        // position rather than the one it was built for.
        holder.tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onPendingClick(position);
            }
        });

        if (isShowAssistant) {
            holder.tvShowDialog.setVisibility(View.VISIBLE);
        } else {
            holder.tvShowDialog.setVisibility(View.GONE);
        }

        holder.tvShowDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onDailogClick(position);
            }
        });

        holder.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onMapClick(position);
            }
        });

        // Returning true consumes the long press, so releasing it does not also fire the address
        // click that opens the map.
        holder.tvAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyClipU.clip(context, data.getProvinceName() + data.getCityName() + data.getDistrictName() + data.getDetailAddress());
                mToastU.showToast("地址已成功复制");
                return true;
            }
        });

        // Positions index into the current list, so they no longer match if setData runs before
        // the listener uses them.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onItemClick(position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle1;
        private TextView tvContent1;
        private TextView tvTitle2;
        private TextView tvContent2;
        private TextView tvDistance;
        private TextView tvAddress;
        private TextView tvOrderId;
        private TextView tvShowDialog;
        private TextView tvClick;
        private View vTop;
    }

    private OnItemListener mOnItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    /**
     * Every callback receives the row position. onPendingClick fires from the action label,
     * onDailogClick from the assistant button shown for TAKE services, onMapClick from a short tap
     * on the address, and onItemClick from the rest of the row.
     */
    public interface OnItemListener {
        void onItemClick(int position);

        void onMapClick(int position);

        void onPendingClick(int position);

        void onDailogClick(int position);
    }


}
