package com.quamenia.firstequipwork.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
import com.quamenia.firstequipwork.bean.WholeImeiBean;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.quamenia.firstequipwork.utils.Utils;
import com.quamenia.firstequipwork.videocompressor.VideoCompress;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.List;

public class OrderRemoveActivity extends BaseActivity {
    private Long orderId,carId;
    private RetrofitHelper retrofitHelper;
    private CarGetSumitBean carGetInfo;
    private MyHandler myHandler;
    private LinearLayout llContent2,llContent3;
    private TextView tvClick;
    private ProgressDialog pb;
    private List<ImeiSelectModel> imeis;
    private int viewPosi1,viewPosi2,viewType,viewFileUpType;
    private int imeiLocate;
    private DatabaseManager databaseManager;
    private DatabaseOrderBean dataSubmitTemp;
    private String outPutVideo;
    private String fileTempName;

    private void getWholeImei(Long terminalTypeId, String imeiScan,String imeiCodeScan,String terminal){
        retrofitHelper.getWholeImei(orderId,terminalTypeId, imeiScan, imeiCodeScan, terminal).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<WholeImeiBean>() {
            @Override
            protected void onSuccees(BaseEntity<WholeImeiBean> inImeiBaseEntity) throws Exception {
                disMissLoadingDialog();
                if(inImeiBaseEntity.isSuccess()){
                    refreshImeiView(inImeiBaseEntity.getData(),terminal,true);
                    // The location lookup runs at most once per flagged request. The flag is
                    // cleared on every outcome so a later scan does not trigger it again.
                    if(imeiLocate == 1){
                        getImeiLocation(inImeiBaseEntity.getData().getImei(),imeiCodeScan);
                        imeiLocate = 0;
                    }
                }else {
                    showToast(inImeiBaseEntity.getMsg());
                    refreshImeiView( null,null,false);
                    imeiLocate = 0;
                }

            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                showToast("网络请求失败，请检查网络！");
                refreshImeiView( null,null,false);
                imeiLocate = 0;
            }
        });
    }

    private void refreshImeiView(WholeImeiBean wholeImeiBean,String terminal,boolean isRefresh){
        LinearLayout llContent = llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
        EditText imeiTemp = llContent.getChildAt(viewPosi2).findViewById(R.id.et_add_content);

        if(isRefresh){
            imeiTemp.setText(wholeImeiBean.getImei());

            if(imeis.size() > 0){
                boolean isExist = false;
                for(int j = 0 ; j < imeis.size() ; j++){
                    // Each IMEI is tracked by its (viewPosi1, viewPosi2) slot. The entry for the
                    // current slot is overwritten, and a match in any other slot only blocks
                    // adding a new entry.
                    if(imeis.get(j).getPosi1() == viewPosi1 && imeis.get(j).getPosi2() == viewPosi2){
                        imeis.get(j).setImei(wholeImeiBean.getImei());
                        isExist = true;
                    }else {
                        if(imeis.get(j).getImei().equals(wholeImeiBean.getImei())){
                            showToast("已经使用过此设备，不能再次使用");
                            isExist = true;
                        }
                    }
                }
                // An entry is appended only when this slot had none and no other slot already uses
                // this IMEI.
                if(!isExist){
                    ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1,viewPosi2,wholeImeiBean.getImei());
                    imeis.add(imeiSelectModel);
                }
            }else {
                ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1,viewPosi2,wholeImeiBean.getImei());
                imeis.add(imeiSelectModel);
            }

        }else {
            imeiTemp.setText("");
            imeiLocate = 0;
        }
        // The submit button is re-enabled whatever the outcome, and the current state is saved
        // afterwards.
        tvClick.setClickable(true);

        saveAllData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick leaves nothing to upload, so any temp file already named for
        // it is deleted.
        if (RESULT_OK != resultCode){
            if(fileTempName != null){
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();
            }
            return;
        }

        // picture already written to fileTempName
        if(requestCode == 5){
            uploadTerminalPic(fileTempName);
        }

        // picture picked, path taken from the returned uri
        if(requestCode == 3){
            Uri uri1 = data.getData();
            if (uri1 != null) {
                fileTempName = new Uri2FileU(OrderRemoveActivity.this).getRealPathFromUri(uri1);
                uploadTerminalPic(fileTempName);
            }
        }

        // video, compressed before upload
        if(requestCode == 6){
            // If the capture did not write to a prepared path, the video path comes from the
            // returned uri instead.
            if(TextUtils.isEmpty(fileTempName)){
                if (data != null && data.getData() != null) {
                    Uri uri1 = data.getData();
                    fileTempName = new Uri2FileU(OrderRemoveActivity.this).getRealPathFromUri(uri1);
                }

            }
            createProgress("视频压缩");

            uploadTerminalVideo(fileTempName);
        }
    }



    private void uploadTerminalVideo(String file){
        // A timestamp in the output name keeps successive compressions from overwriting each
        // other.
        outPutVideo = Environment.getExternalStorageDirectory().getPath()+ "/firstEquipWork/" +"VID_"+System.currentTimeMillis()+".mp4";

        FileManager fileManager = new FileManager(file,true);
        long fileSize = fileManager.getFileSize();
        // Below a size of 1, compression is skipped and the original file is uploaded directly.
        if(fileSize < 1){
            upLoadFile(fileTempName,4);
            setProgressTitle("上传文件");
            pb.show();
            return;
        }
        try {
            VideoCompress.compressVideoMedium(file, outPutVideo, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    pb.show();
                }

                @Override
                public void onSuccess() {

                    FileManager fileManager1 = new FileManager(outPutVideo,true);
                    long fileSize1 = fileManager1.getFileSize1();
                    // The compressed output is used only when it reports a size above 100.
                    // Otherwise the original file is uploaded.
                    if(fileSize1 > 100){
                        upLoadFile(outPutVideo,4);
                        setProgressTitle("上传文件");
                    }else {
                        upLoadFile(fileTempName,4);
                        setProgressTitle("上传文件");
                    }
                }

                @Override
                public void onFail() {
                    showToast("压缩失败");
                    pb.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // Compression progress and upload progress both go through message 2, so the
                    // same progress display shows both phases.
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = (int)percent ;
                    myHandler.sendMessage(message);
                }

            });
        } catch (Exception e) {
            upLoadFile(fileTempName,4);
            setProgressTitle("上传文件");
            pb.show();
        }

    }

    private void uploadTerminalPic(String fileImg){
        showLoadingDialog();

        try {
            TinyU.tinyPic(fileImg, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable t) {
                    // On success the compressed file is uploaded. On failure a source larger than
                    // 5 is refused and the user is asked to pick again.
                    if(isSuccess){
                        upLoadFile(outfile,3);
                    }else {
                        FileManager file1 = new FileManager(fileImg,true);
                        long size1 = file1.getFileSize();
                        if(size1 > 5){
                            showToast("选择图片过大，请重新上传！");
                            return;
                        }
                        upLoadFile(outfile,3);
                    }
                }
            });
        } catch (Exception e) {
            FileManager file1 = new FileManager(fileImg,true);
            long size1 = file1.getFileSize();
            if(size1 > 5){
                showToast("选择图片过大，请重新上传！");
                return;
            }
            upLoadFile(fileImg,3);
        }

    }

    // bodyType 3 is a picture, 4 a video
    private void upLoadFile(String file,int bodyType){
        Long clickId;
        String businessType;
        // viewType 0 addresses a car append item by viewPosi1 alone. Any other value addresses a
        // service template by viewPosi1 and viewPosi2.
        if(viewType == 0){
            businessType = "CARAPPEND";
            clickId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getId();
        }else {
            businessType = "TEMPLATE";
            clickId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getId();

        }

        retrofitHelper.uploadFile(orderId,clickId,businessType,file, bodyType, new FileRequestBody.LoadingListener() {
            @Override
            public void onProgress(long progress, long total) {
                // Progress is reported only for videos. For example, 512 of 2048 bytes sent gives
                // 512 * 100 / 2048 = 25.
                if(bodyType == 4){
                    Long progressLong = progress * 100/total;
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = progressLong.intValue();
                    myHandler.sendMessage(message);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ImageUrlBean>() {
            @Override
            protected void onSuccees(BaseEntity<ImageUrlBean> imageUrlBeanBaseEntity) throws Exception {
                // Pictures show the loading dialog and videos show pb, so both are closed here to
                // cover either path.
                disMissLoadingDialog();
                if(pb != null && pb.isShowing()){
                    pb.dismiss();
                }
                if(imageUrlBeanBaseEntity.isSuccess()){
                    // bodyType 3 refreshes the picture view and any other value refreshes the
                    // video view.
                    if(bodyType == 3){
                        refreshCarViewUp(imageUrlBeanBaseEntity.getData());
                    }else {
                        refreshCarVideoUp(imageUrlBeanBaseEntity.getData());
                    }
                }else {
                    showToast(imageUrlBeanBaseEntity.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                if(pb != null && pb.isShowing()){
                    pb.dismiss();
                }
                showToast("网络请求失败，请检查网络！");
            }
        });
    }
    private List<ImageUrlBean> allPicData;
    private void refreshCarVideoUp(ImageUrlBean imageUrlBean){
        boolean isExist = true;
        if(viewType == 0){
            ImageView iv_select_video,iv_video;
            RelativeLayout rl_video_img;
            ImageView iv_video_delete;
            LinearLayout llContent = llContent2.getChildAt(0).findViewById(R.id.ll_car_info_other);
            View uploadPic = llContent.getChildAt(viewPosi1);
            iv_select_video = (ImageView)uploadPic.findViewById(R.id.iv_select_video);
            rl_video_img = (RelativeLayout)uploadPic.findViewById(R.id.rl_video_img);
            iv_video = (ImageView)uploadPic.findViewById(R.id.iv_video);
            iv_video_delete = (ImageView)uploadPic.findViewById(R.id.iv_video_delete);
            uploadPic.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.GONE);

            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    // For videos, the loading dialog closes only once the thumbnail has been
                    // fetched from the uploaded URL.
                    disMissLoadingDialog();
                    iv_video.setImageBitmap(bitmap);
                    rl_video_img.setVisibility(View.VISIBLE);
                    iv_video_delete.setVisibility(View.VISIBLE);

                }
            });

            // The slot's old ossResourceId picks out which entry in allPicData to overwrite. This
            // runs before the slot is updated at 342, because once that happens the old id is gone
            // and the new upload would be appended as a second entry.
            if(allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId() != null){
                for(int i = 0 ; i < allPicData.size() ; i++){
                    if(allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getOssResourceId())){
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        isExist = false;
                    }
                }
            }

            if(isExist){
                allPicData.add(imageUrlBean);
            }
            // The slot takes the new key and id only after allPicData has been matched against its
            // previous id.
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).setOssResourceId(imageUrlBean.getOssId());
        }else {
            ImageView iv_select_video,iv_video;
            RelativeLayout rl_video_img;
            ImageView iv_video_delete;
            LinearLayout llContentTemp;
            View uploadPic;
            View llContent = llContent3.getChildAt(viewPosi1);
            // COMMON services lay out their rows under a different container, so viewPosi2 indexes
            // a different list depending on the business type.
            if(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getBusinessType().equals("COMMON")){
                llContentTemp = llContent.findViewById(R.id.ll_affair_product_Other);
            }else {
                llContentTemp = llContent.findViewById(R.id.ll_product_info_other);
            }
            uploadPic = llContentTemp.getChildAt(viewPosi2);
            iv_select_video = (ImageView)uploadPic.findViewById(R.id.iv_select_video);
            rl_video_img = (RelativeLayout)uploadPic.findViewById(R.id.rl_video_img);
            iv_video = (ImageView)uploadPic.findViewById(R.id.iv_video);
            iv_video_delete = (ImageView)uploadPic.findViewById(R.id.iv_video_delete);
            uploadPic.findViewById(R.id.line1);
            iv_select_video.setVisibility(View.GONE);

            Utils.getImageForVideo(imageUrlBean.getOssUrl(), new Utils.OnLoadVideoImageListener() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    disMissLoadingDialog();
                    iv_video.setImageBitmap(bitmap);
                    rl_video_img.setVisibility(View.VISIBLE);
                    iv_video_delete.setVisibility(View.VISIBLE);

                }
            });

            // This is the same replace-or-append rule as the CARAPPEND branch, keyed by the
            // template at viewPosi1/viewPosi2. The slot is rewritten only after the loop, at 389.
            if(allPicData != null && allPicData.size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId() != null){
                for(int i = 0 ; i < allPicData.size() ; i++){
                    if(allPicData.get(i).getOssId() != null && allPicData.get(i).getOssId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getOssResourceId())){
                        allPicData.get(i).setOssId(imageUrlBean.getOssId());
                        allPicData.get(i).setOssUrl(imageUrlBean.getOssUrl());
                        isExist = false;
                    }
                }
            }

            if(isExist){
                allPicData.add(imageUrlBean);
            }

            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssPath(imageUrlBean.getOssKey());
            carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).setOssResourceId(imageUrlBean.getOssId());
        }

    }

    private void deleteUploadFile(String orderCarConstructId, Long appendBusinessId, Long ossPathId){
        retrofitHelper.deleteFile( orderCarConstructId,appendBusinessId, ossPathId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(BaseEntity<Object> objectBaseEntity) throws Exception {
                disMissLoadingDialog();
                if(objectBaseEntity.isSuccess()){
                    // viewFileUpType 3 means a picture was deleted, and any other value means a
                    // video.
                    if(viewFileUpType == 3){
                        showToast("删除图片成功");
                        refreshCarViewDel();
                    }else {
                        showToast("删除视频成功");
                        refreshCarVideoDel();
                    }
                }else {
                    showToast(objectBaseEntity.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                showToast("网络请求失败，请检查网络！");
            }
        });
    }

    private void UpLoadAllInfos( NoCompleteDialog dialog1 ){
        showLoadingDialog();

        retrofitHelper.postSubmitCarInfo(orderId,carId,dataSubmitTemp).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                disMissLoadingDialog();
                if(baseEntity.isSuccess()){
                    // The draft is cleared before the local record is deleted and re-saved, so the
                    // record stored for this order and car holds null.
                    dataSubmitTemp = null;
                    showToast("车辆施工已完成");
                    tvClick.setClickable(true);
                    databaseManager.deleteData(orderId,carId);
                    databaseManager.saveData(orderId,carId,dataSubmitTemp);
                    // The activity finishes before the dialog is dismissed. The dialog reference
                    // may be null when submitting without it.
                    finish();
                    if(dialog1 != null){
                        dialog1.dismissView();
                    }
                }else {
                    // The submit button is re-enabled on failure so the user can retry.
                    tvClick.setClickable(true);
                    if(TextUtils.isEmpty(baseEntity.getMsg())){
                        showToast("信息上传失败");
                    }else {
                        showToast(baseEntity.getMsg());
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                tvClick.setClickable(true);
                showToast("网络请求失败，请检查网络！");
            }
        });
    }
}
