/*
 * Declares the topic endpoints of a REST API as a Retrofit interface. Retrofit builds the
 * implementation from the annotations, and each method returns a Call that sends nothing until it
 * is executed or enqueued. Segments in braces are filled from the @Path argument of the same name,
 * and each @Query argument becomes a URL parameter. List endpoints therefore page through results
 * with page.size and page.current, for example size 20 and current 2. Responses decode into
 * wrappers: ListResult for pages, ModelResult for one object, PostResult for new comments and
 * replies, and BaseResult for other actions.
 */
package com.mibelia.admin.mealtime.services.Topic;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.DonateDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.PropsConfigDto;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentDto;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.mibelia.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.mibelia.admin.mealtime.entity.Service.TopicCommontReplyDto;
import com.mibelia.admin.mealtime.entity.Service.TopicDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.TopicDonateDto;
import com.mibelia.admin.mealtime.entity.Service.TopicDto;
import com.mibelia.admin.mealtime.entity.Service.TopicEveryDayDto;
import com.mibelia.admin.mealtime.entity.Service.TopicListViewDto;
import com.mibelia.admin.mealtime.entity.Service.TopicViewDto;
import com.mibelia.admin.mealtime.entity.Service.TopicVoters;
import com.mibelia.admin.mealtime.entity.Service.TribeStreamsDto;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * One URL often carries two or three actions that differ only by HTTP verb. PUT on
 * /topic/{id}/shielded shields a topic and DELETE on the same path removes the shield. POST and
 * DELETE on /topic/{id}/tags add and remove tags, and GET, PUT and DELETE on /topic/{id} read,
 * modify and delete a topic. Several ids or tags travel as one String query value, so the caller
 * must join them into the form the server accepts. A Call can be executed only once, so clone it
 * to repeat a request.
 */
public interface TopicService {

    //用户获得部落草稿
    @GET("/topic/drafts")
    Call<ListResult<DefaultDto>>  getdrafts(@Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //用户获得部落屏蔽
    @GET("/topic/shieldeds")
    Call<ListResult<TopicListViewDto>> getshieldeds(@Query("tribeId") int tribeId, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //批量删除主题
    @DELETE( "/topic/bulk")
    Call<BaseResult> bulktopic(@Query("ids") String intid);

    //整体部落流
    @GET("/topic/streams")
    Call<ListResult<TribeStreamsDto>> streams(@Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //某个部落最新的主题
    @GET("/topic/{tribeId}/latests")
    Call<ListResult<TribeStreamsDto>> tribelatests(@Path("tribeId")int tribeId, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //某个部落的精华主题
    @GET("/topic/{tribeId}/bests")
    Call<ListResult<TribeStreamsDto>> tribebests(@Path("tribeId")int tribeId, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //某个部落的热门主题
    @GET("/topic/{tribeId}/hots")
    Call<ListResult<TribeStreamsDto>> tribehots(@Path("tribeId")int tribeId, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //主题排行
    @GET("/topic/ranks")
    Call<ListResult<TopicListViewDto>> topicranks(@Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //用户屏蔽部落的主题
    @PUT("/topic/{id}/shielded")
    Call<BaseResult> putshield(@Path("id") int id);

    //用户获得设置的某个部落的主题配置
    @GET("/topic/initialize/{type}")
    Call<ModelResult<TopicDto>> initialize(@Path("type") int type, @Query("tribeId") int tribeId);

    //发表主题评论
    @POST("/topic/comment")
    Call<PostResult> postcomment(@Body TopicCommentDto topicCommentDto);

    //修改主题
    @PUT("/topic/{id}")
    Call<BaseResult> modifytopic(@Body TopicDto topicDto, @Path("id") int id);

    //删除主题
    @DELETE("/topic/{id}")
    Call<BaseResult> deletetopic(@Path("id") int id);

    //根据某个时间点获得某一天所有的主题
    @GET("/topic/comment/day/{range}")
    Call<ListResult<TopicEveryDayDto>> dayrange(@Path("range") int range);

    //获得配置的标签内容
    @GET("/topic/{id}/props")
    Call<ListResult<PropsConfigDto>> getProps(@Path("id") int id);

    //获得主题详情
    @GET("/topic/{id}")
    Call<ModelResult<TopicDetailsDto>> gettopic(@Path("id") int id);


    //主题关键词搜索
    @GET("/topic/search")
    Call<ListResult<TopicViewDto>> search(@Query("page.keyword") String keyword, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //某个主题评论内容的
    @GET("/topic/{id}/comments")
    Call<ListResult<TopicCommentsDetials>> comments(@Path("id") int id, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //某个主题评论内容的热评
    @GET("/topic/{id}/comments/hot")
    Call<ListResult<TopicCommentsDetials>> commentshot(@Path("id") int id, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //某个主题评论的某一个
    @GET("/topic/comment/{id}")
    Call<ModelResult<TopicCommentsDetials>> replayshead(@Path("id") int id);

    //删除某一个主题评论
    @DELETE("/topic/comment/{id}")
    Call<BaseResult> deleteComment(@Path("id") int id);

    //主题评论点赞
    @PUT("/topic/comment/{id}/vote")
    Call<BaseResult> commentvote(@Path("id") int id);

    //某个主题评论的回复
    @GET("/topic/comment/{id}/replys")
    Call<ListResult<TopicCommontReplyDetails>> replays(@Path("id") int id, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //主题评论回复
    @POST("/topic/comment/reply")
    Call<PostResult> postReplay(@Body TopicCommontReplyDto topicCommontReplyDto);

    //删除主题评论回复
    @DELETE("/topic/comment/reply/{id}")
    Call<BaseResult> deletereply(@Path("id") int id);

    //某个主题的点赞
    @PUT("/topic/{id}/vote")
    Call<BaseResult> topicvote(@Path("id") int id);

    //某个主题点赞用户
    @GET("/topic/{id}/voters")
    Call<ListResult<TopicVoters>> topicvoters(@Path("id") int id, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //某个主题捐赠用户
    @GET("/topic/{id}/donates")
    Call<ListResult<TopicDonateDto>> donatemembers(@Path("id") int id, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);


    //某个主题评论点赞用户
    @GET("/topic/comment/{id}/voters")
    Call<ListResult<TopicVoters>> commentvoters(@Path("id") int id, @Query("page.size") int pageSize, @Query("page.current") int pageCurrent);

    //主题捐赠
    @PUT("/topic/{id}/donate")
    Call<BaseResult> donate(@Path("id") int id, @Body DonateDto donateDto);

    //取消屏蔽
    @DELETE("/topic/{id}/shielded")
    Call<BaseResult> deleteshield(@Path("id") int id);

    //配置标签
    @POST("/topic/{id}/tags")
    Call<BaseResult> settags(@Path("id") int id, @Query("tags")String tags);

    //删除标签
    @DELETE("/topic/{id}/tags")
    Call<BaseResult> deletetags(@Path("id") int id, @Query("tags")String tags);


    //举报主题
    @POST("/topic/{id}/report")
    Call<BaseResult> repot(@Path("id") int id, @Query("message")String message);
}
