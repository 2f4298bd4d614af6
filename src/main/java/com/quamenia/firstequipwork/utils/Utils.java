package com.quamenia.firstequipwork.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * 常用小工具
 */
public class Utils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * html 文字（font 颜色、br 等）转成可显示的文本
     */
    public static Spanned setHtmlStr(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 在子线程取视频（本地路径或 http 地址）的第一帧，在主线程回调；取不到时回调 null
     */
    public static void getImageForVideo(final String videoPath, final OnLoadVideoImageListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (videoPath.startsWith("http")) {
                        retriever.setDataSource(videoPath, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(videoPath);
                    }
                    bitmap = retriever.getFrameAtTime();
                } catch (Exception e) {
                    Log.e("Utils", "getImageForVideo: " + videoPath, e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadImage(result);
                    }
                });
            }
        }).start();
    }

    public interface OnLoadVideoImageListener {
        void onLoadImage(Bitmap bitmap);
    }
}
