/*
 * Shows scene categories in a grid. One TagService.scene request is made at startup while a
 * spinner dialog is shown, and the results are appended to a shared list. The list backs both the
 * grid adapter and the item-click handler. Tapping a cell opens SceneDetailActivity with that
 * scene's Name as the "name" extra.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.SceneActivityAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.SceneListDto;
import com.mibelia.admin.mealtime.services.tag.TagService;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 情景美食列表
 */
public class SceneActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout scene_activity_back;
    private Retrofit instances;
    private GridView activity_scene_gridview;
    private SceneActivityAdapter adapter;
    /**
     * Created before initView so the click listener can index it. The adapter is built on this
     * same list after the response.
     */
    private List<SceneListDto> list;
    private ProgressDialog dialog;
    private TagService tagService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        tagService = instances.create(TagService.class);
        list = new ArrayList<>();
        initView();
        initData();
    }

    private void initData() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("数据加载中，请稍后...");
        dialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss the spinner with back while loading.
        dialog.setCancelable(true);
        dialog.show();
        //回调。
        Call<ListResult<SceneListDto>> sceneListDtoCall=tagService.scene(15, 1);
        sceneListDtoCall.enqueue(new Callback<ListResult<SceneListDto>>() {
            @Override
            public void onResponse(Response<ListResult<SceneListDto>> response, Retrofit retrofit) {
                ListResult<SceneListDto> item = response.body();
                // A null body skips adding items, but the adapter is still set below, so the grid
                // shows an empty list.
                if(item!=null){
                    dialog.dismiss();
                    List<SceneListDto> data = item.Data;
                    // Appends to the existing list rather than replacing it; the adapter built
                    // next receives this same list.
                    list.addAll(data);
                }
                adapter=new SceneActivityAdapter(list,SceneActivity.this);
                activity_scene_gridview.setAdapter(adapter);
                // A transparent selector removes the default press highlight on grid cells.
                activity_scene_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure only the dialog is closed; no adapter is set, so the grid stays
                // empty.
                dialog.dismiss();
            }
        });
    }

    private void initView() {
        activity_scene_gridview = (GridView) findViewById(R.id.activity_scene_gridView1);
        activity_scene_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入详情页面
                String name = list.get(position).Name;
                Intent intent = new Intent(SceneActivity.this, SceneDetailActivity.class);
                intent.putExtra("name",name);
                startActivity(intent);
            }
        });
        scene_activity_back = (LinearLayout) findViewById(R.id.scene_activity_back);
        scene_activity_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scene_activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 使状态栏透明
     * 需要 API 19
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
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
