/*
 * Binds a list of work orders to item rows: getView reuses a cached ViewHolder, picks the status
 * label, action button and countdown from the order type, current node and status, then fills the
 * pending-handling text, the order number with a tappable copy label, an HTML service summary, the
 * distance and the address. addContentViews rebuilds each row's info block through addTitleView
 * and addTextView. Label lookups go through dictionary maps taken once in the constructor. Per-row
 * CountDownTimers live in a SparseArray keyed by the countdown view's hash, so a recycled row
 * cancels its old timer, and cancelAllTimers stops every stored one. Taps are forwarded to an
 * OnItemListener set through setOnItemListener, and each forwarding click throws
 * NullPointerException when none is set.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.MyOrderBean;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.FormatU;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.TimeFormatU;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrdersAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list for getCount, getItem and getView. When the constructor receives a non-empty
     * list it keeps that list by reference, so setData later clears and refills the caller's own
     * list.
     */
    private List<MyOrderBean> mAdapterOrderDataList;
    private static final String TAG = "OrderAdapter";
    private OnItemListener mOnItemListener;
    /**
     * Map of maps keyed by category name; the constructor pulls its sub-maps into the fields
     * below, so the dictionary must be non-null when the adapter is built.
     */
    private Map<String, Map<String, String>> dictionary;//字典
    private Map<String, String> orderTypes, currentNodes, orderNodes;//订单类型：计算标题时使用
    private Map<String, String> businessTypes, takeTerminalTypes;//业务类型；终端器材类型：详细类型获取终端器材使用
    private Map<String, String> handleTypeSub, handleTypeSubNames;
    /**
     * Maps a current-node code to the status text shown for non-fixed states in getView.
     */
    private Map<String, String> orderNodeNext;//订单节点次态：订单状态
    /**
     * Running timers keyed by the hashCode of a row's countdown TextView. Because a recycled row
     * keeps the same TextView, its key finds and cancels the timer left over from the row's
     * previous order.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    /**
     * User position used as one end of the straight-line distance; getView passes it to
     * DistanceUtil whenever the distance line is shown.
     */
    private LatLng myLatLng;
    private ToastU mToastU;

    /**
     * Reads each needed sub-map by key once, so later bindings do plain lookups. A null or empty
     * list is replaced by a fresh ArrayList, which means setData's clear and addAll always have a
     * list to work on.
     */
    public MyOrdersAdapter(Context context, List<MyOrderBean> mAdapterOrderDataList, LatLng myLatLng, Map<String, Map<String, String>> dictionary, ToastU mToastU) {
        this.context = context;
        this.dictionary = dictionary;
        orderTypes = dictionary.get("OrderType");
        businessTypes = dictionary.get("BusinessType");
        takeTerminalTypes = dictionary.get("TakeTerminalType");
        currentNodes = dictionary.get("CurrentNode");
        handleTypeSub = dictionary.get("Order2HandleTypeSub");
        handleTypeSubNames = dictionary.get("Order2HandleTypeSubName");
        orderNodes = dictionary.get("OrderNode");
        orderNodeNext = dictionary.get("OrderNodeNext");

        if (mAdapterOrderDataList == null || mAdapterOrderDataList.size() == 0) {
            this.mAdapterOrderDataList = new ArrayList<>();
        } else {
            this.mAdapterOrderDataList = mAdapterOrderDataList;
        }
        // A null position leaves the field unset here, whereas setData assigns whatever it is
        // given, including null.
        if (myLatLng != null) {
            this.myLatLng = myLatLng;
        }
        this.mToastU = mToastU;
        layoutInflater = LayoutInflater.from(context);
        countDownCounters = new SparseArray<>();
    }

    /**
     * Replaces the contents in place rather than swapping the reference, then notifyDataSetChanged
     * makes the list call getView again for the visible rows.
     */
    public void setData(List<MyOrderBean> mAdapterOrderDataList, LatLng myLatLng) {
        this.mAdapterOrderDataList.clear();
        this.mAdapterOrderDataList.addAll(mAdapterOrderDataList);
        this.myLatLng = myLatLng;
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

    /**
     * The id is just the row index, so ids follow positions and change when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row in a fixed order: status and button, countdown and handling text, info block,
     * order number, service summary, distance, address, then the click listeners. Every visible
     * property is set on each call because the row may be recycled from another order.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final MyOrderBean data = mAdapterOrderDataList.get(position);
        // The first bind of a new row inflates the layout and caches its views in a ViewHolder
        // stored as the tag, so later binds of the recycled row skip every findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_orders, null);
            viewHolder = new ViewHolder();
            viewHolder.vTop = convertView.findViewById(R.id.v_top);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_order_status);
            viewHolder.tvCountDown = (TextView) convertView.findViewById(R.id.tv_item_count_down);
            viewHolder.tvHandle = (TextView) convertView.findViewById(R.id.tv_order_handle);
            viewHolder.tvHandle1 = (TextView) convertView.findViewById(R.id.tv_order_handle1);
            viewHolder.llCarTitle = (LinearLayout) convertView.findViewById(R.id.ll_car_title);
            viewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.tv_car_title1);
            viewHolder.tvCarDialog = (TextView) convertView.findViewById(R.id.tv_car_dialog1);
            viewHolder.tvContent1 = (TextView) convertView.findViewById(R.id.tv_order_content1);
            viewHolder.llAddContent = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_item_distance);
            viewHolder.llAddress = (LinearLayout) convertView.findViewById(R.id.ll_item_address);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_order_address);
            viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_item_orders_no);
            viewHolder.tvClick = (TextView) convertView.findViewById(R.id.tv_item_orders_click);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The top spacer appears only above the first row.
        if (position == 0) {
            viewHolder.vTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vTop.setVisibility(View.GONE);
        }
        // Prefix placed before the countdown text; it stays empty unless a START branch below sets
        // one of its two labels.
        String d = "";
        boolean showCountDownView = false;
        // Express orders only show a status here: the action button is hidden, and only START
        // enables the countdown, prefixed with the rectification label when the flag is set and
        // with nothing otherwise. Unknown nodes fall back to the orderNodeNext text.
        if (data.getOrderType().equals("EXPRESS")) {//快递关注无其他功能
            viewHolder.tvClick.setVisibility(View.GONE);
            if (data.getCurrentNode().equals("START")) {
                viewHolder.tvStatus.setText("待完成");//状态
                d = data.isRectificationFlag() ? "整改剩余" : "";
                showCountDownView = true;//设置倒数显示
            } else if (data.getCurrentNode().equals("STAFFFINISH")) {
                viewHolder.tvStatus.setText("施工完成");//状态
            } else if (data.getCurrentNode().equals("FINISH")) {
                viewHolder.tvClick.setVisibility(View.GONE);
                viewHolder.tvStatus.setText("已完成");//状态
            } else {
                viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
            }
        } else {
            // Each node on the non-express path sets the next-step button label and the status
            // text from orderNodeNext. The countdown is enabled for DISPATCH, LEAVE, CHECKIN and
            // START, but not for CALL.
            if (data.getCurrentNode().equals("DISPATCH")) {
                viewHolder.tvClick.setText("电联客户");
                viewHolder.tvClick.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                showCountDownView = true;//设置倒数显示
            } else if (data.getCurrentNode().equals("CALL")) {
                viewHolder.tvClick.setText("出发");
                viewHolder.tvClick.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
            } else if (data.getCurrentNode().equals("LEAVE")) {
                viewHolder.tvClick.setText("签到");
                viewHolder.tvClick.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                showCountDownView = true;//设置倒数显示
            } else if (data.getCurrentNode().equals("CHECKIN")) {
                viewHolder.tvClick.setText("开工");
                viewHolder.tvClick.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                showCountDownView = true;//设置倒数显示
            } else if (data.getCurrentNode().equals("START")) {
                //考虑审核时间开工后，倒数设置
                if (data.getStatus().equals("TOCHECK")) {
                    viewHolder.tvClick.setVisibility(View.GONE);
                    viewHolder.tvStatus.setText("待审核");
                } else {
                    viewHolder.tvClick.setText("完成订单");
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    viewHolder.tvClick.setVisibility(View.VISIBLE);
                    d = data.isRectificationFlag() ? "整改剩余" : "施工剩余";
                }

                showCountDownView = true;//设置倒数显示
            } else if (data.getCurrentNode().equals("STAFFFINISH")) {
                viewHolder.tvStatus.setText("施工完成");//状态
                viewHolder.tvClick.setVisibility(View.GONE);
            } else if (data.getCurrentNode().equals("FINISH")) {
                viewHolder.tvClick.setVisibility(View.GONE);
                viewHolder.tvStatus.setText("已完成");//状态
            }

            // Applied after the node branches so that a review or suspended status overrides
            // whatever they set. The button is hidden and the status shows the review or suspended
            // label whatever the node.
            if (data.getStatus().equals("TOCHECK") || data.getStatus().equals("HANG")) {
                viewHolder.tvClick.setVisibility(View.GONE);
                if (data.getStatus().equals("TOCHECK")) {
                    viewHolder.tvStatus.setText("待审核");
                } else {
                    viewHolder.tvStatus.setText("已挂起");
                }
            }
        }
        final ViewHolder finalViewHolder = viewHolder;
        final String d1 = d;
        // Always cancels the timer stored for this countdown view before deciding anything.
        // Without this, a recycled row would keep ticking text for its previous order.
        CountDownTimer mCountDown = countDownCounters.get(viewHolder.tvCountDown.hashCode());
        if (mCountDown != null) mCountDown.cancel();
        // A clock time is the only thing that allows a countdown; without one, the else branch
        // below hides the countdown view.
        if (!TextUtils.isEmpty(data.getClockTime())) {
            final long noA = System.currentTimeMillis();
            final long ifA = TimeFormatU.dateToMillis(data.getClockTime());
            // This is measured once at bind time and captured as final; the ticks use the time
            // left now instead. For example, a clock time 3 hours ahead gives about 10,800,000 ms,
            // which is more than 7,200,000 (2 hours), so a LEAVE row starts with its countdown
            // hidden until fewer than 2 hours remain.
            final long remainMillis = ifA - System.currentTimeMillis();
            // A timer starts only when the clock time is still in the future and the node branch
            // allowed a countdown. For example, a DISPATCH order whose clock time is 90 s ahead
            // ticks about once a second for 90 s, then onFinish hides the view.
            if (ifA > noA && showCountDownView) {
                mCountDown = new CountDownTimer(remainMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Repeats the visibility rule from the bind below on every tick, so the
                        // view stays as decided even if something else changed it. Only LEAVE rows
                        // that have more than 2 hours left are hidden; every other node is shown.
                        if (data.getCurrentNode().equals("LEAVE") && millisUntilFinished > 7200000) {
                            finalViewHolder.tvCountDown.setVisibility(View.GONE);
                        } else if (data.getCurrentNode().equals("LEAVE") && millisUntilFinished > 0) {
                            finalViewHolder.tvCountDown.setVisibility(View.VISIBLE);
                        } else {
                            finalViewHolder.tvCountDown.setVisibility(View.VISIBLE);
                        }
                        // The label is the prefix chosen above followed by TimeFormatU's rendering
                        // of the time left, so a START order without rectification shows the
                        // construction label before the time.
                        finalViewHolder.tvCountDown.setText(d1 + TimeFormatU.getCountTimeByLong(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        finalViewHolder.tvCountDown.setVisibility(View.GONE);
                    }
                }.start();
                // Sets visibility right away, using the same rule as onTick, because start() only
                // schedules the first tick. Without this the view would keep the recycled row's
                // visibility until that tick arrives.
                if (data.getCurrentNode().equals("LEAVE") && remainMillis > 7200000) {
                    viewHolder.tvCountDown.setVisibility(View.GONE);
                } else if (data.getCurrentNode().equals("LEAVE") && remainMillis > 0) {
                    viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                }
                // Stored under the view's hash so the next bind of this row, or cancelAllTimers,
                // can reach and cancel it.
                countDownCounters.put(viewHolder.tvCountDown.hashCode(), mCountDown);
            } else {
                viewHolder.tvCountDown.setVisibility(View.GONE);
            }
            // Builds the pending-handling text: each entry becomes its sub-type name from
            // handleTypeSubNames, followed by "：" and its info when the info is non-empty. Entries
            // are joined by newlines with none after the last, so entries (A, info x) and (B, no
            // info) give "A：x\nB". The TIMEOUT sub-branches append the info in the same way as the
            // other entries.
            if (data.getToHandleList() != null && data.getToHandleList().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < data.getToHandleList().size(); i++) {
                    builder.append(handleTypeSubNames.get(data.getToHandleList().get(i).getHandleTypeSub()));
                    if (data.getToHandleList().get(i).getHandleType().equals("TIMEOUT")) {
                        if ("CHECKTIMEOUT".equals(data.getToHandleList().get(i).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                                builder.append("：");
                                builder.append(data.getToHandleList().get(i).getHandleInfo());
                            }
                        } else if ("FINISHTIMEOUT".equals(data.getToHandleList().get(i).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                                builder.append("：");
                                builder.append(data.getToHandleList().get(i).getHandleInfo());
                            }
                        } else {
                            if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                                builder.append("：");
                                builder.append(data.getToHandleList().get(i).getHandleInfo());
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                            builder.append("：");
                            builder.append(data.getToHandleList().get(i).getHandleInfo());
                        }
                    }
                    if (i < data.getToHandleList().size() - 1)
                        builder.append("\n");
                }
                viewHolder.tvHandle1.setText(builder.toString());
                viewHolder.tvHandle.setVisibility(View.VISIBLE);
                viewHolder.tvHandle1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvHandle.setVisibility(View.GONE);
                viewHolder.tvHandle1.setVisibility(View.GONE);
            }
        } else {
            // Without a clock time the countdown is always hidden, and the handling text is built
            // with the same name, info and newline rule as the branch above.
            if (data.getToHandleList() != null && data.getToHandleList().size() > 0) {
                viewHolder.tvCountDown.setVisibility(View.GONE);
                viewHolder.tvHandle.setVisibility(View.VISIBLE);
                viewHolder.tvHandle1.setVisibility(View.VISIBLE);

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < data.getToHandleList().size(); i++) {
                    builder.append(handleTypeSubNames.get(data.getToHandleList().get(i).getHandleTypeSub()));
                    if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                        builder.append("：");
                        builder.append(data.getToHandleList().get(i).getHandleInfo());
                    }
                    if (i < data.getToHandleList().size() - 1)
                        builder.append("\n");
                }
                viewHolder.tvHandle1.setText(builder.toString());
            } else {
                viewHolder.tvCountDown.setVisibility(View.GONE);
                viewHolder.tvHandle.setVisibility(View.GONE);
                viewHolder.tvHandle1.setVisibility(View.GONE);
            }
        }

        // The info block is rebuilt on every bind because its container is reused along with the
        // row.
        addContentViews(viewHolder.llAddContent, data, position);

        // Display name of the order type. Its first two characters are cut out below, so the
        // dictionary must map every order type to a name of at least two characters.
        final String s = orderTypes.get(data.getOrderType());
        MyClickText mTvCopy = new MyClickText(viewHolder.tvOrderNo.getContext()) {
            @Override
            public void onClick(View v) {
                CopyClipU.clip(context, data.getOrderNo());
                mToastU.showToast("订单编号已成功复制");
            }
        };
        // The text is two characters of the type name, a fixed suffix and colon, the order number,
        // then two spaces and a two-character copy label. The last three characters, one space
        // plus the label, get the click span and the primary colour, and the leading prefix is
        // drawn in black. For order number A123 the length is 2+2+4+4 = 12, so the copy span
        // covers 9 to 12 and the black span covers 0 to 4.
        SpannableString text = new SpannableString(s.substring(0, 2) + "单：" + data.getOrderNo() + "  复制");
        text.setSpan(mTvCopy, text.length() - 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//必须设置事件属性
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryText)), text.length() - 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlack)), 0, (s.substring(0, 2) + "单：").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to clickable spans in a TextView; without it
        // the copy label would not respond.
        viewHolder.tvOrderNo.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvOrderNo.setText(text);

        // Collects the service summary as HTML, using font tags for the grey quantity and br tags
        // between services, and Html.fromHtml renders it later.
        StringBuilder builder = new StringBuilder();
        // isVisibleContent controls only the distance line, isVisibleCarTitle the car count plus
        // summary, and isVisibleAddress the address block; isVisibleDialog shows the dialog button
        // beside the car title.
        boolean isVisibleContent = true;
        boolean isVisibleCarTitle = true;
        boolean isVisibleAddress = true;
        boolean isVisibleDialog = false;

        // For each install service the line reads name, then " - " and the terminal type's
        // dictionary name, then " - " and the terminal info when present, then the grey quantity
        // when it is above zero, then the unit character. COMMON services get one unit and all
        // others get the other. For example name X, info T1, quantity 2 and COMMON give "X - <type
        // name> - T1：<font color='#666666'>2</font>" followed by the COMMON unit. Any service with
        // terminal type TAKE turns on the dialog button.
        if (data.getOrderType().equals("INSTALL")) {
            if (data.getCarServiceList().size() > 0) {
                for (int i = 0; i < data.getCarServiceList().size(); i++) {
                    builder.append(data.getCarServiceList().get(i).getServiceName());
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType())) {
                        builder.append(" - ");
                        builder.append(takeTerminalTypes.get(data.getCarServiceList().get(i).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTerminalInfo())) {
                        builder.append(" - ");
                        builder.append(data.getCarServiceList().get(i).getTerminalInfo());
                    }
                    if (data.getCarServiceList().get(i).getServiceNum() > 0) {
                        builder.append("：<font color='#666666'>");
                        builder.append(data.getCarServiceList().get(i).getServiceNum() + "");
                        builder.append("</font>");
                    }
                    if (data.getCarServiceList().get(i) != null && !TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType()) && data.getCarServiceList().get(i).getTakeTerminalType().equals("TAKE")) {
                        isVisibleDialog = true;
                    }
                    if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                        builder.append("份");
                    } else {
                        builder.append("个");
                    }
                    if (i < data.getCarServiceList().size() - 1) {
                        builder.append("<br>");
                    }
                }
            }

            // Once the worker has checked in or any later node applies, the distance line is
            // dropped; the car title and address stay visible in every node.
            if (data.getCurrentNode().equals("CHECKIN") || data.getCurrentNode().equals("START") || data.getCurrentNode().equals("STAFFFINISH") || data.getCurrentNode().equals("FINISH")) {
                isVisibleContent = false;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            } else {
                isVisibleContent = true;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            }
        } else if (data.getOrderType().equals("REPAIR")) {
            // Repair lines always show the quantity, even when it is zero, and never add terminal
            // details.
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                builder.append(data.getCarServiceList().get(i).getServiceName());
                builder.append("：<font color='#666666'>");
                builder.append(data.getCarServiceList().get(i).getServiceNum() + "");
                builder.append("</font>");
                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    builder.append("份");
                } else {
                    builder.append("个");
                }
                if (i < data.getCarServiceList().size() - 1) {
                    builder.append("<br>");
                }
            }
            if (data.getCurrentNode().equals("CHECKIN") || data.getCurrentNode().equals("START") || data.getCurrentNode().equals("STAFFFINISH") || data.getCurrentNode().equals("FINISH")) {
                isVisibleContent = false;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            } else {
                isVisibleContent = true;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            }
        } else if (data.getOrderType().equals("REMOVE")) {
            isVisibleContent = true;
            isVisibleCarTitle = true;
            isVisibleAddress = true;

            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                if (data.getCarServiceList().get(i).getBusinessType().equals("INSTALL")) {
                    builder.append(data.getCarServiceList().get(i).getServiceName());
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType())) {
                        builder.append(" - ");
                        builder.append(takeTerminalTypes.get(data.getCarServiceList().get(i).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTerminalInfo())) {
                        builder.append(" - ");
                        builder.append(data.getCarServiceList().get(i).getTerminalInfo());
                    }
                    if (data.getCarServiceList().get(i).getServiceNum() > 0) {
                        builder.append("：<font color='#666666'>");
                        builder.append(data.getCarServiceList().get(i).getServiceNum() + "");
                        builder.append("</font>");
                    }

                    if (data.getCarServiceList().get(i) != null && !TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType()) && data.getCarServiceList().get(i).getTakeTerminalType().equals("TAKE")) {
                        isVisibleDialog = true;
                    }
                } else {
                    builder.append(data.getCarServiceList().get(i).getServiceName());
                    builder.append("：<font color='#666666'>");
                    builder.append(data.getCarServiceList().get(i).getServiceNum() + "");
                    builder.append("</font>");
                }

                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    builder.append("份");
                } else {
                    builder.append("个");
                }

                if (i < data.getCarServiceList().size() - 1) {
                    builder.append("<br>");
                }
            }

            if (data.getCurrentNode().equals("CHECKIN") || data.getCurrentNode().equals("START") || data.getCurrentNode().equals("STAFFFINISH") || data.getCurrentNode().equals("FINISH")) {
                isVisibleContent = false;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            } else {
                isVisibleContent = true;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            }
        } else if (data.getOrderType().equals("EXPRESS")) {
            isVisibleContent = false;
            isVisibleCarTitle = false;
            isVisibleAddress = false;
        } else if (data.getOrderType().equals("BLAME")) {
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                builder.append(data.getCarServiceList().get(i).getServiceName());
                builder.append("：<font color='#666666'>");
                builder.append(data.getCarServiceList().get(i).getServiceNum() + "");
                builder.append("</font>");
                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    builder.append("份");
                } else {
                    builder.append("个");
                }
                if (i < data.getCarServiceList().size() - 1) {
                    builder.append("<br>");
                }
            }
            isVisibleContent = false;
            isVisibleCarTitle = true;
            isVisibleAddress = false;
        } else {
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                builder.append(data.getCarServiceList().get(i).getServiceName());
                builder.append("：<font color='#666666'>");
                builder.append(data.getCarServiceList().get(i).getServiceNum());
                builder.append("</font>份");
                if (i < data.getCarServiceList().size() - 1) {
                    builder.append("<br>");
                }
            }
            if (data.getCurrentNode().equals("CHECKIN") || data.getCurrentNode().equals("START") || data.getCurrentNode().equals("STAFFFINISH") || data.getCurrentNode().equals("FINISH")) {
                isVisibleContent = false;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            } else {
                isVisibleContent = true;
                isVisibleCarTitle = true;
                isVisibleAddress = true;
            }
        }

        // The summary line is hidden when the builder is empty, for example when the service list
        // is empty, while the car count stays visible.
        if (isVisibleCarTitle) {
            viewHolder.tvCarTitle.setText("共计" + data.getCarNum() + "辆车");
            viewHolder.llCarTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(builder.toString())) {
                viewHolder.tvContent1.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent1.setVisibility(View.VISIBLE);
                viewHolder.tvContent1.setText(Html.fromHtml(builder.toString()));
            }
            if (isVisibleDialog) {
                viewHolder.tvCarDialog.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCarDialog.setVisibility(View.GONE);
            }
        } else {
            viewHolder.llCarTitle.setVisibility(View.GONE);
            viewHolder.tvContent1.setVisibility(View.GONE);
        }

        // DistanceUtil.getDistance returns metres, so dividing by 1000 with scale 1 gives
        // kilometres; 2350 m goes to FormatU.divide as 2350 / 1000. If either address coordinate
        // is zero or negative, a fixed zero-kilometre text is shown instead, although the distance
        // is still computed first.
        if (isVisibleContent) {
            LatLng sourceLatLng = new LatLng(data.getAddressLat(), data.getAddressLng());
            double distance = DistanceUtil.getDistance(myLatLng, sourceLatLng);
            viewHolder.tvDistance.setVisibility(View.VISIBLE);
            if (data.getAddressLat() > 0 && data.getAddressLng() > 0) {
                viewHolder.tvDistance.setText("距离我直线距离：" + FormatU.divide(distance, 1000, 1) + "公里");
            } else {
                viewHolder.tvDistance.setText("距离我直线距离：0.0公里");
            }
        } else {
            viewHolder.tvDistance.setVisibility(View.GONE);
        }

        if (isVisibleAddress) {
            // The full address is the province, city, district and detail parts joined with no
            // separator, the same string that the long press copies.
            viewHolder.tvAddress.setText(data.getProvinceName() + data.getCityName() + data.getDistrictName() + data.getDetailAddress());
            viewHolder.llAddress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llAddress.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so that the captured position and data belong to
        // the order now shown in this recycled row.
        viewHolder.tvCarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onDailogClick(position);
            }
        });

        viewHolder.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onMapClick(position);
            }
        });

        viewHolder.tvAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyClipU.clip(context, data.getProvinceName() + data.getCityName() + data.getDistrictName() + data.getDetailAddress());
                mToastU.showToast("地址已成功复制");
                // Returning true consumes the long press, so the plain click that opens the map
                // does not also fire.
                return true;
            }
        });

        viewHolder.tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onSignClick(position);
            }
        });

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

    /**
     * Clears the container first, since it comes from a recycled row; without that, views from
     * earlier binds would pile up. ifChange is true only for a DISPATCH node whose status is
     * HASDISPATCH, and it makes the contact's call button trigger onSignClick instead of dialling.
     */
    private void addContentViews(LinearLayout mLlContent, MyOrderBean data, final int position) {
        mLlContent.removeAllViews();
        boolean ifChange = data.getCurrentNode().equals("DISPATCH") && data.getStatus().equals("HASDISPATCH");
        if (data.getOrderType().equals("BLAME")) {
            addTitleView(mLlContent, "下单信息", false);
            addTextView(mLlContent, data.getCustomerShortName(), false, null, false, position);

            if (!TextUtils.isEmpty(data.getSceneContactName())) {
                addTextView(mLlContent, "联系人：" + data.getSceneContactName(), true, data.getSceneContactPhone(), ifChange, position);
            }
            if (!TextUtils.isEmpty(data.getCreater())) {
                // Splits the creator string on single spaces and treats the last token as the
                // phone number; the shown name is the string with that token removed and trimmed.
                // For "abc 123" the line shows the label plus "abc" with a call button for "123".
                // A single token shows the whole string with no call button.
                String[] phoneArry = data.getCreater().trim().split(" ");
                if (phoneArry.length > 1) {
                    addTextView(mLlContent, "下单人：" + data.getCreater().replace(phoneArry[phoneArry.length - 1], "").trim(), true, phoneArry[phoneArry.length - 1], false, position);
                } else {
                    addTextView(mLlContent, "下单人：" + data.getCreater().trim(), false, "", false, position);
                }
            }
        } else if (data.getOrderType().equals("EXPRESS")) {
            addTitleView(mLlContent, "下单公司", false);
            addTextView(mLlContent, data.getCustomerShortName(), false, null, false, position);
            // Express orders list each service with its own title, VIN, recipient with phone, and
            // address, and none of these lines gets a call button.
            if (data.getCarServiceList() != null && data.getCarServiceList().size() > 0) {
                for (int i = 0; i < data.getCarServiceList().size(); i++) {
                    addTitleView(mLlContent, data.getCarServiceList().get(i).getServiceName(), false);
                    addTextView(mLlContent, "车架号：" + data.getCarServiceList().get(i).getCarVin(), false, null, false, position);
                    addTextView(mLlContent, "收件人：" + data.getCarServiceList().get(i).getAddressee() + "/" + data.getCarServiceList().get(i).getAddresseePhone(), false, null, false, position);
                    addTextView(mLlContent, "收件地址：" + data.getCarServiceList().get(i).getAddress(), false, null, false, position);
                }
            }
        } else {
            // The remaining types show the customer, the on-site contact with a call button when a
            // phone is present, and the appointment time, in that order.
            addTitleView(mLlContent, "预约信息", false);
            addTextView(mLlContent, data.getCustomerShortName(), false, null, false, position);

            if (!TextUtils.isEmpty(data.getSceneContactName())) {
                addTextView(mLlContent, data.getSceneContactName(), true, data.getSceneContactPhone(), ifChange, position);
            }
            addTextView(mLlContent, data.getDoorTime(), false, null, false, position);
        }
    }

    /**
     * Inflates one title row and appends it to the container. An empty title clears the text, and
     * the dialog marker shows only when visible is true, which no caller here passes.
     */
    private void addTitleView(LinearLayout mLlOrdersAdd, String title, boolean visible) {
        RelativeLayout mLlViewTitle = (RelativeLayout) layoutInflater.inflate(R.layout.layout_home_orders_add, null);
        TextView mTvAddTitle = (TextView) mLlViewTitle.findViewById(R.id.tv_add_title);
        TextView mTvShowDialog = (TextView) mLlViewTitle.findViewById(R.id.tv_item_show_dialog);

        if (!TextUtils.isEmpty(title)) {
            mTvAddTitle.setText(title);
        } else {
            mTvAddTitle.setText("");
        }
        if (visible) {
            mTvShowDialog.setVisibility(View.VISIBLE);
        } else {
            mTvShowDialog.setVisibility(View.GONE);
        }
        mLlOrdersAdd.addView(mLlViewTitle);
    }

    /**
     * Inflates one text row and appends it. The content is run through Html.fromHtml, so markup in
     * it is interpreted. The call button shows only when visibleCall is true and phone is
     * non-empty.
     */
    private void addTextView(LinearLayout mLlOrdersAdd, String content, boolean visibleCall, final String phone, final boolean ifChange, final int position) {
        LinearLayout mLlViewText = (LinearLayout) layoutInflater.inflate(R.layout.layout_home_orders_tv, null);
        TextView mTvAddTextView = (TextView) mLlViewText.findViewById(R.id.item_add_text_view);
        TextView mTvAddCall = (TextView) mLlViewText.findViewById(R.id.item_order_add_call);

        mTvAddCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ifChange false the button passes the captured phone to ClickU.CallPhone.
                // Otherwise it forwards the row position to onSignClick, the same callback the
                // main action button uses.
                if (!ifChange) {
                    ClickU.CallPhone(context, phone);
                } else {
                    if (mOnItemListener == null) {
                        throw new NullPointerException("OnItemListener is null");
                    }
                    mOnItemListener.onSignClick(position);
                }
            }
        });

        if (!TextUtils.isEmpty(content)) {
            mTvAddTextView.setText(Html.fromHtml(content));
        } else {
            mTvAddTextView.setText("");
        }

        if (visibleCall && !TextUtils.isEmpty(phone)) {
            mTvAddCall.setVisibility(View.VISIBLE);
        } else {
            mTvAddCall.setVisibility(View.GONE);
        }
        mLlOrdersAdd.addView(mLlViewText);
    }

    /**
     * Must be called before the user taps any forwarding view, because those clicks throw
     * NullPointerException when no listener is set.
     */
    public void setOnItemListener(OnItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

    /**
     * Each callback receives the row position captured at bind time, and getItem resolves it to
     * the order.
     */
    public interface OnItemListener {
        void onDailogClick(int position);

        void onMapClick(int position);

        void onSignClick(int position);

        void onItemClick(int position);
    }

    /**
     * Cancels each timer still stored in the array. The entries are not removed, so a later bind
     * of the same view still finds its key and cancels that timer again before starting a new one.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int i_max = countDownCounters.size();
        for (int i = 0; i < i_max; i++) {
            CountDownTimer mCountDown = countDownCounters.get(countDownCounters.keyAt(i));
            if (mCountDown != null) {
                mCountDown.cancel();
            }
        }
    }

    /**
     * Holds the views of one inflated row, stored as the row's tag so a recycled row can be
     * rebound without looking its views up again.
     */
    public class ViewHolder {
        private View vTop;
        private TextView tvStatus;
        private TextView tvCountDown;
        private TextView tvHandle;
        private TextView tvHandle1;
        private LinearLayout llCarTitle;
        private TextView tvCarTitle;
        private TextView tvCarDialog;
        private TextView tvContent1;
        private LinearLayout llAddContent;
        private TextView tvDistance;
        private LinearLayout llAddress;
        private TextView tvAddress;
        private TextView tvOrderNo;
        private TextView tvClick;
    }
}
