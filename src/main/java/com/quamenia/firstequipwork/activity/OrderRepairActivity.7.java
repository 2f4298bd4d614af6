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
import com.quamenia.firstequipwork.utils.Utils;
import com.yedona.takephoto.callback.BaseCallBackCamera;
import com.yedona.takephoto.utils.YUtils;
import java.util.List;

/**
 * Builds the IMEI and video rows of an order. A row can be edited only when currentNode is START
 * and carStatus is NOTFINISHED or TORECTIFICATION. In every other state it only shows stored data,
 * locates a device or plays a video.
 */
public class OrderRepairActivity extends BaseActivity {

    //状态：待完成，待整改等
    private String carStatus;
    private String currentNode;
    /**
     * viewType, viewPosi1 and viewPosi2 record which row started a scan, upload or delete, and are
     * set before the asynchronous step runs. viewType 3 is an append-info row indexed by viewPosi1
     * alone. viewType 4 is a service-template row at viewPosi1/viewPosi2. viewFileUpType 1 marks a
     * video. imeiLocate is 0 when the IMEI lookup comes from leaving the field and 1 when it comes
     * from the locate icon.
     */
    private int viewType, viewPosi1, viewPosi2, imeiLocate, viewFileUpType;
    private DefineDialog defineDialog;
    private Drawable drawableStar;
    private LayoutInflater layoutInflater;
    private ImageView ivClick;
    private TextView tvClick;
    private List<ImageUrlBean> allPicData;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private CarGetSumitBean carGetInfo;
    //视频拍摄Call_back
    private BaseCallBackCamera callBack;

    /**
     * android:id="@+id/tv_add_name"为设备名称
     * android:id="@+id/tv_warn"为提示语
     * android:id="@+id/et_add_content"为输入设备号
     * android:id="@+id/iv_add_scan"为扫码图标
     * android:id="@+id/iv_add_locate"为定位图标
     * android:id="@+id/v_add_line"为分隔线
     */
    private void addInstallDeviceImei(final LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, final int posi1, final int posi2, boolean isShowLine, boolean isError) {
        // Inflated with a null parent and attached to linearLayout at the end of the method. With
        // a null parent the root's layout_* attributes are not applied.
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_device_imei, null);
        final TextView tvName = (TextView) itemLayout.findViewById(R.id.tv_add_name);
        final TextView tvWarn = (TextView) itemLayout.findViewById(R.id.tv_warn);
        final EditText etContent = (EditText) itemLayout.findViewById(R.id.et_add_content);
        ImageView ivScan = (ImageView) itemLayout.findViewById(R.id.iv_add_scan);
        ImageView ivLocate = (ImageView) itemLayout.findViewById(R.id.iv_add_locate);
        final View line = (View) itemLayout.findViewById(R.id.v_add_line);
        tvName.setText(carServiceTemplatesBean.getName());
        String hint = "";
        // Rows are highlighted only at node START with status TORECTIFICATION and a non-empty log.
        // The loop does not stop at a match, so if several log entries carry this IMEI, the hint
        // of the last one is shown.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
            for (int i = 0; i < rectificationLogList.size(); i++) {
                // A log entry refers to this row when its IMEI equals the template content.
                if (!TextUtils.isEmpty(rectificationLogList.get(i).getImei()) && rectificationLogList.get(i).getImei().equals(carServiceTemplatesBean.getContent())) {
                    tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                    if(!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                        // The hint is HTML holding the reason and the remark. A missing remark is
                        // shown as " - ".
                        hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                    } else {
                        hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'> - </font>";
                    }
                }
            }
        }
        // Anonymous listeners can only capture final locals, so hint is copied here.
        final String finalHint = hint;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without a rectification hint do nothing on a name click.
                if (!TextUtils.isEmpty(finalHint)) {
                    defineDialog = new DefineDialog(OrderRepairActivity.this);
                    defineDialog.showDialogView("整改说明", finalHint, false, true);
                }
            }
        });

        //设备号需要输入
        if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
            tvWarn.setText("请输入" + carServiceTemplatesBean.getName());
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                    tvWarn.setVisibility(View.GONE);
                    // tvClick stays unclickable while the field has focus and after a lookup
                    // starts. It is re-enabled only when the entered IMEI is empty or shorter than
                    // 6 characters.
                    tvClick.setClickable(false);
                } else {
                    line.setBackgroundResource(R.color.colorLine);
                    String imei = etContent.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                        tvClick.setClickable(true);
                    } else if(imei.length() < 6){
                        showToast("请输入更准确的设备号");
                        tvClick.setClickable(true);
                    } else {
                        // 0 marks this lookup as triggered by focus loss. The locate icon sets 1
                        // for the same call.
                        imeiLocate = 0;
                        tvClick.setClickable(false);
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(), imei);
                    }
                }
            }
        });

        if (isShowLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        //可编辑时显示扫码图标
        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            ivScan.setVisibility(View.VISIBLE);
        } else {
            ivScan.setVisibility(View.GONE);
        }
        ivLocate.setVisibility(View.VISIBLE);

        //扫一扫点击
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before toScanner so the scan result can be written to this template row.
                viewType = 4;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                ivClick = (ImageView) view;
                toScanner();
            }
        });
        //点击定位
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展示代表状态：待完成，待整改
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    viewType = 4;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    String imei = etContent.getText().toString();
                    if (TextUtils.isEmpty(imei)) {
                        showToast("请输入设备号查看定位");
                    } else if(imei.length() < 6){
                        showToast("请输入更准确的设备号");
                    } else {
                        imeiLocate = 1;
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(), carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(), imei);
                    }
                } else {
                    //不可编辑状态：直接查看定位
                    String imei = etContent.getText().toString();
                    if (!TextUtils.isEmpty(imei)) {
                        getImeiLocation(imei, 0, carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType());
                    }
                }
            }
        });

        linearLayout.addView(itemLayout);
    }

    /**
     * android:id="@+id/tv_name"为上传内容名称
     * android:id="@+id/tv_warn"为上传提示
     * 以及点击事件
     * android:id="@+id/rl_video_img"为视频上传容器
     * android:id="@+id/iv_select_video"为相机图标
     * android:id="@+id/iv_video"为视频展示图标
     * android:id="@+id/iv_video_delete"为视频图标删除
     * android:id="@+id/tv_video_status"提示有没有上传文件（不可编辑、未上传）
     * android:id="@+id/line1"为阴影线条
     */
    private void addInstallVideo(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, final int posi1, final int posi2, boolean isShowLine) {
        RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_video_item, null);
        TextView tvName = (TextView) itemLayout.findViewById(R.id.tv_name);
        TextView tvWarn = (TextView) itemLayout.findViewById(R.id.tv_warn);
        final RelativeLayout rlVideo = (RelativeLayout) itemLayout.findViewById(R.id.rl_video_img);
        ImageView ivSelect = (ImageView) itemLayout.findViewById(R.id.iv_select_video);
        final ImageView ivVideo = (ImageView) itemLayout.findViewById(R.id.iv_video);
        final ImageView ivVideoDelete = (ImageView) itemLayout.findViewById(R.id.iv_video_delete);
        TextView tvStatus = (TextView) itemLayout.findViewById(R.id.tv_video_status);
        View line1 = (View) itemLayout.findViewById(R.id.line1);
        if (isShowLine) {
            line1.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
        }
        String url = "";
        tvStatus.setVisibility(View.GONE);
        String hint = "";
        boolean isError = false;
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION") && rectificationLogList != null && rectificationLogList.size() > 0) {
            tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
            // Append-info rows are matched to the log by their own ossResourceId, and template
            // rows by the template's. Entries with a null id never match. As above, the last
            // matching entry supplies the hint.
            if (carAppendInfosBean != null) {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && carAppendInfosBean.getOssResourceId() != null && rectificationLogList.get(i).getOssResourceId().equals(carAppendInfosBean.getOssResourceId())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        if(!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'> - </font>";
                        }
                        isError = true;
                    }
                }
            } else {
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    if (rectificationLogList.get(i).getOssResourceId() != null && carServiceTemplatesBean.getOssResourceId() != null && rectificationLogList.get(i).getOssResourceId().equals(carServiceTemplatesBean.getOssResourceId())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        if(!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            hint = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>备注:<font color='#666666'> - </font>";
                        }
                        isError = true;
                    }
                }
            }
        }
        // Sets the final name color in every state, including those where the block above did not
        // run.
        if (isError) {
            tvName.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorRed));
        } else {
            tvName.setTextColor(Utils.getColor(OrderRepairActivity.this, R.color.colorBlack));
        }
        final String finalHint = hint;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(finalHint)) {
                    defineDialog = new DefineDialog(OrderRepairActivity.this);
                    defineDialog.showDialogView("整改说明", finalHint, false, true);
                }
            }
        });
        if (carAppendInfosBean != null) {
            tvName.setText(carAppendInfosBean.getName());
            //是否必须上传
            if (carAppendInfosBean.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + carAppendInfosBean.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The URL comes from the last allPicData entry whose ossId equals the row's resource
            // id. It stays empty when none match.
            if (allPicData != null && allPicData.size() > 0 && carAppendInfosBean.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carAppendInfosBean.getOssResourceId())) {
                        url = allPicData.get(i).getOssUrl();
                    }
                }
            }
        } else {
            tvName.setText(carServiceTemplatesBean.getName());
            //是否必须上传
            if (carServiceTemplatesBean.getRequiredFlag().equals("YES")) {
                tvWarn.setText("请上传" + carServiceTemplatesBean.getName());
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (allPicData != null && allPicData.size() > 0 && carServiceTemplatesBean.getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carServiceTemplatesBean.getOssResourceId())) {
                        url = allPicData.get(i).getOssUrl();
                    }
                }
            }
        }

        final String videoUrl = url;

        if (!TextUtils.isEmpty(videoUrl)) {
            // The thumbnail loads asynchronously. The video container, and in the editable state
            // the delete icon, appear only once the bitmap arrives. The camera icon is hidden at
            // once.
            Utils.getImageForVideo(videoUrl, new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    ivVideo.setImageBitmap(bitmap);
                    rlVideo.setVisibility(View.VISIBLE);
                    if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                        ivVideoDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivVideoDelete.setVisibility(View.GONE);
                    }
                }
            });
            ivSelect.setVisibility(View.GONE);
        } else {
            rlVideo.setVisibility(View.GONE);
            ivVideoDelete.setVisibility(View.GONE);
            //点击上传按钮
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                // When the row is not editable and nothing is uploaded, the status text replaces
                // the camera icon.
                tvStatus.setVisibility(View.VISIBLE);
            }
        }
        //视频点击
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展示代表状态：待完成，待整改
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    String url = "";
                    Long ossId;
                    if (carAppendInfosBean != null) {
                        // For append-info rows posi1 indexes getCarAppendInfos and posi2 is not
                        // used.
                        ossId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId();
                    } else {
                        ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    }
                    if (allPicData != null && allPicData.size() > 0 && ossId != null) {
                        for (int i = 0; i < allPicData.size(); i++) {
                            if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(ossId)) {
                                url = allPicData.get(i).getOssUrl();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                } else {
                    //不可编辑状态：直接播放已上传视频
                    if (!TextUtils.isEmpty(videoUrl)) {
                        Intent intent = new Intent(OrderRepairActivity.this, ShowVideoActivity.class);
                        intent.putExtra("URL", videoUrl);
                        startActivity(intent);
                    }
                }
            }
        });
        //视频删除
        ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row position and type are stored before deleteUploadFile so its result can be
                // applied to the right slot. Append rows pass carId, template rows pass
                // carServiceId.
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                viewFileUpType = 1;
                if (carAppendInfosBean != null) {
                    viewType = 3;
                    deleteUploadFile(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssPath(), carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(posi1).getOssResourceId(), carAppendInfosBean.getCarId());
                } else {
                    viewType = 4;
                    String ossPath = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssPath();
                    Long ossId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getCarServiceTemplates().get(posi2).getOssResourceId();
                    deleteUploadFile(ossPath, ossId, carServiceTemplatesBean.getCarServiceId());
                }
            }
        });
        //选择视频上传
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the camera opens so callBack can attach the recorded video to this
                // row.
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                if (carAppendInfosBean != null) {
                    viewType = 3;
                } else {
                    viewType = 4;
                }
                viewFileUpType = 1;
                YUtils.startTakeVideo(OrderRepairActivity.this, callBack);
            }
        });

        linearLayout.addView(itemLayout);
    }
}
