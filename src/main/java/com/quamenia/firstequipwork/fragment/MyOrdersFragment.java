/*
 * Shows the worker's order list in a pull-to-refresh list and drives each order through its work
 * steps from the list. Order data comes from RetrofitHelper calls, and results reach the UI
 * through MyHandler messages or toasts. A step button first asks MainActivity for a fresh
 * location. The location callback then opens a confirmation or completion flow based on the
 * order's current node, which posts the step with the position and reloads the list. The selected
 * order, its step code and the last known position are shared fields, so a flow must begin in
 * onSignClick before showLocateNext and the submit methods read them.
 */
package com.quamenia.firstequipwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.OrderExpressActivity;
import com.quamenia.firstequipwork.adapter.MyOrdersAdapter;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.base.LoadingDialogFragment;
import com.quamenia.firstequipwork.bean.MyOrderBean;
import com.quamenia.firstequipwork.bean.NeedTakeEquipBean;
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.dialog.NeedEquipmentDialog;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.dialog.SelectMapDialog;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.FormatU;
import com.quamenia.firstequipwork.utils.SelectMapU;
import com.quamenia.firstequipwork.utils.ToastU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrdersFragment extends Fragment {

    private static final String TAG = "OrderFragment";
    /**
     * Shared by setUserVisibleHint and onResume: whichever runs first only clears it, and every
     * later visibility or resume reloads the list.
     */
    private boolean isFirstVisible = true;

    /**
     * Last position reported by MainActivity's locate listener; null until the first report, and
     * sent with every step and completion request.
     */
    private LatLng mLatLngLocate;
    /**
     * Address text reported with mLatLngLocate; passed to the map dialog and the step requests.
     */
    private String mAddress;
    private MyHandler myHandler;
    private RetrofitHelper retrofitHelper;
    private LoadingDialogFragment mLoadingDialogFragment;

    /**
     * The list the adapter shows. getData replaces this reference with the server list, and
     * setData hands the new list to the adapter so click positions index the same data.
     */
    private List<MyOrderBean> mAdapterOrderDataList;
    private List<NeedTakeEquipBean> mNeedTakeList;
    private MyOrdersAdapter mOrderAdapter;

    /**
     * Step code chosen in onSignClick from the order's current node: 0 none, 1 DISPATCH, 2 CALL, 3
     * LEAVE, 4 CHECKIN, 5 START. It is also the step value sent by showClickButton.
     */
    private int selectType;
    private int selcctPosition;
    /**
     * Order whose step button was tapped; the location callback and every submit request read it,
     * so it must be set before startLocate runs.
     */
    private MyOrderBean selectBean;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private LinearLayout mLinearLayoutDefault;
    private ImageView ivNoData;
    private TextView tvNoData;

    private MainActivity mActivity;
    /**
     * Data dictionary keyed by type; the "TerminalType" entry feeds the equipment dialog.
     */
    private Map<String, Map<String, String>> dictionary;
    private DefineDialog defineDialog;
    private ToastU mToast;
    private NoCompleteDialog noCompleteDialog;
    private String strMessage;
    private SharedManager sharedManager;

    public MyOrdersFragment() {
    }

    /**
     * Used when the host has the dictionary already; the no-argument constructor leaves it null so
     * init loads it from SharedManager.
     */
    public MyOrdersFragment(Map<String, Map<String, String>> dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        //初始化
        init(view);
        //处理事件
        setEventListener();
        return view;
    }

    /**
     * Pager visibility hook: the first visible call is skipped, later ones show the spinner,
     * refresh the order count in MainActivity and reload the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //判断是否是第一次可见,第一次可见不请求
            if (isFirstVisible) {
                isFirstVisible = false;
            } else {
                //不可见---->>可见
                if (!mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(true);
                mActivity.getMyOrderNum();
                getData();
            }
        }
    }

    /**
     * Same rule as setUserVisibleHint, sharing isFirstVisible, so a return to this screen reloads
     * the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstVisible) {
            isFirstVisible = false;
        } else {
            //不可见---->>可见
            if (!mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(true);
            mActivity.getMyOrderNum();
            getData();
        }
    }

    //初始化
    private void init(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fragment_worker_order);
        mLinearLayoutDefault = view.findViewById(R.id.ll_fragment_order_default);
        ivNoData = view.findViewById(R.id.iv_no_data);
        tvNoData = view.findViewById(R.id.tv_no_data);
        mListView = view.findViewById(R.id.lv_fragment_worker_order);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        mActivity = (MainActivity) getActivity();
        retrofitHelper = RetrofitHelper.getInstance(getActivity());
        // Created on the thread running onCreateView, so its messages are handled there; the
        // observers already switch to the main thread before sending.
        myHandler = new MyHandler();
        sharedManager = SharedManager.getPreferences(getActivity());
        // A fragment that the system restores has no dictionary, so it reads the saved one.
        if (dictionary == null) {
            dictionary = sharedManager.getMap("data_dictionary");
        }
        mToast = ToastU.getInstance(getContext());

        mLoadingDialogFragment = new LoadingDialogFragment();

        mAdapterOrderDataList = new ArrayList<>();
        mNeedTakeList = new ArrayList<>();

        // The adapter starts with an empty list and no position; the locate listener and handler
        // message 1 supply both later through setData.
        mOrderAdapter = new MyOrdersAdapter(getContext(), mAdapterOrderDataList, mLatLngLocate, dictionary, mToast);
        mListView.setAdapter(mOrderAdapter);

        ivNoData.setImageResource(R.mipmap.ic_no_content);
        tvNoData.setText("暂无数据");

    }

    /**
     * 事件监听
     */
    private void setEventListener() {

        //定位监听
        mActivity.setOnLocateListener1(new MainActivity.OnLocateListener() {
            @Override
            public void onLoacte(LatLng latLng, String address, int state) {
                // Only a new or changed position updates the fields and redraws the adapter; a
                // repeat of the same point keeps the list as it is.
                if (mLatLngLocate == null || !mLatLngLocate.equals(latLng)) {
                    mLatLngLocate = latLng;
                    mAddress = address;
                    mOrderAdapter.setData(mAdapterOrderDataList, mLatLngLocate);
                }
                // State 2 is the value onSignClick passes to startLocate, so only that kind of
                // report continues into the step flow.
                if (state == 2) {
                    showLocateNext();
                }

            }
        });
        //滑动刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner may already be on from the swipe gesture; it is set only when it is
                // off.
                if (!mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(true);
                getData();
                mActivity.getMyOrderNum();
            }
        });

        //滑动冲突处理
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Reports that the list can still scroll up, so the swipe layout won't start a
                // refresh. That holds when an item above the first visible row exists, or the
                // first row's top sits above the top padding. An empty list returns false, so
                // refresh stays available.
                return mListView.getChildCount() > 0 &&
                        (mListView.getFirstVisiblePosition() > 0 ||
                                mListView.getChildAt(0).getTop() < mListView.getPaddingTop());
            }
        });
        mOrderAdapter.setOnItemListener(new MyOrdersAdapter.OnItemListener() {
            @Override
            public void onMapClick(int position) {
                // If SelectMapU.toMap returns false, a map choice dialog opens from the current
                // position to the order's address, built from province, city and detail address
                // joined with no separator.
                if (!SelectMapU.toMap(getContext()))
                    new SelectMapDialog(getContext(), mAddress, mLatLngLocate,
                            mAdapterOrderDataList.get(position).getProvinceName() +
                                    mAdapterOrderDataList.get(position).getCityName() +
                                    mAdapterOrderDataList.get(position).getDetailAddress()).showDialogView();
            }

            @Override
            public void onSignClick(int position) {
                selectBean = mAdapterOrderDataList.get(position);
                selcctPosition = position;
                selectType = 0;
                // Maps the node text to the step code; an order on any other node keeps 0 and just
                // opens its detail screen.
                if (selectBean.getCurrentNode().equals("DISPATCH")) {
                    selectType = 1;
                } else if (selectBean.getCurrentNode().equals("CALL")) {
                    selectType = 2;
                } else if (selectBean.getCurrentNode().equals("LEAVE")) {
                    selectType = 3;
                } else if (selectBean.getCurrentNode().equals("CHECKIN")) {
                    selectType = 4;
                } else if (selectBean.getCurrentNode().equals("START")) {
                    selectType = 5;
                }
                if (selectType == 0) {
                    startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("uz_intent_order_id", selectBean.getId()));
                } else {
                    // For a step, the loading dialog stays up until showLocateNext or a request
                    // callback dismisses it.
                    showLoadingDialog();
                    mActivity.startLocate(2);
                }
            }

            @Override
            public void onItemClick(int position) {
                Intent intent;
                // EXPRESS orders open their own screen; every other type opens the common detail
                // screen, both keyed by the same extra.
                if (mAdapterOrderDataList.get(position).getOrderType().equals("EXPRESS")) {
                    intent = new Intent(getActivity(), OrderExpressActivity.class);
                    intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                } else {
                    intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                }
                startActivity(intent);
            }

            @Override
            public void onDailogClick(int position) {
                showLoadingDialog();
                getNeedTake(mAdapterOrderDataList.get(position).getId());
            }
        });
    }

    /**
     * 获取我的订单
     */
    private void getData() {
        // Loads all of the worker's orders. On success it stores the list and posts message 1 so
        // the handler toggles the empty view and refreshes the adapter. A server error shows its
        // message and a network failure a fixed toast; both stop the spinner and keep the old
        // list.
        retrofitHelper.getMyOrderList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MyOrderBean>>() {

                    @Override
                    protected void onSuccees(BaseEntity<List<MyOrderBean>> maoPaoBeanBaseEntity) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (maoPaoBeanBaseEntity.isSuccess()) {
                            mAdapterOrderDataList = maoPaoBeanBaseEntity.getData();
                            myHandler.sendEmptyMessage(1);
                        } else {
                            mToast.showToast(maoPaoBeanBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * 查看所需器材
     */
    private void getNeedTake(Long orderId) {
        retrofitHelper.getNeedTakeEquip(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NeedTakeEquipBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<NeedTakeEquipBean>> categoryBeanBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (categoryBeanBaseEntity.isSuccess()) {
                            // The list is stored before message 2 is sent because the handler
                            // reads mNeedTakeList when it builds the dialog.
                            mNeedTakeList = categoryBeanBaseEntity.getData();
                            myHandler.sendEmptyMessage(2);
                        } else {
                            mToast.showToast(categoryBeanBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * 定位成功
     * 判断按钮操作
     */
    private void showLocateNext() {
        // Closes any earlier confirmation so only one DefineDialog is open at a time.
        if (defineDialog != null)
            defineDialog.dimissDefineDialog();
        // Step 1 posts at once with no confirmation and keeps the loading dialog up until the
        // request returns.
        if (selectType == 1) {
            //联系客户
            //直接点
            showClickButton(null);

        } else if (selectType == 2) {
            //出发
            //确认指定框
            disMissLoadingDialog();
            defineDialog = new DefineDialog(getContext());
            defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                @Override
                public void selected(View view) {
                    showLoadingDialog();
                    showClickButton(null);
                }

                @Override
                public void cancle(View view) {
                    defineDialog.dimissDefineDialog();
                }
            });
            defineDialog.showDialogView("提示", "确定出发前往预约地址？", true, true);
        } else if (selectType == 3) {
            //到达
            //定位距离--》距离
            //确认指定框
            disMissLoadingDialog();
            defineDialog = new DefineDialog(getContext());
            //判断是否是检查单
            if (selectBean.getOrderType().equals("BLAME")) {
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        showLoadingDialog();
                        showClickButton(null);
                    }

                    @Override
                    public void cancle(View view) {
                        defineDialog.dimissDefineDialog();
                    }
                });
                defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
            } else {
                // Non-check orders compare the reported position with the order's stored
                // coordinates; DistanceUtil returns metres.
                LatLng toLat = new LatLng(selectBean.getAddressLat(), selectBean.getAddressLng());
                final double diatance = DistanceUtil.getDistance(mLatLngLocate, toLat);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        showLoadingDialog();
                        //调用公共类的除法计算
                        double divide = FormatU.divide(diatance, 1000, 1);
                        showClickButton(divide + "");
                    }

                    @Override
                    public void cancle(View view) {
                        defineDialog.dimissDefineDialog();
                    }
                });
                // Beyond 500 metres the worker is warned that they are outside the sign-in range
                // but may still sign in; for example 620 m shows the warning, while 480 m shows
                // the plain prompt.
                if (diatance > 500) {
                    defineDialog.showDialogView("提示", "未到达预约地址签到范围内，确定签到？", true, true);
                } else {
                    defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
                }
            }

        } else if (selectType == 4) {
            //开始施工
            disMissLoadingDialog();
            defineDialog = new DefineDialog(getContext());
            defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                @Override
                public void selected(View view) {
                    showLoadingDialog();
                    showClickButton(null);
                }

                @Override
                public void cancle(View view) {

                }
            });
            defineDialog.showDialogView("提示", "确定开始施工？", true, true);
        } else if (selectType == 5) {
            //完成施工
            //获取车辆提交信息
            showCarSubmitInfoButton();
        }
    }

    /**
     * 提交节点操作：联系客户、出发、签到到达、开始施工
     */
    private void showClickButton(String clTime) {
        if (defineDialog != null)
            defineDialog.dimissDefineDialog();
        // mLatLngLocate is set by the locate callback that started this flow, so it is present
        // here.
        retrofitHelper.postOrderClick(mLatLngLocate.latitude,
                mLatLngLocate.longitude, mAddress, clTime,
                selectBean.getId(), selectType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> objectBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (objectBaseEntity.isSuccess()) {
                            if (selectType == 1) {
                                //联系客户
                                ClickU.CallPhone(getContext(), selectBean.getSceneContactPhone());
                            } else if (selectType == 2) {
                                //出发
                                mToast.showToast( "请即刻前往预约地址");
                            } else if (selectType == 3) {
                                //到达
                                mToast.showToast("签到成功");
                            } else if (selectType == 4) {
                                //开始施工
                                mToast.showToast( "请即刻开始施工");
                                // Starting work also opens the order detail screen for the rest of
                                // the job.
                                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                intent.putExtra("uz_intent_order_id", selectBean.getId());
                                startActivity(intent);
                            }
                            // Reload runs after any successful step so the next button matches the
                            // new node.
                            getData();
                        } else {
                            mToast.showToast(objectBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * 获取车辆提交信息
     */
    private void showCarSubmitInfoButton() {
        // Asks the server for the vehicle state of the selected order. All-unsubmitted and
        // needs-rectification states end in a toast. Any other state is passed to the overload,
        // which chooses the reason lists to load.
        retrofitHelper.getOrderCarSubmitInfo(selectBean.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Boolean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Boolean>> MapBaseEntity) throws Exception {
                        disMissLoadingDialog();

                        boolean carAllNotSubmit, carToRectification, carPartSubmit;
                        if (MapBaseEntity.isSuccess()) {
                            Map<String, Boolean> map = MapBaseEntity.getData();
                            // The map values are unboxed into primitives, so each key is expected
                            // in the response.
                            carAllNotSubmit = map.get("carAllNotSubmit");//所有车辆均未施工
                            carToRectification = map.get("carToRectification");//有车辆需要整改
                            carPartSubmit = map.get("carPartSubmit");//部分车辆未施工

                            if (carAllNotSubmit) {
                                mToast.showToast("所有车辆均未施工，不可完成订单");
                            } else {
                                if (carToRectification) {
                                    mToast.showToast("车辆需整改，请先完成整改");
                                } else {
                                    if (carPartSubmit) {
                                        showCarSubmitInfoButton(map);
                                    } else {
                                        showCarSubmitInfoButton(map);
                                    }
                                }
                            }
                        } else {
                            mToast.showToast(MapBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Partial submission loads a single-choice reason list chosen by order type; BLAME reuses the
     * REPAIR reasons. An order type outside the five listed loads nothing. Full submission loads
     * the remark options as a multiple choice.
     */
    private void showCarSubmitInfoButton(Map<String, Boolean> map) {
        boolean carAllNotSubmit, carPartSubmit;
        carAllNotSubmit = (boolean) map.get("carAllNotSubmit");
        carPartSubmit = (boolean) map.get("carPartSubmit");

        if (carAllNotSubmit) {
            mToast.showToast("所有车辆均未施工，无法完成订单");
        } else if (carPartSubmit) {
            //部分车辆施工
            if (selectBean.getOrderType().equals("INSTALL")) {
                //安装
                getSubmitTypes("INSTALLPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("REPAIR")) {
                //维修
                getSubmitTypes("REPAIRPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("REMOVE")) {
                //拆除
                getSubmitTypes("REMOVEPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("VEHICLE")) {
                //临采
                getSubmitTypes("VEHICLEPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("BLAME")) {
                //检查
                getSubmitTypes("REPAIRPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            }
        } else if (!carAllNotSubmit && !carPartSubmit) {
            //全部施工完成 提交整车订单
            getSubmitTypes("CONSTRUCTIONREMARK", "OTHERCONF", true);
        } else {
            getSubmitTypes("INSTALLPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
        }
    }

    /**
     * 获取车辆提交信息 原因
     */
    private void getSubmitTypes(String conType1, String conType2, boolean type) {
        showLoadingDialog();
        retrofitHelper.getSubmitCheckConf(conType1, conType2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitConfigBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<SubmitConfigBean> submitConfigBeanBaseEntity) {
                        disMissLoadingDialog();
                        if (submitConfigBeanBaseEntity.isSuccess()) {
                            noCompleteDialog = new NoCompleteDialog(getContext(),
                                    submitConfigBeanBaseEntity.getData().getOptionList(),
                                    type, false, mToast);
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> typeSelect, String remark) {
                                    // Multiple choice sends a null reason and puts every selected
                                    // option and the remark in one text joined by semicolons. For
                                    // example options A and B with remark "late" give "A;B;late";
                                    // no options give just the remark, or an empty text.
                                    if (type) {
                                        //多选 完成订单
                                        if (typeSelect != null && typeSelect.size() > 0) {
                                            StringBuilder selected = new StringBuilder();
                                            for (int i = 0; i < typeSelect.size(); i++) {
                                                selected.append(typeSelect.get(i));
                                                if (i < typeSelect.size() - 1)
                                                    selected.append(";");
                                            }
                                            if (!TextUtils.isEmpty(remark))
                                                selected.append(";").append(remark);
                                            completeOrderSubmit(null, selected.toString(), noCompleteDialog);
                                        } else {
                                            if (!TextUtils.isEmpty(remark))
                                                completeOrderSubmit(null, remark, noCompleteDialog);
                                            else
                                                completeOrderSubmit(null, "", noCompleteDialog);
                                        }
                                    }
                                    // Single choice sends the first selected option as the reason
                                    // with the remark, or an empty remark; with nothing selected
                                    // no request is made and the dialog stays open.
                                    if (!type) {
                                        //单选，提交第一项
                                        if (typeSelect.size() > 0) {
                                            if (TextUtils.isEmpty(remark)) {
                                                completeOrderSubmit(typeSelect.get(0), "", noCompleteDialog);
                                            } else {
                                                completeOrderSubmit(typeSelect.get(0), remark, noCompleteDialog);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });

                            noCompleteDialog.showDialogView();
                        } else {
                            mToast.showToast(submitConfigBeanBaseEntity.getMsg());
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Posts order completion with the current position, address, reason and remark. On success it
     * closes the reason dialog, tells the worker the order awaits back-office review and reloads
     * the list. On failure the dialog stays open so the worker can retry.
     */
    private void completeOrderSubmit(String reason, String reasonRemark, NoCompleteDialog noCompleteDialog) {
        retrofitHelper.postSubmitOrder(selectBean.getId(), mLatLngLocate.latitude,
                mLatLngLocate.longitude, mAddress, reason, reasonRemark)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> objectBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (objectBaseEntity.isSuccess()) {
                            if (noCompleteDialog != null)
                                noCompleteDialog.dismissView();
                            mToast.showToast("订单已完成，请等待后台人员审核");
                            getData();
                        } else {
                            mToast.showToast(objectBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });

    }

    /**
     * Runs the UI updates for the request results; every message also stops the refresh spinner.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSwipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 1:
                    //获取订单成功
                    if (mAdapterOrderDataList.size() == 0) {
                        mLinearLayoutDefault.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutDefault.setVisibility(View.GONE);
                    }
                    mOrderAdapter.setData(mAdapterOrderDataList, mLatLngLocate);
                    break;
                case 2:
                    //查看所需器材
                    new NeedEquipmentDialog(getContext(), dictionary.get("TerminalType"), true).showDialogView(mNeedTakeList);
                    break;
                // Error messages need no UI change beyond stopping the spinner above.
                case Data.MSG_ERO:
                    break;
                default:
                    Log.i(TAG, "handleMessage: default");
                    break;
            }
        }
    }

    /**
     * 更新item视图
     * @param position
     */
    public void updateItemView(int position) {
        //得到第一个可见的item条目的位置
        int first = mListView.getFirstVisiblePosition();
        //得到要更新的item的view
        int index = position - first;
        if (index >= 0) {
            View view = mListView.getChildAt(index);
            MyOrdersAdapter.ViewHolder holder = (MyOrdersAdapter.ViewHolder) view.getTag();
        }
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // The isAdded check keeps the same dialog fragment from being shown twice when steps
        // overlap.
        if (!mLoadingDialogFragment.isAdded()) {
            mLoadingDialogFragment.show(getFragmentManager(), "MyOrdersFragment");
        }
    }

    /**
     * 取消加载框
     */
    public void disMissLoadingDialog() {
        if (mLoadingDialogFragment.isAdded()) {
            // Allows dismissal after the state is saved, since request callbacks can arrive while
            // the host is stopping.
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * The adapter's timers are cancelled when the view is torn down so they don't keep running for
     * rows that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOrderAdapter != null){
            mOrderAdapter.cancelAllTimers();
        }
    }
}
