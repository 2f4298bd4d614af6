/*
 * Converts points between WGS-84, GCJ-02 and BD-09 with static methods and no shared state. wgs2bd
 * first applies the GCJ-02 shift through wgs2gcj, which estimates a shift in metres with the two
 * polynomial-plus-sine helpers and scales it to degrees on the ellipsoid. It then turns the GCJ
 * point into a polar vector, nudges its radius and angle, and adds fixed offsets. bd2gcj undoes
 * only that last BD-09 step.
 */
package com.quamenia.firstequipwork.utils;

/**
 * 坐标系转换：WGS-84（GPS/设备上报）、GCJ-02（高德）、BD-09（百度）。
 * 返回的数组 [0] 为纬度，[1] 为经度。
 */
public class BDTransU {

    private static final double PI = Math.PI;
    /**
     * Angle factor used only by the small sine and cosine nudges of the BD-09 step.
     */
    private static final double X_PI = PI * 3000.0 / 180.0;
    // 克拉索夫斯基椭球长半轴和偏心率平方
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * WGS-84 -> BD-09
     */
    public static double[] wgs2bd(double lat, double lng) {
        double[] gcj = wgs2gcj(lat, lng);
        // The GCJ point is read as a vector with longitude as x and latitude as y; z is its
        // length, nudged by a small sine term of latitude.
        double z = Math.sqrt(gcj[1] * gcj[1] + gcj[0] * gcj[0]) + 0.00002 * Math.sin(gcj[0] * X_PI);
        double theta = Math.atan2(gcj[0], gcj[1]) + 0.000003 * Math.cos(gcj[1] * X_PI);
        // Back to latitude and longitude, then shifted by the fixed BD-09 offsets: 0.006 on
        // latitude, 0.0065 on longitude.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /**
     * BD-09 -> GCJ-02
     */
    public static double[] bd2gcj(double lat, double lng) {
        // Reverses wgs2bd's last step in the opposite order: the fixed offsets are removed first,
        // then the radius and angle nudges are subtracted.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * WGS-84 -> GCJ-02，国外坐标不偏移
     */
    private static double[] wgs2gcj(double lat, double lng) {
        // Points outside this latitude/longitude box are returned unchanged, so bd2gcj and wgs2bd
        // differ there only by the BD-09 step; e.g. longitude 2.35 is below 72.004.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        // Both helpers take offsets from the centre point 105 E, 35 N.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the metre shifts into degrees: latitude is divided by the meridian radius
        // A(1-EE)/(1-EE·sin²)^1.5, and longitude by the parallel radius
        // A/sqrt(1-EE·sin²)·cos(lat), each times PI/180.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * Latitude shift for offsets x (longitude) and y (latitude); only wgs2gcj calls it.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Longitude shift for the same offsets; only the polynomial and the third sine pair differ
     * from transformLat.
     */
    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
