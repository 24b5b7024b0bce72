/*
 * Splash screen that stores a 16:9 height derived from the screen width, registers with XGPush,
 * and after three seconds opens WelcomeActivity on first launch or MainActivity otherwise. The
 * first-launch flag lives in the "con" preferences under "isFrist" and is written false after the
 * first redirect. onDestroy cancels the timer, so leaving the screen before three seconds stops
 * the redirect.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mibelia.admin.mealtime.MainActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */

public class StartActivity extends AppCompatActivity {
	private ImageView start_activity_image;
	private Timer timer;
	private SharedPreferences share; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_transparent);
		
		ScreenSizeManager.getInstance().getScreenHW(this);
		int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
		// Integer arithmetic truncates: a width of 1080 gives 1080*9/16 = 607. The result is
		// stored as a string under "screem"/"h".
		int heigh = screenWidth*9/16;
		SharedPreferencesUtil.putString(this, "screem", "h", heigh+"");

		XGPushManager.registerPush(StartActivity.this,
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {
						// The success data is cast to String and saved as the device token under
						// "device"/"devicetoken"; a non-String value would throw
						// ClassCastException here.
						String token = (String) data;
						SharedPreferencesUtil.putString(StartActivity.this, "device",
								"devicetoken", token);

						LogUtil.i("register>>>>>>>>>>" + data + "..........."
								+ flag);

						LogUtil.i("register>>>>>>>>>>22222>>>>>" + token + "..........."
								+ flag);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						LogUtil.i("register>>>>>>>>>>" + data + "..........."
								+ errCode + "<<<<<<<<<<<" + msg);
					}
				});

		// enableDebug。调试的时候打开，想过滤log的tag,搜关键字 “XGPush”, 这样所有和信鸽相关的已经sdk相关的log都会显示
		XGPushConfig.enableDebug(this, true);
		
		
		
		// The TimerTask runs on the Timer's own background thread, so startActivity and finish are
		// called from there rather than from the UI thread.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				share = getSharedPreferences("con", 0);
				// Defaults to true, so a missing key counts as a first launch.
				boolean isFrist = share.getBoolean("isFrist", true);
				if (isFrist) {//跳转到引导页
					Intent intent = new Intent(StartActivity.this,WelcomeActivity.class);
					startActivity(intent);
					finish();
					// commit writes the flag synchronously, after finish has been requested.
					share.edit().putBoolean("isFrist", false).commit();
				}else {//跳转到主页面
					Intent intent = new Intent(StartActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		timer.schedule(timerTask,3000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the task if it has not yet run; a task already running is not
		// interrupted.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 描述：沉浸式
	 */
	@TargetApi(19)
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
