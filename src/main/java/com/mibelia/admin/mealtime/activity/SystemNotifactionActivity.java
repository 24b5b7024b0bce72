/*
 * Shows the user's notifications in a pull-to-refresh list, fetched 50 per page, and opens a
 * matching screen when a row is tapped. onCreate builds the Retrofit service, wires the views and
 * attaches an adapter to an empty list, then requests page 1. Each response appends rows to that
 * shared list and recomputes totalPage. Pulling up from the end asks for the next page while
 * currentpage is below totalPage, and loadOlds always ends the spinner after a delay, whether or
 * not a request was sent. A tap reads the row's RedirectType; for some types it first stores the
 * row's ObjectId in DataManager, then starts the screen for that type.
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
import com.mibelia.admin.mealtime.adapter.NotifactionAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.NotificationsDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.UpdateManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 系统通知
 */
public class SystemNotifactionActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView top_linear_title;
    private LinearLayout top_linear_back;
    private Retrofit instances;
    private MemberService memberService;
    /**
     * Bound to the main looper, so the delayed runnable in loadOlds runs on the UI thread where
     * the list view may be touched.
     */
    private Handler gethandler;
    private PullToRefreshListView activity_system_notifaction_listview;
    /**
     * 1-based number of the last page requested; a failed load moves it back one so the same page
     * is asked for again.
     */
    private int currentpage;
    /**
     * Stays 0 until the first response arrives, so a pull-up before then sends no request.
     */
    private int totalPage;
    /**
     * The same instance is handed to the adapter; rows are only appended in place, so notifying
     * the adapter is enough to show new pages.
     */
    private List<NotificationsDto> list;
    private NotifactionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notifaction);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        currentpage = 1;
        totalPage = 0;
        // initView assigns the list view field, so it has to run before the adapter and listeners
        // are attached to it below.
        initView();
        list = new ArrayList<>();
        adapter = new NotifactionAdapter(SystemNotifactionActivity.this, list);
        activity_system_notifaction_listview.setAdapter(adapter);
        initData(currentpage);

       //条目点击事件
        activity_system_notifaction_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its own header row at position 0, so row n of the
                // data sits at position n + 1; the first notification is position 1, index 0.
                int type = list.get(position - 1).RedirectType;
                // One Intent serves every branch; the types are distinct, so at most one branch
                // runs, and a type outside 1 to 14 starts nothing.
                Intent intent = new Intent();
                //积分详情
                if(type == 1) {
                    intent.setClass(SystemNotifactionActivity.this,IntegralActivity.class);
                    startActivity(intent);
                }

                //个人邮件首页
                if(type == 2) {
                    intent.setClass(SystemNotifactionActivity.this,MemberEmailActivity.class);
                    startActivity(intent);
                }

                //web页面
                if(type == 3) {
                    intent.setClass(SystemNotifactionActivity.this,WebActivity.class);
                    intent.putExtra("title","查看链接");
                    // The row's Url goes in the "web" extra for WebActivity to load; type 12 below
                    // does exactly the same.
                    intent.putExtra("web",list.get(position-1).Url);
                    startActivity(intent);
                }

                //部落主页
                if(type == 4) {
                    intent.setClass(SystemNotifactionActivity.this,TribeCenterActivity.class);
                    // The tribe id is passed through the DataManager singleton rather than as an
                    // extra, and it must be set before startActivity so the next screen can read
                    // it.
                    DataManager.getInstance(SystemNotifactionActivity.this).setTribeId(list.get(position-1).ObjectId);
                    startActivity(intent);
                }

                //点播
                if(type == 5) {
                    intent.setClass(SystemNotifactionActivity.this,DianBoActivity.class);
                    startActivity(intent);
                }

                //有钱没钱
                if(type == 6) {
                    intent.setClass(SystemNotifactionActivity.this,IdealMoneyActivity.class);
                    startActivity(intent);
                }

                //话题详情（回复详情）
                if(type == 7) {
                    intent.setClass(SystemNotifactionActivity.this,TopinDiscussActivity.class);
                    DataManager.getInstance(SystemNotifactionActivity.this).setReplayid(list.get(position - 1).ObjectId);
                    startActivity(intent);
                }

                //部落管理页
                if(type == 8) {
                    intent.setClass(SystemNotifactionActivity.this,MemberManagerActivity.class);
                    DataManager.getInstance(SystemNotifactionActivity.this).setTribeId(list.get(position-1).ObjectId);
                    startActivity(intent);
                }

                //话题详情（说说）
                if(type == 9) {
                    intent.setClass(SystemNotifactionActivity.this,PostDetailActivity.class);
                    DataManager.getInstance(SystemNotifactionActivity.this).setTopicId(list.get(position - 1).ObjectId);
                    startActivity(intent);
                }

                if(type == 10) {
                    intent.setClass(SystemNotifactionActivity.this,MemberShangActivity.class);
                    startActivity(intent);
                }

                //部落审核页
                if(type == 11) {
                    intent.setClass(SystemNotifactionActivity.this,AddTribeCheckActivity.class);
                    DataManager.getInstance(SystemNotifactionActivity.this).setTribeId(list.get(position - 1).ObjectId);
                    startActivity(intent);
                }

                //web页面
                if(type == 12) {
                    intent.setClass(SystemNotifactionActivity.this,WebActivity.class);
                    intent.putExtra("title","查看链接");
                    intent.putExtra("web",list.get(position-1).Url);
                    startActivity(intent);
                }

                //点播详情
                if(type == 13) {
                    intent.setClass(SystemNotifactionActivity.this,VedioActivity.class);
                    DataManager.getInstance(SystemNotifactionActivity.this).setCookId(list.get(position-1).ObjectId);
                    startActivity(intent);
                }

                //版本更新
                if(type== 14) {
                    // Type 14 opens no screen of its own; it builds an UpdateManager with the
                    // argument "2" and runs its update check, and the prepared intent goes unused.
                    UpdateManager updateManager = new UpdateManager(SystemNotifactionActivity.this,"2");
                    updateManager.checkUpdate();
                }
            }
        });

        //刷新事件
        activity_system_notifaction_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                //在这里完成对数据的重新调取
                if(currentpage<totalPage) {
                    // Pre-increment moves currentpage forward before the request, so the failure
                    // callback can step back from the page that was asked for.
                    initData(++currentpage);
                }
                // Runs even when no page is left, so the refresh indicator always stops.
                loadOlds();
            }
        });

 }

    /**
     * 系统通知数据
     */
    private void initData(final int cru) {
        // Page size 50 must match the divisor used below to work out totalPage.
        memberService.notifications(50,cru).enqueue(new Callback<ListResult<NotificationsDto>>() {
            @Override
            public void onResponse(Response<ListResult<NotificationsDto>> response, Retrofit retrofit) {
                ListResult<NotificationsDto> body = response.body();
                if (body != null) {
                    List<NotificationsDto> data = body.Data;
                    // Pages are appended in the order their responses arrive.
                    list.addAll(data);
                    // Ceiling division: Total 120 leaves remainder 20, so totalPage is 120/50 + 1
                    // = 3; Total 100 divides evenly, giving 2.
                    if(body.Total % 50!=0) {
                        totalPage = body.Total/50 + 1;
                    }else {
                        totalPage = body.Total/50;
                    }
                    // Fewer than 50 rows fit on one page, so pulling up is turned off. At exactly
                    // 50 pulling stays on, but totalPage is 1 and no further request is made.
                    if(body.Total < 50) {
                        activity_system_notifaction_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    notifyAdapterDataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                //加载失败，允许上拉重新加载该页
                currentpage = cru - 1;
                // Raising totalPage to at least cru keeps the retry allowed when the page count is
                // still unknown. If page 1 fails, currentpage becomes 0 and totalPage 1, so the
                // next pull asks for page 1.
                totalPage = Math.max(totalPage, cru);
                Toast.makeText(getApplicationContext(), "加载失败，请上拉重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        gethandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("消息通知");
        activity_system_notifaction_listview = (PullToRefreshListView)this.findViewById(R.id.activity_system_notifaction_listview);
        // Only pulling from the end is enabled, which matches the empty pull-down handler.
        activity_system_notifaction_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The no-data view shows while the list holds no rows, including before the first
        // response.
        activity_system_notifaction_listview.setEmptyView(findViewById(R.id.activity_system_notifaction_nodata));
        PulllistUpandDown.Listpull(activity_system_notifaction_listview,SystemNotifactionActivity.this);
  }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }

    protected void loadOlds() {
        // After 1500 ms this ends the refresh and notifies the adapter. The timing does not follow
        // the request, which may still be running.
        gethandler.postDelayed(new Runnable() {
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }

    protected void stopRefresh() {
        activity_system_notifaction_listview.onRefreshComplete();
    }

    /**
     * 刷新
     */
    private void notifyAdapterDataChanged() {
        // Null check, because the delayed runnable only needs the adapter to exist before it
        // notifies.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 开启透明效果
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip this and keep
        // an opaque status bar. With the flag set, the tint manager in onCreate colours the area
        // behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets only the translucent bit and AND with the complement clears only that
                // bit, so the window's other flags keep their values.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

}
