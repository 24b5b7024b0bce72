/*
 * Shows the settings screen for one tribe, whose id is taken from DataManager at creation.
 * onCreate builds a TribeService from the shared Retrofit instance, binds the views and then asks
 * the server for the tribe's settings. Those settings fill pushRange, isNeedReview and
 * accessLevels and set the review toggle and which rows are visible. Row taps open other screens,
 * while the transfer row goes through a confirm dialog whose buttons report back into onClick. The
 * review toggle and the push range chosen on PushSettingActivity are each sent to the server, and
 * the local copy is put back if the request fails.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.TribeSettings;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SettingTribeActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private LinearLayout top_linear_back;
    /**
     * This is the tribe whose settings the screen edits, and every server call here passes it.
     */
    private int tribeId;

    private RelativeLayout set_tribe_mydata, set_tribe_push, set_tribe_add_manager,
            set_tribe_member_manager, set_tribe_add_check, set_tribe_coment_check,
            set_tribe_move;
    private ToggleButton set_tribe_check;
    private Retrofit instances;
    private TribeService tribeService;
    /**
     * This is the request code for the push-range screen; onActivityResult does not compare
     * against it.
     */
    public static final int SET_PUSH = 1;
    /**
     * Sent as the "whichactivity" extra, so PushSettingActivity receives this name.
     */
    public static final String WHICH_ACTIVITY = "SettingTribeActivity";
    private TextView dialog_text_cancle, dialog_text_sure;
    private AlertDialog alertDialog;
    private TextView top_linear_title;
    /**
     * These three fields mirror the server's settings. Until getsettings answers they hold 0, 0
     * and false, so in that window member management is blocked and the push screen receives 0.
     */
    private int accessLevels;
    private int pushRange;
    private boolean isNeedReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_tribe);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);// 状态栏自定义颜色
        tintManager.setStatusBarTintResource(R.color.title_transparent);// 状态栏无背景

        instances = HttpService.Instances();

        tribeService = instances.create(TribeService.class);
        // The tribe id is read from DataManager once here, so it must be set there before this
        // screen opens.
        tribeId = DataManager.getInstance(SettingTribeActivity.this).getTribeId();
        LogUtil.i("tribeId>>>>>>>>>>>>>>>>>>>>>>" + tribeId);
        findViews();
        // findViews must run first, because the response callback writes to set_tribe_check and to
        // the row views.
        initSetData();
    }

    private void initSetData() {
        // A null body, such as from an error response, leaves the defaults and the views
        // untouched, and a network failure is ignored.
        tribeService.getsettings(tribeId).enqueue(new Callback<ModelResult<TribeSettings>>() {
            @Override
            public void onResponse(Response<ModelResult<TribeSettings>> response, Retrofit retrofit) {
                ModelResult<TribeSettings> settingsModelResult = response.body();
                if (settingsModelResult!=null) {
                    pushRange = settingsModelResult.Model.PushRange;
                    isNeedReview = settingsModelResult.Model.IsNeedReview;
                    accessLevels = settingsModelResult.Model.AccessLevel;
                    if (isNeedReview) {
                        set_tribe_check.setChecked(true);
                    } else {
                        set_tribe_check.setChecked(false);
                    }
                    // An access level of 2 hides the add-manager and transfer rows; every other
                    // level leaves them visible.
                    if (accessLevels==2){
                        set_tribe_add_manager.setVisibility(View.GONE);
                        set_tribe_move.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.tribe_set);
        set_tribe_mydata = (RelativeLayout) findViewById(R.id.set_tribe_mydata);
        set_tribe_mydata.setOnClickListener(this);
        set_tribe_push = (RelativeLayout) findViewById(R.id.set_tribe_push);
        set_tribe_push.setOnClickListener(this);
        set_tribe_add_manager = (RelativeLayout) findViewById(R.id.set_tribe_add_manager);
        set_tribe_add_manager.setOnClickListener(this);
        set_tribe_member_manager = (RelativeLayout) findViewById(R.id.set_tribe_member_manager);
        set_tribe_member_manager.setOnClickListener(this);
        set_tribe_add_check = (RelativeLayout) findViewById(R.id.set_tribe_add_check);
        set_tribe_add_check.setOnClickListener(this);
        set_tribe_coment_check = (RelativeLayout) findViewById(R.id.set_tribe_coment_check);
        set_tribe_coment_check.setOnClickListener(this);
        set_tribe_check = (ToggleButton) findViewById(R.id.set_tribe_check);
        set_tribe_check.setOnCheckedChangeListener(this);

        set_tribe_move = (RelativeLayout) findViewById(R.id.set_tribe_move);
        set_tribe_move.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.set_tribe_mydata:
                // The stored memberId must be a decimal string, because Integer.valueOf throws for
                // null or non-numeric text. It is put into DataManager before PersonActivity
                // starts.
                String id = (String) SharedPreferencesUtil.getString(SettingTribeActivity.this, "artoken", "memberId");
                DataManager.getInstance(SettingTribeActivity.this).setMemberId(Integer.valueOf(id));
                intent.setClass(SettingTribeActivity.this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_push:
                intent.setClass(SettingTribeActivity.this, PushSettingActivity.class);
                // The current pushRange goes to the picker under "push", and the choice comes back
                // through onActivityResult.
                intent.putExtra("push", pushRange);
                intent.putExtra("whichactivity", WHICH_ACTIVITY);
                startActivityForResult(intent,SET_PUSH);
                break;
            case R.id.set_tribe_add_manager:
                intent.setClass(SettingTribeActivity.this, AddTribeManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_member_manager:
                intent.setClass(this, MemberManagerActivity.class);
                // At access level 0, which includes the time before the settings have loaded, the
                // tap does nothing.
                if (accessLevels==0){return;}
                startActivity(intent);
                break;
            case R.id.set_tribe_add_check:
                intent.setClass(this, AddTribeCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_coment_check:
                intent.setClass(this, ShieldedsActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_move:
                // A transfer needs confirmation; the dialog's buttons are handled by the
                // dialog_text_cancle and dialog_text_sure cases below.
                initDialog();
                break;
            case R.id.dialog_text_cancle:
                alertDialog.dismiss();
                break;
            case R.id.dialog_text_sure:
                // The dialog closes only when a body comes back, and the server's Model string is
                // shown as the message. On a failure the dialog stays open and an error toast
                // appears.
                tribeService.transfer(tribeId).enqueue(new Callback<ModelResult<String>>() {
                    @Override
                    public void onResponse(Response<ModelResult<String>> response, Retrofit retrofit) {
                        ModelResult<String> memberModelResult = response.body();
                        if(memberModelResult != null){
                            alertDialog.dismiss();
                            String model = memberModelResult.Model;
                            Toast.makeText(SettingTribeActivity.this,model+"",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(SettingTribeActivity.this, "转移失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    private void initDialog() {
        // Each tap builds a new dialog and stores it in alertDialog, which the cancel and confirm
        // cases dismiss. This activity is the click listener for both buttons.
        alertDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.exit_tribe_view, null);
        TextView tv_title = (TextView) view.findViewById(R.id.exit_view_title);
        tv_title.setText("确定要转移部落?");
        dialog_text_sure = (TextView) view.findViewById(R.id.dialog_text_sure);
        dialog_text_sure.setOnClickListener(this);
        dialog_text_cancle = (TextView) view.findViewById(R.id.dialog_text_cancle);
        dialog_text_cancle.setOnClickListener(this);
        alertDialog.setView(view);
        alertDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle's new state is sent at once. isNeedReview changes only after a successful
        // response, so it keeps the last value loaded from or accepted by the server.
        switch (buttonView.getId()) {
            case R.id.set_tribe_check:
                if (isChecked) {
                    // If the request fails, the toggle is switched back to the last value the
                    // server accepted.
                    tribeService.putJoinSetting(tribeId, true).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if (response.isSuccess()) { isNeedReview = true; } else { restoreJoinSetting(); }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            restoreJoinSetting();
                        }
                    });
                } else {
                    tribeService.putJoinSetting(tribeId, false).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if (response.isSuccess()) { isNeedReview = false; } else { restoreJoinSetting(); }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            restoreJoinSetting();
                        }
                    });
                }
                break;
        }
    }

    /**
     * The listener is removed while the toggle is reset, because setChecked would otherwise call
     * onCheckedChanged and send the old value as a new request. For example, the user turns review
     * on and the request fails: isNeedReview is still false, so the toggle goes back off and no
     * second request is made.
     */
    private void restoreJoinSetting() {
        set_tribe_check.setOnCheckedChangeListener(null);
        set_tribe_check.setChecked(isNeedReview);
        set_tribe_check.setOnCheckedChangeListener(this);
        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for any returned Intent, whatever the request or result code, while a result
        // with no Intent leaves pushRange alone.
        super.onActivityResult(requestCode, resultCode, data);
        if (data!=null){
            final int selectPush = data.getIntExtra("selectPush",0);
            // The returned index starts at 0 and pushRange starts at 1: selectPush 0 gives
            // pushRange 1, and a missing extra also gives 1. pushRange is updated here before the
            // request and put back if the request fails.
            final int oldPushRange = pushRange;
            pushRange = selectPush+1;
            tribeService.setpush(tribeId,pushRange).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                    // Here only a null body counts as a failure, whereas the join setting checks
                    // isSuccess.
                    if (response.body() == null) {
                        pushRange = oldPushRange;
                        Toast.makeText(SettingTribeActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    pushRange = oldPushRange;
                    Toast.makeText(SettingTribeActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                }
            });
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
