// Stand-in for the Tiny picture-compression library: really compresses with BitmapFactory (sub-sampled so the longer side is at most 1280 px) and Bitmap.compress(JPEG, 76) into a new file in the temp dir (the app's cache dir on Android), on a background thread, calling back on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 76;

    private static final Tiny sInstance = new Tiny();

    public static Tiny getInstance() {
        return sInstance;
    }

    public FileCompressEngine source(String path) {
        return new FileCompressEngine(path);
    }

    /**
     * 压缩参数：使用默认值（最长边 1280 px，质量 76）
     */
    public static class FileCompressOptions {
    }

    public static class FileCompressEngine {
        private final String mPath;

        FileCompressEngine(String path) {
            mPath = path;
        }

        public FileCompressEngine asFile() {
            return this;
        }

        /**
         * The options argument is ignored in this stub, unlike Tiny, which applies the settings it
         * carries, such as quality and output size. Here the fixed 1280 px longest side and JPEG
         * quality 76 always apply.
         */
        public FileCompressEngine withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Throwable error = null;
                    try {
                        outfile = compressFile(mPath);
                    } catch (Throwable t) {
                        error = t;
                    }
                    final String out = outfile;
                    final Throwable t = error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(t == null, out, t);
                        }
                    });
                }
            }).start();
        }
    }

    private static String compressFile(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("cannot decode " + path);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            throw new IOException("cannot decode " + path);
        File out = File.createTempFile("tiny_", ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os))
                throw new IOException("cannot compress " + path);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
