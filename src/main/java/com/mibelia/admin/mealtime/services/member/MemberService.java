/*
 * Retrofit interface for member account, login, social, collection, cart and address endpoints.
 * Each method returns a Call for one request: @Path values are substituted into the URL, @Query
 * values are appended, and @Body objects are written by the converter that Retrofit is configured
 * with. Login, register, third-party login and token all yield a TokenResult. Paged lists take
 * size and current, but some endpoints send them as param.* and others as page.*, so the name must
 * match the endpoint.
 */
package com.mibelia.admin.mealtime.services.member;

import com.mibelia.admin.mealtime.entity.Service.ActivitiesDto;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.FollowerDto;
import com.mibelia.admin.mealtime.entity.Service.IdentifyingCodeDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberAddressDto;
import com.mibelia.admin.mealtime.entity.Service.MemberAttributes;
import com.mibelia.admin.mealtime.entity.Service.MemberBaseDto;
import com.mibelia.admin.mealtime.entity.Service.MemberDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.MemberDto;
import com.mibelia.admin.mealtime.entity.Service.MemberHome;
import com.mibelia.admin.mealtime.entity.Service.MemberLogin;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.MemeberOther;
import com.mibelia.admin.mealtime.entity.Service.Memebersecret;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.ModifyDto;
import com.mibelia.admin.mealtime.entity.Service.NotificationsDto;
import com.mibelia.admin.mealtime.entity.Service.OAuthRegisterModel;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.RegisterModel;
import com.mibelia.admin.mealtime.entity.Service.ResetPassword;
import com.mibelia.admin.mealtime.entity.Service.TokenResult;
import com.mibelia.admin.mealtime.entity.Service.TopicCollectDto;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentViews;
import com.mibelia.admin.mealtime.entity.Service.TopicDonateViewDto;
import com.mibelia.admin.mealtime.entity.Service.TopicSummaryDto;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 用户Service相关
 */
public interface MemberService {

    @GET("/member/other")
    Call<ModelResult<MemeberOther>> other();

    @GET("/member/secret")
    Call<ModelResult<Memebersecret>> secret();

    @GET("/member/info")
    Call<ModelResult<MemberDto>> info();

    /**
     * The result wraps a single Integer count rather than a DTO.
     */
    @GET("/member/message/total")
    Call<ModelResult<Integer>> messageToal();

    @GET("/member/activities")
    Call<ListResult<ActivitiesDto>> activities(@Query("page.size")int size, @Query("page.current") int current);
    /**
     * Credentials travel in the MemberLogin body, not in the URL, and the reply is a TokenResult.
     */
    @POST("/member/login")
    Call<TokenResult> login(@Body MemberLogin memberLogin);
    @POST("/member/register")
    Call<TokenResult>register(@Body RegisterModel model);
    /**
     * The type string fills the {type} segment, while the IdentifyingCodeDto goes in the body.
     */
    @POST("/member/validate/{type}")
    Call<BaseResult>validate(@Path("type") String ParamType,@Body IdentifyingCodeDto model);
    @POST("/member/oauth/login")
    Call<TokenResult> thridLogin(@Body OAuthRegisterModel oAuthRegisterModel);

    /**
     * The whole list of ids is sent as the request body, so several tribes are joined in one call.
     */
    @POST("/member/tribe")
    Call<BaseResult>jointribe(@Body ArrayList<Integer> ids);

    @GET("/member/{id}/tribe")
    Call<ListResult<TribeViewsDto>>membertribe(@Path("id") int id,@Query("param.size")int size,@Query("param.current")int current);

    @GET("/member/{id}/collect/cook")
    Call<ListResult<CookNormalDto>>collectioncook(@Path("id") int id, @Query("param.size")int size,@Query("param.current")int current);

    /**
     * Uses PUT with the ResetPassword object as its body.
     */
    @PUT("/member/password")
    Call<BaseResult>mypassword(@Body ResetPassword password);


    @GET("/member/{id}/home")
    Call<ModelResult<MemberHome>> memberCenterData(@Path("id") int id);

    @GET("/member/base")
    Call<ModelResult<MemberBaseDto>> base();

    @GET("/member/status")
    Call<ModelResult<MemberStatusDto>> status();


    /**
     * ids is one string in a single path segment, so several ids reach the server in whatever form
     * the caller joined them; efficacy takes its ids the same way.
     */
    @POST("/member/favorite/{ids}")
    Call<BaseResult>favorite(@Path("ids") String ids);

    @POST("/member/efficacy/{ids}")
    Call<BaseResult>efficacy(@Path("ids") String ids);

    @GET("/member/{id}/topic")
    Call<ListResult<TopicSummaryDto>>gettopic(@Path("id") int id,@Query("param.size")int size,@Query("param.current")int current);


    /**
     * Sends page.size and page.current, whereas membertribe, collectioncook and gettopic send
     * param.*; the id fills {homeId}.
     */
    @GET("/member/follower/{homeId}/list")
        Call<ListResult<FollowerDto>>getfollwers(@Path("homeId") int id,@Query("page.size")int size,@Query("page.current")int current);
    @GET("/member/details")
    Call<ModelResult<MemberDetailsDto>>memberdetails();

    @GET("/member/attributes")
    Call<ModelResult<MemberAttributes>>attributes();

    /**
     * Both type and id are integers in the path; removal goes through deleteCollect, which keeps
     * type in the path but sends the ids as one query string.
     */
    @POST("/member/collect/{type}/{id}")
    Call<BaseResult>collect(@Path("type") int type,@Path("id") int id );

    /**
     * The cook id and the quantity are both path segments, so no body is sent; a PostResult is
     * returned.
     */
    @POST("/member/cart/{cookId}/{number}")
    Call<PostResult>addCart(@Path("cookId") int cookId, @Path("number") int number );

    @GET("/member/comments")
    Call<ListResult<TopicCommentViews>>comments(@Query("page.size") int size, @Query("page.current") int current);

    @GET("/member/{id}/collect/topic")
    Call<ListResult<TopicCollectDto>>collectiontopic(@Path("id") int id, @Query("param.size") int size, @Query("param.current") int current);

    @GET("/member/notifications")
    Call<ListResult<NotificationsDto>>notifications(@Query("page.size") int size, @Query("page.current") int current);

    /**
     * The refresh value is sent as a query parameter, which Retrofit leaves out entirely when the
     * value is null.
     */
    @GET("/member/token")
    Call<TokenResult>token(@Query("refresh") String refresh);

    /**
     * The type string picks the path segment, while the ModifyDto is the PUT body.
     */
    @PUT("/member/modify/{type}")
    Call<BaseResult>modify(@Path("type") String type, @Body ModifyDto modifyDto);

    /**
     * Address operations map onto one resource: GET lists addresses, POST creates one and returns
     * a PostResult, and the id-based calls below edit, delete or set the default.
     */
    @GET("/member/address")
    Call<ListResult<MemberAddressDto>>getAddress();

    @POST("/member/address")
    Call<PostResult>postAddress(@Body MemberAddressDto address);

    /**
     * Unfollow uses DELETE and follow uses POST on the same kind of id.
     */
    @DELETE("/member/unfollow/{id}")
    Call<BaseResult>unfollow(@Path("id") int id);

    @POST("/member/follow/{id}")
    Call<BaseResult>follow(@Path("id") int id);

    @DELETE("/member/collect/{type}")
    Call<BaseResult>deleteCollect(@Path("type") int type,@Query("ids")String ids);

    @POST("/member/hometown/{id}")
    Call<BaseResult>hometown(@Path("id") int id);


    /**
     * Uses the param.* paging names like the other member lists that are keyed by id.
     */
    @GET("/member/donates")
    Call<ListResult<TopicDonateViewDto>> getDonates(@Query("param.size")int size, @Query("param.current")int current);

    /**
     * Returns a single ModelResult instead of a list, unlike getAddress.
     */
    @GET("/member/address/default")
    Call<ModelResult<MemberAddressDto>> getDefaultAddress();

    @PUT("/member/address/{id}")
    Call<BaseResult> editAddress(@Path("id") int id, @Body MemberAddressDto model);

    @DELETE("/member/address/{id}")
    Call<BaseResult> deleteAddress(@Path("id") int id);

    @POST("/member/address/{id}/default")
    Call<BaseResult> setAddressDefault(@Path("id") int id);
}
