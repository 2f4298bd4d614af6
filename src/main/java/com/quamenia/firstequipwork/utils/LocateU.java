/*
 * Reports location as on when either the GPS or the network provider is enabled; a missing
 * LocationManager gives false.
 */
package com.quamenia.firstequipwork.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位开关
 */
public class LocateU {

    /**
     * GPS 或网络定位是否打开
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
