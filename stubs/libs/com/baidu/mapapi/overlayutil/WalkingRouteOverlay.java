// Stand-in for the map SDK's WalkingRouteOverlay helper: puts a walking route (start, end, line) on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.Arrays;

public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        if (routeLine == null) {
            return;
        }
        LatLng start = routeLine.getStartLocation();
        LatLng end = routeLine.getEndLocation();
        // Only two end markers and a straight line are added; the SDK's overlay draws the route's
        // steps.
        baiduMap.addOverlay(new Marker(start));
        baiduMap.addOverlay(new Marker(end));
        baiduMap.addOverlay(new Polyline(Arrays.asList(start, end)));
    }

    /** Centres the map between the route's ends, zoomed so that both fit. */
    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        LatLng start = routeLine.getStartLocation();
        LatLng end = routeLine.getEndLocation();
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        double span = Math.max(Math.abs(start.latitude - end.latitude), Math.abs(start.longitude - end.longitude));
        // The zoom comes from the span rather than from fitting bounds as the SDK does: a span of
        // 0.01 degrees gives log2(36000), about 15.1.
        float zoom = span <= 0 ? 18 : (float) Math.max(3, Math.min(18, Math.log(360 / span) / Math.log(2)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(center).zoom(zoom).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
