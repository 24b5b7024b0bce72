/*
 * Retrofit interface for tribe endpoints: index and detail lookups, joining and quitting, member
 * listing and management, settings, ranking, recommendation, search, invites, sharing, and
 * creation and editing. Each method returns a Call for one request, with tribeId and memberId
 * substituted into the path. Four methods call the same /tribe/{tribeId}/members GET and differ
 * only in which filter query values they send.
 */
package com.mibelia.admin.mealtime.services.tribe;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.TribeDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.TribeDto;
import com.mibelia.admin.mealtime.entity.Service.TribeIndex;
import com.mibelia.admin.mealtime.entity.Service.TribeSettings;
import com.mibelia.admin.mealtime.entity.Service.TribeShareDto;
import com.mibelia.admin.mealtime.entity.Service.TribeSummaryDto;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 部落Service相关
 */
public interface TribeService {

    /**
     * Returns a TribeIndex directly, not wrapped in ModelResult or ListResult.
     */
    @GET("/tribe/index")
    Call<TribeIndex> tribeIndex();

    @GET("/tribe/{tribeId}")
    Call<ModelResult<TribeDetailsDto>>tribedetail(@Path("tribeId") int id);

    @PUT("/tribe/{tribeId}/join")
    Call<BaseResult>join(@Path("tribeId") int id);

    /**
     * Unfiltered member list that sends only paging; the parameter called number supplies
     * page.current.
     */
    @GET("/tribe/{tribeId}/members")
    Call<ListResult<MemberImgDto>>tribemembers(@Path("tribeId") int id,@Query("page.size")int size,@Query("page.current")int number);

    /**
     * The ModelResult has no type argument, so its payload is left untyped.
     */
    @GET("/tribe/{tribeId}/access")
    Call<ModelResult>tribeaccess(@Path("tribeId") int id);

    @PUT("/tribe/{tribeId}/quit")
    Call<BaseResult>quit(@Path("tribeId") int id);

    @GET("/tribe/{tribeId}/settings")
    Call<ModelResult<TribeSettings>>getsettings(@Path("tribeId") int id);

    /**
     * Sends both the accessLevel and status filters; tribemembersnolever drops accessLevel and
     * tribemembersnosattus drops status, so the caller picks the variant that matches the filters
     * it has.
     */
    @GET("/tribe/{tribeId}/members")
    Call<ListResult<MemberImgDto>>tribemembersall(@Path("tribeId") int id,@Query("page.accessLevel") String accessLevel,@Query("page.status") String status,@Query("page.size")int size,@Query("page.current")int number);

    @GET("/tribe/{tribeId}/members")
    Call<ListResult<MemberImgDto>>tribemembersnolever(@Path("tribeId") int id,@Query("page.status") String status,@Query("page.size")int size,@Query("page.current")int number);

    @GET("/tribe/{tribeId}/members")
    Call<ListResult<MemberImgDto>>tribemembersnosattus(@Path("tribeId") int id,@Query("page.accessLevel") String accessLevel,@Query("page.size")int size,@Query("page.current")int number);

    @DELETE("/tribe/{tribeId}/member/{memberId}")
    Call<BaseResult>deletemember(@Path("tribeId") int id,@Path("memberId")int memberId);

    /**
     * The integer named rank is sent as the status query value for that member.
     */
    @PUT("/tribe/{tribeId}/member/{memberId}")
    Call<BaseResult>memberstate(@Path("tribeId") int id,@Path("memberId")int memberId,@Query("status")int rank);

    /**
     * A PUT with no body or query whose ModelResult carries a String.
     */
    @PUT("/tribe/{tribeId}/transfer")
    Call<ModelResult<String>>transfer(@Path("tribeId") int id);

    /**
     * The range integer is passed as a query value, not in a body.
     */
    @PUT("/tribe/{tribeId}/setting/push")
    Call<BaseResult>setpush(@Path("tribeId") int id,@Query("range") int range);

    /**
     * The boolean setting is sent as a query value.
     */
    @PUT("/tribe/{tribeId}/setting/member")
    Call<BaseResult>putJoinSetting(@Path("tribeId") int id,@Query("setting")boolean setting);

    /**
     * The ids are joined into one query string, and the boolean setting applies to all of them in
     * a single call.
     */
    @PUT("/tribe/{tribeId}/collaboration")
    Call<BaseResult>setmanager(@Path("tribeId") int id,@Query("ids")String ids,@Query("setting")boolean setting);

    /**
     * Ranks, recommendations and the plain tribe list all page with page.size and a parameter
     * named number.
     */
    @GET("/tribe/ranks")
    Call<ListResult<TribeViewsDto>>rankstribe(@Query("page.size")int size,@Query("page.current")int number);

    @GET("/tribe/recommends")
    Call<ListResult<TribeSummaryDto>>recomendTribes(@Query("page.size")int size,@Query("page.current")int number);

    /**
     * The keyword travels as page.keyword next to the paging values.
     */
    @GET("/tribe/search")
    Call<ListResult<TribeViewsDto>>searchtribe(@Query("page.keyword") String keyword, @Query("page.size")int size, @Query("page.current")int current);

    @GET("/tribe/{tribeId}/invites")
    Call<ListResult<MemberImgDto>>invites(@Path("tribeId") int id, @Query("page.size")int size, @Query("page.current")int current);

    @GET("/tribe")
    Call<ListResult<TribeViewsDto>>gettribe(@Query("page.size")int size,@Query("page.current")int number);

    /**
     * The path variable is named topicId, but it fills a segment under /tribe.
     */
    @GET("/tribe/{topicId}/share")
    Call<ListResult<TribeShareDto>>sharetribe(@Path("topicId") int id);

    /**
     * Creation POSTs a TribeDto to /tribe and returns a PostResult; modifyTribe reuses the same
     * DTO.
     */
    @POST("/tribe")
    Call<PostResult>posttribe(@Body TribeDto dto);

    /**
     * Annotations, not argument order, decide the binding: dto becomes the PUT body and tribeId
     * fills the path.
     */
    @PUT("/tribe/{tribeId}")
    Call<BaseResult>modifyTribe(@Body TribeDto dto,@Path("tribeId") int tribeId);

}
