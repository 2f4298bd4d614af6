/*
 * Shows one service order to assigned staff and managers, and drives the order's on-site steps. On
 * each resume or pull-to-refresh, getOrderBaseInfos fetches the order and sets the title and menu
 * from its status and node. It then calls showOrderBaseViews to build the order column, and
 * getCarInfo and getHandleInfo fill the car and feedback columns from two parallel requests. Each
 * location fix goes LocateManager, then reverse geocoding, then either route planning (locateFlag
 * 1), which rebuilds the appointment card with distance and travel times, or showLocateNext
 * (locateFlag 2), which turns the pressed bottom button into a confirmation and a server call.
 * Shared state lives in fields: orderNode, orderStatus, orderType and orderBaseInfo from the last
 * fetch, plus the last fix and address that both submission calls send.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.OrderBaseInfoBean;
import com.quamenia.firstequipwork.bean.OrderCarListBean;
import com.quamenia.firstequipwork.bean.OrderHandleListBean;
import com.quamenia.firstequipwork.bean.ServiceCanUseTerminalB;
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.dialog.MyPopupWindow;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.dialog.SelectMapDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.FormatU;
import com.quamenia.firstequipwork.utils.LocateManager;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.SelectMapU;
import com.quamenia.firstequipwork.utils.StringU;
import com.quamenia.firstequipwork.utils.TimeFormatU;
import com.quamenia.firstequipwork.utils.ToastU;
import com.quamenia.firstequipwork.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the uz_intent_order_id extra, 0 when the extra is absent; the order, car,
     * feedback, equipment and submit requests all pass it, and onNewIntent replaces it before the
     * next onResume fetch.
     */
    private Long orderId;
    /**
     * Holds the latest confirmation or info dialog so showLocateNext and showClickButton can
     * dismiss it before opening another one or sending the action.
     */
    private DefineDialog defineDialog;//自定义提示Dialog，多用于不同提示
    /**
     * Code-to-label map from the cached data dictionary; the label for the current node becomes
     * the screen title in the default branch of getOrderBaseInfos.
     */
    private Map<String, String> orderNodes;
    private Map<String, String> handleTypeSubs;
    /**
     * Maps a handle record's sub-type code to the red card title shown in the feedback column.
     */
    private Map<String, String> handleTypeSubNames;
    /**
     * Maps the order's staff type code to a label; addWorkerInfo strips the word "技师" from it
     * before showing it in brackets.
     */
    private Map<String, String> stuffTypes;
    /**
     * Maps a car's business type code to the first half of its card title; addItem appends a
     * suffix to it.
     */
    private Map<String, String> businessTypes;
    /**
     * Reverse geocoder fed by the location listener; its callback sets mAddress and decides what
     * the fix is used for.
     */
    private GeoCoder mGeoCoderSearch;
    /**
     * Manager flag read once in initViews; it decides whether the assign-technician button and the
     * worker card are offered.
     */
    private boolean isLeader;
    private ToastU mToast;
    /**
     * Staff id assigned to the order, taken from the last fetch; it is compared with the logged-in
     * staff id to decide whether this user may act on the order. While it is null, the bottom and
     * car-card taps do nothing.
     */
    private Long orderStuffId;
    private RetrofitHelper retrofitHelper;
    private LinearLayout llContent;//基础内容
    private LinearLayout llContent1;//反馈处理信息展示
    private LinearLayout llContent2;//订单基础信息展示
    private LinearLayout llContent3;//工单车牌信息展示
    /**
     * Route planner used in two stages per fix: a mass-transit search and then, from its callback,
     * a driving search. Both stages reuse satNode and enNode.
     */
    private RoutePlanSearch mRouteSearch;
    private SharedManager sharedManager;
    /**
     * Stays 0 until an order fetch or a button sets it, so a first fix that arrives before then
     * only refreshes mAddress. It is not reset here after use, so the next fix follows whichever
     * value was set last.
     */
    private int locateFlag = 0;//定位成功标识 1-需要计算路线 2-按钮操作
    /**
     * Both nodes are built in the reverse-geocode callback and read again when the mass-transit
     * callback starts the driving search.
     */
    private PlanNode satNode;//出发点信息
    private PlanNode enNode;//目的地信息
    private TextView tvBottomLeft;
    private TextView tvBottomRight;
    /**
     * Codes seen here are SUBMIT, DISPATCH, CALL, LEAVE, CHECKIN, START, STAFFFINISH and FINISH.
     * They choose the bottom button text, the menu items, the car-card layout and which action a
     * button tap sends.
     */
    private String orderNode;//处于 orderNodes 中key值
    /**
     * Status codes such as HANG, TOCHECK, CANCEL and FINISH are checked before the node and
     * override node-based choices for titles and buttons.
     */
    private String orderStatus;
    /**
     * BLAME orders get a contact card instead of the appointment card, no location time in the
     * worker card, and no reschedule menu item.
     */
    private String orderType;
    /**
     * One shared LayoutParams object with a 24-pixel top margin, set on the tip, demand and car
     * cards that are added to LinearLayouts.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Same 24-pixel top margin for the RelativeLayout-rooted worker, appointment and contact
     * cards.
     */
    private RelativeLayout.LayoutParams rP;
    private LayoutInflater layoutInflater;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last fetched order. Click listeners read this field when tapped, not when they were created,
     * so they see the newest data after a refresh.
     */
    private OrderBaseInfoBean orderBaseInfo;
    /**
     * Reverse-geocoded text for the current fix, or an empty string when geocoding fails; both
     * postOrderClick and postSubmitOrder send it with the coordinates.
     */
    private String mAddress;//经纬度解析后的地址信息
    private LocateManager mLocateManager;
    /**
     * Null until the first fix arrives; route planning, the check-in distance and both submissions
     * read it.
     */
    private LatLng mLatLngLocate;//当前位置的经纬度
    private LatLng mLatLngEnd;//订单地址坐标
    /**
     * 1 call, 2 depart, 3 check in, 4 start work, 5 finish the order. Values 1 to 4 are also sent
     * to postOrderClick as the action code.
     */
    private int selectType = 0;//button点击事件类型，获取方式不同
    /**
     * Kilometre text from the last driving route, rounded by FormatU.divide to one decimal place.
     */
    private String distance;//距离
    /**
     * Duration of the first mass-transit line, formatted by TimeFormatU.secondToHourMin. It keeps
     * its previous value when a later search fails, so the appointment card can show an older
     * figure.
     */
    private long busTime;//公交时间
    /**
     * Duration of the first driving route line, formatted the same way as busTime.
     */
    private long driveTime;//驾驶时间
    /**
     * Order coordinates used only for the check-in distance check in showLocateNext.
     */
    private LatLng endLatLng;//预约点的经纬度
    private DatabaseManager databaseManager;//确认完成后删除数据
    /**
     * Maps a service's take-terminal type code to the first part of an install row's text.
     */
    private Map<String, String> takeTerminalTypes;
    /**
     * Maps terminal type codes to labels; used in device summaries (with the word "设备" removed)
     * and in the usable-equipment dialog.
     */
    private Map<String, String> terminalTypes;
    /**
     * Maps a car's status code to the label shown at the right of its card title.
     */
    private Map<String, String> carStatuss;
    /**
     * Replaced by the server list on each feedback fetch; addHandleViews renders it.
     */
    private List<OrderHandleListBean> handleInfoList;
    /**
     * Replaced by the server list on each car fetch; showCarSubmitInfoButton reads the cars'
     * statuses to decide how the order may be completed.
     */
    private List<OrderCarListBean> carInfoList;
    /**
     * Kept so getSubmitTypes can dismiss a previous completion dialog before opening a new one.
     */
    private NoCompleteDialog noCompleteDialog;
    /**
     * Order matters: initViews creates the locate manager, geocoder and route planner before
     * setEventListener attaches their listeners, and only then is the first fix requested, so its
     * result reaches a listener. The order itself is fetched in onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initViews();
        setEventListener();
        mLocateManager.startLocate();
        swipeRefreshLayout.setColorSchemeColors(0xff3cabfa);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The swipe spinner is kept off; loading is shown through the base class's loading dialog
        // instead.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Refetches on every resume, so coming back from the worker picker, feedback or construction
     * screens shows the server's new state. The response callbacks dismiss the loading dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        getOrderBaseInfos();
    }

    /**
     * setIntent is needed so later getIntent calls return the new intent. The new id is loaded by
     * the onResume that follows, not here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0);
    }

    /**
     * Must run before any listener or request: it creates every helper the rest of the class uses.
     * The dictionaries are unchecked casts of entries in the cached data_dictionary map, so the
     * code expects that map to hold each of these keys with a code-to-label map as its value.
     */
    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        llContent = findViewById(R.id.ll_order_detail);
        llContent1 = findViewById(R.id.ll_content1);
        llContent2 = findViewById(R.id.ll_content2);
        llContent3 = findViewById(R.id.ll_content3);
        tvBottomLeft = findViewById(R.id.tv_bottom_left);
        tvBottomRight = findViewById(R.id.tv_bottom_right);
        // A missing extra yields 0, which is then sent as the order id.
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0);
        mRouteSearch = RoutePlanSearch.newInstance();
        mLocateManager = new LocateManager(getApplicationContext());
        mGeoCoderSearch = GeoCoder.newInstance();
        retrofitHelper = RetrofitHelper.getInstance(this);
        layoutInflater = LayoutInflater.from(this);
        mToast = new ToastU(this);
        databaseManager = DatabaseManager.getDatabaseManager(this);
        sharedManager = SharedManager.getPreferences(this);
        handleInfoList = new ArrayList<>();
        carInfoList = new ArrayList<>();
        // Read once here. getOrderBaseInfos asks sharedManager for the flag again when choosing
        // the menu visibility.
        isLeader = sharedManager.getManagerFlag();
        Map dicts = sharedManager.getMap("data_dictionary");
        orderNodes = (Map<String, String>) dicts.get("OrderNodeNext");
        handleTypeSubs = (Map<String, String>) dicts.get("Order2HandleTypeSub");
        handleTypeSubNames = (Map<String, String>) dicts.get("Order2HandleTypeSubName");
        stuffTypes = (Map<String, String>) dicts.get("StaffType");
        businessTypes = (Map<String, String>) dicts.get("BusinessType");
        takeTerminalTypes = (Map<String, String>) dicts.get("TakeTerminalType");
        terminalTypes = (Map<String, String>) dicts.get("TerminalType");
        carStatuss = (Map<String, String>) dicts.get("CarStatus");
        // LayoutParams.setMargins takes pixels, so the 24-pixel gap changes in size with screen
        // density.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,24,0,0);
        rP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rP.setMargins(0,24,0,0);
    }

    /**
     * Wires the chain location fix, reverse geocode, then route planning or button follow-up, plus
     * the title menu and the two bottom buttons. Every listener reads the fields when its event
     * fires, so their values at wiring time do not matter.
     */
    private void setEventListener() {
        setOnTitleRightClickListener(new OnTitleRightClickListener() {
            @Override
            public void onClick(View view) {
                // The menu items depend on orderStatus and orderNode, so before the first fetch
                // the menu has no data to work from; getOrderBaseInfos makes the button visible
                // only after a fetch.
                showPopupWindow(view);
            }
        });
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null or failed result still continues below with an empty address, so route
                // planning and button actions go ahead without address text.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    mAddress = "";
                } else {
                    // The address and the semantic description are joined without a separator.
                    mAddress = reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription();
                }
                // locateFlag 1 comes from showOrderBaseViews, which runs only after orderBaseInfo
                // is set, so the order coordinates are available here.
                if (locateFlag == 1) {
                    mLatLngEnd = new LatLng(orderBaseInfo.getAddressLat(), orderBaseInfo.getAddressLng());
                    satNode = PlanNode.withLocation(mLatLngLocate);
                    enNode = PlanNode.withLocation(mLatLngEnd);
                    // Only the mass-transit search starts here; its callback starts the driving
                    // search, so the two results arrive one after the other.
                    mRouteSearch.masstransitSearch(new MassTransitRoutePlanOption().
                            from(satNode).to(enNode));
                } else if (locateFlag == 2) {
                    // locateFlag 2 comes from a button or phone tap; the chosen action now runs
                    // with a fresh fix and address.
                    showLocateNext();
                }
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng latLng) {
                // The fix must be stored before geocoding, because the geocode callback and
                // everything after it read mLatLngLocate.
                mLatLngLocate = latLng;
                mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(mLatLngLocate));
            }
        });
        mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            //市内公共交通线路规划获得结果
            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                if (transitRouteResult != null) {
                    if (transitRouteResult.getRouteLines() != null) {
                        transitRouteResult.getRouteLines().size();
                    }
                }
            }

            //城市间综合交通线路规划结果的回调函数
            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult transitRouteResult) {
                if (transitRouteResult != null) {
                    if (transitRouteResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

                    }
                }
                if (transitRouteResult != null && transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    busTime = transitRouteResult.getRouteLines().get(0).getDuration();
                }
                mRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(satNode).to(enNode));
            }

            //驾车线路规划结果的回调函数
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                if (drivingRouteResult != null) {
                    if (drivingRouteResult.getRouteLines() != null) {
                        if (drivingRouteResult.getRouteLines().size() > 0) {
                            // Example: a first route of 12345 is divided by 1000.0 to 12.345, and
                            // FormatU.divide is given scale 1 for one decimal place.
                            double meters = drivingRouteResult.getRouteLines().get(0).getDistance();
                            distance = "" + FormatU.divide(meters, 1000.0, 1);
                            driveTime = drivingRouteResult.getRouteLines().get(0).getDuration();
                            if (llContent2.getChildCount() == 3) {
                                llContent2.removeViewAt(2);
                            }
                            // addAppointment tags its card APPOINTINFO, so checking the last
                            // child's tag stops repeated route results from stacking cards.
                            // Children without a tag, such as the worker card, give a null tag and
                            // are left alone; the String cast holds because every tag set in this
                            // class is a string.
                            if (llContent2.getChildCount() > 0) {
                                if (!TextUtils.isEmpty((String) llContent2.getChildAt(llContent2.getChildCount() - 1).getTag())) {
                                    if (llContent2.getChildAt(llContent2.getChildCount() - 1).getTag().equals("APPOINTINFO")) {
                                        llContent2.removeViewAt(llContent2.getChildCount() - 1);
                                    }
                                }
                            }
                            // Drive time is formatted by secondToHourMin; the same card also shows
                            // busTime from the mass-transit step.
                            addAppointment(llContent2, distance, TimeFormatU.secondToHourMin(driveTime), true);
                        } else {
                            // Route list present but empty: same replace-then-add, with a card
                            // that has no distance row.
                            if (llContent2.getChildCount() == 3) {
                                llContent2.removeViewAt(2);
                            }
                            if (llContent2.getChildCount() > 0) {
                                if (!TextUtils.isEmpty((String) llContent2.getChildAt(llContent2.getChildCount() - 1).getTag())) {
                                    if (llContent2.getChildAt(llContent2.getChildCount() - 1).getTag().equals("APPOINTINFO")) {
                                        llContent2.removeViewAt(llContent2.getChildCount() - 1);
                                    }
                                }
                            }
                            addAppointment(llContent2, "", "", false);
                        }
                    } else {
                        // Route list null: same replace-then-add with the reduced card.
                        if (llContent2.getChildCount() == 3) {
                            llContent2.removeViewAt(2);
                        }
                        if (llContent2.getChildCount() > 0) {
                            if (!TextUtils.isEmpty((String) llContent2.getChildAt(llContent2.getChildCount() - 1).getTag())) {
                                if (llContent2.getChildAt(llContent2.getChildCount() - 1).getTag().equals("APPOINTINFO")) {
                                    llContent2.removeViewAt(llContent2.getChildCount() - 1);
                                }
                            }
                        }
                        addAppointment(llContent2, "", "", false);
                    }
                } else {
                    // No result object at all: the appointment card is still rebuilt, so the order
                    // address stays visible.
                    if (llContent2.getChildCount() == 3) {
                        llContent2.removeViewAt(2);
                    }
                    if (llContent2.getChildCount() > 0) {
                        if (!TextUtils.isEmpty((String) llContent2.getChildAt(llContent2.getChildCount() - 1).getTag())) {
                            if (llContent2.getChildAt(llContent2.getChildCount() - 1).getTag().equals("APPOINTINFO")) {
                                llContent2.removeViewAt(llContent2.getChildCount() - 1);
                            }
                        }
                    }
                    addAppointment(llContent2, "", "", false);
                }
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            }
        });
        // Works only for managers while the order is in SUBMIT, DISPATCH, CALL or LEAVE. The
        // button stays disabled until onActivityResult, which turns it back on for any result of
        // this request, so repeated taps start only one picker.
        tvBottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLeader) {
                    if (orderNode.equals("SUBMIT") || orderNode.equals("DISPATCH") || orderNode.equals("CALL") ||
                            orderNode.equals("LEAVE")) {
                        Intent intent = new Intent(OrderDetailActivity.this, SelectWorkerActivity.class);
                        intent.putExtra("uz_intent_order_id", orderId);
                        startActivityForResult(intent, Data.DATA_INTENT_SELECT_WORKER_REQUEST);
                        tvBottomLeft.setClickable(false);
                    }
                }
            }
        });
        // Works only for the staff member assigned to the order. It sets locateFlag to 2 and
        // selectType from the node, disables the button, shows loading and asks for a new fix. The
        // action goes on in showLocateNext after that fix is geocoded, so the position that is
        // submitted is current. The success, failure and cancel paths later turn the button back
        // on.
        tvBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderStuffId != null) {
                    if (orderStuffId.equals(sharedManager.getStuffId())) {
                        locateFlag = 2;
                        tvBottomRight.setClickable(false);
                        showLoadingDialog();
                        if (orderNode.equals("DISPATCH")) {
                            selectType = 1;//拨打电话
                            mLocateManager.startLocate();
                        } else if (orderNode.equals("CALL")) {
                            selectType = 2;//出发，主要确认弹窗
                            mLocateManager.startLocate();
                        } else if (orderNode.equals("LEAVE")) {
                            selectType = 3;//点击到达按钮，签到
                            mLocateManager.startLocate();
                        } else if (orderNode.equals("CHECKIN")) {
                            selectType = 4;//开工，主要确认弹窗
                            mLocateManager.startLocate();
                        } else if (orderNode.equals("START")) {
                            selectType = 5;//完成订单
                            mLocateManager.startLocate();
                        }
                    }
                }
            }
        });
    }
    /*获取车牌信息*/
    private void getCarInfo() {
        // Runs in parallel with getHandleInfo. The car list it stores is what
        // showCarSubmitInfoButton checks when the order is finished, and every outcome dismisses
        // the loading dialog.
        retrofitHelper.getOrderCarList(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OrderCarListBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<OrderCarListBean>> baseEntity) throws Exception {
                        if (baseEntity.isSuccess()) {
                            carInfoList = baseEntity.getData();
                            showCarInfoViews();
                        } else {
                            disMissLoadingDialog();
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    private void showCarInfoViews() {
        // Cleared first so a refetch replaces the car cards instead of adding to them; the dialog
        // is dismissed after the cards are built.
        llContent3.removeAllViews();
        for (int i = 0; i < carInfoList.size(); i++) {
            addItem(llContent3, carInfoList.get(i));
        }
        disMissLoadingDialog();
    }
    /*获取反馈信息*/
    private void getHandleInfo() {
        // Loads the order's handle records (timeouts, reschedules, cancellations, submissions) and
        // renders them into the feedback column; every outcome dismisses the loading dialog.
        retrofitHelper.getOrderToHandleList(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OrderHandleListBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<OrderHandleListBean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            handleInfoList = baseEntity.getData();
                            addHandleViews();
                        } else {
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Builds one red-titled card per record; content is HTML rendered by Utils.setHtmlStr. The
     * column is hidden when the list is null or empty, and it is cleared first so refetches
     * replace the cards.
     */
    private void addHandleViews() {
        llContent1.removeAllViews();
        if (handleInfoList != null && handleInfoList.size() > 0) {
            for (int i = 0; i < handleInfoList.size(); i++) {
                StringBuilder sb = new StringBuilder();
                // In finished nodes every record is shown as a construction submission with submit
                // time, plus reason and remark lines only when they are non-empty.
                if (orderNode.equals("FINISH") || orderNode.equals("STAFFFINISH")) {
                    sb.append("提交时间：<font color='#666666'>").append(handleInfoList.get(i).getHandleTimeSub()).append("</font>");
                    if (!TextUtils.isEmpty(handleInfoList.get(i).getReason())) {
                        sb.append("<br>部分完成原因：<font color='#666666'>").append(handleInfoList.get(i).getReason()).append("</font>");
                    }
                    if (!TextUtils.isEmpty(handleInfoList.get(i).getRemark())) {
                        sb.append("<br>备注：<font color='#666666'>").append(handleInfoList.get(i).getRemark()).append("</font>");
                    }
                    addTip(llContent1, "施工提交", R.color.colorRed, sb.toString());
                } else {
                    if (handleInfoList.get(i).getHandleType().equals("TIMEOUT")) {
                        // Elapsed time is now minus the record's handle time; for example, a
                        // record from two hours ago gives 7,200,000 ms, which
                        // TimeFormatU.getCountTimeByLong turns into display text.
                        long getTime = TimeFormatU.dateToMillis(handleInfoList.get(i).getHandleTime());
                        String passTime = TimeFormatU.getCountTimeByLong(System.currentTimeMillis() - getTime);
                        // The prefix names which deadline passed. An unlisted sub-type adds no
                        // prefix, so the line starts directly with the time label.
                        if (handleInfoList.get(i).getHandleTypeSub().equals("CALLTIMEOUT")) {
                            sb.append("最晚电联");
                        } else if (handleInfoList.get(i).getHandleTypeSub().equals("CHECKTIMEOUT")) {
                            sb.append("预约");
                        } else if (handleInfoList.get(i).getHandleTypeSub().equals("FINISHTIMEOUT")) {
                            sb.append("最晚完成");
                        } else if (handleInfoList.get(i).getHandleTypeSub().equals("RECTIFICATIONTIMEOUT")) {
                            sb.append("最晚整改");
                        }else if (handleInfoList.get(i).getHandleTypeSub().equals("DISPATCHTIMEOUT")) {
                            sb.append("最晚派单");
                        }
                        sb.append("时间: <font color='#666666'>").append(handleInfoList.get(i).getHandleTimeSub())
                                .append("</font>")
                                .append("<br>已超时: <font color='#666666'>").append(passTime).append("</font>");
                        addTip(llContent1, handleTypeSubNames.get(handleInfoList.get(i).getHandleTypeSub()),
                                R.color.colorRed, sb.toString());
                    } else if (handleInfoList.get(i).getHandleTypeSub().equals("APPLYREVISE")) {
                        sb.append("改约原因：<font color='#666666'>").append(handleInfoList.get(i).getReason())
                                .append("</font>")
                                .append("<br>改约到：<font color='#666666'>").append(handleInfoList.get(i).getHandleTimeSub())
                                .append("</font>")
                                .append("<br>备注：<font color='#666666'>").append(handleInfoList.get(i).getRemark()).append("</font>");
                        addTip(llContent1, handleTypeSubNames.get(handleInfoList.get(i).getHandleTypeSub()),
                                R.color.colorRed, sb.toString());
                    } else if (handleInfoList.get(i).getHandleTypeSub().equals("ENGINEERCANCEL")) {
                        // Cancellation requests need a clickable phone span, which plain HTML in
                        // addTip does not give, so they use addTipCancel.
                        addTipCancel(llContent1, handleInfoList.get(i));
                    } else {
                        // Generic feedback: a reason line only when a reason exists, and the
                        // remark line always, with "-" standing in for an empty remark. Example:
                        // reason "r" with no remark gives a reason line, then a remark line
                        // showing "-".
                        if (!TextUtils.isEmpty(handleInfoList.get(i).getReason())) {
                            sb.append("反馈原因：<font color='#666666'>");
                            sb.append(handleInfoList.get(i).getReason());
                            sb.append("</font>");
                            if (!TextUtils.isEmpty(handleInfoList.get(i).getRemark())) {
                                sb.append("<br>备注：<font color='#666666'>");
                                sb.append(handleInfoList.get(i).getRemark());
                                sb.append("</font>");
                            } else {
                                sb.append("<br>备注：<font color='#666666'>-</font>");
                            }
                        } else {
                            if (!TextUtils.isEmpty(handleInfoList.get(i).getRemark())) {
                                sb.append("备注：<font color='#666666'>");
                                sb.append(handleInfoList.get(i).getRemark());
                                sb.append("</font>");
                            } else {
                                sb.append("备注：<font color='#666666'>-</font>");
                            }
                        }
                        addTip(llContent1, handleTypeSubNames.get(handleInfoList.get(i).getHandleTypeSub()),
                                R.color.colorRed, sb.toString());
                    }
                }
            }
            llContent1.setVisibility(View.VISIBLE);
        } else {
            llContent1.setVisibility(View.GONE);
        }
    }

    /*获取订单及车牌基础信息, 加载dialog
     * OrderStatus: TODISPATCH-待派单 HANG-已挂起 TOCHECK-待审核 CANCEL-已取消 STAFFCANCEL-技师取消接单 FINISH-已完成
     * */
    private void getOrderBaseInfos() {
        // Status is checked before the node, so a closing status such as CANCEL wins over any
        // node. finish() only schedules closing, so for TODISPATCH, CANCEL, FINISH and EMPTYFINISH
        // the title calls after it and the view building below still run. The node, status and
        // type fields are stored before the car and feedback requests are sent, because their
        // callbacks read them to build cards.
        retrofitHelper.getOrderBaseInfo(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderBaseInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<OrderBaseInfoBean> baseEntity) throws Exception {
                        if (baseEntity.isSuccess()) {
                            orderBaseInfo = baseEntity.getData();
                            orderNode = baseEntity.getData().getCurrentNode();
                            orderStatus = baseEntity.getData().getStatus();
                            orderType = baseEntity.getData().getOrderType();
                            if (orderStatus.equals("TODISPATCH")) {//待派单
                                setTitleText("待派单");
                                showToast("订单未派单");
                                finish();
                                setTitleRightButtonVisibilite(false);
                            } else if (orderStatus.equals("HANG")) {//已挂起
                                setTitleText("已挂起");
                                setTitleRightButtonVisibilite(false);
                            } else if (orderStatus.equals("TOCHECK")) {//待审核
                                setTitleText("待审核");
                                setTitleRightButtonResource(R.mipmap.ic_more);
                                setTitleRightButtonVisibilite(true);
                                setTitleRightButtonClickable(true);
                            } else if (orderStatus.equals("CANCEL")) {//已取消
                                setTitleText("已取消");
                                setTitleRightButtonVisibilite(false);
                                showToast("订单已取消");
                                finish();
                            } else if (orderStatus.equals("STAFFCANCEL")) {//已技师取消接单
                                setTitleText("技师取消接单");
                                setTitleRightButtonVisibilite(false);
                            }  else if (orderStatus.equals("FINISH")) {//已完成
                                setTitleText("已完成");
                                showToast("订单已完成");
                                finish();
                                setTitleRightButtonResource(R.mipmap.ic_more);
                                setTitleRightButtonVisibilite(true);
                                setTitleRightButtonClickable(true);
                            }  else if (orderStatus.equals("EMPTYFINISH")) {//已空单完成
                                setTitleText("空单完成");
                                setTitleRightButtonResource(R.mipmap.ic_more);
                                setTitleRightButtonVisibilite(true);
                                setTitleRightButtonClickable(true);
                                showToast("订单空单完成");
                                finish();
                            } else if (orderNode.equals("SUBMIT")) {
                                setTitleText("待派单");
                                setTitleRightButtonVisibilite(false);
                            } else if (orderNode.equals("STAFFFINISH")) {
                                setTitleText("施工完成");
                                setTitleRightButtonVisibilite(false);
                            } else {
                                // Non-managers see the menu in any of these nodes; managers see it
                                // only when they are the assigned staff. Example: a manager
                                // viewing another technician's CALL order gets the node title but
                                // no menu.
                                if ((!sharedManager.getManagerFlag() || orderBaseInfo.getStaffId().equals(sharedManager.getStuffId())) &&
                                        (orderNode.equals("DISPATCH") || orderNode.equals("CALL") || orderNode.equals("LEAVE")
                                                || orderNode.equals("CHECKIN")
                                                || orderNode.equals("START")
                                                || orderStatus.equals("STAFFCANCEL"))) {
                                    setTitleText(orderNodes.get(orderNode));
                                    setTitleRightButtonResource(R.mipmap.ic_more);
                                    setTitleRightButtonVisibilite(true);
                                    setTitleRightButtonClickable(true);
                                } else {
                                    setTitleText(orderNodes.get(orderNode));
                                    setTitleRightButtonVisibilite(false);
                                }
                            }
                            // Three things happen here: the order column is built at once, and the
                            // car and feedback requests are sent in parallel, each dismissing the
                            // loading dialog when it returns.
                            showOrderBaseViews();
                            getCarInfo();
                            getHandleInfo();
                        } else {
                            disMissLoadingDialog();
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }
    /*展示 订单 基础信息*/
    private void showOrderBaseViews() {
        // Rebuilds the order column from scratch and sets the bottom buttons, the worker card and
        // whether a location-based appointment card is needed. Both buttons are hidden first and
        // shown again case by case, so a button from an earlier node does not linger. Later status
        // checks can override the node checks.
        llContent2.removeAllViews();
        tvBottomRight.setVisibility(View.GONE);
        tvBottomLeft.setVisibility(View.GONE);
        orderStuffId = orderBaseInfo.getStaffId();//判断是否是自己可以点击操作订单
        boolean isShowWorker = false;//展示技师信息
        boolean isShowTime = false;//技师信息中展示定位时间
        boolean isLocate = false;//是否需要定位
        if (orderStatus.equals("HANG")) {//第一个条目：挂起
            StringBuilder sb = new StringBuilder();
            sb.append("挂起时间：<font color='#666666'>").append(orderBaseInfo.getHangTime()).append("</font>");
            if (orderBaseInfo.getHangDay() > 0) {
                sb.append("<br>挂起天数：<font color='#666666'>").append(orderBaseInfo.getHangDay()).append("天</font>");
            }
            // The deadline adds hangDay whole days to the hang time. The L suffixes keep the
            // product in long arithmetic; for example, 3 days adds 3 × 24 × 3600 × 1000 =
            // 259,200,000 ms.
            long dateMillis = TimeFormatU.dateToMillis(orderBaseInfo.getHangTime()) + orderBaseInfo.getHangDay() * 24L * 3600L * 1000L;
            sb.append("<font color='#666666'>（截止：").append(TimeFormatU.millisToDate(dateMillis)).append("）</font>");
            addTip(llContent2, "订单已挂起", R.color.colorRed, sb.toString());
        }
        // With a remark and no tip list, a single remark row is built; with tips, one row per tip
        // plus a final remark row.
        if (!TextUtils.isEmpty(orderBaseInfo.getRemark()) && (orderBaseInfo.getServiceDemandTextTipList() == null
                || orderBaseInfo.getServiceDemandTextTipList().size() == 0)) {//备注信息 构建二维数组
            String[][] strings = new String[1][2];
            strings[0][0] = "备注";
            strings[0][1] = orderBaseInfo.getRemark();
            addWorkDemand(llContent2, "订单服务要求&备注", strings);
        } else if (orderBaseInfo.getServiceDemandTextTipList() != null && orderBaseInfo.getServiceDemandTextTipList().size() > 0) {
            // Example: two tips give a 3×2 array, rows 0 and 1 hold name and content and row 2
            // holds the remark or "-" when the remark is empty.
            String[][] strings = new String[orderBaseInfo.getServiceDemandTextTipList().size() + 1][2];
            for (int i = 0; i < orderBaseInfo.getServiceDemandTextTipList().size(); i++) {
                strings[i][0] = orderBaseInfo.getServiceDemandTextTipList().get(i).getName();
                strings[i][1] = orderBaseInfo.getServiceDemandTextTipList().get(i).getContent();
            }
            strings[orderBaseInfo.getServiceDemandTextTipList().size()][0] = "备注";
            if (TextUtils.isEmpty(orderBaseInfo.getRemark())) {
                strings[orderBaseInfo.getServiceDemandTextTipList().size()][1] = "-";
            } else {
                strings[orderBaseInfo.getServiceDemandTextTipList().size()][1] = orderBaseInfo.getRemark();
            }

            addWorkDemand(llContent2, "订单服务要求&备注", strings);
        }

        //判断状态执行对应的展示操作
        if (orderStuffId != null && orderStuffId.equals(sharedManager.getStuffId())) {
            if (orderNode.equals("SUBMIT")) {
                tvBottomRight.setVisibility(View.GONE);//不展示 底部操作按钮
                if (isLeader) {
                    isShowTime = true;
                    tvBottomLeft.setText("指派技师");
                    tvBottomLeft.setVisibility(View.VISIBLE);
                } else {
                    tvBottomLeft.setVisibility(View.GONE);
                }
                isLocate = true;
            } else if (orderNode.equals("DISPATCH")) {
                tvBottomRight.setVisibility(View.VISIBLE);//展示 底部按钮
                tvBottomRight.setText("拨打电话");
                if (isLeader) {
                    isShowWorker = true;
                    isShowTime = true;
                    tvBottomLeft.setText("指派技师");
                    tvBottomLeft.setVisibility(View.VISIBLE);
                } else {
                    tvBottomLeft.setVisibility(View.GONE);
                }
                isLocate = true;
            } else if (orderNode.equals("CALL")) {
                tvBottomRight.setVisibility(View.VISIBLE);//展示 底部按钮
                tvBottomRight.setText("出发");
                if (isLeader) {
                    isShowWorker = true;
                    isShowTime = true;
                    tvBottomLeft.setText("指派技师");
                    tvBottomLeft.setVisibility(View.VISIBLE);
                } else {
                    tvBottomLeft.setVisibility(View.GONE);
                }
                isLocate = true;
            } else if (orderNode.equals("LEAVE")) {//到达时间-公里数
                tvBottomRight.setVisibility(View.VISIBLE);//展示 底部按钮
                tvBottomRight.setText("签到");
                if (isLeader) {
                    isShowWorker = true;
                    isShowTime = true;
                    tvBottomLeft.setText("指派技师");
                    tvBottomLeft.setVisibility(View.VISIBLE);
                } else {
                    tvBottomLeft.setVisibility(View.GONE);
                }
                isLocate = true;
            } else if (orderNode.equals("CHECKIN")) {//已签到
                tvBottomRight.setVisibility(View.VISIBLE);
                tvBottomLeft.setVisibility(View.GONE);
                tvBottomRight.setText("开工");
                if (isLeader) {
                    isShowWorker = true;
                    isShowTime = true;
                }
            } else if (orderNode.equals("START")) {//已开始-按钮请点击项目
                tvBottomLeft.setVisibility(View.GONE);
                // Orders under review at START keep the card layout but hide the finish button.
                if (orderStatus.equals("TOCHECK")) {//待审核
                    tvBottomRight.setVisibility(View.GONE);
                } else {
                    tvBottomRight.setVisibility(View.VISIBLE);//展示 底部按钮
                    tvBottomRight.setText("完成订单");
                }
                if (isLeader) {
                    isShowWorker = true;
                }
            } else if (orderNode.equals("STAFFFINISH")) {//已施工完成
                tvBottomLeft.setVisibility(View.GONE);
                tvBottomRight.setVisibility(View.GONE);//不展示 底部操作按钮
                // The order is done on the technician's side, so its locally stored data is
                // deleted.
                databaseManager.deleteData1(orderId);
                if (isLeader) {
                    isShowWorker = true;//管理员，展示技师
                }
            }
        } else {
            // Non-owner branch: managers may reassign in DISPATCH, CALL, LEAVE, SUBMIT or
            // STAFFCANCEL and see the worker card in most nodes. Non-managers get neither button
            // nor worker card.
            if (isLeader) {
                tvBottomRight.setVisibility(View.GONE);
                if (orderNode.equals("DISPATCH") || orderNode.equals("CALL") || orderNode.equals("LEAVE")) {
                    tvBottomLeft.setText("指派技师");
                    tvBottomLeft.setVisibility(View.VISIBLE);
                    isShowTime = true;
                    isShowWorker = true;
                } else if (orderNode.equals("CHECKIN")) {
                    isShowTime = true;
                    isShowWorker = true;
                } else if (orderNode.equals("SUBMIT") || orderStatus.equals("STAFFCANCEL")) {
                    tvBottomLeft.setText("指派技师");
                    tvBottomLeft.setVisibility(View.VISIBLE);
                    isLocate = true;
                } else {
                    tvBottomLeft.setVisibility(View.GONE);
                    isShowWorker = true;
                }
                if (orderStatus.equals("HANG")) {
                    isShowTime = true;
                }
            }
        }
        // Status overrides run after the node logic: a hung order gives managers only the left
        // button and a location request, and hides the worker card. Review and finished statuses
        // hide both buttons and the location time.
        if (orderStatus.equals("HANG")) {
            if (isLeader) {
                tvBottomLeft.setVisibility(View.VISIBLE);
                isLocate = true;
            } else {
                tvBottomLeft.setVisibility(View.GONE);
            }
            tvBottomRight.setVisibility(View.GONE);
            isShowWorker = false;
        } else if (orderStatus.equals("TOCHECK") || orderStatus.equals("STAFFFINISH")
                || orderStatus.equals("FINISH") || orderStatus.equals("EMPTYFINISH")) {
            tvBottomRight.setVisibility(View.GONE);
            tvBottomLeft.setVisibility(View.GONE);//底部无操作对象
            isShowTime = false;
        }
        //展示 订单最后的 技师信息
        if (isShowWorker && !orderStatus.equals("STAFFCANCEL")) {
            boolean showTime = isShowTime;
            if (orderType.equals("BLAME")) {
                showTime = false;
            }
            addWorkerInfo(llContent2, orderBaseInfo, showTime);
        }
        // BLAME orders get the contact card and no appointment card. With isLocate, the
        // appointment card appears only when the driving route callback fires after a fix.
        // Otherwise it is added now without the distance row, after removing any earlier one.
        if (orderType.equals("BLAME")) {
            addOrderInfo(llContent2, orderBaseInfo);//展示 BLAME 订单信息
        } else if (isLocate) {//其他信息---订单 地址，距离等
            locateFlag = 1;//定位，展示 距离及路程时间
            mLocateManager.startLocate();
        } else {
            if (llContent2.getChildCount() == 3) {
                llContent2.removeViewAt(2);
            }
            if (llContent2.getChildCount() > 0) {
                if (!TextUtils.isEmpty((String) llContent2.getChildAt(llContent2.getChildCount() - 1).getTag())) {
                    if (llContent2.getChildAt(llContent2.getChildCount() - 1).getTag().equals("APPOINTINFO")) {
                        llContent2.removeViewAt(llContent2.getChildCount() - 1);
                    }
                }
            }
            addAppointment(llContent2, "", "", false);//展示预约信息
        }
    }
    /*构造服务要求&备注条目，添加到主布局*/
    private void addWorkDemand(LinearLayout llContent, String title, String[][] strings) {
        // Builds one background card: a title line, then one name/content row per array entry,
        // with the shared top margin.
        LinearLayout item_work_demand = (LinearLayout) layoutInflater.inflate(R.layout.layout_add_item_bg, null);
        addTextView(item_work_demand, title, false);//标题
        for (int i = 0; i < strings.length; i++) {//每一行：名称-内容
            addWorkDemandItem(item_work_demand, strings[i]);
        }
        item_work_demand.setLayoutParams(lp);
        llContent.addView(item_work_demand);
    }
    //服务要求子条目
    private void addWorkDemandItem(LinearLayout item_work_demand, String[] strings) {
        // strings[0] is the row name and strings[1] its content; empty content leaves the layout's
        // default text in place.
        LinearLayout item_work_demand_item = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_demand, null);
        TextView order_demand_title = item_work_demand_item.findViewById(R.id.tv1);
        TextView order_demand_content_tv = item_work_demand_item.findViewById(R.id.tv_right1);
        order_demand_title.setText(strings[0]);
        if (!TextUtils.isEmpty(strings[1])) {
            order_demand_content_tv.setText(strings[1]);
        }
        item_work_demand.addView(item_work_demand_item);
    }
    /*构造一个车辆条目，添加到主布局*/
    private void addItem(LinearLayout llContent, OrderCarListBean workOrder) {
        // Builds one car card. Cars with services get a title with a status or requirements link,
        // the VIN, then service rows grouped by business type. Cars without services get a status
        // title and VIN only in FINISH or STAFFFINISH. In other nodes an empty background card is
        // still added.
        LinearLayout workOrderItem = (LinearLayout) layoutInflater.inflate(R.layout.layout_add_item_bg, null);
        StringBuilder sb = new StringBuilder();
        if (workOrder.getCarServiceList() != null && workOrder.getCarServiceList().size() > 0) {
            String title;
            String tempTitle = businessTypes.get(workOrder.getBusinessType());
            // VEHICLE and COMMON cars are titled as services, the rest as vehicles, both starting
            // from the business-type label.
            if (workOrder.getBusinessType().equals("VEHICLE") || workOrder.getBusinessType().equals("COMMON") ) {
                title = tempTitle + "服务";
            } else {
                title = tempTitle + "车辆";
            }
            // Deduplicates by service name, keeping the first entry of each name; for example,
            // names A, B, A give A, B. Only this list feeds the requirements text.
            List<OrderCarListBean.CarServiceListBean> serviceListBeans = new ArrayList<>();
            for (int i = 0; i < workOrder.getCarServiceList().size(); i++) {
                if (i == 0) {
                    serviceListBeans.add(workOrder.getCarServiceList().get(i));
                } else {
                    boolean isAdd = true;
                    for (int j = 0; j < serviceListBeans.size(); j++) {
                        if (serviceListBeans.get(j).getServiceName().equals(workOrder.getCarServiceList().get(i).getServiceName())) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        serviceListBeans.add(workOrder.getCarServiceList().get(i));
                    }
                }
            }
            // sizeLists records the indexes of entries with non-empty content; only its size is
            // used, to put "<br>" before every entry after the first and to decide whether a link
            // is offered.
            List<Integer> sizeLists = new ArrayList<>();
            for (int i = 0; i < serviceListBeans.size(); i++) {
                if (!TextUtils.isEmpty(serviceListBeans.get(i).getContent())) {
                    if (sizeLists.size() != 0) {
                        sb.append("<br>");
                    }
                    sizeLists.add(i);
                    sb.append("<b>").append(serviceListBeans.get(i).getServiceName()).append(":</b><br>");
                    sb.append(serviceListBeans.get(i).getContent());
                }
            }
            String strT = sb.toString();
            // From SUBMIT to CHECKIN the right side either opens the requirements dialog with strT
            // or shows a grey "no special requirements" label.
            if (orderNode.equals("DISPATCH") || orderNode.equals("CALL") || orderNode.equals("LEAVE")
                    || orderNode.equals("CHECKIN") || orderNode.equals("SUBMIT")) {//待出发至签到阶段
                if (sizeLists.size() > 0) {//第一等级标题
                    addCarTitle(workOrderItem, title, "查看服务要求", R.color.colorPrimaryText, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new DefineDialog(OrderDetailActivity.this).showDialogView("服务要求", strT, false, false);
                        }
                    });
                } else {
                    addCarTitle(workOrderItem, title, "无特殊服务要求", R.color.colorLightGray, true, null);
                }
            } else if (orderNode.equals("START") || orderNode.equals("STAFFFINISH") || orderNode.equals("FINISH")) {//签到至施工完成
                // At START under review, construction is locked, so the card falls back to the
                // requirements link like the earlier nodes.
                if (orderNode.equals("START") && orderStatus.equals("TOCHECK")) {
                    if (sizeLists.size() > 0) {
                        addCarTitle(workOrderItem, title, "查看服务要求", R.color.colorPrimaryText, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new DefineDialog(OrderDetailActivity.this).showDialogView("服务要求", strT, false, false);
                            }
                        });
                    } else {
                        addCarTitle(workOrderItem, title, "无特殊服务要求", R.color.colorLightGray, true, null);
                    }
                } else {
                    if (!TextUtils.isEmpty(workOrder.getStatus())) {
                        String statu;
                        int textColor = R.color.colorGray;
                        // Status label and colour: FINISHED grey, PARTFINISHED brown,
                        // TORECTIFICATION red, and an unlisted status gives an empty label.
                        // NOTFINISHED is red, reading "待施工" at START and "未施工" after it.
                        if (!workOrder.getStatus().equals("NOTFINISHED")) {
                            if (workOrder.getStatus().equals("FINISHED")) {
                                textColor = R.color.colorGray;
                                statu = carStatuss.get(workOrder.getStatus()) + " >>";
                            } else if (workOrder.getStatus().equals("PARTFINISHED")) {
                                textColor = R.color.colorBrown;
                                statu = carStatuss.get(workOrder.getStatus()) + " >>";
                            } else if (workOrder.getStatus().equals("TORECTIFICATION")) {
                                textColor = R.color.colorRed;
                                statu = carStatuss.get(workOrder.getStatus()) + " >>";
                            } else {
                                statu = "";
                            }
                        } else {
                            if (orderNode.equals("START")) {
                                statu = "待施工  >>";
                            } else {
                                statu = "未施工  ";
                            }
                            textColor = R.color.colorRed;
                        }
                        addCarTitle(workOrderItem, title, statu, textColor, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (orderStuffId != null) {
                                    if (orderStuffId.equals(sharedManager.getStuffId())) {
                                        // Opens the construction screen only for the assigned
                                        // staff, and only at START when not under review, or in
                                        // finished nodes when the car was worked on. The screen is
                                        // chosen by the car's business type, and both the order id
                                        // and the car id are passed.
                                        if ( (orderNode.equals("START") && !orderStatus.equals("TOCHECK"))
                                                || ((orderNode.equals("STAFFFINISH") || orderNode.equals("FINISH")) && !workOrder.getStatus().equals("NOTFINISHED"))) {
                                            Intent intent;
                                            if (workOrder.getBusinessType().equals("INSTALL")) {
                                                intent = new Intent(OrderDetailActivity.this, OrderInstallActivity.class);
                                            } else if (workOrder.getBusinessType().equals("REPAIR") || workOrder.getBusinessType().equals("BLAME")) {
                                                intent = new Intent(OrderDetailActivity.this, OrderRepairActivity.class);
                                            } else if (workOrder.getBusinessType().equals("REMOVE")) {
                                                intent = new Intent(OrderDetailActivity.this, OrderRemoveActivity.class);
                                            } else {
                                                intent = new Intent(OrderDetailActivity.this, OrderInstallAffairActivity.class);
                                            }
                                            intent.putExtra("uz_intent_order_id", workOrder.getOrderId());//施工--需要订单id-车辆id
                                            intent.putExtra("uz_intent_car_id", workOrder.getId());
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // A car without a status reads "未施工" in red. Tapping uses the same checks;
                        // an empty business type opens the install screen.
                        addCarTitle(workOrderItem, title, "未施工 >>", R.color.colorRed, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (orderStuffId != null) {
                                    if (orderStuffId.equals(sharedManager.getStuffId())) {
                                        if (!orderStatus.equals("TOCHECK") && !"NOTFINISHED".equals(workOrder.getStatus())) {
                                            Intent intent;
                                            if (!TextUtils.isEmpty(workOrder.getBusinessType())){
                                                if (workOrder.getBusinessType().equals("INSTALL")) {
                                                    intent = new Intent(OrderDetailActivity.this, OrderInstallActivity.class);
                                                } else if (workOrder.getBusinessType().equals("REPAIR") || workOrder.getBusinessType().equals("BLAME")) {
                                                    intent = new Intent(OrderDetailActivity.this, OrderRepairActivity.class);
                                                } else if (workOrder.getBusinessType().equals("REMOVE")) {
                                                    intent = new Intent(OrderDetailActivity.this, OrderRemoveActivity.class);
                                                } else {
                                                    intent = new Intent(OrderDetailActivity.this, OrderInstallAffairActivity.class);
                                                }
                                            } else {
                                                intent = new Intent(OrderDetailActivity.this, OrderInstallActivity.class);
                                            }
                                            intent.putExtra("uz_intent_order_id", workOrder.getOrderId());
                                            intent.putExtra("uz_intent_car_id", workOrder.getId());
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } else if (orderNode.equals("FINISH")) {
                int textColor = R.color.colorGray;
                if (workOrder.getStatus().equals("NOTFINISHED")) {
                    textColor = R.color.colorRed;
                } else if (workOrder.getStatus().equals("PARTFINISHED")) {
                    textColor = R.color.colorBrown;
                } else if (workOrder.getStatus().equals("FINISHED")) {
                    textColor = R.color.colorGray;
                }
                addCarTitle(workOrderItem, title, carStatuss.get(workOrder.getStatus()) + " >>", textColor, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderStuffId != null && orderStuffId.equals(sharedManager.getStuffId())
                                && (workOrder.getStatus().equals("FINISHED") || workOrder.getStatus().equals("PARTFINISHED"))) {
                            Intent intent;
                            if (workOrder.getBusinessType().equals("INSTALL")) {
                                intent = new Intent(OrderDetailActivity.this, OrderInstallActivity.class);
                            } else if (workOrder.getBusinessType().equals("REPAIR")) {
                                intent = new Intent(OrderDetailActivity.this, OrderRepairActivity.class);
                            } else if (workOrder.getBusinessType().equals("REMOVE")) {
                                intent = new Intent(OrderDetailActivity.this, OrderRemoveActivity.class);
                            } else {
                                intent = new Intent(OrderDetailActivity.this, OrderInstallAffairActivity.class);
                            }
                            intent.putExtra("uz_intent_order_id", workOrder.getOrderId());
                            intent.putExtra("uz_intent_car_id", workOrder.getId());
                            startActivity(intent);
                        }
                    }
                });
            }
            //内容第二等级展示
            addTextView(workOrderItem, workOrder.getCarVin(), false);
            // Install cars split their services into install services and others. Install rows
            // merge by service name and sum counts, e.g. A(2), B(1), A(3) give rows A 5 and B 1.
            if (workOrder.getBusinessType().equals("INSTALL")) {
                List<OrderCarListBean.CarServiceListBean> installLists = new ArrayList<>();
                List<OrderCarListBean.CarServiceListBean> otherLists = new ArrayList<>();
                for (int i = 0; i < workOrder.getCarServiceList().size(); i++) {
                    if (workOrder.getCarServiceList().get(i).getBusinessType().equals("INSTALL")) {
                        installLists.add(workOrder.getCarServiceList().get(i));
                    } else {
                        otherLists.add(workOrder.getCarServiceList().get(i));
                    }
                }
                if (installLists.size() > 0) {
                    List<OrderCarListBean.CarServiceListBean> installService = new ArrayList<>();
                    int temp = otherLists.size();
                    for (int i = 0; i < installLists.size(); i++) {
                        if (i == 0) {
                            installService.add(installLists.get(i));
                        } else {
                            boolean isAdd = true;
                            for (int j = 0; j < installService.size(); j++) {
                                if (installService.get(j).getServiceName().equals(installLists.get(i).getServiceName())) {
                                    long num = installService.get(j).getServiceNum() + installLists.get(i).getServiceNum();
                                    installService.get(j).setServiceNum(num);
                                    isAdd = false;
                                }
                            }
                            if (isAdd) {
                                installService.add(installLists.get(i));
                            }
                        }
                    }
                    boolean isTake;
                    for (int i = 0; i < installService.size(); i++) {
                        StringBuilder sbed = new StringBuilder();
                        OrderCarListBean.CarServiceListBean carServiceListBean = installService.get(i);
                        // Row text: take-terminal label, optional terminal info, then the merged
                        // count followed by "个".
                        sbed.append(takeTerminalTypes.get(carServiceListBean.getTakeTerminalType()));
                        if (!TextUtils.isEmpty(carServiceListBean.getTerminalInfo())) {
                            sbed.append("-").append(carServiceListBean.getTerminalInfo());
                        }
                        sbed.append("-").append(carServiceListBean.getServiceNum()).append("个");
                        if (!TextUtils.isEmpty(carServiceListBean.getTakeTerminalType())) {
                            // Only TAKE rows are clickable; tapping loads the usable equipment for
                            // that row's service id, which is captured per row.
                            isTake = carServiceListBean.getTakeTerminalType().equals("TAKE");
                        } else {
                            isTake = false;
                        }
                        Long serviceId = carServiceListBean.getServiceId();
                        addOrderDetails(workOrderItem, carServiceListBean.getServiceName(), sbed.toString(),
                                (i == installService.size() - 1 && temp == 0), isTake, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getCanUseEquip(orderId, serviceId);
                                    }
                                });
                    }
                }
                // Other services merge by name: serviceNum is summed, and expressNum sums the
                // counts of entries flagged YES. Example: X(2,YES), X(1,NO), X(4,YES) give
                // serviceNum 7 and expressNum 6.
                if (otherLists.size() > 0) {
                    List<OrderCarListBean.CarServiceListBean> otherService = new ArrayList<>();
                    for (int i = 0; i < otherLists.size(); i++) {
                        if (i == 0) {
                            OrderCarListBean.CarServiceListBean carServiceListBean = otherLists.get(i);
                            if (!TextUtils.isEmpty(otherLists.get(i).getExpressFlag()) && otherLists.get(i).getExpressFlag().equals("YES")) {
                                carServiceListBean.setExpressNum(otherLists.get(i).getServiceNum());
                            }
                            otherService.add(carServiceListBean);
                        } else {
                            boolean isAdd = true;
                            for (int j = 0; j < otherService.size(); j++) {
                                if (otherService.get(j).getServiceName().equals(otherLists.get(i).getServiceName())) {
                                    long num = otherService.get(j).getServiceNum() + otherLists.get(i).getServiceNum();
                                    otherService.get(j).setServiceNum(num);
                                    if (!TextUtils.isEmpty(otherLists.get(i).getExpressFlag()) && otherLists.get(i).getExpressFlag().equals("YES")) {
                                        long num1 = otherService.get(j).getExpressNum() + otherLists.get(i).getServiceNum();
                                        otherService.get(j).setExpressNum(num1);
                                    }
                                    isAdd = false;
                                }
                            }
                            if (isAdd) {
                                OrderCarListBean.CarServiceListBean carServiceListBean = otherLists.get(i);
                                if (!TextUtils.isEmpty(otherLists.get(i).getExpressFlag()) && otherLists.get(i).getExpressFlag().equals("YES")) {
                                    carServiceListBean.setExpressNum(otherLists.get(i).getServiceNum());
                                }
                                otherService.add(carServiceListBean);
                            }
                        }
                    }
                    for (int i = 0; i < otherService.size(); i++) {
                        StringBuilder sbed = new StringBuilder();
                        OrderCarListBean.CarServiceListBean carServiceListBean = otherService.get(i);
                        // A positive expressNum shows the number of copies to mail back; otherwise
                        // the row shows the total count as not needing return.
                        if (otherService.get(i).getExpressNum() > 0) {
                            sbed.append("需要快递寄回").append(" - ").append(otherService.get(i).getExpressNum()).append("份");
                        } else {
                            sbed.append("无需快递寄回").append(" - ").append(carServiceListBean.getServiceNum()).append("份");
                        }
                        addOrderDetails(workOrderItem, carServiceListBean.getServiceName(), sbed.toString(),
                                i == otherService.size() - 1, false, null);

                    }
                }
            } else if (workOrder.getBusinessType().equals("VEHICLE") || workOrder.getBusinessType().equals("COMMON") ) {
                // VEHICLE and COMMON cars run the same name merge and express sum over all their
                // services, with no install split.
                List<OrderCarListBean.CarServiceListBean> otherService = new ArrayList<>();
                for (int i = 0; i < workOrder.getCarServiceList().size(); i++) {
                    if (i == 0) {
                        OrderCarListBean.CarServiceListBean carServiceListBean = workOrder.getCarServiceList().get(i);
                        if (!TextUtils.isEmpty(workOrder.getCarServiceList().get(i).getExpressFlag()) && workOrder.getCarServiceList().get(i).getExpressFlag().equals("YES")) {
                            carServiceListBean.setExpressNum(workOrder.getCarServiceList().get(i).getServiceNum());
                        }
                        otherService.add(carServiceListBean);
                    } else {
                        boolean isAdd = true;
                        for (int j = 0; j < otherService.size(); j++) {
                            if (otherService.get(j).getServiceName().equals(workOrder.getCarServiceList().get(i).getServiceName())) {
                                long num = otherService.get(j).getServiceNum() + workOrder.getCarServiceList().get(i).getServiceNum();
                                otherService.get(j).setServiceNum(num);
                                if (!TextUtils.isEmpty(workOrder.getCarServiceList().get(i).getExpressFlag()) && workOrder.getCarServiceList().get(i).getExpressFlag().equals("YES")) {
                                    long num1 = otherService.get(j).getExpressNum() + workOrder.getCarServiceList().get(i).getServiceNum();
                                    otherService.get(j).setExpressNum(num1);
                                }
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            OrderCarListBean.CarServiceListBean carServiceListBean = workOrder.getCarServiceList().get(i);
                            if (!TextUtils.isEmpty(workOrder.getCarServiceList().get(i).getExpressFlag()) && workOrder.getCarServiceList().get(i).getExpressFlag().equals("YES")) {
                                carServiceListBean.setExpressNum(workOrder.getCarServiceList().get(i).getServiceNum());
                            }
                            otherService.add(carServiceListBean);
                        }
                    }
                }
                for (int i = 0; i < otherService.size(); i++) {
                    StringBuilder sbed = new StringBuilder();
                    OrderCarListBean.CarServiceListBean carServiceListBean = otherService.get(i);
                    if (otherService.get(i).getExpressNum() > 0) {
                        sbed.append("需要快递寄回").append(" - ").append(otherService.get(i).getExpressNum()).append("份");
                    } else {
                        sbed.append("无需快递寄回").append(" - ").append(carServiceListBean.getServiceNum()).append("份");
                    }
                    addOrderDetails(workOrderItem, carServiceListBean.getServiceName(), sbed.toString(),
                            i == otherService.size() - 1, false, null);
                }
            } else if (workOrder.getBusinessType().equals("REMOVE") || workOrder.getBusinessType().equals("REPAIR")
                    || workOrder.getBusinessType().equals("BLAME") ) {
                // Repair-like cars show one summary row for their devices, then the other services
                // with the express merge.
                String title1;
                if (workOrder.getBusinessType().equals("REMOVE")) {
                    title1 = "拆除设备";
                } else if (workOrder.getBusinessType().equals("REPAIR")) {
                    title1 = "维修设备";
                } else {
                    title1 = "定则设备";
                }
                List<OrderCarListBean.CarServiceListBean> serviceLists = new ArrayList<>();
                List<OrderCarListBean.CarServiceListBean> otherLists = new ArrayList<>();
                for (int i = 0; i < workOrder.getCarServiceList().size(); i++) {
                    if (workOrder.getCarServiceList().get(i).getBusinessType().equals("REMOVE")
                            || workOrder.getCarServiceList().get(i).getBusinessType().equals("REPAIR")
                            || workOrder.getCarServiceList().get(i).getBusinessType().equals("BLAME")) {
                        serviceLists.add(workOrder.getCarServiceList().get(i));
                    } else {
                        otherLists.add(workOrder.getCarServiceList().get(i));
                    }
                }
                if (serviceLists.size() > 0) {
                    // The summary joins each terminal as its type label without "设备" plus count
                    // and "个", separated by commas. Example: two terminals of type T with counts 2
                    // and 1 give "T2个,T1个" (T standing for the type label).
                    if (workOrder.getCarTerminalList() != null && workOrder.getCarTerminalList().size() > 0) {
                        StringBuilder sbBuilder = new StringBuilder();
                        for (int i = 0; i < workOrder.getCarTerminalList().size(); i++) {
                            if (i != 0) {
                                sbBuilder.append(",");
                            }
                            if (!TextUtils.isEmpty(workOrder.getCarTerminalList().get(i).getTerminalType())) {
                                sbBuilder.append(terminalTypes.get(workOrder.getCarTerminalList().get(i).getTerminalType()).replace("设备", ""));
                            }
                            sbBuilder.append(workOrder.getCarTerminalList().get(i).getTerminalNum());
                            sbBuilder.append("个");
                        }
                        if (otherLists.size() > 0) {
                            // The summary row keeps its divider only when other service rows
                            // follow it.
                            addOrderDetails(workOrderItem, title1, sbBuilder.toString(), false, false, null);
                        } else {
                            addOrderDetails(workOrderItem, title1, sbBuilder.toString(), true, false, null);
                        }
                    }
                }
                if (otherLists.size() > 0) {
                    List<OrderCarListBean.CarServiceListBean> otherService = new ArrayList<>();
                    for (int i = 0; i < otherLists.size(); i++) {
                        if (i == 0) {
                            OrderCarListBean.CarServiceListBean carServiceListBean = otherLists.get(i);
                            if (!TextUtils.isEmpty(otherLists.get(i).getExpressFlag()) && otherLists.get(i).getExpressFlag().equals("YES")) {
                                carServiceListBean.setExpressNum(otherLists.get(i).getServiceNum());
                            }
                            otherService.add(carServiceListBean);
                        } else {
                            boolean isAdd = true;
                            for (int j = 0; j < otherService.size(); j++) {
                                if (otherService.get(j).getServiceName().equals(otherLists.get(i).getServiceName())) {
                                    long num = otherService.get(j).getServiceNum() + otherLists.get(i).getServiceNum();
                                    otherService.get(j).setServiceNum(num);
                                    if (!TextUtils.isEmpty(otherLists.get(i).getExpressFlag()) && otherLists.get(i).getExpressFlag().equals("YES")) {
                                        long num1 = otherService.get(j).getExpressNum() + otherLists.get(i).getServiceNum();
                                        otherService.get(j).setExpressNum(num1);
                                    }
                                    isAdd = false;
                                }
                            }
                            if (isAdd) {
                                OrderCarListBean.CarServiceListBean carServiceListBean = otherLists.get(i);
                                if (!TextUtils.isEmpty(otherLists.get(i).getExpressFlag()) && otherLists.get(i).getExpressFlag().equals("YES")) {
                                    carServiceListBean.setExpressNum(otherLists.get(i).getServiceNum());
                                }
                                otherService.add(carServiceListBean);
                            }
                        }
                    }
                    for (int i = 0; i < otherService.size(); i++) {
                        StringBuilder sbed = new StringBuilder();
                        OrderCarListBean.CarServiceListBean carServiceListBean = otherService.get(i);
                        if (otherService.get(i).getExpressNum() > 0) {
                            sbed.append("需要快递寄回").append(" - ").append(otherService.get(i).getExpressNum()).append("份");
                        } else {
                            sbed.append("无需快递寄回").append(" - ").append(carServiceListBean.getServiceNum()).append("份");
                        }
                        addOrderDetails(workOrderItem, carServiceListBean.getServiceName(), sbed.toString(),
                                i == otherLists.size() - 1, false, null);

                    }
                }
            }
        } else if (orderNode.equals("FINISH") || orderNode.equals("STAFFFINISH")) {
            // Finished orders whose car has no services still show the status in colour and the
            // VIN, with no click action.
            String title;
            int textColor = R.color.colorGray;
            if (workOrder.getStatus().equals("NOTFINISHED")) {
                textColor = R.color.colorRed;
            } else if (workOrder.getStatus().equals("PARTFINISHED")) {
                textColor = R.color.colorBrown;
            } else if (workOrder.getStatus().equals("FINISHED")) {
                textColor = R.color.colorGray;
            }
            title = carStatuss.get(workOrder.getStatus()) + " >>";
            addCarTitle(workOrderItem, businessTypes.get(workOrder.getBusinessType()), title, textColor, true, null);
            addTextView(workOrderItem, workOrder.getCarVin(), false);
        }
        // Shared LayoutParams give each car card the same top margin.
        workOrderItem.setLayoutParams(lp);
        llContent.addView(workOrderItem);
    }
    /**
     * 作用 获取服务的可用设备信息
     */
    private void getCanUseEquip(Long orderId, Long serviceId) {
        // Fetches terminals usable for one service and shows them in a dialog. Entries with the
        // same brand and terminal type are merged, and their model lists are unioned in first-seen
        // order. An empty result shows a toast instead.
        retrofitHelper.getServiceCanUseTerminal(orderId, serviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ServiceCanUseTerminalB>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<ServiceCanUseTerminalB>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            defineDialog = new DefineDialog(OrderDetailActivity.this);
                            List<ServiceCanUseTerminalB> data = baseEntity.getData();
                            if (data != null && data.size() > 0) {
                                StringBuilder stringBuilder = new StringBuilder();
                                List<ServiceCanUseTerminalB> serviceTerminalBS = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    if (i == 0) {
                                        serviceTerminalBS.add(data.get(i));
                                    } else {
                                        boolean isAdd = true;
                                        for (int j = 0; j < serviceTerminalBS.size(); j++) {
                                            if (serviceTerminalBS.get(j).getBrand().equals(data.get(i).getBrand()) &&
                                                    serviceTerminalBS.get(j).getTerminalType().equals(data.get(i).getTerminalType())) {
                                                // Example: kept models [m1, m2] and new models [m2,
                                                // m3] give [m1, m2, m3], written back through
                                                // StringU.listToString.
                                                List<String> terminalModels = StringU.stringToList(serviceTerminalBS.get(j).getTerminalModel());
                                                List<String> models = StringU.stringToList(data.get(i).getTerminalModel());
                                                List<String> modelLists = new ArrayList<>();
                                                if (terminalModels!=null) {
                                                    modelLists.addAll(terminalModels);
                                                }
                                                if (models != null && models.size() > 0) {
                                                    for (int z =0;z<models.size();z++) {
                                                        if (terminalModels == null || !terminalModels.contains(models.get(z))) {
                                                            modelLists.add(models.get(z));
                                                        }
                                                    }
                                                }
                                                serviceTerminalBS.get(j).setTerminalModel(StringU.listToString(modelLists));
                                                isAdd = false;
                                            }
                                        }
                                        if (isAdd) {
                                            serviceTerminalBS.add(data.get(i));
                                        }
                                    }
                                }
                                // Each merged group becomes a brand/type line and a model line,
                                // with groups separated by "<br>".
                                for (int i = 0; i < serviceTerminalBS.size(); i++) {
                                    if (i != 0) {
                                        stringBuilder.append("<br>");
                                    }
                                    stringBuilder.append("<bold> 品牌 / 类型 ：</bold><font color='#666666'>");
                                    stringBuilder.append(serviceTerminalBS.get(i).getBrand());
                                    stringBuilder.append("/");
                                    stringBuilder.append(terminalTypes.get(serviceTerminalBS.get(i).getTerminalType()));
                                    stringBuilder.append("</font><br>");
                                    stringBuilder.append("<bold> 型号 ：</bold><font color='#666666'>");
                                    stringBuilder.append(serviceTerminalBS.get(i).getTerminalModel());
                                    stringBuilder.append("</font>");
                                }
                                defineDialog.showDialogView("可用设备型号", stringBuilder.toString(), false, false);
                            } else {
                                showToast("无可用设备");
                            }
                        } else {
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }
    //技师信息展示，isShowTime-是否展示定位时间
    private void addWorkerInfo(LinearLayout llContent, final OrderBaseInfoBean orderBaseInfo, boolean isShowTime) {
        // Builds the technician card from the order's staff and staff-position objects and expects
        // both to be present. The first line is job number, three spaces, name, and the staff-type
        // label without "技师" in brackets.
        RelativeLayout worker_item = (RelativeLayout) layoutInflater.inflate(R.layout.layout_order_add_worker, null);
        TextView worker_content_info = worker_item.findViewById(R.id.tv_right1);//技师信息
        TextView worker_phone = worker_item.findViewById(R.id.tv_right2);//电话
        RelativeLayout rlDistance = worker_item.findViewById(R.id.rl_worker_distance);
        TextView worker_distance = worker_item.findViewById(R.id.tv_right3);//定位时间
        TextView worker_address = worker_item.findViewById(R.id.tv_right4);//地址
        TextView tvModifyTime = worker_item.findViewById(R.id.tv_right5);

        worker_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials the technician's phone; the phone view is hidden when that number is
                // empty.
                ClickU.CallPhone(OrderDetailActivity.this, orderBaseInfo.getStaffBO().getPhone());
            }
        });
        worker_content_info.setText(orderBaseInfo.getStaffBO().getJobNo() + "   "
                + orderBaseInfo.getStaffBO().getName() + "(" + stuffTypes.get(orderBaseInfo.getStaffType()).replace("技师", "") + ")");
        tvModifyTime.setText(orderBaseInfo.getStaffBO().getDeptName());
        if (!TextUtils.isEmpty(orderBaseInfo.getStaffBO().getPhone())) {
            worker_phone.setVisibility(View.VISIBLE);
        } else {
            worker_phone.setVisibility(View.GONE);
        }
        worker_address.setText(orderBaseInfo.getStaffPositionBO().getAddress());
        worker_distance.setText(orderBaseInfo.getStaffPositionBO().getLocateTime());//定位时间
        worker_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-app map chooser opens only when SelectMapU.toMap returns false. The
                // technician's coordinates are used when both are positive, otherwise the user's
                // own last fix.
                if (!SelectMapU.toMap(OrderDetailActivity.this)) {
                    LatLng latLng;
                    if (orderBaseInfo.getStaffPositionBO().getLat() > 0 && orderBaseInfo.getStaffPositionBO().getLng() > 0) {
                        latLng = new LatLng(orderBaseInfo.getStaffPositionBO().getLat(),
                                orderBaseInfo.getStaffPositionBO().getLng());
                    } else {
                        latLng = mLatLngLocate;
                    }
                    String address = orderBaseInfo.getProvinceName() + orderBaseInfo.getCityName() +
                            orderBaseInfo.getDistrictName() + orderBaseInfo.getDetailAddress();
                    new SelectMapDialog(OrderDetailActivity.this, mAddress, latLng, address).showDialogView();
                }
            }
        });
        // Location time and its row are shown only when the caller asks; BLAME orders and reviewed
        // or finished statuses pass false.
        if (isShowTime) {
            worker_distance.setVisibility(View.VISIBLE);
            rlDistance.setVisibility(View.VISIBLE);
        } else {
            worker_distance.setVisibility(View.GONE);
            rlDistance.setVisibility(View.GONE);
        }
        worker_item.setLayoutParams(rP);
        llContent.addView(worker_item);
    }
    /*展示订单地址点预约信息-驾驶时间*/
    private void addAppointment(LinearLayout llContent, String meter, String second, boolean isShowUi) {
        // Builds the customer, time, address and contact card. The distance row reads e.g. "12.3公里
        // / 驾车时间" plus formatted drive time, then "公交时间" plus the formatted busTime field. It is
        // tagged APPOINTINFO so later route callbacks can find and replace it.
        RelativeLayout appointment_item = (RelativeLayout) layoutInflater.inflate(R.layout.layout_order_add_appoint, null);
        TextView appointment_id = appointment_item.findViewById(R.id.tv_right0);//顾客简称
        TextView appointment_time = appointment_item.findViewById(R.id.tv_right1);//上门时间
        TextView appointment_address = appointment_item.findViewById(R.id.tv_right2);//地址
        TextView linkMan = appointment_item.findViewById(R.id.tv_right4);//现场联系人
        TextView tvPhone = appointment_item.findViewById(R.id.tv_right5);//联系电话
        TextView distance = appointment_item.findViewById(R.id.tv_right3);//距离及路程时间
        TextView tvProtrait = appointment_item.findViewById(R.id.tv3);
        View viewDiv = appointment_item.findViewById(R.id.line3);
        appointment_id.setText(orderBaseInfo.getCustomerShortName());
        appointment_address.setText(orderBaseInfo.getProvinceName() + orderBaseInfo.getCityName() +
                orderBaseInfo.getDistrictName() + orderBaseInfo.getDetailAddress());
        appointment_time.setText(orderBaseInfo.getDoorTime());
        linkMan.setText(orderBaseInfo.getSceneContactName());
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the assigned staff in DISPATCH, the call goes through a fresh fix
                // (selectType 1) so the call action is reported via postOrderClick before
                // dialling. Every other case dials the scene contact directly.
                if (orderStuffId != null && sharedManager.getStuffId() != null
                        && orderStuffId.equals(sharedManager.getStuffId())) {
                    if (orderNode.equals("DISPATCH")) {//如果拨打电话-需要检测定位
                        showLoadingDialog();
                        locateFlag = 2;
                        selectType = 1;
                        mLocateManager.startLocate();
                    } else {
                        ClickU.CallPhone(OrderDetailActivity.this, orderBaseInfo.getSceneContactPhone());
                    }
                } else {
                    ClickU.CallPhone(OrderDetailActivity.this, orderBaseInfo.getSceneContactPhone());
                }
            }
        });
        // With isShowUi false, the distance row, its label and its divider are all hidden; the
        // text is still set.
        if (isShowUi) {
            tvProtrait.setVisibility(View.VISIBLE);
            distance.setVisibility(View.VISIBLE);
            viewDiv.setVisibility(View.VISIBLE);
        } else {
            tvProtrait.setVisibility(View.GONE);
            distance.setVisibility(View.GONE);
            viewDiv.setVisibility(View.GONE);
        }
        distance.setText(meter + "公里 / 驾车时间" + second + " / 公交时间"
                + TimeFormatU.secondToHourMin(busTime));
        appointment_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map dialog with the current fix and geocoded address as the start
                // point and the full order address as the destination.
                if (!SelectMapU.toMap(OrderDetailActivity.this)) {
                    String address = orderBaseInfo.getProvinceName() + orderBaseInfo.getCityName() +
                            orderBaseInfo.getDistrictName() + orderBaseInfo.getDetailAddress();
                    new SelectMapDialog(OrderDetailActivity.this, mAddress, mLatLngLocate, address).showDialogView();
                }
            }
        });
        appointment_address.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies the full address; returning true consumes the long press, so the tap
                // listener does not also open the map.
                CopyClipU.clip(OrderDetailActivity.this, orderBaseInfo.getProvinceName()
                        + orderBaseInfo.getCityName() + orderBaseInfo.getDistrictName() + orderBaseInfo.getDetailAddress());
                showToast("地址已成功复制");
                return true;
            }
        });
        appointment_item.setLayoutParams(rP);
        appointment_item.setTag("APPOINTINFO");
        llContent.addView(appointment_item);
    }
    /**
     * 作用  单个车辆标题的设置，右侧为状态或服务要求
     */
    private void addCarTitle(LinearLayout llContent, String leftText, String rightText, int color, boolean isShowRight, View.OnClickListener onClickListener) {
        // The right text and its colour are applied only when text is given; a null listener
        // leaves the right side with no click handler.
        LinearLayout addTitle = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_title, null);
        TextView title = addTitle.findViewById(R.id.item_order_detail_title);
        TextView right = addTitle.findViewById(R.id.item_order_detail_right);
        if (!TextUtils.isEmpty(leftText)) {
            title.setText(leftText);//主标题
        }
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);//主内容
            right.setTextColor(getResources().getColor(color));
        }
        if (isShowRight) {//如果需要展示车牌的状态
            right.setVisibility(View.VISIBLE);
        } else {//如果不需要
            right.setVisibility(View.GONE);
        }
        right.setOnClickListener(onClickListener);
        llContent.addView(addTitle);
    }
    //添加纯文本
    private void addTextView(LinearLayout llContent, String text, boolean isCenter) {
        // Inflates one text row; isCenter switches gravity between centre and left.
        LinearLayout added_textview = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv1, null);
        TextView textView = added_textview.findViewById(R.id.item_order_detail_id);
        textView.setText(text);
        if (isCenter) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.LEFT);
        }
        llContent.addView(added_textview);
    }
    //每一个子项可单独点击细节信息的构建
    private void addOrderDetails(LinearLayout llContent, String leftText, String rightText, boolean isLastTwo, boolean isTake, View.OnClickListener onClickListener) {
        // isLastTwo hides the row divider. setClickable runs after setOnClickListener because
        // setting a listener makes the view clickable, so rows that are not TAKE rows are turned
        // back off.
        RelativeLayout addItem = (RelativeLayout) layoutInflater.inflate(R.layout.layout_order_add_item, null);
        TextView itemLeft = addItem.findViewById(R.id.item_order_detail_left1);
        TextView itemRight = addItem.findViewById(R.id.item_order_detail_right1);
        View lineDirect = addItem.findViewById(R.id.item_order_detail_line);
        itemLeft.setText(leftText);
        if (!TextUtils.isEmpty(rightText)) {
            itemRight.setText(rightText);
        }
        if (isLastTwo) {
            lineDirect.setVisibility(View.GONE);
        } else {
            lineDirect.setVisibility(View.VISIBLE);
        }
        itemRight.setOnClickListener(onClickListener);
        if (isTake) {
            itemRight.setTextColor(Utils.getColor(this, R.color.colorPrimaryText));
            itemRight.setClickable(true);
        } else {
            itemRight.setClickable(false);
        }
        llContent.addView(addItem);
    }
    //BLAME类型订单信息
    private void addOrderInfo(LinearLayout llContent, final OrderBaseInfoBean orderBaseInfo) {
        // Contact card for BLAME orders. The creator text is split on spaces and, when it has more
        // than one part, the last part is the number to call. Example: "ab 12" shows "ab" and the
        // call button dials "12". Single-part text is shown whole with the call button hidden.
        RelativeLayout appointment_item = (RelativeLayout) layoutInflater.inflate(R.layout.layout_order_add_info, null);
        TextView appointment_id = appointment_item.findViewById(R.id.tv_right0);
        TextView appointment_phone = appointment_item.findViewById(R.id.tv_right1);
        TextView appointment_docall = appointment_item.findViewById(R.id.tv_right2);//拨打
        TextView tvLinkman = appointment_item.findViewById(R.id.tv_right3);
        TextView tvLinkPhone = appointment_item.findViewById(R.id.tv_right4);
        if (!TextUtils.isEmpty(orderBaseInfo.getCustomerShortName())) {
            appointment_id.setText(orderBaseInfo.getCustomerShortName());
        }
        if (!TextUtils.isEmpty(orderBaseInfo.getCreater())) {
            String[] strings = orderBaseInfo.getCreater().trim().split(" ");
            if (strings.length > 1) {
                appointment_docall.setVisibility(View.VISIBLE);
                appointment_phone.setText(orderBaseInfo.getCreater().replace(strings[strings.length - 1], "").trim());
            } else {
                appointment_phone.setText(orderBaseInfo.getCreater().trim());
                appointment_docall.setVisibility(View.GONE);
            }
        } else {
            appointment_phone.setText("-");
            appointment_docall.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderBaseInfo.getSceneContactName())) {
            tvLinkman.setText(orderBaseInfo.getSceneContactName());
        }
        if (!TextUtils.isEmpty(orderBaseInfo.getSceneContactPhone())) {
            tvLinkPhone.setVisibility(View.VISIBLE);
        } else {
            tvLinkPhone.setVisibility(View.GONE);
        }
        appointment_docall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] strings = orderBaseInfo.getCreater().trim().split(" ");
                if (strings.length > 1) {
                    ClickU.CallPhone(OrderDetailActivity.this, strings[strings.length - 1]);
                }
            }
        });
        tvLinkPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the appointment phone: the assigned staff in DISPATCH goes through
                // a fresh fix and postOrderClick; everyone else dials directly. The contact phone
                // is hidden when empty.
                if (orderStuffId != null && sharedManager.getStuffId() != null
                        && orderStuffId.equals(sharedManager.getStuffId())) {
                    if (orderNode.equals("DISPATCH")) {//如果拨打电话-需要检测定位
                        showLoadingDialog();
                        locateFlag = 2;
                        selectType = 1;
                        mLocateManager.startLocate();
                    } else {
                        ClickU.CallPhone(OrderDetailActivity.this, OrderDetailActivity.this.orderBaseInfo.getSceneContactPhone());
                    }
                } else {
                    ClickU.CallPhone(OrderDetailActivity.this, orderBaseInfo.getSceneContactPhone());
                }
            }
        });
        appointment_item.setLayoutParams(rP);
        // The BLAMEINFO tag keeps the APPOINTINFO check from removing this card.
        appointment_item.setTag("BLAMEINFO");
        llContent.addView(appointment_item);
    }

    //提示条目：标题+html内容
    private void addTip(LinearLayout llContent, String title, int colorId, String content) {
        LinearLayout added_tip = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);
        TextView area_title = added_tip.findViewById(R.id.item_order_tip_title);
        TextView area_content = added_tip.findViewById(R.id.item_order_tip_content);
        area_title.setTextColor(getResources().getColor(colorId));
        area_title.setText(title);
        area_content.setText(Utils.setHtmlStr(content));
        added_tip.setLayoutParams(lp);
        llContent.addView(added_tip);
    }
    // 技师取消接单申请
    private void addTipCancel(LinearLayout llContent, final OrderHandleListBean handleListBean) {
        // Builds the cancellation card as one spannable text. Each index comes from the known
        // prefix lengths: "技师信息：" and "反馈原因：" are 5 characters and "备注：" is 3. Example: apply text
        // "ab 12" gives "技师信息：ab 12\n"; the last space is at 7 and the line ends at 11, so [5,7)
        // is grey and [7,11) is the clickable coloured phone.
        LinearLayout added_tip = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);
        TextView area_title = added_tip.findViewById(R.id.item_order_tip_title);
        TextView area_content = added_tip.findViewById(R.id.item_order_tip_content);
        area_title.setTextColor(getResources().getColor(R.color.colorRed));
        area_title.setText("取消接单申请");
        MyClickText clickText = new MyClickText(area_content.getContext()) {
            @Override
            public void onClick(View view) {
                // The clicked number is the apply text from its last space onward.
                ClickU.CallPhone(OrderDetailActivity.this,
                        handleListBean.getApplyObj().substring(handleListBean.getApplyObj().lastIndexOf(" ")));
            }
        };
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("技师信息：").append(handleListBean.getApplyObj());
        int firstNameEnd = stringBuilder.toString().lastIndexOf(" ");
        stringBuilder.append("\n");
        int firstNameLength = stringBuilder.toString().length();
        stringBuilder.append("反馈原因：").append(handleListBean.getReason());
        stringBuilder.append("\n");
        int endLengthR = stringBuilder.toString().length();
        stringBuilder.append("备注：");
        if (TextUtils.isEmpty(handleListBean.getRemark())) {
            stringBuilder.append("-");
        } else {
            stringBuilder.append(handleListBean.getRemark());
        }
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        spannableString.setSpan(clickText, firstNameEnd, firstNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorGray)),
                5, firstNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryText)),
                firstNameEnd, firstNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorGray)),
                firstNameLength + 5, endLengthR, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorGray)),
                endLengthR + 3, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the clickable span to receive taps.
        area_content.setMovementMethod(LinkMovementMethod.getInstance());
        area_content.setText(spannableString);
        added_tip.setLayoutParams(lp);
        llContent.addView(added_tip);
    }
    //弹出更多的popwindow，有严格顺序
    private void showPopupWindow(View view) {
        // Builds parallel lists in which title i matches reason i and type i, and the record-list
        // entry is always added last. That lets position size-1 open the feedback list and every
        // lower position index reasonList and typeList directly. Removing or reordering a title
        // without its reason and type would misalign them.
        final List<String> titleList = new ArrayList<>();
        final List<String> reasonList = new ArrayList<>();
        final List<String> typeList = new ArrayList<>();
        // Review status is checked before the node, so an order under review offers only the
        // record list, whatever its node.
        if (orderStatus.equals("TOCHECK") || orderNode.equals("STAFFFINISH")) {
            titleList.clear();
            titleList.add("订单反馈记录");
        } else if (orderNode.equals("DISPATCH") || orderNode.equals("CALL") || orderNode.equals("LEAVE")) {
            titleList.clear();
            reasonList.clear();
            typeList.clear();
            // BLAME orders drop the reschedule entry from all three lists together, so the lists
            // stay aligned.
            if (!orderType.equals("BLAME")) {
                titleList.add("改约申请");
                reasonList.add("REVISE");
                typeList.add("APPLYREVISE");
            }
            titleList.add("订单信息错误");
            titleList.add("取消订单");
            titleList.add("取消接单");
            titleList.add("订单反馈记录");
            reasonList.add("ORDERINFOERR");
            reasonList.add("CANCELORDER");
            reasonList.add("REFUSEORDER");
            typeList.add("ERRORFEEDBACK");
            typeList.add("APPLYCANCEL");
            typeList.add("STAFFCANCELORDER");
        } else if (orderNode.equals("CHECKIN")) {
            titleList.clear();
            reasonList.clear();
            typeList.clear();
            titleList.add("改约申请");
            reasonList.add("REVISE");
            typeList.add("APPLYREVISE");
            titleList.add("订单信息错误");
            reasonList.add("ORDERINFOERR");
            typeList.add("ERRORFEEDBACK");
            titleList.add("空跑申请");
            reasonList.add("EMPTYORDER");
            typeList.add("APPLYVAIN");
            titleList.add("订单反馈记录");
        } else if (orderNode.equals("START")) {
            titleList.clear();
            reasonList.clear();
            typeList.clear();
            titleList.add("空跑申请");
            reasonList.add("EMPTYORDER");
            typeList.add("APPLYVAIN");
            titleList.add("订单反馈记录");

        }
        if (titleList.size() > 0) {
            MyPopupWindow myPopupWindow = new MyPopupWindow(this);
            myPopupWindow.setOnItemSelectedListener(new MyPopupWindow.OnItemSelectedListener() {
                @Override
                public void selected(View view, int position) {
                    if (position == titleList.size() - 1) {
                        Intent intent = new Intent(OrderDetailActivity.this, FeedBackListActivity.class);
                        intent.putExtra("uz_intent_order_id", orderId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderDetailActivity.this, FeedBackActivity.class);
                        intent.putExtra("uz_intent_feed_back_reason", reasonList.get(position));
                        intent.putExtra("uz_intent_feed_back_type", typeList.get(position));
                        intent.putExtra("uz_intent_order_type", orderType);
                        intent.putExtra("uz_intent_order_id", orderId);
                        intent.putExtra("uz_intent_feed_back_title", titleList.get(position));
                        // Declining the order waits for a result; onActivityResult closes this
                        // screen when the feedback screen returns the same code.
                        if (reasonList.get(position).equals("REFUSEORDER")) {
                            startActivityForResult(intent, Data.DATA_INTENT_FEED_CANCLE);
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });
            myPopupWindow.show(view, titleList);
        }
    }

    /*定位完成后，按按钮类型执行后续操作*/
    private void showLocateNext() {
        // Runs after a fresh fix is geocoded and acts on selectType. Calls go straight to the
        // server; depart, check-in and start work ask for confirmation first; finish checks the
        // cars' statuses. Every cancel path turns the right button back on.
        tvBottomRight.setClickable(false);
        if (defineDialog != null) {
            defineDialog.dimissDefineDialog();
        }
        if (selectType == 1) {//电话拨打
            showClickButton(null);
        } else if (selectType == 2) {//出发----弹窗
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
                    tvBottomRight.setClickable(true);
                    defineDialog.dimissDefineDialog();
                }
            });
            defineDialog.showDialogView("提示", "确定出发前往预约地址？", true, true);
        } else if (selectType == 3) {//点击到达按钮，签到—----计算距离，弹窗
            disMissLoadingDialog();
            defineDialog = new DefineDialog(this);
            // BLAME orders check in without a distance check.
            if (orderType.equals("BLAME")) {
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        showLoadingDialog();
                        showClickButton(null);
                    }

                    @Override
                    public void cancle(View view) {
                        tvBottomRight.setClickable(true);
                        defineDialog.dimissDefineDialog();
                    }
                });
                defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
            } else {
                endLatLng = new LatLng(orderBaseInfo.getAddressLat(), orderBaseInfo.getAddressLng());
                // The distance from the fix to the order point is compared with 500 to choose the
                // warning text. Example: 1234 is sent as FormatU.divide(1234, 1000, 1), i.e. 1.234
                // to one decimal place.
                double diatance = DistanceUtil.getDistance(mLatLngLocate, endLatLng);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        showLoadingDialog();
                        double distance = FormatU.divide(diatance, 1000, 1);
                        showClickButton("" + distance);
                    }

                    @Override
                    public void cancle(View view) {
                        tvBottomRight.setClickable(true);
                        defineDialog.dimissDefineDialog();
                    }
                });
                if (diatance > 500) {
                    defineDialog.showDialogView("提示", "未到达预约地址签到范围内，确定签到？", true, true);
                } else {
                    defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
                }
            }
        } else if (selectType == 4) {//开工-----弹窗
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
                    tvBottomRight.setClickable(true);
                    defineDialog.dimissDefineDialog();
                }
            });
            defineDialog.showDialogView("提示", "确定开始施工？", true, true);
        } else if (selectType == 5) {//订单完成。----判断是否施工完成，都未施工不能完成订单
            // Finishing has no confirmation here; the completion dialog from getSubmitTypes plays
            // that role.
            showCarSubmitInfoButton();
        }
    }

    //是否允许完成
    private void showCarSubmitInfoButton() {
        // Decides how the order may be completed from the cars' statuses; cars with an empty
        // status change no flag. Examples: all NOTFINISHED gives an error toast. Any
        // TORECTIFICATION asks for rectification first. FINISHED plus NOTFINISHED loads
        // partial-completion reasons for the order type. FINISHED and PARTFINISHED without
        // NOTFINISHED loads the multi-select remark options. An empty car list only re-enables the
        // button.
        if (carInfoList != null && carInfoList.size() > 0) {
            boolean isFinishNo = true;
            boolean isFinish = false;
            boolean isNotAll = false;
            boolean isPartFinish = false;
            boolean isAllStatus = true;
            boolean isAllDoing = true;
            for (int i = 0; i < carInfoList.size(); i++) {
                if (!TextUtils.isEmpty(carInfoList.get(i).getStatus())) {
                    if (carInfoList.get(i).getStatus().equals("NOTFINISHED")) {
                        isAllDoing = false;
                        isNotAll = true;
                        isAllStatus = false;
                    } else if (carInfoList.get(i).getStatus().equals("PARTFINISHED")) {
                        isFinishNo = false;
                        isFinish = true;
                        isAllStatus = false;
                    } else if (carInfoList.get(i).getStatus().equals("FINISHED")) {
                        isFinishNo = false;
                        isFinish = true;
                    } else if (carInfoList.get(i).getStatus().equals("TORECTIFICATION")) {
                        isPartFinish = true;
                        isAllDoing = false;
                        isFinishNo = false;
                        isAllStatus = false;
                    }
                }
            }
            if (isFinishNo) {
                tvBottomRight.setClickable(true);
                disMissLoadingDialog();
                mToast.showToast("所有车辆均未施工，无法完成订单");
            } else if (isPartFinish) {
                tvBottomRight.setClickable(true);
                disMissLoadingDialog();
                mToast.showToast("车辆需整改，请先完成整改");
            } else if (isNotAll && isFinish) {
                // Partial completion reasons depend on the order type; an unlisted type re-enables
                // the button and stops.
                if (orderBaseInfo.getOrderType().equals("INSTALL")) {
                    getSubmitTypes("INSTALLPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else if (orderBaseInfo.getOrderType().equals("REPAIR") || orderBaseInfo.getOrderType().equals("BLAME")) {
                    getSubmitTypes("REPAIRPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else if (orderBaseInfo.getOrderType().equals("REMOVE")) {
                    getSubmitTypes("REMOVEPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else if (orderBaseInfo.getOrderType().equals("VEHICLE")) {
                    getSubmitTypes("VEHICLEPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else {
                    tvBottomRight.setClickable(true);
                    disMissLoadingDialog();
                }
            } else if (isAllStatus) {
                getSubmitTypes("CONSTRUCTIONREMARK", "OTHERCONF", true);
            } else if (isAllDoing) {
                getSubmitTypes("CONSTRUCTIONREMARK", "OTHERCONF", true);
            } else {
                if (orderBaseInfo.getOrderType().equals("INSTALL")) {
                    getSubmitTypes("INSTALLPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else if (orderBaseInfo.getOrderType().equals("REPAIR") || orderBaseInfo.getOrderType().equals("BLAME")) {
                    getSubmitTypes("REPAIRPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else if (orderBaseInfo.getOrderType().equals("REMOVE")) {
                    getSubmitTypes("REMOVEPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else if (orderBaseInfo.getOrderType().equals("VEHICLE")) {
                    getSubmitTypes("VEHICLEPARTSUBMITREASON",
                            "ORDERPARTSUBMITREASON", false);
                } else {
                    tvBottomRight.setClickable(true);
                    disMissLoadingDialog();
                }
            }
        } else {
            tvBottomRight.setClickable(true);
            disMissLoadingDialog();
        }
    }
    /*获取完成订单的类型信息*/
    private void getSubmitTypes(String orderType, String orderSubType, final boolean b) {
        // Loads completion options for a type and sub-type pair and opens the completion dialog. b
        // selects multi-select mode, in which choices and free text form the remark; in
        // single-select mode the first choice is the reason.
        showLoadingDialog();
        if (noCompleteDialog != null) {
            noCompleteDialog.dismissView();
        }
        retrofitHelper.getSubmitCheckConf(orderType, orderSubType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitConfigBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<SubmitConfigBean> baseEntity) {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            noCompleteDialog = new NoCompleteDialog(OrderDetailActivity.this,
                                    baseEntity.getData().getOptionList(), b, false, mToast);
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> strings, String reason) {
                                    // Multi-select joins the choices and then the free text with
                                    // ";", e.g. a, b and c give "a;b;c"; the reason argument is
                                    // null.
                                    if (b) {//多选，是否-type-1-多选-0-单选
                                        if (strings != null && strings.size() > 0) {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (int i = 0; i < strings.size(); i++) {
                                                stringBuilder.append(strings.get(i));
                                                if (i < strings.size() - 1) {
                                                    stringBuilder.append(";");
                                                }
                                            }
                                            if (!TextUtils.isEmpty(reason)) {
                                                stringBuilder.append(";").append(reason);
                                            }
                                            completeOrderSubmit(null, stringBuilder.toString(), noCompleteDialog);
                                        } else {
                                            if (!TextUtils.isEmpty(reason)) {
                                                completeOrderSubmit(null, reason, noCompleteDialog);
                                            } else {
                                                completeOrderSubmit(null, "",  noCompleteDialog);
                                            }
                                        }
                                    }
                                    // Single-select sends the first chosen option as the reason
                                    // and the free text as the remark; nothing is sent when no
                                    // option is chosen.
                                    if (!b) {
                                        if (strings.size() > 0) {
                                            if (TextUtils.isEmpty(reason)) {
                                                completeOrderSubmit(strings.get(0), "", noCompleteDialog);
                                            } else {
                                                completeOrderSubmit(strings.get(0), reason, noCompleteDialog);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelClick() {
                                    // Cancelling the dialog only re-enables the finish button.
                                    tvBottomRight.setClickable(true);
                                }
                            });
                            noCompleteDialog.showDialogView();
                        } else {
                            tvBottomRight.setClickable(true);
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        tvBottomRight.setClickable(true);
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }
    /*订单完成的提交*/
    private void completeOrderSubmit(String reason, String remark, final NoCompleteDialog dialog) {
        // Reached only from the finish button's locate chain, so mLatLngLocate already holds a
        // fix. On success the local data for the order is deleted and the order is refetched,
        // which moves the screen to its reviewed state.
        showLoadingDialog();
        retrofitHelper.postSubmitOrder(orderId, mLatLngLocate.latitude, mLatLngLocate.longitude, mAddress, reason, remark)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        tvBottomRight.setClickable(true);
                        if (baseEntity.isSuccess()) {
                            mToast.showToast("订单已完成，请等待后台人员审核");
                            if (dialog != null) {
                                dialog.dismissView();
                            }
                            databaseManager.deleteData1(orderId);
                            getOrderBaseInfos();
                        } else {
                            mToast.showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                        tvBottomRight.setClickable(true);
                    }
                });
    }
    /*按钮点击事件，需要展示dialog*/
    private void showClickButton(String distance) {
        // Sends the action code selectType with the fix, address and the optional check-in
        // distance. On success each type gives its own feedback (type 1 dials the scene contact),
        // then the order is refetched so the buttons follow the new node. The right button is
        // turned back on after every response.
        if (defineDialog != null) {
            defineDialog.dimissDefineDialog();
        }
        retrofitHelper.postOrderClick(mLatLngLocate.latitude, mLatLngLocate.longitude, mAddress,
                distance, orderId, selectType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            if (selectType == 1) {
                                ClickU.CallPhone(OrderDetailActivity.this, orderBaseInfo.getSceneContactPhone());
                            } else if (selectType == 2) {
                                mToast.showToast("请即刻前往预约地址");
                            } else if (selectType == 3) {
                                mToast.showToast("签到成功");
                            } else if (selectType == 4) {
                                mToast.showToast("请即刻开始施工");
                            }
                            getOrderBaseInfos();
                        } else {
                            mToast.showToast(baseEntity.getMsg());
                        }
                        tvBottomRight.setClickable(true);
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                        tvBottomRight.setClickable(true);
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here the request code doubles as the result code: a declined order returns it and this
        // screen closes. Any result of the worker picker turns the assign button back on.
        if (requestCode == Data.DATA_INTENT_FEED_CANCLE && resultCode == Data.DATA_INTENT_FEED_CANCLE) {
            finish();
        } else if (requestCode == Data.DATA_INTENT_SELECT_WORKER_REQUEST && resultCode == Data.DATA_INTENT_SELECT_WORKER_RESULT) {
            tvBottomLeft.setClickable(true);
        } else if (requestCode == Data.DATA_INTENT_SELECT_WORKER_REQUEST) {
            tvBottomLeft.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search objects and stops location updates so no callback reaches this
        // finished screen.
        mRouteSearch.destroy();
        mGeoCoderSearch.destroy();
        mLocateManager.stopLocate();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is turned off at once and the loading dialog shown instead, matching
        // onResume.
        swipeRefreshLayout.setRefreshing(false);
        showLoadingDialog();
        getOrderBaseInfos();
    }
}
