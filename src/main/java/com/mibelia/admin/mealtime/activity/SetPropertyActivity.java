/*
 * Shows one of several profile-editing screens, picked by the int "flag" extra. onCreate inflates
 * that screen's layout and fills it in from the "tagName" text or a list extra. For list screens
 * it also starts an asynchronous Retrofit request whose callback builds the rows. Multi-select
 * screens keep their rows in the shared testerses list and flip each row's Testers flag when it is
 * tapped; single-select screens fill wanZhengInfo and pass it to the Handler, which attaches the
 * adapter. onClick either finishes on a back control or copies the edited value into the shared
 * modifyDto and sends it through MemberService.modify under a property name. On a reply with a
 * body, most submit branches set a result code and finish.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.KouWeiAdapter;
import com.mibelia.admin.mealtime.adapter.WanZhengInfoAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.KeyValDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.ModifyDto;
import com.mibelia.admin.mealtime.entity.Testers;
import com.mibelia.admin.mealtime.entity.WanZhengInfo;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.services.tag.TagService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Each result code passed to setResult equals the flag of the screen that set it: 1 nickname, 3
 * tizhong, 4 shengao, 6 kouwei, 9 zhiye, 11 description, 13 like, 14 faction. The caller can
 * therefore tell from the code alone which property came back and which extras to read.
 */
public class SetPropertyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every screen's views follow one pattern: a *_fanhui layout that closes the activity, a
     * *_sure text that submits, and an edit box or a list. onCreate assigns only the set that
     * belongs to the current flag, so fields of the other screens stay null for the life of this
     * instance.
     */
    private EditText nickname_edit;
    private LinearLayout nickname_fanhui;
    private TextView nickname_sure;
    private LinearLayout shengao_fanhui;
    private EditText shengao_edit;
    private TextView shengao_sure;
    private LinearLayout tizhong_fanhui;
    private EditText tizhong_edit;
    private TextView tizhong_sure;
    private LinearLayout faction_fanhui;
    private TextView faction_sure;
    private LinearLayout kouwei_fanhui;
    private ListView kouwei_listView;
    private TextView kouwei_sure;
    private LinearLayout like_fanhui;
    private ListView like_listview;
    private TextView like_sure;
    private LinearLayout xueli_fanhui;
    private ListView xueli_listView;
    private TextView xueli_sure;
    private LinearLayout zhiye_fanhui;
    private ListView zhiye_listView;
    private TextView zhiye_sure;
    private EditText description_edit;
    private TextView description_sure;

    /**
     * Rows of whichever multi-select screen is showing (kouwei, like or faction), rebuilt from the
     * server tag list in the request callback. Each Testers carries the checked flag that the
     * submit branches read, so these flags, not the ListView, decide what gets sent.
     */
    private List<Testers> testerses;
    /**
     * Adapter for the multi-select list; the item click listeners call notifyDataSetChanged on it
     * after each toggle so the rows redraw with the new flag.
     */
    private KouWeiAdapter adapter1;

    private ListView faction_listview;

    private LinearLayout description_fanhui;
    /**
     * Rows of the single-select screens (xueli, zhiye), filled by the request callback and read
     * back by pickNum by position. Since the adapter is built from this same list, a checked
     * position in the ListView indexes straight into it.
     */
    private List<WanZhengInfo> wanZhengInfo;
    private WanZhengInfoAdapter adapter;
    /**
     * Retrofit instance from HttpService, used in onCreate to create the MemberService,
     * CommonService and TagService interfaces.
     */
    private Retrofit instances;
    private MemberService memberService;
    private CommonService commonService;
    /**
     * Single request body reused by every submit branch; each branch overwrites Value just before
     * its modify call, so only the latest value is ever sent.
     */
    private ModifyDto modifyDto;
    /**
     * Names from the "jobs" extra; only the first entry is used, to preselect the matching row on
     * the zhiye screen.
     */
    private ArrayList<String> jobs;

    /**
     * Built with the no-argument constructor while the activity object is created, so it binds to
     * the main thread's Looper and handleMessage can safely touch views. The request callbacks
     * post to it with what set to 7 or 9, which picks the list to fill.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the same wanZhengInfo list the callback filled, so this assignment keeps
            // the field pointing at the rows the adapter will show.
            wanZhengInfo = (List<WanZhengInfo>) msg.obj;
            switch (msg.what){
                case 7:
                    adapter = new WanZhengInfoAdapter(SetPropertyActivity.this,wanZhengInfo);
                    xueli_listView.setAdapter(adapter);
                    // A ColorDrawable of 0 is fully transparent, so tapping a row draws no
                    // highlight of the default selector.
                    xueli_listView.setSelector(new ColorDrawable(0));
                    break;
                case 9:
                    adapter = new WanZhengInfoAdapter(SetPropertyActivity.this,wanZhengInfo);
                    zhiye_listView.setAdapter(adapter);
                    zhiye_listView.setSelector(new ColorDrawable(0));
                    // With at least one job passed in, every row whose name equals the first job
                    // is checked. For example, jobs ["Chef"] and rows ["Teacher","Chef"] check
                    // position 1.
                    if (jobs.size() != 0){
                        for (int i = 0; i < wanZhengInfo.size(); i++) {
                            if (jobs.get(0).equals(wanZhengInfo.get(i).getName())){
                                zhiye_listView.setItemChecked(i,true);
                            }
                        }
                    } else {
                        // With an empty jobs list, the first row is checked, so a position is
                        // already chosen before the user taps anything.
                        zhiye_listView.setItemChecked(0,true);
                    }
                    break;
            }
        }
    };

    /**
     * The suppression covers the casts of getSerializableExtra results to List<String> in the
     * list-screen cases.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service interfaces are created once here and shared by every request that onCreate
        // and onClick start.
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        commonService = instances.create(CommonService.class);

        modifyDto = new ModifyDto();
        wanZhengInfo = new ArrayList<>();

        Intent intent = getIntent();
        // A missing flag reads as 0, which matches no case, so no layout is set and no views are
        // bound.
        int flag = intent.getIntExtra("flag",0);
        // Current value of the property being edited; the text screens (1, 3, 4, 11) put it into
        // their edit box, and it is also logged.
        String tagName = intent.getStringExtra("tagName");
        LogUtil.i("tag>>>>>>>>>>>>>" + tagName);
        switch (flag){
            case 1:
                setContentView(R.layout.set_nick_name);
                // The status bar is made translucent first, then SystemBarTintManager draws the
                // tint colour behind it; every case repeats this same three-step setup.
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                nickname_edit = (EditText) findViewById(R.id.nickname_edit);
                nickname_edit.setText(tagName);
                // Places the cursor after the pre-filled text, e.g. a tagName of "Tom" leaves the
                // cursor at index 3 so typing appends.
                nickname_edit.setSelection(nickname_edit.getText().length());
                nickname_fanhui = (LinearLayout) findViewById(R.id.nickname_fanhui);
                nickname_sure = (TextView) findViewById(R.id.nickname_sure);
                nickname_fanhui.setOnClickListener(this);
                nickname_sure.setOnClickListener(this);
                break;
            case 3:
                setContentView(R.layout.set_tizhong);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager1 = new SystemBarTintManager(this);
                tintManager1.setStatusBarTintEnabled(true);
                tintManager1.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                tizhong_edit = (EditText) findViewById(R.id.tizhong_edit);
                tizhong_edit.setText(tagName);
                tizhong_edit.setSelection(tizhong_edit.getText().length());
                tizhong_fanhui = (LinearLayout) findViewById(R.id.tizhong_fanhui);
                tizhong_sure = (TextView) findViewById(R.id.tizhong_sure);
                tizhong_sure.setOnClickListener(this);
                tizhong_fanhui.setOnClickListener(this);
                break;
            case 4:
                setContentView(R.layout.set_shenggao);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager2 = new SystemBarTintManager(this);
                tintManager2.setStatusBarTintEnabled(true);
                tintManager2.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                shengao_edit = (EditText) findViewById(R.id.shengao_edit);
                shengao_edit.setText(tagName);
                shengao_edit.setSelection(shengao_edit.getText().length());
                shengao_fanhui = (LinearLayout) findViewById(R.id.shengao_fanhui);
                shengao_sure = (TextView) findViewById(R.id.shengao_sure);
                shengao_sure.setOnClickListener(this);
                shengao_fanhui.setOnClickListener(this);
                break;
            case 6:
                setContentView(R.layout.set_kouwei);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager3 = new SystemBarTintManager(this);
                tintManager3.setStatusBarTintEnabled(true);
                tintManager3.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                kouwei_listView = (ListView) findViewById(R.id.kouwei_listView);
                kouwei_fanhui = (LinearLayout) findViewById(R.id.kouwei_fanhui);
                kouwei_sure = (TextView) findViewById(R.id.kouwei_sure);

                // Names the user already has for this property; rows whose names appear here start
                // checked.
                final List<String> list1 = (List<String>) intent.getSerializableExtra("tastes");
                TagService tagService = instances.create(TagService.class);
                // Asks the tag service for the "Tastes" list; the reply arrives asynchronously, so
                // the list stays empty until onResponse runs.
                Call<ListResult<String>> tag = tagService.tag("Tastes");
                tag.enqueue(new retrofit.Callback<ListResult<String>>() {
                    @Override
                    public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                        ListResult<String> result = response.body();
                        // A null body leaves testerses unset and the list without an adapter, so
                        // the screen shows no rows.
                        if (result != null){
                            List<String> data = result.Data;
                            testerses = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                String name = data.get(i);
                                Testers testers = new Testers();
                                testers.setName(name);
                                testerses.add(testers);
                                // Marks the row checked if its name equals any previously chosen
                                // name; several matches just set the flag again.
                                for (int j = 0; j < list1.size(); j++) {
                                    if (testers.getName().equals(list1.get(j))){
                                        testers.setChecked(true);
                                    }
                                }
                            }

                            // Multiple-choice mode must be set before setItemChecked, so the loop
                            // below can mirror every flagged Testers into the ListView's check
                            // state.
                            kouwei_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            adapter1 = new KouWeiAdapter(testerses,SetPropertyActivity.this,kouwei_listView);
                            kouwei_listView.setAdapter(adapter1);
                            for (int i = 0; i < testerses.size(); i++) {
                                if (testerses.get(i).isChecked()){
                                    kouwei_listView.setItemChecked(i,true);
                                }
                            }
                            adapter1.notifyDataSetChanged();
                            // Each tap flips both the ListView check and the Testers flag, keeping
                            // the two in step. kouwei_sure later reads only the flags.
                            kouwei_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                                    if (!testerses.get(position).isChecked()){
                                        kouwei_listView.setItemChecked(position,true);
                                        testerses.get(position).setChecked(true);
                                    } else {
                                        kouwei_listView.setItemChecked(position,false);
                                        testerses.get(position).setChecked(false);
                                    }
                                    adapter1.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    // On a network failure nothing is shown and no rows are built, so kouwei_sure
                    // finds testerses null and shows the "select" toast.
                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
                kouwei_fanhui.setOnClickListener(this);
                kouwei_sure.setOnClickListener(this);
                break;
            case 7:
                setContentView(R.layout.set_xueli);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager4 = new SystemBarTintManager(this);
                tintManager4.setStatusBarTintEnabled(true);
                tintManager4.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                xueli_listView = (ListView) findViewById(R.id.xueli_listView);
                xueli_fanhui = (LinearLayout) findViewById(R.id.xueli_fanhui);
                xueli_sure = (TextView) findViewById(R.id.xueli_sure);

                // Education choices come back as KeyValDto pairs; each Val becomes the row id and
                // each Name its label.
                Call<ModelResult<List<KeyValDto>>> enums = commonService.enums("Education");
                enums.enqueue(new retrofit.Callback<ModelResult<List<KeyValDto>>>() {
                    @Override
                    public void onResponse(Response<ModelResult<List<KeyValDto>>> response, Retrofit retrofit) {
                        ModelResult<List<KeyValDto>> result = response.body();
                        // With no body, no rows are added and no message is posted, so the xueli
                        // list stays without an adapter.
                        if (result == null) return;
                        List<KeyValDto> dtos = result.Model;
                        for (int i = 0; i < dtos.size(); i++) {
                            int id = dtos.get(i).Val;
                            String name = dtos.get(i).Name;
                            WanZhengInfo wanzhinfo = new WanZhengInfo(id,name);
                            wanZhengInfo.add(wanzhinfo);
                        }
                        // The list is handed to the handler with what 7 rather than bound here, so
                        // the xueli adapter is attached in handleMessage.
                        Message message = handler.obtainMessage();
                        message.obj = wanZhengInfo;
                        message.what = 7;
                        message.sendToTarget();
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
                xueli_fanhui.setOnClickListener(this);
                xueli_sure.setOnClickListener(this);
                break;
            case 9:
                setContentView(R.layout.set_zhiye);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager5 = new SystemBarTintManager(this);
                tintManager5.setStatusBarTintEnabled(true);
                tintManager5.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                zhiye_listView = (ListView) findViewById(R.id.zhiye_listView);
                zhiye_fanhui = (LinearLayout) findViewById(R.id.zhiye_fanhui);
                zhiye_sure = (TextView) findViewById(R.id.zhiye_sure);

                // Must be read before the request starts, because handleMessage case 9 reads jobs
                // when the reply arrives.
                jobs = intent.getStringArrayListExtra("jobs");

                TagService tagService1 = instances.create(TagService.class);
                // The "Job" tag list is plain strings, so each row's id below is just its index in
                // that list.
                Call<ListResult<String>> tag1 = tagService1.tag("Job");
                tag1.enqueue(new retrofit.Callback<ListResult<String>>() {
                    @Override
                    public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                        ListResult<String> result1 = response.body();
                        if (result1 != null){
                            List<String> list = result1.Data;
                            for (int i = 0; i < list.size(); i++) {
                                // Row id equals its position, e.g. the third job gets id 2.
                                int id = i;
                                String name = list.get(i);
                                WanZhengInfo wanzhinfo = new WanZhengInfo(id,name);
                                wanZhengInfo.add(wanzhinfo);
                            }
                            // Posts with what 9 so handleMessage binds zhiye_listView and
                            // preselects the current job.
                            Message message = handler.obtainMessage();
                            message.obj = wanZhengInfo;
                            message.what = 9;
                            message.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
                zhiye_fanhui.setOnClickListener(this);
                zhiye_sure.setOnClickListener(this);
                break;
            case 11:
                setContentView(R.layout.set_description);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager6 = new SystemBarTintManager(this);
                tintManager6.setStatusBarTintEnabled(true);
                tintManager6.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                description_fanhui = (LinearLayout) findViewById(R.id.description_fanhui);
                description_fanhui.setOnClickListener(this);
                description_sure = (TextView) findViewById(R.id.description_sure);
                description_sure.setOnClickListener(this);
                description_edit = (EditText) findViewById(R.id.description_edit);
                // The current description is shown for editing, with the cursor placed after it.
                description_edit.setText(tagName);
                description_edit.setSelection(description_edit.getText().length());
                break;
            case 13:
                setContentView(R.layout.set_like);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager7 = new SystemBarTintManager(this);
                tintManager7.setStatusBarTintEnabled(true);
                tintManager7.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                like_listview = (ListView) findViewById(R.id.like_listView);
                like_fanhui = (LinearLayout) findViewById(R.id.like_fanhui);
                like_sure = (TextView) findViewById(R.id.like_sure);
                // Previously chosen like names from the "xihao" extra; matching rows start
                // checked.
                final List<String> list = (List<String>) intent.getSerializableExtra("xihao");

                TagService tagService3 = instances.create(TagService.class);
                // Requests the "Favorites" tag list; the callback below builds the rows the same
                // way as the kouwei screen but binds like_listview.
                Call<ListResult<String>> tag2 = tagService3.tag("Favorites");
                tag2.enqueue(new retrofit.Callback<ListResult<String>>() {
                    @Override
                    public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                        ListResult<String> result1 = response.body();
                        if (result1 != null){
                            List<String> list1 = result1.Data;
                            testerses = new ArrayList<Testers>();
                            for (int i = 0; i < list1.size(); i++) {
                                String name = list1.get(i);
                                Testers testers = new Testers();
                                testers.setName(name);
                                testerses.add(testers);
                                // A row is flagged when its name equals any name from the "xihao"
                                // extra.
                                for (int j = 0; j < list.size(); j++) {
                                    if (testers.getName().equals(list.get(j))){
                                        testers.setChecked(true);
                                    }
                                }
                            }

                            // Multi-choice mode is set before the loop so setItemChecked can
                            // restore the saved choices.
                            like_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            adapter1 = new KouWeiAdapter(testerses,SetPropertyActivity.this,like_listview);
                            like_listview.setAdapter(adapter1);
                            for (int i = 0; i < testerses.size(); i++) {
                                if (testerses.get(i).isChecked()){
                                    like_listview.setItemChecked(i,true);
                                }
                            }
                            adapter1.notifyDataSetChanged();
                            // A tap flips the row's check and its Testers flag together; like_sure
                            // reads the flags.
                            like_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                                    if (!testerses.get(position).isChecked()){
                                        like_listview.setItemChecked(position,true);
                                        testerses.get(position).setChecked(true);
                                    } else {
                                        like_listview.setItemChecked(position,false);
                                        testerses.get(position).setChecked(false);
                                    }
                                    adapter1.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
                like_fanhui.setOnClickListener(this);
                like_sure.setOnClickListener(this);
                break;
            case 14:
                setContentView(R.layout.set_faction);
                setTranslucentStatus(true);
                SystemBarTintManager tintManager8 = new SystemBarTintManager(this);
                tintManager8.setStatusBarTintEnabled(true);
                tintManager8.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色

                faction_fanhui = (LinearLayout) findViewById(R.id.faction_fanhui);
                faction_sure = (TextView) findViewById(R.id.faction_sure);
                faction_listview = (ListView) findViewById(R.id.faction_listView);
                // Previously chosen names from the "gongxiao" extra; matching rows of the fetched
                // list start checked.
                final List<String> list2 = (List<String>) intent.getSerializableExtra("gongxiao");

                TagService tagService4 = instances.create(TagService.class);
                // Requests the "Efficacies" tag list for faction_listview.
                Call<ListResult<String>> tag3 = tagService4.tag("Efficacies");
                tag3.enqueue(new retrofit.Callback<ListResult<String>>() {
                    @Override
                    public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                        ListResult<String> result = response.body();
                        // A null body returns early, leaving testerses unset and the list empty.
                        if (result == null) return;
                        List<String> list1 = result.Data;
                        testerses = new ArrayList<Testers>();
                        for (int i = 0; i < list1.size(); i++) {
                            String name = list1.get(i);
                            Testers testers = new Testers();
                            testers.setName(name);
                            testerses.add(testers);
                            for (int j = 0; j < list2.size(); j++) {
                                if (testers.getName().equals(list2.get(j))){
                                    testers.setChecked(true);
                                }
                            }
                        }

                        // Same restore-then-toggle scheme as the kouwei and like screens, bound to
                        // faction_listview.
                        faction_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        adapter1 = new KouWeiAdapter(testerses,SetPropertyActivity.this,faction_listview);
                        faction_listview.setAdapter(adapter1);
                        for (int i = 0; i < testerses.size(); i++) {
                            if (testerses.get(i).isChecked()){
                                faction_listview.setItemChecked(i,true);
                            }
                        }
                        adapter1.notifyDataSetChanged();
                        faction_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                                if (!testerses.get(position).isChecked()){
                                    faction_listview.setItemChecked(position,true);
                                    testerses.get(position).setChecked(true);
                                } else {
                                    faction_listview.setItemChecked(position,false);
                                    testerses.get(position).setChecked(false);
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
                faction_fanhui.setOnClickListener(this);
                faction_sure.setOnClickListener(this);
                break;
        }
    }

    /**
     * Dispatches on the clicked view's id. Back controls just finish, and each submit control
     * checks its input, sends one modify request and closes only from the callback.
     */
    @Override
    public void onClick(View v) {
        // One Intent per click, filled with result extras and shared by the request callback that
        // finally calls setResult.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.nickname_fanhui:
            case R.id.shengao_fanhui:
            case R.id.tizhong_fanhui:
            case R.id.kouwei_fanhui:
            case R.id.like_fanhui:
            case R.id.faction_fanhui:
            case R.id.hangye_fanhui:
            case R.id.zhiye_fanhui:
            case R.id.xueli_fanhui:
            case R.id.description_fanhui:
                // Finishing without setResult leaves the default RESULT_CANCELED, unless a list
                // branch already set a result earlier.
                finish();
                break;
            case R.id.nickname_sure:
                // The trimmed text is stored before the empty check; blank or whitespace-only
                // input shows a toast and sends no request.
                modifyDto.Value = nickname_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(nickname_edit.getText().toString().trim())){
                    Call<BaseResult> modify = memberService.modify("Nickname", modifyDto);
                    modify.enqueue(new retrofit.Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            if (result != null){
                                // The "newname" extra carries the untrimmed text while the server
                                // received the trimmed value, e.g. " Tom " is sent as "Tom" but
                                // returned as " Tom ".
                                intent.putExtra("newname",nickname_edit.getText().toString());
                                setResult(1,intent);
                                finish();
                            } else {
                                // A reply without a body keeps the screen open with a failure
                                // toast, so the user can retry.
                                Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tizhong_sure:
                // Whitespace-only weight counts as empty and sends nothing.
                if (!TextUtils.isEmpty(tizhong_edit.getText().toString().trim())){
                    modifyDto.Value = tizhong_edit.getText().toString().trim();
                    Call<BaseResult> modify = memberService.modify("Weight", modifyDto);
                    modify.enqueue(new retrofit.Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            if (result != null){
                                // The "tizhong" extra is the trimmed text parsed as an int, so the
                                // field is expected to hold digits only; for example "65" returns
                                // 65.
                                intent.putExtra("tizhong",Integer.parseInt(tizhong_edit.getText().toString().trim()));
                                setResult(3,intent);
                                finish();
                            } else {
                                Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(this, "请输入体重", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shengao_sure:
                if (!TextUtils.isEmpty(shengao_edit.getText().toString().trim())){
                    modifyDto.Value = shengao_edit.getText().toString().trim();
                    Call<BaseResult> modify = memberService.modify("Height", modifyDto);
                    modify.enqueue(new retrofit.Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            if (result != null){
                                // Height is returned the same way as weight, as the trimmed text
                                // parsed to an int under "shengao", with result code 4.
                                intent.putExtra("shengao",Integer.parseInt(shengao_edit.getText().toString().trim()));
                                setResult(4,intent);
                                finish();
                            } else {
                                Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(this, "请输入身高", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.like_sure:
                // Builds a comma-joined string with a leading comma that is stripped below, e.g.
                // checked "Spicy" and "Sweet" give ",Spicy,Sweet" and then "Spicy,Sweet".
                String mylike = "";
                final List<String> myxihao = new ArrayList<String>();
                // The null test covers a tag request that has not returned or failed, in which
                // case nothing is collected.
                for (int i = 0; testerses != null && i < testerses.size(); i++) {
                    if (testerses.get(i).isChecked()){
                        String name = testerses.get(i).getName();
                        myxihao.add(name);
                        mylike += "," + testerses.get(i).getName();
                    }
                }
                if (mylike.length() != 0){
                    // substring(1) drops only the leading comma; it runs only when at least one
                    // row was checked, so the string is never empty here.
                    String my = mylike.substring(1,mylike.length());
                    intent.putExtra("xihao",my);
                    Bundle bundle = new Bundle();
                    // The chosen names also go back as a list under "mx", beside the joined string
                    // under "xihao".
                    bundle.putSerializable("mx", (Serializable) myxihao);
                    intent.putExtras(bundle);
                    // The result code is set before the request is sent; finish is still called
                    // only from onResponse.
                    setResult(13,intent);
                }
                if (mylike.length() == 0){
                    Toast.makeText(this, "请选择喜好", Toast.LENGTH_SHORT).show();
                } else {
                    // The server receives the same joined string as the "xihao" extra.
                    modifyDto.Value = mylike.substring(1,mylike.length());
                    Call<BaseResult> modify = memberService.modify("Favorites", modifyDto);
                    modify.enqueue(new retrofit.Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            // A reply with a null body neither finishes nor shows a toast.
                            if (result != null){
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.kouwei_sure:
                // Same collection and join scheme as like_sure; the extras are "kouwei" for the
                // joined string and "mk" for the list, and the property sent is "Tastes".
                String mytester = "";
                final List<String> mykouwei = new ArrayList<String>();
                for (int i = 0; testerses != null && i < testerses.size(); i++) {
                    if (testerses.get(i).isChecked()){
                        String name = testerses.get(i).getName();
                        mykouwei.add(name);
                        mytester += "," + testerses.get(i).getName();
                    }
                }

                if (mytester.length() != 0){
                    String my = mytester.substring(1,mytester.length());
                    intent.putExtra("kouwei",my);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mk", (Serializable) mykouwei);
                    intent.putExtras(bundle);
                    // Result code 6 is set before the request; the activity closes only when the
                    // reply has a body.
                    setResult(6,intent);
                }
                if (mytester.length() == 0){
                    Toast.makeText(this, "请选择口味", Toast.LENGTH_SHORT).show();
                } else {
                    modifyDto.Value = mytester.substring(1,mytester.length());
                    Call<BaseResult> modify = memberService.modify("Tastes", modifyDto);
                    modify.enqueue(new retrofit.Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            if (result != null){
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.faction_sure:
                // Same scheme again; the extras are "faction" and "gx", with result code 14 and
                // property "Efficacies".
                String myfaction = "";
                final List<String> mygongxiao = new ArrayList<String>();
                for (int i = 0; testerses != null && i < testerses.size(); i++) {
                    if (testerses.get(i).isChecked()){
                        String name = testerses.get(i).getName();
                        mygongxiao.add(name);
                        myfaction += "," + testerses.get(i).getName();
                    }
                }

                if (myfaction.length() != 0){
                    String my = myfaction.substring(1,myfaction.length());
                    intent.putExtra("faction",my);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gx", (Serializable) mygongxiao);
                    intent.putExtras(bundle);
                    setResult(14,intent);
                }
                if (myfaction.length() == 0){
                    Toast.makeText(this, "请选择功效", Toast.LENGTH_SHORT).show();
                }else {
                    modifyDto.Value = myfaction.substring(1,myfaction.length());
                    Call<BaseResult> modify = memberService.modify("Efficacies", modifyDto);
                    modify.enqueue(new retrofit.Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            if (result != null){
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.description_sure:
                // As with the nickname, the trimmed text is stored first and only non-blank input
                // is sent.
                modifyDto.Value = description_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(description_edit.getText().toString().trim())){
                    Call<BaseResult> modify = memberService.modify("Description", modifyDto);
                    modify.enqueue(new retrofit.Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            if (result != null){
                                // The "description" extra is the untrimmed edit text, under result
                                // code 11.
                                intent.putExtra("description",description_edit.getText().toString());
                                setResult(11,intent);
                                finish();
                            } else {
                                Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(this, "请输入签名", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.zhiye_sure:
                // getCheckedItemPosition returns -1 when no row is checked, and that case only
                // shows a toast.
                if (zhiye_listView.getCheckedItemPosition() != -1){
                    // Safe to read here because the -1 case was ruled out, so pickNum returns a
                    // row, not null.
                    WanZhengInfo info_zhiye = pickNum(zhiye_listView);
                    // The job name goes into the result before the request, but setResult runs
                    // only in onResponse.
                    intent.putExtra("zhiye",info_zhiye.getName());
                    modifyDto.Value = info_zhiye.getName() + "";
                    // The activity closes only when the reply arrives with a body. Result code 9
                    // is set at that point.
                    memberService.modify("Job",modifyDto)
                            .enqueue(new retrofit.Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    if (response.body() != null){
                                        setResult(9,intent);
                                        finish();
                                    } else {
                                        Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Toast.makeText(SetPropertyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(this, "请选择职业", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Maps the ListView's single checked position to the matching WanZhengInfo, which works
     * because the adapter was built from this same list in the same order. Returns null when
     * nothing is checked.
     */
    private WanZhengInfo pickNum(ListView listView){
        int position = listView.getCheckedItemPosition();
        // Logs the checked position; a value of -1 means no selection.
        LogUtil.i("dddd>>>>>>>>>>>>>>"+position);
        WanZhengInfo wanzheng = null;
        if (-1 != position){
            wanzheng = wanZhengInfo.get(position);
        }
        return wanzheng;
    }

    /**
     * Toggles the translucent status bar flag on the window. On API levels below 19 (KitKat) the
     * flag does not exist, so the method does nothing there.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            // The window's current attributes are changed and then written back with
            // setAttributes, because changing the flags alone does not apply them.
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR-ing sets only the translucent status bit and keeps every other window flag as
                // it was.
                winParams.flags |= bits;
            } else {
                // AND-ing with the inverted bit clears only that flag; every onCreate case passes
                // true, so only the set branch runs there.
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
