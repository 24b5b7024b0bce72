/*
 * Shows a fixed sequence of intro pages in a ViewPager, inflating each page layout only when the
 * pager asks for it and removing it again when the pager drops it. The status bar is made
 * translucent and tinted before the pager is built. Only the final page gets a click handler: its
 * start button opens the main screen and closes this activity.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mibelia.admin.mealtime.MainActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

/**
 * 引导页：首次启动时由 StartActivity 打开，最后一页进入 MainActivity
 */
public class WelcomeActivity extends AppCompatActivity {
	/**
	 * The array order is the page order. The last layout must contain the welcome_start view,
	 * because instantiateItem looks for it only on the last index.
	 */
	private static final int[] PAGES = {R.layout.welcome_page1, R.layout.welcome_page2, R.layout.welcome_page3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_transparent);

		ViewPager welcome_viewpager = (ViewPager) findViewById(R.id.welcome_viewpager);
		welcome_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so an identity
				// check is enough to match a view to its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(PAGES[position], container, false);
				// With three layouts this matches only position 2, so the button listener is
				// attached once per inflation of the last page.
				if (position == PAGES.length - 1) {
					page.findViewById(R.id.welcome_start).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
							// Finishing takes the intro off the back stack, so pressing back on
							// the main screen does not return here.
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		// The translucent status flag exists only from API 19. Older versions skip this block and
		// keep their window flags unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				// Clearing with the complement mask removes only this flag and leaves the other
				// window flags as they were.
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}
	}
}
