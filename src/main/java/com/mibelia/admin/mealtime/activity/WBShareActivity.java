/*
 * Inherits all of WBShareCallBackActivity's behaviour and adds no members.
 */
package com.mibelia.admin.mealtime.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
