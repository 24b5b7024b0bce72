/*
 * Final step of publishing a topic: it receives a TopicDto in the "mo" extra and candidate image
 * URLs in "urls". The user picks one tribe through TribeListActivity and a cover image through
 * SelectFaceActivity, and toggles an "original" flag. onActivityResult keeps the picks in
 * tribeIdslist and imageFaceUrl. The commit button copies them, plus tags and a timestamp, into mo
 * and sends it through TopicService.modifytopic. A reply with State 0 closes the collected
 * activities, stores the topic id in DataManager and opens PostDetailActivity, while the original
 * flag is read from and written back to SharedPreferencesUtil.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.TopicDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.ActivityCollector;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PostActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout post_back;
    private RelativeLayout post_group_relative;
    private TextView post_group_name;
    private RelativeLayout post_face_relative;
    private ImageView post_face_image;
    private ToggleButton post_isoriginal;
    private TextView post_commit;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell which
     * picker replied.
     */
    public static final int CHECK_TRIBE = 1;
    public static final int CHECK_FACE = 2;
    /**
     * Empty until a cover is picked; commit treats an empty value as no cover chosen.
     */
    private String imageFaceUrl = "";
    private boolean isoriginal = false;
    private Retrofit instances;
    private TopicService topicService;
    private TopicDto mo;
    private ArrayList<String> urlses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        initView();
        // Created in onCreate because onActivityResult and the commit check both read it without a
        // null check.
        tribeIdslist = new ArrayList<DefaultDto>();
        mo = (TopicDto) getIntent().getSerializableExtra("mo");
        // Unchecked cast: the "urls" extra must hold an ArrayList of strings, which is passed on
        // to SelectFaceActivity as its "url" extra.
        urlses = (ArrayList<String>) getIntent().getSerializableExtra("urls");


    }

    private void initView() {
        post_back = (LinearLayout) findViewById(R.id.post_back);
        post_back.setOnClickListener(this);
        post_group_relative = (RelativeLayout) findViewById(R.id.post_group_relative);
        post_group_name = (TextView) findViewById(R.id.post_group_name);
        post_group_relative.setOnClickListener(this);
        post_face_relative = (RelativeLayout) findViewById(R.id.post_face_relative);
        post_face_image = (ImageView) findViewById(R.id.post_face_image);
        post_face_relative.setOnClickListener(this);
        post_isoriginal = (ToggleButton) findViewById(R.id.post_isoriginal);
        // Restores the last toggle state saved under "switch"/"button3" and keeps isoriginal in
        // step with the button. The change listener is attached only after setChecked, so
        // restoring does not fire onCheckedChanged.
        boolean button3 = SharedPreferencesUtil.getBoolean(this, "switch", "button3");
        if (button3) {
            post_isoriginal.setChecked(true);
            isoriginal = true;
        } else {
            post_isoriginal.setChecked(false);
            isoriginal = false;
        }
        post_isoriginal.setOnCheckedChangeListener(this);
        post_commit = (TextView) findViewById(R.id.post_commit);
        post_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Final so the network callback can reuse it to start PostDetailActivity after a
        // successful save.
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.post_back:
                finish();
                break;
            case R.id.post_group_relative:
                intent.setClass(this, TribeListActivity.class);
                startActivityForResult(intent, CHECK_TRIBE);
                break;
            case R.id.post_face_relative:
                intent.setClass(this, SelectFaceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("url", urlses);
                intent.putExtras(bundle);
                startActivityForResult(intent, CHECK_FACE);
                break;
            case R.id.post_commit:
                // Both a cover and a tribe are required; otherwise only a toast is shown and
                // nothing is sent.
                if (!TextUtils.isEmpty(imageFaceUrl) && tribeIdslist.size()!=0) {
                    mo.ImgAccessKey = imageFaceUrl;
                    // Tags are rebuilt on every commit and replace any tags mo came with: one
                    // fixed tag when the original toggle is on, an empty list otherwise.
                    List<String> tags = new ArrayList<String>();
                    if (isoriginal) {
                        tags.add("原创");
                    }
                    mo.Tags = tags;
                    DefaultDto defaultDto = new DefaultDto();
                    // Only the first entry is used, and onActivityResult keeps at most one.
                    defaultDto.Id = tribeIdslist.get(0).Id;
                     defaultDto.Name = tribeIdslist.get(0).Name;
                    mo.Tribe = defaultDto;
                    // CreationTime is set to the current device time as text, using the default
                    // locale and time zone.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new Date());
                    mo.CreationTime = date;
                    // mo.Id is sent twice, inside the body and as the separate id argument.
                    topicService.modifytopic(mo, mo.Id).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            if (body != null) {
                                LogUtil.i("body>>>>>>>>>>>>>>>>>>>>" + body.State);
                                // Only State 0 moves on; any other state, or a null body, leaves
                                // the user on this screen.
                                if (body.State == 0) {
                                    // ActivityCollector.finishAll closes the activities it has
                                    // collected before the detail screen opens; this activity is
                                    // also finished explicitly below.
                                    ActivityCollector.finishAll();
                                    // The intent carries no extras, so the topic id reaches the
                                    // next screen through DataManager instead.
                                    DataManager.getInstance(PostActivity.this).setTopicId(mo.Id);
                                    intent.setClass(PostActivity.this, PostDetailActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(this, R.string.select_tribe_face, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private List<DefaultDto> tribeIdslist;
    private DefaultDto tribelist;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data leaves earlier picks as they are; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case CHECK_TRIBE:
                    // Clearing first keeps tribeIdslist at one entry, the latest tribe picked.
                    tribeIdslist.clear();
                    tribelist = (DefaultDto) data.getSerializableExtra("tribe");
                    tribeIdslist.add(tribelist);
                    if (tribelist != null) {
                        post_group_name.setText(tribelist.Name);
                    }
                    break;
                case CHECK_FACE:
                    imageFaceUrl = data.getStringExtra("face_url");
                    // GetUpLoadType.getUrl builds the URL that BitmapHelper loads into the
                    // thumbnail, while only the raw value in imageFaceUrl goes into mo on commit.
                    BitmapHelper.getUtils().display(post_face_image, GetUpLoadType.getUrl(imageFaceUrl, 1, 50, 50));
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.post_isoriginal:
                // Each change is saved at once, so the next PostActivity opens with the same
                // state.
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(this, "switch", "button3", true);
                    isoriginal = true;
                } else {
                    SharedPreferencesUtil.putBoolean(this, "switch", "button3", false);
                    isoriginal = false;
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
