// Stand-in for the Baidu map SDK's route lines (DrivingRouteLine, MassTransitRouteLine, ...): one planned route's length and travel time.
package com.baidu.mapapi.search.route;

public class RouteLine {

    private final int mDistance;
    private final int mDuration;

    RouteLine(int distance, int duration) {
        mDistance = distance;
        mDuration = duration;
    }

    /**
     * @return 路线长度（米）
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * @return 路线耗时（秒）
     */
    public int getDuration() {
        return mDuration;
    }
}
