package com.app.tool;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays on a BaiduMap and fits the map to them; subclasses say which overlays.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要添加到地图上的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 将覆盖物添加到地图上，之前添加的先移除
     */
    public void addToMap() {
        // Previous overlays are removed first, so repeated calls never stack copies.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        // null means nothing to show; the earlier overlays are already gone.
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            // Keeps the returned overlays so they can be removed and measured later.
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /**
     * 将覆盖物从地图上移除
     */
    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 缩放地图，使所有覆盖物都在视野内
     */
    public void zoomToSpan() {
        // Call after addToMap. Only markers and polylines add points; other overlay types do not
        // affect the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                }
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    /**
     * A tap on one of this group's markers is handled here (nothing more to show); other markers
     * are left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap. The check relies on the clicked Marker equalling the
        // Overlay stored for it.
        return mOverlayList.contains(marker);
    }
}
