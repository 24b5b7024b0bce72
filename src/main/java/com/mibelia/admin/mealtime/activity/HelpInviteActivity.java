/*
 * Shows an invite screen from which the signed-in member can share a referral code to the WEIXIN
 * or QQ client through the Umeng share SDK, open the scanner screen, or open their own invite
 * list. onCreate makes the status bar translucent and tinted, binds the click handlers, then reads
 * the member id and avatar key from the "artoken" preferences. The referral code is the member id
 * written in lowercase hexadecimal, and it appears both in the share text and at the end of the
 * target URL. onActivityResult hands results on to UMShareAPI so the SDK can finish the share flow
 * it started.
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
import android.widget.Toast;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class HelpInviteActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout activity_help_invite_back;

    /**
     * Used only to check whether a target client app is installed before a share is built.
     */
    private UMShareAPI umShareAPI;
    private RelativeLayout help_activity_invite_wx;
    private RelativeLayout help_activity_invite_qq;
    private RelativeLayout help_activity_invite_m;
    /**
     * Decimal member id; it is only ever shown or sent as hexadecimal, e.g. 255 becomes "ff".
     */
    private int mid;
    private RelativeLayout help_activity_invite_my;
    /**
     * Thumbnail attached to every share, built from the stored "imgAccessKey" avatar.
     */
    UMImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_invite);

        // The window flag is set before the tint manager is created, so the tint view has a
        // transparent status bar to draw behind.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        umShareAPI = UMShareAPI.get(this);
        initView();
        // Integer.valueOf throws NumberFormatException when the stored "memberId" is not a decimal
        // integer string, so the screen needs a member id saved beforehand. For "255" the share
        // text carries "{ff}" and the link ends in "invite/ff".
        mid = Integer.valueOf(SharedPreferencesUtil.getString(this,"artoken","memberId"));
        image = new UMImage(this, SharedPreferencesUtil.getString(this,"artoken","imgAccessKey"));
    }

    /**
     * Every view bound here uses this activity as its listener, so each id must also have a case
     * in onClick.
     */
    private void initView() {
        activity_help_invite_back = (LinearLayout) findViewById(R.id.activity_help_invite_back);
        activity_help_invite_back.setOnClickListener(this);
        help_activity_invite_wx = (RelativeLayout) findViewById(R.id.help_activity_invite_wx);
        help_activity_invite_wx.setOnClickListener(this);
        help_activity_invite_qq = (RelativeLayout) findViewById(R.id.help_activity_invite_qq);
        help_activity_invite_qq.setOnClickListener(this);
        help_activity_invite_m = (RelativeLayout) findViewById(R.id.help_activity_invite_m);
        help_activity_invite_m.setOnClickListener(this);
        help_activity_invite_my = (RelativeLayout) findViewById(R.id.help_activity_invite_my);
        help_activity_invite_my.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_help_invite_back:
                finish();
                break;
            case R.id.help_activity_invite_wx:
                    // When the client is missing, a toast asks the user to install it and the
                    // break leaves the whole switch, so no share is attempted.
                    if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        Toast.makeText(this, "请先安装客户端", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Builds the share from the hex code, a fixed title, the invite URL and the
                    // avatar thumbnail; the listener ignores result, error and cancel alike.
                    new ShareAction(HelpInviteActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText("我的推荐码:{"+Integer.toHexString(mid)+"},"+"使用推荐码注册还可以享受更多特权哦!")
                            .withTitle("快来加入我们吧--让做菜简单快乐起来!")
                            .withTargetUrl(DefaultValue.CODE_PATH + "invite/"+Integer.toHexString(mid))
                            .withMedia(image)
                            .setListenerList(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {

                                }
                            })
                            .share();
                break;
            // Same flow as the WEIXIN case, aimed at the QQ client.
            case R.id.help_activity_invite_qq:
                    if (!umShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
                        Toast.makeText(this, "请先安装客户端", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    new ShareAction(HelpInviteActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .withText("我的推荐码:{"+Integer.toHexString(mid)+"},"+"使用推荐码注册还可以享受更多特权哦!")
                            .withTitle("快来加入我们吧--让做菜简单快乐起来!")
                            .withTargetUrl(DefaultValue.CODE_PATH + "invite/"+Integer.toHexString(mid))
                            .withMedia(image)
                            .setListenerList(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {

                                }
                            })
                            .share();
                break;
            // Opens CaptureActivity without extras or a request code.
            case R.id.help_activity_invite_m:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.help_activity_invite_my:
                startActivity(new Intent(this,TribeMyInvitectivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this call to receive results from the client app opened by share().
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window; below API 19 it does nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= 19){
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
