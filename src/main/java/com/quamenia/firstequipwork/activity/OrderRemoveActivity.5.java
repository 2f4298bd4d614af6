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
import com.bumptech.glide.RequestBuilder;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.Utils;
import java.util.List;

/**
 * @Description: 移机
 */
public class OrderRemoveActivity extends BaseActivity {

    private List<ImageUrlBean> allPicData;
    private String carStatus;
    private String currentNode;
    private Drawable drawableStar;
    private LinearLayout.LayoutParams lp;
    private LayoutInflater layoutInflater;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private CarGetSumitBean carGetInfo;
    private DefineDialog defineDialog;

    /**
     * Set by the image click handlers just before the menu or delete call; they point at the item
     * the action targets.
     */
    private int viewFileUpType, viewPosi1, viewPosi2, viewType;

    /*
     * @Description: 添加产品项
     * @Param:       layout 父布局
     * @Param:       listBeans 产品数据
     * @Param:       posi1 产品位置
     */
    private void addProductCommonItem(LinearLayout layout, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean listBeans, int posi1) {
        // Inflated without a parent, so the layout params are set by hand before adding.
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_affair_product, null);
        TextView titleTv = itemLayout.findViewById(R.id.item_affair_title);//标题
        TextView itemStatusTv = itemLayout.findViewById(R.id.item_affair_item_status);//状态
        TextView productTipTv = itemLayout.findViewById(R.id.item_affair_product_tip);//产品提示
        TextView tvAddressee = itemLayout.findViewById(R.id.tv_affair_recipient);//收件人
        TextView tvAddress = itemLayout.findViewById(R.id.tv_affair_address);//收件地址
        View vLine = itemLayout.findViewById(R.id.v_line);//线
        LinearLayout llContent = itemLayout.findViewById(R.id.ll_affair_product_Other);//其他布局

        //title
        if (!TextUtils.isEmpty(listBeans.getExpressFlag())) {
            if (listBeans.getExpressFlag().equals("YES")) {
                titleTv.setText(listBeans.getServiceName() + " - 需快递寄回");
            } else {
                titleTv.setText(listBeans.getServiceName() + " - 不需快递寄回");
            }
        } else {
            titleTv.setText(listBeans.getServiceName());
        }
        //提示
        if (!TextUtils.isEmpty(listBeans.getContent())) {
            productTipTv.setText(listBeans.getContent());
            productTipTv.setVisibility(View.VISIBLE);
        } else {
            productTipTv.setVisibility(View.GONE);
        }
        //收件人
        if (!TextUtils.isEmpty(listBeans.getAddressee())) {
            // The phone is added only when an addressee exists; with no addressee a dash shows
            // even if a phone is set.
            if (!TextUtils.isEmpty(listBeans.getAddresseePhone())) {
                tvAddressee.setText(listBeans.getAddressee() + "/" + listBeans.getAddresseePhone());
            } else {
                tvAddressee.setText(listBeans.getAddressee());
            }
        } else {
            tvAddressee.setText("-");
        }
        //邮寄地址
        if (!TextUtils.isEmpty(listBeans.getAddress())) {
            tvAddress.setText(listBeans.getAddress());
        } else {
            tvAddress.setText("-");
        }

        // 填报权限
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            llContent.setVisibility(View.VISIBLE);
            itemStatusTv.setVisibility(View.GONE);
        } else {
            if (listBeans.getStatus().equals("NOTFINISHED")) {
                llContent.setVisibility(View.GONE);
                itemStatusTv.setVisibility(View.VISIBLE);
            } else {
                llContent.setVisibility(View.VISIBLE);
                itemStatusTv.setVisibility(View.GONE);
            }
        }
        // 产品细节
        if (listBeans.getCarServiceTemplates() != null && listBeans.getCarServiceTemplates().size() > 0) {
            vLine.setVisibility(View.VISIBLE);
            // The last template gets no divider. With 3 templates, items 0 and 1 get a line and
            // item 2 does not.
            int listSize = listBeans.getCarServiceTemplates().size() - 1;//最后一项下标
            for (int j = 0; j < listBeans.getCarServiceTemplates().size(); j++) {
                boolean hasLine;
                if (j < listSize) {
                    hasLine = true;
                } else {
                    hasLine = false;
                }
                //图片
                if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("PIC") || listBeans.getCarServiceTemplates().get(j).getInputType().equals("CAR_NO_PIC")
                        || listBeans.getCarServiceTemplates().get(j).getInputType().equals("CAR_VIN_PIC")) {
                    // Picture fields pass showContent false, so no edit box shows next to them.
                    addCarImageViewItem(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine, false);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("SHORTTEXT")) {
                    //短文本
                    addInstallText(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine, 0);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("LONGTEXT")) {
                    //长文本
                    addInstallText(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine, 1);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("SELECTITEM")) {
                    //选择项目
                    addInstallSelect(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine);
                } else if (listBeans.getCarServiceTemplates().get(j).getInputType().equals("VIDEO")) {
                    //视频
                    addInstallVideo(llContent, null, listBeans.getCarServiceTemplates().get(j), posi1, j, hasLine);
                }
            }
        } else {
            vLine.setVisibility(View.GONE);
        }
        itemLayout.setLayoutParams(lp);
        layout.addView(itemLayout);
    }

    /*
     * @Description: 添加图片布局
     * @Param:       layout 父布局
     * @Param:       carAppendBean 图片数据
     * @Param:       templateBean 模板数据
     * @Param:       posi1 产品位置
     * @Param:       posi2 模板位置
     * @Param:       showLine 是否显示下划线
     * @Param:       showContent 是否显示编辑框
     */
    private void addCarImageViewItem(LinearLayout layout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean
            templateBean, int posi1, int posi2, boolean showLine, boolean showContent) {
        RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_image_item, null);
        TextView tvLeft = itemLayout.findViewById(R.id.tv_left);//文本
        ImageView ivRight = itemLayout.findViewById(R.id.iv_right);//添加图片
        ImageView ivRight1 = itemLayout.findViewById(R.id.iv_right1);//显示图片
        ImageView ivRight2 = itemLayout.findViewById(R.id.iv_right2);//删除图片
        TextView ivRight3 = itemLayout.findViewById(R.id.tv_img_status);//图片状态描述
        TextView tvWarn = itemLayout.findViewById(R.id.tv_warn);//必填提示
        View line1 = itemLayout.findViewById(R.id.line1);//下划线
        EditText etRight = itemLayout.findViewById(R.id.et_add_content);//编辑框
        RegularU.setEditTextInhibitInputSpace(etRight,20);//屏蔽空格

        if (showLine) {
            line1.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
        }

        // The status label stays hidden unless there is no picture and the item is read-only.
        ivRight3.setVisibility(View.GONE);

        //整改记录
        int colorFlag = 0;
        String regContent = "";
        // Rectification marks apply only at node START with status TORECTIFICATION and a non-empty
        // log. Entries match by oss resource id, and the loop does not stop, so the last match
        // sets the reason text.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvLeft.setTextColor(Utils.getColor(tvLeft.getContext(), R.color.colorBlack));
            if (carAppendBean != null) {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && carAppendBean.getOssResourceId() != null) {
                        if (rectificationLogList.get(i).getOssResourceId().equals(carAppendBean.getOssResourceId())) {
                            tvLeft.setTextColor(Utils.getColor(tvLeft.getContext(), R.color.colorRed));
                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                // The reason text is HTML with font and br tags for the dialog; an
                                // empty remark shows " - ".
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'> - </font>";
                            }
                            colorFlag = 1;
                        }
                    }
                }
            } else {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && templateBean.getOssResourceId() != null) {
                        if (rectificationLogList.get(i).getOssResourceId().equals(templateBean.getOssResourceId())) {
                            tvLeft.setTextColor(Utils.getColor(tvLeft.getContext(), R.color.colorRed));
                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                regContent = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>" + "<br>备注:<font color='#666666'> - </font>";
                            }
                            colorFlag = 1;
                        }
                    }
                }
            }
        }

        //文本提示
        if (colorFlag != 0) {
            tvLeft.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvLeft.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }

        // The anonymous listener needs an effectively final copy, because regContent is
        // reassigned.
        String finalRegContent = regContent;
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title opens the rectification dialog only when a matching log entry was found.
                if (!TextUtils.isEmpty(finalRegContent)) {
                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                    defineDialog.showDialogView("整改说明", finalRegContent, false, true);
                }
            }
        });

        //初始化数据
        Long ossId;
        String title, content, requiredFlag;
        String ossUrl = "";
        // A non-null carAppendBean wins; otherwise templateBean supplies the data, so one of the
        // two must be non-null.
        if (carAppendBean != null) {
            //图片信息
            ossId = carAppendBean.getOssResourceId();
            //下标题
            title = carAppendBean.getName();
            content = carAppendBean.getContent();
            requiredFlag = carAppendBean.getRequiredFlag();
        } else {
            //图片信息
            ossId = templateBean.getOssResourceId();
            //下标题
            title = templateBean.getName();
            content = templateBean.getContent();
            requiredFlag = templateBean.getRequiredFlag();
        }

        // An empty title leaves the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            tvLeft.setText(title);
        }

        //是否必填
        if (requiredFlag.equals("YES")) {
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (showContent) {
            etRight.setVisibility(View.VISIBLE);
            //必填提示
            if (requiredFlag.equals("YES")) {
                // The warning text is set only for required fields; other fields keep the layout
                // default.
                tvWarn.setText("请输入" + title);
            }

            // Editable fields show only real content. Read-only fields show a dash when empty.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                etRight.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    etRight.setText(content);
                }
            } else {
                etRight.setEnabled(false);
                if (!TextUtils.isEmpty(content)) {
                    etRight.setText(content);
                } else {
                    etRight.setText("-");
                }
            }
        } else {
            //必填提示
            if (requiredFlag.equals("YES")) {
                tvWarn.setText("请上传" + title);
            }

            // INVISIBLE keeps the box's space, so picture rows keep the same layout as text rows.
            etRight.setVisibility(View.INVISIBLE);
        }

        //查找oss图片地址
        if (ossId != null && allPicData != null && allPicData.size() > 0) {
            for (int i = 0; i < allPicData.size(); i++) {
                if (allPicData.get(i).getOssId() != null) {
                    if (allPicData.get(i).getOssId().equals(ossId)) {
                        ossUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        // 判断是否存在图片
        if (!TextUtils.isEmpty(ossUrl)) {
            // With a picture: the add button hides and the thumbnail shows. The delete button
            // shows only while the order is editable.
            ivRight.setVisibility(View.GONE);
            ivRight1.setVisibility(View.VISIBLE);
            // A failed load shows the placeholder image instead of an empty view.
            Glide.with(this)
                    .asBitmap()
                    .load(ossUrl)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(ivRight1);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivRight2.setVisibility(View.VISIBLE);
            } else {
                ivRight2.setVisibility(View.GONE);
            }
        } else {
            ivRight1.setVisibility(View.GONE);
            ivRight2.setVisibility(View.GONE);
            //填报权限
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivRight.setVisibility(View.VISIBLE);
            } else {
                ivRight.setVisibility(View.GONE);
                ivRight3.setVisibility(View.VISIBLE);
            }
        }

        //编辑框焦点监听
        etRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // saveAllData runs on every focus loss, not on each keystroke.
                if (hasFocus) {
                    line1.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    line1.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making the image focusable and taking focus pulls focus off any open edit box,
                // so its blur listener runs saveAllData before the menu opens.
                ivRight.setFocusable(true);
                ivRight.setFocusableInTouchMode(true);
                ivRight.requestFocus();
                // These fields record which item the menu acts on; viewType 0 marks an append-info
                // item, 1 a service template.
                viewFileUpType = 3;
                if (carAppendBean != null) {
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewType = 0;
                    //弹出底部菜单
                    showPopupWindowButtom(v);
                } else {
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    viewType = 1;
                    //弹出底部菜单
                    showPopupWindowButtom(v);
                }
            }
        });

        ivRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRight1.setFocusable(true);
                ivRight1.setFocusableInTouchMode(true);
                ivRight1.requestFocus();
                //显示大图
                String ossUrl = "";
                if (carAppendBean != null) {
                    if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null) {
                                if (allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId())) {
                                    ossUrl = allPicData.get(i).getOssUrl();
                                }
                            }
                        }
                    }
                } else {
                    if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates()
                            .get(posi2).getOssResourceId() != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null) {
                                if (allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates()
                                        .get(posi2).getOssResourceId())) {
                                    ossUrl = allPicData.get(i).getOssUrl();
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(ossUrl)) {
                    //显示大图
                    Intent intent = new Intent(OrderRemoveActivity.this, ShowPicActivity.class);
                    // ShowPicActivity receives the picture address under the key "URL".
                    intent.putExtra("URL", ossUrl);
                    startActivity(intent);
                }
            }
        });

        //删除图片
        ivRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFileUpType = 3;
                if (carAppendBean != null) {
                    viewType = 0;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), carAppendBean.getCarId());
                } else {
                    viewType = 1;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    //删除图片
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath()
                            , carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(), templateBean.getCarServiceId());
                }
            }
        });
        layout.addView(itemLayout);
    }
}
