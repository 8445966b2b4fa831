/*
 * Entry activity for WeChat callbacks, with all behaviour inherited from WXCallbackActivity.
 */
package com.app.niudaojiadriver.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
