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
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆施工信息
 */
public class OrderInstallActivity extends BaseActivity {

    private TextView tvClick;
    /**
     * Entered values are written back into this bean's templates during validation, and it also
     * receives the partial-finish reason.
     */
    private CarGetSumitBean carGetInfo;
    //是否能上传完整车
    private boolean canUploadCar;
    //各分类是否包含不安装选项
    private boolean[] serviceContainItemNo;
    //各分类信息是否完整
    private boolean[] serviceUpStatus;
    //整理
    private DatabaseOrderBean dataSubmitTemp;
    private RetrofitHelper retrofitHelper;
    private Long orderId;
    private LinearLayout llContent3;
    private DefineDialog defineDialog;







    //判断必填项是否置灰或者隐藏
    private void getUpLoadViewData() {

        // Rebuilt on every call so header fields and submitted categories from an earlier tap do
        // not carry over.
        dataSubmitTemp  = new DatabaseOrderBean();
        getUploadCarData();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        // With no category views nothing is validated and no dialog or toast follows.
        if (llContent3.getChildCount() > 0){
            boolean upStatus;
            boolean containItemNo;
            List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> list = new ArrayList<>();
            // One entry per category view, indexed the same as getCarServiceConstructs(). The
            // views must be in that list's order, one per construct, or fields are checked against
            // the wrong category.
            serviceUpStatus = new boolean[llContent3.getChildCount()];
            serviceContainItemNo = new boolean[llContent3.getChildCount()];
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View view = llContent3.getChildAt(i);
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);

                LinearLayout linearLayout;
                if (carServiceConstructsBean.getBusinessType().equals("INSTALL")){
                    // Install categories keep their fields in a different container from other
                    // business types.
                    linearLayout = view.findViewById(R.id.ll_product_info_other);
                }else {
                    linearLayout = view.findViewById(R.id.ll_affair_product_Other);
                }

                if (linearLayout.getChildCount() > 0){
                    // containItemNo starts true and turns false as soon as one field carries a
                    // value, so false means the category has content. upStatus turns false on any
                    // empty required field.
                    containItemNo = true;
                    upStatus = true;
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        View view1 = linearLayout.getChildAt(j);
                        // Row j is paired with template j, so the rows of a category must follow
                        // getCarServiceTemplates() order.
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean
                                carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(j);

                        // getInputType() and getRequiredFlag() are called on directly with equals,
                        // so both must be non-null for every template.
                        String code = carServiceTemplatesBean.getInputType();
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
                                    if (i == linearLayout.getChildCount() - 1){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    // For a required field only a filled value is written back; an
                                    // empty one leaves the template's earlier content as it was.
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
                                    // An optional field left empty is set to null so a value
                                    // cleared on screen is not kept in the bean.
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(null);
                                }
                            }

                        }else if (code.equals("INSTALLLOCATION")){
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            View line1 = view1.findViewById(R.id.line1);
                            EditText editText = view1.findViewById(R.id.et_add_content);
                            String content = editText.getText().toString();

                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                // A required location needs both its text and an uploaded picture;
                                // the warning names the part that is missing.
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
                                        // Typed text is kept even though the picture is still
                                        // missing.
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                                getCarServiceTemplates().get(j).setContent(content);
                                    }

                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                            getCarServiceTemplates().get(j).setContent(content);
                                    tvWarm.setVisibility(View.GONE);
                                    if (i == linearLayout.getChildCount() - 1) {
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
                                    if (i == linearLayout.getChildCount() - 1){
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
                                    if (i == linearLayout.getChildCount() - 1){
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
                                code.equals(" CAR_VIN_PIC")){
                            TextView tvWarm = view1.findViewById(R.id.tv_warn);
                            View line1 = view1.findViewById(R.id.line1);
                            // Only a required picture that has a path counts as content; an
                            // optional picture never changes containItemNo.
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")){
                                //置灰或者隐藏
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarm.setVisibility(View.VISIBLE);
                                    upStatus = false;
                                }else {
                                    tvWarm.setVisibility(View.GONE);
                                    if (i == linearLayout.getChildCount() - 2){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    containItemNo = false;
                                }
                            }
                            // Resource id and path are cleared together when either is missing, so
                            // no half-set attachment is sent.
                            if (carServiceTemplatesBean.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssPath(null);
                            }
                        }else if (code.equals("VIDEO")){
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
                                    if (i == linearLayout.getChildCount() - 2){
                                        line1.setVisibility(View.GONE);
                                    }else {
                                        line1.setVisibility(View.VISIBLE);
                                    }
                                    containItemNo = false;
                                }
                            }
                            // Same pairing rule as for pictures: id and path are cleared together
                            // when either is missing.
                            if (carServiceTemplatesBean.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())){
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).
                                        getCarServiceTemplates().get(j).setOssPath(null);
                            }
                        }else if (code.equals("SELECTITEM")){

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

                    // Only categories with content are submitted. The same list object is set
                    // after each category, so dataSubmitTemp ends up holding all of them.
                    if (!containItemNo){
                        list.add(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i));
                    }
                    dataSubmitTemp.setCarServiceConstructs(list);
                } else {
                    // A category without field rows counts as both empty and complete. It never
                    // blocks a partial submit, but it adds nothing to list.
                    containItemNo = true;
                    upStatus = true;
                }

                serviceContainItemNo[i] = containItemNo;
                serviceUpStatus[i] = upStatus;
            }

            // Flags are ANDed over all categories. canUpload stays true only when no category has
            // content, isUpStatus only when every required field is filled, and isUploadTag only
            // when each category is either empty or complete. Index 0 seeds them, which needs at
            // least one child, as the check above guarantees.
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
            // A full submit needs every required field filled and every category to have content.
            // With 3 categories of which 2 hold content, list.size() is 2, not 3, so this branch
            // is skipped.
            if (canUploadCar && isUpStatus && upLoadSize ==
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size()){
                //上传
                defineDialog = new DefineDialog(this);
                // Confirming uploads with no reason dialog; cancelling makes tvClick clickable
                // again.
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
                showToast("请录入施工信息");
                // Every path that ends without an upload makes tvClick clickable again.
                tvClick.setClickable(true);
            }
        }
    }

    //请求提交选项配置
    private void getSubmitTypes(String submit,String target){
        // The loading dialog is dismissed in both the success and the failure callback.
        showLoadingDialog();
        // Results are observed on the main thread because the callbacks touch views and dialogs.
        retrofitHelper.getSubmitCheckConf(submit,target).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitConfigBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<SubmitConfigBean> t) {
                        disMissLoadingDialog();
                        // A failure reported by the server shows its message and makes tvClick
                        // clickable again.
                        if (t.isSuccess()){
                            NoCompleteDialog noCompleteDialog = new NoCompleteDialog(OrderInstallActivity.this,
                                    t.getData().getOptionList(),false,true,getToast());
                            noCompleteDialog.setOnItemListener(new NoCompleteDialog.OnItemListener() {
                                @Override
                                public void onYesClick(List<String> lists, String content) {
                                    // Only the first selected option is used. Free text is
                                    // appended after ";", so option "A" with text "B" gives "A;B".
                                    // The reason is set on both dataSubmitTemp and carGetInfo
                                    // before the upload.
                                    if (lists.size() > 0){
                                        if (TextUtils.isEmpty(content)){
                                                dataSubmitTemp.setPartFinishReason(lists.get(0));
                                                carGetInfo.getOrderCarConstructBO().setPartFinishReason(lists.get(0));
                                                UpLoadAllInfos(noCompleteDialog);
                                        }else {
                                                dataSubmitTemp.setPartFinishReason(lists.get(0) + ";" + content);
                                                carGetInfo.getOrderCarConstructBO()
                                                        .setPartFinishReason(lists.get(0)+";"+content);
                                                UpLoadAllInfos(noCompleteDialog);
                                        }
                                    }else {
                                        // With nothing selected no upload happens, and tvClick is
                                        // made clickable again.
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



}
