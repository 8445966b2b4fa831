/*
 * Empty subclass of WBShareCallBackActivity; all share callback handling is inherited.
 */
package com.app.niudaojiadriver;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
