/*
 * Gives OverlayManager three options built from the route passed to setData: a start marker, a
 * terminal marker and a polyline of exactly those two points. Until setData receives a route,
 * getOverlayOptions returns null, which addToMap treats as nothing to add.
 */
package com.app.tool;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route: a start marker, a terminal marker and the route line between them.
 * Subclasses choose the marker icons.
 */
public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // setData(null) also returns the overlay to this empty state.
        if (mRouteLine == null) {
            return null;
        }
        LatLng start = mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal().getLocation();
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // 起点
        options.add(new MarkerOptions().position(start).icon(getStartMarker()));
        // 终点
        options.add(new MarkerOptions().position(end).icon(getTerminalMarker()));
        // 路线
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(end);
        // A two-point polyline; zoomToSpan in OverlayManager includes these points along with the
        // marker positions.
        options.add(new PolylineOptions().points(points));
        return options;
    }

    /**
     * 起点图标，子类覆写；null 时用地图默认图标
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 终点图标，子类覆写；null 时用地图默认图标
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
