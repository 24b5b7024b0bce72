/*
 * Shows one tribe's hot posts as a paged, pull-up list inside a tabbed header layout whose
 * scrolling is linked to the header, plus a floating menu for starting a new post.
 * onActivityCreated resets paging, finds the list, reads the tribe id from DataManager, builds the
 * Retrofit service and adapter, then wires listeners, adds a blank header and requests page 1.
 * Each response appends to tribeStreamsDtoList and recomputes totalPager, and each pull-up moves
 * currentPage forward only while it is below totalPager. Scroll and header-scroll events go to the
 * inherited scrollTabHolder with this fragment's id, and adjustScroll lets that holder line the
 * list up again.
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
import com.mibelia.admin.mealtime.tool.LogUtil;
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

public class TribeHotFragment extends ScrollTabHolderFragment {


    /**
     * Read once from DataManager in onActivityCreated; every page request of this fragment sends
     * it.
     */
    private int tribeId;
    private TribeMoudleAdapter tribeMoudleAdapter;
    private List<TribeStreamsDto> tribeStreamsDtoList;
    /**
     * Starts empty and is set as TribeList on every loaded post, so all posts share this one list
     * object.
     */
    private List<TribeViewsDto> moreTribe;
    /**
     * Page count from the last response, 0 until the first one arrives; while it is 0 a pull-up
     * requests nothing.
     */
    private int totalPager;
    /**
     * 1-based page of the newest request: pull-up moves it forward, onActivityCreated resets it,
     * and a failed request steps it back.
     */
    public int currentPage;
    private PullToRefreshListView listView;
    private View placeHolderView;
    private Handler handler;
    private TopicService topicService;
    private Retrofit instances;

    public TribeHotFragment() {
        super();
        // The id set here is sent with every scroll callback to scrollTabHolder.
        setFragmentId(TribeAdapterTab.PAGE_TAB1.fragmentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater
                .inflate(R.layout.page_tab_fragment_layout, container, false);
        XCArcMenuView xcview = (XCArcMenuView) inflate.findViewById(R.id.arcmenu);
        xcview.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
            @Override
            public void onClick(View xView, int pos) {

                // Login state is the boolean "islogin" in the "artoken" preferences; when it is
                // false the user is sent to login and no post screen opens.
                boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
                Intent intent = new Intent(getActivity(), DragActivity.class);
                if (islogin == true) {
                    String tag = (String) xView.getTag();
                    // Both tags open DragActivity with intoType 0 and differ only in post type, 1
                    // for "thought" and 2 for "withtuwen"; any other tag starts nothing.
                    if ("thought".equals(tag)) {
                        DataManager.getInstance(getActivity()).setPostType(1);
                        DataManager.getInstance(getActivity()).setIntoType(0);
                        startActivity(intent);
                    }

                    if ("withtuwen".equals(tag)) {
                        DataManager.getInstance(getActivity()).setPostType(2);
                        DataManager.getInstance(getActivity()).setIntoType(0);
                        startActivity(intent);
                    }
                } else {
                    StartLogin.Login(getActivity());
                }
            }
        });
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging is reset here rather than in field initializers, so a recreated view starts again
        // at page 1 with no known page count.
        currentPage = 1;
        totalPager = 0;
        // findViews calls getView(), so it can only run after onCreateView has returned the
        // layout.
        findViews();

        tribeId = DataManager.getInstance(getActivity()).getTribeId();

        //请求数据的service
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);


        tribeStreamsDtoList = new ArrayList<>();
        moreTribe = new ArrayList<>();
        // The callbacks append to tribeStreamsDtoList, the list given to the adapter here, and
        // then call notifyDataSetChanged.
        tribeMoudleAdapter = new TribeMoudleAdapter(tribeStreamsDtoList, getActivity(), 0, getActivity());
        listView.setAdapter(tribeMoudleAdapter);
        initListView();
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        // Main-looper handler that loadOlds uses to delay UI work.
        handler = new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
        // Only pull-up is enabled at first; a first response with fewer than 20 posts later
        // switches pulling off.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView, getActivity());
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
                // When totalPager is still 0 or the last page is already loaded, no request is
                // made, but loadOlds still runs so the pull indicator closes.
                if (currentPage < totalPager) {
                    currentPage++;
                    listViewLoadData(currentPage);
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
                // scrollTabHolder is inherited and may be null; events are dropped until it is
                // set.
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
                }
            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int paramInt) {
                if (scrollTabHolder != null) {
                    // Header movement is passed on only while istop is true.
                    if(istop){
                        scrollTabHolder.onHeaderScroll(isRefreashing, paramInt, getFragmentId());
                    }
                }
            }
        });
    }

    private void listViewAddHeader() {
        // An empty LinearLayout works as a spacer header. Its height comes from one of two
        // dimensions, depending on whether DataManager reports a notice.
        placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params;
        //把条目的布局设置进去
        boolean haveNotice = DataManager.getInstance(getActivity()).isHaveNotice();
        if (haveNotice) {
            LogUtil.i("notice>>>>>>>>>>>>>>>>>>>>>>>>>hot>>>>>>>1111>>>");
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.max_tribe_header_height));
        } else {
            LogUtil.i("notice>>>>>>>>>>>>>>>>>>>>>>>>>hot>>>>>>>2222>>>");
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.max_tribe_header_height_nonotice));
        }
        placeHolderView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(placeHolderView);

    }


    /**
     * Requests 20 posts of page currentpag for tribeId. Results are appended to what is already
     * shown, never replacing it.
     */
    protected void listViewLoadData(final int currentpag) {
        //请求热门精选帖子列表接口
        topicService.tribehots(tribeId, 20, currentpag).enqueue(new Callback<ListResult<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeStreamsDto>> response, Retrofit retrofit) {
                ListResult<TribeStreamsDto> tribeStreamsDto = response.body();
                // A null body, as Retrofit gives for an error status, is ignored and leaves the
                // list and paging unchanged.
                if (tribeStreamsDto != null) {
                    List<TribeStreamsDto> data = tribeStreamsDto.Data;
                    for (int i = 0; i < data.size(); i++) {
                        TribeStreamsDto tribeStreamsDto1 = data.get(i);
                        tribeStreamsDto1.TribeList = moreTribe;
                        tribeStreamsDtoList.add(tribeStreamsDto1);
                    }
                    // Ceiling of Total / 20: Total 45 gives 45 % 20 = 5, so 2 + 1 = 3 pages; Total
                    // 40 gives exactly 2.
                    if (tribeStreamsDto.Total % 20 != 0) {
                        totalPager = tribeStreamsDto.Total / 20 + 1;
                    } else {
                        totalPager = tribeStreamsDto.Total / 20;
                    }
                    // All posts fit on page 1, so pulling is switched off entirely.
                    if (tribeStreamsDto.Total < 20) {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    tribeMoudleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Step back so the next pull-up asks for this page again.
                if (currentpag > 1 && currentPage == currentpag) {
                    // Only the newest request is rolled back, and page 1 never is: if a pull-up
                    // moved currentPage from 2 to 3 and page 3 fails, currentPage returns to 2; if
                    // an older page fails after a newer request was sent, nothing changes.
                    currentPage--;
                }
            }
        });
    }


    private void notifyAdapterDataChanged() {
        if (tribeMoudleAdapter != null) {
            tribeMoudleAdapter.notifyDataSetChanged();
        }
    }

    protected void loadOlds() {
        // Closes the pull indicator 300 ms later on the main thread whether or not the request has
        // answered; the adapter refresh there only redraws what has already arrived.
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
        // With scrollHeight 0 and position 2 or later already at the top, the list stays where the
        // user scrolled it. Otherwise position 2 is placed scrollHeight pixels below the list top,
        // so 150 puts it 150 px down.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    /**
     * Estimates how far the list has scrolled from its first visible child, counting every row
     * after position 1 as tall as that child.
     */
    public int getScrollY(AbsListView view)
    {
        View c = view.getChildAt(0);
        if (c == null)
        {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;

        //手动设置的要等于ListView中添加的头布局
        if (firstVisiblePosition == 0)
        {
            // Position 0 at the top: the offset is how far its top has moved above the list edge,
            // so top -40 gives 40.
            headerHeight = -top;
        } else if (firstVisiblePosition == 1)
        {
            // Position 1 returns top as it is, without the sign flip used for position 0.
            headerHeight = top;
        } else
        {
            // From position 2 on, whole rows past position 2 are counted at the first child's
            // height and a fixed 683 is added: first position 4, top -30, height 200 give 30 + 400
            // + 683 = 1113.
            headerHeight = -top + (firstVisiblePosition - 2) * c.getHeight()
                    + 683;
        }
        return headerHeight;
    }

    protected void stopRefresh() {
        listView.onRefreshComplete();
    }
}
