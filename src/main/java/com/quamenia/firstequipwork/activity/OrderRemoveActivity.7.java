package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.Utils;
import com.yedona.takephoto.callback.BaseCallBackCamera;
import com.yedona.takephoto.utils.YUtils;
import java.util.List;

public class OrderRemoveActivity extends BaseActivity {

    private BaseCallBackCamera callBack;
    private DefineDialog defineDialog;
    private Drawable drawableStar;

    private List<ImageUrlBean> allPicData;
    private LayoutInflater layoutInflater;

    private CarGetSumitBean carGetInfo;
    private String currentNode;
    private String carStatus;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean>
            rectificationLogList;

    private int viewFileUpType;
    private int viewPosi1;
    private int viewPosi2;
    private int viewType;


    /**
     * Builds one video row. Exactly one source is used: item (an append info, viewType 0) when
     * non-null, otherwise item2 (a service template, viewType 1), so item2 must be non-null
     * whenever item is null. posi1 and posi2 index into carGetInfo and must match that source.
     * currentNode and carStatus must be non-null.
     */
    private void addInstallVideo(final LinearLayout layout, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean item, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean item2, final int posi1, final int posi2, boolean isLastLine) {
        RelativeLayout itemlayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_video_item, null);

        TextView tvName = (TextView) itemlayout.findViewById(R.id.tv_name);
        TextView tvWarn = (TextView) itemlayout.findViewById(R.id.tv_warn);
        RelativeLayout rlImg = (RelativeLayout) itemlayout.findViewById(R.id.rl_video_img);
        ImageView ivSelect = (ImageView) itemlayout.findViewById(R.id.iv_select_video);
        ImageView ivImg = (ImageView) itemlayout.findViewById(R.id.iv_video);
        ImageView ivDelete = (ImageView) itemlayout.findViewById(R.id.iv_video_delete);
        TextView tvStatus = (TextView) itemlayout.findViewById(R.id.tv_video_status);

        View lineMarginTop = itemlayout.findViewById(R.id.line1);

        // Only the row flagged as last shows line1; every other row hides it.
        if (isLastLine) {
            lineMarginTop.setVisibility(View.VISIBLE);
        } else {
            lineMarginTop.setVisibility(View.GONE);
        }

        // The status text is hidden by default and shown again only for a read-only row that has
        // no video.
        tvStatus.setVisibility(View.GONE);
        String ossUrl = "";
        String str1 = "";
        boolean mark = false;
        // Rectification reasons are looked up only for node START with status TORECTIFICATION and
        // a non-empty log list; in every other state str1 stays empty and the name is not
        // clickable in effect.
        if (currentNode.equals("START")) {
            if (carStatus.equals("TORECTIFICATION")) {
                if (rectificationLogList != null && rectificationLogList.size() > 0) {
                    tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
                    if (item != null) {
                        // Every log with the same OSS resource id overwrites str1, so with
                        // duplicate ids the last matching log's text is shown.
                        for (int i = 0; i < rectificationLogList.size(); i++) {
                            if (rectificationLogList.get(i).getOssResourceId() != null
                                    && item.getOssResourceId() != null
                                    && rectificationLogList.get(i).getOssResourceId().equals(item.getOssResourceId())) {
                                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                                // An empty remark is shown as " - " so the remark line is never
                                // blank.
                                if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                                } else {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + " - " + "</font>";
                                }
                                mark = true;
                            }
                        }
                    } else {
                        for (int i = 0; i < rectificationLogList.size(); i++) {
                            if (rectificationLogList.get(i).getOssResourceId() != null
                                    && item2.getOssResourceId() != null
                                    && rectificationLogList.get(i).getOssResourceId().equals(item2.getOssResourceId())) {
                                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                                if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                                } else {
                                    str1 = "错误原因:" + "<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font>"
                                            + "<br>" + "备注:" + "<font color='#666666'>" + " - " + "</font>";
                                }
                                mark = true;
                            }
                        }

                    }
                }
            }

        }
        // Final copy so the click listener below can capture the text built above.
        final String str = str1;


        // This colour decision overrides whatever colour the loops set, so mark alone decides red
        // or black.
        if (mark) {
            tvName.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvName.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }


        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(str)) {
                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                    defineDialog.showDialogView("整改说明", str, false, true);
                }
            }
        });

        if (item != null) {

            tvName.setText(item.getName());
            if (item.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + item.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // For append items the URL is resolved only when an OSS path is present; template
            // items skip that check. If allPicData holds several entries with the same id, the
            // last one wins.
            if (!TextUtils.isEmpty(item.getOssPath())) {
                if (allPicData != null && allPicData.size() > 0 && item.getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(item.getOssResourceId())) {
                            ossUrl = allPicData.get(i).getOssUrl();
                        }
                    }
                }
            }

        } else {
            tvName.setText(item2.getName());
            if (item2.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + item2.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (allPicData != null && allPicData.size() > 0 && item2.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(item2.getOssResourceId())) {
                        ossUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        final String uri = ossUrl;
        if (!TextUtils.isEmpty(uri)) {
            // The thumbnail loads asynchronously, so the preview area and delete icon appear only
            // once the callback runs. The select icon is hidden right away.
            Utils.getImageForVideo(uri, new Utils.OnLoadVideoImageListener() {

                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ivImg.setImageBitmap(bitmap);
                    rlImg.setVisibility(View.VISIBLE);
                    if (currentNode.equals("START")
                            && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        ivDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete.setVisibility(View.GONE);
                    }
                }
            });
            ivSelect.setVisibility(View.GONE);
        } else {
            rlImg.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            // Uploading and deleting are allowed only at node START with status NOTFINISHED or
            // TORECTIFICATION; the same test gates every editable control here.
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }

        }

        // callBack is one field shared by every row, so the target row is recorded in
        // viewFileUpType (4 means video), viewPosi1, viewPosi2 and viewType before capture starts.
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4: video upload
                viewFileUpType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (item != null) {
                    viewType = 0;
                } else {
                    viewType = 1;
                }
                YUtils.startTakeVideo(OrderRemoveActivity.this, callBack);
            }
        });

        // In the editable state the URL is looked up again from carGetInfo at click time rather
        // than taken from the captured uri, so it follows any change made to this row after it was
        // built. In the read-only state the captured uri is used.
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNode.equals("START")
                        && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    String str = "";
                    Long ossid = null;
                    if (item != null) {
                        ossid = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossid = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1)
                                .getCarServiceTemplates().get(posi2).getOssResourceId();
                    }

                    if (allPicData != null && allPicData.size() > 0 && ossid != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossid)) {
                                str = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(str)) {
                        Intent intent = new Intent(OrderRemoveActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", str);
                        startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(uri)) {
                        Intent intent = new Intent(OrderRemoveActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", uri);
                        startActivity(intent);
                    }
                }
            }
        });
        // The target fields are set before deleting, as for an upload. Append items pass their car
        // id, templates their car service id.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFileUpType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (item != null) {
                    viewType = 0;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1)
                            .getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1)
                            .getOssResourceId(), item.getCarId());
                } else {
                    viewType = 1;
                    String str = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1)
                            .getCarServiceTemplates().get(posi2).getOssPath();
                    Long ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1)
                            .getCarServiceTemplates().get(posi2).getOssResourceId();
                    deleteUploadFile(str, ossId, item2.getCarServiceId());
                }
            }
        });

        layout.addView(itemlayout);
    }

    /**
     * Builds one text row from item or, when item is null, item2. Type 0 uses the short field and
     * any other type the long field. When read-only, an empty value shows "-" instead of a blank
     * field.
     */
    private void addInstallText(LinearLayout layout, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean item, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean item2, final int posi1, final int posi2, final boolean isLastLine, int type) {
        LinearLayout itemlayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_text, null);

        final TextView tvName = (TextView) itemlayout.findViewById(R.id.tv_text_name);
        final TextView tvWarn = (TextView) itemlayout.findViewById(R.id.tv_warn);
        final EditText etShort = (EditText) itemlayout.findViewById(R.id.et_text_short);
        final EditText etLong = (EditText) itemlayout.findViewById(R.id.et_text_long);
        final View v1 = (View) itemlayout.findViewById(R.id.v_add_line);
        RegularU.setEditTextInhibitInputSpace(etLong, 200);
        RegularU.setEditTextInhibitInputSpace(etShort, 50);
        String name;
        String content;
        String requiredFlag;
        if (item != null) {
            name = item.getName();
            content = item.getContent();
            requiredFlag = item.getRequiredFlag();
        } else {
            name = item2.getName();
            content = item2.getContent();
            requiredFlag = item2.getRequiredFlag();
        }
        tvName.setText(name);
        tvWarn.setText("请输入" + name);

        // A null or empty requiredFlag is treated as not required.
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (type == 0) {
            etShort.setVisibility(View.VISIBLE);
            etLong.setVisibility(View.GONE);
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                etShort.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    etShort.setText(content);
                } else {
                    etShort.setText("");
                }
            } else {
                etShort.setEnabled(false);
                if (!TextUtils.isEmpty(content)) {
                    etShort.setText(content);
                } else {
                    etShort.setText("-");
                }
            }
        } else {
            etShort.setVisibility(View.GONE);
            etLong.setVisibility(View.VISIBLE);
            if (currentNode.equals("START")
                    && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                etLong.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    etLong.setText(content);
                } else {
                    etLong.setText("");
                }
            } else {
                etLong.setEnabled(false);
                if (!TextUtils.isEmpty(content)) {
                    etLong.setText(content);
                } else {
                    etLong.setText("-");
                }
            }
        }

        // Losing focus saves the whole form, so every edit is stored as soon as the user leaves
        // the field.
        etShort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v1.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    v1.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });


        etLong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v1.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    v1.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });

        layout.addView(itemlayout);

    }


    /**
     * Builds one select row. Options come from getServiceDemandConfOptions for append items and
     * from getTemplateSelectOptions for templates.
     */
    private void addInstallSelect(LinearLayout layout, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean item, final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean item2, final int posi1, final int posi2, boolean isLastLine) {
        RelativeLayout itemlayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_select, null);

        final TextView tvName = (TextView) itemlayout.findViewById(R.id.tv_name);
        final TextView tvWarn = (TextView) itemlayout.findViewById(R.id.tv_warn);
        final TextView tvSelect = (TextView) itemlayout.findViewById(R.id.tv_select_content);

        View lineMarginTop = itemlayout.findViewById(R.id.line1);

        String name = "";
        String content = "";
        String requiredFlag = "";
        List<String> list = null;
        if (item != null) {
            name = item.getName();
            content = item.getContent();
            requiredFlag = item.getRequiredFlag();
            list = item.getServiceDemandConfOptions();
        } else {
            name = item2.getName();
            content = item2.getContent();
            requiredFlag = item2.getRequiredFlag();
            list = item2.getTemplateSelectOptions();
        }

        tvName.setText(name);
        tvWarn.setText("请选择" + name);
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (currentNode.equals("START")
                && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {

            // The right arrow is shown only when the value can be changed; the read-only branch
            // clears it.
            tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.mipmap.ic_right_gray), null);
            tvSelect.setClickable(true);
            if (!TextUtils.isEmpty(content)) {
                tvSelect.setText(content);
            } else {
                tvSelect.setText("");
            }

        } else {
            tvSelect.setClickable(false);
            if (!TextUtils.isEmpty(content)) {
                tvSelect.setText(content);
            } else {
                tvSelect.setText("-");
            }
            tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Final copy so the click listener can capture the option list.
        final List<String> rows = list;

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus here pulls it away from any text field being edited. That fires the
                // text field's focus-loss save before the dialog opens.
                tvSelect.setFocusable(true);
                tvSelect.setFocusableInTouchMode(true);
                tvSelect.requestFocus();
                // The state is checked again because setOnClickListener below makes the view
                // clickable even in the read-only branch.
                if (currentNode.equals("START")
                        && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {

                    // A null or empty option list shows a toast and opens no dialog.
                    if (rows != null && rows.size() > 0) {
                        viewPosi1 = posi1;
                        if (item != null) {
                            viewType = 0;
                            // Append items are addressed by posi1 alone, so viewPosi2 is reset to
                            // 0; templates keep posi2.
                            viewPosi2 = 0;
                        } else {
                            viewType = 1;
                            viewPosi2 = posi2;
                        }
                        String currentContent = tvSelect.getText().toString();
                        showScollSelectDialog(tvSelect, rows, currentContent);
                    } else {
                        showToast("无选项");
                    }

                }
            }
        });

        layout.addView(itemlayout);
    }


}
