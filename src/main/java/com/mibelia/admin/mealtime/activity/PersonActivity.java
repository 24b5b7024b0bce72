/*
 * Shows one member's profile page. onCreate makes the status bar translucent, creates the
 * MemberService client, reads the member id, works out the header sizes, binds the views, requests
 * the member's data and builds the unfollow dialog. When the data arrives, the callback fills the
 * header, names the four tabs with their counts, and only then builds the ViewPager and tab strip.
 * The page lists report their scrolling through the ScrollTabHolder callbacks onScroll and
 * onHeaderScroll. These fade the title bar and move the shared header by translation, or by
 * layout() on old platforms. The follow button and the dialog call follow or unfollow and keep
 * isFollowed matching the button's look.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.PersonalPageTab;
import com.mibelia.admin.mealtime.adapter.PersonalSlidingPagerAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.MemberHome;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.fragment.ScrollTabHolder;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.BlurUtil;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.PagerSlidingTabStrip;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PersonActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        ScrollTabHolder, View.OnClickListener {

    private LinearLayout person_activity_back;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private LinearLayout header;
    /**
     * Value of "h" in the "screem" preferences plus the 44dp tab strip height; getScrollY adds it
     * once the list is past its first two rows.
     */
    private int headerHeight;
    /**
     * Copy of the server's IsFollowed flag. It decides whether the follow button opens the
     * confirmation dialog or calls follow directly.
     */
    private boolean isFollowed;
    private PersonalSlidingPagerAdapter adapter;
    /**
     * Set when a page is selected. The next onScroll from that page then skips moving the header
     * when no refresh offset is pending, so the position set by adjustScroll is not overwritten.
     */
    private boolean reLocation = false;
    private TextView person_activity_guanzhu;
    /**
     * True below API 11. On those versions the header is moved with layout() instead of a
     * ViewHelper translation.
     */
    public static final boolean NEED_RELAYOUT = Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Pull-to-refresh offset last reported by the current page. getScrollY adds it at list
     * position 0, and onScroll checks it against reLocation.
     */
    private int headerScrollSize = 0;
    private RelativeLayout person_title_relative;
    /**
     * Last header offset used on the relayout path; onPageSelected adds it to the header height.
     */
    private int headerTop = 0;
    private TextView personal_activity;
    private RelativeLayout personal_activity_relative;
    private CircleImageView personal_activity_head;
    private TextView person_activity_name;
    private ImageView personal_sex;
    private TextView personal_activity_samll_name;
    private ImageView personal_activity_lever;
    private TextView personal_activity_description;
    /**
     * Height of the list's page-header row, refreshed on each onScroll while that row is first
     * visible.
     */
    private int myheaderHeight;
    /**
     * Negative floor for the header offset, so 50dp of the header always stays on screen. For
     * example, h = 600 and 50dp = 150px give -450.
     */
    private int headerTranslationDis;
    private ModelResult<MemberHome> body;
    private MemberService memberService;
    private Retrofit instances;
    /**
     * Member whose profile is shown. It is used for loading the data and for follow and unfollow,
     * and is compared with the logged-in member id.
     */
    private int memberId;
    private AlertDialog alert;
    private TextView dialog_sure;
    private TextView dialog_dis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);

        // The translucent flag comes first so that the tint manager can color the area behind the
        // status bar.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);// 通知栏所需颜色
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);

        memberId = DataManager.getInstance(this).getMemberId();
        LogUtil.i("memberid>>>>>>>>>>>>>>>>>>>>>>>>"+ memberId);

        getHeaderHeight();
        // Views must be bound before the data request returns, because its callback writes
        // straight into them.
        findViews();
        initData();
        initDialog();

    }

    /**
     * Built once and reused. Both buttons route to onClick: "sure" sends unfollow and "dis" just
     * closes the dialog.
     */
    private void initDialog() {
        alert = new AlertDialog.Builder(this).create();
        View inflate = LayoutInflater.from(this).inflate(R.layout.unfillow_dialog, null);
        dialog_sure = (TextView) inflate.findViewById(R.id.dialog_sure);
        dialog_sure.setOnClickListener(this);
        dialog_dis = (TextView) inflate.findViewById(R.id.dialog_dis);
        dialog_dis.setOnClickListener(this);
        alert.setView(inflate);
    }

    /**
     * Everything that depends on the profile, including the pager and tabs, is set up inside this
     * callback. If the request fails or returns no body, the page stays without tabs.
     */
    private void initData() {
        memberService.memberCenterData(memberId).enqueue(new Callback<ModelResult<MemberHome>>() {


            @Override
            public void onResponse(Response<ModelResult<MemberHome>> response, Retrofit retrofit) {
                body = response.body();
                if(body != null){
                    // The banner is set only when the member has an image key, and it uses the
                    // bundled bg resource, blurred, rather than the member's image.
                    if(body.Model.ImgAccessKey != null){
                        setMyBackground(R.mipmap.bg);
                    }
                    isFollowed = body.Model.IsFollowed;
                    // Tab titles embed the counts, for example "菜谱(12)". They are set before
                    // setupPager and setupTabs run below.
                    PersonalPageTab.PAGE_TAB1.setTabName("公开资料");
                    PersonalPageTab.PAGE_TAB2.setTabName("菜谱("+ body.Model.CookbookCount+")");
                    PersonalPageTab.PAGE_TAB3.setTabName("文章("+ body.Model.TopicCount+")");
                    PersonalPageTab.PAGE_TAB4.setTabName("部落("+ body.Model.TribeCount+")");
                    boolean islogin = SharedPreferencesUtil.getBoolean(PersonActivity.this, "artoken", "islogin");
                    if(islogin){
                        // When logged in and viewing one's own id, the follow button is left
                        // unstyled. The stored id must parse as an integer, or Integer.valueOf
                        // throws.
                        if(memberId == Integer.valueOf(SharedPreferencesUtil.getString(PersonActivity.this, "artoken", "memberId"))){

                        }else {
                            // Followed shows a grey "已关注" label; not followed shows a gold "十 关注"
                            // label. The same pair is repeated for logged-out users and in the
                            // follow and unfollow callbacks.
                            if (body.Model.IsFollowed) {
                                person_activity_guanzhu.setBackgroundResource(R.mipmap.yiguanzhu);
                                person_activity_guanzhu.setText(" 已关注 ");
                                person_activity_guanzhu.setTextColor(Color.rgb(153, 153, 153));
                            } else {
                                person_activity_guanzhu.setBackgroundResource(R.mipmap.jiaguanzhu);
                                person_activity_guanzhu.setText(" 十 关注 ");
                                person_activity_guanzhu.setTextColor(Color.rgb(189, 147, 90));

                            }
                        }
                    }else {
                        if (body.Model.IsFollowed) {
                            person_activity_guanzhu.setBackgroundResource(R.mipmap.yiguanzhu);
                            person_activity_guanzhu.setText(" 已关注 ");
                            person_activity_guanzhu.setTextColor(Color.rgb(153, 153, 153));
                        } else {
                            person_activity_guanzhu.setBackgroundResource(R.mipmap.jiaguanzhu);
                            person_activity_guanzhu.setText(" 十 关注 ");
                            person_activity_guanzhu.setTextColor(Color.rgb(189, 147, 90));

                        }
                    }


                    // Avatar loaded from a URL built from the image key at 120 by 120.
                    BitmapHelper.getUtils().display(personal_activity_head, GetUpLoadType.getUrl(body.Model.ImgAccessKey, 1, 120, 120));
                    personal_activity_samll_name.setText(body.Model.Nickname);
                    VisibLever.visrblerLever(personal_activity_lever,body.Model.Level);
                    personal_activity_description.setText(body.Model.Description);
                    if(body.Model.Gender == true){
                        personal_sex.setImageResource(R.mipmap.btn_nan_n_2x);
                    }else {
                        personal_sex.setImageResource(R.mipmap.btn_nv_n_2x);
                    }
                    person_activity_name.setText(body.Model.Nickname);

                    // The pager is created only here, so no page callbacks can reach
                    // onPageSelected before the adapter exists. setupTabs must follow because the
                    // strip reads the pager.
                    setupPager();
                    setupTabs();

                }

            }

            @Override
            public void onFailure(Throwable t) {

            }

        });
    }

    private void findViews() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.show_tab);
        tabs.setBackgroundColor(Color.rgb(255, 255, 255));
        viewPager = (ViewPager) findViewById(R.id.person_pager);

        header = (LinearLayout) findViewById(R.id.person_header);

        person_title_relative = (RelativeLayout) findViewById(R.id.person_title_relative);
        // The title bar starts fully transparent; onScroll fades it in as the list scrolls.
        person_title_relative.getBackground().setAlpha(0);

        person_activity_back = (LinearLayout) findViewById(R.id.person_activity_back);
        person_activity_back.setOnClickListener(this);

        personal_activity = (TextView) findViewById(R.id.personal_activity);
        personal_activity_relative = (RelativeLayout) findViewById(R.id.personal_activity_relative);
        // Banner and its text view are forced to 16:9 of the screen width. For example, a width of
        // 1080 gives 1080*9/16 = 607 with integer division.
        ViewGroup.LayoutParams layoutParams = personal_activity_relative.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = personal_activity.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(PersonActivity.this);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth*9/16;
        personal_activity_relative.setLayoutParams(layoutParams);
        layoutParams1.height = screenWidth*9/16;
        personal_activity.setLayoutParams(layoutParams1);

        person_activity_guanzhu = (TextView) findViewById(R.id.person_activity_guanzhu);
        person_activity_guanzhu.setOnClickListener(this);

        personal_activity_head = (CircleImageView) findViewById(R.id.personal_activity_head);
        personal_sex = (ImageView) findViewById(R.id.personal_sex);
        personal_activity_samll_name = (TextView) findViewById(R.id.personal_activity_samll_name);
        personal_activity_lever = (ImageView) findViewById(R.id.personal_activity_lever);
        personal_activity_description = (TextView) findViewById(R.id.personal_activity_description);
        person_activity_name = (TextView) findViewById(R.id.person_activity_name);
    }

    /**
     * Example at density 2 with h = "600": tabHeight 88 gives headerHeight 688; 50dp = 100 gives
     * headerTranslationDis -500. A missing or non-numeric "h" makes Integer.valueOf throw.
     */
    private void getHeaderHeight() {
        int tabHeight = DensityUtil.dip2px(this, 44);
        headerHeight = Integer.valueOf(SharedPreferencesUtil.getString(this, "screem", "h"))+tabHeight;
        int minVisibleHeight = DensityUtil.dip2px(this, 50);
        headerTranslationDis = -(Integer.valueOf(SharedPreferencesUtil.getString(this, "screem", "h")) -  minVisibleHeight);
    }

    private void setupPager() {
        adapter = new PersonalSlidingPagerAdapter(getSupportFragmentManager(),this,viewPager);
        adapter.setTabHolderScrollingListener(this);
        // Keeps getCacheCount() pages alive on each side of the current one, so the pages keep
        // their list positions while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCacheCount());
        viewPager.setAdapter(adapter);
        // The activity receives the page events itself and forwards them to the tab strip in the
        // three methods below.
        viewPager.setOnPageChangeListener(this);
    }

    private void setupTabs() {
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.white);
        tabs.setUnderlineColorResource(R.color.color_229);
        tabs.setCheckedTextColorResource(R.color.color_purple_bd6aff);
        tabs.setViewPager(viewPager);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position,positionOffset,positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
        reLocation = true;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter.getScrollTabHolders();
        // valueAt takes an index, not a key, so this relies on the holders being stored one per
        // page in position order.
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        if (NEED_RELAYOUT) {
            // Tells the new page how much of the header is showing: its height plus its current
            // offset. For example, 688 + (-300) = 388.
            currentHolder.adjustScroll(header.getHeight() + headerTop);
        } else {
            currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
    }

    /**
     * Left empty; the activity implements ScrollTabHolder only to receive the scroll callbacks.
     */
    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @Override
    public void onScroll(AbsListView mview, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                         int pagePosition) {
        int scrollY;
        // Item 1 is the page's header row. Its scroll is mapped to title-bar alpha over the row
        // height minus 100dp. For example, a 700px row and 300px give a range of 400, and scrollY
        // 200 gives ratio 0.5 and alpha 127.
        if(firstVisibleItem == 1){
            View view = mview.getChildAt(0);
            if(view!= null){
                 scrollY = -view.getTop();
                myheaderHeight =  view.getHeight();
                int scrollmyheadtop = myheaderHeight - DensityUtil.dip2px(PersonActivity.this,100);
                if(scrollY <= scrollmyheadtop && scrollY >=0){
                    float ratio = (float)scrollY/scrollmyheadtop;
                    person_title_relative.getBackground().setAlpha((int)(ratio* 255));
                    person_title_relative.invalidate();
                }
            }
        } else if (firstVisibleItem > 1) {
            person_title_relative.getBackground().setAlpha(255);
            person_activity_name.setVisibility(View.VISIBLE);
        }else {
            person_title_relative.getBackground().setAlpha(0);
            person_activity_name.setVisibility(View.GONE);
        }
        // Only the page currently shown moves the shared header; scrolling on offscreen pages is
        // ignored.
        if (viewPager.getCurrentItem() == pagePosition) {
            if (headerScrollSize == 0 && reLocation) {
                reLocation = false;
            }else{
                reLocation = false;
                // Offset is the negated scroll, clamped at headerTranslationDis. For example, a
                // scroll of 800 with a floor of -500 gives max(-800, -500) = -500.
                int scrollorry = Math.max(-getScrollY(mview), headerTranslationDis);
                if (NEED_RELAYOUT) {
                    headerTop = scrollorry;
                    // Posted so the layout() call runs in a later turn of the header's message
                    // queue rather than inside this callback.
                    header.post(new Runnable() {
                        public void run() {
                            Log.e("Main", "scorry1=" + headerTop);
                            header.layout(0, headerTop,
                                    header.getWidth(), headerTop + header.getHeight());
                        }
                    });
                } else {
                    ViewHelper.setTranslationY(header, scrollorry);
                }
            }
        }
    }

    /**
     * Turns list position into a pixel scroll from the top of the list, counting the refresh row
     * and the header row specially.
     */
    public int getScrollY(AbsListView myview) {
        View c = myview.getChildAt(0);
        if(c == null){
            return 0;
        }
        int firstVisiblePosition = myview.getFirstVisiblePosition();
        int top = c.getTop();
        // position 0 is the pull-to-refresh header, position 1 the page header
        if(firstVisiblePosition == 0){
            return -top + headerScrollSize;
        }else if(firstVisiblePosition == 1){
            return -top;
        }
        // Beyond the two head rows, every row is assumed to be as tall as the first visible one.
        // For example, position 4, top -30, row 200 and headerHeight 688 give 30 + 400 + 688 =
        // 1118.
        return -top + (firstVisiblePosition - 2) * c.getHeight() + headerHeight;
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int headerScrollSize, int pagerPosition) {
        // Only the visible page's refresh offset is stored and applied; the header is moved by its
        // negation.
        if (viewPager.getCurrentItem() == pagerPosition) {
            this.headerScrollSize = headerScrollSize;
            if (NEED_RELAYOUT) {
                header.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Main", "scorry=" + -PersonActivity.this.headerScrollSize);
                        header.layout(0, -PersonActivity.this.headerScrollSize,
                                header.getWidth(), -PersonActivity.this.headerScrollSize + header.getHeight());
                    }
                });
            } else {
                ViewHelper.setTranslationY(header, -headerScrollSize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Login state is re-read on every click, so a login made in between takes effect at once.
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()){
            case R.id.person_activity_back:
                finish();
                break;
            case R.id.person_activity_guanzhu:
                if (islogin) {
                    // When already following, the member is unfollowed only after confirming in
                    // the dialog.
                    if (isFollowed) {
                        alert.show();
                    } else {
                        memberService.follow(memberId).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                // A body with State 0 is treated as success. Otherwise the button
                                // and the flag stay unchanged.
                                if(response.body() != null && response.body().State == 0){
                                    person_activity_guanzhu.setBackgroundResource(R.mipmap.yiguanzhu);
                                    person_activity_guanzhu.setText(" 已关注 ");
                                    person_activity_guanzhu.setTextColor(Color.rgb(153, 153, 153));
                                    isFollowed = true;

                                }
                            }
                            @Override
                            public void onFailure(Throwable t) {
                                Toast.makeText(PersonActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }else {
                    // Logged-out users are sent to login instead of calling the service.
                    StartLogin.Login(this);
                }
                break;

            case R.id.dialog_sure:
                if(islogin){
                    // The dialog is dismissed only after a successful unfollow; on any other
                    // outcome it stays open.
                    memberService.unfollow(memberId).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if(response.body() != null && response.body().State == 0){
                                person_activity_guanzhu.setBackgroundResource(R.mipmap.jiaguanzhu);
                                person_activity_guanzhu.setText(" 十 关注 ");
                                person_activity_guanzhu.setTextColor(Color.rgb(189, 147, 90));
                                isFollowed = false;
                                alert.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }else {
                    StartLogin.Login(this);
                }
                break;
            case R.id.dialog_dis:
                alert.dismiss();
                break;

        }

    }

    /**
     * Decodes the resource, blurs it with radius 25, and posts the result as the banner background
     * onto the banner view's message queue.
     */
    public void setMyBackground(int drawable) {
          Bitmap bmp = BitmapFactory.decodeResource(getResources(),drawable);
          Bitmap blurBmp = BlurUtil.fastblur(PersonActivity.this, bmp, 25);
          final Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
          personal_activity_relative.post(new Runnable() {
          @Override
          public void run() {
          personal_activity_relative.setBackgroundDrawable(newBitmapDrawable);
          }
          });
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they are.
     * Below API 19 it does nothing.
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
