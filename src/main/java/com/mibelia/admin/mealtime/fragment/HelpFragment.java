/*
 * Shows a set of navigation entries and a message icon whose look depends on a letter count
 * fetched from the member service. onCreateView inflates the layout, creates the service and makes
 * this fragment the click listener for the icon and four rows. onViewCreated then starts the
 * status request, and its callback switches the icon image and the count badge. Each click opens
 * an activity chosen by view id; two of these entries first check a stored login flag and start
 * the login flow instead when it is false.
 */
package com.mibelia.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.FactionCookerActivity;
import com.mibelia.admin.mealtime.activity.MemberEmailActivity;
import com.mibelia.admin.mealtime.activity.MyFollowActivity;
import com.mibelia.admin.mealtime.activity.OtherTribeActivity;
import com.mibelia.admin.mealtime.activity.SpecialDiscussActivity;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HelpFragment extends Fragment implements View.OnClickListener {

    private ImageView help_wancheng;
    private RelativeLayout help_pinglun;
    private RelativeLayout help_follow;
    private RelativeLayout help_tribe;
    private RelativeLayout help_tuijian;
    /**
     * Retrofit instance from HttpService, used here only to create memberService.
     */
    private Retrofit instances;
    private MemberService memberService;
    /**
     * Badge for the letter count; it is hidden when the count is not positive, when the body is
     * null and when the request fails.
     */
    private TextView help_xiaoxi_number;

    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        help_wancheng = (ImageView) view.findViewById(R.id.help_wancheng);
        // Sets the no-message image up front so the icon has a defined look before the status
        // request answers.
        help_wancheng.setImageResource(R.mipmap.nav_xinxi_n_2x);
        help_wancheng.setOnClickListener(this);
        help_xiaoxi_number = (TextView) view.findViewById(R.id.help_xiaoxi_number);
        help_tuijian = (RelativeLayout)view.findViewById(R.id.help_tuijian);
        help_tuijian.setOnClickListener(this);
        help_follow = (RelativeLayout)view.findViewById(R.id.help_follow);
        help_follow.setOnClickListener(this);
        help_tribe = (RelativeLayout)view.findViewById(R.id.help_tribe);
        help_tribe.setOnClickListener(this);
        help_pinglun = (RelativeLayout)view.findViewById(R.id.help_pinglun);
        help_pinglun.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after onCreateView has returned, so the view fields the callback writes to are
        // already assigned.
        initData();
    }

    public void initData(){
        // Enqueued, so this returns at once and the icon keeps its current image until one of the
        // callbacks runs on its result.
        memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
                ModelResult<MemberStatusDto> body = response.body();
                if(body != null){
                    int letters = body.Model.LetterCount;
                    // Example: LetterCount 3 switches to nav_xinxi_s_2x and shows "3"; a count of
                    // 0 or below takes the else branch and looks the same as having no data.
                    if(letters > 0 ){
                        help_wancheng.setImageResource(R.mipmap.nav_xinxi_s_2x);
                        help_xiaoxi_number.setVisibility(View.VISIBLE);
                        help_xiaoxi_number.setText(letters + "");
                    }else{
                        help_wancheng.setImageResource(R.mipmap.nav_xinxi_n_2x);
                        help_xiaoxi_number.setVisibility(View.GONE);
                    }
                }else{
                    help_wancheng.setImageResource(R.mipmap.nav_xinxi_n_2x);
                    help_xiaoxi_number.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                help_wancheng.setImageResource(R.mipmap.nav_xinxi_n_2x);
                help_xiaoxi_number.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click rather than cached, so a login completed after this fragment was
        // created takes effect immediately.
        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(),"artoken","islogin");
        // One Intent per click; it only gets a target in the matching case, and an id not listed
        // below leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.help_wancheng:
                // Only this case and help_follow depend on islogin; the pinglun, tuijian and tribe
                // rows open their activities without checking it.
                if(islogin){
                    //消息
                    intent.setClass(getActivity(), MemberEmailActivity.class);
                    startActivity(intent);
                }else{
                    StartLogin.Login(getActivity());
                }
                break;
            case R.id.help_pinglun:
                //帮帮评论
                intent.setClass(getActivity(), SpecialDiscussActivity.class);
                startActivity(intent);
                break;
            case R.id.help_follow:
                //关注
                if(islogin){
                    intent.setClass(getActivity(),MyFollowActivity.class);
                    startActivity(intent);
                }else{
                    StartLogin.Login(getActivity());
                }
                break;
            case R.id.help_tuijian:
                //推荐
                intent.setClass(getActivity(), FactionCookerActivity.class);
                startActivity(intent);
                break;
            case R.id.help_tribe:
                //部落
                intent.setClass(getActivity(), OtherTribeActivity.class);
                // OtherTribeActivity receives the extra "type" with the value 1.
                intent.putExtra("type" , 1);
                startActivity(intent);
                break;
        }
    }
}
