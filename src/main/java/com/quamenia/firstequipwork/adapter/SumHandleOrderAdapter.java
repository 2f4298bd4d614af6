/*
 * Turns a list of order beans into list rows. Each row shows a status line, an optional live
 * countdown, pending handling notes, the order number with a tap-to-copy span, an HTML service
 * summary, the address, and a contact section built fresh on each bind. The constructor takes six
 * code-to-name dictionaries out of one map, and getView reads them to turn raw codes into display
 * text. Countdown timers sit in a SparseArray keyed by the row's countdown view, so a recycled row
 * stops its old timer before it starts a new one; cancelAllTimers stops them all. Taps on the row,
 * the address, the car link and the action button go to an OnItemListener by row position.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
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
import com.quamenia.firstequipwork.bean.HandleListByTypeBean;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.TimeFormatU;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BaseAdapter over a plain list of beans. It uses the ViewHolder pattern and uses positions as
 * item ids, so ids are not stable across setData calls.
 */
public class SumHandleOrderAdapter extends BaseAdapter {
    private static final String TAG = "SumOrderAdapter";

    private Context mContext;
    /**
     * Never null after construction. It is either the caller's own non-empty list, held by
     * reference, or a new ArrayList when the caller passed null or an empty list.
     */
    private List<HandleListByTypeBean> mAdapterOrderDataList;
    /**
     * Stays null until setOnItemListener is called. Every click handler set in getView throws
     * NullPointerException when it fires while this is still null, so the host must register a
     * listener before rows can be tapped.
     */
    private OnItemListener mOnItemListener;
    /**
     * Created once in the constructor and used only by addTitleView and addTextView to inflate the
     * small contact-section layouts.
     */
    private LayoutInflater mLayoutInflater;

    //订单类型
    private Map<String, String> mInsuranceOrderTypeName;
    //业务类型
    private Map<String, String> mInsuranceBusinessTypeName1;
    //处理类型名称
    private Map<String, String> mHandleTypeSubNames;
    //终端服务
    private Map<String, String> mTakeTerminalTypes;
    //处理类型
    private Map<String, String> mHandleTypeSub;
    //订单节点
    private Map<String, String> mOrderNodeNameNext;
    /**
     * Maps the identity hash code of a row's countdown TextView to the timer last started for that
     * view. A recycled row is bound with the same view, so its entry is found, cancelled and
     * replaced rather than added again.
     */
    private SparseArray<CountDownTimer> mCountDownCounters;

    /**
     * Shows the confirmation toast after an order number or an address is copied to the clipboard.
     */
    private ToastU mToastU;
    //当前用户的staffId
    private Long mStuffId;

    /**
     * @param staffId 当前用户的staffId
     */
    public SumHandleOrderAdapter(Context mContext, List<HandleListByTypeBean> orderList, Map<String, Map<String, String>> orderNodeNameLists, ToastU toastU, Long staffId) {
        // The context is kept for inflating rows, reading colours, copying to the clipboard and
        // placing phone calls.
        this.mContext = mContext;
        // Null or empty input gets a private ArrayList. A non-empty list is kept by reference, so
        // later setData calls empty and refill the caller's list object itself.
        if (null != orderList && orderList.size() != 0) {
            mAdapterOrderDataList = orderList;
        } else {
            mAdapterOrderDataList = new ArrayList<>();
        }
        // orderNodeNameLists must not be null. getView later calls get on the maps stored under
        // OrderType, TakeTerminalType, Order2HandleTypeSubName and OrderNodeNext, so a row that
        // needs a map whose key is absent here fails when it is bound.
        mInsuranceOrderTypeName = orderNodeNameLists.get("OrderType");
        mInsuranceBusinessTypeName1 = orderNodeNameLists.get("BusinessType");
        mTakeTerminalTypes = orderNodeNameLists.get("TakeTerminalType");
        mHandleTypeSub = orderNodeNameLists.get("Order2HandleTypeSub");
        mHandleTypeSubNames = orderNodeNameLists.get("Order2HandleTypeSubName");
        mOrderNodeNameNext = orderNodeNameLists.get("OrderNodeNext");

        mToastU = toastU;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Starts empty. Timers are added only in getView, when a row qualifies for a countdown.
        mCountDownCounters = new SparseArray<>();
        // A null staff id makes every non-express row take the status-driven branch in getView.
        mStuffId = staffId;
    }


    /**
     * 供刷新数据使用
     */
    public void setData(List<HandleListByTypeBean> data) {
        // The list is emptied and then refilled. data must be non-null and must not be the held
        // list itself, because clear() would empty it before addAll() copies from it.
        mAdapterOrderDataList.clear();
        mAdapterOrderDataList.addAll(data);
        // Asks the host view to rebind the visible rows. That runs getView again, which restarts
        // the countdowns for the new data.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdapterOrderDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself. An out-of-range position throws IndexOutOfBoundsException from
        // the list.
        return mAdapterOrderDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same id can point to a different order after
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row view is inflated only when the host offers no recycled view. It is inflated with a
        // null parent, so layout_* attributes on the layout's root element are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_orders, null);
            viewHolder = new ViewHolder();
            viewHolder.vTop = convertView.findViewById(R.id.v_top);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_order_status);
            viewHolder.tvHandle = (TextView) convertView.findViewById(R.id.tv_order_handle);
            viewHolder.tvHandle1 = (TextView) convertView.findViewById(R.id.tv_order_handle1);
            viewHolder.tvCountDown = (TextView) convertView.findViewById(R.id.tv_item_count_down);
            viewHolder.llCarTitle = (LinearLayout) convertView.findViewById(R.id.ll_car_title);
            viewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.tv_car_title1);
            viewHolder.tvCarDialog = (TextView) convertView.findViewById(R.id.tv_car_dialog1);
            viewHolder.tvContent1 = (TextView) convertView.findViewById(R.id.tv_order_content1);
            viewHolder.llAddContent = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
            viewHolder.llAddress = (LinearLayout) convertView.findViewById(R.id.ll_item_address);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_order_address);
            viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_item_orders_no);
            viewHolder.tvClick = (TextView) convertView.findViewById(R.id.tv_item_orders_click);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view keeps the text, visibility and listeners of whatever row it last
            // showed. That is why every branch below sets visibility explicitly instead of relying
            // on defaults.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position is copied into a final local so the click listeners created below can
        // capture it. Each listener is replaced on every bind, so a tap always reports the
        // position of the last bind.
        final int pos = position;
        // getOrderType, getCurrentNode and getStatus are compared by calling equals on the
        // returned value, so they must be non-null for every row that reaches those tests.
        final HandleListByTypeBean bean = mAdapterOrderDataList.get(position);

        // The top spacer view appears only above the first row.
        if (position == 0) {
            viewHolder.vTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vTop.setVisibility(View.GONE);
        }

        /*
         按订单技师与当前用户的关系显示状态和按钮：
         1、订单技师就是当前用户：按订单节点显示状态
         2、当前用户或订单技师id为空：按订单状态显示
         3、订单技师不是当前用户：按订单状态和节点显示
         */
        //是否显示倒计时
        boolean canSet = false;
        //倒计时前缀文字
        String str = "";
        //不是快单的情况
        if (!bean.getOrderType().equals("EXPRESS")) {
            // This branch runs when the order's staff member is the current user. The status text
            // starts as the display name of the current node, and the node decides whether a
            // countdown may run.
            if (null != mStuffId && null != bean.getStaffId() && bean.getStaffId().equals(mStuffId)) {
                // A node code with no entry in the OrderNodeNext map makes get return null, and
                // setText(null) leaves the status empty.
                viewHolder.tvStatus.setText(mOrderNodeNameNext.get(bean.getCurrentNode()));
                // The action button is hidden by default here. Only the fallback for unlisted
                // nodes below, or a STAFFCANCEL status, brings back the 派单 button.
                viewHolder.tvClick.setVisibility(View.GONE);

                // DISPATCH, LEAVE, CHECKIN and START enable the countdown, and CALL does not.
                // Outside START the prefix str stays empty, so the countdown shows only the
                // remaining time.
                if (bean.getCurrentNode().equals("DISPATCH")) {
                    canSet = true;
                } else if (bean.getCurrentNode().equals("CALL")) {
                    //不显示倒计时
                } else if (bean.getCurrentNode().equals("LEAVE")
                        || bean.getCurrentNode().equals("CHECKIN")) {
                    canSet = true;
                } else if (bean.getCurrentNode().equals("START")) {
                    // START enables the countdown even for TOCHECK orders. A TOCHECK order keeps
                    // an empty prefix, while other statuses get 施工剩余, or 整改剩余 when rectification
                    // is flagged.
                    canSet = true;
                    if (bean.getStatus().equals("TOCHECK")) {
                        viewHolder.tvStatus.setText("待审核");
                    } else {
                        if (bean.isRectificationFlag()) {
                            //要整改
                            str = "整改剩余";
                        } else {
                            str = "施工剩余";
                        }
                    }
                } else if (bean.getCurrentNode().equals("STAFFFINISH")) {
                    viewHolder.tvStatus.setText("施工完成");
                } else if (bean.getCurrentNode().equals("FINISH")) {
                    if (bean.getStatus().equals("EMPTYFINISH")) {
                        viewHolder.tvStatus.setText("空单完成");
                    } else {
                        viewHolder.tvStatus.setText("已完成");
                    }
                } else {
                    // Any node not matched above, for example SUBMIT, shows the 派单 button. A
                    // STAFFCANCEL status also replaces the status text.
                    if (bean.getStatus().equals("STAFFCANCEL")) {
                        viewHolder.tvStatus.setText("技师取消接单");
                        viewHolder.tvClick.setText("派单");
                        viewHolder.tvClick.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvClick.setText("派单");
                        viewHolder.tvClick.setVisibility(View.VISIBLE);
                    }
                }

                // The status check runs after the node check and overrides it. For example, node
                // START with status HANG first sets canSet and the prefix 施工剩余, then the text
                // becomes 已挂起 and the button is hidden, but the countdown with that prefix still
                // runs when the clock time lies ahead.
                if (bean.getStatus().equals("HANG")
                        || bean.getStatus().equals("TOCHECK")
                        || bean.getStatus().equals("CANCEL")
                        || bean.getStatus().equals("STAFFCANCEL")
                        || bean.getStatus().equals("FINISH")
                        || bean.getStatus().equals("EMPTYFINISH")) {
                    viewHolder.tvClick.setVisibility(View.GONE);
                    if (bean.getStatus().equals("HANG")) {
                        viewHolder.tvStatus.setText("已挂起");
                    } else if (bean.getStatus().equals("TOCHECK")) {
                        viewHolder.tvStatus.setText("待审核");
                    } else if (bean.getStatus().equals("CANCEL")) {
                        viewHolder.tvStatus.setText("已取消");
                    } else if (bean.getStatus().equals("STAFFCANCEL")) {
                        viewHolder.tvStatus.setText("技师取消接单");
                        viewHolder.tvClick.setText("派单");
                        // STAFFCANCEL is the only one of these six statuses that brings back the
                        // 派单 button after it was hidden above.
                        viewHolder.tvClick.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("FINISH")) {
                        viewHolder.tvStatus.setText("已完成");
                    } else if (bean.getStatus().equals("EMPTYFINISH")) {
                        viewHolder.tvStatus.setText("空单完成");
                    }
                }
            } else if (null == mStuffId || null == bean.getStaffId() || bean.getStaffId().equals(mStuffId)) {
                //已挂起
                if (bean.getStatus().equals("HANG")) {
                    // Reached only when the current user's id or the order's staff id is null,
                    // because the case of equal ids was taken by the branch above. Here the status
                    // decides the text.
                    viewHolder.tvStatus.setText("已挂起");
                } else if (bean.getStatus().equals("TOCHECK")) {
                    //待审核
                    viewHolder.tvStatus.setText("待审核");
                    // In this branch only a TOCHECK order at the START node enables the countdown,
                    // and its prefix stays empty.
                    if (bean.getCurrentNode().equals("START")) {
                        canSet = true;
                    }
                } else if (bean.getStatus().equals("CANCEL")) {
                    //已取消
                    viewHolder.tvStatus.setText("已取消");
                } else if (bean.getStatus().equals("STAFFCANCEL")) {
                    viewHolder.tvStatus.setText("技师取消接单");
                } else if (bean.getStatus().equals("FINISH")) {
                    //已完成
                    viewHolder.tvStatus.setText("已完成");
                } else if (bean.getStatus().equals("EMPTYFINISH")) {
                    viewHolder.tvStatus.setText("空单完成");
                } else {
                    // Statuses not listed fall back to the display name of the current node.
                    viewHolder.tvStatus.setText(mOrderNodeNameNext.get(bean.getCurrentNode()));
                }

                // The action button appears only for TODISPATCH or STAFFCANCEL, whatever the node.
                if (bean.getStatus().equals("TODISPATCH")
                        || bean.getStatus().equals("STAFFCANCEL")) {
                    viewHolder.tvClick.setText("派单");
                    viewHolder.tvClick.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvClick.setVisibility(View.GONE);
                }
            } else {
                // Reached when both ids are present and differ, meaning another staff member holds
                // the order. The button is hidden unless a case below shows it again.
                viewHolder.tvClick.setVisibility(View.GONE);
                // The STAFFFINISH and FINISH nodes are checked before the status, so a FINISH node
                // shows 已完成 even when the status is CANCEL or HANG.
                if (bean.getCurrentNode().equals("STAFFFINISH")) {
                    viewHolder.tvStatus.setText("施工完成");
                } else if (bean.getCurrentNode().equals("FINISH")) {
                    viewHolder.tvStatus.setText("已完成");
                } else if (bean.getStatus().equals("HANG")
                        || bean.getStatus().equals("TOCHECK")
                        || bean.getStatus().equals("CANCEL")
                        || bean.getStatus().equals("STAFFCANCEL")
                        || bean.getStatus().equals("FINISH")
                        || bean.getStatus().equals("EMPTYFINISH")) {
                    if (bean.getStatus().equals("HANG")) {
                        viewHolder.tvStatus.setText("已挂起");
                    } else if (bean.getStatus().equals("TOCHECK")) {
                        viewHolder.tvStatus.setText("待审核");
                        // A TOCHECK order at START gets a countdown with a prefix: 施工剩余 normally,
                        // or 整改剩余 when rectification is flagged.
                        if (bean.getCurrentNode().equals("START")) {
                            canSet = true;
                            str = "施工剩余";
                            if (bean.isRectificationFlag()) {
                                //要整改
                                str = "整改剩余";
                            }
                        }
                    } else if (bean.getStatus().equals("CANCEL")) {
                        viewHolder.tvStatus.setText("已取消");
                    } else if (bean.getStatus().equals("STAFFCANCEL")) {
                        viewHolder.tvStatus.setText("技师取消接单");
                        viewHolder.tvClick.setText("派单");
                        viewHolder.tvClick.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("FINISH")) {
                        viewHolder.tvStatus.setText("已完成");
                    } else if (bean.getStatus().equals("EMPTYFINISH")) {
                        viewHolder.tvStatus.setText("空单完成");
                    } else {
                        viewHolder.tvStatus.setText(mOrderNodeNameNext.get(bean.getCurrentNode()));
                    }
                } else {
                    // The early nodes SUBMIT through START show the node name. Of these, only
                    // DISPATCH, LEAVE, CHECKIN and START enable the countdown, and only START sets
                    // a prefix.
                    if (bean.getCurrentNode().equals("SUBMIT")
                            || bean.getCurrentNode().equals("DISPATCH")
                            || bean.getCurrentNode().equals("CALL")
                            || bean.getCurrentNode().equals("LEAVE")
                            || bean.getCurrentNode().equals("CHECKIN")
                            || bean.getCurrentNode().equals("START")) {
                        if (bean.getCurrentNode().equals("DISPATCH")
                                || bean.getCurrentNode().equals("LEAVE")
                                || bean.getCurrentNode().equals("CHECKIN")
                                || bean.getCurrentNode().equals("START")) {
                            canSet = true;
                            if (bean.getCurrentNode().equals("START")) {
                                str = "施工剩余";
                                if (bean.isRectificationFlag()) {
                                    //要整改
                                    str = "整改剩余";
                                }
                            }
                        }
                        viewHolder.tvStatus.setText(mOrderNodeNameNext.get(bean.getCurrentNode()));
                        // For an order at one of these early nodes, the button appears for
                        // TODISPATCH or STAFFCANCEL, the same rule as in the status-driven branch.
                        if (bean.getStatus().equals("TODISPATCH")
                                || bean.getStatus().equals("STAFFCANCEL")) {
                            viewHolder.tvClick.setText("派单");
                            viewHolder.tvClick.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvClick.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other node, with a status outside the six handled above, shows the
                        // node name with no button and no countdown.
                        viewHolder.tvStatus.setText(mOrderNodeNameNext.get(bean.getCurrentNode()));
                        viewHolder.tvClick.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Express orders never show the button. Only START gets a countdown, and its prefix
            // stays empty unless rectification is flagged. Nodes other than START, STAFFFINISH
            // and FINISH show the node name.
            viewHolder.tvClick.setVisibility(View.GONE);
            if (bean.getCurrentNode().equals("START")) {
                if (bean.isRectificationFlag()) {
                    //要整改
                    str = "整改剩余";
                }
                // At START, an express order reads 已取消 only for a CANCEL status. Every other
                // status reads 待完成, and the countdown is enabled either way.
                if (bean.getStatus().equals("CANCEL")) {
                    viewHolder.tvStatus.setText("已取消");
                } else {
                    viewHolder.tvStatus.setText("待完成");
                }
                canSet = true;
            } else if (bean.getCurrentNode().equals("STAFFFINISH")) {
                viewHolder.tvStatus.setText("施工完成");
            } else if (bean.getCurrentNode().equals("FINISH")) {
                viewHolder.tvStatus.setText("已完成");
            } else {
                viewHolder.tvStatus.setText(mOrderNodeNameNext.get(bean.getCurrentNode()));
            }
        }

        //1.计时器部分
        CountDownTimer timer = mCountDownCounters.get(viewHolder.tvCountDown.hashCode());
        // Stops the timer started for this view's previous bean. Without this, the earlier timer
        // would keep writing its own remaining time into the recycled row.
        if (timer != null) {
            timer.cancel();
        }
        // A missing or empty clock time skips the countdown entirely, and the handling notes are
        // built in the else branch below.
        if (!TextUtils.isEmpty(bean.getClockTime())) {
            //系统时间
            final long currentTime = System.currentTimeMillis();
            //传回来的时间毫秒数
            final long futureTime = TimeFormatU.dateToMillis(bean.getClockTime());
            //剩余时间，时间差
            final long deltaTime = TimeFormatU.dateToMillis(bean.getClockTime()) - System.currentTimeMillis();

            // A timer runs only when the clock time is in the future and the status logic above
            // allowed a countdown. Otherwise the countdown view is hidden, and since the old timer
            // was cancelled, nothing shows it again.
            if (futureTime > currentTime && canSet) {
                // str is assigned in several places, so it is not effectively final. The anonymous
                // timer needs this final copy to capture it.
                final String finalStr = str;
                // deltaTime is fixed when the row is bound. onTick compares the shrinking
                // millisUntilFinished, so a LEAVE row bound with more than 2 hours left appears
                // once less than 2 hours remain.
                timer = new CountDownTimer(deltaTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Called about once per second, per the 1000 ms interval. The text is
                        // refreshed even while the view is hidden, so it is current when it
                        // becomes visible.
                        viewHolder.tvCountDown.setText(finalStr + TimeFormatU.getCountTimeByLong(millisUntilFinished));//一秒回调一次
                        //LEAVE节点剩余时间超过2小时时不显示
                        if (bean.getCurrentNode().equals("LEAVE")
                                && millisUntilFinished > 2 * 60 * 60 * 1000) {
                            // 2 * 60 * 60 * 1000 is 7,200,000 ms, which fits in an int. A LEAVE
                            // row with 7,200,001 ms or more left stays hidden. Every other case is
                            // made visible.
                            viewHolder.tvCountDown.setVisibility(View.GONE);
                        } else if (bean.getCurrentNode().equals("LEAVE")
                                && millisUntilFinished > 0) {
                            viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        //计时完毕时触发
                        viewHolder.tvCountDown.setVisibility(View.GONE);
                    }
                };
                // The first tick arrives later, through a handler message on the main thread. So
                // the visibility at bind time is set just below from deltaTime, using the same
                // two-hour rule for LEAVE.
                timer.start();
                if (bean.getCurrentNode().equals("LEAVE")
                        && deltaTime > 2 * 60 * 60 * 1000) { //LEAVE节点剩余时间超过2小时时不显示
                    viewHolder.tvCountDown.setVisibility(View.GONE);
                } else if (bean.getCurrentNode().equals("LEAVE")
                        && deltaTime > 0) {
                    viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                } else {
                    //其它状态都直接显示
                    viewHolder.tvCountDown.setVisibility(View.VISIBLE);
                }
                // Stores the timer under the view's hash code, replacing any earlier entry, so the
                // next bind of this row view or cancelAllTimers can find it.
                mCountDownCounters.put(viewHolder.tvCountDown.hashCode(), timer);
            } else {
                // Reached for a past clock time or when the status logic gave no countdown. The
                // row's old timer was already cancelled above.
                viewHolder.tvCountDown.setVisibility(View.GONE);
            }

            //处理类型+提示信息
            if (null != bean.getToHandleList()
                    && bean.getToHandleList().size() > 0) {
                // Builds one line per handling entry: the mapped sub-type name, then "：" and the
                // info when the info is non-empty. For example, entry A with info x and entry B
                // with no info give "A：x\nB". A sub-type missing from the map appends the text
                // "null".
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < bean.getToHandleList().size(); j++) {
                    stringBuilder.append(mHandleTypeSubNames.get(bean.getToHandleList().get(j).getHandleTypeSub()));

                    // getHandleType must be non-null. Whichever TIMEOUT sub-branch runs below,
                    // each entry gets the same name-plus-info format.
                    if (bean.getToHandleList().get(j).getHandleType().equals("TIMEOUT")) {
                        if ("DISPATCHTIMEOUT".equals(bean.getToHandleList().get(j).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(bean.getToHandleList().get(j).getHandleInfo())) {
                                stringBuilder.append("：");
                                stringBuilder.append(bean.getToHandleList().get(j).getHandleInfo());
                            }
                        } else if ("CHECKTIMEOUT".equals(bean.getToHandleList().get(j).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(bean.getToHandleList().get(j).getHandleInfo())) {
                                stringBuilder.append("：");
                                stringBuilder.append(bean.getToHandleList().get(j).getHandleInfo());
                            }
                        } else if ("FINISHTIMEOUT".equals(bean.getToHandleList().get(j).getHandleTypeSub())) {
                            if (!TextUtils.isEmpty(bean.getToHandleList().get(j).getHandleInfo())) {
                                stringBuilder.append("：");
                                stringBuilder.append(bean.getToHandleList().get(j).getHandleInfo());
                            }
                        } else {
                            if (!TextUtils.isEmpty(bean.getToHandleList().get(j).getHandleInfo())) {
                                stringBuilder.append("：");
                                stringBuilder.append(bean.getToHandleList().get(j).getHandleInfo());
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getToHandleList().get(j).getHandleInfo())) {
                            stringBuilder.append("：");
                            stringBuilder.append(bean.getToHandleList().get(j).getHandleInfo());
                        }
                    }
                    // A newline goes between entries and none after the last one, so the text view
                    // has no trailing blank line.
                    if (j < bean.getToHandleList().size() - 1) {
                        stringBuilder.append("\n");
                    }
                }
                viewHolder.tvHandle1.setText(stringBuilder.toString());
                // The label view tvHandle and the notes view tvHandle1 are always shown or hidden
                // together.
                viewHolder.tvHandle.setVisibility(View.VISIBLE);
                viewHolder.tvHandle1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvHandle.setVisibility(View.GONE);
                viewHolder.tvHandle1.setVisibility(View.GONE);
            }
        } else {
            if (null != bean.getToHandleList()
                    && bean.getToHandleList().size() > 0) {
                // With no clock time the countdown is always hidden, and the notes use the same
                // name-plus-info format as the branch above.
                viewHolder.tvCountDown.setVisibility(View.GONE);

                viewHolder.tvHandle.setVisibility(View.VISIBLE);
                viewHolder.tvHandle1.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < bean.getToHandleList().size(); j++) {
                    stringBuilder.append(mHandleTypeSubNames.get(bean.getToHandleList().get(j).getHandleTypeSub()));
                    if (!TextUtils.isEmpty(bean.getToHandleList().get(j).getHandleInfo())) {
                        stringBuilder.append("：");
                        stringBuilder.append(bean.getToHandleList().get(j).getHandleInfo());
                    }
                    if (j < bean.getToHandleList().size() - 1) {
                        stringBuilder.append("\n");
                    }
                }
                viewHolder.tvHandle1.setText(stringBuilder.toString());
            } else {
                viewHolder.tvCountDown.setVisibility(View.GONE);
                viewHolder.tvHandle.setVisibility(View.GONE);
                viewHolder.tvHandle1.setVisibility(View.GONE);
            }
        }

        // The contact section is rebuilt on every bind, because its child views depend on the
        // order type.
        addContentViews(viewHolder.llAddContent, bean);

        // The span's onClick copies this row's order number and confirms with a toast. The bean is
        // captured at bind time, so a recycled row copies the number of the order it now shows.
        MyClickText clickableSpan = new MyClickText(viewHolder.tvOrderNo.getContext()) {
            @Override
            public void onClick(View widget) {
                CopyClipU.clip(mContext, bean.getOrderNo());
                mToastU.showToast("订单编号已成功复制");
            }
        };
        //订单 1，订单号文字
        SpannableString ss = new SpannableString(mInsuranceOrderTypeName.get(bean.getOrderType()).substring(0, 2) + "单：" + bean.getOrderNo() + "  " + "复制");
        //订单 2，复制按钮位置的确定
        ss.setSpan(clickableSpan, ss.length() - 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //订单 3，复制按钮颜色的设置
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimaryText)), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //订单 4，订单类型显示颜色的设置
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorBlack)), 0, mInsuranceOrderTypeName.get(bean.getOrderType()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is the first two characters of the mapped order-type name, then 单：, the order
        // number, two spaces and 复制. Both the click span and the colour span cover the last three
        // characters. The mapped name must have at least two characters or substring throws.
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        viewHolder.tvOrderNo.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvOrderNo.setText(ss);

        boolean isShowAddress = true;
        boolean isShowCarInfo = true;
        boolean isShowCarDialog = false;
        StringBuilder newText = new StringBuilder();
        // Builds an HTML service summary. Each entry is the service name, then "：", the count in
        // grey, and a unit. EXPRESS builds nothing and hides the car and address blocks, and BLAME
        // hides only the address. getCarServiceList must be non-null for every type other than
        // EXPRESS.
        if (!bean.getOrderType().equals("INSTALL")) {
            if (bean.getOrderType().equals("REPAIR")) {
                //返修类型订单
                for (int j = 0; j < bean.getCarServiceList().size(); j++) {
                    // For example, a service named X with count 2 and business type COMMON becomes
                    // X：<font color='#666666'>2</font>份. Any other business type gets 个.
                    newText.append(bean.getCarServiceList().get(j).getServiceName());
                    newText.append("：<font color='#666666'>");
                    newText.append(bean.getCarServiceList().get(j).getServiceNum());
                    newText.append("</font>");
                    //按业务类型在展示上添加单位
                    if (bean.getCarServiceList().get(j).getBusinessType().equals("COMMON")) {
                        newText.append("份");
                    } else {
                        newText.append("个");
                    }
                    //判断是否为列表最后一项，否则每段末尾加上“换行符”
                    if (j < bean.getCarServiceList().size() - 1) {
                        // <br> becomes a line break when Html.fromHtml parses the summary below.
                        newText.append("<br>");
                    }
                }
            } else if (bean.getOrderType().equals("REMOVE")) {
                //拆除类型订单
                for (int j = 0; j < bean.getCarServiceList().size(); j++) {
                    //安装业务
                    if (bean.getCarServiceList().get(j).getBusinessType().equals("INSTALL")) {
                        // INSTALL-business entries in a REMOVE order append the mapped
                        // terminal-type name and the terminal info when each is present, and the
                        // count only when it is above zero. The unit is still appended, so an
                        // entry with a count of 0 ends in just 个 or 份.
                        newText.append(bean.getCarServiceList().get(j).getServiceName());
                        if (!TextUtils.isEmpty(bean.getCarServiceList().get(j).getTakeTerminalType())) {
                            newText.append(" - ");
                            newText.append(mTakeTerminalTypes.get(bean.getCarServiceList().get(j).getTakeTerminalType()));
                        }
                        if (!TextUtils.isEmpty(bean.getCarServiceList().get(j).getTerminalInfo())) {
                            newText.append(" - ");
                            newText.append(bean.getCarServiceList().get(j).getTerminalInfo());
                        }
                        if (bean.getCarServiceList().get(j).getServiceNum() > 0) {
                            newText.append("：<font color='#666666'>");
                            newText.append(bean.getCarServiceList().get(j).getServiceNum() + "");
                            newText.append("</font>");
                        }
                        if (!TextUtils.isEmpty(bean.getCarServiceList().get(j).getTakeTerminalType())
                                && bean.getCarServiceList().get(j).getTakeTerminalType().equals("TAKE")) {
                            // Any entry whose terminal type is exactly TAKE turns on the
                            // car-dialog link for the row.
                            isShowCarDialog = true;
                        }
                    } else {
                        // Other business types in a REMOVE order use the plain name：count format,
                        // with the count always shown.
                        newText.append(bean.getCarServiceList().get(j).getServiceName());
                        newText.append("：<font color='#666666'>");
                        newText.append(bean.getCarServiceList().get(j).getServiceNum());
                        newText.append("</font>");
                    }
                    //按业务类型在展示上添加单位
                    if (bean.getCarServiceList().get(j).getBusinessType().equals("COMMON")
                    ) {
                        newText.append("份");
                    } else {
                        newText.append("个");
                    }
                    //判断是否为列表最后一项，否则每段末尾加上“换行符”
                    if (j < bean.getCarServiceList().size() - 1) {
                        newText.append("<br>");
                    }
                }
            }
            //快单
            else if (bean.getOrderType().equals("EXPRESS")) {
                // Express orders show neither the car block nor the address; their details appear
                // in the contact section instead.
                isShowCarInfo = false;
                isShowAddress = false;
            } else if (bean.getOrderType().equals("BLAME")) {
                //定损类型订单
                for (int j = 0; j < bean.getCarServiceList().size(); j++) {
                    newText.append(bean.getCarServiceList().get(j).getServiceName());
                    newText.append("：<font color='#666666'>");
                    newText.append(bean.getCarServiceList().get(j).getServiceNum());
                    newText.append("</font>");
                    //按业务类型在展示上添加单位
                    if (bean.getCarServiceList().get(j).getBusinessType().equals("COMMON")
                    ) {
                        newText.append("份");
                    } else {
                        newText.append("个");
                    }
                    //判断是否为列表最后一项，否则每段末尾加上“换行符”
                    if (j < bean.getCarServiceList().size() - 1) {
                        newText.append("<br>");
                    }
                }
                // BLAME orders list services like REPAIR orders, but hide the address block.
                isShowAddress = false;
            } else {
                //其它类型订单
                for (int j = 0; j < bean.getCarServiceList().size(); j++) {
                    newText.append(bean.getCarServiceList().get(j).getServiceName());
                    newText.append("：<font color='#666666'>");
                    newText.append(bean.getCarServiceList().get(j).getServiceNum());
                    // Order types not handled above always use the unit 份, whatever the business
                    // type.
                    newText.append("</font>份");
                    //判断是否为列表最后一项，否则每段末尾加上“换行符”
                    if (j < bean.getCarServiceList().size() - 1) {
                        newText.append("<br>");
                    }
                }
            }
        } else {
            //安装类型订单
            if (bean.getCarServiceList().size() > 0) {
                // The INSTALL format matches the INSTALL-business entries of REMOVE orders,
                // including the TAKE check for the car-dialog link.
                for (int j = 0; j < bean.getCarServiceList().size(); j++) {
                    newText.append(bean.getCarServiceList().get(j).getServiceName());
                    if (!TextUtils.isEmpty(bean.getCarServiceList().get(j).getTakeTerminalType())) {
                        newText.append(" - ");
                        newText.append(mTakeTerminalTypes.get(bean.getCarServiceList().get(j).getTakeTerminalType()));
                    }
                    if (!TextUtils.isEmpty(bean.getCarServiceList().get(j).getTerminalInfo())) {
                        newText.append(" - ");
                        newText.append(bean.getCarServiceList().get(j).getTerminalInfo());
                    }
                    if (bean.getCarServiceList().get(j).getServiceNum() > 0) {
                        newText.append("：<font color='#666666'>");
                        newText.append(bean.getCarServiceList().get(j).getServiceNum() + "");
                        newText.append("</font>");
                    }
                    if (bean.getCarServiceList().get(j).getBusinessType().equals("COMMON")
                    ) {
                        newText.append("份");
                    } else {
                        newText.append("个");
                    }
                    //判断是否为列表最后一项，否则每段末尾加上“换行符”
                    if (j < bean.getCarServiceList().size() - 1) {
                        newText.append("<br>");
                    }
                    if (!TextUtils.isEmpty(bean.getCarServiceList().get(j).getTakeTerminalType())
                            && bean.getCarServiceList().get(j).getTakeTerminalType().equals("TAKE")) {
                        isShowCarDialog = true;
                    }
                }
            }
            // INSTALL orders always show the address.
            isShowAddress = true;
        }

        if (isShowCarInfo) {
            // For example, a car count of 3 gives 共计3辆车.
            String carTitle = "共计" + bean.getCarNum() + "辆车";
            viewHolder.tvCarTitle.setText(carTitle);
            viewHolder.llCarTitle.setVisibility(View.VISIBLE);
            // An empty summary, for instance an empty service list, hides the content view while
            // the car count title stays visible.
            if (TextUtils.isEmpty(newText.toString())) {
                viewHolder.tvContent1.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent1.setVisibility(View.VISIBLE);
                // The summary is parsed as HTML, so the grey font tags and <br> breaks take
                // effect.
                viewHolder.tvContent1.setText(Html.fromHtml(newText.toString()));
            }
            if (isShowCarDialog) {
                viewHolder.tvCarDialog.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCarDialog.setVisibility(View.GONE);
            }
        } else {
            viewHolder.llCarTitle.setVisibility(View.GONE);
            viewHolder.tvContent1.setVisibility(View.GONE);
        }

        if (isShowAddress) {
            // Null parts appear as the text "null", because Java string concatenation turns null
            // into "null". The same string is copied on a long press.
            viewHolder.tvAddress.setText(bean.getProvinceName() + bean.getCityName() + bean.getDistrictName() + bean.getDetailAddress());
            viewHolder.llAddress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llAddress.setVisibility(View.GONE);
        }

        //针对列表中的车的信息处理的
        viewHolder.tvCarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails fast when no listener was registered. Each handler reports the position
                // captured when the row was bound.
                if (null == mOnItemListener) {
                    throw new NullPointerException("OnItemListener is null");
                }
                // Reports the position so the host can look up the bean itself, for example with
                // getItem.
                mOnItemListener.onDailogClick(pos);
            }
        });
        //地图定位的处理
        viewHolder.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mOnItemListener) {
                    throw new NullPointerException("OnItemListener is null");
                }
                // The address tap reports the position to the host through onMapClick, and the
                // long press below copies the address instead.
                mOnItemListener.onMapClick(pos);
            }
        });
        viewHolder.tvAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //复制地址的响应
                CopyClipU.clip(mContext, bean.getProvinceName() + bean.getCityName() + bean.getDistrictName() + bean.getDetailAddress());
                mToastU.showToast("地址已成功复制");
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the map click.
                return true;
            }
        });
        //右侧按钮点击
        viewHolder.tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mOnItemListener) {
                    throw new NullPointerException("OnItemListener is null");
                }
                // The right-side button reports its position through onSignClick whether it
                // currently reads 派单 or not.
                mOnItemListener.onSignClick(pos);
            }
        });

        //单击单个itemview的处理
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mOnItemListener) {
                    throw new NullPointerException("OnItemListener is null");
                }
                // The whole row reports a tap through onItemClick. Taps on the child views that
                // have their own listeners do not reach this one.
                mOnItemListener.onItemClick(pos);
            }
        });

        return convertView;
    }

    /**
     * Fills the contact section according to order type. BLAME shows ordering information, EXPRESS
     * shows the company and one block per service with its VIN and recipient, and every other type
     * shows the booking contact and the visit time.
     */
    private void addContentViews(LinearLayout llItemContent, HandleListByTypeBean bean) {
        // Clears the children left from the row's previous bind, since recycled rows would
        // otherwise pile up duplicate contact lines.
        llItemContent.removeAllViews();
        if (bean.getOrderType().equals("BLAME")) {//定损
            addTitleView(llItemContent, "下单信息", false);
            addTextView(llItemContent, bean.getCustomerShortName(), false, null);
            if (!TextUtils.isEmpty(bean.getSceneContactName())) {
                addTextView(llItemContent, "联系人：" + bean.getSceneContactName(), true, bean.getSceneContactPhone());
            }
            if (!TextUtils.isEmpty(bean.getCreater())) {
                // The creator text is split on single spaces, and the last token is used as the
                // phone number. For example, "Li 139" gives the text 下单人：Li with a call button for
                // 139. replace removes every occurrence of that token from the displayed name.
                String[] strs = bean.getCreater().trim().split(" ");
                if (strs.length > 1) {
                    addTextView(llItemContent, "下单人：" + bean.getCreater().replace(strs[strs.length - 1], "").trim(), true, strs[strs.length - 1]);
                } else {
                    // A creator with no space gets no call button, because isSee is false.
                    addTextView(llItemContent, "下单人：" + bean.getCreater().trim(), false, "");
                }
            }
        } else if (bean.getOrderType().equals("EXPRESS")) {

            addTitleView(llItemContent, "下单公司", false);
            addTextView(llItemContent, bean.getCustomerShortName(), false, null);

            // Unlike getView, this branch guards against a null service list, so an express order
            // with no services shows only the company.
            if (bean.getCarServiceList() != null && bean.getCarServiceList().size() > 0) {
                for (int i = 0; i < bean.getCarServiceList().size(); i++) {
                    addTitleView(llItemContent, bean.getCarServiceList().get(i).getServiceName(), false);
                    addTextView(llItemContent, "车架号：" + bean.getCarServiceList().get(i).getCarVin(), false, null);
                    addTextView(llItemContent, "收件人：" + bean.getCarServiceList().get(i).getAddressee() +
                            "/" + bean.getCarServiceList().get(i).getAddresseePhone(), false, null);
                    addTextView(llItemContent, "收件地址：" + bean.getCarServiceList().get(i).getAddress(), false, null);
                }
            }
        } else {
            addTitleView(llItemContent, "预约信息", false);
            addTextView(llItemContent, bean.getCustomerShortName(), false, null);
            if (!TextUtils.isEmpty(bean.getSceneContactName())) {
                // The contact's call button appears only when a phone number is present, which
                // addTextView checks.
                addTextView(llItemContent, bean.getSceneContactName(), true, bean.getSceneContactPhone());
            }
            addTextView(llItemContent, bean.getDoorTime(), false, null);
        }
    }

    /**
     * @param isCanSee 是否显示标题右侧的按钮
     */
    private void addTitleView(LinearLayout llItemContent, String title, boolean isCanSee) {
        // Inflated with a null parent, and then added to the section. Every call shown here passes
        // false for isCanSee, so the right-side button stays hidden.
        RelativeLayout relativeLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.layout_home_orders_add, null);
        TextView tvAddtile = (TextView) relativeLayout.findViewById(R.id.tv_add_title);
        TextView tvAdd = (TextView) relativeLayout.findViewById(R.id.tv_item_show_dialog);
        if (!TextUtils.isEmpty(title)) {
            tvAddtile.setText(title);
        } else {
            tvAddtile.setText("");
        }
        if (isCanSee) {
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.GONE);
        }
        llItemContent.addView(relativeLayout);
    }

    private void addTextView(LinearLayout llItemContent, String text, boolean isSee, final String tell) {
        // Each call inflates a new line view. The text is parsed as HTML, so markup characters in
        // names or addresses are interpreted rather than shown.
        LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.layout_home_orders_tv, null);
        TextView textView = (TextView) linearLayout.findViewById(R.id.item_add_text_view);
        TextView tvShow = (TextView) linearLayout.findViewById(R.id.item_order_add_call);
        // The listener is always attached, but it can only be tapped when the button is made
        // visible below.
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the captured phone number to ClickU.CallPhone with the adapter's context.
                ClickU.CallPhone(mContext, tell);
            }
        });
        if (!TextUtils.isEmpty(text)) {
            textView.setText(Html.fromHtml(text));
        } else {
            textView.setText("");
        }
        // The call button is shown only when the caller asks for it and a phone number is present.
        if (isSee && !TextUtils.isEmpty(tell)) {
            tvShow.setVisibility(View.VISIBLE);
        } else {
            tvShow.setVisibility(View.GONE);
        }
        llItemContent.addView(linearLayout);
    }

    /**
     * 设置点击事件的接口，对应item中各控件的点击事件
     */
    public void setOnItemListener(OnItemListener li) {
        // Replaces any earlier listener. Rows already bound pick up the new one, because their
        // handlers read the field when they fire.
        this.mOnItemListener = li;
    }

    /**
     * Callbacks receive the row's position, not the bean, so the host resolves it against the
     * current data.
     */
    public interface OnItemListener {

        /**
         * @param pos 点击位置 <br/>
         */
        void onItemClick(int pos);

        /**
         * @param pos 点击位置 <br/>
         */
        void onMapClick(int pos);

        /**
         * @param pos 点击位置 <br/>
         */
        void onDailogClick(int pos);

        /**
         * @param pos 点击位置 <br/>
         */
        void onSignClick(int pos);
    }

    /**
     * The host should call this when the list goes away; otherwise started timers keep ticking
     * into detached views. The entries stay in the array after they are cancelled.
     */
    public void cancelAllTimers() {
        if (mCountDownCounters == null) {
            return;
        }
        // The size is read once, since the loop only cancels timers and does not change the array.
        for (int i = 0, length = mCountDownCounters.size(); i < length; i++) {
            CountDownTimer cdt = mCountDownCounters.get(mCountDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        private View vTop;
        private TextView tvStatus;
        private TextView tvHandle;
        private TextView tvHandle1;
        private TextView tvCountDown;
        private LinearLayout llCarTitle;
        private TextView tvCarTitle;
        private TextView tvCarDialog;
        private TextView tvContent1;
        private LinearLayout llAddContent;
        private LinearLayout llAddress;
        private TextView tvAddress;
        private TextView tvOrderNo;
        private TextView tvClick;
    }
}
