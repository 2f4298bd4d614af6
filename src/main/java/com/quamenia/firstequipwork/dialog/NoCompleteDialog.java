/*
 * Builds a cancelable dialog asking why an order was not fully completed. The given reason strings
 * appear either as single-choice radio buttons or as multi-choice check boxes, next to a free-text
 * remark field. Check listeners keep selectStrs in step with what is checked. The right button
 * reads the remark and passes the selection and remark to the OnItemListener; the left button
 * dismisses the dialog and reports cancel. The listener must be set through setOnItemListener
 * before the right button is tapped, and the dialog stays open after confirm until the caller
 * calls dismissView.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;

public class NoCompleteDialog {
    private ViewDialog mViewDialog;
    private TextView mDailogTitle;
    private RadioGroup radioGroup;
    private TextView tvSelectTitle;
    private Button mDialogLeftClick,mDialogRightClick;
    private EditText etRemark;
    private LinearLayout llAddCheckBoxs;

    private OnItemListener mOnItemListener;
    private int selectPositon;
    private String strRemark;


    private String seletStr;//单选框选择的字符串
    private boolean selectMult = false;//是否为多选框
    private List<String> selectStrs;//已选中的原因

    /**
     * Callbacks for the two buttons. onYesClick receives the selectStrs field itself, not a copy,
     * so later check changes also change a list the listener kept, and strRemark is null when the
     * remark is blank.
     */
    public interface OnItemListener{
        void onCancelClick();
        void onYesClick(List<String> selectStrs,@Nullable String strRemark);
    }

    /**
     * 初始化Dialog
     * @param context 上下文
     * @param text 数据资源
     * @param selectMult 是否是多选测
     * @param isService true:服务 false:车辆
     */
    public NoCompleteDialog(Context context, List<String> text, boolean selectMult, boolean isService, ToastU toastU){
        // The list is created before any listener can fire, because the check listeners and the
        // confirm handler all read it.
        this.selectMult = selectMult;
        selectStrs = new ArrayList();
        if (mViewDialog==null){
            View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_no_complete, null);

            mDailogTitle = contentView.findViewById(R.id.tv_dialog_title);
            tvSelectTitle = contentView.findViewById(R.id.tv_radio_title);
            radioGroup = contentView.findViewById(R.id.rl_group);
            llAddCheckBoxs = contentView.findViewById(R.id.ll_add_check);
            etRemark = contentView.findViewById(R.id.et_remark);
            mDialogLeftClick = contentView.findViewById(R.id.tv_dialog_click_left);
            mDialogRightClick = contentView.findViewById(R.id.tv_dialog_click_right);
            // With a non-empty option list, single mode uses the radio group and multi mode uses
            // the check-box container; the other container is hidden.
            if (text!=null&&text.size()>0){
                if (!this.selectMult){

                    // The title wording depends on isService only in single mode; multi mode uses
                    // a title asking whether there are construction remarks.
                    if (isService){
                        tvSelectTitle.setText("订单存在未施工的服务，请选择原因：");
                    }else {
                        tvSelectTitle.setText("订单存在未施工的车辆，请选择原因：");

                    }
                    llAddCheckBoxs.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                    // One LayoutParams instance is shared by all buttons. The margins and padding
                    // here are in pixels, while setTextSize(13f) is in scaled pixels.
                    RadioGroup.LayoutParams rb_params = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rb_params.setMargins(0,24,0,0);
                    for (int i=0;i<text.size();i++){
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setButtonDrawable(R.drawable.bg_radio_botton);
                        radioButton.setPadding(24,0,0,0);
                        radioButton.setText(text.get(i));
                        radioButton.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        radioButton.setTextSize(13f);

                        // A copy of the loop index for the anonymous listener, which can capture
                        // only effectively final locals.
                        int finalI = i;
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The radio group unchecks the previous button, and that button's
                                // false event is ignored. The new choice replaces the list
                                // contents, so in single mode the list holds at most one reason.
                                if (isChecked){
                                    selectStrs.clear();
                                    seletStr = text.get(finalI);
                                    selectStrs.add(text.get(finalI));
                                }
                            }
                        });

                        radioButton.setLayoutParams(rb_params);
                        radioGroup.addView(radioButton);
                    }
                }else {
                    tvSelectTitle.setText("是否有施工备注需要提交：");
                    llAddCheckBoxs.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                    LinearLayout.LayoutParams rb_params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rb_params.setMargins(0,24,0,0);
                    for (int i=0;i<text.size();i++){
                        CheckBox checkBox = new CheckBox(context);
                        checkBox.setButtonDrawable(R.drawable.bg_checkbox);
                        checkBox.setPadding(24,0,0,0);
                        checkBox.setText(text.get(i));
                        checkBox.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        checkBox.setTextSize(13f);

                        int finalI = i;
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // These guards keep each reason at most once: checking adds it if
                                // absent, and unchecking removes it if present. Two options with
                                // the same text share one entry, so unchecking either one removes
                                // it.
                                if (isChecked&&!selectStrs.contains(text.get(finalI))){
                                    selectStrs.add(text.get(finalI));
                                }else if (!isChecked&&selectStrs.contains(text.get(finalI))){
                                    selectStrs.remove(text.get(finalI));
                                }
                            }
                        });

                        checkBox.setLayoutParams(rb_params);
                        llAddCheckBoxs.addView(checkBox);
                    }
                }
            }else {
                // Without options, single mode still shows the radio group with a title asking for
                // remarks, but no buttons are added. Multi mode sets neither the title nor the
                // visibility here, keeping the layout's defaults.
                if (!this.selectMult){
                    if(isService){
                        tvSelectTitle.setText("订单存在未施工的服务，请选择填写备注：");
                    }else {
                        tvSelectTitle.setText("订单存在未施工的车辆，请选择填写备注：");

                    }
                    llAddCheckBoxs.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                    RadioGroup.LayoutParams rb_params = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rb_params.setMargins(0,24,0,0);
                    for (int i=0;text!=null&&i<text.size();i++){
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setButtonDrawable(R.drawable.bg_radio_botton);
                        radioButton.setPadding(24,0,0,0);
                        radioButton.setText(text.get(i));
                        radioButton.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        radioButton.setTextSize(13f);

                        int finalI = i;
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked){
                                    selectStrs.clear();
                                    seletStr = text.get(finalI);
                                    selectStrs.add(text.get(finalI));
                                }
                            }
                        });

                        radioButton.setLayoutParams(rb_params);
                        radioGroup.addView(radioButton);
                    }
                }
            }

            mDialogRightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm requires a listener; without one, the tap throws rather than doing
                    // nothing.
                    if (mOnItemListener == null) {
                        throw new NullPointerException("OnItemListener is null");
                    }
                    strRemark = etRemark.getText().toString();
                    // Single mode requires a chosen reason and otherwise only shows a toast; multi
                    // mode confirms even with nothing checked, passing an empty list.
                    if (!NoCompleteDialog.this.selectMult){
                        if (selectStrs!=null&&selectStrs.size()>0){
                            // Only a remark with non-whitespace text is forwarded: "  " becomes
                            // null, while " ok " is passed untrimmed.
                            if (!TextUtils.isEmpty(strRemark)&&!TextUtils.isEmpty(strRemark.trim())){
                                mOnItemListener.onYesClick(selectStrs,strRemark);
                            }else {
                                mOnItemListener.onYesClick(selectStrs,null);
                            }
                        }else {
                            toastU.showToast("请选择部分完成原因");
                        }
                    }else {
                        if(!TextUtils.isEmpty(strRemark)&&!TextUtils.isEmpty(strRemark.trim())){
                            mOnItemListener.onYesClick(selectStrs,strRemark);
                        }else {
                            mOnItemListener.onYesClick(selectStrs,null);
                        }
                    }
                }
            });

            mDialogLeftClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying cancel, so the callback runs with the dialog
                    // already closed.
                    if(mViewDialog!=null){
                        mViewDialog.dismiss();
                    }
                    mOnItemListener.onCancelClick();

                }
            });


            // Built last, wrapping the content view once all its listeners are attached.
            mViewDialog = ViewDialog
                    .with(context)
                    .setView(contentView)
                    .setCancelable(true);
        }
    }

    /**
     * Views are built only once, in the constructor, so options and any earlier checks and remark
     * text persist between shows.
     */
    public void showDialogView(){
        if (mViewDialog!=null){
            mViewDialog.show();
        }
    }

    /**
     * Confirm does not close the dialog, so callers close it here after handling onYesClick.
     */
    public void dismissView(){
        if (mViewDialog!=null){
            mViewDialog.dismiss();
        }
    }

    public void setOnItemListener(OnItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }
}
