/*
 * Shows two grids of tribes: one filled from gettribe and one from rankstribe, each through its
 * own list and TribeStreamsAdapter. The two requests are independent and each only appends its
 * results and refreshes its own adapter. Tapping a tribe in either grid stores its Id in
 * DataManager and opens TribeCenterActivity. Buttons lead back, to OtherTribeActivity, to search,
 * or to SetupTribeActivity; the last one requires a login.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TribeStreamsAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyTribeActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout my_tribe_back;
    private ShouyeGridView my_tribes_gridviews;
    private ShouyeGridView my_tribes_other_gridview;
    private RelativeLayout my_tribes_more_relative;
    private TribeStreamsAdapter mytribeAdapter;
    private TribeStreamsAdapter othertribeAdapter;
    private TextView my_tribe_make_stribe;
    private Retrofit instances;
    private TribeService tribeService;
    /**
     * Each list is shared with its adapter, and the item click handlers index these lists
     * directly, so a grid position must match the list index.
     */
    private List<TribeViewsDto> mytribelist;
    private List<TribeViewsDto> othertribelist;
    private TextView my_tribe_search;
    /**
     * Hidden when the gettribe request returns an empty list; otherwise it keeps its layout
     * visibility.
     */
    private TextView bigtext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tribe);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances=HttpService.Instances();
        tribeService=instances.create(TribeService.class);
        findviews();

        mytribelist = new ArrayList<>();
        mytribeAdapter = new TribeStreamsAdapter(mytribelist,this);
        my_tribes_gridviews.setAdapter(mytribeAdapter);
        othertribelist = new ArrayList<>();
        othertribeAdapter = new TribeStreamsAdapter(othertribelist,this);
        my_tribes_other_gridview.setAdapter(othertribeAdapter);
        // Both grids load independently, so a failed own-tribe request leaves the other grid filled.
        initMyTribe();
        initOtherTribe();
    }

    /**
     * Appends every returned tribe to mytribelist. A null body or a failure leaves the first grid
     * as it was, with no message shown.
     */
    private void initMyTribe() {
        tribeService.gettribe(100,1).enqueue(new Callback<ListResult<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit) {
                ListResult<TribeViewsDto> body = response.body();
                if(body!=null) {
                    List<TribeViewsDto> data = body.Data;
                    // addAll appends, so calling this again without clearing the list would show
                    // duplicates.
                    mytribelist.addAll(data);
                    mytribeAdapter.notifyDataSetChanged();
                    if (data.size()==0){
                        bigtext.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Fills the second grid the same way from rankstribe; failures are ignored here too.
     */
    private void initOtherTribe() {
        tribeService.rankstribe(9,1).enqueue(new Callback<ListResult<TribeViewsDto>>() {

            @Override
            public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit) {
                ListResult<TribeViewsDto> body = response.body();
                if(body!=null) {
                    List<TribeViewsDto> data = body.Data;
                    othertribelist.addAll(data);
                    othertribeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void findviews() {
        my_tribe_back = (LinearLayout) findViewById(R.id.my_tribe_back);
        my_tribe_back.setOnClickListener(this);
        my_tribe_make_stribe = (TextView) findViewById(R.id.my_tribe_make_stribe);
        my_tribe_make_stribe.setOnClickListener(this);

        my_tribes_gridviews = (ShouyeGridView) findViewById(R.id.my_tribes_gridviews);
        my_tribes_gridviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tribe id is passed through the DataManager instance, not as an intent extra.
                int sub = mytribelist.get(position).Id;
                DataManager.getInstance(MyTribeActivity.this).setTribeId(sub);
                Intent intent  = new Intent(MyTribeActivity.this,TribeCenterActivity.class);
                startActivity(intent);
            }
        });
        my_tribes_more_relative = (RelativeLayout) findViewById(R.id.my_tribes_more_relative);
        my_tribes_more_relative.setOnClickListener(this);
        my_tribes_other_gridview = (ShouyeGridView) findViewById(R.id.my_tribes_other_gridview);
        my_tribes_other_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int sub = othertribelist.get(position).Id;
                DataManager.getInstance(MyTribeActivity.this).setTribeId(sub);
                Intent intent  = new Intent(MyTribeActivity.this,TribeCenterActivity.class);
                startActivity(intent);

            }
        });
        my_tribe_search = (TextView) findViewById(R.id.my_tribe_search);
        my_tribe_search.setOnClickListener(this);
        bigtext = (TextView) findViewById(R.id.bigtext);
    }

    @Override
    public void onClick(View v){
        // One Intent is reused, and each case sets its own target class.
        Intent intent = new Intent();
        // Login status is read on every click but checked only for the create button; the more and
        // search buttons work without it.
        boolean   login  =SharedPreferencesUtil.getBoolean(this,"artoken","islogin");
        switch (v.getId()){
            case R.id.my_tribe_back:
                finish();
                break;
            case R.id.my_tribes_more_relative:
                intent.setClass(this, OtherTribeActivity.class);
                // Passes the extra "type" with the value 1 to OtherTribeActivity.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.my_tribe_make_stribe:
                if (login)
                {
                    intent.setClass(this,SetupTribeActivity.class);
                    startActivity(intent);
                }else{
                    // Without a login, tapping create starts the login flow instead of
                    // SetupTribeActivity.
                    StartLogin.Login(this);
                }
                break;
            case R.id.my_tribe_search:
                intent.setClass(MyTribeActivity.this,SearchTribeActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * From API 19 on, sets or clears FLAG_TRANSLUCENT_STATUS on the window. On older versions it
     * does nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//透明状态栏
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

}
