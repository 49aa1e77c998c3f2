// Stand-in for the map SDK's PoiInfo: a named place.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
    public String address;
}
