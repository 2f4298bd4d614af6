// Stand-in for the Baidu map SDK's WalkingRouteResult: the result of a walking route search (the app never starts one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
