/*
 * Shows the removal work for one car of an order, lets a worker fill it in, keeps a local draft
 * and submits it. Loading is a chain: getAllPic fetches the order's file list, then getCarInfo
 * fetches the car and its service constructs, then MyHandler message 1 reloads the draft and
 * showCarInfoViews merges it and builds one car card and one card per REMOVE or COMMON construct.
 * Rows are paired with model lists by index. Asynchronous actions first record viewType, viewPosi1
 * and viewPosi2, and their callbacks use these to find the model entry and row view; saveAllData
 * writes drafts, and getUpLoadViewData validates and submits.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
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
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Intent;
import android.widget.ImageView;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import android.graphics.Bitmap;
import com.yedona.takephoto.utils.YUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import com.quamenia.firstequipwork.bean.WholeImeiBean;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.quamenia.firstequipwork.videocompressor.VideoCompress;
import com.zxy.tiny.callback.FileCallback;
import com.quamenia.firstequipwork.bean.ServiceCanUseTerminalB;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.StringU;
import android.os.Handler;
import com.quamenia.firstequipwork.bean.SelectArrayModel1;
import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 *  订单— 拆工
 */
public class OrderRemoveActivity extends BaseActivity {
    private static final String TAG = "OrderRemoveActivity";

    /**
     * The code below uses literal values for the same ideas. viewType 0 means a car append row and
     * 1 a service template row. viewFileUpType 3 means a picture and 4 a video.
     */
    private final int TYPE_CAR = 0;
    private final int TYPE_SERVICE = 1;
    private final int TYPE_PIC = 3;
    /**
     * Each flag is set when its request in the loading chain succeeds. MyHandler builds the page
     * only when both this flag and ifGetPicData are true, so a failed request leaves the page
     * empty.
     */
    private boolean ifGetCarData;
    private boolean ifGetPicData;
    /**
     * Holds the result of the car-row check in getUploadCarData. It stays true unless a required
     * car append row is empty. Both the full-submit branch and the partial-submit branch of
     * getUpLoadViewData require it.
     */
    private boolean canUploadCar;
    private TextView tvClick;
    /**
     * Root content container. Touching it pulls focus off any EditText, so the focus-lost
     * listeners of those fields save the draft.
     */
    private LinearLayout llContent;
    private LinearLayout llContent1;
    /**
     * Holds exactly one child, the car card built by addCarInfo. Every car lookup uses
     * getChildAt(0) and then reads the rows inside its ll_car_info_other.
     */
    private LinearLayout llContent2;
    /**
     * Holds one card per rendered service construct, in list order. Code elsewhere reads child i
     * against getCarServiceConstructs().get(i). That pairing holds while every construct is REMOVE
     * or COMMON, because other business types add no card.
     */
    private LinearLayout llContent3;

    private RetrofitHelper retrofitHelper;
    /**
     * Both ids are read from the launching intent, and a missing extra gives 0. Together they
     * identify the server records and the local draft row.
     */
    private Long orderId, carId;
    private LayoutInflater layoutInflater;
    /**
     * Handles two messages. Message 1 renders the page once loading is done. Message 2 moves the
     * progress bar of pb to arg1 percent.
     */
    private MyHandler myHandler;
    /**
     * Holds the IMEIs already chosen in this order. Each one is stored with the service index and
     * the template index of the row that holds it. refreshImeiView uses this list to refuse an
     * IMEI that another row already uses.
     */
    private List<ImeiSelectModel> imeis;

    /**
     * currentNode and carStatus decide whether rows can be edited. Rows are editable only when
     * currentNode is START and carStatus is NOTFINISHED or TORECTIFICATION, and this test is
     * repeated across the view builders and listeners. Both fields stay null until getCarInfo
     * succeeds.
     */
    private String currentNode, orderStatus, carStatus;
    private CarGetSumitBean carGetInfo;
    /**
     * Code-to-label maps taken from the shared data_dictionary entry. For example, carStatuss
     * turns a car status code into the page title, and terminalTypes turns a terminal type code
     * into a group heading.
     */
    private Map<String, String> businessTypes, takeTerminalTypes, terminalTypes, carServiceStatus, carStatuss;
    /**
     * Shared layout params that give each added card a 32-pixel top gap. lp is used for the
     * LinearLayout cards and the remark, and rp for the RelativeLayout car card.
     */
    private LinearLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams rp;

    /**
     * Per-service flags, rebuilt on each submit attempt and indexed like llContent3. true in
     * serviceContainItemNo means no row of that service was filled.
     */
    private boolean[] serviceContainItemNo;
    /**
     * true in serviceUpStatus means every required row of that service was complete when the check
     * ran.
     */
    private boolean[] serviceUpStatus;

    private DatabaseManager databaseManager;
    /**
     * The draft stored locally for this order and car. It is read in initView and read again in
     * MyHandler, before showCarInfoViews merges its content into carGetInfo.
     */
    private DatabaseOrderBean dbData;
    /**
     * The object that gets posted or stored. Both saveAllData and getUpLoadViewData replace it
     * with a new instance, so UpLoadAllInfos posts whichever of the two ran last.
     */
    private DatabaseOrderBean dataSubmitTemp;
    private SharedManager sharedManager;
    /**
     * Two-level options for the removal result dialog, cleared and rebuilt each time that dialog
     * opens.
     */
    private List<SelectArrayModel> removeSelect1;
    /**
     * Collects the non-empty IMEI contents found in the drafts of other orders. MyHandler fills it
     * for a NOTFINISHED car.
     */
    private List<String> imeiOther;
    private DefineDialog defineDialog;
    /**
     * One progress dialog, reused for video compression and for upload progress. createProgress
     * sets its style and message.
     */
    private ProgressDialog pb;

    /**
     * fileTempName holds the path of the photo or video last captured or picked, and the video
     * upload falls back to it. outPutVideo is the target file of the current video compression.
     */
    private String fileTempName,outPutVideo;
    /**
     * Set to 3 when the current file action is on a picture row and to 4 when it is on a video
     * row. deleteUploadFile uses it to choose the toast and the refresh method.
     */
    private int viewFileUpType;
    /**
     * Set to 0 when the pending action belongs to a car append row and to 1 when it belongs to a
     * service template row. The upload, delete and select callbacks use it to choose their model
     * list and container.
     */
    private int viewType;
    /**
     * For a car row this is the index in getCarAppendInfos. For a service row it is the construct
     * index, which is also the child index in llContent3.
     */
    private int viewPosi1;
    /**
     * For a service row this is the template index inside the construct chosen by viewPosi1, and
     * also the child index in that card's row container. Car rows always pass 0 here.
     */
    private int viewPosi2;

    private final int TYPE_VIDEO = 4;

    /**
     * scorllSelectDialog serves the flat option lists of select rows, and scorllSelectDialog1
     * serves the two-level removal result picker. Each call replaces the listener of the shared
     * dialog.
     */
    private ScorllSelectDialog scorllSelectDialog,scorllSelectDialog1; //车辆附加信息选择框,选择注册信息选择器
    /**
     * Works as a flag, not a position. 1 means getWholeImei should open the location after
     * resolving the IMEI, and 0 means it only fills the field. Every result path of getWholeImei
     * resets it to 0.
     */
    private int imeiLocate=0; //定位imei码的位置
    /**
     * Rectification notes from the server. A row whose IMEI or file id matches an entry gets a red
     * title and shows the note when tapped.
     */
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private Drawable drawableStar;
    /**
     * The order's files, as id-to-URL entries. Row builders and viewers find a URL by matching a
     * model's oss resource id against getOssId, and the last match wins. Upload callbacks replace
     * or append entries, and picture deletes remove them.
     */
    private List<ImageUrlBean> allPicData;


    /**
     * Receives the result of YUtils.startTakeVideo, which a video row starts. onSuccess gets the
     * recorded file path and goes straight into compression and upload. The row to fill is taken
     * from the position fields set before recording started.
     */
    private BaseCallBackCamera callBack=new BaseCallBackCamera() {
        @Override
        public void onSuccess(String imagePath) {
            Log.d("yedona", "onSuccess: "+imagePath);
            // The path is recorded here so the fallback uploads in uploadTerminalVideo can send
            // the original file.
            fileTempName = imagePath;
            createProgress("视频压缩");
            uploadTerminalVideo(fileTempName);

        }

        @Override
        public void onZoomPhotoSuccess(String oldPath, String newPath) {
            super.onZoomPhotoSuccess(oldPath, newPath);
            // This callback only records the new path; no upload starts from it.
            fileTempName = newPath;
            Log.d("yedona", "onZoomPhotoSuccess: "+oldPath+"\n"+newPath);
        }

        @Override
        public void onFailure(int flag) {
        }
    };

    /**
     * Builds the views, wires the listeners and starts the loading chain. The loading dialog
     * opened here stays up until getCarInfo finishes or one of the requests fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_install);
        initView();
        setEventListeners();
        //页面判定所需的状态参数
        ifGetPicData = false;
        ifGetCarData = false;
        showLoadingDialog();
        // Starts the loading chain. getCarInfo is called only after this request succeeds, so both
        // data sets are present when message 1 arrives.
        getAllPic();
    }

    //进行相关初始化设置
    private void initView() {
        setTitleText("施工");
        setTitleRightButtonVisibilite(false);
        tvClick = (TextView) findViewById(R.id.tv_click);

        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llContent1 = (LinearLayout) findViewById(R.id.ll_content1);
        llContent2 = (LinearLayout) findViewById(R.id.ll_content2);
        llContent3 = (LinearLayout) findViewById(R.id.ll_content3);

        layoutInflater = LayoutInflater.from(this);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 32, 0, 0);//与其他view之间的间距
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 32, 0, 0);
        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);
        // Helpers taken from the activity: the shared network client, the draft store and the
        // preferences.
        retrofitHelper = RetrofitHelper.getInstance(this);
        myHandler = new MyHandler();
        databaseManager = DatabaseManager.getDatabaseManager(this);
        sharedManager = SharedManager.getPreferences(this);
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0);
        carId = getIntent().getLongExtra("uz_intent_car_id", 0);
        Map<String,Map<String,String>> maps=sharedManager.getMap("data_dictionary");
        // This first read can be replaced by a fresh read in MyHandler when the car is
        // NOTFINISHED.
        dbData = databaseManager.getObjectItem(orderId, carId);
        businessTypes = maps.get("BusinessType");
        takeTerminalTypes = maps.get("TakeTerminalType");
        terminalTypes = maps.get("TerminalType");
        carServiceStatus = maps.get("CarServiceStatus");
        carStatuss=maps.get("CarStatus");
        removeSelect1=new ArrayList<>();
        scorllSelectDialog=new ScorllSelectDialog(this,1);
        scorllSelectDialog1=new ScorllSelectDialog(this,2);
        defineDialog = new DefineDialog(this);
        pb = new ProgressDialog(this);
        imeis = new ArrayList<>();
        imeiOther=new ArrayList<>();

    }

    /**
     * tvClick starts validation and submission. The title back button saves a draft when the page
     * is editable and then closes the page.
     */
    private void setEventListeners() {
        setOutTouchListener();
        //提交信息
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving focus to tvClick makes the focused EditText lose focus first. Its
                // listener then saves or resolves the value before getUpLoadViewData reads the
                // rows.
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // Blocks repeat taps while the page validates or posts. Each end of the submit
                // path, such as a dialog cancel, a toast or a request result, makes the button
                // clickable again.
                tvClick.setClickable(false);
                getUpLoadViewData();
            }
        });

        //返回按钮点击事件
        setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onClick() {
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // currentNode stays empty until getCarInfo succeeds, so leaving before the page
                // loads saves nothing. After loading, the draft is written only when the page is
                // editable.
                if(!TextUtils.isEmpty(currentNode)) {
                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        saveAllData();
                    }
                }
                finish();
            }
        });
    }

    //点击外部收起软键盘
    private void setOutTouchListener() {
        // Returning false lets the touch continue to the children, so scrolling and taps still
        // work while focus moves.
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
     * Copies every text, IMEI and select row from the views into carGetInfo and into a new
     * dataSubmitTemp, then replaces this car's stored draft. It needs carGetInfo and the car card
     * to exist. This holds because its callers are listeners on those views, or are guarded by
     * currentNode.
     */
    private void saveAllData(){
        dataSubmitTemp = new DatabaseOrderBean();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        // saveCarData runs first, then saveServiceData. Both write into the dataSubmitTemp created
        // just above, and each leaves its list unset when its container has no rows.
        saveCarData();
        saveServiceData();
        // Deleting the old draft before saving keeps a single draft row for each order and car.
        databaseManager.deleteData(orderId, carId);
        databaseManager.saveData(orderId, carId, dataSubmitTemp);
    }

    //暂时保存服务类型的内容模版的数据
    private void saveServiceData() {
        // With no service cards, carServiceConstructs stays unset in the draft. Picture and video
        // rows are not read here, because the upload and delete callbacks already put their file
        // ids in the model.
        if (llContent3.getChildCount() > 0) {//添加业务类型的附加信息
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View view = llContent3.getChildAt(i);
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                LinearLayout llAffairInfoOther;
                // REMOVE cards keep their rows in ll_product_info_other, and COMMON cards keep
                // them in ll_affair_product_Other. This lookup must match the builder that
                // showCarInfoViews used for the card.
                if(carServiceConstructsBean.getBusinessType().equals("REMOVE")){
                    llAffairInfoOther = (LinearLayout) view.findViewById(R.id.ll_product_info_other);
                }else{
                    llAffairInfoOther = (LinearLayout) view.findViewById(R.id.ll_affair_product_Other);
                }
                if (llAffairInfoOther.getChildCount() > 0) {
                    // Children are paired with the service templates by position j, and every child
                    // is read.
                    for (int j = 0; j < llAffairInfoOther.getChildCount(); j++) {
                        View addInfo = llAffairInfoOther.getChildAt(j);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean model = carServiceConstructsBean.getCarServiceTemplates().get(j);
                        // Each input type is read from a different view id. IMEI and install
                        // location come from et_add_content, short text from et_text_short, long
                        // text from et_text_long, and select from tv_select_content.
                        if (model.getInputType().equals("IMEI")) {
                            String imei = ((EditText) addInfo.findViewById(R.id.et_add_content)).getText().toString();
                            if (!TextUtils.isEmpty(imei)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(imei);
                            }else{
                                // An empty field clears the content, so a value deleted on screen
                                // is stored as null rather than kept.
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if(model.getInputType().equals("INSTALLLOCATION")){
                            String location = ((EditText) addInfo.findViewById(R.id.et_add_content)).getText().toString();
                            if (!TextUtils.isEmpty(location)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(location);
                            }else{
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (model.getInputType().equals("SHORTTEXT")) {
                            String location = ((EditText) addInfo.findViewById(R.id.et_text_short)).getText().toString();
                            if (!TextUtils.isEmpty(location)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(location);
                            }else{
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (model.getInputType().equals("LONGTEXT")) {
                            String location = ((EditText) addInfo.findViewById(R.id.et_text_long)).getText().toString();
                            if (!TextUtils.isEmpty(location)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(location);
                            }else{
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        } else if (model.getInputType().equals("SELECTITEM")) {
                            String location = ((TextView) addInfo.findViewById(R.id.tv_select_content)).getText().toString();
                            if (!TextUtils.isEmpty(location)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(location);
                            }else{
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(null);
                            }
                        }
                    }
                }
            }
            // The whole server list is stored here, filled or not. The submit path is different:
            // it keeps only constructs that have a filled row.
            dataSubmitTemp.setCarServiceConstructs(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs());
        }
    }

    //暂时保存车辆信息附加附件
    private void saveCarData() {
        // The car card is the only child of llContent2. Its rows are read by index against
        // getCarAppendInfos.
        View contentCarInfo = llContent2.getChildAt(0);
        LinearLayout llCarInfoOther = (LinearLayout) contentCarInfo.findViewById(R.id.ll_car_info_other);
        if (llCarInfoOther.getChildCount() > 0) {//添加车辆信息的附加信息
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppend = new ArrayList<>();
            for (int i = 0; i < llCarInfoOther.getChildCount(); i++) {
                View view = llCarInfoOther.getChildAt(i);
                // Rows and entries share an index, so row i is read using the input type of entry
                // i.
                String inputType = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
                if (inputType.equals("SHORTTEXT")) {
                    String shortText = ((EditText) view.findViewById(R.id.et_text_short)).getText().toString();
                    if (!TextUtils.isEmpty(shortText)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(shortText);
                    }else{
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                } else if (inputType.equals("LONGTEXT")) {
                    String longText = ((EditText) view.findViewById(R.id.et_text_long)).getText().toString();
                    if (!TextUtils.isEmpty(longText)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(longText);
                    }else{
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                } else if (inputType.equals("SELECTITEM")) {
                    String selectText = ((TextView) view.findViewById(R.id.tv_select_content)).getText().toString();
                    if (!TextUtils.isEmpty(selectText)) {
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(selectText);
                    }else{
                        carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
                    }
                }
                // Every append info is copied, including picture and video entries whose ids the
                // upload callbacks set.
                carAppend.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(carAppend);
        }
    }

    /***
     * 对界面输入的数据采取指定的数据结构进行保存，用于点击完成时提交到服务器--拆除
     */
    private void getUpLoadViewData() {
        // Validates and collects everything for submission, then decides between a complete
        // submit, a partial submit or blocking. getUploadCarData runs first and sets canUploadCar
        // and the car append list. Each service card is then checked row by row, warnings are
        // shown or hidden, and the per-service flags are combined further down.
        dataSubmitTemp=new DatabaseOrderBean();
        //获取列表界面信息
        getUploadCarData();
        //车主姓名
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        //工单类型
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        //车辆品牌
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        //工单id
        dataSubmitTemp.setOrderId(orderId);
        //整车状态
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());

        // With no service views no dialog or toast is shown, and tvClick is made clickable
        // again.
        if (llContent3.getChildCount()>0){
            //保存每类服务是否完成标示
            serviceUpStatus=new boolean[llContent3.getChildCount()];
            // Both arrays are indexed like llContent3 and rebuilt on every tap.
            serviceContainItemNo=new boolean[llContent3.getChildCount()];
            List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> constructs = new ArrayList<>();
            //每一个模板
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View serverView = llContent3.getChildAt(i);
                boolean isServiceNomalTemp=true;//每一个模块所有模板填写完成
                boolean serviceConainItemNo=true;//每一个模块没有任何已填写的模板项
                LinearLayout  llItemParent;
                // Card i is read against construct i, which assumes one card per construct in list
                // order.
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);

                //获取拆装模块的父容器
                if (carServiceConstructsBean.getBusinessType().equals("REMOVE")){
                    llItemParent = (LinearLayout) serverView.findViewById(R.id.ll_product_info_other);
                }else {
                    llItemParent = (LinearLayout) serverView.findViewById(R.id.ll_affair_product_Other);
                }
                // These two values are collected from the select rows of a REMOVE card. After the
                // row loop they are combined into the removal result.
                String deivceReMove="";
                String deviceBack="";
                // A card with no rows keeps both flags true. It then counts as having nothing
                // filled and as complete, and it is not added to constructs.
                if (llItemParent.getChildCount() > 0) {//模板不为空
                    //每一项条目
                    for (int j = 0; j < llItemParent.getChildCount(); j++)//每一个条目的所有控件
                    {
                        View view = llItemParent.getChildAt(j);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean =
                                carServiceConstructsBean.getCarServiceTemplates().get(j);//每一项条目
                        if (carServiceTemplatesBean.getInputType().equals("IMEI")) {//IMEI--单输入框
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            EditText etContent = (EditText) view.findViewById(R.id.et_add_content);//输入框
                            View lineView = view.findViewById(R.id.v_add_line);
                            String etContentInput;//保存输入内容
                            etContentInput = etContent.getText().toString();
                            // For an optional IMEI, a value marks the service as having a filled
                            // row and an empty field clears the content. For a required IMEI, an
                            // empty field shows the warning, keeps the line and marks the service
                            // incomplete, and the model content is left as it was.
                            if (!carServiceTemplatesBean.getRequiredFlag().equals("YES")) {//不是必填项
                                if (!TextUtils.isEmpty(etContentInput)) {
                                   carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                                            .get(j).setContent(etContentInput);//将输入的数据封装进实体类中
                                   serviceConainItemNo = false;
                                }
                                else carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                            .get(j).setContent(null);

                            } else if (!TextUtils.isEmpty(etContentInput)){//输入不为空
                                tvWarn.setVisibility(View.GONE);//内容不为空，隐藏提示语句
                                // The divider is hidden only under the last row of the card.
                                if (j == llItemParent.getChildCount() - 1) {//是否是最后一项条目
                                    lineView.setVisibility(View.GONE);
                                } else {
                                    lineView.setVisibility(View.VISIBLE);
                                }
                                //内容不为空时给予重新赋值
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setContent(etContentInput);
                                serviceConainItemNo = false;
                            } else {//输入内容为空
                                tvWarn.setVisibility(View.VISIBLE);//显示提示语句
                                lineView.setVisibility(View.VISIBLE);
                                isServiceNomalTemp = false;
                            }

                        } else if (carServiceTemplatesBean.getInputType().equals("INSTALLLOCATION")) {//英文"INSTALLLOCATION"--安装位置+图片
                            String content;
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            View lineView = view.findViewById(R.id.line1);
                            //保存输入内容
                            EditText editText = (EditText) view.findViewById(R.id.et_add_content);
                            content = editText.getText().toString();
                            if (!carServiceTemplatesBean.getRequiredFlag().equals("YES")) {//不是必传
                                if (!TextUtils.isEmpty(content)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(content);
                                    serviceConainItemNo = false;
                                }else
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(null);
                            } else {//必传
                                // A required install location needs both typed text and an
                                // uploaded picture path, and the message names what is missing.
                                // When only the picture is missing, the text is still stored.
                                // Example: text entered but no picture gives the warning 请上传 plus
                                // the name plus 图片, the content is saved, the service is
                                // incomplete and the filled-row flag is unchanged.
                                if (TextUtils.isEmpty(content)||TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {//输入或图片为空显示提示
                                    tvWarn.setVisibility(View.VISIBLE);
                                    lineView.setVisibility(View.VISIBLE);
                                    isServiceNomalTemp = false;
                                if (TextUtils.isEmpty(content)&&TextUtils.isEmpty(carServiceTemplatesBean.getOssPath()))
                                    tvWarn.setText("请输入"+carServiceTemplatesBean.getName()+"并上传图片");
                                else if (TextUtils.isEmpty(content)) tvWarn.setText("请输入"+carServiceTemplatesBean.getName());
                                else {
                                    tvWarn.setText("请上传"+carServiceTemplatesBean.getName()+"图片");
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(content);
                                }

                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(content);
                                    tvWarn.setVisibility(View.GONE);
                                    if (j == llItemParent.getChildCount() - 1) {
                                        lineView.setVisibility(View.GONE);
                                    } else {
                                        lineView.setVisibility(View.VISIBLE);
                                    }
                                    serviceConainItemNo = false;
                                }
                            }

                        } else if (carServiceTemplatesBean.getInputType().equals("SHORTTEXT")) {//SHORTTEXT--短文本
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            EditText etContent = (EditText) view.findViewById(R.id.et_text_short);//输入框
                            View lineView = view.findViewById(R.id.v_add_line);
                            String etContentInput;//保存输入内容
                            etContentInput = etContent.getText().toString();
                            // Short text follows the same three cases as the IMEI row. Optional
                            // text fills or clears the content. Required text that is filled
                            // clears the warning, and required text that is empty warns and marks
                            // the service incomplete.
                            if (!carServiceTemplatesBean.getRequiredFlag().equals("YES")) {//不是必填项
                                if (!TextUtils.isEmpty(etContentInput)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(etContentInput);//将输入的数据封装进实体类中
                                    serviceConainItemNo = false;
                                }
                                else carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setContent(null);
                            } else if (!TextUtils.isEmpty(etContentInput)){//输入不为空
                                tvWarn.setVisibility(View.GONE);//内容不为空，隐藏提示语句
                                if (j < llItemParent.getChildCount() - 1) {//是否是最后一项条目
                                    lineView.setVisibility(View.VISIBLE);
                                } else {
                                    lineView.setVisibility(View.GONE);
                                }
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setContent(etContentInput);
                                serviceConainItemNo = false;
                            } else {//输入内容为空
                                lineView.setVisibility(View.VISIBLE);
                                tvWarn.setVisibility(View.VISIBLE);//显示提示语句
                                isServiceNomalTemp = false;
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("LONGTEXT")) {//LONGTEXT--多行文本
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            EditText etContent = (EditText) view.findViewById(R.id.et_text_long);//输入框
                            View lineView = view.findViewById(R.id.v_add_line);

                            String etContentInput;//保存输入内容
                            etContentInput = etContent.getText().toString();

                            // Long text follows the same rules as short text, but reads the
                            // multi-line field.
                            if (!carServiceTemplatesBean.getRequiredFlag().equals("YES")) {//不是必填项
                                if (!TextUtils.isEmpty(etContentInput)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(etContentInput);//将输入的数据封装进实体类中
                                    serviceConainItemNo = false;
                                }
                                else carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setContent(null);
                            } else if (!TextUtils.isEmpty(etContentInput)){

                                tvWarn.setVisibility(View.GONE);//内容不为空，隐藏提示语句
                                if (j < llItemParent.getChildCount() - 1) {//是否是最后一项条目
                                    lineView.setVisibility(View.VISIBLE);
                                } else {
                                    lineView.setVisibility(View.GONE);
                                }
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setContent(etContentInput);
                                serviceConainItemNo = false;
                            } else {//输入内容为空
                                lineView.setVisibility(View.VISIBLE);
                                tvWarn.setVisibility(View.VISIBLE);//显示提示语句
                                isServiceNomalTemp = false;
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("PIC")
                                ||carServiceTemplatesBean.getInputType().equals("CAR_NO_PIC")
                                ||carServiceTemplatesBean.getInputType().equals("CAR_VIN_PIC")) {//PIC--图片
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            View lineView = view.findViewById(R.id.line1);
                            // Pictures are checked only through the oss path that upload callbacks
                            // store. A required picture without a path marks the service
                            // incomplete, and any stored path counts as a filled row.
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {//如果路径为空。显示提示语
                                    lineView.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    isServiceNomalTemp = false;
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    if (j < llItemParent.getChildCount() - 1) {//是否是最后一项条目
                                        lineView.setVisibility(View.VISIBLE);
                                    } else {
                                        lineView.setVisibility(View.GONE);
                                    }
                                    serviceConainItemNo = false;
                                }
                            } else {
                                // An optional picture without a path leaves the warning and the
                                // line as they were and does not change either flag.
                                if (!TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (j < llItemParent.getChildCount() - 1) {//是否是最后一项条目
                                        lineView.setVisibility(View.VISIBLE);
                                    } else {
                                        lineView.setVisibility(View.GONE);
                                    }
                                    serviceConainItemNo = false;
                                }

                            }
                            // The id and the path are cleared together whenever either one is
                            // missing, so a half-filled pair is never posted.
                            if ((carServiceTemplatesBean.getOssResourceId() == null) || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setOssPath(null);

                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("VIDEO")) {//VIDEO--视频
                            // Videos follow the picture rules, except that the divider is hidden
                            // under the second-to-last row.
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            View lineView = view.findViewById(R.id.line1);
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {//如果路径为空。显示提示语
                                    lineView.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    isServiceNomalTemp = false;
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    if (j == llItemParent.getChildCount() - 2) {//是否是最后一项条目---去掉上传施工视频
                                        lineView.setVisibility(View.GONE);
                                    } else {
                                        lineView.setVisibility(View.VISIBLE);
                                    }
                                    serviceConainItemNo = false;
                                }
                            } else {
                                if (!TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (j == llItemParent.getChildCount() - 2) {//是否是最后一项条目---去掉上传施工视频
                                        lineView.setVisibility(View.GONE);
                                    } else {
                                        lineView.setVisibility(View.VISIBLE);
                                    }
                                    serviceConainItemNo = false;
                                }
                            }

                            if ((carServiceTemplatesBean.getOssResourceId() == null) || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setOssPath(null);
                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("SELECTITEM")) {//SELECTITEM--选择模板

                            // The selected text is read from the TextView that the select dialog
                            // fills.
                            String etContentInput;
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            TextView tvSelectContent = (TextView) view.findViewById(R.id.tv_select_content);
                            View lineView = view.findViewById(R.id.line1);
                            etContentInput = tvSelectContent.getText().toString();
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(etContentInput)) {//输入为空
                                    lineView.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    isServiceNomalTemp = false;
                                } else {//输入不为空
                                    tvWarn.setVisibility(View.GONE);
                                    if (j == llItemParent.getChildCount() - 2) {//是否是最后一项条目--去掉施工情况图片
                                        lineView.setVisibility(View.GONE);
                                    } else {
                                        lineView.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(etContentInput);
                                    serviceConainItemNo = false;
                                }
                            } else {
                                // For an optional select, an empty value clears the content, and a
                                // value is stored and marks the service as filled.
                                if (TextUtils.isEmpty(etContentInput)) {//输入为空
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(null);
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(etContentInput);
                                    serviceConainItemNo = false;
                                }
                            }
                            //获取设备拆除情况以及设备是否带回的值
                            if (carServiceConstructsBean.getBusinessType().equals("REMOVE")){
                                //设备拆除情况
                                if (etContentInput.equals("拆除成功") || etContentInput.equals("拆除失败")){
                                    // Only the two exact outcome texts are accepted as the removal
                                    // state.
                                    deivceReMove=etContentInput;
                                }
                                //设备是否带走
                                if (carServiceConstructsBean.getCarServiceTemplates().get(j).getName().contains("设备带回")){
                                    // A row whose name contains 设备带回 supplies the take-back part.
                                    // 是 and 否 are mapped to the full texts, so 是 becomes 设备带回.
                                    if (etContentInput.equals("设备带回") || etContentInput.equals("设备未带回")){
                                        deviceBack=etContentInput;
                                    }else if (etContentInput.equals("是")){
                                        deviceBack="设备带回";
                                    }else if (etContentInput.equals("否")){
                                        deviceBack="设备未带回";
                                    }
                                }
                            }
                        }

                    }
                    // Only constructs with at least one filled row go into the submitted list;
                    // shouldItem below counts them.
                    if (!serviceConainItemNo) {
                        constructs.add(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i));
                    }
                    // This is set on every card that has rows, always to the same growing list.
                    // After the loop it holds all filled constructs.
                    dataSubmitTemp.setCarServiceConstructs(constructs);
                }


                //拆除模板--保存设备带回和拆除情况
                if (carServiceConstructsBean.getBusinessType().equals("REMOVE")) {
                    // Example: 拆除成功 and 是 give the removeResult 拆除成功/设备带回. When either part is
                    // missing, removeResult keeps its earlier value, such as one chosen in the
                    // two-level removal dialog.
                    if (!TextUtils.isEmpty(deivceReMove) && !TextUtils.isEmpty(deviceBack)){
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).setRemoveResult(deivceReMove + "/" + deviceBack);
                    }
                }
                //对每一个模板容器是否全部为空进行标示
                serviceContainItemNo[i]=serviceConainItemNo;
                //对每一个模板容器是否全部上传完成对标示
                serviceUpStatus[i]=isServiceNomalTemp;

            }
            //判断是否所有的模板都全部完成--是否可以点击整车完成
            int shouldItem = constructs.size();//应该上传的条目
            // Three flags are folded over all services. allTempEmptyOrOk ends true only if no
            // service has a filled row. allSubmitOk ends true only if every service is complete.
            // hasEmpty ends true only if each service is either untouched or complete.
            boolean allTempEmptyOrOk=serviceContainItemNo[0];
            boolean hasEmpty = false;
            boolean allSubmitOk;
            // The first service sets the starting value of hasEmpty, and the loop below can only
            // turn it from true to false.
            if (serviceContainItemNo[0] || serviceUpStatus[0]) {//第一个模块--没有已填写项或必填项已全部填写

                hasEmpty = true;
            }
            allSubmitOk=serviceUpStatus[0];
            //判断其他模板
            if (llContent3.getChildCount()>1){
                // Example with two services, the first complete and the second untouched.
                // allTempEmptyOrOk becomes false, allSubmitOk becomes false and hasEmpty stays
                // true, which leads to the partial-submit branch.
                for (int i = 1;i<llContent3.getChildCount();i++){
                    //是否全是空容器
                    if (allTempEmptyOrOk && (serviceContainItemNo[i])){
                        allTempEmptyOrOk=true;
                    }else {
                        allTempEmptyOrOk=false;
                    }
                    if(allSubmitOk && serviceUpStatus[i])
                        allSubmitOk=true;
                    else allSubmitOk = false;

                    if (hasEmpty && (serviceContainItemNo[i]||serviceUpStatus[i])) {
                        hasEmpty = true;
                    }else hasEmpty =false;

                }
            }


            // A complete submit needs the car rows complete, every service complete, and at least
            // one filled row in every construct. Example: three constructs are all complete, but
            // one has no rows. constructs then holds two, and shouldItem 2 differs from 3, so the
            // partial branch is taken instead.
            if (canUploadCar&&allSubmitOk&&shouldItem==carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size()) {
                defineDialog = new DefineDialog(OrderRemoveActivity.this);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View v) {
                        // The confirmation posts with no reason dialog to dismiss.
                        UpLoadAllInfos(null);
                    }

                    @Override
                    public void cancle(View v) {
                        tvClick.setClickable(true);
                    }
                });
                defineDialog.showDialogView("提示", "确定完成车辆施工，确定后不可修改施工信息", true, true);
            }else if (canUploadCar && hasEmpty&&!allTempEmptyOrOk) {

                // A partial submit needs the car rows complete, each service either untouched or
                // complete, and at least one service filled. The reason options are fetched with
                // these two keys before anything is posted.
                String type = "CARPARTSUBMITREASON";
                String key = "REMOVECARCONF";
                getSubmitTypes(type, key);
            } else {
                // Reached when a car row is incomplete, when a service is only partly filled, or
                // when nothing is filled at all.
                showToast("请录入施工信息");
                tvClick.setClickable(true);
            }

        } else {
            // With no service cards, nothing is validated or posted.
            tvClick.setClickable(true);
        }

    }

    /**
     * Checks the car append rows against their model entries by index and copies filled values
     * into carGetInfo. canUploadCar ends false if any required row is empty. Optional rows left
     * empty keep their previous content instead of being cleared.
     */
    private void getUploadCarData() {
        //是否所有该填的信息都有
        canUploadCar = true;
        //车架信息
        View llContentP1 = llContent2.getChildAt(0);
        LinearLayout llContentP2 = llContentP1.findViewById(R.id.ll_car_info_other);
        //不为空
        if (llContentP2.getChildCount() > 0) {
            // Each row adds its model entry to the list, whatever the row's state.
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> listCars = new ArrayList<>();
            for (int i = 0; i < llContentP2.getChildCount(); i++) {
                View viewParent = llContentP2.getChildAt(i);
                CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean dataLast = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i);
                String inputType = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
                if (inputType.equals("SHORTTEXT")) {
                    TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
                    EditText etText = viewParent.findViewById(R.id.et_text_short);
                    View vVide = viewParent.findViewById(R.id.v_add_line);
                    String carText = etText.getText().toString();
                    // A required row warns when it is empty and stores the text when it is filled.
                    // An optional row stores only non-empty text.
                    if (dataLast.getRequiredFlag().equals("YES")) {  //是===》位空时警告，不为空时存数
                        if (TextUtils.isEmpty(carText)) {
                            canUploadCar = false;
                            tvWarn.setVisibility(View.VISIBLE);
                            vVide.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            // Here the divider is hidden under the second-to-last row rather than
                            // under the last one.
                            if (i == llContentP2.getChildCount() - 2) {
                                vVide.setVisibility(View.GONE);
                            } else {
                                vVide.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(carText);
                        }
                    } else {
                        if ((!TextUtils.isEmpty(carText))) {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(carText);
                        }
                    }
                } else if (inputType.equals("LONGTEXT")) {
                    TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
                    EditText etText = viewParent.findViewById(R.id.et_text_long);
                    View vVide = viewParent.findViewById(R.id.v_add_line);
                    String carText = etText.getText().toString();
                    if (dataLast.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(carText)) {
                            canUploadCar = false;
                            tvWarn.setVisibility(View.VISIBLE);
                            vVide.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (i == llContentP2.getChildCount() - 2) {
                                vVide.setVisibility(View.GONE);
                            } else {
                                vVide.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(carText);
                        }
                    } else {
                        if ((!TextUtils.isEmpty(carText))) {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(carText);
                        }
                    }
                } else if (inputType.equals("PIC") || inputType.equals("CAR_NO_PIC") || inputType.equals("CAR_VIN_PIC")) { //CAR_NO_PIC,CAR_VIN_PIC,PIC
                    // Picture rows are judged only by the stored oss path, and optional picture
                    // rows are not checked.
                    TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
                    View vVide = viewParent.findViewById(R.id.line1);
                    //是否为空
                    if (dataLast.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getOssPath())) {
                            canUploadCar = false;
                            tvWarn.setVisibility(View.VISIBLE);
                            vVide.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (i == llContentP2.getChildCount() - 2) {
                                vVide.setVisibility(View.GONE);
                            } else {
                                vVide.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (inputType.equals("VIDEO")) {
                    TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
                    View vVide = viewParent.findViewById(R.id.line1);
                    if (dataLast.getRequiredFlag().equals("YES")) {
                        if (TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getOssPath())) {
                            canUploadCar = false;
                            tvWarn.setVisibility(View.VISIBLE);
                            vVide.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (i == llContentP2.getChildCount() - 2) {
                                vVide.setVisibility(View.GONE);
                            } else {
                                vVide.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (inputType.equals("SELECTITEM")) {
                    TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
                    TextView textSelect = viewParent.findViewById(R.id.tv_select_content);
                    View vVide = viewParent.findViewById(R.id.line1);
                    String selectContent = textSelect.getText().toString();
                    if (dataLast.getRequiredFlag().equals("YES")) {  //是===》警告
                        if (TextUtils.isEmpty(selectContent)) {
                            canUploadCar = false;
                            tvWarn.setVisibility(View.VISIBLE);
                            vVide.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            if (i == llContentP2.getChildCount() - 2) {
                                vVide.setVisibility(View.GONE);
                            } else {
                                vVide.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(selectContent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(selectContent)) {
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(selectContent);
                        }
                    }
                }
                listCars.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(listCars);
        } else {
            // With no rows, the server list is passed through unchanged.
            dataSubmitTemp.setCarAppendInfos(carGetInfo.getOrderCarConstructBO().getCarAppendInfos());
        }
    }

    //get原因选择
    private void getSubmitTypes(String businessConf, String confPoint) {
        // Fetches the reason options for a partial submit and shows them in a NoCompleteDialog;
        // posting happens only from that dialog's confirm button. Every failure path makes tvClick
        // clickable again.
        showLoadingDialog();
        Observable<BaseEntity<SubmitConfigBean>> submitCheckConf = retrofitHelper.getSubmitCheckConf(businessConf, confPoint);
        submitCheckConf.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SubmitConfigBean>() {
            @Override
            protected void onSuccees(BaseEntity<SubmitConfigBean> data) {
                disMissLoadingDialog();
                if (data.isSuccess()) {
                    final NoCompleteDialog noCompleteDialog = new NoCompleteDialog(OrderRemoveActivity.this, data.getData().getOptionList(), false, true, getToast());
                    noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                        @Override
                        public void onYesClick(List<String> listSubmit, String remarkSubmit) {
                            // 收集该次未完成录入信息
                            //传类型
                            if (listSubmit.size() > 0) {
                                // Only the first selected reason is used, and a remark is appended
                                // after a semicolon. Example: reason A with remark B gives A;B,
                                // which showAddRemarkView later splits at the first semicolon.
                                if (TextUtils.isEmpty(remarkSubmit)) {
                                    dataSubmitTemp.setPartFinishReason(listSubmit.get(0));
                                    carGetInfo.getOrderCarConstructBO().setPartFinishReason(listSubmit.get(0));
                                    // The dialog is passed on so that it is dismissed only after
                                    // the post succeeds.
                                    UpLoadAllInfos(noCompleteDialog);
                                } else {
                                    dataSubmitTemp.setPartFinishReason(listSubmit.get(0) + ";" + remarkSubmit);
                                    carGetInfo.getOrderCarConstructBO().setPartFinishReason(listSubmit.get(0) + ";" + remarkSubmit);
                                    UpLoadAllInfos(noCompleteDialog);
                                }
                            } else {
                                // Confirming without choosing a reason posts nothing.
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
                    showToast(data.getMsg());
                    tvClick.setClickable(true);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                disMissLoadingDialog();
                showToast("网络请求失败，请检查网络！");
                tvClick.setClickable(true);
            }
        });
    }

    //获取车架数据
    private void getCarInfo() {
        // Second step of the loading chain. On success it stores the model, the status fields and
        // the rectification notes, then hands rendering to MyHandler. The loading dialog is closed
        // on every outcome.
        Observable<BaseEntity<CarGetSumitBean>> carInfo = retrofitHelper.getCarSubmitInfo(orderId, carId);
        carInfo.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CarGetSumitBean>() {
            @Override
            protected void onSuccees(BaseEntity<CarGetSumitBean> data) throws Exception {
                disMissLoadingDialog();
                if (data.isSuccess()) {
                    // The model object returned here is edited in place by every later save, check
                    // and refresh.
                    carGetInfo = data.getData();
                    rectificationLogList = carGetInfo.getOrderCarConstructBO().getRectificationLogList();
                    ifGetCarData = true;
                    currentNode = carGetInfo.getCurrentNode();
                    orderStatus = carGetInfo.getStatus();
                    carStatus = carGetInfo.getOrderCarConstructBO().getStatus();
                    // Rendering runs from the handler queue after this callback returns.
                    myHandler.sendEmptyMessage(1);
                } else {
                    showToast(data.getMsg());
                    ifGetCarData = false;
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                disMissLoadingDialog();
                ifGetCarData = false;
                showToast("网络请求失败，请检查网络！");
            }
        });
    }

    //获取所有图片
    private void getAllPic() {
        // First step of the loading chain. On success the loading dialog stays open, because
        // getCarInfo continues the chain.
        Observable<BaseEntity<List<ImageUrlBean>>> bases = retrofitHelper.getAllPicUrl(orderId);
        bases.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ImageUrlBean>>() {
            @Override
            protected void onSuccees(BaseEntity<List<ImageUrlBean>> data) throws Exception {
                if (data.isSuccess()) {
                    // Upload and delete callbacks later add to, change and remove entries in this
                    // list.
                    allPicData = data.getData();
                    ifGetPicData = true;
                    getCarInfo();
                } else {
                    disMissLoadingDialog();
                    showToast(data.getMsg());
                    ifGetPicData = false;
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                disMissLoadingDialog();
                ifGetPicData = false;
                showToast("网络请求失败，请检查网络！");
            }
        });
    }

    /**
     * Rebuilds the remark card, the car card and the service cards from carGetInfo. In the START
     * node it first merges the draft: a draft entry with the same id and non-empty content
     * overwrites the server content. Picture and video ids are not taken from the draft.
     */
    private void showCarInfoViews() {
        showAddRemarkView();

        // Only the START node merges the draft; other nodes show the server data as it is.
        if (currentNode.equals("START")) {
            if (dbData != null) {
                // The merge runs only when both lists are non-empty. Entries are matched by id,
                // not by position, so a reordered server list still picks up the right draft
                // values.
                if ((carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size() > 0) &&
                        (dbData.getCarAppendInfos() != null && dbData.getCarAppendInfos().size() > 0)) {
                    for (int h = 0; h < carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size(); h++) {
                        for (int j = 0; j < dbData.getCarAppendInfos().size(); j++) {
                            //id一样
                            if (dbData.getCarAppendInfos().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(h).getId())) {
                                if (!TextUtils.isEmpty(dbData.getCarAppendInfos().get(j).getContent())) {
                                    carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(h).setContent(dbData.getCarAppendInfos().get(j).getContent());
                                }
                            }
                        }
                    }
                }
                if ((carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0) &&
                        (dbData.getCarServiceConstructs() != null && dbData.getCarServiceConstructs().size() > 0)) {
                    for (int h = 0; h < carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size(); h++) {
                        for (int j = 0; j < dbData.getCarServiceConstructs().size(); j++) {
                            if (dbData.getCarServiceConstructs().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(h).getId())) {
                                //数据库存了
                                if (dbData.getCarServiceConstructs().get(j).getCarServiceTemplates().size() > 0) {
                                    // Templates are matched by id, in the same way, inside the
                                    // matched construct.
                                    for (int k = 0; k < carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(h).getCarServiceTemplates().size(); k++) {
                                        for (int l = 0; l < dbData.getCarServiceConstructs().get(j).getCarServiceTemplates().size(); l++) {
                                            if (dbData.getCarServiceConstructs().get(j).getCarServiceTemplates().get(l).getId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs()
                                                    .get(h).getCarServiceTemplates().get(k).getId())) {
                                                if (!TextUtils.isEmpty(dbData.getCarServiceConstructs().get(j).getCarServiceTemplates().get(l).getContent())) {
                                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(h).getCarServiceTemplates().get(k)
                                                            .setContent(dbData.getCarServiceConstructs().get(j).getCarServiceTemplates().get(l).getContent());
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

        //车辆信息
        llContent2.removeAllViews();
        // The car card is rebuilt first, and llContent2 keeps only that single child.
        addCarInfo(llContent2, carGetInfo.getOrderCarConstructBO());

        //工程
        List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> proData = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
        // Cards are rebuilt from scratch. Each one receives its construct index k as the position
        // used for later lookups.
        llContent3.removeAllViews();
        if (proData != null && proData.size() > 0) {
            for (int k = 0; k < proData.size(); k++) {
                // Constructs of any other business type get no card.
                if (proData.get(k).getBusinessType().equals("REMOVE")) {//工程
                    addProductItem(llContent3, proData.get(k), k);
                } else if (proData.get(k).getBusinessType().equals("COMMON")) {
                    addProductCommonItem(llContent3, proData.get(k), k);
                }
            }
        }
    }

    /**
     * Fills llContent1 with one note. While the car is NOTFINISHED or TORECTIFICATION the note is
     * the order remark, and while it is PARTFINISHED it is the partial-finish reason. Other states
     * and empty texts show nothing.
     */
    private void showAddRemarkView() {
        llContent1.removeAllViews();
        StringBuilder remarkBuilder = new StringBuilder();
        if (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")) {
            if (!TextUtils.isEmpty(carGetInfo.getRemark())) {
                remarkBuilder.append("<font color=\'#666666\'>");
                remarkBuilder.append(carGetInfo.getRemark());
                remarkBuilder.append("</font>");
                addRemark(llContent1, "订单备注", R.color.colorBlack, remarkBuilder.toString());
            }
        } else if (carStatus.equals("PARTFINISHED")) {
            if (!TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getPartFinishReason())) {
                // The reason is stored as reason;remark. The part before the first semicolon is
                // the reason and the rest is the remark, so A;B shows reason A and remark B.
                // Without a semicolon the remark shows a dash.
                if (carGetInfo.getOrderCarConstructBO().getPartFinishReason().contains(";")) {
                    remarkBuilder.append("原因： <font color=\'#666666\'>");
                    remarkBuilder.append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(0, carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";")));
                    remarkBuilder.append("</font>");
                    remarkBuilder.append("<br>备注:  <font color=\'#666666\'>");
                    remarkBuilder.append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";") + 1));
                    remarkBuilder.append("</font>");
                } else {
                    remarkBuilder.append("原因： <font color=\'#666666\'>");
                    remarkBuilder.append(carGetInfo.getOrderCarConstructBO().getPartFinishReason());
                    remarkBuilder.append("</font>");
                    remarkBuilder.append("<br>备注:  <font color=\'#666666\'>");
                    remarkBuilder.append(" - ");
                    remarkBuilder.append("</font>");
                }

                addRemark(llContent1, "部分完成原因", R.color.colorBlack, remarkBuilder.toString());
            }
        }
    }

    /**
     * Inflates a titled note, renders data as HTML through Utils.setHtmlStr and inserts the note
     * at the top of ll. bgColor is applied to the title text colour.
     */
    private void addRemark(LinearLayout ll, String title, int bgColor, String data) {
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);
        TextView tv_title = linearLayout.findViewById(R.id.item_order_tip_title);
        TextView tv_content = linearLayout.findViewById(R.id.item_order_tip_content);
        tv_title.setTextColor(Utils.getColor(this, bgColor));
        tv_title.setText(title);
        tv_content.setText(Utils.setHtmlStr(data));
        linearLayout.setLayoutParams(lp);
        ll.addView(linearLayout, 0);
    }

    /**
     * Builds the car card: fixed fields, with a dash for empty values, then one row per append
     * info in list order. Car rows pass their list index as posi1 and 0 as posi2. An input type
     * outside the handled ones adds no row, while the readers pair rows with entries by index.
     */
    private void addCarInfo(LinearLayout ll, CarGetSumitBean.OrderCarConstructBOBean carconstructBOBean) {
        RelativeLayout inflate = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_car, null);
        TextView tv_title = inflate.findViewById(R.id.item_install_car_title);
        TextView tv_id = inflate.findViewById(R.id.item_install_id);
        EditText et_no = inflate.findViewById(R.id.item_install_car_no);
        TextView tv_type = inflate.findViewById(R.id.item_install_car_type);
        TextView tv_owner = inflate.findViewById(R.id.item_install_car_owner);
        View view3 = inflate.findViewById(R.id.v_line3);
        LinearLayout ll_car_info_other = inflate.findViewById(R.id.ll_car_info_other);
        tv_title.setText("拆除车辆");
        tv_id.setText(carconstructBOBean.getCarVin());
        // The plate field is display-only.
        et_no.setEnabled(false);
        if (TextUtils.isEmpty(carconstructBOBean.getCarNo())) {
            et_no.setText("-");
        } else {
            et_no.setText(carconstructBOBean.getCarNo());
        }
        if (TextUtils.isEmpty(carconstructBOBean.getCarBrand())) {
            tv_type.setText("-");
        } else {
            tv_type.setText(carconstructBOBean.getCarBrand());
        }
        if (TextUtils.isEmpty(carconstructBOBean.getOwnerName())) {
            tv_owner.setText("-");
        } else {
            tv_owner.setText(carconstructBOBean.getOwnerName());
        }
        if (carconstructBOBean.getCarAppendInfos() != null && carconstructBOBean.getCarAppendInfos().size() > 0) {
            view3.setVisibility(View.VISIBLE);
            for (int i = 0; i < carconstructBOBean.getCarAppendInfos().size(); i++) {
                boolean hasNext;
                // Only the last row is built without its divider.
                if (i >= carconstructBOBean.getCarAppendInfos().size() - 1) {
                    hasNext = false;
                } else {
                    hasNext = true;
                }
                if (carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("SHORTTEXT")) {
                    addInstallText(ll_car_info_other, carconstructBOBean.getCarAppendInfos().get(i), null, i, 0, hasNext, 0);
                } else if (carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("LONGTEXT")) {
                    addInstallText(ll_car_info_other, carconstructBOBean.getCarAppendInfos().get(i), null, i, 0, hasNext, 1);
                } else if (carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("PIC") || carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("CAR_NO_PIC")
                        || carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    addCarImageViewItem(ll_car_info_other, carconstructBOBean.getCarAppendInfos().get(i), null, i, 0, hasNext, false);
                } else if (carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("VIDEO")) {
                    addInstallVideo(ll_car_info_other, carconstructBOBean.getCarAppendInfos().get(i), null, i, 0, hasNext);
                } else if (carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("SELECTITEM")) {
                    addInstallSelect(ll_car_info_other, carconstructBOBean.getCarAppendInfos().get(i), null, i, 0, hasNext);
                }
            }
        } else {
            view3.setVisibility(View.GONE);
        }
        inflate.setLayoutParams(rp);
        ll.addView(inflate);
    }


    /**
     * Builds a REMOVE card: read-only device data, an IMEI copy on long press, a picture viewer, a
     * locate button and the removal result picker, then one row per template. Template rows are
     * shown when the page is editable or when the service is not NOTFINISHED. On a read-only page,
     * a NOTFINISHED service shows its status label instead of its rows.
     */
    private void addProductItem(LinearLayout ll, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean, int position) {
        RelativeLayout inflate = (RelativeLayout) layoutInflater.inflate(R.layout.layout_remove_product, null);
        TextView tv_title = inflate.findViewById(R.id.item_remove_product_title);
        TextView tv_right = inflate.findViewById(R.id.item_remove_product_right);
        TextView tv_tip = inflate.findViewById(R.id.item_remove_product_tip);
        TextView tv_imei = inflate.findViewById(R.id.tv_remove_imei);
        ImageView iv_locate = inflate.findViewById(R.id.iv_equip_locate);
        TextView tv_location = inflate.findViewById(R.id.tv_equip_location);
        TextView tv_img = inflate.findViewById(R.id.tv_equip_location_img);
        TextView tv_reason = inflate.findViewById(R.id.tv_remove_reason);
        TextView tv_back_remove = inflate.findViewById(R.id.tv_remove_device_back);
        LinearLayout ll_3 = inflate.findViewById(R.id.ll_3);
        TextView tv_remove_result = inflate.findViewById(R.id.tv_remove_result);
        TextView tv_warn_remove_result = inflate.findViewById(R.id.tv_remove_result_warn);
        LinearLayout ll_product_info_other = inflate.findViewById(R.id.ll_product_info_other);

        tv_title.setText(carServiceConstructsBean.getServiceName());
        if (!TextUtils.isEmpty(carServiceConstructsBean.getContent())) {
            tv_tip.setText(carServiceConstructsBean.getContent());
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(carServiceConstructsBean.getImei())) {
            tv_imei.setText(carServiceConstructsBean.getImei());
        } else {
            tv_imei.setText("-");
        }
        if (!TextUtils.isEmpty(carServiceConstructsBean.getRemoveReason())) {
            tv_reason.setText(carServiceConstructsBean.getRemoveReason());
        } else {
            tv_reason.setText("-");
        }
        if (!TextUtils.isEmpty(carServiceConstructsBean.getOldImeiStock())) {
            tv_back_remove.setText(carServiceConstructsBean.getOldImeiStock());
        } else {
            tv_back_remove.setText("-");
        }
        if (!TextUtils.isEmpty(carServiceConstructsBean.getInstallLocation())) {
            tv_location.setText(carServiceConstructsBean.getInstallLocation());
        } else {
            tv_location.setText("-");
        }
        // The picture link appears only when the service has stored pictures.
        if (carServiceConstructsBean.getCarServicePics() != null && carServiceConstructsBean.getCarServicePics().size() > 0) {
            tv_img.setVisibility(View.VISIBLE);
        } else {
            tv_img.setVisibility(View.GONE);
        }
        // A long press copies the IMEI. When there is no IMEI, the listener returns false and
        // leaves the press unconsumed.
        tv_imei.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(carServiceConstructsBean.getImei())) {
                    CopyClipU.clip(v.getContext(), carServiceConstructsBean.getImei());
                    showToast("设备号已成功复制");
                    return true;
                }
                return false;
            }
        });
        tv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the construct again from carGetInfo at tap time and matches each picture
                // id against allPicData. One URL opens a single viewer, several URLs open a list,
                // and none does nothing.
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean installData = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(position);
                if (allPicData != null && allPicData.size() > 0) {
                    if (installData.getCarServicePics() != null && installData.getCarServicePics().size() > 0) {
                        ArrayList<String> picUrls = new ArrayList<>();
                        for (int j = 0; j < installData.getCarServicePics().size(); j++) {
                            if (installData.getCarServicePics().get(j).getOssResourceId() != null) {
                                for (int k = 0; k < allPicData.size(); k++) {
                                    if (allPicData.get(k).getOssId() != null && installData.getCarServicePics().get(j).getOssResourceId().equals(allPicData.get(k).getOssId())) {
                                        picUrls.add(allPicData.get(k).getOssUrl());
                                    }
                                }
                            }
                        }
                        if (picUrls.size() == 1) {
                            Intent intent = new Intent(OrderRemoveActivity.this, ShowPicActivity.class);
                            intent.putExtra("URL", picUrls.get(0));
                            startActivity(intent);
                        } else {
                            if (picUrls.size() > 1) {
                                Intent intent = new Intent(OrderRemoveActivity.this, ShowPicListActivity.class);
                                intent.putStringArrayListExtra("URLS", picUrls);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        // Locates the stored IMEI directly, without the full-IMEI lookup that editable IMEI rows
        // use.
        iv_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(carServiceConstructsBean.getImei())) {
                    getImeiLocation(carServiceConstructsBean.getImei(), carServiceConstructsBean.getTerminalType());
                }
            }
        });
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            tv_right.setVisibility(View.GONE);
            ll_product_info_other.setVisibility(View.VISIBLE);
        } else {
            if (carServiceConstructsBean.getStatus().equals("NOTFINISHED")) {
                tv_right.setVisibility(View.VISIBLE);
                // The status label text comes from the CarServiceStatus dictionary.
                tv_right.setText(carServiceStatus.get(carServiceConstructsBean.getStatus()));
                ll_product_info_other.setVisibility(View.GONE);
            } else {
                tv_right.setVisibility(View.GONE);
                ll_product_info_other.setVisibility(View.VISIBLE);
            }
        }
        // The picker opens only on an editable page. viewType 1 and viewPosi1 tell the selection
        // callback which construct receives the result.
        tv_remove_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    viewPosi1 = position;
                    viewType = 1;
                    String data = tv_remove_result.getText().toString();
                    // For an isUZOperator user, the two-level picker sets removeResult directly.
                    // For other users, a flat list of the two outcomes is shown, and its callback
                    // also locks or unlocks the take-back select row of this card.
                    if (sharedManager.isUZOperator()) {
                        showScollSelectDialog(tv_remove_result, data);
                    } else {
                        List<String> stringList = new ArrayList<>();
                        stringList.add("拆除成功");
                        stringList.add("拆除失败");
                        showScollSelectDialog(tv_remove_result, stringList, data);
                    }
                }
            }
        });
        if (carServiceConstructsBean.getCarServiceTemplates() != null && carServiceConstructsBean.getCarServiceTemplates().size() > 0) {
            for (int j = 0; j < carServiceConstructsBean.getCarServiceTemplates().size(); j++) {
                boolean hasNext;
                if (j < carServiceConstructsBean.getCarServiceTemplates().size() - 1) {
                    hasNext = true;
                } else {
                    hasNext = false;
                }
                if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("IMEI")) {
                    addInstallDeviceImei(ll_product_info_other, carServiceConstructsBean.getCarServiceTemplates().get(j), position, j, hasNext, false);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("INSTALLLOCATION")) {
                    addCarImageViewItem(ll_product_info_other, null, carServiceConstructsBean.getCarServiceTemplates().get(j), position, j, hasNext, true);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("SHORTTEXT")) {
                    addInstallText(ll_product_info_other, null, carServiceConstructsBean.getCarServiceTemplates().get(j), position, j, hasNext, 0);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("LONGTEXT")) {
                    addInstallText(ll_product_info_other, null, carServiceConstructsBean.getCarServiceTemplates().get(j), position, j, hasNext, 1);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("PIC") || carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("CAR_NO_PIC")
                        || carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("CAR_VIN_PIC")) {
                    addCarImageViewItem(ll_product_info_other, null, carServiceConstructsBean.getCarServiceTemplates().get(j), position, j, hasNext, false);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("VIDEO")) {
                    addInstallVideo(ll_product_info_other, null, carServiceConstructsBean.getCarServiceTemplates().get(j), position, j, hasNext);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("SELECTITEM")) {
                    // Select rows are built with 0 as the template index, so a tap stores
                    // viewPosi2 0. The flat picker they open reads only viewPosi1.
                    addInstallSelect(ll_product_info_other, null, carServiceConstructsBean.getCarServiceTemplates().get(j), position, 0, hasNext);
                }
            }
        }
        inflate.setLayoutParams(lp);
        ll.addView(inflate);
    }

    /*
     * @Description: 添加产品项
     * @Param:       layout 父布局
     * @Param:       listBeans 产品数据
     * @Param:       posi1 产品位置
     */
    private void addProductCommonItem(LinearLayout layout, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean listBeans, int posi1) {
        // Builds a COMMON card: a title marked with whether the item must be sent back by courier,
        // the recipient, the address and the template rows. The edit and status rules match those
        // of REMOVE cards. IMEI and install location rows are not built here, so templates of
        // those types add no child.
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_affair_product, null);
        TextView titleTv = itemLayout.findViewById(R.id.item_affair_title);//标题
        TextView itemStatusTv = itemLayout.findViewById(R.id.item_affair_item_status);//状态
        TextView productTipTv = itemLayout.findViewById(R.id.item_affair_product_tip);//产品提示
        TextView tvAddressee = itemLayout.findViewById(R.id.tv_affair_recipient);//收件人
        TextView tvAddress = itemLayout.findViewById(R.id.tv_affair_address);//收件地址
        View vLine = itemLayout.findViewById(R.id.v_line);//线
        LinearLayout llContent = itemLayout.findViewById(R.id.ll_affair_product_Other);//其他布局

        //title
        if (!TextUtils.isEmpty(listBeans.getExpressFlag())) {
            // An empty expressFlag leaves the title as the plain service name.
            if (listBeans.getExpressFlag().equals("YES")) {
                titleTv.setText(listBeans.getServiceName() + " - 需快递寄回");
            } else {
                titleTv.setText(listBeans.getServiceName() + " - 不需快递寄回");
            }
        } else {
            titleTv.setText(listBeans.getServiceName());
        }
        //提示
        if (!TextUtils.isEmpty(listBeans.getContent())) {
            productTipTv.setText(listBeans.getContent());
            productTipTv.setVisibility(View.VISIBLE);
        } else {
            productTipTv.setVisibility(View.GONE);
        }
        //收件人
        if (!TextUtils.isEmpty(listBeans.getAddressee())) {
            // Example: recipient A with phone 123 shows A/123; without a phone only the name is
            // shown.
            if (!TextUtils.isEmpty(listBeans.getAddresseePhone())) {
                tvAddressee.setText(listBeans.getAddressee() + "/" + listBeans.getAddresseePhone());
            } else {
                tvAddressee.setText(listBeans.getAddressee());
            }
        } else {
            tvAddressee.setText("-");
        }
        //邮寄地址
        if (!TextUtils.isEmpty(listBeans.getAddress())) {
            tvAddress.setText(listBeans.getAddress());
        } else {
            tvAddress.setText("-");
        }

        // 填报权限
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            // Editable pages show the rows. Read-only pages hide them only for a NOTFINISHED
            // service, which shows its status label instead.
            llContent.setVisibility(View.VISIBLE);
            itemStatusTv.setVisibility(View.GONE);
        } else {
            if (listBeans.getStatus().equals("NOTFINISHED")) {
                llContent.setVisibility(View.GONE);
                itemStatusTv.setVisibility(View.VISIBLE);
            } else {
                llContent.setVisibility(View.VISIBLE);
                itemStatusTv.setVisibility(View.GONE);
            }
        }
        // 产品细节
        if (listBeans.getCarServiceTemplates() != null && listBeans.getCarServiceTemplates().size() > 0) {
            vLine.setVisibility(View.VISIBLE);
            int listSize = listBeans.getCarServiceTemplates().size() - 1;//最后一项下标
            for (int j = 0; j < listBeans.getCarServiceTemplates().size(); j++) {
                boolean hasLine;
                if (j < listSize) {
                    hasLine = true;
                } else {
                    hasLine = false;
                }
                //图片
                if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("PIC") || listBeans.getCarServiceTemplates().get(j).getInputType().equals("CAR_NO_PIC")
                        || listBeans.getCarServiceTemplates().get(j).getInputType().equals("CAR_VIN_PIC")) {
                    addCarImageViewItem(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine, false);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("SHORTTEXT")) {
                    //短文本
                    addInstallText(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine, 0);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("LONGTEXT")) {
                    //长文本
                    addInstallText(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine, 1);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("SELECTITEM")) {
                    //选择项目
                    addInstallSelect(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("VIDEO")) {
                    //视频
                    addInstallVideo(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine);
                }
            }
        } else {
            vLine.setVisibility(View.GONE);
        }
        itemLayout.setLayoutParams(lp);
        layout.addView(itemLayout);
    }

    /*
     * @Description: 添加图片布局
     * @Param:       layout 父布局
     * @Param:       carAppendBean 图片数据
     * @Param:       templateBean 模板数据
     * @Param:       posi1 产品位置
     * @Param:       posi2 模板位置
     * @Param:       showLine 是否显示下划线
     * @Param:       showContent 是否显示编辑框
     */
    private void addCarImageViewItem(LinearLayout layout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean
            templateBean, int posi1, int posi2, boolean showLine, boolean showContent) {
        // Builds a picture row for a car append info (carAppendBean set, templateBean null) or for
        // a template (the reverse); exactly one of them is expected. showContent adds the install
        // location text box. The row shows the stored picture, an add button, or a status text on
        // read-only pages, and it wires upload, preview and delete through the shared position
        // fields.
        RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null);
        TextView tvLeft = itemLayout.findViewById(R.id.tv_left);//文本
        ImageView ivRight = itemLayout.findViewById(R.id.iv_right);//添加图片
        ImageView ivRight1 = itemLayout.findViewById(R.id.iv_right1);//显示图片
        ImageView ivRight2 = itemLayout.findViewById(R.id.iv_right2);//删除图片
        TextView ivRight3 = itemLayout.findViewById(R.id.tv_img_status);//图片状态描述
        TextView tvWarn = itemLayout.findViewById(R.id.tv_warn);//必填提示
        View line1 = itemLayout.findViewById(R.id.line1);//下划线
        EditText etRight = itemLayout.findViewById(R.id.et_add_content);//编辑框
        RegularU.setEditTextInhibitInputSpace(etRight,20);//屏蔽空格

        // showLine receives hasNext, so only the last row is built without its divider.
        if (showLine) {
            line1.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
        }

        // The read-only status text appears only when a read-only page has no picture for this
        // row.
        ivRight3.setVisibility(View.GONE);

        //整改记录
        int colorFlag = 0;
        String regContent = "";
        // Rectification highlighting applies only in START with TORECTIFICATION and when notes are
        // present. A note matches when its file id equals this row's file id, and the last match
        // supplies the text.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvLeft.setTextColor(Utils.getColor(tvLeft.getContext(), R.color.colorBlack));
            if (carAppendBean != null) {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && carAppendBean.getOssResourceId() != null) {
                        if (rectificationLogList.get(i).getOssResourceId().equals(carAppendBean.getOssResourceId())) {
                            tvLeft.setTextColor(Utils.getColor(tvLeft.getContext(), R.color.colorRed));
                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'> - </font>";
                            }
                            colorFlag = 1;
                        }
                    }
                }
            } else {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && templateBean.getOssResourceId() != null) {
                        if (rectificationLogList.get(i).getOssResourceId().equals(templateBean.getOssResourceId())) {
                            tvLeft.setTextColor(Utils.getColor(tvLeft.getContext(), R.color.colorRed));
                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'> - </font>";
                            }
                            colorFlag = 1;
                        }
                    }
                }
            }
        }

        //文本提示
        if (colorFlag != 0) {
            // colorFlag decides the final title colour and overrides whatever the loop set.
            tvLeft.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvLeft.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }

        // Copied into a final local so the click listener can capture it. An empty value means the
        // tap does nothing.
        String finalRegContent = regContent;
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(finalRegContent)) {
                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                    defineDialog.showDialogView("整改说明", finalRegContent, false, true);
                }
            }
        });

        //初始化数据
        Long ossId;
        String title, content, requiredFlag;
        String ossUrl = "";
        // The name, content, required flag and file id come from whichever bean was passed.
        if (carAppendBean != null) {
            //图片信息
            ossId = carAppendBean.getOssResourceId();
            //下标题
            title = carAppendBean.getName();
            content = carAppendBean.getContent();
            requiredFlag = carAppendBean.getRequiredFlag();
        } else {
            //图片信息
            ossId = templateBean.getOssResourceId();
            //下标题
            title = templateBean.getName();
            content = templateBean.getContent();
            requiredFlag = templateBean.getRequiredFlag();
        }

        if (!TextUtils.isEmpty(title)) {
            tvLeft.setText(title);
        }

        //是否必填
        if (requiredFlag.equals("YES")) {
            // A red star marks required rows. The warning text says 请输入 for the text box and 请上传
            // for the picture.
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Install location rows show an edit box, which is editable on editable pages and shows
        // the content or a dash on read-only pages. Other picture rows make the box INVISIBLE, so
        // it keeps its space.
        if (showContent) {
            etRight.setVisibility(View.VISIBLE);
            //必填提示
            if (requiredFlag.equals("YES")) {
                tvWarn.setText("请输入" + title);
            }

            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                etRight.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    etRight.setText(content);
                }
            } else {
                etRight.setEnabled(false);
                if (!TextUtils.isEmpty(content)) {
                    etRight.setText(content);
                } else {
                    etRight.setText("-");
                }
            }
        } else {
            //必填提示
            if (requiredFlag.equals("YES")) {
                tvWarn.setText("请上传" + title);
            }

            etRight.setVisibility(View.INVISIBLE);
        }

        //查找oss图片地址
        if (ossId != null && allPicData != null && allPicData.size() > 0) {
            // The last allPicData entry with this id wins. Without an id or a list, the row counts
            // as having no picture.
            for (int i = 0; i < allPicData.size(); i++) {
                if (allPicData.get(i).getOssId() != null) {
                    if (allPicData.get(i).getOssId().equals(ossId)) {
                        ossUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        // 判断是否存在图片
        if (!TextUtils.isEmpty(ossUrl)) {
            // A known URL shows the preview loaded by Glide, with a fallback image on error.
            ivRight.setVisibility(View.GONE);
            ivRight1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(ossUrl)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(ivRight1);
            // Delete is offered only on editable pages.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivRight2.setVisibility(View.VISIBLE);
            } else {
                ivRight2.setVisibility(View.GONE);
            }
        } else {
            ivRight1.setVisibility(View.GONE);
            ivRight2.setVisibility(View.GONE);
            //填报权限
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivRight.setVisibility(View.VISIBLE);
            } else {
                ivRight.setVisibility(View.GONE);
                ivRight3.setVisibility(View.VISIBLE);
            }
        }

        //编辑框焦点监听
        etRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line1.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    line1.setBackgroundResource(R.color.colorLine);
                    // Losing focus writes the whole draft, the same trigger that text rows use.
                    saveAllData();
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRight.setFocusable(true);
                ivRight.setFocusableInTouchMode(true);
                ivRight.requestFocus();
                // Records the target row before the camera or album opens. onActivityResult and
                // upLoadFile read these fields later, so they must be set before
                // showPopupWindowButtom runs.
                viewFileUpType = 3;
                if (carAppendBean != null) {
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewType = 0;
                    //弹出底部菜单
                    showPopupWindowButtom(v);
                } else {
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewType = 1;
                    //弹出底部菜单
                    showPopupWindowButtom(v);
                }
            }
        });

        ivRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRight1.setFocusable(true);
                ivRight1.setFocusableInTouchMode(true);
                ivRight1.requestFocus();
                //显示大图
                String ossUrl = "";
                if (carAppendBean != null) {
                    // The URL is looked up again from carGetInfo, so a picture uploaded after the
                    // row was built is shown.
                    if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null) {
                                if (allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId())) {
                                    ossUrl = allPicData.get(i).getOssUrl();
                                }
                            }
                        }
                    }
                } else {
                    if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates()
                            .get(posi2).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null) {
                                if (allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates()
                                        .get(posi2).getOssResourceId())) {
                                    ossUrl = allPicData.get(i).getOssUrl();
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(ossUrl)) {
                    //显示大图
                    Intent intent = new Intent(OrderRemoveActivity.this, ShowPicActivity.class);
                    intent.putExtra("URL", ossUrl);
                    startActivity(intent);
                }
            }
        });

        //删除图片
        ivRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request sends the stored path, the file id and the id of the owning
                // car or car service. On success, refreshCarViewDel clears this row using the
                // fields set here.
                viewFileUpType = 3;
                if (carAppendBean != null) {
                    viewType = 0;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), carAppendBean.getCarId());
                } else {
                    viewType = 1;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath()
                            , carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(), templateBean.getCarServiceId());
                }
            }
        });
        layout.addView(itemLayout);
    }

    /**
     * Add the view for an IMEI-style item.
     *
     * @param ll      the containing LinearLayout
     * @param bean    the template bean
     * @param posi1   position of the service construct
     * @param posi2   position of the current item
     * @param hasLine whether the separator line is shown
     * @param canEdit not used here
     */
    private void addInstallDeviceImei(LinearLayout ll,
                                      CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean bean,
                                      final int posi1, final int posi2, boolean hasLine, boolean canEdit) {
        LinearLayout llAdd = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_device_imei, null);
        final TextView tvName = (TextView) llAdd.findViewById(R.id.tv_add_name);
        final TextView tvWarn = (TextView) llAdd.findViewById(R.id.tv_warn);
        final EditText etContent = (EditText) llAdd.findViewById(R.id.et_add_content);
        ImageView ivScan = (ImageView) llAdd.findViewById(R.id.iv_add_scan);
        ImageView ivLocate = (ImageView) llAdd.findViewById(R.id.iv_add_locate);

        final View line = llAdd.findViewById(R.id.v_add_line);
        tvName.setText(bean.getName());
        tvWarn.setText("请输入" + bean.getName());

        // Rectification logic - only at the start: if the item is in the rectification list
        // and its content equals the rectification content, show it in red and show the details on click.
        String str = "";
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    // A note matches when its IMEI equals the content the row was built with, and
                    // the last match supplies the text.
                    if (!TextUtils.isEmpty(rectificationLogList.get(i).getImei()) && rectificationLogList.get(i).getImei().equals(bean.getContent())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        // Error reason
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            str = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" +
                                    "备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            str = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" +
                                    "备注:<font color='#666666'> - </font>";
                        }
                    }
                }
            }


        }
        // Final copy for the click listener; an empty value means the tap shows nothing.
        final String reasonText = str;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(reasonText)) {
                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                    defineDialog.showDialogView("整改说明", reasonText, false, true);
                }
            }
        });

        // Show a star if required
        if (bean.getRequiredFlag().equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // When the field gains focus, the warning is hidden and tvClick is blocked. When it loses
        // focus, an empty or too-short value shows a toast and re-enables tvClick. Any other value
        // is looked up as a full IMEI, and refreshImeiView re-enables tvClick afterwards.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                    // Hide the hint text
                    tvWarn.setVisibility(View.GONE);
                    // The edit box is focused, the locate button cannot take effect
                    tvClick.setClickable(false);
                } else {
                    // Edit finished, check the entered device number
                    line.setBackgroundResource(R.color.colorLine);
                    String strValue = etContent.getText().toString();

                    if (TextUtils.isEmpty(strValue)) {
                        showToast("请输入设备号查看定位");
                        // The locate button can take effect
                        tvClick.setClickable(true);
                    } else if (strValue.length() < 6) {
                        // Values with fewer than 6 characters are rejected, so 12345 shows this
                        // toast and 123456 goes to the lookup.
                        showToast("请输入更准确的设备号");
                        // Locate button can take effect
                        tvClick.setClickable(true);
                    } else {
                        // Set to 0 so the lookup only fills the field and does not open a
                        // location.
                        imeiLocate = 0;
                        viewPosi1 = posi1;
                        viewPosi2 = posi2;
                        tvClick.setClickable(false);
                        // The arguments are the construct's service id, take-terminal type and
                        // terminal type, followed by the typed text.
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(),
                                strValue);
                    }

                }
            }
        });

        // Determine whether to show the separator bar
        if (hasLine)
            line.setVisibility(View.VISIBLE);
        else
            line.setVisibility(View.GONE);
        // Determine whether to show the scan button
        if (!(currentNode.equals("START")) || !(carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")))
            ivScan.setVisibility(View.GONE);
        else
            ivScan.setVisibility(View.VISIBLE);
        // The locate button shows in every state, and its listener picks the behaviour.
        ivLocate.setVisibility(View.VISIBLE);

        // Listen for the scan click: tell the scan result to use which position
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the row so the scanner result in onActivityResult fills this IMEI field.
                viewType = 1;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                toScanner();

            }
        });
        // Listen for the locate click: tell the locate result to use which position
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Determine which operation was clicked based on the current status
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    // On an editable page, the typed text is first resolved to a full IMEI with
                    // imeiLocate set to 1 and then located. On a read-only page, the text is
                    // located as it is.
                    viewType = 1;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    String strImei = etContent.getText().toString();
                    if (TextUtils.isEmpty(strImei)) {
                        showToast("请输入设备号查看定位");
                    } else if (strImei.length() < 6) {
                        showToast("请输入更准确的设备号");
                    } else {
                        imeiLocate = 1;
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(),
                                strImei);
                    }
                } else {
                    // Other locate states do not check IMEI validity
                    String strImei = etContent.getText().toString();
                    if (!TextUtils.isEmpty(strImei)) {
                        getImeiLocation(strImei, carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType());
                    }
                }
            }
        });
        ll.addView(llAdd);
    }

    /**
     * Get the location information of the IMEI.
     */
    private void getImeiLocation(final String imeiText, final String terminalType) {
        // Asks the server how to locate this IMEI. A MANUAL request type opens the returned check
        // URL in a web page, and any other request type opens LocateActivity. An empty data
        // payload shows the server message.
        showLoadingDialog();
        retrofitHelper.getLocationInfo(imeiText, orderId, terminalType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TerminalInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<TerminalInfoBean> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            TerminalInfoBean terminalBean = t.getData();
                            if (terminalBean != null) {
                                if (terminalBean.getReqType().equals("MANUAL")) {
                                    Intent intent = new Intent(OrderRemoveActivity.this, ShowWebActivity.class);
                                    intent.putExtra("URL", terminalBean.getCheckResult());
                                    intent.putExtra("equip_intent_locate_imei", imeiText);
                                    intent.putExtra("uz_intent_order_id", orderId);
                                    intent.putExtra("equip_intent_terminal_type", terminalType);
                                    startActivity(intent);
                                } else {
                                    toLocate(imeiText, terminalType);
                                }
                            } else {
                                showToast(t.getMsg());
                            }
                        } else {
                            // A failed result shows the server message, or a default text when
                            // that message is empty.
                            if (!TextUtils.isEmpty(t.getMsg())) {
                                showToast(t.getMsg());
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
     * Locate
     */
    private void toLocate(String imeiText, String terminalType) {
        // Stops on a null or empty IMEI before starting the map screen.
        if (imeiText == null || "".equals(imeiText)) {
            showMessageDialog("IMEI号不可用！");
            return;
        }
        Intent mIntent = new Intent(this, LocateActivity.class);
        mIntent.putExtra("equip_intent_locate_type", false);
        mIntent.putExtra("equip_intent_locate_imei", imeiText);
        mIntent.putExtra("uz_intent_order_id", orderId);
        mIntent.putExtra("equip_intent_terminal_type", terminalType);
        startActivityForResult(mIntent, Data.DATA_INTENT_LOCATE_REQUEST);
    }

    /**
     * Scan
     */
    private void toScanner() {
        Intent mIntent = new Intent(this, ScannerActivity.class);
        // The scanner replies through onActivityResult with its own result code.
        startActivityForResult(mIntent, Data.DATA_INTENT_SCANNER_REQUEST);
    }




    /**
     * Builds a video row for a car append info (item) or for a template (item2). isLastLine
     * receives hasNext from the callers and shows the divider when true. A stored video shows a
     * thumbnail that loads asynchronously. Without a video, an editable page offers recording and
     * a read-only page shows the status text.
     */
    private void addInstallVideo(final LinearLayout layout, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean item, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean item2, final int posi1, final int posi2, boolean isLastLine) {
        RelativeLayout itemlayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_video_item, null);

        TextView tvName = (TextView) itemlayout.findViewById(R.id.tv_name);
        TextView tvWarn = (TextView) itemlayout.findViewById(R.id.tv_warn);
        RelativeLayout rlImg = (RelativeLayout) itemlayout.findViewById(R.id.rl_video_img);
        ImageView ivSelect = (ImageView) itemlayout.findViewById(R.id.iv_select_video);
        ImageView ivImg = (ImageView) itemlayout.findViewById(R.id.iv_video);
        ImageView ivDelete = (ImageView) itemlayout.findViewById(R.id.iv_video_delete);
        TextView tvStatus = (TextView) itemlayout.findViewById(R.id.tv_video_status);

        View lineMarginTop = itemlayout.findViewById(R.id.line1);

        if (isLastLine) {
            lineMarginTop.setVisibility(View.VISIBLE);
        } else {
            lineMarginTop.setVisibility(View.GONE);
        }

        tvStatus.setVisibility(View.GONE);
        String ossUrl = "";
        String str1 = "";
        boolean mark = false;
        // Rectification highlighting works as it does for picture rows, matching notes by file id.
        if (currentNode.equals("START")) {
            if (carStatus.equals("TORECTIFICATION")) {
                if (rectificationLogList != null && rectificationLogList.size() > 0) {
                    tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
                    if (item != null) {
                        for (int i = 0; i < rectificationLogList.size(); i++) {
                            if (rectificationLogList.get(i).getOssResourceId() != null
                                    && item.getOssResourceId() != null
                                    && rectificationLogList.get(i).getOssResourceId().equals(item.getOssResourceId())) {
                                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                                if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                                } else {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + " - " + "</font>";
                                }
                                mark = true;
                            }
                        }
                    } else {
                        for (int i = 0; i < rectificationLogList.size(); i++) {
                            if (rectificationLogList.get(i).getOssResourceId() != null
                                    && item2.getOssResourceId() != null
                                    && rectificationLogList.get(i).getOssResourceId().equals(item2.getOssResourceId())) {
                                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                                if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                                } else {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + " - " + "</font>";
                                }
                                mark = true;
                            }
                        }

                    }
                }
            }

        }
        final String str = str1;


        // mark decides the final title colour.
        if (mark) {
            tvName.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvName.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }


        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(str)) {
                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                    defineDialog.showDialogView("整改说明", str, false, true);
                }
            }
        });

        // Required rows get the star and the upload warning; optional rows show no star.
        if (item != null) {

            tvName.setText(item.getName());
            if (item.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + item.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // For a car row, the URL is looked up only when a path is stored. A template row is
            // looked up by its id alone.
            if (!TextUtils.isEmpty(item.getOssPath())) {
                if (allPicData != null && allPicData.size() > 0 && item.getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(item.getOssResourceId())) {
                            ossUrl = allPicData.get(i).getOssUrl();
                        }
                    }
                }
            }

        } else {
            tvName.setText(item2.getName());
            if (item2.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + item2.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (allPicData != null && allPicData.size() > 0 && item2.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(item2.getOssResourceId())) {
                        ossUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        // Captured for the read-only preview, which plays the URL found when the row was built.
        final String uri = ossUrl;
        if (!TextUtils.isEmpty(uri)) {
            // The thumbnail and the delete button appear only when the bitmap callback fires,
            // while the select button is hidden right away.
            Utils.getImageForVideo(uri, new Utils.OnLoadVideoImageListener() {

                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ivImg.setImageBitmap(bitmap);
                    rlImg.setVisibility(View.VISIBLE);
                    if (currentNode.equals("START")
                            && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        ivDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete.setVisibility(View.GONE);
                    }
                }
            });
            ivSelect.setVisibility(View.GONE);
        } else {
            rlImg.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }

        }

        // Records viewFileUpType 4 and the row, then starts recording. callBack.onSuccess
        // continues with compression and upload.
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4: video upload
                viewFileUpType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (item != null) {
                    viewType = 0;
                } else {
                    viewType = 1;
                }
                YUtils.startTakeVideo(OrderRemoveActivity.this, callBack);
            }
        });

        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editable pages resolve the URL again from the model, so a newly uploaded video
                // plays. Read-only pages play the URL found when the row was built.
                if (currentNode.equals("START")
                        && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    String str = "";
                    Long ossid = null;
                    if (item != null) {
                        ossid = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossid = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1)
                                .getCarServiceTemplates().get(posi2).getOssResourceId();
                    }

                    if (allPicData != null && allPicData.size() > 0 && ossid != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossid)) {
                                str = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(str)) {
                        Intent intent = new Intent(OrderRemoveActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", str);
                        startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(uri)) {
                        Intent intent = new Intent(OrderRemoveActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", uri);
                        startActivity(intent);
                    }
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFileUpType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                // Car rows pass the car id, and template rows pass the car-service id, as the
                // owner of the file.
                if (item != null) {
                    viewType = 0;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1)
                            .getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1)
                            .getOssResourceId(), item.getCarId());
                } else {
                    viewType = 1;
                    String str = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1)
                            .getCarServiceTemplates().get(posi2).getOssPath();
                    Long ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1)
                            .getCarServiceTemplates().get(posi2).getOssResourceId();
                    deleteUploadFile(str, ossId, item2.getCarServiceId());
                }
            }
        });

        layout.addView(itemlayout);
    }

    /**
     * Builds a short (type 0) or long (type 1) text row for a car append info or a template. Both
     * edit boxes exist in the layout but only one is shown, and the save and check code read the
     * box that matches the input type. Read-only pages disable the box and show a dash when it is
     * empty.
     */
    private void addInstallText(LinearLayout layout, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean item, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean item2, final int posi1, final int posi2, final boolean isLastLine, int type) {
        LinearLayout itemlayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_text, null);

        final TextView tvName = (TextView) itemlayout.findViewById(R.id.tv_text_name);
        final TextView tvWarn = (TextView) itemlayout.findViewById(R.id.tv_warn);
        final EditText etShort = (EditText) itemlayout.findViewById(R.id.et_text_short);
        final EditText etLong = (EditText) itemlayout.findViewById(R.id.et_text_long);
        final View v1 = (View) itemlayout.findViewById(R.id.v_add_line);
        RegularU.setEditTextInhibitInputSpace(etLong, 200);
        RegularU.setEditTextInhibitInputSpace(etShort, 50);
        String name;
        String content;
        String requiredFlag;
        // The name, content and required flag come from whichever bean is non-null.
        if (item != null) {
            name = item.getName();
            content = item.getContent();
            requiredFlag = item.getRequiredFlag();
        } else {
            name = item2.getName();
            content = item2.getContent();
            requiredFlag = item2.getRequiredFlag();
        }
        tvName.setText(name);
        tvWarn.setText("请输入" + name);

        // A null or empty required flag counts as optional here.
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (type == 0) {
            etShort.setVisibility(View.VISIBLE);
            etLong.setVisibility(View.GONE);
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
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
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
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

        // Losing focus saves the whole draft; gaining focus only highlights the divider.
        etShort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v1.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    v1.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });


        etLong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v1.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    v1.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });

        layout.addView(itemlayout);

    }


    /**
     * Builds a select row. Options come from getServiceDemandConfOptions for a car append info and
     * from getTemplateSelectOptions for a template. The chosen text lives only in tvSelect until a
     * save or a submit reads it back.
     */
    private void addInstallSelect(LinearLayout layout, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean item, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean item2, final int posi1, final int posi2, boolean isLastLine) {
        RelativeLayout itemlayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_select, null);

        final TextView tvName = (TextView) itemlayout.findViewById(R.id.tv_name);
        final TextView tvWarn = (TextView) itemlayout.findViewById(R.id.tv_warn);
        final TextView tvSelect = (TextView) itemlayout.findViewById(R.id.tv_select_content);

        View lineMarginTop = itemlayout.findViewById(R.id.line1);

        String name = "";
        String content = "";
        String requiredFlag = "";
        List<String> list = null;
        if (item != null) {
            name = item.getName();
            content = item.getContent();
            requiredFlag = item.getRequiredFlag();
            list = item.getServiceDemandConfOptions();
        } else {
            name = item2.getName();
            content = item2.getContent();
            requiredFlag = item2.getRequiredFlag();
            list = item2.getTemplateSelectOptions();
        }

        tvName.setText(name);
        tvWarn.setText("请选择" + name);
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Editable pages show an arrow and the content, or nothing. Read-only pages show the
        // content or a dash, with no arrow.
        if (currentNode.equals("START")
                && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {

            tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.mipmap.ic_right_gray), null);
            tvSelect.setClickable(true);
            if (!TextUtils.isEmpty(content)) {
                tvSelect.setText(content);
            } else {
                tvSelect.setText("");
            }

        } else {
            tvSelect.setClickable(false);
            if (!TextUtils.isEmpty(content)) {
                tvSelect.setText(content);
            } else {
                tvSelect.setText("-");
            }
            tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Final copy of the option list for the click listener.
        final List<String> rows = list;

        // The listener checks the editable state itself, so taps on read-only pages do nothing.
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelect.setFocusable(true);
                tvSelect.setFocusableInTouchMode(true);
                tvSelect.requestFocus();
                if (currentNode.equals("START")
                        && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {

                    // An empty option list shows a toast instead of the dialog. Car rows store
                    // viewPosi2 as 0, and template rows store their template index.
                    if (rows != null && rows.size() > 0) {
                        viewPosi1 = posi1;
                        if (item != null) {
                            viewType = 0;
                            viewPosi2 = 0;
                        } else {
                            viewType = 1;
                            viewPosi2 = posi2;
                        }
                        // The current text preselects the matching option in the dialog.
                        String currentContent = tvSelect.getText().toString();
                        showScollSelectDialog(tvSelect, rows, currentContent);
                    } else {
                        showToast("无选项");
                    }

                }
            }
        });

        layout.addView(itemlayout);
    }

    /**
     * Resolves typed or scanned text into a full IMEI for the construct's service. The arguments
     * arrive as service id, take-terminal type, terminal type and text. The text is forwarded to
     * refreshImeiView, and the terminal type is used for the follow-up location. Every outcome
     * resets imeiLocate.
     */
    private void getWholeImei(Long terminalTypeId, String imeiScan,String imeiCodeScan,String terminal){
        retrofitHelper.getWholeImei(orderId,terminalTypeId, imeiScan, imeiCodeScan, terminal).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<WholeImeiBean>() {
            @Override
            protected void onSuccees(BaseEntity<WholeImeiBean> inImeiBaseEntity) throws Exception {
                disMissLoadingDialog();
                if(inImeiBaseEntity.isSuccess()){
                    refreshImeiView(inImeiBaseEntity.getData(),terminal,true);
                    // The location step follows only when the locate button started the lookup.
                    if(imeiLocate == 1){
                        getImeiLocation(inImeiBaseEntity.getData().getImei(),imeiCodeScan);
                        imeiLocate = 0;
                    }
                }else {
                    showToast(inImeiBaseEntity.getMsg());
                    // A failed lookup clears the field, so an unresolved number is not left in the
                    // row.
                    refreshImeiView( null,null,false);
                    imeiLocate = 0;
                }

            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                showToast("网络请求失败，请检查网络！");
                refreshImeiView( null,null,false);
                imeiLocate = 0;
            }
        });
    }

    /**
     * Writes a resolved IMEI into the row given by viewPosi1 and viewPosi2, or clears that row,
     * then re-enables tvClick and saves the draft. The row is looked up in ll_product_info_other,
     * the row container of REMOVE cards.
     */
    private void refreshImeiView(WholeImeiBean wholeImeiBean,String terminal,boolean isRefresh){
        LinearLayout llContent = llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
        // et_add_content is the IMEI box of the row at viewPosi2.
        EditText imeiTemp = llContent.getChildAt(viewPosi2).findViewById(R.id.et_add_content);

        if(isRefresh){
            imeiTemp.setText(wholeImeiBean.getImei());

            // Each existing entry is checked. An entry for the same row has its IMEI replaced, and
            // another row holding the same IMEI triggers a toast; either case stops a new entry
            // from being added. Example: with (0,1,A) recorded, resolving A for (1,0) shows the
            // toast, adds no entry, and leaves the field showing A.
            if(imeis.size() > 0){
                boolean isExist = false;
                for(int j = 0 ; j < imeis.size() ; j++){
                    if(imeis.get(j).getPosi1() == viewPosi1 && imeis.get(j).getPosi2() == viewPosi2){
                        imeis.get(j).setImei(wholeImeiBean.getImei());
                        isExist = true;
                    }else {
                        if(imeis.get(j).getImei().equals(wholeImeiBean.getImei())){
                            showToast("已经使用过此设备，不能再次使用");
                            isExist = true;
                        }
                    }
                }
                if(!isExist){
                    ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1,viewPosi2,wholeImeiBean.getImei());
                    imeis.add(imeiSelectModel);
                }
            }else {
                ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1,viewPosi2,wholeImeiBean.getImei());
                imeis.add(imeiSelectModel);
            }

        }else {
            // Clearing the field here is what the failure paths of getWholeImei rely on.
            imeiTemp.setText("");
            imeiLocate = 0;
        }
        tvClick.setClickable(true);

        saveAllData();
    }

    /**
     * Handles the scanner result first, then stops on any other non-OK result. After that it
     * uploads a taken photo, a picked picture or a recorded video for the row recorded before the
     * request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner answers with its own result code; the code fills the row that started it.
        if (requestCode == Data.DATA_INTENT_SCANNER_REQUEST && resultCode == Data.DATA_INTENT_SCANNER_RESULT) {
            // getWholeImei closes the loading dialog shown here. imeiLocate 0 means the scan
            // result only fills the field.
            showLoadingDialog();
            imeiLocate = 0;
            getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getServiceId(),
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTakeTerminalType(),
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTerminalType(),
                    data.getStringExtra("first_equip_scanner"));
            // Returning here keeps a scanner result out of the file branches below.
            return;
        }
        // A cancelled photo capture leaves nothing to upload, so the temp file named for it is
        // deleted.
        if (RESULT_OK != resultCode){
            if(requestCode == Data.DATA_INTENT_TAKE_PHOTO && fileTempName != null){
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();
            }
            return;
        }

        // picture already written to fileTempName
        if(requestCode == Data.DATA_INTENT_TAKE_PHOTO){
            uploadTerminalPic(fileTempName);
        }

        // picture picked, path taken from the returned uri
        if(requestCode == Data.DATA_INTENT_ALBUM_PHOTO){
            Uri uri1 = data.getData();
            if (uri1 != null) {
                // The album result is turned into a file path before compression; a null uri
                // uploads nothing.
                fileTempName = new Uri2FileU(OrderRemoveActivity.this).getRealPathFromUri(uri1);
                uploadTerminalPic(fileTempName);
            }
        }

        // video, compressed before upload
        if(requestCode == Data.DATA_INTENT_TAKE_VIDEO){
            // A path recorded earlier is kept; only an empty one is replaced from the returned
            // uri.
            if(TextUtils.isEmpty(fileTempName)){
                if (data != null && data.getData() != null) {
                    Uri uri1 = data.getData();
                    fileTempName = new Uri2FileU(OrderRemoveActivity.this).getRealPathFromUri(uri1);
                }

            }
            // Sets the dialog's style and message before uploadTerminalVideo shows it.
            createProgress("视频压缩");

            uploadTerminalVideo(fileTempName);
        }
    }



    /**
     * Compresses a video, then uploads it. Three cases upload the original file named by
     * fileTempName instead: a size reading below 1 from FileManager, a compression that throws, or
     * a compressed result whose getFileSize1 is not above 100. A failed compression uploads
     * nothing. Progress from compression and from upload both reach pb through MyHandler message
     * 2.
     */
    private void uploadTerminalVideo(String file){
        // The output file name is VID_ plus the current time in milliseconds, inside
        // firstEquipWork on external storage.
        outPutVideo = Environment.getExternalStorageDirectory().getPath()+ "/firstEquipWork/" +"VID_"+System.currentTimeMillis()+".mp4";

        FileManager fileManager = new FileManager(file,true);
        long fileSize = fileManager.getFileSize();
        if(fileSize < 1){
            upLoadFile(fileTempName,4);
            setProgressTitle("上传文件");
            pb.show();
            return;
        }
        try {
            VideoCompress.compressVideoMedium(file, outPutVideo, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    pb.show();
                }

                @Override
                public void onSuccess() {

                    FileManager fileManager1 = new FileManager(outPutVideo,true);
                    long fileSize1 = fileManager1.getFileSize1();
                    if(fileSize1 > 100){
                        upLoadFile(outPutVideo,4);
                        setProgressTitle("上传文件");
                    }else {
                        upLoadFile(fileTempName,4);
                        setProgressTitle("上传文件");
                    }
                }

                @Override
                public void onFail() {
                    // A failed compression closes pb and uploads nothing.
                    showToast("压缩失败");
                    pb.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // The percentage is truncated to an int and handed to MyHandler, which sets
                    // pb's progress.
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = (int)percent ;
                    myHandler.sendMessage(message);
                }

            });
        } catch (Exception e) {
            upLoadFile(fileTempName,4);
            setProgressTitle("上传文件");
            pb.show();
        }

    }

    /**
     * Shrinks a picture with TinyU and uploads the result as type 3. If shrinking fails or throws,
     * the original is uploaded, unless its FileManager size is above 5, in which case a too-large
     * toast is shown instead.
     */
    private void uploadTerminalPic(String fileImg){
        showLoadingDialog();

        try {
            TinyU.tinyPic(fileImg, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable t) {
                    if(isSuccess){
                        upLoadFile(outfile,3);
                    }else {
                        FileManager file1 = new FileManager(fileImg,true);
                        long size1 = file1.getFileSize();
                        if(size1 > 5){
                            disMissLoadingDialog();
                            showToast("选择图片过大，请重新上传！");
                            return;
                        }
                        upLoadFile(fileImg,3);
                    }
                }
            });
        } catch (Exception e) {
            FileManager file1 = new FileManager(fileImg,true);
            long size1 = file1.getFileSize();
            if(size1 > 5){
                disMissLoadingDialog();
                showToast("选择图片过大，请重新上传！");
                return;
            }
            upLoadFile(fileImg,3);
        }

    }

    // bodyType 3 is a picture, 4 a video
    private void upLoadFile(String file,int bodyType){
        // Uploads a file to the row named by viewType, viewPosi1 and viewPosi2, which are read
        // when the upload starts. Car rows upload with business type CARAPPEND and the append info
        // id, and template rows with TEMPLATE and the template id. On success, the matching
        // refresh method updates the row and the model.
        Long clickId;
        String businessType;
        if(viewType == 0){
            businessType = "CARAPPEND";
            clickId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getId();
        }else {
            businessType = "TEMPLATE";
            clickId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getId();

        }

        retrofitHelper.uploadFile(orderId,clickId,businessType,file, bodyType, new FileRequestBody.LoadingListener() {
            @Override
            public void onProgress(long progress, long total) {
                if(bodyType == 4){
                    // Example: 512 of 2048 gives 25. Only videos report progress.
                    Long progressLong = progress * 100/total;
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = progressLong.intValue();
                    myHandler.sendMessage(message);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ImageUrlBean>() {
            @Override
            protected void onSuccees(BaseEntity<ImageUrlBean> imageUrlBeanBaseEntity) throws Exception {
                disMissLoadingDialog();
                // Both the loading dialog and the progress dialog are closed, because a video
                // upload uses pb and a picture upload uses the loading dialog.
                if(pb != null && pb.isShowing()){
                    pb.dismiss();
                }
                if(imageUrlBeanBaseEntity.isSuccess()){
                    // Type 3 refreshes a picture row, and any other type refreshes a video row.
                    if(bodyType == 3){
                        refreshCarViewUp(imageUrlBeanBaseEntity.getData());
                    }else {
                        refreshCarVideoUp(imageUrlBeanBaseEntity.getData());
                    }
                }else {
                    showToast(imageUrlBeanBaseEntity.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                if(pb != null && pb.isShowing()){
                    pb.dismiss();
                }
                showToast("网络请求失败，请检查网络！");
            }
        });
    }
    /**
     * Runs after a video upload. It hides the record button, shows the thumbnail once it loads,
     * records the new file in allPicData, and stores the returned key and id in the model. isExist
     * stays true only when no entry with the old id was replaced, and then the new entry is
     * appended.
     */
    private void refreshCarVideoUp(ImageUrlBean imageUrlBean){
        boolean isExist = true;
        if(viewType == 0){
            ImageView iv_select_video,iv_video;
            RelativeLayout rl_video_img;
            ImageView iv_video_delete;
            LinearLayout llContent = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View uploadPic = llContent.getChildAt(viewPosi1);
            iv_select_video = (ImageView)uploadPic.findViewById(R.id.iv_select_video);
            rl_video_img = (RelativeLayout)uploadPic.findViewById(R.id.rl_video_img);
            iv_video = (ImageView)uploadPic.findViewById(R.id.iv_video);
            iv_video_delete = (ImageView)uploadPic.findViewById(R.id.iv_video_delete);
            uploadPic.findViewById(R.id.line1);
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

            // An entry with the model's old file id is replaced in place. Repeated uploads to one
            // row therefore keep a single allPicData entry for it.
            if(allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null){
                for(int i = 0 ; i < allPicData.size() ; i++){
                    if(allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())){
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        isExist = false;
                    }
                }
            }

            if(isExist){
                allPicData.add(imageUrlBean);
            }
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());
        }else {
            ImageView iv_select_video,iv_video;
            RelativeLayout rl_video_img;
            ImageView iv_video_delete;
            LinearLayout llContentTemp;
            View uploadPic;
            // Template rows sit in ll_affair_product_Other for COMMON cards and in
            // ll_product_info_other for the other cards.
            View llContent = llContent3.getChildAt(viewPosi1);
            if(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")){
                llContentTemp = llContent.findViewById(R.id.ll_affair_product_Other);
            }else {
                llContentTemp = llContent.findViewById(R.id.ll_product_info_other);
            }
            uploadPic = llContentTemp.getChildAt(viewPosi2);
            iv_select_video = (ImageView)uploadPic.findViewById(R.id.iv_select_video);
            rl_video_img = (RelativeLayout)uploadPic.findViewById(R.id.rl_video_img);
            iv_video = (ImageView)uploadPic.findViewById(R.id.iv_video);
            iv_video_delete = (ImageView)uploadPic.findViewById(R.id.iv_video_delete);
            uploadPic.findViewById(R.id.line1);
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

            if(allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null){
                for(int i = 0 ; i < allPicData.size() ; i++){
                    if(allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())){
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        isExist = false;
                    }
                }
            }

            if(isExist){
                allPicData.add(imageUrlBean);
            }

            // The model keeps the returned key as its path, along with the returned id. The submit
            // checks use that path to tell that the video exists.
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
        }

    }

    /**
     * Deletes a stored file on the server. Callers pass the stored path, the file id and the
     * owning car or car-service id, in that order. On success, viewFileUpType picks the picture or
     * video refresh, which clears the row named by the position fields.
     */
    private void deleteUploadFile(String orderCarConstructId, Long appendBusinessId, Long ossPathId){
        retrofitHelper.deleteFile( orderCarConstructId,appendBusinessId, ossPathId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(BaseEntity<Object> objectBaseEntity) throws Exception {
                disMissLoadingDialog();
                if(objectBaseEntity.isSuccess()){
                    if(viewFileUpType == 3){
                        showToast("删除图片成功");
                        refreshCarViewDel();
                    }else {
                        showToast("删除视频成功");
                        refreshCarVideoDel();
                    }
                }else {
                    showToast(objectBaseEntity.getMsg());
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
     * Posts dataSubmitTemp for this order and car. On success the stored draft is deleted,
     * saveData receives the now-null object, the page closes and any reason dialog is dismissed.
     * Any failure re-enables tvClick and shows a message.
     */
    private void UpLoadAllInfos( NoCompleteDialog dialog1 ){
        showLoadingDialog();

        retrofitHelper.postSubmitCarInfo(orderId,carId,dataSubmitTemp).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                disMissLoadingDialog();
                if(baseEntity.isSuccess()){
                    dataSubmitTemp = null;
                    showToast("车辆施工已完成");
                    tvClick.setClickable(true);
                    databaseManager.deleteData(orderId,carId);
                    databaseManager.saveData(orderId,carId,dataSubmitTemp);
                    finish();
                    if(dialog1 != null){
                        dialog1.dismissView();
                    }
                }else {
                    tvClick.setClickable(true);
                    if(TextUtils.isEmpty(baseEntity.getMsg())){
                        showToast("信息上传失败");
                    }else {
                        showToast(baseEntity.getMsg());
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                tvClick.setClickable(true);
                showToast("网络请求失败，请检查网络！");
            }
        });
    }

    /**
     * 刷新车辆设备信息的实景图view--设备信息从服务项目里取
     */
    private void refreshCarViewUp(ImageUrlBean imageUrlBean) {
        // Runs after a picture upload. It swaps the add button for the preview and delete buttons,
        // loads the picture with Glide, and updates allPicData and the model the same way
        // refreshCarVideoUp does. orData stays true only when no entry was replaced, and then the
        // new entry is appended.
        boolean orData = true;
        if (viewType == 0) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewItem = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv_right1 = viewItem.findViewById(R.id.iv_right1);
            ImageView ivClose = viewItem.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            //实拍
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            //添加图片id和path到提交的json字符串
            //判断图片集合是否已经有添加过数据，没有才添加，有就替换
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        orData = false;
                    }
                }
            }
            if (orData) {
                allPicData.add(imageUrlBean);
            }
            // Stores the returned key as the path, along with the returned id. The submit checks
            // read that path to decide that the picture exists.
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());
        } else {
            LinearLayout linearLayout;
            View viewItemParent = llContent3.getChildAt(viewPosi1);
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = viewItemParent.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = viewItemParent.findViewById(R.id.ll_product_info_other);
            }
            View viewItem = linearLayout.getChildAt(viewPosi2);

            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv1_right = viewItem.findViewById(R.id.iv_right1);
            ImageView iv_right2 = viewItem.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.GONE);
            iv_right2.setVisibility(View.VISIBLE);
            iv1_right.setVisibility(View.VISIBLE);
            //实拍
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv1_right);
            //添加图片id和path到提交的json字符串
            //判断图片集合是否已经有添加过数据，没有才添加，有就替换
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        orData = false;
                    }
                }
            }
            if (orData) {
                allPicData.add(imageUrlBean);
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
        }
    }

    /**
     * 刷新车辆设备信息的实景图view--删除图片，补充
     */
    private void refreshCarViewDel() {
        // Restores the add button, removes matching entries from allPicData, and clears the
        // model's path and id. The draft is not written here.
        if (viewType == 0) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewItem = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv1_Right = viewItem.findViewById(R.id.iv_right1);
            ImageView ivClose = viewItem.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.VISIBLE);
            iv1_Right.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            //从图片集合中移除该图片，并清空提交数据中的图片id和path
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                // Entries whose id matches the model's file id are removed from the list.
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.remove(allPicData.get(i));
                    }
                }
            }
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            LinearLayout linearLayout;
            View viewItemParent = llContent3.getChildAt(viewPosi1);
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = viewItemParent.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = viewItemParent.findViewById(R.id.ll_product_info_other);
            }
            View viewItem = linearLayout.getChildAt(viewPosi2);

            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv1_right = viewItem.findViewById(R.id.iv_right1);
            ImageView iv_right2 = viewItem.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.VISIBLE);
            iv_right2.setVisibility(View.GONE);
            iv1_right.setVisibility(View.GONE);
            //删除
            //从图片集合中移除该图片，并清空提交数据中的图片id和path
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.remove(allPicData.get(i));
                    }
                }
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }
    }

    /**
     * 刷新车辆设备信息的视频view--删除视频，补充
     */
    private void refreshCarVideoDel() {
        // Restores the record button, clears the model's path and id, then saves the draft.
        // allPicData is left as it is.
        if (viewType == 0) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewItem = linearLayout.getChildAt(viewPosi1);
            ImageView ivTakeVideo = viewItem.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoImg = viewItem.findViewById(R.id.rl_video_img);
            ImageView ivVideo = viewItem.findViewById(R.id.iv_video);
            ImageView ivVideoDelete = viewItem.findViewById(R.id.iv_video_delete);
            View line1 = viewItem.findViewById(R.id.line1);
            ivTakeVideo.setVisibility(View.VISIBLE);
            rlVideoImg.setVisibility(View.GONE);
            ivVideoDelete.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            LinearLayout linearLayout;
            View viewItemParent = llContent3.getChildAt(viewPosi1);
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = viewItemParent.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = viewItemParent.findViewById(R.id.ll_product_info_other);
            }
            View viewItem = linearLayout.getChildAt(viewPosi2);

            ImageView ivTakeVideo = viewItem.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoImg = viewItem.findViewById(R.id.rl_video_img);
            ImageView ivVideo = viewItem.findViewById(R.id.iv_video);
            ImageView ivVideoDelete = viewItem.findViewById(R.id.iv_video_delete);
            View line1 = viewItem.findViewById(R.id.line1);
            ivTakeVideo.setVisibility(View.VISIBLE);
            ivVideoDelete.setVisibility(View.GONE);
            rlVideoImg.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }
        saveAllData();
    }


    /**
     * 开启弹出选择拍照或选择相册
     */
    private void showPopupWindowButtom(View view) {
        // Offers the camera or the album. The camera path returned by ClickU.imageCapture is
        // stored in fileTempName, which onActivityResult uploads on DATA_INTENT_TAKE_PHOTO. The
        // album result brings its own uri.
        PopupWindowButtom popupWindowButtom = new PopupWindowButtom(this, 0);
        popupWindowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                //调用拍照
                fileTempName = ClickU.imageCapture(OrderRemoveActivity.this, fileTempName, Data.DATA_INTENT_TAKE_PHOTO);
            }

            @Override
            public void selectAlbum(View view) {
                //到相册
                ClickU.toSelectPic(OrderRemoveActivity.this, Data.DATA_INTENT_ALBUM_PHOTO);
            }
        });
        popupWindowButtom.show(view);
    }

    /**
     * 获取可用设备型号并弹窗显示
     */
    private void getCanUseEquip(Long serviceID, Long brandID) {
        // Fetches the terminal models usable for a service and brand, and shows them in a dialog
        // grouped by terminal type, each group listing brand: models.
        showLoadingDialog();
        retrofitHelper.getServiceCanUseTerminal(serviceID, brandID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ServiceCanUseTerminalB>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<ServiceCanUseTerminalB>> listBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        // Empty data or an error result shows a toast instead of the dialog.
                        if (listBaseEntity.isSuccess()) {
                            List<ServiceCanUseTerminalB> terminalBData = listBaseEntity.getData();
                            if (terminalBData != null && terminalBData.size() > 0) {
                                List<String> terType = new ArrayList<>();
                                // Collects the distinct terminal types in first-seen order. The
                                // first entry is taken even when its type is empty; later ones are
                                // taken only when non-empty and new.
                                for (int i = 0; i < terminalBData.size(); i++) {
                                    if (i == 0) {
                                        terType.add(terminalBData.get(i).getTerminalType());
                                    } else {
                                        if (!TextUtils.isEmpty(terminalBData.get(i).getTerminalType())
                                                && !terType.contains(terminalBData.get(i).getTerminalType())) {
                                            terType.add(terminalBData.get(i).getTerminalType());
                                        }
                                    }
                                }

                                StringBuilder stringBuilder = new StringBuilder();
                                List<ServiceCanUseTerminalB> backTerminalData = new ArrayList<>();
                                // Entries with the same brand and terminal type are merged into
                                // the first entry kept, joining their model lists without
                                // repeating models it already has. Example: if StringU splits
                                // m1,m2 and m2,m3 into lists, the kept entry ends with the joined
                                // list m1, m2, m3.
                                for (int i = 0; i < terminalBData.size(); i++) {
                                    //每个品牌下的型号
                                    if (i == 0) {
                                        backTerminalData.add(terminalBData.get(i));
                                    } else {
                                        boolean add = true;
                                        List<String> terminalModels = new ArrayList<>();
                                        for (int y = 0; y < backTerminalData.size(); y++) {
                                            //判断是不是同一个品牌和同一个设备类型
                                            if (backTerminalData.get(y).getBrand().equals(terminalBData.get(i).getBrand())
                                                    && backTerminalData.get(y).getTerminalType().equals(terminalBData.get(i).getTerminalType())) {
                                                //同品牌相同类型
                                                List<String> oldTemList = StringU.stringToList(backTerminalData.get(y).getTerminalModel());
                                                List<String> newTemList = StringU.stringToList(terminalBData.get(i).getTerminalModel());
                                                if (oldTemList != null) {
                                                    terminalModels.addAll(oldTemList);//把旧集合（即已保存到list中的数据）加入terminalModels
                                                }
                                                if (newTemList != null && newTemList.size() > 0) {//新集合不为空才添加到集合中
                                                    for (int a = 0; a < newTemList.size(); a++) {
                                                        if (!oldTemList.contains(newTemList.get(a))) {
                                                            terminalModels.add(newTemList.get(a));//把新的数据添加到terminalModels，需要判断是否为新数据
                                                        }
                                                    }
                                                }
                                                // The merged string is written back into the
                                                // response object already kept in backTerminalData.
                                                backTerminalData.get(y).setTerminalModel(StringU.listToString(terminalModels));//合并后的型号保存回列表
                                                add = false;
                                            }
                                        }
                                        if (add) {
                                            backTerminalData.add(terminalBData.get(i));
                                        }
                                    }
                                }
                                // Each heading is the TerminalType dictionary label followed by
                                // 可用：.
                                if (terType.size() > 0) {
                                    for (int i = 0; i < terType.size(); i++) {
                                        //按设备类型分组显示
                                        stringBuilder.append("<bold><font color='#333333'><big>")
                                                .append(terminalTypes.get(terType.get(i)))
                                                .append("可用：")
                                                .append("</font></big></bold><br>");
                                        for (int x = 0; x < backTerminalData.size(); x++) {
                                            //属于当前设备类型的品牌及型号
                                            if (backTerminalData.get(x).getTerminalType().equals(terType.get(i))) {
                                                stringBuilder.append("<font color='#666666'><bold>")
                                                        .append(backTerminalData.get(x).getBrand())
                                                        .append(" ：")
                                                        .append("</bold>")
                                                        .append(backTerminalData.get(x).getTerminalModel())
                                                        .append("</font><br>");
                                            }
                                        }
                                    }

                                    // A fresh DefineDialog is made for each showing.
                                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                                    defineDialog.showDialogView("可用设备型号", stringBuilder.toString(), false, false);
                                } else {
                                    showToast("无可用设备");
                                }
                            } else {
                                showToast("无可用设备");
                            }
                        } else {
                            showToast(listBaseEntity.getMsg());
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
     * Shows a flat option list and writes the choice into ett. Options get the ids 0, 1, 2 and so
     * on, in list order. Choosing 拆除失败 sets the take-back select row of the current construct to
     * 设备未带回 or 否, whichever is offered, and locks it; choosing 拆除成功 unlocks it. Every choice saves
     * the draft.
     */
    private void showScollSelectDialog(TextView ett, List<String> vals, String oldDate) {
        final List<SelectArrayModel> datas = new ArrayList<>();
        for (int i = 0; i < vals.size(); i++) {
            datas.add(new SelectArrayModel(i + "", vals.get(i)));
        }

        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int optionsPosition, int[] position, OptionDataSet[] selectedOptionSet) {
                // position[0] is the index into datas.
                ett.setText(datas.get(position[0]).getValue()+ "");
                List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> listConstruct = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
                if (datas.get(position[0]).getValue().equals("拆除失败")) {
                    //                设置无法拆除相关配置

                    for (int i = 0; i < listConstruct.get(viewPosi1).getCarServiceTemplates().size(); i++) {
                        // The take-back row is found by its name and select type. Its view is
                        // found at the same index inside ll_product_info_other, the row container
                        // of REMOVE cards.
                        if (listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getName().contains("设备带回") && listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                            LinearLayout llPic = (LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
                            TextView etbdh = (TextView) llPic.getChildAt(i).findViewById(R.id.tv_select_content);

                            List<String> optionList = listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getTemplateSelectOptions();
                            if (optionList.contains("设备未带回")) {
                                etbdh.setText("设备未带回");
                            } else if (optionList.contains("否")) {
                                etbdh.setText("否");
                            }
                            etbdh.setClickable(false);
                        }
                    }
                } else if (datas.get(position[0]).getValue().equals("拆除成功")) {
                    // 拆除成功 makes the take-back row selectable again without changing its text.
                    for (int i = 0; i < listConstruct.get(viewPosi1).getCarServiceTemplates().size(); i++) {
                        if (listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getName().contains("设备带回") && listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                            LinearLayout llPic = (LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
                            TextView etbdh = (TextView) llPic.getChildAt(i).findViewById(R.id.tv_select_content);
                            etbdh.setClickable(true);
                        }
                    }
                }
                saveAllData();
            }
        });
        // The current text preselects the matching option.
        scorllSelectDialog.setSelectItem(oldDate);
        scorllSelectDialog.show("请选择", datas);
    }

    /**
     * 显示拆除结果选择
     */
    private void showScollSelectDialog(TextView ett, String oldDate) {
        // Shows the two-level removal result picker. 拆除成功 offers 设备带回 or 设备未带回, and 拆除失败 offers
        // only 设备未带回. The choice is joined with a slash, stored as the construct's removeResult,
        // shown in ett and saved.
        removeSelect1.clear();
        List<SelectArrayModel1> chiles1 = new ArrayList<>();
        List<SelectArrayModel1> chiles = new ArrayList<>();
        SelectArrayModel1 breakSuccessYes = new SelectArrayModel1( "11","设备带回");
        SelectArrayModel1 breakSuccessNo = new SelectArrayModel1( "12","设备未带回");
        SelectArrayModel1 breakFloseNo = new SelectArrayModel1( "13","设备未带回");
        chiles1.add(breakSuccessYes);
        chiles1.add(breakSuccessNo);
        chiles.add(breakFloseNo);

        SelectArrayModel breakSuccess = new SelectArrayModel( "1","拆除成功",chiles1);
        SelectArrayModel breakFlose = new SelectArrayModel( "2","拆除失败",chiles);
        removeSelect1.add(breakSuccess);
        removeSelect1.add(breakFlose);
        scorllSelectDialog1.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int optionsPosition, int[] position, OptionDataSet[] selectedOptionSet) {
                // Example: position [0, 1] gives 拆除成功/设备未带回, and [1, 0] gives 拆除失败/设备未带回.
                String res = removeSelect1.get(position[0]).getValue() + "/" + removeSelect1.get(position[0]).getChild().get(position[1]).getValue();
                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).setRemoveResult(res);

                ett.setText(res);
                saveAllData();
            }
        });
        if(!TextUtils.isEmpty(oldDate)){
            // An existing value is split at its first slash to preselect both levels. An empty
            // value preselects 拆除成功 and 设备带回.
            scorllSelectDialog1.setSelectItem(oldDate.substring(0,oldDate.indexOf("/")),oldDate.substring(oldDate.indexOf("/")+1,oldDate.length()));
        }else {
            scorllSelectDialog1.setSelectItem("拆除成功","设备带回");
        }

        scorllSelectDialog1.show("请选择", removeSelect1);
    }



    /**
     * 设置进度对话框
     *
     * @param title 提示内容
     */
    private void createProgress(String title) {
        // Sets a horizontal style and makes the dialog non-cancelable, so a compression or upload
        // cannot be dismissed by the user.
        pb.setMessage(title);
        pb.setTitle("");
        pb.setCancelable(false);
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * 更新进度对话框的提示内容
     *
     * @param title 提示内容
     */
    private void setProgressTitle(String title) {
        // Changes only the message, keeping the style and the progress.
        pb.setMessage(title);
        pb.setTitle("");
    }

    /**
     * Keeps the pending file path across recreation, so a camera result can still find the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", fileTempName);
        Log.d("OrderRemoveActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path that is already set is kept; only an empty one is restored.
        if (TextUtils.isEmpty(fileTempName)) {
            fileTempName = savedInstanceState.getString("filePath");
        }
        Log.d("OrderRemoveActivity", "onRestoreInstanceState");
    }



    /**
     * Saves the draft when the page is editable and closes the progress dialog before leaving.
     * currentNode stays empty until loading succeeds, so nothing is saved before that.
     */
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(currentNode)){
            if(currentNode.equals("START")){
                if(carStatus.equals("NOTFINISHED")||carStatus.equals("TORECTIFICATION")){
                    saveAllData();
                }
            }
        }
        if(pb!=null&&pb.isShowing()){
            pb.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Created in initView with the no-argument constructor, so it runs messages on the thread that
     * built the activity.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 is sent only after both requests succeed, so this test passes on
                    // the normal path.
                    if (ifGetCarData&&ifGetPicData) {
                        // Only NOTFINISHED keeps the draft. The draft is read again, IMEIs from
                        // other orders' drafts go into imeiOther, and the IMEIs of this draft
                        // refill imeis with their construct and template indices. Every other
                        // status deletes the draft, TORECTIFICATION included.
                        if(carStatus.equals("NOTFINISHED")){
                            setTitleText("待施工");
                            // Reading the draft again picks up anything saved since initView.
                            dbData = databaseManager.getObjectItem(orderId, carId);
                            List<DatabaseOrderBean> listDb = databaseManager.getAllObject();
                            imeiOther.clear();
                            if (listDb != null && listDb.size() > 0) {
                                // 收集其他订单中已录入的IMEI
                                for (int i = 0; i < listDb.size(); i++) {
                                    if (listDb.get(i) != null && listDb.get(i).getCarServiceConstructs() != null && listDb.get(i).getCarServiceConstructs().size() > 0) {
                                        // Drafts of the same order are skipped.
                                        if (!listDb.get(i).getOrderId().equals(orderId)) {
                                            for (int j = 0; j < listDb.get(i).getCarServiceConstructs().size(); j++) {
                                                if (listDb.get(i).getCarServiceConstructs().get(j) != null && listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates() != null && listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().size() > 0) {
                                                    for(int k=0;k<listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().size();k++){
                                                        if(listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().get(k).getInputType().equals("IMEI")&& !TextUtils.isEmpty(listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().get(k).getContent())){
                                                            imeiOther.add(listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().get(k).getContent());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (dbData != null && dbData.getCarServiceConstructs() != null) {
                                    imeis.clear();
                                    for (int i = 0; i < dbData.getCarServiceConstructs().size(); i++) {
                                        if (dbData.getCarServiceConstructs().get(i) != null && dbData.getCarServiceConstructs().get(i).getCarServiceTemplates() != null && dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size() > 0) {
                                            for (int j = 0; j < dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                                if(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI")&&!TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())){
                                                    // The positions come from the draft's list order,
                                                    // which saveServiceData stores in full, so they
                                                    // match the card indices.
                                                    ImeiSelectModel imeiSelectModel=new ImeiSelectModel(i,j,dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                                    imeis.add(imeiSelectModel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // NOTFINISHED labels the button 完成施工. TORECTIFICATION uses 完成整改, and
                            // other statuses hide the button.
                            tvClick.setText("完成施工");
                            tvClick.setVisibility(View.VISIBLE);
                        }else {
                            setTitleText(carStatuss.get(carStatus));
                            databaseManager.deleteData(orderId,carId);
                            if (carStatus.equals("TORECTIFICATION")) {
                                tvClick.setText("完成整改");
                                tvClick.setVisibility(View.VISIBLE);
                            } else {
                                tvClick.setVisibility(View.GONE);
                            }
                        }
                        disMissLoadingDialog();
                        // Rendering comes after the draft reload, so showCarInfoViews merges the
                        // latest draft.
                        showCarInfoViews();
                    }
                    break;
                case 2:
                    // arg1 is a percentage, coming from either the compression or the upload.
                    int mProgressCount = msg.arg1;
                    pb.setProgress(mProgressCount);
                    break;
                case Data.MSG_MSG:
                    break;
                default:
                    Log.i("MainAc", "handleMessage: default");
                    break;
            }

        }
    }
}
