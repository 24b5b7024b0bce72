/*
 * Declares Retrofit endpoints under /forum for topics, posts, replies, votes, followers and cooker
 * lists, including multipart creation of topic posts and replies. Paged reads pass size and
 * current, but the query prefix differs by endpoint: page. for most, parameter. for search and
 * param. for newest. Replies mostly come wrapped in ListResult or ModelResult. summary instead
 * returns a plain Map from keys to lists of MapDto, and post and postReplay return a ModelResult
 * with no type argument.
 */
package com.mibelia.admin.mealtime.services.forum;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CookerDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.CookerDto;
import com.mibelia.admin.mealtime.entity.Service.FollowerMemberDto;
import com.mibelia.admin.mealtime.entity.Service.ForumPostListDto;
import com.mibelia.admin.mealtime.entity.Service.ForumTopicDto;
import com.mibelia.admin.mealtime.entity.Service.ForumViewDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MapDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostsDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.PostsMemberDto;
import com.mibelia.admin.mealtime.entity.Service.PostsReplyDto;
import com.mibelia.admin.mealtime.entity.Service.PostsViewDto;
import com.mibelia.admin.mealtime.entity.Service.TopicGalleryDto;
import com.squareup.okhttp.RequestBody;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * mywork and worklist build identical requests, GET /forum/post/{homeId}/list with page.size and
 * page.current. getForum puts the topic id in the path and sends keyword, type, size and current
 * as page. queries. For example, getForum(7, "soup", 1, 20, 1) requests
 * /forum/topic/list/7?page.keyword=soup&page.type=1&page.size=20&page.current=1, and a null
 * keyword is left out. In post and postReplay each map entry becomes one multipart part named by
 * its key. batch sends all post ids as one ids string.
 */
public interface ForumService {
    /**
     * 话题列表
     *
     * @param size    pagesize
     * @param current 当前页
     * @return 话题列表
     */
    @GET("/forum/topic/list")
    Call<ListResult<TopicGalleryDto>> topiclist(@Query("page.size") int size, @Query("page.current") int current);
    /**
     * 搜索帖子
     */
    @GET("/forum/search/post")
    Call<ListResult<ForumPostListDto>> search(@Query("parameter.keyword") String keyword,@Query("parameter.type") int type, @Query("parameter.size") int size,@Query("parameter.current") int current);

    /**
     * 话题总览
     */
    @GET("/forum/topic/summary")
    Call<Map<Object,List<MapDto>>> summary();

    /**
     * 我的作品
     */
    @GET("/forum/post/{homeId}/list")
    Call<ListResult<PostsMemberDto>> mywork(@Path("homeId") int homeId, @Query("page.size") int size, @Query("page.current") int current);

    /**
     * 话题详情
     *
     * @param id 话题id
     */
    @GET("/forum/topic/details/{id}")
    Call<ModelResult<ForumTopicDto>> details(@Path("id") int id);

    /**
     * Interest
     *
     */
    @GET("/forum/interest")
    Call<ListResult<PostsDetailsDto>> interest(@Query("page.size") int size, @Query("page.current") int current);

    /**
     * WORK_LIST
     *
     */
    @GET("/forum/post/{homeId}/list")
    Call<ListResult<PostsMemberDto>> worklist(@Path("homeId") int homeId, @Query("page.size") int size, @Query("page.current") int current);

    /**
     * FORUM_TOPIC_POST
     */
    @Multipart
    @POST("/forum/topic/post")
    Call<ModelResult> post(@PartMap Map<String, RequestBody> params);

    /**
     * FORUM_POST_REPLY
     */
    @Multipart
    @POST("/forum/post/reply")
    Call<ModelResult> postReplay(@PartMap Map<String, RequestBody> params);

    /**
     * FORUM_COOKER
     */
    @GET("/forum/cooker")
    Call<ListResult<CookerDto>> cooker(@Query("page.size") int size, @Query("page.current") int current);

    /**
     * FORUM_BATCH
     */
    @DELETE("/forum/post/batch")
    Call<BaseResult> batch(@Query("ids") String ids);

    /**
     * POSTS_DETAILS
     */
    @GET("/forum/posts/details/{id}")
    Call<ModelResult<PostsDetailsDto>> postDetails(@Path("id") int id);

    /**
     * 点赞
     */
    @POST("/forum/posts/vote/{id}")
    Call<BaseResult> postsvote(@Path("id") int id);

    /**
     * 帖子回复
     */
    @GET("/forum/posts/reply/{id}")
    Call<ListResult<PostsReplyDto>> replay(@Path("id") int id,@Query("page.size")int size,@Query("page.current")int current);

    /**
     * 粉丝列表
     */
    @GET("/forum/follower/{homeId}/list")
    Call<ListResult<FollowerMemberDto>> funslist(@Path("homeId") int homeId,@Query("page.size")int size,@Query("page.current")int current);

    /**
     * 最新帖子
     */
    @GET("/forum/post/newest")
    Call<ListResult<PostsViewDto>> newest(@Query("param.size")int size, @Query("param.current")int current);

    /**
     * 话题帖子列表
     */
    @GET("/forum/topic/list/{id}")
    Call<ListResult<ForumViewDto>> getForum(@Path("id")int id,@Query("page.keyword")String keyword, @Query("page.type") int type, @Query("page.size")int size, @Query("page.current")int current);

    /**
     * 厨师列表
     */
    @GET("/forum/cooker/list")
    Call<ListResult<CookerDetailsDto>> cookerlist(@Query("page.size")int size, @Query("page.current")int current);
}
