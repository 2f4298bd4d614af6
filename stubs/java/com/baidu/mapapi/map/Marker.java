// Stand-in for the Baidu map SDK's Marker: an overlay holding the options it was added with.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

    final MarkerOptions mOptions;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        mOptions = options;
    }
}
