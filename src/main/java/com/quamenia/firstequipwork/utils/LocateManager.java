/*
 * Keeps at most one pending request. startLocate clears any earlier one, registers this object
 * with each enabled GPS or network provider and arms a timeout. A real fix, or the last-known
 * fallback when the timeout fires, goes through onLocationChanged, which stops everything before
 * converting to BD-09 and calling the listener. Updates, the timeout and the listener all run on
 * the main looper.
 */
package com.quamenia.firstequipwork.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

/**
 * 单次定位：每次 startLocate() 取一次 GPS/网络定位，转换成百度 BD09 坐标后在主线程回调一次。
 * 新的定位结果没有在 TIMEOUT 内到达时，用最近一次已知位置；都没有则继续等待，直到 stopLocate()。
 */
public class LocateManager implements LocationListener {

    private static final String TAG = "LocateManager";
    private static final long TIMEOUT = 5000;

    private LocationManager mLocationManager;
    private OnReceiveLocationListener mOnReceiveLocationListener;
    /**
     * Main-looper handler, so the timeout runs on the same thread as the location updates and the
     * listener.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Location last = getLastLocation();
            if (last != null) {
                // The fallback goes through onLocationChanged, so it also stops updates and
                // converts coordinates like a real fix; with nothing known, updates stay
                // registered and no new timeout is posted.
                onLocationChanged(last);
            }
        }
    };

    public LocateManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnReceiveLocationListener(OnReceiveLocationListener onReceiveLocationListener) {
        mOnReceiveLocationListener = onReceiveLocationListener;
    }

    @SuppressLint("MissingPermission")
    public void startLocate() {
        // Clears any earlier request, so a second call doesn't leave an old timeout pending.
        stopLocate();
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                // Passive and any other providers are ignored.
                if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    // 1 s minimum interval and 0 m minimum distance; fixes arrive on the main
                    // looper.
                    mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "startLocate: no location permission", e);
        }
        // Posted even when permission was refused, so a readable last-known location can still be
        // delivered.
        mHandler.postDelayed(mTimeout, TIMEOUT);
    }

    public void stopLocate() {
        mHandler.removeCallbacks(mTimeout);
        // Called from onLocationChanged too, which ends the request after the first result.
        mLocationManager.removeUpdates(this);
    }

    /**
     * GPS 和网络定位中较新的已知位置
     */
    @SuppressLint("MissingPermission")
    private Location getLastLocation() {
        Location best = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Keeps the newer of the two fixes by getTime(); on a tie GPS stays, since it is
                // checked first.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // IllegalArgumentException covers a provider that doesn't exist on the device.
            Log.e(TAG, "getLastLocation: ", e);
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stops updates and the timeout first, so this request asks for no further fixes.
        stopLocate();
        // 设备给出 WGS-84，地图等都用 BD09
        double[] point = BDTransU.wgs2bd(location.getLatitude(), location.getLongitude());
        // With no listener set the point is dropped.
        if (mOnReceiveLocationListener != null) {
            mOnReceiveLocationListener.onReceive(new LatLng(point[0], point[1]));
        }
    }

    // 以下三个方法在 API 29 及以下是必须实现的
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Receives the converted BD-09 point on the main thread.
     */
    public interface OnReceiveLocationListener {
        void onReceive(LatLng latLng);
    }
}
