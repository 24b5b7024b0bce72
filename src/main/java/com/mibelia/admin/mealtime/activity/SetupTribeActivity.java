/*
 * Collects the details for a new tribe (an uploaded icon, a name, a summary and tags) and posts
 * them to the server. Each field is edited on another screen started with startActivityForResult.
 * onActivityResult stores what comes back in newtribename, newjianjie, taglist/listtag and
 * imageKey, and the submit button checks these before commitTribe sends them. The icon is
 * compressed and uploaded as soon as it is picked, and only the storage key the server returns
 * travels with the tribe. After a successful post the screen either just closes or opens the tribe
 * centre, depending on the extra it was started with.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TagAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.TribeDto;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CompressImage;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.FlowTagLayout;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class SetupTribeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout setup_tribe_back;//返回
    public static final String ACTIVITY_TAG = "SetupTribeActivity";
    private Retrofit instances;
    /**
     * Copied from the "TribeListActivity" extra, which defaults to 0. A value of 1 makes a
     * successful submit simply close this screen; any other value opens TribeCenterActivity
     * instead.
     */
    private int tribeListActivity;
    private ImageView tribe_service;
    private TextView tribe_service_text;

    private ImageView tribe_image;//部落头像
    private TextView tribe_name;
    private TextView tribe_jiejian;//部落简介
    private LinearLayout tribe_tag_linear;
    private LinearLayout tribe_add_tag_linear;
    private FlowTagLayout tribe_tag;//标签列表
    private ImageView tribe_add_tag;
    private TextView set_tribe_commit;
    /**
     * Keys the upload service returned for the picked icon. The list is replaced as a whole on
     * each successful upload, and only its first entry is sent as the tribe image.
     */
    private List<String> imageKey;
    /**
     * Request codes for the edit screens. onActivityResult matches them by their literal values 1,
     * 2 and 3, so changing a value here without changing those cases breaks the result handling.
     */
    public static final int TRIBE_NAME = 1;
    public static final int TRIBE_JIANJIE = 2;
    public static final int TAGS = 3;
    private String newtribename = "";//新部落name
    private String newjianjie = "";//新部落简介
    /**
     * Copy of the tags shown on screen, passed back to the tag editor as its starting set.
     */
    private List<String> taglist;
    /**
     * Holds the list object returned by the tag editor, and that list is what commitTribe posts as
     * the tags.
     */
    private List<String> listtag;
    private TagAdapter<Object> tagAdapter;
    /**
     * Backing list handed to the adapter when it is built; later updates go through the adapter's
     * clearAndAddAll.
     */
    private List<String> resulttag = new ArrayList<>();
    private static final int PICK_PHOTO = 777;
    private static BitmapFactory.Options options = new BitmapFactory.Options();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_tribe);
        //设置状态栏颜色
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        //接受是哪个activity跳转过来
        Intent intent = getIntent();
        tribeListActivity = intent.getIntExtra("TribeListActivity", 0);


        instances = HttpService.Instances();
        taglist = new ArrayList<>();
        listtag = new ArrayList<>();
        imageKey = new ArrayList<>();
        tagAdapter = new TagAdapter<>(this, resulttag);
        initView();
        tribe_tag.setAdapter(tagAdapter);

    }

    private void initView() {
        setup_tribe_back = (LinearLayout) findViewById(R.id.setup_tribe_back);
        setup_tribe_back.setOnClickListener(this);

        tribe_service = (ImageView) findViewById(R.id.tribe_service);
        tribe_service.setOnClickListener(this);

        tribe_service_text = (TextView) findViewById(R.id.tribe_service_text);
        tribe_service_text.setOnClickListener(this);

        tribe_image = (ImageView) findViewById(R.id.tribe_image);
        tribe_image.setBackgroundResource(R.mipmap.btn_tag_touxiang_n);
        tribe_image.setOnClickListener(this);

        tribe_name = (TextView) findViewById(R.id.tribe_name);
        tribe_name.setText(R.string.nomer_tribe_name);
        tribe_name.setTextColor(getResources().getColor(R.color.color_204));
        tribe_name.setOnClickListener(this);

        tribe_jiejian = (TextView) findViewById(R.id.tribe_jiejian);
        tribe_jiejian.setText(R.string.nomer_tribe_jianjie);
        tribe_jiejian.setTextColor(getResources().getColor(R.color.color_204));
        tribe_jiejian.setOnClickListener(this);
        tribe_tag_linear = (LinearLayout) findViewById(R.id.tribe_tag_linear);
        tribe_add_tag_linear = (LinearLayout) findViewById(R.id.tribe_add_tag_linear);
        tribe_add_tag = (ImageView) findViewById(R.id.tribe_add_tag);
        tribe_tag_linear.setOnClickListener(this);
        tribe_tag = (FlowTagLayout) findViewById(R.id.tribe_tag);

//新创建部落
        set_tribe_commit = (TextView) findViewById(R.id.set_tribe_commit);
        set_tribe_commit.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Read again on every click, so a login done in another screen is seen without restarting
        // this one; only the submit branch uses it.
        boolean islogin = SharedPreferencesUtil.getBoolean(SetupTribeActivity.this, "artoken", "islogin");
        switch (view.getId()) {
            case R.id.setup_tribe_back://返回界面
                finish();
                break;
            case R.id.tribe_service://部落帮助界面
                intent.setClass(SetupTribeActivity.this, WebActivity.class);
                intent.putExtra("web", DefaultValue.TRIBE_HELP);
                intent.putExtra("title", "部落帮助");
                startActivity(intent);
                break;
            case R.id.tribe_service_text://部落协议活动界面
                intent.setClass(SetupTribeActivity.this, WebActivity.class);
                intent.putExtra("web", DefaultValue.TRIBE_SERVICE);
                intent.putExtra("title", "部落服务协议");
                startActivity(intent);
                break;
            case R.id.tribe_image://部落图标
                selectImage();

                break;
            case R.id.tribe_name://编辑部落名称界面(10字以内的部落名称)
                intent.setClass(SetupTribeActivity.this, EditTribeActivity.class);
                // While the label still shows this placeholder text, the editor opens with an
                // empty name instead of the hint.
                if (tribe_name.getText().toString().trim().equals("请输入10字以内的部落名称")) {
                    intent.putExtra("tribename", "");
                } else {
                    intent.putExtra("tribename", tribe_name.getText().toString().trim());
                }
                intent.putExtra("tribetype", TRIBE_NAME);
                startActivityForResult(intent, TRIBE_NAME);
                break;

            case R.id.tribe_tag_linear://添加标签界面
                intent.setClass(SetupTribeActivity.this, TribeTagActivity.class);
                intent.putExtra("whichActivity", "SetupTribeActivity");
                // The cast works because taglist is an ArrayList, which is Serializable, so the
                // tag editor can start from the current tags.
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, TAGS);
                break;

            case R.id.tribe_jiejian://部落简介输入界面
                intent.setClass(SetupTribeActivity.this, EditTribeActivity.class);
                // Same placeholder check as for the name, so the hint text is never sent as an
                // existing summary.
                if (tribe_jiejian.getText().toString().trim().equals("请输入不少于20字的部落简介")) {
                    intent.putExtra("tribejianjie", "");
                } else {
                    intent.putExtra("tribejianjie", tribe_jiejian.getText().toString().trim());
                }

                intent.putExtra("tribetype", TRIBE_JIANJIE);
                intent.putExtra("whticactivity", "SetupTribeActivity");
                startActivityForResult(intent, TRIBE_JIANJIE);
                break;


            case R.id.set_tribe_commit://提交部落

                // Checks run in a fixed order: login, icon, name, tags, summary. Only the first
                // missing item is reported. A user who is not logged in is sent to login before
                // any field is checked.
                if (islogin) {
                    if (imageKey.size() != 0) {
                        if (!TextUtils.isEmpty(newtribename)) {
                            if (taglist.size() != 0) {
                                if (!TextUtils.isEmpty(newjianjie)) {
                                    commitTribe();
                                } else {
                                    Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_jianjie, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_tag, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_name, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_image, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    StartLogin.Login(SetupTribeActivity.this);
                }
                break;
        }
    }

    private void commitTribe() {

        TribeDto tribeDto = new TribeDto();
        // Only the first key is sent, even when several pictures were uploaded.
        tribeDto.ImgAccessKey = imageKey.get(0);
        tribeDto.Name = newtribename;
        tribeDto.Summary = newjianjie;
        tribeDto.Tags = listtag;

        instances.create(TribeService.class).posttribe(tribeDto).enqueue(new retrofit.Callback<PostResult>() {
            @Override
            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                PostResult body = response.body();
                if (body != null) {
                    // State 0 is success. State 6 is dropped without a message, and every other
                    // state shows the server's message. A null body does nothing and leaves the
                    // user on the form.
                    if (body.State == 0) {
                        if (tribeListActivity == 1) {
                            finish();
                        } else {
                            int id = body.Id;
                            // The new tribe's id is stored before TribeCenterActivity is started,
                            // so it is already set when that screen is created.
                            DataManager.getInstance(SetupTribeActivity.this).setTribeId(id);
                            Intent intent = new Intent(SetupTribeActivity.this, TribeCenterActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if (body.State != 6) {
                        // 状态 6 不提示
                        Toast.makeText(SetupTribeActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failed request shows a message and leaves the form as it is.
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(SetupTribeActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an Intent is ignored, including a cancelled pick, so earlier values
        // stay as they were.
        if (data != null) {
            switch (requestCode) {

                case PICK_PHOTO:
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> tribePath = data.getStringArrayListExtra("picker_result");
                        if (tribePath.size() != 0) {
                            final String loadtype = GetUpLoadType.UpLoadType(3);
                            Map<String, RequestBody> map = new HashMap<>();
                            for (int i = 0; i < tribePath.size(); i++) {
                                File file = new File(tribePath.get(i));
                                // Each picked file is scaled through CompressImage with 200 by 200
                                // and re-encoded as PNG. PNG is lossless, so the quality value 90
                                // does not change the bytes.
                                Bitmap bm = CompressImage.compress(tribePath.get(i), 200, 200);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.PNG, 90, baos);
                                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                                // The key becomes the multipart part name, and the embedded quote
                                // closes the name and appends a filename. For example, photo.jpg
                                // gives the header value form-data; name="image";
                                // filename="photo.jpg". Two picks with the same file name share
                                // one key, so the later one replaces the earlier one.
                                map.put("image\"; filename=\"" + file.getName(), fileBody);
                            }
                            // All picked images go up in a single request, with the upload type
                            // taken from GetUpLoadType.UpLoadType(3).
                            instances.create(CommonService.class).uploadImage(loadtype, map).enqueue(new retrofit.Callback<ListResult<String>>() {
                                @Override
                                public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                                    ListResult<String> body = response.body();
                                    if (body != null) {
                                        List<String> keys = body.Data;
                                        if (keys != null && !keys.isEmpty()) {
                                            imageKey.clear();
                                            imageKey.addAll(keys);
                                            // Only a reply with at least one key is used. The first
                                            // key is shown as a 100x100 preview.
                                            BitmapHelper.getUtils().display(tribe_image, GetUpLoadType.getUrl(keys.get(0), 1, 100, 100));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Toast.makeText(SetupTribeActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    break;
                // Name result: the returned text is trimmed, stored for submit and shown in the
                // normal colour in place of the grey hint. For this case and the next two, the
                // result code is not checked; only the presence of data is.
                case 1:
                    newtribename = data.getStringExtra("name").toString().trim();
                    tribe_name.setText(newtribename);
                    tribe_name.setTextColor(getResources().getColor(R.color.color_nomer));
                    break;
                case 2:
                    // Summary result, handled the same way as the name.
                    newjianjie = data.getStringExtra("jianjie").toString().trim();
                    tribe_jiejian.setText(newjianjie);
                    tribe_jiejian.setTextColor(getResources().getColor(R.color.color_nomer));
                    break;
                case 3:
                    taglist.clear();
                    // Clearing listtag empties the previously returned list before the field is
                    // pointed at the new one.
                    listtag.clear();
                    listtag = (List<String>) data.getSerializableExtra("listtag");
                    taglist.addAll(listtag);
                    // Once tags exist, the add-tag prompt is hidden, and nothing in this screen
                    // shows it again.
                    tribe_add_tag_linear.setVisibility(View.GONE);
                    tagAdapter.clearAndAddAll(taglist);
                    tagAdapter.notifyDataSetChanged();

                    break;


            }

        }

    }



    public void selectImage() {
        // Mode 0, camera shortcut shown, up to five pictures. All picked pictures are uploaded
        // together when the picker returns.
        int selectedMode = 0;
        boolean showCamera = true;
        int maxNum = 5;
        Intent intent = new Intent(SetupTribeActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent, PICK_PHOTO);
    }


    //    透明状态栏
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Runs only on API 19 and later; on older versions the window is left unchanged. Only the
        // translucent-status bit is set or cleared, and all other window flags are kept.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
