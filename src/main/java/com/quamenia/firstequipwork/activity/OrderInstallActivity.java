/*
 * Drives the work form for one car of an order. It first fetches the order's uploaded files and
 * then the car's construction data, and builds a car card plus one card per service construct.
 * Each card's rows are generated from template input types: text, selection, IMEI, photo, video
 * and install location. Text edits are copied into the shared carGetInfo model and written to a
 * local draft row when a field loses focus, a selection is made, an IMEI is resolved or the user
 * navigates back; photos and videos upload at once and store the returned path and id on the
 * model. Tapping tvClick validates every row and then submits the whole car, offers a partial
 * submit with a reason, or asks for more input. Asynchronous upload, delete, scan and IMEI calls
 * find their target row through viewType, viewPosi1, viewPosi2 and viewFileUpType, so these must
 * be set before each call, and card and row child indexes must match the model's list indexes.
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
import android.view.ViewGroup;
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
import com.quamenia.firstequipwork.bean.ServiceCanUseTerminalB;
import com.quamenia.firstequipwork.utils.StringU;
import android.content.Intent;
import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.Utils;
import android.graphics.Bitmap;
import com.yedona.takephoto.utils.YUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.bean.WholeImeiBean;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.quamenia.firstequipwork.videocompressor.VideoCompress;
import com.zxy.tiny.callback.FileCallback;
import android.os.Handler;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.utils.ClickU;
import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * Screen helpers such as showLoadingDialog, disMissLoadingDialog, showToast, setTitleText and
 * setOnTitleBackClickListener are not defined in this class and come from BaseActivity or its
 * parents. Every network answer is observed on AndroidSchedulers.mainThread(), so the observers
 * can change views directly.
 */
public class OrderInstallActivity extends BaseActivity {
    private static final String TAG = "OrderInstallActivity";

    /**
     * Server answer from getCarInfo, null until that call succeeds. Views read it when they are
     * built. The save, validation and upload-refresh methods write user input, file paths and ids
     * straight into its nested lists, so it is the working copy whose parts end up in the payload.
     */
    private CarGetSumitBean carGetInfo;

    private TextView tvClick;
    /**
     * llContent wraps the page and takes focus on touch. llContent1 holds the remark cards and
     * llContent2 holds the single car card at child 0. llContent3 holds one card per service
     * construct, and child i is read as getCarServiceConstructs().get(i).
     */
    private LinearLayout llContent, llContent1, llContent2, llContent3;

    /**
     * Read from the launching intent, with 0L when an extra is absent. Together they key every
     * server request and the local draft row.
     */
    private Long orderId, carId;

    /**
     * Both are full width and wrap height, with a 32-pixel top margin. lp is used for the
     * LinearLayout-rooted remark and common cards, rp for the RelativeLayout-rooted car and
     * install cards.
     */
    private LinearLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams rp;
    private LayoutInflater layoutInflater;
    private Drawable drawableStar;
    private RetrofitHelper retrofitHelper;
    private DatabaseManager databaseManager;
    private MyHandler myHandler;
    private SharedManager sharedManager;
    /**
     * Label dictionaries read from the "data_dictionary" preference map. Each maps a code to
     * display text: for example, terminalTypes.get(type) heads the usable-equipment dialog,
     * takeTerminalTypes labels install card titles, and carStatuss.get(carStatus) becomes the
     * screen title for non-NOTFINISHED cars.
     */
    private Map<String, String> businessTypes;
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> terminalTypes;
    private Map<String, String> carStatuss;
    private Map<String, String> carServiceStatus;

    /**
     * Payload that saveAllData rebuilds for the local draft and getUpLoadViewData rebuilds for
     * submission. UpLoadAllInfos posts whatever it holds at that moment.
     */
    private DatabaseOrderBean dataSubmitTemp;
    /**
     * Draft loaded from the local database for this order and car, only when the car status is
     * NOTFINISHED. showCarInfoViews merges its non-empty contents over the server values, and
     * addCarInfo uses its car number when the server has none.
     */
    private DatabaseOrderBean dbData;

    private ScorllSelectDialog scorllSelectDialog;
    private DefineDialog defineDialog;
    private ProgressDialog pb;

    /**
     * Files already uploaded for the order, each with an oss id and url. Photo and video rows find
     * their preview by matching their ossResourceId against getOssId here; uploads add entries and
     * photo deletions remove them.
     */
    private List<ImageUrlBean> allPicData;

    /**
     * imeis records the IMEI entered at each (posi1, posi2) template of this car. imeiOther holds
     * IMEIs found in drafts of other orders. refreshImeiView checks both lists before accepting a
     * resolved IMEI.
     */
    private List<ImeiSelectModel> imeis;
    private List<String> imeiOther;
    /**
     * Path of the last captured or chosen file. The camera helper returns it before the capture
     * result arrives, so it is also kept across instance-state save and restore.
     */
    private String fileTempName;
    /**
     * Only compared with "TOCHECK"; that status stops the local draft from being merged into the
     * views.
     */
    private String orderStatus;
    /**
     * Target path of the compressed video, read back in the compression success callback to decide
     * which file to upload.
     */
    private String outPutVideo;
    /**
     * Together with carStatus this decides editability. Only currentNode "START" with carStatus
     * NOTFINISHED or TORECTIFICATION enables inputs, upload and delete buttons, and draft saving
     * on back.
     */
    private String currentNode;
    private String carStatus;

    private final int TYPE_PIC = 0;
    private final int TYPE_VIDEO = 1;
    private final int TYPE_FRAME = 2;
    private final int TYPE_CAR = 3;
    private final int TYPE_SERVICE = 4;

    /**
     * 0 for a photo row, 1 for a video row. deleteUploadFile uses it to choose refreshCarViewDel
     * or refreshCarVideoDel once the server confirms.
     */
    private int viewFileUpType;
    /**
     * Kind of target for the pending upload, delete, selection or IMEI call: 2 is the car's VIN
     * frame photo, 3 a car append-info row, 4 a service template row. uploadImgFile derives
     * configId and configType from it, and each refresh method picks its view and model entry from
     * it.
     */
    private int viewType;
    /**
     * viewPosi1 indexes the append info or the service construct; viewPosi2 indexes the template
     * inside that construct. The row that starts an action sets them, and the code handling the
     * asynchronous answer reads them.
     */
    private int viewPosi2, viewPosi1;
    /**
     * 1 tells getWholeImei to request the location after resolving the full IMEI. Every outcome
     * resets it to 0, so later resolves do not locate on their own.
     */
    private int imeiLocate = 0;
    /**
     * Result of getUploadCarData. It becomes false once any required car append-info row is left
     * unsatisfied.
     */
    private boolean canUploadCar;
    /**
     * Load flags for the two startup requests. Handler message 1 builds the views only when both
     * are true.
     */
    private boolean ifGetPicData;
    private boolean ifGetCarData;
    /**
     * Per-construct results of the last validation, indexed like the llContent3 children.
     * serviceContainItemNo[i] stays true while construct i has nothing filled; serviceUpStatus[i]
     * stays true while all its required rows are satisfied.
     */
    private boolean[] serviceContainItemNo;
    private boolean[] serviceUpStatus;

    private ImageView imageViewT;
    /**
     * Rectification records from the car data. A row whose ossResourceId or IMEI matches a record
     * gets a red label, and tapping the label opens the record's reason and remark.
     */
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;

    /**
     * Views and helpers are set up before the listeners because the listeners capture those
     * fields. The load chain then runs getAllPic, which on success calls getCarInfo, which posts
     * handler message 1 to build the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_install);

        initView();
        setEventListeners();

        ifGetPicData = false;
        ifGetCarData = false;
        // One loading dialog covers both requests. It is dismissed when getCarInfo answers or when
        // getAllPic fails.
        showLoadingDialog();
        getAllPic();
    }

    private void initView() {
        tvClick = (TextView) findViewById(R.id.tv_click);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llContent1 = (LinearLayout) findViewById(R.id.ll_content1);
        llContent2 = (LinearLayout) findViewById(R.id.ll_content2);
        llContent3 = (LinearLayout) findViewById(R.id.ll_content3);
        layoutInflater = LayoutInflater.from(this);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 32, 0, 0);
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 32, 0, 0);

        // The red star drawn left of the label of each required row.
        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);
        retrofitHelper = RetrofitHelper.getInstance(this);
        databaseManager = DatabaseManager.getDatabaseManager(this);
        sharedManager = SharedManager.getPreferences(this);
        myHandler = new MyHandler();

        orderId = getIntent().getLongExtra("uz_intent_order_id", 0L);
        carId = getIntent().getLongExtra("uz_intent_car_id", 0L);

        // The raw Map casts assume each dictionary entry is itself a String-to-String map keyed by
        // code.
        Map stringMapMap = sharedManager.getMap("data_dictionary");
        businessTypes = (Map) stringMapMap.get("BusinessType");
        takeTerminalTypes = (Map) stringMapMap.get("TakeTerminalType");
        terminalTypes = (Map) stringMapMap.get("TerminalType");
        carServiceStatus = (Map) stringMapMap.get("CarServiceStatus");
        carStatuss = (Map) stringMapMap.get("CarStatus");
        defineDialog = new DefineDialog(this);
        scorllSelectDialog = new ScorllSelectDialog(this, 1);
        pb = new ProgressDialog(this);

        imeis = new ArrayList<>();
        imeiOther = new ArrayList<>();
    }

    private void setEventListeners() {
        setOutTouchListener();
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving focus to tvClick takes it off any EditText, so that field's focus-loss
                // listener saves its value. The button is then made unclickable, so a second tap
                // cannot start another submit until a validation, dialog or upload outcome
                // re-enables it.
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                tvClick.setClickable(false);
                Log.e("request", "OnClick");
                // Validation is queued as message 3 rather than called directly. It therefore runs
                // in a later main-loop pass, after this click handler has returned.
                myHandler.sendEmptyMessage(3);
            }
        });


        // Mirrors onBackPressed. Focus is moved off edit fields first, and the draft is saved only
        // in the editable state. The empty check on currentNode skips saving when car data never
        // arrived, because currentNode and carStatus are assigned together with carGetInfo.
        setOnTitleBackClickListener(new BaseActivity.OnTitleBackClickListener() {
            @Override
            public void onClick() {
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                if (!TextUtils.isEmpty(currentNode) && currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    saveAllData();
                }
                finish();
            }
        });
    }

    /**
     * Touching the page background takes focus from the focused input so its focus-loss save runs.
     * Returning false lets the touch continue to normal handling.
     */
    private void setOutTouchListener() {
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                llContent.setFocusable(true);
                llContent.setFocusableInTouchMode(true);
                llContent.requestFocus();
                return false;
            }
        });
    }

    /**
     * Starts a fresh draft holding the header fields from the server model. saveCarData and
     * saveServiceData then copy car and service inputs into carGetInfo and the draft, and the
     * database row for this order and car is replaced by deleting before saving. It is called on
     * every text field's focus loss, after a selection, from refreshImeiView and from both back
     * paths.
     */
    private void saveAllData() {
        dataSubmitTemp = new DatabaseOrderBean();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        saveCarData();
        saveServiceData();
        databaseManager.deleteData(orderId, carId);
        databaseManager.saveData(orderId, carId, dataSubmitTemp);
    }

    /**
     * Callback for the video capture started by a video row. onSuccess keeps the path, sets up the
     * progress dialog and passes the file to uploadTerminalVideo. onZoomPhotoSuccess only records
     * the original path. onFailure does nothing, so the row stays as it was.
     */
    private BaseCallBackCamera callBack = new BaseCallBackCamera() {
        @Override
        public void onSuccess(String filePath) {
            Log.d("yedona", "onSuccess: " + filePath);
            fileTempName = filePath;
            createProgress("视频压缩");
            uploadTerminalVideo(fileTempName);  //上传视频
        }

        @Override
        public void onZoomPhotoSuccess(String zoomFilePath, String originalFilePath) {
            super.onZoomPhotoSuccess(zoomFilePath, originalFilePath);
            fileTempName = originalFilePath;
            Log.d("yedona", "onZoomPhotoSuccess: " + zoomFilePath + "\n" + originalFilePath);
        }

        @Override
        public void onFailure(int code) {

        }
    };


    /**
     * Copies visible input values into carGetInfo's service templates without validating them.
     * Card i of llContent3 pairs with construct i, and row j of its container with template j.
     * INSTALL constructs keep their rows in ll_product_info_other and others in
     * ll_affair_product_Other. Empty text is stored as null. Photo and video rows are not read
     * here, because their ossPath and ossResourceId are written by the upload and delete
     * refreshes.
     */
    private void saveServiceData() {
        if (llContent3.getChildCount() > 0) {
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = null;
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View view = llContent3.getChildAt(i);
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs() != null && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0) {
                    carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                }
                LinearLayout llInfo = null;
                if (carServiceConstructsBean.getBusinessType().equals("INSTALL")) {
                    llInfo = (LinearLayout) view.findViewById(R.id.ll_product_info_other);
                } else {
                    llInfo = (LinearLayout) view.findViewById(R.id.ll_affair_product_Other);
                }
                if (llInfo.getChildCount() > 0) {
                    CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean1 = null;
                    for (int j = 0; j < llInfo.getChildCount(); j++) {
                        View view1 = llInfo.getChildAt(j);
                        carServiceTemplatesBean1 = carServiceConstructsBean.getCarServiceTemplates().get(j);
                        // Each input type reads a different view id. IMEI and INSTALLLOCATION use
                        // et_add_content, SHORTTEXT uses et_text_short, LONGTEXT uses
                        // et_text_long, and SELECTITEM uses the tv_select_content text.
                        if (carServiceTemplatesBean1.getInputType().equals("IMEI")) {
                            String string = ((EditText) view1.findViewById(R.id.et_add_content)).getText().toString();
                            if (!TextUtils.isEmpty(string)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(string);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean1.getInputType().equals("INSTALLLOCATION")) {
                            String content = ((EditText) view1.findViewById(R.id.et_add_content)).getText().toString();
                            if (!TextUtils.isEmpty(content)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(content);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean1.getInputType().equals("SHORTTEXT")) {
                            String content = ((EditText) view1.findViewById(R.id.et_text_short)).getText().toString();
                            if (!TextUtils.isEmpty(content)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(content);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean1.getInputType().equals("LONGTEXT")) {
                            String content = ((EditText) view1.findViewById(R.id.et_text_long)).getText().toString();
                            if (!TextUtils.isEmpty(content)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(content);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (carServiceTemplatesBean1.getInputType().equals("SELECTITEM")) {
                            String content = ((TextView) view1.findViewById(R.id.tv_select_content)).getText().toString();
                            if (!TextUtils.isEmpty(content)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(content);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        }
                    }
                }
            }
            // The full construct list goes into the draft. getUpLoadViewData, by contrast, keeps
            // only constructs that have some content.
            dataSubmitTemp.setCarServiceConstructs(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs());
        }
    }

    /**
     * Draft-side twin of getUploadCarData, with no warnings. The car number is written only when
     * non-empty, so clearing the field keeps the previous value on the model. Append-info row i
     * pairs with getCarAppendInfos().get(i). Every entry, including photo and video ones whose
     * state lives in ossPath, is added to the draft list in order.
     */
    private void saveCarData() {
        View viewSaveLocate = llContent2.getChildAt(0);
        String carNO = ((EditText) viewSaveLocate.findViewById(R.id.item_install_car_no)).getText().toString();
        if (!TextUtils.isEmpty(carNO)) {
            carGetInfo.getOrderCarConstructBO().setCarNo(carNO);
            dataSubmitTemp.setCarNo(carNO);
        }
        LinearLayout linearLayout = (LinearLayout) viewSaveLocate.findViewById(R.id.ll_car_info_other);
        if (linearLayout.getChildCount() > 0) {
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppendInfosBeanList = new ArrayList<>();
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                String inputType = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
                if (inputType.equals("SHORTTEXT")) {
                    String content = ((EditText) view.findViewById(R.id.et_text_short)).getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                } else if (inputType.equals("LONGTEXT")) {
                    String content = ((EditText) view.findViewById(R.id.et_text_long)).getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                } else if (inputType.equals("SELECTITEM")) {
                    String content = ((TextView) view.findViewById(R.id.tv_select_content)).getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                }
                carAppendInfosBeanList.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(carAppendInfosBeanList);
        }
    }

    //判断必填项是否置灰或者隐藏
    private void getUpLoadViewData() {

        // Submission check. getUploadCarData runs first so canUploadCar is current. Each service
        // construct is then scanned with two flags: containItemNo starts true and drops to false
        // once a row counts as filled, and upStatus starts true and drops to false when a required
        // row is empty. Warnings and dividers are toggled per row and values are copied into
        // carGetInfo. The combined flags then choose a full submit, a partial submit or a prompt.
        dataSubmitTemp  = new DatabaseOrderBean();
        getUploadCarData();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        // With no category views nothing is validated, no dialog or toast follows, and tvClick is
        // made clickable again.
        if (llContent3.getChildCount() > 0){
            boolean upStatus;
            boolean containItemNo;
            List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> list = new ArrayList<>();
            // Both arrays are rebuilt on every check with one slot per card, so slot i always
            // reflects construct i of this run.
            serviceUpStatus = new boolean[llContent3.getChildCount()];
            serviceContainItemNo = new boolean[llContent3.getChildCount()];
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View view = llContent3.getChildAt(i);
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);

                LinearLayout linearLayout;
                if (carServiceConstructsBean.getBusinessType().equals("INSTALL")){
                    linearLayout = view.findViewById(R.id.ll_product_info_other);
                }else {
                    linearLayout = view.findViewById(R.id.ll_affair_product_Other);
                }

                // A card without template rows counts as both empty and complete; see the else
                // branch below.
                if (linearLayout.getChildCount() > 0){
                    containItemNo = true;
                    upStatus = true;
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        View view1 = linearLayout.getChildAt(j);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean
                                carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(j);

                        String code = carServiceTemplatesBean.getInputType();
                        // IMEI rows: a required empty field shows its warning and divider and
                        // fails upStatus. A filled required field hides the warning, and hides the
                        // divider only when it is the container's last row. A filled optional
                        // field still marks the construct as having content.
                        if (code.equals("IMEI")){

                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            EditText editText = view1.findViewById(R.id.et_add_content);
                            View line1 = view1.findViewById(R.id.v_add_line);
                            String content = editText.getText().toString();

                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                if (TextUtils.isEmpty(content)){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                }else {
                                    tvWarm.setVisibility(View.GONE);
                                    if (j == linearLayout.getChildCount() - 1){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }

                            }else {
                                if (!TextUtils.isEmpty(content)){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(null);
                                }
                            }

                        }else if (code.equals("INSTALLLOCATION")){
                            // INSTALLLOCATION rows, when required, need both typed text and an
                            // uploaded picture (ossPath). The warning text is chosen by which part
                            // is missing. When only the picture is missing, the typed text is
                            // still kept on the model.
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            View line1 = view1.findViewById(R.id.line1);
                            EditText editText = view1.findViewById(R.id.et_add_content);
                            String content = editText.getText().toString();

                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                        tvWarm.setText("请输入"+carServiceTemplatesBean.getName() + "并上传图片");
                                    }else if (TextUtils.isEmpty(content)){
                                        tvWarm.setText("请输入"+carServiceTemplatesBean.getName());
                                    }else if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                        tvWarm.setText("请上传"+carServiceTemplatesBean.getName() +"图片");
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                                getCarServiceTemplates().get(j).setContent(content);
                                    }

                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    tvWarm.setVisibility(View.GONE);
                                    if (j == linearLayout.getChildCount() - 1) {
                                        line1.setVisibility(View.GONE);
                                        containItemNo = false;
                                    }else {
                                        containItemNo = false;
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                }

                            }else {
                                if (!TextUtils.isEmpty(content)){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(null);
                                }
                            }
                        }else if (code.equals("SHORTTEXT")){
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            EditText editText = view1.findViewById(R.id.et_text_short);
                            View line1 = view1.findViewById(R.id.v_add_line);
                            String content = editText.getText().toString();

                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                if (TextUtils.isEmpty(content)){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                }else {
                                    tvWarm.setVisibility(View.GONE);
                                    if (j == linearLayout.getChildCount() - 1){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }
                            }else {
                                if (!TextUtils.isEmpty(content)){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(null);
                                }
                            }
                        }else if (code.equals("LONGTEXT")){
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            EditText editText = view1.findViewById(R.id.et_text_long);
                            View line1 = view1.findViewById(R.id.v_add_line);
                            String content = editText.getText().toString();

                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                if (TextUtils.isEmpty(content)){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                }else {
                                    tvWarm.setVisibility(View.GONE);
                                    if (j == linearLayout.getChildCount() - 1){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }

                            }else {
                                if (!TextUtils.isEmpty(content)){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(null);
                                }

                            }

                        }else if (code.equals("PIC") || code.equals("CAR_NO_PIC") ||
                                code.equals("CAR_VIN_PIC")){
                            // Photo rows are judged on ossPath alone. Only a satisfied required
                            // photo clears containItemNo, so an optional photo on its own does not
                            // make a construct count as filled.
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            View line1 = view1.findViewById(R.id.line1);
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                //置灰或者隐藏
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                }else {
                                    tvWarm.setVisibility(View.GONE);
                                    if (j == linearLayout.getChildCount() - 2){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    containItemNo = false;
                                }
                            }
                            // If either the id or the path is missing, both are nulled, so the
                            // model does not carry one without the other.
                            if (carServiceTemplatesBean.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssPath(null);
                            }
                        }else if (code.equals("VIDEO")){
                            // Video rows follow the photo-row rules: ossPath decides the required
                            // check, and a half-set id and path pair is cleared.
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            View line1 = view1.findViewById(R.id.line1);
                            //置灰或者隐藏
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                }else {
                                    tvWarm.setVisibility(View.GONE);
                                    if (j == linearLayout.getChildCount() - 2){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    containItemNo = false;
                                }
                            }
                            if (carServiceTemplatesBean.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssPath(null);
                            }
                        }else if (code.equals("SELECTITEM")){

                            // A selection row has no edit field; the chosen text shown in
                            // tv_select_content is the value itself.
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            TextView tvContent = view1.findViewById(R.id.tv_select_content);
                            View line1 = view1.findViewById(R.id.line1);
                            String content = tvContent.getText().toString();

                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                if (TextUtils.isEmpty(content)){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                }else {
                                    tvWarm.setVisibility(View.GONE);
                                    if (j == linearLayout.getChildCount() - 2) {
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }

                            }else {
                                if (!TextUtils.isEmpty(content)){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    containItemNo = false;
                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(null);
                                }
                            }
                        }
                    }

                    // Only constructs with at least one counted value are sent. Fully empty ones
                    // are left out of the payload list.
                    if (!containItemNo){
                        list.add(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i));
                    }
                    dataSubmitTemp.setCarServiceConstructs(list);
                } else {
                    containItemNo = true;
                    upStatus = true;
                }

                // Slot i records construct i's flags for the reduction below.
                serviceContainItemNo[i] = containItemNo;
                serviceUpStatus[i] = upStatus;
            }

            // Reduces the per-construct flags. canUpload is true only if every construct is empty;
            // isUpStatus only if every construct meets its required rows; isUploadTag only if each
            // construct is either empty or complete. Example with two constructs, the first filled
            // and complete (false, true) and the second empty (true, true): canUpload is false,
            // isUpStatus true, isUploadTag true, and the list holds 1 of 2.
            boolean canUpload = serviceContainItemNo[0];
            boolean isUpStatus = serviceUpStatus[0];
            boolean isUploadTag = serviceContainItemNo[0] || serviceUpStatus[0];
            if (llContent3.getChildCount() > 1) {
                for (int i = 1; i < llContent3.getChildCount(); i++) {
                    canUpload = canUpload && serviceContainItemNo[i];
                    isUpStatus = isUpStatus && serviceUpStatus[i];

                    isUploadTag = isUploadTag && (serviceContainItemNo[i] || serviceUpStatus[i]);
                }
            }

            int upLoadSize = list.size();
            // A full submit needs valid car rows, all required rows met, and every construct in
            // the list. In the example above the size check fails (1 of 2). The next branch then
            // allows a partial submit, because car rows are valid, each construct is empty or
            // complete, and at least one is filled. A half-filled construct makes isUploadTag
            // false and skips that branch too.
            if (canUploadCar && isUpStatus && upLoadSize ==
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size()){
                //上传
                defineDialog = new DefineDialog(this);
                // Confirming submits with no reason dialog to dismiss; cancelling only re-enables
                // the button.
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        UpLoadAllInfos(null);
                    }

                    @Override
                    public void cancle(View view) {
                        tvClick.setClickable(true);
                    }
                });
                defineDialog.showDialogView("提示","确定完成车辆施工，确定后不可修改施工信息",true,true);
            }else if (canUploadCar && isUploadTag && !canUpload){
                //展示未完成提交选项
                getSubmitTypes("CARPARTSUBMITREASON","INSTALLCARCONF");
            }else {
                // Reached when car rows fail, a construct is half-filled, or nothing at all is
                // filled.
                showToast("请录入施工信息");
                tvClick.setClickable(true);
            }
        } else {
            tvClick.setClickable(true);
        }
    }

    //请求提交选项配置
    private void getSubmitTypes(String submit,String target){
        // Loads the reason options for a partial submit and shows them in NoCompleteDialog. On
        // confirm, the first chosen reason is stored on both the payload and the model, with any
        // typed note joined after a ";". For example, reason "R" and note "N" give "R;N", which
        // showAddRemarkView later splits at the first ";". An empty choice shows a toast, and
        // every failure path re-enables tvClick.
        showLoadingDialog();
        retrofitHelper.getSubmitCheckConf(submit,target).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitConfigBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<SubmitConfigBean> t) {
                        disMissLoadingDialog();
                        if (t.isSuccess()){
                            NoCompleteDialog noCompleteDialog = new NoCompleteDialog(OrderInstallActivity.this,
                                    t.getData().getOptionList(),false,true,getToast());
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> lists, String content) {
                                    if (lists.size() > 0){
                                        if (TextUtils.isEmpty(content)){
                                                dataSubmitTemp.setPartFinishReason(lists.get(0));
                                                carGetInfo.getOrderCarConstructBO().setPartFinishReason(lists.get(0));
                                                // The dialog is passed to UpLoadAllInfos, which
                                                // dismisses it only after a successful submit; on a
                                                // failed submit it stays open for another try.
                                                UpLoadAllInfos(noCompleteDialog);
                                        }else {
                                                dataSubmitTemp.setPartFinishReason(lists.get(0) + ";" + content);
                                                carGetInfo.getOrderCarConstructBO()
                                                        .setPartFinishReason(lists.get(0)+";"+content);
                                                UpLoadAllInfos(noCompleteDialog);
                                        }
                                    }else {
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
                        }else {
                            showToast(t.getMsg());
                            tvClick.setClickable(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netWork) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        tvClick.setClickable(true);
                    }
                });
    }

	/**
	 * Car-side validation. canUploadCar starts true and turns false when any required row is
	 * unsatisfied. An empty car number is cleared to null on both the model and the payload rather
	 * than kept. Row i pairs with getCarAppendInfos().get(i). Photo and video rows are judged on
	 * ossPath and their content is left alone. Every entry goes into the payload list in order,
	 * whether or not it passed.
	 */
	private void getUploadCarData() {
		canUploadCar = true;
		View rootView = llContent2.getChildAt(0);
		String carNo = ((EditText)rootView.findViewById(R.id.item_install_car_no)).getText().toString();
		if (!TextUtils.isEmpty(carNo)) {
			carGetInfo.getOrderCarConstructBO().setCarNo(carNo);
			dataSubmitTemp.setCarNo(carNo);
		} else {
			carGetInfo.getOrderCarConstructBO().setCarNo(null);
			dataSubmitTemp.setCarNo(null);
		}
		LinearLayout llCarInfoOther = (LinearLayout)rootView.findViewById(R.id.ll_car_info_other);
		if (llCarInfoOther.getChildCount() > 0) {
			List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppendInfos = new ArrayList<>();
			for (int i = 0; i < llCarInfoOther.getChildCount(); i++) {
				View carInfoOtherView = llCarInfoOther.getChildAt(i);
				CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean singleInfoOther = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i);
				String inputType = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
				if (inputType.equals("SHORTTEXT")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					EditText etTextShort = (EditText)carInfoOtherView.findViewById(R.id.et_text_short);
					View line = carInfoOtherView.findViewById(R.id.v_add_line);
					String content = etTextShort.getText().toString();
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(content)) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							// The divider under a satisfied row is hidden only for the last row;
							// with three rows, only i == 2 hides it.
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						}
					} else {
						if (!TextUtils.isEmpty(content)) {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						} else {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
						}
					}
				} else if (inputType.equals("LONGTEXT")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					EditText etTextLong = (EditText)carInfoOtherView.findViewById(R.id.et_text_long);
					View line = carInfoOtherView.findViewById(R.id.v_add_line);
					String content = etTextLong.getText().toString();
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(content)) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						}
					} else {
						if (!TextUtils.isEmpty(content)) {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						} else {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
						}
					}
				} else if (inputType.equals("PIC") || inputType.equals("CAR_NO_PIC") || inputType.equals("CAR_VIN_PIC")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					View line = carInfoOtherView.findViewById(R.id.line1);
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(singleInfoOther.getOssPath())) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
						}
					}
				} else if (inputType.equals("VIDEO")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					View line = carInfoOtherView.findViewById(R.id.line1);
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(singleInfoOther.getOssPath())) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
						}
					}
				} else if (inputType.equals("SELECTITEM")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					TextView tvSelectContent = (TextView)carInfoOtherView.findViewById(R.id.tv_select_content);
					View line = carInfoOtherView.findViewById(R.id.line1);
					String content = tvSelectContent.getText().toString();
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(content)) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						}
					} else {
						if (!TextUtils.isEmpty(content)) {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						} else {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
						}
					}
				}
				carAppendInfos.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
			}
			dataSubmitTemp.setCarAppendInfos(carAppendInfos);
		}
	}
	
	/**
	 * Second step of the load chain. On success it stores the model and the status fields read
	 * everywhere else, sets ifGetCarData, and posts handler message 1 to build the views. Either
	 * outcome ends the loading dialog.
	 */
	private void getCarInfo() {
		retrofitHelper.getCarSubmitInfo(orderId, carId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CarGetSumitBean>() {
			@Override
			protected void onSuccees(BaseEntity<CarGetSumitBean> baseEntity) throws Exception {
				disMissLoadingDialog();
				if (baseEntity.isSuccess()) {
					carGetInfo = baseEntity.getData();
					currentNode = carGetInfo.getCurrentNode();
					orderStatus = carGetInfo.getStatus();
					carStatus = carGetInfo.getOrderCarConstructBO().getStatus();
					rectificationLogList = carGetInfo.getOrderCarConstructBO().getRectificationLogList();
					ifGetCarData = true;
					myHandler.sendEmptyMessage(1);
				} else {
					showToast(baseEntity.getMsg());
					ifGetCarData = false;
				}
			}

			@Override
			protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
				disMissLoadingDialog();
				showToast("网络请求失败，请检查网络！");
				ifGetCarData = false;
			}
		});
	}

	/**
	 * First step of the load chain. On success it keeps the file list and calls getCarInfo without
	 * dismissing the loading dialog, so one spinner covers both requests. On failure the chain
	 * stops here and no views are built.
	 */
	private void getAllPic() {
		retrofitHelper.getAllPicUrl(orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ImageUrlBean>>() {
			@Override
			protected void onSuccees(BaseEntity<List<ImageUrlBean>> baseEntity) throws Exception {
				if (baseEntity.isSuccess()) {
					allPicData = baseEntity.getData();
					ifGetPicData = true;
					getCarInfo();
				} else {
					disMissLoadingDialog();
					showToast(baseEntity.getMsg());
					ifGetPicData = false;
				}
			}

			@Override
			protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
				disMissLoadingDialog();
				ifGetPicData = false;
				showToast("网络请求失败，请检查网络！");
			}
		});
	}

	//获取可用设备
	private void getCanUseEquip(Long serviceCatalogId, Long orderTemplateId) {
		// Shows which terminal brands and models can be used. The answer is first reduced to
		// distinct terminal types in first-seen order. Entries with the same brand and type are
		// then merged, and an HTML summary grouped by type is shown in a DefineDialog. An empty or
		// missing list gives a toast instead.
		showLoadingDialog();
		retrofitHelper.getServiceCanUseTerminal(serviceCatalogId, orderTemplateId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ServiceCanUseTerminalB>>() {
			@Override
			protected void onSuccees(BaseEntity<List<ServiceCanUseTerminalB>> baseEntity) throws Exception {
				disMissLoadingDialog();
				if (baseEntity.isSuccess()) {
					List<ServiceCanUseTerminalB> list = baseEntity.getData();
					if (list != null && list.size() > 0) {
						List<String> applyUserType = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							// The first entry's type is taken even when empty. Later entries are
							// added only when their type is non-empty and not yet present.
							if (i == 0) {
								applyUserType.add(list.get(i).getTerminalType());
							} else {
								if (!TextUtils.isEmpty(list.get(i).getTerminalType()) && !applyUserType.contains(list.get(i).getTerminalType())) {
									applyUserType.add(list.get(i).getTerminalType());
								}
							}
						}
						StringBuilder stringBuilder = new StringBuilder();
						//按品牌和设备类型合并型号
						List<ServiceCanUseTerminalB> terminalList = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							if (i == 0) {
								terminalList.add(list.get(0));
							} else {
								//判断是否存在，相同取出后合并，不相同直接添加
								List<String> saveStr = new ArrayList<>();
								// For entry i, terminalList is searched for a match on both brand
								// and type. A match receives the union of both model lists,
								// keeping order and dropping repeats: models [a, b] and [b, c]
								// become [a, b, c]. ifAdd then stops the entry from being added
								// separately.
								boolean ifAdd = true;
								for (int j = 0; j < terminalList.size(); j++) {
									if (terminalList.get(j).getBrand().equals(list.get(i).getBrand()) &&
										terminalList.get(j).getTerminalType().equals(list.get(i).getTerminalType())) {
										List<String> terminalModels1 = StringU.stringToList(terminalList.get(j).getTerminalModel());
										List<String> terminalModels2 = StringU.stringToList(list.get(i).getTerminalModel());
										if (terminalModels1 != null) {
											saveStr.addAll(terminalModels1);
										}
										if (terminalModels2 != null && terminalModels2.size() > 0) {
											for (int k = 0; k < terminalModels2.size(); k++) {
												if (terminalModels1 == null || !terminalModels1.contains(terminalModels2.get(k))) {
													saveStr.add(terminalModels2.get(k));
												}
											}
										}
										// setTerminalModel overwrites the object already held in
										// terminalList, which is the same instance as the server's
										// entry in list.
										terminalList.get(j).setTerminalModel(StringU.listToString(saveStr));
										ifAdd = false;
									}
								}
								if (ifAdd) {
									terminalList.add(list.get(i));
								}
							}
						}
						if (applyUserType.size() > 0) {
							// Each type gets a heading from the terminalTypes dictionary, followed
							// by one line per merged brand of that type with its models.
							for (int i = 0; i < applyUserType.size(); i++) {
								stringBuilder.append("<bold><font color='#333333'><big>");
								stringBuilder.append(terminalTypes.get(applyUserType.get(i)));
								stringBuilder.append("可用：</font></big></bold><br>");
								for (int j = 0; j < terminalList.size(); j++) {
									if (terminalList.get(j).getTerminalType().equals(applyUserType.get(i))) {
										stringBuilder.append("<font color='#666666'><bold>");
										stringBuilder.append(terminalList.get(j).getBrand());
										stringBuilder.append(" ：</bold>");
										stringBuilder.append(terminalList.get(j).getTerminalModel());
										stringBuilder.append("</font><br>");
									}
								}
							}
							defineDialog = new DefineDialog(OrderInstallActivity.this);
							defineDialog.showDialogView("可用设备型号", stringBuilder.toString(), false, false);
						} else {
							showToast("无可用设备");
						}
					} else {
						showToast("无可用设备");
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
	 * Builds all cards. Remarks come first. In the START node, before the order is TOCHECK and
	 * only when a draft exists, draft contents are merged into the server model by id so the views
	 * show unsaved input. Both containers are then cleared and rebuilt from the model, so calling
	 * this again redraws from the current model state.
	 */
	private void showCarInfoViews() {
		showAddRemarkView();
		//开始节点且未提交验收时，用本地保存的数据填充
		if (currentNode.equals("START") && !orderStatus.equals("TOCHECK") && dbData != null) {
			//设置车辆要求的相关附属信息
			if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size() > 0 && dbData.getCarAppendInfos() != null && dbData.getCarAppendInfos().size() > 0) {
				// Append infos are matched by id in a nested loop. A non-empty draft content
				// replaces the server content; an empty one leaves it.
				for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size(); i++) {
					for (int j = 0; j < dbData.getCarAppendInfos().size(); j++) {
						if (dbData.getCarAppendInfos().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getId())) {
							if (!TextUtils.isEmpty(dbData.getCarAppendInfos().get(j).getContent())) {
								carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(dbData.getCarAppendInfos().get(j).getContent());
							}
						}
					}
				}
			}
			// Service templates are matched by construct id and then template id. Only content is
			// merged, so photo and video ids keep their server values.
			if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs() != null && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0 && dbData.getCarServiceConstructs() != null && dbData.getCarServiceConstructs().size() > 0) {
				for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size(); i++) {
					CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean ser1 =
						carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
					for (int k = 0; k < dbData.getCarServiceConstructs().size(); k++) {
						CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean ser2 =
							dbData.getCarServiceConstructs().get(k);
						if (ser2.getId().equals(ser1.getId())) {
							if (ser2.getCarServiceTemplates().size() > 0) {
								for (int j = 0; j < ser1.getCarServiceTemplates().size(); j++) {
									CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serTem1 =
										ser1.getCarServiceTemplates().get(j);
									for (int i1 = 0; i1 < ser2.getCarServiceTemplates().size(); i1++) {
										CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serTem2 =
											ser2.getCarServiceTemplates().get(i1);
										if (serTem2.getId().equals(serTem1.getId()) && !TextUtils.isEmpty(serTem2.getContent())) {
											carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j)
												.setContent(dbData.getCarServiceConstructs().get(k).getCarServiceTemplates().get(i1).getContent());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		//添加车辆信息
		llContent2.removeAllViews();
		addCarInfo(llContent2, carGetInfo.getOrderCarConstructBO());
		//添加服务内容
		List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carService = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
		llContent3.removeAllViews();
		if (carService != null && carService.size() > 0) {
			for (int i = 0; i < carService.size(); i++) {
				// INSTALL constructs use the product card and COMMON ones the common card; a
				// construct of another business type adds no card.
				if (carService.get(i).getBusinessType().equals("INSTALL")) {
					addProductItem(llContent3, carService.get(i), i);
				} else if (carService.get(i).getBusinessType().equals("COMMON")) {
					addProductCommonItem(llContent3, carService.get(i), i);
				}
			}
		}
	}

    /**
     * 显示备注
     **/
    private void showAddRemarkView() {
        llContent1.removeAllViews();//先移除所有之前添加的view

        // NOTFINISHED and TORECTIFICATION cars show the order remark. PARTFINISHED cars show
        // partFinishReason split at its first ";" into reason and note: "R;N;M" gives reason "R"
        // and note "N;M". Without a ";", the whole text is the reason and the note shows " - ".
        // Other statuses, or empty text, add no card.
        StringBuilder sbStr = new StringBuilder();
        //备注说明，待整改/未完成
        if (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")) {
            if (!TextUtils.isEmpty(carGetInfo.getRemark())) {
                sbStr.append("<font color='")
                        .append("#666666")
                        .append("'>")
                        .append(carGetInfo.getRemark())
                        .append("</font>");
                addRemark(llContent1, "订单备注", R.color.colorBlack, sbStr.toString());
            }
        }
        //备注说明，部分完成
        else if (carStatus.equals("PARTFINISHED")) {
            if (!TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getPartFinishReason())) {
                if (carGetInfo.getOrderCarConstructBO().getPartFinishReason().contains(";")) {
                    sbStr.append("原因： ")
                            .append("<font color='")
                            .append("#666666")
                            .append("'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason()
                                    .substring(0, carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";"))).append("</font>")
                            .append("<br>备注:  ")
                            .append("<font color='")
                            .append("#666666")
                            .append("'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason()
                                    .substring(carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";") + 1)).append("</font>");
                } else {
                    sbStr.append("原因： ")
                            .append("<font color='")
                            .append("#666666")
                            .append("'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason()).append("</font>")
                            .append("<br>备注:  ").append("<font color='")
                            .append("#666666")
                            .append("'> - </font>");
                }
                addRemark(llContent1, "部分完成原因", R.color.colorBlack, sbStr.toString());
            }
        }
    }

    /**
     * Inflates one titled remark card. The content goes through Utils.setHtmlStr so the font tags
     * built by the callers take effect.
     */
    private void addRemark(LinearLayout llRemark, String title, int colorId, String tipText) {
        LinearLayout item = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);

        TextView tvTitle = (TextView) item.findViewById(R.id.item_order_tip_title);
        TextView tv = (TextView) item.findViewById(R.id.item_order_tip_content);

        tvTitle.setTextColor(Utils.getColor(this, colorId));
        tvTitle.setText(title);
        tv.setText(Utils.setHtmlStr(tipText));

        item.setLayoutParams(lp);
        llRemark.addView(item);
    }

    /**
     * 添加车信息
     **/
    private void addCarInfo(LinearLayout llCarInfo, final CarGetSumitBean.OrderCarConstructBOBean info) {
        // Builds the single car card in llContent2. In the editable state the number field follows
        // the server and draft rules below; otherwise it is locked and shows "-" when empty. The
        // VIN frame photo shows a thumbnail when allPicData holds its oss id, otherwise the add
        // button (editable) or a status text (read-only). Append-info rows are added in list
        // order, so their child index equals their list index.
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_car, null);

        TextView itemTitle = (TextView) rl.findViewById(R.id.item_install_car_title);
        TextView tvId = (TextView) rl.findViewById(R.id.item_install_id);
        final EditText editNo = (EditText) rl.findViewById(R.id.item_install_car_no);
        TextView tvType = (TextView) rl.findViewById(R.id.item_install_car_type);
        TextView tvOwner = (TextView) rl.findViewById(R.id.item_install_car_owner);
        final LinearLayout llFrame = (LinearLayout) rl.findViewById(R.id.ll_frame);
        final TextView tv4 = (TextView) rl.findViewById(R.id.tv4);
        final ImageView ivVinFrame = (ImageView) rl.findViewById(R.id.iv_car_frame);
        final ImageView ivFrame = (ImageView) rl.findViewById(R.id.iv_frame_img);

        final ImageView ivFrameDelete = (ImageView) rl.findViewById(R.id.iv_car_frame_delete);
        final TextView tvFrameStatus = (TextView) rl.findViewById(R.id.tv_frame_status);
        TextView tvFrameWarn = (TextView) rl.findViewById(R.id.tv_frame_warn);
        final View vLine = (View) rl.findViewById(R.id.v_line3);
        LinearLayout llCarInfoOther = (LinearLayout) rl.findViewById(R.id.ll_car_info_other);

        //标题
        itemTitle.setText("安装车辆");

        //车架号
        tvId.setText(info.getCarVin());

        //隐藏车车牌和车架号照片
        llFrame.setVisibility(View.GONE);

        //隐藏车架号照片状态
        tvFrameStatus.setVisibility(View.GONE);

        //设置editext不能输入空格
        RegularU.setEditTextInhibitInputSpace(editNo,10);

        //车牌信息
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED")
                || (carStatus.equals("TORECTIFICATION")))) {
            // A server car number with getCarNoFlagBoolean() true is shown locked; with the flag
            // false it stays editable. With no server number, the draft's number is filled in when
            // present.
            if (!TextUtils.isEmpty(info.getCarNo()) && info.getCarNoFlagBoolean()) {
                editNo.setText(info.getCarNo());
                editNo.setEnabled(false);
            } else if (!TextUtils.isEmpty(info.getCarNo()) && !info.getCarNoFlagBoolean() ) {
                editNo.setText(info.getCarNo());
                editNo.setEnabled(true);
            } else {
                if (dbData != null && !TextUtils.isEmpty(dbData.getCarNo())) {
                    editNo.setText(dbData.getCarNo());
                }
                editNo.setEnabled(true);
            }
            ivVinFrame.setClickable(true);
        } else {
            editNo.setEnabled(false);
            if (!TextUtils.isEmpty(info.getCarNo())) {
                editNo.setText(info.getCarNo());
            } else {
                editNo.setText("-");
            }
            ivVinFrame.setClickable(false);
        }

        // In rectification, a log entry whose ossResourceId equals the VIN photo's id turns tv4
        // red and builds the reason and remark text for the tap dialog. When several entries
        // match, the last one wins.
        String dialogText = "";
        if (currentNode.equals("START")
                && carStatus.equals("TORECTIFICATION")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tv4.setTextColor(Utils.getColor(tv4.getContext(), R.color.colorBlack));

                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null
                            && info.getCarVinOssResourceId() != null &&
                            rectificationLogList.get(i).getOssResourceId().equals(info.getCarVinOssResourceId())) {
                        tv4.setTextColor(Utils.getColor(tv4.getContext(), R.color.colorRed));

                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            dialogText = "错误原因:<font color='#666666'>"
                                    + rectificationLogList.get(i).getReason()
                                    + "</font><br>" + "备注:<font color='#666666'>" +
                                    rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            dialogText = "错误原因:<font color='#666666'>"
                                    + rectificationLogList.get(i).getReason()
                                    + "</font><br>" + "备注:<font color='#666666'> - </font>";
                        }
                    }
                }
            }
        }

        //点击时显示整改信息
        final String finalDialogText = dialogText;
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(finalDialogText)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", finalDialogText, false, true);
                }
            }
        });

        //编辑变化后保存数据
        editNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the number field saves the whole draft, so the typed number reaches the
                // local database before any submit.
                if (!hasFocus) {
                    saveAllData();
                }
            }
        });

        //显示车辆品牌
        if (!TextUtils.isEmpty(info.getCarBrand())) {
            tvType.setText(info.getCarBrand());
        }

        //显示车车主
        if (!TextUtils.isEmpty(info.getOwnerName())) {
            tvOwner.setText(info.getOwnerName());
        }

        //显示对应的车架号照片
        if (allPicData == null) {
            allPicData = new ArrayList<>();
        }

        String vinFrameUrl = "";
        // The last matching entry supplies the url.
        if (allPicData != null && allPicData.size() > 0) {
            if (info.getCarVinOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && info.getCarVinOssResourceId().equals(allPicData.get(i).getOssId())) {
                        vinFrameUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        // A found url shows the thumbnail in place of the add button. The delete button appears
        // only in the editable state.
        if (!TextUtils.isEmpty(vinFrameUrl)) {
            ivFrame.setVisibility(View.VISIBLE);
            ivVinFrame.setVisibility(View.GONE);

            Glide.with(this)
                    .asBitmap()
                    .load(vinFrameUrl)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(ivFrame);

            //待安装－显示删除图片,完成-不显示删除图片,整改-显示删除图片
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED")
                    || (carStatus.equals("TORECTIFICATION")))) {
                ivFrameDelete.setVisibility(View.VISIBLE);
            }
        } else {
            ivFrame.setVisibility(View.GONE);
            ivFrameDelete.setVisibility(View.GONE);

            //待安装或待整改－显示车架号
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivVinFrame.setVisibility(View.VISIBLE);
            } else {
                ivVinFrame.setVisibility(View.GONE);
                //不显示+号图片,显示状态
                tvFrameStatus.setVisibility(View.VISIBLE);
            }
        }

        //添加一个系统－－车架号照片
        ivVinFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pending action as the VIN photo (viewType 2, photo upload) before the
                // picker opens, so uploadImgFile later sends the car construct id with CARVINPIC.
                viewType = 2;
                viewPosi1 = 0;
                viewPosi2 = 0;
                viewFileUpType = 0;
                showPopupWindowButtom(v);
            }
        });

        // The url is looked up again from the model's current VIN id at tap time, so a photo
        // uploaded after the card was built opens its own url.
        ivFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (allPicData != null && allPicData.size() > 0) {
                    if (carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null
                                    && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId())) {
                                url = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(OrderInstallActivity.this, ShowPicActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            }
        });

        //删除系统图片
        ivFrameDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the add button. After the server confirms, refreshCarViewDel
                // restores the add button and clears the VIN path and id.
                viewType = 2;
                viewPosi1 = 0;
                viewPosi2 = 0;
                viewFileUpType = 0;
                deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarVinOssPath(),
                        carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId(), info.getId());
            }
        });

        //添加自定义信息
        if (info.getCarAppendInfos() != null && info.getCarAppendInfos().size() > 0) {
            vLine.setVisibility(View.VISIBLE);
            // isLast is true for every index below lastIndex and is passed as the show-divider
            // flag: three rows give true, true, false.
            int lastIndex = info.getCarAppendInfos().size() - 1;
            for (int i = 0; i < info.getCarAppendInfos().size(); i++) {
                boolean isLast = false;
                if (i < lastIndex) {
                    isLast = true;
                }
                if (info.getCarAppendInfos().get(i).getInputType().equals("SHORTTEXT")) {
                    //添加文字
                    addInstallText(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast, 0);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("LONGTEXT")) {
                    //添加长文字
                    addInstallText(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast, 1);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("PIC")
                        || info.getCarAppendInfos().get(i).getInputType().equals("CAR_NO_PIC")
                        || info.getCarAppendInfos().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    //添加图片
                    addCarImageViewItem(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast, false);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("VIDEO")) {
                    //添加视频
                    addInstallVideo(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("SELECTITEM")) {
                    //添加下拉选项
                    addInstallSelect(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast);
                }
            }
        } else {
            vLine.setVisibility(View.GONE);
        }

        rl.setLayoutParams(rp);
        llCarInfo.addView(rl);
    }


    /**
     * 添加订单中的产品
     **/
    private void addProductItem(LinearLayout ll,
                                final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean info,
                                final int posi) {
        // Builds the card for an INSTALL construct. In the editable state, details are shown, and
        // the usable-equipment link appears only when takeTerminalType is TAKE. Otherwise, a
        // construct whose own status is NOTFINISHED hides its rows and shows a status label.
        // Template rows are dispatched by input type with i as posi2, so later handlers index the
        // template list by row position.
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_product, null);

        TextView tvTitle = (TextView) rl.findViewById(R.id.item_install_product_title);
        TextView tvCanUse = (TextView) rl.findViewById(R.id.item_install_product_right);
        TextView tvItemStatus = (TextView) rl.findViewById(R.id.item_item_status);
        TextView tvTip = (TextView) rl.findViewById(R.id.item_install_product_tip);
        LinearLayout llProductInfoOther = (LinearLayout) rl.findViewById(R.id.ll_product_info_other);

        tvTitle.setText(info.getServiceName()
                + "-" + takeTerminalTypes.get(info.getTakeTerminalType()));

        //是否显示可用设备判断，显示信息判断
        if (currentNode.equals("START")
                && (carStatus.equals("NOTFINISHED") || (carStatus.equals("TORECTIFICATION")))) {

            if (info.getTakeTerminalType().equals("TAKE")) {
                tvCanUse.setText("查看可用设备");
                tvCanUse.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvCanUse.setVisibility(View.VISIBLE);
            } else {
                tvCanUse.setVisibility(View.GONE);
            }
            llProductInfoOther.setVisibility(View.VISIBLE);
            tvItemStatus.setVisibility(View.GONE);
        } else {
            //已完成的产品不显示可用设备，显示状态和动态添加的数据
            if (info.getStatus().equals("NOTFINISHED")) {
                tvItemStatus.setVisibility(View.VISIBLE);
                tvCanUse.setVisibility(View.GONE);
                llProductInfoOther.setVisibility(View.GONE);
            } else {
                tvItemStatus.setVisibility(View.GONE);
                tvCanUse.setVisibility(View.GONE);
                llProductInfoOther.setVisibility(View.VISIBLE);
            }
        }

        //查看可用设备
        tvCanUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request gets orderId and this construct's service id.
                getCanUseEquip(orderId, info.getServiceId());
            }
        });


        //显示提示内容，为空时隐藏
        if (!TextUtils.isEmpty(info.getContent())) {
            tvTip.setText(info.getContent());
        } else {
            tvTip.setVisibility(View.GONE);
        }

        //根据节点和状态显示动态添加的数据
        if (currentNode.equals("START")
                && (carStatus.equals("NOTFINISHED") || (carStatus.equals("TORECTIFICATION")))) {
            llProductInfoOther.setVisibility(View.VISIBLE);
            tvItemStatus.setVisibility(View.GONE);
        } else {
            //已完成的产品不显示可用设备，显示状态和动态添加的数据
            if (info.getStatus().equals("NOTFINISHED")) {
                llProductInfoOther.setVisibility(View.GONE);
                tvItemStatus.setVisibility(View.VISIBLE);
            } else {
                llProductInfoOther.setVisibility(View.VISIBLE);
                tvItemStatus.setVisibility(View.GONE);
            }

        }

        //添加自定义信息
        if (info.getCarServiceTemplates() != null && info.getCarServiceTemplates().size() > 0) {
            int lastIndex = info.getCarServiceTemplates().size() - 1;
            for (int i = 0; i < info.getCarServiceTemplates().size(); i++) {
                boolean isLast = false;
                if (i < lastIndex) {
                    isLast = true;
                }
                // IMEI rows get their own layout with scan and locate buttons. INSTALLLOCATION
                // reuses the image row with isCarInfo true, which adds a text field next to the
                // picture.
                if (info.getCarServiceTemplates().get(i).getInputType().equals("IMEI")) {
                    //添加IMEI
                    addInstallDeviceImei(llProductInfoOther, info.getCarServiceTemplates().get(i), posi, i, isLast, false);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("INSTALLLOCATION")) {
                    //添加安装位置
                    addCarImageViewItem(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, true);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("SHORTTEXT")) {
                    //添加文字
                    addInstallText(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, 0);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("LONGTEXT")) {
                    //添加长文字
                    addInstallText(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, 1);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("PIC")
                        || info.getCarServiceTemplates().get(i).getInputType().equals("CAR_NO_PIC")
                        || info.getCarServiceTemplates().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    //添加图片
                    addCarImageViewItem(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, false);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("VIDEO")) {
                    //添加视频
                    addInstallVideo(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                    //添加下拉选项
                    addInstallSelect(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, 0, isLast);
                }
            }
        }

        rl.setLayoutParams(rp);
        ll.addView(rl);
    }

    /**
     * 通用窗口（其他项目）
     */
    private void addProductCommonItem(LinearLayout linearLayout,
                                      CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean, int posi) {
        // Builds the card for a COMMON construct. It shows the title with a suffix when
        // expressFlag is set, the addressee with phone when present, the address, and rows of
        // text, selection, photo and video types. IMEI and INSTALLLOCATION templates get no row
        // here. The install card's editability and NOTFINISHED rules decide whether the rows show.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_affair_product, null);
        TextView item_affair_title = layout.findViewById(R.id.item_affair_title);//标题
        TextView item_affair_item_status = layout.findViewById(R.id.item_affair_item_status);//下方状态（未完成）
        TextView tv_tip = layout.findViewById(R.id.item_affair_product_tip);//提示或说明
        TextView tv_affair_recipient = layout.findViewById(R.id.tv_affair_recipient);//收件人
        TextView tv_affair_adress = layout.findViewById(R.id.tv_affair_address);//收货地址
        View v_line = layout.findViewById(R.id.v_line);
        LinearLayout ll_affair_product_Other = layout.findViewById(R.id.ll_affair_product_Other);//主体内容

        if (!TextUtils.isEmpty(carServiceConstructsBean.getExpressFlag())) {
            if (carServiceConstructsBean.getExpressFlag().equals("YES")) {
                item_affair_title.setText(carServiceConstructsBean.getServiceName() + " - 需快递寄回");
            } else {
                item_affair_title.setText(carServiceConstructsBean.getServiceName() + " - 不需快递寄回");
            }
        } else {
            item_affair_title.setText(carServiceConstructsBean.getServiceName());
        }
        //如果说明或描述有东西的话，就显示
        if (!TextUtils.isEmpty(carServiceConstructsBean.getContent())) {
            tv_tip.setText(carServiceConstructsBean.getContent());
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
        }
        //收件人
        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddressee())) {
            if (!TextUtils.isEmpty(carServiceConstructsBean.getAddresseePhone())) {
                tv_affair_recipient.setText(carServiceConstructsBean.getAddressee() + "/" + carServiceConstructsBean.getAddresseePhone());
            } else {
                tv_affair_recipient.setText(carServiceConstructsBean.getAddressee());
            }
        } else {
            tv_affair_recipient.setText("-");
        }

        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddress())) {
            tv_affair_adress.setText(carServiceConstructsBean.getAddress());
        } else {
            tv_affair_adress.setText("-");
        }
        //第一节点和 既未完成又整改的工单状态下的主体布局
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            ll_affair_product_Other.setVisibility(View.VISIBLE);
            item_affair_item_status.setVisibility(View.GONE);
        } else {
            if (carServiceConstructsBean.getStatus().equals("NOTFINISHED")) {
                ll_affair_product_Other.setVisibility(View.GONE);
                item_affair_item_status.setVisibility(View.VISIBLE);
            } else {
                ll_affair_product_Other.setVisibility(View.VISIBLE);
                item_affair_item_status.setVisibility(View.GONE);
            }
        }

        //如果项目下面有项目明细的话
        if (carServiceConstructsBean.getCarServiceTemplates() != null && carServiceConstructsBean.getCarServiceTemplates().size() > 0) {
            v_line.setVisibility(View.VISIBLE);
            boolean isItemLine;//是否添加横线
            int allTemplateSize = carServiceConstructsBean.getCarServiceTemplates().size() - 1;
            for (int i = 0; i < carServiceConstructsBean.getCarServiceTemplates().size(); i++) {
                // isItemLine is true for every row but the last, so dividers separate rows without
                // one under the final row.
                if (i < allTemplateSize) {
                    isItemLine = true;
                } else {
                    isItemLine = false;
                }
                if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SHORTTEXT")) {
                    //单行文本
                    addInstallText(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine, 0);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("LONGTEXT")) {
                    //多行文本
                    addInstallText(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine, 1);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("PIC")
                        || carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_NO_PIC")
                        || carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    //获取图片（图片+车牌图片+车架号图片）
                    addCarImageViewItem(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine, false);

                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("VIDEO")) {
                    //视频
                    addInstallVideo(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                    //下拉类型
                    addInstallSelect(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine);
                }
            }
        } else {
            v_line.setVisibility(View.GONE);
        }


        // lp fits here because this layout's root is a LinearLayout.
        layout.setLayoutParams(lp);
        linearLayout.addView(layout);
    }

    /**
     * 车辆额外图片(图片+车牌图片+车架号图片+车辆额外图片)
     * viewType 3-车辆额外图片
     * viewType 4-其他项目图片
     *
     * @param layout
     * @param carAppendInfosBean
     * @param imageBean
     * @param posi1              第几个项目
     * @param posi2              第几个项目明细
     * @param isLine             true画，false不画
     * @param isCarInfo          是否是车辆信息
     */
    private void addCarImageViewItem(LinearLayout layout,
                                     CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean,
                                     CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean imageBean,
                                     int posi1, int posi2, boolean isLine, boolean isCarInfo) {
        // Builds one photo row, optionally with a text field (isCarInfo) for INSTALLLOCATION.
        // Callers pass one of carAppendInfosBean and imageBean and null for the other. An append
        // info means a car row (viewType 3, indexed by posi1); otherwise it is a template row
        // (viewType 4, indexed by posi1 and posi2). The row shows thumbnail plus delete, the add
        // button, or a status text, depending on allPicData and the editable state.
        RelativeLayout texRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null);
        TextView tv_left = texRelativeLayout.findViewById(R.id.tv_left);//标题
        ImageView iv_right = texRelativeLayout.findViewById(R.id.iv_right);//添加按钮
        ImageView iv_right1 = texRelativeLayout.findViewById(R.id.iv_right1);//展示View
        ImageView iv_right2 = texRelativeLayout.findViewById(R.id.iv_right2);//删除按钮
        TextView tv_img_status = texRelativeLayout.findViewById(R.id.tv_img_status);//文字内容
        TextView tv_warn = texRelativeLayout.findViewById(R.id.tv_warn);//警告提示
        View line1 = texRelativeLayout.findViewById(R.id.line1);
        EditText et_add_content = texRelativeLayout.findViewById(R.id.et_add_content);//填写框
        RegularU.setEditTextInhibitInputSpace(et_add_content, 20);

        if (isLine) {
            line1.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
        }
        tv_img_status.setVisibility(View.GONE);

        String errorStr = "";
        boolean isRed = false;
        // Highlighting here applies only to TORECTIFICATION in the START node. The matching
        // record's reason and remark feed the tap dialog, and the last match wins.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")
                && rectificationLogList != null && rectificationLogList.size() > 0) {
            tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorBlack));
            if (carAppendInfosBean != null) {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null
                            && carAppendInfosBean.getOssResourceId() != null
                            && rectificationLogList.get(i).getOssResourceId().equals(carAppendInfosBean.getOssResourceId())) {
                        tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'> - </font>";
                        }
                        isRed = true;
                    }
                }
            } else {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null
                            && imageBean.getOssResourceId() != null
                            && rectificationLogList.get(i).getOssResourceId().equals(imageBean.getOssResourceId())) {
                        tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'> - </font>";
                        }
                        isRed = true;
                    }
                }
            }
        }
        // The label colour is set once more from isRed after the loops.
        if (isRed) {
            tv_left.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tv_left.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }
        String finalErrorStr = errorStr;
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(finalErrorStr)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", finalErrorStr, false, true);
                }
            }
        });

        Long ossResourceId;
        String name;
        String content;
        String requiredFlag;

        if (carAppendInfosBean != null) {
            ossResourceId = carAppendInfosBean.getOssResourceId();
            name = carAppendInfosBean.getName();
            content = carAppendInfosBean.getContent();
            requiredFlag = carAppendInfosBean.getRequiredFlag();//YES NO
        } else {
            ossResourceId = imageBean.getOssResourceId();
            name = imageBean.getName();
            content = imageBean.getContent();
            requiredFlag = imageBean.getRequiredFlag();//YES NO
        }
        if (!TextUtils.isEmpty(name)) {
            tv_left.setText(name);
        }
        if (requiredFlag.equals("YES")) {
            tv_left.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // With isCarInfo, the text field is editable in the editable state and otherwise shows the
        // text or "-". Photo-only rows hide the field with INVISIBLE, which keeps its space in the
        // layout.
        if (isCarInfo) {
            et_add_content.setVisibility(View.VISIBLE);
            if (requiredFlag.equals("YES")) {
                tv_warn.setText("请输入" + name);
            }
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                et_add_content.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    et_add_content.setText(content);
                }
            } else {
                et_add_content.setEnabled(false);
                if (!TextUtils.isEmpty(content)) {
                    et_add_content.setText(content);
                } else {
                    et_add_content.setText("-");
                }
            }
        } else {
            if (requiredFlag.equals("YES")) {
                tv_warn.setText("请上传" + name);
            }
            et_add_content.setVisibility(View.INVISIBLE);
        }

        String picUrl = "";
        //ossResourceId 图片id
        if (ossResourceId != null && allPicData != null && allPicData.size() > 0) {
            for (int i = 0; i < allPicData.size(); i++) {
                if (allPicData.get(i).getOssId() != null
                        && allPicData.get(i).getOssId().equals(ossResourceId)) {
                    picUrl = allPicData.get(i).getOssUrl();
                }
            }
        }
        String finalPicUrl = picUrl;
        if (!TextUtils.isEmpty(picUrl)) {
            iv_right.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(picUrl)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                iv_right2.setVisibility(View.VISIBLE);
            } else {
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

        View line = line1;
        // Focus tints the divider; leaving the field restores the tint and saves the draft.
        et_add_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    line.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });

        /**
         * 删除其他项目
         * viewType 3是车辆信息
         * viewType 4是商品其他项目明细图片
         */
        iv_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Path and id are read from carGetInfo at tap time rather than from values
                // captured when the row was built, so the latest upload is the one deleted. The
                // last argument is the append info's car id for car rows and the template's
                // carServiceId for service rows.
                viewFileUpType = 0;
                //删除车辆其他图片
                if (carAppendInfosBean != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除上传的图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(),
                            carAppendInfosBean.getCarId());
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除上传的图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(),
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getCarServiceId());
                }
            }
        });
        /**
         * 查看大图
         */
        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus first makes any focused input save. In the editable state the url
                // is looked up from the current id; in the read-only state the url found at build
                // time is used.
                iv_right1.setFocusable(true);
                iv_right1.setFocusableInTouchMode(true);
                iv_right1.requestFocus();

                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    Long ossResourceId;
                    String url = "";
                    if (carAppendInfosBean != null) {
                        ossResourceId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossResourceId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    }
                    if (allPicData != null && allPicData.size() > 0 && ossResourceId != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossResourceId)) {
                                url = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(OrderInstallActivity.this, ShowPicActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }

                } else {
                    if (!TextUtils.isEmpty(finalPicUrl)) {
                        Intent intent = new Intent(OrderInstallActivity.this, ShowPicActivity.class);
                        intent.putExtra("URL", finalPicUrl);
                        startActivity(intent);
                    }
                }

            }
        });
        /**
         * 添加现场图片
         */
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus makes any focused input save before the picker opens. The target
                // fields are set so the later upload and refresh find this row.
                iv_right.setFocusable(true);
                iv_right.setFocusableInTouchMode(true);
                iv_right.requestFocus();

                viewFileUpType = 0;
                //车辆图片
                if (carAppendInfosBean != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    showPopupWindowButtom(v);
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    showPopupWindowButtom(v);
                }
            }
        });
        layout.addView(texRelativeLayout);
    }

    /**
     * 动态生成设备号布局
     *
     * @param linearLayout1
     * @param bean
     */
    private void addInstallDeviceImei(LinearLayout linearLayout1, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean bean,
                                     final int posi1, final int posi2, boolean showLine, boolean ifOnline) {
        // Builds an IMEI row. In the START node, a rectification record whose IMEI equals the
        // saved content turns the label red. Leaving the field with enough text calls getWholeImei
        // to turn the typed part into a full IMEI, and refreshImeiView then writes it back and
        // checks it for reuse. The scan and locate buttons reach the same request.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_device_imei, null);

        final TextView tvName = (TextView) linearLayout.findViewById(R.id.tv_add_name);
        final TextView tvWarn = (TextView) linearLayout.findViewById(R.id.tv_warn);
        final EditText etContent = (EditText) linearLayout.findViewById(R.id.et_add_content);
        ImageView ivScan = (ImageView) linearLayout.findViewById(R.id.iv_add_scan);
        ImageView ivLocate = (ImageView) linearLayout.findViewById(R.id.iv_add_locate);
        final View contentLine = linearLayout.findViewById(R.id.v_add_line);

        tvName.setText(bean.getName());


        //启动节点下，存在对应整改记录时红色展示名称，否则黑色
        String errorInfo = "";
        if (currentNode.equals("START")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (!TextUtils.isEmpty(rectificationLogList.get(i).getImei()) && rectificationLogList.get(i).getImei().equals(bean.getContent())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'>"
                                    + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'> - </font>";
                        }
                    }
                }
            }
        }
        final String errorInfoFinal = errorInfo;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(errorInfoFinal)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", errorInfoFinal, false, true);
                }

            }
        });


        // The editable state shows scan and locate. The read-only state shows locate only when an
        // IMEI is present, and shows "-" otherwise.
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            ivScan.setVisibility(View.VISIBLE);
            etContent.setEnabled(true);
            ivLocate.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getContent())) {
                etContent.setText(bean.getContent());
            }
        } else {
            etContent.setEnabled(false);
            ivScan.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getContent())) {
                etContent.setText(bean.getContent());
                ivLocate.setVisibility(View.VISIBLE);
            } else {
                ivLocate.setVisibility(View.GONE);
                etContent.setText("-");
            }
        }



        tvWarn.setText("请输入" + bean.getName());
        if (bean.getRequiredFlag().equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // While the field has focus, tvClick is disabled so a submit cannot start mid-edit. On
        // focus loss, empty input shows a toast, and input under 6 characters is cleared: "12345"
        // is rejected, "123456" is sent. Only the sent case keeps tvClick disabled, until
        // refreshImeiView re-enables it.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentLine.setBackgroundResource(R.color.colorPrimaryText);
                    tvWarn.setVisibility(View.GONE);
                    tvClick.setClickable(false);
                } else {
                    contentLine.setBackgroundResource(R.color.colorLine);
                    String inputString = etContent.getText().toString();
                    if (TextUtils.isEmpty(inputString)) {
                        showToast("请输入设备号查看定位");
                        tvClick.setClickable(true);
                    } else if (inputString.length() < 6) {
                        showToast("请输入更准确的设备号");
                        etContent.setText("");
                        tvClick.setClickable(true);
                    } else {
                        viewPosi1=posi1;
                        viewPosi2=posi2;
                        viewType=4;
                        imeiLocate=0;
                        tvClick.setClickable(false);
                        showLoadingDialog();
                        Log.e("request", "focusChange");
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), bean.getTerminalType(), inputString);
                    }
                }
            }
        });

        if (showLine) {
            contentLine.setVisibility(View.VISIBLE);
        } else {
            contentLine.setVisibility(View.GONE);
        }

        // The target is set before the scanner opens. onActivityResult reads viewPosi1 and
        // viewPosi2 to find the construct and template for the scanned code.
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到扫码界面
                viewType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                toScanner();
            }
        });
        // In the editable state, the typed text is first resolved to a full IMEI, and imeiLocate =
        // 1 makes getWholeImei request the location afterwards. In the read-only state the shown
        // IMEI goes straight to getImeiLocation.
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行判断当前节点是不是启动节点, 设备号不为空的时候才进行定位
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    viewType=4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    String inputString = etContent.getText().toString();
                    if (TextUtils.isEmpty(inputString)) {
                        showToast("请输入设备号查看定位");
                    } else if (inputString.length() < 6) {
                        showToast("请输入更准确的设备号");
                    } else {
                        imeiLocate=1;
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), bean.getTerminalType(), inputString);
                    }
                } else {
                    String inputString = etContent.getText().toString();
                    if (!TextUtils.isEmpty(inputString)) {
                        getImeiLocation(inputString, bean.getTerminalType());
                    }
                }
            }
        });
        linearLayout1.addView(linearLayout);
    }


    /**
     * 安装中的视频布局
     */
    private void addInstallVideo(LinearLayout linearLayout1, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean bean1,
                                final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean bean,
                                final int posi1, final int posi2, boolean showLine) {

        // Builds one video row, for a car append info (bean1) or a service template (bean). The
        // preview is the first frame that Utils.getImageForVideo extracts from the url found in
        // allPicData. The frame arrives in a callback, which is where the preview and delete
        // button become visible. Tapping the preview plays the video, the select button records
        // the target and starts capture, and the delete button removes the upload.
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_video_item, null);
        TextView tvVideoName = (TextView) relativeLayout.findViewById(R.id.tv_name);
        final RelativeLayout rlPic = (RelativeLayout) relativeLayout.findViewById(R.id.rl_video_img);
        ImageView ivSelect = (ImageView) relativeLayout.findViewById(R.id.iv_select_video);
        final ImageView ivShow = (ImageView) relativeLayout.findViewById(R.id.iv_video);
        final ImageView ivDelete = (ImageView) relativeLayout.findViewById(R.id.iv_video_delete);
        final TextView tvStatus = (TextView) relativeLayout.findViewById(R.id.tv_video_status);
        TextView tvWarn = (TextView) relativeLayout.findViewById(R.id.tv_warn);

        View line = relativeLayout.findViewById(R.id.line1);
        if (showLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }


        tvStatus.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);


        //启动节点下，存在对应整改记录时红色展示名称，否则黑色
        String errorInfo = "";
        boolean ifRed = false;
        // Unlike the photo row, highlighting here needs only the START node, not TORECTIFICATION
        // status.
        if (currentNode.equals("START")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tvVideoName.setTextColor(Utils.getColor(tvVideoName.getContext(), R.color.colorBlack));
                if (bean1 != null) {
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        if (rectificationLogList.get(i).getOssResourceId() != null && bean1.getOssResourceId() != null
                                && rectificationLogList.get(i).getOssResourceId().equals(bean1.getOssResourceId())) {

                            ifRed = true;
                            tvVideoName.setTextColor(Utils.getColor(tvVideoName.getContext(), R.color.colorRed));

                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'>"
                                        + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'> - </font>";
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        if (rectificationLogList.get(i).getOssResourceId() != null && bean.getOssResourceId() != null
                                && rectificationLogList.get(i).getOssResourceId().equals(bean.getOssResourceId())) {

                            ifRed = true;
                            tvVideoName.setTextColor(Utils.getColor(tvVideoName.getContext(), R.color.colorRed));
                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'>"
                                        + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'> - </font>";
                            }
                        }
                    }
                }
            }
        }

        if (ifRed) {
            tvVideoName.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvVideoName.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }


        final String errorInfoFinal = errorInfo;
        tvVideoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(errorInfoFinal)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", errorInfoFinal, false, true);
                }
            }
        });


        String pictureUrl = "";
        if (bean1 != null) {
            tvVideoName.setText(bean1.getName());
            tvWarn.setText("请上传" + bean1.getName());
            if (bean1.getRequiredFlag().equals("YES")) {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // For car rows the url is looked up only when ossPath is set; template rows look it up
            // by id alone.
            if (!TextUtils.isEmpty(bean1.getOssPath())) {
                if (allPicData != null && allPicData.size() > 0 && bean1.getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(bean1.getOssResourceId())) {
                            pictureUrl = allPicData.get(i).getOssUrl();
                        }
                    }
                }
            }
        } else {
            tvVideoName.setText(bean.getName());
            tvWarn.setText("请上传" + bean.getName());
            if (bean.getRequiredFlag().equals("YES")) {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (allPicData != null && allPicData.size() > 0 && bean.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(bean.getOssResourceId())) {
                        pictureUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        final String videoUrl = pictureUrl;

        // With no url, the add button appears only in the editable state; the read-only state
        // shows the status text instead.
        if (!TextUtils.isEmpty(videoUrl)) {
            imageViewT = ivShow;
            Utils.getImageForVideo(videoUrl, new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ivShow.setImageBitmap(bitmap);
                    rlPic.setVisibility(View.VISIBLE);

                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        ivDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete.setVisibility(View.GONE);
                    }
                }
            });
            ivSelect.setVisibility(View.GONE);
        } else {
            rlPic.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }
        }

        ivShow.setOnClickListener(new View.OnClickListener() {//查看视频
            @Override
            public void onClick(View v) {
                // The editable state re-reads the current id so a newly uploaded video plays; the
                // read-only state uses the url found at build time.
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    Long ossId = null;
                    if (bean1 != null) {
                        ossId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    }

                    String videoUrl1 = "";
                    if (allPicData != null && allPicData.size() > 0 && ossId != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossId)) {
                                videoUrl1 = allPicData.get(i).getOssUrl();
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(videoUrl1)) {
                        Intent intent2 = new Intent(OrderInstallActivity.this, ShowVideoActivity.class);
                        intent2.putExtra("URL", videoUrl1);
                        startActivity(intent2);
                    }
                } else {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        Intent intent1 = new Intent(OrderInstallActivity.this, ShowVideoActivity.class);
                        intent1.putExtra("URL", videoUrl);
                        startActivity(intent1);
                    }
                }
            }
        });


        ivSelect.setOnClickListener(new View.OnClickListener() {//视频上传
            @Override
            public void onClick(View v) {
                //这里需要用来判断选取视频后进行跳转上传
                viewFileUpType = 1;
                // These targets let uploadImgFile pick the right id once callBack receives the
                // captured path. The upload type itself is set by uploadTerminalVideo.
                viewPosi1 = posi1;
                viewPosi2 = posi2;

                if (bean1 != null) {
                    viewType = 3;
                } else {
                    viewType = 4;
                }
                YUtils.startTakeVideo(OrderInstallActivity.this, callBack);
            }
        });


        ivDelete.setOnClickListener(new View.OnClickListener() {//删除视频
            @Override
            public void onClick(View v) {
                // viewFileUpType 1 sends the delete answer to refreshCarVideoDel, which restores
                // the select button and clears the target's path and id.
                viewFileUpType = 1;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (bean1 != null) {
                    viewType = 3;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(),
                            bean1.getCarId());
                } else {
                    viewType = 4;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(),
                            bean.getCarServiceId());
                }
            }
        });
        linearLayout1.addView(relativeLayout);
    }

    /**
     * add安装项-文本
     */
    private void addInstallText(LinearLayout llItem,
                                CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean appendInfosBean,
                                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean,
                                int posi1,
                                int posi2,
                                boolean isPrdInfoConf,
                                int editType) {
        // Builds a text row. editType 0 shows the single-line field; any other value shows the
        // multi-line one. Both fields get listeners, but only the visible one can take focus.
        // Empty content shows blank when editable and "-" when read-only.
        View view = layoutInflater.inflate(R.layout.layout_install_text, null);
        TextView tvLabel = view.findViewById(R.id.tv_text_name);
        TextView tvWarn = view.findViewById(R.id.tv_warn);
        EditText etShort = view.findViewById(R.id.et_text_short);
        EditText etLong = view.findViewById(R.id.et_text_long);
        View line = view.findViewById(R.id.v_add_line);

        String name = "";
        String content = "";
        String requiredFlag = "";
        RegularU.setEditTextInhibitInputSpace(etLong, 200);
        RegularU.setEditTextInhibitInputSpace(etShort, 50);

        if (appendInfosBean != null) {
            name = appendInfosBean.getName();
            content = appendInfosBean.getContent();
            requiredFlag = appendInfosBean.getRequiredFlag();

        } else {
            name = carServiceTemplatesBean.getName();
            content = carServiceTemplatesBean.getContent();
            requiredFlag = carServiceTemplatesBean.getRequiredFlag();

        }

        tvWarn.setText("请输入" + name);
        tvLabel.setText(name);
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvLabel.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (editType == 0) {
            //短文本
            etShort.setVisibility(View.VISIBLE);
            etLong.setVisibility(View.GONE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                //开始节点，未完成或整改时可以操作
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
            //长文本
            etShort.setVisibility(View.GONE);
            etLong.setVisibility(View.VISIBLE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                //开始节点，未完成或整改时可以操作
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


        // Leaving either field saves the draft, so typed text reaches the local database without
        // pressing submit.
        etShort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    line.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });

        etLong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    line.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });


        llItem.addView(view);
    }


    /**
     * add安装项-选择
     */
    private void addInstallSelect(LinearLayout llItem,
                                  CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean appendInfosBean,
                                  CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean,
                                  int posi1,
                                  int posi2,
                                  boolean isPrdInfoConf) {
        // Builds a selection row. Options come from serviceDemandConfOptions for car rows and from
        // templateSelectOptions for template rows, and the chosen text in tv_select_content is the
        // stored value. A tap in the editable state sets the target and opens the scroll dialog
        // preselected with the current text; an empty option list gives a toast.
        View view = layoutInflater.inflate(R.layout.layout_install_select, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvLabel = view.findViewById(R.id.tv_warn);
        TextView tvSelectContent = view.findViewById(R.id.tv_select_content);
        view.findViewById(R.id.line1);
        String content = "";
        List<String> objects = null;
        String name = "";
        String requiredFlag = "";
        if (appendInfosBean != null) {
            name = appendInfosBean.getName();
            content = appendInfosBean.getContent();
            requiredFlag = appendInfosBean.getRequiredFlag();
            objects = appendInfosBean.getServiceDemandConfOptions();
        } else {
            name = carServiceTemplatesBean.getName();
            content = carServiceTemplatesBean.getContent();
            requiredFlag = carServiceTemplatesBean.getRequiredFlag();
            objects = carServiceTemplatesBean.getTemplateSelectOptions();
        }
        tvName.setText(name);
        tvLabel.setText("请选择" + name);
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }


        // Only the editable state shows the arrow and makes the text clickable; read-only rows
        // show the value or "-".
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            tvSelectContent.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_right_gray), null);
            tvSelectContent.setClickable(true);
            if (!TextUtils.isEmpty(content)) {
                tvSelectContent.setText(content);
            } else {
                tvSelectContent.setText("");
            }
        } else {
            tvSelectContent.setClickable(false);
            if (!TextUtils.isEmpty(content)) {
                tvSelectContent.setText(content);
            } else {
                tvSelectContent.setText("-");
            }
            tvSelectContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        List<String> finalObjects = objects;
        tvSelectContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelectContent.setFocusable(true);
                tvSelectContent.setFocusableInTouchMode(true);
                tvSelectContent.requestFocus();
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    if (finalObjects != null && finalObjects.size() > 0) {
                        viewPosi1 = posi1;
                        viewPosi2 = posi2;

                        if (appendInfosBean != null) {
                            viewType = 3;
                        } else {
                            viewType = 4;
                        }

                        String content = tvSelectContent.getText().toString();
                        showScollSelectDialog(tvSelectContent, finalObjects, content);
                    } else {
                        showToast("无选项");
                    }
                }
            }
        });
        llItem.addView(view);

    }


    //Imei定位
    private void getImeiLocation(String imei, String terminalType) {
        // Asks the server how this IMEI should be located. A reqType of MANUAL opens
        // ShowWebActivity with checkResult as its url; any other type opens LocateActivity through
        // toLocate. A missing body shows the server message, and a failure without a message shows
        // a default toast.
        showLoadingDialog();
        retrofitHelper.getLocationInfo(imei, orderId, terminalType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TerminalInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<TerminalInfoBean> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            TerminalInfoBean data = baseEntity.getData();
                            if (data != null) {
                                if (data.getReqType().equals("MANUAL")) {
                                    //手动定位
                                    Intent intent = new Intent(OrderInstallActivity.this, ShowWebActivity.class);
                                    intent.putExtra("URL", data.getCheckResult());
                                    intent.putExtra("equip_intent_locate_imei", imei);
                                    intent.putExtra("uz_intent_order_id", orderId);
                                    intent.putExtra("equip_intent_terminal_type", terminalType);
                                    startActivity(intent);
                                } else {
                                    //自动定位
                                    toLocate(imei, terminalType);
                                }
                            } else {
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
     * A null or empty IMEI shows a message dialog instead of opening the page. Otherwise the page
     * is started for a result under the locate request code.
     */
    private void toLocate(String imei, String terminalType) {
        if (imei == null || "".equals(imei)) {
            showMessageDialog("IMEI号不可用！");
            return;
        }
        Intent intent = new Intent(OrderInstallActivity.this, LocateActivity.class);//初始化定位页面
        intent.putExtra("equip_intent_terminal_type", terminalType);
        intent.putExtra("equip_intent_locate_type", false);
        intent.putExtra("equip_intent_locate_imei", imei);
        intent.putExtra("uz_intent_order_id", orderId);
        startActivityForResult(intent, Data.DATA_INTENT_LOCATE_REQUEST);
    }

    /**
     * Opens the scanner; the code returns in onActivityResult under the scanner request code.
     */
    private void toScanner() {
        Intent intent = new Intent(OrderInstallActivity.this, ScannerActivity.class);
        startActivityForResult(intent, Data.DATA_INTENT_SCANNER_REQUEST);
    }


    /**
     * Scanner results are handled before the RESULT_OK check because they carry their own result
     * code. The scanned text goes to getWholeImei for the construct and template the scan button
     * saved in viewPosi1 and viewPosi2. Other results are routed by request code in the switch
     * below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描
        if (requestCode == Data.DATA_INTENT_SCANNER_REQUEST && resultCode == Data.DATA_INTENT_SCANNER_RESULT) {
            Log.i("OrderInstallActivity", "onActivityResult: qrcode-->" + data.getStringExtra("first_equip_scanner"));
            String imei = data.getStringExtra("first_equip_scanner");
            showLoadingDialog();
            imeiLocate = 0;
            getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getServiceId(),
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTakeTerminalType(),
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getTerminalType(),
                    imei
            );
            return;
        }


        // A cancelled or failed camera capture deletes the file made for it at fileTempName; a
        // picked album file is left alone.
        if (RESULT_OK != resultCode) {
            if (fileTempName != null && requestCode == Data.DATA_INTENT_TAKE_PHOTO) {
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();//删除已拍摄文件
            }
            return;
        }

        // Album picks are converted from their content uri to a file path. Captured photos were
        // written to fileTempName before the camera opened. Videos fall back to the returned uri
        // when no path was recorded.
        switch (requestCode) {
            case Data.DATA_INTENT_ALBUM_PHOTO://相册
                Uri uri = data.getData();
                fileTempName = new Uri2FileU(this).getRealPathFromUri(uri);
                uploadTerminalPic(fileTempName);
                break;


            case Data.DATA_INTENT_TAKE_PHOTO://拍照
                uploadTerminalPic(fileTempName);
                break;


            case Data.DATA_INTENT_TAKE_VIDEO://视频
                if (TextUtils.isEmpty(fileTempName)) {
                    if (data != null && data.getData() != null) {
                        Uri uriVideo = data.getData();
                        Uri2FileU videoFile = new Uri2FileU(this);
                        String videoPath = videoFile.getRealPathFromUri(uriVideo);
                        fileTempName = videoPath;
                    }
                }
                createProgress("视频压缩");
                uploadTerminalVideo(fileTempName);
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }


    /**
     * 视频上传
     */
    private void uploadTerminalVideo(String compress) {
        // Uploads a video, compressing it first when the source size is at least 1. The compressed
        // copy goes to VID_<current millis>.mp4 under firstEquipWork in external storage. A
        // compression failure shows a toast and sends nothing, and an exception sends the source.
        // Callers pass fileTempName, so the fallback file and the source are the same.
        if (!TextUtils.isEmpty(compress)) {
            outPutVideo = Environment.getExternalStorageDirectory().getPath() + "/firstEquipWork/VID_" + System.currentTimeMillis() + ".mp4";
            FileManager compressFile = new FileManager(compress, true);
            long fileSize = compressFile.getFileSize();
            // A size under 1 skips compression; the source is uploaded directly, with the progress
            // dialog retitled and shown.
            if (fileSize < 1) {
                uploadImgFile(fileTempName, 1);
                setProgressTitle("上传文件");
                pb.show();
            } else {
                try {
                    VideoCompress.compressVideoMedium(compress, outPutVideo, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                            pb.show();
                        }

                        @Override
                        public void onSuccess() {
                            FileManager compressFile = new FileManager(outPutVideo, true);
                            long mByte = compressFile.getFileSize1();
                            // The compressed file is sent only if getFileSize1 reports more than
                            // 100; a smaller result falls back to the source path.
                            if (mByte > 100) {
                                uploadImgFile(outPutVideo, 1);
                                setProgressTitle("上传文件");
                            } else {
                                uploadImgFile(fileTempName, 1);
                                setProgressTitle("上传文件");
                            }
                        }

                        @Override
                        public void onFail() {
                            showToast("压缩失败");
                            pb.dismiss();
                        }

                        @Override
                        public void onProgress(float percent) {
                            // Compression progress goes to the handler as message 2, which writes
                            // arg1 into the progress bar on the main thread.
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = (int) percent;
                            myHandler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    uploadImgFile(fileTempName, 1);
                    setProgressTitle("上传文件");
                    pb.show();
                }
            }
        }
    }


    /**
     * 图片
     */
    private void uploadTerminalPic(String imgFile) {
        // Compresses the picture with TinyU before upload. If compression fails or throws, the
        // original is sent only when getFileSize reports 5 or less, and larger files are refused
        // with a toast. The loading dialog shown here is closed by uploadImgFile's observer or by
        // the refusal branch.
        showLoadingDialog();
        try {
            TinyU.tinyPic(imgFile, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable subThrowable) {
                    if (isSuccess) {
                        uploadImgFile(outfile, 0);
                    } else {
                        //压缩错误
                        //判断实际大小
                        FileManager fileManager = new FileManager(imgFile, true);
                        double fileSize = fileManager.getFileSize();
                        if (fileSize > 5) {
                            disMissLoadingDialog();
                            showToast("选择图片过大，请重新上传！");
                        } else {
                            uploadImgFile(imgFile, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            FileManager fileManager = new FileManager(imgFile, true);
            double fileSize = fileManager.getFileSize();
            if (fileSize > 5) {
                disMissLoadingDialog();
                showToast("选择图片过大，请重新上传！");
            } else {
                uploadImgFile(imgFile, 0);
            }
        }


    }

    //解析IMEI
    private void getWholeImei(Long serviceId, String takeTerminalType, String terminalType, String imeiPortion) {
        // Resolves a partial IMEI to the full number. On success the row is refreshed, and when
        // imeiLocate is 1 the full IMEI goes on to getImeiLocation. On failure the field is
        // cleared. imeiLocate is reset after every outcome.
        retrofitHelper.getWholeImei(orderId, serviceId, takeTerminalType, terminalType, imeiPortion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WholeImeiBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<WholeImeiBean> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            //完整imei号
                            refreshImeiView(baseEntity.getData(), imeiPortion, true);
                            if (imeiLocate == 1) {
                                getImeiLocation(baseEntity.getData().getImei(), terminalType);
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
     * Writes a resolved IMEI into the row at viewPosi1, viewPosi2 of an install card
     * (ll_product_info_other) and tracks it for reuse checks. A number in imeiOther only warns. An
     * entry already at this position gets its number replaced, and a number held at another
     * position warns instead of being added. Example: imeis holds (0,1,"A"); resolving "A" at
     * (1,0) warns and adds nothing. tvClick is then re-enabled and the draft saved.
     */
    private void refreshImeiView(WholeImeiBean data, String imeiPortion, boolean isSuccess) {
        LinearLayout ll = (LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
        EditText et = (EditText) ll.getChildAt(viewPosi2).findViewById(R.id.et_add_content);
        if (isSuccess) {
            et.setText(data.getImei());

            // The resolved number stays in the field even when a warning is shown.
            if (imeiOther != null && imeiOther.contains(data.getImei())) {
                //所有imei中查找是否存在某个imei号
                showToast("已经使用过此设备，不能再次使用");
            } else {
                if (imeis.size() > 0) {
                    boolean isExist = false;
                    for (int i = 0; i < imeis.size(); i++) {
                        if (imeis.get(i).getPosi1() == viewPosi1 && imeis.get(i).getPosi2() == viewPosi2) {
                            imeis.get(i).setImei(data.getImei());
                            isExist = true;
                        } else {
                            if (imeis.get(i).getImei().equals(data.getImei())) {
                                showToast("已经使用过此设备，不能再次使用");
                                isExist = true;
                            }
                        }
                    }
                    if (!isExist) {
                        //两次扫描不重复
                        ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, data.getImei());
                        imeis.add(imeiSelectModel);
                    }
                } else {
                    ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, data.getImei());
                    imeis.add(imeiSelectModel);
                }
            }

        } else {
            et.setText("");
            imeiLocate = 0;
        }

        tvClick.setClickable(true);
        saveAllData();
    }


    /**
     * 图片上传
     *
     * @param filePath 路径
     * @param type     0 图片 1 视频上传
     */
    private void uploadImgFile(String filePath, int type) {
        // Uploads a file and routes the answer by target. viewType 3 sends the append-info id with
        // CARAPPEND, 2 the car construct id with CARVINPIC, and any other value the template id
        // with TEMPLATE. On success, photos go to refreshCarViewUp and videos to
        // refreshCarVideoUp. Both dialogs are closed whether the upload succeeds or fails.
        Long configId;
        String configType;
        if (viewType == 3) {
            //图片
            configId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getId();
            configType = "CARAPPEND";
        } else if (viewType == 2) {
            //车辆信息  车架号
            configId = carGetInfo.getOrderCarConstructBO().getId();
            configType = "CARVINPIC";
        } else {
            //安装项
            configId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getId();
            configType = "TEMPLATE";
        }


        retrofitHelper.uploadFile(orderId, configId, configType, filePath, type,
                new FileRequestBody.LoadingListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                        if (type == 1) {
                            // Only videos report progress, as a whole percent: 512 of 2048 gives
                            // 25, posted as handler message 2.
                            Long pro = progress * 100 / total;
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = pro.intValue();
                            myHandler.sendMessage(message);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ImageUrlBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<ImageUrlBean> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (pb != null && pb.isShowing()) {
                            pb.dismiss();
                        }
                        if (baseEntity.isSuccess()) {
                            if (type == 0) {
                                //图片上传
                                refreshCarViewUp(baseEntity.getData());
                            } else {
                                //视频上传
                                refreshCarVideoUp(baseEntity.getData());
                            }
                        } else {
                            showToast(baseEntity.getMsg());
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        if (pb != null && pb.isShowing()) {
                            pb.dismiss();
                        }
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Removes an uploaded file by path, record id and owning id. On success, viewFileUpType
     * chooses the photo or video refresh, which uses viewType and the positions set by the tapped
     * row.
     */
    private void deleteUploadFile(String id, Long ossRecordId, Long fiedType) {
        showLoadingDialog();
        retrofitHelper.deleteFile(id,ossRecordId,fiedType).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            if (viewFileUpType == 0) {
                                showToast("删除图片成功");
                                refreshCarViewDel();
                            } else {
                                showToast("删除视频成功");
                                refreshCarVideoDel();
                            }
                        } else {
                            showToast(t.getMsg());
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
     * After a video upload, stores the new path (ossKey) and id on the target entry, swaps the
     * select button for the preview, loads the first frame from the new url and updates
     * allPicData. Car rows restart the loading dialog for the frame; both branches close it in the
     * frame callback.
     */
    private void refreshCarVideoUp(ImageUrlBean imageUrlBean) {
        if (viewType == 3) {
            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(imageUrlBean.getOssKey());
            carAppendInfosBean.setOssResourceId(imageUrlBean.getOssId());
            // Row viewPosi1 of ll_car_info_other is this append info's row because addCarInfo adds
            // rows in list order.
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView ivSelect = childAt.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoImg = childAt.findViewById(R.id.rl_video_img);
            ImageView ivVideo = childAt.findViewById(R.id.iv_video);
            ImageView ivVideoDelete = childAt.findViewById(R.id.iv_video_delete);
            View line1 = childAt.findViewById(R.id.line1);

            ivSelect.setVisibility(View.GONE);
            ivVideoDelete.setVisibility(View.VISIBLE);
            disMissLoadingDialog();
            showLoadingDialog();
            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivVideo.setImageBitmap(bitmap);
                    rlVideoImg.setVisibility(View.VISIBLE);
                    ivVideoDelete.setVisibility(View.VISIBLE);
                }
            });

            // replace an already listed entry with the same oss id, otherwise append the new one
            boolean isHasLocal = true;
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.get(m).setOssId(imageUrlBean.getOssId());
                        allPicData.get(m).setOssUrl(imageUrlBean.getOssUrl());
                        isHasLocal = false;
                    }
                }
            }
            if (isHasLocal) {
                allPicData.add(imageUrlBean);
            }

        } else {
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            serviceTemplatesBean.setOssPath(imageUrlBean.getOssKey());
            serviceTemplatesBean.setOssResourceId(imageUrlBean.getOssId());

            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout linearLayout;
            // COMMON constructs keep rows in ll_affair_product_Other and install constructs in
            // ll_product_info_other, matching where the cards were built.
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = inflate.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = inflate.findViewById(R.id.ll_product_info_other);
            }
            View childAt = linearLayout.getChildAt(viewPosi2);
            ImageView iv_select_video = childAt.findViewById(R.id.iv_select_video);
            RelativeLayout rl_video_img = childAt.findViewById(R.id.rl_video_img);
            ImageView iv_video = childAt.findViewById(R.id.iv_video);
            ImageView iv_video_delete = childAt.findViewById(R.id.iv_video_delete);
            View line1 = childAt.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.GONE);
            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    iv_video.setImageBitmap(bitmap);
                    rl_video_img.setVisibility(View.VISIBLE);
                    iv_video_delete.setVisibility(View.VISIBLE);
                }
            });

            boolean isHasLocal = true;
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.get(m).setOssId(imageUrlBean.getOssId());
                        allPicData.get(m).setOssUrl(imageUrlBean.getOssUrl());
                        isHasLocal = false;
                    }
                }
            }
            if (isHasLocal) {
                allPicData.add(imageUrlBean);
            }
        }
    }

    /**
     * After a photo upload, hides the add button and warning, shows the thumbnail and delete
     * button, and adds the answer to allPicData. It then records path and id on the target so
     * validation sees an uploaded photo. Branches: 3 is a car append row, 2 the VIN frame on the
     * car card, anything else a template row inside a COMMON or install card.
     */
    private void refreshCarViewUp(ImageUrlBean imageUrlBean) {
        if (viewType == 3) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            TextView tv_warn = childAt.findViewById(R.id.tv_warn);
            iv_right.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            iv_right2.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            if (allPicData == null) {
                allPicData = new ArrayList<>();
            }
            allPicData.add(imageUrlBean);

            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(imageUrlBean.getOssKey());
            carAppendInfosBean.setOssResourceId(imageUrlBean.getOssResourceId());
        } else if (viewType == 2) {
            View childAt1 = llContent2.getChildAt(0);
            ImageView iv_car_frame = childAt1.findViewById(R.id.iv_car_frame);
            ImageView iv_frame_img = childAt1.findViewById(R.id.iv_frame_img);
            ImageView iv_car_frame_delete = childAt1.findViewById(R.id.iv_car_frame_delete);
            TextView tv_frame_warn = childAt1.findViewById(R.id.tv_frame_warn);
            iv_car_frame.setVisibility(View.GONE);
            iv_frame_img.setVisibility(View.VISIBLE);
            iv_car_frame_delete.setVisibility(View.VISIBLE);
            tv_frame_warn.setVisibility(View.GONE);
            Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_frame_img);
            if (allPicData == null) {
                allPicData = new ArrayList<>();
            }
            allPicData.add(imageUrlBean);
            carGetInfo.getOrderCarConstructBO().setCarVinOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().setCarVinOssResourceId(imageUrlBean.getOssId());
        } else {
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout llProductInfoOther = inflate.findViewById(R.id.ll_product_info_other);
            LinearLayout llAffairProduct = inflate.findViewById(R.id.ll_affair_product_Other);
            LinearLayout linearLayout;
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = llAffairProduct;
            } else {
                linearLayout = llProductInfoOther;
            }
            View childAt = linearLayout.getChildAt(viewPosi2);
            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            TextView tv_warn = childAt.findViewById(R.id.tv_warn);
            iv_right.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
            iv_right2.setVisibility(View.VISIBLE);
            iv_right1.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            if (allPicData == null) {
                allPicData = new ArrayList<>();
            }
            allPicData.add(imageUrlBean);

            serviceTemplatesBean.setOssPath(imageUrlBean.getOssKey());
            serviceTemplatesBean.setOssResourceId(imageUrlBean.getOssId());
        }
    }

    /**
     * After a video delete, shows the select button again and clears path and id on the target, so
     * a required video fails validation until uploaded again. allPicData is left unchanged.
     */
    private void refreshCarVideoDel() {
        if (viewType == 3) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView iv_select_video = childAt.findViewById(R.id.iv_select_video);
            RelativeLayout rl_video_img = childAt.findViewById(R.id.rl_video_img);
            ImageView iv_video = childAt.findViewById(R.id.iv_video);
            ImageView iv_video_delete = childAt.findViewById(R.id.iv_video_delete);
            View line1 = childAt.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.VISIBLE);
            rl_video_img.setVisibility(View.GONE);
            iv_video_delete.setVisibility(View.GONE);

            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(null);
            carAppendInfosBean.setOssResourceId(null);

        } else {
            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout linearLayout;
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = inflate.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = inflate.findViewById(R.id.ll_product_info_other);
            }
            View childAt = linearLayout.getChildAt(viewPosi2);

            ImageView iv_select_video = childAt.findViewById(R.id.iv_select_video);
            ImageView iv_video = childAt.findViewById(R.id.iv_video);
            ImageView iv_video_delete = childAt.findViewById(R.id.iv_video_delete);
            RelativeLayout rl_video_img = childAt.findViewById(R.id.rl_video_img);
            View line1 = childAt.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.VISIBLE);
            iv_video_delete.setVisibility(View.GONE);
            rl_video_img.setVisibility(View.GONE);

            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            serviceTemplatesBean.setOssPath(null);
            serviceTemplatesBean.setOssResourceId(null);
        }
    }

    /**
     * After a photo delete, restores the add button, drops entries with the deleted id from
     * allPicData, and clears path and id on the target. The removal reads the id before it is
     * cleared, so the model fields are reset last.
     */
    private void refreshCarViewDel() {
        if (viewType == 3) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.VISIBLE);
            iv_right1.setVisibility(View.GONE);
            iv_right2.setVisibility(View.GONE);

            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.remove(allPicData.get(m));
                    }
                }
            }

            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(null);
            carAppendInfosBean.setOssResourceId(null);
        } else if (viewType == 2) {
            View childAt1 = llContent2.getChildAt(0);
            ImageView iv_car_frame = childAt1.findViewById(R.id.iv_car_frame);
            ImageView iv_frame_img = childAt1.findViewById(R.id.iv_frame_img);
            ImageView iv_car_frame_delete = childAt1.findViewById(R.id.iv_car_frame_delete);
            iv_car_frame.setVisibility(View.VISIBLE);
            iv_frame_img.setVisibility(View.GONE);
            iv_car_frame_delete.setVisibility(View.GONE);
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId())) {
                        allPicData.remove(allPicData.get(m));
                    }
                }
            }
            carGetInfo.getOrderCarConstructBO().setCarVinOssPath(null);
            carGetInfo.getOrderCarConstructBO().setCarVinOssResourceId(null);
        } else {
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout linearLayout;
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = inflate.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = inflate.findViewById(R.id.ll_product_info_other);
            }
            View childAt = linearLayout.getChildAt(viewPosi2);

            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.VISIBLE);
            iv_right2.setVisibility(View.GONE);
            iv_right1.setVisibility(View.GONE);

            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.remove(allPicData.get(m));
                    }
                }
            }
            serviceTemplatesBean.setOssPath(null);
            serviceTemplatesBean.setOssResourceId(null);
        }
    }

    /**
     * Posts the payload. On success, dataSubmitTemp is set to null before the draft row for this
     * order and car is deleted and saveData is called with it. The screen then closes, and the
     * reason dialog, if any, is dismissed. Failures re-enable tvClick and show the server message
     * or a default toast.
     */
    private void UpLoadAllInfos(NoCompleteDialog release) {
        showLoadingDialog();
        retrofitHelper.postSubmitCarInfo(orderId, carId, dataSubmitTemp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            dataSubmitTemp = null;
                            tvClick.setClickable(true);
                            showToast("车辆施工已完成");
                            databaseManager.deleteData(orderId, carId);
                            databaseManager.saveData(orderId, carId, dataSubmitTemp);
                            OrderInstallActivity.this.finish();
                            if (release != null) {
                                release.dismissView();
                            }
                        } else {
                            tvClick.setClickable(true);
                            if (TextUtils.isEmpty(t.getMsg())) {
                                showToast("信息上传失败");
                            } else {
                                showToast(t.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        tvClick.setClickable(true);
                    }
                });
    }

    /**
     * Picker for a photo row. Taking a photo stores the path returned by ClickU.imageCapture in
     * fileTempName for onActivityResult; choosing from the album returns a uri that
     * onActivityResult resolves.
     */
    private void showPopupWindowButtom(View view) { // 选择图片的dialog
        PopupWindowButtom windowButtom = new PopupWindowButtom(this, 0);
        windowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                fileTempName = ClickU.imageCapture(OrderInstallActivity.this, fileTempName, Data.DATA_INTENT_TAKE_PHOTO);
            }

            @Override
            public void selectAlbum(View view) {
                ClickU.toSelectPic(OrderInstallActivity.this, Data.DATA_INTENT_ALBUM_PHOTO);
            }
        });
        windowButtom.show(view);
    }

    /**
     * Options are wrapped with their index as key, so ["A","B"] become ("0","A") and ("1","B").
     * The first selected index picks the text, which is shown and saved into the draft. The dialog
     * instance is shared, so each call sets a new listener on it.
     */
    private void showScollSelectDialog(final TextView tv, List<String> list, String perIndex) {    // 滚动选择的dialog
        final List<SelectArrayModel> datas = new ArrayList<>();
        for(int i=0; i<list.size(); i++){
            datas.add(new SelectArrayModel("" + i, list.get(i)));
        }
        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int selects, int[] selectValues, OptionDataSet[] selectDataSets) {
                tv.setText("" + datas.get(selectValues[0]).getValue());
                saveAllData();
            }
        });
        scorllSelectDialog.setSelectItem(perIndex);
        scorllSelectDialog.show("请选择", datas);
    }

    /**
     * Sets up the shared progress dialog as a non-cancelable horizontal bar. It is shown later by
     * the compression start callback or the upload path.
     */
    private void createProgress(String str) {
        pb.setMessage(str); // 设置ProgressDialog 提示信息
        pb.setTitle(""); // 设置ProgressDialog 标题
        pb.setCancelable(false);
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置ProgressDialog 进度条进度
    }

    private void setProgressTitle(String str) {
        pb.setMessage(str);
        pb.setTitle("");
    }

    /**
     * Created in initView, so it handles messages on the main looper. Message 1 builds the screen
     * once both loads are in, 2 sets progress from arg1, and 3 runs validation.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 获取车数据
                    // Both flags are normally set when this arrives, since getCarInfo runs only
                    // after getAllPic succeeds.
                    if (ifGetCarData && ifGetPicData) {
                        disMissLoadingDialog();
                        // A NOTFINISHED car loads its draft and the reuse lists. IMEIs saved under
                        // other order ids go to imeiOther, and this car's draft IMEIs rebuild
                        // imeis with their positions, so refreshImeiView can detect duplicates.
                        if (carStatus.equals("NOTFINISHED")) { // 待施工
                            setTitleText("待施工");
                            dbData = databaseManager.getObjectItem(orderId, carId);

                            List<DatabaseOrderBean> dbGetAll = databaseManager.getAllObject();

                            imeiOther.clear();
                            if (dbGetAll!=null&&dbGetAll.size()>0) {
                                for (int c=0; c<dbGetAll.size(); c++) { // 所有项目
                                    if (dbGetAll.get(c)!=null&&dbGetAll.get(c).getCarServiceConstructs()!=null&&
                                            dbGetAll.get(c).getCarServiceConstructs().size()>0) {
                                        for (int z=0; z<dbGetAll.get(c).getCarServiceConstructs().size(); z++) { // 此项目所有车辆
                                            // Drafts with the current order id are skipped,
                                            // including those of other cars in this order.
                                            if (!dbGetAll.get(c).getOrderId().equals(orderId)) { // 去除当前项目ID
                                                if (dbGetAll.get(c).getCarServiceConstructs().get(z)!=null&&
                                                        dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates()!=null&&
                                                        dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().size()>0) {
                                                    for (int q=0; q<dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().size(); q++) { // 项目内
                                                        if (dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().get(q).getInputType().equals("IMEI") &&
                                                                !TextUtils.isEmpty(dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().get(q).getContent())) { // 判断是否为IMEI类型
                                                            imeiOther.add(dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().get(q).getContent());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // imeis is rebuilt from this car's draft only when that draft has
                                // constructs; (i, j) are its construct and template indexes.
                                if (dbData!=null&&dbData.getCarServiceConstructs()!=null) {
                                    imeis.clear();
                                    for (int i=0; i<dbData.getCarServiceConstructs().size() ;i++) {
                                        if (dbData.getCarServiceConstructs().get(i)!=null&&
                                                dbData.getCarServiceConstructs().get(i).getCarServiceTemplates()!=null&&
                                                dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size()>0) {
                                            for (int j=0; j<dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                                if (dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI") &&
                                                        !TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())) { // 判断是否为IMEI类型
                                                    ImeiSelectModel model = new ImeiSelectModel(i, j, dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                                    imeis.add(model);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            tvClick.setText("完成施工");
                            tvClick.setVisibility(View.VISIBLE);
                        } else {
                            setTitleText(carStatuss.get(carStatus));
                            databaseManager.deleteData(orderId, carId);
                            if (carStatus.equals("TORECTIFICATION")) {
                                tvClick.setText("完成整改");
                                tvClick.setVisibility(View.VISIBLE);
                            } else {
                                tvClick.setVisibility(View.GONE);
                            }
                        }
                        // Runs after dbData, the IMEI lists and the button are settled, since the
                        // card builders read them.
                        showCarInfoViews();
                    }
                    break;
                case 2: // 设置progress
                    int progress = msg.arg1;
                    pb.setProgress(progress);
                    break;
                case 3:
                    getUpLoadViewData();
                    break;
                case Data.MSG_MSG:
                    break;
                default:
                    Log.i("MainAc", "handleMessage: default");
                    break;
            }
        }
    }

    /**
     * Keeps the capture path when the activity is recreated while the camera is open, so the
     * result can still be uploaded.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath",fileTempName);
        Log.d("OrderInstallActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored only when no path is set yet.
        if (TextUtils.isEmpty(fileTempName)) {
            fileTempName = savedInstanceState.getString("filePath");
        }
        Log.d("OrderInstallActivity", "onRestoreInstanceState");
    }

    /**
     * Same save rule as the title back button. An open progress dialog is dismissed before the
     * activity leaves.
     */
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(currentNode) && currentNode.equals("START") &&
                (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) { // 进行施工、整改时
            saveAllData();
        }
        // 释放Dialog
        if (pb!=null&&pb.isShowing()) {
            pb.dismiss();
        }
        super.onBackPressed();
    }
}
