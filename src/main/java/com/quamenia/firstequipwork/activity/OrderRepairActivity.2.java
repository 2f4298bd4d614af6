package com.quamenia.firstequipwork.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.manager.SharedManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that collects repair or affair construction input per service and decides whether the
 * vehicle order can be submitted in full, in part, or not yet.
 */
public class OrderRepairActivity extends BaseActivity {

    private DatabaseOrderBean dataSubmitTemp;//上传所需要的全部对象

    /**
     * 获取上传上来考虑未完成的情况
     */
    private void getUpLoadViewData() {
        // Reads every service view into carGetInfo and a new dataSubmitTemp, then picks the submit
        // path. Each call starts from a fresh object, so results from earlier calls are dropped.
        // With no service views, only the header fields are set and nothing else happens.
        dataSubmitTemp = new DatabaseOrderBean();

        getUploadCarData();
        dataSubmitTemp.setOwnerName(carGetInfo.getOrderCarConstructBO().getOwnerName());
        dataSubmitTemp.setBusinessType(carGetInfo.getOrderCarConstructBO().getBusinessType());
        dataSubmitTemp.setCarBrand(carGetInfo.getOrderCarConstructBO().getCarBrand());
        dataSubmitTemp.setOrderId(orderId);
        dataSubmitTemp.setStatus(carGetInfo.getOrderCarConstructBO().getStatus());
        if (llContent3.getChildCount() > 0) {
            serviceUpStatus = new boolean[llContent3.getChildCount()];
            serviceContainItemNo = new boolean[llContent3.getChildCount()];
            List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carServiceConstructsBean = new ArrayList<>();
            for (int m = 0; m < llContent3.getChildCount(); m++) {
                View viewService = llContent3.getChildAt(m);

                // View m is paired with construct m by position, so llContent3 must hold the
                // service views in the same order as getCarServiceConstructs() and no more of
                // them.
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean bean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m);
                LinearLayout llServiceItem = null;

                // These start as "nothing entered yet" and "all required entered", then every
                // field below updates them.
                boolean containService;//是否没有填写
                boolean containItemRequireNo;//必填项是否都已填写
                // getBusinessType() must be non-null here. Any type other than REPAIR or BLAME
                // goes down the affair branch.
                if (bean.getBusinessType().equals("REPAIR") || bean.getBusinessType().equals("BLAME")) {
                    llServiceItem = viewService.findViewById(R.id.ll_repair_product_Other);

                    TextView tvRepairMode = viewService.findViewById(R.id.tv_repair_ways);
                    TextView warnTvRepaireType = viewService.findViewById(R.id.tv_repair_ways_warn);
                    RelativeLayout rlOldStockSelect = viewService.findViewById(R.id.rl_old_stock);
                    TextView tvOldDeviceStock = viewService.findViewById(R.id.tv_old_device_stock);
                    TextView warnTvOldStock = viewService.findViewById(R.id.tv_old_stock_warn);
                    RelativeLayout rlNewImei = viewService.findViewById(R.id.rl_new_imei);
                    EditText etNewImei = viewService.findViewById(R.id.et_new_imei);
                    TextView warnTvNewImei = viewService.findViewById(R.id.tv_new_imei_warn);

                    //维修方式
                    String applyType = tvRepairMode.getText().toString();
                    //旧设备库存
                    String applyOldStockType = tvOldDeviceStock.getText().toString();
                    //新设备IMEI
                    String applyImeiType = etNewImei.getText().toString();

                    // This must stay before the setters below, which write into the repair info
                    // without a null check.
                    if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO() == null) {
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean carServiceRepaireInfoBO = new CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean();
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).setCarServiceRepaireInfoBO(carServiceRepaireInfoBO);
                    }
                    // An empty repair mode marks the service as not started and incomplete. Any
                    // mode counts as content.
                    if (TextUtils.isEmpty(applyType)) {
                        warnTvRepaireType.setVisibility(View.VISIBLE);
                        containService = true;
                        containItemRequireNo = false;
                    } else {
                        warnTvRepaireType.setVisibility(View.GONE);
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setRepaireType(applyType);
                        containService = false;
                        containItemRequireNo = true;
                    }
                    //申请状态
                    String applyStatus = bean.getRepaireTypeStatus();

                    // The new IMEI and old stock fields only apply once the apply status is one of
                    // these two success values. Otherwise the stock value is cleared and the IMEI
                    // row is hidden.
                    if (applyStatus != null && (applyStatus.equals("APPLYPLUSSUCCESS") || applyStatus.equals("APPLYREPLACESUCCESS"))) {
                        if (applyType.equals("加装设备") || applyType.equals("更换设备")) {
                            //加装设备或更换设备时需填写新设备IMEI
                            if (!TextUtils.isEmpty(applyImeiType)) {
                                warnTvNewImei.setVisibility(View.GONE);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setImei(applyImeiType);
                                containService = false;
                            } else {
                                containItemRequireNo = false;
                                warnTvNewImei.setVisibility(View.VISIBLE);
                            }

                            //更换设备时需选择旧设备库存
                            if (applyStatus.equals("APPLYREPLACESUCCESS") && applyType.equals("更换设备")) {
                                // The stock choice is only checked, or written, when
                                // sharedManager.isUZOperator() is true. For other operators the
                                // stored value is left as it is.
                                if (sharedManager.isUZOperator()) {//只有UZ运营商才需上传库存状态
                                    if (!TextUtils.isEmpty(applyOldStockType)) {
                                        warnTvOldStock.setVisibility(View.GONE);
                                        containService = false;
                                        // The displayed choice "设备带回" maps to BRINGBACK. Any other
                                        // non-empty text maps to NOTBRINGBACK.
                                        if (applyOldStockType.equals("设备带回")) {
                                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock("BRINGBACK");
                                        } else {
                                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock("NOTBRINGBACK");
                                        }
                                    } else {
                                        containItemRequireNo = false;
                                        warnTvOldStock.setVisibility(View.VISIBLE);
                                        // Cleared so that no earlier choice stays on the bean
                                        // while the field is empty.
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                                    }
                                }
                            } else {
                                // Adding a device, or any case other than a successful replace,
                                // has no old stock to record.
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                                rlOldStockSelect.setVisibility(View.GONE);
                            }
                        } else {
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                            rlOldStockSelect.setVisibility(View.GONE);
                        }
                    } else {
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceRepaireInfoBO().setOldImeiStock(null);
                        rlNewImei.setVisibility(View.GONE);
                    }
                } else {
                    // Affair services start as "nothing entered" and "complete". Only the template
                    // fields below can change that.
                    llServiceItem = viewService.findViewById(R.id.ll_affair_product_Other);
                    containService = true;
                    containItemRequireNo = true;
                }
                // Both branches set llServiceItem. A service whose container has no children is
                // never added to the upload list.
                int itemNumber = llServiceItem.getChildCount();
                if (itemNumber > 0) {
                    for (int i = 0; i < llServiceItem.getChildCount(); i++) {
                        TextView tvWarn;
                        String contentToken;
                        View addLine;
                        View itemView = llServiceItem.getChildAt(i);
                        // Child i is paired with template i by position, so the template list must
                        // be at least as long as the child list.
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplates = bean.getCarServiceTemplates().get(i);
                        if (carServiceTemplates.getInputType().equals("IMEI")) {
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etAddContent = itemView.findViewById(R.id.et_add_content);
                            addLine = itemView.findViewById(R.id.v_add_line);

                            contentToken = etAddContent.getText().toString();
                            // Optional fields store the text, or null when empty, so an earlier
                            // value is cleared. Any text counts as content but never as a missing
                            // required field.
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {//如果非必填项
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {//必填项
                                // Required fields with text hide the warning and count as content.
                                // Without text they show the warning and make the service
                                // incomplete.
                                if (!TextUtils.isEmpty(contentToken)) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (m == llServiceItem.getChildCount() - 1) {
                                        addLine.setVisibility(View.GONE);
                                    } else {
                                        addLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    tvWarn.setVisibility(View.VISIBLE);
                                    addLine.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (carServiceTemplates.getInputType().equals("INSTALLLOCATION")) {//安装位置
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etAddContent = itemView.findViewById(R.id.et_add_content);
                            View line1 = itemView.findViewById(R.id.line1);
                            contentToken = etAddContent.getText().toString();
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {//如果非必填项
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                }else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {//必填项
                                //需要判断有没有图片
                                if (TextUtils.isEmpty(contentToken) || TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                    line1.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    containItemRequireNo = false;
                                    if (TextUtils.isEmpty(contentToken) && TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                        tvWarn.setText("请输入" + carServiceTemplates.getName() + "并上传图片");
                                    } else if (TextUtils.isEmpty(contentToken)) {
                                        tvWarn.setText("请输入" + carServiceTemplates.getName());
                                    } else {
                                        tvWarn.setText("请上传" + carServiceTemplates.getName() + "图片");
                                        // The text is kept even though the image is still missing.
                                        // The service stays incomplete.
                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    }
                                    // Skips the shared warning and divider handling below for this
                                    // item. When both parts are empty, any earlier stored content
                                    // is left as it is.
                                    continue;
                                }
                                if (!TextUtils.isEmpty(contentToken) )
                                {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                }
                                tvWarn.setVisibility(View.GONE);
                                if (m == llServiceItem.getChildCount() - 1) {
                                    line1.setVisibility(View.GONE);
                                } else {
                                    line1.setVisibility(View.VISIBLE);
                                }
                                containService = false;
                            }
                        } else if (carServiceTemplates.getInputType().equals("SHORTTEXT")) {//短文本
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etTextShort = itemView.findViewById(R.id.et_text_short);
                            addLine = itemView.findViewById(R.id.v_add_line);

                            contentToken = etTextShort.getText().toString();
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (m == llServiceItem.getChildCount() - 1) {
                                        addLine.setVisibility(View.GONE);
                                    } else {
                                        addLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    addLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (carServiceTemplates.getInputType().equals("LONGTEXT")) {//长文本
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            EditText etTextLong = itemView.findViewById(R.id.et_text_long);
                            addLine = itemView.findViewById(R.id.v_add_line);
                            contentToken = etTextLong.getText().toString();
                            if (!carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(contentToken)) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (m == llServiceItem.getChildCount() - 1) {
                                        addLine.setVisibility(View.GONE);
                                    } else {
                                        addLine.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    addLine.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (carServiceTemplates.getInputType().equals("PIC") || carServiceTemplates.getInputType().equals("CAR_NO_PIC") || carServiceTemplates.getInputType().equals("CAR_VIN_PIC")) {
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            View lineBottom = itemView.findViewById(R.id.line1);
                            // Media items are checked only through ossPath. An optional media item
                            // never changes containService.
                            if (carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (m == llServiceItem.getChildCount() - 2) {
                                        lineBottom.setVisibility(View.GONE);
                                    } else {
                                        lineBottom.setVisibility(View.VISIBLE);
                                    }
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    lineBottom.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }
                            // The id and the path are kept only as a pair. If either one is
                            // missing, both are nulled so the server never gets half a reference.
                            if (carServiceTemplates.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssPath(null);
                            }
                        } else if (carServiceTemplates.getInputType().equals("VIDEO")) {
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            View lineBottom = itemView.findViewById(R.id.line1);
                            if (carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (!TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                    tvWarn.setVisibility(View.GONE);
                                    if (m == llServiceItem.getChildCount() - 2) {
                                        lineBottom.setVisibility(View.GONE);
                                    } else {
                                        lineBottom.setVisibility(View.VISIBLE);
                                    }
                                    containService = false;
                                } else {
                                    containItemRequireNo = false;
                                    lineBottom.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                }
                            }
                            // Same pairing rule as for pictures: no id without a path, and no path
                            // without an id.
                            if (carServiceTemplates.getOssResourceId() == null || TextUtils.isEmpty(carServiceTemplates.getOssPath())) {
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssResourceId(null);
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setOssPath(null);
                            }
                        } else if (carServiceTemplates.getInputType().equals("SELECTITEM")) {
                            tvWarn = itemView.findViewById(R.id.tv_warn);
                            TextView tvLLContent = itemView.findViewById(R.id.tv_select_content);
                            View line = itemView.findViewById(R.id.line1);

                            contentToken = tvLLContent.getText().toString();
                            // Required selections count as content once any text is shown. An
                            // empty selection marks the service incomplete.
                            if (carServiceTemplates.getRequiredFlag().equals("YES")) {
                                if (TextUtils.isEmpty(contentToken)) {//当没有选择内容时
                                    line.setVisibility(View.VISIBLE);
                                    tvWarn.setVisibility(View.VISIBLE);
                                    containItemRequireNo = false;
                                } else {//当已选择内容时
                                    tvWarn.setVisibility(View.GONE);
                                    if (i == llServiceItem.getChildCount() - 2) {
                                        line.setVisibility(View.GONE);
                                    } else {
                                        line.setVisibility(View.VISIBLE);
                                    }
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                }
                            } else {
                                if (!TextUtils.isEmpty(contentToken)) {//当选择内容不为空时
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(contentToken);
                                    containService = false;
                                } else {//当选择内容为空时
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m).getCarServiceTemplates().get(i).setContent(null);
                                }
                            }
                        }
                    }
                    // Only services with some input are uploaded. dataSubmitTemp keeps a reference
                    // to this same list, so each later add is visible through it.
                    if (!containService) {
                        carServiceConstructsBean.add(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(m));
                    }
                    dataSubmitTemp.setCarServiceConstructs(carServiceConstructsBean);
                }
                // Arrays are indexed by service position. serviceContainItemNo[m] true means
                // nothing was entered. serviceUpStatus[m] true means every required field is
                // filled.
                serviceContainItemNo[m] = containService;
                serviceUpStatus[m] = containItemRequireNo;
            }

            // Number of services with any input. It is compared against all constructs to tell a
            // full submit from a partial one.
            int onlyService = carServiceConstructsBean.size();

            // Index 0 is safe because llContent3 has at least one child here.
            boolean suc = serviceContainItemNo[0];
            boolean suc2 = false;
            boolean noStock = false;
            if (serviceContainItemNo[0] || serviceUpStatus[0]) {
                noStock = true;
            }
            if (serviceUpStatus[0]) {
                suc2 = true;
            }
            // After this loop, suc means every service is empty and suc2 means every service has
            // all required fields. noStock means each service is either empty or fully filled.
            // Example with three services, flags (empty, complete) = (true,false), (false,true),
            // (false,true): suc=false, suc2=false, noStock=true, so the partial path below is
            // taken.
            if (llContent3.getChildCount() > 1) {//不止一个服务单
                for (int m = 1; m < llContent3.getChildCount(); m++) {
                    if (suc && serviceContainItemNo[m]) {
                        suc = true;
                    } else {
                        suc = false;
                    }
                    if (suc2 && serviceUpStatus[m]) {
                        suc2 = true;
                    } else {
                        suc2 = false;
                    }
                    if (noStock && (serviceContainItemNo[m] || serviceUpStatus[m])) {
                        noStock = true;
                    } else {
                        noStock = false;
                    }
                }
            }
            // Full submit needs canUploadCar, every required field filled, and input in every
            // construct of the order. It is confirmed by dialog because the construction info
            // cannot be changed afterwards.
            if (canUploadCar && suc2 && onlyService == carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size()) {
                defineDialog = new DefineDialog(this);
                defineDialog.setOnItemSelectedListener(new DefineDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(View view) {
                        UpLoadAllInfos(null);
                    }

                    @Override
                    public void cancle(View view) {
                        // Cancelling must make tvClick clickable again, or the submit button stays
                        // disabled.
                        tvClick.setClickable(true);
                    }
                });
                defineDialog.showDialogView("提示", "确定完成车辆施工，确定后不可修改施工信息", true, true);
            } else if (canUploadCar && noStock && !suc) {
                getSubmitTypes("CARPARTSUBMITREASON", "REPAIRECARCONF");
            } else {
                // Every other case, including any service that is half-filled, asks for input and
                // restores the button.
                showToast("请录入施工信息");
                tvClick.setClickable(true);
            }
        }
    }


    private LinearLayout llContent3;

    private SharedManager sharedManager;

    private TextView tvClick;

    private DefineDialog defineDialog;

    private CarGetSumitBean carGetInfo;

    private Long orderId;


    /**
     * Checked before both the full and the partial submit path.
     */
    private boolean canUploadCar;//用于判断车辆是否能够上传

    private boolean[] serviceContainItemNo;//用于判断服务单是否未填写

    /**
     * Both arrays are reallocated on each getUpLoadViewData call, with one entry per child of
     * llContent3.
     */
    private boolean[] serviceUpStatus;//用于判断必填项是否都已填写

}
