package com.quamenia.firstequipwork.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.utils.CopyClipU;
import com.quamenia.firstequipwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderRemoveActivity extends BaseActivity {
    private List<ImageUrlBean> allPicData;
    private CarGetSumitBean carGetInfo;
    private Map<String, String> carServiceStatus;
    private String carStatus;
    private String currentNode;
    private LayoutInflater layoutInflater;
    private LinearLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams rp;
    private SharedManager sharedManager;
    private int viewPosi1;
    private int viewType;

    /**
     * Inflates a titled remark row. The content is rendered as HTML, and the title color comes
     * from the given resource.
     */
    private void addRemark(LinearLayout ll, String title, int bgColor, String data) {
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);
        TextView tv_title = linearLayout.findViewById(R.id.item_order_tip_title);
        TextView tv_content = linearLayout.findViewById(R.id.item_order_tip_content);
        tv_title.setTextColor(Utils.getColor(this, bgColor));
        tv_title.setText(title);
        tv_content.setText(Utils.setHtmlStr(data));
        linearLayout.setLayoutParams(lp);
        // Index 0 puts each remark above the ones added earlier, so the last remark added is shown
        // first.
        ll.addView(linearLayout, 0);
    }

    /**
     * Builds the read-only vehicle block with VIN, plate, brand and owner. Any extra car fields
     * are listed by input type.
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
        // The plate field only displays data here. It is disabled so it cannot be edited.
        et_no.setEnabled(false);
        // Null or empty values are shown as "-", as are the brand and owner below.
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
        // The separator appears only when there are extra car fields to list under it.
        if (carconstructBOBean.getCarAppendInfos() != null && carconstructBOBean.getCarAppendInfos().size() > 0) {
            view3.setVisibility(View.VISIBLE);
            for (int i = 0; i < carconstructBOBean.getCarAppendInfos().size(); i++) {
                boolean hasNext;
                // hasNext is false only for the last item. With 3 items, i = 0 and 1 give true and
                // i = 2 gives false.
                if (i >= carconstructBOBean.getCarAppendInfos().size() - 1) {
                    hasNext = false;
                } else {
                    hasNext = true;
                }
                // Input types not listed here are skipped and add no view.
                if (carconstructBOBean.getCarAppendInfos().get(i).getInputType().equals("SHORTTEXT")) {
                    // The trailing 0 or 1 selects short or long text. Car items pass a null
                    // template and 0 as the group position.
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
     * Builds one product row for the service at position. It fills fixed fields with "-"
     * fallbacks, wires copy, picture and location actions, and then adds one view per service
     * template.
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
        // The picture link is shown only when the service has at least one picture record.
        if (carServiceConstructsBean.getCarServicePics() != null && carServiceConstructsBean.getCarServicePics().size() > 0) {
            tv_img.setVisibility(View.VISIBLE);
        } else {
            tv_img.setVisibility(View.GONE);
        }
        // Returning false when there is no IMEI leaves the long click unconsumed.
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
                // The bean is looked up by position at click time, so position must equal this
                // bean's index in getCarServiceConstructs().
                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean installData = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(position);
                if (allPicData != null && allPicData.size() > 0) {
                    if (installData.getCarServicePics() != null && installData.getCarServicePics().size() > 0) {
                        ArrayList<String> picUrls = new ArrayList<>();
                        for (int j = 0; j < installData.getCarServicePics().size(); j++) {
                            if (installData.getCarServicePics().get(j).getOssResourceId() != null) {
                                for (int k = 0; k < allPicData.size(); k++) {
                                    // Each service picture is matched to allPicData by
                                    // ossResourceId == ossId. Unmatched pictures are dropped, and
                                    // duplicate ids add the URL more than once.
                                    if (allPicData.get(k).getOssId() != null && installData.getCarServicePics().get(j).getOssResourceId().equals(allPicData.get(k).getOssId())) {
                                        picUrls.add(allPicData.get(k).getOssUrl());
                                    }
                                }
                            }
                        }
                        // With 3 service pictures and 2 matched, the list viewer opens. With
                        // exactly 1 match, the single viewer opens. With none, nothing happens.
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
        iv_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A location lookup needs an IMEI. Rows without one ignore the tap.
                if (!TextUtils.isEmpty(carServiceConstructsBean.getImei())) {
                    getImeiLocation(carServiceConstructsBean.getImei(), carServiceConstructsBean.getTerminalType());
                }
            }
        });
        // A product row is editable only at node START while the car is NOTFINISHED or
        // TORECTIFICATION. In that state the extra section is shown and the status label hidden.
        // Otherwise only services still NOTFINISHED hide the section and show their mapped status
        // text instead.
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            tv_right.setVisibility(View.GONE);
            ll_product_info_other.setVisibility(View.VISIBLE);
        } else {
            if (carServiceConstructsBean.getStatus().equals("NOTFINISHED")) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(carServiceStatus.get(carServiceConstructsBean.getStatus()));
                ll_product_info_other.setVisibility(View.GONE);
            } else {
                tv_right.setVisibility(View.GONE);
                ll_product_info_other.setVisibility(View.VISIBLE);
            }
        }
        tv_remove_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This repeats the editable check above, so the result picker opens only in the
                // same state. Keep the two conditions in step.
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    // The row index and view type are stored in fields, not passed to the dialog,
                    // so they must be set before it opens.
                    viewPosi1 = position;
                    viewType = 1;
                    String data = tv_remove_result.getText().toString();
                    // UZ operators get the picker overload without a list. Everyone else chooses
                    // between the two fixed results.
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
                // Same rule as for car items. With 2 templates, j = 0 gives true and j = 1 gives
                // false.
                if (j < carServiceConstructsBean.getCarServiceTemplates().size() - 1) {
                    hasNext = true;
                } else {
                    hasNext = false;
                }
                if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("IMEI")) {
                    addInstallDeviceImei(ll_product_info_other, carServiceConstructsBean.getCarServiceTemplates().get(j), position, j, hasNext, false);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(j).getInputType().equals("INSTALLLOCATION")) {
                    // INSTALLLOCATION uses the image item with the final flag true. Plain picture
                    // types pass false.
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
                    addInstallSelect(ll_product_info_other, null, carServiceConstructsBean.getCarServiceTemplates().get(j), position, 0, hasNext);
                }
            }
        }
        inflate.setLayoutParams(lp);
        ll.addView(inflate);
    }
}
