// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change, reduced to the point the map centres on.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng mTarget;

    MapStatusUpdate(LatLng target) {
        mTarget = target;
    }
}
