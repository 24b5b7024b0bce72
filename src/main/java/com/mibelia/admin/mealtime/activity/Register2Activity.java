package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.MainActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.MemberDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.RegisterModel;
import com.mibelia.admin.mealtime.entity.Service.TokenResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.ActivityCollector;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.Md5Value;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class Register2Activity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout register2_register_back;
    private TextView register2_commit,register2_login;
    private Retrofit instances;
    private EditText register2_pwd1,register2_pwd2;
    /**
     * Read once from the launching intent in onCreate. RegisterActivity always puts all three,
     * with invitationcode as "" when the user left it blank.
     */
    private String  phone,identifycode,invitationcode;
    private boolean flag1=false,flag2=false,nosecond=true;
    /**
     * Icons work in pairs: image1/image2 belong to register2_pwd1 and image3/image4 to
     * register2_pwd2. Within each pair exactly one is visible, so the visible icon tells which
     * mode a tap will switch to.
     */
    private ImageView register2_image1,register2_image2,register2_image3,register2_image4;
    private MemberService memberService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // The window is made translucent first so the tint manager's colour can show behind the
        // status bar.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        Intent intent=getIntent();
         phone=intent.getStringExtra("phone");
         identifycode=intent.getStringExtra("identifycode");
        invitationcode=intent.getStringExtra("invitationcode");
        //获取服务
        instances = HttpService.Instances();
        // The same service instance serves both the register call and the follow-up member-details
        // call.
        memberService=instances.create(MemberService.class);
        initView();
    }

    private void initView() {
        register2_register_back = (LinearLayout) findViewById(R.id.register2_register_back);
        register2_register_back.setOnClickListener(this);
        register2_login = (TextView) findViewById(R.id.register2_login);
        register2_login.setOnClickListener(this);
        register2_pwd1 = (EditText) findViewById(R.id.register2_pwd1);
        register2_pwd2 = (EditText) findViewById(R.id.register2_pwd2);
        register2_image1= (ImageView) findViewById(R.id.register2_image1);
        register2_image1.setOnClickListener(this);
        register2_image2 = (ImageView) findViewById(R.id.register2_image2);
        register2_image2.setOnClickListener(this);
        register2_image3= (ImageView) findViewById(R.id.register2_image3);
        register2_image3.setOnClickListener(this);
        register2_image4= (ImageView) findViewById(R.id.register2_image4);
        register2_image4.setOnClickListener(this);
        register2_commit = (TextView) findViewById(R.id.register2_commit);
        register2_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register2_register_back:
                finish();
                break;
            case R.id.register2_login:
                Intent intent=new Intent(this,LoginActivity.class);
                // This screen is added to the collector before finishAll, so it closes along with
                // the earlier RegisterActivity. The login screen has already been started and
                // stays open.
                ActivityCollector.addActivity(this);
                startActivity(intent);
                //关闭掉页面
                ActivityCollector.finishAll();
                break;
            case R.id.register2_image1:
                // The first icon of a pair reveals the text and swaps to the second icon; the
                // second icon masks the text again and swaps back.
                pwdFromVisibile(register2_pwd1,register2_image1,register2_image2);
                flag1=!flag1;
                break;
            case R.id.register2_image2:
                vibileFromPwd(register2_pwd1,register2_image1,register2_image2);
                flag1=!flag1;
                break;
            case R.id.register2_image3:
                pwdFromVisibile(register2_pwd2,register2_image3,register2_image4);
                flag2=!flag2;
                break;
            case R.id.register2_image4:
                vibileFromPwd(register2_pwd2,register2_image3,register2_image4);
                flag2=!flag2;
                break;
            case R.id.register2_commit:
                //提交，在完成手机号和验证码的校验后。
                //进行判断
                if(TextUtils.isEmpty(register2_pwd1.getText().toString().trim())||TextUtils.isEmpty(register2_pwd2.getText().toString().trim())){
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                }else{
                    // Compared after trimming, so "abc123 " and "abc123" are treated as the same
                    // password.
                    if(register2_pwd1.getText().toString().trim().equals(register2_pwd2.getText().toString().trim())){
                        //判断长度
                        if(register2_pwd1.getText().toString().trim().length()>=6&&register2_pwd2.getText().toString().trim().length()>=6){
                            RegisterModel registerModel=new RegisterModel();
                            registerModel.InvitationCode = invitationcode;
                            registerModel.PhoneNumber = phone;
                            registerModel.IdentifyingCode = identifycode;
                            // Only the MD5 of the trimmed second field is sent; the same hash is
                            // what gets saved locally as "pwd" on success.
                            registerModel.Password = Md5Value.getMd5Value(register2_pwd2.getText().toString().trim());
                            if (nosecond){
                                nosecond=false;
                                Call<TokenResult> call=memberService.register(registerModel);
                                call.enqueue(new Callback<TokenResult>() {
                                    @Override
                                    public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                                        TokenResult item = response.body();
                                        // State 0 is the only success case. A missing body goes to
                                        // the generic failure toast below.
                                        if(item != null && item.State==0){
                                            //存储token和refreshtoken
                                            SharedPreferencesUtil.putString(Register2Activity.this,"artoken","AccessToken",item.AccessToken);
                                            SharedPreferencesUtil.putString(Register2Activity.this,"artoken","RefreshToken",item.RefreshToken);
                                            SharedPreferencesUtil.putString(Register2Activity.this,"artoken","pwd",Md5Value.getMd5Value(register2_pwd2.getText().toString().trim()));
                                            //获取用户的信息
                                            Call<ModelResult<MemberDetailsDto>> callgetinfo=memberService.memberdetails();
                                            callgetinfo.enqueue(new Callback<ModelResult<MemberDetailsDto>>() {
                                                @Override
                                                public void onResponse(Response<ModelResult<MemberDetailsDto>> response, Retrofit retrofit) {
                                                    ModelResult<MemberDetailsDto> item1 = response.body();
                                                    if(item1 != null) {
                                                        MemberDetailsDto m = item1.Model;
                                                        SharedPreferencesUtil.putString(Register2Activity.this,"artoken","memberId",""+m.Id);
                                                        // The stored avatar value is whatever
                                                        // GetUpLoadType.getUrl builds from the member's key,
                                                        // not the raw key.
                                                        SharedPreferencesUtil.putString(Register2Activity.this,"artoken","imgAccessKey",GetUpLoadType.getUrl(m.ImgAccessKey,1,60,60));
                                                        SharedPreferencesUtil.putString(Register2Activity.this,"artoken","level",m.Level+"");
                                                        SharedPreferencesUtil.putBoolean(Register2Activity.this,"artoken","islogin",true);
                                                        //发送广播
                                                        Intent intent1=new Intent();
                                                        // Receivers for DATA_LOGIN get "registersucess" in
                                                        // the "datachange" extra. The same Intent is then
                                                        // reused to start MainActivity, so that extra
                                                        // travels with it as well.
                                                        intent1.setAction(DefaultValue.DATA_LOGIN);
                                                        intent1.putExtra("datachange", "registersucess");
                                                        sendBroadcast(intent1);
                                                        //登录成功，进入主界面
                                                        intent1.setClass(Register2Activity.this, MainActivity.class);
                                                        startActivity(intent1);
                                                        // Adding this screen before finishAll means the
                                                        // registration screens are closed once MainActivity
                                                        // has been started.
                                                        ActivityCollector.addActivity(Register2Activity.this);
                                                        ActivityCollector.finishAll();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    Toast.makeText(Register2Activity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }else{
                                            // Reset so the user can correct the input and submit
                                            // again.
                                            nosecond=true;
                                            if(item != null){
                                                getRegisterState(item.State);
                                            }else{
                                                Toast.makeText(Register2Activity.this, "注册失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        // A network failure also re-enables submission.
                                        nosecond=true;
                                        Toast.makeText(Register2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(this, "密码长度不够", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
    //隐藏密码
    private void  vibileFromPwd(EditText ed,ImageView image1,ImageView image2){
        // Masks the text with password dots. The cursor is then moved to the end, because swapping
        // the transformation method redraws the text.
        ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ed.postInvalidate();
        //切换文本后一直调到最后面
        CharSequence text = ed.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        // Shows the "reveal" icon again, since the next tap on this pair should unmask the field.
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
    }
    //展现密码
    private void pwdFromVisibile(EditText ed,ImageView image1,ImageView image2){
        // Shows the plain characters; HideReturnsTransformationMethod only alters line-break
        // characters.
        ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ed.postInvalidate();
        //切换文本后一直调到最后面
        CharSequence text = ed.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.VISIBLE);
    }
    //根据注册状态码进行提示
    public void getRegisterState(int state){
           // Codes 1, 2 and 5 each show a toast, code 7 is only logged, and any other code gives
           // no feedback.
           switch (state){
               case 1:
                   Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
                   break;
               case 2:
                   Toast.makeText(this, "手机号已注册", Toast.LENGTH_SHORT).show();
                   break;
               case 5:
                   Toast.makeText(this, "验证码未匹配", Toast.LENGTH_SHORT).show();
                   break;
               case 7:
                   //参数格式或者类型无效
                   Log.i("TAG", ">>>>>>>>参数格式或者类型无效");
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
                // OR sets the translucent-status bit and AND-NOT clears it; all other window flags
                // are kept, and setAttributes applies the change.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
