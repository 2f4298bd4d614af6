// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image; here it just keeps the view it was made from (nothing is rendered).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    final View mView;

    BitmapDescriptor(View view) {
        mView = view;
    }
}
