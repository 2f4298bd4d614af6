package com.quamenia.firstequipwork.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.dialog.NoCompleteDialog;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.dialog.ScorllSelectDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class OrderInstallActivity extends BaseActivity {

    private TextView tvClick;

    private DatabaseOrderBean dbData; // 当前数据
    private DatabaseOrderBean dataSubmitTemp; //待提交的数据
    private Long orderId; // db-key1
    private Long carId; // db-key2
    private String currentNode; // 节点
    private String carStatus; // 车状态
    private Map<String, String> carStatuss;
    private RetrofitHelper retrofitHelper;

    private DatabaseManager databaseManager;

    private List<ImeiSelectModel> imeis;
    private List<String> imeiOther;

    private ProgressDialog pb;

    private String fileTempName; // 临时保存图片地址

    private ScorllSelectDialog scorllSelectDialog;

    private boolean ifGetCarData = false;
    private boolean ifGetPicData = false;

    /**
     * Submits dataSubmitTemp for this order and car. The button is made clickable again on
     * success, on a failed response and on a network failure. On success, the local record is
     * removed, the activity finishes and the given dialog, if there is one, is dismissed.
     */
    private void UpLoadAllInfos(NoCompleteDialog release) {
        showLoadingDialog();
        retrofitHelper.postSubmitCarInfo(orderId, carId, dataSubmitTemp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            dataSubmitTemp = null;
                            tvClick.setClickable(true);
                            showToast("车辆施工已完成");
                            databaseManager.deleteData(orderId, carId);
                            databaseManager.saveData(orderId, carId, dataSubmitTemp);
                            OrderInstallActivity.this.finish();
                            if (release != null) {
                                release.dismissView();
                            }
                        } else {
                            tvClick.setClickable(true);
                            // Falls back to a generic message when the server gives no text.
                            if (TextUtils.isEmpty(t.getMsg())) {
                                showToast("信息上传失败");
                            } else {
                                showToast(t.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        tvClick.setClickable(true);
                    }
                });
    }

    private void showPopupWindowButtom(View view) { // 选择图片的dialog
        PopupWindowButtom windowButtom = new PopupWindowButtom(this, 0);
        windowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                // The returned path replaces fileTempName. The camera passes 5 and the album
                // passes 3.
                fileTempName = ClickU.imageCapture(OrderInstallActivity.this, fileTempName, 5);
            }

            @Override
            public void selectAlbum(View view) {
                ClickU.toSelectPic(OrderInstallActivity.this, 3);
            }
        });
        windowButtom.show(view);
    }

    private void showScollSelectDialog(final TextView tv, List<String> list, String perIndex) {    // 滚动选择的dialog
        final List<SelectArrayModel> datas = new ArrayList<>();
        for(int i=0; i<list.size(); i++){
            // The list position is used as the key, so selectValues[0] indexes straight back into
            // datas.
            datas.add(new SelectArrayModel("" + i, list.get(i)));
        }
        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int selects, int[] selectValues, OptionDataSet[] selectDataSets) {
                tv.setText("" + datas.get(selectValues[0]).getValue());
                // Each pick is saved at once, so the draft follows every change.
                saveAllData();
            }
        });
        // perIndex preselects the item the field currently shows.
        scorllSelectDialog.setSelectItem(perIndex);
        scorllSelectDialog.show("请选择", datas);
    }

    private void createProgress(String str) {
        pb.setMessage(str); // 设置ProgressDialog 提示信息
        pb.setTitle(""); // 设置ProgressDialog 标题
        // Not cancelable, so the user cannot dismiss the dialog while work is in progress.
        pb.setCancelable(false);
        // Horizontal style is what lets the value from message 2 show as a bar.
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置ProgressDialog 进度条进度
    }

    private void setProgressTitle(String str) {
        pb.setMessage(str);
        pb.setTitle("");
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 获取车数据
                    // Message 1 is ignored until both the car data flag and the picture data flag
                    // are true, so the screen is built only once both loads have been marked done.
                    if (ifGetCarData && ifGetPicData) {
                        disMissLoadingDialog();
                        if (carStatus.equals("NOTFINISHED")) { // 待施工
                            setTitleText("待施工");
                            dbData = databaseManager.getObjectItem(orderId, carId);

                            List<DatabaseOrderBean> dbGetAll = databaseManager.getObjectList(orderId);

                            // Cleared before rebuilding so that a repeated message 1 does not add
                            // the same IMEI values twice.
                            imeiOther.clear();
                            if (dbGetAll!=null&&dbGetAll.size()>0) {
                                for (int c=0; c<dbGetAll.size(); c++) { // 所有项目
                                    if (dbGetAll.get(c)!=null&&dbGetAll.get(c).getCarServiceConstructs()!=null&&
                                            dbGetAll.get(c).getCarServiceConstructs().size()>0) {
                                        for (int z=0; z<dbGetAll.get(c).getCarServiceConstructs().size(); z++) { // 此项目所有车辆
                                            // Records whose orderId equals the current order are
                                            // skipped, so imeiOther holds only non-empty IMEI
                                            // contents saved under other orders. Long.equals
                                            // compares values, not references.
                                            if (!dbGetAll.get(c).getOrderId().equals(orderId)) { // 去除当前项目ID
                                                if (dbGetAll.get(c).getCarServiceConstructs().get(z)!=null&&
                                                        dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates()!=null&&
                                                        dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().size()>0) {
                                                    for (int q=0; q<dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().size(); q++) { // 项目内
                                                        if (dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().get(q).getInputType().equals("IMEI") &&
                                                                !TextUtils.isEmpty(dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().get(q).getContent())) { // 判断是否为IMEI类型
                                                            imeiOther.add(dbGetAll.get(c).getCarServiceConstructs().get(z).getCarServiceTemplates().get(q).getContent());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (dbData!=null&&dbData.getCarServiceConstructs()!=null) {
                                    for (int i=0; i<dbData.getCarServiceConstructs().size() ;i++) {
                                        imeis.clear();
                                        if (dbData.getCarServiceConstructs().get(i)!=null&&
                                                dbData.getCarServiceConstructs().get(i).getCarServiceTemplates()!=null&&
                                                dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size()>0) {
                                            for (int j=0; j<dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                                if (dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI") &&
                                                        !TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())) { // 判断是否为IMEI类型
                                                    // Keeps the construct index i and the template index
                                                    // j alongside the content, so each IMEI can be
                                                    // traced back to its template position in dbData.
                                                    ImeiSelectModel model = new ImeiSelectModel(i, j, dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                                    imeis.add(model);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            tvClick.setText("完成施工");
                            tvClick.setVisibility(View.VISIBLE);
                        } else {
                            // For any status other than NOTFINISHED, the title comes from
                            // carStatuss and the local draft for this order and car is deleted.
                            // Only TORECTIFICATION keeps the action button visible.
                            setTitleText(carStatuss.get(carStatus));
                            databaseManager.deleteData(orderId, carId);
                            if (carStatus.equals("TORECTIFICATION")) {
                                tvClick.setText("完成整改");
                                tvClick.setVisibility(View.VISIBLE);
                            } else {
                                tvClick.setVisibility(View.GONE);
                            }
                        }
                        showCarInfoViews();
                    }
                    break;
                case 2: // 设置progress
                    // arg1 carries the progress value.
                    int progress = msg.arg1;
                    pb.setProgress(progress);
                    break;
                case 3:
                    getUpLoadViewData();
                    break;
                // Received and ignored on purpose; it does not reach the default log.
                case 0x9999:
                    break;
                default:
                    Log.i("MainAc", "handleMessage: default");
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera path is kept in the bundle because the activity can be recreated while the
        // camera app is in front. Without it, the path would be lost when the result comes back.
        outState.putString("filePath",fileTempName);
        Log.d("OrderInstallActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path already held in the field takes precedence over the saved one.
        if (TextUtils.isEmpty(fileTempName)) {
            fileTempName = savedInstanceState.getString("filePath");
        }
        Log.d("OrderInstallActivity", "onRestoreInstanceState");
    }

    @Override
    public void onBackPressed() {
        // The isEmpty check comes first so that equals is never called on a null node. The draft
        // is saved only at the START node while the car is in construction or rectification.
        if(!TextUtils.isEmpty(currentNode) && currentNode.equals("START") &&
                (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) { // 进行施工、整改时
            saveAllData();
        }
        // 释放Dialog
        if (pb!=null&&pb.isShowing()) {
            pb.dismiss();
        }
        super.onBackPressed();
    }
}
