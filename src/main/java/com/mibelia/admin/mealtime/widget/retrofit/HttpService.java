/*
 * Builds one Retrofit instance when the class loads and hands it out from Instances. Its OkHttp
 * client adds token and version headers through a network interceptor, refreshes tokens on
 * challenges, decodes bodies with Gson, and takes its base URL from a system property with a
 * fallback.
 */
package com.mibelia.admin.mealtime.widget.retrofit;

import com.squareup.okhttp.OkHttpClient;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public final class HttpService {
    private static Retrofit client;

    static {
        initClient();
    }

    public static Retrofit Instances() {
        return client;
    }

    private static void initClient() {
        OkHttpClient httpClient = new OkHttpClient();

        // 配置拦截器
        httpClient.networkInterceptors().add(new TokenWithVersionInterceptor());
        // 配置认证
        httpClient.setAuthenticator(new AuthenticatorAccess());
        client = new Retrofit.Builder()
                .baseUrl(System.getProperty("mealtime.baseUrl", "https://restful.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }


}
