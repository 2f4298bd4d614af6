// Stand-in for the Baidu map SDK's MyLocationData: the own-position point the map would draw.
package com.baidu.mapapi.map;

public class MyLocationData {

    /**
     * Unlike the Baidu SDK, where these fields are public, here only this package can read them,
     * and speed and satellite count are left out.
     */
    final float accuracy, direction;
    final double latitude, longitude;

    MyLocationData(Builder b) {
        accuracy = b.mAccuracy;
        direction = b.mDirection;
        latitude = b.mLatitude;
        longitude = b.mLongitude;
    }

    public static class Builder {
        private float mAccuracy, mDirection;
        private double mLatitude, mLongitude;

        public Builder accuracy(float accuracy) {
            mAccuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            mDirection = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
