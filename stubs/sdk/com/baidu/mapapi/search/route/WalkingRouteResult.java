package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's WalkingRouteResult: only named by the app's listener.
 */
public class WalkingRouteResult extends SearchResult {
}
