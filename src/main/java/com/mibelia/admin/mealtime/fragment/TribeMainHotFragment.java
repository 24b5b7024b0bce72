/*
 * Builds a hot-posts feed under a header that shows a ranking title and image, with a floating
 * menu for starting a new post. Loading is chained: the header setup requests the tribe index
 * under a progress dialog, and page 1 of posts is requested only once that index returns tribes.
 * Post responses append to list, the adapter's data, and set totalPage. Pull-up walks through the
 * pages, and pull-down clears the feed and starts again. refreshGeneration drops responses from
 * before the latest pull-down, and each new feed attaches the hot-tribe list to its eighth post.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.DragActivity;
import com.mibelia.admin.mealtime.activity.TopicRankActivity;
import com.mibelia.admin.mealtime.adapter.TribeMoudleAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.Rankings;
import com.mibelia.admin.mealtime.entity.Service.TribeIndex;
import com.mibelia.admin.mealtime.entity.Service.TribeStreamsDto;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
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
 * 圈子主页  精选页面
 */
public class TribeMainHotFragment extends Fragment implements View.OnClickListener {


    /**
     * The shared post list handed to the adapter. Pull-down clears it, and each response of the
     * current refresh appends to it.
     */
    private List<TribeStreamsDto> list;//存放TribeStreamsDto集合(帖子的实体类)
    private Handler getHandler;//异步消息处理
    private TribeMoudleAdapter tribeMoudleAdapter;//圈子的通用的适配器
    /**
     * 1-based page of the newest post request; pull-down resets it to 1 and a failed later page
     * steps it back.
     */
    private int currentpage;//当前页
    /**
     * Raised by each pull-down; initHotData captures it per request and ignores any response or
     * failure whose captured value is no longer current.
     */
    private int refreshGeneration;
    private Retrofit instances;
    private TopicService topicService;
    /**
     * Page count from the last post response, 0 until one arrives, so a pull-up loads nothing
     * before then.
     */
    private int totalPage;
    private View myheadviews;
    /**
     * Filled from tribes and set as TribeList on the eighth post of a first batch; pull-down
     * clears and refills it in place, keeping the same list object.
     */
    private List<TribeViewsDto> moreTribe;//存放TribeViewsDto集合（热门圈子）
    /**
     * Shared empty list given to the other posts of a first batch.
     */
    private List<TribeViewsDto> moreTribeEmpty;

    private TextView fragment_tribe_main_hot_title;//圈子名字
    private ImageView fragment_tribe_main_hot_image;
    /**
     * Tribes from the last index response; pull-down copies them into moreTribe again.
     */
    List<TribeViewsDto> tribes;
    private TribeService tribeService;
    private Rankings rankings;
    private PullToRefreshListView tribe_main_hot_listview;
    private LinearLayout tribe_main_hot_top_linear;
    private ProgressDialog dialog;
    /**
     * Stays true until a post at index 7 gets moreTribe and is reset by each pull-down. If a first
     * response has fewer than eight posts it stays true, so index 7 of the next page gets the
     * list.
     */
    private boolean isFrist = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_tribe_main_hot, container, false);
        // Services, handler, tribe lists and paging are set up here, before onViewCreated, because
        // its header setup already sends the index request.
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        tribeService = instances.create(TribeService.class);
        getHandler = new Handler(Looper.getMainLooper());
        moreTribe = new ArrayList<>();
        moreTribeEmpty = new ArrayList<>();
        currentpage = 1;
        totalPage = 0;
        XCArcMenuView xcview = (XCArcMenuView) inflate.findViewById(R.id.arcmenu);
        xcview.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
            @Override
            public void onClick(View xView, int pos) {

                // Without the "islogin" flag in "artoken" the user is sent to login; with it, tag
                // "thought" opens DragActivity as post type 1 and "withtuwen" as post type 2.
                boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
                Intent intent = new Intent(getActivity(), DragActivity.class);
                if (islogin == true) {
                    String tag = (String) xView.getTag();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = new ArrayList<TribeStreamsDto>();
        tribeMoudleAdapter = new TribeMoudleAdapter(list, getActivity(), 1, getActivity());
        tribe_main_hot_listview = (PullToRefreshListView) view.findViewById(R.id.tribe_main_hot_scrollview);
        // Both directions are active: pull-down restarts the feed and pull-up loads the next page.
        tribe_main_hot_listview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(tribe_main_hot_listview, getActivity());
        addHead();
        tribe_main_hot_listview.setAdapter(tribeMoudleAdapter);
        tribe_main_hot_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and refreshGeneration raised together, so a response still
                // in flight for the old feed is discarded instead of being appended to the new
                // one.
                list.clear();
                tribeMoudleAdapter.notifyDataSetChanged();
                refreshGeneration++;
                currentpage = 1;
                // moreTribe is empty until the index has answered with tribes, and in that case
                // the pull only clears the list and requests no posts.
                if (moreTribe.size() != 0) {
                    moreTribe.clear();
                    moreTribe.addAll(tribes);
                }
                // The next first batch attaches moreTribe at index 7 again.
                isFrist = true;
                if (moreTribe.size() != 0) {
                    initHotData(currentpage);
                }
                // Runs whether or not a request was sent, so the indicator closes after the delay
                // in every case.
                loadOlds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is made when the last page is already loaded or totalPage is still 0.
                if (currentpage < totalPage) {
                    currentpage++;
                    initHotData(currentpage);
                }
                loadOlds();
            }
        });
    }

    private void addHead() {
        myheadviews = getActivity().getLayoutInflater().inflate(R.layout.main_tribehot_haedview, null);
        tribe_main_hot_listview.getRefreshableView().addHeaderView(myheadviews);
        tribe_main_hot_top_linear = (LinearLayout) myheadviews.findViewById(R.id.tribe_main_hot_top_linear);
        fragment_tribe_main_hot_title = (TextView) myheadviews.findViewById(R.id.fragment_tribe_main_hot_title);
        fragment_tribe_main_hot_image = (ImageView) myheadviews.findViewById(R.id.fragment_tribe_main_hot_image);
        fragment_tribe_main_hot_image.setOnClickListener(this);
        // Sends the index request, then creates and shows the dialog; the callbacks that dismiss
        // it arrive later on the main thread, after dialog has been assigned.
        initMoreTribe();
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("数据加载中，请稍后...");
        dialog.setIndeterminate(false);
        // Cancelable, so the user can close it before the index answers.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 初始化head热门圈排行数据
     */
    private void initMoreTribe() {
        //圈子排行的接口
        tribeService.tribeIndex().enqueue(new Callback<TribeIndex>() {
            // A null body still closes the dialog but leaves the header hidden and requests no
            // posts.
            @Override
            public void onResponse(Response<TribeIndex> response, Retrofit retrofit) {
                TribeIndex tribeIndex = response.body();
                // The dialog is closed on any response, or on failure.
                dialog.dismiss();
                if (tribeIndex != null) {
                    rankings = tribeIndex.Rankings;
                    tribes = tribeIndex.Tribes;
                    // The header container becomes visible only once ranking data exists.
                    tribe_main_hot_top_linear.setVisibility(View.VISIBLE);
                    //导航栏名字
                    fragment_tribe_main_hot_title.setText(rankings.Title);
                    //精华帖子图片
                    ScreenSizeManager.getInstance().getScreenHW(getActivity());
                    int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
                    ViewGroup.LayoutParams layoutParams = fragment_tribe_main_hot_image.getLayoutParams();
                    // The image spans the screen width minus 20 dp at a 16:9 ratio: on a 1080 px
                    // screen at density 3 the padding is 60 px, giving 1020 x 573 (1020 * 9 / 16
                    // rounds down).
                    int padding = DensityUtil.dip2px(getActivity(), 20.0F);
                    screenWidth = screenWidth - padding;
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenWidth * 9 / 16;
                    fragment_tribe_main_hot_image.setLayoutParams(layoutParams);
                    BitmapHelper.getUtils().display(fragment_tribe_main_hot_image, GetUpLoadType.getUrl(rankings.ImgAccessKey, 5, 640,
                            360));
                    // Posts wait for the tribes so the first batch can carry the hot-tribe list;
                    // with no tribes, neither this call nor a pull-down loads posts.
                    moreTribe.addAll(tribes);
                    if (moreTribe.size() != 0) {
                        initHotData(currentpage);
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                // Failure closes the dialog and leaves the header hidden, with no posts requested.
                dialog.dismiss();
            }
        });
    }

    /**
     * 加载热门帖子列表接口
     *
     * @param currentpage 当前页
     */
    private void initHotData(int currentpage) {
        // Generation and page are captured when the request is sent, so the callbacks can tell
        // whether they still belong to the current feed and page.
        final int generation = refreshGeneration;
        final int page = currentpage;
        topicService.tribehots(0, 30, currentpage).enqueue(new Callback<ListResult<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeStreamsDto>> response, Retrofit retrofit) {
                ListResult<TribeStreamsDto> hots = response.body();
                // A response from before the latest pull-down is ignored even when its body is
                // valid.
                if (hots != null && generation == refreshGeneration) {
                    List<TribeStreamsDto> data = hots.Data;
                    for (int i = 0; i < data.size(); i++) {
                        TribeStreamsDto tribeStreamsDto = data.get(i);
                        // TribeList is assigned only while isFrist holds; later posts keep the
                        // TribeList the response gave them.
                        if (isFrist) {
                            if (i == 7) {
                                tribeStreamsDto.TribeList = moreTribe;
                                isFrist = false;
                            } else {
                                tribeStreamsDto.TribeList = moreTribeEmpty;
                            }
                        }
                        list.add(tribeStreamsDto);
                    }
                    // Ceiling of Total / 30: Total 61 gives 3 pages, 60 gives 2.
                    if (hots.Total % 30 != 0) {
                        totalPage = hots.Total / 30 + 1;
                    } else {
                        totalPage = hots.Total / 30;
                    }
                    tribeMoudleAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(Throwable t) {
                // The parameter hides the field, so the field is reached through
                // TribeMainHotFragment.this. Only a page above 1 that is still the newest request
                // of the current generation is rolled back: page 3 failing while currentpage is 3
                // returns it to 2.
                if (generation == refreshGeneration && page > 1 && page == TribeMainHotFragment.this.currentpage) {
                    TribeMainHotFragment.this.currentpage--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tribe_main_hot_image:
                // Until the index has loaded, rankings is null and a tap on the image does
                // nothing.
                if (rankings != null) {
                    Intent intent = new Intent(getActivity(), TopicRankActivity.class);
                    intent.putExtra("topimage", rankings.ImgAccessKey);
                    startActivity(intent);
                }
                break;
        }
    }

    protected void loadOlds() {
        // Closes the pull indicator after 1000 ms, whether or not any request has answered.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        tribe_main_hot_listview.onRefreshComplete();
    }

    private void notifyAdapterDataChanged() {
        if (tribeMoudleAdapter != null) {
            tribeMoudleAdapter.notifyDataSetChanged();
        }
    }
}
