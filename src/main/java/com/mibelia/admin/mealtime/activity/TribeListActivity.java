/*
 * Lets the user pick a tribe from a paged list and returns the choice to the caller. onCreate
 * loads page 1 through TribeService, 50 per page. Each response appends to the list that backs the
 * adapter and recomputes totalPager. Pulling up requests the next page while current < totalPager,
 * and stops the refresh indicator after a delay. Tapping a row returns a DefaultDto with its id
 * and name under TRIBE, using result code 1. onRestart empties the list and reloads page 1, and
 * the create button opens SetupTribeActivity.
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
import com.mibelia.admin.mealtime.adapter.TribeListAdapter;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 圈子列表界面
 */
public class TribeListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Main-looper handler that loadOlds uses to end the pull-up animation one second later.
     */
    private Handler getHandler;
    /**
     * Extra key under which the chosen tribe's DefaultDto is returned.
     */
    public static final String TRIBE = "tribe";
    private LinearLayout top_linear_back;
    private PullToRefreshListView tribe_list_listview;
    private TextView tribe_list_chuangjian;
    private TribeListAdapter tribeadapter;
    /**
     * Backing data shared with tribeadapter. initData appends to it, and onRestart clears it.
     */
    private List<TribeViewsDto> list;
    private TribeService tribeService;
    private Retrofit instances;
    /**
     * current is the last requested page, counted from 1. totalPager stays 0 until the first
     * response, so no pull can request page 2 before then.
     */
    private int current, totalPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_list);
        //开启沉浸式模式
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        current = 1;
        totalPager = 0;
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        list = new ArrayList<>();
        //创建一个延迟操作
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("请选择部落");
        tribe_list_chuangjian = (TextView) findViewById(R.id.tribe_list_chuangjian);
        tribe_list_chuangjian.setOnClickListener(this);
        tribe_list_listview = (PullToRefreshListView) findViewById(R.id.tribe_list_listview);
        // Only pull-from-end is enabled, which is used to load the next page.
        tribe_list_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(tribe_list_listview, this);
        tribeadapter = new TribeListAdapter(list, this);
        tribe_list_listview.setAdapter(tribeadapter);
        initData(current);
        tribe_list_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, Total 120 gives totalPager 3: pulls at current 1 and 2 request
                // pages 2 and 3, and later pulls only stop the spinner.
                if (current < totalPager) {
                    current += 1;
                    initData(current);
                }
                // This runs whether or not a page was requested, so the refresh indicator is
                // cleared on every pull.
                loadOlds();
            }
        });
        //点击listview上的item返回所选部落
        tribe_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                DefaultDto defaultDto = new DefaultDto();
                // position is one ahead of the list index, so position-1 selects the tapped tribe.
                defaultDto.Id = list.get(position-1).Id;
                defaultDto.Name = list.get(position-1).Name;
                Bundle bundle = new Bundle();
                bundle.putSerializable(TRIBE, defaultDto);
                intent.putExtras(bundle);
                // Result code 1 with the TRIBE extra is what the caller receives for a selection.
                setResult(1, intent);
                finish();
            }
        });
    }

    //获取数据
    private void initData(final int index) {
        // Page size 50 must match the 50 used below to compute totalPager.
        Call<ListResult<TribeViewsDto>> call = tribeService.gettribe(50, index);
        call.enqueue(new Callback<ListResult<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit) {
                ListResult<TribeViewsDto> body = response.body();
                if (body != null) {
                    // Ceiling division: Total 120 gives 120 / 50 + 1 = 3 pages, while Total 100
                    // gives exactly 2.
                    if (body.Total % 50 != 0) {
                        totalPager = body.Total / 50 + 1;
                    } else {
                        totalPager = body.Total / 50;
                    }
                    List<TribeViewsDto> data = body.Data;
                    // Pages accumulate. The adapter shows every page loaded since the last clear.
                    list.addAll(data);
                    tribeadapter.notifyDataSetChanged();
                    // A total under 50 fits on one page, so pulling is switched off entirely.
                    if (body.Total < 50) {
                        tribe_list_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // With no tribes at all, the create button is revealed.
                    if (list.size() == 0) {
                        tribe_list_chuangjian.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The page counter is rolled back only if this failed page is still the latest
                // request, so the next pull retries it. For example, page 3 failing while current
                // is 3 sets current to 2, and page 1 is never rolled back.
                if (index > 1 && index == current) {
                    current = index - 1;
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the first page when returning here, such as from SetupTribeActivity. The
        // list is emptied first so rows are not repeated.
        list.clear();
        tribeadapter.notifyDataSetChanged();
        current = 1;
        initData(current);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tribe_list_chuangjian:
                // The extra "TribeListActivity" = 1 tells SetupTribeActivity where it was opened
                // from.
                Intent intent = new Intent(this, SetupTribeActivity.class);
                intent.putExtra("TribeListActivity", 1);
                startActivity(intent);
                break;
            case R.id.top_linear_back:
                finish();
                break;
        }
    }

    /**
     * Waits 1000 ms on the main thread, then ends the refresh animation and refreshes the adapter,
     * whatever the page request's outcome.
     */
    protected void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //停止刷新
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        // Ends the pull-to-refresh animation started by the pull-up gesture.
        tribe_list_listview.onRefreshComplete();
    }

    private void notifyAdapterDataChanged() {
        // The null check covers a call arriving before onCreate has created the adapter.
        if (tribeadapter != null) {
            tribeadapter.notifyDataSetChanged();
        }

    }

    //设置透明状态栏
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip this. on sets the flag
        // and off clears it.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
//              设置沉浸式状态栏
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
//              取消沉浸式状态栏
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            // The modified flags apply only once the attributes are written back to the window.
            win.setAttributes(winParams);
        }
    }


}
