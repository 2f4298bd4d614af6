// Stand-in for the Baidu map SDK's SDKInitializer: there is no native map engine to load or coordinate system to switch, so both calls do nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
