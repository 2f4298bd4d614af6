// Stand-in for the Baidu map SDK's CoordType: the coordinate system the app's positions are given in.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
