// Stand-in for the Baidu map SDK's GeoCodeResult: the result of an address-to-point lookup (the app never starts one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
