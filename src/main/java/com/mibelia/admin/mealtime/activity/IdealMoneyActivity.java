/*
 * Shows the member's IdealMoney balance and a paged history fetched fifty entries per request,
 * with a button that opens RechangeActivity and a back view that finishes. onCreate creates both
 * services, resets paging, and builds the views and the pull-up listener in initView. It then
 * fires the balance request, attaches the adapter and loads page 1. The balance and list requests
 * are independent and may complete in either order. Each list response appends its page,
 * recomputes totalPager from Total, and disables pulling when Total is below one page.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.IdealMoneyAdapter;
import com.mibelia.admin.mealtime.entity.Service.IdealMoneyDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.idealMoney.IdealMoneyService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class IdealMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    private PullToRefreshListView monery_pulltolistview;
    private LinearLayout idealmoney_back;
    private int totalPager;
    private TextView top_linear_title;
    private IdealMoneyAdapter idealMoneyAdapter;
    private Handler handler;
    private Retrofit instances;
    private IdealMoneyService idealMoneyService;
    private List<IdealMoneyDto> list;
    /**
     * Last requested page number, starting at 1; it is a page index, not a row count.
     */
    private int currentsize;
    private MemberService memberService;
    private TextView total_money;
    private TextView money_get_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideal_money);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager= new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        instances = HttpService.Instances();
        idealMoneyService = instances.create(IdealMoneyService.class);
        memberService = instances.create(MemberService.class);
        list = new ArrayList<IdealMoneyDto>();
        currentsize = 1;
        totalPager = 0;
        initView();
        // Sent once from onCreate; on failure, or on a null body or Model, total_money keeps what
        // the layout gave it.
        memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
                ModelResult<MemberStatusDto> body = response.body();
                if (body!=null){
                    MemberStatusDto model = body.Model;
                    if (model!=null){
                        double idealMoney = model.IdealMoney;
                        // Concatenating with an empty string prints the double in Java's default
                        // form, so 12.5 shows as 12.5 and 12 shows as 12.0.
                        total_money.setText(idealMoney+"");
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        // The pull-up listener is already registered by initView, but no request can be sent
        // before the first response, because totalPager is still 0.
        idealMoneyAdapter = new IdealMoneyAdapter(list, this);
        monery_pulltolistview.setAdapter(idealMoneyAdapter);
        initData(currentsize);
    }

    private void initData(final int cur) {
        idealMoneyService.details(50, cur).enqueue(new Callback<ListResult<IdealMoneyDto>>() {
            @Override
            public void onResponse(Response<ListResult<IdealMoneyDto>> response, Retrofit retrofit) {
                ListResult<IdealMoneyDto> body = response.body();
                if (body != null) {
                    List<IdealMoneyDto> data = body.Data;
                    // Rows are appended before totalPager is updated, and the adapter is notified
                    // only when a body arrived.
                    list.addAll(data);
                    // Ceiling division by the page size: Total 120 gives 120/50+1 = 3 pages, and
                    // Total 100 gives 2.
                    if (body.Total % 50!= 0) {
                        totalPager = body.Total / 50 + 1;
                    } else {
                        totalPager = body.Total / 50;
                    }
                    // All rows fit on the first page, so pull-up is switched off; nothing in this
                    // code switches it back on.
                    if (body.Total < 50) {
                        monery_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    notifyAdapterDataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Steps back to cur - 1 only if no newer page has been requested since; a failure
                // on page 1 changes nothing.
                if (cur > 1 && currentsize == cur) {
                    currentsize = cur - 1;
                }
            }
        });
    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());
        monery_pulltolistview = (PullToRefreshListView) findViewById(R.id.monery_pulltolistview);
        // The list shows monery_nodata while the adapter has no rows, for example when Total is 0.
        monery_pulltolistview.setEmptyView(findViewById(R.id.monery_nodata));
        monery_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(monery_pulltolistview,this);
        monery_pulltolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Guarded by totalPager so no page beyond the server's Total is requested;
                // loadOlds runs on every pull, so the footer is closed after 300 ms.
                if (currentsize<totalPager){
                    currentsize++;
                    initData(currentsize);
                    LogUtil.i("cru>>>>>>>>>>>>>>>"+currentsize);
                }
                loadOlds();
            }
        });
        idealmoney_back = (LinearLayout) findViewById(R.id.top_linear_back);
        idealmoney_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("厨币");
        total_money = (TextView) findViewById(R.id.total_money);
        money_get_button = (TextView) findViewById(R.id.money_get_button);
        money_get_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_get_button:
                // Started without extras; the balance shown here is not refreshed on return, since
                // the status request runs only in onCreate.
                Intent intent = new Intent(this,RechangeActivity.class);
                startActivity(intent);
                break;
            case R.id.top_linear_back:
                finish();
                break;
        }

    }

    /***
     * 延迟结束刷新并更新列表
     */
    protected void loadOlds() {
        // Posts to the main-looper handler from initView, ending the refresh and re-notifying the
        // adapter 300 ms after each pull-up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();

            }
        }, 300);

    }

    /***
     * 加载更多数据后，更新数据源数据
     */
    private void notifyAdapterDataChanged() {
        if (idealMoneyAdapter != null) {
            idealMoneyAdapter.notifyDataSetChanged();
        }

    }

    protected void stopRefresh() {
        monery_pulltolistview.onRefreshComplete();
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Has no effect under API 19; otherwise it ORs in or masks out FLAG_TRANSLUCENT_STATUS,
        // leaving the other flags intact, before setAttributes.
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
