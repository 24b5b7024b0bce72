/*
 * First sign-up step: the user enters a phone number, requests an SMS code of type "Register", and
 * has that code checked by the server before moving on. A successful check starts
 * Register2Activity with the phone number, the code and the invitation code (empty if none). An
 * invitation code passed in as "invitecode" is filled into its field at start. Two further taps
 * open web pages for the invitation-code help and the registration agreement, and a status-code
 * table turns SMS results into toasts.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.IdentifyingCodeDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.services.validate.ValidateService;
import com.mibelia.admin.mealtime.tool.ActivityCollector;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.IsMobile;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 注册页面
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout register_register_back;
    private ImageView resister_tuijian;
    private TextView register_login,register_getCode,register_register,register_xieyi;
    private EditText register_tel,register_code,register_tuisong;
    private Retrofit instances;
    /**
     * Holds the phone number taken from the field at the last code request.
     */
    private String number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // Views must be looked up here before the invitation code is filled in and listeners are
        // attached below; until then the fields are null.
        initView();
        //获取服务
        instances =HttpService.Instances();
        //获取页面跳转传来的推荐码
        Intent intent=getIntent();
        String code=intent.getStringExtra("invitecode");
        // The field is only filled when the extra is present and non-empty, so a blank extra
        // leaves the layout's default text.
        if(!TextUtils.isEmpty(code)){
        register_tuisong.setText(intent.getStringExtra("invitecode"));
        }
        register_register_back.setOnClickListener(this);
        register_login.setOnClickListener(this);
        register_tel.setOnClickListener(this);
        register_getCode.setOnClickListener(this);
        register_register.setOnClickListener(this);
        register_xieyi.setOnClickListener(this);
        resister_tuijian.setOnClickListener(this);
    }

    private void initView() {
        //头布局
        register_register_back = (LinearLayout) findViewById(R.id.register_register_back);
        register_login = (TextView) findViewById(R.id.register_login);
        //五项
        register_getCode = (TextView) findViewById(R.id.register_getCode);
        register_tel = (EditText) findViewById(R.id.register_tel);
        register_code = (EditText) findViewById(R.id.register_code);
        register_tuisong = (EditText) findViewById(R.id.register_tuisong);
        register_register = (TextView) findViewById(R.id.register_register);
        register_xieyi= (TextView) findViewById(R.id.register_xieyi);
        register_xieyi.setText("点击注册表示您同意《用户注册协议》");
        resister_tuijian= (ImageView) findViewById(R.id.resister_tuijian);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_register_back:
                finish();
                break;
            case R.id.register_login:
                // Only this screen is finished. Earlier screens are left to the login flow.
                Intent intent=new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.register_getCode:
                //获取验证码
                  ValidateService validateService=instances.create(ValidateService.class);
                number=register_tel.getText().toString().trim();
                // The number is checked locally with IsMobile before any request. A rejected
                // number gets a toast and no network call.
                if(IsMobile.isMobileNO(number)){
                    String SMSType="Register";
                    Call<BaseResult> code = validateService.code(number, SMSType);
                    code.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult item = response.body();
                            if (item!=null){
                                int state=item.State;
                                // getState turns the server status into a message. A null body
                                // shows nothing.
                                getState(state);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(RegisterActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();

                        }
                    });
                }else{
                    Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.resister_tuijian:
                //打开推荐码网页
                Intent intent2=new Intent(this,WebActivity.class);
                intent2.putExtra("web", DefaultValue.TUIJIAN);
                intent2.putExtra("title","推荐码");
                startActivity(intent2);
                break;
            case R.id.register_register:
                //注册，校验验证码在进入下一个注册页面，
                if(TextUtils.isEmpty(register_tel.getText().toString().trim())||TextUtils.isEmpty(register_code.getText().toString().trim())){
                    //弹出提示
                    Toast.makeText(this, "手机号和验证码不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    // Codes shorter than six trimmed characters are rejected locally; for example
                    // "12345" shows the "code too short" toast without contacting the server.
                    if(register_code.getText().toString().trim().length()>=6){
                        IdentifyingCodeDto identifyingCodeDto=new IdentifyingCodeDto();
                        identifyingCodeDto.PhoneNumber = register_tel.getText().toString().trim();
                        identifyingCodeDto.IdentifyingCode = register_code.getText().toString().trim();
                        MemberService memberService = instances.create(MemberService.class);
                        String type="Register";
                        // Uses the same "Register" type as the code request, so the server checks
                        // the code against a registration SMS.
                        Call<BaseResult> validate = memberService.validate(type, identifyingCodeDto);
                        validate.enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult item = response.body();
                                if(item!=null){
                                    if (item.State==0){
                                        //跳转到下个注册界面
                                        Intent intent=new Intent(RegisterActivity.this,Register2Activity.class);
                                        intent.putExtra("phone",register_tel.getText().toString().trim());
                                        intent.putExtra("identifycode",register_code.getText().toString().trim());
                                        // invitationcode is always put, as "" when blank, so the
                                        // next screen never reads null for it.
                                        if(!TextUtils.isEmpty(register_tuisong.getText().toString().trim())){
                                            intent.putExtra("invitationcode",register_tuisong.getText().toString().trim());
                                        }else{
                                             intent.putExtra("invitationcode","");
                                        }
                                        startActivity(intent);
                                        //添加到退出类中
                                        ActivityCollector.addActivity(RegisterActivity.this);

                                    }else{
                                        // Any non-zero state shows the server's own Message text.
                                        Toast.makeText(RegisterActivity.this,item.Message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Toast.makeText(RegisterActivity.this, "注册失败，请检查网络", Toast.LENGTH_SHORT).show();

                            }
                        });

                    }else{
                        Toast.makeText(this, "验证码长度不够", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.register_xieyi:
                //用户注册协议
                Intent intent1=new Intent(this,WebActivity.class);
                intent1.putExtra("web", DefaultValue.ZHUCE);
                intent1.putExtra("title","用户注册协议");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
    /**
     * Maps SMS-code request states to toasts. Both 1 and 9 report a send failure, 8 asks the user
     * to wait before requesting again, and any unlisted state shows nothing.
     */
    public void getState(int state) {
        switch (state) {
            case 0:
                Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "号码已注册", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
                break;
            case 8:

                Toast.makeText(this, "请稍后在获取验证码", Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(this, "发送验证码失败",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 使状态栏透明
     * 需要 API 19
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // On API levels below 19 this does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets the translucent-status bit and AND-NOT clears it, leaving the other
                // window flags as they were.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
