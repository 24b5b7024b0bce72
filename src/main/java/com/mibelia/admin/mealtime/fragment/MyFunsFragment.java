/*
 * Lists the tribes of one member as a tab inside a scrolling personal page. It takes the member id
 * from DataManager, compares it with the logged-in id to set typeMain for the adapter, adds a
 * placeholder header and loads page 1 with 150 items per page. Pulling up loads the next page
 * while currentPage is below totalPager, and results are appended to the shared list. List and
 * header scroll events go to scrollTabHolder tagged with this fragment's id, and adjustScroll lets
 * the host line the list back up with its header.
 */
package com.mibelia.admin.mealtime.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.adapter.OtherTribeAdapter;
import com.mibelia.admin.mealtime.adapter.PersonalPageTab;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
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

public class MyFunsFragment extends ScrollTabHolderFragment{
    private PullToRefreshListView listView;

    private List<TribeViewsDto> list;

    private Retrofit instances;
    private MemberService memberService;

    private OtherTribeAdapter otherTribeAdapter;

    /**
     * Number of the last requested page, counting from 1. It starts at 1 and goes up before each
     * pull-up load.
     */
    public int currentPage;
    private Handler handler;
    /**
     * Page count worked out from the server's Total; it stays 0 until the first response arrives.
     */
    public int totalPager;

    private View placeHolderView;//占位条目

    /**
     * 0 until onActivityCreated, then 1 when the viewed member is the logged-in one and 2
     * otherwise; the adapter receives it.
     */
    private int typeMain = 0;//判断是否是登录用户



    private int memberId;

    public MyFunsFragment() {
        // getFragmentId returns this id, and scroll callbacks pass it so the host can tell which
        // tab is scrolling.
        setFragmentId(PersonalPageTab.PAGE_TAB4.fragmentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.person_tab_fragmnet_layout,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        instances = HttpService.Instances();

        memberService = instances.create(MemberService.class);

        list = new ArrayList<>();

        // The viewed member comes from DataManager; for example, MyFragment sets it before opening
        // PersonTribeActivity.
        memberId = DataManager.getInstance(getActivity()).getMemberId();

        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
        if (islogin) {
            String s = SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId");
            // Integer.valueOf's result is unboxed for the == against the int, so this compares
            // values. A missing or non-numeric stored id would throw here.
            if(Integer.valueOf(s)==memberId){
                 typeMain=1;//登录用户
            }else {
                 typeMain=2;//非登录用户
            }

        } else {
             typeMain = 2;//未登录
        }
        currentPage=1;
        totalPager=0;
        // findViews must run first because it assigns listView, which the adapter is attached to
        // on the next lines.
        findViews();
        otherTribeAdapter = new OtherTribeAdapter(list, getActivity(), typeMain);
        listView.setAdapter(otherTribeAdapter);
        initListView();
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        handler = new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) getView().findViewById(R.id.person_page_tab_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView,getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the placeholder header and data rows start at position 2, so
                // position 2 maps to list index 0.
                if(position!=1){
                    DataManager.getInstance(getActivity()).setTribeId(list.get(position-2).Id);
                    Intent intent = new Intent(getActivity(),TribeCenterActivity.class);

                    startActivity(intent);
                }

            }
        });

    }

    private void initListView() {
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
                // For example, with Total 320 totalPager is 3, so pulls on pages 1 and 2 fetch
                // pages 2 and 3, and a later pull fetches nothing.
                if (currentPage < totalPager) {
                    listViewLoadData(++currentPage);
                }
                // Runs even when no page was requested, so the pull indicator is always dismissed
                // after the delay.
                loadOlds();
            }
        });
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
                if (scrollTabHolder != null && istop)
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
            }
        });
    }

    private void listViewAddHeader() {
        // The header is as tall as the stored "h" value plus the 54dp bar. For example, if h is
        // "600" and 54dp converts to 108px, the placeholder is 708px tall.
        int pagerOptionsBarHeight = DensityUtil.dip2px(getActivity(), 54); // 54: 默认导航条高度
        placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "screem", "h")) + pagerOptionsBarHeight);
        placeHolderView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(placeHolderView);

    }

    protected void listViewLoadData(final int page) {
        // Pages hold 150 tribes; 150 here must match the divisor used below.
        memberService.membertribe(memberId,150, page).enqueue(new Callback<ListResult<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit) {
                ListResult<TribeViewsDto> body = response.body();
                if (body != null) {
                    List<TribeViewsDto> data = body.Data;
                    if (data != null)
                        list.addAll(data);
                    // Rounds the page count up: a Total of 300 gives 2 pages, 301 gives 3, and 0
                    // gives 0.
                    if (body.Total % 150 != 0) {
                        totalPager = body.Total / 150 + 1;
                    } else {
                        totalPager = body.Total / 150;
                    }
                    // Fewer than 150 items fit on one page, so pulling is turned off completely.
                    if (body.Total < 150) {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    notifyAdapterDataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Only a failed load of the latest page rolls the counter back, so the next pull
                // asks for the same page again. For example, if page 3 fails, currentPage returns
                // to 2.
                if (page > 1 && page == currentPage) {
                    currentPage--;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void notifyAdapterDataChanged() {
        if (otherTribeAdapter != null) {
            otherTribeAdapter.notifyDataSetChanged();
        }
    }

    protected void loadOlds() {
        // Ends the refresh animation after a fixed 1000 ms, whether or not the load has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }
    @Override
    public void adjustScroll(int scrollHeight) {
        // When the host asks for offset 0 and the list is already at or past the first data row,
        // the scroll is left alone. Otherwise row 2 is placed scrollHeight pixels from the top.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }


        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    /**
     * 停止加载
     */
    protected void stopRefresh() {
        listView.onRefreshComplete();
    }


}
