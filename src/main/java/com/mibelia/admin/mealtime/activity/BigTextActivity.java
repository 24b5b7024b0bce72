/*
 * Shows one string full screen at a size the caller chooses, and closes on a tap. Callers use
 * startBigTextAct, which puts the text and size into intent extras that onCreate reads back;
 * nothing else carries over between launches.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

// 大字显示：全屏放大显示一段文字，点击关闭
public class BigTextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A context that is not an Activity has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
     * added; without it startActivity from such a context fails.
     */
    public static void startBigTextAct(Context context, String content, int textSize) {
        Intent intent = new Intent(context, BigTextActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("textSize", textSize);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_text);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        TextView big_text_content = (TextView) findViewById(R.id.big_text_content);
        big_text_content.setText(getIntent().getStringExtra("content"));
        // The size is in sp and falls back to 20 when the extra is missing, so a caller passing 36
        // gets 36sp text.
        big_text_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, getIntent().getIntExtra("textSize", 20));
        // The text and its root container both get the listener, so a tap on either one closes the
        // screen.
        big_text_content.setOnClickListener(this);
        findViewById(R.id.big_text_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 the flag does not exist and the call does nothing. Setting or clearing it
        // with a bit mask keeps the window's other flags as they were.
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
