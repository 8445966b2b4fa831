package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation: no Baidu Maps app is installed here, so
 * openBaiduMapNavi always throws, and openWebBaiduMapNavi opens the web direction page for the
 * two points with an ACTION_VIEW intent.
 */
public class BaiduMapNavigation {

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        throw new BaiduMapAppNotSupportNaviException("Baidu Maps app is not installed");
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
        String url = "http://api.map.baidu.com/direction?origin=latlng:"
                + para.startPoint.latitude + "," + para.startPoint.longitude + "|name:start"
                + "&destination=latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude
                + "|name:end&mode=driving&output=html";
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
