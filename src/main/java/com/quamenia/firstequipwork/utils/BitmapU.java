/*
 * Decodes images into Bitmaps, and turns an image file into a downscaled JPEG data URL.
 * bitmapToString reads only the bounds first, picks a power-of-two sample size, then decodes for
 * real and compresses.
 */
package com.quamenia.firstequipwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class BitmapU {

    // 头像的最长边，超过时按2的倍数缩小
    private static final int MAX_SIDE = 800;

    /**
     * 解码图片资源
     */
    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 图片文件转成 JPEG 的 Base64 data URL（data:image/jpeg;base64,...）。这个字符串既上传为头像，
     * 也保存在本地直接交给 Glide 显示，所以用 Glide 能直接解码的 data URL 形式。读不到图片时返回 ""。
     */
    public static String bitmapToString(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 3000x2000 image gives 3000 > 800, then 1500 > 800, then 750, so sample is 4;
        // when the bounds can't be read the sizes are not above 800, and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80; NO_WRAP keeps the Base64 on one line, so the data URL has no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
