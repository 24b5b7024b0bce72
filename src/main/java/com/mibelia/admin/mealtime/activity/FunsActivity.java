/*
 * Lists the followers of the signed-in member, loaded page by page from MemberService.getfollwers
 * at 40 per page. onCreate reads the member id from shared preferences, binds an adapter to the
 * shared list and requests page 1. Each reply appends to that list and recomputes totalPage.
 * Pulling up at the end requests the next page while any remain, and loadOlds closes the refresh
 * indicator 1.5 seconds later whether or not the request has returned. Tapping a row stores that
 * follower's member id in DataManager and opens PersonActivity.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.mibelia.admin.mealtime.adapter.FunsAdapter;
import com.mibelia.admin.mealtime.entity.Service.FollowerDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FunsActivity extends AppCompatActivity implements View.OnClickListener {


    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshListView my_funs_list;
    /**
     * The adapter reads this same list, so pages are appended in place; it is never cleared and
     * grows with each page loaded.
     */
    private List<FollowerDto> list;
    private FunsAdapter funsadapter;
    private Handler getHandler;
    /**
     * Holds the last page requested, starting at 1. totalPage stays 0 until the first reply
     * arrives, which blocks pull-up loads until then.
     */
    private int currentpage;
    private int totalPage;
    private MemberService memberService;
    private Retrofit instances;
    /**
     * Stays null when the stored preference is empty; Integer.valueOf throws NumberFormatException
     * on a non-numeric stored value.
     */
    private Integer memberid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funs);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        String stringmemberid = SharedPreferencesUtil.getString(this, "artoken", "memberId");
        if (!TextUtils.isEmpty(stringmemberid)) {
            memberid = Integer.valueOf(stringmemberid);
        }
        currentpage=1;
        totalPage=0;
        list=new ArrayList<>();
        funsadapter=new FunsAdapter(list,this);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        initviews();
        my_funs_list.setAdapter(funsadapter);
        initFollowers(currentpage);
    }

    private void initFollowers(final int cru) {
        // The page size of 40 must match the divisor used below to compute totalPage.
        Call<ListResult<FollowerDto>> call=memberService.getfollwers(memberid,40,cru);
        call.enqueue(new Callback<ListResult<FollowerDto>>() {
            @Override
            public void onResponse(Response<ListResult<FollowerDto>> response, Retrofit retrofit) {
                ListResult<FollowerDto> followerDtos=response.body();
                if(followerDtos!=null ){
                    List<FollowerDto> parisDot=followerDtos.Data;
                    // Appends to the list the adapter reads, then redraws, so earlier pages stay
                    // on screen.
                    list.addAll(parisDot);
                    funsadapter.notifyDataSetChanged();
                    // Ceiling division. Total 85 gives 85 % 40 = 5, so 85 / 40 + 1 = 3 pages;
                    // Total 80 gives exactly 2; Total 0 gives 0.
                    if(followerDtos.Total%40!=0){
                        totalPage=followerDtos.Total/40+1;
                    }else{
                        totalPage=followerDtos.Total/40;
                    }
                    // Fewer than 40 followers fit on one page, so pulling is switched off
                    // entirely; with 40 or more, the mode stays PULL_FROM_END.
                    if(followerDtos.Total<40){
                        my_funs_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Rolls the counter back so the next pull retries the same page, but only when no
                // later page has been requested since and never below 1. For example, a failed
                // page 3 with currentpage still 3 sets it to 2.
                if (cru > 1 && currentpage == cru) {
                    currentpage--;
                }
                Toast.makeText(FunsActivity.this, "网络错误，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initviews() {
        // Tied to the main looper so the delayed refresh-complete runs on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("粉丝");
        my_funs_list = (PullToRefreshListView) findViewById(R.id.my_funs_list);
        my_funs_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 默认是加载更多
        my_funs_list.setEmptyView(findViewById(R.id.my_funs_nodata));
        PulllistUpandDown.Listpull(my_funs_list, this);
        my_funs_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the call, so a second pull while the first is
                // pending asks for the following page.
                if (currentpage<totalPage){
                   initFollowers(++currentpage);
                }
                // Runs on every pull, even when no page is left, so the indicator always closes.
                loadOlds();
            }
        });
        my_funs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one before indexing the list, so row 0 is not treated
                // as a follower. The id is handed over through the DataManager singleton rather
                // than the intent.
                DataManager.getInstance(FunsActivity.this).setMemberId(list.get(position-1).Member.Id);
                Intent intent=new Intent(FunsActivity.this,PersonActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case   R.id.top_linear_back:
                finish();
                break;
        }
    }
    /**
     * The fixed 1500 ms delay is not tied to the request, so rows can arrive after the indicator
     * stops; onResponse refreshes the adapter itself for that case.
     */
    protected void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //1500毫秒之后执行run方法
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }
    protected void stopRefresh() {
        my_funs_list.onRefreshComplete();
    }

    private void notifyAdapterDataChanged() {
        if (funsadapter != null) {
            funsadapter.notifyDataSetChanged();
        }
    }
    /**
     * On API 19 and up this toggles FLAG_TRANSLUCENT_STATUS and leaves other window flags intact.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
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
