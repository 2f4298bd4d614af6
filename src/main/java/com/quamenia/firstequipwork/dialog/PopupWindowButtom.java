/*
 * Presents a bottom sheet of media actions. The first entry's text depends on a flag, an album
 * entry appears only in the photo-taking case, and a cancel entry is always present. The
 * constructor inflates the view and builds an inner PopupWindow. show dims the activity window,
 * restores it when that popup is dismissed, and slides the popup up from the bottom. Every entry
 * dismisses the popup first, then forwards take or album taps to the registered listener if one is
 * set.
 */
package com.quamenia.firstequipwork.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;

public class PopupWindowButtom extends PopupWindow {
    private TextView tvTake, tvSelect, tvCancel;
    private Activity mContext;
    private View line;
    private OnItemSelectedListener mListener;
    /**
     * This inner window is the one shown and dismissed; this class's own PopupWindow state is not
     * used for display.
     */
    private PopupWindow mPopupWindow;

    public PopupWindowButtom(Activity mContext, int flag) {
        super();
        this.mContext = mContext;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.view_popup_buttom, null);
        line = view.findViewById(R.id.v_line);
        tvTake = view.findViewById(R.id.tv_take);
        tvSelect = view.findViewById(R.id.tv_select);
        tvCancel = view.findViewById(R.id.tv_cancel);
        // Flag 1 labels the entry take_video, 2 save_photo and 4 save_video. Any other value, such
        // as 0 or 3, uses take_photo and also shows the album entry.
        if (flag == 1) {
            tvTake.setText(R.string.take_video);
            tvSelect.setVisibility(View.GONE);
        } else if (flag == 2) {
            tvTake.setText(R.string.save_photo);
            tvSelect.setVisibility(View.GONE);
        }else if (flag == 4){
            tvTake.setText(R.string.save_video);
            tvSelect.setVisibility(View.GONE);
        } else {
            tvTake.setText(R.string.take_photo);
            tvSelect.setVisibility(View.VISIBLE);
        }
        // 设置按钮监听
        tvTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (mListener != null) {
                    mListener.selectTake(v);
                }
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (mListener != null) {
                    mListener.selectAlbum(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // 初始化mPopupWindow
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置mPopupWindow
        mPopupWindow.setAnimationStyle(R.style.anim_push_bottom);
        // A background is set so that the outside-touchable popup can be dismissed by touches
        // outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);
    }

    public void show(View view) {
        // Dims the activity to 0.7 alpha while the sheet is up; the dismiss listener resets alpha
        // to 1 however the popup closes.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // 设置透明度
        lp.alpha = 0.7f;
        mContext.getWindow().setAttributes(lp);
        // Registered on each show, replacing any earlier dismiss listener.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp2 = mContext.getWindow().getAttributes();
                // 设置不透明度
                lp2.alpha = 1f;
                mContext.getWindow().setAttributes(lp2);
            }
        });
        // 设置Popupwindow显示位置（从底部弹出）
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //定义接口
    public interface OnItemSelectedListener {
        //拍照
        void selectTake(View view);

        //相册
        void selectAlbum(View view);

    }

    //获得点击事件
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Taps reach the listener only once it is set; before that, the entries just close the
        // popup.
        this.mListener = listener;
    }
}
