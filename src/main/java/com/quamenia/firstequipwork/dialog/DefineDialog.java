/*
 * Builds a reusable, non-cancelable message dialog once in the constructor. Each showDialogView
 * call then fills in the title and HTML content, sets the alignment, and chooses between a single
 * dismiss button and a two-button row. Only the two-button row reports back, through the optional
 * OnItemSelectedListener, after dismissing. The single button just closes the dialog without any
 * callback.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.quamenia.firstequipwork.R;

public class DefineDialog {
    private ViewDialog mViewDialog;
    private TextView mDailogTitle;
    private TextView mDialogContent, mDialogClick, mDialogLeftClick, mDialogRightClick;
    private LinearLayout llTwoButton;

    private OnItemSelectedListener mListener;

    public DefineDialog(Context context) {
        if (mViewDialog == null) {
            //  加载用户界面
            View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_define, null);
            //  标题
            mDailogTitle = viewDialog.findViewById(R.id.tv_dialog_title);
            //  文本内容
            mDialogContent = viewDialog.findViewById(R.id.tv_dialog_content);
            //  确定
            mDialogClick = viewDialog.findViewById(R.id.tv_dialog_click);
            // Holds the left and right buttons, so its visibility switches both at once.
            llTwoButton = viewDialog.findViewById(R.id.ll_dialog_define_button);
            //  取消
            mDialogLeftClick = viewDialog.findViewById(R.id.tv_dialog_click_left);
            //  确定
            mDialogRightClick = viewDialog.findViewById(R.id.tv_dialog_click_right);

            //  确定
            mDialogClick.setOnClickListener(new View.OnClickListener() {
                // The single button only dismisses and never calls the listener, so callers
                // needing a result must show the two-button layout.
                @Override
                public void onClick(View view) {
                    //  关闭当前界面
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                }
            });

            //  确定点击
            mDialogRightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  关闭当前界面
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                    //  数据回调
                    if (mListener != null) {
                        // The listener is optional here: with none set, the tap simply closes the
                        // dialog.
                        mListener.selected(view);
                    }
                }
            });

            //  退出
            mDialogLeftClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  关闭当前界面
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                    //  数据回调
                    if (mListener != null) {
                        mListener.cancle(view);
                    }
                }
            });

            // Not cancelable, so the dialog ends only through one of its buttons or through
            // dimissDefineDialog.
            mViewDialog = ViewDialog.with(context)
                    .setView(viewDialog)
                    .setCancelable(false);
        }
    }

    /**
     * 隐藏界面
     */
    public void dimissDefineDialog() {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
    }

    /**
     * 显示界面
     */
    public void showDialogView(String title, String content, boolean haveTwoBtn, boolean center) {
        // Title and content are overwritten on every call, so one instance can be reused for
        // different messages.
        mDailogTitle.setText(title);
        // The content is parsed as HTML, so plain newlines collapse into spaces and need <br>, and
        // any literal angle brackets must be escaped.
        mDialogContent.setText(Html.fromHtml(content));
        if (center) {
            mDialogContent.setGravity(Gravity.CENTER);
            // setPadding takes raw pixels, so these values look smaller on denser screens.
            // Centered text uses 16 horizontal pixels and left-aligned text uses 32.
            mDialogContent.setPadding(16, 20, 16, 20);
        } else {
            mDialogContent.setGravity(Gravity.LEFT);
            mDialogContent.setPadding(32, 20, 32, 20);
        }
        //  选择哪个按钮
        if (haveTwoBtn) {
            // With two buttons, confirming calls selected and cancelling calls cancle, each with
            // the clicked view.
            llTwoButton.setVisibility(View.VISIBLE);
            mDialogClick.setVisibility(View.GONE);
        } else {
            llTwoButton.setVisibility(View.GONE);
            mDialogClick.setVisibility(View.VISIBLE);
        }
        // Shows the dialog only after every setting above, so it never appears with the previous
        // call's content or buttons.
        mViewDialog.show();
    }

    /**
     * 设置回调
     */

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Both methods run after the dialog has been dismissed. The view passed in is the right or
     * left button that was tapped.
     */
    public interface OnItemSelectedListener {
        void selected(View view);

        void cancle(View view);
    }
}
