package com.quamenia.firstequipwork.activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for an installation order. The three view* fields pick the row that an upload or delete
 * applies to, and they are read again when a server response arrives.
 */
public class OrderInstallActivity extends BaseActivity {

    /**
     * Uploaded media for this order. It is created on the first image upload, and entries are
     * matched by oss id.
     */
    private List<ImageUrlBean> allPicData;
    /**
     * 0 means the pending delete is an image; any other value means a video.
     */
    private int viewFileUpType;
    private RetrofitHelper retrofitHelper;
    /**
     * 3 is an extra-info row in the car section, 2 is the single frame image, and any other value
     * is a service template row in llContent3.
     */
    private int viewType;
    private int viewPosi1;
    private int viewPosi2;
    private CarGetSumitBean carGetInfo;
    private LinearLayout llContent2;
    private LinearLayout llContent3;

    /**
     * Deletes a stored file on the server, then resets the row chosen by viewType, viewPosi1 and
     * viewPosi2. Those fields must not change before the response arrives.
     */
    private void deleteUploadFile(String id, Long ossRecordId, Long fiedType) {
        showLoadingDialog();
        // Results are handled on the main thread because both callbacks touch views and dialogs.
        retrofitHelper.deleteFile(id,ossRecordId,fiedType).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> t) throws Exception {
                        // The loading dialog is closed first in both success and failure, so it
                        // never stays open after a response.
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            if (viewFileUpType == 0) {
                                showToast("删除图片成功");
                                refreshCarViewDel();
                            } else {
                                showToast("删除视频成功");
                                refreshCarVideoDel();
                            }
                        } else {
                            // When the server rejects the delete, the row and its bean are left
                            // unchanged and only the server message is shown.
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });

    }

    /**
     * Attaches an uploaded video to the chosen row: it stores the oss key and id in the bean,
     * shows a thumbnail, and records the upload in allPicData.
     */
    private void refreshCarVideoUp(ImageUrlBean imageUrlBean) {
        if (viewType == 3) {
            // The bean gets the new oss id here, before the list check below, so that check
            // compares against the new id.
            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(imageUrlBean.getOssKey());
            carAppendInfosBean.setOssResourceId(imageUrlBean.getOssId());
            // Car-section rows live under the first child of llContent2, with viewPosi1 indexing
            // into ll_car_info_other.
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView ivSelect = childAt.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoImg = childAt.findViewById(R.id.rl_video_img);
            ImageView ivVideo = childAt.findViewById(R.id.iv_video);
            ImageView ivVideoDelete = childAt.findViewById(R.id.iv_video_delete);
            View line1 = childAt.findViewById(R.id.line1);

            ivSelect.setVisibility(View.GONE);
            ivVideoDelete.setVisibility(View.VISIBLE);
            // Closing and then reopening the dialog keeps one dialog visible while the thumbnail
            // is extracted. onLoadImage closes it.
            disMissLoadingDialog();
            showLoadingDialog();
            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    ivVideo.setImageBitmap(bitmap);
                    rlVideoImg.setVisibility(View.VISIBLE);
                    ivVideoDelete.setVisibility(View.VISIBLE);
                }
            });

            // replace an already listed entry with the same oss id, otherwise append the new one
            boolean isHasLocal = true;
            // An entry that already holds this oss id gets the new url instead of a second copy
            // being added.
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.get(m).setOssId(imageUrlBean.getOssId());
                        allPicData.get(m).setOssUrl(imageUrlBean.getOssUrl());
                        isHasLocal = false;
                    }
                }
            }
            if (isHasLocal) {
                allPicData.add(imageUrlBean);
            }

        } else {
            // viewPosi1 picks the service construct and viewPosi2 picks the template inside it.
            // Both must be in range for the bean list and for the views.
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            serviceTemplatesBean.setOssPath(imageUrlBean.getOssKey());
            serviceTemplatesBean.setOssResourceId(imageUrlBean.getOssId());

            // Each service construct has one child view in llContent3, in the same order as
            // getCarServiceConstructs().
            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout linearLayout;
            // "COMMON" rows sit in ll_affair_product_Other and all others in
            // ll_product_info_other. getBusinessType() must not be null here.
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = inflate.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = inflate.findViewById(R.id.ll_product_info_other);
            }
            View childAt = linearLayout.getChildAt(viewPosi2);
            ImageView iv_select_video = childAt.findViewById(R.id.iv_select_video);
            RelativeLayout rl_video_img = childAt.findViewById(R.id.rl_video_img);
            ImageView iv_video = childAt.findViewById(R.id.iv_video);
            ImageView iv_video_delete = childAt.findViewById(R.id.iv_video_delete);
            View line1 = childAt.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.GONE);
            // The loading dialog is closed in this callback once the thumbnail is ready.
            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    iv_video.setImageBitmap(bitmap);
                    rl_video_img.setVisibility(View.VISIBLE);
                    iv_video_delete.setVisibility(View.VISIBLE);
                }
            });

            boolean isHasLocal = true;
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.get(m).setOssId(imageUrlBean.getOssId());
                        allPicData.get(m).setOssUrl(imageUrlBean.getOssUrl());
                        isHasLocal = false;
                    }
                }
            }
            if (isHasLocal) {
                allPicData.add(imageUrlBean);
            }
        }
    }

    /**
     * Attaches an uploaded image to the chosen row: it swaps the empty-slot views for the
     * thumbnail views, loads the image and updates the bean.
     */
    private void refreshCarViewUp(ImageUrlBean imageUrlBean) {
        if (viewType == 3) {
            // For each row in this section, the image goes into the child at viewPosi1 of
            // ll_car_info_other.
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            TextView tv_warn = childAt.findViewById(R.id.tv_warn);
            iv_right.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            iv_right2.setVisibility(View.VISIBLE);
            // Glide.with(this) ties the load to this activity's lifecycle. If the url fails,
            // ic_person_img is shown instead.
            Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            // The list is created on first use, so image uploads work even before any media was
            // loaded.
            if (allPicData == null) {
                allPicData = new ArrayList<>();
            }
            allPicData.add(imageUrlBean);

            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(imageUrlBean.getOssKey());
            carAppendInfosBean.setOssResourceId(imageUrlBean.getOssResourceId());
        } else if (viewType == 2) {
            // The frame image is a single slot on the first child of llContent2, so viewPosi1 and
            // viewPosi2 are not used here.
            View childAt1 = llContent2.getChildAt(0);
            ImageView iv_car_frame = childAt1.findViewById(R.id.iv_car_frame);
            ImageView iv_frame_img = childAt1.findViewById(R.id.iv_frame_img);
            ImageView iv_car_frame_delete = childAt1.findViewById(R.id.iv_car_frame_delete);
            TextView tv_frame_warn = childAt1.findViewById(R.id.tv_frame_warn);
            iv_car_frame.setVisibility(View.GONE);
            iv_frame_img.setVisibility(View.VISIBLE);
            iv_car_frame_delete.setVisibility(View.VISIBLE);
            tv_frame_warn.setVisibility(View.GONE);
            Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_frame_img);
            if (allPicData == null) {
                allPicData = new ArrayList<>();
            }
            allPicData.add(imageUrlBean);
            // The frame image is stored on the construct bean itself, not on a row bean.
            carGetInfo.getOrderCarConstructBO().setCarVinOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().setCarVinOssResourceId(imageUrlBean.getOssId());
        } else {
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            // Both containers are looked up, and the business type decides which one holds the
            // row.
            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout llProductInfoOther = inflate.findViewById(R.id.ll_product_info_other);
            LinearLayout llAffairProduct = inflate.findViewById(R.id.ll_affair_product_Other);
            LinearLayout linearLayout;
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = llAffairProduct;
            } else {
                linearLayout = llProductInfoOther;
            }
            View childAt = linearLayout.getChildAt(viewPosi2);
            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            TextView tv_warn = childAt.findViewById(R.id.tv_warn);
            iv_right.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
            iv_right2.setVisibility(View.VISIBLE);
            iv_right1.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            if (allPicData == null) {
                allPicData = new ArrayList<>();
            }
            allPicData.add(imageUrlBean);

            serviceTemplatesBean.setOssPath(imageUrlBean.getOssKey());
            serviceTemplatesBean.setOssResourceId(imageUrlBean.getOssId());
        }
    }

    /**
     * Resets a video row to its empty state and clears the oss fields in its bean. allPicData is
     * not touched here.
     */
    private void refreshCarVideoDel() {
        if (viewType == 3) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView iv_select_video = childAt.findViewById(R.id.iv_select_video);
            RelativeLayout rl_video_img = childAt.findViewById(R.id.rl_video_img);
            ImageView iv_video = childAt.findViewById(R.id.iv_video);
            ImageView iv_video_delete = childAt.findViewById(R.id.iv_video_delete);
            View line1 = childAt.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.VISIBLE);
            rl_video_img.setVisibility(View.GONE);
            iv_video_delete.setVisibility(View.GONE);

            // With the oss path and id set to null, the row counts as empty in the bean.
            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(null);
            carAppendInfosBean.setOssResourceId(null);

        } else {
            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout linearLayout;
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = inflate.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = inflate.findViewById(R.id.ll_product_info_other);
            }
            View childAt = linearLayout.getChildAt(viewPosi2);

            ImageView iv_select_video = childAt.findViewById(R.id.iv_select_video);
            ImageView iv_video = childAt.findViewById(R.id.iv_video);
            ImageView iv_video_delete = childAt.findViewById(R.id.iv_video_delete);
            RelativeLayout rl_video_img = childAt.findViewById(R.id.rl_video_img);
            View line1 = childAt.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.VISIBLE);
            iv_video_delete.setVisibility(View.GONE);
            rl_video_img.setVisibility(View.GONE);

            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            serviceTemplatesBean.setOssPath(null);
            serviceTemplatesBean.setOssResourceId(null);
        }
    }

    /**
     * Resets an image row to its empty state, removes the matching allPicData entries, and then
     * clears the bean.
     */
    private void refreshCarViewDel() {
        if (viewType == 3) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View childAt = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            // This reverses refreshCarViewUp: iv_right is shown again and both image views are
            // hidden.
            iv_right.setVisibility(View.VISIBLE);
            iv_right1.setVisibility(View.GONE);
            iv_right2.setVisibility(View.GONE);

            // Matching uses the oss id still held by the bean. This must run before the bean is
            // cleared below, or nothing would match.
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.remove(allPicData.get(m));
                    }
                }
            }

            // The bean is cleared only after the list cleanup above.
            CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1);
            carAppendInfosBean.setOssPath(null);
            carAppendInfosBean.setOssResourceId(null);
        } else if (viewType == 2) {
            View childAt1 = llContent2.getChildAt(0);
            ImageView iv_car_frame = childAt1.findViewById(R.id.iv_car_frame);
            ImageView iv_frame_img = childAt1.findViewById(R.id.iv_frame_img);
            ImageView iv_car_frame_delete = childAt1.findViewById(R.id.iv_car_frame_delete);
            iv_car_frame.setVisibility(View.VISIBLE);
            iv_frame_img.setVisibility(View.GONE);
            iv_car_frame_delete.setVisibility(View.GONE);
            // Matched against the construct's frame oss id, which is nulled only after this loop.
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarVinOssResourceId())) {
                        allPicData.remove(allPicData.get(m));
                    }
                }
            }
            // Clearing both fields leaves no frame image on the construct.
            carGetInfo.getOrderCarConstructBO().setCarVinOssPath(null);
            carGetInfo.getOrderCarConstructBO().setCarVinOssResourceId(null);
        } else {
            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serviceTemplatesBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2);
            View inflate = llContent3.getChildAt(viewPosi1);
            LinearLayout linearLayout;
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = inflate.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = inflate.findViewById(R.id.ll_product_info_other);
            }
            View childAt = linearLayout.getChildAt(viewPosi2);

            ImageView iv_right = childAt.findViewById(R.id.iv_right);
            ImageView iv_right1 = childAt.findViewById(R.id.iv_right1);
            ImageView iv_right2 = childAt.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.VISIBLE);
            iv_right2.setVisibility(View.GONE);
            iv_right1.setVisibility(View.GONE);

            // As in the other branches, this relies on the template's oss id, which is still set
            // at this point.
            if (allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int m = 0; m < allPicData.size(); m++) {
                    if (allPicData.get(m).getOssId() != null && allPicData.get(m).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.remove(allPicData.get(m));
                    }
                }
            }
            // The template bean is cleared last, after the list entries have been removed.
            serviceTemplatesBean.setOssPath(null);
            serviceTemplatesBean.setOssResourceId(null);
        }
    }

}
