/*
 * Lists members of the tribe held by DataManager and lets the user remove their manager role with
 * a swipe. initData fetches page 1 with a page size of 10 and stores the server's Total. It clears
 * the list before adding the results, so calling it again replaces the rows instead of duplicating
 * them. A swipe sends setmanager with false, removes the row at once, and then either lowers total
 * or reloads from the server. The add button opens SelectManagerActivity with the current total,
 * and onRestart reloads when the user comes back.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TribeMemberAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.swipeview.OnMenuItemClickListener;
import com.mibelia.admin.mealtime.swipeview.PullToRefreshSwipeMenuListView;
import com.mibelia.admin.mealtime.swipeview.SwipeMenu;
import com.mibelia.admin.mealtime.swipeview.SwipeMenuCreator;
import com.mibelia.admin.mealtime.swipeview.SwipeMenuItem;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 管理者管理
 */
public class AddTribeManagerActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView top_linear_title, top_linear_sure;
    private LinearLayout top_linear_back;
    private PullToRefreshSwipeMenuListView add_manager_swipemenulistview;
    private Retrofit instances;
    private TribeService tribeService;
    private List<MemberImgDto> list;
    private TribeMemberAdapter tribeMemberAdapter;
    private int tribeId;
    /**
     * The last Total from the server, lowered by one for each removal that returned a body.
     * onClick passes it on as "managertotal".
     */
    private int total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tribe_manager);
        setTranslucentStatus(true);

        SystemBarTintManager tintManager=new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        list = new ArrayList<>();
        tribeId= DataManager.getInstance(this).getTribeId();
        tribeMemberAdapter = new TribeMemberAdapter(list, this);
        findviews();
        add_manager_swipemenulistview.setAdapter(tribeMemberAdapter);
        initData();
    }

    private void initData() {
        // The arguments are tribeId, "2", "3", 10 and 1. Only page 1 is ever requested because
        // paging is turned off in findviews.
        Call<ListResult<MemberImgDto>> call = tribeService.tribemembersall(tribeId, "2", "3", 10, 1);
        call.enqueue(new Callback<ListResult<MemberImgDto>>() {
            @Override
            public void onResponse(Response<ListResult<MemberImgDto>> response, Retrofit retrofit) {
                ListResult<MemberImgDto> listResult = response.body();
                if (listResult != null) {
                    // The list is cleared only when a body arrives, so a null body or a failure
                    // keeps the rows that are already shown.
                    list.clear();
                    List<MemberImgDto> data = listResult.Data;
                    total=listResult.Total;
                    list.addAll(data);
                    LogUtil.i("list>>>>>>>>>>>>>>"+list.size());
                    tribeMemberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.manager);
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.add);
        top_linear_sure.setOnClickListener(this);
        add_manager_swipemenulistview = (PullToRefreshSwipeMenuListView) findViewById(R.id.add_manager_swipemenulistview);
        // Both gestures are disabled, so the list only changes through initData and swipe deletes.
        add_manager_swipemenulistview.setPullRefreshEnable(false);
        add_manager_swipemenulistview.setPullLoadEnable(false);
        SwipeMenuCreator creator = new SwipeMenuCreator() {            //listview 的侧滑菜单
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(R.color.huang);
                openItem.setWidth(DensityUtil.dip2px(AddTribeManagerActivity.this,60));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
                menu.addMenuItem(openItem);
            }
        };
        add_manager_swipemenulistview.setMenuCreator(creator);
        add_manager_swipemenulistview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                final MemberImgDto memberImgDto=list.get(position);
                switch (index) {
                    case 0:
                        // The member id is sent as a string, and false is the value passed for the
                        // manager setting.
                        Call<BaseResult> call=tribeService.setmanager(tribeId,memberImgDto.Id+"",false);
                        call.enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult baseResult=response.body();
                                if (baseResult!=null) {
                                    // Decremented only when a body arrives. Otherwise the rows
                                    // and total are reloaded from the server.
                                    total=total-1;
                                } else {
                                    initData();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                initData();
                            }
                        });
                        // The row is removed in the same click, right after the request is queued,
                        // so it disappears before any response arrives. A failed request reloads
                        // the list, which brings the row back.
                        list.remove(position);
                        tribeMemberAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click but is only used in the add case.
        Intent it=new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                it.setClass(AddTribeManagerActivity.this,SelectManagerActivity.class);
                // SelectManagerActivity receives the current count, adjusted by any removals made
                // on this screen since the last load.
                it.putExtra("managertotal",total);
                startActivity(it);
                break;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back from SelectManagerActivity, the list and total are reloaded so
        // any changes made there are shown.
        initData();
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Same flag handling as in the other activities: on API 19 and above, only the
        // translucent-status bit is set or cleared.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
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
