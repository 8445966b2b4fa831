package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: only named by the app's listener.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
