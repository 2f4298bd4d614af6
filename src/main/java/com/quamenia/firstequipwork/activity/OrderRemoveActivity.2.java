package com.quamenia.firstequipwork.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Remove-order construction screen. Before a whole-car submit, it validates every service template
 * shown in llContent3 and copies the entered values back into carGetInfo.
 */
public class OrderRemoveActivity extends BaseActivity {
   private LinearLayout llContent3;//施工服务模板线性布局
    private boolean canUploadCar;//是否可以提交整车
    private CarGetSumitBean carGetInfo;//车辆施工进行上传获取网络回来的实体类
    private Long orderId;//保存工单id
    private DefineDialog defineDialog;//完成确认弹框
    /**
     * Indexed like the children of llContent3 and like getCarServiceConstructs(). Rebuilt on every
     * call to getUpLoadViewData.
     */
    private boolean [] serviceContainItemNo;//每个服务是否没有任何已填写的模板项
    private boolean [] serviceUpStatus;//每个服务的必填项是否全部填写
    private DatabaseOrderBean dataSubmitTemp;
    private TextView tvClick;//点击提交的控件

    /***
     * 对界面输入的数据采取指定的数据结构进行保存，用于点击完成时提交到服务器--拆除
     */
    private void getUpLoadViewData() {
        // A fresh bean on each call, so values from an earlier attempt are not carried into this
        // submit.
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

        // With no service views nothing below runs: no dialog, no toast, and tvClick keeps
        // whatever clickable state the caller left it in.
        if (llContent3.getChildCount()>0){
            //保存每类服务是否完成标示
            serviceUpStatus=new boolean[llContent3.getChildCount()];
            serviceContainItemNo=new boolean[llContent3.getChildCount()];
            List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> constructs = new ArrayList<>();
            //每一个模板
            for (int i = 0; i < llContent3.getChildCount(); i++) {
                View serverView = llContent3.getChildAt(i);
                boolean isServiceNomalTemp=true;//每一个模块所有模板填写完成
                boolean serviceConainItemNo=true;//每一个模块没有任何已填写的模板项
                LinearLayout  llItemParent;
                // Child i of llContent3 must belong to service i of getCarServiceConstructs(). If
                // there are more views than services, get(i) throws IndexOutOfBoundsException.
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);

                //获取拆装模块的父容器
                if (carServiceConstructsBean.getBusinessType().equals("REMOVE")){
                    llItemParent = (LinearLayout) serverView.findViewById(R.id.ll_product_info_other);
                }else {
                    llItemParent = (LinearLayout) serverView.findViewById(R.id.ll_affair_product_Other);
                }
                // Reset for each service. Only filled by SELECTITEM items of a REMOVE service, and
                // only used to build removeResult further down.
                String deivceReMove="";
                String deviceBack="";
                if (llItemParent.getChildCount() > 0) {//模板不为空
                    //每一项条目
                    for (int j = 0; j < llItemParent.getChildCount(); j++)//每一个条目的所有控件
                    {
                        View view = llItemParent.getChildAt(j);
                        // Item j in the container must match template j of the same service, so
                        // views and templates must be built in the same order.
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean =
                                carServiceConstructsBean.getCarServiceTemplates().get(j);//每一项条目
                        if (carServiceTemplatesBean.getInputType().equals("IMEI")) {//IMEI--单输入框
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            EditText etContent = (EditText) view.findViewById(R.id.et_add_content);//输入框
                            View lineView = view.findViewById(R.id.v_add_line);
                            String etContentInput;//保存输入内容
                            etContentInput = etContent.getText().toString();
                            // An optional empty field is set to null so an earlier value is not
                            // submitted. A required empty field shows the warning and marks the
                            // service incomplete, but its previous content is left as it was in
                            // the bean.
                            if (!carServiceTemplatesBean.getRequiredFlag().equals("YES")) {//不是必填项
                                if (!TextUtils.isEmpty(etContentInput)) {
                                   carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                                            .get(j).setContent(etContentInput);//将输入的数据封装进实体类中
                                   // At least one item in this service now has a value, so the
                                   // service counts as started.
                                   serviceConainItemNo = false;
                                }
                                else carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                            .get(j).setContent(null);

                            } else if (!TextUtils.isEmpty(etContentInput)){//输入不为空
                                tvWarn.setVisibility(View.GONE);//内容不为空，隐藏提示语句
                                if (i == llItemParent.getChildCount() - 1) {//是否是最后一项条目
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
                                // A required install location needs both the text and an uploaded
                                // image path. The warning text names whichever part is missing.
                                if (TextUtils.isEmpty(content)||TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {//输入或图片为空显示提示
                                    tvWarn.setVisibility(View.VISIBLE);
                                    lineView.setVisibility(View.VISIBLE);
                                    isServiceNomalTemp = false;
                                if (TextUtils.isEmpty(content)&&TextUtils.isEmpty(carServiceTemplatesBean.getOssPath()))
                                    tvWarn.setText("请输入"+carServiceTemplatesBean.getName()+"并上传图片");
                                else if (TextUtils.isEmpty(content)) tvWarn.setText("请输入"+carServiceTemplatesBean.getName());
                                else {
                                    // If only the image is missing, the text is still kept in the
                                    // bean, although the service stays incomplete.
                                    tvWarn.setText("请上传"+carServiceTemplatesBean.getName()+"图片");
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(content);
                                }

                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                            .get(j).setContent(content);
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llItemParent.getChildCount() - 1) {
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
                                if (i < llItemParent.getChildCount() - 1) {//是否是最后一项条目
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
                                if (i < llItemParent.getChildCount() - 1) {//是否是最后一项条目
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
                            // Picture items hold no text content; completeness depends only on
                            // getOssPath(). An optional picture with no path leaves the warning
                            // and line untouched and does not mark the service incomplete.
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {//如果路径为空。显示提示语
                                    lineView.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    isServiceNomalTemp = false;
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i < llItemParent.getChildCount() - 1) {//是否是最后一项条目
                                        lineView.setVisibility(View.VISIBLE);
                                    } else {
                                        lineView.setVisibility(View.GONE);
                                    }
                                    serviceConainItemNo = false;
                                }
                            } else {
                                if (!TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i < llItemParent.getChildCount() - 1) {//是否是最后一项条目
                                        lineView.setVisibility(View.VISIBLE);
                                    } else {
                                        lineView.setVisibility(View.GONE);
                                    }
                                    serviceConainItemNo = false;
                                }

                            }
                            // The resource id and the path are kept together: if either one is
                            // missing, both are set to null so a half pair is never submitted.
                            if ((carServiceTemplatesBean.getOssResourceId() == null) || TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates()
                                        .get(j).setOssPath(null);

                            }
                        } else if (carServiceTemplatesBean.getInputType().equals("VIDEO")) {//VIDEO--视频
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            View lineView = view.findViewById(R.id.line1);
                            // Same rules as the picture items above, including clearing a
                            // half-filled id/path pair.
                            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {//如果路径为空。显示提示语
                                    lineView.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    isServiceNomalTemp = false;
                                } else {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llItemParent.getChildCount() - 2) {//是否是最后一项条目---去掉上传施工视频
                                        lineView.setVisibility(View.GONE);
                                    } else {
                                        lineView.setVisibility(View.VISIBLE);
                                    }
                                    serviceConainItemNo = false;
                                }
                            } else {
                                if (!TextUtils.isEmpty(carServiceTemplatesBean.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llItemParent.getChildCount() - 2) {//是否是最后一项条目---去掉上传施工视频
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

                            String etContentInput;
                            TextView tvWarn = (TextView) view.findViewById(R.id.tv_warn);//提示语
                            TextView tvSelectContent = (TextView) view.findViewById(R.id.tv_select_content);
                            View lineView = view.findViewById(R.id.line1);
                            // The selection is read from the displayed TextView text, so whatever
                            // that view shows is what gets submitted.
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
                                    // Only the two exact result texts are accepted; any other
                                    // selection leaves the removal result empty.
                                    deivceReMove=etContentInput;
                                }
                                //设备是否带走
                                if (carServiceConstructsBean.getCarServiceTemplates().get(j).getName().contains("设备带回")){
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
                    // A service goes into the submit list only if at least one of its items has a
                    // value. A service whose container has no children never reaches this point
                    // and never counts as started.
                    if (!serviceConainItemNo) {
                        constructs.add(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i));
                    }
                    // Only called when some service has items. If every container is empty, the
                    // car service list of dataSubmitTemp is never set.
                    dataSubmitTemp.setCarServiceConstructs(constructs);
                }


                //拆除模板--保存设备带回和拆除情况
                if (carServiceConstructsBean.getBusinessType().equals("REMOVE")) {
                    // Written only when both parts were found. For example, "拆除成功" plus "设备带回"
                    // gives "拆除成功/设备带回". The same construct object was added to constructs above,
                    // so the submit list sees this value too.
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
            // Index 0 exists because the child count is above zero. After the loop,
            // allTempEmptyOrOk is true only if no service has any filled item. allSubmitOk is true
            // only if every service has all its required items. hasEmpty is true only if every
            // service is either untouched or fully filled.
            boolean allTempEmptyOrOk=serviceContainItemNo[0];
            boolean hasEmpty = false;
            boolean allSubmitOk;
            if (serviceContainItemNo[0] || serviceUpStatus[0]) {//第一个模块--没有已填写项或必填项已全部填写

                hasEmpty = true;
            }
            allSubmitOk=serviceUpStatus[0];
            //判断其他模板
            if (llContent3.getChildCount()>1){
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


            // A full submit needs permission, every service complete, and every service started.
            // For example, with 3 services of which 2 have values, shouldItem is 2, not 3, so this
            // branch is skipped.
            if (canUploadCar&&allSubmitOk&&shouldItem==carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size()) {
                defineDialog = new DefineDialog(OrderRemoveActivity.this);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View v) {
                        // Confirming uploads everything. This path does not restore tvClick.
                        UpLoadAllInfos(null);
                    }

                    @Override
                    public void cancle(View v) {
                        // Cancelling makes the submit control clickable again so the user can
                        // retry.
                        tvClick.setClickable(true);
                    }
                });
                defineDialog.showDialogView("提示", "确定完成车辆施工，确定后不可修改施工信息", true, true);
            }else if (canUploadCar && hasEmpty&&!allTempEmptyOrOk) {

                // This type/key pair selects the reason list that getSubmitTypes loads for a
                // partial car submit.
                String type = "CARPARTSUBMITREASON";
                String key = "REMOVECARCONF";
                getSubmitTypes(type, key);
            } else {
                showToast("请录入施工信息");
                tvClick.setClickable(true);
            }

        }

    }
}
