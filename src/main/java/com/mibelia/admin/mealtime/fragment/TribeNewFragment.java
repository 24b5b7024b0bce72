/*
 * Shows one tab of a tabbed tribe page as a list of the tribe's streams, loaded 20 at a time with
 * pull-up paging only. The tribe id comes from DataManager, and results are appended to one list
 * backed by the adapter. A blank header view, sized by whether a notice is shown, reserves room at
 * the top of the list. List scrolls and header scrolls are passed to scrollTabHolder tagged with
 * this fragment's id, and adjustScroll lets the holder line this list up with the other tabs.
 * Setup waits for onActivityCreated because findViews reads getView(), which exists only once
 * onCreateView has returned.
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

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TribeNewFragment extends ScrollTabHolderFragment{
    private PullToRefreshListView listView;
    private Handler handler;
    private List<TribeViewsDto> moreTribe;
    private Retrofit instances;
    private TopicService topicService;
    private int tribeId;
    /**
     * Stays 0 until the first response, so a pull-up before then never requests a page.
     */
    private int totalPager;
    /**
     * 1-based number of the last page requested; pull-up advances it before the call and onFailure
     * may move it back.
     */
    public int currentPage;
    private List<TribeStreamsDto> tribeStreamsDtoList;
    private TribeMoudleAdapter tribeMoudleAdapter;
    /**
     * Blank LinearLayout used only to take up header space; it has no content.
     */
    private View placeHolderView;

    public TribeNewFragment() {
        // The id set here tags every scroll callback, so the holder can tell which tab it came
        // from.
        this.setFragmentId(TribeAdapterTab.PAGE_TAB2.fragmentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
        XCArcMenuView xcview= (XCArcMenuView) inflate.findViewById(R.id.arcmenu);
        xcview.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                boolean islogin= SharedPreferencesUtil.getBoolean(getActivity(),"artoken","islogin");
                Intent intent=new Intent(getActivity(), DragActivity.class);
                if(islogin)
                {
                    String tag= (String) view.getTag();
                    if("thought".equals(tag)){
                        DataManager.getInstance(getActivity()).setPostType(1);
                        DataManager.getInstance(getActivity()).setIntoType(0);
                        startActivity(intent);
                    }

                    if("withtuwen".equals(tag))
                    {
                        DataManager.getInstance(getActivity()).setPostType(2);
                        DataManager.getInstance(getActivity()).setIntoType(0);
                        startActivity(intent);
                    }

                }
                else
                {

                    StartLogin.Login(getActivity());
                }


            }
        });
        return inflate;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentPage = 1;
        totalPager=0;

        findViews();
        // Read once per activity creation; a later change in DataManager is not seen by this list
        // until the fragment is set up again.
        tribeId = DataManager.getInstance(getActivity()).getTribeId();
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        tribeStreamsDtoList = new ArrayList<>();
        moreTribe = new ArrayList<>();
        tribeMoudleAdapter = new TribeMoudleAdapter(tribeStreamsDtoList, getActivity(), 0, getActivity());
        listView.setAdapter(tribeMoudleAdapter);
        initListView();
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        handler = new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
        // Only pulling from the end is enabled, which is why onPullDownToRefresh below is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView,getActivity());
    }

    /**
     * 初始化ListView
     */
    private void initListView() {

        setListViewListener();
        listViewAddHeader();
        listViewLoadData(currentPage);
    }

    /**
     * 设置ListView的监听器
     */
    private void setListViewListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With totalPager 3 and currentPage 3 no request is sent, but loadOlds still
                // closes the indicator.
                if (currentPage < totalPager) {
                    listViewLoadData(++currentPage);
                }
                loadOlds();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrollTabHolder comes from the superclass and may be unset, so each callback
                // checks for null first.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());

            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header offsets are passed on only while the list is at its top.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
                }
            }
        });
    }

    private void listViewAddHeader() {
        placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams layoutParams = null;
        // Two dimension resources give the header height: one for when a notice is shown and one
        // for when it is not.
        if(DataManager.getInstance(getActivity()).isHaveNotice()) {
             layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.max_tribe_header_height));
        }
        else
        {
            layoutParams=new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.max_tribe_header_height_nonotice));
        }
        placeHolderView.setLayoutParams(layoutParams);

        listView.getRefreshableView().addHeaderView(placeHolderView);

    }

    /**
     * 动态加载数据
     */
    protected void listViewLoadData(int cru) {

        // Recorded so onFailure can check that this request is still the newest page before moving
        // the counter back.
        final int page = cru;
        // Same endpoint as the main feed, but with this tribe's id and a page size of 20.
        Call<ListResult<TribeStreamsDto>> call = topicService.tribelatests(tribeId, 20, cru);
        call.enqueue(new Callback<ListResult<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeStreamsDto>> response, Retrofit retrofit) {
                ListResult<TribeStreamsDto> body = response.body();
                if (body != null) {
                    List<TribeStreamsDto> data = body.Data;
                    for (int i = 0; i < data.size(); i++) {
                        TribeStreamsDto tribeStreamsDto = data.get(i);
                        tribeStreamsDto.TribeList = moreTribe;
                        tribeStreamsDtoList.add(tribeStreamsDto);
                    }
                    // Rounds up: Total 41 gives 41 / 20 + 1 = 3 pages, and Total 40 gives 2.
                    if (body.Total % 20 != 0) {
                        totalPager = body.Total / 20 + 1;
                    } else {
                        totalPager = body.Total / 20;
                    }
                    // Fewer than 20 results fit in one page, so pulling is switched off. At
                    // exactly 20 the mode stays on, and pull-up then only closes the indicator,
                    // because 1 is not less than 1.
                    if(body.Total<20)
                    {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    tribeMoudleAdapter.notifyDataSetChanged();

                }
            }

            // A failed later page moves the page counter back so the same page is requested again.
            // The loadOlds call made by pull-up still closes the indicator.
            @Override
            public void onFailure(Throwable t) {
                if (page > 1 && page == currentPage) {
                    currentPage--;
                }
            }
        });
    }
    private void notifyAdapterDataChanged() {
        if (tribeMoudleAdapter != null){
            tribeMoudleAdapter.notifyDataSetChanged();
        }
    }

    protected void loadOlds() {

        // 300 ms later the indicator closes and the list redraws, whether or not the request has
        // finished.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 300);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When asked for a zero offset and the list already shows position 2 or beyond at the top,
        // it is left where it is.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        // Puts list position 2, counted with header views included, at scrollHeight pixels below
        // the top of the list.
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }
    protected void stopRefresh() {
        listView.onRefreshComplete();
    }
}
