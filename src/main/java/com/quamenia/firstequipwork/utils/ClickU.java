/*
 * Starts system screens from a tap: the dialer with a number, the camera writing to a new file
 * shared through a FileProvider, and the image picker. Camera and picker results come back to the
 * caller's onActivityResult under the given requestCode.
 */
package com.quamenia.firstequipwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 打电话、拍照、相册等点击跳转
 */
public class ClickU {

    /**
     * Must name the FileProvider that getUriForFile looks up for this app.
     */
    public static final String AUTHORITY = "com.quamenia.firstequipwork.fileprovider";

    /**
     * 打开拨号界面并填好号码（不直接拨出，不需要电话权限）
     */
    public static void CallPhone(Context context, String phone) {
        // Null, empty and all-space numbers do nothing.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开相机拍照，照片写入应用外部私有目录 Pictures 下的新文件，返回该文件路径。
     * fileName 是调用方上一次的路径，可能是相册里的原图，所以不复用也不删除，每次都新建文件。
     */
    public static String imageCapture(Activity activity, String fileName, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir can return null when external storage is not available.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp names each shot, so every call gets a new file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // The caller keeps this path and reads the photo from it when the result arrives.
        return file.getPath();
    }

    /**
     * 打开相册选图片，结果的 data.getData() 为图片 Uri
     */
    public static void toSelectPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
