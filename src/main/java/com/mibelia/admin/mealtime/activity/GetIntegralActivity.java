/*
 * Shows the member's daily sign-in reward and lets them sign in once. onCreate creates
 * IntegralService and loads the sign-in details through issignin. Those details fill today's
 * reward, the consecutive-day figure, the next reward and the button label, and record in is
 * whether sign-in is done. Tapping the button while is is false calls signin; a non-null reply
 * marks the day signed, relabels the button and reloads the details through initSecondDetail,
 * which refreshes only the three numbers.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.SignDetailsDto;
import com.mibelia.admin.mealtime.services.integral.IntegralService;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetIntegralActivity extends AppCompatActivity implements View.OnClickListener {

    private IntegralService integralService;

    private LinearLayout getintegral_back;
    private TextView qiandao_today_text;
    private TextView lianxu_qiandao_days;
    private TextView lianxu_qiandao_text;
    private TextView qiandao_btu;
    /**
     * Set from the server in initData or after a successful signin. It starts false, so a tap
     * before initData replies still sends signin.
     */
    private boolean is;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_integral);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        Retrofit instances = HttpService.Instances();
        integralService = instances.create(IntegralService.class);
        initView();
        initData();
    }

    private void initData() {
        Call<ModelResult<SignDetailsDto>> call=integralService.issignin();
        call.enqueue(new Callback<ModelResult<SignDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<SignDetailsDto>> response, Retrofit retrofit) {
                ModelResult<SignDetailsDto> modelResult=response.body();
                if(modelResult!=null){
                    // Reward figures get a leading plus, so Integral 5 shows as "+5"; the day
                    // count is shown bare through string concatenation.
                    qiandao_today_text.setText("+"+modelResult.Model.Integral);
                    lianxu_qiandao_days.setText(""+modelResult.Model.NextDays);
                    lianxu_qiandao_text.setText("+"+modelResult.Model.NextIntegral);
                    // The same server flag drives both the tap guard and the label, so the two
                    // agree after loading.
                    is=modelResult.Model.IsSignIn;
                    if(modelResult.Model.IsSignIn){
                        qiandao_btu.setText("已签到");
                    }else{
                        qiandao_btu.setText("签到");
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the fields keep their layout defaults and is stays false, so a tap
                // still attempts signin.
                Toast.makeText(GetIntegralActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        getintegral_back = (LinearLayout) findViewById(R.id.getintegral_back);
        getintegral_back.setOnClickListener(this);
        qiandao_btu = (TextView) findViewById(R.id.qiandao_btu);
        qiandao_btu.setOnClickListener(this);
        qiandao_today_text = (TextView) findViewById(R.id.qiandao_today_text);
        lianxu_qiandao_days = (TextView) findViewById(R.id.lianxu_qiandao_days);
        lianxu_qiandao_text = (TextView) findViewById(R.id.lianxu_qiandao_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.getintegral_back:
                finish();
                break;
            case R.id.qiandao_btu:
                // Once is is true, taps do nothing and no request is sent.
                if(!is){
                    Call<BaseResult> call=integralService.signin();
                    call.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult baseResult=response.body();
                            // Any non-null body is treated as success, after which the button
                            // stays labelled as signed in for the life of the screen.
                            if(baseResult!=null){
                                is=true;
                                qiandao_btu.setText("已签到");
                                // The details are fetched again because signing in changes the
                                // reward figures; the label and is were already set just above.
                                initSecondDetail();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(GetIntegralActivity.this, "签到失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                break;
        }
    }

    /**
     * Makes the same request as initData but leaves is and the button label alone, since the
     * caller has already set them.
     */
    private void initSecondDetail() {
        Call<ModelResult<SignDetailsDto>> call=integralService.issignin();
        call.enqueue(new Callback<ModelResult<SignDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<SignDetailsDto>> response, Retrofit retrofit) {
                ModelResult<SignDetailsDto> modelResult=response.body();
                if(modelResult!=null){
                    qiandao_today_text.setText("+"+modelResult.Model.Integral);
                    lianxu_qiandao_days.setText(""+modelResult.Model.NextDays);
                    lianxu_qiandao_text.setText("+"+modelResult.Model.NextIntegral);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(GetIntegralActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On API 19 and up this sets or clears only the translucent-status bit and then applies the
     * edited attributes; older versions are left unchanged.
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
