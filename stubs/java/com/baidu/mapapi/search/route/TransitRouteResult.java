// Stand-in for the Baidu map SDK's TransitRouteResult: the city transit routes found (the app never starts this search).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

    List<RouteLine> mRouteLines;

    public List<RouteLine> getRouteLines() {
        return mRouteLines;
    }
}
