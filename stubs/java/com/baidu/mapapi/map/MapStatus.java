// Stand-in for the Baidu map SDK's MapStatus: the camera state (only its target point is used).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    final LatLng mTarget;

    MapStatus(LatLng target) {
        mTarget = target;
    }

    public static class Builder {
        private LatLng mTarget;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget);
        }
    }
}
