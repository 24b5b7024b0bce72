/*
 * Retrofit interface with one paged GET for ideal-money details, whose size and current become the
 * page.size and page.current query values.
 */
package com.mibelia.admin.mealtime.services.idealMoney;

import com.mibelia.admin.mealtime.entity.Service.IdealMoneyDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 *理想值Service相关
 */
public interface IdealMoneyService {
    @GET("/idealmoney/details")
    Call<ListResult<IdealMoneyDto>> details(@Query("page.size")int size, @Query("page.current") int current );
}
