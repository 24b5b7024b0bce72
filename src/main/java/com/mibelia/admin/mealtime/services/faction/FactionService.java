/*
 * Declares Retrofit endpoints under /faction for invitation rankings and members, harvesting per
 * invitation, letters between members, and the followed list with pinning. Paged reads take size
 * and current, sent as page.size and page.current. Every method yields an unsent Call.
 */
package com.mibelia.admin.mealtime.services.faction;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.FollowingDto;
import com.mibelia.admin.mealtime.entity.Service.HarvestDto;
import com.mibelia.admin.mealtime.entity.Service.InviteDto;
import com.mibelia.admin.mealtime.entity.Service.InviteMemberDto;
import com.mibelia.admin.mealtime.entity.Service.LetterBaseDto;
import com.mibelia.admin.mealtime.entity.Service.LetterDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Pinning uses PUT and unpinning uses DELETE on the same path, /faction/following/top/{id}. read
 * sends its id as a query parameter, not a path segment, so read(5) issues PUT
 * /faction/letter/read?id=5. delete takes the box name as a path segment and all ids as one
 * string. letter posts its LetterBaseDto as a converted body to the given memberId and answers
 * with a PostResult. unread wraps a single Integer count in a ModelResult.
 */
public interface FactionService {
    /**
     * 获取金榜
     */
    @GET("/faction/invite/ranking/{number}")
    Call<ListResult<InviteDto>> ranking(@Path("number") int number);

    /**
     * 获取邀约
     */

    @GET("/faction/invite")
    Call<ListResult<InviteMemberDto>> getinvite(@Query("page.size") int size, @Query("page.current") int current);

    /**
     * 获取所有收获
     */

    @GET("/faction/harvest/{inviteId}")
    Call<ListResult<HarvestDto>> getharvest(@Path("inviteId") int inviteId,@Query("page.size") int size, @Query("page.current") int current);

    /**
     * 收获
     */

    @PUT("/faction/harvest/{id}")
    Call<BaseResult> harvest(@Path("id") int id);

    /**
     * 获取收件箱
     */

    @GET("/faction/letter/inbox")
    Call<ListResult<LetterDto>> inbox(@Query("page.size") int size, @Query("page.current") int current);

    /**
     * 获取发件箱
     */

    @GET("/faction/letter/outbox")
    Call<ListResult<LetterDto>> outbox(@Query("page.size") int size, @Query("page.current") int current);

    /**
     * 删除我的信
     */

    @DELETE("/faction/letter/{letterBox}/batch")
    Call<BaseResult> delete(@Path("letterBox") String letterBox,@Query("ids") String ids);

    /**
     * 信已读
     */

    @PUT("/faction/letter/read")
    Call<BaseResult> read(@Query("id") int id);

    /**
     * 发信
     */
    @POST("/faction/letter/{memberId}")
    Call<PostResult> letter(@Path("memberId") int memberId, @Body LetterBaseDto dto);

    /**
     * 未读信数量
     */
    @GET("/faction/letter/total/unread")
    Call<ModelResult<Integer>> unread();

    /**
     * 关注列表
     */
    @GET("/faction/following")
    Call<ListResult<FollowingDto>> following(@Query("page.size") int size,@Query("page.current") int current);

    /**
     * 取消置顶
     */
    @DELETE("/faction/following/top/{id}")
    Call<BaseResult> deletetop(@Path("id") int id);

    /**
     * 置顶
     */
    @PUT("/faction/following/top/{id}")
    Call<BaseResult> puttop(@Path("id") int id);
}
