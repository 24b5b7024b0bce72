/*
 * Shows a ranking list fetched from the server in a ListView and opens a person screen for a
 * tapped entry. onCreate sets up the translucent, tinted status bar, builds the Retrofit client,
 * attaches an adapter to the shared list and then calls initData. The asynchronous callback in
 * initData appends the results to that same list and refreshes the adapter. The item-click handler
 * reads from that list, and the back row finishes the activity.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.FactionCookerAdapter;
import com.mibelia.admin.mealtime.entity.Service.InviteDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.faction.FactionService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FactionCookerActivity extends AppCompatActivity implements View.OnClickListener{

    private ListView faction_cooker_listview;
    /**
     * Backing list shared by the adapter, the click handler and the network callback; it starts
     * empty and is only appended to, so a ListView position indexes straight into it.
     */
    private List<InviteDto> list;
    private Retrofit instances;
    private FactionService factionService;
    private FactionCookerAdapter factionCookerAdapter;
    private LinearLayout activity_factioncooker_back;
    private ProgressBar faction_cooker_pro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faction_cooker);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        // Retrofit turns the FactionService interface into a working client; it must exist before
        // initData enqueues its call.
        factionService = instances.create(FactionService.class);
        list = new ArrayList<>();
        // initView has to run before the adapter is attached, because it looks up the ListView
        // that the next lines configure.
        initView();
        factionCookerAdapter = new FactionCookerAdapter(list,this);
        faction_cooker_listview.setAdapter(factionCookerAdapter);
        // A ColorDrawable of colour 0 is fully transparent, so tapped rows show no highlight.
        faction_cooker_listview.setSelector(new ColorDrawable(0));
        faction_cooker_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped member's Id is handed over through the DataManager singleton, not as
                // an Intent extra, so the Intent below carries no data.
                DataManager.getInstance(FactionCookerActivity.this).setMemberId(list.get(position).Member.Id);
                Intent intent = new Intent(FactionCookerActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });
        initData();
    }
    private void initView() {
        faction_cooker_listview = (ListView) findViewById(R.id.faction_cooker_listview);
        activity_factioncooker_back = (LinearLayout) findViewById(R.id.activity_factioncooker_back);
        activity_factioncooker_back.setOnClickListener(this);
        faction_cooker_pro = (ProgressBar) findViewById(R.id.faction_cooker_pro);
    }

    private void initData() {
       // Requests the ranking with argument 10; enqueue runs the call asynchronously and delivers
       // the result to the callback below.
       Call<ListResult<InviteDto>>callResult =factionService.ranking(10);
        callResult.enqueue(new Callback<ListResult<InviteDto>>() {
            @Override
            public void onResponse(Response<ListResult<InviteDto>> response, Retrofit retrofit) {
                ListResult<InviteDto> body = response.body();
                // Only a parsed body hides the spinner and adds rows; a null body adds nothing.
                if (body != null){
                    faction_cooker_pro.setVisibility(View.GONE);
                    List<InviteDto> data = body.Data;
                    list.addAll(data);
                }
                factionCookerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the spinner is hidden and the list stays empty, with no
                // message shown.
                faction_cooker_pro.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back row is the only view registered with this listener.
        switch (v.getId()){
            case R.id.activity_factioncooker_back:
                finish();
                break;
        }

    }
    @TargetApi(19)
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
