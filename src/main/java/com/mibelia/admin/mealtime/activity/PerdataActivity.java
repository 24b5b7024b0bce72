/*
 * Shows a profile screen filled from the launching Intent's extras and sends taps on its rows to
 * other activities. Tapping the head row opens a photo picker with request code PICK_PHOTO.
 * onActivityResult compresses the first picked image to PNG and uploads it as a multipart part
 * through CommonService. When the server returns a body, the screen shows the new image and its
 * URL is saved to shared preferences. onCreate must build commonService and run initView before
 * the extras are bound to the views.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.CompressImage;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PerdataActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout perdata_back;
    private RelativeLayout perdate_my_head_re;
    private RelativeLayout edit_perdate_re;
    private RelativeLayout perdate_character_set_re;
    private RelativeLayout perdate_character_zhuye_re;
    private CircleImageView fragment_my_head;
    private TextView perdate_my_name;
    private ImageView perdate_my_lever;
    private ImageView perdate_my_code;
    private int vip;
    /**
     * Defaults to 10 when the extra is missing, and 10 means no level icon is shown.
     */
    private int lever;
    private String head;
    private String name;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the picker's result.
     */
    private static final int PICK_PHOTO = 55;
    /**
     * Built once in onCreate and used only to create commonService.
     */
    private Retrofit instances;
    private CommonService commonService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perdata);
        // Makes the status bar translucent so the tint manager's colour shows behind it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        initView();
        Intent intent = getIntent();
        head = intent.getStringExtra("head");
        vip = intent.getIntExtra("vip", 4);
        lever = intent.getIntExtra("lever", 10);
        name = intent.getStringExtra("name");
        perdate_my_name.setText(name);
        // The head key from the extras is turned into a URL by GetUpLoadType and loaded into the
        // circular view.
        BitmapHelper.getUtils().display(fragment_my_head, GetUpLoadType.getUrl(head, 1, 100, 100));
        // A missing "lever" extra leaves the default 10, so no level icon is set.
        if (lever != 10) {
            VisibLever.visrblerLever(perdate_my_lever, lever);
        }
    }

    private void initView() {
        perdata_back = (LinearLayout) findViewById(R.id.perdata_back);
        perdata_back.setOnClickListener(this);
        fragment_my_head = (CircleImageView) findViewById(R.id.perdate_my_head);
        perdate_my_head_re = (RelativeLayout) findViewById(R.id.perdate_my_head_re);
        perdate_my_head_re.setOnClickListener(this);
        perdate_my_name = (TextView) findViewById(R.id.perdate_my_name);
        perdate_my_lever = (ImageView) findViewById(R.id.perdate_my_lever);
        perdate_my_code = (ImageView) findViewById(R.id.perdate_my_code);
        perdate_my_code.setOnClickListener(this);
        edit_perdate_re = (RelativeLayout) findViewById(R.id.edit_perdate_re);
        edit_perdate_re.setOnClickListener(this);
        perdate_character_set_re = (RelativeLayout) findViewById(R.id.perdate_character_set_re);
        perdate_character_set_re.setOnClickListener(this);
        perdate_character_zhuye_re = (RelativeLayout) findViewById(R.id.perdate_character_zhuye_re);
        perdate_character_zhuye_re.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.perdata_back:
                finish();
                break;
            case R.id.perdate_my_head_re:
                selectImage();
                break;
            case R.id.perdate_my_code:
                Intent myCodeIntent = new Intent(this, MyCodeActivity.class);
                startActivity(myCodeIntent);
                break;
            case R.id.edit_perdate_re:
                Intent intent = new Intent(this, EditPerdateActivity.class);
                startActivity(intent);
                break;
            case R.id.perdate_character_set_re:
                Intent characterIntent = new Intent(this, CharacterActivity.class);
                startActivity(characterIntent);
                break;
            case R.id.perdate_character_zhuye_re:
                Intent personIntent = new Intent(this, PersonActivity.class);
                // Reads the member id string from the "artoken" preferences and stores it in
                // DataManager before the activity starts. If the string is not a number,
                // Integer.valueOf throws.
                DataManager.getInstance(this).setMemberId(Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId")));
                startActivity(personIntent);
                break;
        }
    }

    /**
     * 选择图片
     */
    public void selectImage() {
        boolean showCamera = true;
        int selectedMode = 0;
        // The picker may return up to five paths, but onActivityResult uploads only the first.
        int maxNum = 5;

        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        // The picked paths come back in onActivityResult under PICK_PHOTO in the "picker_result"
        // list.
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * 回调图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent, as when nothing is returned, skips all handling.
        if (data != null) {
            switch (requestCode) {
                case PICK_PHOTO:
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> headPath = data
                                .getStringArrayListExtra("picker_result");
                        // An empty selection uploads nothing.
                        if (headPath.size() != 0) {
                            final String imagePath = headPath.get(0);
                            Map<String, RequestBody> map = new HashMap<>();
                            File file = new File(imagePath);
                            // The image is scaled to the 200 by 200 bounds passed to CompressImage
                            // before encoding. For PNG the quality argument 90 is ignored, because
                            // PNG is lossless.
                            Bitmap compress = CompressImage.compress(imagePath, 200, 200);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                            // The key is written into the part's name="..." header, so the
                            // embedded quote closes the name and adds a filename. For a file
                            // photo.jpg the header reads name="image"; filename="photo.jpg". The
                            // data is PNG whatever the file's extension is.
                            map.put("image\"; filename=\"" + file.getName(), requestBody);
                            // enqueue runs the upload in the background and delivers the callbacks
                            // later, so the screen stays usable during the request.
                            commonService.uploadImage(GetUpLoadType.UpLoadType(4), map).enqueue(new Callback<ListResult<String>>() {

                                @Override
                                public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                                    final ListResult<String> body = response.body();
                                    // A null body, as for an unsuccessful HTTP status, leaves the
                                    // current head image unchanged.
                                    if(body!=null){
                                        List<String> urlList = body.Data;
                                        // The first returned URL is displayed using the same
                                        // getUrl arguments onCreate used for the head.
                                        BitmapHelper.getUtils().display(fragment_my_head,GetUpLoadType.getUrl(urlList.get(0),1,100,100));
                                        // A 60 by 60 variant of the same URL is stored under
                                        // "imgAccessKey" in the "artoken" preferences, where other
                                        // screens can read it.
                                        SharedPreferencesUtil.putString(PerdataActivity.this,"artoken","imgAccessKey",GetUpLoadType.getUrl(urlList.get(0),1,60,60));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // Only the translucent bit is set or cleared, and the window's other flags keep
                // their values.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // Changes to the copied attributes take effect only once they are set back on the
            // window.
            win.setAttributes(winParams);
        }
    }
}
