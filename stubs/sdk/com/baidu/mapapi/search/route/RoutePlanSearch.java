package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu search SDK's RoutePlanSearch: with no road data here, drivingSearch
 * answers, on the main looper, with one route line straight from the start node to the end node.
 */
public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteLine line = new DrivingRouteLine();
        line.setStarting(RouteNode.location(option.from.getLocation()));
        line.setTerminal(RouteNode.location(option.to.getLocation()));
        final DrivingRouteResult result = new DrivingRouteResult();
        result.routeLines = new ArrayList<DrivingRouteLine>();
        result.routeLines.add(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search: the listener is dropped and no pending answer reaches it. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
