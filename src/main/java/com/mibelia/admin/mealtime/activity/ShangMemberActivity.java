/*
 * Shows the members who donated to the current topic in a list that loads 50 entries per page; the
 * topic id is read once from DataManager. onCreate requests the first page. Each pull from the
 * bottom requests the next page while currentPage is below totalPager, and results are appended to
 * the shared list behind ShangListAdapter. A failed page request rolls currentPage back so the
 * same page is asked for again. Tapping a row stores that member's id and opens PersonActivity.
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
import com.mibelia.admin.mealtime.adapter.ShangListAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicDonateDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class ShangMemberActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshListView shang_listview;
    private List<TopicDonateDto> list;
    private ShangListAdapter shanglistadapter;

    private TopicService topicService;

    private int topicId;
    public int currentPage;
    /**
     * Page count computed from the server's Total. It stays 0 until the first reply, so pulls made
     * before then request nothing.
     */
    private int totalPager;

    /**
     * Main-thread handler used to end the pull spinner after a delay.
     */
    private Handler getHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_member);
        //设置状态栏颜色
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        currentPage = 1;
        totalPager = 0;
        topicId = DataManager.getInstance(ShangMemberActivity.this).getTopicId();
        topicService = HttpService.Instances().create(TopicService.class);
        list = new ArrayList<>();
        shanglistadapter = new ShangListAdapter(list, this);
        findviews();
        shang_listview.setAdapter(shanglistadapter);
        initShangMember(currentPage);
    }

    private void initShangMember(final int cru) {
        topicService.donatemembers(topicId, 50, cru).enqueue(new retrofit.Callback<ListResult<TopicDonateDto>>() {
            @Override
            public void onResponse(Response<ListResult<TopicDonateDto>> response, Retrofit retrofit) {
                ListResult<TopicDonateDto> body = response.body();
                if (body != null) {
                    List<TopicDonateDto> data = body.Data;
                    // Pages are appended in arrival order and never replace earlier rows.
                    list.addAll(data);
                    // Ceiling division by the page size: Total 120 gives 120 / 50 + 1 = 3 pages,
                    // while Total 100 gives exactly 2.
                    if (body.Total % 50 != 0) {
                        totalPager = (body.Total / 50) + 1;
                    } else {
                        totalPager = body.Total / 50;
                    }
                    // Fewer than 50 results all fit on the first page, so pulling is turned off.
                    if (body.Total < 50) {
                        shang_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    notifyAdapterDataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Step back so the next pull requests this page again.
                if (cru > 1 && currentPage == cru) {
                    currentPage -= 1;
                }
            }
        });
    }

    private void findviews() {
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.shang_member);
        shang_listview = (PullToRefreshListView) findViewById(R.id.shang_listview);

        // Only pulling from the bottom is enabled; the pull-down callback is left empty.
        shang_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(shang_listview, ShangMemberActivity.this);
        shang_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (currentPage < totalPager) {
                    currentPage += 1;
                    initShangMember(currentPage);
                }
                // Called on every pull, even when no page is left, so the spinner always stops
                // after 1.5 seconds.
                loadOlds();
            }
        });

        shang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indexes here, so position 1 maps to list
                // entry 0.
                DataManager.getInstance(ShangMemberActivity.this).setMemberId(list.get(position -1).Member.Id);
                Intent intent = new Intent(ShangMemberActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }
    protected void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }

    protected void stopRefresh() {
        shang_listview.onRefreshComplete();
    }
    private void notifyAdapterDataChanged() {
        if (shanglistadapter != null) {
            shanglistadapter.notifyDataSetChanged();
        }
    }
    //透明状态栏
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Runs only on API 19 and later. Only the translucent-status bit is set or cleared, and
        // all other window flags are kept.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
