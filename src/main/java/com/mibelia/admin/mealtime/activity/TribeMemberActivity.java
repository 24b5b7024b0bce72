/*
 * Lists the members of the tribe whose id is held in DataManager, fifteen per page, in a
 * pull-to-refresh list that only pulls from the end. initData requests one page and appends it to
 * list, which the adapter displays; it also derives the page count from Total and turns pulling
 * off when Total is below fifteen. Each pull also calls loadOlds, which ends the refresh animation
 * one second later. Tapping a row stores that member's id in DataManager and opens PersonActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TribeMemberAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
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
 * 部落成员
 */
public class TribeMemberActivity extends AppCompatActivity implements View.OnClickListener {
    //部落成员的listview
    private PullToRefreshListView tribe_member_list;
    //顶部的返回
    private LinearLayout top_linear_back;
    //顶部的title
    private TextView top_linear_title;
    //部落成员的适配器
    private TribeMemberAdapter tribeMemberAdapter;
    //部落成员的集合
    private List<MemberImgDto> list;
    //handler
    private Handler getHandler;
    //对象
    private Retrofit instances;
    //部落服务对象
    private TribeService tribeService;
    //部落ID
    private int tribeId;
    //当前页,默认1
    private int currentPage;
    //总页数
    private int totalPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_member);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        list = new ArrayList<>();
        tribeMemberAdapter = new TribeMemberAdapter(list,this);
        // Pages are counted from 1, and totalPager stays 0 until the first response arrives, so
        // earlier pulls request nothing.
        currentPage = 1;
        totalPager = 0;
        tribeId = DataManager.getInstance(this).getTribeId();
        findviews();
        tribe_member_list.setAdapter(tribeMemberAdapter);
        initData(currentPage);
    }
    private void initData(final int currentPager){
        // The page size of 15 is also hard-coded in the page arithmetic below, so both must change
        // together.
        tribeService.tribemembersnolever(tribeId,"3",15,currentPager).enqueue(new Callback<ListResult<MemberImgDto>>() {
            @Override
            public void onResponse(Response<ListResult<MemberImgDto>> response, Retrofit retrofit) {
                final ListResult<MemberImgDto> body = response.body();
                if (body!=null){
                    final List<MemberImgDto> data = body.Data;
                    top_linear_title.setText("成员"+body.Total+"人");
                    // The page count rounds up. Example: Total 31 gives 31/15 = 2, and the
                    // remainder 1 adds a page, making 3; Total 30 gives exactly 2.
                    if(body.Total%15!=0){
                        totalPager = body.Total/15+1;
                    }else{
                        totalPager = body.Total/15;
                    }
                    // Under fifteen members everything fits on page 1, so pulling is switched off.
                    // With exactly fifteen, pulling stays on, but currentPage already equals
                    // totalPager, so a pull only ends the refresh.
                    if(body.Total<15){
                        tribe_member_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // Pages are appended and never cleared, so the list grows in the order the
                    // responses arrive.
                    list.addAll(data);
                    tribeMemberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Step back so the next pull requests the page that failed again.
                if (currentPager > 1 && currentPager == currentPage) {
                    currentPage--;
                }
            }
        });
    }
    /**
     * 添加控件
     */
    private void findviews() {
        // The handler is bound to the main looper, so the delayed runnable in loadOlds can touch
        // views.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        tribe_member_list = (PullToRefreshListView) findViewById(R.id.tribe_member_list);
        tribe_member_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(tribe_member_list, this);
        tribe_member_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage is advanced before the request, and onFailure may undo that. On the
                // last page no request is made, but loadOlds still runs so the refresh indicator
                // closes.
                if(currentPage<totalPager){
                    currentPage++;
                    initData(currentPage);
                }
                loadOlds();
            }
        });
        tribe_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView adds a header row to its inner ListView, so clicked
                // position 1 maps to list index 0.
                DataManager.getInstance(TribeMemberActivity.this).setMemberId(list.get(position -1).Id);
                Intent intent = new Intent(TribeMemberActivity.this,PersonActivity.class);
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
    protected void loadOlds() {
        // 延迟1秒后结束刷新并更新列表
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1000);
    }
    protected void stopRefresh() {
        tribe_member_list.onRefreshComplete();
    }
    private void notifyAdapterDataChanged() {
        if (tribeMemberAdapter != null) {
            tribeMemberAdapter.notifyDataSetChanged();
        }
    }
    //透明状态栏
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions are left unchanged.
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
