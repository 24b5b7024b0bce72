// Stand-in for UMeng social sign-in: every platform signs in at once with a stand-in account of that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Always true here; the SDK checks whether the platform's app is installed.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("access_token", accountId(platform) + "-token");
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("openid", accountId(platform));
        } else if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", accountId(platform));
            data.put("userName", "Sina user");
        }
        answer(platform, listener, data);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        if (platform == SHARE_MEDIA.QQ) {
            data.put("screen_name", "QQ user");
            data.put("gender", "男");
            data.put("profile_image_url", "");
            data.put("openid", accountId(platform));
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("nickname", "WeChat user");
            data.put("sex", "1");
            data.put("headimgurl", "");
        } else if (platform == SHARE_MEDIA.SINA) {
            try {
                data.put("result", new JSONObject().put("profile_image_url", "").put("gender", "m").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(platform, listener, data);
    }

    /**
     * Does nothing here; in the SDK this call hands the platform app's sign-in or share result
     * back to the pending listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String accountId(SHARE_MEDIA platform) {
        return "standin-" + platform.name().toLowerCase(Locale.US);
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener, final Map<String, String> data) {
        handler.post(() -> listener.onComplete(platform, 0, data));
    }
}
