/*
 * Shows and edits the construction record for one car in an order: it loads the order's media list
 * and the car's construction data from the server, builds a form of car append items and service
 * templates, and submits the result. Loading is chained: onCreate calls getAllPic, which on
 * success calls getCarInfo, which posts message 1 to MyHandler; the handler sets the title and
 * button, then calls showCarInfoViews to rebuild the card views through addCarInfo, addProductItem
 * and the per-row add methods. Input is written back into the shared carGetInfo model and saved as
 * a local draft through saveAllData whenever a field loses focus, an option is picked or the user
 * leaves. Media rows store their target in viewType, viewPosi1, viewPosi2 and viewFileUpType
 * before the asynchronous pick, upload or delete, and the refresh methods read those fields later
 * to find the row again. Rows are found by child index, so each container's child order must match
 * the order of the model's lists.
 */
package com.quamenia.firstequipwork.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.dialog.ScorllSelectDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.quamenia.firstequipwork.utils.Utils;
import com.quamenia.firstequipwork.videocompressor.VideoCompress;
import com.yedona.takephoto.callback.BaseCallBackCamera;
import com.yedona.takephoto.utils.YUtils;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * Many methods treat the screen as editable only when currentNode is "START" and carStatus is
 * "NOTFINISHED" or "TORECTIFICATION". In every other state the fields are disabled, "-" stands in
 * for empty values, and the add and delete buttons for media are hidden.
 */
public class OrderInstallAffairActivity extends BaseActivity {

    /**
     * Log tag used only by the instance-state save and restore callbacks at the end of the class.
     */
    private static final String TAG = "OrderAffairActivity";
    private TextView tvClick;
    private LinearLayout llContent;
    private LinearLayout llContent1;
    private LinearLayout llContent2;
    private LinearLayout llContent3;
    /**
     * Read from intent extras in initView, with 0 when an extra is absent. Together with carId it
     * keys the local draft row and every server request made here.
     */
    private Long orderId;
    private Long carId;
    private LinearLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams rp;
    private LayoutInflater layoutInflater;
    private RetrofitHelper retrofitHelper;
    /**
     * Server model for the car. The index of each card and row in llContent2 and llContent3
     * matches its index in this model's lists, and user input and upload results are written back
     * into it.
     */
    private CarGetSumitBean carGetInfo;
    /**
     * Created in initView, which runs in onCreate. Message 1 renders the screen once both loads
     * are done, and message 2 carries a progress percent in arg1 for the progress dialog pb.
     */
    private MyHandler myHandler;
    /**
     * Media already uploaded for the order, each entry pairing an ossId with an ossUrl. Rows turn
     * a template's ossResourceId into a URL by looking for a matching ossId here, and the upload
     * and delete refresh methods edit this list so later lookups stay current.
     */
    private List<ImageUrlBean> allPicData;
    //是否已经获取到车辆数据和图片数据
    private boolean ifGetCarData;
    /**
     * Set by the two load callbacks. MyHandler renders only when both this flag and ifGetCarData
     * are true.
     */
    private boolean ifGetPicData;
    /**
     * Workflow node from the server. "START" is required, together with an open carStatus, before
     * anything can be edited or saved as a draft.
     */
    private String currentNode;
    private SharedManager sharedManager;
    /**
     * These dictionaries are cast from the "data_dictionary" map in shared preferences. A key that
     * is missing from that map leaves its field null.
     */
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> terminalTypes;
    private Map<String, String> carServiceStatus;
    private Map<String, String> businessTypes;
    private Drawable drawableStar;
    private String orderStatus;
    private String carStatus;
    /**
     * Maps a carStatus code to the title text that MyHandler shows for states other than
     * NOTFINISHED.
     */
    private Map<String, String> carStatuss;
    private DatabaseManager databaseManager;
    /**
     * Local draft for this order and car, or null when none is stored. showCarInfoViews merges its
     * non-empty contents over the server values, matching items by id.
     */
    private DatabaseOrderBean dbData;
    /**
     * Values stored in viewType. upLoadFile compares viewType with the literal 0, which equals
     * TYPE_CAR.
     */
    private final int TYPE_CAR = 0;
    private final int TYPE_SERVICE = 1;
    //上传类型是照片文件3还是视频文件4
    private int viewFileUpType;
    private final int TYPE_PIC = 3;
    private final int TYPE_VIDEO = 4;
    //车辆附加项的位置，或产品项的位置
    private int viewPosi1;
    //产品项中模板的位置
    private int viewPosi2;
    //0车，1产品
    private int viewType;
    /**
     * Set by getUploadCarData. It turns false as soon as any required car append item has no
     * value.
     */
    private boolean canUploadCar;
    /**
     * Replaced with a new dialog whenever a confirmation or rectification note is shown.
     */
    private DefineDialog defineDialog;
    //选择的图片/视频，本地的路径，即从摄像机或者文件夹返回来的地址
    private String fileTempName;
    //视频压缩后的文件的地址
    private String outPutVideo;
    /**
     * Built anew by saveAllData for the local draft and by getUpLoadViewData for submission.
     * UpLoadAllInfos posts it and sets it to null on success.
     */
    private DatabaseOrderBean dataSubmitTemp;
    //哪些可以上传提交
    private boolean[] serviceUpStatus;
    //product为空含有NO的情况
    private boolean[] serviceContainItemNo;
    private NoCompleteDialog noCompleteDialog;
    /**
     * Rectification entries from the server. Picture and video rows whose ossResourceId matches an
     * entry get a red name and a note dialog.
     */
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private Long viewUploadId;
    /**
     * Horizontal progress dialog shown during video compression and upload. It is closed in the
     * upload callbacks, on compression failure and on back press.
     */
    private ProgressDialog pb;
    /**
     * A single shared picker. showScollSelectDialog replaces its listener on each open, so only
     * the row opened last receives the selection.
     */
    private ScorllSelectDialog scorllSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before setEventListeners because the listeners reference views it
        // looks up. The load flags are reset before the first request so MyHandler cannot render
        // with stale flags.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_install);
        initView();
        setEventListeners();
        ifGetPicData = false;
        ifGetCarData = false;
        showLoadingDialog();
        // Starts the chained load. The loading dialog shown above is dismissed by whichever
        // callback ends the chain.
        getAllPic();
    }


    /**
     * Looks up the containers and prepares the shared helpers, layout params and dictionaries.
     * dbData is read here, before any network data arrives, so a draft stored for the car is
     * available when showCarInfoViews merges.
     */
    private void initView() {
        setTitleText("施工");
        setTitleRightButtonVisibilite(false);
        tvClick = findViewById(R.id.tv_click);
        llContent = findViewById(R.id.ll_content);
        llContent1 = findViewById(R.id.ll_content1);
        llContent2 = findViewById(R.id.ll_content2);
        llContent3 = findViewById(R.id.ll_content3);
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0);
        carId = getIntent().getLongExtra("uz_intent_car_id", 0);
        layoutInflater = LayoutInflater.from(this);
        sharedManager = SharedManager.getPreferences(this);
        retrofitHelper = RetrofitHelper.getInstance(this);
        databaseManager = DatabaseManager.getDatabaseManager(this);
        myHandler = new MyHandler();
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each card gets a 32 px top gap whatever the screen density.
        // The same lp object is reused for every card and remark row.
        lp.setMargins(0, 32, 0, 0);
        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 32, 0, 0);
        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);
        // Returns null when no draft is stored. MyHandler reloads it for NOTFINISHED cars and
        // deletes the stored row for other states, but this copy is still used for the merge.
        dbData = databaseManager.getObjectItem(orderId, carId);
        // Unchecked casts: each value in the stored map must itself be a String-to-String map.
        Map dicInfoMap1 = sharedManager.getMap("data_dictionary");
        businessTypes = (Map<String, String>) dicInfoMap1.get("BusinessType");
        takeTerminalTypes = (Map<String, String>) dicInfoMap1.get("TakeTerminalType");
        terminalTypes = (Map<String, String>) dicInfoMap1.get("TerminalType");
        carServiceStatus = (Map<String, String>) dicInfoMap1.get("CarServiceStatus");
        carStatuss = (Map<String, String>) dicInfoMap1.get("CarStatus");
        defineDialog = new DefineDialog(this);
        scorllSelectDialog = new ScorllSelectDialog(this, 1);
        pb = new ProgressDialog(this);
    }

    private void setEventListeners() {
        setOutTouchListener();
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second submit while validation, dialogs or
                // requests are pending. Each path that does not finish the activity, such as a
                // cancel, a failure or a validation toast, turns it back on.
                tvClick.setClickable(false);
                getUpLoadViewData();
            }
        });
        setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onClick() {
                // Moving focus to tvClick makes the focused EditText lose focus, so its listener
                // saves a draft that includes the latest typing before the explicit save below
                // runs.
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // The draft is saved only while the screen is editable. In read-only states the
                // activity closes without writing anything.
                if (!TextUtils.isEmpty(currentNode) && currentNode.equals("START") && (carStatus.equals("NOTFINISHED") ||
                        carStatus.equals("TORECTIFICATION"))) {
                    saveAllData();
                }
                finish();
            }
        });
    }


    /**
     * Touching a blank area of llContent pulls focus off the current field so that field's focus
     * listener saves a draft. Returning false leaves the touch unconsumed.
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

    /**
     * Builds a new draft from the header fields and the current inputs, then replaces the stored
     * row for (orderId, carId) by deleting and saving. It is called on every field blur, option
     * pick and exit, so it needs carGetInfo set and the car card already added to llContent2.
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
     * Walks the service cards in llContent3 alongside carServiceConstructs by index, and each
     * card's rows alongside its templates. Text and select values go into the model, with empty
     * input stored as null. Media rows are skipped because their oss fields are set by the upload
     * and delete refresh methods. Unlike submission, the whole list is kept in the draft,
     * including cards with no input.
     */
    private void saveServiceData() {
        if (llContent3.getChildCount() > 0) {
            for (int itemCount = 0; itemCount < llContent3.getChildCount(); itemCount++) {
                View viewParent = llContent3.getChildAt(itemCount);
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount);
                LinearLayout llTemplatesParent = viewParent.findViewById(R.id.ll_affair_product_Other);
                if (llTemplatesParent.getChildCount() > 0) {
                    for (int product1 = 0; product1 < llTemplatesParent.getChildCount(); product1++) {
                        View viewChild = llTemplatesParent.getChildAt(product1);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(product1);
                        // The input type picks which child view holds the value, matching the
                        // layout that addInstallText or addInstallSelect inflated for that row.
                        if (carServiceTemplatesBean.getInputType().equals("SHORTTEXT")) {
                            //单行文本
                            EditText etShort = viewChild.findViewById(R.id.et_text_short);
                            String etContent = etShort.getText().toString();
                            if (!TextUtils.isEmpty(etContent)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("LONGTEXT")) {
                            //多行文本
                            EditText etLong = viewChild.findViewById(R.id.et_text_long);
                            String etContent = etLong.getText().toString();
                            if (!TextUtils.isEmpty(etContent)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("SELECTITEM")) {
                            //单选
                            TextView paramsSpinner = viewChild.findViewById(R.id.tv_select_content);
                            String etContent = paramsSpinner.getText().toString();
                            if (!TextUtils.isEmpty(etContent)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(null);
                            }
                        }
                    }
                }
            }
            dataSubmitTemp.setCarServiceConstructs(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs());
        }
    }

    /**
     * Reads the car card, which is child 0 of llContent2 because addCarInfo adds exactly one view
     * there. Every append item goes into the draft list, media items included, and each entry is
     * the model's own object with its content updated.
     */
    private void saveCarData() {
        View viewChild = llContent2.getChildAt(0);
        LinearLayout llTemplatesParent = viewChild.findViewById(R.id.ll_car_info_other);
        //车主身份证
        EditText etIdCard = viewChild.findViewById(R.id.et_affair_id_card);
        String etIdCardContent = etIdCard.getText().toString();
        // An empty ID card is stored as null in both the model and the draft, so a blank field
        // never overwrites a server value with an empty string.
        if (!TextUtils.isEmpty(etIdCardContent)) {
            carGetInfo.getOrderCarConstructBO().setIdCard(etIdCardContent);
            dataSubmitTemp.setIdCard(etIdCardContent);
        } else {
            carGetInfo.getOrderCarConstructBO().setIdCard(null);
            dataSubmitTemp.setIdCard(null);
        }
        if (llTemplatesParent.getChildCount() > 0) {
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> listAppendsInfo = new ArrayList<>();
            for (int product1 = 0; product1 < llTemplatesParent.getChildCount(); product1++) {
                View viewTend = llTemplatesParent.getChildAt(product1);
                String inputTypeTag = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).getInputType();
                if (inputTypeTag.equals("SHORTTEXT")) {
                    //单行文本
                    EditText etShort = viewTend.findViewById(R.id.et_text_short);
                    String etContent = etShort.getText().toString();
                    if (!TextUtils.isEmpty(etContent)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(null);
                    }
                } else if (inputTypeTag.equals("LONGTEXT")) {
                    //多行文本
                    EditText etLong = viewTend.findViewById(R.id.et_text_long);
                    String etContent = etLong.getText().toString();
                    if (!TextUtils.isEmpty(etContent)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(null);
                    }
                } else if (inputTypeTag.equals("SELECTITEM")) {
                    //单选
                    TextView selectText = viewTend.findViewById(R.id.tv_select_content);
                    String etContent = selectText.getText().toString();
                    if (!TextUtils.isEmpty(etContent)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(null);
                    }
                }
                listAppendsInfo.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1));
            }
            dataSubmitTemp.setCarAppendInfos(listAppendsInfo);
        }
    }

    /**
     * Validates the form and sorts the result into full completion, partial completion or nothing
     * entered. Example with two service cards where card A has every required field filled and
     * card B is untouched: A gives upStatus true and containNo false, B gives false and true.
     * upLoadSuccess is true && false = false, containAllNo is false && true = false, and
     * containOneNo is (false || true) && (true || false) = true. With canUploadCar true this
     * reaches the partial branch and fetches reasons. If B were also complete, the full-completion
     * dialog would open. If both were untouched, containAllNo would be true and the toast would
     * show.
     */
    private void getUpLoadViewData() {
        dataSubmitTemp = new DatabaseOrderBean();
        // Runs first so canUploadCar and the ID card are set before the service checks and the
        // branch decision below.
        getUploadCarData();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        if (llContent3.getChildCount() > 0) {
            // Both arrays are sized to the number of service cards. Index 0 is read after the
            // loop, which is safe because this branch needs at least one card.
            serviceUpStatus = new boolean[llContent3.getChildCount()];
            serviceContainItemNo = new boolean[llContent3.getChildCount()];
            List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> listServices = new ArrayList<>();
            for (int itemCount = 0; itemCount < llContent3.getChildCount(); itemCount++) {
                // canUpload turns false on any empty required field. containNo turns false on the
                // first field that has a value, and for media only when the item is required and
                // uploaded.
                boolean canUpload = true;
                boolean containNo = true;
                View viewParent = llContent3.getChildAt(itemCount);
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount);
                LinearLayout llTemplatesParent = viewParent.findViewById(R.id.ll_affair_product_Other);
                if (llTemplatesParent.getChildCount() > 0) {
                    for (int product1 = 0; product1 < llTemplatesParent.getChildCount(); product1++) {
                        View viewChild = llTemplatesParent.getChildAt(product1);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(product1);
                        if (carServiceTemplatesBean.getInputType().equals("SHORTTEXT")) {
                            //单行文本
                            TextView tvWarn = viewChild.findViewById(R.id.tv_warn);
                            EditText etShort = viewChild.findViewById(R.id.et_text_short);
                            View vAddLine = viewChild.findViewById(R.id.v_add_line);
                            String etContent = etShort.getText().toString();
                            // A required field left empty shows its warning and its divider. Once
                            // filled, the warning is hidden and the divider is hidden only on the
                            // last row, matching the boolLine that addProductItem passed when it
                            // built the row.
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(etContent)) {
                                    canUpload = false;
                                    vAddLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    containNo = false;
                                    if (product1 == llTemplatesParent.getChildCount() - 1) {
                                        vAddLine.setVisibility(View.GONE);
                                    } else {
                                        vAddLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                                }
                            } else {
                                if (!TextUtils.isEmpty(etContent)) {
                                    containNo = false;
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(null);
                                }
                            }

                        } else if (carServiceTemplatesBean.getInputType().equals("LONGTEXT")) {
                            //多行文本
                            TextView tvWarn = viewChild.findViewById(R.id.tv_warn);
                            EditText etLong = viewChild.findViewById(R.id.et_text_long);
                            View vAddLine = viewChild.findViewById(R.id.v_add_line);
                            String etContent = etLong.getText().toString();
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(etContent)) {
                                    canUpload = false;
                                    vAddLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    containNo = false;
                                    if (product1 == llTemplatesParent.getChildCount() - 1) {
                                        vAddLine.setVisibility(View.GONE);
                                    } else {
                                        vAddLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                                }
                            } else {
                                if (!TextUtils.isEmpty(etContent)) {
                                    containNo = false;
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(null);
                                }
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("PIC") || carServiceTemplatesBean.getInputType().equals("CAR_NO_PIC") || carServiceTemplatesBean.getInputType().equals("CAR_VIN_PIC")) {
                            //照片
                            TextView tvWarn = viewChild.findViewById(R.id.tv_warn);
                            View vLine = viewChild.findViewById(R.id.line1);
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                    canUpload = false;
                                    vLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    containNo = false;
                                    if (product1 == llTemplatesParent.getChildCount() - 1) {
                                        vLine.setVisibility(View.GONE);
                                    } else {
                                        vLine.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // When either the id or the path is missing, both are set to null so
                            // the submitted template never carries just one of them.
                            if (carServiceTemplatesBean.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setOssPath(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("VIDEO")) {
                            //视频
                            TextView tvWarn = viewChild.findViewById(R.id.tv_warn);
                            View vLine = viewChild.findViewById(R.id.line1);
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                    canUpload = false;
                                    vLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    containNo = false;
                                    if (product1 == llTemplatesParent.getChildCount() - 1) {
                                        vLine.setVisibility(View.GONE);
                                    } else {
                                        vLine.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (carServiceTemplatesBean.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setOssPath(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("SELECTITEM")) {
                            //单选
                            TextView tvWarn = viewChild.findViewById(R.id.tv_warn);
                            TextView tvSelectText = viewChild.findViewById(R.id.tv_select_content);
                            View vLine = viewChild.findViewById(R.id.line1);
                            String etContent = tvSelectText.getText().toString();
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(etContent)) {
                                    canUpload = false;
                                    vLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    containNo = false;
                                    if (product1 == llTemplatesParent.getChildCount() - 1) {
                                        vLine.setVisibility(View.GONE);
                                    } else {
                                        vLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                                }
                            } else {
                                if (!TextUtils.isEmpty(etContent)) {
                                    containNo = false;
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(etContent);
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount).getCarServiceTemplates().get(product1).setContent(null);
                                }
                            }
                        }
                    }
                    // Cards with no value at all are left out of the submission. Each card is
                    // added at most once.
                    if (!containNo) {
                        listServices.add(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(itemCount));
                    }
                    // Sets the same list object again on each card, so the draft ends up holding
                    // every card that was added.
                    dataSubmitTemp.setCarServiceConstructs(listServices);
                }
                serviceContainItemNo[itemCount] = containNo;
                serviceUpStatus[itemCount] = canUpload;
            }
            // Full completion also needs this count to equal the number of service cards, meaning
            // every card has at least one value.
            int serverCount = listServices.size();
            //0开始都包含No
            boolean containAllNo = serviceContainItemNo[0];
            //0开始包含no或者submit有值
            boolean containOneNo = serviceContainItemNo[0] || serviceUpStatus[0] ? true : false;
            //0开始是否都可以uplaod
            boolean upLoadSuccess = serviceUpStatus[0];
            if (llContent3.getChildCount() > 1) {
                for (int aa = 1; aa < llContent3.getChildCount(); aa++) {
                    containAllNo = (containAllNo && serviceContainItemNo[aa]) ? true : false;
                    upLoadSuccess = (upLoadSuccess && serviceUpStatus[aa]) ? true : false;
                    containOneNo = (containOneNo && (serviceContainItemNo[aa] || serviceUpStatus[aa])) ? true : false;
                }
            }
            // Full completion: car items valid, every card valid and every card non-empty. The
            // dialog's confirm posts with no reason dialog, and cancel only turns the button back
            // on.
            if (canUploadCar && upLoadSuccess && serverCount == carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size()) {
                //所有都完成了，弹窗是否要完成订单
                defineDialog = new DefineDialog(this);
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
                defineDialog.showDialogView("提示", "确定完成车辆施工，确定后不可修改施工信息", true, true);
            } else if (canUploadCar && containOneNo && !containAllNo) {
                //部分完成,弹窗输入原因和备注
                getSubmitTypes("CARPARTSUBMITREASON", "VEHICLECARCONF");
            } else {
                //都没完成
                showToast("请录入施工信息");
                tvClick.setClickable(true);
            }
        } else {
            // With no service cards there is nothing to check, so submission stops here.
            showToast("请录入施工信息");
            tvClick.setClickable(true);
        }
    }

    /**
     * Fetches the partial-completion options for the two config types and shows them in
     * NoCompleteDialog. Only the first selected option is used; a non-empty remark is appended
     * after ";". Example: option "R" with remark "N" stores "R;N", which showAddRemarkView later
     * splits back at the first ";". The dialog is passed to UpLoadAllInfos so it can be dismissed
     * after a successful post.
     */
    private void getSubmitTypes(String types, String types2) {
        showLoadingDialog();
        retrofitHelper.getSubmitCheckConf(types, types2).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SubmitConfigBean>() {
            @Override
            protected void onSuccees(BaseEntity<SubmitConfigBean> dictionaryBaseEntity) {
                disMissLoadingDialog();
                if (dictionaryBaseEntity.isSuccess()) {
                    noCompleteDialog = new NoCompleteDialog(OrderInstallAffairActivity.this, dictionaryBaseEntity.getData().getOptionList(), false, true, getToast());
                    noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                        @Override
                        public void onYesClick(List<String> selectList, String remark) {
                            // An empty selection is rejected and the button turned back on; the
                            // dialog's own behaviour decides whether it stays open.
                            if (selectList.size() > 0) {
                                if (TextUtils.isEmpty(remark)) {
                                    dataSubmitTemp.setPartFinishReason(selectList.get(0));
                                    carGetInfo.getOrderCarConstructBO().setPartFinishReason(selectList.get(0));
                                    UpLoadAllInfos(noCompleteDialog);
                                } else {
                                    dataSubmitTemp.setPartFinishReason(selectList.get(0) + ";" + remark);
                                    carGetInfo.getOrderCarConstructBO().setPartFinishReason(selectList.get(0) + ";" + remark);
                                    UpLoadAllInfos(noCompleteDialog);
                                }
                            } else {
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
                    showToast(dictionaryBaseEntity.getMsg());
                    tvClick.setClickable(true);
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
     * The validating version of saveCarData: it writes the ID card and the text or select values
     * into the model and draft, and sets canUploadCar to false when a required item is empty.
     * Media items are only checked by ossPath and not cleared, unlike service templates in
     * getUpLoadViewData. The warning and divider handling matches the service rows.
     */
    private void getUploadCarData() {
        // Reset on every submit attempt so an earlier failure does not persist once the fields are
        // filled.
        canUploadCar = true;
        View viewChild = llContent2.getChildAt(0);
        //车主身份证
        EditText etIdCard = viewChild.findViewById(R.id.et_affair_id_card);
        String etIdCardContent = etIdCard.getText().toString();
        if (!TextUtils.isEmpty(etIdCardContent)) {
            carGetInfo.getOrderCarConstructBO().setIdCard(etIdCardContent);
            dataSubmitTemp.setIdCard(etIdCardContent);
        } else {
            carGetInfo.getOrderCarConstructBO().setIdCard(null);
            dataSubmitTemp.setIdCard(null);
        }
        LinearLayout llTemplatesParent = viewChild.findViewById(R.id.ll_car_info_other);
        if (llTemplatesParent.getChildCount() > 0) {
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> listAppendsInfo = new ArrayList<>();
            for (int product1 = 0; product1 < llTemplatesParent.getChildCount(); product1++) {
                View viewTend = llTemplatesParent.getChildAt(product1);
                CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendTemp = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1);
                String inputTypeTag = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).getInputType();
                if (inputTypeTag.equals("SHORTTEXT")) {
                    //单行文本
                    TextView tvWarn = viewTend.findViewById(R.id.tv_warn);
                    EditText etShort = viewTend.findViewById(R.id.et_text_short);
                    View vAddLine = viewTend.findViewById(R.id.v_add_line);
                    String etContent = etShort.getText().toString();
                    if (carAppendTemp.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(etContent)) {
                            canUploadCar = false;
                            vAddLine.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (product1 == llTemplatesParent.getChildCount() - 1) {
                                vAddLine.setVisibility(View.GONE);
                            } else {
                                vAddLine.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(etContent)) {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                        } else {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(null);
                        }
                    }
                } else if (inputTypeTag.equals("LONGTEXT")) {
                    //多行文本
                    TextView tvWarn = viewTend.findViewById(R.id.tv_warn);
                    EditText etLong = viewTend.findViewById(R.id.et_text_long);
                    View vAddLine = viewTend.findViewById(R.id.v_add_line);
                    String etContent = etLong.getText().toString();
                    if (carAppendTemp.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(etContent)) {
                            canUploadCar = false;
                            vAddLine.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (product1 == llTemplatesParent.getChildCount() - 1) {
                                vAddLine.setVisibility(View.GONE);
                            } else {
                                vAddLine.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(etContent)) {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                        } else {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(null);
                        }
                    }
                } else if (inputTypeTag.equals("PIC") || carAppendTemp.getInputType().equals("CAR_NO_PIC") || inputTypeTag.equals("CAR_VIN_PIC")) {
                    //单张照片
                    TextView tvWarn = viewTend.findViewById(R.id.tv_warn);
                    View vLine = viewTend.findViewById(R.id.line1);
                    if (carAppendTemp.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(carAppendTemp.getOssPath())) {
                            canUploadCar = false;
                            vLine.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (product1 == llTemplatesParent.getChildCount() - 1) {
                                vLine.setVisibility(View.GONE);
                            } else {
                                vLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (inputTypeTag.equals("VIDEO")) {
                    //视频
                    TextView tvWarn = viewTend.findViewById(R.id.tv_warn);
                    View vLine = viewTend.findViewById(R.id.line1);
                    if (carAppendTemp.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(carAppendTemp.getOssPath())) {
                            canUploadCar = false;
                            vLine.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (product1 == llTemplatesParent.getChildCount() - 1) {
                                vLine.setVisibility(View.GONE);
                            } else {
                                vLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (inputTypeTag.equals("SELECTITEM")) {
                    //单选
                    TextView tvWarn = viewTend.findViewById(R.id.tv_warn);
                    TextView tvSelectText = viewTend.findViewById(R.id.tv_select_content);
                    View vLine = viewTend.findViewById(R.id.line1);
                    String etContent = tvSelectText.getText().toString();
                    if (carAppendTemp.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(etContent)) {
                            canUploadCar = false;
                            vLine.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (product1 == llTemplatesParent.getChildCount() - 1) {
                                vLine.setVisibility(View.GONE);
                            } else {
                                vLine.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(etContent)) {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(etContent);
                        } else {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1).setContent(null);
                        }
                    }
                }
                // Every append item is submitted, including ones with no value.
                listAppendsInfo.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(product1));
            }
            dataSubmitTemp.setCarAppendInfos(listAppendsInfo);
        }
    }

    /**
     * Second step of the load chain. On success it stores the model and the state fields derived
     * from it, then posts message 1 so MyHandler does the rendering. The loading dialog is closed
     * whatever the outcome.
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
                    // Rendering goes through the handler, which also checks that ifGetPicData is
                    // set before building any views.
                    myHandler.sendEmptyMessage(1);
                } else {
                    ifGetCarData = false;
                    showToast(baseEntity.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                ifGetCarData = false;
                showToast("网络请求失败，请检查网络！");
            }
        });
    }

    /**
     * First step of the load chain. getCarInfo is requested only after the media list loads, so a
     * failure here leaves the screen empty. The loading dialog stays open on success until
     * getCarInfo closes it.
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

    /**
     * Rebuilds the remark, car and service cards from carGetInfo. At "START", non-empty draft
     * values are first merged over the server's: the ID card only when the server has none, and
     * append and template contents by matching ids in nested loops. This merge replaces server
     * content, so a non-empty draft value always takes priority.
     */
    private void showCarInfoViews() {
        showAddRemarkView();
        if (currentNode.equals("START") && dbData != null) {
            if (TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getIdCard()) && !TextUtils.isEmpty(dbData.getIdCard())) {
                carGetInfo.getOrderCarConstructBO().setIdCard(dbData.getIdCard());
            }
            if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size() > 0 && dbData.getCarAppendInfos() != null && dbData.getCarAppendInfos().size() > 0) {
                for (int g = 0; g < carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size(); g++) {
                    for (int h = 0; h < dbData.getCarAppendInfos().size(); h++) {
                        if (dbData.getCarAppendInfos().get(h).getId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(g).getId())) {
                            if (!TextUtils.isEmpty(dbData.getCarAppendInfos().get(h).getContent())) {
                                carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(g).setContent(dbData.getCarAppendInfos().get(h).getContent());
                            }
                        }
                    }
                }
            }
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0 && dbData.getCarServiceConstructs() != null && dbData.getCarServiceConstructs().size() > 0) {
                for (int a = 0; a < carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size(); a++) {
                    CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(a);
                    for (int b = 0; b < dbData.getCarServiceConstructs().size(); b++) {
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean dbCarServiceConstructsBean = dbData.getCarServiceConstructs().get(b);
                        if (dbCarServiceConstructsBean.getId().equals(carServiceConstructsBean.getId())) {
                            if (dbCarServiceConstructsBean.getCarServiceTemplates().size() > 0) {
                                for (int c = 0; c < carServiceConstructsBean.getCarServiceTemplates().size(); c++) {
                                    CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(c);
                                    for (int d = 0; d < dbCarServiceConstructsBean.getCarServiceTemplates().size(); d++) {
                                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean dbCarServiceTemplatesBean = dbCarServiceConstructsBean.getCarServiceTemplates().get(d);
                                        if (dbCarServiceTemplatesBean.getId().equals(carServiceTemplatesBean.getId())) {
                                            if (!TextUtils.isEmpty(dbCarServiceTemplatesBean.getContent())) {
                                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(a).getCarServiceTemplates().get(c).setContent(dbData.getCarServiceConstructs().get(b).getCarServiceTemplates().get(d).getContent());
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
        // Both containers are cleared before adding, so repeated rendering cannot leave extra
        // children that would shift the index mapping used by the save, validate and refresh
        // methods.
        llContent2.removeAllViews();
        addCarInfo(llContent2, carGetInfo.getOrderCarConstructBO());
        List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carServicesList = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
        llContent3.removeAllViews();
        if (carServicesList != null && carServicesList.size() > 0) {
            for (int pos = 0; pos < carServicesList.size(); pos++) {
                addProductItem(llContent3, carServicesList.get(pos), pos);
            }
        }
    }

    /**
     * For NOTFINISHED and TORECTIFICATION it shows the order remark. For PARTFINISHED it shows the
     * partial reason, split at the first ";" into reason and note; without ";" the note is shown
     * as " - ". Other states add nothing, so llContent1 stays empty.
     */
    private void showAddRemarkView() {
        llContent1.removeAllViews();
        StringBuilder remark = new StringBuilder();
        if (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")) {
            if (!TextUtils.isEmpty(carGetInfo.getRemark())) {
                remark.append("<font color='#666666'>").append(carGetInfo.getRemark()).append("</font>");
                addRemark(llContent1, "订单备注", R.color.colorBlack, remark.toString());
            }
        } else if (carStatus.equals("PARTFINISHED")) {
            if (!TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getPartFinishReason())) {
                if (carGetInfo.getOrderCarConstructBO().getPartFinishReason().contains(";")) {
                    remark.append("原因： ").append("<font color='#666666'>");
                    remark.append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(0, carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";")));
                    remark.append("</font>").append("<br>备注: ").append(" <font color='#666666'>");
                    remark.append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";") + 1));
                    remark.append("</font>");
                } else {
                    remark.append("原因： ").append("<font color='#666666'>");
                    remark.append(carGetInfo.getOrderCarConstructBO().getPartFinishReason());
                    remark.append("</font>").append("<br>备注: ").append(" <font color='#666666'> - ");
                    remark.append("</font>");
                }
                addRemark(llContent1, "部分完成原因", R.color.colorBlack, remark.toString());
            }
        }
    }

    /**
     * Inflates a title-and-content row, colours the title from a colour resource, and renders the
     * content as HTML through Utils.setHtmlStr, so the font tags built by the callers are applied.
     */
    private void addRemark(LinearLayout llContent1, String title, int colorRes, String content) {
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null, false);
        TextView tvTip = layout.findViewById(R.id.item_order_tip_title);
        TextView tvContent = layout.findViewById(R.id.item_order_tip_content);
        tvTip.setTextColor(Utils.getColor(this, colorRes));
        tvTip.setText(title);
        tvContent.setText(Utils.setHtmlStr(content));
        layout.setLayoutParams(lp);
        llContent1.addView(layout);
    }


    /**
     * Fills the single car card, showing "-" for an empty plate, brand or owner. While editable, a
     * server ID card with the flag set is locked, and any other case is editable. In read-only
     * states the ID card is shown or "-" and always disabled. Each append item becomes one row,
     * chosen by inputType. Other methods map child index to list index, so each item needs one of
     * the recognised input types.
     */
    private void addCarInfo(LinearLayout llContent2, CarGetSumitBean.OrderCarConstructBOBean itemData) {
        LinearLayout rlCarInfo = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_car_affair, null, false);
        TextView tvTitle = rlCarInfo.findViewById(R.id.item_install_car_title);
        TextView tvVin = rlCarInfo.findViewById(R.id.item_install_id);
        EditText etCarNo = rlCarInfo.findViewById(R.id.item_install_car_no);
        TextView tvCarType = rlCarInfo.findViewById(R.id.item_install_car_type);
        TextView tvCarOwner = rlCarInfo.findViewById(R.id.item_install_car_owner);
        EditText tvIdCard = rlCarInfo.findViewById(R.id.et_affair_id_card);
        View vLine4 = rlCarInfo.findViewById(R.id.v_line4);
        LinearLayout llTemplatesParent = rlCarInfo.findViewById(R.id.ll_car_info_other);
        tvTitle.setText("车务车辆");
        tvVin.setText(itemData.getCarVin());
        etCarNo.setEnabled(false);
        if (!TextUtils.isEmpty(itemData.getCarNo())) {
            etCarNo.setText(itemData.getCarNo());
        } else {
            etCarNo.setText("-");
        }
        if (!TextUtils.isEmpty(itemData.getCarBrand())) {
            tvCarType.setText(itemData.getCarBrand());
        } else {
            tvCarType.setText("-");
        }
        if (!TextUtils.isEmpty(itemData.getOwnerName())) {
            tvCarOwner.setText(itemData.getOwnerName());
        } else {
            tvCarOwner.setText("-");
        }
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            if (!TextUtils.isEmpty(itemData.getIdCard()) && itemData.getIdCardFlagBoolean()) {
                tvIdCard.setText(itemData.getIdCard());
                tvIdCard.setEnabled(false);
            } else if (!TextUtils.isEmpty(itemData.getIdCard()) && !itemData.getIdCardFlagBoolean()) {
                tvIdCard.setText(itemData.getIdCard());
                tvIdCard.setEnabled(true);
            } else {
                if (dbData != null && !TextUtils.isEmpty(dbData.getIdCard())) {
                    tvIdCard.setText(itemData.getIdCard());
                    tvIdCard.setEnabled(true);
                } else {
                    tvIdCard.setText("");
                    tvIdCard.setEnabled(true);
                }
            }
        } else {
            if (!TextUtils.isEmpty(itemData.getIdCard())) {
                tvIdCard.setText(itemData.getIdCard());
            } else {
                tvIdCard.setText("-");
            }
            tvIdCard.setEnabled(false);
        }
        // Leaving the ID card field saves a draft, and the underline colour follows focus.
        tvIdCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vLine4.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    vLine4.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });
        if (itemData.getCarAppendInfos() != null && itemData.getCarAppendInfos().size() > 0) {
            vLine4.setVisibility(View.VISIBLE);
            // boolLine is true for every row except the last, so a divider is drawn only between
            // rows. For example, 3 items give endHeight 2, so rows 0 and 1 get a divider and row 2
            // does not.
            int endHeight = itemData.getCarAppendInfos().size() - 1;
            for (int product1 = 0; product1 < itemData.getCarAppendInfos().size(); product1++) {
                boolean boolLine = false;
                if (product1 < endHeight) {
                    boolLine = true;
                }
                if (itemData.getCarAppendInfos().get(product1).getInputType().equals("SHORTTEXT")) {
                    //单行文本
                    addInstallText(llTemplatesParent, itemData.getCarAppendInfos().get(product1), null, product1, 0, boolLine, 0);
                } else if (itemData.getCarAppendInfos().get(product1).getInputType().equals("LONGTEXT")) {
                    //多行文本
                    addInstallText(llTemplatesParent, itemData.getCarAppendInfos().get(product1), null, product1, 0, boolLine, 1);
                } else if (itemData.getCarAppendInfos().get(product1).getInputType().equals("PIC") || itemData.getCarAppendInfos().get(product1).getInputType().equals("CAR_NO_PIC") || itemData.getCarAppendInfos().get(product1).getInputType().equals("CAR_VIN_PIC")) {
                    //单张照片
                    addCarImageViewItem(llTemplatesParent, itemData.getCarAppendInfos().get(product1), null, product1, 0, boolLine, false);
                } else if (itemData.getCarAppendInfos().get(product1).getInputType().equals("VIDEO")) {
                    //视频
                    addInstallVideo(llTemplatesParent, itemData.getCarAppendInfos().get(product1), null, product1, 0, boolLine);
                } else if (itemData.getCarAppendInfos().get(product1).getInputType().equals("SELECTITEM")) {
                    //单选
                    addInstallSelect(llTemplatesParent, itemData.getCarAppendInfos().get(product1), null, product1, 0, boolLine);
                }
            }
        } else {
            vLine4.setVisibility(View.GONE);
        }
        rlCarInfo.setLayoutParams(lp);
        llContent2.addView(rlCarInfo);
    }

    /**
     * Adds one service card with its title, delivery label, tip, contact and address, then one row
     * per template. While editable the template list is shown. In read-only states it is hidden
     * only when the service status is NOTFINISHED, in which case the status text is shown instead.
     * Rows receive productPos as posi1 and the template index as posi2, which the refresh methods
     * later use to find the same child.
     */
    private void addProductItem(LinearLayout llContent3, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean itemData, int productPos) {
        LinearLayout rlProductInfo = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_affair_product, null, false);
        TextView tvTitle = rlProductInfo.findViewById(R.id.item_affair_title);
        TextView tvStatus = rlProductInfo.findViewById(R.id.item_affair_item_status);
        TextView tvStatusTip = rlProductInfo.findViewById(R.id.item_affair_product_tip);
        TextView tvContact = rlProductInfo.findViewById(R.id.tv_affair_recipient);
        TextView tvAddress = rlProductInfo.findViewById(R.id.tv_affair_address);
        LinearLayout llTemplateParent = rlProductInfo.findViewById(R.id.ll_affair_product_Other);
        View vLine = rlProductInfo.findViewById(R.id.v_line);
        // A non-empty express flag adds a suffix to the title: the "YES" text for "YES", the other
        // text for any other value.
        if (!TextUtils.isEmpty(itemData.getExpressFlag())) {
            if (itemData.getExpressFlag().equals("YES")) {
                tvTitle.setText(itemData.getServiceName() + " - 需快递寄回");
            } else {
                tvTitle.setText(itemData.getServiceName() + " - 不需快递寄回");
            }
        } else {
            tvTitle.setText(itemData.getServiceName());
        }
        if (!TextUtils.isEmpty(itemData.getContent())) {
            tvStatusTip.setText(itemData.getContent());
            tvStatusTip.setVisibility(View.VISIBLE);
        } else {
            tvStatusTip.setVisibility(View.GONE);
        }
        // Contact is shown as "name/phone" when both are present, as the name alone when there is
        // no phone, and as "-" when there is no name.
        if (!TextUtils.isEmpty(itemData.getAddressee())) {
            if (!TextUtils.isEmpty(itemData.getAddresseePhone())) {
                tvContact.setText(itemData.getAddressee() + "/" + itemData.getAddresseePhone());
            } else {
                tvContact.setText(itemData.getAddressee());
            }
        } else {
            tvContact.setText("-");
        }
        if (!TextUtils.isEmpty(itemData.getAddress())) {
            tvAddress.setText(itemData.getAddress());
        } else {
            tvAddress.setText("-");
        }
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            llTemplateParent.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
        } else {
            if (itemData.getStatus().equals("NOTFINISHED")) {
                llTemplateParent.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                llTemplateParent.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
            }
        }
        if (itemData.getCarServiceTemplates() != null && itemData.getCarServiceTemplates().size() > 0) {
            vLine.setVisibility(View.VISIBLE);
            int endHeight = itemData.getCarServiceTemplates().size() - 1;
            for (int product1 = 0; product1 < itemData.getCarServiceTemplates().size(); product1++) {
                boolean boolLine = false;
                if (product1 < endHeight) {
                    boolLine = true;
                }
                if (itemData.getCarServiceTemplates().get(product1).getInputType().equals("SHORTTEXT")) {
                    //单行文本
                    addInstallText(llTemplateParent, null, itemData.getCarServiceTemplates().get(product1), productPos, product1, boolLine, 0);
                } else if (itemData.getCarServiceTemplates().get(product1).getInputType().equals("LONGTEXT")) {
                    //多行文本
                    addInstallText(llTemplateParent, null, itemData.getCarServiceTemplates().get(product1), productPos, product1, boolLine, 1);
                } else if (itemData.getCarServiceTemplates().get(product1).getInputType().equals("PIC") || itemData.getCarServiceTemplates().get(product1).getInputType().equals("CAR_NO_PIC") || itemData.getCarServiceTemplates().get(product1).getInputType().equals("CAR_VIN_PIC")) {
                    //单张照片
                    addCarImageViewItem(llTemplateParent, null, itemData.getCarServiceTemplates().get(product1), productPos, product1, boolLine, false);
                } else if (itemData.getCarServiceTemplates().get(product1).getInputType().equals("VIDEO")) {
                    //视频
                    addInstallVideo(llTemplateParent, null, itemData.getCarServiceTemplates().get(product1), productPos, product1, boolLine);
                } else if (itemData.getCarServiceTemplates().get(product1).getInputType().equals("SELECTITEM")) {
                    //单选
                    addInstallSelect(llTemplateParent, null, itemData.getCarServiceTemplates().get(product1), productPos, product1, boolLine);
                }
            }
        } else {
            vLine.setVisibility(View.GONE);
        }
        rlProductInfo.setLayoutParams(lp);
        llContent3.addView(rlProductInfo);
    }

    /**
     * Builds a single-picture row for either a car append item (carAppendInfo set) or a service
     * template (carServiceTemplatesBean set); callers pass null for the other. It shows a
     * rectification note when one matches, resolves the preview URL from allPicData, sets the add,
     * preview and delete visibility, and connects the click handlers. In the calls shown,
     * boolReset is false, so the text input stays invisible and the warning asks for an upload.
     */
    private void addCarImageViewItem(LinearLayout llTemplate, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfo, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1, int posi2, boolean boolLine, boolean boolReset) {
        RelativeLayout rlImgItem = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null, false);
        TextView tvImgName = rlImgItem.findViewById(R.id.tv_left);
        ImageView ivAdd = rlImgItem.findViewById(R.id.iv_right);
        ImageView ivShow = rlImgItem.findViewById(R.id.iv_right1);
        ImageView ivDelete = rlImgItem.findViewById(R.id.iv_right2);
        TextView tvStatus = rlImgItem.findViewById(R.id.tv_img_status);
        TextView tvInfo = rlImgItem.findViewById(R.id.tv_warn);
        View line = rlImgItem.findViewById(R.id.line1);
        EditText etInput = rlImgItem.findViewById(R.id.et_add_content);
        RegularU.setEditTextInhibitInputSpace(etInput,20);
        StringBuilder builder = new StringBuilder();
        boolean ifRed = false;
        tvStatus.setVisibility(View.GONE);
        // Rectification marking applies only while rectifying. The builder keeps only the last log
        // whose ossResourceId matches the row's, because each match resets it.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvImgName.setTextColor(Utils.getColor(tvImgName.getContext(), R.color.colorBlack));
            if (carAppendInfo != null) {
                for (int lognum = 0; lognum < rectificationLogList.size(); lognum++) {
                    if (rectificationLogList.get(lognum).getOssResourceId() != null && carAppendInfo.getOssResourceId() != null) {
                        if (rectificationLogList.get(lognum).getOssResourceId().equals(carAppendInfo.getOssResourceId())) {
                            tvImgName.setTextColor(Utils.getColor(tvImgName.getContext(), R.color.colorRed));
                            //只保留最后一条匹配的整改说明
                            builder.setLength(0);
                            if (!TextUtils.isEmpty(rectificationLogList.get(lognum).getRemark())) {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(lognum).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(lognum).getRemark());
                                builder.append("</font>");
                            } else {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(lognum).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>").append(" - ");
                                builder.append("</font>");
                            }
                            ifRed = true;
                        }
                    }
                }
            } else {
                for (int r2 = 0; r2 < rectificationLogList.size(); r2++) {
                    if (rectificationLogList.get(r2).getOssResourceId() != null && carServiceTemplatesBean.getOssResourceId() != null) {
                        if (rectificationLogList.get(r2).getOssResourceId().equals(carServiceTemplatesBean.getOssResourceId())) {
                            tvImgName.setTextColor(Utils.getColor(tvImgName.getContext(), R.color.colorRed));
                            builder.setLength(0);
                            if (!TextUtils.isEmpty(rectificationLogList.get(r2).getRemark())) {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(r2).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(r2).getRemark());
                                builder.append("</font>");
                            } else {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(r2).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>").append(" - ");
                                builder.append("</font>");
                            }
                            ifRed = true;
                        }
                    }
                }
            }
        }
        // The final colour depends only on whether any log matched, and this overrides the colours
        // set inside the loop.
        if (ifRed) {
            tvImgName.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvImgName.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }
        // The listener captures builder, so clicking the name opens the note built above, and does
        // nothing when no log matched.
        tvImgName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    defineDialog = new DefineDialog(OrderInstallAffairActivity.this);
                    defineDialog.showDialogView("整改说明", builder.toString(), false, true);
                }
            }
        });
        String picUrl = "";
        if (boolLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        if (carAppendInfo != null) {
            if (!TextUtils.isEmpty(carAppendInfo.getName())) {
                tvImgName.setText(carAppendInfo.getName());
            }
            if (carAppendInfo.getRequiredFlag().equals("YES")) {
                tvImgName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvImgName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // When several media entries share the ossId, the last match decides the preview URL.
            if (carAppendInfo.getOssResourceId() != null && allPicData != null && allPicData.size() > 0) {
                for (int e = 0; e < allPicData.size(); e++) {
                    if (allPicData.get(e).getOssId() != null) {
                        if (carAppendInfo.getOssResourceId().equals(allPicData.get(e).getOssId())) {
                            picUrl = allPicData.get(e).getOssUrl();
                        }
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(carServiceTemplatesBean.getName())) {
                tvImgName.setText(carServiceTemplatesBean.getName());
            }
            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                tvImgName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvImgName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (carServiceTemplatesBean.getOssResourceId() != null && allPicData != null && allPicData.size() > 0) {
                for (int n = 0; n < allPicData.size(); n++) {
                    if (allPicData.get(n).getOssId() != null) {
                        if (carServiceTemplatesBean.getOssResourceId().equals(allPicData.get(n).getOssId())) {
                            picUrl = allPicData.get(n).getOssUrl();
                        }
                    }
                }
            }
        }
        // With a picture, the thumbnail is shown and the delete button appears only while
        // editable. Without one, the add button appears while editable, and otherwise the status
        // text is shown.
        if (!TextUtils.isEmpty(picUrl)) {
            ivAdd.setVisibility(View.GONE);
            ivShow.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(picUrl).error(R.mipmap.ic_person_img).centerCrop().into(ivShow);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        } else {
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivAdd.setVisibility(View.VISIBLE);
            } else {
                ivAdd.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }
            ivShow.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }
        if (boolReset) {
            etInput.setVisibility(View.VISIBLE);
            if (carAppendInfo == null && carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                tvInfo.setText("请输入" + carServiceTemplatesBean.getName());
            } else if (carServiceTemplatesBean == null && carAppendInfo.getRequiredFlag().equals("YES")) {
                tvInfo.setText("请输入" + carAppendInfo.getName());
            }
        } else {
            if (carAppendInfo == null && carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                tvInfo.setText("请上传" + carServiceTemplatesBean.getName());
            } else if (carServiceTemplatesBean == null && carAppendInfo.getRequiredFlag().equals("YES")) {
                tvInfo.setText("请上传" + carAppendInfo.getName());
            }
            etInput.setVisibility(View.INVISIBLE);
        }
        // Leaving the text input saves a draft, the same way the text rows do.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus here makes any field being edited lose focus and save its draft
                // before the picker opens.
                ivAdd.setFocusable(true);
                ivAdd.setFocusableInTouchMode(true);
                ivAdd.requestFocus();
                // The target is recorded before the popup opens because the picture comes back
                // later in onActivityResult, and upLoadFile and refreshCarViewUp read these
                // fields.
                viewFileUpType = TYPE_PIC;
                if (carAppendInfo != null) {
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewType = TYPE_CAR;
                    showPopupWindowButtom(v);
                } else {
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewType = TYPE_SERVICE;
                    showPopupWindowButtom(v);
                }
            }
        });
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivShow.setFocusable(true);
                ivShow.setFocusableInTouchMode(true);
                ivShow.requestFocus();
                // The resource id is read from carGetInfo when the preview is clicked, so a
                // picture uploaded after the row was built still resolves to its current URL.
                String lagerUrl = "";
                if (carAppendInfo != null) {
                    if (allPicData != null && allPicData.size() > 0) {
                        if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId() != null) {
                            for (int r = 0; r < allPicData.size(); r++) {
                                if (allPicData.get(r).getOssId() != null) {
                                    if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId())) {
                                        lagerUrl = allPicData.get(r).getOssUrl();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (allPicData != null && allPicData.size() > 0) {
                        if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId() != null) {
                            for (int r = 0; r < allPicData.size(); r++) {
                                if (allPicData.get(r).getOssId() != null) {
                                    if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId())) {
                                        lagerUrl = allPicData.get(r).getOssUrl();
                                    }
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(lagerUrl)) {
                    Intent intent = new Intent(OrderInstallAffairActivity.this, ShowPicActivity.class);
                    intent.putExtra("URL", lagerUrl);
                    startActivity(intent);
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type and indices have to be set before the request because
                // deleteUploadFile's callback uses them to choose and locate the row to reset. The
                // ossPath is passed as the file id.
                viewFileUpType = TYPE_PIC;
                if (carAppendInfo != null) {
                    viewType = TYPE_CAR;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), carAppendInfo.getCarId());
                } else {
                    viewType = TYPE_SERVICE;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(), carServiceTemplatesBean.getCarServiceId());
                }
            }
        });
        llTemplate.addView(rlImgItem);
    }


    /**
     * Builds a video row for a car append item or a service template, with the same rectification
     * marking as picture rows. The thumbnail is taken from the video URL asynchronously, so the
     * preview container and the delete button appear only in that callback, while the add button
     * is hidden at once. Adding starts video capture through YUtils, and the result arrives in
     * callBack.onSuccess.
     */
    private void addInstallVideo(LinearLayout llTemplate, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfo, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1,
                                 int posi2, boolean boolLine) {
        RelativeLayout rlVideoItem = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_video_item, null, false);
        TextView tvVideoLeft = rlVideoItem.findViewById(R.id.tv_name);
        TextView tvInfo = rlVideoItem.findViewById(R.id.tv_warn);
        RelativeLayout rlVideoShow = rlVideoItem.findViewById(R.id.rl_video_img);
        ImageView ivAdd = rlVideoItem.findViewById(R.id.iv_select_video);
        ImageView ivShow = rlVideoItem.findViewById(R.id.iv_video);
        ImageView ivDelete = rlVideoItem.findViewById(R.id.iv_video_delete);
        TextView tvStatus = rlVideoItem.findViewById(R.id.tv_video_status);
        View line = rlVideoItem.findViewById(R.id.line1);
        if (boolLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        tvStatus.setVisibility(View.GONE);
        Long resourceId;
        StringBuilder builder = new StringBuilder();
        boolean ifRed = false;
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvVideoLeft.setTextColor(Utils.getColor(tvVideoLeft.getContext(), R.color.colorBlack));
            if (carAppendInfo != null) {
                for (int lognum = 0; lognum < rectificationLogList.size(); lognum++) {
                    if (rectificationLogList.get(lognum).getOssResourceId() != null && carAppendInfo.getOssResourceId() != null) {
                        if (rectificationLogList.get(lognum).getOssResourceId().equals(carAppendInfo.getOssResourceId())) {
                            tvVideoLeft.setTextColor(Utils.getColor(tvVideoLeft.getContext(), R.color.colorRed));
                            //只保留最后一条匹配的整改说明
                            builder.setLength(0);
                            if (!TextUtils.isEmpty(rectificationLogList.get(lognum).getRemark())) {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(lognum).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(lognum).getRemark());
                                builder.append("</font>");
                            } else {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(lognum).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>").append(" - ");
                                builder.append("</font>");
                            }
                            ifRed = true;
                        }
                    }
                }
            } else {
                for (int r2 = 0; r2 < rectificationLogList.size(); r2++) {
                    if (rectificationLogList.get(r2).getOssResourceId() != null && carServiceTemplatesBean.getOssResourceId() != null) {
                        if (rectificationLogList.get(r2).getOssResourceId().equals(carServiceTemplatesBean.getOssResourceId())) {
                            tvVideoLeft.setTextColor(Utils.getColor(tvVideoLeft.getContext(), R.color.colorRed));
                            builder.setLength(0);
                            if (!TextUtils.isEmpty(rectificationLogList.get(r2).getRemark())) {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(r2).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(r2).getRemark());
                                builder.append("</font>");
                            } else {
                                builder.append("错误原因:").append("<font color='#666666'>");
                                builder.append(rectificationLogList.get(r2).getReason());
                                builder.append("</font>").append("<br>备注:").append("<font color='#666666'>").append(" - ");
                                builder.append("</font>");
                            }
                            ifRed = true;
                        }
                    }
                }
            }
        }
        if (ifRed) {
            tvVideoLeft.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvVideoLeft.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }
        tvVideoLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    defineDialog = new DefineDialog(OrderInstallAffairActivity.this);
                    defineDialog.showDialogView("整改说明", builder.toString(), false, true);
                }
            }
        });
        if (carAppendInfo != null) {
            tvVideoLeft.setText(carAppendInfo.getName());
            resourceId = carAppendInfo.getOssResourceId();
            if (carAppendInfo.getRequiredFlag().equals("YES")) {
                // The warning text is set only for required items. Optional items keep the
                // layout's text, which validation never shows for them.
                tvInfo.setText("请上传" + carAppendInfo.getName());
                tvVideoLeft.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvVideoLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            tvVideoLeft.setText(carServiceTemplatesBean.getName());
            resourceId = carServiceTemplatesBean.getOssResourceId();
            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                tvInfo.setText("请上传" + carServiceTemplatesBean.getName());
                tvVideoLeft.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvVideoLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        String finalVideoUrl = "";
        if (allPicData != null && allPicData.size() > 0 && resourceId != null)

        {
            for (int g = 0; g < allPicData.size(); g++) {
                if (allPicData.get(g).getOssId() != null) {
                    if (allPicData.get(g).getOssId().equals(resourceId)) {
                        finalVideoUrl = allPicData.get(g).getOssUrl();
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(finalVideoUrl))

        {
            // The delete button is shown inside the callback, after the thumbnail exists, and only
            // while editable.
            Utils.getImageForVideo(finalVideoUrl, new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ivShow.setImageBitmap(bitmap);
                    rlVideoShow.setVisibility(View.VISIBLE);
                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        ivDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete.setVisibility(View.GONE);
                    }
                }
            });
            ivAdd.setVisibility(View.GONE);
        } else

        {
            rlVideoShow.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivAdd.setVisibility(View.VISIBLE);
            } else {
                ivAdd.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }
        }
        // finalVideoUrl is reassigned inside the loop, so it is not effectively final. This copy
        // lets the anonymous listener capture it.
        String finalVideoUrl1 = finalVideoUrl;
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editable, the URL is looked up again at click time because an upload or
                // delete may have changed the resource id. In read-only states the URL captured
                // when the row was built is used.
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    String lagerUrl = "";
                    Long resourceId;
                    if (carAppendInfo != null) {
                        resourceId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        resourceId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    }
                    if (allPicData != null && allPicData.size() > 0 && resourceId != null) {
                        for (int r = 0; r < allPicData.size(); r++) {
                            if (allPicData.get(r).getOssId() != null) {
                                if (allPicData.get(r).getOssId().equals(resourceId)) {
                                    lagerUrl = allPicData.get(r).getOssUrl();
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(lagerUrl)) {
                        Intent intent = new Intent(OrderInstallAffairActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", lagerUrl);
                        startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(finalVideoUrl1)) {
                        Intent intent = new Intent(OrderInstallAffairActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", finalVideoUrl1);
                        startActivity(intent);
                    }
                }
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the target before capture starts. callBack.onSuccess and the upload that
                // follows depend on these fields.
                viewFileUpType = TYPE_VIDEO;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (carAppendInfo != null)
                    viewType = TYPE_CAR;
                else
                    viewType = TYPE_SERVICE;
                YUtils.startTakeVideo(OrderInstallAffairActivity.this, callBack);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFileUpType = TYPE_VIDEO;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (carAppendInfo != null) {
                    viewType = TYPE_CAR;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), carAppendInfo.getCarId());
                } else {
                    viewType = TYPE_SERVICE;
                    // The current path and id are read from carGetInfo rather than from the row's
                    // bean, so a replacement upload is the one that gets deleted.
                    String ossPath = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath();
                    Long ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    deleteUploadFile(ossPath, ossId, carServiceTemplatesBean.getCarServiceId());
                }
            }
        });
        llTemplate.addView(rlVideoItem);
    }


    /**
     * Builds a text row, where type 0 shows the single-line field and any other value shows the
     * multi-line field; only one of them is visible. While editable, stored content or an empty
     * string is shown. Otherwise the field is disabled and empty content is shown as "-". Both
     * fields save a draft when they lose focus.
     */
    private void addInstallText(LinearLayout llTemplate, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfo, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1, int posi2, boolean boolLine, int type) {
        LinearLayout llTextItem = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_text, null, false);
        TextView tvName = llTextItem.findViewById(R.id.tv_text_name);
        TextView tvInfo = llTextItem.findViewById(R.id.tv_warn);
        EditText etShort = llTextItem.findViewById(R.id.et_text_short);
        EditText etLong = llTextItem.findViewById(R.id.et_text_long);
        View vAddLine = llTextItem.findViewById(R.id.v_add_line);
        RegularU.setEditTextInhibitInputSpace(etLong,200);
        RegularU.setEditTextInhibitInputSpace(etShort,50);
        String names = "";
        String cont = "";
        String req = "";
        if (carAppendInfo != null) {
            names = carAppendInfo.getName();
            cont = carAppendInfo.getContent();
            req = carAppendInfo.getRequiredFlag();
        } else {
            names = carServiceTemplatesBean.getName();
            cont = carServiceTemplatesBean.getContent();
            req = carServiceTemplatesBean.getRequiredFlag();
        }
        tvName.setText(names);
        tvInfo.setText("请输入" + names);
        // The red star marks required fields. A null or empty flag counts as optional.
        if (!TextUtils.isEmpty(req) && req.equals("YES"))
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        else
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (type == 0) {
            etShort.setVisibility(View.VISIBLE);
            etLong.setVisibility(View.GONE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                etShort.setEnabled(true);
                if (!TextUtils.isEmpty(cont)) {
                    etShort.setText(cont);
                } else {
                    etShort.setText("");
                }
            } else {
                etShort.setEnabled(false);
                if (!TextUtils.isEmpty(cont)) {
                    etShort.setText(cont);
                } else {
                    etShort.setText("-");
                }
            }
        } else {
            etShort.setVisibility(View.GONE);
            etLong.setVisibility(View.VISIBLE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                etLong.setEnabled(true);
                if (!TextUtils.isEmpty(cont)) {
                    etLong.setText(cont);
                } else {
                    etLong.setText("");
                }
            } else {
                etLong.setEnabled(false);
                if (!TextUtils.isEmpty(cont)) {
                    etLong.setText(cont);
                } else {
                    etLong.setText("-");
                }
            }
        }
        etShort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vAddLine.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    vAddLine.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });
        etLong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vAddLine.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    vAddLine.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });
        llTemplate.addView(llTextItem);
    }

    /**
     * Builds a single-choice row whose options come from serviceDemandConfOptions for car items or
     * templateSelectOptions for templates. While editable, the row shows an arrow and opens the
     * shared picker; otherwise it is not clickable and shows "-" for empty content.
     */
    private void addInstallSelect(LinearLayout llTemplate, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfo, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1, int posi2, boolean boolLine) {
        RelativeLayout rlVideoItem = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_select, null, false);
        TextView tvName = rlVideoItem.findViewById(R.id.tv_name);
        TextView tvInfo = rlVideoItem.findViewById(R.id.tv_warn);
        TextView tvCont = rlVideoItem.findViewById(R.id.tv_select_content);
        View vLine = rlVideoItem.findViewById(R.id.line1);
        String name = "";
        String cont = "";
        String req = "";
        List<String> stringList;
        if (carAppendInfo != null) {
            name = carAppendInfo.getName();
            cont = carAppendInfo.getContent();
            req = carAppendInfo.getRequiredFlag();
            stringList = carAppendInfo.getServiceDemandConfOptions();
        } else {
            name = carServiceTemplatesBean.getName();
            cont = carServiceTemplatesBean.getContent();
            req = carServiceTemplatesBean.getRequiredFlag();
            stringList = carServiceTemplatesBean.getTemplateSelectOptions();
        }
        tvName.setText(name);
        tvInfo.setText("请选择" + name);
        if (!TextUtils.isEmpty(req) && req.equals("YES"))
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        else
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            tvCont.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_right_gray), null);
            tvCont.setClickable(true);
            if (!TextUtils.isEmpty(cont)) {
                tvCont.setText(cont);
            } else {
                tvCont.setText("");
            }
        } else {
            tvCont.setClickable(false);
            if (!TextUtils.isEmpty(cont)) {
                tvCont.setText(cont);
            } else {
                tvCont.setText("-");
            }
            tvCont.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        List<String> rows = stringList;
        tvCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus makes any field being edited lose focus and save its draft before
                // the picker opens.
                tvCont.setFocusable(true);
                tvCont.setFocusableInTouchMode(true);
                tvCont.requestFocus();
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    if (rows != null && rows.size() > 0) {
                        // Car rows set viewPosi2 to 0 because append items have no second index.
                        // The current text is passed as the preselected value.
                        viewPosi1 = posi1;
                        if (carAppendInfo != null) {
                            viewType = TYPE_CAR;
                            viewPosi2 = 0;
                        } else {
                            viewType = TYPE_SERVICE;
                            viewPosi2 = posi2;
                        }
                        String selectValue = tvCont.getText().toString();
                        showScollSelectDialog(tvCont, rows, selectValue);
                    } else {
                        // An empty or missing option list shows this toast instead of opening the
                        // picker.
                        showToast("无选项");
                    }
                }
            }
        });
        llTemplate.addView(rlVideoItem);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK deletes the file at fileTempName, if set, and stops
        // here, so a cancelled capture leaves no empty file behind.
        if (Activity.RESULT_OK != resultCode) {
            //失败则清除摄像机保存的路径的文件
            if (fileTempName != null) {
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();
            }
            return;
        }
        // Camera photos were written to the path that showPopupWindowButtom stored in
        // fileTempName. Album picks arrive as a content URI that Uri2FileU turns into a file path.
        if (requestCode == Data.DATA_INTENT_TAKE_PHOTO) {
            uploadTerminalPic(fileTempName);
        } else if (requestCode == Data.DATA_INTENT_ALBUM_PHOTO) {
            Uri originalUri = data.getData();
            if (originalUri != null) {
                Uri2FileU u2FileU = new Uri2FileU(this);
                uploadTerminalPic(u2FileU.getRealPathFromUri(originalUri));
            }
        } else if (requestCode == Data.DATA_INTENT_TAKE_VIDEO) {
            // The returned URI is used only when no temp path was recorded. In both cases the
            // progress dialog is configured before compression starts.
            if ((TextUtils.isEmpty(fileTempName) && data != null) && data.getData() != null) {
                Uri originalUri = data.getData();
                Uri2FileU u2FileU = new Uri2FileU(this);
                fileTempName = u2FileU.getRealPathFromUri(originalUri);
            }
            createProgress("视频压缩");
            uploadTerminalVideo(fileTempName);
        }
    }

    /**
     * Writes the compressed output to a timestamped mp4 under the external storage directory. A
     * file whose FileManager.getFileSize is below 1 is uploaded as it is. Otherwise it is
     * compressed first, and the compressed file is uploaded only when its getFileSize1 exceeds
     * 100; failing that, the original is uploaded. Both callers pass fileTempName, so the
     * fallbacks that upload fileTempName send the same file as filePath.
     */
    private void uploadTerminalVideo(String filePath) {
        outPutVideo = Environment.getExternalStorageDirectory().getPath() + "/firstEquipWork/VID_" + System.currentTimeMillis() + ".mp4";
        FileManager manager = new FileManager(filePath, true);
        if (manager.getFileSize() < 1) {
            upLoadFile(fileTempName, TYPE_VIDEO);
            setProgressTitle("上传文件");
            pb.show();
        } else {
            try {
                VideoCompress.compressVideoMedium(filePath, outPutVideo, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        pb.show();
                    }

                    @Override
                    public void onSuccess() {
                        FileManager manager = new FileManager(outPutVideo, true);
                        if (manager.getFileSize1() > 100) {
                            upLoadFile(outPutVideo, TYPE_VIDEO);
                            setProgressTitle("上传文件");
                        } else {
                            upLoadFile(fileTempName, TYPE_VIDEO);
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
                        // Compression progress is passed to the main thread as message 2, with the
                        // percent truncated to an int, for example 37.8 becomes 37.
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = (int) percent;
                        myHandler.sendMessage(message);
                    }
                });
            } catch (Exception e) {
                // If the compressor throws, the original file is uploaded with the progress dialog
                // showing.
                upLoadFile(fileTempName, TYPE_VIDEO);
                setProgressTitle("上传文件");
                pb.show();
            }
        }
    }

    /**
     * Compresses the picture with TinyU and uploads the compressed path it returns. When
     * compression fails or throws, the original file is uploaded unless FileManager.getFileSize
     * reports more than 5, in which case the loading dialog is closed and the user is asked to
     * pick again.
     */
    private void uploadTerminalPic(final String fileName) {
        showLoadingDialog();
        try {
            TinyU.tinyPic(fileName, new FileCallback() {
                @Override
                public void callback(boolean b, String s, Throwable throwable) {
                    if (b) {
                        upLoadFile(s, TYPE_PIC);
                    } else {
                        FileManager manager = new FileManager(fileName, true);
                        if (manager.getFileSize() > 5) {
                            disMissLoadingDialog();
                            showToast("选择图片过大，请重新上传！");
                        } else {
                            upLoadFile(fileName, TYPE_PIC);
                        }
                    }
                }
            });
        } catch (Exception e) {
            FileManager manager = new FileManager(fileName, true);
            if (manager.getFileSize() > 5) {
                disMissLoadingDialog();
                showToast("选择图片过大，请重新上传！");
            } else {
                upLoadFile(fileName, TYPE_PIC);
            }
        }

    }

    /**
     * Updates a video row after a successful upload, using viewType and the view indices recorded
     * at click time. The thumbnail loads asynchronously and the loading dialog closes in its
     * callback. The allPicData entry that holds the row's old resource id is overwritten with the
     * new id and URL, or the result is appended when no entry matched. This lookup must happen
     * before the model's resource id is replaced below.
     */
    private void refreshCarVideoUp(ImageUrlBean json) {
        boolean addPicStatus = true;
        if (viewType == TYPE_CAR) { //车加附加项视频
            LinearLayout llTempRoot = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewParent = llTempRoot.getChildAt(viewPosi1);
            ImageView ivAdd = viewParent.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoShow = viewParent.findViewById(R.id.rl_video_img);
            ImageView ivImg = viewParent.findViewById(R.id.iv_video);
            ImageView ivDelete = viewParent.findViewById(R.id.iv_video_delete);
            View line = viewParent.findViewById(R.id.line1);
            ivAdd.setVisibility(View.GONE);
            Utils.getImageForVideo(json.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivImg.setImageBitmap(bitmap);
                    rlVideoShow.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.VISIBLE);
                }
            });
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int r = 0; r < allPicData.size(); r++) {
                    if (allPicData.get(r).getOssId() != null) {
                        if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                            allPicData.get(r).setOssId(json.getOssId());
                            allPicData.get(r).setOssUrl(json.getOssUrl());
                            addPicStatus = false;
                        }
                    }
                }
            }
            if (addPicStatus) {
                allPicData.add(json);
            }
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(json.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(json.getOssId());
        } else {
            //产品服务单项视频
            LinearLayout llTempRoot = llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_affair_product_Other);
            View viewParent = llTempRoot.getChildAt(viewPosi2);
            ImageView ivAdd = viewParent.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoShow = viewParent.findViewById(R.id.rl_video_img);
            ImageView ivImg = viewParent.findViewById(R.id.iv_video);
            ImageView ivDelete = viewParent.findViewById(R.id.iv_video_delete);
            View line = viewParent.findViewById(R.id.line1);
            ivAdd.setVisibility(View.GONE);
            Utils.getImageForVideo(json.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivImg.setImageBitmap(bitmap);
                    rlVideoShow.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.VISIBLE);
                }
            });
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int r = 0; r < allPicData.size(); r++) {
                    if (allPicData.get(r).getOssId() != null) {
                        if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                            allPicData.get(r).setOssId(json.getOssId());
                            allPicData.get(r).setOssUrl(json.getOssUrl());
                            addPicStatus = false;
                        }
                    }
                }
            }
            if (addPicStatus) {
                allPicData.add(json);
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(json.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(json.getOssId());
        }
    }


    /**
     * Created in initView during onCreate, so it runs its messages on the main thread where views
     * can be changed.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Rendering waits for both loads. For NOTFINISHED the draft is reloaded and
                    // the complete-construction button shown. For any other state the title comes
                    // from the carStatuss dictionary and the stored draft is deleted, but dbData
                    // keeps the copy read in initView, so a rectifying car still merges it once.
                    // Only TORECTIFICATION keeps the button, with the complete-rectification
                    // label.
                    if (ifGetCarData && ifGetPicData) {
                        //更改标题
                        if (carStatus.equals("NOTFINISHED")) {
                            setTitleText("待施工");
                            dbData = databaseManager.getObjectItem(orderId, carId);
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
                        disMissLoadingDialog();
                        showCarInfoViews();
                    }
                    break;
                case 2:
                    int progress = msg.arg1;
                    pb.setProgress(progress);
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
     * Uploads a file for the row that viewType and the view indices point to, sending the append
     * item id with "CARAPPEND" or the template id with "TEMPLATE". Upload progress is reported
     * only for videos. On success, the picture or video refresh runs according to type. Both the
     * loading dialog and the progress dialog are closed whatever the outcome.
     */
    private void upLoadFile(String path, int type) {
        Long itemId;
        String itemType;
        if (viewType == 0) {
            itemId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getId();
            itemType = "CARAPPEND";
        } else {
            itemId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getId();
            itemType = "TEMPLATE";
        }
        retrofitHelper.uploadFile(orderId, itemId, itemType, path, type, new FileRequestBody.LoadingListener() {
            @Override
            public void onProgress(long currentLength, long totalLength) {
                if (type == TYPE_VIDEO) {
                    // The percent is computed in long arithmetic, for example 2,500,000 of
                    // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25, then sent to myHandler
                    // as message 2.
                    Long progress = currentLength * 100 / totalLength;
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = progress.intValue();
                    myHandler.sendMessage(message);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ImageUrlBean>() {
            @Override
            protected void onSuccees(BaseEntity<ImageUrlBean> baseEntity) throws Exception {
                disMissLoadingDialog();
                if (pb != null && pb.isShowing()) {
                    pb.dismiss();
                }
                if (baseEntity.isSuccess()) {
                    if (type == TYPE_PIC) {
                        refreshCarViewUp(baseEntity.getData());
                    } else {
                        refreshCarVideoUp(baseEntity.getData());
                    }
                } else {
                    showToast(baseEntity.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                showToast("网络请求失败，请检查网络！");
                if (pb != null && pb.isShowing()) {
                    pb.dismiss();
                }
            }
        });
    }

    /**
     * Posts dataSubmitTemp as built by getUpLoadViewData, with the partial reason added by
     * getSubmitTypes when that path was taken. On success it clears the temp bean, deletes the
     * local draft and finishes, then dismisses the reason dialog if one was passed in. On failure
     * it shows the server message, or a default when there is none, and turns the submit button
     * back on.
     */
    private void UpLoadAllInfos(NoCompleteDialog noCompleteDialog) {
        showLoadingDialog();
        retrofitHelper.postSubmitCarInfo(orderId, carId, dataSubmitTemp).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                disMissLoadingDialog();
                if (baseEntity.isSuccess()) {
                    dataSubmitTemp = null;
                    showToast("车辆施工已完成");
                    databaseManager.deleteData(orderId, carId);
                    finish();
                    if (noCompleteDialog != null) {
                        noCompleteDialog.dismissView();
                    }
                } else {
                    tvClick.setClickable(true);
                    if (TextUtils.isEmpty(baseEntity.getMsg())) {
                        showToast("信息上传失败");
                    } else {
                        showToast(baseEntity.getMsg());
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
     * Deletes an uploaded file on the server. On success, viewFileUpType decides whether the
     * picture or the video row is reset, and both refresh methods read viewType and the view
     * indices set by the delete click.
     */
    private void deleteUploadFile(String fileId, Long resourceId, Long carId) {
        retrofitHelper.deleteFile(fileId, resourceId, carId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                disMissLoadingDialog();
                if (baseEntity.isSuccess()) {
                    if (viewFileUpType == TYPE_PIC) {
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


    /**
     * Updates a picture row after a successful upload: it hides the add button and warning, shows
     * the thumbnail and delete button, and loads the image with Glide. allPicData is updated the
     * same way as for videos, by overwriting the entry for the old resource id or appending,
     * before the model gets the new ossKey and ossId.
     */
    private void refreshCarViewUp(ImageUrlBean json) {
        boolean addPicStatus = true;
        if (viewType == TYPE_CAR) { //车加附加项图片
            LinearLayout llTempRoot = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewParent = llTempRoot.getChildAt(viewPosi1);
            ImageView ivAdd = viewParent.findViewById(R.id.iv_right);
            ImageView ivShow = viewParent.findViewById(R.id.iv_right1);
            ImageView ivDelete = viewParent.findViewById(R.id.iv_right2);
            TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
            ivAdd.setVisibility(View.GONE);
            tvWarn.setVisibility(View.GONE);
            ivShow.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(json.getOssUrl()).error(R.mipmap.ic_person_img).centerCrop().into(ivShow);
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int r = 0; r < allPicData.size(); r++) {
                    if (allPicData.get(r).getOssId() != null) {
                        if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                            allPicData.get(r).setOssId(json.getOssId());
                            allPicData.get(r).setOssUrl(json.getOssUrl());
                            addPicStatus = false;
                        }
                    }
                }
            }
            if (addPicStatus) {
                allPicData.add(json);
            }
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(json.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(json.getOssId());
        } else {
            //产品服务单项图片
            LinearLayout llTempRoot = llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_affair_product_Other);
            View viewParent = llTempRoot.getChildAt(viewPosi2);
            ImageView ivAdd = viewParent.findViewById(R.id.iv_right);
            ImageView ivShow = viewParent.findViewById(R.id.iv_right1);
            ImageView ivDelete = viewParent.findViewById(R.id.iv_right2);
            TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
            ivAdd.setVisibility(View.GONE);
            tvWarn.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            ivShow.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(json.getOssUrl()).error(R.mipmap.ic_person_img).centerCrop().into(ivShow);
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int r = 0; r < allPicData.size(); r++) {
                    if (allPicData.get(r).getOssId() != null) {
                        if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                            allPicData.get(r).setOssId(json.getOssId());
                            allPicData.get(r).setOssUrl(json.getOssUrl());
                            addPicStatus = false;
                        }
                    }
                }
            }
            if (addPicStatus) {
                allPicData.add(json);
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(json.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(json.getOssId());
        }
    }

    /**
     * Resets a picture row to its empty state, removes the allPicData entries whose ossId equals
     * the row's current resource id, and then clears the model's path and id. The removal has to
     * come first because it uses that id to find the entries.
     */
    private void refreshCarViewDel() {
        if (viewType == TYPE_CAR) { //车加附加项图片
            LinearLayout llTempRoot = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewParent = llTempRoot.getChildAt(viewPosi1);
            ImageView ivAdd = viewParent.findViewById(R.id.iv_right);
            ImageView ivShow = viewParent.findViewById(R.id.iv_right1);
            ImageView ivDelete = viewParent.findViewById(R.id.iv_right2);
            ivAdd.setVisibility(View.VISIBLE);
            ivShow.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int r = 0; r < allPicData.size(); r++) {
                    if (allPicData.get(r).getOssId() != null) {
                        if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                            allPicData.remove((allPicData.get(r)));
                        }
                    }
                }
            }
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            //产品服务单项图片
            LinearLayout llTempRoot = llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_affair_product_Other);
            View viewParent = llTempRoot.getChildAt(viewPosi2);
            ImageView ivAdd = viewParent.findViewById(R.id.iv_right);
            ImageView ivShow = viewParent.findViewById(R.id.iv_right1);
            ImageView ivDelete = viewParent.findViewById(R.id.iv_right2);
            ivAdd.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int r = 0; r < allPicData.size(); r++) {
                    if (allPicData.get(r).getOssId() != null) {
                        if (allPicData.get(r).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                            allPicData.remove((allPicData.get(r)));
                        }
                    }
                }
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }
    }


    /**
     * Resets a video row to its empty state and clears the model's oss path and id, so the next
     * validation counts it as not uploaded.
     */
    private void refreshCarVideoDel() {
        if (viewType == TYPE_CAR) { //车加附加项视频
            LinearLayout llTempRoot = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewTend = llTempRoot.getChildAt(viewPosi1);
            ImageView ivAdd = viewTend.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoShow = viewTend.findViewById(R.id.rl_video_img);
            ImageView ivImg = viewTend.findViewById(R.id.iv_video);
            ImageView ivDelete = viewTend.findViewById(R.id.iv_video_delete);
            View line = viewTend.findViewById(R.id.line1);
            ivAdd.setVisibility(View.VISIBLE);
            rlVideoShow.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            //产品服务单项视频
            LinearLayout llTempRoot = llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_affair_product_Other);
            View viewParent = llTempRoot.getChildAt(viewPosi2);
            ImageView ivAdd = viewParent.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoShow = viewParent.findViewById(R.id.rl_video_img);
            ImageView ivImg = viewParent.findViewById(R.id.iv_video);
            ImageView ivDelete = viewParent.findViewById(R.id.iv_video_delete);
            View line = viewParent.findViewById(R.id.line1);
            ivAdd.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            rlVideoShow.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }
    }


    /**
     * Receives the result of the video capture started from a video row. onSuccess records the
     * path, prepares the progress dialog and starts compression and upload. onZoomPhotoSuccess
     * only records its second path.
     */
    private BaseCallBackCamera callBack = new BaseCallBackCamera() {
        @Override
        public void onSuccess(String s) {
            Log.d("yedona", "onSuccess: " + s);
            fileTempName = s;
            createProgress("视频压缩");
            uploadTerminalVideo(fileTempName);
        }

        @Override
        public void onZoomPhotoSuccess(String s, String s1) {
            super.onZoomPhotoSuccess(s, s1);
            fileTempName = s1;
            Log.d("yedona", "onZoomPhotoSuccess: " + s + "\n" + s1);
        }

        @Override
        public void onFailure(int i) {

        }
    };

    /**
     * Opens the camera or album popup. The camera path comes back from ClickU.imageCapture and is
     * stored in fileTempName for onActivityResult, while album picks return a URI instead.
     */
    private void showPopupWindowButtom(View view) {
        PopupWindowButtom window = new PopupWindowButtom(this, 0);
        window.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                fileTempName = ClickU.imageCapture(OrderInstallAffairActivity.this, fileTempName, Data.DATA_INTENT_TAKE_PHOTO);
            }

            @Override
            public void selectAlbum(View view) {
                ClickU.toSelectPic(OrderInstallAffairActivity.this, Data.DATA_INTENT_ALBUM_PHOTO);
            }
        });
        window.show(view);
    }

    /**
     * Wraps each option in a SelectArrayModel keyed by its index as a string, so selectIds[0]
     * indexes modelList directly. The chosen value is written into the TextView and a draft is
     * saved at once, since saveAllData reads the value from that TextView.
     */
    private void showScollSelectDialog(TextView tvCont, List<String> rows, String selectItem) {
        List<SelectArrayModel> modelList = new ArrayList<>();
        for (int k = 0; k < rows.size(); k++) {
            SelectArrayModel model = new SelectArrayModel(k + "", rows.get(k));
            modelList.add(model);
        }
        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int yesSelect, int[] selectIds, OptionDataSet[] optionDataSets) {
                tvCont.setText(modelList.get(selectIds[0]).getValue() + "");
                saveAllData();
            }
        });
        scorllSelectDialog.setSelectItem(selectItem);
        scorllSelectDialog.show("请选择", modelList);
    }

    /**
     * Sets up pb as a non-cancellable horizontal bar. It is shown later by the compression start
     * callback or by the direct upload paths.
     */
    private void createProgress(String titles) {
        pb.setMessage(titles);
        pb.setTitle("");
        pb.setCancelable(false);
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    private void setProgressTitle(String titles) {
        pb.setMessage(titles);
        pb.setTitle("");
    }

    /**
     * Keeps the pending capture path so onActivityResult can still find the file if the activity
     * was recreated while the camera was open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", fileTempName);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored path is used only when the field is still empty, so a path set after
        // recreation is not overwritten.
        if (TextUtils.isEmpty(fileTempName))
            fileTempName = savedInstanceState.getString("filePath");
        Log.d(TAG, "onRestoreInstanceState");
    }

    @Override
    public void onBackPressed() {
        // Saves the draft under the same editable-state condition as the title back button, and
        // closes any visible progress dialog before the activity finishes.
        if (!TextUtils.isEmpty(currentNode) && currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            saveAllData();
        }
        if (pb != null && pb.isShowing()) {
            pb.dismiss();
        }
        super.onBackPressed();
    }


}
