// Stand-in for the map SDK's Overlay: something drawn over the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
