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
 * Construction screen for one car of a repair order. Edits live in carGetInfo, and drafts are
 * saved locally per (orderId, carId).
 */
public class OrderRepairActivity extends BaseActivity {

    private static final String TAG = "OrderRepairActivity";
    private final int TYPE_PIC = 0;
    private final int TYPE_VIDEO = 1;
    private final int TYPE_CAR = 3;
    private final int TYPE_SERVICE = 4;
    private final int TYPE_NEW_IMEI = 5;
    private TextView tvClick;
    private LinearLayout llContent, llContent1, llContent2, llContent3;
    private DatabaseOrderBean dataSubmitTemp, dbData;
    //最新的车辆信息
    private CarGetSumitBean carGetInfo;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private List<ImageUrlBean> allPicData;
    private Map<String, String> businessTypes;
    private boolean canUploadCar;
    private Long carId;
    private Map<String, String> carServiceStatus;
    private String carStatus;
    private Map<String, String> carStatuss;
    private String currentNode;
    private DatabaseManager databaseManager;
    private DefineDialog defineDialog;
    private Drawable drawableStar;
    private boolean ifGetCarData;
    private List<ImeiSelectModel> imeis;
    private LayoutInflater layoutInflater;
    private LinearLayout.LayoutParams lp;
    private MyHandler myHandler;
    private Map<String, String> oldImeiStocks;
    private Long orderId;
    private String orderStatus;
    private String orderType;
    private String outPutVideo;
    private List<SelectArrayModel> removeSelect1, removeSelect2;
    private RetrofitHelper retrofitHelper;
    private RelativeLayout.LayoutParams rp;
    private ScorllSelectDialog scorllSelectDialog, scorllSelectDialog1;
    private boolean[] serviceContainItemNo;
    private boolean[] serviceUpStatus;
    private SharedManager sharedManager;
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> terminalTypes;
    private int viewFileUpType;
    private int viewPosi1, viewPosi2, viewType;
    private Long viewUploadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The install layout is reused here, so the view ids below must exist in
        // activity_order_install.
        setContentView(R.layout.activity_order_install);
        initView();
        setEventListeners();
        // Both load flags are cleared before the picture and repair-type requests start, so the
        // loading state begins from "nothing received".
        ifGetPicData = false;
        ifGetCarData = false;
        showLoadingDialog();
        getAllPic();
        getAllRepairTypes(null, 0, null, null);
    }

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
        // setMargins takes pixels, so the 32 top gap does not scale with screen density.
        lp.setMargins(0, 32, 0, 0);
        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 32, 0, 0);
        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);
        retrofitHelper = RetrofitHelper.getInstance(this);
        databaseManager = DatabaseManager.getDatabaseManager(this);
        sharedManager = SharedManager.getPreferences(this);
        myHandler = new MyHandler();
        // Both ids default to 0 when the extra is absent, and that 0 becomes the draft key in
        // saveAllData.
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0L);
        carId = getIntent().getLongExtra("uz_intent_car_id", 0L);
        // Each lookup yields null if the dictionary lacks that key. Code reading these maps must
        // allow for that.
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
        pb = new ProgressDialog(this);
        repairTypes = new ArrayList<>();
        imeis = new ArrayList<>();
        imeiOther = new ArrayList<>();
    }

    private void setEventListeners() {
        setOutTouchListener();
        // Submitting moves focus off any EditText first, so its text is final before
        // getUpLoadViewData reads the views.
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // Further taps are blocked from here on, so a second submit cannot start while
                // this one runs.
                tvClick.setClickable(false);
                getUpLoadViewData();
            }
        });
        setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onClick() {
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // A draft is kept only when construction has started and the car is unfinished or
                // sent back for rectification. Otherwise the screen closes without saving.
                // carStatus must be set whenever currentNode is non-empty.
                if (!(TextUtils.isEmpty(currentNode))) {
                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        saveAllData();
                    }
                }
                finish();
            }
        });

    }

    private void setOutTouchListener() {
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llContent.setFocusable(true);
                llContent.setFocusableInTouchMode(true);
                llContent.requestFocus();
                // Returning false lets the touch reach the children. The listener only takes focus
                // away from the inputs.
                return false;
            }
        });
    }

    //数据存储
    private void saveAllData() {
        dataSubmitTemp = new DatabaseOrderBean();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        // The car section runs before the service section, and both finish before the database
        // write, because dataSubmitTemp is filled by them.
        saveCarData();
        saveServiceData();
        // Deleting first keeps at most one draft row per (orderId, carId).
        databaseManager.deleteData(orderId, carId);
        databaseManager.saveData(orderId, carId, dataSubmitTemp);
    }

    /**
     * Copies each service view back into carGetInfo. Child i of llContent3 must correspond to
     * element i of getCarServiceConstructs, and child j of a service's other-field list to
     * template j.
     */
    private void saveServiceData() {
        //service info
        if (llContent3.getChildCount() > 0) {
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View serviceView = llContent3.getChildAt(i);
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                LinearLayout llOther = null;
                // Only REPAIR and BLAME services have the repair-way, stock and new-IMEI views.
                // Other types read the affair field list only.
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
                    // The repair-info object is created on first save so the setters below always
                    // have a target.
                    if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() == null) {
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean carServiceRepaireInfoBOBeans = new CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean();
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).setCarServiceRepaireInfoBO(carServiceRepaireInfoBOBeans);
                    }
                    // An empty repair way leaves the previously stored value unchanged.
                    if (!TextUtils.isEmpty(repairWay)) {
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setRepaireType(repairWay);
                    }
                    // The new IMEI and old-device stock apply only after an add or replace request
                    // has succeeded. For other statuses those fields are left as loaded.
                    if (carServiceConstructsBean.getRepaireTypeStatus() != null && !TextUtils.isEmpty(carServiceConstructsBean.getRepaireTypeStatus())) {
                        if (carServiceConstructsBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS") || carServiceConstructsBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                            if (!TextUtils.isEmpty(newImei)) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setImei(newImei);
                            } else {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setImei(null);
                            }
                            // The stock is recorded only for a successful replace with a choice
                            // made, and only operators write it. A non-operator's existing value
                            // stays as loaded. An empty choice, or the add case, clears it to
                            // null.
                            if (!TextUtils.isEmpty(stock) && carServiceConstructsBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                                if (sharedManager.isUZOperator()) {
                                    // Any displayed text other than "设备带回" is stored as
                                    // NOTBRINGBACK.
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
                    llOther = serviceView.findViewById(R.id.ll_repair_product_Other);
                } else {
                    llOther = serviceView.findViewById(R.id.ll_affair_product_Other);
                }
                if (llOther.getChildCount() > 0) {
                    //循环读取所有的具体的子模块
                    for (int j = 0; j < llOther.getChildCount(); j++) {
                        View otherChild = llOther.getChildAt(j);
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(j);
                        // Empty inputs are stored as null rather than "", in every branch here.
                        // Input types not listed keep their loaded content.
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
            // The list stored in the draft is carGetInfo's own list, holding the edits made above.
            // It is only set when at least one service view exists.
            dataSubmitTemp.setCarServiceConstructs(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs());
        }
    }

    /**
     * Copies the extra car fields from the first child of llContent2 into carGetInfo. Row i must
     * match getCarAppendInfos element i.
     */
    private void saveCarData() {
        //其他安装信息
        LinearLayout llCarOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
        // With no rows, carAppendInfos is never set on the draft.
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
                // Every row is added, including input types not handled above. Those go in with
                // their loaded content.
                carAppendInfosBeanList.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(carAppendInfosBeanList);
        }
    }

    private String fileTempName;
    /**
     * Camera callback. Only the video path triggers an upload. For photos, just the file name is
     * kept in fileTempName.
     */
    private BaseCallBackCamera callBack = new BaseCallBackCamera() {
        @Override
        public void onSuccess(String outPutVideo) {
            Log.d("takephoto", "onSuccess: " + outPutVideo);
            // fileTempName is shared by photos and videos, so it always holds the most recent
            // result of either kind.
            fileTempName = outPutVideo;
            // The progress dialog opens before the upload starts, so it is already showing while
            // the upload runs.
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
    private boolean ifGetPicData;
    private List<RepairTypeB> repairTypes;
    /**
     * Starts at 0 for the first IMEI entry.
     */
    private int imeiLocate = 0;
    private List<String> imeiOther;
    private ImageView ivClick;

}
