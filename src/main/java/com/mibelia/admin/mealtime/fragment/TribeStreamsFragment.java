/*
 * Shows a pull-to-refresh list of tribe stream posts beneath a header that summarizes a list of
 * tribes. onCreateView builds the services, page counters and image sizes, then addHead inflates
 * the header and calls initMyTribes. That request's reply, or its failure, chains into
 * initStreams, which appends one page of posts to the shared list and recomputes the page count.
 * Pulling down clears the list, bumps loadGeneration so replies from older loads are dropped, and
 * reloads from page one; pulling up loads the next page while pages remain. After either pull,
 * loadOlds stops the refresh indicator after a fixed delay.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.MyTribeActivity;
import com.mibelia.admin.mealtime.activity.OtherTribeActivity;
import com.mibelia.admin.mealtime.activity.SetupTribeActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.adapter.TribeMoudleAdapter;
import com.mibelia.admin.mealtime.adapter.TribeStreamsAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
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
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The fragment is the click listener for the header tiles and the "more" text, and onClick
 * dispatches on the view id.
 */
public class TribeStreamsFragment extends Fragment implements View.OnClickListener {

    /**
     * Grid shown in the header only when the reply lists exactly three tribes; its item positions
     * index straight into data.
     */
    public ShouyeGridView tribe_streams_gridview;
    /**
     * Made visible as soon as any tribe reply with a body arrives, whatever the tribe count.
     */
    private RelativeLayout mytribe_next_more;
    /**
     * Header panel shown when the reply lists no tribes; its three tiles open the setup or
     * browsing activities.
     */
    public LinearLayout stream_no_mytribe;
    /**
     * Panel for exactly one tribe: the first tile shows that tribe, and the other two tiles open
     * OtherTribeActivity.
     */
    public LinearLayout stream_one_mytribe;
    /**
     * Panel for exactly two tribes: the first two tiles show them, and the third opens
     * OtherTribeActivity.
     */
    public LinearLayout stream_two_mytribe;
    /**
     * Containers of the three no-tribe tiles, each sized imagewidth wide and imagewidth plus 60 dp
     * tall, leaving 60 dp beneath the square image.
     */
    private LinearLayout stream_no_mytribe_linear1,stream_no_mytribe_linear2,stream_no_mytribe_linear3;

    private TextView mytribe_streams_sekuai_more;
    private LinearLayout stream_one_mytribe_linear1,stream_one_mytribe_linear2,stream_one_mytribe_linear3;
    private LinearLayout stream_two_mytribe_linear1,stream_two_mytribe_linear2,stream_two_mytribe_linear3;


    private ImageView stream_no_mytribe_image1;
    private ImageView stream_no_mytribe_image2;
    private ImageView stream_no_mytribe_image3;

    private ImageView stream_one_mytribe_image1;
    /**
     * Unread-count badge for the first tile, sized to the same square as the image and hidden when
     * the count is zero.
     */
    private TextView   stream_one_mytribe_image1_back;
    private ImageView stream_one_mytribe_image2;
    private ImageView stream_one_mytribe_image3;

    private ImageView stream_two_mytribe_image1;
    private TextView stream_two_mytribe_image1_back;
    private ImageView stream_two_mytribe_image2;
    private TextView stream_two_mytribe_image2_back;
    private ImageView stream_two_mytribe_image3;

    private TextView stream_one_mytribe_text1;
    private TextView stream_one_mytribe_member1;
    private TextView stream_one_mytribe_topic1;

    private TextView stream_two_mytribe_text1;
    private TextView stream_two_mytribe_member1;
    private TextView stream_two_mytribe_topiccount1;
    private TextView stream_two_mytribe_text2;
    private TextView stream_two_mytribe_member2;
    private TextView stream_two_mytribe_topiccount2;

    private Retrofit instances;
    private TribeService tribeService;
    private TopicService topicService;
    /**
     * Stream rows shown by tribeMoudleAdapter, which receives this list in onCreateView; the
     * fragment only appends pages to it or clears it, then notifies the adapter.
     */
    public  List<TribeStreamsDto> list;
    /**
     * Tribes from the latest initMyTribes reply; null until the first reply with a body arrives,
     * which is why onClick checks it before indexing.
     */
    public List<TribeViewsDto> data=null;
    /**
     * Created empty once and attached as TribeList to every stream item that is added, so all
     * items refer to this same list instance.
     */
    private List<TribeViewsDto> moreTribe;

    private TribeMoudleAdapter tribeMoudleAdapter;

    /**
     * Page number of the last page requested; starts at 1, is advanced by pull-up, reset to 1 by
     * pull-down, and stepped back when a later page fails.
     */
    public  int currentPage;
    /**
     * Page count derived from the server's Total; it is 0 until the first page arrives, so pull-up
     * requests nothing more before then.
     */
    private int totalPager;
    /**
     * Incremented on each pull-down; initStreams captures it at call time and ignores replies or
     * failures whose captured value no longer matches.
     */
    private int loadGeneration;

    /**
     * Bound to the main looper so the delayed refresh stop in loadOlds runs on the UI thread.
     */
    private Handler getHandler;

    private View headviews;
    private PullToRefreshListView tribe_streams_listview;

    private int screenWidth;
    private int distance;
    /**
     * Side length in pixels of each square header image, computed once in onCreateView and reused
     * for every tile, badge and container.
     */
    private int imagewidth;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_tribe_streams, container, false);


        // Both service interfaces are created from this one Retrofit instance here, before any
        // request is made.
        instances = HttpService.Instances();
        tribeService=instances.create(TribeService.class);
        topicService =instances.create(TopicService.class);
        // list and moreTribe must exist before addHead runs, because addHead starts initMyTribes,
        // whose reply calls initStreams, which appends into them.
        list=new ArrayList<>();
        moreTribe=new ArrayList<>();
        currentPage=1;
        totalPager=0;
        getHandler = new Handler(Looper.getMainLooper());

        // ScreenSizeManager is given the activity before the width is read from it on the next
        // line.
        ScreenSizeManager.getInstance().getScreenHW(getActivity());
        screenWidth=ScreenSizeManager.getInstance().getScreenWidth();
        //屏幕宽度减去边距后三等分，得到每张图片的宽度
        distance= DensityUtil.dip2px(getActivity(), 30);
        // Worked example: on a 1080 px wide screen where dip2px(30) returns 90, imagewidth is
        // (1080 - 90) / 3 = 330 px; integer division drops any remainder.
        imagewidth=(screenWidth-distance)/3;


        tribe_streams_listview=(PullToRefreshListView) view.findViewById(R.id.tribe_streams_scrollview);
        // BOTH enables the pull-down gesture (reload) and the pull-up gesture (next page), handled
        // by the listener below.
        tribe_streams_listview.setMode(PullToRefreshBase.Mode.BOTH);
        //设置上拉和下拉上箭头各区域
        PulllistUpandDown.Listpull(tribe_streams_listview, getActivity());
        // The header is added before setAdapter, the order that ListView requires on older Android
        // versions.
        addHead();
        // The adapter is given the same list that initStreams fills and pull-down clears.
        tribeMoudleAdapter=new TribeMoudleAdapter(list,getActivity(),1,getActivity());
        tribe_streams_listview.setAdapter(tribeMoudleAdapter);


        tribe_streams_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                list.clear();
                // Bumping the generation makes any page reply still in flight from before this
                // pull be dropped, so old items are not appended to the list that was just
                // cleared.
                loadGeneration++;
                // Notifies right after clearing so the ListView stops showing rows that are no
                // longer in the list.
                tribeMoudleAdapter.notifyDataSetChanged();
                // Reset before initMyTribes because its reply calls initStreams(currentPage),
                // which reads the field only when that reply arrives.
                currentPage=1;
                initMyTribes();
                // Stops the pull indicator after the fixed delay, whether or not the requests
                // above have answered.
                loadOlds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新
                if(currentPage<totalPager) {
                    // Increments before requesting. Example: with totalPager 3 and currentPage 2,
                    // page 3 is requested and currentPage becomes 3, after which further pulls
                    // request nothing.
                    initStreams(++currentPage);
                }
                // Called even when no page remains, so the pull-up indicator still goes away.
                loadOlds();

            }
        });
        return view;
    }

    private void addHead()
    {
       // The header is inflated without a parent and then attached to the inner ListView from
       // getRefreshableView, not to the pull-to-refresh wrapper.
       headviews= getActivity().getLayoutInflater().inflate(R.layout.tribe_mainstream_headview, null);
        //给ListView加入头布局
        tribe_streams_listview.getRefreshableView().addHeaderView(headviews);

        mytribe_next_more=(RelativeLayout) headviews.findViewById(R.id.mytribe_next_more);
        mytribe_streams_sekuai_more=(TextView) headviews.findViewById(R.id.mytribe_streams_sekuai_more);
        mytribe_streams_sekuai_more.setOnClickListener(this);
        stream_no_mytribe=(LinearLayout) headviews.findViewById(R.id.stream_no_mytribe);
        stream_no_mytribe_linear1=(LinearLayout) headviews.findViewById(R.id.stream_no_mytribe_linear1);
        stream_no_mytribe_linear2=(LinearLayout) headviews.findViewById(R.id.stream_no_mytribe_linear2);
        stream_no_mytribe_linear3=(LinearLayout) headviews.findViewById(R.id.stream_no_mytribe_linear3);

        stream_no_mytribe_image1=(ImageView) headviews.findViewById(R.id.stream_no_mytribe_image1);
        stream_no_mytribe_image1.setOnClickListener(this);
        stream_no_mytribe_image2=(ImageView) headviews.findViewById(R.id.stream_no_mytribe_image2);
        stream_no_mytribe_image2.setOnClickListener(this);
        stream_no_mytribe_image3=(ImageView) headviews.findViewById(R.id.stream_no_mytribe_image3);
        stream_no_mytribe_image3.setOnClickListener(this);

        stream_one_mytribe=(LinearLayout) headviews.findViewById(R.id.stream_one_mytribe);
        stream_one_mytribe_linear1=(LinearLayout) headviews.findViewById(R.id.stream_one_mytribe_linear1);
        stream_one_mytribe_linear2=(LinearLayout) headviews.findViewById(R.id.stream_one_mytribe_linear2);
        stream_one_mytribe_linear3=(LinearLayout) headviews.findViewById(R.id.stream_one_mytribe_linear3);
        stream_one_mytribe_image1=(ImageView) headviews.findViewById(R.id.stream_one_mytribe_image1);
        stream_one_mytribe_image1.setOnClickListener(this);
        stream_one_mytribe_image1_back = (TextView) headviews.findViewById(R.id.stream_one_mytribe_image1_back);
        // The badge background is drawn at alpha 140 out of 255, about 55% opaque; the same alpha
        // is set on the two-tribe badges below.
        stream_one_mytribe_image1_back.getBackground().setAlpha(140);
        stream_one_mytribe_text1=(TextView) headviews.findViewById(R.id.stream_one_mytribe_text1);
        stream_one_mytribe_member1=(TextView) headviews.findViewById(R.id.stream_one_mytribe_member1);
        stream_one_mytribe_topic1 =(TextView) headviews.findViewById(R.id.stream_one_mytribe_topic1);
        stream_one_mytribe_image2=(ImageView) headviews.findViewById(R.id.stream_one_mytribe_image2);
        stream_one_mytribe_image2.setOnClickListener(this);
        stream_one_mytribe_image3=(ImageView) headviews.findViewById(R.id.stream_one_mytribe_image3);
        stream_one_mytribe_image3.setOnClickListener(this);

        stream_two_mytribe=(LinearLayout) headviews.findViewById(R.id.stream_two_mytribe);
        stream_two_mytribe_linear1=(LinearLayout) headviews.findViewById(R.id.stream_two_mytribe_linear1);
        stream_two_mytribe_linear2=(LinearLayout) headviews.findViewById(R.id.stream_two_mytribe_linear2);
        stream_two_mytribe_linear3=(LinearLayout) headviews.findViewById(R.id.stream_two_mytribe_linear3);
        stream_two_mytribe_image1=(ImageView) headviews.findViewById(R.id.stream_two_mytribe_image1);
        stream_two_mytribe_image1.setOnClickListener(this);
        stream_two_mytribe_image1_back = (TextView) headviews.findViewById(R.id.stream_two_mytribe_image1_back);
        stream_two_mytribe_image1_back.getBackground().setAlpha(140);
        stream_two_mytribe_text1=(TextView) headviews.findViewById(R.id.stream_two_mytribe_text1);
        stream_two_mytribe_member1=(TextView) headviews.findViewById(R.id.stream_two_mytribe_member1);
        stream_two_mytribe_topiccount1=(TextView) headviews.findViewById(R.id.stream_two_mytribe_topiccount1);
        stream_two_mytribe_image2=(ImageView) headviews.findViewById(R.id.stream_two_mytribe_image2);
        stream_two_mytribe_image2.setOnClickListener(this);
        stream_two_mytribe_image2_back=(TextView) headviews.findViewById(R.id.stream_two_mytribe_image2_back);
        stream_two_mytribe_image2_back.getBackground().setAlpha(140);
        stream_two_mytribe_text2=(TextView) headviews.findViewById(R.id.stream_two_mytribe_text2);
        stream_two_mytribe_member2=(TextView) headviews.findViewById(R.id.stream_two_mytribe_member2);
        stream_two_mytribe_topiccount2=(TextView) headviews.findViewById(R.id.stream_two_mytribe_topiccount2);
        stream_two_mytribe_image3=(ImageView) headviews.findViewById(R.id.stream_two_mytribe_image3);
        stream_two_mytribe_image3.setOnClickListener(this);

        tribe_streams_gridview=(ShouyeGridView) headviews.findViewById(R.id.tribe_streams_gridview);
        // Clicks index data by the grid position directly, since the grid has no header rows of
        // its own; data is always set before the three-tribe branch makes the grid visible.
        tribe_streams_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                DataManager.getInstance(getActivity()).setTribeId(data.get(position).Id);
                Intent intent=new Intent(getActivity(), TribeCenterActivity.class);
                startActivity(intent);
            }
        });
        // Runs here, after every header view has been found, because the reply writes into those
        // views.
        initMyTribes();
    }

    public void initMyTribes()
    {

        // Requests the tribe list for the header with the arguments 3 and 1; the branches below
        // handle replies listing zero to three tribes.
        Call<ListResult<TribeViewsDto>> call=tribeService.gettribe(3, 1);
        call.enqueue(new Callback<ListResult<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit) {
                // A reply that comes after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                // A reply with no body skips the whole header update and does not start
                // initStreams either.
                ListResult<TribeViewsDto> tribeViewsDto=response.body();
                if(tribeViewsDto!=null)
                {
                    // Kept in the field so the click handlers can later map tiles and grid items
                    // back to tribe ids.
                    data =tribeViewsDto.Data;

                    mytribe_next_more.setVisibility(View.VISIBLE);
                    // No tribes: only the placeholder panel is shown. With imagewidth 330 and
                    // dip2px(60) returning 180, each container becomes 330 by 510 px and each
                    // image 330 by 330 px.
                    if (data.size() == 0) {
                        stream_no_mytribe.setVisibility(View.VISIBLE);
                        stream_one_mytribe.setVisibility(View.GONE);
                        stream_two_mytribe.setVisibility(View.GONE);
                        tribe_streams_gridview.setVisibility(View.GONE);

                        ViewGroup.LayoutParams linear1= stream_no_mytribe_linear1.getLayoutParams();
                        linear1.width=imagewidth;
                        linear1.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_no_mytribe_linear1.setLayoutParams(linear1);

                        ViewGroup.LayoutParams linear2= stream_no_mytribe_linear2.getLayoutParams();
                        linear2.width=imagewidth;
                        linear2.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_no_mytribe_linear2.setLayoutParams(linear2);

                        ViewGroup.LayoutParams linear3= stream_no_mytribe_linear3.getLayoutParams();
                        linear3.width=imagewidth;
                        linear3.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_no_mytribe_linear3.setLayoutParams(linear3);


                        ViewGroup.LayoutParams layoutParams= stream_no_mytribe_image1.getLayoutParams();
                        layoutParams.width=imagewidth;
                        layoutParams.height=imagewidth;
                        stream_no_mytribe_image1.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams layoutParams2= stream_no_mytribe_image2.getLayoutParams();
                        layoutParams2.width=imagewidth;
                        layoutParams2.height=imagewidth;
                        stream_no_mytribe_image2.setLayoutParams(layoutParams2);

                        ViewGroup.LayoutParams layoutParams3= stream_no_mytribe_image3.getLayoutParams();
                        layoutParams3.width=imagewidth;
                        layoutParams3.height=imagewidth;
                        stream_no_mytribe_image3.setLayoutParams(layoutParams3);
                    }
                    // Exactly one tribe: tile one shows its image, name, member count and topic
                    // count, while tiles two and three are only resized.
                    if (data.size() == 1) {
                        stream_no_mytribe.setVisibility(View.GONE);
                        stream_one_mytribe.setVisibility(View.VISIBLE);
                        stream_two_mytribe.setVisibility(View.GONE);
                        tribe_streams_gridview.setVisibility(View.GONE);

                        ViewGroup.LayoutParams linear1= stream_one_mytribe_linear1.getLayoutParams();
                        linear1.width=imagewidth;
                        linear1.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_one_mytribe_linear1.setLayoutParams(linear1);

                        ViewGroup.LayoutParams linear2= stream_one_mytribe_linear2.getLayoutParams();
                        linear2.width=imagewidth;
                        linear2.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_one_mytribe_linear2.setLayoutParams(linear2);

                        ViewGroup.LayoutParams linear3= stream_one_mytribe_linear3.getLayoutParams();
                        linear3.width=imagewidth;
                        linear3.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_one_mytribe_linear3.setLayoutParams(linear3);

                        ViewGroup.LayoutParams layoutParams= stream_one_mytribe_image1.getLayoutParams();
                        layoutParams.width=imagewidth;
                        layoutParams.height=imagewidth;
                        stream_one_mytribe_image1.setLayoutParams(layoutParams);

                        BitmapHelper.getUtils().display(stream_one_mytribe_image1, GetUpLoadType.getUrl(data.get(0).ImgAccessKey,1,160,160));
                        stream_one_mytribe_text1.setText(data.get(0).Name);
                        stream_one_mytribe_member1.setText(data.get(0).MemberCount+"人");
                        stream_one_mytribe_topic1.setText(data.get(0).TopicCount+"篇");
                        // The badge is shown only for a nonzero unread count and is sized to the
                        // image square; at zero it is set to GONE, which also hides a badge left
                        // from an earlier reply.
                        if (data.get(0).UnreadCount!=0)
                        {
                            ViewGroup.LayoutParams layoutParams_tribe= stream_one_mytribe_image1_back.getLayoutParams();
                            layoutParams_tribe.width=imagewidth;
                            layoutParams_tribe.height=imagewidth;
                            stream_one_mytribe_image1_back.setLayoutParams(layoutParams_tribe);
                            stream_one_mytribe_image1_back.setText(""+ data.get(0).UnreadCount);
                            stream_one_mytribe_image1_back.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            stream_one_mytribe_image1_back.setVisibility(View.GONE);
                        }

                        ViewGroup.LayoutParams layoutParams2= stream_one_mytribe_image2.getLayoutParams();
                        layoutParams2.width=imagewidth;
                        layoutParams2.height=imagewidth;
                        stream_one_mytribe_image2.setLayoutParams(layoutParams2);


                        ViewGroup.LayoutParams layoutParams3= stream_one_mytribe_image3.getLayoutParams();
                        layoutParams3.width=imagewidth;
                        layoutParams3.height=imagewidth;
                        stream_one_mytribe_image3.setLayoutParams(layoutParams3);
                    }
                    // Two tribes fill tiles one and two from data indexes 0 and 1, each with its
                    // own badge handled as in the one-tribe case.
                    if (data.size() == 2) {
                        stream_no_mytribe.setVisibility(View.GONE);
                        stream_one_mytribe.setVisibility(View.GONE);
                        stream_two_mytribe.setVisibility(View.VISIBLE);
                        tribe_streams_gridview.setVisibility(View.GONE);

                        ViewGroup.LayoutParams linear1= stream_two_mytribe_linear1.getLayoutParams();
                        linear1.width=imagewidth;
                        linear1.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_two_mytribe_linear1.setLayoutParams(linear1);

                        ViewGroup.LayoutParams linear2= stream_two_mytribe_linear2.getLayoutParams();
                        linear2.width=imagewidth;
                        linear2.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_two_mytribe_linear2.setLayoutParams(linear2);

                        ViewGroup.LayoutParams linear3= stream_two_mytribe_linear3.getLayoutParams();
                        linear3.width=imagewidth;
                        linear3.height=imagewidth+ DensityUtil.dip2px(getActivity(),60);
                        stream_two_mytribe_linear3.setLayoutParams(linear3);

                        ViewGroup.LayoutParams layoutParams= stream_two_mytribe_image1.getLayoutParams();
                        layoutParams.width=imagewidth;
                        layoutParams.height=imagewidth;
                        stream_two_mytribe_image1.setLayoutParams(layoutParams);


                        BitmapHelper.getUtils().display(stream_two_mytribe_image1, GetUpLoadType.getUrl(data.get(0).ImgAccessKey,1,160,160));
                        stream_two_mytribe_text1.setText(data.get(0).Name);
                        stream_two_mytribe_member1.setText(data.get(0).MemberCount+"人");
                        stream_two_mytribe_topiccount1.setText(data.get(0).TopicCount+"篇");
                        if (data.get(0).UnreadCount!=0)
                        {
                            ViewGroup.LayoutParams layoutParams_tribe2= stream_two_mytribe_image1_back.getLayoutParams();
                            layoutParams_tribe2.height=imagewidth;
                            layoutParams_tribe2.width=imagewidth;
                            stream_two_mytribe_image1_back.setLayoutParams(layoutParams_tribe2);
                            stream_two_mytribe_image1_back.setText(""+ data.get(0).UnreadCount);
                            stream_two_mytribe_image1_back.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            stream_two_mytribe_image1_back.setVisibility(View.GONE);
                        }

                        ViewGroup.LayoutParams layoutParams2= stream_two_mytribe_image2.getLayoutParams();
                        layoutParams2.width=imagewidth;
                        layoutParams2.height=imagewidth;
                        stream_two_mytribe_image2.setLayoutParams(layoutParams2);

                        BitmapHelper.getUtils().display(stream_two_mytribe_image2, GetUpLoadType.getUrl(data.get(1).ImgAccessKey,1,160,160));
                        stream_two_mytribe_text2.setText(data.get(1).Name);
                        stream_two_mytribe_member2.setText(data.get(1).MemberCount+"人");
                        stream_two_mytribe_topiccount2.setText(data.get(1).TopicCount+"篇");
                        if (data.get(1).UnreadCount!=0)
                        {
                            ViewGroup.LayoutParams layoutParams_tribe3= stream_two_mytribe_image2_back.getLayoutParams();
                            layoutParams_tribe3.height=imagewidth;
                            layoutParams_tribe3.width=imagewidth;
                            stream_two_mytribe_image2_back.setLayoutParams(layoutParams_tribe3);
                            stream_two_mytribe_image2_back.setText(""+ data.get(1).UnreadCount);
                            stream_two_mytribe_image2_back.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            stream_two_mytribe_image2_back.setVisibility(View.GONE);
                        }

                        ViewGroup.LayoutParams layoutParams3= stream_two_mytribe_image3.getLayoutParams();
                        layoutParams3.width=imagewidth;
                        layoutParams3.height=imagewidth;
                        stream_two_mytribe_image3.setLayoutParams(layoutParams3);
                    }
                    // Three tribes switch the header to the grid, which gets a new
                    // TribeStreamsAdapter over data on every reply. A list longer than three
                    // matches no branch, so the panels keep whatever visibility they already had.
                    if (data.size() == 3) {
                        stream_no_mytribe.setVisibility(View.GONE);
                        stream_one_mytribe.setVisibility(View.GONE);
                        stream_two_mytribe.setVisibility(View.GONE);
                        tribe_streams_gridview.setVisibility(View.VISIBLE);
                        TribeStreamsAdapter tribeStreamsAdapter=new TribeStreamsAdapter(data, getActivity());
                        tribe_streams_gridview.setAdapter(tribeStreamsAdapter);
                    }

                    //自动加载动态信息
                    initStreams(currentPage);

                }
            }

            // A failed tribe request leaves the header as it was, but the current stream page is
            // still loaded.
            @Override
            public void onFailure(Throwable t) {
                initStreams(currentPage);
            }
        });

    }

    /**
     * Loads one page of stream posts and appends it to list; page is final so the failure handler
     * knows which request failed.
     */
    private void initStreams(final int page){
        // Snapshot of loadGeneration at request time, compared again when the reply or failure
        // arrives.
        final int generation = loadGeneration;
        // The 30 passed here is also the divisor used for totalPager below, so the two must change
        // together.
        Call<ListResult<TribeStreamsDto>>call= topicService.streams(30,page);
        call.enqueue(new Callback<ListResult<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeStreamsDto>> response, Retrofit retrofit) {
                ListResult<TribeStreamsDto> result=response.body();
                // Drops replies without a body, and replies belonging to a load that a later
                // pull-down has replaced.
                if(result!=null && generation==loadGeneration){
                    List<TribeStreamsDto> data=result.Data;
                    for (int i=0;i<data.size();i++){
                        TribeStreamsDto tribeStreamsDto=data.get(i);
                        // Every added item gets the same moreTribe instance, not a copy.
                        tribeStreamsDto.TribeList=moreTribe;
                        list.add(tribeStreamsDto);
                    }
                    // Rounds Total up to whole pages of 30: Total 61 gives 61 / 30 + 1 = 3, Total
                    // 60 gives 2, and Total 0 gives 0.
                    if(result.Total%30!=0){
                        totalPager=result.Total/30+1;
                    }else {
                        totalPager=result.Total/30;
                    }
                    tribeMoudleAdapter.notifyDataSetChanged();
                }

            }
            @Override
            public void onFailure(Throwable t) {
                // Steps currentPage back only when the failure belongs to the current generation,
                // was for a page after the first, and no newer page was requested since. Example:
                // pull-up moves currentPage from 2 to 3, page 3 fails, and currentPage returns to
                // 2 so the next pull-up asks for page 3 again.
                if(generation==loadGeneration && page>1 && page==currentPage){
                    currentPage=page-1;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches; each branch sets its target class before starting
        // it.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.mytribe_streams_sekuai_more:
                intent.setClass(getActivity(), MyTribeActivity.class);
                startActivity(intent);
                break;
            // With no tribes, the first tile opens SetupTribeActivity, and the other two open
            // OtherTribeActivity with the extra "type" set to 1.
            case R.id.stream_no_mytribe_image1:
                intent.setClass(getActivity(), SetupTribeActivity.class);
                startActivity(intent);
                break;
            case R.id.stream_no_mytribe_image2:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.stream_no_mytribe_image3:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.stream_one_mytribe_image1:
                // data is still null if the tile is clicked before any reply has arrived; the
                // click then does nothing.
                if(data!=null) {
                    // The chosen tribe id is stored in DataManager, not in the intent, before
                    // TribeCenterActivity starts.
                    DataManager.getInstance(getActivity()).setTribeId(data.get(0).Id);
                    intent.setClass(getActivity(), TribeCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.stream_one_mytribe_image2:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.stream_one_mytribe_image3:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.stream_two_mytribe_image1:
                if(data!=null) {
                    DataManager.getInstance(getActivity()).setTribeId(data.get(0).Id);
                    intent.setClass(getActivity(), TribeCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.stream_two_mytribe_image2:
                if(data!=null) {
                    // The second tile of the two-tribe panel maps to data index 1, matching how
                    // initMyTribes filled it.
                    DataManager.getInstance(getActivity()).setTribeId(data.get(1).Id);
                    intent.setClass(getActivity(), TribeCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.stream_two_mytribe_image3:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Schedules stopRefresh and an adapter refresh 1500 ms later on the main looper; each pull
     * posts its own runnable.
     */
    public void loadOlds() {
        // 延时更新
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }

    /**
     * 停止下拉刷新
     */
    protected void stopRefresh() {
        // Ends the pull indicator for whichever direction was pulled.
        tribe_streams_listview.onRefreshComplete();

    }

    /**
     * 当数据发生改变时
     */
    private void notifyAdapterDataChanged() {
        // Skips the notify when the adapter has not been built yet by onCreateView.
        if (tribeMoudleAdapter != null) {
            tribeMoudleAdapter.notifyDataSetChanged();
        }
    }

}
