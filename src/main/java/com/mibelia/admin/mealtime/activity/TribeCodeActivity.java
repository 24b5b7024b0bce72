/*
 * Shows a tribe's invite QR code and lets the user share it. onCreate reads a TribeDetailsDto from
 * the intent, fills the name and summary views, and, if the network check passes, downloads the
 * tribe image. The download callback encodes an invite URL (CODE_PATH + "invite/" + hex id) as a
 * QR bitmap, draws the image over its centre, shows the result and stores it in image. The check
 * button opens a popup menu whose share item opens a share panel with the same URL and that stored
 * image.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.TribeDetailsDto;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.DownPictureAysnc;
import com.mibelia.admin.mealtime.tool.EncodingHandler;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.IsNetWork;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 圈子二维码界面
 */
public class TribeCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout tribe_code_back;
    /**
     * Share media. It is assigned only inside the download callback after the QR bitmap is
     * composed, so it is null when offline or before the callback has run.
     */
    private UMImage image;
    private TextView tribe_code_check, tribe_code_name, tribe_code_summary;
    private ImageView tribe_code;
    private TribeDetailsDto tribeDetailsDto;
    /**
     * Tribe id taken from the DTO. Its hex form ends the invite URL, e.g. id 255 gives
     * ".../invite/ff".
     */
    private int id;
    /**
     * Platforms shown in the share panel opened from the popup menu.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_code);
        //开启沉浸式模式
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // The launching intent must carry a TribeDetailsDto under this key, because the next line
        // and findViews dereference it.
        tribeDetailsDto = (TribeDetailsDto) getIntent().getSerializableExtra("tribemanagerdetail");
        id = tribeDetailsDto.Id;
        // Invite URL encoded into the QR code. onMenuItemClick rebuilds the same string as the
        // share target URL.
        final String input = DefaultValue.CODE_PATH + "invite/" + Integer.toHexString(id);
        // findViews reads tribeDetailsDto, so it must run after the DTO has been loaded above.
        findViews();
        if (IsNetWork.getIsNetWork(this)) {

            // The QR code is built only after the tribe image arrives, because the image is drawn
            // into the code's centre.
            new DownPictureAysnc(new DownPictureAysnc.CallBack() {
                @Override
                public void response(Bitmap bitmap) {
                    if (!TextUtils.isEmpty(input)) {
                        try {
                            // 生成二维码并在中间绘制部落图片
                            Bitmap qrCode = EncodingHandler.createQRCode(input, 500);
                            // A new bitmap with the QR code's size and config receives both
                            // layers: the QR code first, then the tribe image.
                            Bitmap btp = Bitmap.createBitmap(qrCode.getWidth(), qrCode.getHeight(), qrCode.getConfig());
                            Canvas canvas = new Canvas(btp);
                            canvas.drawBitmap(qrCode, 0, 0, null);
                            // Centres the image by subtracting half of each size. For a 500-wide
                            // code and an 80-wide image, the left edge is 250 - 40 = 210.
                            canvas.drawBitmap(bitmap, qrCode.getWidth() / 2 - bitmap.getWidth() / 2, qrCode.getHeight() / 2 - bitmap.getHeight() / 2, null);
                            if (btp != null) {
                                tribe_code.setImageBitmap(btp);
                                image = new UMImage(TribeCodeActivity.this, btp);
                            }
                        } catch (WriterException e) {
                            // On an encoding failure the stack trace is only printed. The image
                            // view stays empty and image stays unset.
                            e.printStackTrace();
                        }
                    }
                }
            }).execute(GetUpLoadType.getUrl(tribeDetailsDto.ImgAccessKey, 1, 80, 80));
        } else {
            // Offline, no download starts, so no QR code is shown and image stays null.
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the views, registers click handling for the back and check views, and copies the
     * tribe's name and summary into the text views.
     */
    private void findViews() {
        tribe_code_back = (LinearLayout) findViewById(R.id.tribe_code_back);
        tribe_code_back.setOnClickListener(this);
        tribe_code_check = (TextView) findViewById(R.id.tribe_code_check);
        tribe_code_check.setOnClickListener(this);
        tribe_code = (ImageView) findViewById(R.id.tribe_code);
        tribe_code_name = (TextView) findViewById(R.id.tribe_code_name);
        tribe_code_name.setText(tribeDetailsDto.Name);
        tribe_code_summary = (TextView) findViewById(R.id.tribe_code_summary);
        tribe_code_summary.setText(tribeDetailsDto.Summary);

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Check opens the popup menu anchored to the check text.
        switch (v.getId()) {
            case R.id.tribe_code_back:
                finish();
                break;
            case R.id.tribe_code_check:
                showPopupMenu(tribe_code_check);
                break;
        }
    }

    //弹出菜单
    public void showPopupMenu(View view) {
            // The popup is anchored to the passed view and inflated from tribe_code_menu.
            PopupMenu popup = new PopupMenu(this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.tribe_code_menu, popup.getMenu());
            popup.show();
        // The listener is attached after show(). It still receives every later item click.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Only menu_3 is handled; other menu items do nothing.
                    case R.id.menu_3:
                        new ShareAction(TribeCodeActivity.this).setDisplayList(displaylist)
                                .withText("我的推荐码:{},使用推荐码注册还可以享受更多特权哦!")
                                .withTitle("快来加入我们吧--让做菜简单快乐起来!")
                                .withTargetUrl(DefaultValue.CODE_PATH + "invite/" + Integer.toHexString(id))
                                .withMedia(image)
                                .setListenerList(new UMShareListener() {
                                    // Share results, errors and cancellations are all ignored.
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {

                                    }
                                }).open();
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

    }


    //设置透明状态栏
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip this. on sets the flag
        // and off clears it, leaving other flags untouched.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
//              设置沉浸式状态栏
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
//              取消沉浸式状态栏
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            // The modified attributes take effect only once they are written back to the window.
            win.setAttributes(winParams);
        }
    }
}
