/*
 * Presents two groups of selectable EquipTypeBean tags, a status group and a date group, laid out
 * in FlowLayouts inside a non-cancelable dialog. Tapping a tag flips that bean's checked flag in
 * place and recolors the tag, so the caller's lists hold the selection state. The right button
 * dismisses the dialog and passes both lists to the listener. The left button clears every flag,
 * rebuilds both tag groups and reports the cleared lists while the dialog stays open. The dialog
 * is built in the constructor but appears only when showDialogView is called.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.EquipTypeBean;
import com.quamenia.firstequipwork.utils.Utils;
import com.quamenia.firstequipwork.view.FlowLayout;

import java.util.List;

/**
 * 设备类型筛选弹窗
 */
public class EquipTypeDialog {


    /**
     * Used to create tag TextViews and resolve colors in addChildViews, which also runs later from
     * the reset handler.
     */
    private Context context;
    private ViewDialog mViewDialog;
    private OnItemSelectedListener mListener;

    private TextView tvTitle1, tvTitle2;
    private FlowLayout flStatus, flDates;
    /**
     * 重置
     */
    private TextView mDialogLeftClick;

    /**
     * 确认
     */
    private TextView mDialogRightClick;


    /**
     * The tag and button handlers keep these same list objects, so every flag change shows up in
     * the lists reported to the listener.
     */
    public EquipTypeDialog(Context context, List<EquipTypeBean> list, List<EquipTypeBean> dates) {
        this.context = context;
        if (mViewDialog == null) {

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_equip_type, null);
            tvTitle1 = view.findViewById(R.id.tv_dialog_title1);
            tvTitle2 = view.findViewById(R.id.tv_dialog_title2);

            flStatus = view.findViewById(R.id.fl_status);
            flDates = view.findViewById(R.id.fl_equip_date);

            mDialogLeftClick = view.findViewById(R.id.tv_dialog_click_left);
            mDialogRightClick = view.findViewById(R.id.tv_dialog_click_right);

            addChildViews(flStatus, list);
            addChildViews(flDates, dates);

            // Confirm dismisses first and then reports. If no listener is set, nothing is
            // reported.
            mDialogRightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mViewDialog)
                        mViewDialog.dismiss();
                    if (null != mListener) {
                        mListener.selected(v, list, dates);
                    }
                }
            });

            // Reset does not dismiss. Flags are cleared before the rebuild so that addChildViews
            // draws every tag gray; for example, a status list with 2 of 5 checked comes back as 5
            // gray tags.
            mDialogLeftClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                    for (int i = 0; i < dates.size(); i++) {
                        dates.get(i).setChecked(false);
                    }

                    addChildViews(flStatus, list);
                    addChildViews(flDates, dates);

                    if (null != mListener) {
                        mListener.selected(v, list, dates);
                    }

                }
            });
            mViewDialog = ViewDialog.with(context)
                    .setView(view)
                    .setCancelable(false);
        }
    }

    private void addChildViews(FlowLayout flChild, List<EquipTypeBean> list) {
        flChild.removeAllViews();
        ViewGroup.MarginLayoutParams lParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.setMargins(10, 10, 10, 10);
        if (null != flChild) {
            flChild.removeAllViews();
        }

        for (int i = 0; i < list.size(); i++) {
            final TextView tv1 = new TextView(context);
            tv1.setText(list.get(i).getValue());
            tv1.setTextSize(12);
            tv1.setSingleLine();

            if (list.get(i).isChecked()) {
                tv1.setBackgroundResource(R.drawable.bg_item_blue);
                tv1.setTextColor(Utils.getColor(context, R.color.colorPrimaryText));
            } else {
                tv1.setTextColor(Utils.getColor(context, R.color.colorBlack));
                tv1.setBackgroundResource(R.drawable.bg_item_gray);
            }

            // Copies the loop index into a final local so the click handler can reach its own
            // bean.
            final int finalI = i;
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean's flag and the tag's look change together without a rebuild, so the
                    // two stay in step.
                    if (list.get(finalI).isChecked()) {
                        list.get(finalI).setChecked(false);
                        tv1.setBackgroundResource(R.drawable.bg_item_gray);
                        tv1.setTextColor(Utils.getColor(context, R.color.colorBlack));
                    } else {
                        list.get(finalI).setChecked(true);
                        tv1.setBackgroundResource(R.drawable.bg_item_blue);
                        tv1.setTextColor(Utils.getColor(context, R.color.colorPrimaryText));
                    }
                }
            });

            flChild.addView(tv1, lParams);
        }
    }

    /**
     * The constructor only builds the dialog, so this call is what puts it on screen. The tags
     * reflect the flags as of the last build, either from construction or from a reset.
     */
    public void showDialogView() {
        mViewDialog.show();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Receives the clicked button view and the same list instances that were passed to the
     * constructor, with their current checked flags.
     */
    public interface OnItemSelectedListener {
        void selected(View v, List<EquipTypeBean> list, List<EquipTypeBean> dates);
    }
}
