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

public class OrderInstallActivity extends BaseActivity {
    private static final String TAG = "OrderInstallActivity";

    private CarGetSumitBean carGetInfo;

    private TextView tvClick;
    private LinearLayout llContent, llContent1, llContent2, llContent3;

    private Long orderId, carId;

    private LinearLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams rp;
    private LayoutInflater layoutInflater;
    private Drawable drawableStar;
    private RetrofitHelper retrofitHelper;
    private DatabaseManager databaseManager;
    private MyHandler myHandler;
    private SharedManager sharedManager;
    private Map<String, String> businessTypes;
    private Map<String, String> takeTerminalTypes;
    private Map<String, String> terminalTypes;
    private Map<String, String> carStatuss;
    private Map<String, String> carServiceStatus;

    private DatabaseOrderBean dataSubmitTemp;
    private DatabaseOrderBean dbData;

    private ScorllSelectDialog scorllSelectDialog;
    private DefineDialog defineDialog;
    private ProgressDialog pb;

    private List<ImageUrlBean> allPicData;

    private List<ImeiSelectModel> imeis;
    private List<String> imeiOther;
    private String fileTempName;
    private String orderStatus;
    private String outPutVideo;
    private String currentNode;
    private String carStatus;

    /**
     * View type codes 0 to 4 for pictures, video, frame, car and service.
     */
    private final int TYPE_PIC = 0;
    private final int TYPE_VIDEO = 1;
    private final int TYPE_FRAME = 2;
    private final int TYPE_CAR = 3;
    private final int TYPE_SERVICE = 4;

    private int viewFileUpType;
    private int viewType;
    private int viewPosi2, viewPosi1;
    private int imeiLocate = 0;
    private boolean canUploadCar;
    private boolean ifGetPicData;
    private boolean ifGetCarData;
    private boolean[] serviceContainItemNo;
    private boolean[] serviceUpStatus;

    private ImageView imageViewT;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_install);

        initView();
        setEventListeners();

        // Both loaded flags are reset before loading begins, and the loading dialog is shown
        // before the picture request is sent.
        ifGetPicData = false;
        ifGetCarData = false;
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
        // The 32 top margin is in pixels, not dp, so the actual gap changes with screen density.
        lp.setMargins(0, 32, 0, 0);
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 32, 0, 0);

        drawableStar = getResources().getDrawable(R.mipmap.ic_star_red);
        retrofitHelper = RetrofitHelper.getInstance(this);
        databaseManager = DatabaseManager.getDatabaseManager(this);
        sharedManager = SharedManager.getPreferences(this);
        myHandler = new MyHandler();

        // A missing extra gives 0L for orderId or carId.
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0L);
        carId = getIntent().getLongExtra("uz_intent_car_id", 0L);

        // Each dictionary entry is a String-to-String map under a fixed key. A key that is absent
        // gives a null map.
        Map stringMapMap = sharedManager.getMap("data_dictionary");
        businessTypes = (Map) stringMapMap.get("BusinessType");
        takeTerminalTypes = (Map) stringMapMap.get("TakeTerminalType");
        terminalTypes = (Map) stringMapMap.get("TerminalType");
        carServiceStatus = (Map) stringMapMap.get("CarServiceStatus");
        carStatuss = (Map) stringMapMap.get("CarStatus");
        defineDialog = new DefineDialog(this);
        // The second argument 1 is passed to ScorllSelectDialog as given.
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
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // Clickable is switched off so repeated taps post message 3 only once. It stays
                // off until some other code turns it back on.
                tvClick.setClickable(false);
                Log.e("request", "OnClick");
                myHandler.sendEmptyMessage(3);
            }
        });


        setOnTitleBackClickListener(new BaseActivity.OnTitleBackClickListener() {
            @Override
            public void onClick() {
                // Focus is moved to tvClick first so no field is still being edited when the form
                // values are read.
                tvClick.setFocusable(true);
                tvClick.setFocusableInTouchMode(true);
                tvClick.requestFocus();
                // Local save runs only while the node is "START" and the car status is
                // "NOTFINISHED" or "TORECTIFICATION". In every other state the page closes without
                // writing anything.
                if (!TextUtils.isEmpty(currentNode) && currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    saveAllData();
                }
                finish();
            }
        });
    }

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
     * carGetInfo must already be loaded. The record is rebuilt from scratch on every save, from
     * the loaded order data and the current contents of the form.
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
        // The old row is deleted first so only one saved record exists for each orderId and carId
        // pair.
        databaseManager.deleteData(orderId, carId);
        databaseManager.saveData(orderId, carId, dataSubmitTemp);
    }

    private BaseCallBackCamera callBack = new BaseCallBackCamera() {
        @Override
        public void onSuccess(String filePath) {
            Log.d("yedona", "onSuccess: " + filePath);
            // The recorded path is kept in fileTempName, then compression progress is shown and
            // the upload starts.
            fileTempName = filePath;
            createProgress("视频压缩");
            uploadTerminalVideo(fileTempName);  //上传视频
        }

        @Override
        public void onZoomPhotoSuccess(String zoomFilePath, String originalFilePath) {
            super.onZoomPhotoSuccess(zoomFilePath, originalFilePath);
            // The original file path is stored, not the zoomed one.
            fileTempName = originalFilePath;
            Log.d("yedona", "onZoomPhotoSuccess: " + zoomFilePath + "\n" + originalFilePath);
        }

        @Override
        public void onFailure(int code) {

        }
    };


    private void saveServiceData() {
        if (llContent3.getChildCount() > 0) {
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = null;
            // Child i of llContent3 must be the view for construct i of getCarServiceConstructs(),
            // and inside it row j must match template j. Adding, removing or reordering views
            // without doing the same to the lists would write input into the wrong template.
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View view = llContent3.getChildAt(i);
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs() != null && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0) {
                    carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                }
                LinearLayout llInfo = null;
                // The container id depends on the business type: "INSTALL" constructs keep their
                // template rows in ll_product_info_other, and every other type keeps them in
                // ll_affair_product_Other.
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
                        if (carServiceTemplatesBean1.getInputType().equals("IMEI")) {
                            String string = ((EditText) view1.findViewById(R.id.et_add_content)).getText().toString();
                            if (!TextUtils.isEmpty(string)) {
                                // An empty field is saved as null, not "", so clearing a field
                                // also clears any content the template already held.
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
            // The whole construct list is stored, holding the values just read from the views. If
            // llContent3 has no children, no service data is set on the record.
            dataSubmitTemp.setCarServiceConstructs(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs());
        }
    }

    private void saveCarData() {
        View viewSaveLocate = llContent2.getChildAt(0);
        // Child 0 of llContent2 holds the car form. The plate is copied only when non-empty, so a
        // field the user has emptied leaves the earlier plate in carGetInfo and leaves it unset on
        // the new record.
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
                // Row i of ll_car_info_other corresponds to getCarAppendInfos().get(i). Both lists
                // must stay the same length and order.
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
                // Every row is added, including those with an input type not handled above, which
                // keep their existing content.
                carAppendInfosBeanList.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(carAppendInfosBeanList);
        }
    }
}
