/*
 * Declares Retrofit endpoints under /cook for dish details, on-demand video info, flavour and
 * scene lists, similar items, collections, search and history. It also declares actions for the
 * cookbook, likes and history deletion. Each call returns an unsent Call. Paged lists take a size
 * and a current page number, sent under the param. prefix except in search and searchTag, which
 * use parameter.
 */
package com.mibelia.admin.mealtime.services.cook;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CookDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.CookListDto;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.CookSummaryDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.SceneDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.VideoOnDemandDto;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Several methods share one URL and differ only by HTTP verb or parameters. postLike and
 * deleteLike both target /cook/{id}/like, with POST and DELETE. demand reads /cook/{cookId}/demand
 * with GET, while cansumerDemand POSTs to that path plus a type segment. search, searchToday and
 * searchTag all hit /cook/search. Retrofit leaves a null String query out of the URL, but int
 * queries are always sent, so searchTag(null, "egg", 10, 1) yields
 * /cook/search?parameter.keyword=egg&parameter.size=10&parameter.current=1. deleteHistory passes
 * all ids as one string.
 */
public interface CookService {
    /**
     * 获取厨艺详情
     */
    @GET("/cook/details/{cookId}")
    Call<ModelResult<CookDetailsDto>> details(@Path("cookId") int cookId);

    /**
     * 获取家常菜点播信息
     */
    @GET("/cook/{cookId}/demand")
    Call<ModelResult<VideoOnDemandDto>> demand(@Path("cookId") int cookId);

    /**
     * 添加到厨本
     */
    @POST("/cook/{id}/cookbook")
    Call<BaseResult> postCookBook(@Path("id") int id);

    /**
     * 取消点赞
     */
    @DELETE("/cook/{id}/like")
    Call<BaseResult> deleteLike(@Path("id") int id);

    /**
     * 点赞
     */
    @POST("/cook/{id}/like")
    Call<BaseResult> postLike(@Path("id") int id);

    /**
     * 获取口味厨艺
     */
    @GET("/cook/flavour/{number}")
    Call<ListResult<CookListDto>> flavour(@Path("number") int number);

    /**
     * 获取厨艺场景
     */
    @GET("/cook/scene/{tag}/{number}")
    Call<ModelResult<SceneDetailsDto>> scene(@Path("tag") String tag, @Path("number") int number);

    /**
     * 获取相似厨艺
     */
    @GET("/cook/similar/{cookId}")
    Call<ListResult<CookNormalDto>> similar(@Path("cookId") int cookId,@Query("param.size") int size,@Query("param.current") int current);

    /**
     * 获取厨艺收藏
     */
    @GET("/cook/collection")
    Call<ListResult<CookSummaryDto>> getCollection(@Query("param.size") int size, @Query("param.current") int current);

    /**
     * 获取厨艺查询
     */
    @GET("/cook/search")
    Call<ListResult<CookListDto>> search(@Query("parameter.materialIds") String materialIds, @Query("tags") String tags
            , @Query("parameter.keyword") String keyword, @Query("parameter.type") int type, @Query("parameter.size") int size, @Query("parameter.current") int current);
    /**
     * 获取搜索视频
     */
    @GET("/cook/search")
    Call<ListResult<CookListDto>> searchToday(@Query("tags") String tags);
    /**
     * 获取厨艺查询
     */
    @GET("/cook/search")
    Call<ListResult<CookListDto>> searchTag(@Query("parameter.materialIds") String materialIds
            , @Query("parameter.keyword") String keyword, @Query("parameter.size") int size, @Query("parameter.current") int current);

    /**
     * 获取厨艺历史
     */
    @GET("/cook/history")
    Call<ListResult<CookSummaryDto>> history(@Query("param.size") int size,@Query("param.current") int current);

    /**
     * 删除历史
     */
    @DELETE("/cook/history")
    Call<BaseResult> deleteHistory(@Query("ids") String ids);

    /**
     * CONSUMER_DEMAND
     */
    @POST("/cook/{cookId}/demand/{type}")
    Call<BaseResult> cansumerDemand(@Path("cookId") int cookId,@Path("type") int type);
}
