// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap; remove() takes it off the map's list.
package com.baidu.mapapi.map;

public class Overlay {

    final BaiduMap mMap;

    Overlay(BaiduMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.mOverlays.remove(this);
    }
}
