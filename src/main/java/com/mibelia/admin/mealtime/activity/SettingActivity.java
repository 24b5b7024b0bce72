/*
 * Shows the app's settings screen: two switches stored as booleans under "button1" and "button2"
 * in the "switch" preferences, a row that shows and clears the cache size, links to other screens,
 * and a logout row. onCreate reads the stored switch states before building the views. It also
 * reads the "islogin" flag from the "artoken" preferences to decide whether logout is shown. Each
 * switch change is written straight back through SharedPreferencesUtil, and each click rereads the
 * login flag to choose between the account screen and the login flow.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.DataCleanManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private LinearLayout setting_back;
    private RelativeLayout shezhi_zhanghao, qingchu;
    private RelativeLayout set_question_re, setting_our;
    private ToggleButton setting_internet, set_cook_visiber;
    private TextView setting_data_size;
    /**
     * Both flags hold the stored switch values only between onCreate and initView, which copies
     * them into the two toggles.
     */
    private boolean buttonState2;
    private boolean buttonState1;
    private TextView set_tuichu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_zhi);
        // The window is made translucent under the status bar before the tint manager colours that
        // bar.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);// 状态栏自定义颜色
        tintManager.setStatusBarTintResource(R.color.title_transparent);// 状态栏无背景
        // These reads must come before initView, because initView sets the toggles from
        // buttonState1 and buttonState2.
        buttonState1 = (boolean) SharedPreferencesUtil.getBoolean(SettingActivity.this, "switch", "button1");
        buttonState2 = (boolean) SharedPreferencesUtil.getBoolean(SettingActivity.this, "switch", "button2");

        initView();
        boolean islogin = (boolean) SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        // The logout row is shown only to a logged-in user.
        if (islogin) {
            set_tuichu.setVisibility(TextView.VISIBLE);
        } else {
            set_tuichu.setVisibility(TextView.GONE);
        }
        // The size text is computed once, at creation.
        String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
        setting_data_size.setText(totalCacheSize);

    }


    private void initView() {
        shezhi_zhanghao = (RelativeLayout) findViewById(R.id.shezhi_zhanghao);
        shezhi_zhanghao.setOnClickListener(this);
        setting_back = (LinearLayout) findViewById(R.id.setting_back);
        setting_back.setOnClickListener(this);
        set_question_re = (RelativeLayout) findViewById(R.id.set_question_re);
        set_question_re.setOnClickListener(this);
        setting_our = (RelativeLayout) findViewById(R.id.setting_our);
        setting_our.setOnClickListener(this);
        set_tuichu = (TextView) findViewById(R.id.set_tuichu);
        set_tuichu.setOnClickListener(this);
        setting_internet = (ToggleButton) findViewById(R.id.setting_internet);
        // The checked state is set before the listener is attached, so restoring the stored value
        // does not call onCheckedChanged and write it back.
        if (buttonState1) {
            setting_internet.setChecked(true);
        } else {
            setting_internet.setChecked(false);
        }
        setting_internet.setOnCheckedChangeListener(this);
        set_cook_visiber = (ToggleButton) findViewById(R.id.set_cook_visiber);
        if (buttonState2) {
            set_cook_visiber.setChecked(true);
        } else {
            set_cook_visiber.setChecked(false);
        }
        set_cook_visiber.setOnCheckedChangeListener(this);
        qingchu = (RelativeLayout) findViewById(R.id.qingchu);
        setting_data_size = (TextView) findViewById(R.id.setting_data_size);
        qingchu.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // One Intent serves every case, and each navigation case sets its target class before
        // starting it. The login flag is read again on every click, so the account row follows the
        // current stored value.
        Intent intent = new Intent();
        boolean islogin = (boolean) SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.shezhi_zhanghao:
                if (islogin) {
                    intent.setClass(this, CoadManagerActivity.class);
                    startActivity(intent);
                } else {
                    // When the user is not logged in, the account row hands off to StartLogin
                    // instead of opening the account screen.
                    StartLogin.Login(this);
                }
                break;
            case R.id.qingchu:
                DataCleanManager.clearAllCache(this);//清除缓存
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                // The label gets a fixed "0k" rather than a size recalculated through
                // DataCleanManager.
                setting_data_size.setText("0k");
                break;
            case R.id.set_question_re:
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_our:
                intent.setClass(this, OurActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tuichu:
                // Logout clears the whole "artoken" set, then writes islogin as false explicitly,
                // so later reads see false rather than whatever getBoolean gives for a missing
                // key.
                SharedPreferencesUtil.clear(this, "artoken");
                SharedPreferencesUtil.putBoolean(this, "artoken", "islogin", false);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_internet:
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(SettingActivity.this, "switch", "button1", true);
                } else {
                    SharedPreferencesUtil.putBoolean(SettingActivity.this, "switch", "button1", false);
                }
                break;
            case R.id.set_cook_visiber:
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(SettingActivity.this, "switch", "button2", true);
                } else {
                    SharedPreferencesUtil.putBoolean(SettingActivity.this, "switch", "button2", false);
                }
                break;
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
