/*
 * Reports whether the active network, of whatever type, is available, and returns false when none
 * is active because getActiveNetworkInfo then returns null.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断
 */
public class IsNetWork {

    public static boolean getIsNetWork(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = cManager.getActiveNetworkInfo();
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isAvailable();
        }
        return false;
    }
}
