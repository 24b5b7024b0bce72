/*
 * Shows the posts returned by forumService.worklist for the member id held in DataManager, in a
 * tab whose scrolling is reported to scrollTabHolder. onActivityCreated builds the list, a blank
 * header sized from a stored height plus 54dp, the scroll forwarding and the first page request.
 * Each pull-up requests the next page while currentPage is below totalPager. listViewLoadData
 * copies each server post into the list's own PostsMemberDto and switches pull-up off when
 * everything fits on one page. Rows have no click handling here.
 */
package com.mibelia.admin.mealtime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.MyWorkAdapter;
import com.mibelia.admin.mealtime.adapter.PersonalPageTab;
import com.mibelia.admin.mealtime.entity.PostsMemberDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.forum.ForumService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The 文章 tab of the personal page: the member's posts, 20 per page, appending each new page as
 * the user pulls up.
 */
public class MyWorkFragment extends ScrollTabHolderFragment {
    private PullToRefreshListView listView;
    private List<PostsMemberDto> list;
    private MyWorkAdapter myWorkAdapter;
    private ForumService forumService;
    private Handler handler;
    private int memberId;
    private int currentPage;
    private int totalPager;

    public MyWorkFragment() {
        // The PAGE_TAB3 id tags every forwarded scroll event, so the holder can tell this tab from
        // the others.
        setFragmentId(PersonalPageTab.PAGE_TAB3.fragmentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.person_tab_fragmnet_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forumService = HttpService.Instances().create(ForumService.class);
        memberId = DataManager.getInstance(getActivity()).getMemberId();
        handler = new Handler(Looper.getMainLooper());
        list = new ArrayList<>();
        currentPage = 1;
        totalPager = 0;
        // getView is used because the layout was returned by onCreateView before this callback
        // runs.
        listView = (PullToRefreshListView) getView().findViewById(R.id.person_page_tab_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView, getActivity());
        myWorkAdapter = new MyWorkAdapter(list, getActivity());
        listView.setAdapter(myWorkAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 25 posts give totalPager 2, so the first pull loads page 2 and later
                // pulls only reset the indicator.
                if (currentPage < totalPager) {
                    listViewLoadData(++currentPage);
                }
                // This is posted on every pull, so the indicator is released after a second
                // whether or not a request went out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events reach the holder only while one is attached, tagged with this
                // tab's id.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is passed on only while istop is true.
                if (scrollTabHolder != null && istop)
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
            }
        });
        // A blank header that reserves the stored height plus 54dp above the posts. The stored
        // string must parse as an integer, or Integer.valueOf throws.
        View placeHolderView = new LinearLayout(getActivity());
        placeHolderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "screem", "h")) + DensityUtil.dip2px(getActivity(), 54)));
        listView.getRefreshableView().addHeaderView(placeHolderView);
        listViewLoadData(currentPage);
    }

    private void listViewLoadData(final int page) {
        // Requests 20 posts of the given page; responses are appended in the order they arrive.
        forumService.worklist(memberId, 20, page).enqueue(new Callback<ListResult<com.mibelia.admin.mealtime.entity.Service.PostsMemberDto>>() {
            @Override
            public void onResponse(Response<ListResult<com.mibelia.admin.mealtime.entity.Service.PostsMemberDto>> response, Retrofit retrofit) {
                ListResult<com.mibelia.admin.mealtime.entity.Service.PostsMemberDto> body = response.body();
                if (body != null) {
                    for (com.mibelia.admin.mealtime.entity.Service.PostsMemberDto dto : body.Data) {
                        // Each server post is copied field by field into the list's own
                        // PostsMemberDto, which the adapter renders.
                        list.add(new PostsMemberDto(dto.Id, dto.Title, dto.Votes, dto.IsVote, dto.ImgAccessKey, dto.Contents, dto.CreationTime));
                    }
                    // Ceiling of Total / 20; 25 gives 44 / 20 = 2.
                    totalPager = (body.Total + 19) / 20;
                    // One page holds everything, so pull-up is turned off.
                    if (body.Total < 20) {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    myWorkAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Sets currentPage back one and raises totalPager to at least the failed page, so
                // the next pull-up passes the guard and requests the same page. Example: page 1
                // failing on the first load leaves currentPage 0 and totalPager 1, and a pull-up
                // then asks for page 1 again.
                currentPage = page - 1;
                if (totalPager < page) {
                    totalPager = page;
                }
            }
        });
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When the target offset is 0 and the list already shows rows past both headers, its
        // position is left as it is.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        // Puts position 2, the first post after the two header rows, scrollHeight pixels below the
        // top.
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }
}
