/*
 * Binds order records to list rows, picking each row's status label, dispatch button, countdown,
 * pending-issue text, service summary, address and contact block from the order's type, current
 * node, status and assigned staff. getView turns codes into display text through lookup maps taken
 * from the tag map given to the constructor. It builds the service summary as HTML for
 * Html.fromHtml and fills a per-row container through addContentViews, addTitleView and
 * addTextView. Countdown timers are shared state, one per recycled countdown TextView, kept in a
 * SparseArray so that a re-bound row cancels its old timer first. Clicks are passed on by position
 * to an OnItemListener, which must be set with setOnItemListener before any row, address, dialog
 * or dispatch click happens.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.quamenia.firstequipwork.bean.OrderListConditionBean;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.TimeFormatU;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchOrderAdapter extends BaseAdapter {

    private static final String TAG = "OrderAdapter";

    /**
     * Read in one place only: in the current-staff branch, for an order at a node other than the
     * listed ones, it decides whether "派单" is shown for TODISPATCH or STAFFCANCEL status. The
     * other branches show the button without checking it.
     */
    private boolean manageFlag;//订单管理权限
    /**
     * Compared with each order's staff id to pick one of three display branches in getView. When
     * this is null, every non-express order falls into the unassigned branch, whatever staff id it
     * carries.
     */
    private Long stuffId; //技师ID

    /**
     * Keeps the caller's list itself when it is non-empty, so setData's clear and addAll change
     * that caller-owned list too. A null or empty argument gets a private ArrayList instead.
     */
    private List<OrderListConditionBean> mAdapterOrderDataList; //数据源
    /**
     * Maps an order type code to its display name. Its first two characters form the order-number
     * prefix, so each name used must have at least two characters or substring throws.
     */
    private Map<String, String> orderTypes;
    private Map<String, String> businessTypes;
    /**
     * Turns a car service's take-terminal code into the label shown after " - " in install and
     * remove summaries.
     */
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> currentNodes;
    private Map<String, String> handleTypeSub;

    private Map<String, String> orderNodes;
    /**
     * Turns a current-node code into the default status text. A node with no entry yields null,
     * which the status TextView shows as empty text.
     */
    private Map<String, String> orderNodeNext;

    /**
     * Turns a handle sub-type code into the label that starts each pending-issue line. An unknown
     * code makes StringBuilder append the four letters "null".
     */
    private Map<String, String> handleTypeSubNames;

    private Context context;
    private ToastU mToastU; //吐丝 工具类
    private LayoutInflater layoutInflater;
    private OnItemListener mOnItemListener; //点击事件监听

    /**
     * Keyed by the hashCode of a row's countdown TextView, not by position. A recycled row view
     * therefore maps to the one timer last started for it, whatever order it now shows.
     */
    private SparseArray<CountDownTimer> countDownCounters;//倒计时工具

    /**
     * Each lookup field gets the sub-map stored under a fixed key, and a missing key leaves that
     * field null. registerTagMap itself must not be null, because get is called on it straight
     * away.
     */
    public SearchOrderAdapter(Context context, List<OrderListConditionBean> adapterOrderDataList, Map<String, Map<String, String>> registerTagMap, ToastU mToastU, Long stuffId, boolean manageFlag) {
        this.context = context;
        // A null or empty list is replaced here, so getCount and setData never work on a null
        // list.
        if (adapterOrderDataList != null && adapterOrderDataList.size() != 0) {
            mAdapterOrderDataList = adapterOrderDataList;
        } else {
            mAdapterOrderDataList = new ArrayList<>();
        }
        this.orderTypes = registerTagMap.get("OrderType");
        this.businessTypes = registerTagMap.get("BusinessType");
        this.takeTerminalTypes = registerTagMap.get("TakeTerminalType");
        this.currentNodes = registerTagMap.get("CurrentNode");
        this.handleTypeSub = registerTagMap.get("Order2HandleTypeSub");
        this.handleTypeSubNames = registerTagMap.get("Order2HandleTypeSubName");
        this.orderNodes = registerTagMap.get("OrderNode");
        this.orderNodeNext = registerTagMap.get("OrderNodeNext");
        this.mToastU = mToastU;
        this.layoutInflater = LayoutInflater.from(context);

        // Created once and never reassigned, so the timer map exists for the adapter's whole life.
        countDownCounters = new SparseArray<>();

        this.stuffId = stuffId;
        this.manageFlag = manageFlag;

    }


    /**
     * Replaces the contents rather than the reference, so the list object picked in the
     * constructor stays the one the adapter reads. The argument must not be null, since addAll is
     * called on it directly.
     */
    public void setData(List<OrderListConditionBean> adapterOrderDataList) {
        mAdapterOrderDataList.clear();
        mAdapterOrderDataList.addAll(adapterOrderDataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count follows the list directly. An empty list gives zero rows.
        return mAdapterOrderDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at that index. An index outside the list throws, as List.get does.
        return mAdapterOrderDataList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declared final because the countdown, copy and long-click callbacks created later in
        // this call capture it.
        final OrderListConditionBean data = mAdapterOrderDataList.get(position); //获取当前数据
        ViewHolder viewHolder=null;

        // Inflates and caches the child views only for a new row. A recycled row reuses the holder
        // in its tag, so every visibility and text set below must be set on every path, or the
        // previous order's values stay visible.
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_orders, null);
            viewHolder = new ViewHolder();
            viewHolder.vTop = (View) convertView.findViewById(R.id.v_top);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_order_status);
            viewHolder.tvHandle = (TextView) convertView.findViewById(R.id.tv_order_handle);
            viewHolder.tvHandle1 = (TextView) convertView.findViewById(R.id.tv_order_handle1);
            viewHolder.tvCountDown = (TextView) convertView.findViewById(R.id.tv_item_count_down);

            viewHolder.llCarTitle = (LinearLayout) convertView.findViewById(R.id.ll_car_title);
            viewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.tv_car_title1);
            viewHolder.tvCarDialog = (TextView) convertView.findViewById(R.id.tv_car_dialog1);
            viewHolder.tvContent1 = (TextView) convertView.findViewById(R.id.tv_order_content1);
            viewHolder.llAddContent = (LinearLayout) convertView.findViewById(R.id.ll_item_content);

            viewHolder.llAddress = convertView.findViewById(R.id.ll_item_address);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_order_address);
            viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_item_orders_no);
            viewHolder.tvClick = (TextView) convertView.findViewById(R.id.tv_item_orders_click);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        /*
         *只有第一项显示顶部
         */
        if (position == 0) {
            viewHolder.vTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vTop.setVisibility(View.GONE);
        }

        /*
         *  分析数据，展示，对比
         */

        boolean isCountdown = false;
        // Text put in front of the remaining time. It stays empty unless a START-node branch sets
        // the construction or rectification title, so most countdowns show only the time.
        String countdownTitle = "";

        // Express orders never show the dispatch button. Only the START node starts a countdown,
        // and it gets the rectification title only when that flag is set.
        if (data.getOrderType().equals("EXPRESS")) { //快递单
            viewHolder.tvClick.setVisibility(View.GONE);
            if (data.getCurrentNode().equals("START")) {
                if (data.isRectificationFlag()) {
                    countdownTitle = "整改剩余";
                }
                isCountdown = true;

                if (data.getStatus().equals("CANCEL")) {
                    viewHolder.tvStatus.setText("已取消");
                } else {
                    viewHolder.tvStatus.setText("待完成");
                }
            } else if (data.getCurrentNode().equals("STAFFFINISH")) {
                viewHolder.tvStatus.setText("施工完成");
                isCountdown = false;
            } else if (data.getCurrentNode().equals("FINISH")) {
                viewHolder.tvStatus.setText("已完成");
                isCountdown = false;
            } else {
                // For any other express node the text comes from orderNodeNext, and isCountdown
                // stays false from its initial value.
                viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
            }
        } else {

            //安装单，维修单，拆除单
            if (stuffId != null && data.getStaffId() != null && (data.getStaffId().equals(stuffId))) { //判断当前技师

                // Current-staff branch: the first node chain sets the label and countdown, then
                // the status block after it can overwrite the label. For example, node DISPATCH
                // with status HANG ends as "已挂起" while isCountdown stays true from DISPATCH.
                viewHolder.tvClick.setVisibility(View.GONE);
                // DISPATCH, LEAVE and CHECKIN count down with an empty title. CALL does not count
                // down. START picks its title from the rectification flag unless the status is
                // TOCHECK.
                if (data.getCurrentNode().equals("DISPATCH")) {
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isCountdown = true;
                } else if (data.getCurrentNode().equals("CALL")) {
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isCountdown = false;
                }else if (data.getCurrentNode().equals("LEAVE")) {
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isCountdown = true;
                } else if (data.getCurrentNode().equals("CHECKIN")) {
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isCountdown = true;
                } else if (data.getCurrentNode().equals("START")) {
                    // TOCHECK at START shows "待审核" with no countdown here, but the status block
                    // below sets isCountdown back to true for this same case, with an empty title.
                    if (data.getStatus().equals("TOCHECK")) {
                        viewHolder.tvStatus.setText("待审核");
                        isCountdown = false;
                    } else {
                        viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                        if (data.isRectificationFlag()) {
                            countdownTitle = "整改剩余";
                        } else {
                            countdownTitle = "施工剩余";
                        }
                        isCountdown = true;
                    }

                }  else if (data.getCurrentNode().equals("STAFFFINISH")) {
                    viewHolder.tvStatus.setText("施工完成");
                } else if (data.getCurrentNode().equals("FINISH")) {
                    viewHolder.tvStatus.setText("已完成");
                } else {
                    // For nodes not listed above, the dispatch button appears only for a manager
                    // and only when the status is TODISPATCH or STAFFCANCEL. Otherwise tvClick
                    // keeps the GONE set at the top of this branch.
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));

                    //待指派
                    if (manageFlag && (data.getStatus().equals("TODISPATCH") || data.getStatus().equals("STAFFCANCEL"))) {
                        viewHolder.tvClick.setText("派单");
                        viewHolder.tvClick.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after the node chain, so any of these six statuses replaces the node label
                // and first hides tvClick. STAFFCANCEL then shows "派单" again whatever manageFlag
                // is.
                if (data.getStatus().equals("HANG") || data.getStatus().equals("TOCHECK") || data.getStatus().equals("CANCEL") || data.getStatus().equals("STAFFCANCEL") || data.getStatus().equals("FINISH") || data.getStatus().equals("EMPTYFINISH")) {
                    viewHolder.tvClick.setVisibility(View.GONE);
                    if (data.getStatus().equals("HANG")) {
                        viewHolder.tvStatus.setText("已挂起");
                    } else if (data.getStatus().equals("TOCHECK")) {
                        viewHolder.tvStatus.setText("待审核");
                        if (data.getCurrentNode().equals("START")) {
                            isCountdown = true;
                        }
                    } else if (data.getStatus().equals("CANCEL")) {
                        viewHolder.tvStatus.setText("已取消");
                    } else if (data.getStatus().equals("STAFFCANCEL")) {
                        viewHolder.tvStatus.setText("技师取消接单");
                        viewHolder.tvClick.setText("派单");
                        viewHolder.tvClick.setVisibility(View.VISIBLE);
                    } else if (data.getStatus().equals("FINISH")) {
                        viewHolder.tvStatus.setText("已完成");
                    } else if (data.getStatus().equals("EMPTYFINISH")) {
                        viewHolder.tvStatus.setText("空单完成");
                    }
                }

            } else if (stuffId != null && data.getStaffId() != null) { //不是当前技师
                // Branch for orders assigned to a different staff member. The status chain sets
                // the label, then the node check below can still turn the countdown on.
                viewHolder.tvClick.setVisibility(View.GONE);
                if (data.getCurrentNode().equals("STAFFFINISH")) {
                    viewHolder.tvStatus.setText("施工完成");
                    isCountdown = false;
                } else if (data.getCurrentNode().equals(("FINISH"))) {
                    if (data.getStatus().equals("EMPTYFINISH")) {
                        viewHolder.tvStatus.setText("空单完成");
                    } else {
                        viewHolder.tvStatus.setText("已完成");
                    }
                    isCountdown = false;
                } else if (data.getStatus().equals("HANG") || data.getStatus().equals("TOCHECK") || data.getStatus().equals("CANCEL") || data.getStatus().equals("STAFFCANCEL") || data.getStatus().equals("FINISH") || data.getStatus().equals("EMPTYFINISH")) {
                    if (data.getStatus().equals("HANG")) {
                        viewHolder.tvStatus.setText("已挂起");
                        isCountdown = false;
                    } else if (data.getStatus().equals("TOCHECK")) {
                        viewHolder.tvStatus.setText("待审核");
                        if (data.getCurrentNode().equals("START")) {
                            if (data.isRectificationFlag()) {
                                countdownTitle = "整改剩余";
                            } else {
                                countdownTitle = "施工剩余";
                            }
                            isCountdown = true;
                        } else {
                            isCountdown = false;
                        }

                    } else if (data.getStatus().equals("CANCEL")) {
                        viewHolder.tvStatus.setText("已取消");
                        isCountdown = false;
                    } else if (data.getStatus().equals("STAFFCANCEL")) {
                        viewHolder.tvStatus.setText("技师取消接单");
                        viewHolder.tvClick.setText("派单");
                        viewHolder.tvClick.setVisibility(View.VISIBLE);
                        isCountdown = false;
                    } else if (data.getStatus().equals("FINISH")) {
                        viewHolder.tvStatus.setText("已完成");
                        isCountdown = false;
                    } else if (data.getStatus().equals("EMPTYFINISH")) {
                        viewHolder.tvStatus.setText("空单完成");
                        isCountdown = false;
                    }
                } else if (data.getStatus().equals("TODISPATCH")) {
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    viewHolder.tvClick.setText("派单");
                    viewHolder.tvClick.setVisibility(View.VISIBLE);
                    isCountdown = false;
                } else {
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    viewHolder.tvClick.setVisibility(View.GONE);
                    isCountdown = false;
                }

                // Runs after every status case above, so an order at one of these four nodes
                // always counts down. For example, node START with status CANCEL shows "已取消" and a
                // countdown titled "施工剩余".
                if (data.getCurrentNode().equals("DISPATCH") || data.getCurrentNode().equals("LEAVE") || data.getCurrentNode().equals("CHECKIN") || data.getCurrentNode().equals("START")) {
                    isCountdown = true;
                    if (data.getCurrentNode().equals("START")) {
                        if (data.isRectificationFlag()) {
                            countdownTitle = "整改剩余";
                        } else {
                            countdownTitle = "施工剩余";
                        }
                    }
                }

            } else { //未指派
                // Unassigned branch: the dispatch button depends only on status, not manageFlag.
                // The only countdown here is TOCHECK at START, and it has an empty title.
                if (data.getStatus().equals("TODISPATCH") || data.getStatus().equals("STAFFCANCEL")) {
                    viewHolder.tvClick.setText("派单");
                    viewHolder.tvClick.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvClick.setVisibility(View.GONE);
                }
                isCountdown = false;

                if (data.getStatus().equals("HANG")) {
                    viewHolder.tvStatus.setText("已挂起");
                    isCountdown = false;
                } else if (data.getStatus().equals("TOCHECK")) {
                    viewHolder.tvStatus.setText("待审核");
                    if (data.getCurrentNode().equals("START")) {
                        isCountdown = true;
                    } else {
                        isCountdown = false;
                    }

                } else if (data.getStatus().equals("CANCEL")) {
                    viewHolder.tvStatus.setText("已取消");
                    isCountdown = false;
                } else if (data.getStatus().equals("STAFFCANCEL")) {
                    viewHolder.tvStatus.setText("技师取消接单");
                    isCountdown = false;
                } else if (data.getStatus().equals("FINISH")) {
                    viewHolder.tvStatus.setText("已完成");
                    isCountdown = false;
                } else if (data.getStatus().equals("EMPTYFINISH")) {
                    viewHolder.tvStatus.setText("空单完成");
                    isCountdown = false;
                } else {
                    viewHolder.tvStatus.setText(orderNodeNext.get(data.getCurrentNode()));
                    isCountdown = false;
                }
            }

        }


        // 取消倒计时
        CountDownTimer oldTimer = countDownCounters.get(viewHolder.tvCountDown.hashCode());
        if (oldTimer != null) {
            oldTimer.cancel();
        }

        // 判断时间是否为空
        if (!TextUtils.isEmpty(data.getClockTime())) {
            // The deadline is parsed twice and the clock read twice, so remainingMillis is taken a
            // moment after the currentTime used in the comparison below. For example, a clock time
            // 30 minutes ahead gives about 1,800,000 ms.
            long currentTime = System.currentTimeMillis(); //当前时间
            long countDownTime = TimeFormatU.dateToMillis(data.getClockTime());  //string从转换为毫秒
            long remainingMillis = TimeFormatU.dateToMillis(data.getClockTime()) - System.currentTimeMillis();  //剩余时间


            //判断倒计时时间是否大于当前时间
            if (countDownTime > currentTime && isCountdown) {
                final ViewHolder finalViewHolder = viewHolder;
                final String finaCountdownTitle = countdownTitle;
                // Ticks once a second. The captured final copies let the anonymous timer reach the
                // holder and the title.
                CountDownTimer countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                    @Override
                    public void onTick(long millis) {

                        // At the LEAVE node the countdown stays hidden while more than 2 hours
                        // (7,200,000 ms) remain. For example, 3 hours left is hidden, and 1 h 59
                        // min left is visible. Every other node shows it on each tick.
                        if (data.getCurrentNode().equals("LEAVE") && millis > 2 * 60 * 60 * 1000) {
                            finalViewHolder.tvCountDown.setVisibility(View.GONE);
                        } else if (data.getCurrentNode().equals("LEAVE") && millis > 0) {
                            finalViewHolder.tvCountDown.setVisibility(View.VISIBLE);
                        } else {
                            finalViewHolder.tvCountDown.setVisibility(View.VISIBLE);
                        }

                        // Each tick redraws the title plus the remaining time formatted by
                        // TimeFormatU.
                        finalViewHolder.tvCountDown.setText(finaCountdownTitle + TimeFormatU.getCountTimeByLong(millis));


                    }

                    @Override
                    public void onFinish() {
                        // Hides the field once the deadline passes, so no zero or negative time
                        // stays on screen.
                        finalViewHolder.tvCountDown.setVisibility(View.GONE);
                    }
                }.start();

                // Applies the same LEAVE visibility rule at once. The field would otherwise keep
                // the visibility from the row's previous order until the first tick arrives.
                if (data.getCurrentNode().equals("LEAVE") && remainingMillis > 2 * 60 * 60 * 1000) {
                    viewHolder.tvCountDown.setVisibility(View.GONE);
                } else if (data.getCurrentNode().equals("LEAVE") && remainingMillis > 0) {
                    viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                }

                // Saved under the TextView's hash so the next bind of this view, or
                // cancelAllTimers, can find and stop it.
                countDownCounters.put(viewHolder.tvCountDown.hashCode(), countDownTimer);
            } else {
                // Hidden whenever no countdown is started, which clears any visibility left over
                // from a recycled row.
                viewHolder.tvCountDown.setVisibility(View.GONE);
            }
            //处理问题
            if (data.getToHandleList() != null && data.getToHandleList().size() > 0) {

                // Builds one line per pending issue as the sub-type label, then "：" and the info
                // text when the info is non-empty. For example, two entries give "A：x\nB".
                StringBuilder toHandles = new StringBuilder();

                for (int j = 0; j < data.getToHandleList().size(); j++) {

                    toHandles.append(handleTypeSubNames.get(data.getToHandleList().get(j).getHandleTypeSub()));
                    // All of the TIMEOUT sub-cases and the non-TIMEOUT case append the info in the
                    // same way, so output depends only on the label and whether the info is empty.
                    if (data.getToHandleList().get(j).getHandleType().equals("TIMEOUT")) {
                        if ("DISPATCHTIMEOUT".equals(data.getToHandleList().get(j).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(data.getToHandleList().get(j).getHandleInfo())) {
                                toHandles.append("：");
                                toHandles.append(data.getToHandleList().get(j).getHandleInfo());
                            }
                        }else if ("CHECKTIMEOUT".equals(data.getToHandleList().get(j).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(data.getToHandleList().get(j).getHandleInfo())) {
                                toHandles.append("：");
                                toHandles.append(data.getToHandleList().get(j).getHandleInfo());
                            }
                        }else if ("FINISHTIMEOUT".equals(data.getToHandleList().get(j).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(data.getToHandleList().get(j).getHandleInfo())) {
                                toHandles.append("：");
                                toHandles.append(data.getToHandleList().get(j).getHandleInfo());
                            }
                        }else{
                            if (!TextUtils.isEmpty(data.getToHandleList().get(j).getHandleInfo())) {
                                toHandles.append("：");
                                toHandles.append(data.getToHandleList().get(j).getHandleInfo());
                            }
                        }
                    }else{
                        if (!TextUtils.isEmpty(data.getToHandleList().get(j).getHandleInfo())) {
                            toHandles.append("：");
                            toHandles.append(data.getToHandleList().get(j).getHandleInfo());
                        }
                    }
                    // Puts a newline between entries but none after the last, so the issue text
                    // has no trailing blank line.
                    if (j < data.getToHandleList().size() - 1) {
                        toHandles.append("\n");
                    }

                }
                // The title view and the content view are shown together here and hidden together
                // in the else branch below.
                viewHolder.tvHandle1.setText(toHandles.toString());
                viewHolder.tvHandle.setVisibility(View.VISIBLE);
                viewHolder.tvHandle1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvHandle.setVisibility(View.GONE);
                viewHolder.tvHandle1.setVisibility(View.GONE);
            }
        } else {
            //处理问题
            if (data.getToHandleList() != null && data.getToHandleList().size() > 0) {
                // Without a clock time no timer is started, so the countdown is hidden. The issue
                // text is built the same way as above, with no TIMEOUT distinction.
                viewHolder.tvCountDown.setVisibility(View.GONE);
                viewHolder.tvHandle.setVisibility(View.VISIBLE);
                viewHolder.tvHandle1.setVisibility(View.VISIBLE);
                StringBuilder toHandles = new StringBuilder();
                for (int j = 0; j < data.getToHandleList().size(); j++) {
                    toHandles.append(handleTypeSubNames.get(data.getToHandleList().get(j).getHandleTypeSub()));

                    if (!TextUtils.isEmpty(data.getToHandleList().get(j).getHandleInfo())) {
                        toHandles.append("：");
                        toHandles.append(data.getToHandleList().get(j).getHandleInfo());
                    }

                    if (j < data.getToHandleList().size() - 1) {
                        toHandles.append("\n");
                    }

                }
                viewHolder.tvHandle1.setText(toHandles.toString());
            } else {
                viewHolder.tvCountDown.setVisibility(View.GONE);
                viewHolder.tvHandle.setVisibility(View.GONE);
                viewHolder.tvHandle1.setVisibility(View.GONE);
            }
        }

        // Rebuilt on every bind, because the container belongs to a row view that may be recycled.
        addContentViews(viewHolder.llAddContent, data);


        /**
         *  订单号处理
         */
        MyClickText clickableSpan = new MyClickText(viewHolder.tvOrderNo.getContext()) {
            @Override
            public void onClick(View widget) {
                // 复制订单编号
                CopyClipU.clip(context, data.getOrderNo());
                mToastU.showToast("订单编号已成功复制");

            }
        };
        // Composes the order-type prefix, then "单：", the order number, two spaces and "复制". The
        // last three characters, a space and "复制", carry the copy click and the primary colour.
        SpannableString spannableString = new SpannableString(orderTypes.get(data.getOrderType()).substring(0, 2) + "单：" + data.getOrderNo() + "  " + "复制");
        // Because the span covers only those last three characters, tapping the order number
        // itself does not copy.
        spannableString.setSpan(clickableSpan, spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryText)), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Black runs from index 0 for as many characters as the full type name has. For example, a
        // 4-character name colours the 2-character prefix plus "单：".
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlack)), 0, orderTypes.get(data.getOrderType()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        viewHolder.tvOrderNo.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvOrderNo.setText(spannableString);


        // Default layout: the car block and the address are shown and the take-terminal dialog
        // link is hidden. Each order type below adjusts these flags.
        StringBuilder carServices = new StringBuilder();
        boolean showCarInfo = true;
        boolean showCarDialog = false;
        boolean showAddress = true;
        /**
         *  车服务内容处理
         */
        if (data.getOrderType().equals("INSTALL")) {
            /*
             *  安装单
             */
            if (data.getCarServiceList().size() > 0) {
                // The install summary line for each service is name, optional " - " take-terminal
                // label, optional " - " terminal info, optional coloured count, then the unit. The
                // unit is "份" for COMMON business type, otherwise "个".
                for (int j = 0; j < data.getCarServiceList().size(); j++) {
                    carServices.append(data.getCarServiceList().get(j).getServiceName());
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTakeTerminalType())) {
                        carServices.append(" - ");
                        carServices.append(takeTerminalTypes.get(data.getCarServiceList().get(j).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTerminalInfo())) {
                        carServices.append(" - ");
                        carServices.append(data.getCarServiceList().get(j).getTerminalInfo());
                    }
                    // A count of zero or less is left out, but the unit after it is still
                    // appended, so such an entry ends as "name个".
                    if (data.getCarServiceList().get(j).getServiceNum() > 0) {
                        carServices.append("：<font color='#666666'>");
                        carServices.append(data.getCarServiceList().get(j).getServiceNum() + "");
                        carServices.append("</font>");
                    }
                    if ((data.getCarServiceList().get(j).getBusinessType().equals("COMMON"))) {
                        carServices.append("份");
                    } else {
                        carServices.append("个");
                    }


                    // "<br>" separates entries because the summary is rendered by Html.fromHtml,
                    // where a plain newline would collapse.
                    if (j < data.getCarServiceList().size() - 1) {
                        carServices.append("<br>");
                    }
                    // One TAKE service anywhere in the list is enough to show the car dialog link.
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTakeTerminalType()) && data.getCarServiceList().get(j).getTakeTerminalType().equals("TAKE")) {
                        showCarDialog = true;
                    }

                }
            }

        } else if (data.getOrderType().equals("REPAIR")) {
            /*
             *  维修单
             */
            for (int j = 0; j < data.getCarServiceList().size(); j++) {
                // Repair lines always include the count, even zero, followed by the COMMON-based
                // unit.
                carServices.append(data.getCarServiceList().get(j).getServiceName());
                carServices.append("：<font color='#666666'>");
                carServices.append(data.getCarServiceList().get(j).getServiceNum() + "");
                carServices.append("</font>");

                if ((data.getCarServiceList().get(j).getBusinessType().equals("COMMON"))) {
                    carServices.append("份");
                } else {
                    carServices.append("个");
                }
                if (j < data.getCarServiceList().size() - 1) {
                    carServices.append("<br>");
                }
            }

        } else if (data.getOrderType().equals("REMOVE")) {
             /*
             *  拆除单
             */
            for (int j = 0; j < data.getCarServiceList().size(); j++) {
                // In a remove order, INSTALL-type services are formatted like install lines and
                // can turn on the dialog link. Other services get the plain name and count form.
                // Every entry gets the unit and separator.
                if (data.getCarServiceList().get(j).getBusinessType().equals("INSTALL")) {
                    carServices.append(data.getCarServiceList().get(j).getServiceName());
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTakeTerminalType())) {
                        carServices.append(" - ");
                        carServices.append(takeTerminalTypes.get(data.getCarServiceList().get(j).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTerminalInfo())) {
                        carServices.append(" - ");
                        carServices.append(data.getCarServiceList().get(j).getTerminalInfo());
                    }
                    if (data.getCarServiceList().get(j).getServiceNum() > 0) {
                        carServices.append("：<font color='#666666'>");
                        carServices.append(data.getCarServiceList().get(j).getServiceNum() + "");
                        carServices.append("</font>");
                    }
                    if (!TextUtils.isEmpty(data.getCarServiceList().get(j).getTakeTerminalType()) && data.getCarServiceList().get(j).getTakeTerminalType().equals("TAKE")) {
                        showCarDialog = true;
                    }
                } else {
                    carServices.append(data.getCarServiceList().get(j).getServiceName());
                    carServices.append("：<font color='#666666'>");
                    carServices.append(data.getCarServiceList().get(j).getServiceNum() + "");
                    carServices.append("</font>");
                }
                if ((data.getCarServiceList().get(j).getBusinessType().equals("COMMON"))) {
                    carServices.append("份");
                } else {
                    carServices.append("个");
                }

                if (j < data.getCarServiceList().size() - 1) {
                    carServices.append("<br>");
                }
            }
        } else if (data.getOrderType().equals("EXPRESS")) {
            /*
             *  快递单
             */
            showCarInfo = false;
            showAddress = false;
        } else if (data.getOrderType().equals("BLAME")) {
            /*
             *  追责单
             */
            for (int j = 0; j < data.getCarServiceList().size(); j++) {
                carServices.append(data.getCarServiceList().get(j).getServiceName());
                carServices.append("：<font color='#666666'>");
                carServices.append(data.getCarServiceList().get(j).getServiceNum() + "");
                carServices.append("</font>");

                if ((data.getCarServiceList().get(j).getBusinessType().equals("COMMON"))) {
                    carServices.append("份");
                } else {
                    carServices.append("个");
                }
                if (j < data.getCarServiceList().size() - 1) {
                    carServices.append("<br>");
                }
            }
            // Blame orders keep the car summary but hide the address.
            showAddress = false;
        } else {
            /*
             *  其他类型
             */
            for (int j = 0; j < data.getCarServiceList().size(); j++) {
                // Any other order type always uses the unit "份", without checking business type.
                carServices.append(data.getCarServiceList().get(j).getServiceName());
                carServices.append("：<font color='#666666'>");
                carServices.append(data.getCarServiceList().get(j).getServiceNum() + "");
                carServices.append("</font>");
                carServices.append("份");

                if (j < data.getCarServiceList().size() - 1) {
                    carServices.append("<br>");
                }
            }

        }

        //车信息展示
        if (showCarInfo) {
            // Shows the car title even when no services were added. Only the summary TextView is
            // hidden when the summary is empty.
            viewHolder.tvCarTitle.setText("共计" + data.getCarNum() + "辆车");
            viewHolder.llCarTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(carServices.toString())) {
                viewHolder.tvContent1.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent1.setVisibility(View.VISIBLE);
                // Html.fromHtml turns the font-colour tags and "<br>" separators into styled text.
                viewHolder.tvContent1.setText(Html.fromHtml(carServices.toString()));
            }

            //查看弹窗信息
            if (showCarDialog) {
                viewHolder.tvCarDialog.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCarDialog.setVisibility(View.GONE);
            }

        } else {
            viewHolder.llCarTitle.setVisibility(View.GONE);
            viewHolder.tvContent1.setVisibility(View.GONE);
        }


        if (showAddress) {
            // The address parts are joined with no separators. The long-click handler below copies
            // the same joined string.
            viewHolder.tvAddress.setText(data.getProvinceName() + data.getCityName() + data.getDistrictName()
                    + data.getDetailAddress());
            viewHolder.llAddress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llAddress.setVisibility(View.GONE);
        }


        /*
         *控件点击事件
         */
        viewHolder.tvCarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every position captured by these listeners is the one bound in this call. With
                // no listener set, the click throws NullPointerException instead of being ignored.
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                } else {
                    mOnItemListener.onDailogClick(position);
                }
            }
        });

        viewHolder.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                } else {
                    mOnItemListener.onMapClick(position);
                }
            }
        });

        viewHolder.tvAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the joined address. Returning true consumes the long press, so the map
                // click does not also fire.
                CopyClipU.clip(context, data.getProvinceName() + data.getCityName() + data.getDistrictName() + data.getDetailAddress());
                mToastU.showToast("地址已成功复制");
                return true;
            }
        });

        viewHolder.tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                } else {
                    mOnItemListener.onSignClick(position);
                }
            }
        });

        // A whole-row click is sent to onItemClick. Taps on the address, dialog link, dispatch
        // button and copy span are sent to their own handlers.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener == null) {
                    throw new NullPointerException("OnItemListener is null");
                } else {
                    mOnItemListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with an order when setData reorders the list.
        return position;
    }

    //addView动态添加布局
    private void addContentViews(LinearLayout linearLayout, OrderListConditionBean data) {
        // Clears the views added by this row's previous bind, or they would pile up on each reuse.
        linearLayout.removeAllViews();

        // Each order type fills the block differently: blame shows order info with contact and
        // creator, express shows the company and one section per service, and all others show the
        // appointment info.
        if (data.getOrderType().equals("BLAME")) {
            addTitleView(linearLayout, "下单信息", false);
            //客户简称
            addTextView(linearLayout, data.getCustomerShortName(), false, null);

            //联系人信息
            if (!TextUtils.isEmpty(data.getSceneContactName())) {
                addTextView(linearLayout, "联系人：" + data.getSceneContactName(), true, data.getSceneContactPhone());
            }
            //下单人
            if (!TextUtils.isEmpty(data.getCreater())) {
                // The creator string is split on spaces and its last token is taken as the phone
                // for the call button. For example, "A B 123" gives "下单人：A B" and phone 123.
                // replace removes every copy of that token, so "ab ab" leaves an empty name.
                String[] creaters = data.getCreater().trim().split(" ");
                if (creaters.length > 1) {
                    addTextView(linearLayout, "下单人：" + data.getCreater().replace(creaters[creaters.length - 1], "").trim(), true, creaters[creaters.length - 1]);
                } else {
                    addTextView(linearLayout, "下单人：" + data.getCreater().trim(), false, "");
                }
            }

        } else if (data.getOrderType().equals("EXPRESS")) {
            addTitleView(linearLayout, "下单公司", false);
            //客户简称
            addTextView(linearLayout, data.getCustomerShortName(), false, null);

            // Each service gets its own title with VIN, recipient and address lines. None of these
            // lines shows a call button.
            if (data.getCarServiceList() != null && data.getCarServiceList().size() > 0) {
                for (int k = 0; k < data.getCarServiceList().size(); k++) {
                    addTitleView(linearLayout, data.getCarServiceList().get(k).getServiceName(), false);
                    //车架号
                    addTextView(linearLayout, "车架号：" + data.getCarServiceList().get(k).getCarVin(), false, null);
                    //收件人
                    addTextView(linearLayout, "收件人：" + data.getCarServiceList().get(k).getAddressee() + "/" + data.getCarServiceList().get(k).getAddresseePhone(), false, null);
                    //收件地址
                    addTextView(linearLayout, "收件地址：" + data.getCarServiceList().get(k).getAddress(), false, null);

                }
            }

        } else {
            //预约信息
            addTitleView(linearLayout, "预约信息", false);
            //客户简称
            addTextView(linearLayout, data.getCustomerShortName(), false, null);
            //联系人信息
            if (!TextUtils.isEmpty(data.getSceneContactName())) {
                // The call button appears only when the contact phone is non-empty, which
                // addTextView checks.
                addTextView(linearLayout, data.getSceneContactName(), true, data.getSceneContactPhone());
            }
            //预约时间
            addTextView(linearLayout, data.getDoorTime(), false, null);
        }

    }

    //自定义的标题布局
    private void addTitleView(LinearLayout linearLayout, String title, boolean showDialog) {
        // Inflated with no parent, then appended. Every call in this adapter passes false for
        // showDialog, so the dialog view is always hidden.
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_home_orders_add, null);
        TextView tvTitle = (TextView) relativeLayout.findViewById(R.id.tv_add_title);
        TextView tvDialog = (TextView) relativeLayout.findViewById(R.id.tv_item_show_dialog);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }
        if (showDialog) {
            tvDialog.setVisibility(View.VISIBLE);
        } else {
            tvDialog.setVisibility(View.GONE);
        }

        linearLayout.addView(relativeLayout);
    }

    //自定义的文本布局，可带拨号按钮
    private void addTextView(LinearLayout linearLayout, String text, boolean showImg, final String phone) {
        // The call listener is attached even when the button is hidden. It dials the phone
        // captured here through ClickU.
        LinearLayout linearLayout1 = (LinearLayout) layoutInflater.inflate(R.layout.layout_home_orders_tv, null);
        TextView textView = (TextView) linearLayout1.findViewById(R.id.item_add_text_view);
        TextView call = (TextView) linearLayout1.findViewById(R.id.item_order_add_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickU.CallPhone(context, phone);
            }
        });
        if (!TextUtils.isEmpty(text)) {

            // The text is parsed as HTML, so a customer name or address holding markup characters
            // is shown as markup rather than as plain characters.
            textView.setText(Html.fromHtml(text));
        } else {
            textView.setText("");
        }
        // Both the caller's request and a non-empty phone are needed, so a null phone can never
        // show the call button.
        if (showImg && !TextUtils.isEmpty(phone)) {
            call.setVisibility(View.VISIBLE);
        } else {
            call.setVisibility(View.GONE);
        }

        linearLayout.addView(linearLayout1);
    }

    /**
     * 点击事件接口
     */
    public interface OnItemListener {
        /**
         * Sent when the take-terminal dialog link is tapped, with the row position.
         */
        public void onDailogClick(int position);

        /**
         * Sent for a tap anywhere else on the row.
         */
        public void onItemClick(int position);

        /**
         * Sent for a short tap on the address.
         */
        public void onMapClick(int position);

        /**
         * Sent when tvClick, the "派单" button, is tapped.
         */
        public void onSignClick(int position);
    }

    /**
     * Must be called before the user can tap anything, because each click handler throws when this
     * listener is null.
     */
    public void setOnItemListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }


    /**
     * Cancels every stored timer but leaves the entries in the map. A later bind of the same view
     * looks one up and cancels it again before starting a new one.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            // Reads by keyAt(i), because the keys are view hash codes and not consecutive indexes.
            CountDownTimer counter = countDownCounters.get(countDownCounters.keyAt(i));
            if (counter != null) {
                counter.cancel();
            }
        }
    }

    /**
     * 自定义的ViewHolder
     */
    private class ViewHolder {
        private View vTop; //顶部
        private TextView tvStatus; //状态
        private TextView tvHandle; //待处理标题
        private TextView tvHandle1; //待处理内容
        private TextView tvCountDown; //倒计时

        private LinearLayout llCarTitle; //车标题
        private TextView tvCarTitle; //车标题
        private TextView tvCarDialog; //查看弹窗信息
        private TextView tvContent1; //车信息
        private LinearLayout llAddContent; //动态添加的订单信息

        private LinearLayout llAddress; //地址信息
        private TextView tvAddress; //地址信息
        private TextView tvOrderNo; //单号信息
        /**
         * The only text this adapter sets on it is "派单", and its tap is sent to onSignClick.
         */
        private TextView tvClick; //派单，签到
    }



}
