/*
 * Binds a list of order beans to rows of a ListView-style list, one item_my_orders row per order,
 * reusing row views through a ViewHolder kept in the view tag. For each row, getView picks a
 * status label, a count-down prefix and a timing flag from the order type, current node, status
 * and whether the assigned staff id matches stuffId. It then fills the pending-items text, the
 * copyable order number, HTML service lines, the address and a list of added views. The count-down
 * timers live in a SparseArray keyed by the row's count-down TextView hash, so a recycled row
 * stops its old timer before a new one starts, and cancelAllTimers stops them all. Lookup maps
 * come from the constructor's allList. Every click except the copy actions goes to the
 * OnItemListener, which must be set before any row is tapped.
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

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.OrderListProgressBean;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.TimeFormatU;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description:汇总的订单
 */
public class SumOrderAdapter extends BaseAdapter {

    private static final String TAG = SumOrderAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds the caller's own list object when it is non-empty, so setData's clear and addAll
     * change that caller list in place.
     */
    private List<OrderListProgressBean> mAdapterOrderDataList;
    private ToastU mToastU;
    /**
     * Maps an order type code to its label; getView takes the first two characters as the order
     * number prefix, so every label in use needs at least two characters or substring throws.
     */
    private Map<String, String> orderTypes;
    private Map<String, String> businessTypes;
    /**
     * Maps a take-terminal code to the label shown after a service name in INSTALL and REMOVE
     * content.
     */
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> handleTypeSub;
    /**
     * Maps a handle sub-type code to the name that starts each line of the pending-items text.
     */
    private Map<String, String> handleTypeSubNames;
    /**
     * Maps a current node code to the status label used when no fixed label applies.
     */
    private Map<String, String> orderNodeNext;
    private LayoutInflater layoutInflater;
    // 使用 SparseArray 来管理每个计时器，key 是 TextView 的 hashCode，value 是 CountDownTimer
    private SparseArray<CountDownTimer> countDownCounters;
    /**
     * Stays null until setOnItemListener is called; each click handler that forwards to it throws
     * NullPointerException while it is null.
     */
    private SumOrderAdapter.OnItemListener mOnItemListener;
    /**
     * Compared with each order's staff id to sort rows into three cases: own order, another staff
     * member's order, or no id on either side.
     */
    private Long stuffId;

    /**
     * Callbacks that receive the adapter position of the row that was tapped.
     */
    public interface OnItemListener {
        /**
         * Fired by a tap anywhere on the row view.
         */
        void onItemClick(int position);

        /**
         * Fired by the tvClick button, which getView shows with the dispatch text only for certain
         * statuses.
         */
        void onSignClick(int position);

        /**
         * Fired by tvCarDialog, which is visible only when a service in the order has
         * take-terminal type TAKE.
         */
        void onDailogClick(int position);

        /**
         * Fired by a single tap on the address text. A long press copies the address instead.
         */
        void onMapClick(int position);
    }

    /**
     * A null or empty orderList is swapped for a new ArrayList, so getCount never sees null.
     * allList must not be null, and any of the six keys it lacks leaves that map null, which fails
     * at its first lookup in getView.
     */
    public SumOrderAdapter(Context context, List<OrderListProgressBean> orderList, Map<String, Map<String, String>> allList, ToastU mToastU, Long stuffId) {
        this.context = context;
        if (orderList == null || orderList.size() == 0) {
            mAdapterOrderDataList = new ArrayList<>();
        } else {
            this.mAdapterOrderDataList = orderList;
        }
        this.mToastU = mToastU;
        this.orderTypes = allList.get("OrderType");
        this.businessTypes = allList.get("BusinessType");
        this.takeTerminalTypes = allList.get("TakeTerminalType");
        this.handleTypeSub = allList.get("Order2HandleTypeSub");
        this.handleTypeSubNames = allList.get("Order2HandleTypeSubName");
        this.orderNodeNext = allList.get("OrderNodeNext");
        this.layoutInflater = LayoutInflater.from(context);
        this.countDownCounters = new SparseArray<>();
        this.stuffId = stuffId;
    }

    /**
     * orderList must not be null, because addAll throws on null. notifyDataSetChanged makes the
     * list call getView again for the new rows.
     */
    public void setData(List<OrderListProgressBean> orderList) {
        mAdapterOrderDataList.clear();
        mAdapterOrderDataList.addAll(orderList);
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
        // The position serves as the id, so ids are not stable when setData reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder mViewHolder;
        // Start values for this row. Each order-type branch below may turn the car and address
        // sections off, and the status branches decide whether a timer runs and what its prefix
        // is.
        boolean showCar = true;//是否显示车辆信息布局
        boolean showAddress = true;//是否显示地址布局
        boolean isTimeView = false;//是否计时
        boolean isTakeTerminalType = false;//是否有终端取走
        String timeStatus = "";//倒计时的状态信息
        final OrderListProgressBean data = mAdapterOrderDataList.get(position);
        if (convertView == null) {
            // Inflated without a parent; the holder then caches the child views so later binds for
            // this view skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.item_my_orders, null);
            mViewHolder = new ViewHolder();
            mViewHolder.vTop = (View) view.findViewById(R.id.v_top);
            mViewHolder.tvStatus = view.findViewById(R.id.tv_item_order_status);//状态
            mViewHolder.tvHandle = view.findViewById(R.id.tv_order_handle);//待处理文字
            mViewHolder.tvHandle1 = view.findViewById(R.id.tv_order_handle1);//待处理详情
            mViewHolder.tvCountDown = view.findViewById(R.id.tv_item_count_down);//倒计时
            mViewHolder.llCarTitle = view.findViewById(R.id.ll_car_title);//车辆列表的标题布局
            mViewHolder.tvCarTitle = view.findViewById(R.id.tv_car_title1);//车辆列表的标题
            mViewHolder.tvCarDialog = view.findViewById(R.id.tv_car_dialog1);
            mViewHolder.tvContent1 = view.findViewById(R.id.tv_order_content1);//内容
            mViewHolder.llAddContent = view.findViewById(R.id.ll_item_content);
            mViewHolder.llAddress = view.findViewById(R.id.ll_item_address);
            mViewHolder.tvAddress = view.findViewById(R.id.tv_item_order_address);//地址
            mViewHolder.tvOrderNo = view.findViewById(R.id.tv_item_orders_no);//订单编号
            mViewHolder.tvClick = view.findViewById(R.id.tv_item_orders_click);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // The top spacer shows only on the first row. It is reset to GONE otherwise because a
        // recycled view may have been row 0.
        if (position == 0) {
            mViewHolder.vTop.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.vTop.setVisibility(View.GONE);
        }

        // EXPRESS orders never show the action button. Only the START node gets a timer, and its
        // prefix stays empty unless the rectification flag is set.
        if (data.getOrderType().equals("EXPRESS")) {//下单公司
            mViewHolder.tvClick.setVisibility(View.GONE);
            if (data.getCurrentNode().equals("START")) {
                if (data.isRectificationFlag()) {
                    timeStatus = "整改剩余";
                }
                if (data.getStatus().equals("CANCEL")) {
                    mViewHolder.tvStatus.setText("已取消");
                } else {
                    mViewHolder.tvStatus.setText("待完成");
                }
                isTimeView = true;
            } else {
                if (data.getCurrentNode().equals("STAFFFINISH")) {
                    mViewHolder.tvStatus.setText("施工完成");
                } else if (data.getCurrentNode().equals("FINISH")) {
                    mViewHolder.tvStatus.setText("已完成");
                } else {
                    // Any other node falls back to the orderNodeNext label.
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                }
            }
        } else {
            // Own order: the node picks the label and sets isTimeView, which is true for DISPATCH,
            // LEAVE, CHECKIN and START. The status block below can then overwrite the label.
            if (stuffId != null && data.getStaffId() != null && data.getStaffId().equals(stuffId)) {//判断是否是自己的工单
                mViewHolder.tvClick.setVisibility(View.GONE);
                if (data.getCurrentNode().equals("DISPATCH")) {
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isTimeView = true;
                } else if (data.getCurrentNode().equals("CALL")) {
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isTimeView = false;
                } else if (data.getCurrentNode().equals("LEAVE")) {
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isTimeView = true;
                } else if (data.getCurrentNode().equals("CHECKIN")) {
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isTimeView = true;
                } else if (data.getCurrentNode().equals("START")) {
                    // At START a TOCHECK status shows the review label with no prefix. Other
                    // statuses get a rectification or construction prefix, and the timer runs in
                    // both cases.
                    if (data.getStatus().equals("TOCHECK")) {
                        mViewHolder.tvClick.setVisibility(View.GONE);
                        mViewHolder.tvStatus.setText("待审核");
                    } else {
                        mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                        timeStatus = data.isRectificationFlag() ? "整改剩余" : "施工剩余";
                    }
                    isTimeView = true;
                } else if (data.getCurrentNode().equals("STAFFFINISH")) {
                    mViewHolder.tvStatus.setText("施工完成");
                    isTimeView = false;
                } else if (data.getCurrentNode().equals("FINISH")) {
                    if (data.getStatus().equals("EMPTYFINISH")) {
                        mViewHolder.tvStatus.setText("空单完成");
                    } else {
                        mViewHolder.tvStatus.setText("已完成");
                    }
                    isTimeView = false;
                } else {
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    mViewHolder.tvClick.setText("派单");
                    mViewHolder.tvClick.setVisibility(View.GONE);
                    isTimeView = false;
                }
                // The status overrides only the label and the button; isTimeView keeps the node's
                // value. For example, node CHECKIN with status HANG shows the suspended label, but
                // the timer still runs.
                if (data.getStatus().equals("HANG") || data.getStatus().equals("TOCHECK") || data.getStatus()
                    .equals("CANCEL") || data.getStatus().equals("STAFFCANCEL") || data.getStatus()
                    .equals("FINISH") || data.getStatus().equals("EMPTYFINISH")) {
                    mViewHolder.tvClick.setVisibility(View.GONE);
                    if (data.getStatus().equals("HANG")) {
                        mViewHolder.tvStatus.setText("已挂起");
                    } else if (data.getStatus().equals("TOCHECK")) {
                        mViewHolder.tvStatus.setText("待审核");
                    } else if (data.getStatus().equals("CANCEL")) {
                        mViewHolder.tvStatus.setText("已取消");
                    } else if (data.getStatus().equals("STAFFCANCEL")) {
                        // A staff-cancelled order shows the dispatch button even when it is the
                        // viewer's own order.
                        mViewHolder.tvStatus.setText("技师取消接单");
                        mViewHolder.tvClick.setText("派单");
                        mViewHolder.tvClick.setVisibility(View.VISIBLE);
                    } else if (data.getStatus().equals("FINISH")) {
                        mViewHolder.tvStatus.setText("已完成");
                    } else if (data.getStatus().equals("EMPTYFINISH")) {
                        mViewHolder.tvStatus.setText("空单完成");
                    }
                }
            } else if (stuffId != null && data.getStaffId() != null && !data.getStaffId().equals(
                stuffId)) {//判断是别人的工单
                // Another staff member's order: finished nodes show fixed labels, then listed
                // statuses choose the label and reset the timing flags, and any other case uses
                // the node label with no timer.
                mViewHolder.tvClick.setVisibility(View.GONE);
                if (data.getCurrentNode().equals("STAFFFINISH")) {
                    mViewHolder.tvStatus.setText("施工完成");
                    isTimeView = false;
                } else if (data.getCurrentNode().equals("FINISH")) {
                    mViewHolder.tvStatus.setText("已完成");
                    isTimeView = false;
                } else if (data.getStatus().equals("HANG") || data.getStatus().equals("TOCHECK") || data.getStatus()
                    .equals("CANCEL") || data.getStatus().equals("STAFFCANCEL") || data.getStatus()
                    .equals("FINISH") || data.getStatus().equals("EMPTYFINISH")) {
                    // Only TOCHECK at node START keeps a timer with a prefix here; every other
                    // listed status clears the prefix and stops timing.
                    if (data.getStatus().equals("HANG")) {
                        mViewHolder.tvStatus.setText("已挂起");
                        timeStatus = "";
                        isTimeView = false;
                    } else if (data.getStatus().equals("TOCHECK")) {
                        mViewHolder.tvStatus.setText("待审核");
                        if (data.getCurrentNode().equals("START")) {
                            timeStatus = data.isRectificationFlag() ? "整改剩余" : "施工剩余";
                            isTimeView = true;
                        } else {
                            timeStatus = "";
                            isTimeView = false;
                        }
                    } else if (data.getStatus().equals("CANCEL")) {
                        mViewHolder.tvStatus.setText("已取消");
                        timeStatus = "";
                        isTimeView = false;
                    } else if (data.getStatus().equals("STAFFCANCEL")) {
                        mViewHolder.tvStatus.setText("技师取消接单");
                        mViewHolder.tvClick.setText("派单");
                        mViewHolder.tvClick.setVisibility(View.VISIBLE);
                        timeStatus = "";
                        isTimeView = false;
                    } else if (data.getStatus().equals("FINISH")) {
                        mViewHolder.tvStatus.setText("已完成");
                        timeStatus = "";
                        isTimeView = false;
                    } else if (data.getStatus().equals("EMPTYFINISH")) {
                        mViewHolder.tvStatus.setText("空单完成");
                        timeStatus = "";
                        isTimeView = false;
                    }
                } else {
                    mViewHolder.tvClick.setVisibility(View.GONE);
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    timeStatus = "";
                    isTimeView = false;
                }

                //别人的工单在这些节点时也计时
                if (data.getCurrentNode().equals("DISPATCH") || data.getCurrentNode().equals("LEAVE") || data
                    .getCurrentNode().equals("CHECKIN") || data.getCurrentNode().equals("START")) {
                    // The node check around this runs after the status block, so it can turn
                    // timing back on. For example, node LEAVE with status CANCEL shows the
                    // cancelled label, but the count-down still runs. START gets its prefix
                    // restored here.
                    if (data.getCurrentNode().equals("START")) {
                        timeStatus = data.isRectificationFlag() ? "整改剩余" : "施工剩余";
                    }
                    isTimeView = true;
                }
                // The dispatch button shows only for TODISPATCH or STAFFCANCEL, and this replaces
                // the GONE set at the start of the branch.
                if (data.getStatus().equals("TODISPATCH") || data.getStatus().equals("STAFFCANCEL")) {
                    mViewHolder.tvClick.setText("派单");
                    mViewHolder.tvClick.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tvClick.setVisibility(View.GONE);
                }
            } else {
                // No staff id on the order or no stuffId: the status alone picks the label. Timing
                // runs only for TOCHECK at node START, and its prefix stays empty.
                if (data.getStatus().equals("HANG")) {
                    mViewHolder.tvStatus.setText("已挂起");
                    isTimeView = false;
                } else if (data.getStatus().equals("TOCHECK")) {
                    mViewHolder.tvStatus.setText("待审核");
                    if (data.getCurrentNode().equals("START")) {
                        isTimeView = true;
                    } else {
                        isTimeView = false;
                    }
                } else if (data.getStatus().equals("CANCEL")) {
                    mViewHolder.tvStatus.setText("已取消");
                    isTimeView = false;
                } else if (data.getStatus().equals("STAFFCANCEL")) {
                    mViewHolder.tvStatus.setText("技师取消接单");
                    isTimeView = false;
                } else if (data.getStatus().equals("FINISH")) {
                    mViewHolder.tvStatus.setText("已完成");
                    isTimeView = false;
                } else if (data.getStatus().equals("EMPTYFINISH")) {
                    mViewHolder.tvStatus.setText("空单完成");
                    isTimeView = false;
                } else {
                    mViewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isTimeView = false;
                }
                // As for other staff members' orders, the dispatch button appears only for
                // TODISPATCH or STAFFCANCEL.
                if (data.getStatus().equals("TODISPATCH") || data.getStatus().equals("STAFFCANCEL")) {
                    mViewHolder.tvClick.setText("派单");
                    mViewHolder.tvClick.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tvClick.setVisibility(View.GONE);
                }
            }
        }
        // 取消此 TextView 上已有的计时器
        CountDownTimer timer = countDownCounters.get(mViewHolder.tvCountDown.hashCode());
        // The key is the hash of this row's count-down TextView, so a recycled view finds the
        // timer that was started for its previous order. Without this cancel, that timer would
        // keep writing the old order's time into the reused view.
        if (timer != null) {
            timer.cancel();
        }
        // An empty clock time skips the timer entirely, and the pending-items text is then built
        // in the else branch below.
        if (!TextUtils.isEmpty(data.getClockTime())) {
            long currentMillis = System.currentTimeMillis();
            long clockTimeTamp = TimeFormatU.dateToMillis(data.getClockTime());
            // Milliseconds until the clock time; for a clock time ten minutes ahead this is
            // 600000. A past time gives zero or less, and the count-down is hidden.
            long remainTimeTamp = clockTimeTamp - currentMillis;
            // A timer starts only when time remains and the status logic above asked for timing;
            // otherwise the count-down view is hidden.
            if (remainTimeTamp > 0 && isTimeView) {
                //开始一个新的计时器
                final ViewHolder viewHolderT = mViewHolder;
                String finalTimeStatus = timeStatus;
                // Ticks once per second until the remaining time is used up. Each tick redraws the
                // prefix and the formatted remaining time on the holder captured for this bind.
                timer = new CountDownTimer(remainTimeTamp, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // At node LEAVE the count-down stays hidden while more than 2 * 60 * 60000
                        // = 7200000 ms (two hours) remain. For example, with three hours left it
                        // is hidden and appears once under two hours remain. The other two
                        // branches both show it.
                        if (data.getCurrentNode().equals("LEAVE") && millisUntilFinished > (2 * 60 * 60000)) {
                            viewHolderT.tvCountDown.setVisibility(View.GONE);
                        } else if (data.getCurrentNode().equals("LEAVE") && millisUntilFinished > 0) {
                            viewHolderT.tvCountDown.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderT.tvCountDown.setVisibility(View.VISIBLE);
                        }
                        viewHolderT.tvCountDown.setText(finalTimeStatus + TimeFormatU.getCountTimeByLong(millisUntilFinished));
                    }

                    // When time runs out the count-down is hidden, not left at zero.
                    public void onFinish() {
                        viewHolderT.tvCountDown.setVisibility(View.GONE);
                    }
                }.start();
                // Applies the same two-hour rule right away, so the view has the right visibility
                // before the first tick arrives.
                if (data.getCurrentNode().equals("LEAVE") && remainTimeTamp > (2 * 60 * 60000)) {
                    mViewHolder.tvCountDown.setVisibility(View.GONE);
                } else if (data.getCurrentNode().equals("LEAVE") && remainTimeTamp > 0) {
                    mViewHolder.tvCountDown.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tvCountDown.setVisibility(View.VISIBLE);
                }
                // Replaces any earlier entry for this TextView, so cancelAllTimers reaches the
                // timer that is running now.
                countDownCounters.put(mViewHolder.tvCountDown.hashCode(), timer);
            } else {
                mViewHolder.tvCountDown.setVisibility(View.GONE);
            }
            // Each pending entry becomes its sub-type name, then a full-width colon and its info
            // if the info is non-empty, with entries joined by newlines. Every TIMEOUT sub-type
            // and every non-timeout entry is formatted the same way. A sub-type missing from the
            // map is appended as the text null, as StringBuilder does.
            if (data.getToHandleList() != null && data.getToHandleList().size() > 0) {//待处理
                StringBuilder strHandle = new StringBuilder();
                for (int i = 0; i < data.getToHandleList().size(); i++) {
                    strHandle.append(
                            handleTypeSubNames.get(data.getToHandleList().get(i).getHandleTypeSub()));
                    if (data.getToHandleList().get(i).getHandleType().equals("TIMEOUT")) {
                        if ("DISPATCHTIMEOUT".equals(data.getToHandleList().get(i).getHandleTypeSub())) {//下发接单超时
                            if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                                strHandle.append("：");
                                strHandle.append(data.getToHandleList().get(i).getHandleInfo());
                            }
                        } else if ("CHECKTIMEOUT".equals(
                                data.getToHandleList().get(i).getHandleTypeSub())) {//提交审核超时
                            if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                                strHandle.append("：");
                                strHandle.append(data.getToHandleList().get(i).getHandleInfo());
                            }
                        } else if ("FINISHTIMEOUT".equals(
                                data.getToHandleList().get(i).getHandleTypeSub())) {//结束工单超时
                            if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                                strHandle.append("：");
                                strHandle.append(data.getToHandleList().get(i).getHandleInfo());
                            }
                        } else {//其他
                            if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                                strHandle.append("：");
                                strHandle.append(data.getToHandleList().get(i).getHandleInfo());
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                            strHandle.append("：");
                            strHandle.append(data.getToHandleList().get(i).getHandleInfo());
                        }
                    }
                    // The newline goes only between entries, so two entries give
                    // "name1：info1\nname2" with no trailing break.
                    if (i < data.getToHandleList().size() - 1) {
                        strHandle.append("\n");
                    }
                }
                mViewHolder.tvHandle1.setText(strHandle.toString());
                mViewHolder.tvHandle.setVisibility(View.VISIBLE);
                mViewHolder.tvHandle1.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.tvHandle.setVisibility(View.GONE);
                mViewHolder.tvHandle1.setVisibility(View.GONE);
            }
        } else {
            // Without a clock time the count-down is always hidden, and the pending text is built
            // with the same name, colon and info format.
            if (data.getToHandleList() != null && data.getToHandleList().size() > 0) {//待处理
                mViewHolder.tvCountDown.setVisibility(View.GONE);
                mViewHolder.tvHandle.setVisibility(View.VISIBLE);
                mViewHolder.tvHandle1.setVisibility(View.VISIBLE);
                StringBuilder strHandle = new StringBuilder();
                for (int i = 0; i < data.getToHandleList().size(); i++) {
                    strHandle.append(
                            handleTypeSubNames.get(data.getToHandleList().get(i).getHandleTypeSub()));
                    if (!TextUtils.isEmpty(data.getToHandleList().get(i).getHandleInfo())) {
                        strHandle.append("：");
                        strHandle.append(data.getToHandleList().get(i).getHandleInfo());
                    }
                    if (i < data.getToHandleList().size() - 1) {
                        strHandle.append("\n");
                    }
                }
                mViewHolder.tvHandle1.setText(strHandle.toString());
            } else {
                mViewHolder.tvCountDown.setVisibility(View.GONE);
                mViewHolder.tvHandle.setVisibility(View.GONE);
                mViewHolder.tvHandle1.setVisibility(View.GONE);
            }
        }

        //根据服务类型添加content
        addContentViews(mViewHolder.llAddContent, data);
        //订单编号的点击
        MyClickText clickableSpan = new MyClickText(mViewHolder.tvOrderNo.getContext()) {
            // Tapping the copy span puts the bare order number on the clipboard and shows a
            // confirmation toast.
            public void onClick(View textView) {
                CopyClipU.clip(context, data.getOrderNo());
                mToastU.showToast("订单编号已成功复制");
            }
        };
        //设置文字
        SpannableString ss = new SpannableString(
                orderTypes.get(data.getOrderType()).substring(0, 2) + "单：" + data.getOrderNo() + "  复制");
        //设置点击事件
        ss.setSpan(clickableSpan, ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字颜色
        ss.setSpan(new ForegroundColorSpan(
                context.getResources().getColor(R.color.colorPrimaryText)), ss.length() - 3, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字颜色
        ss.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlack)), 0,
                orderTypes.get(data.getOrderType()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置该句，不然点击无效
        mViewHolder.tvOrderNo.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is the first two characters of the order type label, then "单：", the order
        // number, two spaces and the two-character copy word. The clickable, coloured span covers
        // the last three characters, which are one space and the copy word. The black span runs to
        // the full label length, so a four-character label also colours "单：" after the
        // two-character prefix. LinkMovementMethod is what delivers taps to the ClickableSpan.
        mViewHolder.tvOrderNo.setText(ss);
        // Collects the service lines as HTML with grey font tags and <br> separators; it is
        // rendered through Html.fromHtml further down.
        StringBuilder strContent = new StringBuilder();
        // getCarServiceList must not be null here, since its size is read directly. For example, a
        // COMMON service "X" with take type TAKE and count 2 yields "X - label：<font
        // color='#666666'>2</font>份" and sets isTakeTerminalType, where label is the
        // takeTerminalTypes value.
        if (data.getOrderType().equals("INSTALL")) {//安装
            if (data.getCarServiceList().size() > 0) {
                for (int i = 0; i < data.getCarServiceList().size(); i++) {
                    strContent.append(data.getCarServiceList().get(i).getServiceName());
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType())) {
                        strContent.append(" - ");
                        strContent.append(
                                takeTerminalTypes.get(data.getCarServiceList().get(i).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTerminalInfo())) {
                        strContent.append(" - ");
                        strContent.append(data.getCarServiceList().get(i).getTerminalInfo());
                    }
                    //服务的数量
                    if (data.getCarServiceList().get(i).getServiceNum() > 0) {
                        strContent.append("：<font color='#666666'>");
                        strContent.append(data.getCarServiceList().get(i).getServiceNum() + "");
                        strContent.append("</font>");
                    }
                    // The unit is appended even when the count was skipped for being zero, giving
                    // "X份" with no number.
                    if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                        strContent.append("份");
                    } else {
                        strContent.append("个");
                    }
                    if (i < data.getCarServiceList().size() - 1) {
                        strContent.append("<br>");
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType()) && data
                            .getCarServiceList().get(i).getTakeTerminalType().equals("TAKE")) {
                        isTakeTerminalType = true;
                    }
                }
            }
        } else if (data.getOrderType().equals("REPAIR")) {//维修
            // REPAIR lists every service with its count, including zero, and a unit of 份 for
            // COMMON or 个 otherwise.
            showAddress = true;
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                strContent.append(data.getCarServiceList().get(i).getServiceName());
                strContent.append("：<font color='#666666'>");
                strContent.append(data.getCarServiceList().get(i).getServiceNum());
                strContent.append("</font>");
                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    strContent.append("份");
                } else {
                    strContent.append("个");
                }
                if (i < data.getCarServiceList().size() - 1) {
                    strContent.append("<br>");
                }
            }
        } else if (data.getOrderType().equals("REMOVE")) {//拆卸
            // REMOVE mixes two formats: services whose business type is INSTALL use the install
            // format with take type and terminal info, and the rest show name and count. Both get
            // the COMMON-based unit.
            showAddress = true;
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                if (data.getCarServiceList().get(i).getBusinessType().equals("INSTALL")) {//安装
                    strContent.append(data.getCarServiceList().get(i).getServiceName());
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType())) {
                        strContent.append(" - ");
                        strContent.append(
                                takeTerminalTypes.get(data.getCarServiceList().get(i).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTerminalInfo())) {
                        strContent.append(" - ");
                        strContent.append(data.getCarServiceList().get(i).getTerminalInfo());
                    }
                    //服务的数量
                    if (data.getCarServiceList().get(i).getServiceNum() > 0) {
                        strContent.append("：<font color='#666666'>");
                        strContent.append(data.getCarServiceList().get(i).getServiceNum() + "");
                        strContent.append("</font>");
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(i).getTakeTerminalType()) && data
                            .getCarServiceList().get(i).getTakeTerminalType().equals("TAKE")) {
                        isTakeTerminalType = true;
                    }
                } else {//其他业务
                    strContent.append(data.getCarServiceList().get(i).getServiceName());
                    strContent.append("：<font color='#666666'>");
                    strContent.append(data.getCarServiceList().get(i).getServiceNum());
                    strContent.append("</font>");
                }
                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    strContent.append("份");
                } else {
                    strContent.append("个");
                }
                if (i < data.getCarServiceList().size() - 1) {
                    strContent.append("<br>");
                }
            }
        } else if (data.getOrderType().equals("EXPRESS")) {
            // EXPRESS hides the car and address sections; its per-service details come from
            // addContentViews instead.
            showCar = false;
            showAddress = false;
        } else if (data.getOrderType().equals("BLAME")) {//甩锅单
            // BLAME lists services like REPAIR but hides the address.
            showAddress = false;
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                strContent.append(data.getCarServiceList().get(i).getServiceName());
                strContent.append("：<font color='#666666'>");
                strContent.append(data.getCarServiceList().get(i).getServiceNum());
                strContent.append("</font>");
                if (data.getCarServiceList().get(i).getBusinessType().equals("COMMON")) {
                    strContent.append("份");
                } else {
                    strContent.append("个");
                }
                if (i < data.getCarServiceList().size() - 1) {
                    strContent.append("<br>");
                }
            }
        } else {//其他类型
            // Any other order type always uses the unit 份, whatever the business type.
            showAddress = true;
            for (int i = 0; i < data.getCarServiceList().size(); i++) {
                strContent.append(data.getCarServiceList().get(i).getServiceName());
                strContent.append("：<font color='#666666'>");
                strContent.append(data.getCarServiceList().get(i).getServiceNum());
                strContent.append("</font>份");
                if (i < data.getCarServiceList().size() - 1) {
                    strContent.append("<br>");
                }
            }
        }

        // The car title always shows the car count. The content line is hidden when no service
        // text was built, and the terminal dialog link shows only if some service has take type
        // TAKE.
        if (showCar) {
            mViewHolder.tvCarTitle.setText("共计" + data.getCarNum() + "辆车");
            mViewHolder.llCarTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(strContent.toString())) {
                mViewHolder.tvContent1.setVisibility(View.GONE);
            } else {
                mViewHolder.tvContent1.setVisibility(View.VISIBLE);
                mViewHolder.tvContent1.setText(Html.fromHtml(strContent.toString()));
            }
            if (isTakeTerminalType) {
                mViewHolder.tvCarDialog.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.tvCarDialog.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.llCarTitle.setVisibility(View.GONE);
            mViewHolder.tvContent1.setVisibility(View.GONE);
        }

        // The address is the province, city, district and detail joined with no separator; the
        // long-press copy below builds the same string.
        if (showAddress) {
            //地址
            mViewHolder.tvAddress.setText(data.getProvinceName() + data.getCityName() + data.getDistrictName() + data
                    .getDetailAddress());
            mViewHolder.llAddress.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.llAddress.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind so they capture this call's position and
        // data; a recycled view would otherwise report its previous row.
        mViewHolder.tvCarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onDailogClick(position);
            }
        });
        mViewHolder.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onMapClick(position);
            }
        });
        // Returning true consumes the long press, so the single-tap map callback does not fire as
        // well.
        mViewHolder.tvAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyClipU.clip(context, data.getProvinceName() + data.getCityName() + data.getDistrictName() + data
                        .getDetailAddress());
                mToastU.showToast("地址已成功复制");
                return true;
            }
        });
        mViewHolder.tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onSignClick(position);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                }
                mOnItemListener.onItemClick(position);
            }
        });
        return view;
    }

    /**
     * Must be called before any row, address, dialog link or button is tapped, or those handlers
     * throw.
     */
    public void setOnItemListener(SumOrderAdapter.OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    /**
     * 根据服务类型添加content
     */
    private void addContentViews(LinearLayout linearLayout, OrderListProgressBean order) {
        // The container belongs to a possibly recycled row, so the views added for the previous
        // order are removed first; without this they would pile up on every bind.
        linearLayout.removeAllViews();
        // BLAME shows the customer, an optional contact with a call button, and the creator. The
        // creator is split on single spaces, and the last token is treated as the phone number.
        if (order.getOrderType().equals("BLAME")) {//甩锅单
            addTitleView(linearLayout, "下单信息", false);
            //甩锅单的下单客户
            addTextView(linearLayout, order.getCustomerShortName(), false, null);
            if (!TextUtils.isEmpty(order.getSceneContactName())) {
                //现场联系人
                addTextView(linearLayout, "联系人：" + order.getSceneContactName(), true, order.getSceneContactPhone());
            }
            if (!TextUtils.isEmpty(order.getCreater())) {
                // For example, "ab 123" splits into ["ab", "123"], giving "下单人：ab" with a call to
                // 123. replace removes every copy of the last token, so "12 x 12" becomes just "x"
                // with the number 12.
                String[] str = order.getCreater().trim().split(" ");
                if (str.length > 1) {
                    addTextView(linearLayout, "下单人：" + order.getCreater().replace(str[str.length - 1], "").trim(), true, str[str.length - 1]);
                } else {
                    addTextView(linearLayout, "下单人：" + order.getCreater().trim(), false, "");
                }
            }
        } else if (order.getOrderType().equals("EXPRESS")) {
            // EXPRESS adds, for each service, a title with the service name followed by VIN,
            // recipient with phone, and recipient address lines. A null or empty service list adds
            // only the company title and customer.
            addTitleView(linearLayout, "下单公司", false);
            //下单客户
            addTextView(linearLayout, order.getCustomerShortName(), false, null);
            if (order.getCarServiceList() != null && order.getCarServiceList().size() > 0) {
                for (int i = 0; i < order.getCarServiceList().size(); i++) {
                    addTitleView(linearLayout, order.getCarServiceList().get(i).getServiceName(), false);
                    //车架号
                    addTextView(linearLayout, "车架号：" + order.getCarServiceList().get(i).getCarVin(), false, null);
                    //收件人及电话
                    addTextView(linearLayout, "收件人：" + order.getCarServiceList().get(i).getAddressee() + "/" + order.getCarServiceList().get(i).getAddresseePhone(), false, null);
                    //收件地址
                    addTextView(linearLayout, "收件地址：" + order.getCarServiceList().get(i).getAddress(), false, null);
                }
            }
        } else {
            // Every other type shows the customer, an optional scene contact whose call button
            // depends on a non-empty phone, and the door time.
            addTitleView(linearLayout, "预约信息", false);
            //下单客户
            addTextView(linearLayout, order.getCustomerShortName(), false, null);
            if (!TextUtils.isEmpty(order.getSceneContactName())) {
                //现场联系人
                addTextView(linearLayout, order.getSceneContactName(), true, order.getSceneContactPhone());
            }
            addTextView(linearLayout, order.getDoorTime(), false, null);
        }
    }

    /**
     * Inflates one title row into the given container. isShow toggles the extra dialog marker, and
     * every call in this adapter passes false.
     */
    private void addTitleView(LinearLayout linearLayout, String contentStr, boolean isShow) {
        //动态添加标题
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.layout_home_orders_add, null);
        TextView tv = rl.findViewById(R.id.tv_add_title);
        TextView tv_dialog = rl.findViewById(R.id.tv_item_show_dialog);
        if (!TextUtils.isEmpty(contentStr)) {
            tv.setText(contentStr);
        } else {
            tv.setText("");
        }
        if (isShow) {
            tv_dialog.setVisibility(View.VISIBLE);
        } else {
            tv_dialog.setVisibility(View.GONE);
        }
        linearLayout.addView(rl);
    }

    /**
     * Inflates one text row. The text is parsed as HTML, so markup characters in it are read as
     * tags. The call button shows only when showPhone is true and tel is non-empty, though its
     * listener dialing tel is attached either way.
     */
    private void addTextView(LinearLayout linearLayout, String textStr, boolean showPhone, String tel) {
        //动态添加Text
        LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.layout_home_orders_tv, null);
        TextView textview = ll.findViewById(R.id.item_add_text_view);
        TextView call = ll.findViewById(R.id.item_order_add_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickU.CallPhone(context, tel);
            }
        });
        if (!TextUtils.isEmpty(textStr)) {
            textview.setText(Html.fromHtml(textStr));
        } else {
            textview.setText("");
        }
        if (!showPhone || TextUtils.isEmpty(tel)) {
            call.setVisibility(View.GONE);
        } else {
            call.setVisibility(View.VISIBLE);
        }
        linearLayout.addView(ll);
    }

    /**
     * Caches one row's child views in the row's tag so rebinding skips findViewById; each field is
     * reset by every getView pass.
     */
    private class ViewHolder {
        private View vTop;
        private TextView tvStatus;//状态
        private TextView tvCountDown;//倒计时
        private TextView tvHandle;//待处理文字
        private TextView tvHandle1;//待处理
        private LinearLayout llCarTitle;//车辆列表标题
        private TextView tvCarTitle;//车辆列表标题
        private TextView tvCarDialog;
        private TextView tvContent1;//内容
        private LinearLayout llAddContent;//遍历添加的布局
        private LinearLayout llAddress;//地址布局
        private TextView tvAddress;//地址
        private TextView tvOrderNo;
        private TextView tvClick;
    }

    /**
     * 取消所有计时器
     */
    public void cancelAllTimers() {
        // Cancels each stored timer but leaves the entries in the map. Nothing here stops getView
        // from starting new timers afterwards.
        if (countDownCounters == null)
            return;
        int i = 0;
        // Walks the SparseArray by index and looks each value up through keyAt, covering every
        // stored timer once.
        for (int size = countDownCounters.size(); i < size; i++) {
            CountDownTimer t = countDownCounters.get(countDownCounters.keyAt(i));
            if (t != null) {
                t.cancel();
            }
        }
    }
}
