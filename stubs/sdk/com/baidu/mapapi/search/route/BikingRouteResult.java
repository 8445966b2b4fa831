package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's BikingRouteResult: only named by the app's listener.
 */
public class BikingRouteResult extends SearchResult {
}
