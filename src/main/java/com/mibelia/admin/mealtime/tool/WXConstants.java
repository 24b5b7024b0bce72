package com.mibelia.admin.mealtime.tool;

/**
 * Wechat constants
 */
public class WXConstants {

    /**
     * app id
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
