/*
 * Shows and edits the signed-in member's profile: nickname, gender, signature, hometown and tags.
 * onCreate builds the network service, binds the views and the tag adapter, then loads the member
 * details once to fill the labels and the tag list. Tapping a row either opens another screen for
 * a result or shows a gender dialog. onActivityResult copies the returned value into the matching
 * field, label and the "artoken" preferences. Tag and gender changes are also sent to the server
 * through modify, and the local state is rolled back when that call fails.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TagAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.MemberDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.ModifyDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.FlowTagLayout;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditPerdateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Passed as the "whichActivity" extra when the tag screen is opened.
     */
    public static final String ACTIVITY_TAG = "EditPerdateActivity";
    private LinearLayout edit_perdata_back;
    private RelativeLayout edit_perdate_nickname_re;
    private TextView edit_perdate_my_nickname;
    private RelativeLayout edit_perdate_sex_re;
    private TextView edit_perdate_my_sex;
    private RelativeLayout edit_perdate_qianming_re;
    private TextView edit_perdate_my_qianming;
    private RelativeLayout edit_perdate_city_re;
    private TextView edit_perdate_my_city;
    private RelativeLayout edit_perdate_biaoqian_re;
    private FlowTagLayout perdate_tag;
    private AlertDialog dialog;
    private View view;
    private RadioGroup group;
    /**
     * Label text of the radio button picked in the gender dialog; the modify response callback
     * later shows it.
     */
    private String sex;
    /**
     * 1 means "女" and 2 means "男". initDialog uses it to preselect a button, and any value other
     * than 1 checks "男", including the initial 0 before the details load.
     */
    private int sexInt;
    private String nickname;
    private String hometown;
    /**
     * The tags currently shown. They are sent as "oldTags" to the tag screen and rebuilt from each
     * result it returns.
     */
    private List<String> taglist;
    /**
     * Holds the list the tag screen returns; each ADD_TAG result replaces it.
     */
    private List<String> listtag;
    /**
     * Request code for the tag screen, distinct from the codes 1, 2 and 11 used in onClick.
     */
    public static final int ADD_TAG=3;
    /**
     * Backing list handed to TagAdapter when it is built; later updates go through clearAndAddAll.
     */
    private List<String> resulttag = new ArrayList<>();
    private TagAdapter<Object> tagAdapter;
    private   Retrofit instances;
    private MemberService memberService;
    private String descriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_perdate);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager=new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
/* *
* 实例化网络请求
* */
        instances = HttpService.Instances();
            // The service must exist before initData runs, since it is also used by the modify
            // calls in onActivityResult and the gender dialog.
            memberService = instances.create(MemberService.class);

        // initView must run before setAdapter, because perdate_tag is looked up there.
        initView();
        listtag=new ArrayList<>();
        taglist=new ArrayList<>();
        tagAdapter = new TagAdapter<>(this, resulttag);
        perdate_tag.setAdapter(tagAdapter);

        // Runs last because its callback writes to the views, taglist and tagAdapter set up above.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        memberService.memberdetails()
                .enqueue(new Callback<ModelResult<MemberDetailsDto>>() {
                    @Override
                    public void onResponse(Response<ModelResult<MemberDetailsDto>> response, Retrofit retrofit) {
                        // The body can be null on an error status; then nothing changes and the
                        // labels keep their layout text.
                        ModelResult<MemberDetailsDto> body = response.body();
                        if(body!=null && body.Model!=null){

                            MemberDetailsDto model = body.Model;
                            nickname = model.Nickname;
                            edit_perdate_my_nickname.setText(nickname);
                            // true shows "男" and sets sexInt to 2; false shows "女" and sets sexInt
                            // to 1.
                            boolean gender = model.Gender;
                            if(gender){
                                edit_perdate_my_sex.setText("男");
                                sexInt=2;
                            }else{
                                edit_perdate_my_sex.setText("女");
                                sexInt=1;
                            }
                            descriptions = model.Description;
                            edit_perdate_my_qianming.setText(descriptions);
                            hometown = model.Hometown;
                            // A null or empty hometown shows the prompt "设置家乡" while the field
                            // stays empty, so onClick then sends no "oldhome" extra.
                            if(!TextUtils.isEmpty(hometown)){
                            edit_perdate_my_city.setText(hometown);
                            }else{
                                edit_perdate_my_city.setText("设置家乡");
                            }
                            List<String> tags = model.Tags;
                            if(tags!=null){
                                // Appends rather than replaces, then pushes the whole list into
                                // the adapter.
                                taglist.addAll(tags);
                                tagAdapter.clearAndAddAll(taglist);
                                tagAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    /**
     * 初始化view
     */
    private void initView() {
        edit_perdata_back = (LinearLayout) findViewById(R.id.edit_perdata_back);
        edit_perdata_back.setOnClickListener(this);

        edit_perdate_nickname_re = (RelativeLayout) findViewById(R.id.edit_perdate_nickname_re);
        edit_perdate_nickname_re.setOnClickListener(this);
        edit_perdate_my_nickname = (TextView) findViewById(R.id.edit_perdate_my_nickname);

        edit_perdate_sex_re = (RelativeLayout) findViewById(R.id.edit_perdate_sex_re);
        edit_perdate_sex_re.setOnClickListener(this);
        edit_perdate_my_sex = (TextView) findViewById(R.id.edit_perdate_my_sex);

        edit_perdate_qianming_re = (RelativeLayout) findViewById(R.id.edit_perdate_qianming_re);
        edit_perdate_qianming_re.setOnClickListener(this);
        edit_perdate_my_qianming = (TextView) findViewById(R.id.edit_perdate_my_qianming);

        edit_perdate_city_re = (RelativeLayout) findViewById(R.id.edit_perdate_city_re);
        edit_perdate_my_city = (TextView) findViewById(R.id.edit_perdate_my_city);
        edit_perdate_city_re.setOnClickListener(this);

        edit_perdate_biaoqian_re = (RelativeLayout) findViewById(R.id.edit_perdate_biaoqian_re);
        edit_perdate_biaoqian_re.setOnClickListener(this);

        perdate_tag = (FlowTagLayout) findViewById(R.id.perdate_tag);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves all cases; the back and gender cases never use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.edit_perdata_back:
                finish();
                break;
            case R.id.edit_perdate_nickname_re:
                intent.setClass(this, SetPropertyActivity.class);
                // The flag (1 for nickname, 11 for signature) equals the request code, so
                // onActivityResult can tell the results apart by requestCode.
                intent.putExtra("flag", 1);
                intent.putExtra("tagName", nickname);
                startActivityForResult(intent, 1);
                break;
            case R.id.edit_perdate_sex_re:
                // The dialog is rebuilt on every tap so the preselected button follows the current
                // sexInt.
                initDialog(sexInt);
                dialog.show();
                break;
            case R.id.edit_perdate_city_re:
                intent.setClass(this, XinZengAddressActivity.class);
                // "oldhome" is only sent when a hometown is known.
                if(!TextUtils.isEmpty(hometown)){
                    intent.putExtra("oldhome",hometown);
                }
                startActivityForResult(intent, 2);
                break;
            case R.id.edit_perdate_qianming_re:
                intent.setClass(this, SetPropertyActivity.class);
                intent.putExtra("flag", 11);
                intent.putExtra("tagName", descriptions);
                startActivityForResult(intent, 11);
                break;
            case R.id.edit_perdate_biaoqian_re:
                      intent.setClass(this,TribeTagActivity.class);
                      intent.putExtra("whichActivity",ACTIVITY_TAG);
                      // The cast works because taglist is an ArrayList, which is Serializable.
                      intent.putExtra("oldTags", (Serializable)taglist);
                      startActivityForResult(intent,ADD_TAG);
                break;
        }
    }
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Any result carrying an Intent is handled whatever its resultCode; screens that return
         // no Intent leave everything unchanged.
         if(data!=null){
        switch (requestCode){
            case 1:
                   // A missing "newname" extra gives null, which then shows as empty text and is
                   // stored as null.
                   String oldname = data.getStringExtra("newname");
                   nickname=oldname;
                 edit_perdate_my_nickname.setText(oldname);
                SharedPreferencesUtil.putString(this,"artoken","nickname",oldname);
                 break;
            case 2:
                  String home = data.getStringExtra("home");
                   hometown=home;
                 edit_perdate_my_city.setText(home);
                SharedPreferencesUtil.putString(this,"artoken","hometown",hometown);
                 break;
            case 11:
                String description = data.getStringExtra("description");
                descriptions=description;
                edit_perdate_my_qianming.setText(description);

                SharedPreferencesUtil.putString(this,"artoken","description",descriptions);
                break;
            case ADD_TAG:
                // Snapshot taken before clearing, so restoreTags can put the previous tags back if
                // saving fails.
                final List<String> oldtags = new ArrayList<>(taglist);
                taglist.clear();
                listtag.clear();
               // The result is expected to carry a "listtag" list; the addAll on the next line
               // needs it to be non-null.
               listtag =(List<String>)data.getSerializableExtra("listtag");
                taglist.addAll(listtag);
                tagAdapter.clearAndAddAll(taglist);
                tagAdapter.notifyDataSetChanged();
                ModifyDto modifyDto = new ModifyDto();
                String values="";
                // Joins with a trailing comma, e.g. ["a","b"] gives "a,b,". An empty list sends
                // "".
                for(int i=0;i<taglist.size();i++){
                    values+= taglist.get(i) +",";
                }
                modifyDto.Value=values;
                // The tags are already on screen before this request; the old tags come back
                // if it fails.
                memberService.modify("MemberTags", modifyDto)
                        .enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                // A response without a body is treated like a failed call.
                                if(response.body()==null){
                                    restoreTags(oldtags);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                restoreTags(oldtags);
                            }
                        });
                break;
        }
         }
    }
    /**
     * Puts the snapshot back into taglist and the adapter and shows a "保存失败" toast. It is only
     * reached from the modify callbacks.
     */
    private void restoreTags(List<String> oldtags){
        taglist.clear();
        taglist.addAll(oldtags);
        tagAdapter.clearAndAddAll(taglist);
        tagAdapter.notifyDataSetChanged();
        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
    }
    /**
     * Inflates a fresh layout, preselects "女" when sexValue is 1 and "男" otherwise, and stores the
     * built dialog in the field for the caller to show.
     */
    public void initDialog(int sexValue){
        view =getLayoutInflater().inflate(R.layout.set_sex,null);
       RadioButton radio_nan= (RadioButton) view.findViewById(R.id.radio_nan);
        RadioButton radio_nv= (RadioButton) view.findViewById(R.id.radio_nv);
        group = (RadioGroup) view.findViewById(R.id.group);
        switch (sexValue){
            case 1:
                radio_nv.setChecked(true);
                break;
            default:
                radio_nan.setChecked(true);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked id is looked up in the view inflated by this same call, so
                        // it matches the dialog on screen.
                        int radioId = group.getCheckedRadioButtonId();
                        RadioButton rb = (RadioButton) view.findViewById(radioId);
                        if (null != rb) {
                            sex = (String) rb.getText();
                            final int oldSexInt = sexInt;
                            boolean flag;
                            if (sex.equals("女")) {
                                flag=false;
                                // sexInt changes at once and goes back if the request fails; the
                                // label and the stored "gender" flag change only when the response
                                // has a body.
                                sexInt=1;
                            } else {
                                flag=true;
                                sexInt=2;
                            }
                            ModifyDto modifyDto = new ModifyDto();
                            // Concatenating the boolean gives "true" for 男 and "false" for 女.
                            modifyDto.Value=flag+"";
                            memberService.modify("Gender", modifyDto)
                                    .enqueue(new Callback<BaseResult>() {
                                        @Override
                                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                            BaseResult body = response.body();
                                            if(body!=null){
                                                // The label and the "gender" preference change only
                                                // once the server answers with a body.
                                                edit_perdate_my_sex.setText(sex);
                                                SharedPreferencesUtil.putBoolean(EditPerdateActivity.this,"artoken","gender",flag);
                                            }else{
                                                sexInt=oldSexInt;
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            sexInt=oldSexInt;
                                        }
                                    });
                        }
                        else {
                            // With no button checked the dialog closes without sending a request.
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("取消", null);
        dialog = builder.create();
    }

    /**
     * On API 19 and above this sets or clears FLAG_TRANSLUCENT_STATUS on the window. On older
     * versions it does nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if ((Build.VERSION.SDK_INT >= 19)) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR and AND-NOT touch only this bit and leave the other window flags as they
                // were.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
