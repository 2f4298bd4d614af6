package com.quamenia.firstequipwork.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.quamenia.firstequipwork.utils.Utils;
import java.util.List;

/**
 * Edits the photos and videos of a service order. viewType, viewPosi1 and viewPosi2 select the row
 * that the current picker or scanner result belongs to.
 */
public class OrderRepairActivity extends BaseActivity {

    private LinearLayout llContent2;
    private LinearLayout llContent3;
    private ImageView ivClick;
    private CarGetSumitBean carGetInfo;//服务单数据
    private int viewType;
    /**
     * Index into both carAppendInfos (view type 3) and carServiceConstructs, and the child index
     * of the matching layout row.
     */
    private int viewPosi1;//当前大的ViewID
    /**
     * Index into the selected service's carServiceTemplates. It is used only when viewType is not
     * 3.
     */
    private int viewPosi2;//当前小的ViewID
    /**
     * Uploaded media of this order, matched to slots by ossId.
     */
    private List<ImageUrlBean> allPicData;
    private int imeiLocate;
    /**
     * Local path of the picked, captured or recorded file that is waiting for upload.
     */
    private String fileTempName;

    /**刷新图片
     * @param imageUrlBean 上传后的图片信息
     */
    private void refreshCarViewUp(ImageUrlBean imageUrlBean) {
        // This stays true unless an existing allPicData entry carries the slot's previous resource
        // id. In that case the entry is updated in place instead of a new one being appended.
        boolean isData = true;//判断当前图片是否是新的数据(新的对象)：true:是新数据；false:不是新数据
        //设施信息图片
        if (viewType == 3) {
            // Appended-info rows sit under the first child of llContent2, in the same order as
            // carAppendInfos.
            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            // iv_right is the empty placeholder, iv_right1 the thumbnail and iv_right2 the remove
            // icon. Deletion shows and hides them the other way round.
            ivRight.setVisibility(View.GONE);
            ivRight1.setVisibility(View.VISIBLE);
            ivRight2.setVisibility(View.VISIBLE);

            // If the image cannot load, ic_person_img is shown in its place.
            Glide.with(this).asBitmap().load(imageUrlBean.getOssUrl()).error(R.mipmap.ic_person_img).centerCrop().into(ivRight1);
            if (allPicData != null && allPicData.size() > 0) {
                // This lookup must run before the slot's ossResourceId is overwritten below,
                // because it searches allPicData for the picture being replaced by its old id.
                if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            // The loop does not break, so every entry with the matching id gets
                            // the new id and URL.
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
            // The slot keeps the upload's ossKey as its path and its ossId as its resource id. The
            // URL is stored only in allPicData.
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());
        } else {
            //业务服务图片，口岸产品图片
            View vchileView = llContent3.getChildAt(viewPosi1);
            // A businessType of "COMMON" uses the affair product list. Any other value uses the
            // repair product list. The same choice is made in every method that touches these
            // rows.
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            ivRight.setVisibility(View.GONE);
            ivRight2.setVisibility(View.VISIBLE);
            ivRight1.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(imageUrlBean.getOssUrl()).error(R.mipmap.ic_person_img).centerCrop().into(ivRight1);


            if (allPicData != null && allPicData.size() > 0) {
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                        .getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                                .getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
        }


    }

    /**删除视频
     *
     */
    private void refreshCarVideoDel() {
        //设施信息图片
        if (viewType == 3) {
            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);
            view.findViewById(R.id.line1);

            // Deleting a video brings back the select button and hides the preview and its delete
            // icon.
            ivSelectUp.setVisibility(View.VISIBLE);
            rlVideoDel.setVisibility(View.GONE);
            ivVideoBg.setVisibility(View.GONE);


            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            //业务服务图片，口岸产品图片
            View vchileView = llContent3.getChildAt(viewPosi1);
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);
            view.findViewById(R.id.line1);

            ivSelectUp.setVisibility(View.VISIBLE);
            ivVideoBg.setVisibility(View.GONE);
            rlVideoDel.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }

    }

    /**删除图片
     *
     */
    private void refreshCarViewDel() {
        // Only the slot's path and resource id are cleared here. allPicData keeps its entry.
        if (viewType == 3) {
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            ivRight.setVisibility(View.VISIBLE);
            ivRight1.setVisibility(View.GONE);
            ivRight2.setVisibility(View.GONE);
        } else {
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
            //业务服务图片，口岸产品图片
            View vchileView = llContent3.getChildAt(viewPosi1);
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivRight = view.findViewById(R.id.iv_right);
            ImageView ivRight1 = view.findViewById(R.id.iv_right1);
            ImageView ivRight2 = view.findViewById(R.id.iv_right2);
            ivRight.setVisibility(View.VISIBLE);
            ivRight2.setVisibility(View.GONE);
            ivRight1.setVisibility(View.GONE);

        }
    }

    /**刷新视频
     * @param imageUrlBean 上传后的视频信息
     */
    private void refreshCarVideoUp(ImageUrlBean imageUrlBean) {
        boolean isData = true;//判断当前图片是否是新的数据(新的对象)：true:是新数据；false:不是新数据
        //设施信息图片
        if (viewType == 3) {
            // For video, the slot is updated before the rows are looked up, unlike the image path.
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());

            LinearLayout llCarInfoOther = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            //根据Id获取当前view
            View view = llCarInfoOther.getChildAt(viewPosi1);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);
            view.findViewById(R.id.line1);

            // The select button is hidden at once. The preview only appears once a frame has been
            // extracted.
            ivSelectUp.setVisibility(View.GONE);


            // The loading dialog is closed only from this callback, after the frame has been
            // loaded.
            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivVideoDel.setImageBitmap(bitmap);
                    rlVideoDel.setVisibility(View.VISIBLE);
                    ivVideoBg.setVisibility(View.VISIBLE);
                }
            });

            if (allPicData != null && allPicData.size() > 0) {
                if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
        } else {
            //业务服务图片，口岸产品图片
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                    .getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
            View vchileView = llContent3.getChildAt(viewPosi1);
            LinearLayout llLinerlayout = vchileView.findViewById(
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")
                            ? R.id.ll_affair_product_Other : R.id.ll_repair_product_Other);
            View view = llLinerlayout.getChildAt(viewPosi2);
            ImageView ivSelectUp = view.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoDel = view.findViewById(R.id.rl_video_img);
            ImageView ivVideoDel = view.findViewById(R.id.iv_video);
            ImageView ivVideoBg = view.findViewById(R.id.iv_video_delete);

            ivSelectUp.setVisibility(View.GONE);

            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivVideoDel.setImageBitmap(bitmap);
                    rlVideoDel.setVisibility(View.VISIBLE);
                    ivVideoBg.setVisibility(View.VISIBLE);
                }
            });


            if (allPicData != null && allPicData.size() > 0) {
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                        .getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                    for (int i = 0; i < allPicData.size(); i++) {
                        if (allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1)
                                .getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                            isData = false;//不是新数据，后续不添加集合中
                            allPicData.get(i).setOssId(imageUrlBean.getOssId());
                            allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        }
                    }
                }
            }
            if (isData) {
                allPicData.add(imageUrlBean);
            }
        }

    }

    /**处理扫码、拍照、选择图片和视频的返回结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner reports with result code 2 rather than RESULT_OK. That is why it is checked
        // before the RESULT_OK branch.
        if (requestCode == 1 && resultCode == 2) {
            Log.i("OrderRepairActivity", "onActivityResult: qrcode-->" + data.getStringExtra("first_equip_scanner"));
            //获取车机IMeI
            String qrCode = data.getStringExtra("first_equip_scanner");
            showLoadingDialog();
            // imeiLocate is reset before each IMEI lookup that a scan starts.
            imeiLocate = 0;
            // View type 5 looks up the IMEI by terminal type only. Other types also pass the
            // service id and the take-terminal type of the same service row.
            if (viewType == 5) {
                getWholeImeiRepair(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTerminalType(), qrCode);
            } else {
                getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getServiceId(),
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTakeTerminalType(),
                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTerminalType(), qrCode);
            }

        } else if (requestCode == 9 && resultCode == 16) {

        } else if (requestCode == 17 && resultCode == 17) {
            // Result 17 for request 17 closes this screen as well.
            finish();
        } else if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                //相册选择的图片
                case 3:
                    Uri imageUri = data.getData();
                    // The album Uri is resolved to a file path, which replaces any earlier
                    // fileTempName.
                    fileTempName = new Uri2FileU(this).getRealPathFromUri(imageUri);
                    uploadTerminalPic(fileTempName);
                    break;
                //相机拍摄的图片
                case 5:
                    // The camera result carries no path. fileTempName must already name the
                    // capture file when the camera is launched.
                    uploadTerminalPic(fileTempName);
                    Log.i("OrderRepairActivity", "onActivityResult: path-->" + fileTempName);
                    Glide.with(this).load(fileTempName).centerInside().into(ivClick);
                    break;
                //本地获取的视频
                case 6:
                    // A non-empty fileTempName takes precedence over the intent's Uri. The Uri is
                    // read only when no path is set.
                    if (TextUtils.isEmpty(fileTempName) && data != null && data.getData() != null) {
                        Uri videoUri = data.getData();
                        fileTempName = new Uri2FileU(this).getRealPathFromUri(videoUri);
                    }
                    // The progress dialog is opened before the video is handed to the upload.
                    createProgress("视频压缩");
                    uploadTerminalVideo(fileTempName);
                    break;
                default:
                    // Any RESULT_OK request code without a case throws, so each new picker request
                    // needs its own case here.
                    throw new IllegalStateException("Unexpected value: " + requestCode);
            }
        } else {
            // On any other result, such as a cancel, the file at fileTempName is deleted if a path
            // is set.
            if (fileTempName != null) {
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();
            }
        }
    }
}
