/*
 * Hosts the app's four bottom tabs, switching between fragments as the radio group selection
 * changes. onCreate first looks each fragment up by its class-name tag, so fragments the system
 * restored are reused, and only creates new instances for the ones it cannot find. switchContent
 * adds a fragment under that same tag the first time it is shown and later only shows or hides it.
 * The boolean tags record which tabs have been opened, and both onRestart and the
 * DataChangReceiver use them to refresh only those fragments. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it is active for the activity's whole lifetime.
 */
package com.mibelia.admin.mealtime;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.mibelia.admin.mealtime.fragment.FristFragemnt;
import com.mibelia.admin.mealtime.fragment.HelpFragment;
import com.mibelia.admin.mealtime.fragment.MyFragment;
import com.mibelia.admin.mealtime.fragment.TribeFragment;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.UpdateManager;

public class MainActivity extends AppCompatActivity {
    private RadioGroup tabRadioGroup;
    private RadioButton tabHomeButton, tabBangButton, tabShequButton, tabMineButton;
    /**
     * The four tab fragments are created or recovered in onCreate and never replaced afterwards,
     * so every later method uses these same instances.
     */
    private FristFragemnt fristFragemnt;    //首页
    private TribeFragment tribeFragment;     //社区
    private HelpFragment helpFragment;      //帮
    private MyFragment myFragment;            //我的
    private DataChangReceiver dataChangReceiver;
    /**
     * These flags are set to true when a tab is first selected and are never set back to false in
     * this class, so once a tab has been opened it stays marked for the life of the activity
     * instance.
     */
    private boolean myFragmentTag = false;
    private boolean helpFragmnetTag = false;
    private boolean tribeFragmentTag=false;
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色
        // The receiver only sees broadcasts whose action is DefaultValue.DATA_LOGIN. It must be
        // unregistered in onDestroy to match this registration.
        IntentFilter filter=new IntentFilter();
        filter.addAction(DefaultValue.DATA_LOGIN);
        dataChangReceiver=new DataChangReceiver();
        MainActivity.this.registerReceiver(dataChangReceiver,filter);
        initView();
        // The lookups use the same class-name tags that switchContent passes to add(), so after
        // recreation the existing fragments are found instead of duplicated.
        FragmentManager fm = getSupportFragmentManager();
        fristFragemnt = (FristFragemnt) fm.findFragmentByTag(FristFragemnt.class.getName());
        if (fristFragemnt == null) fristFragemnt = new FristFragemnt();          //首页
        tribeFragment = (TribeFragment) fm.findFragmentByTag(TribeFragment.class.getName());
        if (tribeFragment == null) tribeFragment = new TribeFragment();      //社区
        helpFragment = (HelpFragment) fm.findFragmentByTag(HelpFragment.class.getName());
        if (helpFragment == null) helpFragment = new HelpFragment();          //帮
        myFragment = (MyFragment) fm.findFragmentByTag(MyFragment.class.getName());
        if (myFragment == null) myFragment = new MyFragment();              //我的
        // initEvent has to run before setChecked. Checking the home button fires the listener,
        // which adds and shows the home fragment; if the listener were attached afterwards, no
        // fragment would be shown at start.
        initEvent();
        tabHomeButton.setChecked(true);
        updateManager =new UpdateManager(this,"1");
        updateManager.checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause are called as a pair so the stats library can measure
        // the time spent on this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only tabs that have been opened are refreshed when the activity comes back to the
        // foreground, so fragments that have never been shown are not asked to load data.
        if (myFragmentTag)
        {
            myFragment.initData();
            myFragment.initStatus();
        }
        if(helpFragmnetTag){
            helpFragment.initData();

        }
    }

    private void initView() {
        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radioGroup);
        tabHomeButton = (RadioButton) findViewById(R.id.tab_home_bt);
        tabShequButton = (RadioButton) findViewById(R.id.tab_shequ_bt);
        tabBangButton = (RadioButton) findViewById(R.id.tab_bang_bt);
        tabMineButton = (RadioButton) findViewById(R.id.tab_mine_bt);
    }

    private void initEvent() {
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case passes the other three fragments as the ones to hide and the chosen
                // one as the one to show. The home case sets no flag, so onRestart and the
                // receiver never refresh the home fragment through these tags.
                switch (checkedId) {
                    //判断点击的是哪个底部导航按钮，隐藏其他Fragment并显示对应的Fragment
                    case R.id.tab_home_bt:                 //首页菜单切换
                        switchContent(tribeFragment, helpFragment, myFragment, fristFragemnt);
                        break;
                    case R.id.tab_shequ_bt:                    //社区菜单切换
                        tribeFragmentTag=true;
                        switchContent(fristFragemnt, helpFragment, myFragment, tribeFragment);
                        break;
                    case R.id.tab_bang_bt:                    //帮菜单切换
                        helpFragmnetTag=true;
                        switchContent(fristFragemnt, tribeFragment, myFragment, helpFragment);
                        break;
                    case R.id.tab_mine_bt:                    //我的菜单切换
                        myFragmentTag = true;
                        switchContent(fristFragemnt, tribeFragment, helpFragment, myFragment);
                        break;
                }

            }
        });

    }

    /**
     * All four fragments go through a single transaction, so hiding the others and showing the
     * target are committed together. The tag given to add() is the class name that onCreate
     * searches for.
     */
    public void switchContent(Fragment from1, Fragment from2, Fragment from3, Fragment to) {
        if (!to.isAdded()) {// 先判断是否被add过
            getSupportFragmentManager().beginTransaction().hide(from1).hide(from2).hide(from3).add(R.id.main_framelayout, to, to.getClass().getName()).show(to).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            getSupportFragmentManager().beginTransaction().hide(from1).hide(from2).hide(from3).show(to).commit(); // 隐藏当前的fragment，显示下一个

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.this.unregisterReceiver(dataChangReceiver);

    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 this does nothing. With on true, the OR sets only the translucent-status
        // bit. With false, the AND with the inverted mask clears only that bit and leaves every
        // other window flag as it was.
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
    class DataChangReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra "datachange" chooses the action. The two checks are independent, but a
            // single string value can match at most one of them.
            String datachange=intent.getStringExtra("datachange");
            if ("datachanged".equals(datachange)){
                // The saved login state is read from the "artoken" preferences under the key
                // "islogin". The tribe fragment's inner data is only touched after the community
                // tab has been opened at least once.
                boolean islogin=SharedPreferencesUtil.getBoolean(MainActivity.this,"artoken","islogin");
                        //登录后清除并重新加载社区数据
                if (islogin && tribeFragmentTag)
                {
                    if (tribeFragment.tribeStreamsFragment.data!=null)
                    {
                        // The lists are cleared, the four views are hidden and currentPage is set
                        // back to 1 before reloading, so the first load starts again from page 1
                        // instead of adding to the stale rows.
                        tribeFragment.tribeStreamsFragment.data.clear();
                        tribeFragment.tribeStreamsFragment.list.clear();
                        tribeFragment.tribeStreamsFragment.stream_one_mytribe.setVisibility(View.GONE);
                        tribeFragment.tribeStreamsFragment.stream_no_mytribe.setVisibility(View.GONE);
                        tribeFragment.tribeStreamsFragment.stream_two_mytribe.setVisibility(View.GONE);
                        tribeFragment.tribeStreamsFragment.tribe_streams_gridview.setVisibility(View.GONE);
                        tribeFragment.tribeStreamsFragment.currentPage=1;
                        tribeFragment.tribeStreamsFragment.initMyTribes();
                        tribeFragment.tribeStreamsFragment.loadOlds();
                    }

                }
            }
            if ("registersucess".equals(datachange))
            {
                LogUtil.i("Receiver>>>>>>>>>>>>>>>>>>>>>>2222>>>>>");
                // A "registersucess" broadcast makes the home fragment's inner fragment build its
                // address dialog, whether or not any tab has been opened.
                fristFragemnt.frristFragment1.initAddressDialog();
            }

        }
    }

}
