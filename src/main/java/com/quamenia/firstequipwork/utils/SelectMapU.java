/*
 * Hands driving directions off to an installed Baidu or Gaode map app through each app's URI
 * scheme. Callers first use toMap to see whether either app exists, then call toBaiduMap or
 * toGaodeMap, which build the URI and pass it to startMap, pinned to that package. Start points
 * are held in BD-09; the Gaode path converts them to GCJ-02 with BDTransU.
 */
package com.quamenia.firstequipwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * 跳转第三方地图导航（百度地图、高德地图）
 */
public class SelectMapU {

    private static final String PN_BAIDU = "com.baidu.BaiduMap";//百度地图包名
    private static final String PN_GAODE = "com.autonavi.minimap";//高德地图包名

    /**
     * 点地址时先调用：百度、高德地图都没有安装时提示并返回 true；否则返回 false，由调用方弹出地图选择框（只列出已安装的地图）
     */
    public static boolean toMap(Context context) {
        // Either app being installed is enough; the toast is the only feedback when neither is.
        if (isAvilibleMap(context, PN_BAIDU) || isAvilibleMap(context, PN_GAODE)) {
            return false;
        }
        ToastU.getInstance(context).showToast("请先安装百度地图或高德地图");
        return true;
    }

    /**
     * 是否安装了该包名的应用
     */
    public static boolean isAvilibleMap(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is the
            // false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图驾车导航：起点为当前位置（BD09，为空时由百度地图自己定位），终点为地址
     */
    public static void toBaiduMap(Context context, LatLng stLatLng, String address) {
        StringBuilder sb = new StringBuilder("baidumap://map/direction?");
        if (stLatLng != null) {
            // Uri.encode escapes the ':', ',', '|' and the Chinese label, e.g. latlng:31.2,121.5
            // becomes latlng%3A31.2%2C121.5.
            sb.append("origin=").append(Uri.encode("latlng:" + stLatLng.latitude + "," + stLatLng.longitude + "|name:我的位置")).append("&");
        }
        // coord_type=bd09ll marks the origin as BD-09 latitude/longitude, matching what
        // LocateManager produces; src names the calling app by its package.
        sb.append("destination=").append(Uri.encode(address))
                .append("&coord_type=bd09ll&mode=driving&src=").append(Uri.encode("andr." + context.getPackageName()));
        startMap(context, sb.toString(), PN_BAIDU);
    }

    /**
     * 高德地图驾车路线：高德用 GCJ-02，起点先从 BD09 转换；终点按地址名搜索
     */
    public static void toGaodeMap(Context context, String startAddress, LatLng stLatLng, String address) {
        StringBuilder sb = new StringBuilder("androidamap://route?sourceApplication=")
                .append(Uri.encode(context.getPackageName()));
        if (stLatLng != null) {
            // bd2gcj returns [lat, lng], so gcj[0] goes to slat and gcj[1] to slon.
            double[] gcj = BDTransU.bd2gcj(stLatLng.latitude, stLatLng.longitude);
            // A null startAddress falls back to the label 我的位置.
            sb.append("&slat=").append(gcj[0]).append("&slon=").append(gcj[1])
                    .append("&sname=").append(Uri.encode(startAddress == null ? "我的位置" : startAddress));
        }
        sb.append("&dname=").append(Uri.encode(address)).append("&dev=0&t=0");
        startMap(context, sb.toString(), PN_GAODE);
    }

    private static void startMap(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage pins the intent to that app, so no other handler of the scheme is picked; if
        // the app is missing, startActivity throws ActivityNotFoundException.
        intent.setPackage(packageName);
        // Non-Activity contexts need NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
