/*
 * Lists the posts returned by topicService.search for the key passed in the arguments under
 * "keyforum". onViewCreated resets the paging state, wires the pull-to-refresh list and loads page
 * 1. Each pull-up requests the next page while currentPage is below totalPager, and the callback
 * appends results and updates totalPager. Failed or empty responses go to rollBackPage so that the
 * page is requested again later. Tapping a post stores its Id in DataManager before starting
 * PostDetailActivity.
 */
package com.mibelia.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.adapter.InvationAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicViewDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Search result tab of posts for the argument "keyforum", 20 per page, paged by pull-up. A post
 * opens its detail page.
 */
public class InvationFragment extends Fragment {
    private PullToRefreshListView listView;
    private List<TopicViewDto> list;
    private InvationAdapter invationAdapter;
    private TopicService topicService;
    private Handler handler;
    private String key;
    private int currentPage;
    private int totalPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments. A missing key leaves key null, and it is
        // passed to search as is.
        key = getArguments().getString("keyforum");
        topicService = HttpService.Instances().create(TopicService.class);
        handler = new Handler(Looper.getMainLooper());
        // Paging state is rebuilt on every view creation, so a recreated view starts again from
        // page 1 with an empty list.
        list = new ArrayList<>();
        currentPage = 1;
        totalPager = 0;
        listView = (PullToRefreshListView) view.findViewById(R.id.search_result_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView, getActivity());
        invationAdapter = new InvationAdapter(list, getActivity());
        listView.setAdapter(invationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of list indices, so position 1 is the first post.
                DataManager.getInstance(getActivity()).setTopicId(list.get(position - 1).Id);
                startActivity(new Intent(getActivity(), PostDetailActivity.class));
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 45 results give totalPager 3, so pull-ups fetch pages 2 and 3; after
                // that only the one-second indicator reset runs.
                if (currentPage < totalPager) {
                    loadData(++currentPage);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        loadData(currentPage);
    }

    private void loadData(final int page) {
        topicService.search(key, 20, page).enqueue(new Callback<ListResult<TopicViewDto>>() {
            @Override
            public void onResponse(Response<ListResult<TopicViewDto>> response, Retrofit retrofit) {
                ListResult<TopicViewDto> body = response.body();
                if (body != null) {
                    if (body.Data != null)
                        list.addAll(body.Data);
                    // Ceiling of Total / 20; for example, 41 results give 60 / 20 = 3 pages.
                    totalPager = (body.Total + 19) / 20;
                    invationAdapter.notifyDataSetChanged();
                } else {
                    // A null body, as for an unsuccessful HTTP response, is treated like a network
                    // failure.
                    rollBackPage(page);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                rollBackPage(page);
            }
        });
    }

    /**
     * Undoes the increment made by onPullUpToRefresh. If page 3 fails while currentPage is still
     * 3, currentPage returns to 2 and the next pull-up asks for page 3 again. Page 1 is never
     * rolled back, and nothing changes when a later page has already been requested.
     */
    private void rollBackPage(int page) {
        if (page > 1 && currentPage == page) {
            currentPage = page - 1;
        }
    }
}
