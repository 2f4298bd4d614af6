/*
 * Builds a Snackbar whose built-in text and action are hidden and replaced by the caller's view,
 * then styles it by chaining. make must come first on each instance, because every other method
 * uses the Snackbar it stores; calling make again replaces it.
 */
package com.quamenia.firstequipwork.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * 显示自定义布局的 Snackbar，可设置背景色和位置（如顶部）
 */
public class SnackbarU {

    private Snackbar mSnackbar;

    /**
     * @param parent   Snackbar 依附的视图
     * @param view     显示的内容
     * @param duration Snackbar.LENGTH_SHORT 等
     */
    public SnackbarU make(View parent, View view, int duration) {
        // Empty text, since the default content is hidden anyway.
        mSnackbar = Snackbar.make(parent, "", duration);
        ViewGroup layout = (ViewGroup) mSnackbar.getView();
        // 隐藏默认的文字和按钮，换成自定义内容
        layout.getChildAt(0).setVisibility(View.GONE);
        // Drops the bar's own padding so the custom view fills it edge to edge.
        layout.setPadding(0, 0, 0, 0);
        // The view must not already have a parent, or addView throws IllegalStateException.
        layout.addView(view);
        return this;
    }

    public SnackbarU setBackground(int color) {
        mSnackbar.getView().setBackgroundColor(color);
        return this;
    }

    public SnackbarU setGravity(int gravity) {
        ViewGroup.LayoutParams params = mSnackbar.getView().getLayoutParams();
        // Gravity applies only when the bar sits in a FrameLayout; under other parents, such as a
        // CoordinatorLayout, the call changes nothing.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            mSnackbar.getView().setLayoutParams(params);
        }
        return this;
    }

    public void show() {
        mSnackbar.show();
    }
}
