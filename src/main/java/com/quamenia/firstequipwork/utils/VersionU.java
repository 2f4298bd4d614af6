package com.quamenia.firstequipwork.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 版本相关
 */
public class VersionU {

    /**
     * 当前安装的版本名，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按下载地址去更新：地址是应用市场包名时，在该市场打开本应用详情页；是 market:// 或网页等地址时
     * 直接打开。能打开（手机上有对应应用）返回 true，否则 false。
     */
    public static boolean isMarketPKg(Context context, String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        Intent intent;
        if (address.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address.trim()));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            intent.setPackage(address.trim());
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
