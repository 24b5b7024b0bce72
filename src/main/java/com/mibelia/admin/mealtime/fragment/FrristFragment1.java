/*
 * Requests the home index each time the view is created. If a body arrives while the fragment is
 * still attached, it is stored and showIndex builds the page from it. Each section is drawn only
 * when its part of the IndexDto is non-null, so a partial response leaves the missing sections as
 * the layout defines them, and a failed request leaves the whole page that way. Taps that open a
 * cook, post or tribe first store its id in DataManager and then start the target screen with no
 * extras. Ranking, recommendation, scene and web screens get their data as intent extras instead.
 */
package com.mibelia.admin.mealtime.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.HotDetailActivity;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.activity.SceneActivity;
import com.mibelia.admin.mealtime.activity.SceneDetailActivity;
import com.mibelia.admin.mealtime.activity.TodayActivity;
import com.mibelia.admin.mealtime.activity.TopicRankActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.activity.VedioActivity;
import com.mibelia.admin.mealtime.activity.WebActivity;
import com.mibelia.admin.mealtime.activity.XinZengAddressActivity;
import com.mibelia.admin.mealtime.adapter.FristGridView1Adapter;
import com.mibelia.admin.mealtime.adapter.SceneAdapter;
import com.mibelia.admin.mealtime.adapter.ShouYeTribeAdapter;
import com.mibelia.admin.mealtime.adapter.ThematicAdapter;
import com.mibelia.admin.mealtime.entity.Service.BannerDto;
import com.mibelia.admin.mealtime.entity.Service.IndexDto;
import com.mibelia.admin.mealtime.entity.Service.IndexSceneDto;
import com.mibelia.admin.mealtime.services.home.HomeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 推荐fragment: the home page from /home/index — banners, the topic and comment rankings, the
 * recommended cooks, themes, scenes and hot tribes.
 */
public class FrristFragment1 extends Fragment {
    private View view;
    /**
     * This is set only in onResponse. The click listeners below read it when tapped, so they see
     * the response that built the page.
     */
    private IndexDto index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field so showIndex, which runs later from the network callback,
        // can find the section views.
        view = inflater.inflate(R.layout.fragment_frrist1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is wired before the request, so the scene "more" link works even when the index
        // request fails.
        view.findViewById(R.id.frrist1_scene_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SceneActivity.class));
            }
        });
        // The request is queued asynchronously, so onResponse runs only after onViewCreated has
        // returned. A recreated view, for example after returning from the back stack, sends the
        // request again.
        HttpService.Instances().create(HomeService.class).index().enqueue(new Callback<IndexDto>() {
            @Override
            public void onResponse(Response<IndexDto> response, Retrofit retrofit) {
                // getActivity() is null once the fragment is detached, and skipping then avoids
                // building views and adapters without a context. A null body, as for an error
                // status, leaves the page unfilled.
                if (response.body() != null && getActivity() != null) {
                    index = response.body();
                    showIndex();
                }
            }

            // Failures are ignored: the sections keep their layout defaults and nothing retries.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void showIndex() {
        // Each section below has its own guard, so a missing part does not stop the others from
        // showing.
        if (index.Banners != null) {
            ((ViewPager) view.findViewById(R.id.frrist1_banner)).setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return index.Banners.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself as its key object, so an
                    // identity comparison is enough here.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The banner is final so the click listener captures the banner for this
                    // position.
                    final BannerDto banner = index.Banners.get(position);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Banners load as type 5 at 640x360, and the two ranking images below use half
                    // that size, 320x180.
                    BitmapHelper.getUtils().display(imageView, GetUpLoadType.getUrl(banner.ImgAccessKey, 5, 640, 360));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBanner(banner);
                        }
                    });
                    // The adapter must add the view to the container itself. destroyItem removes
                    // the same view when the pager drops the page.
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Without this removal, pages scrolled away and then recreated would pile up
                    // as duplicate views in the pager.
                    container.removeView((View) object);
                }
            });
        }
        if (index.TopicRank != null) {
            ImageView topicRank = (ImageView) view.findViewById(R.id.frrist1_topic_rank);
            BitmapHelper.getUtils().display(topicRank, GetUpLoadType.getUrl(index.TopicRank.ImgAccessKey, 5, 320, 180));
            topicRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicRankActivity.class);
                    // TopicRankActivity receives the same image key under its TOPIC_RANK_TOP
                    // extra.
                    intent.putExtra(TopicRankActivity.TOPIC_RANK_TOP, index.TopicRank.ImgAccessKey);
                    startActivity(intent);
                }
            });
        }
        if (index.CommentRank != null) {
            ImageView commentRank = (ImageView) view.findViewById(R.id.frrist1_comment_rank);
            BitmapHelper.getUtils().display(commentRank, GetUpLoadType.getUrl(index.CommentRank.ImgAccessKey, 5, 320, 180));
            commentRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HotDetailActivity.class);
                    // The comment ranking opens HotDetailActivity with a fixed title only; the
                    // ranking's image key is not passed on.
                    intent.putExtra("title", "热门评论");
                    startActivity(intent);
                }
            });
        }
        if (index.Recommends != null) {
            TextView recommendTitle = (TextView) view.findViewById(R.id.frrist1_recommend_title);
            recommendTitle.setText(index.Recommends.Title);
            recommendTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TodayActivity.class);
                    // The title extra here is the Recommends Tag, not the Title shown on screen.
                    intent.putExtra("title", index.Recommends.Tag);
                    startActivity(intent);
                }
            });
            ShouyeGridView recommendGrid = (ShouyeGridView) view.findViewById(R.id.frrist1_recommend_grid);
            recommendGrid.setAdapter(new FristGridView1Adapter(getActivity(), index.Recommends.Data));
            recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Grid positions match Data indexes because the adapter was built on the same
                    // list.
                    openCook(index.Recommends.Data.get(position).Id);
                }
            });
        }
        // Both Themes and its Data must be present; otherwise the title and list keep their layout
        // content.
        if (index.Themes != null && index.Themes.Data != null) {
            ((TextView) view.findViewById(R.id.frrist1_theme_title)).setText(index.Themes.Title);
            ((MyListView) view.findViewById(R.id.frrist1_theme_list)).setAdapter(new ThematicAdapter(index.Themes.Data, getActivity()));
        }
        if (index.Scenes != null) {
            LinearLayout sceneLinear = (LinearLayout) view.findViewById(R.id.frrist1_scene_linear);
            // Earlier scene blocks are cleared first, so a second call replaces the section
            // instead of appending to it.
            sceneLinear.removeAllViews();
            // scene is final so each block's listeners capture their own scene. For example, the
            // second block's title opens the second scene's detail.
            for (final IndexSceneDto scene : index.Scenes) {
                // The view is inflated against sceneLinear with attach set to false, so it gets
                // LinearLayout params but is added only explicitly below.
                View sceneView = LayoutInflater.from(getActivity()).inflate(R.layout.item_frrist1_scene, sceneLinear, false);
                TextView sceneTitle = (TextView) sceneView.findViewById(R.id.frrist1_scene_item_title);
                sceneTitle.setText(scene.Title);
                sceneTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SceneDetailActivity.class);
                        // The detail screen gets the scene by its title under "name"; no id is
                        // passed.
                        intent.putExtra("name", scene.Title);
                        startActivity(intent);
                    }
                });
                ShouyeGridView sceneGrid = (ShouyeGridView) sceneView.findViewById(R.id.frrist1_scene_item_grid);
                sceneGrid.setAdapter(new SceneAdapter(scene.Data, getActivity()));
                sceneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The tapped cook is read from this block's own scene.Data, not from the
                        // recommended list.
                        openCook(scene.Data.get(position).Id);
                    }
                });
                sceneLinear.addView(sceneView);
            }
        }
        if (index.HotTribes != null) {
            ((TextView) view.findViewById(R.id.frrist1_tribe_title)).setText(index.HotTribes.Title);
            ShouyeGridView tribeGrid = (ShouyeGridView) view.findViewById(R.id.frrist1_tribe_grid);
            tribeGrid.setAdapter(new ShouYeTribeAdapter(getActivity(), index.HotTribes.Data));
            tribeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The tribe id goes to DataManager before TribeCenterActivity starts, and that
                    // activity gets no extras.
                    DataManager.getInstance(getActivity()).setTribeId(index.HotTribes.Data.get(position).Id);
                    startActivity(new Intent(getActivity(), TribeCenterActivity.class));
                }
            });
        }
    }

    /**
     * Shared by the recommended and scene grids. The cook id is stored before VedioActivity starts
     * because the intent carries no extras.
     */
    private void openCook(int cookId) {
        DataManager.getInstance(getActivity()).setCookId(cookId);
        startActivity(new Intent(getActivity(), VedioActivity.class));
    }

    /**
     * RedirectType picks the screen as in the system notifications: 4 tribe, 9 post, 13 cook;
     * anything else opens Url, if there is one.
     */
    private void openBanner(BannerDto banner) {
        // The intent is built without a target, and each branch sets the class. A banner with
        // nothing to open returns before startActivity is reached.
        Intent intent = new Intent();
        // For example, RedirectType 9 with ObjectId 52 stores 52 as the topic id and opens
        // PostDetailActivity, while type 2 with an empty Url opens nothing.
        if (banner.RedirectType == 4) {
            DataManager.getInstance(getActivity()).setTribeId(banner.ObjectId);
            intent.setClass(getActivity(), TribeCenterActivity.class);
        } else if (banner.RedirectType == 9) {
            DataManager.getInstance(getActivity()).setTopicId(banner.ObjectId);
            intent.setClass(getActivity(), PostDetailActivity.class);
        } else if (banner.RedirectType == 13) {
            DataManager.getInstance(getActivity()).setCookId(banner.ObjectId);
            intent.setClass(getActivity(), VedioActivity.class);
        } else if (!TextUtils.isEmpty(banner.Url)) {
            intent.setClass(getActivity(), WebActivity.class);
            intent.putExtra("title", "查看链接");
            intent.putExtra("web", banner.Url);
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * Asked once after registration: offers to set the member's hometown.
     */
    public void initAddressDialog() {
        // Returns when the fragment is detached, since the dialog builder needs an activity
        // context.
        if (getActivity() == null) {
            return;
        }
        // The negative button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("完善资料")
                .setMessage("注册成功，去设置您的家乡吧")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the address screen with no extras; the dialog closes by itself
                        // after the tap.
                        startActivity(new Intent(getActivity(), XinZengAddressActivity.class));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
