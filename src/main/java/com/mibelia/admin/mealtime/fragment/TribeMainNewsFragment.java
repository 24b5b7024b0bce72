/*
 * Shows a paged feed of tribe streams that the floating arc menu can add posts to. Each page of 30
 * items comes from TopicService.tribelatests with a tribe id of 0 and is appended to one list that
 * the adapter shows. Pull-down clears the list and reloads page 1. Pull-up asks for the next page
 * while pages remain. Every request records loadGeneration and drops its result if a pull-down has
 * started since, and a failed later page moves the page counter back. The progress dialog is shown
 * once before the first request and dismissed by whichever callback arrives.
 */
package com.mibelia.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.DragActivity;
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

public class TribeMainNewsFragment extends Fragment {


    private TribeMoudleAdapter adapter;
    private PullToRefreshListView tribe_main_new_listview;
    /**
     * 1-based page number of the last page requested; pull-up advances it before the call is made.
     */
    private int currentpage;
    private List<TribeStreamsDto> list;
    private Handler getHandler;
    private Retrofit instances;
    private TopicService topicService;
    /**
     * Stays 0 until the first response arrives, so a pull-up before then never starts a request.
     */
    private int totalPage;
    /**
     * One empty list that every loaded item gets as its TribeList, so all items share the same
     * instance.
     */
    private List<TribeViewsDto> moreTribe;
    private ProgressDialog dialog;
    /**
     * Bumped by each pull-down; a callback whose recorded value no longer matches ignores its body
     * and leaves the page counter alone.
     */
    private int loadGeneration;

    public TribeMainNewsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_tribe_main_news, container, false);
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        currentpage = 1;
        totalPage = 0;
        list = new ArrayList<>();
        moreTribe = new ArrayList<>();
        // The adapter wraps `list` itself, so later adds and clears show up after
        // notifyDataSetChanged.
        adapter = new TribeMoudleAdapter(list, getActivity(), 1, getActivity());
        //初始化arcmenu
        XCArcMenuView xcview= (XCArcMenuView) inflate.findViewById(R.id.arcmenu);
        xcview.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // The login flag is read on each click, so logging in elsewhere takes effect
                // without rebuilding the menu.
                boolean islogin= SharedPreferencesUtil.getBoolean(getActivity(),"artoken","islogin");
                Intent intent=new Intent(getActivity(), DragActivity.class);
                if(islogin)
                {
                    String tag= (String) view.getTag();
                    // The tag picks the post type: "thought" gives 1 and "withtuwen" gives 2. Any
                    // other tag starts nothing, even though the intent has already been built.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHandler = new Handler(Looper.getMainLooper());
        tribe_main_new_listview = (PullToRefreshListView) view.findViewById(R.id.tribe_main_new_listview);
        // BOTH enables pull-down reload and pull-up paging on the same list.
        tribe_main_new_listview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(tribe_main_new_listview,getActivity());
        tribe_main_new_listview.setAdapter(adapter);
        tribe_main_new_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentpage = 1;
                // Bumped before initData so the new request records the new value and any request
                // still in flight is ignored.
                loadGeneration++;
                // Old rows are cleared at once rather than when page 1 arrives.
                list.clear();
                adapter.notifyDataSetChanged();
                initData(currentpage);
                loadOlds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With totalPage 3 and currentpage 3 no request is made, but loadOlds below still
                // closes the indicator.
                if (currentpage < totalPage) {
                    initData(++currentpage);

                }
                // Closes the indicator after a fixed delay, whether or not the page has arrived by
                // then.
                loadOlds();
            }
        });
        //设置一个圆形的进度条

        dialog =new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("数据加载中，请稍后...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.show();
        initData(currentpage);

    }

    private void initData(final int cru) {
        Call<ListResult<TribeStreamsDto>> Tcall = topicService.tribelatests(0, 30, cru);
        // Recorded at request time so the callback can tell whether a pull-down has happened
        // since.
        final int generation = loadGeneration;
        Tcall.enqueue(new Callback<ListResult<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeStreamsDto>> response, Retrofit retrofit1) {
                ListResult<TribeStreamsDto> body = response.body();
                dialog.dismiss();
                // A null body for the newest later page rolls the counter back, for example from 2
                // to 1, so the next pull-up asks for page 2 again.
                if (body == null && generation == loadGeneration && cru > 1 && cru == currentpage) {
                    currentpage--;
                }
                if (body != null && generation == loadGeneration) {
                    List<TribeStreamsDto> data = body.Data;

                    for (int i = 0; i < data.size(); i++) {
                        TribeStreamsDto tribeStreamsDto = data.get(i);
                        tribeStreamsDto.TribeList = moreTribe;
                        list.add(tribeStreamsDto);
                    }
                    // Rounds up: Total 61 gives 61 / 30 + 1 = 3 pages, Total 60 gives 2, and Total
                    // 0 gives 0.
                    if (body.Total % 30 != 0) {
                        totalPage = body.Total / 30 + 1;
                    } else {
                        totalPage = body.Total / 30;
                    }
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();
                if (generation == loadGeneration && cru > 1 && cru == currentpage) {
                    currentpage--;
                }
            }
        });

    }

    protected void loadOlds() {
        // Posted on the main looper so onRefreshComplete runs on the UI thread one second later.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();

                notifyAdapterDataChanged();
            }
        }, 1000);

    }

    protected void stopRefresh() {
        tribe_main_new_listview.onRefreshComplete();
    }


    private void notifyAdapterDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
