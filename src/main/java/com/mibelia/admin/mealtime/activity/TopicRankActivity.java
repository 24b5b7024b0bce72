/*
 * Shows a paged ranking of topics under a full-width banner image, and fades a translucent title
 * bar in as the list scrolls. onCreate tints the status bar, reads the banner URL from the intent,
 * builds the Retrofit service, wires the views, attaches an adapter over the shared listViewDtos
 * list and requests page 1. Each pull from the end asks for the next page while currentpage is
 * below totalPage, and the callback appends the rows to the same list the adapter reads. A delayed
 * task on the main looper ends the refresh indicator about a second after each pull.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TopicRankAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicListViewDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class TopicRankActivity extends AppCompatActivity implements View.OnClickListener ,AbsListView.OnScrollListener{
    private ImageView topic_rank_back;
    private PullToRefreshListView topic_rank_pulltolistview;
    private RelativeLayout topic_rank_relative;
    /**
     * Intent extra key whose value is the banner image URL read in onCreate.
     */
    public static final String TOPIC_RANK_TOP = "topimage";
    private String imageurl;
    private View myhead;
    private ImageView nomer_image;
    private int myheaderHeight;
    private Handler getHandler;
    private Retrofit instances;
    private TopicService topicService;
    /**
     * One-based number of the last page requested; totalPage stays 0 until the first response
     * arrives, so a pull-up before then loads nothing.
     */
    private int currentpage;
    private int totalPage;
    /**
     * The adapter holds this same list, and initData only appends to it, so earlier pages stay in
     * place.
     */
    private List<TopicListViewDto> listViewDtos;
    private TopicRankAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_rank);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        imageurl = getIntent().getStringExtra(TOPIC_RANK_TOP);
            instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        currentpage = 1;
        totalPage = 0;
        listViewDtos = new ArrayList<>();

        findviews();
        // findviews must run first because addviews uses the list view; the header is added before
        // setAdapter, as a ListView header must be added before the adapter on older platforms.
        addviews();
        adapter = new TopicRankAdapter(listViewDtos, TopicRankActivity.this,1);
        topic_rank_pulltolistview.setAdapter(adapter);
        initData(currentpage);
        topic_rank_pulltolistview.setOnScrollListener(this);
    }

    private void initData(final int page) {
        // The page size of 50 must match the divisor used below to work out totalPage.
        Call<ListResult<TopicListViewDto>> temp = topicService.topicranks(50,page);
        temp.enqueue(new retrofit.Callback<ListResult<TopicListViewDto>>() {
            @Override
            public void onResponse(Response<ListResult<TopicListViewDto>> response, Retrofit retrofit) {
                ListResult<TopicListViewDto> listResult = response.body();
                // A null body leaves the list and totalPage unchanged.
                if (listResult != null) {
                    List<TopicListViewDto> temp = listResult.Data;
                    // Rounds the page count up: Total 120 gives 120 / 50 = 2, plus 1 for the
                    // remainder 20, so 3 pages; Total 100 gives exactly 2.
                    if (listResult.Total % 50 != 0) {
                        totalPage = (listResult.Total / 50) + 1;
                    } else {
                        totalPage = listResult.Total / 50;
                    }
                    listViewDtos.addAll(temp);
                    adapter.notifyDataSetChanged();
                }
            }

            // The currentpage == page check rolls back only when no later page has been requested
            // since this call.
            @Override
            public void onFailure(Throwable t) {
                // Step back so the next pull-up requests the failed page again.
                if (page > 1 && currentpage == page) {
                    currentpage--;
                }
            }
        });
    }

    private void addviews() {
        myhead = getLayoutInflater().inflate(R.layout.nomer_one_image,null);
        topic_rank_pulltolistview.getRefreshableView().addHeaderView(myhead);
        nomer_image = (ImageView)myhead.findViewById(R.id.nomer_image);
        ScreenSizeManager.getInstance().getScreenHW(TopicRankActivity.this);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams params = nomer_image.getLayoutParams();
        params.width = screenWidth;
        // Keeps the banner at 16:9; a 1080 px wide screen gives 1080 * 9 / 16 = 607 px after
        // integer division.
        params.height = screenWidth * 9 / 16;
        nomer_image.setLayoutParams(params);
        // Asks for a 640x360 image, the same 16:9 ratio as the view.
        String topImage = GetUpLoadType.getUrl(imageurl, 5, 640, 360);
        BitmapHelper.getUtils().display(nomer_image, topImage);
    }

    private void findviews() {
        getHandler = new Handler(Looper.getMainLooper());
        topic_rank_relative = (RelativeLayout)findViewById(R.id.topic_rank_relative);
        // Starts the title bar at alpha 100 of 255, the same value onScroll sets while the list is
        // at its top.
        topic_rank_relative.getBackground().setAlpha(100);
        topic_rank_back = (ImageView)findViewById(R.id.topic_rank_back);
        topic_rank_back.setOnClickListener(this);
        topic_rank_pulltolistview = (PullToRefreshListView)findViewById(R.id.topic_rank_pulltolistview);
        // Only pulling from the end is enabled, so the empty pull-down handler is never used.
        topic_rank_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(topic_rank_pulltolistview, TopicRankActivity.this);
        topic_rank_pulltolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadOlds runs even when no page is left, so the indicator is still dismissed on
                // the last page.
                if (currentpage < totalPage) {
                    currentpage++;
                    initData(currentpage);
                }
                loadOlds();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.topic_rank_back:
                finish();
                break;
        }
    }
    protected void loadOlds() {
        // The 1000 ms delay does not depend on the network call, so the indicator can stop before
        // the page arrives; onResponse notifies the adapter again when it does.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        topic_rank_pulltolistview.onRefreshComplete();
    }

    private void notifyAdapterDataChanged() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // API 19 is KitKat, the first level with FLAG_TRANSLUCENT_STATUS.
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When position 1 is first visible, the alpha follows how far its top row has scrolled
        // off-screen; this branch leaves the back icon unchanged.
        if (firstVisibleItem == 1) {
            View view = absListView.getChildAt(0);
            if (view != null) {
                // getTop is zero or negative for the topmost child, so negating it gives the
                // hidden height in pixels.
                int top = -view.getTop();
                myheaderHeight = view.getHeight();
                if (top <= myheaderHeight && top >= 0) {
                    // For a 600 px row scrolled 300 px, scale is 0.5 and the alpha becomes 127.
                    float scale = (float) top / myheaderHeight;
                    topic_rank_relative.getBackground().setAlpha((int) (255 * scale));
                    topic_rank_relative.invalidate();
                }

            }
        } else if (firstVisibleItem > 1) {
            // Once past position 1, the bar is fully opaque and the back icon switches.
            topic_rank_relative.getBackground().setAlpha(255);
            topic_rank_back.setImageResource(R.mipmap.nav_fanhui_n_fourm_2x);

        } else {
            // At position 0 the bar goes back to its starting alpha and the other back icon.
            topic_rank_relative.getBackground().setAlpha(100);
            topic_rank_back.setImageResource(R.mipmap.btn_fanhui_shiping_2x);
        }
    }
}
