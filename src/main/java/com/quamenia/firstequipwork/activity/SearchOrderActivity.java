/*
 * Shows orders that match a search term and keeps a de-duplicated search history. It also lets the
 * user move an order through its steps straight from the list. Every list load goes through
 * getListData: a null lastFinishTime reloads from the start, and the last row's finish time
 * fetches more rows when the list is scrolled to the end; results reach the adapter through
 * MyHandler message 1. Tapping the action on one's own order sets selectBean and selectType from
 * its node and starts a location fix. With fla at 1, the reverse-geocode callback then continues
 * to showLocateNext, which confirms and posts the step or, for START, checks vehicle results and
 * opens a completion dialog.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.quamenia.firstequipwork.adapter.SearchOrderAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.NeedTakeEquipBean;
import com.quamenia.firstequipwork.bean.OrderListConditionBean;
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
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.SelectMapU;
import com.quamenia.firstequipwork.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索订单
 */
public class SearchOrderActivity extends BaseActivity {
    private final String TAG = "SearchOrderActivity";

    private ImageView ivBack;
    private EditText mEditTextSearch;
    private TextView tvSearch;  //搜索
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLinearLayoutDefault;
    private ListView mListView;
    //屏幕订单列表
    private List<OrderListConditionBean> mAdapterOrderDataList;
    //需求携带设备
    private List<NeedTakeEquipBean> mNeedTakeList;

    /**
     * Handler that applies list results on its own thread (message 1) and reloads after worker
     * selection (message 2); created in initViews, so it is bound to the activity's thread.
     */
    private MyHandler myHandler;

    private boolean mIsRequestAble = true;//是否可以请求标志
    /**
     * Gate for scroll-triggered loading: cleared as soon as the bottom is reached, and set back to
     * true only when a list request succeeds or fails, so one bottom hit starts at most one extra
     * request.
     */
    private boolean addAble = true;  //可以滑动加载
    /**
     * True after any successful response whose data is null or empty; while true, reaching the
     * bottom requests nothing more.
     */
    private boolean isLast = false; //是否是最后一页或者无数据
    private SearchOrderAdapter mAdapter;

    private SharedManager sharedManager;
    private List<String> mNames;//最近搜索列表
    /**
     * Query sent with every list request; it starts as the caller's "str" extra and is replaced
     * only when the search button accepts new text.
     */
    private String searchStr; //搜索栏默认值
    private RetrofitHelper retrofitHelper;
    /**
     * Nested lookup read from shared preferences under "data_dictionary"; its outer key picks a
     * dictionary type, and the "TerminalType" entry is what the equipment dialog receives.
     */
    private Map<String, Map<String, String>> dictionary;

    //签到定位相关
    private LocateManager mLocateManager;
    private GeoCoder mGeoCoderSearch;
    /**
     * Latest location fix, stored before reverse geocoding; the step posts, the order submit, the
     * distance check and the map dialog all read it, and it stays null until the first fix
     * arrives.
     */
    private LatLng mLatLngLocate;
    /**
     * Reverse-geocoded address followed by its semantic description, or an empty string when
     * geocoding fails or returns no result.
     */
    private String mAddress;
    /**
     * Order whose action button was tapped last; the location callback, dialogs and network
     * callbacks read it later, so a new tap redirects any step still in progress.
     */
    private OrderListConditionBean selectBean;
    /**
     * Set from the order's current node in onSignClick: 0 for any other node (opens details), 1
     * DISPATCH, 2 CALL, 3 LEAVE, 4 CHECKIN, 5 START; also sent as the step code in
     * showClickButton.
     */
    private int selectType; //0-跳转详情页 1-点击电话 2-点击出发 3-点击签到，4-点击开始施工 5-点击完成按钮
    private int selcctPosition;
    /**
     * 0 while locating only to fill location and address, 1 after an action tap so the next
     * reverse-geocode result goes on to showLocateNext.
     */
    private int fla;

    /**
     * Confirmation dialog for CALL, LEAVE and CHECKIN steps; each new step replaces the reference
     * with a fresh dialog.
     */
    private DefineDialog defineDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        // Views, adapter and managers must exist before setEventListener attaches listeners to
        // them and starts the first location fix.
        initViews();
        setEventListener();
    }

    private void initViews() {
        // Hides both base title bars because this layout brings its own back button and search
        // bar.
        setTitleVisibilite(false);
        setAboveTitleVisibilite(false);
        ivBack = findViewById(R.id.iv_back1);
        mEditTextSearch = findViewById(R.id.et_orders_search);
        tvSearch = findViewById(R.id.tv_search);
        mSwipeRefreshLayout = findViewById(R.id.srl_order_list);
        mLinearLayoutDefault = findViewById(R.id.ll_order_default);
        mListView = findViewById(R.id.lv_order_list);

        //定位相关
        sharedManager = SharedManager.getPreferences(this);
        mLocateManager = new LocateManager(getApplicationContext());
        mGeoCoderSearch = GeoCoder.newInstance();

        mSwipeRefreshLayout.setColorSchemeColors(Utils.getColor(this, R.color.colorPrimaryDark));
        //最近搜索列表
        mNames = new ArrayList<>();
        // Saved history is loaded so that de-duplication on search also covers terms from earlier
        // sessions.
        mNames.addAll(sharedManager.getSearchRecord());

        //获取传递的值
        Bundle bundle = getIntent().getExtras();
        // Initial query comes from the launching intent's "str" extra; onResume then runs the
        // first search with it.
        searchStr = bundle.getString("str");

        retrofitHelper = RetrofitHelper.getInstance(this);
        dictionary = sharedManager.getMap("data_dictionary");
        // Setting the text fires the TextWatcher attached later only if it is set before this
        // point, so the clear icon appears here only after later edits.
        mEditTextSearch.setText(searchStr);

        mAdapterOrderDataList = new ArrayList<>();
        mNeedTakeList = new ArrayList<>();
        myHandler = new MyHandler();
        // Adapter receives the staff id and manager flag from shared preferences along with the
        // dictionary and a toast for its own use.
        mAdapter = new SearchOrderAdapter(this, mAdapterOrderDataList, dictionary, getToast(),
                sharedManager.getStuffId(), sharedManager.getManagerFlag());
        mListView.setAdapter(mAdapter);
        //限制editText输入空格，限制长度
        RegularU.setEditTextInhibitInputSpace(mEditTextSearch, 30);
    }

    /**
     * Wires geocoding, location, search, refresh, scrolling and row callbacks, then starts one
     * location fix with fla at 0.
     */
    private void setEventListener() {
        //地理编码监听
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) { }
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result or any error code other than NO_ERROR leaves the address empty
                // rather than holding an older address.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    mAddress = reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription();
                } else {
                    mAddress = "";
                }

                // Only a fix started by an action tap (fla 1) continues to the step flow; the
                // startup fix only updates mLatLngLocate and mAddress.
                if (fla == 1) {
                    showLocateNext();
                }
            }
        });
        //定位监听
        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng ll) {
                // Each fix is stored first and then reverse-geocoded; the address arrives later in
                // onGetReverseGeoCodeResult.
                mLatLngLocate = ll;
                mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLngLocate));
            }
        });
        // Startup fix runs with fla 0, so the user has a location for the map dialog and later
        // steps without triggering any step.
        fla = 0;
        mLocateManager.startLocate();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is rejected, and so is input whose trimmed length
                // is below 2; for example "  a " trims to "a" (length 1) and only shows a toast.
                String str = mEditTextSearch.getText().toString();
                if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
                    showToast("请输入搜索内容");
                } else {
                    if (str.trim().length() < 2) {
                        showToast("请最少输入两位字符");
                    } else {
                        //搜索记录去重
                        mNames.add(str);
                        // Keeps the first occurrence of each term in order: history ["ab","cd"]
                        // plus "ab" becomes ["ab","cd","ab"], which this pass reduces to
                        // ["ab","cd"], so a repeated term keeps its old position.
                        Set<String> s = new HashSet<String>();
                        List<String> l = new ArrayList<String>();
                        for (int i = 0; i < mNames.size(); i++) {
                            String temp = mNames.get(i);
                            if (s.add(temp)) {
                                l.add(temp);
                            }
                        }
                        mNames.clear();
                        mNames.addAll(l);
                        //条件存储
                        sharedManager.setSearchRecord(mNames);
                        // The untrimmed text becomes the query, so leading or trailing spaces are
                        // sent as typed.
                        searchStr = str;
                        //关闭键盘显示
                        Utils.hideSoftKeyboard(SearchOrderActivity.this);
                        // The request is asynchronous, so the size check just below sees the
                        // previous results, and the jump to row 0 applies to the old list.
                        getListData(null);
                        if (mAdapterOrderDataList.size() > 0) {
                            mListView.setSelection(0);
                        }
                    }
                }
            }
        });
        //清除按钮的点击事件
        setEditTextListener();
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests data only when a query exists.
                if (!TextUtils.isEmpty(searchStr)) {
                    getListData(null);
                }
            }
        });
        //滑动冲突监听
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
                // Reports that the list can still scroll up when a row other than the first is at
                // the top or the first row is partly hidden above the padding; SwipeRefreshLayout
                // then lets the list scroll instead of starting a refresh.
                return mListView.getChildCount() > 0
                        && (mListView.getFirstVisiblePosition() > 0
                        || mListView.getChildAt(0).getTop() < mListView.getPaddingTop());
            }
        });
        //滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A list that fits on one screen (total equals visible) never triggers loading
                // more; the bottom is reached when first plus visible equals total, e.g. 15 + 5 =
                // 20 rows.
                if (visibleItemCount < 0) {
                    return;
                }
                if (totalItemCount == visibleItemCount) {
                    return;
                }
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    if (addAble && !mSwipeRefreshLayout.isRefreshing()) {
                        // The gate closes before isLast is checked, so after the last page further
                        // bottom hits do nothing until the next list request completes.
                        addAble = false;
                        if (isLast) {
                            return;
                        }
                        // More is requested only when the last row's finish time is not empty,
                        // and that value is passed on as lastFinishTime.
                        if (!TextUtils.isEmpty(mAdapterOrderDataList.get(mAdapterOrderDataList.size() - 1).getFinishTime())) {
                            //到底部加载更多
                            getListData(mAdapterOrderDataList.get(mAdapterOrderDataList.size() - 1).getFinishTime());
                        }
                    }
                }
            }
        });
        // Row callbacks from the adapter, each given the row's position in mAdapterOrderDataList.
        mAdapter.setOnItemListener(new SearchOrderAdapter.OnItemListener() {
            @Override
            public void onSignClick(int position) {
                // For the signed-in staff member's own order, the node picks selectType; any node
                // other than the five listed leaves 0 and opens details.
                selectBean = mAdapterOrderDataList.get(position);
                if (selectBean.getStaffId() == sharedManager.getStuffId()) {
                    selcctPosition = position;
                    selectType = 0; //自己
                    if (selectBean.getCurrentNode().equals("DISPATCH")) {
                        selectType = 1;//待出发
                    } else if (selectBean.getCurrentNode().equals("CALL")) {
                        selectType = 2;//待到达
                    } else if (selectBean.getCurrentNode().equals("LEAVE")) {
                        selectType = 3;//待签到
                    } else if (selectBean.getCurrentNode().equals("CHECKIN")) {
                        selectType = 4;//待施工
                    } else if (selectBean.getCurrentNode().equals("START")) {
                        selectType = 5;//待完成
                    }
                    // Steps 1 to 5 need a fresh location: the loading dialog stays up while fla 1
                    // lets the reverse-geocode callback continue to showLocateNext.
                    if (selectType == 0) {
                        //跳转详情页面
                        Intent intent = new Intent(SearchOrderActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uz_intent_order_id", selectBean.getId());
                        startActivity(intent);
                    } else {
                        //定位
                        showLoadingDialog();
                        fla = 1;
                        mLocateManager.startLocate();
                    }
                } else if (selectBean.getCurrentNode().equals("SUBMIT")
                        || selectBean.getCurrentNode().equals("DISPATCH")
                        || selectBean.getCurrentNode().equals("CALL")
                        || selectBean.getCurrentNode().equals("LEAVE")) {
                    //跳转选择工人页面
                    Intent intent = new Intent(SearchOrderActivity.this, SelectWorkerActivity.class);
                    intent.putExtra("uz_intent_order_id", selectBean.getId());
                    // A matching result in onActivityResult reloads the list through MyHandler
                    // message 2.
                    startActivityForResult(intent, Data.DATA_INTENT_SELECT_WORKER_REQUEST);
                }
            }

            @Override
            public void onItemClick(int position) {
                //获取订单当前状态，只有未指派，已取消，施工完成和空单不能查看详情
                String orderStatus = mAdapterOrderDataList.get(position).getStatus();
                // These four statuses only show a toast; every other status opens a detail page.
                if (orderStatus.equals("TODISPATCH") || orderStatus.equals("CANCEL")
                        || orderStatus.equals("FINISH") || orderStatus.equals("EMPTYFINISH")) {
                    showToast("当前状态的订单无详情页");
                } else {
                    // EXPRESS orders open the express page; all other types open the general
                    // detail page, both keyed by "uz_intent_order_id".
                    if (mAdapterOrderDataList.get(position).getOrderType().equals("EXPRESS")) {
                        Intent intent = new Intent(SearchOrderActivity.this, OrderExpressActivity.class);
                        intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SearchOrderActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onDailogClick(int position) {
                //需要携带设备
                showLoadingDialog();
                // The loading dialog shown here is dismissed by getNeedTake's callbacks.
                getNeedTake(mAdapterOrderDataList.get(position).getId());
            }

            @Override
            public void onMapClick(int position) {
                // When SelectMapU.toMap returns false, a SelectMapDialog is opened from the
                // current fix to the order's province, city and detail address joined without
                // separators.
                if (!SelectMapU.toMap(SearchOrderActivity.this)) {
                    new SelectMapDialog(SearchOrderActivity.this, "我的位置", mLatLngLocate,
                            mAdapterOrderDataList.get(position).getProvinceName() +
                                    mAdapterOrderDataList.get(position).getCityName() +
                                    mAdapterOrderDataList.get(position).getDetailAddress()).showDialogView();
                }
            }
        });
    }

    /**
     * 设置EditText输入监听，
     */
    private void setEditTextListener() {
        // Touch handler that clears the field when the right-hand icon is tapped; it always
        // returns false so the EditText still handles focus and cursor.
        mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, set only while the
                // text is non-blank.
                Drawable drawable = mEditTextSearch.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A hit counts when the release point lies within the icon's width from the right
                // padding; with width 600, padding 20 and a 40-pixel icon, x above 540 clears the
                // text.
                if (event.getX() > mEditTextSearch.getWidth()
                        - mEditTextSearch.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    mEditTextSearch.setText("");
                    mEditTextSearch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray, 0, 0, 0);

                }
                return false;
            }
        });
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only when the trimmed text is non-empty, so spaces alone do
                // not show it.
                if (s.toString().trim().length() > 0) {
                    mEditTextSearch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray
                            , 0, R.mipmap.ic_clear_gray, 0);
                } else {
                    mEditTextSearch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray
                            , 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads from the start, so status changes made on other pages
        // show up in the list.
        getListData(null);
    }

    /**
     * 根据条件获取订单列表
     */
    private void getListData(final String lastFinishTime) {
        // The spinner shows for every request, and both callbacks turn it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        // A null or empty lastFinishTime asks for the first page; otherwise it is the last row's
        // finish time and the reply holds the rows after it.
        retrofitHelper.getOrderListByCondition(searchStr, lastFinishTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OrderListConditionBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<OrderListConditionBean>> baseEntity) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        addAble = true;
                        if (baseEntity.isSuccess()) {
                            // Any successful response with no rows marks the end, including an
                            // empty first page.
                            if (baseEntity.getData() == null || baseEntity.getData().size() == 0) {
                                //已至最后一页，不再加载
                                isLast = true;
                            } else {
                                isLast = false;
                            }
                            // A first-page load empties the old list and then takes the response
                            // list itself, or a new empty list when data is null; a page load
                            // appends instead.
                            if (TextUtils.isEmpty(lastFinishTime)) {
                                //表示查询的条件已经改变
                                mAdapterOrderDataList.clear();
                                mAdapterOrderDataList = baseEntity.getData() != null
                                        ? baseEntity.getData() : new ArrayList<OrderListConditionBean>();
                            } else {
                                if (baseEntity.getData() != null && baseEntity.getData().size() > 0) {
                                    mAdapterOrderDataList.addAll(baseEntity.getData());
                                }
                            }
                            // Message 1 toggles the empty view and passes the current list
                            // reference to the adapter, which matters because the reference may
                            // have just been replaced.
                            myHandler.sendEmptyMessage(1);
                        } else {
                            // A failed response leaves the list unchanged and shows the server's
                            // message.
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        addAble = true;
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * 需求携带设备列表
     */
    private void getNeedTake(Long orderId) {
        // Fetches the equipment to bring for one order and shows it in a read-only
        // NeedEquipmentDialog using the dictionary's "TerminalType" labels.
        retrofitHelper.getNeedTakeEquip(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NeedTakeEquipBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<NeedTakeEquipBean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            mNeedTakeList = baseEntity.getData();
                            new NeedEquipmentDialog(SearchOrderActivity.this, dictionary.get("TerminalType"), false)
                                    .showDialogView(mNeedTakeList);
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
     * Continues an action tap once an address is known: steps 1 and 5 go straight to the network
     * under the loading dialog, while 2, 3 and 4 ask for confirmation first and show the loading
     * dialog again on confirm.
     */
    private void showLocateNext() {
        if (selectType == 1) {
            //待出发
            showClickButton(null);
        } else if (selectType == 2) {
            //待达到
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
        } else if (selectType == 3) {
            //待签到
            disMissLoadingDialog();
            defineDialog = new DefineDialog(this);
            // BLAME orders check in without a distance check and send no distance.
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
                // The straight-line distance from the current fix to the order's stored
                // coordinates is in metres.
                LatLng latLngS = new LatLng(selectBean.getAddressLat(), selectBean.getAddressLng());
                final double diatance = DistanceUtil.getDistance(mLatLngLocate, latLngS);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        showLoadingDialog();
                        // On confirm, the metre distance is divided by 1000 through FormatU.divide
                        // and sent as text with the check-in.
                        double distanceRet = FormatU.divide(diatance, 1000.0, 1);
                        showClickButton(distanceRet + "");
                    }

                    @Override
                    public void cancle(View view) {

                    }
                });
                // Past 500 metres (e.g. 620) the prompt warns that the user is out of range, but
                // confirming still checks in.
                if (diatance > 500) {
                    defineDialog.showDialogView("提示", "未到达预约地址签到范围内，确定签到？", true, true);
                } else {
                    defineDialog.showDialogView("提示", "确定到达预约地址并签到？", true, true);
                }
            }
        } else if (selectType == 4) {
            //待开始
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

        } else if (selectType == 5) {
            //待完成
            showCarSubmitInfoButton();
        }
    }

    /**
     * Posts the current step with location, address, an optional distance, the order id and
     * selectType as the step code; on success it runs the step's follow-up and reloads the list,
     * and selectType 5 never reaches here.
     */
    private void showClickButton(String distance){
        retrofitHelper.postOrderClick(mLatLngLocate.latitude, mLatLngLocate.longitude, mAddress,
                distance, selectBean.getId(), selectType).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            if (selectType == 1) {
                                // Step 1 dials the on-site contact once the server accepts the
                                // step.
                                ClickU.CallPhone(SearchOrderActivity.this, selectBean.getSceneContactPhone());
                            } else if (selectType == 2) {
                                showToast("请即刻前往预约地址");
                            } else if (selectType == 3) {
                                showToast("签到成功");
                            } else if (selectType == 4) {
                                showToast("请即刻开始施工");
                                // Step 4 opens the order details after starting work.
                                Intent intent = new Intent(SearchOrderActivity.this, OrderDetailActivity.class);
                                intent.putExtra("uz_intent_order_id", selectBean.getId());
                                startActivity(intent);
                            }
                            getListData(null);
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
     * 获取车辆施工结果
     */
    private void showCarSubmitInfoButton() {
        // Fetches the vehicle result flags for the START order; the first two flags only show a
        // toast, and in every other case the overload runs, which checks the flags again.
        retrofitHelper.getOrderCarSubmitInfo(selectBean.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Boolean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Boolean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            Map<String, Boolean> map = baseEntity.getData();
                            if (map.get("carAllNotSubmit")) {
                                showToast("所有车辆均未施工，不可完成订单");
                            } else if (map.get("carToRectification")) {
                                showToast("车辆需整改，请先完成整改");
                            } else if (map.get("carPartSubmit")) {
                                //提交施工结果
                                showCarSubmitInfoButton(map);
                            }else {
                                showCarSubmitInfoButton(map);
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
     * Picks which reason dictionaries to request: a partial submit uses the reason type for the
     * order's type (BLAME shares the repair one, other types request nothing), and otherwise a
     * direct submit loads the remark options in multi-select mode.
     */
    private void showCarSubmitInfoButton(Map<String, Boolean> map) {
        boolean carAllNotSubmit = map.get("carAllNotSubmit");
        boolean carToRectification = map.get("carToRectification");
        boolean carPartSubmit = map.get("carPartSubmit");
        if (carAllNotSubmit) {
            showToast("所有车辆均未施工，无法完成订单");
        } else if (carToRectification) {
            showToast("车辆需整改，请先完成整改");
        } else if (carPartSubmit) {
            //提交施工结果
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
            // Reaching this point means all three flags are false, so the condition holds and the
            // direct-submit options are requested.
            if(!carAllNotSubmit && !carPartSubmit){
                //直接提交
                getSubmitTypes("CONSTRUCTIONREMARK", "OTHERCONF", true);
            }else {
                getSubmitTypes("INSTALLPARTSUBMITREASON", "ORDERPARTSUBMITREASON", false);
            }
        }
    }

    /**
     * Loads the option list for the two given dictionary types and opens a NoCompleteDialog;
     * selectMul picks multi-select (direct completion) or single-select (partial-submit reason).
     */
    private void getSubmitTypes(String constructionsRemark, String defectType, final boolean selectMul) {
        showLoadingDialog();
        retrofitHelper.getSubmitCheckConf(constructionsRemark, defectType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitConfigBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<SubmitConfigBean> baseEntity) {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            NoCompleteDialog noCompleteDialog = new NoCompleteDialog(SearchOrderActivity.this,
                                    baseEntity.getData().getOptionList(), selectMul, false, getToast());
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> optionNames, String str) {
                                    // Multi-select joins the chosen options with ";" and appends
                                    // the free text: ["A","B"] with "note" gives "A;B;note"; with
                                    // no options the free text alone (or "") is sent, and the
                                    // reason stays null.
                                    if (selectMul) {
                                        if (optionNames != null && optionNames.size() > 0) {
                                            final StringBuilder stringBuilder = new StringBuilder();
                                            for (int i = 0; i < optionNames.size(); i++) {
                                                stringBuilder.append(optionNames.get(i));
                                                if (i < optionNames.size() - 1) {
                                                    stringBuilder.append(";");
                                                }
                                            }
                                            if (!TextUtils.isEmpty(str)) {
                                                stringBuilder.append(";");
                                                stringBuilder.append(str);
                                            }
                                            completeOrderSubmit(null, stringBuilder.toString(), noCompleteDialog);
                                        } else {
                                            if (!TextUtils.isEmpty(str)) {
                                                completeOrderSubmit(null, str, noCompleteDialog);
                                            } else {
                                                completeOrderSubmit(null, "", noCompleteDialog);
                                            }
                                        }
                                    }
                                    // Single-select sends the first chosen option as the reason
                                    // and the free text as remarks; with no option chosen nothing
                                    // is sent and the dialog stays open.
                                    if (!selectMul && optionNames.size() > 0) {
                                        if (TextUtils.isEmpty(str)) {
                                            completeOrderSubmit(optionNames.get(0), "", noCompleteDialog);
                                        } else {
                                            completeOrderSubmit(optionNames.get(0), str, noCompleteDialog);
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
     * Submits completion with the location and address from the last fix; the dialog is closed
     * only on success, so after a failure the user can retry from it.
     */
    private void completeOrderSubmit(String hoveSubmit, String remarks, final NoCompleteDialog noCompleteDialog) {
        retrofitHelper.postSubmitOrder(selectBean.getId(), mLatLngLocate.latitude,
                mLatLngLocate.longitude, mAddress, hoveSubmit, remarks)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            showToast("订单已完成，请等待后台人员审核");
                            if (noCompleteDialog != null) {
                                noCompleteDialog.dismissView();
                            }
                            getListData(null);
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
        // Only the worker-selection request with its success result triggers a reload, queued
        // through MyHandler.
        if (requestCode == Data.DATA_INTENT_SELECT_WORKER_REQUEST && resultCode == Data.DATA_INTENT_SELECT_WORKER_RESULT) {
            myHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the adapter's timers, releases the geocoder and ends location updates so no
        // callback reaches a destroyed activity.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.cancelAllTimers();
        }
        mGeoCoderSearch.destroy();
        mLocateManager.stopLocate();
    }

    /**
     * Dispatches on msg.what: 1 applies list results, 2 reloads from the start, Data.MSG_ERO is
     * ignored, and any other value is only logged.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the spinner for every message, including reload requests, which turn it back
            // on in getListData.
            mSwipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 1:
                    // An empty result shows the default placeholder instead of the list.
                    if (mAdapterOrderDataList.size() == 0) {
                        mLinearLayoutDefault.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutDefault.setVisibility(View.GONE);
                    }
                    mAdapter.setData(mAdapterOrderDataList);
                    break;
                case 2:
                    getListData(null);
                    break;
                case Data.MSG_ERO:
                    //不做处理
                    break;
                default:
                    Log.i(TAG, "handleMessage: default-->" + msg.what);
                    break;
            }
        }
    }
}
