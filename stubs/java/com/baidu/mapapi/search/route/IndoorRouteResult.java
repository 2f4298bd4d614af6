// Stand-in for the Baidu map SDK's IndoorRouteResult: the result of a indoor route search (the app never starts one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
