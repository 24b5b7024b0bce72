/*
 * Shows the member's own comments in a pull-to-refresh list that loads 30 entries per page from
 * MemberService.comments and appends each page to one list that the adapter also holds. Pulling up
 * at the list end requests the next page while pages remain, and loadOlds stops the pull indicator
 * a second later whatever the request does. Tapping a row stores its Id in DataManager and opens
 * TopinDiscussActivity. Long-pressing offers a delete that removes the row at once and reinserts
 * it if the server call does not succeed.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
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
import com.mibelia.admin.mealtime.adapter.MemberDiscussAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentViews;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.services.member.MemberService;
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
 * 会员评论列表Activity
 */

public class MemberDiscussActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private Retrofit instances;
    private PullToRefreshListView memberdiscuss_listview;
    /**
     * Page number last requested, starting at 1; onPullUpToRefresh advances it before asking for
     * that page, and the failure path of initData may step it back.
     */
    public int currentPage;
    /**
     * Page count computed from the server Total on each response with a body; it stays 0 until
     * then, so a pull before the first answer requests nothing.
     */
    private int totalPager;
    private Handler getHandler;
    /**
     * Single backing list for the adapter; pages are appended in arrival order, and the click
     * handlers and deletes index into it.
     */
    private List<TopicCommentViews> list;
    private MemberDiscussAdapter discussAdapter;
    private TopicService topicService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_discuss);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色
        currentPage = 1;
        totalPager = 0;
        list = new ArrayList<TopicCommentViews>();
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        // findviews must run before the adapter is attached, since it assigns the list view and
        // the Handler that loadOlds posts to.
        findviews();
        // The adapter gets the same list object that initData fills, so later pages only need a
        // notify, not a new adapter.
        discussAdapter = new MemberDiscussAdapter(this, list);
        memberdiscuss_listview.setAdapter(discussAdapter);
        initData(currentPage);
    }

    /**
     * 获取我的评论
     *
     * @param currentPage
     */
    private void initData(final int currentPage) {
        // Asks for page currentPage with a page size of 30; the rows are appended and never
        // replace earlier ones, so each page must be requested only once.
        instances.create(MemberService.class).comments(30, currentPage).enqueue(new Callback<ListResult<TopicCommentViews>>() {
            @Override
            public void onResponse(Response<ListResult<TopicCommentViews>> response, Retrofit retrofit) {
                ListResult<TopicCommentViews> body = response.body();
                // A null body, which Retrofit returns for an unsuccessful HTTP status, leaves the
                // list and the page count as they were.
                if (body != null) {
                    List<TopicCommentViews> data = body.Data;
                    list.addAll(data);
                    // Ceiling division of Total by 30: Total 65 gives 65 / 30 = 2 with remainder
                    // 5, so 3 pages; Total 60 gives exactly 2.
                    if (body.Total % 30 != 0) {
                        totalPager = (body.Total / 30) + 1;
                    } else {
                        totalPager = body.Total / 30;
                    }
                    // Fewer than 30 entries fit on one page, so pulling is turned off; Total 0
                    // also lands here, and the empty view shows instead.
                    if (body.Total < 30) {
                        memberdiscuss_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    notifyAdapterDataChanged();
                }
            }

            // On failure the list keeps what it had, the page is asked for again on the next
            // pull, and loadOlds still stops the indicator.
            @Override
            public void onFailure(Throwable t) {
                // Steps back only when the failed page is still the current one. For example, if
                // page 3 fails while currentPage is 3, it returns to 2. Page 1 is never stepped
                // below.
                if (currentPage > 1 && MemberDiscussActivity.this.currentPage == currentPage) {
                    MemberDiscussActivity.this.currentPage = currentPage - 1;
                }
            }
        });
    }

    private void findviews() {
        // Handler bound to the main looper, so the delayed Runnable in loadOlds can touch the list
        // view.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView)findViewById(R.id.top_linear_title);
        top_linear_title.setText("评论");
        memberdiscuss_listview = (PullToRefreshListView) findViewById(R.id.memberdiscuss_listview);

        memberdiscuss_listview.setEmptyView(findViewById(R.id.memberdiscuss_nodata));
        memberdiscuss_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(memberdiscuss_listview, this);
        memberdiscuss_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Preincrement, so currentPage becomes the page being fetched before initData
                // runs, for example 1 to 2 when totalPager is 3; on the last page no request is
                // sent.
                if (currentPage < totalPager) {
                    initData(++currentPage);
                }
                // Called on every pull, with or without a request, so the indicator stops after
                // the fixed delay rather than when the page arrives.
                loadOlds();
            }
        });
        memberdiscuss_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MemberDiscussActivity.this, TopinDiscussActivity.class);
                // Position i is treated as list index i - 1, so the first data row sits at
                // position 1.
                DataManager.getInstance(MemberDiscussActivity.this).setReplayid(list.get(i - 1).Id);
                startActivity(intent);
            }
        });
        memberdiscuss_listview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final AlertDialog alert = new AlertDialog.Builder(MemberDiscussActivity.this).create();
                View inflate = LayoutInflater.from(MemberDiscussActivity.this).inflate(R.layout.delete_item, null);
                TextView delete = (TextView) inflate.findViewById(R.id.delete);
                alert.setView(inflate);
                alert.show();
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        // Captures the entry before it is removed, so putBack can reinsert the
                        // same object at its old index.
                        final TopicCommentViews item = list.get(i - 1);
                        // A non-null Comment selects deletereply, otherwise deleteComment; both
                        // take the entry's Id. The row goes at once and comes back if the server
                        // refuses or cannot be reached.
                        if (list.get(i - 1).Comment != null) {
                            topicService.deletereply(list.get(i - 1).Id).enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    if (!response.isSuccess()) {
                                        putBack(i - 1, item);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    putBack(i - 1, item);
                                }
                            });
                        } else {
                            topicService.deleteComment(list.get(i - 1).Id).enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    if (!response.isSuccess()) {
                                        putBack(i - 1, item);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    putBack(i - 1, item);
                                }
                            });
                        }
                        // Removes by object rather than by index, right after the request is
                        // queued.
                        list.remove(item);
                        discussAdapter.notifyDataSetChanged();
                    }
                });
                // Returning true consumes the long press, so the item click does not also open the
                // topic.
                return true;
            }
        });
    }

    private void putBack(int position, TopicCommentViews item) {
        // The index is clamped to the current size: if the list now has 4 entries, an item from
        // position 6 is appended at index 4 instead of throwing.
        list.add(Math.min(position, list.size()), item);
        discussAdapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }

    public void loadOlds() {
        // 加载旧数据
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1000);

    }

    protected void stopRefresh() {
        memberdiscuss_listview.onRefreshComplete();
    }

    private void notifyAdapterDataChanged() {
        if (discussAdapter != null) {
            discussAdapter.notifyDataSetChanged();
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 the window is left unchanged; on API 19 and later only the
        // translucent-status bit is set or cleared, and the other window flags are kept.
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
