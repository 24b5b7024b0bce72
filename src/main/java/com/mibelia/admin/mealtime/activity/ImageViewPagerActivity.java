/*
 * A swipeable full-screen gallery over a list of image addresses, opened at a chosen position. The
 * PagerAdapter creates one ImageView per page, loads it through the overridable show hook and
 * removes it when the pager drops that page. A tap on any image closes the screen. A page-change
 * listener, plus one direct call at startup, keeps the "n/total" counter in step with the current
 * page.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

import java.util.ArrayList;

// 图片浏览器：extra "image_urls" 图片地址列表，"image_index" 起始位置
public class ImageViewPagerActivity extends AppCompatActivity {
    /**
     * Never null after onCreate. A missing extra becomes an empty list, so getCount and the
     * counter see size 0 instead of failing.
     */
    private ArrayList<String> urls;
    private TextView image_view_pager_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_pager);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        image_view_pager_index = (TextView) findViewById(R.id.image_view_pager_index);
        ViewPager image_view_pager = (ViewPager) findViewById(R.id.image_view_pager);
        image_view_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView returned by instantiateItem, so an
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new view. The pager keeps only pages near the current one, and
                // destroyItem discards the rest, so views are not reused.
                ImageView imageView = new ImageView(ImageViewPagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                show(imageView, urls.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view has to be attached here, because the pager shows only the children that
                // instantiateItem adds to the container.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        image_view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The counter is set directly because onPageSelected does not fire for the starting page.
        // For example, index 0 is already current, so no change is reported. With index 2 and five
        // URLs, the counter reads 3/5.
        int index = getIntent().getIntExtra("image_index", 0);
        image_view_pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        image_view_pager_index.setText((position + 1) + "/" + urls.size());
    }

    /**
     * Loading hook that fetches the image by URL through BitmapHelper. A subclass can override it
     * to read images from another source.
     */
    protected void show(ImageView imageView, String url) {
        BitmapHelper.getUtils().display(imageView, url);
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Sets or clears the translucent-status window flag on API 19 and above and does nothing
        // on older versions.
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
