/*
 * Builds a non-cancelable agreement dialog once in the constructor, turns both occurrences of the
 * bracketed policy title in its body into clickable links, and reports the user's choice through
 * OnItemListener. The agree and disagree buttons dismiss the dialog first and then call onYesClick
 * or onCancelClick. Either link calls onContentClick and leaves the dialog open. A listener must
 * be set with setOnItemListener before the user can tap, because every handler throws
 * NullPointerException when none is set.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.utils.MyClickText;

public class AgreementServiceDialog {

    private ViewDialog mViewDialog;
    private TextView mDailogTitle;
    private TextView mDialogContent;
    private TextView mDialogLeftClick;
    private TextView mDialogRightClick;

    private OnItemListener mOnItemListener;

    public AgreementServiceDialog(Context context) {
        if (mViewDialog == null) {
            //  加载用户界面
            View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_service, null);
            //  标题
            mDailogTitle = viewDialog.findViewById(R.id.tv_dialog_title);
            //  文本内容
            mDialogContent = viewDialog.findViewById(R.id.tv_dialog_content);
            //  不同意
            mDialogLeftClick = viewDialog.findViewById(R.id.tv_dialog_click_left);
            //  同意
            mDialogRightClick = viewDialog.findViewById(R.id.tv_dialog_click_right);

            //  确定点击
            mDialogRightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  关闭当前界面
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                    //  数据回调
                    if (mOnItemListener == null) {
                        // The dialog has already been dismissed at this point, so a missing
                        // listener closes the dialog and then crashes the click.
                        throw new NullPointerException("OnItemListener is null");
                    }
                    mOnItemListener.onYesClick();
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
                    if (mOnItemListener == null) {
                        throw new NullPointerException("OnItemListener is null");
                    }
                    mOnItemListener.onCancelClick();
                }
            });

            //  对我们的内容进行点击分配
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
            //  内容
            mSpannableStringBuilder.append("尊敬的用户\n         欢迎使用“优装助手app”。在您使用前请仔细阅读《隐私权限政策》，优装助手将严格遵守您同意的各项条款使用您的信息，以便为您提供更好的服务。点击“同意”意味着您同意《隐私权限政策》");
            // Two separate span objects are needed because setting the same span object on a
            // Spannable again moves it to the new range instead of adding a second link.
            MyClickText click1 = new MyClickText(context) {
                // Unlike the buttons, a link tap does not dismiss the dialog, so the user can read
                // the policy and return to choose.
                @Override
                public void onClick(View view) {
                    //  数据回调
                    if (mOnItemListener == null) {
                        throw new NullPointerException("OnItemListener is null");
                    }
                    mOnItemListener.onContentClick();
                }
            };
            MyClickText click2 = new MyClickText(context) {
                @Override
                public void onClick(View view) {
                    //  数据回调
                    if (mOnItemListener == null) {
                        throw new NullPointerException("OnItemListener is null");
                    }
                    mOnItemListener.onContentClick();
                }
            };
            // The range 39 to 47 covers exactly the 8-character bracketed title that follows the
            // nine-space indent and the greeting. Editing any text before offset 39 shifts the
            // title and breaks this fixed range.
            mSpannableStringBuilder.setSpan(click1, 39, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second range is counted back 8 characters from the end, so it still covers the
            // closing title after edits earlier in the text, as long as the text ends with that
            // title.
            mSpannableStringBuilder.setSpan(click2, mSpannableStringBuilder.length() - 8, mSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //  内容
            mDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
            mDialogContent.setText(mSpannableStringBuilder);

            // setCancelable(false) keeps cancel actions from closing the dialog, so it ends only
            // through one of the two buttons.
            mViewDialog = ViewDialog.with(context)
                    .setView(viewDialog)
                    .setCancelable(false);
        }
    }

    /**
     * 显示界面
     */
    public void showDialogView() {
        if (mViewDialog != null) {
            mViewDialog.show();
        }
    }

    /**
     * 隐藏界面
     */
    public void dimissDilaog() {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
    }

    /**
     * 设置回调
     */

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    /**
     * onYesClick and onCancelClick arrive after the dismissal. onContentClick can arrive any
     * number of times while the dialog stays shown.
     */
    public interface OnItemListener {
        void onYesClick();

        void onCancelClick();

        void onContentClick();
    }
}
