// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes marker images.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
