/*
 * Plays a single video whose address comes in the intent, with standard playback controls, and
 * closes from the back button. Playback starts right away in onCreate. No playback position is
 * saved, so recreating the screen runs onCreate again and starts from the beginning.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

// 评论小视频播放：extra "imgAccessKey" 为视频地址
public class SmallPalyerActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_palyer);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        findViewById(R.id.small_palyer_back).setOnClickListener(this);
        VideoView small_palyer_video = (VideoView) findViewById(R.id.small_palyer_video);
        // The controller is attached before start, so play, pause and seek controls are ready as
        // soon as playback begins.
        small_palyer_video.setMediaController(new MediaController(this));
        small_palyer_video.setVideoURI(Uri.parse(getIntent().getStringExtra("imgAccessKey")));
        small_palyer_video.start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Sets or clears the translucent-status flag on API 19 and above; nothing happens on older
        // versions.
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
