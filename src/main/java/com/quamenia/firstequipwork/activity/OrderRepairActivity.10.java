package com.quamenia.firstequipwork.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.dialog.ScorllSelectDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.videocompressor.VideoCompress;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * 订单铺装
 */
public class OrderRepairActivity extends BaseActivity {

    private RetrofitHelper retrofitHelper;
    private Long orderId;
    private Long carId;

    private Map<String, String> carStatuss;
    /**
     * Both flags must be true before message 1 builds the screen.
     */
    private boolean ifGetCarData;
    private boolean ifGetPicData;

    private MyHandler myHandler;
    private ProgressDialog pb;
    private String fileTempName;
    private String outPutVideo;
    private ScorllSelectDialog scorllSelectDialog;
    private String currentNode;
    private String carStatus;
    private DatabaseManager databaseManager;
    private DatabaseOrderBean dbData;
    /**
     * IMEIs already used by other orders stored in the database.
     */
    private List<String> imeiOther;
    /**
     * IMEIs already chosen for this car, rebuilt on message 1.
     */
    private List<ImeiSelectModel> imeis;
    /**
     * viewType, viewPosi1 and viewPosi2 pick which item an uploaded file is attached to.
     */
    private int viewType;
    private int viewPosi1;
    private int viewPosi2;

    private TextView tvClick;
    private CarGetSumitBean carGetInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

            switch (what) {
                case 1:
                    // Message 1 does nothing until both ifGetCarData and ifGetPicData are true, so
                    // it can be sent more than once and the views are built only after both loads
                    // are done.
                    if (ifGetCarData && ifGetPicData) {

                        // Only START with NOTFINISHED is the editable state; every other status is
                        // shown read-only and its locally saved draft for this order and car is
                        // deleted.
                        if (!(currentNode.equals("START") && carStatus.equals("NOTFINISHED"))) {

                            // The title is looked up in carStatuss using the raw status key.
                            setTitleText(carStatuss.get(carStatus));
                            databaseManager.deleteData(orderId, carId);

                            //待整改状态显示提交按钮
                            if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")) {
                                tvClick.setText("完成整改");
                                tvClick.setVisibility(View.VISIBLE);
                            } else {
                                tvClick.setVisibility(View.GONE);
                            }
                        } else {
                            setTitleText("待施工");

                            //获取现存数据
                            dbData = databaseManager.getObjectItem(orderId, carId);
                            //获取除当前订单以外所有订单的IMEI
                            List<DatabaseOrderBean> list = databaseManager.getObjectList(orderId);
                            // Cleared before refilling so a repeated message 1 does not stack the
                            // same IMEIs again.
                            imeiOther.clear();
                            if (list != null && list.size() > 0) {
                                for (int k = 0; k < list.size(); k++) {
                                    if (list.get(k) == null || list.get(k).getCarServiceConstructs() == null || list.get(k).getCarServiceConstructs().size() <= 0)
                                        continue;
                                    // Entries of the current order are skipped; only IMEIs held by
                                    // other orders go into imeiOther.
                                    if (list.get(k).getOrderId().equals(orderId))
                                        continue;
                                    for (int i = 0; i < list.get(k).getCarServiceConstructs().size(); i++) {
                                        // A construct without templates is skipped entirely,
                                        // including its own IMEI and its repair IMEI.
                                        if (list.get(k).getCarServiceConstructs().get(i) == null || list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates() == null || list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().size() <= 0) {
                                            continue;
                                        }
                                        if (!TextUtils.isEmpty(list.get(k).getCarServiceConstructs().get(i).getImei())) {
                                            imeiOther.add(list.get(k).getCarServiceConstructs().get(i).getImei());
                                        }
                                        if (list.get(k).getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() != null && !TextUtils.isEmpty(list.get(k).getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei())) {
                                            imeiOther.add(list.get(k).getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei());
                                        }
                                        //取项目模板中IMEI类型数据
                                        for (int j = 0; j < list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                            if (list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI") && !TextUtils.isEmpty(list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())) {
                                                imeiOther.add(list.get(k).getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                            }
                                        }
                                    }
                                }
                                //获取车辆已选的IMEI
                                if (dbData != null && dbData.getCarServiceConstructs() != null) {
                                    for (int i = 0; i < dbData.getCarServiceConstructs().size(); i++) {

                                        imeis.clear();
                                        if (dbData.getCarServiceConstructs().get(i) == null || dbData.getCarServiceConstructs().get(i).getCarServiceTemplates() == null || dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size() <= 0)
                                            continue;
                                        if (dbData.getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() != null && !TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei())) {
                                            ImeiSelectModel imei = new ImeiSelectModel(i, 0, dbData.getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().getImei());
                                            imeis.add(imei);
                                        }
                                        for (int j = 0; j < dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                            if (dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI") && !TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())) {

                                                ImeiSelectModel imei = new ImeiSelectModel(i, j, dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                                imeis.add(imei);
                                            }
                                        }
                                    }
                                }

                            }
                            // In the editable state the submit button is always shown, whatever
                            // was found in the database.
                            tvClick.setText("完成施工");
                            tvClick.setVisibility(View.VISIBLE);

                        }
                        disMissLoadingDialog();
                        showCarInfoViews();//显示订单信息
                    }

                    break;
                case 2://更新文件上传进度条
                    int result = msg.arg1;
                    pb.setProgress(result);
                    break;
                case 39321:
                    break;
                default:
                    Log.i("repairAc", "handleMessage: default");
                    break;

            }
        }
    }

    private void uploadTerminalVideo(String path) { //视频上传（先压缩后上传）
        if (Environment.getExternalStorageDirectory().exists()) {
            // A timestamped name gives every compression its own output file; the external cache
            // dir is used when the external storage directory does not exist.
            outPutVideo = Environment.getExternalStorageDirectory().getPath() + "/" + "firstEquipWork/VID_" + System.currentTimeMillis() + ".mp4";
        } else {
            outPutVideo = getExternalCacheDir().getPath() + "/" + "firstEquipWork/VID_" + System.currentTimeMillis() + ".mp4";
        }
        long size = new FileManager(path, true).getFileSize();
        // When getFileSize reports below 1, compression is skipped and fileTempName is uploaded
        // directly.
        if (size < 1) {
            upLoadFile(fileTempName, 1);
            setProgressTitle("上传文件");
            pb.show();
        } else {
            try {
                VideoCompress.compressVideoMedium(path, outPutVideo, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        pb.show();
                    }

                    @Override
                    public void onSuccess() {

                        // The compressed file is used only if getFileSize1 exceeds 100; otherwise
                        // the file at fileTempName is uploaded.
                        long size = new FileManager(outPutVideo, true).getFileSize1();
                        if (size > 100) {
                            upLoadFile(outPutVideo, 1);
                            setProgressTitle("上传文件");
                        } else {
                            upLoadFile(fileTempName, 1);
                            setProgressTitle("上传文件");
                        }
                    }

                    @Override
                    public void onFail() {
                        showToast("压缩失败");
                        pb.dismiss();
                    }

                    @Override
                    public void onProgress(float p) {
                        // Progress goes through myHandler so pb is updated on the handler's
                        // thread, the same route upLoadFile uses.
                        Message message = new Message();
                        message.what = 2;
                        // The cast drops the fraction, e.g. 42.7 becomes 42.
                        message.arg1 = (int) p;
                        myHandler.sendMessage(message);

                    }
                });
            } catch (Exception e) {
                // If compression throws before starting, the file at fileTempName is uploaded
                // uncompressed.
                upLoadFile(fileTempName, 1);
                setProgressTitle("上传文件");
                pb.show();
            }
        }
    }

    private void uploadTerminalPic(String path) { //瑕疵上传
        showLoadingDialog();
        try {
            TinyU.tinyPic(path, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable t) {
                    if (isSuccess) {
                        upLoadFile(outfile, 0);
                    } else {

                        long t2 = new FileManager(path, true).getFileSize();
                        // When compression fails, the original is uploaded only if getFileSize
                        // reports 5 or less; a larger file is rejected with a toast.
                        if (t2 > 5) {
                            showToast("选择图片过大，请重新上传！");
                        } else {
                            upLoadFile(path, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Same size rule as the failure callback, for when tinyPic throws instead of reporting
            // failure.
            long t2 = new FileManager(path, true).getFileSize();
            if (t2 > 5) {
                showToast("选择图片过大，请重新上传！");
            } else {
                upLoadFile(path, 0);
            }
        }
    }

    private void upLoadFile(final String path, int type) {
        Long id;
        String mBizType;
        //type  0--图片  1--视频
        if (viewType == 3) {
            id = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getId();
            mBizType = "CARAPPEND";
        } else {
            id = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getId();
            mBizType = "TEMPLATE";
        }

        retrofitHelper.uploadFile(orderId, id, mBizType, path, type, new FileRequestBody.LoadingListener() {
            @Override
            public void onProgress(long progress, long total) {
                // Only videos report progress to pb; images use the plain loading dialog instead.
                if (type == 1) {
                    // Multiply before dividing so integer division still yields a percent, e.g.
                    // 512000 of 2048000 bytes gives 25; total must be non-zero.
                    Long t1 = (progress * 100) / total;

                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = t1.intValue();
                    myHandler.sendMessage(message);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ImageUrlBean>() {
            @Override
            protected void onSuccees(BaseEntity<ImageUrlBean> info) throws Exception {
                // Both dialogs are closed here because an image upload shows the loading dialog
                // and a video upload shows pb.
                disMissLoadingDialog();
                if (pb != null && pb.isShowing())
                    pb.dismiss();
                if (info.isSuccess()) {

                    if (type == 0) {
                        refreshCarViewUp(info.getData());
                    } else {
                        refreshCarVideoUp(info.getData());
                    }

                } else {
                    showToast(info.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                disMissLoadingDialog();
                if (pb != null && pb.isShowing())
                    pb.dismiss();
                showToast("网络请求失败，请检查网络！");
            }
        });
    }

    private void showPopupWindowButtom(View view) {//显示上传方式（相册拍照）
        PopupWindowButtom popupWindowButtom = new PopupWindowButtom(this, 0);

        popupWindowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                // imageCapture returns the path the photo will be written to; it is kept in
                // fileTempName so onSaveInstanceState can preserve it.
                fileTempName = ClickU.imageCapture(OrderRepairActivity.this, fileTempName, 5);//拍照
            }

            @Override
            public void selectAlbum(View view) {
                ClickU.toSelectPic(OrderRepairActivity.this, 3);//相册
            }
        });
        popupWindowButtom.show(view);
    }

    //tvSelect 显示选中值  strCurr 当前Value
    private void showScollSelectDialog(TextView tvSelect, List<String> mData, String strCurr) {
        List<SelectArrayModel> items = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            // Keys are the list indexes as strings, so ints[0] indexes straight into items.
            SelectArrayModel item = new SelectArrayModel(i + "", mData.get(i));
            items.add(item);
        }

        // The single dialog is shared, so each call replaces the listener; every selection is
        // saved at once through saveAllData.
        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int i, int[] ints, OptionDataSet[] optionDataSets) {
                tvSelect.setText(items.get(ints[0]).getValue() + "");
                saveAllData();
            }
        });
        //根据当前值设置状态
        scorllSelectDialog.setSelectItem(strCurr);
        scorllSelectDialog.show("请选择", items);
    }

    private void createProgress(String des) {
        pb.setMessage(des);
        pb.setTitle("");
        pb.setCancelable(false);// 设置是否可以被取消
        // The horizontal style is what lets setProgress on message 2 show a percent; the dialog is
        // not cancelable, so back cannot close it during compression or upload.
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
    }

    private void setProgressTitle(String des) {
        pb.setMessage(des);
        pb.setTitle("");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across activity recreation while the camera app is in
        // front.
        outState.putString("filePath", fileTempName);
        Log.d("OrderRepairActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path only if it was not already set.
        if (TextUtils.isEmpty(fileTempName))
            fileTempName = savedInstanceState.getString("filePath");
        Log.d("OrderRepairActivity", "onRestoreInstanceState");
    }

    @Override
    public void onBackPressed() {

        // The draft is saved only in the START states that accept edits: NOTFINISHED and
        // TORECTIFICATION. carStatus must not be null when currentNode is set.
        if (!TextUtils.isEmpty(currentNode) && currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            saveAllData();
        }

        // pb is closed before leaving so it does not stay attached to a finished activity.
        if (pb != null && pb.isShowing())
            pb.dismiss();
        super.onBackPressed();
    }

}
