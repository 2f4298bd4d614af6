/*
 * Drives one screen where a worker records construction results for a single car of a REPAIR or
 * BLAME order, then submits them either fully or partially. onCreate starts a chain: getAllPic
 * loads the order's file index into allPicData, its success calls getCarInfo, and that success
 * posts message 1 to MyHandler, which builds the views through showCarInfoViews once both
 * ifGetPicData and ifGetCarData are true. Rows are added in the order of their lists in
 * carGetInfo, and the readers (saveCarData, saveServiceData, getUploadCarData, getUpLoadViewData)
 * pair view child i with list element i. Click handlers record the target row in viewType,
 * viewPosi1, viewPosi2 and viewFileUpType before they start scans, pickers, uploads or deletes,
 * and the asynchronous results read those fields back to find the row. While the car is editable,
 * saveAllData copies screen input into carGetInfo and stores it as a local draft keyed by orderId
 * and carId, which is merged back when a NOTFINISHED car is opened again.
 */
package com.quamenia.firstequipwork.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
import com.quamenia.firstequipwork.bean.RepairTypeB;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.dialog.ScorllSelectDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.yedona.takephoto.callback.BaseCallBackCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.net.BaseObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.quamenia.firstequipwork.utils.Utils;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import com.quamenia.firstequipwork.bean.CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean;
import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.utils.RegularU;
import android.graphics.Bitmap;
import com.yedona.takephoto.utils.YUtils;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.bean.WholeImeiBean;
import android.app.Activity;
import android.net.Uri;
import com.bumptech.glide.RequestBuilder;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.videocompressor.VideoCompress;
import com.zxy.tiny.callback.FileCallback;
import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * Holds all screen state in fields. Network results are observed on the main thread through
 * AndroidSchedulers.mainThread, and progress from the video compressor and the upload body is
 * posted to myHandler, so views are only touched from the main looper.
 */
public class OrderRepairActivity extends BaseActivity {

    private static final String TAG = "OrderRepairActivity";
    /**
     * viewType is assigned the bare numbers 3 (car extra-info row), 4 (service template row) and 5
     * (new IMEI of a repair service), which equal TYPE_CAR, TYPE_SERVICE and TYPE_NEW_IMEI;
     * viewFileUpType uses 0 for a picture and 1 for a video, the same values as TYPE_PIC and
     * TYPE_VIDEO.
     */
    private final int TYPE_PIC = 0;
    private final int TYPE_VIDEO = 1;
    private final int TYPE_CAR = 3;
    private final int TYPE_SERVICE = 4;
    private final int TYPE_NEW_IMEI = 5;
    private TextView tvClick;
    /**
     * llContent is the outer container that takes focus on touch; llContent1 holds the remark
     * block, llContent2 holds one car card whose ll_car_info_other lists the car's extra-info
     * rows, and llContent3 holds one card per service in the order of getCarServiceConstructs.
     */
    private LinearLayout llContent, llContent1, llContent2, llContent3;
    /**
     * dataSubmitTemp is rebuilt from a new bean by saveAllData and getUpLoadViewData and is the
     * body sent by UpLoadAllInfos; dbData is the draft read from DatabaseManager in MyHandler and
     * merged into carGetInfo by showCarInfoViews.
     */
    private DatabaseOrderBean dataSubmitTemp, dbData;
    //最新的车辆信息
    private CarGetSumitBean carGetInfo;
    /**
     * Rectification entries for the car; rows whose ossResourceId (or, for IMEI rows, whose
     * content) equals an entry's value are drawn in red and show that entry's reason and remark
     * when their name is tapped.
     */
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    /**
     * Index of files already uploaded for the order; rows resolve their display URL by comparing
     * their ossResourceId with getOssId, and the upload refreshers replace or append entries so
     * later lookups see new files.
     */
    private List<ImageUrlBean> allPicData;
    private Map<String, String> businessTypes;
    /**
     * Set by getUploadCarData: false when any required car extra-info row is empty or has no
     * uploaded file, which blocks both the full and the partial submit path in getUpLoadViewData.
     */
    private boolean canUploadCar;
    private Long carId;
    private Map<String, String> carServiceStatus;
    /**
     * Car status copied from carGetInfo; "NOTFINISHED" or "TORECTIFICATION" together with
     * currentNode "START" is the editable condition tested by the view builders and listeners
     * throughout the screen.
     */
    private String carStatus;
    private Map<String, String> carStatuss;
    /**
     * Null until getCarInfo succeeds, which is why the back handlers check it with
     * TextUtils.isEmpty before calling equals on it.
     */
    private String currentNode;
    private DatabaseManager databaseManager;
    private DefineDialog defineDialog;
    private Drawable drawableStar;
    /**
     * Set by getCarInfo and read together with ifGetPicData in MyHandler, so the views are built
     * only after both requests have succeeded.
     */
    private boolean ifGetCarData;
    /**
     * IMEIs already chosen on this car, each tagged with its service index and template index;
     * refreshImeiView uses it to update a slot in place and to warn when the same IMEI is used in
     * a second slot.
     */
    private List<ImeiSelectModel> imeis;
    private LayoutInflater layoutInflater;
    private LinearLayout.LayoutParams lp;
    /**
     * Created in initView on the main thread, so messages posted from request and compression
     * callbacks are handled on the main looper.
     */
    private MyHandler myHandler;
    /**
     * Dictionary that maps a stored old-device stock code to its display label, read when a
     * replacement service card is built.
     */
    private Map<String, String> oldImeiStocks;
    private Long orderId;
    private String orderStatus;
    private String orderType;
    /**
     * Destination path of the compressed video, rebuilt with the current time on each
     * uploadTerminalVideo call.
     */
    private String outPutVideo;
    private List<SelectArrayModel> removeSelect1, removeSelect2;
    private RetrofitHelper retrofitHelper;
    private RelativeLayout.LayoutParams rp;
    private ScorllSelectDialog scorllSelectDialog, scorllSelectDialog1;
    /**
     * Per service card, true when none of its fields has been filled, as computed by
     * getUpLoadViewData.
     */
    private boolean[] serviceContainItemNo;
    /**
     * Per service card, true when all of its required fields are filled, as computed by
     * getUpLoadViewData.
     */
    private boolean[] serviceUpStatus;
    private SharedManager sharedManager;
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> terminalTypes;
    /**
     * 0 when the pending delete or upload concerns a picture and 1 for a video; deleteUploadFile
     * reads it to choose between the image and the video refresher.
     */
    private int viewFileUpType;
    /**
     * viewPosi1 is the car extra-info index or the service index, viewPosi2 the template index
     * inside that service, and viewType (3, 4 or 5) says which list and which layout those indexes
     * address.
     */
    private int viewPosi1, viewPosi2, viewType;
    private Long viewUploadId;

    /**
     * Builds the views and listeners first, since the request callbacks write into them, then
     * shows the loading dialog and starts the two independent requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_install);
        initView();
        setEventListeners();
        // Both flags start false so MyHandler ignores message 1 until getAllPic and getCarInfo
        // have each succeeded.
        ifGetPicData = false;
        ifGetCarData = false;
        showLoadingDialog();
        // Starts the load chain: getAllPic, then getCarInfo, then message 1, then
        // showCarInfoViews.
        getAllPic();
        // Type 0 only refreshes the repairTypes cache and opens no dialog, so a later tap on a
        // repair-way field can build its list from the cache without a request.
        getAllRepairTypes(null, 0, null, null);
    }

    /**
     * Looks up the containers, builds the shared layout params and helpers, and reads the order
     * and car ids and the data dictionary maps that the rest of the screen depends on.
     */
    private void initView() {
        setTitleText("施工");
        setTitleRightButtonVisibilite(false);
        tvClick = findViewById(R.id.tv_click);
        llContent = findViewById(R.id.ll_content);
        llContent1 = findViewById(R.id.ll_content1);
        llContent2 = findViewById(R.id.ll_content2);
        llContent3 = findViewById(R.id.ll_content3);
        layoutInflater = LayoutInflater.from(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both layout params add a 32-pixel top margin and are reused for every card and remark
        // block added later.
        lp.setMargins(0, 32, 0, 0);
        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 32, 0, 0);
        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);
        retrofitHelper = RetrofitHelper.getInstance(this);
        databaseManager = DatabaseManager.getDatabaseManager(this);
        sharedManager = SharedManager.getPreferences(this);
        myHandler = new MyHandler();
        // Both ids fall back to 0 when the intent lacks the extra; they key every request and the
        // local draft row.
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0L);
        carId = getIntent().getLongExtra("uz_intent_car_id", 0L);
        // The map from SharedManager is keyed by dictionary category, and each category maps a
        // code to a display label.
        Map<String, Map<String, String>> dataDictionary = sharedManager.getMap("data_dictionary");
        businessTypes = dataDictionary.get("BusinessType");
        takeTerminalTypes = dataDictionary.get("TakeTerminalType");
        terminalTypes = dataDictionary.get("TerminalType");
        carServiceStatus = dataDictionary.get("CarServiceStatus");
        carStatuss = dataDictionary.get("CarStatus");
        oldImeiStocks = dataDictionary.get("OldImeiStock");
        removeSelect1 = new ArrayList<>();
        removeSelect2 = new ArrayList<>();
        scorllSelectDialog = new ScorllSelectDialog(this, 1);
        scorllSelectDialog1 = new ScorllSelectDialog(this, 2);
        defineDialog = new DefineDialog(this);
        // A single ProgressDialog is reused for compression and upload progress; createProgress
        // sets its style before it is shown.
        pb = new ProgressDialog(this);
        // These lists must exist before the first network callback and before MyHandler fills
        // imeis and imeiOther.
        repairTypes = new ArrayList<>();
        imeis = new ArrayList<>();
        imeiOther = new ArrayList<>();
    }

    /**
     * Wires the submit button and the title-bar back action.
     */
    private void setEventListeners() {
        setOutTouchListener();
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving focus to the button takes it away from any edit field, which fires that
                // field's focus-loss listener (draft save or IMEI lookup) before the input is
                // read; the button is then made unclickable to stop a double submit, and the
                // submit paths set it clickable again.
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                tvClick.setClickable(false);
                getUpLoadViewData();
            }
        });
        setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onClick() {
                // Taking focus first lets an open edit field flush its value through its focus
                // listener; the draft is then saved only while the car is editable, and the screen
                // closes in every case.
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                if (!(TextUtils.isEmpty(currentNode))) {
                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        saveAllData();
                    }
                }
                finish();
            }
        });

    }

    /**
     * A touch on the outer container pulls focus away from edit fields, so their focus-loss
     * listeners save the draft; returning false lets the touch continue to the normal handlers.
     */
    private void setOutTouchListener() {
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llContent.setFocusable(true);
                llContent.setFocusableInTouchMode(true);
                llContent.requestFocus();
                return false;
            }
        });
    }

    //数据存储
    private void saveAllData() {
        // Starts from a new bean so nothing from an earlier save or submit is carried over, copies
        // the header fields, then fills the car and service parts; requires carGetInfo to be
        // loaded and the car card to be present in llContent2.
        dataSubmitTemp = new DatabaseOrderBean();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        saveCarData();
        saveServiceData();
        // Delete followed by save keeps a single draft row per orderId and carId.
        databaseManager.deleteData(orderId, carId);
        databaseManager.saveData(orderId, carId, dataSubmitTemp);
    }

    /**
     * Copies service input back into carGetInfo without any validation, pairing card i in
     * llContent3 with service i, and then hands the whole service list to the draft.
     */
    private void saveServiceData() {
        //service info
        if (llContent3.getChildCount() > 0) {
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View serviceView = llContent3.getChildAt(i);
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                LinearLayout llOther = null;
                // REPAIR and BLAME cards use the repair layout with repair way, old stock and new
                // IMEI fields; any other business type uses the affair layout, which has only
                // template rows.
                if (carServiceConstructsBean.getBusinessType().equals("REPAIR") || carServiceConstructsBean.getBusinessType().equals("BLAME")) {
                    //获取修理方式
                    TextView tvRepairWay = serviceView.findViewById(R.id.tv_repair_ways);
                    //获取库存
                    TextView tvStock = serviceView.findViewById(R.id.tv_old_device_stock);
                    //改装后的imei
                    EditText etNewImei = serviceView.findViewById(R.id.et_new_imei);
                    String stock = tvStock.getText().toString();
                    String newImei = etNewImei.getText().toString();
                    String repairWay = tvRepairWay.getText().toString();
                    // Creates an empty repair info object when the server sent none, so the
                    // setters below have a target.
                    if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() == null) {
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean carServiceRepaireInfoBOBeans = new CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean();
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).setCarServiceRepaireInfoBO(carServiceRepaireInfoBOBeans);
                    }
                    // An empty repair way leaves any stored type unchanged rather than clearing
                    // it.
                    if (!TextUtils.isEmpty(repairWay)) {
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setRepaireType(repairWay);
                    }
                    // New IMEI and old stock are taken from the screen only once an add
                    // (APPLYPLUSSUCCESS) or replacement (APPLYREPLACESUCCESS) request has been
                    // approved; an empty IMEI field stores null.
                    if (carServiceConstructsBean.getRepaireTypeStatus() != null && !TextUtils.isEmpty(carServiceConstructsBean.getRepaireTypeStatus())) {
                        if (carServiceConstructsBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS") || carServiceConstructsBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                            if (!TextUtils.isEmpty(newImei)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setImei(newImei);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setImei(null);
                            }
                            // For an approved replacement with a stock choice, and only when
                            // isUZOperator is true, the label "设备带回" becomes BRINGBACK and any
                            // other label NOTBRINGBACK; without a stock choice, or for an approved
                            // add, the stock is set to null.
                            if (!TextUtils.isEmpty(stock) && carServiceConstructsBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                                if (sharedManager.isUZOperator()) {
                                    if (stock.equals("设备带回")) {
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setOldImeiStock("BRINGBACK");
                                    } else {
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setOldImeiStock("NOTBRINGBACK");
                                    }
                                }
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                            }
                        }
                    }
                    // Template rows of repair cards live in ll_repair_product_Other, those of
                    // other cards in ll_affair_product_Other.
                    llOther = serviceView.findViewById(R.id.ll_repair_product_Other);
                } else {
                    llOther = serviceView.findViewById(R.id.ll_affair_product_Other);
                }
                // Template row j is paired with template j of the service; IMEI and
                // INSTALLLOCATION both read et_add_content, the text types read their own field,
                // SELECTITEM reads the chosen label, and picture and video templates are not read
                // here because the upload and delete refreshers set their oss fields.
                if (llOther.getChildCount() > 0) {
                    //循环读取所有的具体的子模块
                    for (int j = 0; j < llOther.getChildCount(); j++) {
                        View otherChild = llOther.getChildAt(j);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(j);
                        if (carServiceTemplatesBean.getInputType().equals("IMEI")) {
                            EditText etImeiContent = otherChild.findViewById(R.id.et_add_content);
                            String desc = etImeiContent.getText().toString();
                            if (!TextUtils.isEmpty(desc)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(desc);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("INSTALLLOCATION")) {
                            EditText etContent = otherChild.findViewById(R.id.et_add_content);
                            String desc = etContent.getText().toString();
                            if (!TextUtils.isEmpty(desc)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(desc);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("SHORTTEXT")) {
                            EditText etContent = otherChild.findViewById(R.id.et_text_short);
                            String desc = etContent.getText().toString();
                            if (!TextUtils.isEmpty(desc)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(desc);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("LONGTEXT")) {
                            EditText etContent = otherChild.findViewById(R.id.et_text_long);
                            String desc = etContent.getText().toString();
                            if (!TextUtils.isEmpty(desc)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(desc);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("SELECTITEM")) {
                            TextView tvContent = otherChild.findViewById(R.id.tv_select_content);
                            String desc = tvContent.getText().toString();
                            if (!TextUtils.isEmpty(desc)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(desc);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        }
                    }

                }
            }
            // Only set when there is at least one service card; otherwise the draft carries no
            // service list.
            dataSubmitTemp.setCarServiceConstructs(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs());
        }
    }

    /**
     * Copies the car extra-info rows into carGetInfo without validation, pairing row i of
     * ll_car_info_other with getCarAppendInfos().get(i); text and select rows store their value,
     * or null when the field is empty.
     */
    private void saveCarData() {
        //其他安装信息
        LinearLayout llCarOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
        // With no extra-info rows the draft's car append list is left unset.
        if (llCarOther.getChildCount() > 0) {
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppendInfosBeanList = new ArrayList<>();
            for (int i = 0; i < llCarOther.getChildCount(); i++) {
                View carOter = llCarOther.getChildAt(i);
                String type = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
                if (type.equals("SHORTTEXT")) {
                    EditText etContent = carOter.findViewById(R.id.et_text_short);
                    String desc = etContent.getText().toString();
                    if (!TextUtils.isEmpty(desc)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(desc);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                } else if (type.equals("LONGTEXT")) {
                    EditText etContent = carOter.findViewById(R.id.et_text_long);
                    String desc = etContent.getText().toString();
                    if (!TextUtils.isEmpty(desc)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(desc);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                } else if (type.equals("SELECTITEM")) {
                    TextView tvselect = carOter.findViewById(R.id.tv_select_content);
                    String desc = tvselect.getText().toString();
                    if (!TextUtils.isEmpty(desc)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(desc);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                }
                // Each entry is added after its row is read, including picture and video entries
                // whose oss fields were set by the upload code, so the draft carries those too.
                carAppendInfosBeanList.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(carAppendInfosBeanList);
        }
    }

    /**
     * Path of the picture or video currently being captured or picked; set by the camera helper,
     * the album and video results and the video callback, and kept across activity recreation by
     * onSaveInstanceState.
     */
    private String fileTempName;
    /**
     * Receives results from YUtils.startTakeVideo: onSuccess sends the recorded file to
     * compression and upload, onZoomPhotoSuccess only records the photo name, and onFailure does
     * nothing.
     */
    private BaseCallBackCamera callBack = new BaseCallBackCamera() {
        @Override
        public void onSuccess(String outPutVideo) {
            Log.d("takephoto", "onSuccess: " + outPutVideo);
            fileTempName = outPutVideo;
            // createProgress prepares the horizontal progress dialog that uploadTerminalVideo then
            // shows.
            createProgress("视频压缩");
            uploadTerminalVideo(fileTempName);
        }

        @Override
        public void onZoomPhotoSuccess(String outPutPhoto, String photoName) {
            super.onZoomPhotoSuccess(outPutPhoto, photoName);
            fileTempName = photoName;
            Log.d("takephoto", "onZoomPhotoSuccess: " + outPutPhoto + "\n" + photoName);
        }

        @Override
        public void onFailure(int action) {
        }
    };
    //创建progressdialog
    private ProgressDialog pb;
    /**
     * Set by getAllPic; together with ifGetCarData it gates the view build in MyHandler.
     */
    private boolean ifGetPicData;
    /**
     * Repair way options from the server without "加装设备" and "更换设备"; those two are appended per
     * service only when the matching request has been approved.
     */
    private List<RepairTypeB> repairTypes;
    /**
     * 1 means the IMEI lookup in progress should open the location screen when it succeeds; each
     * lookup result leaves it at 0.
     */
    private int imeiLocate = 0;
    /**
     * IMEIs found in local drafts of other orders, collected by MyHandler; refreshImeiView warns
     * when a resolved IMEI is in this list.
     */
    private List<String> imeiOther;
    /**
     * Image view set by the upload and scan click handlers; onActivityResult loads a captured
     * photo into it.
     */
    private ImageView ivClick;

    /**
     * 获取上传上来考虑未完成的情况
     */
    private void getUpLoadViewData() {
        // Reads every service view into carGetInfo and a new dataSubmitTemp, then picks the submit
        // path. Each call starts from a fresh object, so results from earlier calls are dropped.
        // With no service views, only the header fields are set and tvClick is made clickable
        // again.
        dataSubmitTemp = new DatabaseOrderBean();

        // Runs the car extra-info checks first, so canUploadCar and the car append list are ready
        // before the service checks and the submit decision below.
        getUploadCarData();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        // Both flag arrays get one slot per service card.
        if (llContent3.getChildCount() > 0) {
            serviceUpStatus = new boolean[llContent3.getChildCount()];
            serviceContainItemNo = new boolean[llContent3.getChildCount()];
            List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carServiceConstructsBean = new ArrayList<>();
            for (int m = 0; m < llContent3.getChildCount(); m++) {
                View viewService = llContent3.getChildAt(m);

                // Card m is paired with service m of carGetInfo.
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean bean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m);
                LinearLayout llServiceItem = null;

                boolean containService;//是否没有填写
                boolean containItemRequireNo;//必填项是否都已填写
                // Repair way is required on REPAIR and BLAME cards, so an empty one marks the card
                // as not filled and missing a required item.
                if (bean.getBusinessType().equals("REPAIR") || bean.getBusinessType().equals("BLAME")) {
                    llServiceItem = viewService.findViewById(R.id.ll_repair_product_Other);

                    TextView tvRepairMode = viewService.findViewById(R.id.tv_repair_ways);
                    TextView warnTvRepaireType = viewService.findViewById(R.id.tv_repair_ways_warn);
                    RelativeLayout rlOldStockSelect = viewService.findViewById(R.id.rl_old_stock);
                    TextView tvOldDeviceStock = viewService.findViewById(R.id.tv_old_device_stock);
                    TextView warnTvOldStock = viewService.findViewById(R.id.tv_old_stock_warn);
                    RelativeLayout rlNewImei = viewService.findViewById(R.id.rl_new_imei);
                    EditText etNewImei = viewService.findViewById(R.id.et_new_imei);
                    TextView warnTvNewImei = viewService.findViewById(R.id.tv_new_imei_warn);

                    //维修方式
                    String applyType = tvRepairMode.getText().toString();
                    //旧设备库存
                    String applyOldStockType = tvOldDeviceStock.getText().toString();
                    //新设备IMEI
                    String applyImeiType = etNewImei.getText().toString();

                    // Creates a repair info object if the server sent none, so the setters below
                    // have a target.
                    if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO() == null) {
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean carServiceRepaireInfoBO = new CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean();
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).setCarServiceRepaireInfoBO(carServiceRepaireInfoBO);
                    }
                    if (TextUtils.isEmpty(applyType)) {
                        warnTvRepaireType.setVisibility(View.VISIBLE);
                        containService = true;
                        containItemRequireNo = false;
                    } else {
                        warnTvRepaireType.setVisibility(View.GONE);
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setRepaireType(applyType);
                        containService = false;
                        containItemRequireNo = true;
                    }
                    //申请状态
                    String applyStatus = bean.getRepaireTypeStatus();

                    // The new IMEI and stock checks run only after an add or replacement request
                    // was approved and the chosen way is "加装设备" or "更换设备"; example: status
                    // APPLYPLUSSUCCESS and way "加装设备" with an empty IMEI field shows the IMEI
                    // warning and clears containItemRequireNo.
                    if (applyStatus != null && (applyStatus.equals("APPLYPLUSSUCCESS") || applyStatus.equals("APPLYREPLACESUCCESS"))) {
                        if (applyType.equals("加装设备") || applyType.equals("更换设备")) {
                            //加装设备或更换设备时需填写新设备IMEI
                            if (!TextUtils.isEmpty(applyImeiType)) {
                                warnTvNewImei.setVisibility(View.GONE);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setImei(applyImeiType);
                                containService = false;
                            } else {
                                containItemRequireNo = false;
                                warnTvNewImei.setVisibility(View.VISIBLE);
                            }

                            //更换设备时需选择旧设备库存
                            if (applyStatus.equals("APPLYREPLACESUCCESS") && applyType.equals("更换设备")) {
                                // Stock is required only for an approved replacement with way
                                // "更换设备" and only when isUZOperator is true; a chosen "设备带回"
                                // stores BRINGBACK, any other choice NOTBRINGBACK, and no choice
                                // shows the warning and stores null.
                                if (sharedManager.isUZOperator()) {//只有UZ运营商才需上传库存状态
                                    if (!TextUtils.isEmpty(applyOldStockType)) {
                                        warnTvOldStock.setVisibility(View.GONE);
                                        containService = false;
                                        if (applyOldStockType.equals("设备带回")) {
                                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock("BRINGBACK");
                                        } else {
                                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock("NOTBRINGBACK");
                                        }
                                    } else {
                                        containItemRequireNo = false;
                                        warnTvOldStock.setVisibility(View.VISIBLE);
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                                    }
                                }
                            } else {
                                // Any other way under an approved request clears the stock and
                                // hides the stock row.
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                                rlOldStockSelect.setVisibility(View.GONE);
                            }
                        } else {
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                            rlOldStockSelect.setVisibility(View.GONE);
                        }
                    } else {
                        // Without an approved request the new IMEI row is hidden and the stock
                        // cleared; a previously stored IMEI is left as it was.
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                        rlNewImei.setVisibility(View.GONE);
                    }
                } else {
                    // Affair cards have no repair way, so they start as nothing filled and all
                    // required met, and only their template rows change that.
                    llServiceItem = viewService.findViewById(R.id.ll_affair_product_Other);
                    containService = true;
                    containItemRequireNo = true;
                }
                // Template row i is paired with template i of the service; a non-empty value
                // clears containService and a missing required value clears containItemRequireNo.
                int itemNumber = llServiceItem.getChildCount();
                if (itemNumber > 0) {
                    for (int i = 0; i < llServiceItem.getChildCount(); i++) {
                        TextView tvWarn;
                        String contentToken;
                        View addLine;
                        View itemView = llServiceItem.getChildAt(i);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplates = bean.getCarServiceTemplates().get(i);
                        // For IMEI rows the warning and divider react only when the row is
                        // required; the divider is hidden when a filled row is the last child.
                        if (carServiceTemplates.getInputType().equals("IMEI")) {
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etAddContent = itemView.findViewById(R.id.et_add_content);
                            addLine = itemView.findViewById(R.id.v_add_line);

                            contentToken = etAddContent.getText().toString();
                            // An optional field never blocks completion; it only counts as filled
                            // when it has text, and an empty one stores null.
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {//如果非必填项
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {//必填项
                                if (!TextUtils.isEmpty(contentToken)) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llServiceItem.getChildCount() - 1) {
                                        addLine.setVisibility(View.GONE);
                                    } else {
                                        addLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    tvWarn.setVisibility(View.VISIBLE);
                                    addLine.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (carServiceTemplates.getInputType().equals("INSTALLLOCATION")) {//安装位置
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etAddContent = itemView.findViewById(R.id.et_add_content);
                            View line1 = itemView.findViewById(R.id.line1);
                            contentToken = etAddContent.getText().toString();
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {//如果非必填项
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {//必填项
                                //需要判断有没有图片
                                if (TextUtils.isEmpty(contentToken) || TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                    // A required install location needs both its text and an
                                    // uploaded image; example: text present but no ossPath shows
                                    // the upload message and still saves the text, while neither
                                    // present shows the combined enter-and-upload message.
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    containItemRequireNo = false;
                                    if (TextUtils.isEmpty(contentToken) && TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                        tvWarn.setText("请输入" + carServiceTemplates.getName() + "并上传图片");
                                    } else if (TextUtils.isEmpty(contentToken)) {
                                        tvWarn.setText("请输入" + carServiceTemplates.getName());
                                    } else {
                                        tvWarn.setText("请上传" + carServiceTemplates.getName() + "图片");
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    }
                                    // Skips the divider update and leaves containService unchanged
                                    // for this row, even when its text was saved.
                                    continue;
                                }
                                if (!TextUtils.isEmpty(contentToken) )
                                {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                }
                                tvWarn.setVisibility(View.GONE);
                                if (i == llServiceItem.getChildCount() - 1) {
                                    line1.setVisibility(View.GONE);
                                } else {
                                    line1.setVisibility(View.VISIBLE);
                                }
                                containService = false;
                            }
                        } else if (carServiceTemplates.getInputType().equals("SHORTTEXT")) {//短文本
                            // Short text rows follow the same required and optional rules as IMEI
                            // rows.
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etTextShort = itemView.findViewById(R.id.et_text_short);
                            addLine = itemView.findViewById(R.id.v_add_line);

                            contentToken = etTextShort.getText().toString();
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llServiceItem.getChildCount() - 1) {
                                        addLine.setVisibility(View.GONE);
                                    } else {
                                        addLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    addLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (carServiceTemplates.getInputType().equals("LONGTEXT")) {//长文本
                            // Long text rows follow the same rules as short text rows.
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etTextLong = itemView.findViewById(R.id.et_text_long);
                            addLine = itemView.findViewById(R.id.v_add_line);
                            contentToken = etTextLong.getText().toString();
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llServiceItem.getChildCount() - 1) {
                                        addLine.setVisibility(View.GONE);
                                    } else {
                                        addLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    addLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (carServiceTemplates.getInputType().equals("PIC") || carServiceTemplates.getInputType().equals("CAR_NO_PIC") || carServiceTemplates.getInputType().equals("CAR_VIN_PIC")) {
                            // Picture rows are checked only for an uploaded file (ossPath); there
                            // is no text to store.
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            View lineBottom = itemView.findViewById(R.id.line1);
                            if (carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    // For picture, video and select rows the divider is hidden at
                                    // index childCount minus 2, whereas text and IMEI rows use
                                    // childCount minus 1.
                                    if (i == llServiceItem.getChildCount() - 2) {
                                        lineBottom.setVisibility(View.GONE);
                                    } else {
                                        lineBottom.setVisibility(View.VISIBLE);
                                    }
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    lineBottom.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }
                            // When either the resource id or the path is missing, both are cleared
                            // so a half-set pair is not submitted.
                            if (carServiceTemplates.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssPath(null);
                            }
                        } else if (carServiceTemplates.getInputType().equals("VIDEO")) {
                            // Video rows follow the same rules as picture rows.
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            View lineBottom = itemView.findViewById(R.id.line1);
                            if (carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llServiceItem.getChildCount() - 2) {
                                        lineBottom.setVisibility(View.GONE);
                                    } else {
                                        lineBottom.setVisibility(View.VISIBLE);
                                    }
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    lineBottom.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }
                            if (carServiceTemplates.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssPath(null);
                            }
                        } else if (carServiceTemplates.getInputType().equals("SELECTITEM")) {
                            // Select rows store the chosen label; a required row with no label
                            // shows its warning and divider.
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            TextView tvLLContent = itemView.findViewById(R.id.tv_select_content);
                            View line = itemView.findViewById(R.id.line1);

                            contentToken = tvLLContent.getText().toString();
                            if (carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(contentToken)) {//当没有选择内容时
                                    line.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    containItemRequireNo = false;
                                } else {//当已选择内容时
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llServiceItem.getChildCount() - 2) {
                                        line.setVisibility(View.GONE);
                                    } else {
                                        line.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                }
                            } else {
                                if (!TextUtils.isEmpty(contentToken)) {//当选择内容不为空时
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {//当选择内容为空时
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            }
                        }
                    }
                    // A service goes into the submit list only when at least one of its fields was
                    // filled; services with no template rows never reach this block, so they are
                    // never added here.
                    if (!containService) {
                        carServiceConstructsBean.add(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m));
                    }
                    // Assigned on every pass; each pass sets the same list object.
                    dataSubmitTemp.setCarServiceConstructs(carServiceConstructsBean);
                }
                // Flags for card m are stored whether or not the card has template rows.
                serviceContainItemNo[m] = containService;
                serviceUpStatus[m] = containItemRequireNo;
            }

            // Number of services with any input; compared below with the total to tell a full
            // submit from a partial one.
            int onlyService = carServiceConstructsBean.size();

            // suc ends true when every service is empty, suc2 when every service has all required
            // items, and noStock when every service is either empty or complete; the loop below
            // folds the flags of cards 1 onward into the values taken from card 0.
            boolean suc = serviceContainItemNo[0];
            boolean suc2 = false;
            boolean noStock = false;
            if (serviceContainItemNo[0] || serviceUpStatus[0]) {
                noStock = true;
            }
            if (serviceUpStatus[0]) {
                suc2 = true;
            }
            // Example with two services, containService {false, true} and containItemRequireNo
            // {true, true}: suc becomes false, suc2 stays true and noStock stays true.
            if (llContent3.getChildCount() > 1) {//不止一个服务单
                for (int m = 1; m < llContent3.getChildCount(); m++) {
                    if (suc && serviceContainItemNo[m]) {
                        suc = true;
                    } else {
                        suc = false;
                    }
                    if (suc2 && serviceUpStatus[m]) {
                        suc2 = true;
                    } else {
                        suc2 = false;
                    }
                    if (noStock && (serviceContainItemNo[m] || serviceUpStatus[m])) {
                        noStock = true;
                    } else {
                        noStock = false;
                    }
                }
            }
            // Full completion needs valid car data, all required items on every service, and some
            // input on every service (onlyService equal to the total); in the example above
            // onlyService is 1 of 2, so this branch is skipped.
            if (canUploadCar && suc2 && onlyService == carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size()) {
                // A new dialog is created so its listener belongs to this submit; confirming
                // submits without a partial-finish reason and without a dialog to dismiss.
                defineDialog = new DefineDialog(this);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        UpLoadAllInfos(null);
                    }

                    @Override
                    public void cancle(View view) {
                        // Cancelling re-enables the button that the click handler disabled.
                        tvClick.setClickable(true);
                    }
                });
                defineDialog.showDialogView("提示", "确定完成车辆施工，确定后不可修改施工信息", true, true);
            } else if (canUploadCar && noStock && !suc) {
                getSubmitTypes("CARPARTSUBMITREASON", "REPAIRECARCONF");
            } else {
                // Incomplete input on some service, missing car data, or nothing entered at all
                // ends here with the button enabled again.
                showToast("请录入施工信息");
                tvClick.setClickable(true);
            }
        } else {
            // With no service cards nothing is checked or submitted.
            tvClick.setClickable(true);
        }
    }

    /**
     * Fetches the partial-finish reason options for the two config codes and shows them in a
     * NoCompleteDialog; the chosen reason is stored on both dataSubmitTemp and carGetInfo before
     * UpLoadAllInfos runs.
     */
    private void getSubmitTypes(String orderCode, String carCode) {
        showLoadingDialog();
        retrofitHelper.getSubmitCheckConf(orderCode, carCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitConfigBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<SubmitConfigBean> baseEntity) {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            // The dialog lists getOptionList from the response, and its two
                            // callbacks either submit with a reason or re-enable the button.
                            final NoCompleteDialog noCompleteDialog=new NoCompleteDialog(OrderRepairActivity.this,baseEntity.getData().getOptionList(),false,true,getToast());
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> finishTypes, String remarks) {
                                    // Only the first selected reason is used; remarks are appended
                                    // after a ";", so reason "R" with remarks "M" gives "R;M",
                                    // which showAddRemarkView splits again at the first ";".
                                    if (finishTypes.size()>0){
                                        if (TextUtils.isEmpty(remarks)){
                                            dataSubmitTemp.setPartFinishReason(finishTypes.get(0));
                                            carGetInfo.getOrderCarConstructBO().setPartFinishReason(finishTypes.get(0));
                                            UpLoadAllInfos(noCompleteDialog);
                                        }else {
                                            dataSubmitTemp.setPartFinishReason(finishTypes.get(0)+";"+remarks);
                                            carGetInfo.getOrderCarConstructBO().setPartFinishReason(finishTypes.get(0)+";"+remarks);
                                            UpLoadAllInfos(noCompleteDialog);
                                        }
                                    }else {
                                        // With no reason chosen nothing is sent and the button is
                                        // re-enabled.
                                        showToast("请选择原因");
                                        tvClick.setClickable(true);
                                    }
                                }

                                @Override
                                public void onCancelClick() {
                                    tvClick.setClickable(true);
                                }
                            });
                            noCompleteDialog.showDialogView();
                        } else {
                            // A failed config response shows the server message and re-enables the
                            // button.
                            showToast(baseEntity.getMsg());
                            tvClick.setClickable(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        tvClick.setClickable(true);
                    }
                });
    }
    /**
     * Posts dataSubmitTemp for this order and car; dialog is the partial-reason dialog to close on
     * success, or null for a full completion.
     */
    private void UpLoadAllInfos(NoCompleteDialog dialog){
        showLoadingDialog();
        retrofitHelper.postSubmitCarInfo(orderId,carId,dataSubmitTemp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        // On success the screen finishes and the local draft row for this car is
                        // deleted; a refused submit shows the server message, or a fallback text
                        // when it is empty, and re-enables the button.
                        if (baseEntity.isSuccess()){
                            dataSubmitTemp=null;
                            showToast("车辆施工已完成");
                            finish();
                            databaseManager.deleteData(orderId,carId);
                            databaseManager.saveData(orderId,carId,dataSubmitTemp);
                            tvClick.setClickable(true);
                            if (dialog!=null){
                                dialog.dismissView();
                            }

                        }else {
                            tvClick.setClickable(true);
                            if (TextUtils.isEmpty(baseEntity.getMsg())){
                                showToast("信息上传失败");
                            }else {
                                showToast(baseEntity.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        disMissLoadingDialog();
                        tvClick.setClickable(true);
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


    /**
     * Validates the car extra-info rows against their required flags, shows or hides each row's
     * warning, writes text and select values into carGetInfo, and collects the entries into
     * dataSubmitTemp's car append list.
     */
    private void getUploadCarData() {
        // Starts true and is cleared by any required row that is empty or has no uploaded file.
        canUploadCar=true;

        // The car card is the first child of llContent2; its rows are paired with
        // getCarAppendInfos by index.
        final LinearLayout llAllItem= (LinearLayout) llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);

        if (llAllItem.getChildCount()>0){
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppendInfosBeans=new ArrayList<>();
            for (int i = 0; i < llAllItem.getChildCount(); i++) {
                final View viewChild=llAllItem.getChildAt(i);
                final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean2=carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i);
                final String itemType=carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
                if (itemType.equals("SHORTTEXT")){
                    final TextView tvWarn=viewChild.findViewById(R.id.tv_warn);
                    final EditText editText=viewChild.findViewById(R.id.et_text_short);
                    final View line1=viewChild.findViewById(R.id.v_add_line);
                    String content=editText.getText().toString();
                    // Required text with content hides the warning and hides the divider when the
                    // row is last; without content it shows both and blocks submission.
                    if (carAppendInfosBean2.getRequiredFlag().equals("YES")){
                        if (TextUtils.isEmpty(content)){
                            canUploadCar=false;
                            line1.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        }else {
                            tvWarn.setVisibility(View.GONE);
                            if (i==llAllItem.getChildCount()-1){
                                line1.setVisibility(View.GONE);
                            }else {
                                line1.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                        }
                    }else{
                        // Optional text stores its value, or null when empty.
                        if (TextUtils.isEmpty(content)){
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                        }else {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                        }
                    }
                }else if (itemType.equals("LONGTEXT")){
                    final TextView tvWarn=viewChild.findViewById(R.id.tv_warn);
                    final EditText editText=viewChild.findViewById(R.id.et_text_long);
                    final View line1=viewChild.findViewById(R.id.v_add_line);
                    String content=editText.getText().toString();
                    if (carAppendInfosBean2.getRequiredFlag().equals("YES")){
                        if (TextUtils.isEmpty(content)){
                            canUploadCar=false;
                            line1.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        }else {
                            tvWarn.setVisibility(View.GONE);
                            if (i==llAllItem.getChildCount()-1){
                                line1.setVisibility(View.GONE);
                            }else {
                                line1.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                        }
                    }else{
                        if (TextUtils.isEmpty(content)){
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                        }else {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                        }
                    }
                }else if (itemType.equals("PIC")||itemType.equals("CAR_NO_PIC")||itemType.equals("CAR_VIN_PIC")){
                    // Picture rows are checked only for an uploaded path; nothing is written back
                    // to the bean.
                    final TextView tvWarn=viewChild.findViewById(R.id.tv_warn);
                    final View line1=viewChild.findViewById(R.id.line1);
                    if (carAppendInfosBean2.getRequiredFlag().equals("YES")){
                        if (TextUtils.isEmpty(carAppendInfosBean2.getOssPath())){
                            canUploadCar=false;
                            line1.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        }else {
                            tvWarn.setVisibility(View.GONE);
                            if (i==llAllItem.getChildCount()-1){
                                line1.setVisibility(View.GONE);
                            }else {
                                line1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else if (itemType.equals("VIDEO")){
                    final TextView tvWarn=viewChild.findViewById(R.id.tv_warn);
                    final View line1=viewChild.findViewById(R.id.line1);

                    if (carAppendInfosBean2.getRequiredFlag().equals("YES")){
                        if (TextUtils.isEmpty(carAppendInfosBean2.getOssPath())){
                            canUploadCar=false;
                            line1.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        }else {
                            tvWarn.setVisibility(View.GONE);
                            // Video and select rows hide the divider at childCount minus 2, text
                            // and picture rows at childCount minus 1.
                            if (i==llAllItem.getChildCount()-2){
                                line1.setVisibility(View.GONE);
                            }else {
                                line1.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }else if (itemType.equals("SELECTITEM")){
                    final TextView tvWarn=viewChild.findViewById(R.id.tv_warn);
                    final TextView tvSelectContent=viewChild.findViewById(R.id.tv_select_content);
                    final View line1=viewChild.findViewById(R.id.line1);
                    String content=tvSelectContent.getText().toString();
                    if (carAppendInfosBean2.getRequiredFlag().equals("YES")){
                        if (TextUtils.isEmpty(content)){
                            canUploadCar=false;
                            line1.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        }else {
                            tvWarn.setVisibility(View.GONE);
                            if (i==llAllItem.getChildCount()-2){
                                line1.setVisibility(View.GONE);
                            }else {
                                line1.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                        }
                    }else{
                        if (TextUtils.isEmpty(content)){
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                        }else {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                        }
                    }
                }
                // Entries are added whether or not they passed validation; canUploadCar carries
                // the result.
                carAppendInfosBeans.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(carAppendInfosBeans);
        }
    }
    /**
     * Second step of the load chain; stores the car data and the state fields read by the view
     * builders, then posts message 1 so the build runs through MyHandler; the loading dialog is
     * closed in all three outcomes.
     */
    private void getCarInfo() {
        retrofitHelper.getCarSubmitInfo(orderId, carId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CarGetSumitBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<CarGetSumitBean> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            // currentNode and carStatus are copied out because nearly every view
                            // builder and listener tests them.
                            carGetInfo = baseEntity.getData();
                            currentNode = carGetInfo.getCurrentNode();
                            orderType = carGetInfo.getOrderType();
                            orderStatus = carGetInfo.getStatus();
                            carStatus = carGetInfo.getOrderCarConstructBO().getStatus();
                            rectificationLogList = carGetInfo.getOrderCarConstructBO().getRectificationLogList();
                            ifGetCarData = true;
                            // Only success posts message 1; on failure the flag stays false and
                            // the screen remains empty.
                            myHandler.sendEmptyMessage(1);
                        } else {
                            showToast(baseEntity.getMsg());
                            ifGetCarData = false;
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        disMissLoadingDialog();
                        ifGetCarData = false;
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


    /**
     * First step of the load chain; getCarInfo is called only after the file index has loaded, so
     * rows can resolve their image URLs when they are built.
     */
    private void getAllPic() {
        retrofitHelper.getAllPicUrl(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ImageUrlBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<ImageUrlBean>> baseEntity) throws Exception {
                        if (baseEntity.isSuccess()) {
                            allPicData = baseEntity.getData();
                            ifGetPicData = true;
                            // The loading dialog is left open here; getCarInfo closes it.
                            getCarInfo();
                        } else {
                            disMissLoadingDialog();
                            showToast(baseEntity.getMsg());
                            ifGetPicData = false;
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        disMissLoadingDialog();
                        ifGetPicData = false;
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Reloads the repair way options; type 1 also opens the picker on textView with content1 as
     * the current value and content2 as the service's request status, while other types only
     * refresh the cache.
     */
    private void getAllRepairTypes(final TextView textView, final int type, final String content1, final String content2) {
        retrofitHelper.getRepaireCheck()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RepairTypeB>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<RepairTypeB>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            List<String> result2 = new ArrayList<String>();
                            // The cache is cleared before refilling, so repeated calls do not
                            // duplicate entries.
                            if (repairTypes.size() > 0) {
                                repairTypes.clear();
                            }
                            List<RepairTypeB> repairTypes2 = baseEntity.getData();
                            if (repairTypes2 != null && repairTypes2.size() > 0) {
                                for (int i = 0; i < repairTypes2.size(); i++) {
                                    //对加装设备和更换设备作特殊处理
                                    if (repairTypes2.get(i).getName().equals("加装设备") || repairTypes2.get(i).getName().equals("更换设备")) {
                                        continue;
                                    } else {
                                        repairTypes.add(repairTypes2.get(i));
                                        result2.add(repairTypes2.get(i).getName());
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(content2) && content2.equals("APPLYPLUSSUCCESS")) {
                                //只有当加装申请通过时才能进行加装操作
                                result2.add("加装设备");
                            } else if (!TextUtils.isEmpty(content2) && content2.equals("APPLYREPLACESUCCESS")) {
                                //只有当更换申请通过时才能进行更换操作
                                result2.add("更换设备");
                            }
                            if (type == 1) {
                                showScollSelectDialog(textView, result2,content1);
                            }
                        } else {
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Fills the remark block, merges a saved draft into carGetInfo when the order is at START,
     * then rebuilds the car card and one card per service from the merged data.
     */
    private void showCarInfoViews() {
        //初始化 备注
        showAddRemarkView();
        // dbData is only loaded by MyHandler when the car is NOTFINISHED at START, so other states
        // normally merge nothing.
        if (currentNode.equals("START")){
            //数据库数据存在时
            if (dbData != null){
                //车牌
                if (TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getCarNo()) && !TextUtils.isEmpty(dbData.getCarNo())){
                    // The draft's car number only fills an empty server value.
                    carGetInfo.getOrderCarConstructBO().setCarNo(dbData.getCarNo());
                }
                //车辆信息
                if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size() > 0 && (dbData.getCarAppendInfos() != null && dbData.getCarAppendInfos().size() > 0)){
                    // Extra-info entries are matched by id; a non-empty draft content replaces the
                    // server content.
                    for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size(); i++) {
                        for (int j = 0; j < dbData.getCarAppendInfos().size(); j++) {
                            if (dbData.getCarAppendInfos().get(j).getId() != null && dbData.getCarAppendInfos().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getId())){
                                if (!TextUtils.isEmpty(dbData.getCarAppendInfos().get(j).getContent())){
                                    carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(dbData.getCarAppendInfos().get(j).getContent());
                                }
                            }
                        }
                    }
                }
                //服务信息
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0 && (dbData.getCarServiceConstructs() != null && dbData.getCarServiceConstructs().size() > 0)){
                    // For each service, every draft service is compared by id.
                    for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size(); i++) {
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                        for (int j = 0; j < dbData.getCarServiceConstructs().size(); j++) {
                            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean orderCarService = dbData.getCarServiceConstructs().get(j);
                            // Creates a repair info object so the draft's repair values can be
                            // copied into it.
                            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() == null){
                                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean carServiceRepaireInfoBOBean = new CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean();
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).setCarServiceRepaireInfoBO(carServiceRepaireInfoBOBean);
                            }
                            // Matching draft repair values overwrite the server values when
                            // non-empty; a draft stock is taken only when isUZOperator is true.
                            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getId() != null
                                    && orderCarService.getCarServiceRepaireInfoBO() != null
                                    && dbData.getCarServiceConstructs().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getId())){
                                if (!TextUtils.isEmpty(orderCarService.getCarServiceRepaireInfoBO().getImei())){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setImei(orderCarService.getCarServiceRepaireInfoBO().getImei());
                                }
                                if (!TextUtils.isEmpty(orderCarService.getCarServiceRepaireInfoBO().getOldImeiStock()) && sharedManager.isUZOperator()){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setOldImeiStock(orderCarService.getCarServiceRepaireInfoBO().getOldImeiStock());
                                }
                                if (!TextUtils.isEmpty(orderCarService.getCarServiceRepaireInfoBO().getRepaireType())){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setRepaireType(orderCarService.getCarServiceRepaireInfoBO().getRepaireType());
                                }
                            }
                            // Template contents are matched by template id inside the matching
                            // service; non-empty draft content wins over the server value.
                            if (orderCarService.getId() != null && carServiceConstructsBean.getId() != null) {
                                if (orderCarService.getId().equals(carServiceConstructsBean.getId())){
                                    if (orderCarService.getCarServiceTemplates().size() > 0){
                                        for (int k = 0; k < carServiceConstructsBean.getCarServiceTemplates().size(); k++) {
                                            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(k);
                                            for (int l = 0; l < orderCarService.getCarServiceTemplates().size(); l++) {
                                                if (orderCarService.getCarServiceTemplates().get(l).getId() != null
                                                        && orderCarService.getCarServiceTemplates().get(l).getId().equals(carServiceTemplatesBean.getId())){
                                                    if (!TextUtils.isEmpty(orderCarService.getCarServiceTemplates().get(l).getContent())){
                                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(k).setContent(dbData.getCarServiceConstructs().get(j).getCarServiceTemplates().get(l).getContent());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Views are rebuilt from scratch, so the child order of llContent2 and llContent3 follows
        // the lists that the readers index into.
        llContent2.removeAllViews();
        addCarInfo(llContent2, carGetInfo.getOrderCarConstructBO());

        List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carServiceConstructsList = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
        // llContent3 is emptied before the service cards are added, so card index equals list
        // index as long as each service gets a card.
        llContent3.removeAllViews();
        if (carServiceConstructsList != null && carServiceConstructsList.size() > 0) {
            for (int i = 0; i < carServiceConstructsList.size(); i++) {
                // REPAIR and BLAME services get a repair card and COMMON services an affair card;
                // any other business type adds no card.
                if (carServiceConstructsList.get(i).getBusinessType().equals("REPAIR") || carServiceConstructsList.get(i).getBusinessType().equals("BLAME")) {
                    addProductItem(llContent3, carServiceConstructsList.get(i), i);
                } else if (carServiceConstructsList.get(i).getBusinessType().equals("COMMON")) {
                    addProductCommonItem(llContent3, carServiceConstructsList.get(i), i);
                }
            }
        }
    }

    /**
     * Shows the order remark while the car is NOTFINISHED or TORECTIFICATION, or the
     * partial-finish reason when it is PARTFINISHED; other statuses show nothing.
     */
    private void showAddRemarkView() {
        llContent1.removeAllViews();
        StringBuilder sb = new StringBuilder();
        if (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")) {
            if (!TextUtils.isEmpty(carGetInfo.getRemark())) {
                // Values are wrapped in font tags because addRemark renders the message as HTML
                // through Utils.setHtmlStr.
                sb.append("<font color='#666666'>").append(carGetInfo.getRemark()).append("</font>");
                addRemark(llContent1, "订单备注", R.color.colorBlack, sb.toString());
            }
        } else if (carStatus.equals("PARTFINISHED")) {
            if (!TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getPartFinishReason())) {
                // The stored reason is "reason;remarks" when remarks were given; example "R;M"
                // shows R as the reason and M as the remark, while a value without ";" shows " - "
                // as the remark.
                if (carGetInfo.getOrderCarConstructBO().getPartFinishReason().contains(";")) {
                    sb.append("原因： ")
                            .append("<font color='#666666'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(0, carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";")))
                            .append("</font>");
                    sb.append("<br>")
                            .append("备注:  ")
                            .append("<font color='#666666'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";") + 1))
                            .append("</font>");
                } else {
                    sb.append("原因： ")
                            .append("<font color='#666666'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason())
                            .append("</font>");
                    sb.append("<br>")
                            .append("备注:  ")
                            .append("<font color='#666666'> - ")
                            .append("</font>");
                }
                addRemark(llContent1, "部分完成原因", R.color.colorBlack, sb.toString());
            }
        }
    }

    /**
     * Inflates one title and content block, colors the title, and appends it with the shared
     * top-margin params.
     */
    private void addRemark(LinearLayout viewGroup, String title, int titleColor, String message) {
        LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);
        TextView tvTitle = ll.findViewById(R.id.item_order_tip_title);
        TextView tvContent = ll.findViewById(R.id.item_order_tip_content);
        tvTitle.setTextColor(Utils.getColor(this, titleColor));
        tvTitle.setText(title);
        tvContent.setText(Utils.setHtmlStr(message));
        ll.setLayoutParams(lp);
        viewGroup.addView(ll);
    }


    /**
     * Builds the car card: VIN, read-only car number, brand and owner (each "-" when empty), and
     * one row per extra-info entry in list order inside ll_car_info_other.
     */
    private void addCarInfo(LinearLayout viewGroup, CarGetSumitBean.OrderCarConstructBOBean object) {
        RelativeLayout layoutInstallItem = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_car, null);
        TextView itemInstallCarTitle = layoutInstallItem.findViewById(R.id.item_install_car_title);
        TextView itemInstallId = layoutInstallItem.findViewById(R.id.item_install_id);
        EditText etInstallCarNo = layoutInstallItem.findViewById(R.id.item_install_car_no);
        TextView itemInstallCarType = layoutInstallItem.findViewById(R.id.item_install_car_type);
        TextView itemInstallCarOwner = layoutInstallItem.findViewById(R.id.item_install_car_owner);
        View v_line3 = layoutInstallItem.findViewById(R.id.v_line3);
        LinearLayout ll = layoutInstallItem.findViewById(R.id.ll_car_info_other);
        // Any order type other than REPAIR or BLAME keeps the layout's own title.
        if (orderType.equals("REPAIR")) {
            itemInstallCarTitle.setText("维修车辆");
        } else if (orderType.equals("BLAME")) {
            itemInstallCarTitle.setText("定责车辆");
        }
        itemInstallId.setText(object.getCarVin());
        // The car number field is disabled on this card, so it is display only here.
        etInstallCarNo.setEnabled(false);
        if (!TextUtils.isEmpty(object.getCarNo())) {
            etInstallCarNo.setText(object.getCarNo());
        } else {
            etInstallCarNo.setText("-");
        }
        if (!TextUtils.isEmpty(object.getCarBrand())) {
            itemInstallCarType.setText(object.getCarBrand());
        } else {
            itemInstallCarType.setText("-");
        }
        if (!TextUtils.isEmpty(object.getOwnerName())) {
            itemInstallCarOwner.setText(object.getOwnerName());
        } else {
            itemInstallCarOwner.setText("-");
        }
        if (object.getCarAppendInfos() != null && object.getCarAppendInfos().size() > 0) {
            v_line3.setVisibility(View.VISIBLE);
            // size is the last index; example with three entries, rows 0 and 1 get a divider and
            // row 2 does not.
            final int size = object.getCarAppendInfos().size() - 1;

            for (int i = 0; i < object.getCarAppendInfos().size(); i++) {
                boolean isShow = false;
                if (i < size) {
                    isShow = true;
                }
                // Car rows pass the entry itself with no template, index i as posi1 and 0 as
                // posi2; text rows use textType 0 for short and 1 for long. Entries of any other
                // input type get no row.
                if (object.getCarAppendInfos().get(i).getInputType().equals("SHORTTEXT")) {
                    addInstallText(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow, 0);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("LONGTEXT")) {
                    addInstallText(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow, 1);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("PIC")
                        || object.getCarAppendInfos().get(i).getInputType().equals("CAR_NO_PIC")
                        || object.getCarAppendInfos().get(i).getInputType().equals("CAR_VIN_PIC")) { //pic
                    addCarImageViewItem(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow, false);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("VIDEO")) {
                    addInstallVideo(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("SELECTITEM")) {
                    addInstallSelect(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow);
                }
            }
        } else {
            v_line3.setVisibility(View.GONE);
        }
        layoutInstallItem.setLayoutParams(rp);
        viewGroup.addView(layoutInstallItem);
    }

    /*********************************************售后工单产品item***********************************************/
    private void addProductItem(LinearLayout left, final CarServiceConstructsBean mSellBillProductBean, final int position) {
        // Builds a REPAIR or BLAME service card: read-only data about the old device, request
        // buttons for add and replace, the repair way picker with the new IMEI and old stock rows
        // it controls, and one row per service template in ll_repair_product_Other.
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_repair_product, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.item_repair_title);
        final TextView tvAddEquip = (TextView) view.findViewById(R.id.item_repair_add_device);
        final TextView tvRenewEquip = (TextView) view.findViewById(R.id.item_repair_change_device);
        TextView tvOrderStatus = (TextView) view.findViewById(R.id.item_repair_item_status);
        TextView tvTip = (TextView) view.findViewById(R.id.item_repair_product_tip);
        TextView tvImeiNo = (TextView) view.findViewById(R.id.tv_repair_old_imei);
        ImageView ivImeiLocate = (ImageView) view.findViewById(R.id.iv_old_locate);
        TextView tvOldInstall = (TextView) view.findViewById(R.id.tv_old_install_location);
        TextView tvLocatePicInfo = (TextView) view.findViewById(R.id.tv_old_location_img);
        TextView tvOldDescribe = (TextView) view.findViewById(R.id.tv_old_describe);
        TextView tvRepairSuggest = (TextView) view.findViewById(R.id.tv_repair_suggest);
        LinearLayout llOldModel = (LinearLayout) view.findViewById(R.id.ll_product_repair_item_1);
        TextView tvRepairCenter = (TextView) view.findViewById(R.id.tv_repair_center);
        TextView tvRepairWaysLeft = (TextView) view.findViewById(R.id.tv_repair_ways_left);
        TextView tvRepairWayWarn = (TextView) view.findViewById(R.id.tv_repair_ways_warn);
        final TextView tvRepairWays = (TextView) view.findViewById(R.id.tv_repair_ways);
        final RelativeLayout rlOldStock = (RelativeLayout) view.findViewById(R.id.rl_old_stock);
        TextView tvDeviceBackLeft = (TextView) view.findViewById(R.id.tv_device_stock_left);
        final TextView tvDeviceBack = (TextView) view.findViewById(R.id.tv_old_device_stock);
        TextView tvDeviceBackWarn = (TextView) view.findViewById(R.id.tv_old_stock_warn);
        final RelativeLayout rlNewIMEI = (RelativeLayout) view.findViewById(R.id.rl_new_imei);
        TextView tvImeiNoLeft = (TextView) view.findViewById(R.id.tv_new_imei_left);
        final EditText etImei = (EditText) view.findViewById(R.id.et_new_imei);
        ImageView ivImeiSweep = (ImageView) view.findViewById(R.id.iv_add_scan);
        final ImageView ivImeiPinPoint = (ImageView) view.findViewById(R.id.iv_add_locate);
        TextView tvImeiNoWarn = (TextView) view.findViewById(R.id.tv_new_imei_warn);
        final View vLine = (View) view.findViewById(R.id.v_add_line);
        LinearLayout llOldModel2 = (LinearLayout) view.findViewById(R.id.ll_repair_product_Other);
        tvTitle.setText(mSellBillProductBean.getServiceName());
        if (!TextUtils.isEmpty(mSellBillProductBean.getContent())) {
            tvTip.setText(mSellBillProductBean.getContent());
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getImei())) {
            tvImeiNo.setText(mSellBillProductBean.getImei());
        } else {
            tvImeiNo.setText("-");
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getInstallLocation())) {
            String value = mSellBillProductBean.getInstallLocation();
            // A trailing ASCII or full-width semicolon is dropped; example "front seat;" is shown
            // as "front seat".
            if (mSellBillProductBean.getInstallLocation().trim().endsWith(";")) {
                value = mSellBillProductBean.getInstallLocation().substring(0, mSellBillProductBean.getInstallLocation().lastIndexOf(";"));
            } else if (mSellBillProductBean.getInstallLocation().trim().endsWith("；")) {
                value = mSellBillProductBean.getInstallLocation().substring(0, mSellBillProductBean.getInstallLocation().lastIndexOf("；"));
            }
            tvOldInstall.setText(value);
        } else {
            tvOldInstall.setText("-");
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireSuggest())) {
            tvRepairSuggest.setText(mSellBillProductBean.getRepaireSuggest());
        } else {
            tvRepairSuggest.setText("-");
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getMalfunctionType())) {
            tvOldDescribe.setText(mSellBillProductBean.getMalfunctionType());
        } else {
            tvOldDescribe.setText("-");
        }

        // The picture link is shown only when the service has pictures.
        if (mSellBillProductBean.getCarServicePics() != null && mSellBillProductBean.getCarServicePics().size() > 0) {
            tvLocatePicInfo.setVisibility(View.VISIBLE);
        } else {
            tvLocatePicInfo.setVisibility(View.GONE);
        }
        // The IMEI and stock rows start hidden and are shown further down according to the stored
        // repair way.
        rlOldStock.setVisibility(View.GONE);
        rlNewIMEI.setVisibility(View.GONE);
        tvOrderStatus.setVisibility(View.GONE);

        // Editable state: pickers get arrow icons and the two request buttons reflect the request
        // status.
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            tvRepairWays.setClickable(true);
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_right_gray);
            tvRepairWays.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            Drawable rightDrawable1 = getResources().getDrawable(R.mipmap.ic_right_gray);
            tvDeviceBack.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable1, null);
            llOldModel2.setVisibility(View.VISIBLE);
            llOldModel.setVisibility(View.VISIBLE);
            tvRepairCenter.setVisibility(View.GONE);
            rlOldStock.setVisibility(View.GONE);
            rlNewIMEI.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus())) {
                // After an approved add, the add button is grey and inert while a replacement can
                // still be requested; the approved replacement case mirrors this.
                if (mSellBillProductBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS")) {
                    tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorGray));
                    tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvAddEquip.setText("已申请加装设备");
                    tvRenewEquip.setText("申请更换");
                    tvAddEquip.setVisibility(View.VISIBLE);
                    tvRenewEquip.setVisibility(View.VISIBLE);
                    tvAddEquip.setClickable(false);
                    tvRenewEquip.setClickable(true);
                } else if (mSellBillProductBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                    tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorGray));
                    tvAddEquip.setText("申请加装");
                    tvRenewEquip.setText("已申请更换设备");
                    tvAddEquip.setVisibility(View.VISIBLE);
                    tvRenewEquip.setVisibility(View.VISIBLE);
                    tvAddEquip.setClickable(true);
                    tvRenewEquip.setClickable(false);
                } else {
                    tvAddEquip.setVisibility(View.VISIBLE);
                    tvRenewEquip.setVisibility(View.VISIBLE);
                    tvAddEquip.setText("申请加装");
                    tvRenewEquip.setText("申请更换");
                    tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvAddEquip.setClickable(true);
                    tvRenewEquip.setClickable(true);
                }
            } else {
                tvAddEquip.setVisibility(View.VISIBLE);
                tvRenewEquip.setVisibility(View.VISIBLE);
                tvAddEquip.setClickable(true);
                tvRenewEquip.setClickable(true);
                tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
            }
        } else {
            // A non-editable service that was not done shows only the "未施工" status; any other
            // service status shows its data read-only with the scan icon and picker arrows
            // removed.
            if (mSellBillProductBean.getStatus().equals("NOTFINISHED")) {
                llOldModel.setVisibility(View.GONE);
                llOldModel2.setVisibility(View.GONE);
                tvOrderStatus.setText("未施工");
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvAddEquip.setVisibility(View.GONE);
                tvRenewEquip.setVisibility(View.GONE);
            } else {
                llOldModel.setVisibility(View.VISIBLE);
                llOldModel2.setVisibility(View.VISIBLE);
                ivImeiSweep.setVisibility(View.GONE);
                tvOrderStatus.setVisibility(View.GONE);
                tvAddEquip.setVisibility(View.GONE);
                tvRenewEquip.setVisibility(View.GONE);
                tvRepairCenter.setVisibility(View.VISIBLE);
                etImei.setEnabled(false);
                tvDeviceBack.setClickable(false);
                tvDeviceBack.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvRepairWays.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        // Shows the stored repair way; for add or replace it shows the new IMEI row, and for
        // replace with isUZOperator also the stock row.
        if (mSellBillProductBean.getCarServiceRepaireInfoBO() != null) {
            if (!TextUtils.isEmpty(mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType())) {
                tvRepairWays.setText(mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType());
                if (mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType().equals("加装设备") || mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType().equals("更换设备")) {
                    rlNewIMEI.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mSellBillProductBean.getCarServiceRepaireInfoBO().getImei())) {
                        etImei.setText(mSellBillProductBean.getCarServiceRepaireInfoBO().getImei());
                    } else if (!orderStatus.equals("HASDISPATCH")) {
                        etImei.setText("-");
                    }
                    if (mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType().equals("更换设备")) {
                        if (sharedManager.isUZOperator()) {
                            rlOldStock.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mSellBillProductBean.getCarServiceRepaireInfoBO().getOldImeiStock())) {
                                // The stock code is turned into its dictionary label with every
                                // "设备" removed and one "设备" put back in front.
                                tvDeviceBack.setText("设备" + oldImeiStocks.get(mSellBillProductBean.getCarServiceRepaireInfoBO().getOldImeiStock()).replace("设备", ""));
                            } else if (!orderStatus.equals("HASDISPATCH")) {
                                tvDeviceBack.setText("-");
                            }
                        } else {
                            rlOldStock.setVisibility(View.GONE);
                        }
                    } else {
                        rlOldStock.setVisibility(View.GONE);
                    }
                } else {
                    rlNewIMEI.setVisibility(View.GONE);
                }
            } else {
                rlOldStock.setVisibility(View.GONE);
                rlNewIMEI.setVisibility(View.GONE);
                if (!orderStatus.equals("HASDISPATCH")) {
                    tvRepairWays.setText("-");
                } else {
                    tvRepairWays.setText("");
                }
            }
        } else {
            if (!orderStatus.equals("HASDISPATCH")) {
                tvDeviceBack.setText("-");
                etImei.setText("-");
                tvRepairWays.setText("-");
            }
        }
        // Resolves each service picture's ossResourceId against allPicData at click time; one URL
        // opens the single-image viewer, several open the list viewer, and none does nothing.
        tvLocatePicInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CarServiceConstructsBean carService = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(position);
                if (allPicData != null && allPicData.size() > 0 && carService.getCarServicePics() != null && carService.getCarServicePics().size() > 0) {
                    List<String> urls = new ArrayList<>();
                    for (int k = 0; k < carService.getCarServicePics().size(); k++) {
                        if (carService.getCarServicePics().get(k).getOssResourceId() != null) {
                            for (int i = 0; i < allPicData.size(); i++) {
                                if (allPicData.get(i).getOssId() != null) {
                                    if (carService.getCarServicePics().get(k).getOssResourceId().equals(allPicData.get(i).getOssId())) {
                                        urls.add(allPicData.get(i).getOssUrl());
                                    }
                                }
                            }
                        }
                    }
                    if (urls.size() == 1) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowPicActivity.class);
                        intent.putExtra("URL", urls.get(0));
                        startActivity(intent);
                    } else if (urls.size() > 1) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowPicListActivity.class);
                        intent.putStringArrayListExtra("URLS", (ArrayList<String>) urls);
                        startActivity(intent);
                    }
                }
            }
        });
        // Offers the two fixed stock labels only while editable; saveServiceData and
        // getUpLoadViewData turn "设备带回" into BRINGBACK and the other label into NOTBRINGBACK.
        tvDeviceBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    List<String> list = new ArrayList<>();
                    list.add("设备带回");
                    list.add("设备未带回");
                    String value = tvDeviceBack.getText().toString();
                    showScollSelectDialog(tvDeviceBack, list, value);
                }
            }
        });
        // Opens the request form for adding a device unless an add was already approved; a result
        // code equal to DATA_INTENT_FEED_CANCLE makes onActivityResult finish this screen.
        tvAddEquip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) || !mSellBillProductBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS")) {
                    Intent intent = new Intent(OrderRepairActivity.this, FeedBackActivity.class);
                    intent.putExtra("uz_intent_feed_back_reason", "REPAIRINSTALLPLUS");
                    intent.putExtra("uz_intent_feed_back_type", "APPLYREPAIRPLUS");
                    intent.putExtra("uz_intent_order_type", orderType);
                    intent.putExtra("uz_intent_order_id", carGetInfo.getId());
                    intent.putExtra("uz_intent_service_id", mSellBillProductBean.getId());
                    intent.putExtra("uz_intent_service_imei", mSellBillProductBean.getImei());
                    intent.putExtra("uz_intent_feed_back_title", "申请加装设备");
                    startActivityForResult(intent, Data.DATA_INTENT_FEED_CANCLE);
                }
            }
        });
        // Same as the add button, for a device replacement request.
        tvRenewEquip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) || !mSellBillProductBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                    Intent intent = new Intent(OrderRepairActivity.this, FeedBackActivity.class);
                    intent.putExtra("uz_intent_feed_back_reason", "REPAIRREPLACE");
                    intent.putExtra("uz_intent_feed_back_type", "APPLYREPAIRCHANGE");
                    intent.putExtra("uz_intent_order_type", orderType);
                    intent.putExtra("uz_intent_order_id", carGetInfo.getId());
                    intent.putExtra("uz_intent_service_id", mSellBillProductBean.getId());
                    intent.putExtra("uz_intent_service_imei", mSellBillProductBean.getImei());
                    intent.putExtra("uz_intent_feed_back_title", "申请更换设备");
                    startActivityForResult(intent, Data.DATA_INTENT_FEED_CANCLE);
                }
            }
        });
        // Registered after the initial setText above, so it only reacts to later changes such as a
        // picker choice; it shows the new IMEI row for add or replace, and the stock row only for
        // a replacement with isUZOperator.
        tvRepairWays.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String repairType = tvRepairWays.getText().toString();
                if (!TextUtils.isEmpty(repairType) && repairType.equals("加装设备")) {
                    rlNewIMEI.setVisibility(View.VISIBLE);
                    rlOldStock.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(repairType) && repairType.equals("更换设备")) {
                    rlNewIMEI.setVisibility(View.VISIBLE);
                    if (sharedManager.isUZOperator()) {
                        rlOldStock.setVisibility(View.VISIBLE);
                    } else {
                        rlOldStock.setVisibility(View.GONE);
                    }
                } else {
                    rlNewIMEI.setVisibility(View.GONE);
                    rlOldStock.setVisibility(View.GONE);
                }
            }
        });
        // Uses the cached repair types when present; otherwise fetches them and opens the picker
        // in the callback. Both paths append the add or replace way only for the matching approved
        // status.
        tvRepairWays.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = tvRepairWays.getText().toString();
                if (repairTypes == null || repairTypes.isEmpty()) {
                    getAllRepairTypes(tvRepairWays, 1, value, mSellBillProductBean.getRepaireTypeStatus());
                } else {
                    List<String> list = new ArrayList<>();
                    for (int p = 0; p < repairTypes.size(); p++) {
                        list.add(repairTypes.get(p).getName());
                    }
                    if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) && mSellBillProductBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS")) {
                        list.add("加装设备");
                    } else if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) && mSellBillProductBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                        list.add("更换设备");
                    }
                    showScollSelectDialog(tvRepairWays, list, value);
                }
            }
        });
        // Locates the service's original device using its stored IMEI, without waiting for a
        // result.
        ivImeiLocate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mSellBillProductBean.getImei())) {
                    getImeiLocation(mSellBillProductBean.getImei(), 0, mSellBillProductBean.getTerminalType());
                }
            }
        });
        // Gaining focus disables submit until the lookup finishes; losing focus with an IMEI of at
        // least 6 characters resolves it through getWholeImeiRepair without opening the map
        // (imeiLocate 0); example: "12345" only shows a toast and re-enables submit.
        etImei.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vLine.setBackgroundResource(R.color.colorPrimaryText);
                    tvClick.setClickable(false);
                } else {
                    vLine.setBackgroundResource(R.color.colorLine);
                    String imei = etImei.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                        tvClick.setClickable(true);
                    } else if (imei.length() < 6) {
                        showToast("请输入更准确的设备号");
                        tvClick.setClickable(true);
                    } else {
                        imeiLocate = 0;
                        tvClick.setClickable(false);
                        getWholeImeiRepair(mSellBillProductBean.getTerminalType(), imei);
                    }
                }
            }
        });
        // Marks the target as a repair new IMEI (viewType 5) so the scan result goes to
        // getWholeImeiRepair.
        ivImeiSweep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewType = 5;
                viewPosi1 = position;
                viewPosi2 = 0;
                toScanner();
            }
        });
        // While editable, resolves the typed IMEI and then opens location for result (imeiLocate
        // 1); for STAFFFINISH or FINISH orders it locates the typed IMEI directly.
        ivImeiPinPoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    viewType = 5;
                    viewPosi1 = position;
                    viewPosi2 = 0;
                    String imei = etImei.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                    } else if (imei.length() < 6) {
                        showToast("请输入更准确的设备号");
                    } else {
                        imeiLocate = 1;
                        getWholeImeiRepair(mSellBillProductBean.getTerminalType(), imei);
                    }
                } else if (orderStatus.equals("STAFFFINISH") || orderStatus.equals("FINISH")) {
                    String imei = etImei.getText().toString();
                    if (!TextUtils.isEmpty(imei)) {
                        getImeiLocation(imei, 0, mSellBillProductBean.getTerminalType());
                    }
                }
            }
        });
        // last is the last template index, so each row except the last gets a bottom divider.
        if (mSellBillProductBean.getCarServiceTemplates() != null && mSellBillProductBean.getCarServiceTemplates().size() > 0) {
            int last = mSellBillProductBean.getCarServiceTemplates().size() - 1;
            for (int m = 0; m < mSellBillProductBean.getCarServiceTemplates().size(); m++) {
                boolean hasBottom = false;
                if (m < last) {
                    hasBottom = true;
                } else {
                    hasBottom = false;
                }
                // IMEI rows are built only in repair cards, which is why refreshImeiView looks in
                // ll_repair_product_Other; INSTALLLOCATION rows are image rows with an editable
                // text (isEdit true).
                if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("IMEI")) {
                    addInstallDeviceImei(llOldModel2, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, false);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("INSTALLLOCATION")) {
                    addCarImageViewItem(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, true);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("SHORTTEXT")) {
                    addInstallText(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, 0);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("LONGTEXT")) {
                    addInstallText(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, 1);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("PIC") || mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("CAR_NO_PIC") || mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("CAR_VIN_PIC")) {
                    addCarImageViewItem(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, false);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("VIDEO")) {
                    addInstallVideo(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("SELECTITEM")) {
                    addInstallSelect(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, 0, hasBottom);
                }
            }
        }
        view.setLayoutParams(lp);
        left.addView(view);
    }

    /**
     * Builds a COMMON service card: title with the return-shipping note, description, recipient
     * and address, and template rows in ll_affair_product_Other; the rows are hidden for a
     * non-editable service that was not done.
     */
    private void addProductCommonItem(final LinearLayout linearLayout, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean,
                               final int posi) {//产品加装
        final LinearLayout linear_item = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_affair_product, null);
        TextView tv_title = linear_item.findViewById(R.id.item_affair_title);
        TextView tv_itemStatus = linear_item.findViewById(R.id.item_affair_item_status);
        TextView tv_productTip = linear_item.findViewById(R.id.item_affair_product_tip);
        TextView tv_affair_recipient = linear_item.findViewById(R.id.tv_affair_recipient);
        TextView tv_affair_address = linear_item.findViewById(R.id.tv_affair_address);
        View v_line = linear_item.findViewById(R.id.v_line);
        LinearLayout ll_Other = linear_item.findViewById(R.id.ll_affair_product_Other);

        // The express flag "YES" adds "需快递寄回" to the title, any other value "不需快递寄回", and no flag
        // adds nothing.
        if (!TextUtils.isEmpty(carServiceConstructsBean.getExpressFlag())) {//是否需要快递
            if (carServiceConstructsBean.getExpressFlag().equals("YES")) {
                tv_title.setText(carServiceConstructsBean.getServiceName() + " - 需快递寄回");
            } else {
                tv_title.setText(carServiceConstructsBean.getServiceName() + " - 不需快递寄回");
            }
        } else tv_title.setText(carServiceConstructsBean.getServiceName());

        if (!TextUtils.isEmpty(carServiceConstructsBean.getContent())) {//说明文本
            tv_productTip.setText(carServiceConstructsBean.getContent());
            tv_productTip.setVisibility(View.VISIBLE);
        } else tv_productTip.setVisibility(View.GONE);

        // Recipient is shown as "name/phone" when both exist, the name alone without a phone, and
        // "-" without a name.
        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddressee())) {
            if (!TextUtils.isEmpty(carServiceConstructsBean.getAddresseePhone()))
                tv_affair_recipient.setText(carServiceConstructsBean.getAddressee() + "/" + carServiceConstructsBean.getAddresseePhone());
            else tv_affair_recipient.setText(carServiceConstructsBean.getAddressee());
        } else tv_affair_recipient.setText("-");

        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            ll_Other.setVisibility(View.VISIBLE);
            tv_itemStatus.setVisibility(View.GONE);
        } else {
            if (carServiceConstructsBean.getStatus().equals("NOTFINISHED")) {
                ll_Other.setVisibility(View.GONE);
                tv_itemStatus.setVisibility(View.VISIBLE);
            } else {
                ll_Other.setVisibility(View.VISIBLE);
                tv_itemStatus.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddress())) {
            tv_affair_address.setText(carServiceConstructsBean.getAddress());
        } else tv_affair_address.setText("-");

        if (carServiceConstructsBean.getCarServiceTemplates() != null && carServiceConstructsBean.getCarServiceTemplates().size() > 0) {
            v_line.setVisibility(View.VISIBLE);
            // Example with four templates: isShow is 3, rows 0 to 2 get a divider and row 3 does
            // not. IMEI and INSTALLLOCATION templates add no row on this card.
            int isShow = carServiceConstructsBean.getCarServiceTemplates().size() - 1;//用于判断是否是最后一条（是的话line不显示)
            for (int i = 0; i < carServiceConstructsBean.getCarServiceTemplates().size(); i++) {
                boolean isLine = isShow > i;//是否显示底部线
                if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SHORTTEXT")) {
                    addInstallText(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine, 0);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("LONGTEXT")) {
                    addInstallText(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine, 1);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("PIC") ||
                        carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_NO_PIC") ||
                        carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    addCarImageViewItem(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine, false);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("VIDEO")) {
                    addInstallVideo(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                    addInstallSelect(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine);
                }
            }
        } else v_line.setVisibility(View.GONE);

        linear_item.setLayoutParams(lp);
        linearLayout.addView(linear_item);
    }

    /**
     * Builds an image row for a car extra-info entry (carAppendInfosBean set, template null) or a
     * service template (carAppendInfosBean null); isEdit adds an editable text beside the image,
     * used for install locations.
     */
    private void addCarImageViewItem(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean,
                              final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean,
                              final int posi1, final int posi2, boolean isLine, boolean isEdit) {//图片
        RelativeLayout rl_item = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null);
        TextView tv_left = rl_item.findViewById(R.id.tv_left);//车辆附加信息名称
        ImageView iv_right = rl_item.findViewById(R.id.iv_right);//加号
        ImageView iv_right1 = rl_item.findViewById(R.id.iv_right1);//已有图片
        ImageView iv_right2 = rl_item.findViewById(R.id.iv_right2);//删除图标
        TextView tv_img_status = rl_item.findViewById(R.id.tv_img_status);//提示文字
        TextView tv_warn = rl_item.findViewById(R.id.tv_warn);//上传提示文字
        View line1 = rl_item.findViewById(R.id.line1);
        EditText et_add_content = rl_item.findViewById(R.id.et_add_content);//与之相关文本
        RegularU.setEditTextInhibitInputSpace(et_add_content, 20);

        if (isLine) {
            line1.setVisibility(View.VISIBLE);
        } else line1.setVisibility(View.GONE);

        tv_img_status.setVisibility(View.GONE);//默认
        String content = "";

        String errorStr = "";
        boolean isOK = false;
        // During rectification at START, a row whose resource id matches a log entry turns red and
        // keeps that entry's reason and remark as HTML; with several matches the last one wins.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorBlack));
                //整改
                if (carAppendInfosBean != null) {
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        if (rectificationLogList.get(i).getOssResourceId() != null && carAppendInfosBean.getOssResourceId() != null &&
                                rectificationLogList.get(i).getOssResourceId().equals(carAppendInfosBean.getOssResourceId())) {
                            tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                            errorStr = !TextUtils.isEmpty(rectificationLogList.get(i).getRemark()) ? "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" +
                                    rectificationLogList.get(i).getRemark() + "</font>" : "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() +
                                    "</font><br>备注:<font color='#666666'> - </font>";
                            isOK = true;
                        }
                    }
                } else {
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        if (rectificationLogList.get(i).getOssResourceId() != null && carServiceTemplatesBean.getOssResourceId() != null &&
                                rectificationLogList.get(i).getOssResourceId().equals(carServiceTemplatesBean.getOssResourceId())) {
                            tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                            errorStr = !TextUtils.isEmpty(rectificationLogList.get(i).getRemark()) ? "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" +
                                    rectificationLogList.get(i).getRemark() + "</font>" : "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() +
                                    "</font><br>备注:<font color='#666666'> - </font>";
                            isOK = true;
                        }
                    }
                }
            }
        }

        // The final color follows isOK, so rows without a match are black.
        if (isOK) tv_left.setTextColor(Utils.getColor(this, R.color.colorRed));
        else tv_left.setTextColor(Utils.getColor(this, R.color.colorBlack));

        // Tapping the name shows the rectification text in a dialog only when one was found.
        final String errorStr1 = errorStr;
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(errorStr1)) {
                    defineDialog = new DefineDialog(OrderRepairActivity.this);
                    defineDialog.showDialogView("整改说明", errorStr1, false, true);
                }
            }
        });

        // Reads the row's fields from whichever of the two beans was passed.
        Long fileId = null;
        String itemLeftName = "";
        String contentStr = "";
        String requiredFlag = "";//是否必填
        if (carAppendInfosBean != null) {
            fileId = carAppendInfosBean.getOssResourceId();
            itemLeftName = carAppendInfosBean.getName();
            contentStr = carAppendInfosBean.getContent();
            requiredFlag = carAppendInfosBean.getRequiredFlag();
        } else {
            fileId = carServiceTemplatesBean.getOssResourceId();
            itemLeftName = carServiceTemplatesBean.getName();
            contentStr = carServiceTemplatesBean.getContent();
            requiredFlag = carServiceTemplatesBean.getRequiredFlag();
        }

        //显示名称
        if (!TextUtils.isEmpty(itemLeftName)) tv_left.setText(itemLeftName);

        //设置必选
        if (requiredFlag.equals("YES"))
            tv_left.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        else tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Required rows get a red star and a warning text asking to enter (with text) or upload
        // the item; the warning's visibility is set later by the submit checks.
        String finalItemLeftName = itemLeftName;
        if (isEdit) {
            et_add_content.setVisibility(View.VISIBLE);
            if (requiredFlag.equals("YES")) tv_warn.setText("请输入" + finalItemLeftName);
            // The text is editable only at START for NOTFINISHED or TORECTIFICATION; read-only
            // rows show "-" for empty text.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                et_add_content.setEnabled(true);
                if (!TextUtils.isEmpty(contentStr)) {
                    et_add_content.setText(contentStr);
                }
            } else {
                et_add_content.setEnabled(false);//文本不让编辑
                if (!TextUtils.isEmpty(contentStr)) {
                    et_add_content.setText(contentStr);
                } else {
                    et_add_content.setText("-");
                }
            }
        } else {
            if (requiredFlag.equals("YES")) tv_warn.setText("请上传" + finalItemLeftName);
            et_add_content.setVisibility(View.INVISIBLE);
        }

        // Looks up the display URL by resource id; with several matches the last wins.
        if (fileId != null) {
            if (allPicData != null && allPicData.size() > 0) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(fileId)) {
                        content = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        // 显示上传图片
        if (!TextUtils.isEmpty(content)) {
            // A stored file is shown as a thumbnail with a delete icon while editable; without a
            // file, the plus icon appears while editable, otherwise the not-uploaded status text.
            iv_right.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            Glide.with(this).load(content)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop().into(iv_right1);

            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")))
                iv_right2.setVisibility(View.VISIBLE);
            else {
                iv_right2.setVisibility(View.GONE);
            }
        } else {
            iv_right1.setVisibility(View.GONE);
            iv_right2.setVisibility(View.GONE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.GONE);
                tv_img_status.setVisibility(View.VISIBLE);
            }
        }

        final ImageView finalIv_right1 = iv_right1;
        final View finalLine = line1;
        // Losing focus saves the whole draft, which is how the install location text reaches
        // carGetInfo before a submit.
        et_add_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    finalLine.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    finalLine.setBackgroundResource(R.color.colorLine);
                    saveAllData();//保存数据
                }
            }
        });

        final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean finalCarAppendInfosBean = carAppendInfosBean;
        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes focus first so an open field saves, then resolves the URL from carGetInfo
                // at click time, since an upload after this row was built changes the resource id.
                finalIv_right1.setFocusable(true);
                finalIv_right1.setFocusableInTouchMode(true);
                finalIv_right1.requestFocus();

                String str1 = "";
                if (finalCarAppendInfosBean != null) {
                    if (allPicData != null && allPicData.size() > 0 &&
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null &&
                                    allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId())) {
                                str1 = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                } else {
                    if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).
                            getCarServiceTemplates().get(posi2).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).
                                    getCarServiceTemplates().get(posi2).getOssResourceId())) {
                                str1 = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(str1)) {
                    Intent intent = new Intent(OrderRepairActivity.this, ShowPicActivity.class);
                    intent.putExtra("URL", str1);
                    startActivity(intent);
                }
            }
        });
        final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean finalCarAppendInfo1 = carAppendInfosBean;
        iv_right2.setOnClickListener(new View.OnClickListener() {//删除文件
            @Override
            public void onClick(View view) {
                // Records the target row before the asynchronous delete, whose callback picks the
                // image refresher from viewFileUpType 0 and the list from viewType; the arguments
                // are the stored path, the resource id and the car or service id.
                viewFileUpType = 0;
                if (finalCarAppendInfo1 != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), finalCarAppendInfo1.getCarId());
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().
                                    get(posi2).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(),
                            carServiceTemplatesBean.getCarServiceId());
                }
            }
        });
        final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean finalCarAppendInfo2 = carAppendInfosBean;
        iv_right.setOnClickListener(new View.OnClickListener() {//上传
            @Override
            public void onClick(View view) {
                // Records the target row and ivClick, then offers camera or album; the file comes
                // back through onActivityResult into uploadTerminalPic and upLoadFile, which read
                // viewType and the positions set here.
                iv_right.setFocusable(true);
                iv_right.setFocusableInTouchMode(true);
                iv_right.requestFocus();
                ivClick = finalIv_right1;
                viewFileUpType = 0;
                if (finalCarAppendInfo2 != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewUploadId = finalCarAppendInfo2.getId();
                    showPopupWindowButtom(view);
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewUploadId = carServiceTemplatesBean.getId();
                    showPopupWindowButtom(view);
                }
            }
        });
        linearLayout.addView(rl_item);
    }

    /**
     * android:id="@+id/tv_add_name"为设备名称
     * android:id="@+id/tv_warn"为提示语
     * android:id="@+id/et_add_content"为输入设备号
     * android:id="@+id/iv_add_scan"为扫码图标
     * android:id="@+id/iv_add_locate"为定位图标
     * android:id="@+id/v_add_line"为分隔线
     */
    private void addInstallDeviceImei(final LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, final int posi1, final int posi2, boolean isShowLine, boolean isError) {
        // Builds an IMEI template row with a name, an input, and scan and locate icons; the
        // resolved IMEI is written back by refreshImeiView at viewPosi1 and viewPosi2.
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_device_imei, null);
        final TextView tvName = (TextView) itemLayout.findViewById(R.id.tv_add_name);
        final TextView tvWarn = (TextView) itemLayout.findViewById(R.id.tv_warn);
        final EditText etContent = (EditText) itemLayout.findViewById(R.id.et_add_content);
        ImageView ivScan = (ImageView) itemLayout.findViewById(R.id.iv_add_scan);
        ImageView ivLocate = (ImageView) itemLayout.findViewById(R.id.iv_add_locate);
        final View line = (View) itemLayout.findViewById(R.id.v_add_line);
        tvName.setText(carServiceTemplatesBean.getName());
        String hint = "";
        // During rectification the log IMEI is compared with the template content; a match turns
        // the name red, and the last match supplies the dialog text.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
            for (int i = 0; i < rectificationLogList.size(); i++) {
                if (!TextUtils.isEmpty(rectificationLogList.get(i).getImei()) && rectificationLogList.get(i).getImei().equals(carServiceTemplatesBean.getContent())) {
                    tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                    if(!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                        hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                    } else {
                        hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'> - </font>";
                    }
                }
            }
        }
        final String finalHint = hint;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(finalHint)) {
                    defineDialog = new DefineDialog(OrderRepairActivity.this);
                    defineDialog.showDialogView("整改说明", finalHint, false, true);
                }
            }
        });

        //设备号需要输入
        if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
            // Required rows get the star and a warning text; the submit checks decide when the
            // warning is visible.
            tvWarn.setText("请输入" + carServiceTemplatesBean.getName());
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus disables submit and hides the warning until the lookup finishes.
                if (b) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                    tvWarn.setVisibility(View.GONE);
                    tvClick.setClickable(false);
                } else {
                    line.setBackgroundResource(R.color.colorLine);
                    // Losing focus with at least 6 characters resolves the IMEI with imeiLocate 0;
                    // shorter or empty input shows a toast and re-enables submit.
                    String imei = etContent.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                        tvClick.setClickable(true);
                    } else if(imei.length() < 6){
                        showToast("请输入更准确的设备号");
                        tvClick.setClickable(true);
                    } else {
                        imeiLocate = 0;
                        viewPosi1 = posi1;
                        viewPosi2 = posi2;
                        tvClick.setClickable(false);
                        // Arguments go to getWholeImei by position as serviceId, takeTerminalType,
                        // terminalType and the typed IMEI, which that method names productModelID,
                        // condition, type and isRefau.
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(), imei);
                    }
                }
            }
        });

        if (isShowLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        //可编辑时显示扫码图标
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            // Scanning is offered only while editable; the locate icon is shown in every state.
            ivScan.setVisibility(View.VISIBLE);
        } else {
            ivScan.setVisibility(View.GONE);
        }
        ivLocate.setVisibility(View.VISIBLE);

        //扫一扫点击
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // viewType 4 sends the scan result to getWholeImei with this service's ids.
                viewType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                ivClick = (ImageView) view;
                toScanner();
            }
        });
        //点击定位
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展示代表状态：待完成，待整改
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    // While editable, the typed IMEI is first resolved and then located for result
                    // (imeiLocate 1); otherwise any typed IMEI is located directly.
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    String imei = etContent.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                    } else if(imei.length() < 6){
                        showToast("请输入更准确的设备号");
                    } else {
                        imeiLocate = 1;
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(), imei);
                    }
                } else {
                    //不可编辑状态：直接查看定位
                    String imei = etContent.getText().toString();
                    if (!TextUtils.isEmpty(imei)) {
                        getImeiLocation(imei, 0, carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType());
                    }
                }
            }
        });

        linearLayout.addView(itemLayout);
    }

    /**
     * android:id="@+id/tv_name"为上传内容名称
     * android:id="@+id/tv_warn"为上传提示
     * 以及点击事件
     * android:id="@+id/rl_video_img"为视频上传容器
     * android:id="@+id/iv_select_video"为相机图标
     * android:id="@+id/iv_video"为视频展示图标
     * android:id="@+id/iv_video_delete"为视频图标删除
     * android:id="@+id/tv_video_status"提示有没有上传文件（不可编辑、未上传）
     * android:id="@+id/line1"为阴影线条
     */
    private void addInstallVideo(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, final int posi1, final int posi2, boolean isShowLine) {
        // Builds a video row for a car extra-info entry or a service template; the thumbnail is
        // loaded asynchronously from the stored URL, the thumbnail opens the video player, and
        // delete and select record the target row before acting.
        RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_video_item, null);
        TextView tvName = (TextView) itemLayout.findViewById(R.id.tv_name);
        TextView tvWarn = (TextView) itemLayout.findViewById(R.id.tv_warn);
        final RelativeLayout rlVideo = (RelativeLayout) itemLayout.findViewById(R.id.rl_video_img);
        ImageView ivSelect = (ImageView) itemLayout.findViewById(R.id.iv_select_video);
        final ImageView ivVideo = (ImageView) itemLayout.findViewById(R.id.iv_video);
        final ImageView ivVideoDelete = (ImageView) itemLayout.findViewById(R.id.iv_video_delete);
        TextView tvStatus = (TextView) itemLayout.findViewById(R.id.tv_video_status);
        View line1 = (View) itemLayout.findViewById(R.id.line1);
        if (isShowLine) {
            line1.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
        }
        String url = "";
        tvStatus.setVisibility(View.GONE);
        String hint = "";
        boolean isError = false;
        // Rectification matching works as in the image row: the resource id picks a log entry, the
        // last match supplies the text, and the name turns red.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
            if (carAppendInfosBean != null) {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && carAppendInfosBean.getOssResourceId() != null && rectificationLogList.get(i).getOssResourceId().equals(carAppendInfosBean.getOssResourceId())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        if(!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'> - </font>";
                        }
                        isError = true;
                    }
                }
            } else {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && carServiceTemplatesBean.getOssResourceId() != null && rectificationLogList.get(i).getOssResourceId().equals(carServiceTemplatesBean.getOssResourceId())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        if(!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'> - </font>";
                        }
                        isError = true;
                    }
                }
            }
        }
        if (isError) {
            tvName.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorRed));
        } else {
            tvName.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorBlack));
        }
        final String finalHint = hint;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(finalHint)) {
                    defineDialog = new DefineDialog(OrderRepairActivity.this);
                    defineDialog.showDialogView("整改说明", finalHint, false, true);
                }
            }
        });
        if (carAppendInfosBean != null) {
            tvName.setText(carAppendInfosBean.getName());
            //是否必须上传
            if (carAppendInfosBean.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + carAppendInfosBean.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Resolves the stored video URL from allPicData by resource id.
            if (allPicData != null && allPicData.size() > 0 && carAppendInfosBean.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carAppendInfosBean.getOssResourceId())) {
                        url = allPicData.get(i).getOssUrl();
                    }
                }
            }
        } else {
            tvName.setText(carServiceTemplatesBean.getName());
            //是否必须上传
            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + carServiceTemplatesBean.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (allPicData != null && allPicData.size() > 0 && carServiceTemplatesBean.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carServiceTemplatesBean.getOssResourceId())) {
                        url = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        final String videoUrl = url;

        // The thumbnail and delete icon appear once Utils.getImageForVideo delivers a bitmap; the
        // select icon is hidden right away.
        if (!TextUtils.isEmpty(videoUrl)) {
            Utils.getImageForVideo(videoUrl, new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ivVideo.setImageBitmap(bitmap);
                    rlVideo.setVisibility(View.VISIBLE);
                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        ivVideoDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivVideoDelete.setVisibility(View.GONE);
                    }
                }
            });
            ivSelect.setVisibility(View.GONE);
        } else {
            // Without a video, the select icon appears while editable, otherwise the not-uploaded
            // status text.
            rlVideo.setVisibility(View.GONE);
            ivVideoDelete.setVisibility(View.GONE);
            //点击上传按钮
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }
        }
        //视频点击
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展示代表状态：待完成，待整改
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    // While editable the URL is looked up again at click time, since an upload or
                    // delete after the row was built changes the resource id; otherwise the URL
                    // found at build time is played.
                    String url = "";
                    Long ossId;
                    if (carAppendInfosBean != null) {
                        ossId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    }
                    if (allPicData != null && allPicData.size() > 0 && ossId != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossId)) {
                                url = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                } else {
                    //不可编辑状态：直接播放已上传视频
                    if (!TextUtils.isEmpty(videoUrl)) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", videoUrl);
                        startActivity(intent);
                    }
                }
            }
        });
        //视频删除
        ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // viewFileUpType 1 makes the delete callback use the video refresher; viewType 3
                // or 4 selects the car or service list.
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                viewFileUpType = 1;
                if (carAppendInfosBean != null) {
                    viewType = 3;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), carAppendInfosBean.getCarId());
                } else {
                    viewType = 4;
                    String ossPath = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath();
                    Long ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    deleteUploadFile(ossPath, ossId, carServiceTemplatesBean.getCarServiceId());
                }
            }
        });
        //选择视频上传
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the target row, then starts video capture; callBack.onSuccess compresses
                // and uploads the file to this row.
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (carAppendInfosBean != null) {
                    viewType = 3;
                } else {
                    viewType = 4;
                }
                viewFileUpType = 1;
                YUtils.startTakeVideo(OrderRepairActivity.this, callBack);
            }
        });

        linearLayout.addView(itemLayout);
    }

	/**
	 * 添加安装服务的文本框
	 *
	 * @param carAppendInfosBean     之前保存的信息
	 * @param carServiceTemplatesBean 要显示出来的 ，调用需要，只用其中之一
	 * @param textType               0是短文本，其他是长文本
	 */
	private void addInstallText(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1, int posi2, boolean hasLine, int textType) {
		// Reads name, required flag and content from the bean that was passed; the field is
		// editable only at START for NOTFINISHED or TORECTIFICATION, and a read-only empty value
		// shows "-".
		String name;
		String requiredFlag;
		String content;

		final LinearLayout llInstallText = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_text, null, false);
		final TextView tvName = llInstallText.findViewById(R.id.tv_text_name);
		TextView tvWarn = llInstallText.findViewById(R.id.tv_warn);
		EditText etShort = llInstallText.findViewById(R.id.et_text_short);
		EditText etLong = llInstallText.findViewById(R.id.et_text_long);
		final View vAddLine = llInstallText.findViewById(R.id.v_add_line);
		RegularU.setEditTextInhibitInputSpace(etLong, 200);
		RegularU.setEditTextInhibitInputSpace(etShort, 50);


		if (carAppendInfosBean != null) {
			name = carAppendInfosBean.getName();
			requiredFlag = carAppendInfosBean.getRequiredFlag();
			content = carAppendInfosBean.getContent();
		} else {
			name = carServiceTemplatesBean.getName();
			requiredFlag = carServiceTemplatesBean.getRequiredFlag();
			content = carServiceTemplatesBean.getContent();
		}
		tvName.setText(name);
		tvWarn.setText("请输入" + name);
		if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
			tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
		} else {
			tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// textType 0 shows only the short field and any other value only the long field, which is
		// the field saveServiceData and the submit checks read for that input type.
		if (textType == 0) {
			etShort.setVisibility(View.VISIBLE);
			etLong.setVisibility(View.GONE);
			if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
				etShort.setEnabled(true);
				if (!TextUtils.isEmpty(content)) {
					etShort.setText(content);
				} else {
					etShort.setText("");
				}
			} else {
				etShort.setEnabled(false);
				if (!TextUtils.isEmpty(content)) {
					etShort.setText(content);
				} else {
					etShort.setText("-");
				}
			}
		} else {
			etShort.setVisibility(View.GONE);
			etLong.setVisibility(View.VISIBLE);
			if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
				etLong.setEnabled(true);
				if (!TextUtils.isEmpty(content)) {
					etLong.setText(content);
				} else {
					etLong.setText("");
				}
			} else {
				etLong.setEnabled(false);
				if (!TextUtils.isEmpty(content)) {
					etLong.setText(content);
				} else {
					etLong.setText("-");
				}
			}
		}

		//替换分隔线的颜色
		etShort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus saves the draft, which is how typed text reaches carGetInfo without
				// a submit.
				if (hasFocus) {
					vAddLine.setBackgroundResource(R.color.colorPrimaryText);
				} else {
					vAddLine.setBackgroundResource(R.color.colorLine);
					//在离开焦点之后保存当前信息
					saveAllData();
				}
			}
		});
		//替换分隔线的颜色
		etLong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					vAddLine.setBackgroundResource(R.color.colorPrimaryText);
				} else {
					vAddLine.setBackgroundResource(R.color.colorLine);
					//在离开焦点之后保存当前信息
					saveAllData();
				}
			}
		});
		linearLayout.addView(llInstallText);
	}


	/**
	 * 安装服务的选择框模板
	 */
	private void addInstallSelect(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1, int posi2, boolean hasLine) {
		// Builds a select row whose options come from the car entry's getServiceDemandConfOptions
		// or the template's getTemplateSelectOptions; a chosen option is written into the row's
		// text and saved to the draft.
		String name;
		String requiredFlag;
		String content;
		List<String> selectList;
		final RelativeLayout rlInstallSelect = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_select, null, false);

		final TextView tvName = rlInstallSelect.findViewById(R.id.tv_name);
		TextView tvWarn = rlInstallSelect.findViewById(R.id.tv_warn);
		final TextView tvContent = rlInstallSelect.findViewById(R.id.tv_select_content);
		View line = rlInstallSelect.findViewById(R.id.line1);
		//判断设置选择的内容
		if (carAppendInfosBean != null) {
			name = carAppendInfosBean.getName();
			requiredFlag = carAppendInfosBean.getRequiredFlag();
			content = carAppendInfosBean.getContent();
			selectList = carAppendInfosBean.getServiceDemandConfOptions();
		} else {
			name = carServiceTemplatesBean.getName();
			requiredFlag = carServiceTemplatesBean.getRequiredFlag();
			content = carServiceTemplatesBean.getContent();
			selectList = carServiceTemplatesBean.getTemplateSelectOptions();
		}
		tvName.setText(name);
		tvWarn.setText("请选择" + name);
		if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
			tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
		} else {
			tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// Editable rows show the current value, or nothing, with an arrow; read-only rows show "-"
		// for an empty value and are not clickable.
		if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
			tvContent.setClickable(true);
			if (!TextUtils.isEmpty(content)) {
				tvContent.setText(content);
			} else {
				tvContent.setText("");
			}
			Drawable drawable = getResources().getDrawable(R.mipmap.ic_right_gray);
			tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		} else {
			tvContent.setClickable(false);
			if (!TextUtils.isEmpty(content)) {
				tvContent.setText(content);
			} else {
				tvContent.setText("-");
			}
			tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		List<String> rows = selectList;
		//添加点击事件
		tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taking focus first lets an open edit field save; with no options a toast is
				// shown instead of the picker.
				tvContent.setFocusable(true);
				tvContent.setFocusableInTouchMode(true);
				tvContent.requestFocus();
				if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
					if (rows != null && rows.size() > 0) {
						// The positions are recorded for handlers that run later; car rows always
						// record 0 as viewPosi2.
						viewPosi1 = posi1;
						if (carAppendInfosBean != null) {
							viewType = 3;
							viewPosi2 = 0;
						} else {
							viewType = 4;
							viewPosi2 = posi2;
						}
						String strContent = tvContent.getText().toString();
						showScollSelectDialog(tvContent, rows, strContent);
					} else {
						showToast("无选项");
					}
				}
			}
		});

		linearLayout.addView(rlInstallSelect);
	}


	/**
	 * 请求并获取定位信息
	 */
	private void getImeiLocation(final String code, final int types, final String terminalType) {
		// Asks the server how to locate the IMEI; a "MANUAL" answer opens the returned check
		// result in a web view, any other answer opens the map through toLocate with types passed
		// through.
		showLoadingDialog();
		retrofitHelper.getLocationInfo(code, orderId, terminalType).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<TerminalInfoBean>() {
					@Override
					protected void onSuccees(BaseEntity<TerminalInfoBean> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							TerminalInfoBean terminalInfoBean = baseEntity.getData();
							if (terminalInfoBean != null) {
								if (terminalInfoBean.getReqType().equals("MANUAL")) {
									Intent intent = new Intent(OrderRepairActivity.this, ShowWebActivity.class);
									intent.putExtra("URL", terminalInfoBean.getCheckResult());
									intent.putExtra("equip_intent_locate_imei", code);
									intent.putExtra("uz_intent_order_id", orderId);
									intent.putExtra("equip_intent_terminal_type", terminalType);
									startActivity(intent);
								} else {
									//locate
									toLocate(code, types, terminalType);
								}
							} else {
								// A success response with no data shows the server message.
								showToast(baseEntity.getMsg());
							}
						} else {
							if (!TextUtils.isEmpty(baseEntity.getMsg())) {
								showToast(baseEntity.getMsg());
							} else {
								showToast("获取定位信息失败");
							}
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
	 * 跳转到定位界面，第二个参数为0时直接启动，为其他值时带返回启动
	 */
	private void toLocate(String code, int types, String terminalType) {
		// types 0 opens the map screen without a result; any other value starts it for result with
		// DATA_INTENT_LOCATE_REQUEST, which onActivityResult accepts without further action. An
		// empty code shows a message instead.
		if (code != null && !"".equals(code)) {
			Intent intent = new Intent(this, LocateActivity.class);
			intent.putExtra("equip_intent_terminal_type", terminalType);
			intent.putExtra("equip_intent_locate_type", false);
			intent.putExtra("equip_intent_locate_imei", code);
			intent.putExtra("uz_intent_order_id", orderId);
			if (types == 0) {
				startActivity(intent);
			} else {
				startActivityForResult(intent, Data.DATA_INTENT_LOCATE_REQUEST);
			}
		} else {
			showMessageDialog("IMEI号不可用！");
		}
	}

	/**
	 * 跳转到扫码中
	 */
	private void toScanner() {
		// The scanned code returns under DATA_INTENT_SCANNER_REQUEST, and onActivityResult routes
		// it by viewType.
		Intent intent = new Intent(this, ScannerActivity.class);
		startActivityForResult(intent, Data.DATA_INTENT_SCANNER_REQUEST);
	}

	/**
	 * 获取车型IMEI
	 *
	 * @param productModelID
	 * @param condition
	 */
	private void getWholeImei(Long productModelID, final String condition, final String type, final String isRefau) {
		// Resolves the typed or scanned value to a usable IMEI for the service; on success
		// refreshImeiView writes it into the row and, when imeiLocate is 1, the returned IMEI is
		// located for result; on failure or network error the row is cleared. imeiLocate ends at 0
		// in every outcome.
		retrofitHelper.getWholeImei(orderId, productModelID, condition, type, isRefau)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<WholeImeiBean>() {
					@Override
					protected void onSuccees(BaseEntity<WholeImeiBean> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							refreshImeiView(baseEntity.getData(), isRefau, true);
							if (imeiLocate == 1) {
								getImeiLocation(baseEntity.getData().getImei(), 1, type);
								imeiLocate = 0;
							}
						} else {
							showToast(baseEntity.getMsg());
							refreshImeiView(null, null, false);
							imeiLocate = 0;
						}
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						disMissLoadingDialog();
						showToast("网络请求失败，请检查网络！");
						refreshImeiView(null, null, false);
						imeiLocate = 0;
					}
				});
	}

	/**
	 * 根据服务器返回来的IMEI，刷新页面
	 *
	 * @param wholeImeiBean
	 */
	private void refreshImeiView(WholeImeiBean wholeImeiBean, String condition, boolean isSuccess) {
		// Finds the IMEI field at service card viewPosi1, template row viewPosi2 inside
		// ll_repair_product_Other, so both positions must point at an IMEI row of a repair card
		// when this runs.
		EditText editText = ((LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_repair_product_Other))
				.getChildAt(viewPosi2).findViewById(R.id.et_add_content);
		if (isSuccess) {
			//使用服务器返回的IMEI，更新到页面
			editText.setText(wholeImeiBean.getImei());
			//存入已选列表，存入的时候检测是否重复使用
			if (imeiOther != null && imeiOther.contains(wholeImeiBean.getImei())) {
				// An IMEI found in another order's draft is still written into the field; a toast
				// is the only warning.
				showToast("已经使用过此设备，不能再次使用");
			} else {
				// For the same slot the stored IMEI is replaced; a different slot already holding
				// the IMEI triggers a toast and nothing is added. Example: imeis holds (0,1,"A");
				// a result "A" for slot (1,0) warns, while "B" for slot (0,1) replaces "A".
				if (imeis.size() > 0) {
					boolean hasKey = false;
					for (int k = 0; k < imeis.size(); k++) {
						if (imeis.get(k).getPosi1() == viewPosi1 && imeis.get(k).getPosi2() == viewPosi2) {
							imeis.get(k).setImei(wholeImeiBean.getImei());
							hasKey = true;
						} else if (imeis.get(k).getImei().equals(wholeImeiBean.getImei())) {
							showToast("已经使用过此设备，不能再次使用");
							hasKey = true;
						}
					}
					if (!hasKey) {
						//没有存储过
						ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, wholeImeiBean.getImei());
						imeis.add(imeiSelectModel);
					}
				} else {
					ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, wholeImeiBean.getImei());
					imeis.add(imeiSelectModel);
				}

			}
		} else {
			// A failed lookup clears the field.
			editText.setText("");
			imeiLocate = 0;
		}
		// Submit is re-enabled and the draft saved after each lookup result.
		tvClick.setClickable(true);
		saveAllData();
	}

	/**
	 * 故障车辆重新获取IMEI
	 */
	private void getWholeImeiRepair(final String type, final String imei) {
		// Resolves the IMEI for a repair service's new device and writes it into et_new_imei of
		// the card at viewPosi1; on failure or network error the field is cleared. Each outcome
		// re-enables submit, saves the draft and leaves imeiLocate at 0.
		retrofitHelper.getWholeImeiRepair(type, imei).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<WholeImeiBean>() {
					@Override
					protected void onSuccees(BaseEntity<WholeImeiBean> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							//拿到可用的IMEI号，需要时继续请求定位
							View view = llContent3.getChildAt(viewPosi1);
							RelativeLayout rlNewImei = view.findViewById(R.id.rl_new_imei);
							TextView tvNewImeiLeft = view.findViewById(R.id.tv_new_imei_left);
							EditText editText = view.findViewById(R.id.et_new_imei);
							// The result goes into the new IMEI field of card viewPosi1, the
							// position recorded by the scan and locate handlers.
							editText.setText(baseEntity.getData().getImei());
							tvClick.setClickable(true);
							saveAllData();
							// Once an IMEI is resolved, a pending locate request opens the map for
							// result.
							if (imeiLocate == 1) {
								getImeiLocation(baseEntity.getData().getImei(), 1, type);
								imeiLocate = 0;
							}
						} else {
							showToast(baseEntity.getMsg());
							View linearLayout = llContent3.getChildAt(viewPosi1);
							EditText editText = linearLayout.findViewById(R.id.et_new_imei);
							editText.setText("");
							tvClick.setClickable(true);
							saveAllData();
							imeiLocate = 0;
						}
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						disMissLoadingDialog();
						tvClick.setClickable(true);
						showToast("网络请求失败，请检查网络！");
						View linearLayout = llContent3.getChildAt(viewPosi1);
						EditText editText = linearLayout.findViewById(R.id.et_new_imei);
						editText.setText("");
						saveAllData();
						imeiLocate = 0;
					}
				});
	}


	/**
	 * 删除上传文件
	 *
	 * @param id
	 */
	private void deleteUploadFile(final String id, final Long carId, final Long faultRepairImeiId) {
		// The three arguments are the stored path, the resource id and the owning car or service
		// id; the parameter named carId hides the field of the same name inside this method. On
		// success the refresher is chosen by viewFileUpType: 0 for an image, anything else for a
		// video.
		retrofitHelper.deleteFile(id, carId, faultRepairImeiId).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Object>() {
					@Override
					protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							//刷新视图
							if (viewFileUpType == 0) {
								// Both refreshers update the row's icons and clear the bean's path
								// and resource id.
								showToast("删除图片成功");
								refreshCarViewDel();
							} else {
								showToast("删除视频成功");
								refreshCarVideoDel();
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

    /**刷新图片
     * @param imageUrlBean 上传后的图片信息
     */
    private void refreshCarViewUp(ImageUrlBean imageUrlBean) {
        // Updates the car row (viewType 3) or the service row at the recorded positions after an
        // image upload: shows the thumbnail and delete icon, updates allPicData, then stores the
        // new path (ossKey) and resource id on the bean.
        boolean isData = true;//判断当前图片是否是新的数据(新的对象)：true:是新数据；false:不是新数据
        //设施信息图片
        if (viewType == 3) {
            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            ivRight.setVisibility(View.GONE);
            ivRight1.setVisibility(View.VISIBLE);
            ivRight2.setVisibility(View.VISIBLE);

            Glide.with(this).asBitmap().load(imageUrlBean.getOssUrl()).error(R.mipmap.ic_person_img).centerCrop().into(ivRight1);
            if (allPicData != null && allPicData.size() > 0) {
                // The lookup uses the row's old resource id before it is overwritten below, so the
                // old index entry is replaced in place; example: old id 7 present in allPicData
                // makes that entry take the new id and URL, while a row with no id appends the
                // bean.
                if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());
        } else {
            //业务服务图片，口岸产品图片
            View vchileView = llContent3.getChildAt(viewPosi1);
            // COMMON cards keep template rows in the affair container, other cards in the repair
            // container.
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            ivRight.setVisibility(View.GONE);
            ivRight2.setVisibility(View.VISIBLE);
            ivRight1.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(imageUrlBean.getOssUrl()).error(R.mipmap.ic_person_img).centerCrop().into(ivRight1);


            if (allPicData != null && allPicData.size() > 0) {
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                        .getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                                .getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
        }


    }

    /**删除视频
     *
     */
    private void refreshCarVideoDel() {
        //设施信息图片
        if (viewType == 3) {
            // Resets a car or service video row to its empty state and clears the bean's path and
            // resource id; allPicData is left unchanged.
            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);
            view.findViewById(R.id.line1);

            ivSelectUp.setVisibility(View.VISIBLE);
            rlVideoDel.setVisibility(View.GONE);
            ivVideoBg.setVisibility(View.GONE);


            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            //业务服务图片，口岸产品图片
            View vchileView = llContent3.getChildAt(viewPosi1);
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);
            view.findViewById(R.id.line1);

            ivSelectUp.setVisibility(View.VISIBLE);
            ivVideoBg.setVisibility(View.GONE);
            rlVideoDel.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }

    }

    /**删除图片
     *
     */
    private void refreshCarViewDel() {
        // Clears the bean's path and resource id, then shows the plus icon and hides the thumbnail
        // and delete icon of the recorded row.
        if (viewType == 3) {
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            ivRight.setVisibility(View.VISIBLE);
            ivRight1.setVisibility(View.GONE);
            ivRight2.setVisibility(View.GONE);
        } else {
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
            //业务服务图片，口岸产品图片
            View vchileView = llContent3.getChildAt(viewPosi1);
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            ivRight.setVisibility(View.VISIBLE);
            ivRight2.setVisibility(View.GONE);
            ivRight1.setVisibility(View.GONE);

        }
    }

    /**刷新视频
     * @param imageUrlBean 上传后的视频信息
     */
    private void refreshCarVideoUp(ImageUrlBean imageUrlBean) {
        // Stores the new path and resource id on the bean, shows the thumbnail when it has loaded,
        // and updates allPicData; the loading dialog closes when the thumbnail arrives.
        boolean isData = true;//判断当前图片是否是新的数据(新的对象)：true:是新数据；false:不是新数据
        //设施信息图片
        if (viewType == 3) {
            // Here the new resource id is written before the allPicData lookup, so the lookup
            // searches for the new id: an entry already holding it is updated, otherwise the bean
            // is appended.
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());

            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);
            view.findViewById(R.id.line1);

            ivSelectUp.setVisibility(View.GONE);


            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivVideoDel.setImageBitmap(bitmap);
                    rlVideoDel.setVisibility(View.VISIBLE);
                    ivVideoBg.setVisibility(View.VISIBLE);
                }
            });

            if (allPicData != null && allPicData.size() > 0) {
                if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
        } else {
            //业务服务图片，口岸产品图片
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            // The service branch writes the new id first as well, so its lookup behaves the same
            // way.
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
            View vchileView = llContent3.getChildAt(viewPosi1);
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);

            ivSelectUp.setVisibility(View.GONE);

            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivVideoDel.setImageBitmap(bitmap);
                    rlVideoDel.setVisibility(View.VISIBLE);
                    ivVideoBg.setVisibility(View.VISIBLE);
                }
            });


            if (allPicData != null && allPicData.size() > 0) {
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                        .getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                                .getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
        }

    }

    /**处理扫码、拍照、选择图片和视频的返回结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan result resolves the code for the recorded service: viewType 5 uses
        // getWholeImeiRepair, anything else getWholeImei; imeiLocate 0 keeps the lookup from
        // opening the map.
        if (requestCode == Data.DATA_INTENT_SCANNER_REQUEST && resultCode == Data.DATA_INTENT_SCANNER_RESULT) {
            Log.i("OrderRepairActivity", "onActivityResult: qrcode-->" + data.getStringExtra("first_equip_scanner"));
            //获取车机IMeI
            String qrCode = data.getStringExtra("first_equip_scanner");
            showLoadingDialog();
            imeiLocate = 0;
            if (viewType == 5) {
                getWholeImeiRepair(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTerminalType(), qrCode);
            } else {
                getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getServiceId(),
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTakeTerminalType(),
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTerminalType(), qrCode);
            }

        } else if (requestCode == Data.DATA_INTENT_LOCATE_REQUEST && resultCode == Data.DATA_INTENT_LOCATE_RESULT) {

        } else if (requestCode == Data.DATA_INTENT_FEED_CANCLE && resultCode == Data.DATA_INTENT_FEED_CANCLE) {
            // The request screen returned DATA_INTENT_FEED_CANCLE as its result, so this screen
            // closes.
            finish();
        } else if (Activity.RESULT_OK == resultCode) {
            // RESULT_OK for any request code other than the three cases below throws
            // IllegalStateException.
            switch (requestCode) {
                //相册选择的图片
                case Data.DATA_INTENT_ALBUM_PHOTO:
                    // The album returns a content URI, turned into a file path before compression
                    // and upload.
                    Uri imageUri = data.getData();
                    fileTempName = new Uri2FileU(this).getRealPathFromUri(imageUri);
                    uploadTerminalPic(fileTempName);
                    break;
                //相机拍摄的图片
                case Data.DATA_INTENT_TAKE_PHOTO:
                    // fileTempName was set by ClickU.imageCapture when the camera was opened;
                    // onRestoreInstanceState restores it if the activity was recreated meanwhile.
                    uploadTerminalPic(fileTempName);
                    Log.i("OrderRepairActivity", "onActivityResult: path-->" + fileTempName);
                    Glide.with(this).load(fileTempName).centerInside().into(ivClick);
                    break;
                //本地获取的视频
                case Data.DATA_INTENT_TAKE_VIDEO:
                    // A path already set by callBack is used when present; otherwise it is taken
                    // from the returned URI.
                    if (TextUtils.isEmpty(fileTempName) && data != null && data.getData() != null) {
                        Uri videoUri = data.getData();
                        fileTempName = new Uri2FileU(this).getRealPathFromUri(videoUri);
                    }
                    createProgress("视频压缩");
                    uploadTerminalVideo(fileTempName);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + requestCode);
            }
        } else {
            // On any other result, such as a cancel, a camera capture file at fileTempName is
            // deleted.
            if (requestCode == Data.DATA_INTENT_TAKE_PHOTO && fileTempName != null) {
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();
            }
        }
    }

    /**
     * Nothing extra is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main looper. Message 1 builds the screen once both loads succeeded, message 2
     * sets pb's progress from arg1, and Data.MSG_MSG is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

            switch (what) {
                case 1:
                    if (ifGetCarData && ifGetPicData) {

                        // Any state other than NOTFINISHED at START is shown without a draft: the
                        // title comes from the status dictionary, the stored draft is deleted, and
                        // only TORECTIFICATION keeps the button, labelled "完成整改".
                        if (!(currentNode.equals("START") && carStatus.equals("NOTFINISHED"))) {

                            setTitleText(carStatuss.get(carStatus));
                            databaseManager.deleteData(orderId, carId);

                            //待整改状态显示提交按钮
                            if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")) {
                                tvClick.setText("完成整改");
                                tvClick.setVisibility(View.VISIBLE);
                            } else {
                                tvClick.setVisibility(View.GONE);
                            }
                        } else {
                            // NOTFINISHED at START: loads this car's draft and gathers IMEIs used
                            // elsewhere before the views are built.
                            setTitleText("待施工");

                            //获取现存数据
                            dbData = databaseManager.getObjectItem(orderId, carId);
                            //获取除当前订单以外所有订单的IMEI
                            List<DatabaseOrderBean> list = databaseManager.getAllObject();
                            // Cleared first so a repeated message 1 does not collect the same
                            // IMEIs twice.
                            imeiOther.clear();
                            if (list != null && list.size() > 0) {
                                for (int k = 0; k < list.size(); k++) {
                                    // Null drafts and drafts without services are skipped.
                                    if (list.get(k) == null || list.get(k).getCarServiceConstructs() == null || list.get(k).getCarServiceConstructs().size() <= 0)
                                        continue;
                                    // Drafts are matched on orderId only, so drafts of other cars
                                    // of the same order are skipped too.
                                    if (list.get(k).getOrderId().equals(orderId))
                                        continue;
                                    for (int i = 0; i < list.get(k).getCarServiceConstructs().size(); i++) {
                                        // Services without template rows are skipped, including
                                        // their service and repair IMEIs.
                                        if (list.get(k).getCarServiceConstructs().get(i) == null || list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates() == null || list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().size() <= 0) {
                                            continue;
                                        }
                                        // A service's own IMEI, its repair IMEI and each non-empty
                                        // IMEI template content are all collected.
                                        if (!TextUtils.isEmpty(list.get(k).getCarServiceConstructs().get(i).getImei())) {
                                            imeiOther.add(list.get(k).getCarServiceConstructs().get(i).getImei());
                                        }
                                        if (list.get(k).getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() != null && !TextUtils.isEmpty(list.get(k).getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei())) {
                                            imeiOther.add(list.get(k).getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei());
                                        }
                                        //取项目模板中IMEI类型数据
                                        for (int j = 0; j < list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                            if (list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI") && !TextUtils.isEmpty(list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())) {
                                                imeiOther.add(list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                            }
                                        }
                                    }
                                }
                                //获取车辆已选的IMEI
                                if (dbData != null && dbData.getCarServiceConstructs() != null) {
                                    // Rebuilds imeis from this car's draft: a repair IMEI takes
                                    // slot (service, 0) and an IMEI template takes slot (service,
                                    // template); this runs only when at least one draft exists.
                                    imeis.clear();
                                    for (int i = 0; i < dbData.getCarServiceConstructs().size(); i++) {

                                        if (dbData.getCarServiceConstructs().get(i) == null || dbData.getCarServiceConstructs().get(i).getCarServiceTemplates() == null || dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size() <= 0)
                                            continue;
                                        if (dbData.getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() != null && !TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei())) {
                                            ImeiSelectModel imei = new ImeiSelectModel(i, 0, dbData.getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei());
                                            imeis.add(imei);
                                        }
                                        for (int j = 0; j < dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                            if (dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI") && !TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())) {

                                                ImeiSelectModel imei = new ImeiSelectModel(i, j, dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                                imeis.add(imei);
                                            }
                                        }
                                    }
                                }

                            }
                            tvClick.setText("完成施工");
                            tvClick.setVisibility(View.VISIBLE);

                        }
                        // The dialog is closed and the views built only when both flags are set.
                        disMissLoadingDialog();
                        showCarInfoViews();//显示订单信息
                    }

                    break;
                case 2://更新文件上传进度条
                    // arg1 is a percentage posted by the compressor or the upload body.
                    int result = msg.arg1;
                    pb.setProgress(result);
                    break;
                case Data.MSG_MSG:
                    break;
                default:
                    Log.i("repairAc", "handleMessage: default");
                    break;

            }
        }
    }

    /**
     * Compresses a video before uploading it, falling back to the original file when compression
     * yields too small a file or throws; the shared pb shows progress throughout.
     */
    private void uploadTerminalVideo(String path) { //视频上传（先压缩后上传）
        // Builds an output path under external storage, or under the app's external cache when
        // that directory is missing, named VID_ plus the current time in milliseconds.
        if (Environment.getExternalStorageDirectory().exists()) {
            outPutVideo = Environment.getExternalStorageDirectory().getPath() + "/" + "firstEquipWork/VID_" + System.currentTimeMillis() + ".mp4";
        } else {
            outPutVideo = getExternalCacheDir().getPath() + "/" + "firstEquipWork/VID_" + System.currentTimeMillis() + ".mp4";
        }
        long size = new FileManager(path, true).getFileSize();
        // A size below 1 by FileManager.getFileSize skips compression and uploads fileTempName
        // directly.
        if (size < 1) {
            upLoadFile(fileTempName, 1);
            setProgressTitle("上传文件");
            pb.show();
        } else {
            try {
                // Compression progress reaches pb through myHandler message 2.
                VideoCompress.compressVideoMedium(path, outPutVideo, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        pb.show();
                    }

                    @Override
                    public void onSuccess() {

                        long size = new FileManager(outPutVideo, true).getFileSize1();
                        // A compressed file larger than 100 by getFileSize1 is uploaded; otherwise
                        // fileTempName is uploaded.
                        if (size > 100) {
                            upLoadFile(outPutVideo, 1);
                            setProgressTitle("上传文件");
                        } else {
                            upLoadFile(fileTempName, 1);
                            setProgressTitle("上传文件");
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed compression closes the progress dialog and uploads nothing.
                        showToast("压缩失败");
                        pb.dismiss();
                    }

                    @Override
                    public void onProgress(float p) {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = (int) p;
                        myHandler.sendMessage(message);

                    }
                });
            } catch (Exception e) {
                // If the compressor throws, fileTempName is uploaded uncompressed.
                upLoadFile(fileTempName, 1);
                setProgressTitle("上传文件");
                pb.show();
            }
        }
    }

    /**
     * Compresses the image with TinyU and uploads the result as type 0; the loading dialog stays
     * open until upLoadFile finishes.
     */
    private void uploadTerminalPic(String path) { //瑕疵上传
        showLoadingDialog();
        try {
            TinyU.tinyPic(path, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable t) {
                    if (isSuccess) {
                        upLoadFile(outfile, 0);
                    } else {

                        // When compression fails, a file whose FileManager.getFileSize is above 5
                        // is rejected with a toast and a smaller one is uploaded as is; the catch
                        // below applies the same rule.
                        long t2 = new FileManager(path, true).getFileSize();
                        if (t2 > 5) {
                            disMissLoadingDialog();
                            showToast("选择图片过大，请重新上传！");
                        } else {
                            upLoadFile(path, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            long t2 = new FileManager(path, true).getFileSize();
            if (t2 > 5) {
                disMissLoadingDialog();
                showToast("选择图片过大，请重新上传！");
            } else {
                upLoadFile(path, 0);
            }
        }
    }

    /**
     * Uploads to the target recorded in viewType and the positions: viewType 3 uses the car
     * entry's id with biz type CARAPPEND, anything else the template's id with TEMPLATE; type 0 is
     * an image and 1 a video.
     */
    private void upLoadFile(final String path, int type) {
        Long id;
        String mBizType;
        //type  0--图片  1--视频
        if (viewType == 3) {
            id = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getId();
            mBizType = "CARAPPEND";
        } else {
            id = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getId();
            mBizType = "TEMPLATE";
        }

        retrofitHelper.uploadFile(orderId, id, mBizType, path, type, new FileRequestBody.LoadingListener() {
            @Override
            public void onProgress(long progress, long total) {
                // Only video uploads report progress; example: 512 of 2048 bytes sent gives 512 *
                // 100 / 2048 = 25.
                if (type == 1) {
                    Long t1 = (progress * 100) / total;

                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = t1.intValue();
                    myHandler.sendMessage(message);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ImageUrlBean>() {
            @Override
            protected void onSuccees(BaseEntity<ImageUrlBean> info) throws Exception {
                disMissLoadingDialog();
                if (pb != null && pb.isShowing())
                    pb.dismiss();
                if (info.isSuccess()) {

                    // Both loading dialogs are closed first, then the refresher for the file type
                    // updates the row and allPicData.
                    if (type == 0) {
                        refreshCarViewUp(info.getData());
                    } else {
                        refreshCarVideoUp(info.getData());
                    }

                } else {
                    showToast(info.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                disMissLoadingDialog();
                if (pb != null && pb.isShowing())
                    pb.dismiss();
                showToast("网络请求失败，请检查网络！");
            }
        });
    }

    private void showPopupWindowButtom(View view) {//显示上传方式（相册拍照）
        // Camera capture stores its target path in fileTempName so onActivityResult can upload it;
        // the album result comes back as a URI.
        PopupWindowButtom popupWindowButtom = new PopupWindowButtom(this, 0);

        popupWindowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                fileTempName = ClickU.imageCapture(OrderRepairActivity.this, fileTempName, Data.DATA_INTENT_TAKE_PHOTO);//拍照
            }

            @Override
            public void selectAlbum(View view) {
                ClickU.toSelectPic(OrderRepairActivity.this, Data.DATA_INTENT_ALBUM_PHOTO);//相册
            }
        });
        popupWindowButtom.show(view);
    }

    //tvSelect 显示选中值  strCurr 当前Value
    private void showScollSelectDialog(TextView tvSelect, List<String> mData, String strCurr) {
        // Each option is keyed by its index as a string; example: options {A, B} picked at index 1
        // write "B" into tvSelect.
        List<SelectArrayModel> items = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            SelectArrayModel item = new SelectArrayModel(i + "", mData.get(i));
            items.add(item);
        }

        // The shared dialog gets a new listener on every call, bound to this tvSelect, and saves
        // the draft after a choice.
        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int i, int[] ints, OptionDataSet[] optionDataSets) {
                tvSelect.setText(items.get(ints[0]).getValue() + "");
                saveAllData();
            }
        });
        //根据当前值设置状态
        scorllSelectDialog.setSelectItem(strCurr);
        // setSelectItem above preselects the current value before the dialog opens.
        scorllSelectDialog.show("请选择", items);
    }

    /**
     * Horizontal, non-cancellable style for the compression and upload progress.
     */
    private void createProgress(String des) {
        pb.setMessage(des);
        pb.setTitle("");
        pb.setCancelable(false);// 设置是否可以被取消
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
    }

    private void setProgressTitle(String des) {
        pb.setMessage(des);
        pb.setTitle("");
    }

    /**
     * Saves fileTempName so a capture target survives recreation while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", fileTempName);
        Log.d("OrderRepairActivity", "onSaveInstanceState");
    }

    /**
     * A restored path only fills an empty field.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(fileTempName))
            fileTempName = savedInstanceState.getString("filePath");
        Log.d("OrderRepairActivity", "onRestoreInstanceState");
    }

    /**
     * Saves the draft under the same editable condition as the title-bar back action and closes a
     * showing progress dialog before leaving.
     */
    @Override
    public void onBackPressed() {

        if (!TextUtils.isEmpty(currentNode) && currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            saveAllData();
        }

        if (pb != null && pb.isShowing())
            pb.dismiss();
        super.onBackPressed();
    }
}
