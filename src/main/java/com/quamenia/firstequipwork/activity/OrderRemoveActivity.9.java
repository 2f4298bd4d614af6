package com.quamenia.firstequipwork.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.ServiceCanUseTerminalB;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.StringU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen that edits the photos and videos of an order's car rows (first child of llContent2) and
 * service rows (llContent3). Each photo's id and path are written into carGetInfo, and allPicData
 * lists the uploaded images.
 */
public class OrderRemoveActivity extends BaseActivity {
    private LinearLayout llContent2;
    private LinearLayout llContent3;

    private RetrofitHelper retrofitHelper;

    private String fileTempName;

    private Map<String, String> terminalTypes;
    private List<ImageUrlBean> allPicData;
    /**
     * Selects which data the viewPosi fields index. 0 means carAppendInfos and the rows under
     * ll_car_info_other; any other value means carServiceConstructs and their templates.
     */
    private int viewType;//0车辆实拍；其他为项目实拍
    private CarGetSumitBean carGetInfo;
    /**
     * Row index. With viewType 0 it indexes carAppendInfos. Otherwise it indexes both
     * carServiceConstructs and the children of llContent3, so both must stay in the same order.
     */
    private int viewPosi1;
    /**
     * Template index inside the service row picked by viewPosi1. It is used only when viewType is
     * not 0.
     */
    private int viewPosi2;
    private DefineDialog defineDialog;

    /**
     * 刷新车辆设备信息的实景图view--设备信息从服务项目里取
     */
    private void refreshCarViewUp(ImageUrlBean imageUrlBean) {
        // Stays true unless an entry in allPicData already holds this slot's old id. In that case
        // the entry is rewritten in place rather than appended, so a retaken photo leaves one
        // entry per slot.
        boolean orData = true;
        if (viewType == 0) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewItem = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv_right1 = viewItem.findViewById(R.id.iv_right1);
            ImageView ivClose = viewItem.findViewById(R.id.iv_right2);
            // Hides the take-photo icon and shows the preview (iv_right1) and the delete icon
            // (iv_right2). refreshCarViewDel restores the reverse state.
            iv_right.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            //实拍
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv_right1);
            //添加图片id和path到提交的json字符串
            //判断图片集合是否已经有添加过数据，没有才添加，有就替换
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                // Example: the slot holds id 7 and allPicData has an entry with id 7. That entry
                // gets the new id and url, and nothing is appended. If the slot has no id yet,
                // this search is skipped and the image is appended.
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        orData = false;
                    }
                }
            }
            if (orData) {
                allPicData.add(imageUrlBean);
            }
            // This must stay after the search above. The search matches on the slot's old id, so
            // writing the new id first would append a duplicate and leave the stale entry.
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());
        } else {
            LinearLayout linearLayout;
            View viewItemParent = llContent3.getChildAt(viewPosi1);
            // Service rows use one of two child containers, chosen by business type. "COMMON" rows
            // keep their templates under ll_affair_product_Other, all others under
            // ll_product_info_other. This choice must match the layout used for the row.
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = viewItemParent.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = viewItemParent.findViewById(R.id.ll_product_info_other);
            }
            View viewItem = linearLayout.getChildAt(viewPosi2);

            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv1_right = viewItem.findViewById(R.id.iv_right1);
            ImageView iv_right2 = viewItem.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.GONE);
            iv_right2.setVisibility(View.VISIBLE);
            iv1_right.setVisibility(View.VISIBLE);
            //实拍
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrlBean.getOssUrl())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .into(iv1_right);
            //添加图片id和path到提交的json字符串
            //判断图片集合是否已经有添加过数据，没有才添加，有就替换
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        orData = false;
                    }
                }
            }
            if (orData) {
                allPicData.add(imageUrlBean);
            }
            // Written after the search for the same reason as in the car branch.
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
        }
    }

    /**
     * 刷新车辆设备信息的实景图view--删除图片，补充
     */
    private void refreshCarViewDel() {
        // Undoes refreshCarViewUp for the selected slot. The view goes back to the take-photo
        // icon, and the slot's image is dropped from allPicData.
        if (viewType == 0) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewItem = linearLayout.getChildAt(viewPosi1);
            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv1_Right = viewItem.findViewById(R.id.iv_right1);
            ImageView ivClose = viewItem.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.VISIBLE);
            iv1_Right.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            //从图片集合中移除该图片，并清空提交数据中的图片id和path
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null) {
                // The match needs the slot's current id, so this removal must run before the id is
                // cleared below.
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())) {
                        allPicData.remove(allPicData.get(i));
                    }
                }
            }
            // A null id marks the slot as empty, so the next upload for it is appended to
            // allPicData instead of replacing an entry.
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            LinearLayout linearLayout;
            View viewItemParent = llContent3.getChildAt(viewPosi1);
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = viewItemParent.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = viewItemParent.findViewById(R.id.ll_product_info_other);
            }
            View viewItem = linearLayout.getChildAt(viewPosi2);

            ImageView iv_right = viewItem.findViewById(R.id.iv_right);
            ImageView iv1_right = viewItem.findViewById(R.id.iv_right1);
            ImageView iv_right2 = viewItem.findViewById(R.id.iv_right2);
            iv_right.setVisibility(View.VISIBLE);
            iv_right2.setVisibility(View.GONE);
            iv1_right.setVisibility(View.GONE);
            //删除
            //从图片集合中移除该图片，并清空提交数据中的图片id和path
            if (allPicData != null && allPicData.size() > 0
                    && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null) {
                for (int i = 0; i < allPicData.size(); i++) {
                    if (allPicData.get(i).getOssId() != null
                            && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())) {
                        allPicData.remove(allPicData.get(i));
                    }
                }
            }
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }
    }

    /**
     * 刷新车辆设备信息的视频view--删除视频，补充
     */
    private void refreshCarVideoDel() {
        // Video slots only clear the slot's path and id. allPicData is not touched here.
        if (viewType == 0) {
            LinearLayout linearLayout = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View viewItem = linearLayout.getChildAt(viewPosi1);
            ImageView ivTakeVideo = viewItem.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoImg = viewItem.findViewById(R.id.rl_video_img);
            ImageView ivVideo = viewItem.findViewById(R.id.iv_video);
            ImageView ivVideoDelete = viewItem.findViewById(R.id.iv_video_delete);
            View line1 = viewItem.findViewById(R.id.line1);
            ivTakeVideo.setVisibility(View.VISIBLE);
            rlVideoImg.setVisibility(View.GONE);
            ivVideoDelete.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(null);
        } else {
            LinearLayout linearLayout;
            View viewItemParent = llContent3.getChildAt(viewPosi1);
            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")) {
                linearLayout = viewItemParent.findViewById(R.id.ll_affair_product_Other);
            } else {
                linearLayout = viewItemParent.findViewById(R.id.ll_product_info_other);
            }
            View viewItem = linearLayout.getChildAt(viewPosi2);

            ImageView ivTakeVideo = viewItem.findViewById(R.id.iv_select_video);
            RelativeLayout rlVideoImg = viewItem.findViewById(R.id.rl_video_img);
            ImageView ivVideo = viewItem.findViewById(R.id.iv_video);
            ImageView ivVideoDelete = viewItem.findViewById(R.id.iv_video_delete);
            View line1 = viewItem.findViewById(R.id.line1);
            ivTakeVideo.setVisibility(View.VISIBLE);
            ivVideoDelete.setVisibility(View.GONE);
            rlVideoImg.setVisibility(View.GONE);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(null);
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(null);
        }
        // Runs for both branches, so a deleted video is saved at once. The photo methods above do
        // not call it.
        saveAllData();
    }


    /**
     * 开启弹出选择拍照或选择相册
     */
    private void showPopupWindowButtom(View view) {
        PopupWindowButtom popupWindowButtom = new PopupWindowButtom(this, 0);
        popupWindowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                //调用拍照
                fileTempName = ClickU.imageCapture(OrderRemoveActivity.this, fileTempName, 5);
            }

            @Override
            public void selectAlbum(View view) {
                //到相册
                ClickU.toSelectPic(OrderRemoveActivity.this, 3);
            }
        });
        popupWindowButtom.show(view);
    }

    /**
     * 获取可用设备型号并弹窗显示
     */
    private void getCanUseEquip(Long serviceID, Long brandID) {
        // Every outcome closes the loading dialog, both the success callback and the failure
        // callback.
        showLoadingDialog();
        retrofitHelper.getServiceCanUseTerminal(serviceID, brandID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ServiceCanUseTerminalB>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<ServiceCanUseTerminalB>> listBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (listBaseEntity.isSuccess()) {
                            List<ServiceCanUseTerminalB> terminalBData = listBaseEntity.getData();
                            if (terminalBData != null && terminalBData.size() > 0) {
                                // Distinct terminal types in order of first appearance. This order
                                // sets the order of the groups in the dialog. After the first
                                // entry, empty types are skipped.
                                List<String> terType = new ArrayList<>();
                                for (int i = 0; i < terminalBData.size(); i++) {
                                    if (i == 0) {
                                        terType.add(terminalBData.get(i).getTerminalType());
                                    } else {
                                        if (!TextUtils.isEmpty(terminalBData.get(i).getTerminalType())
                                                && !terType.contains(terminalBData.get(i).getTerminalType())) {
                                            terType.add(terminalBData.get(i).getTerminalType());
                                        }
                                    }
                                }

                                StringBuilder stringBuilder = new StringBuilder();
                                List<ServiceCanUseTerminalB> backTerminalData = new ArrayList<>();
                                // Collapses entries that share brand and terminal type into the
                                // first such entry and merges their model lists. Example: [m1, m2]
                                // followed by [m2, m3] for the same brand and type gives [m1, m2,
                                // m3]. Because backTerminalData holds the same objects as
                                // terminalBData, the merge rewrites the model of that first
                                // response entry.
                                for (int i = 0; i < terminalBData.size(); i++) {
                                    //每个品牌下的型号
                                    if (i == 0) {
                                        backTerminalData.add(terminalBData.get(i));
                                    } else {
                                        // Stays true only when no kept entry has the same brand
                                        // and type, and then this entry is kept as a new one.
                                        boolean add = true;
                                        List<String> terminalModels = new ArrayList<>();
                                        for (int y = 0; y < backTerminalData.size(); y++) {
                                            //判断是不是同一个品牌和同一个设备类型
                                            if (backTerminalData.get(y).getBrand().equals(terminalBData.get(i).getBrand())
                                                    && backTerminalData.get(y).getTerminalType().equals(terminalBData.get(i).getTerminalType())) {
                                                //同品牌相同类型
                                                List<String> oldTemList = StringU.stringToList(backTerminalData.get(y).getTerminalModel());
                                                List<String> newTemList = StringU.stringToList(terminalBData.get(i).getTerminalModel());
                                                if (oldTemList != null) {
                                                    // Old models come first, so a merged list keeps the
                                                    // order in which models were first seen.
                                                    terminalModels.addAll(oldTemList);//把旧集合（即已保存到list中的数据）加入terminalModels
                                                }
                                                if (newTemList != null && newTemList.size() > 0) {//新集合不为空才添加到集合中
                                                    for (int a = 0; a < newTemList.size(); a++) {
                                                        if (!oldTemList.contains(newTemList.get(a))) {
                                                            terminalModels.add(newTemList.get(a));//把新的数据添加到terminalModels，需要判断是否为新数据
                                                        }
                                                    }
                                                }
                                                backTerminalData.get(y).setTerminalModel(StringU.listToString(terminalModels));//合并后的型号保存回列表
                                                add = false;
                                            }
                                        }
                                        if (add) {
                                            backTerminalData.add(terminalBData.get(i));
                                        }
                                    }
                                }
                                if (terType.size() > 0) {
                                    // Builds HTML markup for the dialog: one heading per terminal
                                    // type, then one "brand : models" line for each merged entry
                                    // of that type. terminalTypes turns the type code into the
                                    // heading text.
                                    for (int i = 0; i < terType.size(); i++) {
                                        //按设备类型分组显示
                                        stringBuilder.append("<bold><font color='#333333'><big>")
                                                .append(terminalTypes.get(terType.get(i)))
                                                .append("可用：")
                                                .append("</font></big></bold><br>");
                                        for (int x = 0; x < backTerminalData.size(); x++) {
                                            //属于当前设备类型的品牌及型号
                                            if (backTerminalData.get(x).getTerminalType().equals(terType.get(i))) {
                                                stringBuilder.append("<font color='#666666'><bold>")
                                                        .append(backTerminalData.get(x).getBrand())
                                                        .append(" ：")
                                                        .append("</bold>")
                                                        .append(backTerminalData.get(x).getTerminalModel())
                                                        .append("</font><br>");
                                            }
                                        }
                                    }

                                    // Kept in a field so the dialog outlives this callback.
                                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                                    defineDialog.showDialogView("可用设备型号", stringBuilder.toString(), false, false);
                                } else {
                                    showToast("无可用设备");
                                }
                            } else {
                                showToast("无可用设备");
                            }
                        } else {
                            // The request worked but the server refused it, so the server's own
                            // message is shown.
                            showToast(listBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        // Transport errors of any kind show the same generic network message.
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


}
