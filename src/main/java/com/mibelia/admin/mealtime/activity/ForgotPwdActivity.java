/*
 * Handles the first step of password recovery: the user types a phone number, asks the server to
 * send a verification code, then types the code and moves on. onCreate builds the Retrofit
 * instance used for the code request, and onClick routes taps. The back control finishes, and the
 * get-code control validates the number and calls ValidateService.code. The next control validates
 * the number and a non-empty code before handing both to ForgetCommitPwdActivity. The code is not
 * checked here; it only travels as the "invite" extra to be sent with the new password.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.services.validate.ValidateService;
import com.mibelia.admin.mealtime.tool.IsMobile;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForgotPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout forget_pwd_back;
    private EditText forget_pwd_exit_phone;
    private TextView forget_pwd_getCode;
    private TextView forget_pwd_next;
    private Retrofit instances;
    /**
     * Each tap rereads the phone field, so the number passed on is the one typed at that moment,
     * not necessarily the one the code was sent to.
     */
    private String number;
    private EditText forget_pwd_exit_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
         instances = HttpService.Instances();
        findView();
    }

    private void findView() {
        forget_pwd_back = (LinearLayout) findViewById(R.id.forget_pwd_back);
        forget_pwd_back.setOnClickListener(this);
        forget_pwd_exit_phone = (EditText) findViewById(R.id.forget_pwd_exit_phone);
        forget_pwd_getCode = (TextView) findViewById(R.id.forget_pwd_getCode);
        forget_pwd_getCode.setOnClickListener(this);
        forget_pwd_next = (TextView) findViewById(R.id.forget_pwd_next);
        forget_pwd_next.setOnClickListener(this);
        forget_pwd_exit_code = (EditText) findViewById(R.id.forget_pwd_exit_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_pwd_back:
                finish();
                break;
            case R.id.forget_pwd_getCode:
                // The service proxy is created again on every get-code tap from the shared
                // Retrofit instance.
                ValidateService validateService=instances.create(ValidateService.class);
                number = forget_pwd_exit_phone.getText().toString().trim();
                if (IsMobile.isMobileNO(number)){
                    // Tells the validation endpoint which flow the code is for; this screen always
                    // requests the password-reset kind.
                    String type="ResetPassword";
                    Call<BaseResult> call=validateService.code(number,type);
                    call.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult model=response.body();
                            // Only State 0 gets a confirmation toast; a null body or any other
                            // State shows nothing at all.
                            if(model!=null&&model.State==0){
                                Toast.makeText(ForgotPwdActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(ForgotPwdActivity.this,"验证码发送失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Toast.makeText(this,"手机号码有误",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.forget_pwd_next:
                number = forget_pwd_exit_phone.getText().toString().trim();
                // The phone number is checked first, then the code. An invalid number blocks the
                // step even when a code is typed, and a valid number with an empty or all-space
                // code gets the prompt toast.
                if(!IsMobile.isMobileNO(number)){
                    Toast.makeText(this,"手机号码有误",Toast.LENGTH_SHORT).show();
                }else if(!TextUtils.isEmpty(forget_pwd_exit_code.getText().toString().trim())){
                    Intent intent=new Intent(this,ForgetCommitPwdActivity.class);
                    intent.putExtra("phone",number);
                    intent.putExtra("invite",forget_pwd_exit_code.getText().toString().trim());
                    startActivity(intent);
                    // Finishing here means pressing back on the next screen skips past this form.
                    finish();
                }else{
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // On API 19 and up this sets or clears only FLAG_TRANSLUCENT_STATUS and then applies the
        // edited attributes; below 19 nothing changes.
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
