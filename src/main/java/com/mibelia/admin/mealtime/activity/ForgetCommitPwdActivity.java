/*
 * Lets the user set a new password as the last step of password recovery, using the phone number
 * and verification value that arrive as intent extras. onCreate builds the Retrofit member service
 * and wires the views, and onClick then handles every tap. The back control finishes the screen,
 * and four eye icons switch each of the two password fields between masked and plain text through
 * vibileFromPwd and pwdFromVisibile. The confirm control validates both entries before posting a
 * ResetPassword request. A reply with State 0 closes the screen; any other outcome shows a toast
 * and leaves the screen open for another try.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.mibelia.admin.mealtime.entity.Service.ResetPassword;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.Md5Value;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForgetCommitPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout forget_commit_back;
    private EditText forget_commit_pwd1;
    private ImageView forget_commit_image1;
    private ImageView forget_commit_image2;
    private EditText forget_commit_pwd2;
    private ImageView forget_commit_image3;
    private ImageView forget_commit_image4;
    private boolean flag1=false;
    private boolean flag2=false;
    private TextView forget_commit_sure;
    private Retrofit instances;
    private MemberService memberService;
    /**
     * Read from the "phone" extra in onCreate and sent unchanged as PhoneNumber; getStringExtra
     * gives null if the starter omitted it.
     */
    private String phone;
    /**
     * Read from the "invite" extra, which ForgotPwdActivity fills with the typed verification
     * code; sent as IdentifyingCode.
     */
    private String invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_commit_pwd);
        // Makes the status bar translucent before the tint manager colours it, so the tint shows
        // under a see-through bar on API 19 and up.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        initView();
        Intent intent=getIntent();
        phone=intent.getStringExtra("phone");
        invite=intent.getStringExtra("invite");
    }

    private void initView() {
        forget_commit_back = (LinearLayout) findViewById(R.id.forget_commit_back);
        forget_commit_back.setOnClickListener(this);
        forget_commit_pwd1 = (EditText) findViewById(R.id.forget_commit_pwd1);
        forget_commit_image1 = (ImageView) findViewById(R.id.forget_commit_image1);
        forget_commit_image1.setOnClickListener(this);
        forget_commit_image2 = (ImageView) findViewById(R.id.forget_commit_image2);
        forget_commit_image2.setOnClickListener(this);
        forget_commit_pwd2 = (EditText) findViewById(R.id.forget_commit_pwd2);
        forget_commit_image3 = (ImageView) findViewById(R.id.forget_commit_image3);
        forget_commit_image3.setOnClickListener(this);
        forget_commit_image4 = (ImageView) findViewById(R.id.forget_commit_image4);
        forget_commit_image4.setOnClickListener(this);
        forget_commit_sure = (TextView) findViewById(R.id.forget_commit_sure);
        forget_commit_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case   R.id.forget_commit_back:
                finish();
                break;
            case R.id.forget_commit_image1:
                pwdFromVisibile(forget_commit_pwd1,forget_commit_image1,forget_commit_image2);
                flag1=flag1?false:true;
                break;
            case R.id.forget_commit_image2:
                vibileFromPwd(forget_commit_pwd1,forget_commit_image1,forget_commit_image2);
                flag1=flag1?false:true;
                break;
            case R.id.forget_commit_image3:
                pwdFromVisibile(forget_commit_pwd2,forget_commit_image3,forget_commit_image4);
                flag2=flag2?false:true;
                break;
            case R.id.forget_commit_image4:
                vibileFromPwd(forget_commit_pwd2,forget_commit_image3,forget_commit_image4);
                flag2=flag2?false:true;
                break;
            case R.id.forget_commit_sure:
                // Checks run in order: the trimmed entries must match, then be at least six
                // characters. For example, "abc123" in both fields passes, "abc12" in both gets
                // the length toast, and text that differs never reaches the length check.
                if(forget_commit_pwd1.getText().toString().trim().equals(forget_commit_pwd2.getText().toString().trim())){
                    if(forget_commit_pwd1.getText().toString().trim().length()>=6
                            &&forget_commit_pwd2.getText().toString().trim().length()>=6){
                        ResetPassword resetPassword=new ResetPassword();
                        resetPassword.PhoneNumber=phone;
                        resetPassword.IdentifyingCode=invite;
                        // Only the MD5 digest of the trimmed first entry is sent, never the plain
                        // text; both fields are equal at this point, so the second one adds
                        // nothing.
                        resetPassword.Password= Md5Value.getMd5Value(forget_commit_pwd1.getText().toString().trim());
                        memberService.mypassword(resetPassword).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult baseResult=response.body();
                                // A null body, such as from a non-2xx status or an unparsable
                                // reply, gets the generic failure toast instead of reading State.
                                if(baseResult==null){
                                    Toast.makeText(ForgetCommitPwdActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // State 0 is treated as success and closes the screen; any other
                                // value shows the server-supplied Message and keeps the form so
                                // the user can retry.
                                if(baseResult.State==0){
                                    finish();
                                }else{
                                    Toast.makeText(ForgetCommitPwdActivity.this,baseResult.Message,Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // Reached on transport errors such as no connection, not on
                                // server-side rejections, which arrive in onResponse instead.
                                Toast.makeText(ForgetCommitPwdActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }else{
                        Toast.makeText(this,"密码长度不够",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,"输入密码不一致",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Masks the field, shows image1 and hides image2, the inverse of pwdFromVisibile; each eye
     * icon is visible only in the state it switches away from.
     */
    private void vibileFromPwd(EditText ed, ImageView image1, ImageView image2) {
        ed.setTransformationMethod(PasswordTransformationMethod.
                getInstance());// 隐藏密码
        // Queues a redraw so the new masking appears at once; postInvalidate can be called from
        // any thread.
        ed.postInvalidate();
        // 切换后将EditText光标置于末尾
        CharSequence charSequence = ed.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            // Changing the transformation method can move the cursor, so it is put back after the
            // last character; the Spannable check guards the cast.
            Selection.setSelection(spanText, charSequence.length());
        }
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
    }

    // 显示密码
    private void pwdFromVisibile(EditText ed, ImageView image1, ImageView image2) {
        ed.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        ed.postInvalidate();
        // 切换后将EditText光标置于末尾
        CharSequence charSequence = ed.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.VISIBLE);
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so on older versions the window is left
        // as it is.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // The mask sets or clears just the translucent bit and leaves other window flags
                // as they were; setAttributes then applies the edited copy.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
