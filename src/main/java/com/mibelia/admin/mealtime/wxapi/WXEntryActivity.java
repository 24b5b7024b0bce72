/*
 * Empty subclass of WXCallbackActivity; all of its behavior is inherited.
 */
package com.mibelia.admin.mealtime.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
