// Stand-in for the Baidu map SDK's MassTransitRouteResult: the public transport (mass transit) routes found (null on error).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class MassTransitRouteResult extends SearchResult {

    List<RouteLine> mRouteLines;

    public List<RouteLine> getRouteLines() {
        return mRouteLines;
    }
}
