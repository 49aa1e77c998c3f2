// Stand-in for the map SDK's DrivingRouteResult: the result of a driving search (never searched here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
