/*
 * Shows the member's invite QR code with their avatar drawn in its centre, and lets the user scan
 * a code, open a help page, or share the code. onCreate reads the member id from preferences. It
 * turns the id into a hex referral code and an invite URL, then downloads the avatar when the
 * network is up. The download callback draws the QR code and the avatar into a new bitmap and
 * stores it in image. The popup menu opens a share dialog whose buttons route back to onClick,
 * which calls shares. shares reads mid and image.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.DownPictureAysnc;
import com.mibelia.admin.mealtime.tool.EncodingHandler;
import com.mibelia.admin.mealtime.tool.IsNetWork;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 我的二维码页面
 */
public class MyCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Receives the composed QR-plus-avatar bitmap once the download callback has run.
     */
    private ImageView activity_my_code;
    private LinearLayout activity_my_code_back;
    private ImageView activity_my_sao;
    private TextView my_code_memberid;
    /**
     * Share media attached by shares; it stays null until the avatar callback composes the bitmap,
     * and shares passes it along as it is.
     */
    private UMImage image;
    /**
     * Member id parsed from preferences; its hex form is both the shown referral code and the last
     * segment of the invite URL.
     */
    private int mid;
    //分享的弹窗
    private Dialog shareDialog;
    /**
     * Used by shares to check whether a platform's client app is installed before sharing.
     */
    private UMShareAPI umShareAPI;
    //分享的弹窗的控件
    private Button share_moudle_weixin;
    private Button share_moudle_weixinquan;
    private Button share_moudle_qq;
    private Button share_moudle_qq_zone;
    private Button share_moudle_sina;
    private TextView share_moudle_cancle;
    private TextView activity_my_code_check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        // The window is made translucent first so the tint manager can colour the area behind the
        // status bar.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        //初始化分享的实例
        umShareAPI = UMShareAPI.get(this);
        //初始化控件
        initView();
        // If the stored value is not a decimal integer, Integer.valueOf throws
        // NumberFormatException and the activity fails in onCreate.
        mid = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
        // Example: mid 255 gives hex "ff", so the QR content is CODE_PATH + "invite/ff".
        final String input = DefaultValue.CODE_PATH + "invite/" + Integer.toHexString(mid);
        my_code_memberid.setText("我的推荐码是:"  + Integer.toHexString(mid));
        //开始图片的下载,需要在网络连接的情况下才可以
        if (IsNetWork.getIsNetWork(this)) {
            DownPictureAysnc downPictureAysnc = new DownPictureAysnc(new DownPictureAysnc.CallBack() {
                @Override
                public void response(Bitmap bitmap) {
                    //头像下载完成后,与二维码合成
                    if(!TextUtils.isEmpty(input)) {
                        Bitmap bitmap1 = null;
                        try {
                            // The QR code is requested at size 500, and the canvas bitmap copies
                            // its width, height and config so the avatar overlay matches it
                            // exactly.
                            bitmap1 = EncodingHandler.createQRCode(input, 500);
                            Bitmap bitmap4 = Bitmap.createBitmap(bitmap1.getWidth(),bitmap1.getHeight(), bitmap1.getConfig());
                            Canvas canvas = new Canvas(bitmap4);
                            //把二维码作为底部图片,头像叠加在中间
                            canvas.drawBitmap(bitmap1, 0, 0, null);
                            // Centring uses integer halves: a 500x500 QR with a 100x100 avatar
                            // puts the avatar at 250-50=200 on both axes. The avatar is not
                            // scaled, so one larger than the QR gets a negative offset and is
                            // cropped by the canvas.
                            canvas.drawBitmap(bitmap, bitmap1.getWidth()/2-bitmap.getWidth()/2, bitmap1.getHeight()/2-bitmap.getHeight()/2, null);
                            if(bitmap4 != null) {
                                activity_my_code.setImageBitmap(bitmap4);
                                //把图片设置在分享内容里
                                image = new UMImage(MyCodeActivity.this, bitmap4);
                            }
                        } catch (WriterException e) {
                            // On an encoding failure nothing is shown and image stays null.
                            e.printStackTrace();
                        }
                    }

                }
            });
            // The avatar source is the imgAccessKey preference string; composing only starts once
            // the task hands a bitmap to the callback above.
            downPictureAysnc.execute(SharedPreferencesUtil.getString(this, "artoken", "imgAccessKey"));
        } else {
            //如果不联网,提示用户检查网路
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    //初始化
    private void initView() {
        // Binds the main layout; the scan icon, back area and check text all report to onClick.
        activity_my_code = (ImageView) findViewById(R.id.activity_my_code);
        activity_my_sao = (ImageView) findViewById(R.id.activity_my_sao);
        activity_my_sao.setOnClickListener(this);
        activity_my_code_back = (LinearLayout) findViewById(R.id.activity_my_code_back);
        activity_my_code_back.setOnClickListener(this);
        my_code_memberid = (TextView) findViewById(R.id.my_code_memberid);
        activity_my_code_check = (TextView) findViewById(R.id.activity_my_code_check);
        activity_my_code_check.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the main layout and the share dialog; the dialog ids only
        // arrive here after initView(Window) has registered them.
        switch (v.getId() ){
            //扫一扫的点击事件
            case R.id.activity_my_sao:
                Intent intent = new Intent(MyCodeActivity.this,CaptureActivity.class);
                startActivity(intent);
                break;
            //返回的点击事件
            case R.id.activity_my_code_back:
                finish();
                break;
            //显示pop
            case R.id.activity_my_code_check:
                showPopupMenu(activity_my_code_check);
                break;
            //下面是分享的点击事件,
            case R.id.share_moudle_weixin:
                //用户点击微信好友时
                shares(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_moudle_weixinquan:
                //用户点击微信朋友圈
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_moudle_qq:
                //用户点击qq好友
                shares(SHARE_MEDIA.QQ);
                break;
            case R.id.share_moudle_qq_zone:
                //用户点击qq空间
                shares(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_moudle_sina:
                // 用户点击的新浪微博
                shares(SHARE_MEDIA.SINA);
                break;
            //用户点击取消关闭dialog
            case R.id.share_moudle_cancle:
                // shareDialog is assigned in the menu_1 handler before the cancel button exists,
                // so it is set whenever this case can fire.
                shareDialog.dismiss();
                break;
        }
    }
    /**
     * Anchors a popup built from menu_main to the given view; the click listener is attached right
     * after show, before the user can tap an item.
     */
    public void showPopupMenu( View view ){
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this,view);
// menu布局
        MenuInflater inflater = popupMenu.getMenuInflater();

        inflater.inflate(R.menu.menu_main,popupMenu.getMenu());
        popupMenu.show();
// menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_1:
                       //显示分享的dialog
                        shareDialog = new Dialog(MyCodeActivity.this, R.style.DialogStyleBottom);
                        Window window = shareDialog.getWindow();
                        window.setContentView(R.layout.mould_adapter_sharedialog);
                        initView(window);
                        shareDialog.show();
                        // Gravity and width are applied after show; the width is the full display
                        // width in pixels, so the sheet spans the bottom edge.
                        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                        WindowManager windowManager = getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
                        lp.width = display.getWidth(); //设置dialog宽度为屏幕的宽度
                        shareDialog.getWindow().setAttributes(lp);
                        break;
                    case R.id.menu_2:
                        //开启说明的页面
                        Intent intent = new Intent(MyCodeActivity.this,WebActivity.class);
                        intent.putExtra("web",DefaultValue.HELH);
                        intent.putExtra("title","二维码帮助");
                        startActivity(intent);
                        break;
                }
                // Returning false reports the item as not consumed; the chosen action has already
                // run above.
                return false;
                }

            }

            );
    }

    /**
     * 分享dialog的初始化
     * @param window
     */
    private void initView(Window window) {
        // Looks up the views inside the dialog's window rather than the activity layout, because
        // these ids live in mould_adapter_sharedialog.
        share_moudle_weixin = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_moudle_weixin.setOnClickListener(this);
        share_moudle_weixinquan = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(this);
        share_moudle_qq = (Button) window.findViewById(R.id.share_moudle_qq);
        share_moudle_qq.setOnClickListener(this);
        share_moudle_qq_zone = (Button) window.findViewById(R.id.share_moudle_qq_zone);
        share_moudle_qq_zone.setOnClickListener(this);
        share_moudle_sina = (Button) window.findViewById(R.id.share_moudle_sina);
        share_moudle_sina.setOnClickListener(this);
        share_moudle_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_moudle_cancle.setOnClickListener(this);
    }

    /**
     * 具体的分享开始
     *
     */
    private void shares(SHARE_MEDIA share_media) {
        // Sina skips the install check and shares even without its client; every other platform
        // needs its app installed or the method shows a toast and returns.
        if (share_media != SHARE_MEDIA.SINA && !umShareAPI.isInstall(this,share_media)) {
            Toast.makeText(this, "请先安装客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareAction shareAction = new ShareAction(this);
        // The text wraps the hex code in braces, for example "{ff}" for mid 255, and the target
        // URL matches the QR content built in onCreate.
        shareAction.setPlatform(share_media)
                .withText("我的推荐码:{"+ Integer.toHexString(mid)+"},使用推荐码注册还可以享受更多特权哦!")
                .withTitle("快来加入我们吧--让做菜简单快乐起来!")
                .withTargetUrl(DefaultValue.CODE_PATH+"invite/" + Integer.toHexString(mid))
                .withMedia(image)
                .setListenerList(new UMShareListener() {
                    // All three callbacks are empty, so the share outcome produces no feedback on
                    // screen.
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }
    /**
     * On API 19 and above this sets or clears FLAG_TRANSLUCENT_STATUS on the window; on older
     * versions the runtime check makes it do nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets only this bit and AND with its complement clears only it, leaving the
                // window's other flags untouched.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }

    }
}
