/*
 * Gates a follow-up step on notification permission with one static method and a one-method
 * callback. The dialog is built on the given context, so that context must be able to show a
 * dialog, such as an Activity.
 */
package com.quamenia.firstequipwork.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.quamenia.firstequipwork.R;

/**
 * 通知权限
 */
public class NotificationUtil {

    /**
     * 通知已开启时直接走 listener；未开启时弹框询问，确定则打开本应用的通知设置，取消则走 listener。
     * listener 可为 null。
     */
    public static void OpenNotificationSetting(final Context context, final OnNextLitener listener) {
        // Checks the app-wide switch only; per-channel settings are not looked at.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            if (listener != null) {
                listener.onNext();
            }
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("通知权限未开启，将收不到新订单提醒，是否前往设置开启？")
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // API 26 and later have a notification page for one app, keyed by package
                        // name; older versions open the app details page instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null));
                        }
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing the dialog with back or an outside tap calls neither button,
                        // so the listener doesn't run then.
                        if (listener != null) {
                            listener.onNext();
                        }
                    }
                })
                .show();
    }

    /**
     * One callback: carry on with whatever waited on the check.
     */
    public interface OnNextLitener {
        void onNext();
    }
}
