/*
 * Retrofit endpoint that fetches application settings, decoded straight into AppSettingInfo with
 * no result wrapper.
 */
package com.mibelia.admin.mealtime.services.app;

import com.mibelia.admin.mealtime.entity.Service.AppSettingInfo;

import retrofit.Call;
import retrofit.http.GET;

/**
 * 应用配置接口
 *
 */
public interface AppService {

    @GET("/app/setting")
    Call<AppSettingInfo> config();
}
