/*
 * Answers OkHttp authentication challenges by trading the stored refresh token for new tokens and
 * retrying the failed request with them. getToken runs the token service synchronously through the
 * shared HttpService client and saves both tokens and the islogin flag under the artoken
 * preferences. That call passes through this same authenticator, so a static thread-local flag
 * makes a challenge on the token request itself get null instead of recursing. Null tells OkHttp
 * to hand the challenged response back unchanged.
 */
package com.mibelia.admin.mealtime.widget.retrofit;

import android.content.Context;

import com.mibelia.admin.mealtime.entity.Service.TokenResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.MealtimeApplication;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.Proxy;

import retrofit.Call;
import retrofit.Retrofit;

public class AuthenticatorAccess implements Authenticator {

    /**
     * Application context used for every preferences read and write in this class.
     */
    private final Context context = MealtimeApplication.getContext();

    // Set while this thread is running the token request, so its own 401 is not answered again.
    private static final ThreadLocal<Boolean> refreshing = new ThreadLocal<Boolean>();

    @Override
    public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
        return null;
    }

    @Override
    public Request authenticate(Proxy proxy, Response response) throws IOException {
        Request request = response.request();
        if (Boolean.TRUE.equals(refreshing.get())) {
            return null;
        }
        // 执行认证方法
        boolean success = getToken();
        if (!success) {
            //failure, return null
            return null;
        }
        // execute success, reset header
        // 原有的请求header可以继续使用
        // 新增新的 AccessToken
        String newToken = SharedPreferencesUtil.getString(context, "artoken", "AccessToken");
        Request.Builder builder = request.newBuilder()
                .header("Access-Token", newToken);
        Request newRequest = builder.build(); // 建立新的请求对象
        return newRequest; // 返回新的request
    }

    /**
     * 获取 Access Token
     * 用 RefreshToken 调用 service 换取新的 token，State 为 0 时保存并返回 true，
     * 否则标记为未登录并返回 false
     */
    public boolean getToken() throws IOException {

        boolean success = true;

        Retrofit retrofitAnother = HttpService.Instances();

        MemberService memberService = retrofitAnother.create(MemberService.class);

        String refreshToken = SharedPreferencesUtil.getString(context, "artoken", "RefreshToken");


        Call<TokenResult> tokenResultCall = memberService.token(refreshToken);

        retrofit.Response<TokenResult> response;
        // Cleared in finally so a thrown IOException, which propagates out of authenticate, does
        // not leave this thread marked as refreshing.
        refreshing.set(Boolean.TRUE);
        try {
            response = tokenResultCall.execute();
        } finally {
            refreshing.remove();
        }

        TokenResult tokenResult = response.body();

        // State 0 is the only success case; any other value or a missing body marks the user as
        // logged out and yields false.
        if (tokenResult != null && tokenResult.State == 0) {
            SharedPreferencesUtil.putString(context, "artoken", "AccessToken", tokenResult.AccessToken);
            SharedPreferencesUtil.putString(context, "artoken", "RefreshToken", tokenResult.RefreshToken);
            SharedPreferencesUtil.putBoolean(context, "artoken", "islogin", true);
        } else {
            SharedPreferencesUtil.putBoolean(context, "artoken", "islogin", false);
            success = false;
        }

        return success;
    }
}
