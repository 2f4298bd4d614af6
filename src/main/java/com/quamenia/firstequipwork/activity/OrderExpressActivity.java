/*
 * Shows one express-delivery order and lets its assigned staff member enter a courier company, a
 * tracking number and the required photos, then submit them. Loading is a chain: getAllPic fetches
 * the order's pictures, then getOrderBaseInfos fetches the order, and handler message 1 sets the
 * title, starts the car and tip requests and builds the views. Submitting is also a chain: a tap
 * starts location, the location goes to reverse geocoding, and then getSubmitExData validates the
 * form and posts it. The views read orderBaseInfo, and edits and uploads are written back into it.
 * allPicData, viewPosi1 and tag are shared across the camera, scanner and upload callbacks, and a
 * local database record per order keeps unsent entries between visits.
 */
package com.quamenia.firstequipwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.OrderBaseInfoBean;
import com.quamenia.firstequipwork.bean.OrderCarListBean;
import com.quamenia.firstequipwork.bean.OrderHandleListBean;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.bean.UploadExpressBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.dialog.ScorllSelectDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.LocateManager;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.TimeFormatU;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.quamenia.firstequipwork.utils.Utils;
import com.quamenia.firstequipwork.view.PickerDialog;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.OptionPicker;
import org.jaaksi.pickerview.util.Util;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;

/**
 * The edit rule appears in several methods. A field is editable only when the logged-in staff id
 * equals orderStuffId, the node is START, and either the status is HASDISPATCH or the
 * rectification status is TOHANDLE. Java binds the && tighter than the ||, so the form is a || (b
 * && c).
 */
public class OrderExpressActivity extends BaseActivity {
    private static final String TAG = "OrderExpressActivity";


    /**
     * There are four containers. The first holds the tips at the top, the second holds the worker
     * card and the order card, the third holds one card per car service, and the fourth holds the
     * express form as its only child.
     */
    private LinearLayout llContent1;
    private LinearLayout llContent2;
    private LinearLayout llContent3;
    private LinearLayout llContent4;
    private ScorllSelectDialog scorllSelectDialog;
    private LayoutInflater layoutInflater;
    private Drawable drawableStar;
    /**
     * Index of the photo-template row being worked on. It is set when add or delete is tapped and
     * read later in upload and refresh callbacks, so it must still match that row's position in
     * ll_ex_other when those callbacks run.
     */
    private int viewPosi1;
    /**
     * Path returned by ClickU.imageCapture for the camera output. It is uploaded after a
     * successful capture, deleted after a cancelled one, and kept across process death by the
     * instance-state methods.
     */
    private String fileTempName;
    /**
     * These four maps are entries of the "data_dictionary" map in shared preferences. They turn
     * server codes into display labels: next-node titles, tip titles, staff type names and order
     * type names.
     */
    private Map<String, String> orderNodes;
    private Map<String, String> handleTypeSubs;
    private Map<String, String> stuffTypes;
    private Map<String, String> orderTypes;

    private LinearLayout llButton;
    private TextView tvSubmit;
    private OrderBaseInfoBean orderBaseInfo;
    private String[] exCompanys;
    private List<OrderCarListBean> carInfoList;
    private List<OrderHandleListBean> handleInfoList;
    private List<ImageUrlBean> allPicData;
    /**
     * Request body for a submit or a local save. It is rebuilt from the form each time, so no
     * values carry over from an earlier attempt.
     */
    private UploadExpressBean uploadExpressData;
    private String currentNode;
    private String orderType;
    private String carStatus;
    private String orderStatus;
    private Long orderStuffId;
    private Long orderId;
    /**
     * Resume flag. It is set to 1 just before opening the camera, album or scanner, so the
     * following onResume skips the reload and keeps what the user typed. onResume then sets it
     * back to 0.
     */
    private int tag;
    /**
     * Each flag is reset before its request and set on success. The handler builds views only when
     * both are true, so a failed request in the chain leaves the screen unbuilt.
     */
    private boolean ifGetPicData;
    private boolean ifGetCarData;
    private boolean isLeader;
    /**
     * Both use width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT) with a 24-pixel top margin. rp
     * is used for children inflated from RelativeLayout roots and lp for LinearLayout roots.
     */
    private RelativeLayout.LayoutParams rp;
    private LinearLayout.LayoutParams lp;


    private RetrofitHelper retrofitHelper;
    private SharedManager sharedManager;
    private MyHandler myHandler;
    private DatabaseManager databaseManager;
    private DefineDialog defineDialog;
    private LocateManager mLocateManager;
    private GeoCoder mGeoCoderSearch;
    /**
     * Address from reverse geocoding, sent with the submit. It becomes empty when the geocode
     * fails, and it is not touched when no location is received.
     */
    private String mAddress;
    private LatLng mLatLngLocate;
    private OptionPicker optionPicker;
    /**
     * Value of the last option chosen in the option picker. It is used to preselect the same entry
     * the next time the picker opens.
     */
    private String selectId;
    private DefaultCenterDecoration decoration;
    /**
     * Record saved locally for this order on an earlier back press, or null. Its company, number
     * and template photo paths are merged over the server data when the views are built.
     */
    private UploadExpressBean dbData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because setEventListener attaches listeners to the views, the
        // geocoder and the locator it creates. getAllPic then starts the load chain.
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the tracking-number field
        // at the bottom of the form can still be seen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_order_express);
        initViews();
        setEventListener();
        getAllPic();
    }

    private void initViews() {
        setAboveTitleVisibilite(true);
        llContent1 = findViewById(R.id.ll_content1);
        llContent2 = findViewById(R.id.ll_content2);
        llContent3 = findViewById(R.id.ll_content3);
        llContent4 = findViewById(R.id.ll_content4);
        tvSubmit = findViewById(R.id.tv_complete_order);
        llButton = findViewById(R.id.ll_button);

        // An intent without the extra gives order id 0, and every request below is then made with
        // 0.
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0);
        lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, 24, 0, 0);
        rp = new RelativeLayout.LayoutParams(-1, -2);
        rp.setMargins(0, 24, 0, 0);
        layoutInflater = LayoutInflater.from(this);
        retrofitHelper = RetrofitHelper.getInstance(this);
        sharedManager = SharedManager.getPreferences(this);
        databaseManager = DatabaseManager.getDatabaseManager(this);
        mLocateManager = new LocateManager(getApplicationContext());
        mGeoCoderSearch = GeoCoder.newInstance();
        myHandler = new MyHandler();

        // Order type and staff type labels are looked up in these maps later. A code missing from
        // a map gives a null label, and addWorkerInfo calls replace on its label.
        Map<String, Map<String, String>> dictionaryData = sharedManager.getMap("data_dictionary");
        orderNodes = dictionaryData.get("OrderNodeNext");
        handleTypeSubs = dictionaryData.get("Order2HandleTypeSub");
        stuffTypes = dictionaryData.get("StaffType");
        orderTypes = dictionaryData.get("OrderType");

        handleInfoList = new ArrayList<>();
        carInfoList = new ArrayList<>();
        // Manager flag from preferences. When set, showOrderBaseViews adds the worker card with
        // the staff member's job number, name, department and call button.
        isLeader = sharedManager.getManagerFlag();
        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);

        defineDialog = new DefineDialog(this);
        scorllSelectDialog = new ScorllSelectDialog(this, 1);

        //取出本地保存的快递相关的数据
        dbData = databaseManager.getObjectItemEx(orderId);

    }

    private void setEventListener() {
        // The geocoder listener closes the submit chain. Reverse geocoding is started only by the
        // location callback below, and its result always goes on to validation.
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Any null result or error code leaves the address empty, so the submit still goes
                // ahead without a readable address.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The address text sent with the submit is the formatted address with the
                    // semantic description appended directly after it.
                    mAddress = reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription();
                } else {
                    mAddress = "";
                }
                // Called on success and on failure alike, so one tap on the submit button always
                // reaches validation once a location result arrives.
                getSubmitExData();
            }
        });

        //定位监听，定位完成后校验并提交快递信息
        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng latLng) {
                // With no location, validation runs at once. The upload then has no latitude or
                // longitude, because those are set only when mLatLngLocate is not null.
                if (latLng == null) {
                    getSubmitExData();
                } else {
                    mLatLngLocate = latLng;
                    // The submit waits for the asynchronous geocode result, and getSubmitExData is
                    // called from the listener above.
                    mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLngLocate));
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only starts location. Validation and upload happen later, in the
                // location and geocode callbacks.
                mLocateManager.startLocate();
            }
        });
        setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onClick() {
                // The draft is saved on back only while the form is editable. The isEmpty check on
                // currentNode skips saving when the order has not loaded yet.
                if (!TextUtils.isEmpty(currentNode) && currentNode.equals("START")) {
                    if (orderStatus.equals("HASDISPATCH") ||
                            (!TextUtils.isEmpty(orderBaseInfo.getRectificationStatus())) && orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
                        //数据本地缓存
                        saveSubmitData();
                    }
                }
                // The screen closes whether or not a draft was saved.
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent. Without it the order id
        // would be read from the old one.
        super.onNewIntent(intent);
        setIntent(intent);
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0);
        dbData = databaseManager.getObjectItemEx(orderId);
        // Setting tag to 0 makes the coming onResume reload everything for the new order, even if
        // a camera or scanner trip had set it to 1.
        tag = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload refetches pictures and order data. tag is 1 only when returning from the
        // camera, album or scanner, and that return keeps the current views.
        if (tag == 0) {
            getAllPic();
        } else {
            tag = 0;
        }
    }

    private void saveSubmitData() {
        // Reads the form from the first child of the fourth container, so it depends on addExViews
        // having built the form already.
        uploadExpressData = new UploadExpressBean();

        View inflate = llContent4.getChildAt(0);
        TextView tvSelectCompany = inflate.findViewById(R.id.tv_select_company);
        EditText etNo = inflate.findViewById(R.id.et_right1);
        LinearLayout llOther = inflate.findViewById(R.id.ll_ex_other);
        String etCompany = tvSelectCompany.getText().toString();
        String etNO = etNo.getText().toString();
        // Blank fields are left unset, so a draft with no company does not overwrite anything when
        // it is merged back in on load.
        if (!TextUtils.isEmpty(etCompany)) {
            uploadExpressData.setExpressCompany(etCompany);
        }
        if (!TextUtils.isEmpty(etNO)) {
            uploadExpressData.setExpressNo(etNO);
        }
        // The template list carries the ossPath and ossResourceId of each uploaded photo, so photo
        // rows can be restored from the draft on the next visit.
        uploadExpressData.setExpressTemplateDatas(orderBaseInfo.getExpressTmplDataList());
        // The old record is deleted before saving, so each order keeps a single draft. The check
        // uses the record loaded at start-up or on a new intent.
        if (dbData != null) {
            databaseManager.deleteDataEx(orderId);
        }
        databaseManager.saveDataEx(orderId, uploadExpressData);
    }

    //获取快递提交的所有数据并校验
    private void getSubmitExData() {
        // Builds a fresh request, checks company, number and required photos, and shows a warning
        // next to each missing item. It posts only when all checks pass.
        uploadExpressData = new UploadExpressBean();
        if (mLatLngLocate != null) {
            uploadExpressData.setLat(mLatLngLocate.latitude);
            uploadExpressData.setLng(mLatLngLocate.longitude);
        }
        uploadExpressData.setAddress(mAddress);
        boolean ifCanSubmit = true;
        View inflate = llContent4.getChildAt(0);
        TextView tvSelectCompany = inflate.findViewById(R.id.tv_select_company);
        TextView tvWarnCompany = inflate.findViewById(R.id.tv_warn_company);
        TextView tvLeft1 = inflate.findViewById(R.id.tv_left1);
        EditText etNo = inflate.findViewById(R.id.et_right1);
        TextView tvWarn = inflate.findViewById(R.id.tv_warn_no);
        View lineId = inflate.findViewById(R.id.line1);
        LinearLayout llOther = inflate.findViewById(R.id.ll_ex_other);

        String etCompany = tvSelectCompany.getText().toString();
        // An empty company shows the warning under the field. A filled one is written into
        // expressInfoBO and into the request, so a later rebuild of the form shows the same value.
        if (TextUtils.isEmpty(etCompany)) {
            tvWarnCompany.setVisibility(View.VISIBLE);
            ifCanSubmit = false;
        } else {
            tvWarnCompany.setVisibility(View.GONE);
            orderBaseInfo.getExpressInfoBO().setExpressCompany(etCompany);
            uploadExpressData.setExpressCompany(etCompany);
        }
        String etNO = etNo.getText().toString();
        // Only an empty number is caught here, so a number made of spaces would pass. The focus
        // listener in addExViews also warns on spaces alone.
        if (TextUtils.isEmpty(etNO)) {
            tvWarn.setVisibility(View.VISIBLE);
            ifCanSubmit = false;
        } else {
            tvWarn.setVisibility(View.GONE);
            orderBaseInfo.getExpressInfoBO().setExpressNo(etNO);
            uploadExpressData.setExpressNo(etNO);
        }
        if (llOther.getChildCount() > 0) {
            // Row i of ll_ex_other is read against template i, because addExViews adds one row per
            // template in list order.
            for (int i = 0; i < llOther.getChildCount(); i++) {
                View o = llOther.getChildAt(i);
                ImageView iv_right = o.findViewById(R.id.iv_right);
                final ImageView iv_right1 = o.findViewById(R.id.iv_right1);
                final ImageView iv_right2 = o.findViewById(R.id.iv_right2);
                TextView tvWarne = o.findViewById(R.id.tv_warn);
                View line1 = o.findViewById(R.id.line1);
                final int posi = i;
                OrderBaseInfoBean.ExpressTmplDataListBean expressTemplateData
                        = orderBaseInfo.getExpressTmplDataList().get(posi);
                // Only templates flagged "YES" are required. A required template counts as filled
                // when its ossPath is set, which refreshCarViewUp does after a successful upload.
                if (expressTemplateData.getRequiredFlag().equals("YES")) {
                    if (TextUtils.isEmpty(expressTemplateData.getOssPath())) {
                        line1.setVisibility(View.VISIBLE);
                        tvWarne.setVisibility(View.VISIBLE);
                        ifCanSubmit = false;
                    } else {
                        // The divider stays under every row except the last. With three rows,
                        // indices 0 and 1 keep it and index 2 hides it. A missing photo always
                        // shows the divider above its warning.
                        if (posi < llOther.getChildCount() - 1) {
                            line1.setVisibility(View.VISIBLE);
                        } else {
                            line1.setVisibility(View.GONE);
                        }
                        tvWarne.setVisibility(View.GONE);
                    }
                }
            }
            // The template list, with its current photo paths, is sent as part of the submit only
            // when the form has photo rows.
            uploadExpressData.setExpressTemplateDatas(orderBaseInfo.getExpressTmplDataList());
        }
        if (ifCanSubmit) {
            UpLoadExInfos();
        } else {
            // Only the first problem gets a toast, in this order: company, then number, then the
            // first required template without a photo.
            if (TextUtils.isEmpty(etCompany)) {
                showToast("请选择快递公司");
            } else if (TextUtils.isEmpty(etNO)) {
                showToast("请输入快递单号");
            } else {
                for (int i = 0; i < orderBaseInfo.getExpressTmplDataList().size(); i++) {
                    if (orderBaseInfo.getExpressTmplDataList().get(i).getRequiredFlag().equals("YES")
                            && TextUtils.isEmpty(orderBaseInfo.getExpressTmplDataList().get(i).getOssPath())) {
                        showToast("请上传" + orderBaseInfo.getExpressTmplDataList().get(i).getName());
                        break;
                    }
                }
            }
        }
    }

    //提交快递订单
    private void UpLoadExInfos() {
        // On success the local draft is deleted, because the order's data is now on the server. A
        // server error shows its message and keeps the draft.
        retrofitHelper.submitExpressOrder(orderId, uploadExpressData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            uploadExpressData = null;
                            showToast("订单已完成，请等待后台人员审核");
                            // finish only schedules the close, so the draft deletion below still
                            // runs in this callback.
                            finish();
                            //删除本地缓存的提交数据
                            databaseManager.deleteDataEx(orderId);
                        } else {
                            showToast(t.getMsg());

                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //点击输入框右侧扫码图标时打开扫码页面
    private void setEditTextTouch(final EditText editText) {
        // Opens the scanner only when a touch ends on the right-hand drawable. Without that
        // drawable every touch is passed on as normal text input.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. addExViews sets it
                // to the scanner icon only while the form is editable.
                Drawable drawable = editText.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // This checks whether the touch lies over the icon. For example, with
                        // width 600, right padding 20 and a 48-pixel icon, only touches with x
                        // greater than 532 open the scanner.
                        if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                            // Marks the coming onResume as a return from the scanner, so the typed
                            // form is not rebuilt before onActivityResult writes the scanned
                            // number.
                            tag = 1;
                            Intent intent = new Intent(OrderExpressActivity.this, ScannerActivity.class);
                            startActivityForResult(intent, Data.DATA_INTENT_SCANNER_REQUEST);
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        });
    }

    //获取车辆详情
    private void getCarInfo() {
        // Called from the handler once the order has loaded. It refills the third container with
        // the order's car service cards.
        retrofitHelper.getOrderCarList(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OrderCarListBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<OrderCarListBean>> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            carInfoList = t.getData();
                            showCarInfoViews();
                        } else {
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //获取顶部提示信息
    private void getHandleInfo() {
        // Fetches the handling records that become the tips at the top of the screen.
        retrofitHelper.getOrderToHandleList(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OrderHandleListBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<OrderHandleListBean>> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            handleInfoList = t.getData();
                            addHandleViews();
                        } else {
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //获取快递公司列表
    private void getExCompanys(final TextView tvCompany, final String company) {
        // The company list is fetched again on every tap. The text shown now is passed along so
        // the dialog can preselect it.
        retrofitHelper.getExpressCompany()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String[]>() {
                    @Override
                    protected void onSuccees(BaseEntity<String[]> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            exCompanys = t.getData();
                            showScollSelectDialog(tvCompany, exCompanys, company);
                        } else {
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //一次性移除所有view,再次加载
    private void showCarInfoViews() {
        // Builds one card per service of every car. Two cars with three and one services give four
        // cards. Old cards are removed first, so a reload does not duplicate them.
        llContent3.removeAllViews();
        for (int i = 0; i < carInfoList.size(); i++) {
            for (int j = 0; j < carInfoList.get(i).getCarServiceList().size(); j++) {
                addItem(llContent3, null, carInfoList.get(i).getCarServiceList().get(j), 1);
            }
        }
    }


    //添加顶部标签
    private void addHandleViews() {
        // Old tips are removed first. The container becomes visible only when at least one record
        // came back, even if no record produces a tip.
        llContent1.removeAllViews();
        if (handleInfoList != null && handleInfoList.size() > 0) {
            for (int i = 0; i < handleInfoList.size(); i++) {
                StringBuilder tipContent = new StringBuilder();
                // Only two kinds of record give a tip: a TIMEOUT whose subtype is
                // RECTIFICATIONTIMEOUT, and any record whose subtype is FINISHORDER. Every other
                // record is skipped.
                if (!TextUtils.isEmpty(handleInfoList.get(i).getHandleType()) &&
                        handleInfoList.get(i).getHandleType().equals("TIMEOUT")) {
                    // Overdue time is the current time minus the deadline in milliseconds. A
                    // deadline an hour ago gives an hour as formatted by TimeFormatU.
                    String countTime = TimeFormatU.getCountTimeByLong(System.currentTimeMillis() -
                            TimeFormatU.dateToMillis(handleInfoList.get(i).getHandleTime()));
                    if (handleInfoList.get(i).getHandleTypeSub().equals("RECTIFICATIONTIMEOUT")) {
                        tipContent.append("最晚整改").append("时间: ").
                                append("<font color='#666666'>").append(handleInfoList.get(i).getHandleTime()).append("</font>").
                                append("<br>已超时: ").
                                append("<font color='#666666'>").append(countTime).append("</font>");
                        // The tip title is the dictionary label for the subtype. The content uses
                        // font tags, which addTip turns into styled text.
                        addTip(llContent1, handleTypeSubs.get(handleInfoList.get(i).getHandleTypeSub()),
                                R.color.colorRed, tipContent.toString());
                    }
                } else if (!TextUtils.isEmpty(handleInfoList.get(i).getHandleTypeSub()) &&
                        handleInfoList.get(i).getHandleTypeSub().equals("FINISHORDER")) {
                    tipContent.append("提交时间：").append("<font color='#666666'>").
                            append(handleInfoList.get(i).getHandleTimeSub()).append("</font>");
                    addTip(llContent1, "施工提交", R.color.colorRed, tipContent.toString());
                }
            }
            llContent1.setVisibility(View.VISIBLE);
        }
    }

    //获取基础信息
    private void getOrderBaseInfos() {
        // The flag is cleared before the request, so the handler cannot build views from an order
        // that is still loading.
        ifGetCarData = false;
        retrofitHelper.getOrderBaseInfo(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderBaseInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<OrderBaseInfoBean> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            ifGetCarData = true;
                            // These fields feed the edit rule and the title. They change only
                            // here, so every view built afterwards uses the same order snapshot.
                            orderBaseInfo = t.getData();
                            currentNode = orderBaseInfo.getCurrentNode();
                            orderStatus = orderBaseInfo.getStatus();
                            orderType = orderBaseInfo.getOrderType();
                            orderStuffId = orderBaseInfo.getStaffId();
                            // The handler runs only when both load flags are true. This message is
                            // sent after the order arrives and the picture flag is already set, so
                            // views are built once both results are present.
                            myHandler.sendEmptyMessage(1);
                        } else {
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //添加返回基础信息的view
    private void showOrderBaseViews() {
        // Rebuilds the worker card, the order card and the express form. It expects the handler to
        // have already given orderBaseInfo a non-null express info.
        llContent2.removeAllViews();

        // The submit bar is shown only when the edit rule holds. A user who is not the assigned
        // staff member also has the submit label hidden.
        if (orderStuffId != null && orderStuffId.equals(sharedManager.getStuffId())) {
            if (currentNode.equals("START")) {
                if (orderStatus.equals("HASDISPATCH") ||
                        (!TextUtils.isEmpty(orderBaseInfo.getRectificationStatus())) && orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
                    llButton.setVisibility(View.VISIBLE);
                    tvSubmit.setText("完成订单");
                } else {
                    llButton.setVisibility(View.GONE);
                }
            } else {
                llButton.setVisibility(View.GONE);
            }
        } else {
            llButton.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
        }
        //如果有管理权限，显示订单技师信息
        if (isLeader) {
            addWorkerInfo(llContent2, orderBaseInfo);
        }
        // Passing 0 selects the order card branch of addItem.
        addItem(llContent2, orderBaseInfo, null, 0);
        //本地增加暂存快递提交参数
        if (orderBaseInfo.getExpressInfoBO() == null) {
            OrderBaseInfoBean.ExpressInfoBOBean expressInfoBO = new OrderBaseInfoBean.ExpressInfoBOBean();
            orderBaseInfo.setExpressInfoBO(expressInfoBO);
        }
        if (dbData != null) {
            if (!TextUtils.isEmpty(dbData.getExpressCompany())) {
                orderBaseInfo.getExpressInfoBO().setExpressCompany(dbData.getExpressCompany());
            }
            if (!TextUtils.isEmpty(dbData.getExpressNo())) {
                orderBaseInfo.getExpressInfoBO().setExpressNo(dbData.getExpressNo());
            }
        }

        // The form always lives alone at index 0 of this container. saveSubmitData,
        // getSubmitExData and the refresh methods all look it up there.
        llContent4.removeAllViews();
        addExViews(llContent4);
    }

    //添加关联订单和车辆信息view
    private void addItem(LinearLayout bigLayout, OrderBaseInfoBean orderInfo, OrderCarListBean.CarServiceListBean carServiceListBean, int tag) {

        // The int parameter here hides the field of the same name. 0 builds the order card, any
        // other value builds a car service card, and the resume flag is never touched.
        LinearLayout adView = (LinearLayout) layoutInflater.inflate(R.layout.layout_add_item_bg, null);
        if (tag == 0) {
            addCarTitle(adView, "关联订单");
            addOrderDetails(adView, "下单公司", orderInfo.getCustomerShortName(), true);
            // The row label is the dictionary name of the express order type, and the value is the
            // linked order number. orderInfo's express info must be non-null here.
            addOrderDetails(adView, orderTypes.get(orderInfo.getExpressInfoBO().getOrderType()), orderInfo.getExpressInfoBO().getRelationOrderNo(), true);
            if (TextUtils.isEmpty(orderInfo.getRemark())) {
                addOrderDetails(adView, "订单备注", "-", false);
            } else {
                addOrderDetails(adView, "订单备注", orderInfo.getRemark(), false);
            }
        } else {
            addCarTitle(adView, carServiceListBean.getServiceName());
            // The car VIN goes on its own left-aligned row under the service title.
            addTextView(adView, carServiceListBean.getCarVin(), false);
            // The recipient row shows the name and the phone joined by " / ". A null value is
            // printed as the text null.
            addOrderDetails(adView, "收件人", carServiceListBean.getAddressee() + " / " + carServiceListBean.getAddresseePhone(), true);
            addOrderDetails(adView, "收件地址", carServiceListBean.getAddress(), false);

        }
        adView.setLayoutParams(lp);
        bigLayout.addView(adView);
    }

    private void addCarTitle(LinearLayout adView, String title) {
        // The right-hand text of the title layout is hidden, and an empty title leaves the
        // layout's default text.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_title, null);
        TextView tvLeft = layout.findViewById(R.id.item_order_detail_title);
        TextView tvRight = layout.findViewById(R.id.item_order_detail_right);
        tvRight.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            tvLeft.setText(title);
        }
        adView.addView(layout);
    }

    //添加技师信息
    private void addWorkerInfo(LinearLayout bigLayout, final OrderBaseInfoBean orderInfo) {
        // Fills the worker card with job number, name, staff type, department and a call button.
        // It is only called for managers.
        RelativeLayout adView1 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_order_add_worker, null);

        TextView tvLeft = adView1.findViewById(R.id.tv_right1);
        TextView tvRight = adView1.findViewById(R.id.tv_right2);
        TextView tvDeptName = adView1.findViewById(R.id.tv_right5);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is read when the button is tapped. The button is hidden when the
                // number is empty.
                ClickU.CallPhone(OrderExpressActivity.this, orderInfo.getStaffBO().getPhone());
            }
        });

        // The label reads "job number, three spaces, name", then the staff type label in brackets
        // with a fixed word removed by replace.
        tvLeft.setText(orderInfo.getStaffBO().getJobNo() + "   " + orderInfo.getStaffBO().getName() + "(" + stuffTypes.get(orderInfo.getStaffType()).replace("技师", "") + ")");
        tvDeptName.setText(orderInfo.getStaffBO().getDeptName());
        if (!TextUtils.isEmpty(orderInfo.getStaffBO().getPhone())) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        adView1.setLayoutParams(rp);
        bigLayout.addView(adView1);
    }

    //添加车架号
    private void addTextView(LinearLayout bigLayout, String head, boolean CenterFlag) {
        // Adds one text row. CenterFlag chooses centred or left alignment, and car cards pass
        // false.
        LinearLayout adView = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv1, null);
        TextView tvId = adView.findViewById(R.id.item_order_detail_id);
        tvId.setText(head);
        if (CenterFlag) {
            tvId.setGravity(Gravity.CENTER);
        } else {
            tvId.setGravity(Gravity.LEFT);
        }
        bigLayout.addView(adView);
    }

    //添加快递提交view
    private void addExViews(final LinearLayout bigLayout) {
        // Builds the express form: company selector, tracking-number field with scanner, and one
        // photo row per template. Editing is turned on only when the edit rule holds.
        RelativeLayout adView = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_express, null);
        TextView tvCompany = adView.findViewById(R.id.tv_left);
        TextView tvSelectCompany = adView.findViewById(R.id.tv_select_company);
        TextView tvWarnCompany = adView.findViewById(R.id.tv_warn_company);
        TextView tvId = adView.findViewById(R.id.tv_left1);
        final EditText etNo = adView.findViewById(R.id.et_right1);
        final TextView tvWarn = adView.findViewById(R.id.tv_warn_no);
        final View lineId = adView.findViewById(R.id.line1);
        LinearLayout llOther = adView.findViewById(R.id.ll_ex_other);
        //设置输入框禁用空格
        RegularU.setEditTextInhibitInputSpace(etNo, 30);
        setEditTextTouch(etNo);
        //遍历图片上传的模版
        if (orderBaseInfo.getExpressTmplDataList() != null && orderBaseInfo.getExpressTmplDataList().size() > 0) {
            for (int i = 0; i < orderBaseInfo.getExpressTmplDataList().size(); i++) {
                addExViewOtherItem(llOther, orderBaseInfo.getExpressTmplDataList().get(i), i,
                        i < orderBaseInfo.getExpressTmplDataList().size() - 1);
            }
            //要加分割线
            lineId.setVisibility(View.VISIBLE);
        } else {
            //不加分割线
            lineId.setVisibility(View.GONE);
        }

        // This repeats the edit rule. In editable mode the saved values fill the fields. In
        // read-only mode empty values are shown as "-".
        if (orderStuffId != null && orderStuffId.equals(sharedManager.getStuffId()) &&
                currentNode.equals("START")) {
            if (orderStatus.equals("HASDISPATCH") ||
                    (!TextUtils.isEmpty(orderBaseInfo.getRectificationStatus())) && orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
                tvSelectCompany.setClickable(true);
                etNo.setEnabled(true);
                // Putting the scanner icon on the right is what makes setEditTextTouch act, since
                // its handler does nothing without this drawable.
                etNo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_scanner), null);
                tvSelectCompany.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_right_gray), null);
                if (!TextUtils.isEmpty(orderBaseInfo.getExpressInfoBO().getExpressCompany())) {
                    tvSelectCompany.setText(orderBaseInfo.getExpressInfoBO().getExpressCompany());
                }
                if (!TextUtils.isEmpty(orderBaseInfo.getExpressInfoBO().getExpressNo())) {
                    etNo.setText(orderBaseInfo.getExpressInfoBO().getExpressNo());
                }
            } else {
                // Read-only fields lose their icons, so touches on the number field never open the
                // scanner.
                tvSelectCompany.setClickable(false);
                etNo.setEnabled(false);
                etNo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvSelectCompany.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (!TextUtils.isEmpty(orderBaseInfo.getExpressInfoBO().getExpressCompany())) {
                    tvSelectCompany.setText(orderBaseInfo.getExpressInfoBO().getExpressCompany());
                } else {
                    tvSelectCompany.setText("-");
                }
                if (!TextUtils.isEmpty(orderBaseInfo.getExpressInfoBO().getExpressNo())) {
                    etNo.setText(orderBaseInfo.getExpressInfoBO().getExpressNo());
                } else {
                    etNo.setText("-");
                }
            }
        } else {
            tvSelectCompany.setClickable(false);
            etNo.setEnabled(false);
            etNo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvSelectCompany.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!TextUtils.isEmpty(orderBaseInfo.getExpressInfoBO().getExpressCompany())) {
                tvSelectCompany.setText(orderBaseInfo.getExpressInfoBO().getExpressCompany());
            } else {
                tvSelectCompany.setText("-");
            }
            if (!TextUtils.isEmpty(orderBaseInfo.getExpressInfoBO().getExpressNo())) {
                etNo.setText(orderBaseInfo.getExpressInfoBO().getExpressNo());
            } else {
                etNo.setText("-");
            }
        }


        // setOnClickListener makes the view clickable again even after setClickable(false), so the
        // listener repeats the edit rule before loading companies.
        tvSelectCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderStuffId != null && orderStuffId.equals(sharedManager.getStuffId()) &&
                        currentNode.equals("START")) {
                    if (orderStatus.equals("HASDISPATCH") ||
                            (!TextUtils.isEmpty(orderBaseInfo.getRectificationStatus())) && orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
                        String company = tvSelectCompany.getText().toString();
                        getExCompanys(tvSelectCompany, company);
                    }
                }
            }
        });

        // The underline is highlighted while the field has focus. On losing focus a warning
        // appears if the field is empty or has only spaces.
        etNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    lineId.setBackgroundResource(R.color.colorPrimaryDark);
                    tvWarn.setVisibility(View.GONE);
                } else {
                    lineId.setBackgroundResource(R.color.colorLine);
                    if (TextUtils.isEmpty(etNo.getText().toString()) || TextUtils.isEmpty(etNo.getText().toString().trim())) {
                        tvWarn.setVisibility(View.VISIBLE);
                    } else {
                        tvWarn.setVisibility(View.GONE);
                    }
                }
            }
        });
        // rp gives the form full width and a 24-pixel top margin.
        adView.setLayoutParams(rp);
        bigLayout.addView(adView);
    }

    //添加快递图片上传项的view
    private void addExViewOtherItem(LinearLayout bigLayout, OrderBaseInfoBean.ExpressTmplDataListBean expressTemplate, final int posi, boolean tag) {
        // Builds one photo row: name, required star, rectification note, thumbnail, add and delete
        // icons. Which icons show depends on the existing picture and the edit rule.
        RelativeLayout adView = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null);
        TextView tvCompany = adView.findViewById(R.id.tv_left);
        ImageView iv_right = adView.findViewById(R.id.iv_right);
        final ImageView iv_right1 = adView.findViewById(R.id.iv_right1);
        ImageView iv_right2 = adView.findViewById(R.id.iv_right2);
        TextView ivImgStatue = adView.findViewById(R.id.tv_img_status);
        TextView tvWarn = adView.findViewById(R.id.tv_warn);
        View line1 = adView.findViewById(R.id.line1);
        // Here tag is a boolean parameter that hides the resume-flag field. True keeps the row
        // divider, and the caller passes false for the last row.
        if (tag) {
            line1.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
        }

        ivImgStatue.setVisibility(View.GONE);
        tvWarn.setText("请上传" + expressTemplate.getName());
        // Only "YES" marks a template as required. Required rows get the red star on the left of
        // their name.
        if (expressTemplate.getRequiredFlag().equals("YES")) {
            tvCompany.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvCompany.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        tvCompany.setText(expressTemplate.getName());
        tvCompany.setTextColor(Utils.getColor(this, R.color.colorBlack));
        String url = "";
        final int posiE = posi;
        String errorInfo = "";
        // While a rectification is pending, a log entry with the same oss resource id turns the
        // name red and builds a reason and remark note. If several entries match, the last one
        // wins.
        if (currentNode.equals("START") && !TextUtils.isEmpty(orderBaseInfo.getRectificationStatus())
                && orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
            if (orderBaseInfo.getRectificationLogList() != null && orderBaseInfo.getRectificationLogList().size() > 0) {
                for (int i = 0; i < orderBaseInfo.getRectificationLogList().size(); i++) {
                    if (expressTemplate.getOssResourceId() != null &&
                            expressTemplate.getOssResourceId().longValue() == orderBaseInfo.getRectificationLogList().get(i).getOssResourceId().longValue()) {
                        tvCompany.setTextColor(Utils.getColor(this, R.color.colorRed));
                        if (!TextUtils.isEmpty(orderBaseInfo.getRectificationLogList().get(i).getRemark())) {
                            errorInfo = "错误原因:<font color='#666666'>" + orderBaseInfo.getRectificationLogList().get(i).getReason() +
                                    "</font><br>备注:<font color='#666666'>" + orderBaseInfo.getRectificationLogList().get(i).getRemark() + "</font>";
                        } else {
                            errorInfo = "错误原因:<font color='#666666'>" + orderBaseInfo.getRectificationLogList().get(i).getReason() +
                                    "</font><br>备注:<font color='#666666'> - </font>";
                        }
                    }
                }
            }
        }
        // Copied into a final local so the click listener can capture it. The note dialog opens
        // only when the row has a rectification note.
        final String errorTip = errorInfo;
        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(errorTip)) {
                    defineDialog.showDialogView("整改说明", errorTip, false, true);
                }
            }
        });
        // The URL comes from the picture whose oss id equals the template's resource id. The last
        // match in allPicData wins, and no match leaves the URL empty.
        if (allPicData != null && allPicData.size() > 0 && expressTemplate.getOssResourceId() != null) {
            for (int i = 0; i < allPicData.size(); i++) {
                if (allPicData.get(i).getOssId().longValue() == expressTemplate.getOssResourceId()) {
                    url = allPicData.get(i).getOssUrl();
                }
            }
        } else {
            iv_right1.setVisibility(View.GONE);
            iv_right2.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }

        ivImgStatue.setVisibility(View.GONE);
        // A row with a picture shows the thumbnail and shows delete only when editable. A row
        // without one shows the add icon when editable, and the status text otherwise.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).asBitmap().load(url).error(R.mipmap.ic_person_img).centerCrop().into(iv_right1);
            iv_right1.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);
            if (orderStuffId != null && orderStuffId.equals(sharedManager.getStuffId()) &&
                    currentNode.equals("START")) {
                if (orderStatus.equals("HASDISPATCH") || (!TextUtils.isEmpty(orderBaseInfo.getRectificationStatus()))
                        && orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
                    iv_right2.setVisibility(View.VISIBLE);
                } else {
                    iv_right2.setVisibility(View.GONE);
                }
            } else {
                iv_right2.setVisibility(View.GONE);
            }
        } else {
            iv_right1.setVisibility(View.GONE);
            iv_right2.setVisibility(View.GONE);
            if (orderStuffId != null && orderStuffId.equals(sharedManager.getStuffId()) &&
                    currentNode.equals("START")) {
                if (orderStatus.equals("HASDISPATCH") || (!TextUtils.isEmpty(orderBaseInfo.getRectificationStatus()))
                        && orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
                    iv_right.setVisibility(View.VISIBLE);
                } else {
                    iv_right.setVisibility(View.GONE);
                    ivImgStatue.setVisibility(View.VISIBLE);
                }
            } else {
                iv_right.setVisibility(View.GONE);
                ivImgStatue.setVisibility(View.VISIBLE);
            }

        }
        // Opens the full-size viewer for each picture whose oss id matches the template's current
        // resource id.
        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (orderBaseInfo.getExpressTmplDataList().get(posiE).getOssResourceId().longValue() == allPicData.get(i).getOssId().longValue()) {
                        Intent intent = new Intent(OrderExpressActivity.this, ShowPicActivity.class);
                        intent.putExtra("URL", allPicData.get(i).getOssUrl());
                        startActivity(intent);
                    }
                }
            }
        });
        // The add icon offers camera or album. Both set the resume flag and the row index before
        // leaving, because the upload needs them when the result comes back.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindowButtom windowButtom = new PopupWindowButtom(OrderExpressActivity.this, 0);
                windowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
                    @Override
                    public void selectTake(View view) {
                        // The class name is needed to reach the resume-flag field, because this
                        // method's boolean parameter has the same name.
                        OrderExpressActivity.this.tag = 1;
                        viewPosi1 = posi;
                        // imageCapture receives the previous path and returns the path the camera
                        // will write to. onActivityResult uploads or deletes that file.
                        fileTempName = ClickU.imageCapture(OrderExpressActivity.this, fileTempName, Data.DATA_INTENT_TAKE_PHOTO);
                    }

                    @Override
                    public void selectAlbum(View view) {
                        OrderExpressActivity.this.tag = 1;
                        viewPosi1 = posi;
                        // Request code 3. The picked file's path is read in onActivityResult
                        // and uploaded from there.
                        ClickU.toSelectPic(OrderExpressActivity.this, Data.DATA_INTENT_ALBUM_PHOTO);
                    }
                });
                windowButtom.show(view);
            }
        });
        // Deletes this row's picture on the server using the template's ossPath, resource id and
        // template id, then resets the row in refreshCarViewDel.
        iv_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // posiE and posi hold the same index. It is stored so refreshCarViewDel updates
                // this row when the delete reply comes back.
                viewPosi1 = posiE;
                deleteUploadFile(orderBaseInfo.getExpressTmplDataList().get(posi).getOssPath(),
                        orderBaseInfo.getExpressTmplDataList().get(posi).getOssResourceId(),
                        orderBaseInfo.getExpressTmplDataList().get(posi).getId());
            }
        });

        bigLayout.addView(adView);
    }

    //添加订单详情行
    private void addOrderDetails(LinearLayout bigLayout, String des, String detail,
                                 boolean tag) {
        // Adds one label–value row. An empty value keeps the layout's default text, and tag
        // chooses whether the divider below is shown.
        RelativeLayout adView = (RelativeLayout) layoutInflater.inflate(R.layout.layout_order_add_item3, null);
        TextView tvLeft = adView.findViewById(R.id.tv_left);
        TextView tvRight = adView.findViewById(R.id.tv_right);
        View line = adView.findViewById(R.id.item_order_detail_line);
        tvLeft.setText(des);
        if (!TextUtils.isEmpty(detail)) {
            tvRight.setText(detail);
        }
        if (tag) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        bigLayout.addView(adView);
    }

    //添加顶部提示标签
    private void addTip(LinearLayout bigLayout, String title, int color, String content) {
        // The title takes the given colour resource. The content goes through Utils.setHtmlStr so
        // the font and br tags in tip text are rendered.
        LinearLayout adView = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);
        TextView tvLeft = adView.findViewById(R.id.item_order_tip_title);
        TextView tvRight = adView.findViewById(R.id.item_order_tip_content);
        tvLeft.setTextColor(getResources().getColor(color));
        tvLeft.setText(title);
        tvRight.setText(Utils.setHtmlStr(content));
        adView.setLayoutParams(lp);
        bigLayout.addView(adView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanner results are recognised by both request and result code. Every other return path
        // needs RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Data.DATA_INTENT_SCANNER_REQUEST && resultCode == Data.DATA_INTENT_SCANNER_RESULT) {
            // The scanned text comes back under the "first_equip_scanner" extra and goes straight
            // into the tracking-number field.
            String result = data.getStringExtra("first_equip_scanner");
            Log.i(TAG, "onActivityResult: qrcode-->" + result);
            refreshExNo(result);
        } else {
            // On cancel or failure the pending camera file, if any, is deleted and nothing is
            // uploaded.
            if (Activity.RESULT_OK != resultCode) {
                if (fileTempName != null) {
                    FileManager fileManager = new FileManager(fileTempName);
                    fileManager.delete();
                }
                return;
            }

            if (requestCode == Data.DATA_INTENT_TAKE_PHOTO) {
                // The camera wrote to the path saved in fileTempName, so that path is compressed
                // and uploaded.
                uploadTerminalPic(fileTempName);
            } else if (requestCode == Data.DATA_INTENT_ALBUM_PHOTO) {
                // Album picks return a content Uri, which Uri2FileU turns into a file path for
                // upload. A null Uri is ignored.
                Uri uri = data.getData();
                if (uri != null) {
                    Uri2FileU u = new Uri2FileU(this);
                    String picPath = u.getRealPathFromUri(uri);
                    uploadTerminalPic(picPath);
                }
            }
        }
    }

    private void refreshExNo(String result) {
        // An empty scan result changes nothing. A non-empty one is written to the field and to
        // expressInfoBO, so a rebuild keeps it.
        if (!TextUtils.isEmpty(result)) {
            View inflate = llContent4.getChildAt(0);
            EditText etNo = inflate.findViewById(R.id.et_right1);

            orderBaseInfo.getExpressInfoBO().setExpressNo(result);
            etNo.setText(result);
            Log.i(TAG, "onActivityResult: etNo-->" + etNo.getText().toString());
        }
    }

    //tiny工具压缩图片并上传
    private void uploadTerminalPic(final String tempName) {
        // Compresses the image with Tiny and uploads the result. If compression fails or throws,
        // the original file is uploaded only when its size is not above 5.
        showLoadingDialog();
        try {
            TinyU.tinyPic(tempName, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable t) {
                    if (isSuccess) {
                        upLoadImgFile(outfile);
                    } else {
                        //获取文件大小
                        FileManager manager1 = new FileManager(tempName, true);
                        // The size check uses FileManager's getFileSize. Above 5 the upload is
                        // cancelled and a too-large toast is shown, and at or below 5 the original
                        // is sent.
                        if (manager1.getFileSize() > 5) {
                            disMissLoadingDialog();
                            showToast("选择图片过大，请重新上传！");
                        } else {
                            upLoadImgFile(tempName);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A thrown exception is handled the same way as a failed compression callback, by
            // checking the original file size.
            FileManager manager1 = new FileManager(tempName, true);
            if (manager1.getFileSize() > 5) {
                disMissLoadingDialog();
                showToast("选择图片过大，请重新上传！");
            } else {
                upLoadImgFile(tempName);
            }
        }
    }

    //上传快递图片
    private void upLoadImgFile(String outfile) {
        // The template id is taken from viewPosi1 when the request is built. Type "EXPRESS" and
        // argument 0 are passed as given, and the progress callback is left empty.
        retrofitHelper.uploadFile(orderId, orderBaseInfo.getExpressTmplDataList().get(viewPosi1).getId(), "EXPRESS", outfile, 0, new FileRequestBody.LoadingListener() {
            @Override
            public void onProgress(long currentLength, long totalLength) {
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ImageUrlBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<ImageUrlBean> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            refreshCarViewUp(t.getData());
                        } else {
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //上传图片后刷新
    private void refreshCarViewUp(ImageUrlBean imageData) {
        // Switches the row at viewPosi1 to the uploaded state with thumbnail and delete shown. It
        // records the new picture in allPicData and on the template.
        View inflate = llContent4.getChildAt(0);
        LinearLayout llOther = inflate.findViewById(R.id.ll_ex_other);
        View inflateView = llOther.getChildAt(viewPosi1);
        ImageView iv_right = inflateView.findViewById(R.id.iv_right);
        ImageView iv_right1 = inflateView.findViewById(R.id.iv_right1);
        ImageView iv_right2 = inflateView.findViewById(R.id.iv_right2);
        TextView tvWarn = inflateView.findViewById(R.id.tv_warn);
        iv_right.setVisibility(View.GONE);
        tvWarn.setVisibility(View.GONE);
        iv_right1.setVisibility(View.VISIBLE);
        iv_right2.setVisibility(View.VISIBLE);
        // If the template already had a picture, the matching entries in allPicData get the new id
        // and URL. Otherwise the new picture is appended, and allPicData is created first if it is
        // null.
        if (allPicData != null && allPicData.size() > 0 && orderBaseInfo.getExpressTmplDataList().get(viewPosi1).getOssResourceId() != null) {
            boolean addPic = true;
            for (int i = 0; i < allPicData.size(); i++) {
                if (allPicData.get(i).getOssId().longValue() == orderBaseInfo.getExpressTmplDataList().get(viewPosi1).getOssResourceId().longValue()) {
                    allPicData.get(i).setOssId(imageData.getOssId());
                    allPicData.get(i).setOssUrl(imageData.getOssUrl());
                    addPic = false;
                }
            }
            if (addPic) {
                allPicData.add(imageData);
            }
        } else {
            if (allPicData == null) allPicData = new ArrayList<>();
            allPicData.add(imageData);
        }
        // The template now holds the new oss id and the ossKey as ossPath. getSubmitExData checks
        // that ossPath, so setting it here is what lets a required photo pass.
        orderBaseInfo.getExpressTmplDataList().get(viewPosi1).setOssResourceId(imageData.getOssId());
        orderBaseInfo.getExpressTmplDataList().get(viewPosi1).setOssPath(imageData.getOssKey());
        Glide.with(this).asBitmap().load(imageData.getOssUrl()).error(R.mipmap.ic_person_img).centerCrop().into(iv_right1);
    }

    //删除图片
    private void deleteUploadFile(String imgPath, Long imgId, Long expressTemplateId) {
        // On success the row at viewPosi1 is reset by refreshCarViewDel. On error the row keeps
        // its picture.
        retrofitHelper.deleteFile(imgPath, imgId, expressTemplateId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            showToast("删除图片成功");
                            refreshCarViewDel();
                        } else {
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //删除图片刷新
    private void refreshCarViewDel() {
        // Puts the row back into the empty, editable state. It removes the picture from allPicData
        // and clears it on the template and in the draft.
        View inflate = llContent4.getChildAt(0);
        LinearLayout llOther = inflate.findViewById(R.id.ll_ex_other);
        View inflateView = llOther.getChildAt(viewPosi1);
        ImageView iv_right = inflateView.findViewById(R.id.iv_right);
        ImageView iv_right1 = inflateView.findViewById(R.id.iv_right1);
        ImageView iv_right2 = inflateView.findViewById(R.id.iv_right2);
        TextView tvWarn = inflateView.findViewById(R.id.tv_warn);
        tvWarn.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right1.setVisibility(View.GONE);
        iv_right2.setVisibility(View.GONE);
        // Pictures whose oss id equals the template's resource id are removed. equals is used on
        // the boxed ids, and null ids are skipped.
        if (allPicData != null && allPicData.size() > 0 && orderBaseInfo.getExpressTmplDataList().get(viewPosi1).getOssResourceId() != null) {
            for (int i = 0; i < allPicData.size(); i++) {
                if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(orderBaseInfo.getExpressTmplDataList().get(viewPosi1).getOssResourceId())) {
                    allPicData.remove(allPicData.get(i));
                }
            }
        }
        // The draft's copy is cleared too. Otherwise the handler's merge would restore the deleted
        // photo path on the next reload.
        if (dbData != null && dbData.getExpressTemplateDatas() != null) {
            for (int j = 0; j < dbData.getExpressTemplateDatas().size(); j++) {
                if (Objects.equals(dbData.getExpressTemplateDatas().get(j).getId(), orderBaseInfo.getExpressTmplDataList().get(viewPosi1).getId())) {
                    dbData.getExpressTemplateDatas().get(j).setOssPath(null);
                }
            }
        }
        // Clearing both values makes the row count as missing in validation, and makes later
        // lookups find no picture.
        orderBaseInfo.getExpressTmplDataList().get(viewPosi1).setOssPath(null);
        orderBaseInfo.getExpressTmplDataList().get(viewPosi1).setOssResourceId(null);
    }

    //查询订单关联图片
    private void getAllPic() {
        // Start of the load chain. The order fetch is sent only after the pictures arrive, so
        // photo rows can match templates to URLs.
        ifGetPicData = false;
        retrofitHelper.getAllPicUrl(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ImageUrlBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<ImageUrlBean>> t) throws Exception {
                        if (t.isSuccess()) {
                            allPicData = t.getData();
                            ifGetPicData = true;
                            // The order request starts only after pictures succeed. A picture
                            // failure ends the chain and shows a toast.
                            getOrderBaseInfos();
                        } else {
                            disMissLoadingDialog();
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkAvailable) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


    //判断订单状态刷新title标题栏
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 means the order has loaded. Data.MSG_MSG is ignored, and any other code is
            // only logged.
            switch (msg.what) {
                case 1:
                    //在网络请求回调成功时加上标识,当标识都为真时刷新车辆和标题
                    if (ifGetCarData && ifGetPicData) {
                        // For undispatched, cancelled, finished and empty-finished orders the
                        // screen closes with a toast. finish only schedules the close, so the rest
                        // of this block still runs.
                        if (orderStatus.equals("TODISPATCH")) {
                            setTitleText("待派单");
                            showToast("订单未派单");
                            finish();
                        } else if (orderStatus.equals("TOCHECK")) {
                            setTitleText("待审核");
                        } else if (orderStatus.equals("HANG")) {
                            setTitleText("已挂起");
                        } else if (orderStatus.equals("CANCEL")) {
                            setTitleText("已取消");
                            showToast("订单已取消");
                            finish();
                        } else if (orderStatus.equals("STAFFCANCEL")) {
                            setTitleText("技师取消接单");
                        } else if (orderStatus.equals("STAFFFINISH")) {
                            setTitleText("施工完成");
                        } else if (orderStatus.equals("FINISH")) {
                            setTitleText("已完成");
                            showToast("订单已完成");
                            finish();
                        } else if (orderStatus.equals("EMPTYFINISH")) {
                            setTitleText("空单完成");
                            showToast("订单空单完成");
                            finish();
                        } else {
                            // Other statuses take their title from the node. START without
                            // rectification and START with a pending rectification get fixed
                            // titles, and any other node uses its dictionary label.
                            if ("START".equals(currentNode) && TextUtils.isEmpty(orderBaseInfo.getRectificationStatus())) {
                                setTitleText("待完成");
                            } else if ("START".equals(currentNode) && !TextUtils.isEmpty(orderBaseInfo.getRectificationStatus()) &&
                                    orderBaseInfo.getRectificationStatus().equals("TOHANDLE")) {
                                setTitleText("待整改");
                            } else {
                                setTitleText(orderNodes.get(currentNode));
                            }
                        }
                        // Car and tip requests start only now, so both use the loaded order id.
                        // Their results fill their own containers independently.
                        getCarInfo();
                        getHandleInfo();
                        disMissLoadingDialog();

                        // An empty express info is created here so the draft merge and the later
                        // views never read a null express info.
                        if (orderBaseInfo.getExpressInfoBO() == null) {
                            orderBaseInfo.setExpressInfoBO(new OrderBaseInfoBean.ExpressInfoBOBean());
                        }
                        //取出本地保存的订单快递相关数据
                        if (dbData != null) {
                            if (!TextUtils.isEmpty(dbData.getExpressNo())) {
                                orderBaseInfo.getExpressInfoBO().setExpressNo(dbData.getExpressNo());
                            }
                            if (!TextUtils.isEmpty(dbData.getExpressCompany())) {
                                orderBaseInfo.getExpressInfoBO().setExpressCompany(dbData.getExpressCompany());
                            }
                            // Draft photos are merged into templates by template id. Only draft
                            // entries with a non-empty ossPath override the server's path and
                            // resource id.
                            if (dbData.getExpressTemplateDatas() != null && dbData.getExpressTemplateDatas().size() > 0) {
                                for (int i = 0; i < orderBaseInfo.getExpressTmplDataList().size(); i++) {
                                    for (int j = 0; j < dbData.getExpressTemplateDatas().size(); j++) {
                                        if (Objects.equals(orderBaseInfo.getExpressTmplDataList().get(i).getId(), dbData.getExpressTemplateDatas().get(j).getId())) {
                                            if (!TextUtils.isEmpty(dbData.getExpressTemplateDatas().get(j).getOssPath())) {
                                                orderBaseInfo.getExpressTmplDataList().get(i).setOssPath(dbData.getExpressTemplateDatas().get(j).getOssPath());
                                                orderBaseInfo.getExpressTmplDataList().get(i).setOssResourceId(dbData.getExpressTemplateDatas().get(j).getOssResourceId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Builds the visible screen from the merged orderBaseInfo.
                        showOrderBaseViews();
                    }
                    break;

                case Data.MSG_MSG:
                    break;
                default:
                    Log.i("MainAc", "handleMessage: default");
            }
        }
    }


    /**
     * Creates the single-column option picker with a light-grey centre line inset by 10 dp at the
     * sides and −3 dp at top and bottom.
     */
    private void initSelectPicker() {
        decoration = new DefaultCenterDecoration(this);
        decoration.setLineColor(getResources().getColor(R.color.colorLightGray))
                .setLineWidth(1)
                .setMargin(Util.dip2px(this, 10), Util.dip2px(this, -3), Util.dip2px(this, 10), Util.dip2px(this, -3));
        optionPicker = new OptionPicker.Builder(this, 1, new OptionPicker.OnOptionSelectListener() {
            @Override
            public void onOptionSelect(OptionPicker picker, int[] position, OptionDataSet[] selectedOption) {
                SelectArrayModel selectOptionModel = (SelectArrayModel) selectedOption[0];
                // Remembers the chosen value so showSelectPicker preselects it next time.
                selectId = selectOptionModel.getValue();
            }
        }).dialog(new PickerDialog())
                .setInterceptor(new BasePicker.Interceptor() {
                    @Override
                    public void intercept(PickerView pickerView, LinearLayout.LayoutParams params) {
                        // Styles every column with five visible rows, text sizes 14 and 18, black
                        // and grey colours, and the shared centre decoration.
                        int index = (int) pickerView.getTag();
                        pickerView.setVisibleItemCount(5);
                        pickerView.setTextSize(14, 18);
                        pickerView.setColor(getResources().getColor(R.color.colorBlack),
                                getResources().getColor(R.color.colorGray));
                        pickerView.setCenterDecoration(decoration);
                    }
                }).create();
    }

    /**
     * Needs initSelectPicker to have run, because optionPicker is created only there. The strings
     * are wrapped with their indexes and the last chosen value is preselected.
     */
    private void showSelectPicker(String title, String[] strings) {
        List<SelectArrayModel> selectDataList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            SelectArrayModel keywordModel = new SelectArrayModel("" + i, strings[i]);
            selectDataList.add(keywordModel);
        }
        optionPicker.setData(selectDataList, null, null);
        optionPicker.setSelectedWithValues(selectId, null, null);
        ((PickerDialog) optionPicker.dialog()).getTitleView().setText(title);
        optionPicker.show();
    }

    /**
     * Each company name is wrapped with its index as a string. The chosen entry is written back
     * into the company TextView, and the current text is preselected.
     */
    private void showScollSelectDialog(final TextView tvCompany, String[] strings, String selectItem) {
        final List<SelectArrayModel> selectDataList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            SelectArrayModel keywordModel = new SelectArrayModel("" + i, strings[i]);
            selectDataList.add(keywordModel);
        }
        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int position, int[] position1, OptionDataSet[] selectedOption) {
                // position1[0] is the picked row in the single column, and it indexes the list
                // built above.
                tvCompany.setText("" + selectDataList.get(position1[0]).getValue());
            }
        });
        // The current company text is passed as the item to preselect. An empty text comes from a
        // field with nothing chosen yet.
        scorllSelectDialog.setSelectItem(selectItem);
        scorllSelectDialog.show("请选择快递公司", selectDataList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder and stops location when the screen goes away, so no result arrives
        // after the screen is destroyed.
        mGeoCoderSearch.destroy();
        mLocateManager.stopLocate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera output path, because the camera app can outlive this process and the
        // path is needed in onActivityResult.
        outState.putString("filePath", fileTempName);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A non-empty path already in the field wins over the saved one. After process death the
        // field is empty, so the saved path is restored.
        if (TextUtils.isEmpty(fileTempName)) {
            fileTempName = savedInstanceState.getString("filePath");
        }
        Log.d(TAG, "onRestoreInstanceState");
    }
}
