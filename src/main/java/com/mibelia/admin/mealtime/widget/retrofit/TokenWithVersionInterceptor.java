/*
 * Network interceptor that rewrites every outgoing request with the stored access token and a
 * Vesion header, logs the method, URL and whether a token and body are present without their
 * values, then passes the request on. The token is read from preferences on each call, so requests
 * after a refresh carry the new one.
 */
package com.mibelia.admin.mealtime.widget.retrofit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.MealtimeApplication;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import okio.Buffer;

/**
 * Token 拦截器
 * 将 Access-Token 与版本信息放于header中
 */
public class TokenWithVersionInterceptor implements Interceptor {

    Context context = MealtimeApplication.getContext();
    Gson gson = new Gson();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request request = setHeader(original);
        String requestInfo = String.format("%s - %s", request.method(), request.url());
        Log.i("HTTP", requestInfo);

        Log.i("HTTP", "AccessToken:" + (request.header("Access-Token") == null ? "null" : "***"));
        Log.i("HTTP", "Vesion:" + request.header("Vesion"));
        Log.i("HTTP", "Body:" + (request.body() == null ? "NULL" : "***"));

        Response response = chain.proceed(request);
        return response;
    }

    /**
     * Copies the request and writes its body into a buffer read as UTF-8; gives NULL when there is
     * no body and keeps the initial text if writing fails.
     */
    private String readBody(Request request) {
        String body = "did not work";
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            RequestBody req = copy.body();
            if (req == null) {
                body = "NULL";
            } else {
                req.writeTo(buffer);
                body = buffer.readUtf8();
            }


        } catch (final IOException e) {
        }
        return body;
    }

    /**
     * 为请求加入 Access-Token 与 Vesion header，token 为空时标记为未登录
     */
    public Request setHeader(Request request) {
        String access_token = SharedPreferencesUtil.getString(context, "artoken", "AccessToken");


        // An empty token is still sent, as the text Not Existed, and the user is flagged as logged
        // out.
        if (access_token.isEmpty()) {
            access_token = "Not Existed";
            SharedPreferencesUtil.putBoolean(context, "artoken", "islogin", false);

            LogUtil.i("access>>>>>>>>>>>>>>>");
        }

        // header() replaces any existing value of the same name; the version value is
        // android,2.0.0, followed by the device id.
        Request.Builder builder = request.newBuilder()
                .header("Access-Token", access_token)
                .header("Vesion", "android,2.0.0," + MealtimeApplication.getDeviceId_2());

        return builder.build();
    }

}
