// Stand-in for the map SDK's IndoorRouteResult: the result of a indoor search (never searched here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
