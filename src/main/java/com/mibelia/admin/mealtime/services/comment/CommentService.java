/*
 * Retrofit interface for food comments, covering listing a cook's comments, liking, replying,
 * posting and reading hot comments. Each method returns a Call that sends its request only when
 * executed or enqueued. Each segment in braces is filled from the matching @Path argument.
 */
package com.mibelia.admin.mealtime.services.comment;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CommentListDto;
import com.mibelia.admin.mealtime.entity.Service.HotCommentDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.PostComment;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.ReplyDto;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 美食评论接口
 *
 */
public interface CommentService {

    /**
     * Lists the comments for one cookId, filtered by keyword and type and paged by size and
     * current page. The hot-comment method pages with param.size and param.current instead of the
     * page.* names.
     */
    @GET("/comment/{cookId}")
    Call<ListResult<CommentListDto>> comment(@Path("cookId") int cookId, @Query("page.keyword") String keyword, @Query("page.type") int type, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //评论点赞
    @POST("/comment/{id}/like")
    Call<BaseResult> like(@Path("id") int id);

    //回复别的用户
    @POST("/comment/reply")
    Call<BaseResult> reply(@Body ReplyDto reply);

    //发表评论
    @POST("/comment/message")
    Call<PostResult> message(@Body PostComment message);

    //热门评论
    @GET("/comment/hot")
    Call<ListResult<HotCommentDto>> hotnumber(@Query("param.size") int size, @Query("param.current") int current);
}
