/*
 * Lists a tribe's best posts. onActivityCreated resets paging, builds the list, its listeners and
 * a spacer header, then requests page 1 for the tribe id held in DataManager. Each pull-up raises
 * currentPage and requests the next page while totalPager allows, and the callback appends the
 * posts, recomputes totalPager and may turn pulling off. Scrolling is forwarded to scrollTabHolder
 * with this tab's id, and the arc menu opens the post editor for logged-in users.
 */
package com.mibelia.admin.mealtime.fragment;

import android.content.Intent;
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
import com.mibelia.admin.mealtime.activity.DragActivity;
import com.mibelia.admin.mealtime.adapter.TribeAdapterTab;
import com.mibelia.admin.mealtime.adapter.TribeMoudleAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TribeStreamsDto;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.view.XCArcMenuView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The 精华 tab of the tribe screen: the tribe's best posts, 20 per page, loading the next page when
 * the list is pulled up, and reporting scrolling to the tab holder.
 */
public class TribeEssenceFragment extends ScrollTabHolderFragment {
    private int tribeId;
    private TribeMoudleAdapter tribeMoudleAdapter;
    private List<TribeStreamsDto> tribeStreamsDtoList;
    private List<TribeViewsDto> moreTribe;
    private int totalPager;
    private int currentPage;
    private PullToRefreshListView listView;
    private Handler handler;
    private TopicService topicService;

    public TribeEssenceFragment() {
        setFragmentId(TribeAdapterTab.PAGE_TAB3.fragmentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
        XCArcMenuView xcview = (XCArcMenuView) inflate.findViewById(R.id.arcmenu);
        xcview.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
            @Override
            public void onClick(View xView, int pos) {
                // Without the stored login flag, the login screen opens and no post type is set.
                if (!SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin")) {
                    StartLogin.Login(getActivity());
                    return;
                }
                String tag = (String) xView.getTag();
                // "thought" selects post type 1 and "withtuwen" selects type 2, both with into
                // type 0, before DragActivity starts; other tags do nothing.
                if ("thought".equals(tag) || "withtuwen".equals(tag)) {
                    DataManager.getInstance(getActivity()).setPostType("thought".equals(tag) ? 1 : 2);
                    DataManager.getInstance(getActivity()).setIntoType(0);
                    startActivity(new Intent(getActivity(), DragActivity.class));
                }
            }
        });
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging starts over each time the activity is created; totalPager 0 blocks pull-up until
        // the first reply arrives.
        currentPage = 1;
        totalPager = 0;
        handler = new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView, getActivity());
        tribeId = DataManager.getInstance(getActivity()).getTribeId();
        topicService = HttpService.Instances().create(TopicService.class);
        tribeStreamsDtoList = new ArrayList<>();
        // One list shared by every loaded post as its TribeList; this fragment never adds to it.
        moreTribe = new ArrayList<>();
        tribeMoudleAdapter = new TribeMoudleAdapter(tribeStreamsDtoList, getActivity(), 0, getActivity());
        listView.setAdapter(tribeMoudleAdapter);
        setListViewListener();
        listViewAddHeader();
        listViewLoadData(currentPage);
    }

    private void setListViewListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage already names the requested page when its callback runs, which the
                // failure check relies on.
                if (currentPage < totalPager) {
                    currentPage++;
                    listViewLoadData(currentPage);
                }
                // After 300 ms the indicator closes and the adapter redraws, whether or not a page
                // was requested.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        tribeMoudleAdapter.notifyDataSetChanged();
                    }
                }, 300);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getFragmentId tells the holder which tab scrolled.
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
                }
            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header drags are reported only while the list is scrolled to its top.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
                }
            }
        });
    }

    private void listViewAddHeader() {
        View placeHolderView = new LinearLayout(getActivity());
        // The spacer matches the shared header, which is taller when the tribe has a notice, so
        // the first post starts just below it.
        int height = getResources().getDimensionPixelSize(DataManager.getInstance(getActivity()).isHaveNotice()
                ? R.dimen.max_tribe_header_height : R.dimen.max_tribe_header_height_nonotice);
        placeHolderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    private void listViewLoadData(final int page) {
        topicService.tribebests(tribeId, 20, page).enqueue(new Callback<ListResult<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeStreamsDto>> response, Retrofit retrofit) {
                ListResult<TribeStreamsDto> body = response.body();
                if (body != null) {
                    for (TribeStreamsDto dto : body.Data) {
                        dto.TribeList = moreTribe;
                        tribeStreamsDtoList.add(dto);
                    }
                    // Ceiling of Total / 20: 41 posts give 60 / 20 = 3 pages.
                    totalPager = (body.Total + 19) / 20;
                    // Fewer than 20 posts all fit on page 1, so pulling is turned off for the rest
                    // of this view.
                    if (body.Total < 20) {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    tribeMoudleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed later page is undone only if no newer page was requested: if page 3
                // fails, currentPage drops to 2 and the next pull-up asks for page 3 again. A
                // failed page 1 changes nothing and leaves totalPager at 0.
                if (page > 1 && page == currentPage) {
                    currentPage--;
                }
            }
        });
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // If scrollHeight is 0 and position 2 or later is at the top, the user's scroll is kept.
        // Otherwise position 2 is set scrollHeight pixels below the top, so this tab lines up with
        // the shared header.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }
}
