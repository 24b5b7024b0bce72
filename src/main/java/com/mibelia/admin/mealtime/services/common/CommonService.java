/*
 * Declares the shared HTTP endpoints under /common as a Retrofit interface. A proxy built from it
 * turns each method into a request, filling path placeholders from the @Path arguments and adding
 * @Query arguments as URL parameters. Each method only returns a Call, so nothing is sent until
 * the caller executes or enqueues it.
 */
package com.mibelia.admin.mealtime.services.common;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.DistrictDto;
import com.mibelia.admin.mealtime.entity.Service.FeedbackDto;
import com.mibelia.admin.mealtime.entity.Service.FeedbackOptionsDto;
import com.mibelia.admin.mealtime.entity.Service.KeyValDto;
import com.mibelia.admin.mealtime.entity.Service.KeywordDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.squareup.okhttp.RequestBody;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * feedback sends its FeedbackDto as the request body through the Retrofit instance's converter.
 * uploadImage sends a multipart form in which each map entry becomes one part named by its key,
 * with type filling the last path segment. A null keyword in suggestions is left out of the URL.
 */
public interface CommonService {
    /**根据签名的字段值获取对应的映射数据*/
    @GET("/common/enums/{key}")
    Call<ModelResult<List<KeyValDto>>> enums(@Path("key") String key);
    /**地区树形列表*/
    @GET("/common/district/{level}")
    Call<ListResult<DistrictDto>> getLevel(@Path("level") int level);

    /**
     * The int id is written into the path as text, so getDistrict(12) requests
     * /common/district/12/list; the trailing segment keeps this path apart from getLevel's.
     */
    @GET("/common/district/{id}/list")
    Call<ListResult<DistrictDto>> getDistrict(@Path("id") int id);

    /**
     * Uses the same id placement as getDistrict, but the reply is a ModelResult wrapping one
     * String instead of a list.
     */
    @GET("/common/district/{id}/postcode")
    Call<ModelResult<String>> getPostCode(@Path("id") int id);
    /**获取搜索热点*/
    @GET("/common/hotkey/{number}")
    Call<ListResult<KeywordDto>> hotkey(@Path("number") int number);
    /**获取搜索提示*/
    @GET("/common/suggestion/{number}")
    Call<ListResult<KeywordDto>> suggestions(@Path("number") int number,@Query("keyword") String keyword);
    /**反馈提交*/
    @POST("/common/feedback")
    Call<BaseResult> feedback( @Body FeedbackDto dto);
    /**反馈意见 FEEDBACK_OPTIONS*/
    @GET("/common/feedback/options")
    Call<ListResult<FeedbackOptionsDto>> feedBackOptions();
    /**上传 type 拼接图片前缀路径*/
    @Multipart
    @POST("/common/upload/{type}")
    Call<ListResult<String>> uploadImage(@Path("type") String type, @PartMap Map<String, RequestBody> params);
}
