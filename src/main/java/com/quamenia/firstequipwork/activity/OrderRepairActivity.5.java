package com.quamenia.firstequipwork.activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.RepairTypeB;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderRepairActivity extends BaseActivity {
    private TextView tvClick;
    private List<ImageUrlBean> allPicData;
    private String currentNode;
    private CarGetSumitBean carGetInfo;
    private String orderStatus,carStatus;
    private String orderType;
    private LayoutInflater layoutInflater;
    private List<RepairTypeB> repairTypes;
    private LinearLayout.LayoutParams lp;
    private Map<String, String> oldImeiStocks;
    private int imeiLocate;
    private int viewType;
    private int viewPosi1;
    private int viewPosi2;
    private SharedManager sharedManager;

    /*********************************************售后工单产品item***********************************************/
    private void addProductItem(LinearLayout left, final CarServiceConstructsBean mSellBillProductBean, final int position) {
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_repair_product, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.item_repair_title);
        final TextView tvAddEquip = (TextView) view.findViewById(R.id.item_repair_add_device);
        final TextView tvRenewEquip = (TextView) view.findViewById(R.id.item_repair_change_device);
        TextView tvOrderStatus = (TextView) view.findViewById(R.id.item_repair_item_status);
        TextView tvTip = (TextView) view.findViewById(R.id.item_repair_product_tip);
        TextView tvImeiNo = (TextView) view.findViewById(R.id.tv_repair_old_imei);
        ImageView ivImeiLocate = (ImageView) view.findViewById(R.id.iv_old_locate);
        TextView tvOldInstall = (TextView) view.findViewById(R.id.tv_old_install_location);
        TextView tvLocatePicInfo = (TextView) view.findViewById(R.id.tv_old_location_img);
        TextView tvOldDescribe = (TextView) view.findViewById(R.id.tv_old_describe);
        TextView tvRepairSuggest = (TextView) view.findViewById(R.id.tv_repair_suggest);
        LinearLayout llOldModel = (LinearLayout) view.findViewById(R.id.ll_product_repair_item_1);
        TextView tvRepairCenter = (TextView) view.findViewById(R.id.tv_repair_center);
        TextView tvRepairWaysLeft = (TextView) view.findViewById(R.id.tv_repair_ways_left);
        TextView tvRepairWayWarn = (TextView) view.findViewById(R.id.tv_repair_ways_warn);
        final TextView tvRepairWays = (TextView) view.findViewById(R.id.tv_repair_ways);
        final RelativeLayout rlOldStock = (RelativeLayout) view.findViewById(R.id.rl_old_stock);
        TextView tvDeviceBackLeft = (TextView) view.findViewById(R.id.tv_device_stock_left);
        final TextView tvDeviceBack = (TextView) view.findViewById(R.id.tv_old_device_stock);
        TextView tvDeviceBackWarn = (TextView) view.findViewById(R.id.tv_old_stock_warn);
        final RelativeLayout rlNewIMEI = (RelativeLayout) view.findViewById(R.id.rl_new_imei);
        TextView tvImeiNoLeft = (TextView) view.findViewById(R.id.tv_new_imei_left);
        final EditText etImei = (EditText) view.findViewById(R.id.et_new_imei);
        ImageView ivImeiSweep = (ImageView) view.findViewById(R.id.iv_add_scan);
        final ImageView ivImeiPinPoint = (ImageView) view.findViewById(R.id.iv_add_locate);
        TextView tvImeiNoWarn = (TextView) view.findViewById(R.id.tv_new_imei_warn);
        final View vLine = (View) view.findViewById(R.id.v_add_line);
        LinearLayout llOldModel2 = (LinearLayout) view.findViewById(R.id.ll_repair_product_Other);
        tvTitle.setText(mSellBillProductBean.getServiceName());
        // When the content is empty the tip keeps its layout text. Unlike the fields below, it
        // does not get "-".
        if (!TextUtils.isEmpty(mSellBillProductBean.getContent())) {
            tvTip.setText(mSellBillProductBean.getContent());
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getImei())) {
            tvImeiNo.setText(mSellBillProductBean.getImei());
        } else {
            tvImeiNo.setText("-");
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getInstallLocation())) {
            String value = mSellBillProductBean.getInstallLocation();
            // Removes one trailing separator, either a half-width or a full-width semicolon.
            // Trailing spaces are ignored when testing, but everything from the separator onward
            // is cut. For example, "front left;" becomes "front left", and "a;;" becomes "a;".
            if (mSellBillProductBean.getInstallLocation().trim().endsWith(";")) {
                value = mSellBillProductBean.getInstallLocation().substring(0, mSellBillProductBean.getInstallLocation().lastIndexOf(";"));
            } else if (mSellBillProductBean.getInstallLocation().trim().endsWith("；")) {
                value = mSellBillProductBean.getInstallLocation().substring(0, mSellBillProductBean.getInstallLocation().lastIndexOf("；"));
            }
            tvOldInstall.setText(value);
        } else {
            tvOldInstall.setText("-");
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireSuggest())) {
            tvRepairSuggest.setText(mSellBillProductBean.getRepaireSuggest());
        } else {
            tvRepairSuggest.setText("-");
        }
        if (!TextUtils.isEmpty(mSellBillProductBean.getMalfunctionType())) {
            tvOldDescribe.setText(mSellBillProductBean.getMalfunctionType());
        } else {
            tvOldDescribe.setText("-");
        }

        // The link to the install-location pictures is only offered when the service has pictures.
        if (mSellBillProductBean.getCarServicePics() != null && mSellBillProductBean.getCarServicePics().size() > 0) {
            tvLocatePicInfo.setVisibility(View.VISIBLE);
        } else {
            tvLocatePicInfo.setVisibility(View.GONE);
        }
        // Hide the optional parts first. Each branch below turns back on only what its state
        // needs.
        rlOldStock.setVisibility(View.GONE);
        rlNewIMEI.setVisibility(View.GONE);
        tvOrderStatus.setVisibility(View.GONE);

        // The row is editable only at node START while the car is NOTFINISHED or TORECTIFICATION.
        // The same condition guards the device-back and locate clicks below, so all three must
        // change together. currentNode and carStatus must be non-null here.
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            tvRepairWays.setClickable(true);
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_right_gray);
            tvRepairWays.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            Drawable rightDrawable1 = getResources().getDrawable(R.mipmap.ic_right_gray);
            tvDeviceBack.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable1, null);
            llOldModel2.setVisibility(View.VISIBLE);
            llOldModel.setVisibility(View.VISIBLE);
            tvRepairCenter.setVisibility(View.GONE);
            rlOldStock.setVisibility(View.GONE);
            rlNewIMEI.setVisibility(View.GONE);
            // The status of a prior application decides which button is greyed out. A successful
            // add application greys out add and leaves replace open, and the reverse for replace.
            if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus())) {
                if (mSellBillProductBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS")) {
                    tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorGray));
                    tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvAddEquip.setText("已申请加装设备");
                    tvRenewEquip.setText("申请更换");
                    tvAddEquip.setVisibility(View.VISIBLE);
                    tvRenewEquip.setVisibility(View.VISIBLE);
                    tvAddEquip.setClickable(false);
                    tvRenewEquip.setClickable(true);
                } else if (mSellBillProductBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                    tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorGray));
                    tvAddEquip.setText("申请加装");
                    tvRenewEquip.setText("已申请更换设备");
                    tvAddEquip.setVisibility(View.VISIBLE);
                    tvRenewEquip.setVisibility(View.VISIBLE);
                    tvAddEquip.setClickable(true);
                    tvRenewEquip.setClickable(false);
                } else {
                    tvAddEquip.setVisibility(View.VISIBLE);
                    tvRenewEquip.setVisibility(View.VISIBLE);
                    tvAddEquip.setText("申请加装");
                    tvRenewEquip.setText("申请更换");
                    tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                    tvAddEquip.setClickable(true);
                    tvRenewEquip.setClickable(true);
                }
            } else {
                tvAddEquip.setVisibility(View.VISIBLE);
                tvRenewEquip.setVisibility(View.VISIBLE);
                tvAddEquip.setClickable(true);
                tvRenewEquip.setClickable(true);
                tvAddEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
                tvRenewEquip.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorPrimaryText));
            }
        } else {
            // Not editable: a service that was never worked on collapses to a "未施工" label. Any
            // other status shows the details read-only. getStatus() must be non-null.
            if (mSellBillProductBean.getStatus().equals("NOTFINISHED")) {
                llOldModel.setVisibility(View.GONE);
                llOldModel2.setVisibility(View.GONE);
                tvOrderStatus.setText("未施工");
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvAddEquip.setVisibility(View.GONE);
                tvRenewEquip.setVisibility(View.GONE);
            } else {
                llOldModel.setVisibility(View.VISIBLE);
                llOldModel2.setVisibility(View.VISIBLE);
                ivImeiSweep.setVisibility(View.GONE);
                tvOrderStatus.setVisibility(View.GONE);
                tvAddEquip.setVisibility(View.GONE);
                tvRenewEquip.setVisibility(View.GONE);
                tvRepairCenter.setVisibility(View.VISIBLE);
                // Read-only: IMEI input is disabled, and the arrow icons that mark a field as
                // selectable are removed.
                etImei.setEnabled(false);
                tvDeviceBack.setClickable(false);
                tvDeviceBack.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvRepairWays.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        if (mSellBillProductBean.getCarServiceRepaireInfoBO() != null) {
            if (!TextUtils.isEmpty(mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType())) {
                // This text is set before the TextWatcher is attached further down, so the watcher
                // does not run for the initial value. The visibility of the IMEI and stock rows is
                // therefore set by hand in this block, and it must match the rules in
                // afterTextChanged.
                tvRepairWays.setText(mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType());
                if (mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType().equals("加装设备") || mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType().equals("更换设备")) {
                    rlNewIMEI.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mSellBillProductBean.getCarServiceRepaireInfoBO().getImei())) {
                        etImei.setText(mSellBillProductBean.getCarServiceRepaireInfoBO().getImei());
                    } else if (!orderStatus.equals("HASDISPATCH")) {
                        etImei.setText("-");
                    }
                    if (mSellBillProductBean.getCarServiceRepaireInfoBO().getRepaireType().equals("更换设备")) {
                        // The old-device stock row is only shown to operators for whom
                        // isUZOperator() returns true.
                        if (sharedManager.isUZOperator()) {
                            rlOldStock.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mSellBillProductBean.getCarServiceRepaireInfoBO().getOldImeiStock())) {
                                // Maps the stored stock code to a label through oldImeiStocks and
                                // prints that label with exactly one "设备" prefix, whether or not
                                // the label already had one. For example, "带回" shows as "设备带回",
                                // and "设备带回" also shows as "设备带回".
                                tvDeviceBack.setText("设备" + oldImeiStocks.get(mSellBillProductBean.getCarServiceRepaireInfoBO().getOldImeiStock()).replace("设备", ""));
                            } else if (!orderStatus.equals("HASDISPATCH")) {
                                tvDeviceBack.setText("-");
                            }
                        } else {
                            rlOldStock.setVisibility(View.GONE);
                        }
                    } else {
                        rlOldStock.setVisibility(View.GONE);
                    }
                } else {
                    rlNewIMEI.setVisibility(View.GONE);
                }
            } else {
                rlOldStock.setVisibility(View.GONE);
                rlNewIMEI.setVisibility(View.GONE);
                if (!orderStatus.equals("HASDISPATCH")) {
                    tvRepairWays.setText("-");
                } else {
                    tvRepairWays.setText("");
                }
            }
        } else {
            if (!orderStatus.equals("HASDISPATCH")) {
                tvDeviceBack.setText("-");
                etImei.setText("-");
                tvRepairWays.setText("-");
            }
        }
        tvLocatePicInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the service from carGetInfo at click time, not from the captured bean, so
                // picture changes made after the row was built are used.
                CarServiceConstructsBean carService = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(position);
                if (allPicData != null && allPicData.size() > 0 && carService.getCarServicePics() != null && carService.getCarServicePics().size() > 0) {
                    List<String> urls = new ArrayList<>();
                    // Matches each picture's OSS resource id against allPicData. One URL is added
                    // per match, in the service's picture order. Entries with a null id on either
                    // side are skipped.
                    for (int k = 0; k < carService.getCarServicePics().size(); k++) {
                        if (carService.getCarServicePics().get(k).getOssResourceId() != null) {
                            for (int i = 0; i < allPicData.size(); i++) {
                                if (allPicData.get(i).getOssId() != null) {
                                    if (carService.getCarServicePics().get(k).getOssResourceId().equals(allPicData.get(i).getOssId())) {
                                        urls.add(allPicData.get(i).getOssUrl());
                                    }
                                }
                            }
                        }
                    }
                    // One URL opens the single-picture viewer, several open the list viewer, and
                    // none does nothing.
                    if (urls.size() == 1) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowPicActivity.class);
                        intent.putExtra("URL", urls.get(0));
                        startActivity(intent);
                    } else if (urls.size() > 1) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowPicListActivity.class);
                        // This cast holds because urls was created as an ArrayList above.
                        intent.putStringArrayListExtra("URLS", (ArrayList<String>) urls);
                        startActivity(intent);
                    }
                }
            }
        });
        // This listener also re-enables clicks after setClickable(false) in the read-only branch.
        // The editable-state check inside onClick is what keeps the selector closed there.
        tvDeviceBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    List<String> list = new ArrayList<>();
                    list.add("设备带回");
                    list.add("设备未带回");
                    String value = tvDeviceBack.getText().toString();
                    showScollSelectDialog(tvDeviceBack, list, value);
                }
            }
        });
        // Attaching a click listener makes a view clickable again, which undoes the
        // setClickable(false) above. The status check inside onClick is what actually stops a
        // second add request after APPLYPLUSSUCCESS.
        tvAddEquip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) || !mSellBillProductBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS")) {
                    Intent intent = new Intent(OrderRepairActivity.this, FeedBackActivity.class);
                    intent.putExtra("uz_intent_feed_back_reason", "REPAIRINSTALLPLUS");
                    intent.putExtra("uz_intent_feed_back_type", "APPLYREPAIRPLUS");
                    intent.putExtra("uz_intent_order_type", orderType);
                    intent.putExtra("uz_intent_order_id", carGetInfo.getId());
                    intent.putExtra("uz_intent_service_id", mSellBillProductBean.getId());
                    intent.putExtra("uz_intent_service_imei", mSellBillProductBean.getImei());
                    intent.putExtra("uz_intent_feed_back_title", "申请加装设备");
                    // Add and replace requests share request code 17, so the result cannot be told
                    // apart by code alone.
                    startActivityForResult(intent, 17);
                }
            }
        });
        // Same as the add button: the listener re-enables clicks, so the APPLYREPLACESUCCESS check
        // inside onClick is what blocks a repeated replace request.
        tvRenewEquip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) || !mSellBillProductBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                    Intent intent = new Intent(OrderRepairActivity.this, FeedBackActivity.class);
                    intent.putExtra("uz_intent_feed_back_reason", "REPAIRREPLACE");
                    intent.putExtra("uz_intent_feed_back_type", "APPLYREPAIRCHANGE");
                    intent.putExtra("uz_intent_order_type", orderType);
                    intent.putExtra("uz_intent_order_id", carGetInfo.getId());
                    intent.putExtra("uz_intent_service_id", mSellBillProductBean.getId());
                    intent.putExtra("uz_intent_service_imei", mSellBillProductBean.getImei());
                    intent.putExtra("uz_intent_feed_back_title", "申请更换设备");
                    startActivityForResult(intent, 17);
                }
            }
        });
        tvRepairWays.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the visibility rules used when the row was filled. "加装设备" needs a new
                // IMEI only. "更换设备" also needs the old-device stock row, for UZ operators only.
                // Any other value hides both rows.
                String repairType = tvRepairWays.getText().toString();
                if (!TextUtils.isEmpty(repairType) && repairType.equals("加装设备")) {
                    rlNewIMEI.setVisibility(View.VISIBLE);
                    rlOldStock.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(repairType) && repairType.equals("更换设备")) {
                    rlNewIMEI.setVisibility(View.VISIBLE);
                    if (sharedManager.isUZOperator()) {
                        rlOldStock.setVisibility(View.VISIBLE);
                    } else {
                        rlOldStock.setVisibility(View.GONE);
                    }
                } else {
                    rlNewIMEI.setVisibility(View.GONE);
                    rlOldStock.setVisibility(View.GONE);
                }
            }
        });
        tvRepairWays.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = tvRepairWays.getText().toString();
                // Repair types are loaded on first use. Until then the click goes to
                // getAllRepairTypes with the current value and application status.
                if (repairTypes == null) {
                    getAllRepairTypes(tvRepairWays, 1, value, mSellBillProductBean.getRepaireTypeStatus());
                } else {
                    List<String> list = new ArrayList<>();
                    for (int p = 0; p < repairTypes.size(); p++) {
                        list.add(repairTypes.get(p).getName());
                    }
                    // "加装设备" or "更换设备" is offered only after the matching application has
                    // succeeded. Otherwise neither can be picked.
                    if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) && mSellBillProductBean.getRepaireTypeStatus().equals("APPLYPLUSSUCCESS")) {
                        list.add("加装设备");
                    } else if (!TextUtils.isEmpty(mSellBillProductBean.getRepaireTypeStatus()) && mSellBillProductBean.getRepaireTypeStatus().equals("APPLYREPLACESUCCESS")) {
                        list.add("更换设备");
                    }
                    showScollSelectDialog(tvRepairWays, list, value);
                }
            }
        });
        ivImeiLocate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mSellBillProductBean.getImei())) {
                    getImeiLocation(mSellBillProductBean.getImei(), 0, mSellBillProductBean.getTerminalType());
                }
            }
        });
        etImei.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the IMEI field has focus, tvClick cannot be clicked. On losing focus it is
                // re-enabled only when the input is rejected. After a valid input this listener
                // leaves it disabled.
                if (hasFocus) {
                    vLine.setBackgroundResource(R.color.colorPrimaryText);
                    tvClick.setClickable(false);
                } else {
                    vLine.setBackgroundResource(R.color.colorLine);
                    String imei = etImei.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                        tvClick.setClickable(true);
                    } else if (imei.length() < 6) {
                        showToast("请输入更准确的设备号");
                        tvClick.setClickable(true);
                    } else {
                        // imeiLocate records which action started the lookup: 0 when the field
                        // loses focus, 1 from the locate button.
                        imeiLocate = 0;
                        tvClick.setClickable(false);
                        getWholeImeiRepair(mSellBillProductBean.getTerminalType(), imei);
                    }
                }
            }
        });
        ivImeiSweep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field the scan result belongs to before the scanner opens, since
                // the result comes back later.
                viewType = 5;
                viewPosi1 = position;
                viewPosi2 = 0;
                toScanner();
            }
        });
        ivImeiPinPoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    viewType = 5;
                    viewPosi1 = position;
                    viewPosi2 = 0;
                    String imei = etImei.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                    } else if (imei.length() < 6) {
                        showToast("请输入更准确的设备号");
                    } else {
                        imeiLocate = 1;
                        getWholeImeiRepair(mSellBillProductBean.getTerminalType(), imei);
                    }
                } else if (orderStatus.equals("STAFFFINISH") || orderStatus.equals("FINISH")) {
                    String imei = etImei.getText().toString();
                    if (!TextUtils.isEmpty(imei)) {
                        getImeiLocation(imei, 0, mSellBillProductBean.getTerminalType());
                    }
                }
            }
        });
        if (mSellBillProductBean.getCarServiceTemplates() != null && mSellBillProductBean.getCarServiceTemplates().size() > 0) {
            // Every template except the last gets a bottom divider. For example, 3 templates give
            // true, true, false.
            int last = mSellBillProductBean.getCarServiceTemplates().size() - 1;
            for (int m = 0; m < mSellBillProductBean.getCarServiceTemplates().size(); m++) {
                boolean hasBottom = false;
                if (m < last) {
                    hasBottom = true;
                } else {
                    hasBottom = false;
                }
                // getInputType() must be non-null. Input types not listed here add no view.
                if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("IMEI")) {
                    addInstallDeviceImei(llOldModel2, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, false);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("INSTALLLOCATION")) {
                    // INSTALLLOCATION uses the image item with its final flag true. The picture
                    // types below pass false.
                    addCarImageViewItem(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, true);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("SHORTTEXT")) {
                    addInstallText(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, 0);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("LONGTEXT")) {
                    addInstallText(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, 1);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("PIC") || mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("CAR_NO_PIC") || mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("CAR_VIN_PIC")) {
                    addCarImageViewItem(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom, false);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("VIDEO")) {
                    addInstallVideo(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, m, hasBottom);
                } else if (mSellBillProductBean.getCarServiceTemplates().get(m).getInputType().equals("SELECTITEM")) {
                    addInstallSelect(llOldModel2, null, mSellBillProductBean.getCarServiceTemplates().get(m), position, 0, hasBottom);
                }
            }
        }
        // The same lp instance is applied to every row this method adds.
        view.setLayoutParams(lp);
        left.addView(view);
    }
}
