/*
 * Lists activity entries twenty per page from the member service, appending each loaded page to
 * the one list behind HuoDongAdapter. onCreate builds the Retrofit service, resets paging to page
 * 1 of 0 known pages, finds the views, attaches the adapter, requests page 1 and then installs the
 * pull-up listener. Each response recomputes totalPager from the server's Total, and it turns
 * pull-up on or off depending on whether Total is positive. The back view closes the screen.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.HuoDongAdapter;
import com.mibelia.admin.mealtime.entity.Service.ActivitiesDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HuoDongActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout huodong_fanhui;
    private PullToRefreshListView huodong_activity_listivew;
    private HuoDongAdapter huodongAdapter;
    /**
     * currentPage is the last requested page, starting at 1; totalPager stays 0 until the first
     * response.
     */
    public int currentPage;
    public int totalPager;
    private Handler handler;
    private MemberService memberService;
    private Retrofit instances;
    private List<ActivitiesDto> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        list = new ArrayList<ActivitiesDto>();
        currentPage = 1;
        totalPager = 0;
        initView();
        huodongAdapter = new HuoDongAdapter(list, this);
        huodong_activity_listivew.setAdapter(huodongAdapter);
        initData(currentPage);
        // Until a response sets totalPager, a pull-up sends nothing because 1 < 0 is false.
        huodong_activity_listivew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: Total 45 gives 3 pages, so later pulls request pages 2 and 3, and pulls
                // after that only close the footer through loadOlds.
                if (currentPage < totalPager) {
                    currentPage++;
                    initData(currentPage);
                }
                loadOlds();
            }
        });

    }

    private void initData(final int cru) {
        memberService.activities(20, cru).enqueue(new Callback<ListResult<ActivitiesDto>>() {
            @Override
            public void onResponse(Response<ListResult<ActivitiesDto>> response, Retrofit retrofit) {
                ListResult<ActivitiesDto> listResult = response.body();
                if (listResult != null) {
                    List<ActivitiesDto> data = listResult.Data;
                    // Ceiling of Total/20: Total 45 gives 45/20+1 = 3, and Total 40 gives 2.
                    if (listResult.Total % 20 != 0) {
                        totalPager = listResult.Total / 20 + 1;
                    } else {
                        totalPager = listResult.Total / 20;
                    }
                    // Total 0 disables pulling entirely, while any positive Total enables pull-up
                    // from the end, even when all rows fit on one page.
                    if (listResult.Total > 0) {
                        huodong_activity_listivew.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else {
                        huodong_activity_listivew.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    list.addAll(data);
                }
                // This callback never ends the refresh indicator; the delayed loadOlds call does
                // that.
                huodongAdapter.notifyDataSetChanged();
            }

            // Only a page past the first is rolled back, and only if currentPage still equals it;
            // no message is shown, and closing the indicator is left to loadOlds.
            @Override
            public void onFailure(Throwable t) {
                // Step back so the next pull-up requests this page again.
                if (cru > 1 && currentPage == cru) {
                    currentPage--;
                }
            }
        });
    }

    private void initView() {
        // Built on the main looper so loadOlds can post to it; initView runs before the refresh
        // listener is registered.
        handler = new Handler(Looper.getMainLooper());
        huodong_fanhui = (LinearLayout) findViewById(R.id.huodong_fanhui);
        huodong_fanhui.setOnClickListener(this);
        huodong_activity_listivew = (PullToRefreshListView) findViewById(R.id.huodong_activity_listivew);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.huodong_fanhui:
               finish();
               break;
       }
    }


    /***
     * 延迟结束刷新并更新列表
     */
    protected void loadOlds() {
        // Closes the footer and re-notifies the adapter one second after each pull-up, whether or
        // not a page was requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();

            }
        }, 1000);

    }

    protected void stopRefresh() {
        huodong_activity_listivew.onRefreshComplete();
    }

    /***
     * 加载更多数据后，更新数据源数据
     */
    private void notifyAdapterDataChanged() {
        if (huodongAdapter != null) {
            huodongAdapter.notifyDataSetChanged();
        }

    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Before API 19 the method returns without change; from 19 on it flips only the
        // translucent-status bit in the window flags and reapplies the attributes.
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
