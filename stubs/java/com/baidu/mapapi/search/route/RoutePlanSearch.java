// Stand-in for the Baidu map SDK's RoutePlanSearch: the route server is not available, so each search answers with one line whose length is the straight-line distance between the nodes (DistanceUtil) and whose time assumes an average speed (driving 40 km/h, public transport 20 km/h); a node without a location gives RESULT_NOT_FOUND. Results arrive asynchronously on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private static final double DRIVING_KMH = 40;
    private static final double TRANSIT_KMH = 20;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public void masstransitSearch(MassTransitRoutePlanOption option) {
        final MassTransitRouteResult result = new MassTransitRouteResult();
        result.mRouteLines = plan(result, option.mFrom, option.mTo, TRANSIT_KMH);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onGetMassTransitRouteResult(result);
            }
        });
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        result.mRouteLines = plan(result, option.mFrom, option.mTo, DRIVING_KMH);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onGetDrivingRouteResult(result);
            }
        });
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 直线距离 + 平均速度估算耗时；起终点缺位置时置错误码并返回 null
     */
    private static List<RouteLine> plan(SearchResult result, PlanNode from, PlanNode to, double kmh) {
        if (from == null || to == null || from.mLocation == null || to.mLocation == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return null;
        }
        double meters = DistanceUtil.getDistance(from.mLocation, to.mLocation);
        int seconds = (int) Math.round(meters / (kmh * 1000 / 3600));
        return Collections.singletonList(new RouteLine((int) Math.round(meters), seconds));
    }
}
