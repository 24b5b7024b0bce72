/*
 * Takes an activation code typed by the user and opens it in a web page titled for member
 * activation. This screen sends no request itself: the trimmed code is appended to
 * DefaultValue.HUIYUAN_PATH, WebActivity loads that address, and this screen then closes.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

// 会员激活：服务中没有激活接口，激活码交给会员码页面 DefaultValue.HUIYUAN_PATH
public class ReviveActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText revive_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revive);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        revive_code = (EditText) findViewById(R.id.revive_code);
        findViewById(R.id.revive_back).setOnClickListener(this);
        findViewById(R.id.revive_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revive_back:
                finish();
                break;
            case R.id.revive_sure:
                // The code is trimmed first, so input of only spaces counts as empty. For example,
                // " AB12 " becomes "AB12", and the page opened is HUIYUAN_PATH + "AB12".
                String code = revive_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", "会员激活");
                    intent.putExtra("web", DefaultValue.HUIYUAN_PATH + code);
                    startActivity(intent);
                    // Finishing right after the start means Back from the web page skips this
                    // form.
                    finish();
                }
                break;
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Sets or clears the translucent-status flag when the API level is 19 or higher.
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
