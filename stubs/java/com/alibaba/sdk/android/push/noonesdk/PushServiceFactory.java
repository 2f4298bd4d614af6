// Stand-in for the Alibaba cloud push SDK's PushServiceFactory: there is no push server, so the service keeps the bound account in memory and reports success asynchronously on the main thread.
package com.alibaba.sdk.android.push.noonesdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final CloudPushService sService = new CloudPushService() {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private String mAccount;

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            mAccount = account;
            success(callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            mAccount = null;
            success(callback);
        }

        private void success(final CommonCallback callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess("success");
                }
            });
        }
    };

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
