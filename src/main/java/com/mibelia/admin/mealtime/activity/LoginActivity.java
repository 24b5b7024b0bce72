/*
 * Drives the sign-in screen. It checks the typed phone number and password, sends a MemberLogin
 * with the Md5Value-processed password through MemberService.login, and on success stores the
 * returned tokens and the member profile from MemberService.memberdetails via
 * SharedPreferencesUtil under the "artoken" group. Third-party sign-in takes a second path:
 * UMShareAPI authorizes a platform and then fetches its user info, and otherLogin turns that into
 * an OAuthRegisterModel for MemberService.thridLogin before reaching the same token and profile
 * storage. On either path, a successful member-details reply leads to a FirstEvent on EventBus,
 * the islogin flag and a DefaultValue.DATA_LOGIN broadcast. onCreate must build memberService and
 * umShareAPI before any click can be handled, and onActivityResult hands results back to
 * UMShareAPI.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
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
import com.mibelia.admin.mealtime.entity.Service.MemberDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.MemberLogin;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.OAuthRegisterModel;
import com.mibelia.admin.mealtime.entity.Service.TokenResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.FirstEvent;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.Md5Value;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 登录页面
 */
public class LoginActivity  extends AppCompatActivity  implements View.OnClickListener{
    private LinearLayout login_back;//返回
    private TextView login_register,forget_pwd;//注册
    /**
     * Sign-in buttons for the three SHARE_MEDIA platforms, plus the two password-visibility icons.
     * onClick hides whichever eye icon was tapped and shows the other.
     */
    private ImageView login_qq,login_weixin,login_sina,login_yanjing_mi,login_yanjing_ming;
    private EditText login_tel,login_pwd;//账号,密码
    private TextView login_login;//登录
    private boolean flag = false;
    /**
     * Shared Retrofit instance from HttpService, used here only to create memberService.
     */
    private Retrofit instances;
    /**
     * Retrofit-built MemberService client. Every login, third-party login and member-details call
     * goes through it, so it must exist before any click is handled.
     */
    private MemberService memberService;
    /**
     * Spinner used only by the password login. It is created anew on each login tap and dismissed
     * by every outcome of the login and member-details callbacks. The third-party path never shows
     * it.
     */
    private ProgressDialog dialog;
    /**
     * UMShareAPI handle used for authorization, platform-info lookups and activity-result
     * forwarding.
     */
    private UMShareAPI umShareAPI;
    /**
     * Access token from the SHARE_MEDIA.QQ authorization, kept in a field so the nested
     * platform-info listener can pass it to otherLogin. Each QQ attempt overwrites it.
     */
    private String access_token_qq;
    /**
     * Sets the layout first, because initView's findViewById calls need it, then tints the status
     * bar, builds the network and social-login clients and wires listeners. initView must run
     * before the setOnClickListener calls below, or those fields would still be null. The other
     * four clickable views get their listeners inside initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Makes the status bar translucent on API 19 and later; on older versions
        // setTranslucentStatus leaves the window flags unchanged.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

        instances = HttpService.Instances();
        // Retrofit builds the MemberService implementation from the interface; requests made
        // through it here run asynchronously via enqueue.
        memberService = instances.create(MemberService.class);
        umShareAPI = UMShareAPI.get(LoginActivity.this);
        initView();
        login_back.setOnClickListener(this);
        login_register.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_yanjing_mi.setOnClickListener(this);
        login_yanjing_ming.setOnClickListener(this);
    }

    /**
     * Looks up every view from activity_login. It registers listeners for the forgot-password view
     * and the three platform buttons; the back, register, login and eye views get theirs in
     * onCreate.
     */
    private void initView() {
        login_back = (LinearLayout) findViewById(R.id.login_back);
        login_register = (TextView) findViewById(R.id.login_register);
        login_tel = (EditText) findViewById(R.id.login_tel) ;
        login_pwd = (EditText) findViewById(R.id.login_pwd) ;
        login_login = (TextView) findViewById(R.id.login_login) ;
        login_yanjing_mi = (ImageView) findViewById(R.id.login_yanjing_mi) ;
        login_yanjing_ming = (ImageView) findViewById(R.id.login_yanjing_ming) ;

        forget_pwd = (TextView) findViewById(R.id.forget_pwd) ;//忘记密码
        forget_pwd.setOnClickListener(this);

        login_qq =(ImageView) findViewById(R.id.login_qq);
        login_qq.setOnClickListener(this);

        login_weixin = (ImageView) findViewById(R.id.login_weixin);
        login_weixin.setOnClickListener(this);
        login_sina = (ImageView) findViewById(R.id.login_sina);
        login_sina.setOnClickListener(this);
    }

    /**
     * Single dispatcher for every clickable view, switching on the view id; an id with no case
     * does nothing. The login and platform cases only start asynchronous work and return at once.
     * Their results arrive later in Retrofit or UMAuthListener callbacks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_back://返回
                // Closes the screen without changing any stored login state.
                finish();

                break;
            case R.id.login_register://注册
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
                // Unlike forgot-password, registration finishes this activity, so pressing back
                // from RegisterActivity does not return here.
                finish();
                break;
            case R.id.login_yanjing_mi://密
                LogUtil.i("login>>>>>>>>>>>>>");
                LogUtil.i("login>>>>>>>>>>>>>密传名");
                // HideReturnsTransformationMethod shows the password as typed. The mi icon is then
                // hidden and the ming icon shown, so the next tap reverses the change.
                login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                flag = !flag;
                login_pwd .postInvalidate();
                // Changing the transformation method can move the caret, so it is put back after
                // the last character; the Spannable check guards the cast. Example: for a
                // 7-character password the selection is set to 7.
                Editable etableText = login_pwd.getText();
                if (etableText instanceof Spannable) {
                    Spannable spanText = (Spannable) etableText;
                    Selection.setSelection(spanText, etableText.length());
                }
                login_yanjing_mi.setVisibility(View.GONE);
                login_yanjing_ming.setVisibility(View.VISIBLE);
                break;
            case R.id.login_yanjing_ming://明
                // PasswordTransformationMethod masks the characters again, and the icon swap below
                // mirrors the previous case.
                login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                LogUtil.i("login>>>>>>>>>>>>>名传密");
                flag = !flag;
                login_pwd .postInvalidate();
                Editable etable = login_pwd.getText();
                if (etable instanceof Spannable) {
                    Spannable spanText = (Spannable) etable;
                    Selection.setSelection(spanText, etable.length());
                }
                login_yanjing_mi.setVisibility(View.VISIBLE);
                login_yanjing_ming.setVisibility(View.GONE);

                break;

            case R.id.forget_pwd://忘记密码
                // Opens ForgotPwdActivity without finishing, so pressing back returns to this
                // screen.
                Intent intent1 = new Intent(LoginActivity.this,ForgotPwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.login_login://登录按钮
                // Checks run in order: trimmed phone not empty, trimmed password not empty,
                // trimmed password at least 6 characters. The first failure shows its own toast,
                // and no request is sent.
                final MemberLogin memberLogin = new MemberLogin();

                if(!TextUtils.isEmpty(login_tel.getText().toString().trim())){
                    if(!TextUtils.isEmpty(login_pwd.getText().toString().trim())){
                        // Length is counted after trim, so surrounding spaces do not count.
                        // Example: "  abc12 " trims to 5 characters and is rejected, while
                        // "abc123" passes.
                        if (login_pwd.getText().toString().trim().length()>=6){
                            // A new dialog is made on each tap and stored in the field so the
                            // callbacks below can dismiss it.
                            dialog = new ProgressDialog(this);
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                            dialog.setMessage("正在登陆，请稍后...");// 设置提示信息
                            dialog.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确
                            dialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
                            dialog.show();
                            // Name is the trimmed phone text. Password is the trimmed password
                            // passed through Md5Value.getMd5Value, never the raw text.
                            memberLogin.Name = login_tel.getText().toString().trim();
                            LogUtil.i("md5>>>>>>>>>>>>..");
                            memberLogin.Password =  Md5Value.getMd5Value(login_pwd.getText().toString().trim());
                            // enqueue returns at once; exactly one of onResponse or onFailure runs
                            // later.
                            memberService.login(memberLogin).enqueue(new Callback<TokenResult>() {

                                @Override
                                public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                                    // Retrofit gives a null body when the reply is unsuccessful or
                                    // empty, so that case is treated as a failed login.
                                    TokenResult tokenResult = response.body();
                                    if (tokenResult == null) {
                                        dialog.dismiss();
                                        Toast.makeText(LoginActivity.this,"登录失败，请稍后重试!",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // State 0 is the only value treated as success; any other
                                    // value shows the server-supplied Message.
                                    int state = tokenResult.State;
                                    LogUtil.i("log>>>>>>>>>>>>>>>"+state);
                                    if(state==0){
                                        // Both tokens are written before memberdetails is
                                        // requested. The stored pwd value re-reads the password
                                        // field at callback time and applies Md5Value.getMd5Value
                                        // again, so it matches the Password just sent only if the
                                        // field was not edited in between.
                                        SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "AccessToken", tokenResult.AccessToken);
                                        SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "RefreshToken", tokenResult.RefreshToken);
                                        SharedPreferencesUtil.putString(LoginActivity.this,"artoken","pwd",Md5Value.getMd5Value(login_pwd.getText().toString().trim()));
                                        // The profile comes from a second request; the login only
                                        // completes when this one returns a body.
                                        memberService.memberdetails().enqueue(new Callback<ModelResult<MemberDetailsDto>>() {
                                            @Override
                                            public void onResponse(Response<ModelResult<MemberDetailsDto>> response, Retrofit retrofit) {
                                                if (response.body()!=null){
                                                    // Numeric fields become strings by concatenation: an
                                                    // Id of 42 is stored as "42", and Level is stored
                                                    // the same way.
                                                    SharedPreferencesUtil.putString(LoginActivity.this,"artoken","memberId",response.body().Model.Id+"");
                                                    SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "nickname",response.body().Model.Nickname);
                                                    // A null Hometown is stored as an empty string
                                                    // rather than as null.
                                                    if(response.body().Model.Hometown!=null){
                                                        SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "hometown",response.body().Model.Hometown);
                                                    }else{
                                                        SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "hometown", "");
                                                    }
                                                    // The stored imgAccessKey is the value
                                                    // GetUpLoadType.getUrl builds from the raw key with
                                                    // the arguments 1, 60 and 60, not the key itself.
                                                    SharedPreferencesUtil.putString(LoginActivity.this,"artoken","imgAccessKey",GetUpLoadType.getUrl(response.body().Model.ImgAccessKey,1,60,60));
                                                    SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "level", response.body().Model.Level+"");
                                                    SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "description", response.body().Model.Description);
                                                    // Logged in only once the member is stored.
                                                    EventBus.getDefault().post(new FirstEvent("login",4));
                                                    SharedPreferencesUtil.putBoolean(LoginActivity.this, "artoken", "islogin", true);
                                                    Intent intent2 = new Intent(DefaultValue.DATA_LOGIN);
                                                    intent2.putExtra("datachange","datachanged");
                                                    sendBroadcast(intent2);
                                                    // The dialog is dismissed before finish, and the
                                                    // return skips the failure toast below.
                                                    dialog.dismiss();
                                                    finish();
                                                    return;
                                                }
                                                // Reached when the details body is null. The tokens
                                                // are already stored, but islogin is not set and the
                                                // activity stays open.
                                                dialog.dismiss();
                                                Toast.makeText(LoginActivity.this,"获取用户信息失败!",Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {
                                                dialog.dismiss();
                                                Toast.makeText(LoginActivity.this,"获取用户信息失败!",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }else{
                                        // For a non-zero State, the server's Message becomes the
                                        // toast text and nothing is stored.
                                        dialog.dismiss();
                                        Toast.makeText(LoginActivity.this,tokenResult.Message,Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // Network or conversion failure of the login call itself;
                                    // nothing is stored.
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this,"网络异常，请稍后重试!",Toast.LENGTH_SHORT).show();
                                }
                            });

                        }else{
                            Toast.makeText(LoginActivity.this,"密码长度不够!",Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(LoginActivity.this,"请输入密码!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(LoginActivity.this,"请输入手机号!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_qq://QQ登录
                // Each third-party case has two steps: doOauthVerify authorizes, then
                // getPlatformInfo in its onComplete fetches the profile. Only the second step's
                // onComplete calls otherLogin.
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                umShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        access_token_qq = map.get("access_token");
                        umShareAPI.getPlatformInfo(LoginActivity.this,SHARE_MEDIA.QQ, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                String myname =map.get("screen_name");
                                int sex;
                                // Gender is 1 only when the gender value equals the literal
                                // tested. Any other value gives 2, including a missing key, since
                                // equals on null is false.
                                if("男".equals(map.get("gender"))){
                                    sex=1;
                                }else{
                                    sex =2;
                                }
                                String url =map.get("profile_image_url");
                                String opid =map.get("openid");
                                // Type 1 marks this SHARE_MEDIA.QQ path; the WEIXIN path passes 2
                                // and the SINA path passes 3.
                                otherLogin(myname,sex,url,access_token_qq,opid,1);


                            }

                            // Errors and cancels in the info step are ignored, so no toast appears
                            // and the user stays on this screen.
                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                            }
                        });

                    }

                    // Authorization errors and cancels are only logged.
                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtil.i("um>>>>>>>>>>>>>>>>2222");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        LogUtil.i("um>>>>>>>>>>>>>>>>55");
                    }
                });

                break;

            case R.id.login_weixin://微信登录
                SHARE_MEDIA platformWX = SHARE_MEDIA.WEIXIN;
                umShareAPI.doOauthVerify(LoginActivity.this, platformWX, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        LogUtil.i("um>>>>>>>>>>>>>>>>111");
                        // Token and openid come from the authorization map and are captured as
                        // finals for the inner listener, instead of being kept in a field as on
                        // the QQ path.
                        final String access_token_wx = map.get("access_token");
                        final String openid_wx = map.get("openid");
                        umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                LogUtil.i("um>>>>>>>>>>>>"+map.toString());
                                String nickname = map.get("nickname");
                                int mysex;
                                // The sex value is parsed as an integer. 1 maps to 1, and any
                                // other number, such as 2 or 0, maps to 2.
                                if(Integer.valueOf(map.get("sex")) ==1){
                                    mysex = 1 ;
                                    LogUtil.i("mysex>>>>>>>>>>>>>"+mysex);
                                }else{
                                    mysex = 2;
                                }
                                String headimgurl = map.get("headimgurl");
                               otherLogin(nickname,mysex,headimgurl,access_token_wx,openid_wx,2);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                            }
                        });

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtil.i("um>>>>>>>>>>>>>>>>2222");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        LogUtil.i("um>>>>>>>>>>>>>>>>55");
                    }
                });
                break;
            case R.id.login_sina:
                SHARE_MEDIA platformsina = SHARE_MEDIA.SINA;
                umShareAPI.doOauthVerify(LoginActivity.this, platformsina, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        LogUtil.i("um>>>>>>>>>>>>>SINA>>>>>..."+map.keySet().toString());
                        // Token, uid and userName come from the authorization map. userName
                        // becomes the nickname and uid the OAuthId passed to otherLogin.
                        final String access_token_sina = map.get("access_token");
                        final String uid = map.get("uid");
                        final String userName = map.get("userName");
                        umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                               // On this platform the profile arrives as a JSON string under the
                               // result key, unlike the flat maps of the other two paths.
                               String result = map.get("result");
                                LogUtil.i("um>>>>>>>>>>>>>SINA>>>>>>>>>>>>>>111."+result);
                                try {
                                    // A missing result is thrown as a JSONException so it reaches
                                    // the same catch block and toast as malformed JSON.
                                    if (result == null) {
                                        throw new JSONException("result is null");
                                    }
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getString throws JSONException when a key is absent, which
                                    // also ends in the failure toast.
                                    String profile_image_url = jsonObject.getString("profile_image_url");
                                    String gender = jsonObject.getString("gender");
                                    int sex;
                                    // Only the gender string "m" maps to 1; anything else maps to
                                    // 2.
                                    if("m".equals(gender)){
                                       sex = 1;
                                    }else{
                                        sex = 2;
                                    }

                                    otherLogin(userName,sex,profile_image_url,access_token_sina,uid,3);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(LoginActivity.this,"登录失败，请稍后重试!",Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                break;
        }
    }
    /**
     * UMShareAPI receives the result of the platform's authorization screen through this call, and
     * the doOauthVerify listeners depend on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
    /***
     *  三方登录
     */
    private void otherLogin(String name, int sex, String headurl, String thirdtkoen, String openid,int type) {

        // Copies the platform profile into an OAuthRegisterModel: name to Nickname, sex (1 or 2)
        // to Gender, the avatar URL to AvatarUrl, the platform token to Token, the platform user
        // id to OAuthId and the path's type (1, 2 or 3) to OAuthType. This path shows no progress
        // dialog.
        OAuthRegisterModel oAuthRegisterModel = new OAuthRegisterModel();
        oAuthRegisterModel.Nickname = name;
        oAuthRegisterModel.Gender = sex;
        oAuthRegisterModel.AvatarUrl = headurl;
        oAuthRegisterModel.Token = thirdtkoen;
        oAuthRegisterModel.OAuthId = openid;
        oAuthRegisterModel.OAuthType = type;

        memberService.thridLogin(oAuthRegisterModel).enqueue(new Callback<TokenResult>() {
            @Override
            public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                // As on the password path, a null body means an unsuccessful reply, and only a
                // toast is shown.
                TokenResult tokenResult = response.body();
                if (tokenResult == null) {
                    Toast.makeText(LoginActivity.this,"登录失败，请稍后重试!",Toast.LENGTH_SHORT).show();
                    return;
                }
                LogUtil.i("huo>>>>>>>>>>>>>>>>>>"+tokenResult.State);
                // On State 0 the tokens are stored first and then memberdetails is requested.
                // Unlike the password path, no pwd value is stored.
                if(tokenResult.State==0){
                    SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "AccessToken", tokenResult.AccessToken);
                    SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "RefreshToken", tokenResult.RefreshToken);
                    //获取用户个人信息
                    memberService.memberdetails().enqueue(new Callback<ModelResult<MemberDetailsDto>>() {
                        @Override
                        public void onResponse(Response<ModelResult<MemberDetailsDto>> response, Retrofit retrofit) {
                            // A non-null body stores memberId and imgAccessKey at once and then
                            // requests the details again. The event, islogin and the broadcast
                            // below run right after that request is queued, without waiting for
                            // it.
                            if (response.body() != null) {
                                SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "memberId", response.body().Model.Id + "");
                                SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "imgAccessKey", GetUpLoadType.getUrl(response.body().Model.ImgAccessKey, 1, 60, 60));

                                // The nested request writes the full profile set, the same keys
                                // the password path writes. A null body or a failure leaves those
                                // keys untouched and shows no message.
                                memberService.memberdetails().enqueue(new Callback<ModelResult<MemberDetailsDto>>() {
                                    @Override
                                    public void onResponse(Response<ModelResult<MemberDetailsDto>> response, Retrofit retrofit) {
                                        if (response.body() != null) {
                                            SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "memberId", response.body().Model.Id + "");
                                            SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "nickname", response.body().Model.Nickname);
                                            if (response.body().Model.Hometown != null) {
                                                SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "hometown", response.body().Model.Hometown);
                                            } else {
                                                SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "hometown", "");
                                            }
                                            SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "imgAccessKey", GetUpLoadType.getUrl(response.body().Model.ImgAccessKey, 1, 60, 60));
                                            SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "level", response.body().Model.Level + "");
                                            SharedPreferencesUtil.putString(LoginActivity.this, "artoken", "description", response.body().Model.Description);

                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                });
                                EventBus.getDefault().post(new FirstEvent("login", 4));
                                SharedPreferencesUtil.putBoolean(LoginActivity.this, "artoken", "islogin", true);
                                Intent intent2 = new Intent(DefaultValue.DATA_LOGIN);
                                intent2.putExtra("datachange", "datachanged");
                                sendBroadcast(intent2);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(LoginActivity.this,"获取用户信息失败!",Toast.LENGTH_SHORT).show();
                        }
                    });
                    // finish runs as soon as the details request is queued, so the screen closes
                    // on any State 0 reply. The details callbacks still run afterwards using
                    // LoginActivity.this.
                    finish();
                } else {
                    // A non-zero State shows the server Message and leaves the screen open.
                    Toast.makeText(LoginActivity.this,tokenResult.Message,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failure of thridLogin; nothing is stored and the screen
                // stays open.
                Toast.makeText(LoginActivity.this,"网络异常，请稍后重试!",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window. The flag exists from API 19, hence the
     * KITKAT check and the TargetApi annotation; on older devices the call changes nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // on=true ORs the bit in, and on=false clears it with the inverted mask, leaving
                // every other window flag as it was.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The modified attributes only take effect once they are written back to the window.
            win.setAttributes(winParams);
        }
    }
}
