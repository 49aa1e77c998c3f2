// Stand-in for the map SDK's BikingRouteResult: the result of a biking search (never searched here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
