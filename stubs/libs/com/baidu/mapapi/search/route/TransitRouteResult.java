// Stand-in for the map SDK's TransitRouteResult: the result of a transit search (never searched here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
