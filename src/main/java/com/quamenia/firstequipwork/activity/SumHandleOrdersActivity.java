/*
 * Shows a list of work orders chosen by the "type" intent extra and lets the signed-in staff
 * member move each order through its work stages. The list reloads on every resume, on
 * pull-to-refresh, after any successful stage action and after a worker is reassigned. A stage
 * action keeps the tapped row's bean and stage code in fields and asks for a fresh location fix.
 * The reverse-geocode callback then goes on to showLocateNext, but only while fla is 1. From there
 * a confirm dialog leads to postOrderClick. For the final stage, the cars' submission flags decide
 * which reason options are loaded before postSubmitOrder completes the order.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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
import com.quamenia.firstequipwork.adapter.SumHandleOrderAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.HandleListByTypeBean;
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
import com.quamenia.firstequipwork.utils.LocateManager;
import com.quamenia.firstequipwork.utils.SelectMapU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * onCreate builds the views and wires the listeners, onResume loads the rows, and onDestroy
 * releases the adapter timers, the geocoder and location updates.
 */
public class SumHandleOrdersActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * Rows currently shown. Each successful load replaces this list rather than appending to it.
     * The adapter's click positions index into it, so it must stay the same list last passed to
     * mAdapter.setData.
     */
    private List<HandleListByTypeBean> mAdapterOrderDataList;
    private SumHandleOrderAdapter mAdapter;
    private boolean mIsRequestAble = true;
    private boolean addAble = true;
    private boolean isLast = false;
    /**
     * The "type" extra. FEEDBACK is sent as the first request argument and any other value as the
     * second. Values other than the fixed ones are looked up in Order2HandleTypeSub to get the
     * title.
     */
    private String intenType;
    /**
     * Nested maps read from shared preferences under "data_dictionary". The outer key names a
     * category, such as Order2HandleTypeSub or TerminalType, and the inner map turns codes into
     * labels.
     */
    private Map<String, Map<String, String>> dictionary;
    private Map<String, String> handleTypeSubs;
    private RetrofitHelper retrofitHelper;
    private List<NeedTakeEquipBean> mNeedTakeList;
    private int selcctPosition;
    private HandleListByTypeBean selectBean;
    /**
     * Stage code taken from the order's current node: DISPATCH 1, CALL 2, LEAVE 3, CHECKIN 4,
     * START 5, anything else 0. It picks the branch in showLocateNext, is sent to postOrderClick,
     * and is checked again in that request's success callback.
     */
    private int selectType;
    /**
     * Latest location fix from LocateManager. Stage posts, the completion post, the sign-in
     * distance check and the map dialog all read it.
     */
    private LatLng mLatLngLocate;
    /**
     * Address text from the latest reverse geocode. It is set to an empty string when geocoding
     * fails, so posts send "" rather than an older address.
     */
    private String mAddress;
    /**
     * With 0, a location fix only refreshes mLatLngLocate and mAddress. With 1, the
     * reverse-geocode result also calls showLocateNext for the pending stage action.
     */
    private int fla = 0;  //签到时需要用到的标识

    private LocateManager mLocateManager;
    private GeoCoder mGeoCoderSearch;
    /**
     * Confirm dialog rebuilt for each stage in showLocateNext. Only the field reference is
     * replaced each time.
     */
    private DefineDialog defineDialog;
    private SharedManager sharedManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sum_orders);
        // initViews must run before setEventListener, because the listeners attach to the list,
        // refresh layout, geocoder, location manager and adapter created there.
        initViews();
        setEventListener();
    }

    private void initViews() {
        setTitleBackButtonVisibilite(true);
        setTitleText("订单列表");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_order_list);
        mListView = (ListView) findViewById(R.id.lv_order_list);
        // getListData calls equals on this value, so the activity relies on the caller always
        // passing the "type" extra.
        intenType = getIntent().getStringExtra("type");
        sharedManager = SharedManager.getPreferences(this);
        mLocateManager = new LocateManager(getApplicationContext());
        mGeoCoderSearch = GeoCoder.newInstance();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // The dictionary is read once here and shared with the adapter, the title lookup and the
        // equipment dialog.
        dictionary = sharedManager.getMap("data_dictionary");
        handleTypeSubs = dictionary.get("Order2HandleTypeSub");
        retrofitHelper = RetrofitHelper.getInstance(this);
        mAdapterOrderDataList = new ArrayList<>();
        mNeedTakeList = new ArrayList<>();
        // The adapter starts with the same empty list instance held in mAdapterOrderDataList. It
        // also gets the stored staff id.
        mAdapter = new SumHandleOrderAdapter(this, mAdapterOrderDataList, dictionary, getToast(), sharedManager.getStuffId());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fresh after returning from the
        // detail, express or worker screens, as well as on first start.
        getListData();
    }

    /**
     * Both branches send the same request and handle the reply the same way. Only the argument
     * slot that carries intenType differs, along with the title. Every reply, including failures,
     * stops the refresh spinner.
     */
    private void getListData() {
        // For example, "FEEDBACK" produces getToHandleOrderList("FEEDBACK", null), while
        // "DISPATCHTIMEOUT" produces getToHandleOrderList(null, "DISPATCHTIMEOUT") with a fixed
        // title.
        if (intenType.equals("FEEDBACK")) {
            setTitleText("反馈待审核");
            retrofitHelper.getToHandleOrderList(intenType, null).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<HandleListByTypeBean>>() {
                        @Override
                        protected void onSuccees(BaseEntity<List<HandleListByTypeBean>> baseEntity) throws Exception {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (baseEntity.isSuccess()) {
                                // The field is reassigned to the server list so that click
                                // handlers read the same rows the adapter now shows.
                                mAdapterOrderDataList = baseEntity.getData();
                                mAdapter.setData(mAdapterOrderDataList);
                            } else {
                                showToast(baseEntity.getMsg());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            mSwipeRefreshLayout.setRefreshing(false);
                            showToast("网络请求失败，请检查网络！");
                        }
                    });
        } else {
            if (intenType.equals("DISPATCHTIMEOUT")) {
                setTitleText("超时未派单");
            } else if (intenType.equals("ENGINEERCANCEL")) {
                setTitleText("技师取消接单");
            } else {
                // A type code that is missing from Order2HandleTypeSub gives a null title here.
                setTitleText(handleTypeSubs.get(intenType));
            }
            retrofitHelper.getToHandleOrderList(null, intenType).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<HandleListByTypeBean>>() {
                        @Override
                        protected void onSuccees(BaseEntity<List<HandleListByTypeBean>> baseEntity) throws Exception {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (baseEntity.isSuccess()) {
                                mAdapterOrderDataList = baseEntity.getData();
                                mAdapter.setData(mAdapterOrderDataList);
                            } else {
                                showToast(baseEntity.getMsg());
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
        // Only reverse geocoding is used, so the forward-geocode callback is left empty.
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    mAddress = "";
                } else {
                    // The full address and the semantic description are joined with no separator.
                    mAddress = result.getAddress() + result.getSematicDescription();
                }
                // This check is how a stage tap continues once the address is known, because
                // location and geocoding both reply asynchronously.
                if (fla == 1) {
                    showLocateNext();
                }
            }
        });
        // Each fix starts a reverse geocode. mAddress therefore lags behind mLatLngLocate until
        // the geocoder replies.
        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng locate) {
                mLatLngLocate = locate;
                mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLngLocate));
            }
        });
        // The first locate runs with fla at 0. It only prefills position and address for the map
        // dialog and later posts, without starting any stage action.
        fla = 0;
        mLocateManager.startLocate();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData();
            }
        });
        // Tells the refresh layout whether the list can still scroll up, so a pull refreshes only
        // at the very top. An empty list returns false. With first visible position 0, a first row
        // top of -20 and padding 0, it returns true and the pull scrolls the list instead.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return mListView.getChildCount() > 0
                        && (mListView.getFirstVisiblePosition() > 0
                        || mListView.getChildAt(0).getTop() < mListView.getPaddingTop());
            }

        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging guard. It returns early when all rows fit on screen. Otherwise it detects
                // the bottom when firstVisibleItem + visibleItemCount equals totalItemCount, for
                // example 10 + 5 == 15.
                if (visibleItemCount < 0) {
                    return;
                }

                if (totalItemCount == visibleItemCount) {
                    return;
                }

                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    // addAble is cleared on entry so that repeated scroll callbacks at the bottom
                    // do not enter this block again, and it is skipped while a refresh is running.
                    if (addAble && !mSwipeRefreshLayout.isRefreshing()) {
                        addAble = false;
                        if (isLast) {
                        }
                    }
                }
            }
        });
        // All row callbacks look rows up by position in mAdapterOrderDataList, so they depend on
        // it matching the adapter's data.
        mAdapter.setOnItemListener(new SumHandleOrderAdapter.OnItemListener() {
            @Override
            public void onSignClick(int position) {
                selectBean = mAdapterOrderDataList.get(position);
                // Orders owned by the current staff member go through the stage actions. Other
                // orders in SUBMIT, DISPATCH, CALL or LEAVE open worker selection. For any other
                // order, nothing happens.
                if (selectBean.getStaffId() != null && selectBean.getStaffId().equals(sharedManager.getStuffId())) {
                    // The bean and position are stored because showLocateNext and the request
                    // callbacks run later and read these fields.
                    selcctPosition = position;
                    selectType = 0;
                    // For example, a CALL node gives stage 2, so after locating, the confirm
                    // dialog for departing appears.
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
                    // Stage 0 means the node is none of the five handled here, so the detail
                    // screen opens instead of a location-based action.
                    if (selectType == 0) {
                        Intent intent = new Intent(SumHandleOrdersActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uz_intent_order_id", selectBean.getId());
                        startActivity(intent);
                    } else {
                        // The loading dialog stays open until showLocateNext or a request callback
                        // dismisses it. Setting fla to 1 makes the next geocode result continue
                        // the action, using a fresh position and address.
                        showLoadingDialog();
                        fla = 1;
                        mLocateManager.startLocate();
                    }
                } else if (selectBean.getCurrentNode().equals("SUBMIT") ||
                        selectBean.getCurrentNode().equals("DISPATCH") ||
                        selectBean.getCurrentNode().equals("CALL") ||
                        selectBean.getCurrentNode().equals("LEAVE")) {
                    Intent intent = new Intent(SumHandleOrdersActivity.this, SelectWorkerActivity.class);
                    intent.putExtra("uz_intent_order_id", selectBean.getId());
                    // Started for a result so that onActivityResult can reload the list after a
                    // worker is assigned.
                    startActivityForResult(intent, Data.DATA_INTENT_SELECT_WORKER_REQUEST);
                }
            }

            @Override
            public void onItemClick(int position) {
                // Orders waiting for dispatch, cancelled or finished only show a toast. EXPRESS
                // orders open the express screen and all others open the detail screen, each keyed
                // by id under "uz_intent_order_id".
                String status = mAdapterOrderDataList.get(position).getStatus();
                if (status.equals("TODISPATCH") ||
                        status.equals("CANCEL") ||
                        status.equals("FINISH") ||
                        status.equals("EMPTYFINISH")) {
                    showToast("当前状态的订单无详情页");
                } else {
                    if (mAdapterOrderDataList.get(position).getOrderType().equals("EXPRESS")) {
                        Intent intent = new Intent(SumHandleOrdersActivity.this, OrderExpressActivity.class);
                        intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SumHandleOrdersActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onDailogClick(int position) {
                // The loading dialog is closed in either callback of getNeedTake.
                showLoadingDialog();
                getNeedTake(mAdapterOrderDataList.get(position).getId());
            }

            @Override
            public void onMapClick(int position) {
                // The dialog appears only when SelectMapU.toMap returns false. It gets the current
                // address, the current position, and the order address as province, city and
                // detail joined with no separators.
                if (!SelectMapU.toMap(SumHandleOrdersActivity.this)) {
                    SelectMapDialog selectMapDialog = new SelectMapDialog(SumHandleOrdersActivity.this,
                            mAddress,
                            mLatLngLocate,
                            mAdapterOrderDataList.get(position).getProvinceName() +
                                    mAdapterOrderDataList.get(position).getCityName() +
                                    mAdapterOrderDataList.get(position).getDetailAddress());
                    selectMapDialog.showDialogView();
                }
            }
        });
    }

    /**
     * Fetches the equipment list for one order and shows it in NeedEquipmentDialog, which maps
     * terminal codes through the TerminalType dictionary.
     */
    private void getNeedTake(Long id) {
        retrofitHelper.getNeedTakeEquip(id).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NeedTakeEquipBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<NeedTakeEquipBean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            mNeedTakeList = baseEntity.getData();
                            NeedEquipmentDialog dialog = new NeedEquipmentDialog(SumHandleOrdersActivity.this,
                                    dictionary.get("TerminalType"), false);
                            dialog.showDialogView(mNeedTakeList);
                        } else {
                            showToast(baseEntity.getMsg());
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
     * Runs from the geocode callback once the position and address are fresh. Stage 1 posts
     * straight away with no confirm and keeps the loading dialog open. Stages 2 and 4 confirm
     * first. Stage 3 signs in, and for non-BLAME orders it also measures distance.
     */
    private void showLocateNext() {
        if (selectType == 1) {
            showClickButton(null);
        } else if (selectType == 2) {
            disMissLoadingDialog();
            defineDialog = new DefineDialog(SumHandleOrdersActivity.this);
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
        } else if (selectType == 3) {
            disMissLoadingDialog();
            defineDialog = new DefineDialog(SumHandleOrdersActivity.this);
            // BLAME orders sign in without a distance, so showClickButton receives null.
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
                // Distance in metres from the current fix to the order's stored coordinates. It is
                // computed before the dialog opens, so the value sent matches the prompt shown.
                LatLng target = new LatLng(selectBean.getAddressLat(), selectBean.getAddressLng());
                final double distance = DistanceUtil.getDistance(mLatLngLocate, target);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        showLoadingDialog();
                        // Metres become kilometres with scale 1 and are sent as text. For example,
                        // 1234.0 m becomes about 1.2, sent as "1.2".
                        double s = FormatU.divide(distance, 1000.0, 1);
                        showClickButton(s + "");
                    }

                    @Override
                    public void cancle(View view) {

                    }
                });
                // Beyond 500 m the prompt warns that the user is out of sign-in range but still
                // allows signing in. For example, 650 m shows the warning, while 300 m shows the
                // normal prompt.
                if (distance > 500) {
                    defineDialog.showDialogView("提示", "未到达预约地址签到范围内，确定签到？", true, true);
                } else {
                    defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
                }
            }
        } else if (selectType == 4) {
            disMissLoadingDialog();
            defineDialog = new DefineDialog(SumHandleOrdersActivity.this);
            defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                @Override
                public void selected(View view) {
                    // 开始施工
                    showLoadingDialog();
                    showClickButton(null);
                }

                @Override
                public void cancle(View view) {

                }
            });
            defineDialog.showDialogView("提示", "确定开始施工？", true, true);
        } else if (selectType == 5) {
            //完成。
            showCarSubmitInfoButton();
        }
    }

    /**
     * Posts the stage action with the current position, the geocoded address, an optional distance
     * in kilometres as text, the order id and selectType. On success, stage 1 dials the site
     * contact phone and stage 4 opens the order detail. Every successful stage reloads the list.
     */
    private void showClickButton(String distance) {
        retrofitHelper.postOrderClick(mLatLngLocate.latitude,
                mLatLngLocate.longitude,
                mAddress,
                distance,
                selectBean.getId(),
                selectType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            if (selectType == 1) {
                                ClickU.CallPhone(SumHandleOrdersActivity.this, selectBean.getSceneContactPhone());
                            } else if (selectType == 2) {
                                showToast("请即刻前往预约地址");
                            } else if (selectType == 3) {
                                showToast("签到成功");
                            } else if (selectType == 4) {
                                showToast("请即刻开始施工");
                                Intent intent = new Intent(SumHandleOrdersActivity.this, OrderDetailActivity.class);
                                intent.putExtra("uz_intent_order_id", selectBean.getId());
                                startActivity(intent);
                            }
                            // Reloading makes the row show its new current node, so a second tap
                            // maps to the next stage.
                            getListData();
                        } else {
                            showToast(baseEntity.getMsg());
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
     * Fetches three flags describing the cars' submission state. If no car has been worked on, or
     * a car needs rectification, completion is blocked with a toast. Otherwise the overload below
     * chooses the reason configuration.
     */
    private void showCarSubmitInfoButton() {
        retrofitHelper.getOrderCarSubmitInfo(selectBean.getId()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Boolean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Boolean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            Map<String, Boolean> data = baseEntity.getData();
                            if (data.get("carAllNotSubmit")) {
                                showToast("所有车辆均未施工，不可完成订单");
                            } else if (data.get("carToRectification")) {
                                showToast("车辆需整改，请先完成整改");
                            } else if (data.get("carPartSubmit")) {
                                showCarSubmitInfoButton(data);
                            } else {
                                showCarSubmitInfoButton(data);
                            }
                        } else {
                            showToast(baseEntity.getMsg());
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
     * A partial submission loads single-choice reasons keyed by order type, with BLAME reusing the
     * repair key, and an unlisted order type loads nothing. When all cars are submitted,
     * multi-choice construction remarks are loaded.
     */
    private void showCarSubmitInfoButton(Map<String, Boolean> data) {
        boolean carAllNotSubmit = data.get("carAllNotSubmit");
        boolean carToRectification = data.get("carToRectification");
        boolean carPartSubmit = data.get("carPartSubmit");
        if (carAllNotSubmit) {
            showToast("所有车辆均未施工，无法完成订单");
        } else if (carToRectification) {
            showToast("车辆需整改，请先完成整改");
        } else if (carPartSubmit) {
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
        } else if (carAllNotSubmit || carPartSubmit) {
            getSubmitTypes("INSTALLPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
        } else {
            // Full submission: options come from CONSTRUCTIONREMARK and OTHERCONF, and several can
            // be chosen.
            getSubmitTypes("CONSTRUCTIONREMARK", "OTHERCONF", true);
        }
    }

    /**
     * Loads the option list for the given keys and shows NoCompleteDialog. With selectMul, every
     * pick is joined into the free-text argument and the type is null. Without it, the first pick
     * becomes the type and the typed text becomes the second argument.
     */
    private void getSubmitTypes(String confKey, String reasonKey, final boolean selectMul) {
        showLoadingDialog();
        retrofitHelper.getSubmitCheckConf(confKey, reasonKey)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SubmitConfigBean>() {
            @Override
            protected void onSuccees(BaseEntity<SubmitConfigBean> baseEntity) {
                disMissLoadingDialog();
                if (baseEntity.isSuccess()) {
                    NoCompleteDialog noCompleteDialog = new NoCompleteDialog(SumHandleOrdersActivity.this,
                            baseEntity.getData().getOptionList(), selectMul, false, getToast());
                    noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                        @Override
                        public void onYesClick(List<String> selectData, String other) {
                            if (selectMul) {
                                if (selectData != null && selectData.size() > 0) {
                                    // For example, picks ["A", "B"] with other text "x" give
                                    // "A;B;x". The separator goes between items only, and before
                                    // the other text only when that text is present.
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < selectData.size(); i++) {
                                        sb.append(selectData.get(i));
                                        if (i < selectData.size() - 1) {
                                            sb.append(";");
                                        }
                                    }
                                    if (!TextUtils.isEmpty(other)) {
                                        sb.append(";");
                                        sb.append(other);
                                    }
                                    completeOrderSubmit(null, sb.toString(), noCompleteDialog);
                                } else {
                                    // When nothing is picked in multi-choice mode, the order still
                                    // completes, with only the other text or an empty string.
                                    if (!TextUtils.isEmpty(other)) {
                                        completeOrderSubmit(null, other, noCompleteDialog);
                                    } else {
                                        completeOrderSubmit(null, "", noCompleteDialog);
                                    }
                                }
                            }
                            // In single-choice mode, the first selected option becomes the type.
                            // If nothing is selected, nothing is posted and the dialog stays open.
                            if (!selectMul && selectData.size() > 0) {
                                if (TextUtils.isEmpty(other)) {
                                    completeOrderSubmit(selectData.get(0), "", noCompleteDialog);
                                } else {
                                    completeOrderSubmit(selectData.get(0), other, noCompleteDialog);
                                }
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    noCompleteDialog.showDialogView();
                } else {
                    showToast(baseEntity.getMsg());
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
     * Posts order completion with the order id, current position, geocoded address, reason type
     * and text. The dialog is closed only on success, so after a failure the user can try again
     * from the same dialog.
     */
    private void completeOrderSubmit(String type, String other, final NoCompleteDialog dialog) {
        retrofitHelper.postSubmitOrder(selectBean.getId(),
                mLatLngLocate.latitude,
                mLatLngLocate.longitude,
                mAddress,
                type,
                other).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            showToast("订单已完成，请等待后台人员审核");
                            if (dialog != null) {
                                dialog.dismissView();
                            }
                            // Reloading makes the completed order show its post-submit state in
                            // the list.
                            getListData();
                        } else {
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the worker picker returns its success result code. A
        // cancelled pick leaves the list as it is.
        if (requestCode == Data.DATA_INTENT_SELECT_WORKER_REQUEST && resultCode == Data.DATA_INTENT_SELECT_WORKER_RESULT) {
            getListData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Timers in the adapter are cancelled before the geocoder is released and location
            // updates stop, so no callback touches this finished activity's views.
            mAdapter.cancelAllTimers();
        }
        mGeoCoderSearch.destroy();
        mLocateManager.stopLocate();
    }
}
