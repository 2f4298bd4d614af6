package com.quamenia.firstequipwork.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.RepairTypeB;
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one car of a work order. It loads the order's pictures and then the car's
 * construction info, checks the extra input fields, and submits them together with a
 * partial-finish reason.
 */
public class OrderRepairActivity extends BaseActivity {

    private List<RepairTypeB> repairTypes;
    private DatabaseOrderBean dataSubmitTemp;
    private boolean canUploadCar;
    private Long orderId;
    private Long carId;
    private DatabaseManager databaseManager;

    private LinearLayout llContent2;

    private TextView tvClick;
    /**
     * 接口服务
     */
    private RetrofitHelper retrofitHelper;
    private MyHandler myHandler;
    /**
     * 是否获取到车辆信息
     */
    private boolean ifGetCarData;

    /**
     * Asks the server which reasons apply to this order and car, then shows them in a dialog. The
     * chosen reason is written to both the pending submission and the loaded car info before
     * uploading. Every path that does not reach the upload makes tvClick clickable again, so the
     * caller is expected to have disabled it first.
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
                            final NoCompleteDialog noCompleteDialog=new NoCompleteDialog(OrderRepairActivity.this,baseEntity.getData().getOptionList(),false,true,getToast());
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> finishTypes, String remarks) {
                                    // Only the first selected reason is kept. Remarks, when
                                    // present, are joined after a semicolon: reason "A" with
                                    // remarks "B" gives "A;B".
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
                                        // Nothing is uploaded without a reason. The dialog stays
                                        // open and the button becomes usable again.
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
     * Posts dataSubmitTemp for orderId and carId. The dialog may be null. It is dismissed only
     * after a successful upload, so on failure it stays open for another try.
     */
    private void UpLoadAllInfos(NoCompleteDialog dialog){
        showLoadingDialog();
        retrofitHelper.postSubmitCarInfo(orderId,carId,dataSubmitTemp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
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
                            // An empty server message falls back to a generic failure text.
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
     * Checks the extra fields shown in the first child of llContent2 and copies their values into
     * carGetInfo. canUploadCar starts true and ends false if any required field is empty. The loop
     * does not stop at the first missing field, so every empty required field gets its warning.
     * Child view i is read against carAppendInfos entry i, so the rows must be built in the same
     * order and with no more rows than entries.
     */
    private void getUploadCarData() {
        canUploadCar=true;

        final LinearLayout llAllItem= (LinearLayout) llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);

        // With no rows, the append list on dataSubmitTemp is left as it was.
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
                    if (carAppendInfosBean2.getRequiredFlag().equals("YES")){
                        if (TextUtils.isEmpty(content)){
                            canUploadCar=false;
                            line1.setVisibility(View.VISIBLE);
                            tvWarn.setVisibility(View.VISIBLE);
                        }else {
                            tvWarn.setVisibility(View.GONE);
                            // The divider under the last filled row is hidden, and other rows keep
                            // theirs.
                            if (i==llAllItem.getChildCount()-1){
                                line1.setVisibility(View.GONE);
                            }else {
                                line1.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
                        }
                    }else{
                        // An optional field left empty is stored as null rather than as an empty
                        // string.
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
                // Every entry is added, whether or not it passed, so the list holds one entry per
                // row regardless of canUploadCar.
                carAppendInfosBeans.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(carAppendInfosBeans);
        }
    }
    /**
     * Second step of loading. It closes the loading dialog that was opened before the picture
     * request. On success it caches the order and car state and posts message 1 to myHandler. On
     * failure ifGetCarData is false and nothing is posted.
     */
    private void getCarInfo() {
        retrofitHelper.getCarSubmitInfo(orderId, carId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CarGetSumitBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<CarGetSumitBean> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            carGetInfo = baseEntity.getData();
                            currentNode = carGetInfo.getCurrentNode();
                            orderType = carGetInfo.getOrderType();
                            orderStatus = carGetInfo.getStatus();
                            carStatus = carGetInfo.getOrderCarConstructBO().getStatus();
                            rectificationLogList = carGetInfo.getOrderCarConstructBO().getRectificationLogList();
                            ifGetCarData = true;
                            // The handler runs only after every cached field above has been set,
                            // so it can read them.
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
     * 所有图片
     */
    private List<ImageUrlBean> allPicData;
    private boolean ifGetPicData;
    private String currentNode;
    private String orderType;
    private String orderStatus;
    private String carStatus;
    private CarGetSumitBean carGetInfo;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;

    /**
     * First step of loading. The car info is requested only after the pictures succeed, so a
     * picture failure means getCarInfo never runs. On success the loading dialog stays up, because
     * getCarInfo closes it.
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
     * Rebuilds repairTypes from the server list and, when type is 1, shows the names in a picker
     * together with content1. Entries named for adding or replacing equipment are always dropped
     * from the server list. One of them is appended at the end only when content2 is
     * "APPLYPLUSSUCCESS" or "APPLYREPLACESUCCESS". result2 can therefore hold one more item than
     * repairTypes, and the two lists share indices for every item but that last one.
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
                            // The list is cleared before the response is read, so an empty or null
                            // server list leaves repairTypes empty.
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
                            // Both checks guard against a null or empty content2, in which case
                            // nothing is appended.
                            if (!TextUtils.isEmpty(content2) && content2.equals("APPLYPLUSSUCCESS")) {
                                //只有当加装申请通过时才能进行加装操作
                                result2.add("加装设备");
                            } else if (!TextUtils.isEmpty(content2) && content2.equals("APPLYREPLACESUCCESS")) {
                                //只有当更换申请通过时才能进行更换操作
                                result2.add("更换设备");
                            }
                            // Any type other than 1 only refreshes repairTypes and shows nothing.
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
}
