/*
 * Stores the application context in a static field at startup, so code without a Context can reach
 * it. It also lazily resolves one device id per process.
 */
package com.mibelia.admin.mealtime.tool;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 全局 Application：保存应用 context，提供设备 id
 */
public class MealtimeApplication extends Application {

    private static Context context;
    private static String deviceId;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext and getDeviceId_2 depend on this; before onCreate runs, the field is null.
        context = getApplicationContext();
        BitmapHelper.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * ANDROID_ID，取不到时用生成并保存在 "device" 中的 id
     */
    public static synchronized String getDeviceId_2() {
        // Synchronized so that concurrent first calls resolve the id only once. When ANDROID_ID is
        // empty, it falls back to a random UUID saved in the "device" preferences, so the id stays
        // stable across launches; the isEmpty check works because getString returns "" for a
        // missing key.
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = SharedPreferencesUtil.getString(context, "device", "deviceid");
                if (id.isEmpty()) {
                    id = UUID.randomUUID().toString();
                    SharedPreferencesUtil.putString(context, "device", "deviceid", id);
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
