/*
 * Shows a four-row list of push notification choices and returns the tapped row to the caller.
 * onCreate reads the current choice ("push") and the caller's name from the intent, binds an
 * adapter over an empty list, then initData fills that list and checks the row that matches the
 * incoming value. A row tap puts its position under "selectPush", sets result code 1 and finishes,
 * while the back bar finishes with no result.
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
import android.widget.ListView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.WanZhengInfoAdapter;
import com.mibelia.admin.mealtime.entity.WanZhengInfo;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class PushSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;

    private ListView push_listview;
    private WanZhengInfoAdapter wanzhengInfoAdapter;


    private List<WanZhengInfo> list;
    /**
     * Current setting from the caller: 1 to 4 match the row ids, and 0, the default when the extra
     * is absent, is treated like 1.
     */
    private int push;


    /**
     * Name of the calling screen; both branches of the tap handler set the same result, so it does
     * not change what is returned.
     */
    private String whichactivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        Intent intent = getIntent();
        push= intent.getIntExtra("push",0);
        whichactivity = intent.getStringExtra("whichactivity");
        list = new ArrayList<>();
        wanzhengInfoAdapter = new WanZhengInfoAdapter(this,list);
        findViews();
        push_listview.setAdapter(wanzhengInfoAdapter);
        // Runs after the adapter is set, so the rows it adds and the checked row belong to the
        // list already shown.
        initData();
        push_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent intent = new Intent();
                // The position is 0-based while the row ids run from 1 to 4, e.g. tapping the
                // third row returns 2 though its id is 3.
                intent.putExtra("selectPush",position);
                if (whichactivity.equals("SetCommonTribeActivity")) {
                    setResult(1,intent);
                }else {
                    setResult(1,intent);
                }
                finish();

            }
        });

    }

    private void initData() {

        WanZhengInfo wanZhengInfo = new WanZhengInfo(1,"接收所有推送");
        WanZhengInfo wanZhengInfo1 = new WanZhengInfo(2,"仅收受菜单相关");
        WanZhengInfo wanZhengInfo2 = new WanZhengInfo(3,"仅接收部落相关");
        WanZhengInfo wanZhengInfo3 = new WanZhengInfo(4,"不接收任何");
        list.add(wanZhengInfo);
        list.add(wanZhengInfo1);
        list.add(wanZhengInfo2);
        list.add(wanZhengInfo3);
        // Maps the stored value to a 0-based row: 0 and 1 both check row 0, 2 to 4 check rows 1 to
        // 3, and any other value leaves no row checked.
        if (push==0) {
            push_listview.setItemChecked(0,true);
        }
        if (push==1) {
            push_listview.setItemChecked(0,true);
        }
        if (push==2) {
            push_listview.setItemChecked(1,true);
        }
        if (push==3) {
            push_listview.setItemChecked(2,true);
        }
        if (push==4) {
            push_listview.setItemChecked(3,true);
        }
        // Needed because the rows were added to the list after the adapter was bound to it.
        wanzhengInfoAdapter.notifyDataSetChanged();

    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("推送设置");
        push_listview = (ListView) findViewById(R.id.push_listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.top_linear_back:
                finish();

                break;
        }
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 the window is left unchanged; on newer versions the flag is set or cleared
        // on a copy of the attributes, which takes effect only once written back with
        // setAttributes.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            win.setAttributes(winParams);
        }
    }
}
