/*
 * Reacts to a broadcast by reading the Wi-Fi and mobile network states from ConnectivityManager,
 * then picks one of three cases: mobile connected with Wi-Fi not connected, both not connected, or
 * Wi-Fi connected. Each case logs a marker and then writes the islogin flag back under the same
 * preferences name and key, using the value it just read. After a broadcast the stored value
 * therefore equals the one read. If the device lacks one of the two network types, its info is
 * null, and then only the Wi-Fi-connected case can match.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听
 * 
 */
public class NetWorkService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// ConnectivityManager对象进行管理
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取wifi和移动网络的信息，设备不支持时为null
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A missing NetworkInfo becomes a null state instead of being dereferenced.
		NetworkInfo.State wifiState = wifiNetInfo != null ? wifiNetInfo.getState() : null;
		NetworkInfo.State mobileState = mobNetInfo != null ? mobNetInfo.getState() : null;

		// 判断WIFi状态
		if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED == mobileState) {

			LogUtil.i("tag>>>>>>>>>>>>>>>>>>111>>>>>>>>>");
			boolean isLogin = SharedPreferencesUtil.getBoolean(context,
					"artoken", "islogin");
            // Both arms store isLogin itself: true when the read returned true, false when it
            // returned false.
            if(isLogin){
            	
            	SharedPreferencesUtil.putBoolean(context,
            			"artoken", "islogin",true);
            }else{
            	SharedPreferencesUtil.putBoolean(context,
    					"artoken", "islogin",false);
            }
		} else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {
			LogUtil.i("tag>>>>>>>>>>>>>>>>>>222>>>>>>>>>");
			
			boolean isLogin = SharedPreferencesUtil.getBoolean(context,
					"artoken", "islogin");
            if(isLogin){
            	
            	SharedPreferencesUtil.putBoolean(context,
            			"artoken", "islogin",true);
            }else{
            	SharedPreferencesUtil.putBoolean(context,
    					"artoken", "islogin",false);
            	
            }
		} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {

			LogUtil.i("tag>>>>>>>>>>>>>>>>>>333>>>>>>>>>");
			boolean isLogin = SharedPreferencesUtil.getBoolean(context,
					"artoken", "islogin");
            if(isLogin){
            	
            	SharedPreferencesUtil.putBoolean(context,
            			"artoken", "islogin",true);
            }else{
            	SharedPreferencesUtil.putBoolean(context,
    					"artoken", "islogin",false);
            	
            }
		}

	}

}
