/*
 * Shows the recipes that match a category title passed in the launching Intent, in a
 * pull-to-refresh list that loads more pages as the user pulls up. onCreate sets up the views and
 * the empty item and vote lists that the adapter shares, then requests page 1. Each reply appends
 * its recipes and one Vote per recipe, and works out the page count that decides whether a pull
 * may fetch another page. A tapped row stores its recipe id in DataManager before opening
 * VedioActivity.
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

import retrofit.Response;
import retrofit.Retrofit;

public class CategroryResultActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout tagresult_back;
    private TextView tagresult_title;
    private PullToRefreshListView tagresult_listview;
    private String title;
    private Retrofit instances;
    private HomeService homeService;
    /**
     * Page number of the last request sent; pulls advance it and a failed request rolls it back.
     */
    public int currentPage;
    /**
     * Page count worked out from the server's Total; it stays 0 until the first reply, so no pull
     * fetches more before then.
     */
    public int totalPager;
    private Handler handler;
    private TodayAdapter adapter;

    /**
     * Grows in step with voteList: both are appended in the same reply, so index i in each refers
     * to the same recipe.
     */
    private List<CookNormalDto> list;
    private List<Vote> voteList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_result);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances= HttpService.Instances();
        homeService=instances.create(HomeService.class);
        initView();
        title = getIntent().getStringExtra("title");
        tagresult_title.setText(title);
        currentPage = 1;
        totalPager = 0;
        list = new ArrayList<>();
        voteList = new ArrayList<>();
        adapter =new TodayAdapter(list,voteList,CategroryResultActivity.this);
        tagresult_listview.setAdapter(adapter);
        initData(currentPage);
    }

    /**
     * Requests page cru with a page size of 80 for the current title and appends the reply to the
     * shared lists. cru is final so the callback can tell whether the failed page is still the
     * newest one.
     */
    private void initData(final int cru) {
        homeService.cookHome(title,80,cru).enqueue(new retrofit.Callback<ListResult<CookNormalDto>>() {
            @Override
            public void onResponse(Response<ListResult<CookNormalDto>> response, Retrofit retrofit) {
                ListResult<CookNormalDto> body = response.body();
                if(body != null){
                    List<CookNormalDto> data = body.Data;
                    // Votes are added before list.addAll so both lists already have the same
                    // length when the adapter is notified.
                    for(int i = 0; i < data.size(); i ++){
                        boolean isVote = data.get(i).IsVoted;
                        Vote vote = new Vote(isVote);
                        voteList.add(vote);
                        LogUtil.i("caid>>>>>>>>>>>>>>>>>"+data.get(i).Title);
                    }

                    // Rounds Total up to whole pages: Total 170 gives 170/80 = 2 plus a remainder
                    // of 10, so 3 pages; Total 160 gives exactly 2.
                    if(body.Total % 80 != 0){
                        totalPager =body.Total/80 +1;
                    }else{
                        totalPager = body.Total/80;
                    }

                    // Fewer than 80 results fit on one page, so pulling is switched off
                    // altogether.
                    if(body.Total < 80){
                        tagresult_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Rolls back a failed later page so the next pull asks for it again: if page 3
                // fails while currentPage is 3, currentPage returns to 2 and the next pull
                // requests 3. Page 1 and older pages are left alone.
                if (cru > 1 && cru == currentPage) {
                    currentPage--;
                }
            }
        });
    }

    private void initView() {
        // Bound to the main looper so loadOlds can post its delayed UI work from any thread.
        handler = new Handler(Looper.getMainLooper());
        tagresult_back = (LinearLayout) findViewById(R.id.tagresult_back);
        tagresult_back.setOnClickListener(this);
        tagresult_title = (TextView) findViewById(R.id.tagresult_title);

        tagresult_listview = (PullToRefreshListView) findViewById(R.id.tagresult_listview);
        tagresult_listview.setEmptyView(findViewById(R.id.tagresult_image));
        // Only pulling from the bottom triggers a load, which is why onPullDownToRefresh is empty.
        tagresult_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(tagresult_listview,CategroryResultActivity.this);
        tagresult_listview.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A new page is requested only while pages remain; loadOlds still runs either way,
                // so the refresh spinner always stops.
                if (currentPage < totalPager) {
                    initData(++currentPage);
                }
                loadOlds();
            }
        });
        tagresult_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            public void onItemClick(
                    AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent=new Intent(CategroryResultActivity.this, VedioActivity.class);
                // position is lowered by one before indexing list, so row position 1 maps to list
                // element 0.
                DataManager.getInstance(CategroryResultActivity.this).setCookId(((CookNormalDto)list.get(position-1)).Id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tagresult_back:
                finish();
                break;
        }
    }


    private void notifyAdapterDataChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 延迟结束刷新并刷新列表
     */
    protected void loadOlds() {
        // Waits 500 ms before ending the refresh and redrawing the list.
        handler.postDelayed(new Runnable() {
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 500);
    }
    /**
     * 取消Refresh状态
     */
    protected void stopRefresh() {
        tagresult_listview.onRefreshComplete();
    }

    /**
     * 设置状态栏透明状态
     * @param on
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on){
        // FLAG_TRANSLUCENT_STATUS exists only from KITKAT (API 19), so older versions leave the
        // window unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if(on){
                // OR sets the translucent bit and AND with its complement clears it, leaving the
                // other window flags unchanged.
                winParams.flags |= bits;
            }else{
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
