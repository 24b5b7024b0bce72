/*
 * Shows the account's phone number and email and links to the screens that change them. The values
 * are fetched from MemberService.secret in onResume, not onCreate. Returning from
 * SetSecrecyActivity therefore fetches again and shows any change made there. The Retrofit
 * callback writes straight into the two TextView fields bound in onCreate.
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
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.Memebersecret;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

// 账号与安全：手机号、邮箱；修改手机 (flag 1)、修改密码 (flag 2) 进入 SetSecrecyActivity
public class CoadManagerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These two views are filled only from the secret response. They keep their previous text when
     * a request fails or returns no Model.
     */
    private TextView coad_manager_phone;
    private TextView coad_manager_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coad_manager);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        coad_manager_phone = (TextView) findViewById(R.id.coad_manager_phone);
        coad_manager_email = (TextView) findViewById(R.id.coad_manager_email);
        findViewById(R.id.coad_manager_back).setOnClickListener(this);
        findViewById(R.id.coad_manager_phone_re).setOnClickListener(this);
        findViewById(R.id.coad_manager_pwd_re).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. The callbacks are
        // delivered on the main thread, so the views can be updated directly inside them.
        HttpService.Instances().create(MemberService.class).secret().enqueue(new Callback<ModelResult<Memebersecret>>() {
            @Override
            public void onResponse(Response<ModelResult<Memebersecret>> response, Retrofit retrofit) {
                ModelResult<Memebersecret> body = response.body();
                // A missing body (an error status or an unparsable reply) or a missing Model
                // leaves both fields unchanged.
                if (body != null && body.Model != null) {
                    coad_manager_phone.setText(body.Model.PhoneNumber);
                    coad_manager_email.setText(body.Model.Email);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One intent serves both edit rows; only the flag extra differs between them, and the back
        // row never uses the intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.coad_manager_back:
                finish();
                break;
            case R.id.coad_manager_phone_re:
                intent.setClass(this, SetSecrecyActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.coad_manager_pwd_re:
                intent.setClass(this, SetSecrecyActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // On API 19 and above this turns FLAG_TRANSLUCENT_STATUS on or off in the window
        // attributes. On older versions nothing changes.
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
