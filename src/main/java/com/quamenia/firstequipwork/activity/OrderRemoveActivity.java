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

/**
 *  订单— 拆工
 */
public class OrderRemoveActivity extends BaseActivity {
    private static final String TAG = "OrderRemoveActivity";

    private final int TYPE_CAR = 0;
    private final int TYPE_SERVICE = 1;
    private final int TYPE_PIC = 3;
    private boolean ifGetCarData;
    private boolean ifGetPicData;
    private boolean canUploadCar;
    private TextView tvClick;
    private LinearLayout llContent;
    private LinearLayout llContent1;
    private LinearLayout llContent2;
    private LinearLayout llContent3;

    private RetrofitHelper retrofitHelper;
    private Long orderId, carId;
    private LayoutInflater layoutInflater;
    private MyHandler myHandler;
    private List<ImeiSelectModel> imeis;

    private String currentNode, orderStatus, carStatus;
    private CarGetSumitBean carGetInfo;
    private Map<String, String> businessTypes, takeTerminalTypes, terminalTypes, carServiceStatus, carStatuss;
    private LinearLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams rp;

    private boolean[] serviceContainItemNo;
    private boolean[] serviceUpStatus;

    private DatabaseManager databaseManager;
    private DatabaseOrderBean dbData;
    private DatabaseOrderBean dataSubmitTemp;
    private SharedManager sharedManager;
    private List<SelectArrayModel> removeSelect1;
    private List<String> imeiOther;
    private DefineDialog defineDialog;
    private ProgressDialog pb;

    private String fileTempName,outPutVideo;
    private int viewFileUpType;
    private int viewType;
    private int viewPosi1;
    private int viewPosi2;

    private final int TYPE_VIDEO = 4;

    private ScorllSelectDialog scorllSelectDialog,scorllSelectDialog1; //车辆附加信息选择框,选择注册信息选择器
    private int imeiLocate=0; //定位imei码的位置
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private Drawable drawableStar;
    private List<ImageUrlBean> allPicData;


    private BaseCallBackCamera callBack=new BaseCallBackCamera() {
        @Override
        public void onSuccess(String imagePath) {
            Log.d("yedona", "onSuccess: "+imagePath);
            // The returned path is kept so the upload step, and the progress it shows, work on the
            // recorded file.
            fileTempName = imagePath;
            createProgress("视频压缩");
            uploadTerminalVideo(fileTempName);

        }

        @Override
        public void onZoomPhotoSuccess(String oldPath, String newPath) {
            super.onZoomPhotoSuccess(oldPath, newPath);
            // After zooming, the new path replaces the old one, so later steps use the resized
            // file.
            fileTempName = newPath;
            Log.d("yedona", "onZoomPhotoSuccess: "+oldPath+"\n"+newPath);
        }

        @Override
        public void onFailure(int flag) {
        }
    };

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
        // setMargins takes pixels, so the 32 gap is not scaled by screen density.
        lp.setMargins(0, 32, 0, 0);//与其他view之间的间距
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 32, 0, 0);
        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);
        retrofitHelper = RetrofitHelper.getInstance(this);
        myHandler = new MyHandler();
        databaseManager = DatabaseManager.getDatabaseManager(this);
        sharedManager = SharedManager.getPreferences(this);
        // With no extra, the ids default to 0, and the draft lookup below then uses 0.
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0);
        carId = getIntent().getLongExtra("uz_intent_car_id", 0);
        // The dictionary is read from shared preferences; if nothing has been stored under
        // "data_dictionary", maps is null and the lookups below throw.
        Map<String,Map<String,String>> maps=(Map<String,Map<String,String>>)sharedManager.getMap("data_dictionary");
        // A locally saved draft for this order and car, if one exists.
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

    private void setEventListeners() {
        setOutTouchListener();
        //提交信息
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // Turned off to block repeated submits while this one runs; it stays off until
                // something turns it back on.
                tvClick.setClickable(false);
                getUpLoadViewData();
            }
        });

        //返回按钮点击事件
        setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onClick() {
                // Moving focus onto the submit view takes it away from any field still being
                // edited before its text is read.
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                if(!TextUtils.isEmpty(currentNode)) {
                    // Saving happens only while the node is START and the car is NOTFINISHED or
                    // TORECTIFICATION; in that case carStatus must already be set, or this line
                    // throws.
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
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llContent.setFocusable(true);
                llContent.setFocusableInTouchMode(true);
                llContent.requestFocus();
                // Returning false lets the touch go on to the views beneath, so scrolling and taps
                // still work after focus moves.
                return false;
            }
        });
    }

    /**
     * Builds a fresh local record from the loaded car info plus the current field values. It needs
     * carGetInfo to be loaded before the back button is pressed.
     */
    private void saveAllData(){
        dataSubmitTemp = new DatabaseOrderBean();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        // Both save steps write into dataSubmitTemp, so it must be created first.
        saveCarData();
        saveServiceData();
        // The old row is deleted before the new one is written, so each orderId/carId pair keeps a
        // single saved draft.
        databaseManager.deleteData(orderId, carId);
        databaseManager.saveData(orderId, carId, dataSubmitTemp);
    }

    //暂时保存服务类型的内容模版的数据
    private void saveServiceData() {
        if (llContent3.getChildCount() > 0) {//添加业务类型的附加信息
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View view = llContent3.getChildAt(i);
                // Child i of llContent3 is matched to service construct i by index. The view list
                // and the construct list must stay in the same order and length, or the wrong
                // template is filled or get(i) throws.
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                LinearLayout llAffairInfoOther;
                // REMOVE services keep their extra fields in a different container id than other
                // business types, so the lookup depends on the type.
                if(carServiceConstructsBean.getBusinessType().equals("REMOVE")){
                    llAffairInfoOther = (LinearLayout) view.findViewById(R.id.ll_product_info_other);
                }else{
                    llAffairInfoOther = (LinearLayout) view.findViewById(R.id.ll_affair_product_Other);
                }
                if (llAffairInfoOther.getChildCount() > 0) {
                    // Children are paired with the service templates by position j. The last child
                    // is never read, so the loop stops one short of the count.
                    for (int j = 0; j < llAffairInfoOther.getChildCount() - 1; j++) {
                        View addInfo = llAffairInfoOther.getChildAt(j);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean model = carServiceConstructsBean.getCarServiceTemplates().get(j);
                        if (model.getInputType().equals("IMEI")) {
                            String imei = ((EditText) addInfo.findViewById(R.id.et_add_content)).getText().toString();
                            if (!TextUtils.isEmpty(imei)) {
                                // A non-empty value is stored as is; an empty field is stored as
                                // null, not as an empty string.
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).setContent(imei);
                            }else{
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
            // The service constructs are attached only when at least one service view exists;
            // otherwise the saved record keeps none.
            dataSubmitTemp.setCarServiceConstructs(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs());
        }
    }

    //暂时保存车辆信息附加附件
    private void saveCarData() {
        // Assumes the car view has already been added as the first child of llContent2; if it
        // hasn't, contentCarInfo is null and findViewById throws.
        View contentCarInfo = llContent2.getChildAt(0);
        LinearLayout llCarInfoOther = (LinearLayout) contentCarInfo.findViewById(R.id.ll_car_info_other);
        if (llCarInfoOther.getChildCount() > 0) {//添加车辆信息的附加信息
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppend = new ArrayList<>();
            for (int i = 0; i < llCarInfoOther.getChildCount(); i++) {
                View view = llCarInfoOther.getChildAt(i);
                // Child i of the car extra-info list is paired with append info i by index. The
                // layout must be built in the same order as getCarAppendInfos().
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
                // Every append info is copied, including types not handled above, whose content is
                // left unchanged.
                carAppend.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            // Set only when extra-info views exist, so a car with none saves no append list.
            dataSubmitTemp.setCarAppendInfos(carAppend);
        }
    }

}
