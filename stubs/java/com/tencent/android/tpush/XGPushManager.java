// Stand-in for Tencent XG push registration: answers with a random device token kept for the life of the install.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class XGPushManager {

    /**
     * Never contacts a push server and never calls onFail, unlike the SDK's registration, which
     * can fail.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("xgpush_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            prefs.edit().putString("token", token).apply();
        }
        final String result = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result, 0));
    }
}
