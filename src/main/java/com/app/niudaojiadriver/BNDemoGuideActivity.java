package com.app.niudaojiadriver;

import android.app.Activity;

/**
 * 百度内置导航页。Nothing starts it: WaybillDetailsActivity.routeplanToNavi, whose listener
 * would open it, is never called; navigation goes through the map app or the web instead.
 */
public class BNDemoGuideActivity extends Activity {
}
