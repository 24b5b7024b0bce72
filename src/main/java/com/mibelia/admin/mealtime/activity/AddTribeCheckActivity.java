/*
 * Shows a list of members for the tribe id held by DataManager and lets the user swipe a row to
 * delete that member. onCreate creates the list and gives the same instance to CheckMemberAdapter,
 * so changes to the list show up after notifyDataSetChanged. initData runs one request for page 1
 * with a page size of 20, and pull-to-refresh and load-more are both turned off, so no other page
 * is ever fetched. A delete removes the row at once and calls deletemember; restoreMember puts the
 * member back if the call fails.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.CheckMemberAdapter;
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
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 审核成员
 */
public class AddTribeCheckActivity extends AppCompatActivity implements View.OnClickListener {
    private PullToRefreshSwipeMenuListView check_mamber_list;
    private TextView top_linear_title;
    private LinearLayout top_linear_back;
    private CheckMemberAdapter checkMemberAdapter;
    private List<MemberImgDto> list;
    private Retrofit instances;
    private TribeService tribeService;
    /**
     * Read once in onCreate, before initData and any delete request use it.
     */
    private int tribeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tribe_check);
        setTranslucentStatus(true);

        SystemBarTintManager tintManager=new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        list=new ArrayList<>();
        // The handler passed to the adapter only calls super.handleMessage, so any messages the
        // adapter sends have no effect here.
        checkMemberAdapter=new CheckMemberAdapter(list,this,handler);
         instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        tribeId= DataManager.getInstance(this).getTribeId();
        findView();
        check_mamber_list.setAdapter(checkMemberAdapter);
        initData();
    }
    private void initData(){
        // The arguments are tribeId, "1", 20 and 1. Because initData adds to the list without
        // clearing it, it is only safe to call once, as onCreate does.
        Call<ListResult<MemberImgDto>> call = tribeService.tribemembersnolever(tribeId, "1", 20, 1);
        call.enqueue(new Callback<ListResult<MemberImgDto>>() {
            @Override
            public void onResponse(Response<ListResult<MemberImgDto>> response, Retrofit retrofit) {
                ListResult<MemberImgDto> listResult=response.body();
                    // A null body leaves the list untouched, and failures show a message. Retrofit
                    // runs these callbacks on the main thread, so the list and adapter are changed
                    // on the UI thread.
                    if (listResult!=null) {
                        List<MemberImgDto> data = listResult.Data;
                        list.addAll(data);
                        checkMemberAdapter.notifyDataSetChanged();
                    }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(AddTribeCheckActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * add() only accepts an index from 0 to size, so the position is clamped to the current size.
     * For example, if position is 4 but the list now has only 2 rows, the member goes back at
     * index 2, the end of the list, instead of throwing.
     */
    private void restoreMember(int position, MemberImgDto member) {
        list.add(Math.min(position, list.size()), member);
        checkMemberAdapter.notifyDataSetChanged();
        Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
    }
    private void findView() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.check_member);
        check_mamber_list = (PullToRefreshSwipeMenuListView) findViewById(R.id.check_mamber_list);
        // Both gestures are disabled, so the list shows only what the single request in initData
        // returned.
        check_mamber_list.setPullRefreshEnable(false);
        check_mamber_list.setPullLoadEnable(false);
        // One menu item is created per row. It gets index 0, which is the only case
        // onMenuItemClick handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {            //listview 的侧滑菜单
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(R.color.huang);
                openItem.setWidth(DensityUtil.dip2px(AddTribeCheckActivity.this,60));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
                menu.addMenuItem(openItem);
            }
        };
        check_mamber_list.setMenuCreator(creator);
        check_mamber_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The member is read before the row is removed, so the callbacks below still know
                // which member to delete and, if needed, to restore.
                final MemberImgDto memberImgDto=list.get(position);
                switch (index) {
                    case 0:
                        // The row disappears at once. If the request fails, the row is put back
                        // and a message is shown.
                        list.remove(position);
                        checkMemberAdapter.notifyDataSetChanged();
                        // The row's position is captured here, and restoreMember reuses it if the
                        // delete fails.
                        tribeService.deletemember(tribeId, memberImgDto.Id)
                                .enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                        // Only the HTTP status is checked. A non-2xx response
                                        // restores the row, while any 2xx response keeps it
                                        // removed no matter what the body contains.
                                        if (!response.isSuccess()) {
                                            restoreMember(position, memberImgDto);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        restoreMember(position, memberImgDto);
                                    }
                                });
                        break;
                }
            }
        });
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    @Override
    public void onClick(View v) {
        // Only the back area has this activity as its click listener, so this is the only case.
        switch (v.getId()) {
            case R.id.top_linear_back:      //返回
                finish();
                break;
        }
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Same flag handling as in MainActivity: on API 19 and above, only the translucent-status
        // bit is set or cleared.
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
