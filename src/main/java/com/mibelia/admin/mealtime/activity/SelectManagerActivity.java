/*
 * Lets the user choose tribe members to make managers. At most 3 minus the "managertotal" extra
 * can be chosen. Members of the tribe whose id comes from DataManager are fetched once with
 * tribemembersall. Each service DTO is copied into a local MemberImgDto and shown in a
 * multiple-choice ListView. Item clicks keep three things in step: the ListView check state, each
 * DTO's checked flag and selectList. Confirm sends the chosen ids as one comma-separated string to
 * setmanager and closes the screen when the reply has a body.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.AddManagerAdapter;
import com.mibelia.admin.mealtime.entity.MemberImgDto;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SelectManagerActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView top_linear_title;
    private TextView top_linear_sure;
    private TextView add_manager_number;
    private int managertotal;
    private LinearLayout top_linear_back;
    private ListView select_manager_member;
    private TribeService tribeService;
    private Retrofit instances;
    private AddManagerAdapter addManagerAdapter;
    private List<MemberImgDto> list;
    private List<MemberImgDto> selectList;
    private int tribeId;
    private int addMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_manager);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // A missing extra counts as 0 current managers.
        managertotal = getIntent().getIntExtra("managertotal", 0);
        // addMore is the number of picks still allowed, for example 3 - 1 = 2. If managertotal is
        // 3 or more, addMore is 0 or less, so the size check below never passes and every pick is
        // refused.
        addMore = 3 - managertotal;
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        // tribeId is used for both the member query and the setmanager call.
        tribeId = DataManager.getInstance(this).getTribeId();
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        findVIews();
        // CHOICE_MODE_MULTIPLE is a static ListView constant, here reached through the instance.
        select_manager_member.setChoiceMode(select_manager_member.CHOICE_MODE_MULTIPLE);
        // The adapter gets the list while it is still empty. initData fills it later, in the
        // network callback.
        addManagerAdapter = new AddManagerAdapter(list, this, select_manager_member);
        select_manager_member.setAdapter(addManagerAdapter);
        // initData only enqueues the request and returns at once. The list is filled later, on the
        // callback.
        initData();
        // selectList is still empty here. It only grows from item clicks.
        LogUtil.i("select>>>>>>>>>>>>>>>>" + selectList.size());
        select_manager_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The DTO's checked flag is used as the current state. The ListView's own check
                // state is always overwritten below to match it.
                if (list.get(position).isChecked() == true) {
                    select_manager_member.setItemChecked(position, false);
                    list.get(position).setChecked(false);
                    MemberImgDto m = list.get(position);
                    // remove finds the entry through equals. m is the same instance that was added
                    // when it was checked.
                    selectList.remove(m);
                } else {
                    // Example with addMore 2: the first two picks are added, and the third falls
                    // to the else branch.
                    if (selectList.size() < addMore) {
                        select_manager_member.setItemChecked(position, true);
                        list.get(position).setChecked(true);
                        MemberImgDto m = list.get(position);
                        selectList.add(m);
                    } else {
                        // In multiple-choice mode the ListView has already toggled the row before
                        // this listener runs. This undoes that toggle for a refused pick.
                        select_manager_member.setItemChecked(position, false);
                        list.get(position).setChecked(false);
                        Toast.makeText(SelectManagerActivity.this, "最多可以添加" + addMore + "人", Toast.LENGTH_SHORT).show();
                    }
                }
                // Redraws the rows so they show the updated checked flags.
                addManagerAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initData() {
        // The whole member list comes from this one request. The list is not fetched again on this
        // screen.
        Call<ListResult<com.mibelia.admin.mealtime.entity.Service.MemberImgDto>> tribemembersall = tribeService.tribemembersall(tribeId, "3", "3", 100, 1);
        tribemembersall.enqueue(new Callback<ListResult<com.mibelia.admin.mealtime.entity.Service.MemberImgDto>>() {
            @Override
            public void onResponse(Response<ListResult<com.mibelia.admin.mealtime.entity.Service.MemberImgDto>> response, Retrofit retrofit) {
                ListResult<com.mibelia.admin.mealtime.entity.Service.MemberImgDto> body = response.body();
                // A null body leaves the list empty and shows no message.
                if (body != null) {
                    List<com.mibelia.admin.mealtime.entity.Service.MemberImgDto> data = body.Data;
                    // Each server member becomes a new local MemberImgDto, appended in the
                    // server's order, so list positions match the rows.
                    for (int i = 0; i < data.size(); i++) {
                        MemberImgDto memberImgDto = new MemberImgDto();
                        memberImgDto.setId(data.get(i).Id);
                        memberImgDto.setImgAccessKey(data.get(i).ImgAccessKey);
                        memberImgDto.setAccessLevel(data.get(i).AccessLevel);
                        memberImgDto.setNickname(data.get(i).Nickname);
                        memberImgDto.setLevel(data.get(i).Level);
                        memberImgDto.setTribeCount(data.get(i).TribeCount);
                        memberImgDto.setTopicCount(data.get(i).TopicCount);
                        memberImgDto.setGender(data.get(i).Gender);
                        list.add(memberImgDto);
                    }
                    // One refresh after the loop shows every added member at once.
                    addManagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure shows a toast and leaves the list empty.
                Toast.makeText(SelectManagerActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void findVIews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.add_tribe_manager);
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.sure_name);
        top_linear_sure.setOnClickListener(this);
        add_manager_number = (TextView) findViewById(R.id.add_manager_number);
        // Uses the same 3 - managertotal limit as addMore.
        add_manager_number.setText("最多还可以添加" + (3 - managertotal) + "位管理员");
        select_manager_member = (ListView) findViewById(R.id.select_manager_member);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // With nothing selected no request is made and a toast asks for a pick.
                if (selectList.size() != 0) {
                    String ids = "";
                    for (int m = 0; m < selectList.size(); m++) {
                        // Each id gets a leading comma. For example, ids 7 and 12 give ",7,12",
                        // and substring(1) below turns that into "7,12".
                        ids = ids + "," + selectList.get(m).getId();
                    }
                    Call<BaseResult> memberRole = tribeService.setmanager(tribeId, ids.substring(1, ids.length()), true);
                    memberRole.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            if (body != null) {
                                // The screen closes only when the reply has a body. Otherwise it
                                // stays open with no message.
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // On failure the selection stays as it was, so confirm can be pressed
                            // again.
                            Toast.makeText(SelectManagerActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(this, "请选择管理员", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    //设置沉浸式
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 nothing changes. Otherwise only the translucent status bit is set or
        // cleared.
        if (Build.VERSION.SDK_INT >= 19) {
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
