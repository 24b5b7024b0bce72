/*
 * Shows the detail page of one scene, chosen by the "name" extra of the launching intent. initData
 * requests the scene with that title and 10, then fills the banner image, the vertical list of
 * dishes and a horizontal strip of further scenes. The fields list and votes are filled in step,
 * so index i of votes holds the IsVoted flag of dish i. Tapping a dish stores its Id in
 * DataManager and opens VedioActivity. Tapping a scene in the strip swaps the title, empties all
 * three lists and runs initData again for the new scene.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.GalleryAdapter;
import com.mibelia.admin.mealtime.adapter.TodayAdapter;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.SceneDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.SceneListDto;
import com.mibelia.admin.mealtime.entity.Vote;
import com.mibelia.admin.mealtime.services.cook.CookService;
import com.mibelia.admin.mealtime.tool.AllListView;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SceneDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout scene_detail_top;

    private LinearLayout scene_detail_back;
    private TextView scene_detail_title;
    private ScrollView scene_detail_scrollview;
    private MyListView scene_detail_mylistview;
    private ImageView scene_detail_banner;
    private RelativeLayout more_scene_relative;
    private RecyclerView scene_detail_recycleview;
    private String title = "";
    private Retrofit instances;
    private CookService cookService;
    private List<CookNormalDto> list;
    private List<SceneListDto> list2;
    private TodayAdapter adapter;
    private GalleryAdapter galleryAdapter;
    private List<Vote> votes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On devices below API 16 the window is made fullscreen.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);
        // The translucent flag only takes effect on API 19 and up; the tint manager then paints
        // the status bar with the title_transparent colour.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // This is the layout whose views initView looks up, so it must be set before initView
        // runs.
        setContentView(R.layout.activity_scene_detail);
        instances = HttpService.Instances();
        cookService = instances.create(CookService.class);
        initView();

        // These lists must exist before initData, because its callback appends to them.
        votes = new ArrayList<>();
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scene_detail_recycleview.setLayoutManager(linearLayoutManager);
        title = getIntent().getStringExtra("name");
        // With no name extra no request is made, so the list and the strip stay empty.
        if (!TextUtils.isEmpty(title)) {
            scene_detail_title.setText(title);
            initData();
        }
    }

    /**
     * Each call requests one scene by the current title and rebuilds both adapters from the shared
     * lists, so any caller must clear those lists first.
     */
    private void initData() {
        cookService.scene(title, 10).enqueue(new Callback<ModelResult<SceneDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<SceneDetailsDto>> response, Retrofit retrofit) {
                ModelResult<SceneDetailsDto> body = response.body();
                // A null body skips the filling, but the adapters are still rebuilt on whatever
                // the lists hold.
                if (body != null) {
                    String imgAccessKey = body.Model.ImgAccessKey;
                    BitmapHelper.getUtils().display(scene_detail_banner, GetUpLoadType.getUrl(imgAccessKey, 5, 1280, 720));
                    List<CookNormalDto> data = body.Model.List;
                    // One Vote is created per dish in the same order, so TodayAdapter can pair
                    // dishes and votes by position.
                    for (int i = 0; i < data.size(); i++) {
                        boolean isVote = data.get(i).IsVoted;
                        Vote vote = new Vote(isVote);
                        votes.add(vote);
                    }
                    list.addAll(data);
                    List<SceneListDto> moreScene = body.Model.MoreScene;
                    list2.addAll(moreScene);
                }
                // A new adapter is created on every response instead of notifying the old one.
                adapter = new TodayAdapter(list, votes, SceneDetailActivity.this);
                scene_detail_mylistview.setAdapter(adapter);
                AllListView.setListViewHeightBasedOnChildren(scene_detail_mylistview);
                // ColorDrawable(0) is fully transparent, so rows show no press highlight.
                scene_detail_mylistview.setSelector(new ColorDrawable(0));
                scene_detail_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(SceneDetailActivity.this, VedioActivity.class);
                        // The dish Id is passed through DataManager, not as an intent extra.
                        DataManager.getInstance(SceneDetailActivity.this).setCookId(list.get(position).Id);
                        startActivity(intent);
                    }
                });

                // The more-scenes block is made visible only once a response has arrived.
                more_scene_relative.setVisibility(View.VISIBLE);
                galleryAdapter = new GalleryAdapter(SceneDetailActivity.this, list2);
                scene_detail_recycleview.setAdapter(galleryAdapter);

                galleryAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The old rows are cleared and both adapters notified so they vanish while
                        // the new request runs. Without the clears, initData would append to the
                        // old data and votes would no longer line up with dishes.
                        title = list2.get(position).Name;
                        scene_detail_title.setText(title);
                        list.clear();
                        list2.clear();
                        votes.clear();
                        adapter.notifyDataSetChanged();
                        galleryAdapter.notifyDataSetChanged();
                        initData();
                    }
                });

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void initView() {
        scene_detail_top = (LinearLayout) findViewById(R.id.scene_detail_top);
        // Alpha is on a 0 to 255 scale, so 100 makes the top bar about 39% opaque.
        scene_detail_top.getBackground().setAlpha(100);
        scene_detail_back = (LinearLayout) findViewById(R.id.scene_detail_back);
        scene_detail_back.setOnClickListener(this);
        scene_detail_title = (TextView) findViewById(R.id.scene_detail_title);
        scene_detail_scrollview = (ScrollView) findViewById(R.id.scene_detail_scrollview);
        scene_detail_mylistview = (MyListView) findViewById(R.id.scene_detail_mylistview);
        scene_detail_banner = (ImageView) findViewById(R.id.scene_detail_banner);
        ViewGroup.LayoutParams layoutParams = scene_detail_banner.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(SceneDetailActivity.this);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        layoutParams.width = screenWidth;
        // This gives the banner a 25:14 aspect ratio. For example, a width of 1080 gives 1080 * 14
        // / 25 = 604 with integer division.
        layoutParams.height = screenWidth * 14/25;
        scene_detail_banner.setLayoutParams(layoutParams);
        more_scene_relative = (RelativeLayout) findViewById(R.id.more_scene_relative);
        scene_detail_recycleview = (RecyclerView) findViewById(R.id.scene_detail_recycleview);
        ViewGroup.LayoutParams layoutParams1 = scene_detail_recycleview.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(SceneDetailActivity.this);
        int decorationWidth = DensityUtil.dip2px(this,10);
        int margin = DensityUtil.dip2px(this,20);
        // The strip is as tall as one item: screen width less a 20dp margin, split in thirds,
        // scaled by 134/117, then less a 10dp gap. For example, at 1080 px wide and density 3 the
        // margin is 60 and the gap 30: 1020 / 3 = 340, 340 * 134 / 117 = 389, and 389 - 30 = 359
        // px.
        layoutParams1.height = (((screenWidth-margin) / 3) * 134)/117 - decorationWidth;
        scene_detail_recycleview.setLayoutParams(layoutParams1);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener.
        switch (v.getId()) {
            case R.id.scene_detail_back:
                finish();
                break;
        }
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they were;
     * below API 19 it does nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = this.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }

    }
}
