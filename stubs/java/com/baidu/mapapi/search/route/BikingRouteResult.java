// Stand-in for the Baidu map SDK's BikingRouteResult: the result of a cycling route search (the app never starts one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
