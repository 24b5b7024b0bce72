/*
 * Retrofit interface for points: a paged details listing, a sign-in POST, and a GET whose
 * ModelResult carries the sign-in details.
 */
package com.mibelia.admin.mealtime.services.integral;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.IntegralDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.SignDetailsDto;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 积分Service相关
 */
public interface IntegralService {
    @GET("/integral/details")
    Call<ListResult<IntegralDto>> integraldetails(@Query("page.size") int size, @Query("page.current") int current);
    /**
     * The request has no body, path or query values of its own, and only a BaseResult comes back.
     */
    @POST("/integral/signin")
    Call<BaseResult> signin();
    @GET("/integral/signin/details")
    Call<ModelResult<SignDetailsDto>> issignin();

}
