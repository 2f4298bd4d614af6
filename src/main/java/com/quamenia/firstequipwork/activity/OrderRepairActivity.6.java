package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.Utils;
import java.util.List;

/**
 * Order repair screen. Rows are built from carGetInfo, and each tap records its target row in the
 * view fields.
 */
public class OrderRepairActivity extends BaseActivity {
    private LayoutInflater layoutInflater;
    private LinearLayout.LayoutParams lp;
    private CarGetSumitBean carGetInfo;//获取的数据
    private Drawable drawableStar;
    private String currentNode, carStatus;//节点状态，车状态
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;//整改项目
    private Long viewUploadId;
    private List<ImageUrlBean> allPicData;//当前所有的图片
    private DefineDialog defineDialog;
    private ImageView ivClick;
    /**
     * These are set by row click handlers before an upload or delete and describe the row it
     * applies to.
     */
    private int viewFileUpType, viewType, viewPosi1, viewPosi2;

    /**
     * Adds one product card with its template rows to linearLayout. posi must be the product's
     * index in getCarServiceConstructs(), since each row uses it to look the product up again.
     */
    private void addProductCommonItem(final LinearLayout linearLayout, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean,
                               final int posi) {//产品加装
        final LinearLayout linear_item = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_affair_product, null);
        TextView tv_title = linear_item.findViewById(R.id.item_affair_title);
        TextView tv_itemStatus = linear_item.findViewById(R.id.item_affair_item_status);
        TextView tv_productTip = linear_item.findViewById(R.id.item_affair_product_tip);
        TextView tv_affair_recipient = linear_item.findViewById(R.id.tv_affair_recipient);
        TextView tv_affair_address = linear_item.findViewById(R.id.tv_affair_address);
        View v_line = linear_item.findViewById(R.id.v_line);
        LinearLayout ll_Other = linear_item.findViewById(R.id.ll_affair_product_Other);

        // "YES" means the item must be shipped back, and any other non-empty value means it need
        // not. An empty flag shows the name alone.
        if (!TextUtils.isEmpty(carServiceConstructsBean.getExpressFlag())) {//是否需要快递
            if (carServiceConstructsBean.getExpressFlag().equals("YES")) {
                tv_title.setText(carServiceConstructsBean.getServiceName() + " - 需快递寄回");
            } else {
                tv_title.setText(carServiceConstructsBean.getServiceName() + " - 不需快递寄回");
            }
        } else tv_title.setText(carServiceConstructsBean.getServiceName());

        if (!TextUtils.isEmpty(carServiceConstructsBean.getContent())) {//说明文本
            tv_productTip.setText(carServiceConstructsBean.getContent());
            tv_productTip.setVisibility(View.VISIBLE);
        } else tv_productTip.setVisibility(View.GONE);

        // The recipient shows as name/phone, as the name alone when there is no phone, or as "-"
        // when there is no name.
        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddressee())) {
            if (!TextUtils.isEmpty(carServiceConstructsBean.getAddresseePhone()))
                tv_affair_recipient.setText(carServiceConstructsBean.getAddressee() + "/" + carServiceConstructsBean.getAddresseePhone());
            else tv_affair_recipient.setText(carServiceConstructsBean.getAddressee());
        } else tv_affair_recipient.setText("-");

        // Fields are editable when the node is START and the car is NOTFINISHED or
        // TORECTIFICATION. Otherwise an item whose own status is NOTFINISHED shows only its status
        // text and hides its fields, and getStatus must be non-null.
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            ll_Other.setVisibility(View.VISIBLE);
            tv_itemStatus.setVisibility(View.GONE);
        } else {
            if (carServiceConstructsBean.getStatus().equals("NOTFINISHED")) {
                ll_Other.setVisibility(View.GONE);
                tv_itemStatus.setVisibility(View.VISIBLE);
            } else {
                ll_Other.setVisibility(View.VISIBLE);
                tv_itemStatus.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddress())) {
            tv_affair_address.setText(carServiceConstructsBean.getAddress());
        } else tv_affair_address.setText("-");

        if (carServiceConstructsBean.getCarServiceTemplates() != null && carServiceConstructsBean.getCarServiceTemplates().size() > 0) {
            v_line.setVisibility(View.VISIBLE);
            // isLine is true for every template but the last. For example, with 3 templates the
            // line shows under i = 0 and 1 but not under 2.
            int isShow = carServiceConstructsBean.getCarServiceTemplates().size() - 1;//用于判断是否是最后一条（是的话line不显示)
            for (int i = 0; i < carServiceConstructsBean.getCarServiceTemplates().size(); i++) {
                boolean isLine = isShow > i;//是否显示底部线
                // Input types not matched below add no row. getInputType must be non-null.
                if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SHORTTEXT")) {
                    addInstallText(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine, 0);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("LONGTEXT")) {
                    addInstallText(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine, 1);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("PIC") ||
                        carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_NO_PIC") ||
                        carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    // Product image rows pass isEdit false, so their text box stays invisible.
                    addCarImageViewItem(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine, false);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("VIDEO")) {
                    addInstallVideo(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                    addInstallSelect(ll_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isLine);
                }
            }
        } else v_line.setVisibility(View.GONE);

        linear_item.setLayoutParams(lp);
        linearLayout.addView(linear_item);
    }

    /**
     * Adds one image row. It is driven by carAppendInfosBean when given, otherwise by
     * carServiceTemplatesBean; isEdit adds a text box beside the picture.
     */
    private void addCarImageViewItem(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean,
                              final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean,
                              final int posi1, final int posi2, boolean isLine, boolean isEdit) {//图片
        RelativeLayout rl_item = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null);
        TextView tv_left = rl_item.findViewById(R.id.tv_left);//车辆附加信息名称
        ImageView iv_right = rl_item.findViewById(R.id.iv_right);//加号
        ImageView iv_right1 = rl_item.findViewById(R.id.iv_right1);//已有图片
        ImageView iv_right2 = rl_item.findViewById(R.id.iv_right2);//删除图标
        TextView tv_img_status = rl_item.findViewById(R.id.tv_img_status);//提示文字
        TextView tv_warn = rl_item.findViewById(R.id.tv_warn);//上传提示文字
        View line1 = rl_item.findViewById(R.id.line1);
        EditText et_add_content = rl_item.findViewById(R.id.et_add_content);//与之相关文本
        RegularU.setEditTextInhibitInputSpace(et_add_content, 20);

        if (isLine) {
            line1.setVisibility(View.VISIBLE);
        } else line1.setVisibility(View.GONE);

        tv_img_status.setVisibility(View.GONE);//默认
        String content = "";

        String errorStr = "";
        boolean isOK = false;
        // Rectification highlighting applies only at node START with car status TORECTIFICATION
        // and a non-empty log.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorBlack));
                //整改
                if (carAppendInfosBean != null) {
                    // The loop does not stop at a match, so when several log entries share the
                    // resource id the last one supplies errorStr.
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        // Logs match a row by OSS resource id. A null id on either side never
                        // matches.
                        if (rectificationLogList.get(i).getOssResourceId() != null && carAppendInfosBean.getOssResourceId() != null &&
                                rectificationLogList.get(i).getOssResourceId().equals(carAppendInfosBean.getOssResourceId())) {
                            tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                            // errorStr is HTML for the dialog. The reason is inserted as it is,
                            // and a missing remark shows as " - ".
                            errorStr = !TextUtils.isEmpty(rectificationLogList.get(i).getRemark()) ? "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" +
                                    rectificationLogList.get(i).getRemark() + "</font>" : "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() +
                                    "</font><br>备注:<font color='#666666'> - </font>";
                            isOK = true;
                        }
                    }
                } else {
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        if (rectificationLogList.get(i).getOssResourceId() != null && carServiceTemplatesBean.getOssResourceId() != null &&
                                rectificationLogList.get(i).getOssResourceId().equals(carServiceTemplatesBean.getOssResourceId())) {
                            tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                            errorStr = !TextUtils.isEmpty(rectificationLogList.get(i).getRemark()) ? "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" +
                                    rectificationLogList.get(i).getRemark() + "</font>" : "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() +
                                    "</font><br>备注:<font color='#666666'> - </font>";
                            isOK = true;
                        }
                    }
                }
            }
        }

        // The final colour depends only on isOK, so the colours set inside the loops above are
        // overwritten here.
        if (isOK) tv_left.setTextColor(Utils.getColor(this, R.color.colorRed));
        else tv_left.setTextColor(Utils.getColor(this, R.color.colorBlack));

        // This is copied to a final local so the click listener can read it.
        final String errorStr1 = errorStr;
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when a rectification entry matched this row.
                if (!TextUtils.isEmpty(errorStr1)) {
                    defineDialog = new DefineDialog(OrderRepairActivity.this);
                    defineDialog.showDialogView("整改说明", errorStr1, false, true);
                }
            }
        });

        Long fileId = null;
        String itemLeftName = "";
        String contentStr = "";
        String requiredFlag = "";//是否必填
        // A non-null carAppendInfosBean takes precedence; otherwise carServiceTemplatesBean must
        // be non-null. requiredFlag must also be non-null, since equals is called on it below.
        if (carAppendInfosBean != null) {
            fileId = carAppendInfosBean.getOssResourceId();
            itemLeftName = carAppendInfosBean.getName();
            contentStr = carAppendInfosBean.getContent();
            requiredFlag = carAppendInfosBean.getRequiredFlag();
        } else {
            fileId = carServiceTemplatesBean.getOssResourceId();
            itemLeftName = carServiceTemplatesBean.getName();
            contentStr = carServiceTemplatesBean.getContent();
            requiredFlag = carServiceTemplatesBean.getRequiredFlag();
        }

        //显示名称
        if (!TextUtils.isEmpty(itemLeftName)) tv_left.setText(itemLeftName);

        //设置必选
        if (requiredFlag.equals("YES"))
            tv_left.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        else tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        String finalItemLeftName = itemLeftName;
        // The text box can be edited only in the editable states. When read-only and empty, it
        // shows "-".
        if (isEdit) {
            et_add_content.setVisibility(View.VISIBLE);
            if (requiredFlag.equals("YES")) tv_warn.setText("请输入" + finalItemLeftName);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                et_add_content.setEnabled(true);
                if (!TextUtils.isEmpty(contentStr)) {
                    et_add_content.setText(contentStr);
                }
            } else {
                et_add_content.setEnabled(false);//文本不让编辑
                if (!TextUtils.isEmpty(contentStr)) {
                    et_add_content.setText(contentStr);
                } else {
                    et_add_content.setText("-");
                }
            }
        } else {
            if (requiredFlag.equals("YES")) tv_warn.setText("请上传" + finalItemLeftName);
            et_add_content.setVisibility(View.INVISIBLE);
        }

        // If several entries share the id, the last one's URL is used.
        if (fileId != null) {
            if (allPicData != null && allPicData.size() > 0) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(fileId)) {
                        content = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        // 显示上传图片
        if (!TextUtils.isEmpty(content)) {
            iv_right.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            Glide.with(this).load(content)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop().into(iv_right1);

            // Deleting is offered only in the editable states.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")))
                iv_right2.setVisibility(View.VISIBLE);
            else {
                iv_right2.setVisibility(View.GONE);
            }
        } else {
            // With no picture, the add button shows only in the editable states; otherwise the
            // status text shows instead.
            iv_right1.setVisibility(View.GONE);
            iv_right2.setVisibility(View.GONE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.GONE);
                tv_img_status.setVisibility(View.VISIBLE);
            }
        }

        final ImageView finalIv_right1 = iv_right1;
        final View finalLine = line1;
        // Leaving the text box saves all data; gaining focus highlights the line under it.
        et_add_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    finalLine.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    finalLine.setBackgroundResource(R.color.colorLine);
                    saveAllData();//保存数据
                }
            }
        });

        final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean finalCarAppendInfosBean = carAppendInfosBean;
        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taking focus here pulls it off any edit box, whose focus listener then calls
                // saveAllData before the picture opens.
                finalIv_right1.setFocusable(true);
                finalIv_right1.setFocusableInTouchMode(true);
                finalIv_right1.requestFocus();

                String str1 = "";
                if (finalCarAppendInfosBean != null) {
                    // The URL is looked up again through carGetInfo by posi1 and posi2, not
                    // through the captured bean. So for append rows posi1 must index
                    // getCarAppendInfos(). For service rows posi1 and posi2 must index
                    // getCarServiceConstructs() and its templates.
                    if (allPicData != null && allPicData.size() > 0 &&
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null &&
                                    allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId())) {
                                str1 = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                } else {
                    if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).
                            getCarServiceTemplates().get(posi2).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).
                                    getCarServiceTemplates().get(posi2).getOssResourceId())) {
                                str1 = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                }
                // Nothing opens when no URL was found for the resource id.
                if (!TextUtils.isEmpty(str1)) {
                    Intent intent = new Intent(OrderRepairActivity.this, ShowPicActivity.class);
                    intent.putExtra("URL", str1);
                    startActivity(intent);
                }
            }
        });
        final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean finalCarAppendInfo1 = carAppendInfosBean;
        iv_right2.setOnClickListener(new View.OnClickListener() {//删除文件
            @Override
            public void onClick(View view) {
                // viewFileUpType, viewType and the positions are shared by every row, so they
                // describe only the row tapped last. Type 3 marks an append-info row and type 4 a
                // service-template row.
                viewFileUpType = 0;
                if (finalCarAppendInfo1 != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), finalCarAppendInfo1.getCarId());
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().
                                    get(posi2).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(),
                            carServiceTemplatesBean.getCarServiceId());
                }
            }
        });
        final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean finalCarAppendInfo2 = carAppendInfosBean;
        iv_right.setOnClickListener(new View.OnClickListener() {//上传
            @Override
            public void onClick(View view) {
                // This is the same focus move as the preview tap, so pending text is saved before
                // the upload menu opens.
                iv_right.setFocusable(true);
                iv_right.setFocusableInTouchMode(true);
                iv_right.requestFocus();
                // ivClick and viewUploadId record where an upload result belongs. The popup itself
                // opens from showPopupWindowButtom.
                ivClick = finalIv_right1;
                viewFileUpType = 0;
                if (finalCarAppendInfo2 != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewUploadId = finalCarAppendInfo2.getId();
                    showPopupWindowButtom(view);
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewUploadId = carServiceTemplatesBean.getId();
                    showPopupWindowButtom(view);
                }
            }
        });
        linearLayout.addView(rl_item);
    }

}
