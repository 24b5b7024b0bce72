/*
 * Shows the current tribe's invite list. On creation it reads the tribe id from DataManager,
 * builds a TribeService from the shared Retrofit instance and sends one asynchronous invites
 * request. Each service-side MemberImgDto in the reply is copied field by field into the entity
 * MemberImgDto that AddManagerAdapter displays. The copy is appended to the list the adapter
 * holds, and then the adapter is notified. The back bar finishes the activity, and the status bar
 * is made translucent and tinted before the views are looked up.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.AddManagerAdapter;
import com.mibelia.admin.mealtime.entity.MemberImgDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 我的邀请
 */
public class TribeMyInvitectivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private ListView tribe_my_invite;
    private AddManagerAdapter adapter;
    /**
     * Backing list handed to AddManagerAdapter; responses append to this same instance, so
     * notifyDataSetChanged is enough to refresh the ListView.
     */
    private List<MemberImgDto> list;
    private Retrofit instances;
    /**
     * Tribe whose invites are loaded, read once from DataManager in onCreate.
     */
    private int tribeId;
    private TribeService tribeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_my_invitectivity);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances= HttpService.Instances();
        tribeService =instances.create(TribeService.class);
        tribeId= DataManager.getInstance(this).getTribeId();
        // Views must be found before the adapter is built, because the adapter receives the
        // tribe_my_invite ListView itself.
        findViews();
        list=new ArrayList<>();
        adapter = new AddManagerAdapter(list,this,tribe_my_invite);
        tribe_my_invite.setAdapter(adapter);
        // Runs last so the list and the adapter already exist when the asynchronous response
        // arrives.
        initData();
    }

    /**
     *网络请求我的邀请
     */
    private void initData(){
       // The request is sent once with the fixed arguments 10 and 1; no other page is requested
       // anywhere in this activity.
       tribeService.invites(tribeId,10,1).enqueue(new Callback<ListResult<com.mibelia.admin.mealtime.entity.Service.MemberImgDto>>() {
           @Override
           public void onResponse(Response<ListResult<com.mibelia.admin.mealtime.entity.Service.MemberImgDto>> response, Retrofit retrofit) {
               ListResult<com.mibelia.admin.mealtime.entity.Service.MemberImgDto> myAddinfo=response.body();
               // A null body leaves the list unchanged and the adapter is not notified.
               if (myAddinfo!=null){
                   List<com.mibelia.admin.mealtime.entity.Service.MemberImgDto> data=myAddinfo.Data;
                   // Copies eight fields from each service DTO into the entity type the adapter
                   // expects, so two response rows become two list entries in server order.
                   for(int i=0;i<data.size();i++){
                       MemberImgDto memberImgDto=new MemberImgDto();
                       memberImgDto.setId(data.get(i).Id);
                       memberImgDto.setImgAccessKey(data.get(i).ImgAccessKey);
                       memberImgDto.setAccessLevel(data.get(i).AccessLevel);
                       memberImgDto.setNickname(data.get(i).Nickname);
                       memberImgDto.setLevel(data.get(i).Level);
                       memberImgDto.setTribeCount(data.get(i).TribeCount);
                       memberImgDto.setTopicCount(data.get(i).TopicCount);
                       memberImgDto.setGender(data.get(i).Gender);
                       list.add(memberImgDto);
                   }
                   adapter.notifyDataSetChanged();
               }
           }

           @Override
           public void onFailure(Throwable t) {

           }
       });
    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.my_invite);
        tribe_my_invite = (ListView) findViewById(R.id.tribe_my_invite);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
        }
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 the window flags are left untouched; otherwise on sets
        // FLAG_TRANSLUCENT_STATUS with OR and off clears just that bit with AND NOT, keeping all
        // other flags.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

}
