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

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the install order screen from carGetInfo: remark, car block and product items. Editing is
 * allowed only in the START or rectification states checked below. carStatus and currentNode must
 * be non-null, because equals is called on them directly.
 */
public class OrderInstallActivity extends BaseActivity {
    private String carStatus;

    private Long orderId;
    private String currentNode;

    private CarGetSumitBean carGetInfo;
    private List<ImageUrlBean> allPicData;
    private Map<String, String> takeTerminalTypes;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private DatabaseOrderBean dbData;

    private LinearLayout llContent1;

    /**
     * Applied to the car and product blocks.
     */
    private RelativeLayout.LayoutParams rp;//布局大小设置
    /**
     * Applied to each remark item.
     */
    private LinearLayout.LayoutParams lp;

    private DefineDialog defineDialog;

    private int viewType;
    private int viewFileUpType;
    private int viewPosi1;
    private int viewPosi2;

    private LayoutInflater layoutInflater;

    /**
     * 显示备注
     **/
    private void showAddRemarkView() {
        // Clearing first keeps repeated calls from stacking duplicate remark rows.
        llContent1.removeAllViews();//先移除所有之前添加的view

        StringBuilder sbStr = new StringBuilder();
        //备注说明，待整改/未完成
        if (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")) {
            // Nothing is added when the remark is empty, and nothing for other statuses.
            if (!TextUtils.isEmpty(carGetInfo.getRemark())) {
                sbStr.append("<font color='")
                        .append("#666666")
                        .append("'>")
                        .append(carGetInfo.getRemark())
                        .append("</font>");
                addRemark(llContent1, "订单备注", R.color.colorBlack, sbStr.toString());
            }
        }
        //备注说明，部分完成
        else if (carStatus.equals("PARTFINISHED")) {
            // getOrderCarConstructBO() must be non-null for this status.
            if (!TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getPartFinishReason())) {
                // Only the first ';' splits the text. "A;B;C" gives reason "A" and remark "B;C",
                // and a trailing ';' leaves the remark empty.
                if (carGetInfo.getOrderCarConstructBO().getPartFinishReason().contains(";")) {
                    sbStr.append("原因： ")
                            .append("<font color='")
                            .append("#666666")
                            .append("'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason()
                                    .substring(0, carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";"))).append("</font>")
                            .append("<br>备注:  ")
                            .append("<font color='")
                            .append("#666666")
                            .append("'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason()
                                    .substring(carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";") + 1)).append("</font>");
                } else {
                    // Without a ';' the whole text is the reason and the remark shows "-".
                    sbStr.append("原因： ")
                            .append("<font color='")
                            .append("#666666")
                            .append("'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason()).append("</font>")
                            .append("<br>备注:  ").append("<font color='")
                            .append("#666666")
                            .append("'> - </font>");
                }
                addRemark(llContent1, "部分完成原因", R.color.colorBlack, sbStr.toString());
            }
        }
    }

    /**
     * The title and the HTML content go into one inflated row appended to llRemark.
     */
    private void addRemark(LinearLayout llRemark, String title, int colorId, String tipText) {
        // The row is inflated without a parent, so its XML layout params are dropped and lp is set
        // at the end.
        LinearLayout item = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);

        TextView tvTitle = (TextView) item.findViewById(R.id.item_order_tip_title);
        TextView tv = (TextView) item.findViewById(R.id.item_order_tip_content);

        tvTitle.setTextColor(Utils.getColor(this, colorId));
        tvTitle.setText(title);
        tv.setText(Utils.setHtmlStr(tipText));

        item.setLayoutParams(lp);
        llRemark.addView(item);
    }

    /**
     * 添加车信息
     **/
    private void addCarInfo(LinearLayout llCarInfo, final CarGetSumitBean.OrderCarConstructBOBean info) {
        // The block is inflated without a parent, so rp is applied before adding.
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_car, null);

        TextView itemTitle = (TextView) rl.findViewById(R.id.item_install_car_title);
        TextView tvId = (TextView) rl.findViewById(R.id.item_install_id);
        final EditText editNo = (EditText) rl.findViewById(R.id.item_install_car_no);
        TextView tvType = (TextView) rl.findViewById(R.id.item_install_car_type);
        TextView tvOwner = (TextView) rl.findViewById(R.id.item_install_car_owner);
        final LinearLayout llFrame = (LinearLayout) rl.findViewById(R.id.ll_frame);
        final TextView tv4 = (TextView) rl.findViewById(R.id.tv4);
        final ImageView ivVinFrame = (ImageView) rl.findViewById(R.id.iv_car_frame);
        final ImageView ivFrame = (ImageView) rl.findViewById(R.id.iv_frame_img);

        final ImageView ivFrameDelete = (ImageView) rl.findViewById(R.id.iv_car_frame_delete);
        final TextView tvFrameStatus = (TextView) rl.findViewById(R.id.tv_frame_status);
        TextView tvFrameWarn = (TextView) rl.findViewById(R.id.tv_frame_warn);
        final View vLine = (View) rl.findViewById(R.id.v_line3);
        LinearLayout llCarInfoOther = (LinearLayout) rl.findViewById(R.id.ll_car_info_other);

        //标题
        itemTitle.setText("安装车辆");

        //车架号
        tvId.setText(info.getCarVin());

        //隐藏车车牌和车架号照片
        llFrame.setVisibility(View.GONE);

        //隐藏车架号照片状态
        tvFrameStatus.setVisibility(View.GONE);

        //设置editext不能输入空格
        RegularU.setEditTextInhibitInputSpace(editNo,10);

        //车牌信息
        if (currentNode.equals("START") && carStatus.equals("NOTFINISHED")
                || (carStatus.equals("TORECTIFICATION"))) {
            // A server plate with its flag set is locked. With the flag clear it stays editable.
            // An empty plate falls back to the locally stored dbData plate, if any.
            if (!TextUtils.isEmpty(info.getCarNo()) && info.getCarNoFlagBoolean()) {
                editNo.setText(info.getCarNo());
                editNo.setEnabled(false);
            } else if (!TextUtils.isEmpty(info.getCarNo()) && !info.getCarNoFlagBoolean() ) {
                editNo.setText(info.getCarNo());
                editNo.setEnabled(true);
            } else {
                // dbData may be null here, and then the field is simply left empty and editable.
                if (dbData != null && !TextUtils.isEmpty(dbData.getCarNo())) {
                    editNo.setText(dbData.getCarNo());
                }
                editNo.setEnabled(true);
            }
            ivVinFrame.setClickable(true);
        } else {
            // Read-only states show the stored plate, or "-" when there is none.
            editNo.setEnabled(false);
            if (!TextUtils.isEmpty(info.getCarNo())) {
                editNo.setText(info.getCarNo());
            } else {
                editNo.setText("-");
            }
            ivVinFrame.setClickable(false);
        }

        String dialogText = "";
        if (currentNode.equals("START")
                && carStatus.equals("TORECTIFICATION")) {
            // tv4 is reset to black first, so red means a rectification entry matched.
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tv4.setTextColor(Utils.getColor(tv4.getContext(), R.color.colorBlack));

                for (int i = 0; i < rectificationLogList.size(); i++) {
                    // tv4 turns red when any rectification entry points at this VIN photo's
                    // resource id. If several match, the last one's reason and remark fill the
                    // dialog.
                    if (rectificationLogList.get(i).getOssResourceId() != null
                            && info.getCarVinOssResourceId() != null &&
                            rectificationLogList.get(i).getOssResourceId().equals(info.getCarVinOssResourceId())) {
                        tv4.setTextColor(Utils.getColor(tv4.getContext(), R.color.colorRed));

                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            dialogText = "错误原因:<font color='#666666'>"
                                    + rectificationLogList.get(i).getReason()
                                    + "</font><br>" + "备注:<font color='#666666'>" +
                                    rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            dialogText = "错误原因:<font color='#666666'>"
                                    + rectificationLogList.get(i).getReason()
                                    + "</font><br>" + "备注:<font color='#666666'> - </font>";
                        }
                    }
                }
            }
        }

        //点击时显示整改信息
        final String finalDialogText = dialogText;
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty dialogText means no entry matched or the status is not rectification,
                // so a tap does nothing.
                if (!TextUtils.isEmpty(finalDialogText)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", finalDialogText, false, true);
                }
            }
        });

        //编辑变化后保存数据
        editNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saving on focus loss keeps a typed plate even if the user leaves without
                // submitting.
                if (!hasFocus) {
                    saveAllData();
                }
            }
        });

        //显示车辆品牌
        if (!TextUtils.isEmpty(info.getCarBrand())) {
            tvType.setText(info.getCarBrand());
        }

        //显示车车主
        if (!TextUtils.isEmpty(info.getOwnerName())) {
            tvOwner.setText(info.getOwnerName());
        }

        //显示对应的车架号照片
        if (allPicData == null) {
            // From here on allPicData is never null, so an empty list just means no photo is
            // found.
            allPicData = new ArrayList<>();
        }

        String vinFrameUrl = "";
        if (allPicData != null && allPicData.size() > 0) {
            if (info.getCarVinOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    // The last entry whose ossId equals the VIN resource id wins. Entries with a
                    // null ossId are skipped.
                    if (allPicData.get(i).getOssId() != null
                            && info.getCarVinOssResourceId().equals(allPicData.get(i).getOssId())) {
                        vinFrameUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        // With a stored photo the thumbnail replaces the add button. The delete icon appears only
        // at START with NOTFINISHED or TORECTIFICATION.
        if (!TextUtils.isEmpty(vinFrameUrl)) {
            ivFrame.setVisibility(View.VISIBLE);
            ivVinFrame.setVisibility(View.GONE);

            Glide.with(this)
                    .asBitmap()
                    .load(vinFrameUrl)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(ivFrame);

            //待安装－显示删除图片,完成-不显示删除图片,整改-显示删除图片
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED")
                    || (carStatus.equals("TORECTIFICATION")))) {
                ivFrameDelete.setVisibility(View.VISIBLE);
            }
        } else {
            ivFrame.setVisibility(View.GONE);
            ivFrameDelete.setVisibility(View.GONE);

            //待安装或待整改－显示车架号
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivVinFrame.setVisibility(View.VISIBLE);
            } else {
                // With no photo and nothing editable, the status text is shown in place of the add
                // button.
                ivVinFrame.setVisibility(View.GONE);
                //不显示+号图片,显示状态
                tvFrameStatus.setVisibility(View.VISIBLE);
            }
        }

        //添加一个系统－－车架号照片
        ivVinFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete handler sets the same four values, so both actions refer to the same
                // slot.
                viewType = 2;
                viewPosi1 = 0;
                viewPosi2 = 0;
                viewFileUpType = 0;
                showPopupWindowButtom(v);
            }
        });

        ivFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (allPicData != null && allPicData.size() > 0) {
                    // The lookup id comes from carGetInfo's construct object rather than from
                    // info. The full-size view opens only when a URL is found.
                    if (carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null
                                    && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId())) {
                                url = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(OrderInstallActivity.this, ShowPicActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            }
        });

        //删除系统图片
        ivFrameDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewType = 2;
                viewPosi1 = 0;
                viewPosi2 = 0;
                viewFileUpType = 0;
                deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarVinOssPath(),
                        carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId(), info.getId());
            }
        });

        //添加自定义信息
        if (info.getCarAppendInfos() != null && info.getCarAppendInfos().size() > 0) {
            vLine.setVisibility(View.VISIBLE);
            int lastIndex = info.getCarAppendInfos().size() - 1;
            for (int i = 0; i < info.getCarAppendInfos().size(); i++) {
                boolean isLast = false;
                // isLast is true for every item except the final one, at index lastIndex. For
                // three items it gives true, true, false.
                if (i < lastIndex) {
                    isLast = true;
                }
                // A null input type throws here. Unrecognised types add nothing.
                if (info.getCarAppendInfos().get(i).getInputType().equals("SHORTTEXT")) {
                    //添加文字
                    addInstallText(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast, 0);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("LONGTEXT")) {
                    //添加长文字
                    addInstallText(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast, 1);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("PIC")
                        || info.getCarAppendInfos().get(i).getInputType().equals("CAR_NO_PIC")
                        || info.getCarAppendInfos().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    //添加图片
                    addCarImageViewItem(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast, false);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("VIDEO")) {
                    //添加视频
                    addInstallVideo(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast);
                } else if (info.getCarAppendInfos().get(i).getInputType().equals("SELECTITEM")) {
                    //添加下拉选项
                    addInstallSelect(llCarInfoOther, info.getCarAppendInfos().get(i), null, i, 0, isLast);
                }
            }
        } else {
            vLine.setVisibility(View.GONE);
        }

        rl.setLayoutParams(rp);
        llCarInfo.addView(rl);
    }


    /**
     * 添加订单中的产品
     **/
    private void addProductItem(LinearLayout ll,
                                final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean info,
                                final int posi) {
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_product, null);

        TextView tvTitle = (TextView) rl.findViewById(R.id.item_install_product_title);
        TextView tvCanUse = (TextView) rl.findViewById(R.id.item_install_product_right);
        TextView tvItemStatus = (TextView) rl.findViewById(R.id.item_item_status);
        TextView tvTip = (TextView) rl.findViewById(R.id.item_install_product_tip);
        LinearLayout llProductInfoOther = (LinearLayout) rl.findViewById(R.id.ll_product_info_other);

        // A take type with no entry in takeTerminalTypes makes the map return null, which is
        // appended as "null".
        tvTitle.setText(info.getServiceName()
                + "-" + takeTerminalTypes.get(info.getTakeTerminalType()));

        //是否显示可用设备判断，显示信息判断
        if (currentNode.equals("START")
                && (carStatus.equals("NOTFINISHED") || (carStatus.equals("TORECTIFICATION")))) {

            // Only TAKE products offer the available-device list.
            if (info.getTakeTerminalType().equals("TAKE")) {
                tvCanUse.setText("查看可用设备");
                tvCanUse.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvCanUse.setVisibility(View.VISIBLE);
            } else {
                tvCanUse.setVisibility(View.GONE);
            }
            llProductInfoOther.setVisibility(View.VISIBLE);
            tvItemStatus.setVisibility(View.GONE);
        } else {
            //已完成的产品不显示可用设备，显示状态和动态添加的数据
            if (info.getStatus().equals("NOTFINISHED")) {
                tvItemStatus.setVisibility(View.VISIBLE);
                tvCanUse.setVisibility(View.GONE);
                llProductInfoOther.setVisibility(View.GONE);
            } else {
                tvItemStatus.setVisibility(View.GONE);
                tvCanUse.setVisibility(View.GONE);
                llProductInfoOther.setVisibility(View.VISIBLE);
            }
        }

        //查看可用设备
        tvCanUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderId and the product's service id select which devices are listed.
                getCanUseEquip(orderId, info.getServiceId());
            }
        });


        //显示提示内容，为空时隐藏
        if (!TextUtils.isEmpty(info.getContent())) {
            tvTip.setText(info.getContent());
        } else {
            // Every item is freshly inflated, so a hidden tip never needs to be shown again.
            tvTip.setVisibility(View.GONE);
        }

        //根据节点和状态显示动态添加的数据
        if (currentNode.equals("START")
                && (carStatus.equals("NOTFINISHED") || (carStatus.equals("TORECTIFICATION")))) {
            llProductInfoOther.setVisibility(View.VISIBLE);
            tvItemStatus.setVisibility(View.GONE);
        } else {
            //已完成的产品不显示可用设备，显示状态和动态添加的数据
            if (info.getStatus().equals("NOTFINISHED")) {
                llProductInfoOther.setVisibility(View.GONE);
                tvItemStatus.setVisibility(View.VISIBLE);
            } else {
                llProductInfoOther.setVisibility(View.VISIBLE);
                tvItemStatus.setVisibility(View.GONE);
            }

        }

        //添加自定义信息
        if (info.getCarServiceTemplates() != null && info.getCarServiceTemplates().size() > 0) {
            int lastIndex = info.getCarServiceTemplates().size() - 1;
            for (int i = 0; i < info.getCarServiceTemplates().size(); i++) {
                boolean isLast = false;
                if (i < lastIndex) {
                    // Same rule as the car block: isLast is false only for the template at
                    // lastIndex.
                    isLast = true;
                }
                if (info.getCarServiceTemplates().get(i).getInputType().equals("IMEI")) {
                    //添加IMEI
                    addInstallDeviceImei(llProductInfoOther, info.getCarServiceTemplates().get(i), posi, i, isLast, false);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("INSTALLLOCATION")) {
                    //添加安装位置
                    addCarImageViewItem(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, true);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("SHORTTEXT")) {
                    //添加文字
                    addInstallText(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, 0);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("LONGTEXT")) {
                    //添加长文字
                    addInstallText(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, 1);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("PIC")
                        || info.getCarServiceTemplates().get(i).getInputType().equals("CAR_NO_PIC")
                        || info.getCarServiceTemplates().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    //添加图片
                    addCarImageViewItem(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast, false);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("VIDEO")) {
                    //添加视频
                    addInstallVideo(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, i, isLast);
                } else if (info.getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                    //添加下拉选项
                    addInstallSelect(llProductInfoOther, null, info.getCarServiceTemplates().get(i), posi, 0, isLast);
                }
            }
        }

        rl.setLayoutParams(rp);
        ll.addView(rl);
    }
}
