/*
 * Shows a pull-to-refresh list of work orders chosen by the "type" intent extra, and walks the
 * signed-in staff member through each order's next step from that list. onResume, a swipe, and a
 * returning worker-selection screen all call getListData. Its network result is stored in
 * mAdapterOrderDataList, and message 1 to MyHandler then pushes it into the adapter and toggles
 * the empty-state layout. An action-button tap maps the order's current node to selectType and
 * starts a location fix. The fix is reverse-geocoded into mAddress, and when fla is 1
 * showLocateNext confirms and posts the step, or for the finish step runs the car-submit check,
 * the reason dialog and the final submission. The tap must set selectBean, selectType,
 * mLatLngLocate and mAddress before the later network calls read them.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.adapter.SumOrderAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.NeedTakeEquipBean;
import com.quamenia.firstequipwork.bean.OrderListProgressBean;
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
import com.quamenia.firstequipwork.utils.LocateManager;
import com.quamenia.firstequipwork.utils.SelectMapU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SumOrdersActivity extends BaseActivity {

    /**
     * Log tag used only by the default branch of MyHandler.
     */
    private final String TAG = "SumOrdersActivity";

    /**
     * Comes from the "type" extra and must be non-null, because getListData calls equals on it.
     * Four values are treated as order statuses; any other value is treated as an order node.
     */
    private String intenType;

    /*配合布局层*/
    //组件
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Empty-state layout; MyHandler shows it when a load returns no orders and hides it otherwise.
     */
    private LinearLayout mLinearLayoutDefault;
    private ListView mListView;

    private SumOrderAdapter mAdapter;//订单列表ListView适配器
    /**
     * Reassigned by each successful load. Adapter callbacks index into this field by position, so
     * it must stay in step with what the adapter last received through setData.
     */
    private List<OrderListProgressBean> mAdapterOrderDataList;//订单集合数据
    private List<NeedTakeEquipBean> mNeedTakeList;

    /**
     * Step code for the tapped order: 0 for an unmapped node, 1 DISPATCH, 2 CALL, 3 LEAVE, 4
     * CHECKIN, 5 START, 6 SUBMIT. showLocateNext branches on it, and showClickButton sends it to
     * the server.
     */
    private int selectType;//订单操作判断条件
    private int selcctPosition;//订单列表点选位置
    /**
     * The order whose action button was tapped last; every later step call reads its id, type and
     * coordinates.
     */
    private OrderListProgressBean selectBean;//订单操作当前按钮下订单bean类
    /**
     * Address text built from reverse geocoding; it is set to an empty string when the lookup
     * fails. It is sent with step and completion posts and handed to the map dialog.
     */
    private String mAddress;//地图搜索地点
    private boolean mIsRequestAble = true;

    /*百度地图定位*/
    private LocateManager mLocateManager;
    private GeoCoder mGeoCoderSearch; //百度地图反地址编码搜索
    /**
     * Latest located coordinate. It stays null until the first location callback arrives, and step
     * posts dereference it.
     */
    private LatLng mLatLngLocate;//定位的经纬度

    /**
     * Code-to-label dictionaries loaded from shared preferences, keyed by dictionary name such as
     * OrderStatus, OrderNodeNext and TerminalType.
     */
    private Map<String, Map<String, String>> dictionary;
    private Map<String, String> orderStatuss;
    private Map<String, String> orderNodes;

    private MyHandler myHandler;


    /*上拉相关*/
    private boolean addAble = true;
    private boolean isLast = false;
    /*配合工具层*/
    private RetrofitHelper retrofitHelper;
    /*配合工具层*/
    private SharedManager sharedManager;

    private NeedEquipmentDialog needEquipmentDialog;

    private DefineDialog defineDialog;

    /**
     * Set to 0 for the startup location fix and to 1 for a fix requested by an action tap. Only in
     * the second case does the geocode callback continue into showLocateNext.
     */
    private int fla = 0;

    /**
     * initViews must run before setEventListener, since the listeners attach to the views,
     * geocoder, locate manager and adapter that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sum_orders);

        initViews();
        setEventListener();
    }

    private void initViews() {
        setTitleText("订单列表");

        // getStringExtra returns null when the extra is absent, and the later equals calls on this
        // value would then fail.
        intenType = getIntent().getStringExtra("type");
        /*配合布局层*/
        mSwipeRefreshLayout = findViewById(R.id.srl_order_list);//刷新组件
        mLinearLayoutDefault = findViewById(R.id.ll_order_default);//默认下布局
        mListView = findViewById(R.id.lv_order_list);
        /*配合工具层*/
        sharedManager = SharedManager.getPreferences(this);
        retrofitHelper = RetrofitHelper.getInstance(this);
        mLocateManager = new LocateManager(getApplicationContext());
        mGeoCoderSearch = GeoCoder.newInstance();//百度地图位置编码暨地址反编码

        // Both sub-maps below are looked up only for page titles: OrderStatus by status code,
        // OrderNodeNext by node code.
        dictionary = sharedManager.getMap("data_dictionary");
        orderStatuss = dictionary.get("OrderStatus");
        orderNodes = dictionary.get("OrderNodeNext");

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));//设置刷新控件的样式
        mAdapterOrderDataList = new ArrayList<>();
        mNeedTakeList = new ArrayList<>();
        // Created on the UI thread during onCreate, so the no-argument Handler binds to the main
        // looper and its messages run on the UI thread.
        myHandler = new MyHandler();
        /*配合适配器层*/
        mAdapter = new SumOrderAdapter(this, mAdapterOrderDataList,
                dictionary, getToast(), sharedManager.getStuffId());

        mListView.setAdapter(mAdapter);
    }

    /**
     * Reloads every time the screen becomes visible, so returning from detail or express screens
     * shows fresh order states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getListData();
    }

    /**
     * Shows the refresh spinner immediately. The response callbacks hide it, and MyHandler hides
     * it again when message 1 arrives.
     */
    private void getListData() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Status-type lists query by status with a null node; the title comes from the OrderStatus
        // dictionary.
        if (intenType.equals("TODISPATCH") || intenType.equals("STAFFCANCEL")
                || intenType.equals("HANG")
                || intenType.equals("TOCHECK")) {
            setTitleText(orderStatuss.get(intenType));
            retrofitHelper.getOrderListByOrderProgress(null, intenType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<OrderListProgressBean>>() {
                        @Override
                        protected void onSuccees(BaseEntity<List<OrderListProgressBean>> entity) throws Exception {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (entity.isSuccess()) {
                                // A null payload becomes an empty list, so MyHandler's size check
                                // shows the empty layout instead of failing.
                                mAdapterOrderDataList = entity.getData() != null ? entity.getData() : new ArrayList<>();
                                myHandler.sendEmptyMessage(1);
                            } else {
                                showToast(entity.getMsg());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            mSwipeRefreshLayout.setRefreshing(false);
                            showToast("网络请求失败，请检查网络！");
                        }
                    });
        } else {
            // Node-type lists, for example: type "CALL" queries node CALL with status HASDISPATCH
            // and takes its title from OrderNodeNext, while type "STAFFFINISH" queries node
            // STAFFFINISH with status STAFFFINISH and gets a fixed title.
            String orderStatus = "STAFFFINISH";
            if (intenType.equals("STAFFFINISH")) {
                setTitleText("施工完成");
            } else {
                setTitleText(orderNodes.get(intenType));
                orderStatus = "HASDISPATCH";
            }

            retrofitHelper.getOrderListByOrderProgress(intenType, orderStatus)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<OrderListProgressBean>>() {
                        @Override
                        protected void onSuccees(BaseEntity<List<OrderListProgressBean>> entity) throws Exception {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (entity.isSuccess()) {
                                // The current list is cleared first, so a null or empty payload
                                // leaves it empty; a non-empty payload replaces the reference
                                // instead.
                                mAdapterOrderDataList.clear();
                                if (entity.getData() != null) {
                                    if (entity.getData().size() > 0) {
                                        mAdapterOrderDataList = entity.getData();
                                    }
                                }
                                // The adapter is updated through a handler message rather than
                                // directly in the callback.
                                myHandler.sendEmptyMessage(1);
                            } else {
                                showToast(entity.getMsg());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            mSwipeRefreshLayout.setRefreshing(false);
                            showToast("网络请求失败，请检查网络！");
                        }
                    });
        }
    }

    private void setEventListener() {
        // The geocode listener is the second half of a chain: a location fix calls reverseGeoCode,
        // and this callback stores the address and optionally continues the tapped step.
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            //对经纬度反解读-》地址（结果回调）
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A failed lookup still continues the flow when fla is 1, so the step is posted
                // with an empty address.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    mAddress = "";
                } else {
                    mAddress = reverseGeoCodeResult.getAddress() +
                            reverseGeoCodeResult.getSematicDescription();
                }
                // Only fixes started by an action tap proceed. The startup fix just caches the
                // location and address.
                if (fla == 1) {
                    showLocateNext();
                }

            }
        });//获取地址信息（结果回调）


        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng mLatLng) {
                // Every fix overwrites the cached coordinate and triggers a new reverse-geocode
                // request.
                mLatLngLocate = mLatLng;
                mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLngLocate));
            }
        });//定位回调

        // Prefetches the location and address at startup without starting any step, so the map
        // dialog has a position to work from.
        fla = 0;
        mLocateManager.startLocate();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData();
            }
        });

        // Pull-to-refresh is allowed only when the list is at its very top. It reports scrolled
        // when the first visible item is past index 0, or when the first child sits above the
        // list's top padding. An empty list returns false, so a pull always refreshes.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return mListView.getChildCount() > 0
                        && (mListView.getFirstVisiblePosition() > 0 || mListView.getChildAt(0).getTop() < mListView.getPaddingTop());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Bottom detection: a list that fits on one screen returns early. Otherwise, when the
            // last item is visible and no refresh runs, addAble is cleared so the condition passes
            // only once.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //如果滑动到了最后一个listitem
                if (visibleItemCount < 0) return;
                //一些错误的处理判断
                if (totalItemCount == visibleItemCount) {
                    return;
                }
                if ((totalItemCount == firstVisibleItem + visibleItemCount) && (addAble) && !mSwipeRefreshLayout.isRefreshing()) {
                    addAble = false;
                    if (isLast) {
                    }
                }
            }
        });

        mAdapter.setOnItemListener(new SumOrderAdapter.OnItemListener() {

            @Override
            public void onSignClick(int position) {//根据订单类型，点击按钮进入不同页面
                // Orders assigned to the current staff id go through the step flow. Any other
                // order can only be reassigned, and only at early nodes.
                selectBean = mAdapterOrderDataList.get(position);
                if (selectBean.getStaffId() != null
                        && selectBean.getStaffId().equals(sharedManager.getStuffId())) {
                    selcctPosition = position;
                    selectType = 0;
                    // Maps the order's current node to the step code; an unmatched node leaves
                    // selectType at 0.
                    if (selectBean.getCurrentNode().equals("DISPATCH")) {
                        selectType = 1;//出发
                    } else if (selectBean.getCurrentNode().equals("CALL")) {
                        selectType = 2;//到达预约地
                    } else if (selectBean.getCurrentNode().equals("LEAVE")) {
                        selectType = 3;//预约签到
                    } else if (selectBean.getCurrentNode().equals("CHECKIN")) {
                        selectType = 4;//开始施工
                    } else if (selectBean.getCurrentNode().equals("START")) {
                        selectType = 5;//施工完成
                    } else if (selectBean.getCurrentNode().equals("SUBMIT")) {
                        selectType = 6;//重新指派人员
                    }
                    if (selectType == 0) {
                        new Intent(SumOrdersActivity.this, OrderDetailActivity.class)
                                .putExtra("uz_intent_order_id", selectBean.getId());
                    } else if (selectType == 6) {
                        // A SUBMIT-node order opens its detail page with the worker-selection
                        // request code, so a matching result refreshes the list.
                        Intent intent = new Intent(SumOrdersActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uz_intent_order_id", selectBean.getId());
                        startActivityForResult(intent, Data.DATA_INTENT_SELECT_WORKER_REQUEST);
                    } else {
                        // The loading dialog stays up until showLocateNext or a network callback
                        // dismisses it. fla is set before startLocate so the resulting geocode
                        // callback continues the step.
                        showLoadingDialog();
                        fla = 1;
                        mLocateManager.startLocate();
                    }
                } else {
                    // For orders assigned to someone else, only these four nodes open worker
                    // selection; a tap at any other node does nothing.
                    if (selectBean.getCurrentNode().equals("SUBMIT")
                            || selectBean.getCurrentNode().equals("DISPATCH")
                            || selectBean.getCurrentNode().equals("CALL")
                            || selectBean.getCurrentNode().equals("LEAVE")) {
                        Intent intent = new Intent(SumOrdersActivity.this, SelectWorkerActivity.class);
                        intent.putExtra("uz_intent_order_id", selectBean.getId());
                        startActivityForResult(intent, Data.DATA_INTENT_SELECT_WORKER_REQUEST);
                    }
                }
            }

            @Override
            public void onItemClick(int position) {//点击进入查看详情
                // Orders in these four statuses have no detail page. Other orders open the express
                // screen when their type is EXPRESS, and the general detail screen otherwise.
                String orderStatus = mAdapterOrderDataList.get(position).getStatus();
                if (orderStatus.equals("TODISPATCH") || orderStatus.equals("CANCEL")
                        || orderStatus.equals("FINISH") || orderStatus.equals("EMPTYFINISH")) {
                    showToast("当前状态的订单无详情页");
                } else {
                    if (mAdapterOrderDataList.get(position).getOrderType().equals("EXPRESS")) {
                        Intent intent = new Intent(SumOrdersActivity.this, OrderExpressActivity.class);
                        intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SumOrdersActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                        startActivity(intent);
                    }
                }
            }

            // The loading dialog shown here is dismissed by getNeedTake's callbacks.
            @Override
            public void onDailogClick(int position) {
                showLoadingDialog();
                getNeedTake(mAdapterOrderDataList.get(position).getId());
            }

            // Only when SelectMapU.toMap returns false does the chooser dialog open. The
            // destination is the plain concatenation of province, city and detail address.
            @Override
            public void onMapClick(int position) {
                if (!SelectMapU.toMap(SumOrdersActivity.this)) {
                    SelectMapDialog selectMapDialog = new SelectMapDialog(SumOrdersActivity.this,
                            mAddress, mLatLngLocate, mAdapterOrderDataList.get(position).getProvinceName()
                            + mAdapterOrderDataList.get(position).getCityName()
                            + mAdapterOrderDataList.get(position).getDetailAddress());
                    selectMapDialog.showDialogView();
                }
            }
        });
    }

    /**
     * Fetches the equipment to take for one order and shows it in a dialog labelled by the
     * TerminalType dictionary. The caller's loading dialog is dismissed on success, server error
     * and network failure alike.
     */
    private void getNeedTake(Long orderId) {
        retrofitHelper.getNeedTakeEquip(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NeedTakeEquipBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<NeedTakeEquipBean>> entity) throws Exception {
                        disMissLoadingDialog();
                        if (entity.isSuccess()) {
                            mNeedTakeList = entity.getData();
                            needEquipmentDialog = new NeedEquipmentDialog(SumOrdersActivity.this,
                                    dictionary.get("TerminalType"), false);
                            needEquipmentDialog.showDialogView(mNeedTakeList);
                        } else {
                            showToast(entity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //定位完成后按订单节点继续操作
    private void showLocateNext() {
        if (selectType == 1) {//出发
            showClickButton(null);
        } else if (selectType == 2) {//到达预约地
            disMissLoadingDialog();
            defineDialog = new DefineDialog(this);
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
            defineDialog.showDialogView("提示", "确定出发前往预约地址？", true, true);

        } else if (selectType == 3) {//预约签到
            disMissLoadingDialog();
            defineDialog = new DefineDialog(this);
            // BLAME orders sign in without any distance check and send no distance.
            if (selectBean.getOrderType().equals("BLAME")) {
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
                defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
            } else {
                // Straight-line distance in metres between the current fix and the order's stored
                // coordinates.
                LatLng latLng = new LatLng(selectBean.getAddressLat(), selectBean.getAddressLng());
                double diatance = DistanceUtil.getDistance(mLatLngLocate, latLng);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        showLoadingDialog();
                        // The distance is converted to kilometres with FormatU.divide and sent as
                        // text. For example, 1234 m becomes a value near 1.2.
                        double a = FormatU.divide(diatance, 1000.0, 1);
                        showClickButton(a + "");
                    }

                    @Override
                    public void cancle(View view) {

                    }
                });
                // Being more than 500 m away only changes the prompt wording; confirming still
                // signs in.
                if (diatance > 500) {
                    defineDialog.showDialogView("提示", "未到达预约地址签到范围内，确定签到？", true, true);
                } else {
                    defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
                }
            }

        } else if (selectType == 4) {//开始施工
            disMissLoadingDialog();
            defineDialog = new DefineDialog(this);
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
        } else if (selectType == 5) {//施工完成
            // No prompt for finishing construction; the check's callbacks dismiss the loading
            // dialog instead.
            showCarSubmitInfoButton();
        }
    }

    /**
     * Posts the step with the cached location, address, optional distance text (non-null only for
     * a non-BLAME sign-in), order id and step code. On success it runs a step-specific follow-up
     * and then reloads the list.
     */
    private void showClickButton(String diatance) {
        retrofitHelper.postOrderClick(
                mLatLngLocate.latitude,
                mLatLngLocate.longitude,
                mAddress,
                diatance,
                selectBean.getId(),
                selectType
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> entity) throws Exception {
                        disMissLoadingDialog();
                        if (entity.isSuccess()) {
                            if (selectType == 1) {
                                // For the departure step, a successful post dials the order's
                                // on-site contact phone.
                                ClickU.CallPhone(SumOrdersActivity.this, selectBean.getSceneContactPhone());
                            } else if (selectType == 2) {
                                showToast("请即刻前往预约地址");
                            } else if (selectType == 3) {
                                showToast("签到成功");
                            } else if (selectType == 4) {
                                showToast("请即刻开始施工");
                                Intent intent = new Intent(SumOrdersActivity.this,
                                        OrderDetailActivity.class);
                                intent.putExtra("uz_intent_order_id", selectBean.getId());
                                startActivity(intent);
                            }
                            // Reloads so the tapped order shows its new node and button.
                            getListData();
                        } else {
                            showToast(entity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /*完成发起展示*/
    private void showCarSubmitInfoButton() {
        // Asks the server which cars on the order have been worked on. Each of the three flag keys
        // must be present in the reply, since unboxing a null Boolean throws.
        retrofitHelper.getOrderCarSubmitInfo(selectBean.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Boolean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Boolean>> entity) throws Exception {
                        disMissLoadingDialog();
                        if (entity.isSuccess()) {
                            Map<String, Boolean> boo = entity.getData();
                            if (boo.get("carAllNotSubmit")) {
                                showToast("所有车辆均未施工，不可完成订单");
                            } else if (boo.get("carToRectification")) {
                                showToast("车辆需整改，请先完成整改");
                            } else if (boo.get("carPartSubmit")) {
                                // Both remaining outcomes go to the overload, which checks the
                                // flags again and picks the reason list.
                                showCarSubmitInfoButton(boo);
                            } else {
                                showCarSubmitInfoButton(boo);
                            }
                        } else {
                            showToast(entity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Picks which option lists to load for completion. Partial completion loads a single-choice
     * reason list chosen by order type, with BLAME reusing the REPAIR set and unlisted types
     * loading nothing. Full completion loads a multiple-choice remark list.
     */
    private void showCarSubmitInfoButton(Map<String, Boolean> data) {
        boolean status1 = data.get("carAllNotSubmit");//所有车辆均未施工，不可完成订单
        boolean status2 = data.get("carToRectification");//车辆需整改，请先完成整改
        boolean status3 = data.get("carPartSubmit");//部分车辆已施工，请选择提交原因
        if (status1) {
            showToast("所有车辆均未施工，无法完成订单");
        } else if (status2) {
            showToast("车辆需整改，请先完成整改");
        } else if (status3) {
            if (selectBean.getOrderType().equals("INSTALL")) {
                getSubmitTypes("INSTALLPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("REPAIR")) {
                getSubmitTypes("REPAIRPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("REMOVE")) {
                getSubmitTypes("REMOVEPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("VEHICLE")) {
                getSubmitTypes("VEHICLEPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else if (selectBean.getOrderType().equals("BLAME")) {
                getSubmitTypes("REPAIRPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            }
        } else {
            if (status1 || status3) {
                getSubmitTypes("INSTALLPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            } else {
                getSubmitTypes("CONSTRUCTIONREMARK", "OTHERCONF", true);
            }
        }
    }

    /**
     * Loads options for the two dictionary symbols and shows them in a NoCompleteDialog. With
     * multiple selection, the choices are folded into the remark and the submit type is null. With
     * single selection, the first choice becomes the submit type and the remark is sent
     * separately.
     */
    private void getSubmitTypes(String symbol1, String symbol2, boolean isMultipleSelection) {
        showLoadingDialog();
        retrofitHelper.getSubmitCheckConf(symbol1, symbol2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitConfigBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<SubmitConfigBean> entity) {
                        disMissLoadingDialog();
                        if (entity.isSuccess()) {
                            SubmitConfigBean submitConfigBean = entity.getData();
                            NoCompleteDialog noCompleteDialog = new NoCompleteDialog(SumOrdersActivity.this,
                                    submitConfigBean.getOptionList(), isMultipleSelection, false, getToast());
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> mList, String remark) {
                                    if (isMultipleSelection) {
                                        if (mList != null && mList.size() > 0) {
                                            // Choices are joined with semicolons and any typed
                                            // remark is appended. For example, ["A","B"] with
                                            // remark "x" gives "A;B;x", and no choices with remark
                                            // "x" gives "x".
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (int i = 0; i < mList.size(); i++) {
                                                stringBuilder.append(mList.get(i));
                                                if (i < mList.size() - 1) {
                                                    stringBuilder.append(";");
                                                }
                                            }
                                            if (!TextUtils.isEmpty(remark)) {
                                                stringBuilder.append(";");
                                                stringBuilder.append(remark);
                                            }
                                            // The dialog is passed along so it closes only after a
                                            // successful submission, and stays open after a
                                            // failure so the user can retry.
                                            completeOrderSubmit(null, stringBuilder.toString(), noCompleteDialog);
                                        } else {
                                            if (!TextUtils.isEmpty(remark)) {
                                                completeOrderSubmit(null, remark, noCompleteDialog);
                                            } else {
                                                completeOrderSubmit(null, "", noCompleteDialog);
                                            }
                                        }
                                    }
                                    if (!isMultipleSelection) {
                                        // In single-choice mode nothing is submitted when no
                                        // option is chosen; mList must be non-null here.
                                        if (mList.size() > 0) {
                                            if (TextUtils.isEmpty(remark)) {
                                                completeOrderSubmit(mList.get(0), "", noCompleteDialog);
                                            } else {
                                                completeOrderSubmit(mList.get(0), remark, noCompleteDialog);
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
                            showToast(entity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Submits the completion with the cached location and address. On success it shows the review
     * notice, closes the dialog if one was passed, and reloads the list.
     */
    private void completeOrderSubmit(String orderSubmitType, String remark, NoCompleteDialog noCompleteDialog) {
        retrofitHelper.postSubmitOrder(
                selectBean.getId(),
                mLatLngLocate.latitude,
                mLatLngLocate.longitude,
                mAddress,
                orderSubmitType,
                remark
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> entity) throws Exception {
                        disMissLoadingDialog();
                        if (entity.isSuccess()) {
                            showToast("订单已完成，请等待后台人员审核");
                            if (noCompleteDialog != null) {
                                noCompleteDialog.dismissView();
                            }
                            getListData();
                        } else {
                            showToast(entity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Only the worker-selection request code combined with its success result triggers a refresh,
     * and that refresh is queued through MyHandler message 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //改派等返回后刷新列表
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Data.DATA_INTENT_SELECT_WORKER_REQUEST && resultCode == Data.DATA_INTENT_SELECT_WORKER_RESULT) {
            myHandler.sendEmptyMessage(2);
        }
    }


    /**
     * Every message first stops the refresh spinner. Message 1 syncs the adapter and empty layout,
     * message 2 starts a reload, which turns the spinner back on, and MSG_ERO is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /*配合布局层*/
            mSwipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case (1):
                    // The empty layout is toggled from the current list size before the adapter
                    // receives the same list.
                    if (mAdapterOrderDataList.size() == 0) {
                        mLinearLayoutDefault.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutDefault.setVisibility(View.GONE);
                    }
                    mAdapter.setData(mAdapterOrderDataList);
                    break;

                case (2)://刷新手段
                    getListData();
                    break;

                case Data.MSG_ERO:
                    break;

                default:
                    // Message codes with no branch above are only logged.
                    Log.i(TAG, "handleMessage: default-->" + msg.what);
            }
        }
    }

    /**
     * Cancels the adapter's timers, releases the geocoder and stops location updates when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            mAdapter.cancelAllTimers();
        }
        mGeoCoderSearch.destroy();

        mLocateManager.stopLocate();
    }
}
