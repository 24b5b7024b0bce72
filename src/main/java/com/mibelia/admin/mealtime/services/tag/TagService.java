/*
 * Retrofit interface for tags: tag puts the key into the path and returns plain strings, and scene
 * pages through scene entries via page.size and page.current.
 */
package com.mibelia.admin.mealtime.services.tag;

import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.SceneListDto;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 *标签service相关
 */
public interface TagService {
    @GET("/tag/{key}")
    Call<ListResult<String>>tag(@Path("key") String key);

    @GET("/tag/scene")
    Call<ListResult<SceneListDto>>scene(@Query("page.size")int size, @Query("page.current") int current);

}
