/*
 * Shows one member's public profile as a single row. onActivityCreated builds the list with a
 * spacer header, forwards its scrolling to scrollTabHolder tagged with this tab's id, and asks
 * MemberService for the home data of the member id held in DataManager. A reply that carries a
 * model becomes the one row, and a failure leaves the list empty. adjustScroll lets the holder
 * line this tab up with the shared header.
 */
package com.mibelia.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.PersonMainAdapter;
import com.mibelia.admin.mealtime.adapter.PersonalPageTab;
import com.mibelia.admin.mealtime.entity.Service.MemberHome;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The 公开资料 tab of the personal page: the public profile of the member held in DataManager.
 */
public class PersonDataFragment extends ScrollTabHolderFragment {
    private PullToRefreshListView listView;
    private List<MemberHome> list;
    private PersonMainAdapter personMainAdapter;

    public PersonDataFragment() {
        // This id is passed as pagePosition in every report to scrollTabHolder.
        setFragmentId(PersonalPageTab.PAGE_TAB1.fragmentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.person_tab_fragmnet_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = new ArrayList<>();
        listView = (PullToRefreshListView) getView().findViewById(R.id.person_page_tab_listview);
        // Pulling is off; the pull-to-refresh list is used here only for its scroll and
        // header-scroll callbacks.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        personMainAdapter = new PersonMainAdapter(list, getActivity());
        listView.setAdapter(personMainAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is reported only while the list is at its top.
                if (scrollTabHolder != null && istop)
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
            }
        });
        // Spacer under the shared header. Its height is the screen value stored under "screem"/"h"
        // plus 54dp converted to pixels, so the profile row starts below the header; the stored
        // value must parse as an integer.
        View placeHolderView = new LinearLayout(getActivity());
        placeHolderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "screem", "h")) + DensityUtil.dip2px(getActivity(), 54)));
        listView.getRefreshableView().addHeaderView(placeHolderView);
        int memberId = DataManager.getInstance(getActivity()).getMemberId();
        HttpService.Instances().create(MemberService.class).memberCenterData(memberId).enqueue(new Callback<ModelResult<MemberHome>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberHome>> response, Retrofit retrofit) {
                ModelResult<MemberHome> body = response.body();
                // The model is added once per successful reply; a reply without a model adds
                // nothing.
                if (body != null && body.Model != null) {
                    list.add(body.Model);
                    personMainAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // If scrollHeight is 0 and position 2 or later is already at the top, the tab is left
        // where the user scrolled it. Otherwise position 2 is placed scrollHeight pixels from the
        // top; for example, 0 aligns it with the top edge.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }
}
