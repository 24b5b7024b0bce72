/*
 * Fetches thematic articles through Retrofit, returned as a ListResult.
 */
package com.mibelia.admin.mealtime.services.article;

import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ThematicArticle;

import retrofit.Call;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The POST carries its ids as one query parameter, not as a request body.
 */
public interface  ArticleService {

    //专题文章
    @POST("/article/thematic")
    Call<ListResult<ThematicArticle>> thematic(@Query("ids") String ids);
}
