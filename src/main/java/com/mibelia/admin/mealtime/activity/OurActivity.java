/*
 * Presents the about screen: a back bar, an update check and three rows that open web pages.
 * initView wires the clickable rows to this activity, and onClick dispatches on the view id. A
 * click either finishes the screen, runs an UpdateManager check, or starts WebActivity with a
 * title extra and a web extra that holds the page address. The status bar is made translucent and
 * tinted in onCreate before the views are set up.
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
import android.widget.RelativeLayout;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.UpdateManager;

public class OurActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout our_fanhui;
	/**
	 * Looked up but given no click listener, so it does not react to taps.
	 */
	private RelativeLayout our_log_image;
	private RelativeLayout our_check;
	private RelativeLayout our_score;
	private RelativeLayout our_sina;
	private RelativeLayout our_activity_normal_question;
	/**
	 * Address opened by the score row.
	 */
	private String yingyongbao = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mibelia.admin.mealtime";
	/**
	 * Address opened by the sina row.
	 */
	private String weibo = "http://weibo.com/u/0000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_our);

		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_transparent);

		initView();
	}

	private void initView() {
		our_fanhui = (LinearLayout) findViewById(R.id.our_fanhui);
		our_fanhui.setOnClickListener(this);
		our_log_image = (RelativeLayout) findViewById(R.id.our_log_image);
		our_check = (RelativeLayout) findViewById(R.id.our_check);
		our_check.setOnClickListener(this);
		our_score = (RelativeLayout) findViewById(R.id.our_score);
		our_score.setOnClickListener(this);
		our_sina = (RelativeLayout) findViewById(R.id.our_sina);
		our_sina.setOnClickListener(this);
		our_activity_normal_question = (RelativeLayout) findViewById(R.id.our_activity_normal_question);
		our_activity_normal_question.setOnClickListener(this);
	}

	public void onClick(View view) {
		// One intent per click; only the three web rows fill it, while finish and the update check
		// ignore it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.our_fanhui:
			finish();
			break;
		case R.id.our_check:
			UpdateManager manager = new UpdateManager(OurActivity.this, "2");
			manager.checkUpdate();
			break;
		case R.id.our_sina:
			// WebActivity receives the page title under "title" and the address under "web".
			intent.setClass(OurActivity.this, WebActivity.class);
			intent.putExtra("title", "官方微博");
			intent.putExtra("web", weibo);
			startActivity(intent);
			break;
		case R.id.our_score:
			intent.setClass(OurActivity.this, WebActivity.class);
			intent.putExtra("title", "评分");
			intent.putExtra("web", yingyongbao);
			startActivity(intent);
			break;
		case R.id.our_activity_normal_question:
			intent.setClass(OurActivity.this, WebActivity.class);
			intent.putExtra("title", "常见问题");
			// The address for the question page comes from DefaultValue.QUESTION.
			intent.putExtra("web", DefaultValue.QUESTION);
			startActivity(intent);
			break;
		}
	}

	/**
	 * android 4.4状态栏沉浸式
	 * 
	 * @param on
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		// Sets or clears FLAG_TRANSLUCENT_STATUS on API 19 and up; earlier versions are left
		// unchanged.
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
