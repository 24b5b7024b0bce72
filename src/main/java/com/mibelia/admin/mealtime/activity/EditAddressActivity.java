/*
 * Edits one saved delivery address whose current values arrive as Intent extras and are shown in
 * six text fields. On save, the phone number must first pass IsMobile.isMobileNO, then every field
 * must be non-blank. The activity then builds a MemberAddressDto from the id, the isDefault flag,
 * the trimmed field texts and a single DefaultDto for the jiedao entry, and sends it with
 * memberService.editAddress(id, dto). Only a reply whose State is 0 shows the success toast and
 * closes the screen.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.MemberAddressDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.IsMobile;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

//收货地址；
public class EditAddressActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText edit_name;
    private EditText edit_phone;
    private EditText edit_zipcode;
    private EditText edit_city;
    private EditText edit_jiedao;
    private EditText edit_details;
    private TextView edit_save;
    private String details;
    private String recipients;
    private String phoneNumber;
    private String zipCode;
    private String cityname;
    private String jiedaoname;
    /**
     * Taken from the Intent and sent back as is; this screen offers no way to change it.
     */
    private boolean isDefault;
    /**
     * Server id of the address, from the extra "id1". It is 0 when the extra is missing, and it is
     * used both as the call's path argument and as the DTO Id.
     */
    private int id;
    /**
     * Id of the jiedao entry, sent in the DTO's List together with whatever name the field holds
     * at save time.
     */
    private int jiedaoId;
    private Retrofit instances;
    private MemberService memberService;
    private LinearLayout edit_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        instances= HttpService.Instances();
        memberService=instances.create(MemberService.class);

        initView();
        // Fields are filled after initView, since the EditText references only exist once it has
        // run.
        Intent intent = getIntent();
        id= intent.getIntExtra("id1",0);
        recipients = intent.getStringExtra("recipients");
        phoneNumber = intent.getStringExtra("phoneNumber");
        details = intent.getStringExtra("details");
        zipCode = intent.getStringExtra("zipCode");
        isDefault = intent.getBooleanExtra("isDefault",false);
        cityname=intent.getStringExtra("cityname");
        jiedaoname=intent.getStringExtra("jiedaoname");
        // The extra "jiedaoid" is a String, so it is trimmed and parsed here. It must hold digits
        // only, or parseInt throws while the activity is being created.
        jiedaoId=Integer.parseInt(intent.getStringExtra("jiedaoid").trim());
        Log.i("TAG","edit_jiedaoId>>>>>>>>>>>>>."+jiedaoId);
        edit_name.setText(recipients);
        edit_phone.setText(phoneNumber);
        edit_zipcode.setText(zipCode);
        edit_details.setText(details);
        edit_city.setText(cityname);
        edit_jiedao.setText(jiedaoname);
        edit_back.setOnClickListener(this);
        edit_save.setOnClickListener(this);
    }

    private void initView() {
        edit_name = (EditText) findViewById(R.id.edit_address_name);
        edit_phone = (EditText) findViewById(R.id.edit_address_phone);
        edit_zipcode = (EditText) findViewById(R.id.edit_address_zipcode);
        edit_city = (EditText) findViewById(R.id.edit_address_city);
        edit_jiedao = (EditText) findViewById(R.id.edit_address_jiedao);
        edit_details = (EditText) findViewById(R.id.edit_address_detailas);
        edit_back = (LinearLayout) findViewById(R.id.edit_address_back);
        edit_save = (TextView) findViewById(R.id.edit_address_save);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.edit_address_back:
                finish();
                break;
            case R.id.edit_address_save :
                // The phone is checked as typed, without trimming, while the DTO below stores the
                // trimmed text.
                String my_phone = edit_phone.getText().toString();
                if(IsMobile.isMobileNO(my_phone)){
                    // Any blank field stops the save with the toast asking for complete
                    // information. The city field only takes part in this check; the DTO has no
                    // city value.
                    if(TextUtils.isEmpty(edit_name.getText().toString().trim())||
                            TextUtils.isEmpty(edit_phone.getText().toString().trim())||
                            TextUtils.isEmpty(edit_zipcode.getText().toString().trim())||
                            TextUtils.isEmpty(edit_city.getText().toString().trim())||
                            TextUtils.isEmpty(edit_jiedao.getText().toString().trim())||
                            TextUtils.isEmpty(edit_details.getText().toString().trim())){
                        Toast.makeText(this, "请输入完整信息",Toast.LENGTH_SHORT).show();
                    }else{
                        // Only the recipient, zip code, phone and details come from the fields; Id
                        // and IsDefault are the values received through the Intent.
                        MemberAddressDto memberAddressDto=new MemberAddressDto();
                        memberAddressDto.Id=id;
                        memberAddressDto.IsDefault=isDefault;
                        memberAddressDto.Recipients=edit_name.getText().toString().trim();
                        memberAddressDto.ZipCode=edit_zipcode.getText().toString().trim();
                        memberAddressDto.PhoneNumber=edit_phone.getText().toString().trim();
                        memberAddressDto.Details=edit_details.getText().toString().trim();
                        // The jiedao choice is sent as a one-item list of DefaultDto.
                        List<DefaultDto> list=new ArrayList<DefaultDto>();
                        DefaultDto defaultDto=new DefaultDto();
                        defaultDto.Id=jiedaoId;
                        defaultDto.Name=edit_jiedao.getText().toString().trim();
                        list.add(defaultDto);
                        memberAddressDto.List=list;
                        Call<BaseResult> baseResultCall = memberService.editAddress(id, memberAddressDto);
                        baseResultCall.enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                // A null body or any State other than 0 leaves the screen open
                                // with the entered values, so the user can try again. A failed
                                // call does the same.
                                if(response.body()!=null&&response.body().State==0){
                                    Toast.makeText(EditAddressActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }
                }else{
                    Toast.makeText(this,"手机号码有误",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
    /**
     * Same status-bar switch as in the other activities: on API 19 and above it sets or clears
     * only FLAG_TRANSLUCENT_STATUS and keeps the other window flags.
     */
    @TargetApi(19)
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
