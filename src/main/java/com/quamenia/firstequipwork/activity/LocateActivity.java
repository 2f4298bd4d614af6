/*
 * Shows a device's position on a Baidu map beside the user's own location and refreshes it on a
 * ten-second countdown. The device id comes from the launching intent, a scanned code or a keyword
 * search, and getImeiLocation fetches the device data. It converts the device coordinates, builds
 * an HTML summary in stringBuilder and gets an address either from the server or from a reverse
 * geocode. Both address paths post to MyHandler, which draws the marker, opens the info window and
 * restarts the countdown, whose onFinish fetches again. The callbacks share latLng, MyLatLng,
 * stringBuilder and mStringAddress, so a fetch must fill them before the handler message that
 * reads them.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.BDTransU;
import com.quamenia.firstequipwork.utils.LocateManager;
import com.quamenia.firstequipwork.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Serves as the click listener for the scanner icon, the search text and the map controls, all
 * dispatched by view id in onClick.
 */
public class LocateActivity extends BaseActivity implements View.OnClickListener{

    private static final int MIN_10 = 1000 * 60 * 10;
    private static final String TAG = "LocateActivity";
    
    /**
     * Needs the lifecycle forwarding done in onResume, onPause and onDestroy.
     */
    private MapView mMapView;
    /**
     * 百度地图对象
     */
    private BaiduMap mBaiduMap;
    /**
     * 地编搜索
     */
    private GeoCoder mGeoCoderSearch;
    /**
     * Marker覆盖物
     */
    private Overlay mOverlayMarker;

    private EditText mEditTextImei;
    private ImageView mImageViewScanner, mImageViewLocate;
    private TextView mTextViewNormal, mTextViewSatellate, mTextViewFlush, mTextViewFlushCycle;

    /**
     * Holds the launching intent, read for the extras in initViews and reused as the result intent
     * when a MANUAL response arrives.
     */
    private Intent mIntent;

    /**
     * mStringTitle is the device IMEI from the last response, and mStringAddress comes from the
     * server or from the reverse geocode, keeping its old value if the geocode fails.
     */
    private String mStringTitle, mStringAddress, mStringContent;

    private SharedManager sharedManager;

    /**
     * Comes from the intent extra and defaults to true; it controls the search bar, the refresh
     * controls, and whether each own-location fix recenters the map.
     */
    private boolean mIsShow;

    /**
     * Rebuilt on every non-MANUAL successful response; the marker click handler reads it, and a
     * marker only exists after a build.
     */
    private StringBuilder stringBuilder;

    private RetrofitHelper retrofitHelper;
    /**
     * latLng is the device point in map coordinates, or the user's own point when the server sends
     * no coordinates; lat and lng keep the raw parsed values.
     */
    private LatLng latLng;
    private double lat, lng;

    private MyHandler myHandler;

    /**
     * wholeImei starts from the intent extra and is replaced by a scan or by the first search hit;
     * the flush button checks it for null before fetching.
     */
    private String errMsg, wholeImei = "";

    /**
     * Set only once the map has loaded; until then no fetch runs from onResume and no info window
     * is shown.
     */
    private boolean mMapEnable = false;

    /**
     * Counts ten seconds between refreshes; each fetch cancels it, and it is restarted only by
     * MyHandler after a summary is built or after a network failure.
     */
    private CountDownTimer countDownTimer;

    private TerminalInfoBean terminalInfoBean;

    private LinearLayout mLLSearch;

    private TextView tvSearch;

    /**
     * Holds the last search result list; only its first entry is located.
     */
    private String[] imeis;

    /**
     * Falls back to 0 when the intent carries no order id.
     */
    private Long orderId;

    private String terminalType;

    private LocateManager mLocateManager;
    /**
     * The user's last location from LocateManager, null until the first fix arrives.
     */
    private LatLng MyLatLng;
    /**
     * Stays true until zoomToSpan has run once with both points known, so the first framing
     * happens only once.
     */
    private boolean ifFirst;
    /**
     * Set in onDestroy so that network callbacks arriving later return before touching views or
     * the loading dialog.
     */
    private boolean mDestroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK must be initialized before setContentView inflates the MapView in the
        // layout.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        mIsShow = false;
        initViews();
        setEventListener();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        setTitleText("测试设备");
        mMapView = findViewById(R.id.mv_layout_map);
        mBaiduMap = mMapView.getMap();
        
        // Turns on the own-location layer, which draws the data passed to setMyLocationData in the
        // location listener.
        mBaiduMap.setMyLocationEnabled(true);

        mEditTextImei = findViewById(R.id.et_activity_locate_imei);
        tvSearch = findViewById(R.id.tv_search);
        mImageViewScanner = findViewById(R.id.iv_activity_locate_imei);

        mImageViewLocate = findViewById(R.id.iv_layout_map_control_locate);
        mTextViewNormal = findViewById(R.id.tv_layout_map_control_normal);
        mTextViewSatellate = findViewById(R.id.tv_layout_map_control_satellite);
        mTextViewFlush = findViewById(R.id.tv_layout_map_control_flush);
        mTextViewFlushCycle = findViewById(R.id.tv_layout_map_control_flush_cycle);

        mLLSearch = findViewById(R.id.ll_activity_locate);

        mLocateManager = new LocateManager(getApplicationContext());

        sharedManager = SharedManager.getPreferences(this);

        retrofitHelper = new RetrofitHelper(this);

        myHandler = new MyHandler();

        mGeoCoderSearch = GeoCoder.newInstance();

        mIntent = getIntent();
        orderId = mIntent.getLongExtra("uz_intent_order_id", 0);
        // A missing extra means true, so the search and refresh controls show by default.
        mIsShow = mIntent.getBooleanExtra("equip_intent_locate_type", true);
        wholeImei = mIntent.getStringExtra("equip_intent_locate_imei");
        terminalType = mIntent.getStringExtra("equip_intent_terminal_type");

        // Label before the countdown first runs; the timer's onTick rewrites it each second.
        mTextViewFlushCycle.setText(Html.fromHtml("<font color='#ED6D20'>10s</font>" +"后刷新"));
        // Requests start here, but fixes are delivered to the listener registered later in
        // setEventListener.
        mLocateManager.startLocate();
        ifFirst = true;
    }

    /**
     * 设置事件监听器
     */
    private void setEventListener() {
        mImageViewScanner.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        mImageViewLocate.setOnClickListener(this);
        mTextViewNormal.setOnClickListener(this);
        mTextViewSatellate.setOnClickListener(this);
        mTextViewFlush.setOnClickListener(this);

        setEditTextListener();

        // The first device fetch waits for this callback, because showInfoWindow draws nothing
        // while mMapEnable is false.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapEnable = true;
                getImeiLocation(wholeImei, terminalType);
            }
        });

        // Tapping the car marker reopens the info window with the latest title and summary;
        // returning true consumes the tap.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                showInfoWindow(latLng, mStringTitle, stringBuilder.toString());
                return true;
            }
        });

        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng latLng) {
                // Accuracy 0 and direction 100 are fixed; only the coordinates come from the fix.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(100).latitude(latLng.latitude)
                        .longitude(latLng.longitude).build();
                mBaiduMap.setMyLocationData(locData);
                // Stored for zoomToSpan and as the fallback device point when the server sends no
                // coordinates.
                MyLatLng = latLng;
                if (mIsShow)
                    moveToCenter(latLng);
            }
        });

        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // On a null or failed result mStringAddress keeps its previous value, and message
                // 2 is still sent so the marker and window appear.
                if (reverseGeoCodeResult != null) {
                    if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        mStringAddress = reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription();
                    }
                }
                myHandler.sendEmptyMessage(2);
            }
        });

        // Runs 10000 ms with a tick every 1000 ms, and onFinish triggers the next fetch, which
        // forms the refresh loop.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                // l is milliseconds remaining and integer division truncates it, so 6500 ms shows
                // "6s".
                mTextViewFlushCycle.setText(Html.fromHtml("<font color='#ED6D20'>" + l / 1000 + "s</font>" + "后刷新"));
            }

            @Override
            public void onFinish() {
                mTextViewFlushCycle.setText(Html.fromHtml("<font color='#ED6D20'>10s</font>" + "后刷新"));
                getImeiLocation(wholeImei, terminalType);
            }
        };
    }

    /**
     * 设置输入框的监听
     */
    private void setEditTextListener() {

        onTouchEvent();
        mEditTextImei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is placed as the right compound drawable only when the trimmed
                // text is non-empty, and onTouchEvent relies on that slot.
                if (s.toString().trim().length() > 0) {
                    mEditTextImei.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray, 0, R.mipmap.ic_clear_gray, 0);
                } else {
                    mEditTextImei.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * 为编辑框的清除按钮设置监听
     */
    private void onTouchEvent() {
        mEditTextImei.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable; without it there is
                // nothing to hit-test.
                Drawable rightDrawable = mEditTextImei.getCompoundDrawables()[2];
                if (rightDrawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A tap counts on the clear icon when x lies within the icon's width inside the
                // right padding. For example, with width 600, padding 20 and a 40 px icon, any x
                // above 540 clears the text.
                if (event.getX() > mEditTextImei.getWidth() - mEditTextImei.getPaddingRight() - rightDrawable.getIntrinsicWidth()) {
                    mEditTextImei.setText("");
                    mEditTextImei.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray, 0, 0, 0);
                }
                // Returns false even after clearing so the EditText still gets the touch for focus
                // and cursor handling.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The search bar and refresh controls follow mIsShow each time the screen resumes.
        if (mIsShow) {
            mLLSearch.setVisibility(View.VISIBLE);
            mTextViewFlush.setVisibility(View.VISIBLE);
            mTextViewFlushCycle.setVisibility(View.VISIBLE);
        } else {
            mLLSearch.setVisibility(View.GONE);
            mTextViewFlush.setVisibility(View.GONE);
            mTextViewFlushCycle.setVisibility(View.GONE);
        }

        // Refetches on return only once the map has loaded; the first fetch comes from onMapLoaded
        // instead.
        if (mMapEnable)
            getImeiLocation(wholeImei, terminalType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the info window before pausing the map; marker taps or the next refresh show it
        // again.
        mBaiduMap.hideInfoWindow();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flags destruction first so that in-flight requests ignore their results, then stops
        // location, the geocoder, the map and the timer.
        mDestroyed = true;
        // 退出时销毁定位
        mLocateManager.stopLocate();
        mGeoCoderSearch.destroy();
        // 销毁地图
        mMapView.onDestroy();
        if (countDownTimer != null){
            // Cancelling keeps onFinish from starting another fetch after destruction.
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the scanner launch in onClick, and result code 2 carries the code
        // in "first_equip_scanner". The scanned code becomes wholeImei, so later refreshes keep
        // showing that device.
        if (requestCode == Data.DATA_INTENT_SCANNER_REQUEST && resultCode == Data.DATA_INTENT_SCANNER_RESULT) {
            Log.i(TAG, "onActivityResult: qrcode-->" + data.getStringExtra("first_equip_scanner"));
            wholeImei = data.getStringExtra("first_equip_scanner");
            myHandler.sendEmptyMessage(3);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_activity_locate_imei:
                // The request code is the one onActivityResult checks before reading the scanned
                // code.
                startActivityForResult(new Intent(this, ScannerActivity.class), Data.DATA_INTENT_SCANNER_REQUEST);
                break;
            case R.id.tv_search:
                String imei = mEditTextImei.getText().toString();
                // The trimmed text must have at least 6 characters, so "12345" only shows a toast;
                // the untrimmed text is what gets sent.
                if (imei.trim().length() < 6) {
                    showToast("输入不能少于6位");
                    return;
                } else {
                    getEquipsByCondition(imei);
                }
                break;
            case R.id.iv_layout_map_control_locate:
                // Requests a fresh own-location fix, which recenters the map when mIsShow is true.
                mLocateManager.startLocate();
                break;
            case R.id.tv_layout_map_control_normal:
                // The two background resources mark which map type is active.
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control_select);
                mTextViewSatellate.setBackgroundResource(R.drawable.bg_map_control);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case R.id.tv_layout_map_control_satellite:
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control);
                mTextViewSatellate.setBackgroundResource(R.drawable.bg_map_control_select);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.tv_layout_map_control_flush:
                // Disabled until the request ends: MyHandler re-enables it after a summary is
                // built and onFailure does too, and with no IMEI it is re-enabled at once.
                mTextViewFlush.setEnabled(false);
                // Stops the running countdown so only this manual request runs.
                countDownTimer.cancel();
                mTextViewFlushCycle.setText(Html.fromHtml("<font color='#ED6D20'>10s</font>" + "后刷新"));
                if (wholeImei != null)
                    getImeiLocation(wholeImei, terminalType);
                else
                    mTextViewFlush.setEnabled(true);
                break;
            default:
                Log.i(TAG, "onSignClick: default");
                break;
        }
    }

    /**
     * 移动到合适的缩放级别
     */
    private void zoomToSpan() {
        if (MyLatLng == null || latLng == null)
            return;

        // Cleared so later refreshes keep whatever zoom the user chose.
        ifFirst = false;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(MyLatLng);
        // Mirrors the own point through the device point so the device lands at the centre of the
        // bounds. For example, own (30,120) and device (31,121) add (32,122), giving bounds
        // centred on (31,121).
        builder.include(new LatLng(latLng.latitude * 2 - MyLatLng.latitude, latLng.longitude * 2 - MyLatLng.longitude));
        // The bounds are fitted to the MapView's current pixel size.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.setMapStatus(u);
    }

    /**
     * 标记汽车
     */
    private void markCar(LatLng latLngMark) {
        if (latLngMark == null)
            return;

        // Removes the previous car marker so only one stays on the map.
        if (mOverlayMarker != null)
            mOverlayMarker.remove();
        View viewMarker = LayoutInflater.from(this).inflate(R.layout.view_map_marker_car, null);
        // Renders the inflated layout into a bitmap for the marker icon.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewMarker);

        // An anchor of (0.5, 0.5) centres the icon on the device point.
        MarkerOptions options = new MarkerOptions().position(latLngMark).icon(bitmapDescriptor).anchor(0.5f, 0.5f);

        mOverlayMarker = mBaiduMap.addOverlay(options);
    }

    /**
     * 显示信息窗口
     *
     * @param latLng  经纬度
     * @param title   信息窗口标题
     * @param content 信息窗口内容
     */
    private void showInfoWindow(LatLng latLng, String title, String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_map_info_window, null);
        ImageView ivCancel = view.findViewById(R.id.iv_view_map_info_window_cancel);
        TextView tvTitle = view.findViewById(R.id.tv_view_map_info_window_title);
        TextView tvContent = view.findViewById(R.id.tv_view_map_info_window_content);
        TextView tvRight = view.findViewById(R.id.tv_view_map_info_window_right);
        TextView tvElectricity = view.findViewById(R.id.tv_view_map_info_window_electricity);
        FrameLayout electricityLayout = view.findViewById(R.id.fl_view_map_info_window_electricity);
        ProgressBar electricityBar = view.findViewById(R.id.pb_view_map_info_window_electricity);

        tvTitle.setText(title);
        // The content is the HTML built in getImeiLocation, so its font tags are rendered as
        // colour.
        tvContent.setText(Html.fromHtml(content));

        // Shows the address in the primary text colour, or a grey "-" when none has been resolved.
        if (!TextUtils.isEmpty(mStringAddress)) {
            tvRight.setText(mStringAddress);
            tvRight.setTextColor(Utils.getColor(this, R.color.colorPrimaryText));
        } else {
            tvRight.setText("-");
            tvRight.setTextColor(Utils.getColor(this, R.color.colorGray));
        }
        // The electricity widgets in this layout are always hidden on this screen.
        tvElectricity.setVisibility(View.GONE);
        electricityLayout.setVisibility(View.GONE);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaiduMap.hideInfoWindow();
            }
        });

        // The -15 y offset places the window relative to the point in pixels.
        InfoWindow infoWindow = new InfoWindow(view, latLng, -15);
        // Before the map has loaded the window is built but not shown.
        if (mMapEnable)
            mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 将地图中心移到坐标点
     *
     * @param latLng 坐标
     */
    private void moveToCenter(LatLng latLng) {
        // Sets only the target, so the current zoom is kept and the move is animated.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 根据关键字查询设备信息
     *
     * @param condition 关键字
     */
    private void getEquipsByCondition(String condition) {
        showLoadingDialog();
        // Results are observed on the main thread because the callbacks touch views and the
        // dialog.
        retrofitHelper.getEquipListByCondition(condition)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String[]>() {
                    @Override
                    protected void onSuccees(BaseEntity<String[]> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            // A non-empty list is stored in imeis and its first IMEI is located
                            // through message 3; an empty one just shows a toast.
                            if (baseEntity.getData().length > 0) {
                                imeis = baseEntity.getData();
                                wholeImei = imeis[0];
                                myHandler.sendEmptyMessage(3);
                            } else {
                                showToast("未找到相应设备");
                            }
                        } else {
                            // A failed response shows the server's own message.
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
     * 根据设备的IMEI码获取设备位置信息
     *
     * @param imei 终端IMEI码
     */
    private void getImeiLocation(String imei, String terminalType) {
        // Stop the countdown while this request runs so the timer cannot fire another one
        // meanwhile. MyHandler restarts it when device text was built, and a failed request
        // restarts it too.
        countDownTimer.cancel();
        showLoadingDialog();
        // orderId and terminalType go with the IMEI on every request, including the timer-driven
        // ones.
        retrofitHelper.getLocationInfo(imei,orderId,terminalType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TerminalInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<TerminalInfoBean> baseEntity) throws Exception {
                        // Returns before dismissing the dialog, which no longer exists after
                        // destruction.
                        if (mDestroyed)
                            return;
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            // A success shows the flush control again even if onResume had hidden
                            // it.
                            mTextViewFlush.setVisibility(View.VISIBLE);
                            terminalInfoBean = baseEntity.getData();
                            if (terminalInfoBean != null && !TextUtils.isEmpty(terminalInfoBean.getReqType())) {
                                // A MANUAL response only sets the checkResult as "URL" on the
                                // result intent; no marker is drawn and the countdown is not
                                // restarted.
                                if (terminalInfoBean.getReqType().equals("MANUAL")) {
                                    mIntent.putExtra("URL", terminalInfoBean.getCheckResult());
                                    setResult(Data.DATA_INTENT_LOCATE_RESULT, mIntent);
                                } else {
                                    mStringTitle = terminalInfoBean.getImei();
                                    stringBuilder = new StringBuilder();
                                    // Coordinates are used only when both are non-empty; they pass
                                    // through BDTransU.wgs2bd, whose result is read as latitude
                                    // then longitude.
                                    if (!TextUtils.isEmpty(terminalInfoBean.getLat()) && !TextUtils.isEmpty(terminalInfoBean.getLng())) {
                                        lat = Double.parseDouble(terminalInfoBean.getLat());
                                        lng = Double.parseDouble(terminalInfoBean.getLng());
                                        double[] point = BDTransU.wgs2bd(lat, lng);
                                        latLng = new LatLng(point[0], point[1]);
                                    } else {
                                        // Falls back to the user's own point, which can still be
                                        // null; markCar then returns without drawing.
                                        latLng = MyLatLng;
                                    }

                                    // Brand and model give "brand-model", only one gives that one
                                    // alone, and neither adds nothing, so the text may start with
                                    // a line break.
                                    if (!TextUtils.isEmpty(terminalInfoBean.getTerminalBrand())) {
                                        if (!TextUtils.isEmpty(terminalInfoBean.getTerminalModel())) {
                                            stringBuilder.append("品牌-型号：<font color='#666666'>")
                                                    .append(terminalInfoBean.getTerminalBrand()).append("-")
                                                    .append(terminalInfoBean.getTerminalModel()).append("</font>");
                                        } else {
                                            stringBuilder.append("品牌：<font color='#666666'>")
                                                    .append(terminalInfoBean.getTerminalBrand()).append("</font>");
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(terminalInfoBean.getTerminalModel())) {
                                            stringBuilder.append("型号：<font color='#666666'>")
                                                    .append(terminalInfoBean.getTerminalModel()).append("</font>");
                                        }
                                    }
                                    // Signal time and locate time are always appended, with " - "
                                    // as a placeholder when empty.
                                    if (!TextUtils.isEmpty(terminalInfoBean.getCurrentTime())) {
                                        stringBuilder.append("<br>信号时间：<font color='#666666'>")
                                                .append(terminalInfoBean.getCurrentTime()).append("</font>");
                                    } else {
                                        stringBuilder.append("<br>信号时间：<font color='#666666'> - </font>");
                                    }
                                    if (!TextUtils.isEmpty(terminalInfoBean.getLocateTime())) {
                                        stringBuilder.append("<br>定位时间：<font color='#666666'>")
                                                .append(terminalInfoBean.getLocateTime()).append("</font>");
                                    } else {
                                        stringBuilder.append("<br>定位时间：<font color='#666666'> - </font>");
                                    }
                                    if (!TextUtils.isEmpty(terminalInfoBean.getWarnTime())) {
                                        // WIRED adds a power-cut alarm line and WIRELESS a
                                        // light-sensor alarm line, with " 无 " when there is no
                                        // warn time; other types add no alarm line.
                                        if (terminalInfoBean.getTerminalType().equals("WIRED")) {
                                            stringBuilder.append("<br>断电报警：<font color='#666666'>")
                                                    .append(terminalInfoBean.getWarnTime()).append("</font>");
                                        }else if (terminalInfoBean.getTerminalType().equals("WIRELESS")){
                                            stringBuilder.append("<br>光感报警：<font color='#666666'>")
                                                    .append(terminalInfoBean.getWarnTime()).append("</font>");
                                        }
                                    } else {
                                        if (terminalInfoBean.getTerminalType().equals("WIRED")) {
                                            stringBuilder.append("<br>断电报警：<font color='#666666'> 无 </font>");
                                        }else if (terminalInfoBean.getTerminalType().equals("WIRELESS")){
                                            stringBuilder.append("<br>光感报警：<font color='#666666'> 无 </font>");
                                        }
                                    }
                                    if (!TextUtils.isEmpty(terminalInfoBean.getLocateType())) {
                                        stringBuilder.append("<br>定位类型：<font color='#666666'>")
                                                .append(terminalInfoBean.getLocateType()).append("</font>");
                                    }
                                    // A server-supplied address skips geocoding and goes straight
                                    // to message 1; otherwise the geocode listener sends message 2
                                    // when the lookup ends.
                                    if (!TextUtils.isEmpty(terminalInfoBean.getAddress())) {
                                        mStringAddress = terminalInfoBean.getAddress();
                                        myHandler.sendEmptyMessage(1);
                                    } else {
                                        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                                    }
                                }
                            } else {
                                // A null body or an empty reqType shows the server message, and
                                // the countdown stays stopped.
                                showToast(baseEntity.getMsg());
                            }

                        } else {
                            showToast("获取定位信息失败");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (mDestroyed)
                            return;
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        // A network failure restarts the countdown, so the fetch is retried after
                        // ten seconds.
                        countDownTimer.start();
                        mTextViewFlush.setEnabled(true);
                    }
                });
    }

    /**
     * Handler处理类
     */
    private class MyHandler extends Handler {

        /**
         * Runs on the main thread because the Handler is created there in initViews, and this is
         * where shared fetch results reach the views.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only dismisses the loading dialog.
                case Data.MSG_ERO:
                    disMissLoadingDialog();
                    break;
                // Sent when the server supplied the address; the marker is drawn and the first
                // framing done before the info window opens.
                case 1:
                    disMissLoadingDialog();
                    markCar(latLng);
                    if (ifFirst)
                        zoomToSpan();
                    // Empty text means no device details were built. The countdown stops and
                    // the refresh controls are hidden.
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        mStringContent = stringBuilder.toString();
                        showInfoWindow(latLng, mStringTitle, mStringContent);
                        countDownTimer.start();
                        mTextViewFlushCycle.setVisibility(View.VISIBLE);
                        mTextViewFlush.setVisibility(View.VISIBLE);
                        mTextViewFlush.setEnabled(true);
                    } else {
                        countDownTimer.cancel();
                        mTextViewFlush.setVisibility(View.GONE);
                        mTextViewFlushCycle.setVisibility(View.GONE);
                    }
                    break;
                // Sent after the reverse geocode ends, with or without a new address; apart from
                // not dismissing the dialog it matches message 1.
                case 2:
                    markCar(latLng);
                    if (ifFirst)
                        zoomToSpan();
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        mStringContent = stringBuilder.toString();
                        showInfoWindow(latLng, mStringTitle, mStringContent);
                        mTextViewFlushCycle.setVisibility(View.VISIBLE);
                        mTextViewFlush.setVisibility(View.VISIBLE);
                        mTextViewFlush.setEnabled(true);
                        countDownTimer.start();
                    } else {
                        countDownTimer.cancel();
                        mTextViewFlush.setVisibility(View.GONE);
                        mTextViewFlushCycle.setVisibility(View.GONE);
                    }
                    break;
                // Shows the newly chosen IMEI in the input box and fetches its location at once.
                case 3:
                    mEditTextImei.setText(wholeImei);
                    getImeiLocation(wholeImei, terminalType);
                    break;
                // Shows errMsg as a toast.
                case 4:
                    disMissLoadingDialog();
                    showToast(errMsg);
                    break;
                default:
                    disMissLoadingDialog();
                    Log.i(TAG, "handleMessage: default");
                    break;
            }
        }
    }

}
