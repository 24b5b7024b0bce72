/*
 * Shows the tribes of the member whose id is stored in DataManager, loading them 40 at a time from
 * MemberService.membertribe into a pull-to-refresh list titled with the "name" extra. onCreate
 * builds the shared list and its adapter, then initData fetches page 1. Each reply appends to that
 * same list, so the adapter shows the new rows after notifyDataSetChanged. Pulling up from the end
 * asks for the next page while current is below totalPager, and loadOlds closes the spinner a
 * second later whatever the reply does. Tapping a row stores its tribe id in DataManager and opens
 * TribeCenterActivity.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TribeListAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PersonTribeActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    /**
     * Backing list owned by this activity and handed to tribeadapter; rows are only ever appended,
     * in the order the replies arrive.
     */
    private List<TribeViewsDto> list;
    private int memberId;
    private String name;
    private TribeListAdapter tribeadapter;

    private PullToRefreshListView person_tribe_list;

    private Retrofit instances;
    private MemberService memberService;
    private Handler getHandler;
    private int current;
    private int totalPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_tribe);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // The member id comes from stored app data, not from the intent; only the display name is
        // passed in, as the "name" extra.
        memberId = DataManager.getInstance(this).getMemberId();
        name = getIntent().getStringExtra("name");
        list = new ArrayList<TribeViewsDto>();
        tribeadapter = new TribeListAdapter(list, this);
        // The page index starts at 1, as the server's param.current does. totalPager starts at 1
        // until the first reply sets the real count.
        current = 1;
        totalPager = 1;
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        findviews();
        person_tribe_list.setAdapter(tribeadapter);
        initData(current);
    }

    private void initData(int cru) {
        // Asks for page cru with a page size of 40; that 40 must match the divisor used below for
        // totalPager.
        memberService.membertribe(memberId, 40, cru).enqueue(new Callback<ListResult<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit) {
                ListResult<TribeViewsDto> body = response.body();
                if (body != null) {
                    List<TribeViewsDto> data = body.Data;
                    list.addAll(data);
                    tribeadapter.notifyDataSetChanged();
                }
                if (body == null) {
                    return;
                }
                // Rounds Total up to whole pages: Total 85 gives 85 % 40 = 5, so 85 / 40 + 1 = 3
                // pages; Total 80 gives exactly 2; Total 0 gives 0.
                if (body.Total % 40 != 0) {
                    totalPager = body.Total / 40 + 1;
                } else {
                    totalPager = body.Total / 40;
                }
                // Fewer than 40 items fit on page 1, so pulling is turned off.
                if (body.Total < 40) {
                    person_tribe_list.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            // On failure the list and page count stay as they were, and current steps back so the
            // next pull-up asks for this page again. loadOlds still stops the spinner.
            @Override
            public void onFailure(Throwable t) {
                // Rolls back only if current still equals the page this request asked for.
                if (current == cru) {
                    current = cru - 1;
                }
            }
        });
    }

    private void findviews() {
        // Bound to the main looper so the delayed runnable in loadOlds runs on the UI thread and
        // may touch views.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(name + "的部落");
        person_tribe_list = (PullToRefreshListView) findViewById(R.id.person_tribe_list);
        // Only pulling up from the bottom is enabled, so the empty pull-down handler below has no
        // work to do in this mode.
        person_tribe_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        person_tribe_list.setEmptyView(findViewById(R.id.person_tribe_nodata));
        PulllistUpandDown.Listpull(person_tribe_list, this);
        person_tribe_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the row position before indexing list, so the first data row
                // is expected at position 1.
                DataManager.getInstance(PersonTribeActivity.this).setTribeId(list.get(position-1).Id);
                Intent intent = new Intent(PersonTribeActivity.this, TribeCenterActivity.class);
                startActivity(intent);
            }
        });
        person_tribe_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page no request is sent, but loadOlds still runs so the spinner
                // closes; with totalPager 3 and current 3, a pull only ends the refresh.
                if (current < totalPager) {
                    initData(++current);
                }
                loadOlds();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }

    protected void loadOlds() {
        // The 1000 ms delay is not tied to the network reply, so the spinner can close before a
        // slow page arrives; that page then appears through the notify in onResponse.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        person_tribe_list.onRefreshComplete();
    }

    private void notifyAdapterDataChanged() {
        if (tribeadapter != null) {
            tribeadapter.notifyDataSetChanged();
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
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
