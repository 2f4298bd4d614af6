// Stand-in for the Baidu map SDK's GeoCoder: the reverse-geocoding server is not available, so the "address" is the point's coordinates as text ("lat,lng" to 5 decimals), delivered asynchronously on the main thread like the real search.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.mLocation;
        final ReverseGeoCodeResult result = point == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                String.format(Locale.US, "%.5f,%.5f", point.latitude, point.longitude));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
