/*
 * Builds a non-cancelable message dialog from the dialog_define_right layout and shows it as soon
 * as it is constructed. showDialogView then only fills in the title and content and chooses
 * between the single button and the two-button row. Every button and the close icon first dismiss
 * the dialog and then report to the registered OnItemListener. The right button reports
 * onYesClick, while the single button, the left button and the close icon all report
 * onCancelClick. The listener must be set before any tap, because a tap with no listener throws
 * NullPointerException after the dialog has already closed.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.quamenia.firstequipwork.R;

/**
 * 定义右边一个按钮的弹窗
 */
public class DefineRightDialog {

    /**
     * Wraps the inflated view and is assigned only at the end of the constructor, from the call
     * that also shows it.
     */
    private ViewDialog mViewDialog;
    /**
     * 标题
     */
    private TextView mDailogTitle;
    /**
     * 内容
     */
    private TextView mDialogContent;
    /**
     * 一个按钮
     */
    private TextView mDialogClick;
    /**
     * 可选左右按钮都存在时
     */
    private LinearLayout llTwoButton;

    /**
     * 左边按钮
     */
    private TextView mDialogLeftClick;
    /**
     * Receives the button results. It stays null until setOnItemSelectedListener is called, and
     * every click handler throws if it is still null.
     */
    private OnItemListener mListener;
    /**
     * 右边按钮
     */
    private TextView mDialogRightClick;

    /**
     * 关闭按钮
     */
    private ImageView imCancel;

    public DefineRightDialog(Context context) {
        if (mViewDialog == null) {
            if (mViewDialog != null) {
                mViewDialog.dismiss();
            }
            // Every lookup below depends on these ids existing in dialog_define_right; a missing
            // id would make the matching setOnClickListener call fail with NullPointerException.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_define_right, null);
            mDialogClick = view.findViewById(R.id.tv_dialog_one_button);
            mDailogTitle = view.findViewById(R.id.tv_dialog_title);
            mDialogContent = view.findViewById(R.id.tv_dialog_content);
            mDialogLeftClick = view.findViewById(R.id.tv_dialog_click_left);
            mDialogRightClick = view.findViewById(R.id.tv_dialog_click_right);
            llTwoButton = view.findViewById(R.id.ll_dialog_define_button);
            imCancel = view.findViewById(R.id.iv_dialog_cancel);

            // In single-button mode the one button counts as a cancel, not a confirmation, so it
            // reports onCancelClick.
            mDialogClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mViewDialog)
                        mViewDialog.dismiss();
                    if (null != mListener) {
                        mListener.onCancelClick();
                    } else {
                        throw new NullPointerException("OnItemListener is null");
                    }
                }
            });

            imCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mViewDialog)
                        mViewDialog.dismiss();
                    if (null != mListener) {
                        mListener.onCancelClick();
                    } else {
                        throw new NullPointerException("OnItemListener is null");
                    }

                }
            });

            // The right button is the only control that reports onYesClick.
            mDialogRightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mViewDialog)
                        mViewDialog.dismiss();
                    if (null != mListener) {
                        mListener.onYesClick();
                    } else {
                        throw new NullPointerException("OnItemListener is null");
                    }
                }
            });

            mDialogLeftClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mViewDialog)
                        mViewDialog.dismiss();
                    if (null != mListener) {
                        mListener.onCancelClick();
                    } else {
                        throw new NullPointerException("OnItemListener is null");
                    }
                }
            });
            // The dialog is built non-cancelable and shown at once, so the texts and button mode
            // set later by showDialogView change a dialog that is already on screen.
            mViewDialog = ViewDialog.with(context)
                    .setView(view)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Only updates views and does not show the dialog again. isTwo=true shows the left/right row
     * and hides the single button, and false does the reverse. isCenter chooses centered or
     * left-aligned content text. Example: ("Tip", "Saved", false, true) gives one button and
     * centered content.
     */
    public void showDialogView(String title, String content, boolean isTwo, boolean isCenter) {
        mDailogTitle.setText(title);
        mDialogContent.setText(content);
        if (isCenter) {
            mDialogContent.setGravity(Gravity.CENTER);
        } else {
            mDialogContent.setGravity(Gravity.LEFT);
        }
        if (isTwo) {
            llTwoButton.setVisibility(View.VISIBLE);
            mDialogClick.setVisibility(View.GONE);
        } else {
            llTwoButton.setVisibility(View.GONE);
            mDialogClick.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemSelectedListener(OnItemListener listener) {
        mListener = listener;
    }

    /**
     * Callback contract for the dialog's controls. Both methods are called only after the dialog
     * has been dismissed.
     */
    public interface OnItemListener {
        void onCancelClick();

        void onYesClick();
    }
}
