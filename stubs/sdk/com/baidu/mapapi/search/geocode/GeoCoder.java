package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: geocode looks the city up among the places that
 * tests and runs give with the static {@link #addPlace(String, double, double)} (test/run-only)
 * and answers on the main looper; an unknown city gives RESULT_NOT_FOUND.
 */
public class GeoCoder {

    private static final Map<String, LatLng> places = new HashMap<String, LatLng>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    /** Test/run-only: makes the city known to geocode at the given point. */
    public static void addPlace(String city, double lat, double lng) {
        places.put(city, new LatLng(lat, lng));
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        // Only the city is matched here and the address is ignored, whereas the SDK geocodes the
        // address within the city.
        result.location = places.get(option.city);
        if (result.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the geocoder: the listener is dropped and no pending answer reaches it. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
