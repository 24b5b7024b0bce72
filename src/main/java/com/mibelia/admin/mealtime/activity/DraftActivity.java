/*
 * Lists the user's drafts in a pull-to-refresh list, fetched from the topic service 80 per page
 * and added to one list that the adapter shares. Pulling up from the end asks for the next page
 * only while currentPage is below totalPager, which is worked out from the server's Total. In
 * either case, a delayed task then ends the refresh animation. Tapping a draft stores its Id and
 * an entry type of 3 in DataManager before opening DragActivity.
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
import com.mibelia.admin.mealtime.adapter.DraftAdapter;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 草稿箱;
 */
public class DraftActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshListView draft_listview;
    private DraftAdapter draftadapter;
    private List<DefaultDto> list;
    /**
     * Main-thread handler that loadOlds uses to end the pull-up refresh after a delay.
     */
    private Handler getHandler;
    /**
     * 1-based number of the last page requested; incremented before each next-page request and
     * stepped back when that request fails.
     */
    public int currentPage;
    private Retrofit instances;
    private TopicService topicService;
    /**
     * Number of 80-item pages the server reports; 0 until the first response arrives, which blocks
     * pull-up loading until then.
     */
    private int totalPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        currentPage=1;//默认当前页面为第一页；
        totalPager=0;

        instances= HttpService.Instances();
        topicService=instances.create(TopicService.class);
        list=new ArrayList<>();
        findviews();
        // The adapter holds the same list object that initData appends to, so notifying it is
        // enough to show new rows.
        draftadapter=new DraftAdapter(list,this);
        draft_listview.setAdapter(draftadapter);

        initData(currentPage);
        /**
         * listview的条目点击事件；
         */
        draft_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(DraftActivity.this,DragActivity.class);
                // The list position counts the header view that the pull-to-refresh list adds, so
                // i-1 is the index into list.
                DataManager.getInstance(DraftActivity.this).setTopicId(list.get(i-1).Id);
                DataManager.getInstance(DraftActivity.this).setIntoType(3);
                startActivity(intent);
            }
        });
    }

    //查询所有的草稿箱;
    private void initData(final int cru) {
            // Asks for page cru with a page size of 80; each page's Data is added to the end of
            // list, so pages pile up in the order they arrive.
            topicService.getdrafts(80,cru).enqueue(new Callback<ListResult<DefaultDto>>() {
                @Override
                public void onResponse(Response<ListResult<DefaultDto>> response, Retrofit retrofit) {
                    ListResult<DefaultDto> body = response.body();
                    if(body!=null){
                        List<DefaultDto> data = body.Data;
                        list.addAll(data);
                        //计算总页数；
                        if(body.Total%80!=0){
                            totalPager=(body.Total/80)+1;
                        }else{
                            totalPager=(body.Total/80);
                        }

                        // When everything fits on one page, pull-up is turned off. At exactly 80
                        // it stays on, but with totalPager 1 a pull only ends the refresh.
                        if(body.Total<80){
                            draft_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        notifyAdapterDataChanged();
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    // Step the page back so the next pull-up requests the failed page again.
                    if (cru > 1 && currentPage == cru) {
                        currentPage = cru - 1;
                    }
                    Toast.makeText(DraftActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
    }

    private void findviews() {
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);

        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.draft_box);

        draft_listview = (PullToRefreshListView) findViewById(R.id.draft_listview);
        draft_listview.setEmptyView(findViewById(R.id.draft_emptyview));
        // Only pull-up from the bottom is enabled, so onPullDownToRefresh is never used.
        draft_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(draft_listview,this);
        draft_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // At the last page no request is sent, but loadOlds still runs so the refresh
                // spinner stops.
                if( currentPage < totalPager){
                    currentPage++;
                    initData(currentPage);
                }
                loadOlds();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_linear_back:
                finish();
                break;
        }
    }

    public void loadOlds() {
        // After 1.5 seconds on the main thread, ends the refresh state and redraws the list. This
        // can run before or after the page request answers, since initData also notifies the
        // adapter itself.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }

    protected void stopRefresh() {
        draft_listview.onRefreshComplete();
    }



    private void notifyAdapterDataChanged() {
        if (draftadapter != null) {
            draftadapter.notifyDataSetChanged();
        }
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 the window is left as it is; otherwise only the translucent-status bit is
        // set or cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
