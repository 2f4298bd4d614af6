/*
 * Shows short toasts, cancelling the instance's previous toast first. It keeps the application
 * context, so it holds no Activity.
 */
package com.quamenia.firstequipwork.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：同一个实例连续提示时，新的提示替换旧的，不会排队。
 */
public class ToastU {

    private static ToastU sInstance;

    private Context mContext;
    private Toast mToast;

    /**
     * A directly built instance has its own mToast, so it doesn't cancel toasts from the shared
     * one.
     */
    public ToastU(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized ToastU getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ToastU(context);
        }
        return sInstance;
    }

    /**
     * Call from a thread with a Looper, normally the main thread, as Toast needs one.
     */
    public void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
