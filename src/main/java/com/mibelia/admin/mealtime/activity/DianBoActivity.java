/*
 * Shows three swipeable voucher pages in a ViewPager, with three tab titles above them and a line
 * under the tabs that marks the current one. onCreate finds the views, builds the fragment list,
 * and asks the voucher service for status counts, which the callback writes into the tab titles.
 * It then attaches the adapter and sizes the indicator line. While pages scroll, the pager
 * listener moves the indicator line using screenWidth and currentIndex. Selecting a page or
 * tapping a tab keeps the tab checked states and the current page in step.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.MainViewPagerAdapter;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.VoucherStatus;
import com.mibelia.admin.mealtime.fragment.HuiYuanCenterFragment1;
import com.mibelia.admin.mealtime.fragment.HuiYuanCenterFragment2;
import com.mibelia.admin.mealtime.fragment.HuiYuanCenterFragment3;
import com.mibelia.admin.mealtime.services.voucher.VoucherService;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.TabTextView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DianBoActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout dianbo_back;
    private ViewPager dboquan_viewpager;
    private TabTextView dianbo_layout_1_1_title;
    private TabTextView dianbo_layout_1_2_title;
    private TabTextView dianbo_layout_1_3_title;
    private MainViewPagerAdapter adapter;
    /**
     * Index of the last selected page, 0 to 2; onPageScrolled uses it to tell which way the user
     * is dragging.
     */
    private int currentIndex;
    private List<Fragment> list;
    /**
     * Width of the display in pixels, set by initTabLineWidth; one third of it is the width of
     * each tab and of the indicator line.
     */
    private int screenWidth;
    /**
     * The indicator under the tabs; only its width and leftMargin are changed, through its
     * LinearLayout params.
     */
    private TextView dianbo_layout_line;
    private VoucherService voucherService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_bo);

        // Makes the status bar translucent first, so the tint manager below can paint its colour
        // behind it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        voucherService = HttpService.Instances().create(VoucherService.class);
        // initView must run before initFragment, because initFragment puts its page listener on
        // the ViewPager that initView looks up.
        initView();
        initFragment();
        // The callback fills the three tab titles with the counts from the response: unused from
        // Unuseds, expired from ExpireIns and used from Useds. If the body is null, or the request
        // fails, the titles keep their layout text.
        voucherService.status().enqueue(new Callback<ModelResult<VoucherStatus>>() {
            @Override
            public void onResponse(Response<ModelResult<VoucherStatus>> response, Retrofit retrofit) {
                ModelResult<VoucherStatus> body = response.body();
                if(body!=null){
                    dianbo_layout_1_1_title.setText("未使用("+body.Model.Unuseds+")");
                    dianbo_layout_1_2_title.setText("已过期("+body.Model.ExpireIns+")");
                    dianbo_layout_1_3_title.setText("已使用("+body.Model.Useds+")");
                }
            }
            @Override
            public void onFailure(Throwable t) {

            }
        });
        // list is only filled by initFragment, so the adapter has to be built after that call.
        adapter=new MainViewPagerAdapter(getSupportFragmentManager(),list);
        dboquan_viewpager.setAdapter(adapter);
        // Sets screenWidth; the indicator maths in onPageScrolled uses a width of 0 until this has
        // run.
        initTabLineWidth();
    }

    /**
     * Reads the display width and makes the indicator one third of it, matching a single tab. For
     * example, a width of 1080 px gives a 360 px line.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics=new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dianbo_layout_line.getLayoutParams();
        lp.width=screenWidth/3;
        dianbo_layout_line.setLayoutParams(lp);
    }

    private void initFragment() {
        list=new ArrayList<>();
        Fragment huiYuanCenterFragment1=new HuiYuanCenterFragment1();
        Fragment huiYuanCenterFragment2=new HuiYuanCenterFragment2();
        Fragment huiYuanCenterFragment3=new HuiYuanCenterFragment3();
        list.add(huiYuanCenterFragment1);
        list.add(huiYuanCenterFragment2);
        list.add(huiYuanCenterFragment3);
        // position is the left one of the two pages on screen, and positionOffset is how far (0 to
        // 1) the right page has come in. Together with currentIndex, these tell the direction of
        // the drag.
        dboquan_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dianbo_layout_line.getLayoutParams();

                // Each branch puts the line at the start of the current tab, plus or minus part of
                // a tab width. With screenWidth 1080: going from 0 to 1 at offset 0.5 gives
                // 0.5*360 + 0 = 180. Going from 1 to 0 at offset 0.25 gives -(0.75)*360 + 360 =
                // 90. Any other mix of currentIndex and position leaves leftMargin as it was.
                if (currentIndex == 0 && position == 0){
                    // 0->1
                    lp.leftMargin = (int) (positionOffset *(screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }else if (currentIndex == 1 && position == 0){
                    // 1->0
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }else if (currentIndex == 1 && position == 1){
                    // 1->2
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }else if (currentIndex == 2 && position == 1){
                    // 2->1
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }
                // Applies the params again, even when no branch matched, so that the new margin is
                // laid out.
                dianbo_layout_line.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the settled page, so later onPageScrolled calls measure from this tab.
                currentIndex=position;
                if(position==0){
                   selectTab(dianbo_layout_1_1_title,dianbo_layout_1_2_title,dianbo_layout_1_3_title);
                }
                if(position==1){
                    selectTab(dianbo_layout_1_2_title,dianbo_layout_1_1_title,dianbo_layout_1_3_title);
                }
                if(position==2){
                    selectTab(dianbo_layout_1_3_title,dianbo_layout_1_1_title,dianbo_layout_1_2_title);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Checks the first tab passed in and unchecks the other two. setTextColor() is called right
     * after each setChecked, the same pairing initView uses for the first tab.
     */
    private void selectTab(TabTextView tab1, TabTextView tab2, TabTextView tab3) {
        tab1.setChecked(true);
        tab1.setTextColor();
        tab2.setChecked(false);
        tab2.setTextColor();
        tab3.setChecked(false);
        tab3.setTextColor();
    }

    private void initView() {
        dianbo_back = (LinearLayout) findViewById(R.id.dianbo_back);
        dianbo_back.setOnClickListener(this);
        dboquan_viewpager = (ViewPager) findViewById(R.id.dboquan_viewpager);
        // Page 0 is the start, so the first tab is checked below by hand; no page-selected event
        // fires for it.
        dboquan_viewpager.setCurrentItem(0);

        dianbo_layout_line = (TextView) findViewById(R.id.dianbo_layout_line);

        dianbo_layout_1_1_title = (TabTextView) findViewById(R.id.dianbo_layout_1_1_title);
        dianbo_layout_1_1_title.setChecked(true);
        dianbo_layout_1_1_title.setTextColor();
        dianbo_layout_1_1_title.setOnClickListener(this);

        dianbo_layout_1_2_title = (TabTextView) findViewById(R.id.dianbo_layout_1_2_title);
        dianbo_layout_1_2_title.setOnClickListener(this);
        dianbo_layout_1_3_title = (TabTextView) findViewById(R.id.dianbo_layout_1_3_title);
        dianbo_layout_1_3_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dianbo_back:
                finish();
                break;
            case R.id.dianbo_layout_1_1_title:
                dboquan_viewpager.setCurrentItem(0);
                break;
            case R.id.dianbo_layout_1_2_title:
                dboquan_viewpager.setCurrentItem(1);
                break;
            case R.id.dianbo_layout_1_3_title:
                dboquan_viewpager.setCurrentItem(2);
                break;
        }
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), so older devices skip the change.
        // on sets the bit and off clears it, leaving all other window flags as they were.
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
