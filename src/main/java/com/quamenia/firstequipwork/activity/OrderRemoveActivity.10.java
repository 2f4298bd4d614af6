package com.quamenia.firstequipwork.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.bean.SelectArrayModel1;
import com.quamenia.firstequipwork.dialog.ScorllSelectDialog;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * 订单拆除页面
 */
public class OrderRemoveActivity extends BaseActivity {

    private LinearLayout llContent3;
    private TextView tvClick;
    private ScorllSelectDialog scorllSelectDialog;
    private ScorllSelectDialog scorllSelectDialog1;
    private int viewPosi1;
    private List<SelectArrayModel> removeSelect1;//拆除结果
    private Long orderId, carId;
    private CarGetSumitBean carGetInfo;
    private boolean ifGetPicData, ifGetCarData;
    private ProgressDialog pb;
    private DatabaseManager databaseManager;
    private List<String> imeiOther;
    private String fileTempName;
    private String currentNode;
    private String carStatus;
    private Map<String, String> carStatuss;
    private List<ImeiSelectModel> imeis;
    private DatabaseOrderBean dbData;

    private void showScollSelectDialog(TextView ett, List<String> vals, String oldDate) {
        final List<SelectArrayModel> datas = new ArrayList<>();
        for (int i = 0; i < vals.size(); i++) {
            // The key is the option's index as a string, so position[0] maps straight back into
            // datas.
            datas.add(new SelectArrayModel(i + "", vals.get(i)));
        }

        scorllSelectDialog.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int optionsPosition, int[] position, OptionDataSet[] selectedOptionSet) {
                ett.setText(datas.get(position[0]).getValue()+ "");
                List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> listConstruct = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
                if (datas.get(position[0]).getValue().equals("拆除失败")) {
                    //                设置无法拆除相关配置

                    for (int i = 0; i < listConstruct.get(viewPosi1).getCarServiceTemplates().size(); i++) {
                        if (listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getName().contains("设备带回") && listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                            // Assumes the child views of llContent3 line up one-to-one with the
                            // constructs, and that the rows in ll_product_info_other line up with
                            // the templates. Row i must belong to template i.
                            LinearLayout llPic = (LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
                            TextView etbdh = (TextView) llPic.getChildAt(i).findViewById(R.id.tv_select_content);

                            List<String> optionList = listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getTemplateSelectOptions();
                            // Prefers the "设备未带回" option and falls back to "否". If neither exists,
                            // the text is left as it was but the field is still locked.
                            if (optionList.contains("设备未带回")) {
                                etbdh.setText("设备未带回");
                            } else if (optionList.contains("否")) {
                                etbdh.setText("否");
                            }
                            // After a failed removal the return field is locked so it cannot
                            // contradict the result.
                            etbdh.setClickable(false);
                        }
                    }
                } else if (datas.get(position[0]).getValue().equals("拆除成功")) {
                    for (int i = 0; i < listConstruct.get(viewPosi1).getCarServiceTemplates().size(); i++) {
                        if (listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getName().contains("设备带回") && listConstruct.get(viewPosi1).getCarServiceTemplates().get(i).getInputType().equals("SELECTITEM")) {
                            LinearLayout llPic = (LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
                            TextView etbdh = (TextView) llPic.getChildAt(i).findViewById(R.id.tv_select_content);
                            // A successful removal unlocks the field again but keeps whatever text
                            // the failure branch set.
                            etbdh.setClickable(true);
                        }
                    }
                }
                // Every selection is persisted immediately.
                saveAllData();
            }
        });
        scorllSelectDialog.setSelectItem(oldDate);
        scorllSelectDialog.show("请选择", datas);
    }

    /**
     * 显示拆除结果选择
     */
    private void showScollSelectDialog(TextView ett, String oldDate) {
        // The shared list is cleared and rebuilt on every call, so repeated openings do not append
        // duplicate options.
        removeSelect1.clear();
        List<SelectArrayModel1> chiles1 = new ArrayList<>();
        List<SelectArrayModel1> chiles = new ArrayList<>();
        SelectArrayModel1 breakSuccessYes = new SelectArrayModel1( "11","设备带回");
        SelectArrayModel1 breakSuccessNo = new SelectArrayModel1( "12","设备未带回");
        // A failed removal offers only "equipment not returned". It uses its own id 13, so the
        // same label appears under both parents with distinct keys.
        SelectArrayModel1 breakFloseNo = new SelectArrayModel1( "13","设备未带回");
        chiles1.add(breakSuccessYes);
        chiles1.add(breakSuccessNo);
        chiles.add(breakFloseNo);

        SelectArrayModel breakSuccess = new SelectArrayModel( "1","拆除成功",chiles1);
        SelectArrayModel breakFlose = new SelectArrayModel( "2","拆除失败",chiles);
        removeSelect1.add(breakSuccess);
        removeSelect1.add(breakFlose);
        scorllSelectDialog1.setOnItemSelectedListener(new ScorllSelectDialog.OnItemSelectedListener() {
            @Override
            public void selected(int optionsPosition, int[] position, OptionDataSet[] selectedOptionSet) {
                // position[1] indexes the children of the parent chosen by position[0], so it only
                // makes sense with the nested lists built above. The stored result has the form
                // "拆除成功/设备带回", parent value and child value joined by "/".
                String res = removeSelect1.get(position[0]).getValue() + "/" + removeSelect1.get(position[0]).getChild().get(position[1]).getValue();
                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).setRemoveResult(res);

                ett.setText(res);
                saveAllData();
            }
        });
        if(!TextUtils.isEmpty(oldDate)){
            // oldDate is expected in the "parent/child" form written by the listener. The text
            // before the first "/" preselects the parent and the rest preselects the child, so a
            // stored value without "/" cannot be split here.
            scorllSelectDialog1.setSelectItem(oldDate.substring(0,oldDate.indexOf("/")),oldDate.substring(oldDate.indexOf("/")+1,oldDate.length()));
        }else {
            // With no stored result, the picker starts on success with the equipment returned.
            scorllSelectDialog1.setSelectItem("拆除成功","设备带回");
        }

        scorllSelectDialog1.show("请选择", removeSelect1);
    }



    /**
     * 设置进度对话框
     *
     * @param title 提示内容
     */
    private void createProgress(String title) {
        pb.setMessage(title);
        pb.setTitle("");
        pb.setCancelable(false);
        // Horizontal style is needed for setProgress values from message 2 to be shown.
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * 更新进度对话框的提示内容
     *
     * @param title 提示内容
     */
    private void setProgressTitle(String title) {
        pb.setMessage(title);
        pb.setTitle("");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the temp file name so it survives the activity being recreated.
        outState.putString("filePath", fileTempName);
        Log.d("OrderRemoveActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills the field when it is still empty, so a value already set in this instance
        // wins over the saved one.
        if (TextUtils.isEmpty(fileTempName)) {
            fileTempName = savedInstanceState.getString("filePath");
        }
        Log.d("OrderRemoveActivity", "onRestoreInstanceState");
    }



    @Override
    public void onBackPressed() {
        // The draft is saved on back only while the node is START and the car is unfinished or
        // under rectification.
        if(!TextUtils.isEmpty(currentNode)){
            if(currentNode.equals("START")){
                if(carStatus.equals("NOTFINISHED")||carStatus.equals("TORECTIFICATION")){
                    saveAllData();
                }
            }
        }
        // Dismisses a showing dialog before leaving so it does not outlive the activity window.
        if(pb!=null&&pb.isShowing()){
            pb.dismiss();
        }
        super.onBackPressed();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 may arrive after either the car load or the picture load. Work
                    // starts only once both flags are set, whichever finishes last.
                    if (ifGetCarData&&ifGetPicData) {
                        if(carStatus.equals("NOTFINISHED")){
                            setTitleText("待施工");
                            // For unfinished work the locally stored draft is reloaded.
                            dbData = databaseManager.getObjectItem(orderId, carId);
                            List<DatabaseOrderBean> listDb = databaseManager.getObjectList(orderId);
                            imeiOther.clear();
                            if (listDb != null && listDb.size() > 0) {
                                // 收集其他订单中已录入的IMEI
                                for (int i = 0; i < listDb.size(); i++) {
                                    if (listDb.get(i) != null && listDb.get(i).getCarServiceConstructs() != null && listDb.get(i).getCarServiceConstructs().size() > 0) {
                                        // Only IMEIs from other orders are collected into
                                        // imeiOther.
                                        if (!listDb.get(i).getOrderId().equals(orderId)) {
                                            for (int j = 0; j < listDb.get(i).getCarServiceConstructs().size(); j++) {
                                                if (listDb.get(i).getCarServiceConstructs().get(j) != null && listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates() != null && listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().size() > 0) {
                                                    for(int k=0;k<listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().size();k++){
                                                        if(listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().get(k).getInputType().equals("IMEI")&& !TextUtils.isEmpty(listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().get(k).getContent())){
                                                            imeiOther.add(listDb.get(i).getCarServiceConstructs().get(j).getCarServiceTemplates().get(k).getContent());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached only when the order list from the database is non-empty.
                                if (dbData != null && dbData.getCarServiceConstructs() != null) {
                                    for (int i = 0; i < dbData.getCarServiceConstructs().size(); i++) {
                                        imeis.clear();
                                        if (dbData.getCarServiceConstructs().get(i) != null && dbData.getCarServiceConstructs().get(i).getCarServiceTemplates() != null && dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size() > 0) {
                                            for (int j = 0; j < dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().size(); j++) {
                                                if(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getInputType().equals("IMEI")&&!TextUtils.isEmpty(dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent())){
                                                    // Records the construct index and template index
                                                    // with each IMEI so it can be traced back to its
                                                    // field.
                                                    ImeiSelectModel imeiSelectModel=new ImeiSelectModel(i,j,dbData.getCarServiceConstructs().get(i).getCarServiceTemplates().get(j).getContent());
                                                    imeis.add(imeiSelectModel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            tvClick.setText("完成施工");
                            tvClick.setVisibility(View.VISIBLE);
                        }else {
                            setTitleText(carStatuss.get(carStatus));
                            // Any other status discards the local draft for this order and car.
                            databaseManager.deleteData(orderId,carId);
                            if (carStatus.equals("TORECTIFICATION")) {
                                tvClick.setText("完成整改");
                                tvClick.setVisibility(View.VISIBLE);
                            } else {
                                tvClick.setVisibility(View.GONE);
                            }
                        }
                        // The loading dialog closes before the car views are built.
                        disMissLoadingDialog();
                        showCarInfoViews();
                    }
                    break;
                case 2:
                    // arg1 carries the progress value for the horizontal dialog.
                    int mProgressCount = msg.arg1;
                    pb.setProgress(mProgressCount);
                    break;
                case 39321:
                    break;
                default:
                    Log.i("MainAc", "handleMessage: default");
                    break;
            }

        }
    }


}
