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
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one car on a removal order. It loads pictures and then car data, restores any local
 * draft, builds the form, checks required fields before upload and collects the reason when the
 * work is only partly done.
 */
public class OrderRemoveActivity extends BaseActivity {

    private boolean ifGetPicData;
    private List<ImageUrlBean> allPicData;
    private RetrofitHelper retrofitHelper;
    private CarGetSumitBean carGetInfo;
    private Long orderId;
    private Long carId;
    private boolean ifGetCarData;
    private String currentNode;
    private String orderStatus;
    private String carStatus;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private LinearLayout llContent1;
    private LinearLayout llContent2;
    private LinearLayout llContent3;
    private DatabaseOrderBean dataSubmitTemp;  //数据库上传的数据
    private TextView tvClick;
    private MyHandler myHandler;
    private boolean canUploadCar;
    private DatabaseOrderBean dbData;

    /**
     * Copies the entered values into the carAppendInfos beans and then into dataSubmitTemp. It
     * marks each empty required field with its warning.
     */
    private void getUploadCarData() {
        //是否所有该填的信息都有
        canUploadCar = true;
        //车架信息
        View llContentP1 = llContent2.getChildAt(0);
        LinearLayout llContentP2 = llContentP1.findViewById(R.id.ll_car_info_other);
        //不为空
        if (llContentP2.getChildCount() > 0) {
            List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> listCars = new ArrayList<>();
            // Row i of the view list is read against carAppendInfos element i, so the rows must
            // have been built in the same order and number as that list.
            for (int i = 0; i < llContentP2.getChildCount(); i++) {
                View viewParent = llContentP2.getChildAt(i);
                CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean dataLast = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i);
                String inputType = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
                if (inputType.equals("SHORTTEXT")) {
                    TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
                    EditText etText = viewParent.findViewById(R.id.et_text_short);
                    View vVide = viewParent.findViewById(R.id.v_add_line);
                    String carText = etText.getText().toString();
                    if (dataLast.getRequiredFlag().equals("YES")) {  //是===》位空时警告，不为空时存数
                        if (TextUtils.isEmpty(carText)) {
                            canUploadCar = false;
                            tvWarn.setVisibility(View.VISIBLE);
                            vVide.setVisibility(View.VISIBLE);
                        } else {
                            tvWarn.setVisibility(View.GONE);
                            // Only the row at index childCount - 2 hides its divider line when it
                            // is filled. With 5 rows that is index 3; every other filled row keeps
                            // its line.
                            if (i == llContentP2.getChildCount() - 2) {
                                vVide.setVisibility(View.GONE);
                            } else {
                                vVide.setVisibility(View.VISIBLE);
                            }
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(carText);
                        }
                    } else {
                        // An optional field that is left empty does not overwrite the content
                        // already on the bean, so a value restored from the local draft stays.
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
                    TextView tvWarn = viewParent.findViewById(R.id.tv_warn);
                    View vVide = viewParent.findViewById(R.id.line1);
                    //是否为空
                    if (dataLast.getRequiredFlag().equals("YES")) {
                        // Picture and video rows are checked against the ossPath already stored on
                        // the bean, not against the view. Optional ones are neither checked nor
                        // given content here.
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
                // Every row's bean is collected, valid or not. Whether the upload may go ahead is
                // carried by canUploadCar alone.
                listCars.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
            }
            dataSubmitTemp.setCarAppendInfos(listCars);
        } else {
            // With no extra rows shown, the server list is passed on unchanged.
            dataSubmitTemp.setCarAppendInfos(carGetInfo.getOrderCarConstructBO().getCarAppendInfos());
        }
    }

    //get原因选择
    private void getSubmitTypes(String businessConf, String confPoint) {
        showLoadingDialog();
        Observable<BaseEntity<SubmitConfigBean>> submitCheckConf = retrofitHelper.getSubmitCheckConf(businessConf, confPoint);
        // Results come back on the main thread because the callbacks touch dialogs, toasts and
        // views.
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
                                if (TextUtils.isEmpty(remarkSubmit)) {
                                    // Only the first selected reason is used. The reason is
                                    // written both to the upload data and to carGetInfo, so the
                                    // view built from carGetInfo matches what is sent.
                                    dataSubmitTemp.setPartFinishReason(listSubmit.get(0));
                                    carGetInfo.getOrderCarConstructBO().setPartFinishReason(listSubmit.get(0));
                                    UpLoadAllInfos(noCompleteDialog);
                                } else {
                                    // The reason is stored as "reason;remark", and
                                    // showAddRemarkView splits it back at the first ';': "A;note"
                                    // shows reason "A" and remark "note". If no remark is typed,
                                    // no ';' is added and the remark shows as " - ".
                                    dataSubmitTemp.setPartFinishReason(listSubmit.get(0) + ";" + remarkSubmit);
                                    carGetInfo.getOrderCarConstructBO().setPartFinishReason(listSubmit.get(0) + ";" + remarkSubmit);
                                    UpLoadAllInfos(noCompleteDialog);
                                }
                            } else {
                                showToast("请选择原因");
                                // tvClick is made clickable again on every path that does not go
                                // on to upload: no reason chosen, cancel, server error or network
                                // failure.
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
        Observable<BaseEntity<CarGetSumitBean>> carInfo = retrofitHelper.getCarSubmitInfo(orderId, carId);
        carInfo.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CarGetSumitBean>() {
            @Override
            protected void onSuccees(BaseEntity<CarGetSumitBean> data) throws Exception {
                disMissLoadingDialog();
                if (data.isSuccess()) {
                    carGetInfo = data.getData();
                    rectificationLogList = carGetInfo.getOrderCarConstructBO().getRectificationLogList();
                    ifGetCarData = true;
                    currentNode = carGetInfo.getCurrentNode();
                    orderStatus = carGetInfo.getStatus();
                    carStatus = carGetInfo.getOrderCarConstructBO().getStatus();
                    // The fields are set before the message is posted, so the code that handles
                    // message 1 reads the new data.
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
        Observable<BaseEntity<List<ImageUrlBean>>> bases = retrofitHelper.getAllPicUrl(orderId);
        bases.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ImageUrlBean>>() {
            @Override
            protected void onSuccees(BaseEntity<List<ImageUrlBean>> data) throws Exception {
                if (data.isSuccess()) {
                    allPicData = data.getData();
                    ifGetPicData = true;
                    // Pictures load first and car data second. The loading dialog stays up on this
                    // path, and getCarInfo closes it.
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
     * Fills the remark area, the car info area and the service area from carGetInfo. It needs
     * currentNode and carStatus to have been set by getCarInfo.
     */
    private void showCarInfoViews() {
        showAddRemarkView();

        if (currentNode.equals("START")) {
            // At the START node, a locally saved draft is merged into the server data by id before
            // any view is built. Draft values replace server content only when they are non-empty,
            // and ids with no match are ignored.
            if (dbData != null) {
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
        addCarInfo(llContent2, carGetInfo.getOrderCarConstructBO());

        //工程
        List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> proData = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
        llContent3.removeAllViews();
        if (proData != null && proData.size() > 0) {
            for (int k = 0; k < proData.size(); k++) {
                // Only REMOVE and COMMON services get a view. Other business types are skipped,
                // but k still counts them.
                if (proData.get(k).getBusinessType().equals("REMOVE")) {//工程
                    addProductItem(llContent3, proData.get(k), k);
                } else if (proData.get(k).getBusinessType().equals("COMMON")) {
                    addProductCommonItem(llContent3, proData.get(k), k);
                }
            }
        }
    }

    private void showAddRemarkView() {
        llContent1.removeAllViews();
        StringBuilder remarkBuilder = new StringBuilder();
        // An order remark appears only for NOTFINISHED or TORECTIFICATION. A part-finish reason
        // appears only for PARTFINISHED. Any other status leaves llContent1 empty.
        if (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")) {
            if (!TextUtils.isEmpty(carGetInfo.getRemark())) {
                // The text is wrapped in font tags, so addRemark receives HTML markup rather than
                // plain text.
                remarkBuilder.append("<font color=\'#666666\'>");
                remarkBuilder.append(carGetInfo.getRemark());
                remarkBuilder.append("</font>");
                addRemark(llContent1, "订单备注", R.color.colorBlack, remarkBuilder.toString());
            }
        } else if (carStatus.equals("PARTFINISHED")) {
            if (!TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getPartFinishReason())) {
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

}
