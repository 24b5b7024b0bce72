/*
 * Shows the user's points total and a paged list of point records. onCreate fetches the member
 * status for the total and requests page 1 of records, at 100 per page. Each pull-up from the list
 * end asks for the next page while currentsize is below totalPager. Pages are appended into the
 * one list that backs IntegralAdapter. Every record response recomputes totalPager from the
 * server's Total, and a failed load rolls currentsize back. After each pull, a post delayed by 300
 * ms closes the refresh indicator.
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
import com.mibelia.admin.mealtime.adapter.IntegralAdapter;
import com.mibelia.admin.mealtime.entity.Service.IntegralDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.integral.IntegralService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 积分记录
 */
public class IntegralActivity extends AppCompatActivity implements View.OnClickListener {

    private Retrofit instances;
    private IntegralService integralService;
    private MemberService memberService;
    private LinearLayout integral_back;
    private PullToRefreshListView integral_pulltolistview;
    /**
     * Backs IntegralAdapter. Pages are appended in arrival order and never cleared, so the adapter
     * keeps seeing the same list object.
     */
    private List<IntegralDto> list;
    private IntegralAdapter integraadapter;
    private Handler handler;
    private TextView integral_get_button, integral_total;
    /**
     * Number of the last page requested, starting at 1. Pull-up advances it and a failed load
     * steps it back.
     */
    private int currentsize;
    /**
     * Page count from the latest response. It stays 0 until the first page answers, so a pull-up
     * before then requests nothing.
     */
    private int totalPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        integralService = instances.create(IntegralService.class);
        memberService = instances.create(MemberService.class);
        //准备数据
        list = new ArrayList<>();
        currentsize = 1;
        totalPager = 0;
        // initView must run before the status call below, because that call's callback writes to
        // integral_total.
        initView();
        //积分多少 view注册后执行下列代码
        Callback<ModelResult<MemberStatusDto>> call = new Callback<ModelResult<MemberStatusDto>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
                ModelResult<MemberStatusDto> modelmessage = response.body();
                if (modelmessage != null) {
                    MemberStatusDto memberStatusDto = modelmessage.Model;
                    if (memberStatusDto != null) {
                        // Concatenating with "" turns the value into text for setText.
                        integral_total.setText(memberStatusDto.Integral + "");
                    }
                }
            }

            // A failed status call leaves the total as the layout shows it.
            @Override
            public void onFailure(Throwable t) {

            }
        };
        memberService.status().enqueue(call);
        initData(currentsize);
        // The adapter wraps the same list the record callback appends to. notifyAdapterDataChanged
        // skips the refresh while this field is still null.
        integraadapter = new IntegralAdapter(list, this);
        integral_pulltolistview.setAdapter(integraadapter);
    }

    /**
     * 积分记录
     */
    private void initData(final int page) {
        // page is final so the failure callback can compare it with currentsize when the response
        // arrives.
        Callback<ListResult<IntegralDto>> callback = new Callback<ListResult<IntegralDto>>() {
            @Override
            public void onResponse(Response<ListResult<IntegralDto>> response, Retrofit retrofit) {
                ListResult<IntegralDto> listResult = response.body();
                if (listResult != null) {
                    List<IntegralDto> data = listResult.Data;
                    // Ceiling division with page size 100. Total 250 gives 250 / 100 + 1 = 3
                    // pages, and Total 200 gives exactly 2.
                    if (listResult.Total % 100 != 0) {
                        totalPager = (listResult.Total / 100) + 1;
                    } else {
                        totalPager = (listResult.Total / 100);
                    }
                    list.addAll(data);
                    notifyAdapterDataChanged();
                    // Fewer than 100 records all fit on page 1, so pulling is switched off.
                    if (listResult.Total < 100) {
                        integral_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }

            // Only the most recently requested page is rolled back. An older page failing after a
            // newer one was requested leaves currentsize alone, and page 1 is never rolled back,
            // so currentsize stays at least 1.
            @Override
            public void onFailure(Throwable t) {
                // Step the counter back so the next pull-up asks for this page again.
                if (page > 1 && page == currentsize) {
                    currentsize = page - 1;
                }
            }
        };
        // Requests 100 records for the 1-based page number; the callback runs asynchronously.
        integralService.integraldetails(100, page).enqueue(callback);
    }

    /**
     * 页面初始化
     */
    private void initView() {
        // Bound to the main looper, so loadOlds can touch views when its delay ends.
        handler = new Handler(Looper.getMainLooper());
        integral_back = (LinearLayout) findViewById(R.id.integral_back);
        integral_back.setOnClickListener(this);
        integral_total = (TextView) findViewById(R.id.integral_total);
        integral_pulltolistview = (PullToRefreshListView) findViewById(R.id.integral_pulltolistview);
        // Only pulling from the list end is enabled, and that pull drives paging.
        // onPullDownToRefresh stays empty.
        integral_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(integral_pulltolistview, this);
        integral_pulltolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before the call so the request and currentsize agree. Once the last
                // page is reached, no request is made.
                if (currentsize < totalPager) {
                    initData(++currentsize);
                }
                // Runs on every pull-up, even when nothing was requested, so the indicator is
                // always closed.
                loadOlds();
            }
        });
        integral_get_button = (TextView) findViewById(R.id.integral_get_button);
        integral_get_button.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_back:
                finish();
                break;
            case R.id.integral_get_button:
                Intent intent = new Intent(this, GetIntegralActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 刷新数据
     */
    protected void loadOlds() {
        // The 300 ms delay ends the refresh animation and redraws the list. It does not wait for
        // the page request to finish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 300);
    }

    /**
     * 刷新list
     */
    private void notifyAdapterDataChanged() {
        if (integraadapter != null) {
            integraadapter.notifyDataSetChanged();
        }
    }

    protected void stopRefresh() {
        integral_pulltolistview.onRefreshComplete();
    }

    // 设置状态栏背景

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on; older devices are left unchanged.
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
