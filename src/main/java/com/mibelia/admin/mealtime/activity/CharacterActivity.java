/*
 * Displays and edits the member's profile: taste, favorite foods, desired effects, height, weight,
 * birthday and job. initData fills every row from memberService.attributes() and caches the values
 * in fields. Tapping most rows opens SetPropertyActivity with a flag that also serves as the
 * request code. onActivityResult uses that code to update the matching row and its cached value.
 * The birthday row works differently: a touch opens a DatePicker dialog that saves the date itself
 * through memberService.modify.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.MemberAttributes;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.ModifyDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class CharacterActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {

    private LinearLayout character_set_back; // 返回按钮
    private RelativeLayout character_tearster_re; // 口味偏好 条目
    private RelativeLayout character_like_re; //喜欢的食物 条目
    private RelativeLayout character_faction_re; //希望达到的功效 条目
    private RelativeLayout character_shengao_re; //身高
    private RelativeLayout character_tizhong_re; //体重
    private RelativeLayout character_shengri_re;//生日
    private RelativeLayout character_zhiye_re; //职业

    private TextView character_tearster_my_text; // 自己的口味偏好
    private TextView character_like_my_text;// 自己的喜欢食物
    private TextView character_faction_my_text;//自己的功效
    private TextView character_shengao_my_text; //身高
    private TextView character_tizhong_my_text; //体重
    private TextView character_shengri_my_text;//生日
    private TextView character_zhiye_my_text; //职业
    /**
     * Birthday parts as text ("1990", "05", "12"), copied from the server or from a successful
     * save; the date dialog uses them to preset its picker.
     */
    private String month,year,day;
    /**
     * Kept as text so they can be passed to SetPropertyActivity as the "tagName" extra.
     */
    private String height,weight;
    /**
     * These three lists start out null and are filled by the server reply or by a result from
     * SetPropertyActivity; onClick passes them on as Serializable extras.
     */
    private List<String> tastes;
    private List<String> favorites;
    private List<String> efficacies;

    private  Retrofit instances;
    private MemberService memberService;

    /**
     * Holds the current job, if any, for the job picker; a picked job replaces the whole list.
     */
    private ArrayList<String> jobs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character);
        setTranslucentStatus(true);
        //设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances= HttpService.Instances();
        memberService=instances.create(MemberService.class);
        initView();
        initData();
    }
    private void initData() {
        // Loads all profile fields at once. If the body is null nothing changes; only a network
        // failure shows a toast.
        memberService.attributes().enqueue(new retrofit.Callback<ModelResult<MemberAttributes>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberAttributes>> response, Retrofit retrofit) {
                ModelResult<MemberAttributes> body = response.body();
                if(body!=null){
                    tastes =body.Model.Tastes;
                    String taste="";
                    // Each item gets a leading comma and substring(1) drops the first one:
                    // ["spicy","sweet"] becomes ",spicy,sweet" and is shown as "spicy,sweet".
                    for(int i=0;i<tastes.size();i++){
                        taste+=","+tastes.get(i);
                    }
                    // An empty list shows a gray (204) prompt instead of values; a non-empty one
                    // is shown in darker gray (101). The two list fields below follow the same
                    // pattern.
                    if(tastes.size()==0){
                        character_tearster_my_text.setText("请选择您的口味偏好");
                        character_tearster_my_text.setTextColor(Color.rgb(204,204,204));
                    }else {
                        character_tearster_my_text.setText(taste.substring(1, taste.length()));
                        character_tearster_my_text.setTextColor(Color.rgb(101,101,101));
                    }

                    favorites=body.Model.Favorites;
                    String favorite="";
                    for(int j=0;j<favorites.size();j++){
                        favorite+=","+favorites.get(j);
                    }
                    if(favorites.size()==0){
                        character_like_my_text.setText("您喜欢吃那些菜");
                        character_like_my_text.setTextColor(Color.rgb(204,204,204));
                    }else {
                        character_like_my_text.setText(favorite.substring(1, favorite.length()));
                        character_like_my_text.setTextColor(Color.rgb(101,101,101));
                    }

                    efficacies=body.Model.Efficacies;
                    String effect="";
                    for (int m=0;m<efficacies.size();m++){
                        effect+=","+efficacies.get(m);
                    }
                    if(efficacies.size()==0){
                        character_faction_my_text.setText("您希望达到什么功效");
                        character_faction_my_text.setTextColor(Color.rgb(204,204,204));
                    }else {
                        character_faction_my_text.setText(effect.substring(1, effect.length()));
                        character_faction_my_text.setTextColor(Color.rgb(101,101,101));
                    }


                    height=body.Model.Height+"";
                    weight=body.Model.Weight+"";
                    character_shengao_my_text.setText(body.Model.Height+"cm");
                    character_tizhong_my_text.setText(body.Model.Weight+"kg");
                    // Birthday must be at least ten characters and start with yyyy-MM-dd:
                    // "1990-05-12T00:00:00" shows "1990-05-12" and splits into year "1990", month
                    // "05" and day "12".
                    character_shengri_my_text.setText(body.Model.Birthday.substring(0,10));
                    year=body.Model.Birthday.substring(0,4);
                    month=body.Model.Birthday.substring(5,7);
                    day=body.Model.Birthday.substring(8,10);

                    String job=body.Model.Job;
                    // A missing or empty job leaves jobs empty and shows the prompt text, so the
                    // picker opens with nothing preselected.
                    if(!TextUtils.isEmpty(job)){
                        character_zhiye_my_text.setText(body.Model.Job);
                        jobs.add(body.Model.Job);
                    }else {
                        character_zhiye_my_text.setText("选择职业");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(CharacterActivity.this,"获取资料失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        character_set_back = (LinearLayout) findViewById(R.id.character_set_back);
        character_set_back.setOnClickListener(this);

        character_tearster_re = (RelativeLayout) findViewById(R.id.character_tearster_re);
        character_tearster_re.setOnClickListener(this);
        character_tearster_my_text = (TextView) findViewById(R.id.character_tearster_my_text);

        character_like_re = (RelativeLayout) findViewById(R.id.character_like_re);
        character_like_re.setOnClickListener(this);
        character_like_my_text = (TextView) findViewById(R.id.character_like_my_text);

        character_faction_re = (RelativeLayout) findViewById(R.id.character_faction_re);
        character_faction_re.setOnClickListener(this);
        character_faction_my_text = (TextView) findViewById(R.id.character_faction_my_text);

        character_shengao_re = (RelativeLayout) findViewById(R.id.character_shengao_re);
        character_shengao_re.setOnClickListener(this);
        character_shengao_my_text = (TextView) findViewById(R.id.character_shengao_my_text);

        character_tizhong_re = (RelativeLayout) findViewById(R.id.character_tizhong_re);
        character_tizhong_re.setOnClickListener(this);
        character_tizhong_my_text = (TextView) findViewById(R.id.character_tizhong_my_text);

        character_shengri_re = (RelativeLayout) findViewById(R.id.character_shengri_re);
        character_shengri_re.setOnClickListener(this);
        character_shengri_my_text = (TextView) findViewById(R.id.character_shengri_my_text);
        character_shengri_re.setOnTouchListener(this);

        character_zhiye_re = (RelativeLayout) findViewById(R.id.character_zhiye_re);
        character_zhiye_re.setOnClickListener(this);
        character_zhiye_my_text = (TextView) findViewById(R.id.character_zhiye_my_text);
    }
    @Override
    public void onClick(View v) {
        // Each SetPropertyActivity launch uses its flag as the request code: 6 taste, 13
        // favorites, 14 effects, 4 height, 3 weight, 9 job. onActivityResult switches on those
        // same numbers, so a new row needs a matching pair. The birthday row is not handled here
        // because its touch listener takes every event.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.character_set_back:
                finish();
                break;
            case R.id.character_tearster_re:
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",6);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tastes", (Serializable) tastes);
                intent.putExtras(bundle);
                startActivityForResult(intent,6);
                break;
            case R.id.character_like_re:
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",13);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("xihao", (Serializable) favorites);
                intent.putExtras(bundle1);
                startActivityForResult(intent,13);
                break;
            case R.id.character_faction_re:
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",14);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("gongxiao", (Serializable) efficacies);
                intent.putExtras(bundle2);
                startActivityForResult(intent,14);
                break;
            case R.id.character_shengao_re:
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",4);
                // The current value is sent as text so the editor can start from it.
                intent.putExtra("tagName",height);
                startActivityForResult(intent,4);
                break;
            case R.id.character_tizhong_re:
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",3);
                intent.putExtra("tagName",weight);
                startActivityForResult(intent,3);
                break;
            case R.id.character_zhiye_re:
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",9);
                intent.putStringArrayListExtra("jobs", jobs);
                startActivityForResult(intent,9);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned Intent updates the row, whatever it contains.
        if(data != null){
            switch (requestCode){
                case 14:
                    String faction=data.getStringExtra("faction");
                    // The display text and the list come back under different keys; the list
                    // replaces the cached field so the next launch starts from the new selection.
                    efficacies=(List<String>)data.getSerializableExtra("gx");
                    character_faction_my_text.setText(faction);
                    character_faction_my_text.setTextColor(Color.rgb(101,101,101));
                    break;
                case 13:
                    String xihao=data.getStringExtra("xihao");
                    favorites=(List<String>) data.getSerializableExtra("mx");
                    character_like_my_text.setText(xihao);
                    character_like_my_text.setTextColor(Color.rgb(101,101,101));
                    break;
                case 6:
                    String mykouwei=data.getStringExtra("kouwei");
                    tastes=(List<String>) data.getSerializableExtra("mk");
                    character_tearster_my_text.setText(mykouwei);
                    character_tearster_my_text.setTextColor(Color.rgb(101,101,101));
                    break;
                case 3:
                    // Missing numbers default to 0, which would show "0kg" and set weight to "0".
                    int tzh=data.getIntExtra("tizhong",0);
                    character_tizhong_my_text.setText(tzh+"kg");
                    weight=tzh+"";
                    break;
                case 4:
                    int sg=data.getIntExtra("shengao",0);
                    character_shengao_my_text.setText(sg+"cm");
                    height=sg+"";
                    break;
                case 9:
                    String zhiye=data.getStringExtra("zhiye");
                    character_zhiye_my_text.setText(zhiye);
                    jobs.clear();
                    jobs.add(zhiye);
                    break;
            }
        }

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog, so a single tap opens it once and not again on the
        // move or up events. Returning true for every action consumes the touch, so this row's
        // click listener does not get the event.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.riqi_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
            builder.setView(view);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // The picker is preset only once all three parts are known; otherwise it keeps its
            // default date. DatePicker months start at 0, so "05" becomes 4.
            if(year!=null && month!=null && day!=null){
                datePicker.init(Integer.valueOf(year), Integer.valueOf(month)-1, Integer.valueOf(day), null);
            }
            switch (v.getId()){
                case R.id.character_shengri_re:
                    builder.setTitle("设置生日");
                    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuffer sb=new StringBuffer();
                            // Turns the picker's zero-based month back into a calendar month and
                            // zero-pads: year 1990, month 4, day 3 gives "1990-05-03", which has
                            // the same layout that initData splits.
                            sb.append(String.format("%d-%02d-%02d",
                                    datePicker.getYear(),
                                    datePicker.getMonth()+1,
                                    datePicker.getDayOfMonth()));
                            final String sr=sb.toString();
                            ModifyDto modifyDto=new ModifyDto();
                            modifyDto.Value=sr;
                            // The displayed text from before the edit, kept so a failed save can
                            // put it back.
                            final String before=character_shengri_my_text.getText().toString();
                            memberService.modify("Birthday",modifyDto).enqueue(new retrofit.Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                 // A reply with no body counts as a failed save; year, month and
                                 // day change only on success, so the next dialog opens on the
                                 // last saved date.
                                 if(response.body()!=null){
                                     character_shengri_my_text.setText(sr);
                                     year=sr.substring(0,4);
                                     month=sr.substring(5,7);
                                     day=sr.substring(8,10);
                                 }else {
                                     character_shengri_my_text.setText(before);
                                     Toast.makeText(CharacterActivity.this,"生日保存失败",Toast.LENGTH_SHORT).show();
                                 }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    character_shengri_my_text.setText(before);
                                    Toast.makeText(CharacterActivity.this,"生日保存失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Runs right after the request is queued, so the new date is visible
                            // before the server replies and is reverted if the save fails.
                            character_shengri_my_text.setText(sr);
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    break;
            }
            // Views other than the birthday row would reach this point with no title or buttons;
            // only the birthday row has this listener.
            Dialog dialog = builder.create();
            dialog.show();
        }
            return true;
        }
    /**
     * 设置状态栏透明状态
     * @param on
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on){
        // The flag exists only from API 19, so the window is left unchanged on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if(on){
                // Sets or clears only the translucent-status bit and keeps every other window
                // flag.
                winParams.flags |= bits;
            }else{
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }


}
