package com.quamenia.firstequipwork.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册/文件选择返回的 Uri 转成本地文件路径
 */
public class Uri2FileU {

    private static final String TAG = "Uri2FileU";

    private Context mContext;

    public Uri2FileU(Context context) {
        mContext = context;
    }

    /**
     * file:// 直接取路径；content:// 先查媒体库的 DATA 列，文件读不到时把内容复制到缓存目录再返回副本路径。
     * 失败返回 null。
     */
    public String getRealPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
                index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            Log.e(TAG, "getRealPathFromUri: query " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String safeName = name == null ? null : new File(name).getName();
        return copyToCache(uri, TextUtils.isEmpty(safeName) || ".".equals(safeName) || "..".equals(safeName)
                ? "uri_" + System.currentTimeMillis() : safeName);
    }

    private String copyToCache(Uri uri, String name) {
        File file = new File(mContext.getCacheDir(), name);
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (Exception e) {
            Log.e(TAG, "copyToCache: " + uri, e);
            return null;
        }
    }
}
