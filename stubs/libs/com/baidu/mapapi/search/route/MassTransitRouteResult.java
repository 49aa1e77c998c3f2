// Stand-in for the map SDK's MassTransitRouteResult: the result of a mass-transit search (never searched here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
