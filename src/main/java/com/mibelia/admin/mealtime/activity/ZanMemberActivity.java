/*
 * Lists the members who liked a topic or a comment. onCreate reads the list kind from DataManager
 * and the target id from the voter extra. It then sends one TopicService request for up to fifty
 * voters: topic voters for kind 1 and comment voters for kind 2. Responses append to the list that
 * ZanAdapter shares and notify it. Tapping a row stores that voter's member id in DataManager and
 * opens PersonActivity.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.ZanAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicVoters;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 帖子点赞成员
 */
public class ZanMemberActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshListView zan_listview;
    /**
     * Main-thread handler that loadOlds uses to post the delayed refresh completion.
     */
    private Handler getHandler;
    /**
     * 1 selects topic voters and 2 comment voters; other values load nothing.
     */
    private int zanMemberType;
    private List<TopicVoters> list;
    private ZanAdapter zanadapter;
    private Retrofit instances;
    private TopicService topicService;
    /**
     * Id of the topic or comment, from the voter extra; 0, which is also the default when the
     * extra is absent, skips loading.
     */
    private int commentid;
    /**
     * Extra key callers use for the id, whichever kind is shown.
     */
    public static final String  COMMENTID="voter";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan_member);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances= HttpService.Instances();
        topicService= instances.create(TopicService.class);
        zanMemberType= DataManager.getInstance(this).getZanMemberType();
        findviews();
        list=new ArrayList<>();
        zanadapter=new ZanAdapter(list,this);
        zan_listview.setAdapter(zanadapter);
        commentid=getIntent().getIntExtra(COMMENTID,0);
        if (zanMemberType==1&&commentid!=0){
            initMembers();
        }
        if (zanMemberType==2&&commentid!=0){
            initCommentMember();
        }
    }
    //评论赞许
    private void initCommentMember(){
        // Called with the fixed arguments 50 and 1. If Total is below 50, pull-to-load is switched
        // off; for example, Total 30 disables it while Total 80 leaves PULL_FROM_END on.
        topicService.commentvoters(commentid,50,1).enqueue(new Callback<ListResult<TopicVoters>>() {
            @Override
            public void onResponse(Response<ListResult<TopicVoters>> response, Retrofit retrofit) {
                ListResult<TopicVoters>zanmemberinfo=response.body();
                if (zanmemberinfo!=null){
                    List<TopicVoters>zanmember=zanmemberinfo.Data;
                    list.addAll(zanmember);
                    notifyAdapterDataChanged();
                    if(zanmemberinfo.Total<50){
                        zan_listview.setMode(Mode.DISABLED);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request only shows a retry toast and leaves the list as it was.
                Toast.makeText(ZanMemberActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //帖子点赞成员
    private void initMembers(){
        // Same flow as initCommentMember but for topic voters; here the mode is set before the
        // adapter is notified.
        topicService.topicvoters(commentid,50,1).enqueue(new Callback<ListResult<TopicVoters>>() {
            @Override
            public void onResponse(Response<ListResult<TopicVoters>> response, Retrofit retrofit) {
                ListResult<TopicVoters>zanmemberinfo=response.body();
                if (zanmemberinfo!=null){
                    List<TopicVoters>zanmember=zanmemberinfo.Data;
                    list.addAll(zanmember);
                    if(zanmemberinfo.Total<50){
                        zan_listview.setMode(Mode.DISABLED);
                    }
                    notifyAdapterDataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(ZanMemberActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void findviews() {
        getHandler=new Handler(Looper.getMainLooper());
        top_linear_back= (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title= (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.zan_member);
        zan_listview= (PullToRefreshListView) findViewById(R.id.zan_listview);
        // Starts in end-pull mode; a response with Total under 50 switches it off.
        zan_listview.setMode(Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(zan_listview,this);
        zan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is reduced by one before indexing list, so row 1 maps to the
                // first voter.
                DataManager.getInstance(ZanMemberActivity.this).setMemberId(list.get(position-1).Member.Id);
                Intent intent=new Intent(ZanMemberActivity.this,PersonActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_linear_back:

                finish();
                break;
        }
    }
    /**
     * 加载更多
     */
    protected void loadOlds() {
        // No request is made here; after 1500 ms the indicator is closed and the adapter is
        // redrawn with the data it already has.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();// 更新
            }
        }, 1500);
    }
    /**
     * 跟新完数据，关闭刷新
     */
    protected void stopRefresh() {
        zan_listview.onRefreshComplete();
    }
    /**
     * 更新数据
     */
    private void notifyAdapterDataChanged() {
        if (zanadapter != null) {
            zanadapter.notifyDataSetChanged();
        }
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Acts only on API 19 and up and toggles just the translucent status bit, leaving the
        // other window flags as they were.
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
