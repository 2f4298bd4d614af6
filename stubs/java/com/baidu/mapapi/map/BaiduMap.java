// Stand-in for the Baidu map SDK's BaiduMap: nothing is drawn; it keeps the overlays, info window, camera target, map type and own-location data in memory, and reports the map as loaded right after the callback is set (on the main thread).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    final List<Overlay> mOverlays = new ArrayList<>();
    InfoWindow mInfoWindow;
    LatLng mTarget;
    int mMapType = MAP_TYPE_NORMAL;
    boolean mMyLocationEnabled;
    MyLocationData mMyLocationData;
    OnMarkerClickListener mMarkerClickListener;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mOverlays.add(marker);
        return marker;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mTarget = update.mTarget;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mTarget = update.mTarget;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
