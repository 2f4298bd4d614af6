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
 * 车辆施工安装获取（商品-项目明细-模板+项目明细）
 */
public class OrderInstallActivity extends BaseActivity {

    /**
     * The same params object is set on every service block this activity adds.
     */
    private LinearLayout.LayoutParams lp;

    private CarGetSumitBean carGetInfo;
    private List<ImageUrlBean> allPicData;//之前的数据
    private DefineDialog defineDialog;
    private String currentNode;// 当前工单节点
    private String carStatus;//当前状态
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private Drawable drawableStar;//必填的那个红星
    private LayoutInflater layoutInflater;
    /**
     * These four fields hold the target of the last delete or add action, so its result can be
     * applied to the right row.
     */
    private int viewFileUpType;
    private int viewPosi1;
    private int viewPosi2;
    private int viewType;

    /**
     * 通用窗口（其他项目）
     */
    private void addProductCommonItem(LinearLayout linearLayout,
                                      CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean, int posi) {
        // Inflated without a parent, so the shared lp is applied explicitly before the view is
        // added.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_affair_product, null);
        TextView item_affair_title = layout.findViewById(R.id.item_affair_title);//标题
        TextView item_affair_item_status = layout.findViewById(R.id.item_affair_item_status);//下方状态（未完成）
        TextView tv_tip = layout.findViewById(R.id.item_affair_product_tip);//提示或说明
        TextView tv_affair_recipient = layout.findViewById(R.id.tv_affair_recipient);//收件人
        TextView tv_affair_adress = layout.findViewById(R.id.tv_affair_address);//收货地址
        View v_line = layout.findViewById(R.id.v_line);
        LinearLayout ll_affair_product_Other = layout.findViewById(R.id.ll_affair_product_Other);//主体内容

        // "YES" appends the needs-return note. Any other non-empty flag appends the no-return
        // note, and an empty flag shows the bare service name.
        if (!TextUtils.isEmpty(carServiceConstructsBean.getExpressFlag())) {
            if (carServiceConstructsBean.getExpressFlag().equals("YES")) {
                item_affair_title.setText(carServiceConstructsBean.getServiceName() + " - 需快递寄回");
            } else {
                item_affair_title.setText(carServiceConstructsBean.getServiceName() + " - 不需快递寄回");
            }
        } else {
            item_affair_title.setText(carServiceConstructsBean.getServiceName());
        }
        //如果说明或描述有东西的话，就显示
        if (!TextUtils.isEmpty(carServiceConstructsBean.getContent())) {
            tv_tip.setText(carServiceConstructsBean.getContent());
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
        }
        //收件人
        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddressee())) {
            if (!TextUtils.isEmpty(carServiceConstructsBean.getAddresseePhone())) {
                tv_affair_recipient.setText(carServiceConstructsBean.getAddressee() + "/" + carServiceConstructsBean.getAddresseePhone());
            } else {
                tv_affair_recipient.setText(carServiceConstructsBean.getAddressee());
            }
        } else {
            tv_affair_recipient.setText("-");
        }

        if (!TextUtils.isEmpty(carServiceConstructsBean.getAddress())) {
            tv_affair_adress.setText(carServiceConstructsBean.getAddress());
        } else {
            tv_affair_adress.setText("-");
        }
        //第一节点和 既未完成又整改的工单状态下的主体布局
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            ll_affair_product_Other.setVisibility(View.VISIBLE);
            item_affair_item_status.setVisibility(View.GONE);
        } else {
            if (carServiceConstructsBean.getStatus().equals("NOTFINISHED")) {
                ll_affair_product_Other.setVisibility(View.GONE);
                item_affair_item_status.setVisibility(View.VISIBLE);
            } else {
                ll_affair_product_Other.setVisibility(View.VISIBLE);
                item_affair_item_status.setVisibility(View.GONE);
            }
        }

        //如果项目下面有项目明细的话
        if (carServiceConstructsBean.getCarServiceTemplates() != null && carServiceConstructsBean.getCarServiceTemplates().size() > 0) {
            v_line.setVisibility(View.VISIBLE);
            boolean isItemLine;//是否添加横线
            // This is the index of the last template. Every row but the last gets a bottom line;
            // with 3 templates, rows 0 and 1 get one and row 2 does not.
            int allTemplateSize = carServiceConstructsBean.getCarServiceTemplates().size() - 1;
            for (int i = 0; i < carServiceConstructsBean.getCarServiceTemplates().size(); i++) {
                if (i < allTemplateSize) {
                    isItemLine = true;
                } else {
                    isItemLine = false;
                }
                // getInputType() must be non-null. An unrecognised type adds no row. posi and i
                // are passed so the row's handlers can find this template again in carGetInfo.
                if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SHORTTEXT")) {
                    //单行文本
                    addInstallText(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine, 0);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("LONGTEXT")) {
                    //多行文本
                    addInstallText(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine, 1);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("PIC")
                        || carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_NO_PIC")
                        || carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("CAR_VIN_PIC")) {
                    //获取图片（图片+车牌图片+车架号图片）
                    addCarImageViewItem(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine, false);

                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("VIDEO")) {
                    //视频
                    addInstallVideo(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine);
                } else if (carServiceConstructsBean.getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                    //下拉类型
                    addInstallSelect(ll_affair_product_Other, null, carServiceConstructsBean.getCarServiceTemplates().get(i), posi, i, isItemLine);
                }
            }
        } else {
            v_line.setVisibility(View.GONE);
        }


        layout.setLayoutParams(lp);
        linearLayout.addView(layout);
    }

    /**
     * 车辆额外图片(图片+车牌图片+车架号图片+车辆额外图片)
     * viewType 3-车辆额外图片
     * viewType 4-其他项目图片
     *
     * @param layout
     * @param carAppendInfosBean
     * @param imageBean
     * @param posi1              第几个项目
     * @param posi2              第几个项目明细
     * @param isLine             true画，false不画
     * @param isCarInfo          是否是车辆信息
     */
    private void addCarImageViewItem(LinearLayout layout,
                                     CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean,
                                     CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean imageBean,
                                     int posi1, int posi2, boolean isLine, boolean isCarInfo) {
        RelativeLayout texRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null);
        TextView tv_left = texRelativeLayout.findViewById(R.id.tv_left);//标题
        ImageView iv_right = texRelativeLayout.findViewById(R.id.iv_right);//添加按钮
        ImageView iv_right1 = texRelativeLayout.findViewById(R.id.iv_right1);//展示View
        ImageView iv_right2 = texRelativeLayout.findViewById(R.id.iv_right2);//删除按钮
        TextView tv_img_status = texRelativeLayout.findViewById(R.id.tv_img_status);//文字内容
        TextView tv_warn = texRelativeLayout.findViewById(R.id.tv_warn);//警告提示
        View line1 = texRelativeLayout.findViewById(R.id.line1);
        EditText et_add_content = texRelativeLayout.findViewById(R.id.et_add_content);//填写框
        // Applied before any content is set, so existing text also goes through the input
        // restriction.
        RegularU.setEditTextInhibitInputSpace(et_add_content, 20);

        if (isLine) {
            line1.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
        }
        tv_img_status.setVisibility(View.GONE);

        String errorStr = "";
        boolean isRed = false;
        // Rectification marks apply only in the START node with TORECTIFICATION status and a
        // non-empty log. A log entry matches a row when its ossResourceId equals the row's. The
        // loops never break, so if several entries match, the last one supplies the reason and
        // remark.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")
                && rectificationLogList != null && rectificationLogList.size() > 0) {
            tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorBlack));
            if (carAppendInfosBean != null) {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null
                            && carAppendInfosBean.getOssResourceId() != null
                            && rectificationLogList.get(i).getOssResourceId().equals(carAppendInfosBean.getOssResourceId())) {
                        tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            // The reason and remark are joined into font-tagged markup with a line
                            // break. A missing remark shows " - ".
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'> - </font>";
                        }
                        isRed = true;
                    }
                }
            } else {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null
                            && imageBean.getOssResourceId() != null
                            && rectificationLogList.get(i).getOssResourceId().equals(imageBean.getOssResourceId())) {
                        tv_left.setTextColor(Utils.getColor(tv_left.getContext(), R.color.colorRed));
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            errorStr = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>" +
                                    "备注:<font color='#666666'> - </font>";
                        }
                        isRed = true;
                    }
                }
            }
        }
        // This color is set after the loops and overrides any color they set: red only if some log
        // entry matched, black otherwise.
        if (isRed) {
            tv_left.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tv_left.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }
        // errorStr is reassigned above, so the listener needs this single-assignment copy. An
        // empty value means the row has no rectification and a click on the title does nothing.
        String finalErrorStr = errorStr;
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(finalErrorStr)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", finalErrorStr, false, true);
                }
            }
        });

        Long ossResourceId;
        String name;
        String content;
        String requiredFlag;

        // A non-null carAppendInfosBean selects the car info row. Otherwise imageBean is read and
        // must be non-null.
        if (carAppendInfosBean != null) {
            ossResourceId = carAppendInfosBean.getOssResourceId();
            name = carAppendInfosBean.getName();
            content = carAppendInfosBean.getContent();
            requiredFlag = carAppendInfosBean.getRequiredFlag();//YES NO
        } else {
            ossResourceId = imageBean.getOssResourceId();
            name = imageBean.getName();
            content = imageBean.getContent();
            requiredFlag = imageBean.getRequiredFlag();//YES NO
        }
        if (!TextUtils.isEmpty(name)) {
            tv_left.setText(name);
        }
        // requiredFlag must be non-null, because equals is called on it. Only "YES" shows the red
        // star; any other value shows no drawable.
        if (requiredFlag.equals("YES")) {
            tv_left.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (isCarInfo) {
            et_add_content.setVisibility(View.VISIBLE);
            if (requiredFlag.equals("YES")) {
                tv_warn.setText("请输入" + name);
            }
            // The text box is editable only in the START node with NOTFINISHED or TORECTIFICATION
            // status. Read-only rows show "-" when the content is empty.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                et_add_content.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    et_add_content.setText(content);
                }
            } else {
                et_add_content.setEnabled(false);
                if (!TextUtils.isEmpty(content)) {
                    et_add_content.setText(content);
                } else {
                    et_add_content.setText("-");
                }
            }
        } else {
            if (requiredFlag.equals("YES")) {
                tv_warn.setText("请上传" + name);
            }
            // INVISIBLE rather than GONE keeps the box's space, so image rows stay aligned with
            // text rows.
            et_add_content.setVisibility(View.INVISIBLE);
        }

        String picUrl = "";
        //ossResourceId 图片id
        if (ossResourceId != null && allPicData != null && allPicData.size() > 0) {
            for (int i = 0; i < allPicData.size(); i++) {
                if (allPicData.get(i).getOssId() != null
                        && allPicData.get(i).getOssId().equals(ossResourceId)) {
                    picUrl = allPicData.get(i).getOssUrl();
                }
            }
        }
        // Captured for the read-only branch of the picture click listener.
        String finalPicUrl = picUrl;
        if (!TextUtils.isEmpty(picUrl)) {
            iv_right.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(picUrl)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            // The delete button shows only while the row is editable, and only when a picture
            // exists.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                iv_right2.setVisibility(View.VISIBLE);
            } else {
                iv_right2.setVisibility(View.GONE);
            }

        } else {
            iv_right1.setVisibility(View.GONE);
            iv_right2.setVisibility(View.GONE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.GONE);
                // A read-only row with no picture hides the add button and shows the status text
                // instead.
                tv_img_status.setVisibility(View.VISIBLE);
            }
        }

        View line = line1;
        et_add_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    // Losing focus saves all entered data, so typed text is kept without an
                    // explicit save action.
                    line.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });

        /**
         * 删除其他项目
         * viewType 3是车辆信息
         * viewType 4是商品其他项目明细图片
         */
        iv_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // viewType, viewPosi1 and viewPosi2 record which row the pending delete belongs
                // to. 3 means a car append info row indexed by posi1; 4 means template posi2 of
                // service posi1.
                viewFileUpType = 0;
                //删除车辆其他图片
                if (carAppendInfosBean != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除上传的图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(),
                            carAppendInfosBean.getCarId());
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除上传的图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(),
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getCarServiceId());
                }
            }
        });
        /**
         * 查看大图
         */
        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus here pulls it away from any focused edit box, so that box's focus
                // listener runs saveAllData() before the picture opens.
                iv_right1.setFocusable(true);
                iv_right1.setFocusableInTouchMode(true);
                iv_right1.requestFocus();

                // While editable, the picture may have been replaced or deleted since the row was
                // built, so the URL is looked up again from the current model. Read-only rows
                // reuse the URL captured at build time.
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    Long ossResourceId;
                    String url = "";
                    if (carAppendInfosBean != null) {
                        ossResourceId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossResourceId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    }
                    if (allPicData != null && allPicData.size() > 0 && ossResourceId != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossResourceId)) {
                                url = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(OrderInstallActivity.this, ShowPicActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }

                } else {
                    if (!TextUtils.isEmpty(finalPicUrl)) {
                        Intent intent = new Intent(OrderInstallActivity.this, ShowPicActivity.class);
                        intent.putExtra("URL", finalPicUrl);
                        startActivity(intent);
                    }
                }

            }
        });
        /**
         * 添加现场图片
         */
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_right.setFocusable(true);
                iv_right.setFocusableInTouchMode(true);
                iv_right.requestFocus();

                // As with delete, the target row is recorded before the popup opens, so the later
                // result can be written to the right row.
                viewFileUpType = 0;
                //车辆图片
                if (carAppendInfosBean != null) {
                    viewType = 3;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    showPopupWindowButtom(v);
                } else {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    showPopupWindowButtom(v);
                }
            }
        });
        layout.addView(texRelativeLayout);
    }
}
