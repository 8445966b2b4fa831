package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/**
 * Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route.
 */
public class DrivingRouteLine extends RouteLine {
}
