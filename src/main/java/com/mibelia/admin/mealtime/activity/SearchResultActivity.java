/*
 * Shows search results for the keyword passed in the "searchkey" extra, with two tabs that take
 * turns filling the same container. The menu tab hosts a MenuFragment that gets the keyword under
 * "key". The other tab hosts an InvationFragment that gets it under "keyforum". Switching tabs
 * also swaps which of two exit controls is visible (back or cancel), and both of them close the
 * screen. On API 19 and up the status bar is made translucent and then tinted.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.TagWithTotal;
import com.mibelia.admin.mealtime.fragment.InvationFragment;
import com.mibelia.admin.mealtime.fragment.MenuFragment;
import com.mibelia.admin.mealtime.services.cook.CookService;
import com.mibelia.admin.mealtime.services.tag.TagService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.TabTextView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Retrofit;

public class SearchResultActivity extends AppCompatActivity implements View.OnClickListener {
    private int inside_position;
    private LinearLayout search_result_out_back;
    private TextView search_title_name;
    private String sk;
    private String sk1;
    private List<TagWithTotal> list2;
    private List<DefaultDto> list;
    private CookService cookService;
    private Retrofit instances;
    private TagService tagService;
    private String tagString = "";
    private String ids = "";
    private MenuFragment menuFragment;
    private TextView sift_invation_quxiao;
    private TabTextView search_menu_tabtextview, search_invation_tabtextview;
    private String myid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The translucent flag is set right after the layout, and then the tint manager is given
        // the title_transparent color for the status bar.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // Both services come from the one Retrofit instance that HttpService.Instances() returns.
        instances = HttpService.Instances();
        tagService = instances.create(TagService.class);
        cookService = instances.create(CookService.class);
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        // initView has to run before the intent is read, because search_title_name is used right
        // after to show the keyword.
        initView();

        Intent intent = getIntent();
        // sk and sk1 read the same extra. sk goes to the menu tab's fragment and sk1 to the other
        // tab's fragment.
        sk = intent.getStringExtra("searchkey");
        sk1 = intent.getStringExtra("searchkey");
        search_title_name.setText(sk);
        menuFragment = new MenuFragment();
        Bundle b = new Bundle();
        b.putString("key", sk);
        menuFragment.setArguments(b);
        // The screen opens on the menu tab, matching initView, which marks search_menu_tabtextview
        // as checked.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_sesult_framelayout, menuFragment).commit();
    }


    private void initView() {
        sift_invation_quxiao = (TextView) findViewById(R.id.sift_invation_quxiao);
        sift_invation_quxiao.setOnClickListener(this);
        search_title_name = (TextView) findViewById(R.id.search_title_name);
        search_result_out_back = (LinearLayout) findViewById(R.id.search_result_out_back);
        search_result_out_back.setOnClickListener(this);
        search_menu_tabtextview = (TabTextView) findViewById(R.id.search_menu_tabtextview);
        // The menu tab starts checked so that it matches the MenuFragment that onCreate places in
        // the container.
        search_menu_tabtextview.setChecked(true);
        search_menu_tabtextview.setTextColor();
        search_invation_tabtextview = (TabTextView) findViewById(R.id.search_invation_tabtextview);
        search_menu_tabtextview.setOnClickListener(this);
        search_invation_tabtextview.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back control and the cancel control both just finish. Which one is visible
            // depends on the last tab chosen.
            case R.id.search_result_out_back:
                finish();
                break;
            case R.id.sift_invation_quxiao:
                //取消帖子的筛选
                finish();
                break;
            case R.id.search_menu_tabtextview:
                // On the menu tab only the back control is shown. The other tab's branch reverses
                // this.
                sift_invation_quxiao.setVisibility(View.GONE);
                search_result_out_back.setVisibility(View.VISIBLE);
                // A new MenuFragment and a new InvationFragment are built on every switch.
                menuFragment = new MenuFragment();
                Bundle b = new Bundle();
                b.putString("key", sk);
                menuFragment.setArguments(b);
                LogUtil.i("key>>>>>>>>>22222>>>>>" + sk);
                // replace is committed without addToBackStack, so the system back button leaves
                // the activity instead of going back to the previous tab.
                getSupportFragmentManager().beginTransaction().replace(R.id.search_sesult_framelayout, menuFragment).commit();
                initColor(search_menu_tabtextview, search_invation_tabtextview);
                break;
            case R.id.search_invation_tabtextview:
                search_result_out_back.setVisibility(View.GONE);
                sift_invation_quxiao.setVisibility(View.VISIBLE);
                // The fragment is built fresh on each tap, so any state from an earlier visit to
                // this tab is not kept.
                InvationFragment invationFragment = new InvationFragment();
                Bundle c = new Bundle();
                c.putString("keyforum", sk1);
                invationFragment.setArguments(c);
                getSupportFragmentManager().beginTransaction().replace(R.id.search_sesult_framelayout, invationFragment).commit();

                initColor(search_invation_tabtextview, search_menu_tabtextview);
                break;
        }
    }

    /**
     * Marks the first tab checked and the second unchecked. setTextColor() is called on each view
     * right after its checked flag changes, in the same order initView uses for the starting tab.
     */
    public void initColor(TabTextView checked, TabTextView unChecked) {
        checked.setChecked(true);
        checked.setTextColor();
        unChecked.setChecked(false);
        unChecked.setTextColor();
    }

    //设置沉浸式
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 this does nothing. OR adds only the translucent bit and AND with its
        // complement clears only that bit, so all other window flags are kept.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The changed attributes take effect only once they are passed back through
            // setAttributes.
            win.setAttributes(winParams);
        }
    }
}
