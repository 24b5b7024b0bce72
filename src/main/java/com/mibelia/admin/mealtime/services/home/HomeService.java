/*
 * Declares the home-screen endpoints as a Retrofit interface; each method returns a Call that runs
 * one GET and converts the response into the given result type.
 */
package com.mibelia.admin.mealtime.services.home;

import com.mibelia.admin.mealtime.entity.Service.CategoryIndexDto;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.IndexDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MaterialGroupDto;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 食堂Service相关
 */
public interface HomeService {

    @GET("/home/index")
    Call<IndexDto> index();
    @GET("/home/category")
    Call<ListResult<CategoryIndexDto>> category();
    @GET("/home/materials")
    Call<ListResult<MaterialGroupDto>> materials();
    /**
     * The {tag} segment is replaced by the tag string, and size and current are sent as the
     * param.size and param.current paging values; materialVedio does the same with an integer id.
     */
    @GET("/home/cooks/{tag}")
    Call<ListResult<CookNormalDto>>cookHome(@Path("tag") String tag, @Query("param.size")int size, @Query("param.current") int current);
    @GET("/home/cooks/material/{id}")
    Call<ListResult<CookNormalDto>>materialVedio(@Path("id") int id, @Query("param.size")int size, @Query("param.current") int current);
}
