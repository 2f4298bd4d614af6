/*
 * Builds a cancelable dialog that lists the equipment to take. For each NeedTakeEquipBean it shows
 * the terminal type's label with the required count, then one row per staff stock entry with
 * brand, model and, when enabled, the stock count. The constructor inflates the dialog layout once
 * and keeps the list container and an inflater. showDialogView then clears that container, appends
 * one item view per bean through addDialogViewItem1 and shows the dialog. The showMyStock flag is
 * fixed at construction and controls both the header's fourth column and each row's count column,
 * so header and rows stay aligned.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.NeedTakeEquipBean;

import java.util.List;
import java.util.Map;

public class NeedEquipmentDialog {
    /**
     * Maps a terminal type code to the label shown in each item header; a code absent from the map
     * is concatenated as the text "null".
     */
    private Map<String, String> terminalTypes;
    private boolean showMyStock;

    private ViewDialog mViewDialog;
    private TextView mDailogTitle;
    private ImageView imgClose;
    private TextView tv1,tv2,tv3,tv4;
    private LinearLayout llLayout;

    private LayoutInflater layoutInflater;


    /**
     * Inflates the dialog layout and wires both dismiss paths. An inflater from the same context
     * is kept in layoutInflater because item views are inflated later, on each showDialogView
     * call.
     */
    public NeedEquipmentDialog(Context mContext,Map<String, String> terminalTypes,boolean showMyStock){
        this.terminalTypes = terminalTypes;
        this.showMyStock = showMyStock;
        if (mViewDialog==null){
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_need_equipment, null);
            mDailogTitle = contentView.findViewById(R.id.tv_dialog_title);
            imgClose = contentView.findViewById(R.id.iv_cancel);
            tv1 = contentView.findViewById(R.id.tv_1);
            tv2 = contentView.findViewById(R.id.tv_2);
            tv3 = contentView.findViewById(R.id.tv_3);
            tv4 = contentView.findViewById(R.id.tv_4);
            // The header's my-stock column follows showMyStock, matching the per-row count column
            // that addDialogViewItem1 shows or hides.
            if (this.showMyStock){
                tv4.setVisibility(View.VISIBLE);
            }else {
                tv4.setVisibility(View.GONE);
            }
            llLayout = contentView.findViewById(R.id.ll_lists);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewDialog.dismiss();
                }
            });
            // Tapping the content root, not only the close icon, dismisses the dialog; taps
            // consumed by clickable children do not reach this listener.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewDialog.dismiss();
                }
            });
            layoutInflater = LayoutInflater.from(mContext);

            // Assigned after the listeners that call mViewDialog.dismiss(); those run only on
            // later clicks, by which time the field is set.
            mViewDialog = ViewDialog
                    .with(mContext)
                    .setView(contentView)
                    .setCancelable(true);
        }
    }

    /**
     * 初始化展示文本
     * @param mList
     */
    public void showDialogView(List<NeedTakeEquipBean> mList){
        // Clearing first lets the same instance be shown again with a new list without stacking
        // rows from an earlier call; a null list throws here before anything is shown.
        llLayout.removeAllViews();
        for (int i=0;i<mList.size();i++){
            addDialogViewItem1(mList.get(i));
        }
        mViewDialog.show();
    }

    //初始化Item文本样式
    private void addDialogViewItem(NeedTakeEquipBean bean){
        ConstraintLayout constraintLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.item_need_equipment, null);
        TextView tv1,tv2,tv3,tv4;
        tv1 = constraintLayout.findViewById(R.id.tv_content1);
        tv2 = constraintLayout.findViewById(R.id.tv_content2);
        tv3 = constraintLayout.findViewById(R.id.tv_content3);
        tv4 = constraintLayout.findViewById(R.id.tv_content4);
        // The header is label, colon, count and the unit 个; for example, label X with count 3
        // gives "X:3个".
        tv1.setText(terminalTypes.get(bean.getTerminalType())+":"+bean.getTerminalNum()+"个");
        if (bean.getStaffStockList()!=null&&bean.getStaffStockList().size()>0){
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilder1 = new StringBuilder();
            StringBuilder stringBuilder2 = new StringBuilder();
            // Joins all stock entries into three parallel column strings separated by blank lines,
            // with no separator after the last one, so two entries give "brandA\n\nbrandB".
            for (int i=0;i<bean.getStaffStockList().size();i++){
                if (i==bean.getStaffStockList().size()-1){
                    stringBuilder.append(bean.getStaffStockList().get(i).getBrand());
                    stringBuilder1.append(bean.getStaffStockList().get(i).getTerminalModel());
                    stringBuilder2.append(bean.getStaffStockList().get(i).getTerminalNum());
                }else {
                    stringBuilder.append(bean.getStaffStockList().get(i).getBrand());
                    stringBuilder.append("\n\n");
                    stringBuilder1.append(bean.getStaffStockList().get(i).getTerminalModel());
                    stringBuilder1.append("\n\n");
                    stringBuilder2.append(bean.getStaffStockList().get(i).getTerminalNum());
                    stringBuilder2.append("\n\n");
                }
            }
            tv2.setText(stringBuilder.toString());
            tv3.setText(stringBuilder1.toString());
            if (showMyStock){
                tv4.setText(stringBuilder2.toString());
                tv4.setVisibility(View.VISIBLE);
            }
        }else {
            tv2.setText( "-");
            tv3.setText( "-");
            tv4.setText( "-");
        }
        // Visibility is settled after both branches, so with no stock entries the "-" in the count
        // column appears only when showMyStock is true.
        if (showMyStock){
            tv4.setVisibility(View.VISIBLE);
        }else {
            tv4.setVisibility(View.GONE);
        }
        llLayout.addView(constraintLayout);
    }

    private void addDialogViewItem1(NeedTakeEquipBean bean){
        TextView tv1,tv2,tv3,tv4;
        // Each bean gets its own header view with a nested container, filled below with one
        // inflated row per stock entry rather than joined strings.
        ConstraintLayout cslRootView = (ConstraintLayout) layoutInflater.inflate(R.layout.item_need_equipment1, null);
        tv1 = cslRootView.findViewById(R.id.tv_content1);
        tv1.setText(terminalTypes.get(bean.getTerminalType())+":"+bean.getTerminalNum()+"个");
        LinearLayout contentViewGroup = cslRootView.findViewById(R.id.ll_content2);
        if (bean.getStaffStockList()!=null&&bean.getStaffStockList().size()>0){
            for (int i=0;i<bean.getStaffStockList().size();i++){
                LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_need_equipment2, null);
                tv2 = linearLayout.findViewById(R.id.tv_content2);
                tv3 = linearLayout.findViewById(R.id.tv_content3);
                tv4 = linearLayout.findViewById(R.id.tv_content4);
                // A null or empty brand or model shows "-", so each row keeps its column layout.
                if (!TextUtils.isEmpty(bean.getStaffStockList().get(i).getBrand())){
                    tv2.setText(bean.getStaffStockList().get(i).getBrand());
                }else {
                    tv2.setText("-");
                }
                if (!TextUtils.isEmpty(bean.getStaffStockList().get(i).getTerminalModel())){
                    tv3.setText(bean.getStaffStockList().get(i).getTerminalModel());
                }else {
                    tv3.setText("-");
                }
                if (showMyStock){
                    tv4.setVisibility(View.VISIBLE);
                    // Counts of zero or below display as "0"; a count of 5 displays as "5".
                    if (bean.getStaffStockList().get(i).getTerminalNum()>0){
                        tv4.setText(""+bean.getStaffStockList().get(i).getTerminalNum());
                    }else {
                        tv4.setText("0");
                    }
                }else {
                    tv4.setVisibility(View.GONE);
                }
                contentViewGroup.addView(linearLayout);
            }
        }else {
            // With no stock entries, a single placeholder row of dashes is added, so every bean
            // still shows a row under its header.
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_need_equipment2, null);
            tv2 = linearLayout.findViewById(R.id.tv_content2);
            tv3 = linearLayout.findViewById(R.id.tv_content3);
            tv4 = linearLayout.findViewById(R.id.tv_content4);
            tv2.setText( "-");
            tv3.setText( "-");
            if (showMyStock){
                tv4.setVisibility(View.VISIBLE);
                tv4.setText("-");
            }else {
                tv4.setVisibility(View.GONE);
            }
            contentViewGroup.addView(linearLayout);
        }
        llLayout.addView(cslRootView);
    }
}
