/*
 * Lists the videos for one tag, 40 per page, and opens the video screen for a tapped row. The tag
 * id and header text come from the "ids" and "title" intent extras. Each response appends its rows
 * to list and one Vote per row to voteList; both are shared with TodayAdapter and stay
 * index-aligned. Pulling up from the end asks for the next page while currentPage is below
 * totalPager, and loadOlds ends the spinner 500 ms later.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TodayAdapter;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Vote;
import com.mibelia.admin.mealtime.services.home.HomeService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 标签搜索界面
 */
public class TagResultActivity extends AppCompatActivity implements View.OnClickListener{

    private PullToRefreshListView tagresult_listview;
    private LinearLayout tagresult_back;
    private TextView tagresult_title;
    private String title;
    private List<CookNormalDto> list;
    private TodayAdapter adapter;
    private Handler handler;
    /**
     * 0 until the first response, so no pull-up request is made before page 1 has loaded.
     */
    public int totalPager;
    public int currentPage;
    /**
     * Parallel to list: entry i holds the IsVoted flag of row i, and the adapter reads both lists
     * together.
     */
    private List<Vote> voteList;


    private Retrofit instances;
    private HomeService homeService;
    /**
     * The tag id sent to materialVedio; it is 0 when the intent carries no "ids" extra.
     */
    private int ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_result);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        instances = HttpService.Instances();
        homeService = instances.create(HomeService.class);
        // initView assigns tagresult_title and the list view, so it must run before the title is
        // set and the adapter attached.
        initView();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        ids = intent.getIntExtra("ids",0);
        tagresult_title.setText(title);
        currentPage = 1;
        totalPager = 0;

        list = new ArrayList<>();
        voteList = new ArrayList<>();
        adapter = new TodayAdapter(list,voteList,TagResultActivity.this);
        tagresult_listview.setAdapter(adapter);
        // Requests page 1; later pages come only from pull-up.
        initVedioData(currentPage);
    }


    /**
     * 标签视频数据
     */
    private void initVedioData(final int cru) {
        LogUtil.i("ved>>>>>>>>>>>>>>>"+ids);
        // Arguments are tag id, page size 40 and page number; the 40 must match the divisor below.
        homeService.materialVedio(ids,40,cru).enqueue(new Callback<ListResult<CookNormalDto>>() {
            @Override
            public void onResponse(Response<ListResult<CookNormalDto>> response, Retrofit retrofit) {
                ListResult<CookNormalDto> body = response.body();
                if(body != null){
                    List<CookNormalDto> data = body.Data;
                    // One Vote per row, added in the same order as the rows that are appended
                    // below, keeps the two lists the same length.
                    for(int i=0;i<data.size();i++) {
                        boolean isvote = data.get(i).IsVoted;
                        Vote vote = new Vote(isvote);
                        voteList.add(vote);
                    }
                    // Ceiling division: Total 90 gives 90/40 + 1 = 3 pages; Total 80 gives 2.
                    if(body.Total%40 != 0){
                        totalPager = body.Total/40 +1;
                    }else {
                        totalPager = body.Total/40;
                    }
                    // Pull mode is decided only here: more than 40 results turns on pull from the
                    // end, and 40 or fewer turns pulling off.
                    if(body.Total>40) {
                        tagresult_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }else {
                        tagresult_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Steps back only when the failed page is still the current one and is not page 1,
                // so an older failure cannot undo a newer request. Page 2 failing leaves
                // currentPage at 1, and the next pull asks for page 2 again.
                if (cru > 1 && currentPage == cru) {
                    currentPage = cru - 1;
                }
                Toast.makeText(TagResultActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initView() {
        // Main-looper handler so the delayed refresh end runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        tagresult_back = (LinearLayout) findViewById(R.id.tagresult_back);
        tagresult_back.setOnClickListener(this);
        tagresult_title = (TextView) findViewById(R.id.tagresult_title);
        tagresult_listview = (PullToRefreshListView)findViewById(R.id.tagresult_listview);

        PulllistUpandDown.Listpull(tagresult_listview,TagResultActivity.this);
        tagresult_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                //在这里完成对数据的重新调取
                if(currentPage<totalPager) {
                    // Pre-increment records the new page before the request goes out.
                    initVedioData(++currentPage);
                }
                // Called on every pull, so the spinner stops even when no page was requested.
                loadOlds();
            }
        });

        //跳转到视频界面
        tagresult_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到视频界面
                Intent intent = new Intent(TagResultActivity.this,VedioActivity.class);
                // Position 0 is the list's header row, so the data index is position - 1. The cook
                // id travels through DataManager and has to be set before startActivity.
                DataManager.getInstance(TagResultActivity.this).setCookId(list.get(position-1).Id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tagresult_back:
                finish();
                break;
        }
    }

    /**
     * 刷新
     */
    private void notifyAdapterDataChanged() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    protected void loadOlds() {
        // After 500 ms this ends the refresh and notifies the adapter, whatever state the request
        // is in.
        handler.postDelayed(new Runnable() {
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 500);
    }

    protected void stopRefresh() {
        tagresult_listview.onRefreshComplete();
    }

    /**
     * 开启透明效果
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // The translucent status flag exists only from KitKat on; the bit operations set or clear
        // that one flag and leave the others alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

}
