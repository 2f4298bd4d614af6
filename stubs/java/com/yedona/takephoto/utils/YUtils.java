// Stand-in for the yedona takephoto library's YUtils: recording is the camera's job, so startTakeVideo starts the system video-capture Intent (MediaStore.ACTION_VIDEO_CAPTURE) from a headless android.app.Fragment added to the activity, which is the only way to get the result without an onActivityResult hook in the app; the returned video is copied (background thread) to a file in the app's cache dir and its path is given to onSuccess on the main thread. No camera app, cancelling or a failed copy calls onFailure(0).
package com.yedona.takephoto.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.yedona.takephoto.callback.BaseCallBackCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class YUtils {

    private static final int REQUEST_VIDEO = 0x7a1;

    public static void startTakeVideo(Activity activity, BaseCallBackCamera callBack) {
        VideoFragment fragment = new VideoFragment();
        fragment.mCallBack = callBack;
        activity.getFragmentManager().beginTransaction().add(fragment, "yutils_video").commitAllowingStateLoss();
    }

    public static class VideoFragment extends Fragment {

        BaseCallBackCamera mCallBack;
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 重建后回调已丢失，直接移除
            if (mCallBack == null) {
                finish();
                return;
            }
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
            } catch (ActivityNotFoundException e) {
                finish();
                mCallBack.onFailure(0);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_VIDEO)
                return;
            final Activity activity = getActivity();
            final BaseCallBackCamera callBack = mCallBack;
            finish();
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                callBack.onFailure(0);
                return;
            }
            final Uri uri = data.getData();
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            final File out = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok;
                    try (InputStream in = activity.getContentResolver().openInputStream(uri);
                         OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0)
                            os.write(buf, 0, n);
                        ok = true;
                    } catch (Exception e) {
                        ok = false;
                    }
                    final boolean success = ok;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (success)
                                callBack.onSuccess(out.getAbsolutePath());
                            else
                                callBack.onFailure(0);
                        }
                    });
                }
            }).start();
        }

        private void finish() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
