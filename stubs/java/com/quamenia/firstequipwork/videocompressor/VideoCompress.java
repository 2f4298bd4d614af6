// Stand-in for the video transcoder: real transcoding needs the device's media codecs, so this
// copies the source file to the destination unchanged on a background thread and reports
// onStart / onProgress / onSuccess / onFail on the main thread like the transcoder does.
package com.quamenia.firstequipwork.videocompressor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频压缩（中等质量）
 */
public class VideoCompress {

    private static final String TAG = "VideoCompress";

    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = copy(srcPath, destPath, handler, listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean copy(String srcPath, String destPath, Handler handler, final CompressListener listener) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        long total = Math.max(src.length(), 1);
        long done = 0;
        int lastPercent = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                final int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "compress " + srcPath, e);
            return false;
        }
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
