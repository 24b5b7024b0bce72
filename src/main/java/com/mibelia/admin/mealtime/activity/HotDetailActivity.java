/*
 * Shows a titled, paged list of hot comment entries, taking the title from the launching Intent's
 * "title" extra and loading ten rows per request from the comment service. Each loaded page is
 * appended to the one list the adapter was built with. onCreate wires the service, reads the
 * title, builds the views, attaches the adapter and fetches page 1, and only then installs the
 * pull-up listener. A pull-up asks for the next page only while pagerCurrent is below totalPager,
 * which each successful response recomputes from the server's Total. Tapping a row stores that
 * entry's Id in DataManager and opens VedioActivity.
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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.HotDetailAdapter;
import com.mibelia.admin.mealtime.entity.Service.HotCommentDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.comment.CommentService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HotDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout hot_activity_back;
    private TextView hot_activity_title;
    private PullToRefreshListView hot_puulltolist;
    private Handler handler;
    private String title;
    /**
     * Number of the last page requested, counted from 1; it grows on pull-up and is stepped back
     * by onFailure.
     */
    private int pagerCurrent;
    private CommentService commentService;
    private Retrofit instances;
    private List<HotCommentDto> list;
    private HotDetailAdapter adapter;
    /**
     * Page count derived from the server's Total; it stays 0 until the first response, so a
     * pull-up before then sends no request.
     */
    private int totalPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_detail);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        commentService = instances.create(CommentService.class);
        // Read before initView, which puts this string into the title view.
        title = getIntent().getStringExtra("title");
        pagerCurrent = 1;
        totalPager = 0;
        list = new ArrayList<HotCommentDto>();
        // initView must run before the adapter is attached because it looks up hot_puulltolist,
        // and the adapter must exist before initData, whose callback notifies it.
        initView();
        adapter = new HotDetailAdapter(list, this);
        hot_puulltolist.setAdapter(adapter);
        initData(pagerCurrent);
        setListener();
    }

    private void setListener() {
        hot_puulltolist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With totalPager 3 and pagerCurrent 3 no request is sent, but loadOlds still
                // runs, so the footer is closed after 300 ms either way.
                if (pagerCurrent < totalPager) {
                    pagerCurrent++;
                    initData(pagerCurrent);
                }
                loadOlds();
            }
        });
    }

    private void initData(final int cur) {

        // Requests page cur with a page size of 10; results are appended rather than replacing
        // earlier pages, so rows accumulate in load order.
        commentService.hotnumber(10, cur).enqueue(new Callback<ListResult<HotCommentDto>>() {
            @Override
            public void onResponse(Response<ListResult<HotCommentDto>> response, Retrofit retrofit) {
                ListResult<HotCommentDto> body = response.body();
                if (body != null) {
                    List<HotCommentDto> data = body.Data;
                    // Rounds Total up to whole pages: Total 25 gives 25/10+1 = 3, Total 20 gives
                    // exactly 2, and Total 0 gives 0.
                    if (body.Total % 10 != 0) {
                        totalPager = body.Total / 10 + 1;
                    } else {
                        totalPager = body.Total / 10;
                    }
                    list.addAll(data);
                }
                // Runs even when the body is null, so the refresh indicator is closed after every
                // response.
                adapter.notifyDataSetChanged();
                hot_puulltolist.onRefreshComplete();
            }

            // The cur == pagerCurrent check leaves the counter alone if it has already moved past
            // this page, and page 1 is never stepped below 1.
            @Override
            public void onFailure(Throwable t) {
                // Step the counter back so the next pull-up asks for this page again.
                if (cur > 1 && cur == pagerCurrent) {
                    pagerCurrent--;
                }
                hot_puulltolist.onRefreshComplete();
                Toast.makeText(HotDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());
        hot_activity_back = (LinearLayout) findViewById(R.id.hot_activity_back);
        hot_activity_back.setOnClickListener(this);
        hot_activity_title = (TextView) findViewById(R.id.hot_activity_title);
        hot_activity_title.setText(title);
        hot_puulltolist = (PullToRefreshListView) findViewById(R.id.hot_puulltolist);

        //设置可以上拉加载
        hot_puulltolist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // getLoadingLayoutProxy(false, true) targets only the end loading layout, matching
        // PULL_FROM_END, so the labels below apply to pull-up.
        ILoadingLayout proxy = hot_puulltolist.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("正在加载");// 刚上拉时，显示的提示
        proxy.setRefreshingLabel("正在努力加载中");// 刷新时
        proxy.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
        hot_puulltolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HotDetailActivity.this, VedioActivity.class);
                // Position p reads list element p-1, so the row at position 1 opens list element
                // 0.
                DataManager.getInstance(HotDetailActivity.this).setCookId(list.get(position-1).Id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_activity_back:
                finish();
                break;
        }
    }

    /***
     * 延迟结束刷新并更新列表
     */
    protected void loadOlds() {
        // Ends the refresh and re-notifies the adapter 300 ms after each pull-up, whether or not a
        // request was sent; the handler comes from initView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();

            }
        }, 300);

    }

    protected void stopRefresh() {
        hot_puulltolist.onRefreshComplete();
    }

    /***
     * 加载更多数据后，更新数据源数据
     */
    private void notifyAdapterDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 nothing happens; otherwise only the FLAG_TRANSLUCENT_STATUS bit is set or
        // cleared, other window flags are kept, and the attributes are written back.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            win.setAttributes(winParams);
        }
    }
}
