/*
 * Lists the accounts the user follows in two sections, pinned first. Each row's menu can pin,
 * unpin or unfollow. initData fetches the list and rebuilds rows, one flat list that mixes String
 * section headers with FollowingDto entries. FollowAdapter receives both tags and rows. Menu
 * requests arrive as handler messages. Any successful change reloads the whole list through
 * initData instead of editing rows in place.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.FollowAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.FollowingDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.faction.FactionService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.LinkedList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

// 我的关注：置顶分组在前，行右侧按钮可置顶/取消置顶、取消关注
public class MyFollowActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG_TOP = "置顶";
    private static final String TAG_ALL = "全部关注";
    private FactionService factionService;
    private ListView my_follow_listview;
    private View my_follow_empty;
    /**
     * Section header names passed to the adapter. They are added once in onCreate and never change
     * afterwards.
     */
    private LinkedList<String> tags = new LinkedList<String>();
    /**
     * The display order: each header String comes directly before its FollowingDto entries. The
     * list is cleared and rebuilt on every successful load.
     */
    private LinkedList<Object> rows = new LinkedList<Object>();
    private FollowAdapter followAdapter;

    /**
     * A message with what 1 carries a row index in arg1. The row at that index is treated as a
     * FollowingDto and its menu is opened. Other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showMenu((FollowingDto) rows.get(msg.arg1));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        factionService = HttpService.Instances().create(FactionService.class);
        findViewById(R.id.my_follow_back).setOnClickListener(this);
        my_follow_empty = findViewById(R.id.my_follow_empty);
        my_follow_listview = (ListView) findViewById(R.id.my_follow_listview);
        followAdapter = new FollowAdapter(tags, rows, this, handler);
        my_follow_listview.setAdapter(followAdapter);
        my_follow_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PersonActivity reads the chosen member id from the DataManager singleton, so the
                // id is stored before the screen starts.
                DataManager.getInstance(MyFollowActivity.this).setMemberId(((FollowingDto) rows.get(position)).Member.Id);
                startActivity(new Intent(MyFollowActivity.this, PersonActivity.class));
            }
        });
        // The headers are registered before the first load, so the adapter already has them when
        // rows arrive.
        tags.add(TAG_TOP);
        tags.add(TAG_ALL);
        initData();
    }

    private void initData() {
        // Runs on create and after each successful menu action. A failed request or an empty body
        // leaves the current rows and the empty view as they were.
        factionService.following(100, 1).enqueue(new Callback<ListResult<FollowingDto>>() {
            @Override
            public void onResponse(Response<ListResult<FollowingDto>> response, Retrofit retrofit) {
                ListResult<FollowingDto> body = response.body();
                if (body == null || body.Data == null) {
                    return;
                }
                // Rows are cleared only once a usable body has arrived, so a bad response never
                // blanks the list.
                rows.clear();
                List<FollowingDto> data = body.Data;
                // addGroup walks the whole data list twice, once for each IsTop value. Every entry
                // lands in exactly one section, and the pinned section comes first.
                addGroup(TAG_TOP, data, true);
                addGroup(TAG_ALL, data, false);
                followAdapter.notifyDataSetChanged();
                // The empty view follows the raw data, not rows; with no entries, rows also stays
                // empty because neither header is added.
                my_follow_empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Appends the entries whose IsTop equals top, then inserts the header in front of them, but
     * only if at least one entry was added. Two pinned and three other entries give [TAG_TOP, p1,
     * p2, TAG_ALL, a, b, c]. With nothing pinned, the list starts at TAG_ALL.
     */
    private void addGroup(String tag, List<FollowingDto> data, boolean top) {
        int start = rows.size();
        for (FollowingDto dto : data) {
            if (dto.IsTop == top) {
                rows.add(dto);
            }
        }
        if (rows.size() > start) {
            rows.add(start, tag);
        }
    }

    private void showMenu(final FollowingDto dto) {
        // The first item's label and action depend on the current pin state. The pin calls take
        // the follow entry's Id, while unfollow takes the member's Id.
        String[] items = {dto.IsTop ? "取消置顶" : "置顶", "取消关注"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Call<BaseResult> call;
                if (which == 0) {
                    call = dto.IsTop ? factionService.deletetop(dto.Id) : factionService.puttop(dto.Id);
                } else {
                    call = HttpService.Instances().create(MemberService.class).unfollow(dto.Member.Id);
                }
                call.enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        // State 0 counts as success. Only then is the list reloaded, so the result
                        // comes from server data rather than a local edit.
                        if (response.body() != null && response.body().State == 0) {
                            initData();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_follow_back) {
            finish();
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS on API 19 and above and leaves older versions
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
