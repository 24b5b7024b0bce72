/*
 * Lists videos for the title passed in the "title" intent extra, 80 per page, and opens the video
 * screen for a tapped row. The title is both the header text and the query sent to cookHome. Each
 * response appends rows to list and one Vote per row to votes, which TodayAdapter reads as
 * parallel lists. Pulling up from the end fetches the next page while currentPage is below
 * totalPager, and loadOlds ends the spinner after 300 ms.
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
 * 今日享用
 */
public class TodayActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout today_back;
    /**
     * 0 until the first response, so a pull-up sends nothing until page 1 has arrived.
     */
    public int totalPager;
    public int currentPage;
    private HomeService homeService;
    private Retrofit instances;
    private String title;
    private List<CookNormalDto> list;
    private TodayAdapter adapter;
    private Handler handler;
    private TextView today_title;
    private PullToRefreshListView today_listview;
    /**
     * Parallel to list: entry i holds row i's IsVoted flag.
     */
    private List<Vote> votes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        instances = HttpService.Instances();
        homeService = instances.create(HomeService.class);
        currentPage = 1;
        totalPager = 0;
        // Read before anything else uses it, because both the header and every page request depend
        // on it.
        title = this.getIntent().getStringExtra("title");
        // initView assigns today_title and today_listview, which are used right after.
        initView();
        today_title.setText(title);
        list = new ArrayList<>();
        votes = new ArrayList<>();
        adapter = new TodayAdapter(list,votes,TodayActivity.this);
        today_listview.setAdapter(adapter);
        initData(currentPage);
      //跳转到视频界面
        today_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到视频界面
                Intent intent = new Intent(TodayActivity.this,VedioActivity.class);
                // The list's header row takes position 0, so the data index is position - 1. The
                // cook id is stored in DataManager before the video screen starts.
                DataManager.getInstance(TodayActivity.this).setCookId(list.get(position-1).Id);
                startActivity(intent);
            }
        });
    }


    /**
     * 今日享用
     */
    private void initData(final int cru) {
        // Arguments are title, page size 80 and page number; the 80 must match the divisor below.
        homeService.cookHome(title,80,cru).enqueue(new Callback<ListResult<CookNormalDto>>() {
            @Override
            public void onResponse(Response<ListResult<CookNormalDto>> response, Retrofit retrofit) {
                ListResult<CookNormalDto> body = response.body();
                if (body != null) {
                    List<CookNormalDto> data = body.Data;
                    // Ceiling division: Total 170 gives 170/80 + 1 = 3 pages; Total 160 gives 2.
                    if(body.Total%80 != 0){
                        totalPager = body.Total/80 +1;
                    }else {
                        totalPager = body.Total/80;
                    }
                    // Votes are added in row order, so index i in votes matches index i in list
                    // once the rows are appended.
                    for(int i=0;i<data.size();i++) {
                        LogUtil.i("today>>>>>>>>>>>>>>>>"+data.get(i).Title);
                        boolean isvote = data.get(i).IsVoted;
                        Vote vote = new Vote(isvote);
                        votes.add(vote);
                    }
                    // Fewer than 80 results fit one page, so pulling is turned off; otherwise the
                    // pull-from-end mode set in initView stays.
                    if(body.Total < 80) {
                        today_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    list.addAll(data);
                }
                // Outside the null check, so the adapter is notified after every response, even
                // one with no body.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                // Rolls back only if the failed page is still current, so a newer request is not
                // undone. Raising totalPager keeps a retry allowed: if page 2 fails, currentPage
                // becomes 1, totalPager is at least 2, and the next pull requests page 2 again.
                if (currentPage == cru) {
                    currentPage = cru - 1;
                    totalPager = Math.max(totalPager, cru);
                }
                Toast.makeText(TodayActivity.this, "加载失败，请上拉重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());
        today_back = (LinearLayout) findViewById(R.id.today_back);
        today_back.setOnClickListener(this);
        today_title = (TextView) findViewById(R.id.today_title);
        today_listview = (PullToRefreshListView)findViewById(R.id.today_listview);
        // Shown while the list is empty, including before page 1 arrives.
        today_listview.setEmptyView(findViewById(R.id.today_nodata));
        // Only pull-up is used; the pull-down handler does nothing.
        today_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(today_listview,TodayActivity.this);
        today_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                //在这里完成对数据的重新调取
                if(currentPage<totalPager) {
                    // Pre-increment so the request and the failure check both see the new page
                    // number.
                    initData(++currentPage);
                }
                // Runs on every pull, so the spinner ends even when no request was sent.
                loadOlds();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today_back:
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
        // After 300 ms this stops the refresh and notifies the adapter, whether or not the request
        // has finished.
        handler.postDelayed(new Runnable() {
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 300);
    }

    protected void stopRefresh() {
        today_listview.onRefreshComplete();
    }

    /**
     * 开启透明效果
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on; the OR and AND-NOT change only that
        // bit of the window flags.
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
