/*
 * Shows a settings screen for the tribe whose id DataManager holds, with entries for the member's
 * own profile, push settings and leaving the tribe. onCreate styles the status bar, builds a
 * TribeService from the shared Retrofit instance, reads the tribe id, binds the views and then
 * loads the current push range in the background. The loaded pushRange is handed to
 * PushSettingActivity, and the value that screen returns is turned into a new range, sent to the
 * server and rolled back if the call fails. Leaving the tribe goes through a confirmation dialog
 * whose two buttons report to the activity's single click handler.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.TribeSettings;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as the click listener both for its own views and for the buttons inside the exit dialog,
 * and onClick tells them apart only by view id.
 */
public class SetCommonTribeActivity extends AppCompatActivity implements View.OnClickListener{
    private Retrofit instances;
    private TribeService tribeService;
    /**
     * Read once in onCreate from DataManager; each service call on this screen uses it.
     */
    private int tribeId;
    /**
     * Stays at 0 until getsettings answers, so a push-settings click before then passes 0 along;
     * onActivityResult changes it before its server call finishes.
     */
    private int pushRange;
    /**
     * Created anew on every exit click and kept in a field so the cancel and confirm branches of
     * onClick can dismiss it.
     */
    private AlertDialog alert;
    private TextView dialog_text_sure;
    private TextView dialog_text_cancle;
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private RelativeLayout set_common_tribe_mydata;
    private RelativeLayout set_common_tribe_push;
    private RelativeLayout set_tribe_exit_tribe;
    /**
     * Sent as the whichactivity extra when opening PushSettingActivity.
     */
    public static final String WHICH_ACTIVITY="SetCommonTribeActivity";
    /**
     * Request code used with startActivityForResult for the push screen.
     */
    public static final int SET_COMMON_PUSH=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_common_tribe);

            // Turns on the translucent status flag, then paints the status bar area with the title
            // colour through SystemBarTintManager.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_transparent);
                // The TribeService must exist before initSetting runs, because that method calls
                // it straight away.
                instances= HttpService.Instances();
        tribeService=instances.create(TribeService.class);
        tribeId= DataManager.getInstance(this).getTribeId();
        findviews();
        initSetting();
    }

    private void initSetting() {
        // The request is queued and the answer arrives later in the callback, so pushRange keeps
        // its old value in the meantime.
        tribeService.getsettings(tribeId).enqueue(new Callback<ModelResult<TribeSettings>>() {
            @Override
            public void onResponse(Response<ModelResult<TribeSettings>> response, Retrofit retrofit) {
                ModelResult<TribeSettings> body=response.body();
                // A null body leaves pushRange unchanged and shows no message; only onFailure
                // shows the load-failed toast.
                if(body!=null){
                    pushRange=body.Model.PushRange;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(SetCommonTribeActivity.this,"加载设置失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.tribe_set);
        set_common_tribe_mydata = (RelativeLayout) findViewById(R.id.set_common_tribe_mydata);
        set_common_tribe_mydata.setOnClickListener(this);
        set_common_tribe_push = (RelativeLayout) findViewById(R.id.set_common_tribe_push);
        set_common_tribe_push.setOnClickListener(this);
        set_tribe_exit_tribe = (RelativeLayout) findViewById(R.id.set_tribe_exit_tribe);
        set_tribe_exit_tribe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single Intent is built up front and reused by whichever branch starts another screen.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.top_linear_back:finish();break;
            case R.id.set_common_tribe_mydata:
                // The member id is stored as text under artoken, and Integer.valueOf needs it to
                // be a decimal integer.
                String memberIdString= SharedPreferencesUtil.getString(this,"artoken","memberId");
                Integer memberid=Integer.valueOf(memberIdString);
                // Stores the id in DataManager before starting PersonActivity; the intent itself
                // carries no extras.
                DataManager.getInstance(this).setMemberId(memberid);
                intent.setClass(this,PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.set_common_tribe_push:
                intent.setClass(this,PushSettingActivity.class);
                // Passes the current range, which is still 0 if the settings have not loaded yet.
                intent.putExtra("push",pushRange);
                intent.putExtra("whichactivity",WHICH_ACTIVITY);
                // The chosen value comes back through onActivityResult.
                startActivityForResult(intent,SET_COMMON_PUSH);
                break;
            case R.id.set_tribe_exit_tribe:
                // The dialog's confirm and cancel views register this activity as their listener,
                // so their clicks come back into this same switch by id.
                alert=new AlertDialog.Builder(this).create();
                View dialog_view= LayoutInflater.from(this).inflate(R.layout.exit_tribe_view,null);
                TextView dialog_text=(TextView) dialog_view.findViewById(R.id.exit_view_title);
                dialog_text.setText("确定要退出本部落?");
                dialog_text_sure=(TextView) dialog_view.findViewById(R.id.dialog_text_sure);
                dialog_text_sure.setOnClickListener(this);
                dialog_text_cancle=(TextView) dialog_view.findViewById(R.id.dialog_text_cancle);
                dialog_text_cancle.setOnClickListener(this);
                alert.setView(dialog_view);
                alert.show();
                break;
            // Only reachable after the exit branch has created and shown alert.
            case R.id.dialog_text_cancle:alert.dismiss();break;
            case R.id.dialog_text_sure:
                // The dialog stays open while the request runs; it closes only when a body
                // arrives, and on failure a toast appears over the still-open dialog.
                tribeService.quit(tribeId).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        BaseResult body=response.body();
                        if(body!=null){
                            alert.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(SetCommonTribeActivity.this,"退出部落失败",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returned Intent, whatever the request or result code.
        if(data!=null){
                // Defaults to 0 when the extra is missing.
                int selectPush=data.getIntExtra("selectPush",0);
                // Captured as final so both callbacks can restore it.
                final int oldPush=pushRange;
                // The selection is shifted by one before sending: selectPush 0 sends PushRange 1,
                // and selectPush 2 sends 3.
                pushRange=selectPush + 1;
            // pushRange already holds the new value during the call; a null body or a failure puts
            // oldPush back and shows the same toast.
            tribeService.setpush(tribeId,pushRange).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                    if(response.body()==null){
                        pushRange=oldPush;
                        Toast.makeText(SetCommonTribeActivity.this,"设置推送失败",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    pushRange=oldPush;
                    Toast.makeText(SetCommonTribeActivity.this,"设置推送失败",Toast.LENGTH_SHORT).show();
                }
            });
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
