package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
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
import com.quamenia.firstequipwork.utils.Utils;
import com.yedona.takephoto.callback.BaseCallBackCamera;
import com.yedona.takephoto.utils.YUtils;
import java.util.List;

/**
 * 安装
 */
public class OrderInstallActivity extends BaseActivity {

    private BaseCallBackCamera callBack;

    private CarGetSumitBean carGetInfo;


    private LayoutInflater layoutInflater;
    private Drawable drawableStar;

    private String currentNode;

    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;

    private String carStatus;
    private DefineDialog defineDialog;

    private TextView tvClick;

    //是否定位imei
    private int imeiLocate;

    /**
     * An ossResourceId is resolved to a URL by matching it against getOssId() here.
     */
    private List<ImageUrlBean> allPicData;


    //调用扫码或上传时给予的类型标识
    private int viewType;
    //保存inflate出来的集合的遍历
    private int viewPosi1;
    /**
     * viewType, viewPosi1 and viewPosi2 record the row that started the latest scan, lookup, video
     * pick or delete. Each such action overwrites them.
     */
    private int viewPosi2;
    //上传文件的类型标识（视频为1）
    private int viewFileUpType;


    /**
     * 动态生成设备号布局
     *
     * @param linearLayout1
     * @param bean
     */
    private void addInstallDeviceImei(LinearLayout linearLayout1, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean bean,
                                     final int posi1, final int posi2, boolean showLine, boolean ifOnline) {
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_device_imei, null);

        final TextView tvName = (TextView) linearLayout.findViewById(R.id.tv_add_name);
        final TextView tvWarn = (TextView) linearLayout.findViewById(R.id.tv_warn);
        final EditText etContent = (EditText) linearLayout.findViewById(R.id.et_add_content);
        ImageView ivScan = (ImageView) linearLayout.findViewById(R.id.iv_add_scan);
        ImageView ivLocate = (ImageView) linearLayout.findViewById(R.id.iv_add_locate);
        final View contentLine = linearLayout.findViewById(R.id.v_add_line);

        tvName.setText(bean.getName());


        //启动节点下，存在对应整改记录时红色展示名称，否则黑色
        String errorInfo = "";
        if (currentNode.equals("START")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
                // The name turns red if any log's IMEI equals this template's content. When
                // several logs match, the last one's reason and remark end up in errorInfo. The
                // text is HTML markup with grey values, and "-" stands in for a missing remark.
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (!TextUtils.isEmpty(rectificationLogList.get(i).getImei()) && rectificationLogList.get(i).getImei().equals(bean.getContent())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'>"
                                    + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'> - </font>";
                        }
                    }
                }
            }
        }
        final String errorInfoFinal = errorInfo;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when a matching log was found; otherwise tapping the name
                // does nothing.
                if (!TextUtils.isEmpty(errorInfoFinal)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", errorInfoFinal, false, true);
                }

            }
        });


        // Scanning, editing and the locate icon are active only at the START node with status
        // NOTFINISHED or TORECTIFICATION. Any other state is read-only: it shows "-" and hides the
        // locate icon when there is no device number.
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            ivScan.setVisibility(View.VISIBLE);
            etContent.setEnabled(true);
            ivLocate.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getContent())) {
                etContent.setText(bean.getContent());
            }
        } else {
            etContent.setEnabled(false);
            ivScan.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getContent())) {
                etContent.setText(bean.getContent());
                ivLocate.setVisibility(View.VISIBLE);
            } else {
                ivLocate.setVisibility(View.GONE);
                etContent.setText("-");
            }
        }



        tvWarn.setText("请输入" + bean.getName());
        // getRequiredFlag() must be non-null. "YES" adds the star drawable that marks the field as
        // required.
        if (bean.getRequiredFlag().equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentLine.setBackgroundResource(R.color.colorPrimaryText);
                    tvWarn.setVisibility(View.GONE);
                    tvClick.setClickable(false);
                } else {
                    contentLine.setBackgroundResource(R.color.colorLine);
                    String inputString = etContent.getText().toString();
                    // Gaining focus made tvClick unclickable, so both rejected inputs make it
                    // clickable again. Input shorter than six characters is also cleared.
                    if (TextUtils.isEmpty(inputString)) {
                        showToast("请输入设备号查看定位");
                        tvClick.setClickable(true);
                    } else if (inputString.length() < 6) {
                        showToast("请输入更准确的设备号");
                        etContent.setText("");
                        tvClick.setClickable(true);
                    } else {
                        // Losing focus with six or more characters starts the full device-number
                        // lookup for this row. imeiLocate 0 marks the lookup as coming from focus
                        // loss; the locate icon sets 1. tvClick is left unclickable here, and
                        // nothing in this method makes it clickable again on this path.
                        viewPosi1=posi1;
                        viewPosi2=posi2;
                        viewType=4;
                        imeiLocate=0;
                        tvClick.setClickable(false);
                        showLoadingDialog();
                        Log.e("request", "focusChange");
                        // posi1 must be a valid index into getCarServiceConstructs(). serviceId
                        // and takeTerminalType come from that construct, and the terminal type
                        // comes from this template.
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), bean.getTerminalType(), inputString);
                    }
                }
            }
        });

        if (showLine) {
            contentLine.setVisibility(View.VISIBLE);
        } else {
            contentLine.setVisibility(View.GONE);
        }

        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到扫码界面
                viewType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                toScanner();
            }
        });
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行判断当前节点是不是启动节点, 设备号不为空的时候才进行定位
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    viewType=4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    String inputString = etContent.getText().toString();
                    if (TextUtils.isEmpty(inputString)) {
                        showToast("请输入设备号查看定位");
                    } else if (inputString.length() < 6) {
                        showToast("请输入更准确的设备号");
                    } else {
                        // The length rules match those on focus loss. This path sets imeiLocate to
                        // 1, shows no loading dialog and leaves tvClick unchanged.
                        imeiLocate=1;
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), bean.getTerminalType(), inputString);
                    }
                } else {
                    // Read-only rows skip the full lookup and locate the shown text directly. The
                    // icon is hidden when the content was empty, so the placeholder "-" is never
                    // sent.
                    String inputString = etContent.getText().toString();
                    if (!TextUtils.isEmpty(inputString)) {
                        getImeiLocation(inputString, bean.getTerminalType());
                    }
                }
            }
        });
        linearLayout1.addView(linearLayout);
    }

    private ImageView imageViewT;

    /**
     * 安装中的视频布局
     */
    private void addInstallVideo(LinearLayout linearLayout1, final CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean bean1,
                                final CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean bean,
                                final int posi1, final int posi2, boolean showLine) {

        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_video_item, null);
        TextView tvVideoName = (TextView) relativeLayout.findViewById(R.id.tv_name);
        final RelativeLayout rlPic = (RelativeLayout) relativeLayout.findViewById(R.id.rl_video_img);
        ImageView ivSelect = (ImageView) relativeLayout.findViewById(R.id.iv_select_video);
        final ImageView ivShow = (ImageView) relativeLayout.findViewById(R.id.iv_video);
        final ImageView ivDelete = (ImageView) relativeLayout.findViewById(R.id.iv_video_delete);
        final TextView tvStatus = (TextView) relativeLayout.findViewById(R.id.tv_video_status);
        TextView tvWarn = (TextView) relativeLayout.findViewById(R.id.tv_warn);

        View line = relativeLayout.findViewById(R.id.line1);
        if (showLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }


        tvStatus.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);


        //启动节点下，存在对应整改记录时红色展示名称，否则黑色
        String errorInfo = "";
        boolean ifRed = false;
        if (currentNode.equals("START")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                tvVideoName.setTextColor(Utils.getColor(tvVideoName.getContext(), R.color.colorBlack));
                // An append-info entry (bean1) takes precedence over the template entry. It
                // supplies the ossResourceId matched here, and also the name, required star and
                // URL below.
                if (bean1 != null) {
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        if (rectificationLogList.get(i).getOssResourceId() != null && bean1.getOssResourceId() != null
                                && rectificationLogList.get(i).getOssResourceId().equals(bean1.getOssResourceId())) {

                            ifRed = true;
                            tvVideoName.setTextColor(Utils.getColor(tvVideoName.getContext(), R.color.colorRed));

                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'>"
                                        + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'> - </font>";
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < rectificationLogList.size(); i++) {
                        if (rectificationLogList.get(i).getOssResourceId() != null && bean.getOssResourceId() != null
                                && rectificationLogList.get(i).getOssResourceId().equals(bean.getOssResourceId())) {

                            ifRed = true;
                            tvVideoName.setTextColor(Utils.getColor(tvVideoName.getContext(), R.color.colorRed));
                            if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'>"
                                        + rectificationLogList.get(i).getRemark() + "</font>";
                            } else {
                                errorInfo = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" + "备注:<font color='#666666'> - </font>";
                            }
                        }
                    }
                }
            }
        }

        // The final color depends only on ifRed, so outside START or without logs the name is set
        // black here as well.
        if (ifRed) {
            tvVideoName.setTextColor(Utils.getColor(this, R.color.colorRed));
        } else {
            tvVideoName.setTextColor(Utils.getColor(this, R.color.colorBlack));
        }


        final String errorInfoFinal = errorInfo;
        tvVideoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(errorInfoFinal)) {
                    defineDialog = new DefineDialog(OrderInstallActivity.this);
                    defineDialog.showDialogView("整改说明", errorInfoFinal, false, true);
                }
            }
        });


        String pictureUrl = "";
        if (bean1 != null) {
            tvVideoName.setText(bean1.getName());
            tvWarn.setText("请上传" + bean1.getName());
            if (bean1.getRequiredFlag().equals("YES")) {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // For append info, the URL is looked up only when ossPath is set; the template branch
            // matches on ossResourceId alone. If several allPicData entries share the id, the last
            // URL wins.
            if (!TextUtils.isEmpty(bean1.getOssPath())) {
                if (allPicData != null && allPicData.size() > 0 && bean1.getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(bean1.getOssResourceId())) {
                            pictureUrl = allPicData.get(i).getOssUrl();
                        }
                    }
                }
            }
        } else {
            tvVideoName.setText(bean.getName());
            tvWarn.setText("请上传" + bean.getName());
            if (bean.getRequiredFlag().equals("YES")) {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvVideoName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (allPicData != null && allPicData.size() > 0 && bean.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(bean.getOssResourceId())) {
                        pictureUrl = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        final String videoUrl = pictureUrl;

        if (!TextUtils.isEmpty(videoUrl)) {
            // Every row that has a video overwrites imageViewT, so it refers to the last such row
            // built.
            imageViewT = ivShow;
            Utils.getImageForVideo(videoUrl, new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ivShow.setImageBitmap(bitmap);
                    rlPic.setVisibility(View.VISIBLE);

                    // The delete icon is set only inside the thumbnail callback. It appears once a
                    // frame has been delivered, and only for editable rows.
                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        ivDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete.setVisibility(View.GONE);
                    }
                }
            });
            ivSelect.setVisibility(View.GONE);
        } else {
            rlPic.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            // Without a video, editable rows offer the picker and read-only rows show the status
            // text instead.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }
        }

        ivShow.setOnClickListener(new View.OnClickListener() {//查看视频
            @Override
            public void onClick(View v) {
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    // While the row is editable, the ossResourceId is read from carGetInfo at
                    // click time rather than from the videoUrl captured at build. A video uploaded
                    // or deleted after this row was built is therefore the one played. posi1
                    // indexes carAppendInfos when bean1 is set; otherwise it indexes
                    // carServiceConstructs, with posi2 indexing that construct's templates.
                    Long ossId = null;
                    if (bean1 != null) {
                        ossId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    }

                    String videoUrl1 = "";
                    if (allPicData != null && allPicData.size() > 0 && ossId != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossId)) {
                                videoUrl1 = allPicData.get(i).getOssUrl();
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(videoUrl1)) {
                        Intent intent2 = new Intent(OrderInstallActivity.this, ShowVideoActivity.class);
                        intent2.putExtra("URL", videoUrl1);
                        startActivity(intent2);
                    }
                } else {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        Intent intent1 = new Intent(OrderInstallActivity.this, ShowVideoActivity.class);
                        intent1.putExtra("URL", videoUrl);
                        startActivity(intent1);
                    }
                }
            }
        });


        ivSelect.setOnClickListener(new View.OnClickListener() {//视频上传
            @Override
            public void onClick(View v) {
                //这里需要用来判断选取视频后进行跳转上传
                viewFileUpType = 1;
                // These record which row picked the video. viewFileUpType 1 marks a video,
                // viewType 3 an append-info row and 4 a template row.
                viewPosi1 = posi1;
                viewPosi2 = posi2;

                if (bean1 != null) {
                    viewType = 3;
                } else {
                    viewType = 4;
                }
                YUtils.startTakeVideo(OrderInstallActivity.this, callBack);
            }
        });


        ivDelete.setOnClickListener(new View.OnClickListener() {//删除视频
            @Override
            public void onClick(View v) {
                viewFileUpType = 1;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (bean1 != null) {
                    viewType = 3;
                    // The third argument depends on the source: carId for append info,
                    // carServiceId for a template. Path and id are read from carGetInfo at click
                    // time.
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(),
                            bean1.getCarId());
                } else {
                    viewType = 4;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath(),
                            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId(),
                            bean.getCarServiceId());
                }
            }
        });
        linearLayout1.addView(relativeLayout);
    }

}
