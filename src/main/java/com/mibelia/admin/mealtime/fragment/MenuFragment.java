/*
 * Lists the cooks returned by cookService.searchTag for the key passed in the arguments under
 * "key", with null as the first argument. onViewCreated resets the paging state, wires the
 * pull-to-refresh list and loads page 1. Each pull-up requests the next page while currentPage is
 * below totalPager, and the callback appends results and updates totalPager. Tapping a cook stores
 * its Id in DataManager and starts VedioActivity.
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
import com.mibelia.admin.mealtime.activity.VedioActivity;
import com.mibelia.admin.mealtime.adapter.SearchMenuAdapter;
import com.mibelia.admin.mealtime.entity.Service.CookListDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.cook.CookService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Search result tab of cooks for the argument "key", 20 per page, paged by pull-up. A cook opens
 * its video page.
 */
public class MenuFragment extends Fragment {
    private PullToRefreshListView listView;
    private List<CookListDto> list;
    private SearchMenuAdapter searchMenuAdapter;
    private CookService cookService;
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
        // getArguments must not be null here. A missing "key" argument leaves key null, and it is
        // sent as is.
        key = getArguments().getString("key");
        cookService = HttpService.Instances().create(CookService.class);
        handler = new Handler(Looper.getMainLooper());
        // The list and page counters are rebuilt on each view creation, so a recreated view starts
        // from page 1 with no cooks.
        list = new ArrayList<>();
        currentPage = 1;
        totalPager = 0;
        listView = (PullToRefreshListView) view.findViewById(R.id.search_result_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView, getActivity());
        searchMenuAdapter = new SearchMenuAdapter(list, getActivity());
        listView.setAdapter(searchMenuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the tapped row to its list index, because the data starts one
                // position down.
                DataManager.getInstance(getActivity()).setCookId(list.get(position - 1).Id);
                startActivity(new Intent(getActivity(), VedioActivity.class));
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With 20 or fewer results totalPager is 1, so pull-up never sends a request; it
                // only resets the indicator after a second.
                if (currentPage < totalPager) {
                    loadData(++currentPage);
                }
                // This is scheduled on every pull-up, so the indicator is released even when no
                // request was made.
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
        cookService.searchTag(null, key, 20, page).enqueue(new Callback<ListResult<CookListDto>>() {
            @Override
            public void onResponse(Response<ListResult<CookListDto>> response, Retrofit retrofit) {
                ListResult<CookListDto> body = response.body();
                if (body != null) {
                    if (body.Data != null)
                        list.addAll(body.Data);
                    // Ceiling division: Total 21 gives 40 / 20 = 2 pages, and Total 20 gives 39 /
                    // 20 = 1.
                    totalPager = (body.Total + 19) / 20;
                    searchMenuAdapter.notifyDataSetChanged();
                } else if (page > 1 && page == currentPage) {
                    currentPage = page - 1;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Same rollback as for an empty response; for example, page 2 failing while
                // currentPage is 2 sets it back to 1.
                if (page > 1 && page == currentPage) {
                    currentPage = page - 1;
                }
            }
        });
    }
}
