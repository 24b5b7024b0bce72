/*
 * Serves two screens chosen by the flag intent extra: 1 lays out a phone-number change form, 2 a
 * password change form, and any other value sets no layout at all. Both forms send their clicks to
 * one onClick switch keyed by view id, so only the views of the chosen layout are bound and the
 * other form's fields stay null. The phone form asks ValidateService to send a code to a number
 * IsMobile accepts, then submits the number and code through MemberService.modify. The password
 * form checks the old password against the value kept in SharedPreferences, confirms the new one
 * and sends its MD5. Each password field has a pair of eye icons that switch between plain and
 * masked text.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mibelia.admin.mealtime.entity.Service.ModifyDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.services.validate.ValidateService;
import com.mibelia.admin.mealtime.tool.IsMobile;
import com.mibelia.admin.mealtime.tool.Md5Value;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SetSecrecyActivity extends AppCompatActivity implements View.OnClickListener {

    private MemberService memberService;
    private Retrofit instances;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int val = msg.what;

        }
    };
    private LinearLayout setphone_back;
    private TextView second_getcode;
    private EditText second_tel;
    private EditText second_code;
    private EditText second_pwd;
    private TextView second_register;
    /**
     * Filled from the phone form on each click; mytel is read again inside the success callback to
     * store the new number.
     */
    private String mytel, mycode, mypwd;
    private ImageView set_phone_an;
    private ImageView set_phone_ming;
    // 修改密码
    private LinearLayout pwd_fanhui;
    private TextView pwd_sure;
    private EditText yuanshi_pwd;
    private EditText xin_pwd;
    private EditText queren_pwd;
    /**
     * Held in a field instead of a local, unlike the old and confirmation values.
     */
    private String xin_edit_pwd;
    private ImageView set_pwd_an_yuanshi;
    private ImageView set_pwd_ming_yuanshi;
    private ImageView set_pwd_an_xin1;
    private ImageView set_pwd_ming_xin1;
    private ImageView set_pwd_an_sure;
    private ImageView set_pwd_ming_sure;
    /**
     * Each flag flips on every eye click, but which transformation comes next is decided by which
     * icon is visible, not by the flag.
     */
    private boolean phonePwdVisible = false;
    private  boolean yuanshiPwdVisible = false;
    private  boolean xinPwdVisible = false;
    private  boolean quernPwdVisible = false;

    /**
     * The MemberService is built before any layout, so both forms can use it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);

        // A missing extra reads as 0, which matches neither case.
        int flag = getIntent().getIntExtra("flag", 0);
        switch (flag) {
            case 1:// 手机修改
                setContentView(R.layout.set_phone);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.title_transparent);
                // onClick finishes the activity on R.id.setphong_back, the id bound here.
                setphone_back = (LinearLayout) findViewById(R.id.setphong_back);
                second_getcode = (TextView) findViewById(R.id.second_getCode);
                second_tel = (EditText) findViewById(R.id.second_tel);
                second_code = (EditText) findViewById(R.id.second_code);
                second_pwd = (EditText) findViewById(R.id.second_pwd);
                second_register = (TextView) findViewById(R.id.second_register);
                set_phone_an = (ImageView) findViewById(R.id.set_phone_an);
                set_phone_ming = (ImageView) findViewById(R.id.set_phone_ming);
                set_phone_an.setOnClickListener(this);
                set_phone_ming.setOnClickListener(this);
                setphone_back.setOnClickListener(this);
                second_getcode.setOnClickListener(this);
                // Clicks on the code and password inputs reach onClick but match no case there, so
                // they do nothing.
                second_code.setOnClickListener(this);
                second_pwd.setOnClickListener(this);
                second_register.setOnClickListener(this);
                break;
            // The last case needs no break; control simply leaves the switch.
            case 2:
                setContentView(R.layout.set_pwd);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager2 = new SystemBarTintManager(this);
                tintManager2.setStatusBarTintEnabled(true);
                tintManager2.setStatusBarTintResource(R.color.title_transparent);
                pwd_fanhui = (LinearLayout) findViewById(R.id.pwd_fanhui);
                pwd_sure = (TextView) findViewById(R.id.pwd_sure);
                yuanshi_pwd = (EditText) findViewById(R.id.yuanshi_pwd);
                xin_pwd = (EditText) findViewById(R.id.xin_pwd);
                queren_pwd = (EditText) findViewById(R.id.queren_pwd);
                // Each field has an "an" icon that shows the text plainly and a "ming" icon that
                // masks it; onClick hides the clicked icon and shows its partner.
                set_pwd_an_yuanshi = (ImageView) findViewById(R.id.set_pwd_an_yuanshi);
                set_pwd_an_yuanshi.setOnClickListener(this);
                set_pwd_ming_yuanshi = (ImageView) findViewById(R.id.set_pwd_ming_yuanshi);
                set_pwd_ming_yuanshi.setOnClickListener(this);
                set_pwd_an_xin1 = (ImageView) findViewById(R.id.set_pwd_an_xin1);
                set_pwd_an_xin1.setOnClickListener(this);
                set_pwd_ming_xin1 = (ImageView) findViewById(R.id.set_pwd_ming_xin1);
                set_pwd_ming_xin1.setOnClickListener(this);
                set_pwd_an_sure = (ImageView) findViewById(R.id.set_pwd_an_sure);
                set_pwd_an_sure.setOnClickListener(this);
                set_pwd_ming_sure = (ImageView) findViewById(R.id.set_pwd_ming_sure);
                set_pwd_ming_sure.setOnClickListener(this);
                pwd_fanhui.setOnClickListener(this);
                pwd_sure.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setphong_back:
                finish();
                break;
            case R.id.second_register:
                // All three inputs are trimmed, so leading or trailing spaces never reach the
                // request.
                mytel = second_tel.getText().toString().trim();
                mycode = second_code.getText().toString().trim();
                mypwd = second_pwd.getText().toString().trim();
                Md5Value.getMd5Value(mypwd);
                ModifyDto phoneDto = new ModifyDto();
                phoneDto.Value = mytel;
                phoneDto.IdentifyingCode = mycode;
                // The first argument names the field to change; a reply with State 0 counts as
                // success.
                memberService.modify("PhoneNumber", phoneDto).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        // On success the new number replaces the phone stored under artoken before
                        // the screen closes.
                        if (response.body() != null && response.body().State == 0) {
                            SharedPreferencesUtil.putString(SetSecrecyActivity.this, "artoken", "phone", mytel);
                            Toast.makeText(SetSecrecyActivity.this, "修改手机号成功", Toast.LENGTH_SHORT).show();
                            SetSecrecyActivity.this.finish();
                        } else if (response.body() != null) {
                            Toast.makeText(SetSecrecyActivity.this, response.body().Message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(SetSecrecyActivity.this, "修改手机号失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.second_getCode:
                mytel = second_tel.getText().toString().trim();
                // Only a number accepted by IsMobile triggers a request, sent with the purpose
                // Register; otherwise a toast asks the user to check it.
                if (IsMobile.isMobileNO(mytel)) {
                    ValidateService validateService = HttpService.Instances().create(ValidateService.class);
                    Call<BaseResult> iscode = validateService.code(mytel, "Register");
                    // Neither callback acts, so no message follows the request.
                    iscode.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(SetSecrecyActivity.this, "号码有误,请查看", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_phone_an:
                // HideReturnsTransformationMethod shows the characters unmasked.
                second_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
                phonePwdVisible = !phonePwdVisible;
                second_pwd.postInvalidate();
                // Puts the cursor after the last character once the display mode changes.
                Spannable spannable = second_pwd.getText();  
                Selection.setSelection(spannable, spannable.length());
                set_phone_an.setVisibility(View.GONE);
                set_phone_ming.setVisibility(View.VISIBLE);
                break;
            case R.id.set_phone_ming:
                // PasswordTransformationMethod masks the characters again.
                second_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());  
                phonePwdVisible = !phonePwdVisible;
                second_pwd.postInvalidate();
                Spannable spannable2 = second_pwd.getText();  
                Selection.setSelection(spannable2, spannable2.length());  
                set_phone_ming.setVisibility(View.GONE);
                set_phone_an.setVisibility(View.VISIBLE);
                break;
            // 修改密码界面
            case R.id.pwd_fanhui:
                finish();
                break;
            case R.id.pwd_sure:
                // Only the new and confirmation lengths are checked below; the old password may be
                // any length.
                String old_edit_pwd = yuanshi_pwd.getText().toString().trim();
                xin_edit_pwd = xin_pwd.getText().toString().trim();
                String quern_edit_pwd = queren_pwd.getText().toString().trim();
                // Both must be at least 6 characters after trimming; for example "12345 " trims to
                // 5 and gets the length toast.
                if (xin_edit_pwd.length() >= 6 && quern_edit_pwd.length() >= 6) {
                    // The test below hashes the entered old password and compares it with a digest
                    // form of this value: a 32-character lowercase hex string is used as it is,
                    // anything else is hashed first, so a stored "abc123" is compared as MD5 of
                    // "abc123".
                    String storedPwd = SharedPreferencesUtil.getString(SetSecrecyActivity.this, "artoken", "pwd");
                    // A login from before hashes were stored left the password itself.
                    if (Md5Value.getMd5Value(old_edit_pwd).equals(storedPwd.matches("[0-9a-f]{32}") ? storedPwd : Md5Value.getMd5Value(storedPwd))) {
                        // Exact, case-sensitive match of the trimmed new and confirmation texts.
                        if (xin_edit_pwd.equals(quern_edit_pwd)) {
                            // 发送服务器
                            ModifyDto modifyDto = new ModifyDto();
                            // Only the MD5 of the new password is sent, and the same digest is
                            // what gets stored on success.
                            modifyDto.Value = Md5Value.getMd5Value(xin_edit_pwd);
                            Call<BaseResult> modify = memberService.modify("Password", modifyDto);
                            modify.enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    if (response.body() != null && response.body().State == 0) {
                                        // Saving the digest keeps the next old-password check in
                                        // step with the password the server now holds.
                                        SharedPreferencesUtil.putString(SetSecrecyActivity.this, "artoken", "pwd", modifyDto.Value);
                                        SetSecrecyActivity.this.finish();
                                    } else {
                                        Toast.makeText(SetSecrecyActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Toast.makeText(SetSecrecyActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(SetSecrecyActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SetSecrecyActivity.this, "原始密码错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SetSecrecyActivity.this, "密码大于6位", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.set_pwd_an_yuanshi:
                // Reveal and mask for the old-password field, with the same steps as the phone
                // form's pair.
                yuanshi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
                yuanshiPwdVisible = !yuanshiPwdVisible;
                yuanshi_pwd.postInvalidate();
                Spannable yuanshiSpan = yuanshi_pwd.getText();  
                Selection.setSelection(yuanshiSpan, yuanshiSpan.length());  
                set_pwd_an_yuanshi.setVisibility(View.GONE);
                set_pwd_ming_yuanshi.setVisibility(View.VISIBLE);
                break;
            case R.id.set_pwd_ming_yuanshi:
                // Masks the old password again and brings its reveal icon back.
                yuanshi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());  
                yuanshiPwdVisible = !yuanshiPwdVisible;
                yuanshi_pwd.postInvalidate();
                Spannable yuanshiSpan2 = yuanshi_pwd.getText();  
                Selection.setSelection(yuanshiSpan2, yuanshiSpan2.length());  
                set_pwd_ming_yuanshi.setVisibility(View.GONE);
                set_pwd_an_yuanshi.setVisibility(View.VISIBLE);
                break;
            case R.id.set_pwd_an_xin1:
                // Reveal and mask for the new-password field.
                xin_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
                xinPwdVisible = !xinPwdVisible;
                xin_pwd.postInvalidate();
                Spannable xinPwdSpan = xin_pwd.getText();  
                Selection.setSelection(xinPwdSpan, xinPwdSpan.length());  
                set_pwd_an_xin1.setVisibility(View.GONE);
                set_pwd_ming_xin1.setVisibility(View.VISIBLE);
                break;
            case R.id.set_pwd_ming_xin1:
                // Masks the new password again and brings its reveal icon back.
                xin_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());  
                xinPwdVisible = !xinPwdVisible;
                xin_pwd.postInvalidate();
                Spannable xinPwdSpan2 = xin_pwd.getText();  
                Selection.setSelection(xinPwdSpan2, xinPwdSpan2.length());  
                set_pwd_ming_xin1.setVisibility(View.GONE);
                set_pwd_an_xin1.setVisibility(View.VISIBLE);
                break;
            case R.id.set_pwd_an_sure:
                // Reveal and mask for the confirmation field.
                queren_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
                quernPwdVisible = !quernPwdVisible;
                queren_pwd.postInvalidate();
                Spannable quernPwdSpan = queren_pwd.getText();  
                Selection.setSelection(quernPwdSpan, quernPwdSpan.length());  
                set_pwd_an_sure.setVisibility(View.GONE);
                set_pwd_ming_sure.setVisibility(View.VISIBLE);
                break;
            case R.id.set_pwd_ming_sure:
                // Masks the confirmation again and brings its reveal icon back.
                queren_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());  
                quernPwdVisible = !quernPwdVisible;
                queren_pwd.postInvalidate();
                Spannable quernPwdSpan2 = queren_pwd.getText();  
                Selection.setSelection(quernPwdSpan2, quernPwdSpan2.length());  
                set_pwd_ming_sure.setVisibility(View.GONE);
                set_pwd_an_sure.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 设置状态栏的透明度
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API level 19 the method does nothing, whatever on is.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // Sets or clears only the translucent-status bit and leaves the other flags as
                // they were.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The changed attributes must be written back to the window to take effect.
            win.setAttributes(winParams);
        }
    }
}
