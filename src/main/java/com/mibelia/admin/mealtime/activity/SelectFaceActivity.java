/*
 * Shows a grid of image URL strings that the caller passes as an ArrayList under the "url" extra.
 * Tapping a cell returns that URL under FACE_URL with result code 2 and closes the screen. The
 * back control closes it without setting a result.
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.SelectFaceAdapter;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

import java.util.ArrayList;

public class SelectFaceActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout select_face_back;
    private GridView select_face_gridview;
    private SelectFaceAdapter selectFaceAdapter;
    private ArrayList<String> list;
    //标签头像数据的URL
    public static final String FACE_URL = "face_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_face);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        // initView has to run first, because select_face_gridview is used below for the adapter
        // and click listener.
        initView();
        list = new ArrayList<>();
        ArrayList<String> aa = (ArrayList<String>) getIntent().getSerializableExtra("url");
        // The caller must send "url" as an ArrayList of strings. Its entries are copied into this
        // activity's own list, which backs the adapter.
        list.addAll(aa);
        selectFaceAdapter = new SelectFaceAdapter(list, this);
        select_face_gridview.setAdapter(selectFaceAdapter);

        select_face_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SelectFaceActivity.this, PostActivity.class);
                // position is used directly as an index into list, the same list given to
                // SelectFaceAdapter.
                intent.putExtra(FACE_URL, list.get(position));
                // The intent only carries result data for the caller here, so PostActivity is not
                // started by it. The caller must look for result code 2 to read FACE_URL.
                setResult(2, intent);
                finish();
            }
        });


    }

    private void initView() {
        select_face_back = (LinearLayout) findViewById(R.id.select_face_back);
        select_face_back.setOnClickListener(this);
        select_face_gridview = (GridView) findViewById(R.id.select_face_gridview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_face_back:
                // Finishing without setResult gives the caller the default RESULT_CANCELED and no
                // URL.
                finish();
                break;
        }
    }

    //设置沉浸式
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 this does nothing. Otherwise only the translucent status bit is toggled and
        // the other flags are left alone.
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
