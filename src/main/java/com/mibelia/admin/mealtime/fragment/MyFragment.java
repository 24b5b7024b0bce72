/*
 * Shows the member's own profile page. Once the view exists, it creates a Retrofit MemberService
 * and starts two separate requests. The details request swaps the logged-out layout for the
 * logged-in one, fills in the avatar, name and level, and caches profile values in the "artoken"
 * preferences. The status request fills in the counters, the message badge and the sign-in icon,
 * or resets the page to its logged-out look when the body is null. Every clickable view goes to
 * this fragment's single onClick, which reads "islogin" on each tap and starts the matching
 * activity, sending some taps to login instead.
 */
package com.mibelia.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.CollectionActivity;
import com.mibelia.admin.mealtime.activity.DianBoActivity;
import com.mibelia.admin.mealtime.activity.DraftActivity;
import com.mibelia.admin.mealtime.activity.FunsActivity;
import com.mibelia.admin.mealtime.activity.GetIntegralActivity;
import com.mibelia.admin.mealtime.activity.HistorysActivity;
import com.mibelia.admin.mealtime.activity.IdealMoneyActivity;
import com.mibelia.admin.mealtime.activity.IntegralActivity;
import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.activity.MemberDiscussActivity;
import com.mibelia.admin.mealtime.activity.MessageActivity;
import com.mibelia.admin.mealtime.activity.MyFollowActivity;
import com.mibelia.admin.mealtime.activity.MyPublishActivity;
import com.mibelia.admin.mealtime.activity.PerdataActivity;
import com.mibelia.admin.mealtime.activity.PersonTribeActivity;
import com.mibelia.admin.mealtime.activity.SettingActivity;
import com.mibelia.admin.mealtime.entity.Service.MemberDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyFragment extends Fragment implements View.OnClickListener{


/**
 * Only one of this layout and myfragment_login_ture is visible at a time; the two response
 * callbacks switch between them.
 */
private LinearLayout myfragment_login;//未登陆的布局
private LinearLayout myfragment_login_ture;//登陆成功后的布局

private ImageView main_qiandao;
private ImageView fragment_my_lever;//等级图标

public CircleImageView fragment_my_head_ture;//头像
private TextView fragment_my_name,//名字
                 fragment_my_tribe_number,//我的部落数
                 fragment_my_idealmoney,//理想币
                 fragment_my_integral,//积分
                 fragment_my_voucher,//点播卷
                 fragment_my_funs_number,//我的粉丝数
                 fragment_my_follow_number,//我的关注数
                  my_fagment_xiaoxi_number;//消息数量


private LinearLayout fragment_my_idealmoney_linear,//理想币的布局，方便点击事件
                     fragment_my_integral_layout,//积分的布局，方便点击事件
                     fragment_my_voucher_layout;//点播卷的布局，方便点击事件

//个人资料，收藏，播放，设置，投稿，评论，草稿
private RelativeLayout myfragment_geren,myfragemt_shoucang,myfragment_bofang,myfragment_shezhi,myfragment_publish,myfragment_pinglun,myfragment_rubbish;
//消息
private ImageView my_fagment_xiaoxi;


/**
 * Holds the last non-null member-details response and stays null until initData's callback
 * receives one. onClick reads Model from it for the tribe and personal-data taps.
 */
private ModelResult<MemberDetailsDto> body;
private Retrofit instances;
private MemberService memberService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The service is built here because onCreateView runs before onViewCreated, and
        // onViewCreated calls initData and initStatus, which both need memberService.
        instances = HttpService.Instances();

        memberService = instances.create(MemberService.class);


        return inflater.inflate(R.layout.fragment_my, container, false);}
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //未登录的页面
        myfragment_login = (LinearLayout) view.findViewById(R.id.myfragment_login);
        //登录成功后的页面
        myfragment_login_ture = (LinearLayout) view.findViewById(R.id.myfragment_login_ture);



        fragment_my_head_ture = (CircleImageView) view.findViewById(R.id.fragment_my_head_ture);
        fragment_my_name = (TextView) view.findViewById(R.id.fragment_my_name);
        fragment_my_lever = (ImageView) view.findViewById(R.id.fragment_my_lever);

        fragment_my_tribe_number = (TextView) view.findViewById(R.id.fragment_my_tribe_number);
        fragment_my_tribe_number.setOnClickListener(this);
        fragment_my_funs_number = (TextView) view.findViewById(R.id.fragment_my_funs_number);
        fragment_my_funs_number.setOnClickListener(this);
        fragment_my_follow_number = (TextView) view.findViewById(R.id.fragment_my_follow_number);
        fragment_my_follow_number.setOnClickListener(this);


        fragment_my_idealmoney = (TextView) view.findViewById(R.id.fragment_my_idealmoney);
        fragment_my_integral = (TextView) view.findViewById(R.id.fragment_my_integral);
        fragment_my_voucher = (TextView)view.findViewById(R.id.fragment_my_voucher);


        fragment_my_idealmoney_linear = (LinearLayout) view.findViewById(R.id.fragment_my_idealmoney_linear);
        fragment_my_idealmoney_linear.setOnClickListener(this);
        fragment_my_integral_layout = (LinearLayout) view.findViewById(R.id.fragment_my_integral_layout);
        fragment_my_integral_layout.setOnClickListener(this);
        fragment_my_voucher_layout = (LinearLayout) view.findViewById(R.id.fragment_my_voucher_layout);
        fragment_my_voucher_layout.setOnClickListener(this);



        myfragment_geren = (RelativeLayout) view.findViewById(R.id.myfragment_gerenziliao);

        myfragemt_shoucang = (RelativeLayout) view.findViewById(R.id.myfragment_shoucang);

        myfragment_bofang = (RelativeLayout) view.findViewById(R.id.myfragment_bofang);

        myfragment_shezhi = (RelativeLayout) view.findViewById(R.id.myfragment_shezhi);

        myfragment_publish = (RelativeLayout) view.findViewById(R.id.myfragment_publish);

        myfragment_pinglun = (RelativeLayout) view.findViewById(R.id.myfragment_pinglun);
        myfragment_pinglun.setOnClickListener(this);

        myfragment_rubbish = (RelativeLayout) view.findViewById(R.id.myfragment_rubbish);
        myfragment_rubbish.setOnClickListener(this);

        main_qiandao = (ImageView) view.findViewById(R.id.main_qiandao);
        main_qiandao.setOnClickListener(this);

        my_fagment_xiaoxi = (ImageView) view.findViewById(R.id.my_fagment_xiaoxi);
        my_fagment_xiaoxi.setOnClickListener(this);

        my_fagment_xiaoxi_number = (TextView) view.findViewById(R.id.my_fagment_xiaoxi_number);

        // initData and initStatus are queued one after the other and neither waits for the other,
        // so their callbacks may arrive in either order.
        initData();//个人信息请求

        initStatus();//个人状态信息请求


        //点击事件
        myfragment_login.setOnClickListener(this);
        myfragment_geren.setOnClickListener(this);
        myfragment_shezhi.setOnClickListener(this);
        myfragemt_shoucang.setOnClickListener(this);
        myfragment_bofang.setOnClickListener(this);
        myfragment_publish.setOnClickListener(this);
    }

    /**
     * 会员详情数据请求
     */
    public void initData() {

        // Only a non-null body changes the page. A null body leaves both layouts and the stored
        // preferences as they were, and onFailure does nothing.
        memberService.memberdetails().enqueue(new Callback<ModelResult<MemberDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberDetailsDto>> response, Retrofit retrofit) {

                // Saved to the field rather than a local so that later clicks can read Model.Id,
                // Nickname, ImgAccessKey and Level.
                body = response.body();
                if (body != null) {
                    //隐藏为登录的页面
                    myfragment_login.setVisibility(View.GONE);
                    //展示登录后的页面
                    myfragment_login_ture.setVisibility(View.VISIBLE);
                    //头像
                    LogUtil.i("imagekey>>>>>>>>>>>>>>>>>>>>>>" + body.Model.ImgAccessKey);
                    // The avatar shown here is requested at 100x100, while the URL cached in
                    // preferences below uses 60x60.
                    BitmapHelper.getUtils().display(fragment_my_head_ture, GetUpLoadType.getUrl(body.Model.ImgAccessKey, 1, 100, 100));
                    //名字
                    fragment_my_name.setText(body.Model.Nickname);
                    //等级
                    int level = body.Model.Level;
                    // VisibLever maps the numeric level onto the level icon.
                    VisibLever.visrblerLever(fragment_my_lever, level);

                    // The view updates above do not need a Context, but the preference writes
                    // below do, so they are skipped once the fragment is no longer attached.
                    if (getActivity() == null) return;
                    // The id is stored as a string; MyFunsFragment parses it back with
                    // Integer.valueOf to tell the logged-in member apart from the one being
                    // viewed.
                    SharedPreferencesUtil.putString(getActivity(), "artoken", "memberId", body.Model.Id + "");
                    SharedPreferencesUtil.putString(getActivity(), "artoken", "nickname", body.Model.Nickname);
                    SharedPreferencesUtil.putBoolean(getActivity(), "artoken", "gender", body.Model.Gender);
                    SharedPreferencesUtil.putString(getActivity(), "artoken", "description", body.Model.Description);
                    SharedPreferencesUtil.putString(getActivity(), "artoken", "phone", body.Model.PhoneNumber + "");
                    SharedPreferencesUtil.putString(getActivity(), "artoken", "imgAccessKey", GetUpLoadType.getUrl(body.Model.ImgAccessKey, 1, 60, 60));
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }


    /**
     * 会员状态相关数据请求
     */

    public void initStatus(){



        // The local body declared in onResponse shadows the field, so a status result never
        // replaces the cached member details.
        memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
                ModelResult<MemberStatusDto> body = response.body();
                // In the null-body branch the layouts revert to logged out and the money, integral
                // and voucher texts become "0". The tribe, follow and fans texts keep whatever
                // they showed before.
                if(body!=null){



                    // The badge counts three unread kinds together. For example, 2 letters, 0
                    // notifications and 1 donation give 3, so the selected icon appears and the
                    // badge reads "3".
                    int sum=body.Model.UnreadLetterCount+body.Model.UnreadNotificationCount+body.Model.UnreadDonateCount;


                    // A zero total hides the badge and shows the plain message icon, so no "0"
                    // badge is ever displayed.
                    if(sum==0){
                        my_fagment_xiaoxi.setImageResource(R.mipmap.btn_xiaoxi_n_2x);
                        my_fagment_xiaoxi_number.setVisibility(View.GONE);
                    }else {
                        my_fagment_xiaoxi.setImageResource(R.mipmap.btn_xiaoxi_s_2x);
                        my_fagment_xiaoxi_number.setVisibility(View.VISIBLE);
                        my_fagment_xiaoxi_number.setText(sum + "");
                    }

                    //部落
                    fragment_my_tribe_number.setText("部落  "+body.Model.TribeCount);
                    //关注
                    fragment_my_follow_number.setText("关注 "+body.Model.FollowingCount);
                    //粉丝
                    fragment_my_funs_number.setText("粉丝  "+body.Model.FollwerCount);
                    //理想币
                    fragment_my_idealmoney.setText(body.Model.IdealMoney+"");
                    //保存用户理想币数值
                    if (getActivity() != null)
                        SharedPreferencesUtil.putString(getActivity(), "artoken", "idealMoney", body.Model.IdealMoney + "");
                    //积分
                    fragment_my_integral.setText(body.Model.Integral+"");
                    //点播卷
                    fragment_my_voucher.setText(body.Model.VoucherCount+"");

                    //签到
                    boolean isSignIn = body.Model.IsSignIn;
                    // IsSignIn only changes the icon; the sign-in tap in onClick checks islogin,
                    // not this flag.
                    if(isSignIn){
                        main_qiandao.setImageResource(R.mipmap.btn_yiqian_s_2x);
                    }else {
                      main_qiandao.setImageResource(R.mipmap.btn_yiqian_n_2x);
                    }

                }else {
                    //隐藏登录后的页面
                    myfragment_login_ture.setVisibility(View.GONE);
                    //展示未登录的页面
                    myfragment_login.setVisibility(View.VISIBLE);
                    //理想币
                    fragment_my_idealmoney.setText("0");
                    //积分
                    fragment_my_integral.setText("0");
                    //点播卷
                    fragment_my_voucher.setText("0");
                    //消息
                    my_fagment_xiaoxi.setImageResource(R.mipmap.btn_xiaoxi_n_2x);
                    my_fagment_xiaoxi_number.setVisibility(View.GONE);
                }
            }

            // A network failure leaves the counters and layouts exactly as they were.
            @Override
            public void onFailure(Throwable t) {

            }
        });

    }


        @Override
    public void onClick(View v) {

            // Read once per tap, before the switch, so every case sees the same login state.
            boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");//登录状态只读取一次

        Intent intent = new Intent();
        switch (v.getId()){
            //未登录点击登录
            case R.id.myfragment_login:
                // This view is only shown while logged out, so it opens LoginActivity directly
                // without checking islogin.
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;

            //签到
            case R.id.main_qiandao:
               // When logged out, StartLogin.Login sends the user to log in instead of opening the
               // sign-in screen.
               if(islogin) {
                   intent.setClass(getActivity(), GetIntegralActivity.class);
                   startActivity(intent);
               }else {
                   //未登录去登录页面
                   StartLogin.Login(getActivity());
               }
                break;
            //参与部落
            case R.id.fragment_my_tribe_number:
                // This reads body.Model, so the tap needs initData to have received a body first.
                // The member id goes to DataManager for the tribe screen to read, and the nickname
                // travels as the "name" extra.
                DataManager.getInstance(getActivity()).setMemberId(body.Model.Id);
                intent.setClass(getActivity(), PersonTribeActivity.class);
                intent.putExtra("name",body.Model.Nickname);
                startActivity(intent);
                break;
            //我的关注
            case R.id.fragment_my_follow_number:
                // Follow and fans here, and publish, comments, drafts, collection, history,
                // settings and messages below, open their screens without checking islogin.
                intent.setClass(getActivity(),MyFollowActivity.class);
                startActivity(intent);
                break;
            //我的粉丝
            case R.id.fragment_my_funs_number:
                intent.setClass(getActivity(),FunsActivity.class);
                startActivity(intent);
                break;
            //个人资料
            case R.id.myfragment_gerenziliao:
                if(islogin) {
                    intent.setClass(getActivity(), PerdataActivity.class);
                // When logged in but no details have arrived yet, nothing starts and no login is
                // offered either. The extras hand over the raw image key, not a built URL.
                if(body !=null){
                intent.putExtra("head",body.Model.ImgAccessKey);
                intent.putExtra("name",body.Model.Nickname);
                intent.putExtra("lever",body.Model.Level);
                startActivity(intent);
                }
                }
                else {
                    //未登录去登录页面
                    StartLogin.Login(getActivity());
                }
                break;
            //理想币
            case R.id.fragment_my_idealmoney_linear:
                // Ideal money, integral and voucher each open their screen only when logged in,
                // and otherwise go to login.
                if(islogin){
                intent.setClass(getActivity(),IdealMoneyActivity.class);
                startActivity(intent);
                }else {
                    //未登录去登录页面
                    StartLogin.Login(getActivity());
                }
                break;
            //积分
            case R.id.fragment_my_integral_layout:
                if(islogin){
                intent.setClass(getActivity(),IntegralActivity.class);
                startActivity(intent);
                }else {
                    //未登录去登录页面
                    StartLogin.Login(getActivity());
                }
                break;
            //点播卷
            case R.id.fragment_my_voucher_layout:
                if(islogin) {
                    intent.setClass(getActivity(), DianBoActivity.class);
                    startActivity(intent);
                }else {
                    //未登录去登录页面
                    StartLogin.Login(getActivity());
                }
                break;
            //投稿
            case R.id.myfragment_publish:
                intent.setClass(getActivity(),MyPublishActivity.class);
                startActivity(intent);
                break;
            //评论
            case R.id.myfragment_pinglun:
                intent.setClass(getActivity(), MemberDiscussActivity.class);
                startActivity(intent);
                break;
            //草稿箱
            case R.id.myfragment_rubbish:
                intent.setClass(getActivity(),DraftActivity.class);
                startActivity(intent);
                break;
            //收藏
            case R.id.myfragment_shoucang:
                intent.setClass(getActivity(),CollectionActivity.class);
                startActivity(intent);
                break;
            //播放记录
            case R.id.myfragment_bofang:
                intent.setClass(getActivity(),HistorysActivity.class);
                startActivity(intent);
                break;
            //设置
            case R.id.myfragment_shezhi:
                intent.setClass(getActivity(),SettingActivity.class);
                startActivity(intent);
                break;
            //消息
            case R.id.my_fagment_xiaoxi:
                // Opening messages does not clear the badge here; it changes only when initStatus
                // runs again.
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
        }


    }
}
