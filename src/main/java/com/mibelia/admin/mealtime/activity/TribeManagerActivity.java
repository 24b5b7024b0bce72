/*
 * Shows one tribe's details from the TribeDetailsDto passed in the "tribedetail" intent extra, and
 * lets the tribe's founder or managers change its picture, summary and tags. onCreate sorts the
 * members by AccessLevel into founder and manager lists. It then checks whether the stored member
 * id is in either list, and only after that calls findviews, which uses the result to show or hide
 * the edit controls. Edits go through startActivityForResult, and onActivityResult sends each
 * change to TribeService.modifyTribe and posts a FirstEvent on the EventBus for other screens. A
 * join button is offered unless Status is 1 or 3.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.HeadGridViewAdapter;
import com.mibelia.admin.mealtime.adapter.TagAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.entity.Service.TribeDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.TribeDto;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CompressImage;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.FirstEvent;
import com.mibelia.admin.mealtime.tool.FlowTagLayout;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 部落管理对象
 */
public class TribeManagerActivity extends AppCompatActivity implements View.OnClickListener {
    //管理员Layout
    private LinearLayout triber_manager_mangers_linear;
    //顶部返回
    private LinearLayout manager_top_linear_back;
    //顶部标题
    private TextView manager_top_linear_title;
    //顶部加入部落
    private TextView manager_top_linear_sure;
    //部落的名字/
    private TextView tribe_manager_tribename;
    //创建人的Layout
    private RelativeLayout tribe_manager_originator;
    //部落图片
    private ImageView tribe_manager_tribeimage;
    //部落管理的RelativeLayout
    private RelativeLayout tribe_manager_top_relative;
    //部落编辑简介的Linear
    private LinearLayout tribe_manager_summary_edit;
    //部落的简介
    private TextView tribe_manager_summary;
    //部落成员的个数
    private TextView manager_member_total;
    //部落部落成员的NEXT
    private LinearLayout tribe_manager_member_next;
    //部落成员的Gridview
    private ShouyeGridView manager_member_members;
    //部落成员的适配器
    private HeadGridViewAdapter headGridViewAdapter;
    //创建人的名称
    private TextView tribe_manager_originator_name;
    //编辑标签的linearlayout
    private LinearLayout tribe_manager_tag_linear;
    //部落标签的FlowTagLayout
    private FlowTagLayout tribe_manager_tag;
    //对象
    private Retrofit instances;
    //部落服务对象
    private TribeService tribeService;
    //部落s实体对象
    private TribeDetailsDto datadto;
    //添加的创建人的私有集合
    private List<MemberImgDto> listfounder;
    //添加管理员私有变量
    private List<MemberImgDto> listManager;
    //部落的id
    private int tribeId;
    //用户的ID
    private int memberid;
    //标签的适配器
    private TagAdapter<Object> tagAdapter;
    //添加的标签集合
    private List<String> taglist;
    //返回的标签集合
    private List<String> listtag;
    //tag的集合
    private List<String> resulttag = new ArrayList<>();
    /**
     * True when the current member id matches a member with AccessLevel 1 or 2. It is computed
     * once in onCreate and then read by findviews and by the picture click handler.
     */
    private boolean isManagerAndFounder = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_manager);
        // The translucent flag lets the layout draw under the status bar, and the tint manager
        // then paints that strip with title_transparent.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        // The tribe id comes from the shared DataManager rather than from the intent, and every
        // join and modifyTribe call here uses it.
        tribeId = DataManager.getInstance(this).getTribeId();
        listfounder = new ArrayList<>();
        listManager = new ArrayList<>();
        taglist = new ArrayList<>();
        listtag = new ArrayList<>();
        tagAdapter = new TagAdapter<Object>(this,resulttag);
        // The member id is stored as a string in the "artoken" preferences. When it is empty,
        // memberid stays 0, so the current user only counts as founder or manager if a member has
        // Id 0.
        String member = SharedPreferencesUtil.getString(this,"artoken",
                "memberId");
        if(!TextUtils.isEmpty(member)){
            memberid = Integer.valueOf(SharedPreferencesUtil.getString(this,"artoken",
                    "memberId"));
            LogUtil.i("member>>>>>>>>>>>>>>>>>>>>>>>>>"+memberid);
        }
        // If the extra is missing, datadto is null, the founder and manager lists stay empty and
        // the edit flag stays false.
        datadto = (TribeDetailsDto)getIntent().getSerializableExtra("tribedetail");
        if(datadto!=null){
            // Only members with level 1 (founder) or 2 (manager) are kept, via initGroup; all
            // other levels are dropped.
            for (int i=0;i<datadto.Members.size();i++){
                int accessLevel = datadto.Members.get(i).AccessLevel;
                MemberImgDto memberImgDto = datadto.Members.get(i);
                initGroup(accessLevel,memberImgDto);
            }
        }
        // Founders are checked first, and the loop breaks on the first match so the flag stays
        // true. The else branch only reassigns false before any match, so the flag ends true
        // exactly when some founder's Id equals memberid.
        for (int k=0;k<listfounder.size();k++){
            if(listfounder.get(k).Id ==memberid){
                isManagerAndFounder = true;
                break;
            }else{
                isManagerAndFounder = false;
            }
        }
        // The manager list is only scanned when no founder matched, with the same break-on-match
        // rule.
        if(!isManagerAndFounder){
            for(int l=0;l<listManager.size();l++){
                if(listManager.get(l).Id ==memberid){
                    isManagerAndFounder = true;
                    break;
                }else{
                    isManagerAndFounder = false;
                }
            }
        }
        // This must come after the flag is computed, because findviews hides the summary and tag
        // editors based on it.
        findviews();
    }
    //添加创建人和管理员的对象
    private void initGroup(int accessLevel, MemberImgDto memberImgDto) {
        // Example: members with levels 1, 2, 3, 2 give one founder and two managers, and the
        // level-3 member goes into neither list.
        switch (accessLevel){
            case 1:
                listfounder.add(memberImgDto);
                break;
            case 2:
                listManager.add(memberImgDto);
                break;
        }
    }

    /**
     * 添加控件
     */
    private void findviews() {
        manager_top_linear_back = (LinearLayout) findViewById(R.id.manager_top_linear_back);
        manager_top_linear_back.setOnClickListener(this);
        manager_top_linear_title = (TextView) findViewById(R.id.manager_top_linear_title);
        manager_top_linear_title.setText("部落");
        manager_top_linear_sure = (TextView) findViewById(R.id.manager_top_linear_sure);
        // The join button gets a listener only when datadto is present and Status is neither 1 nor
        // 3. With a null datadto, the button keeps its layout visibility and gets no listener.
        if(datadto!=null){
            if(datadto.Status!=1){
                if(datadto.Status!=3){
                    manager_top_linear_sure.setVisibility(View.VISIBLE);
                    manager_top_linear_sure.setOnClickListener(this);
                }else{
                    manager_top_linear_sure.setVisibility(View.GONE);
                }
            }else{
                manager_top_linear_sure.setVisibility(View.GONE);
            }
        }

        tribe_manager_top_relative = (RelativeLayout) findViewById(R.id.tribe_manager_top_relative);
        // The listener is always attached, but onClick opens the picker only when
        // isManagerAndFounder is true.
        tribe_manager_top_relative.setOnClickListener(this);

        tribe_manager_tribename = (TextView) findViewById(R.id.tribe_manager_tribename);
        tribe_manager_tribeimage = (ImageView) findViewById(R.id.tribe_manager_tribeimage);
        tribe_manager_summary_edit = (LinearLayout) findViewById(R.id.tribe_manager_summary_edit);
        //创建人和管理员才可以编辑
        if(isManagerAndFounder){
            tribe_manager_summary_edit.setOnClickListener(this);
        }else{
            tribe_manager_summary_edit.setVisibility(View.GONE);
        }
        tribe_manager_summary = (TextView) findViewById(R.id.tribe_manager_summary);
        //部落成员的Next
        tribe_manager_member_next = (LinearLayout) findViewById(R.id.tribe_manager_member_next);
        tribe_manager_member_next.setOnClickListener(this);
        //部落成员总数
        manager_member_total = (TextView) findViewById(R.id.manager_member_total);
        manager_member_members = (ShouyeGridView) findViewById(R.id.manager_member_members);
        tribe_manager_originator = (RelativeLayout) findViewById(R.id.tribe_manager_originator);
        tribe_manager_originator.setOnClickListener(this);
        tribe_manager_originator_name = (TextView) findViewById(R.id.tribe_manager_originator_name);
        triber_manager_mangers_linear = (LinearLayout) findViewById(R.id.triber_manager_mangers_linear);
        tribe_manager_tag_linear = (LinearLayout) findViewById(R.id.tribe_manager_tag_linear);
        if(isManagerAndFounder){
            tribe_manager_tag_linear.setOnClickListener(this);
        }else{
            tribe_manager_tag_linear.setVisibility(View.GONE);
        }
        tribe_manager_tag = (FlowTagLayout) findViewById(R.id.tribe_manager_tag);
        if(datadto!=null){
            tribe_manager_tribename.setText(datadto.Name);
            BitmapHelper.getUtils().display(tribe_manager_tribeimage, GetUpLoadType.getUrl(datadto.ImgAccessKey,1,100,100));
            tribe_manager_summary.setText(datadto.Summary);
            // The empty-string prefix turns the int into text. setText(int) would otherwise treat
            // the count as a string resource id.
            manager_member_total.setText(""+datadto.MemberCount);
            // The grid shows at most nine heads. Fewer than nine members are passed as they are;
            // otherwise the first nine are copied, so 12 members show indices 0 to 8, while
            // manager_member_total still shows the full MemberCount.
            if(datadto.Members.size()<9){
                //添加成员
                headGridViewAdapter = new HeadGridViewAdapter(datadto.Members,this);
                manager_member_members.setAdapter(headGridViewAdapter);
            }else{
                List<MemberImgDto> listmember = new ArrayList<>();
                for(int i=0;i<9;i++){
                    MemberImgDto memberImgDto = datadto.Members.get(i);
                    listmember.add(memberImgDto);
                }
                headGridViewAdapter = new HeadGridViewAdapter(listmember,this);
                manager_member_members.setAdapter(headGridViewAdapter);
            }
            //创建人
            if(listfounder.size()!=0){
                // Only the first founder's nickname is shown, and the originator click handler
                // opens that same founder.
                tribe_manager_originator_name.setText(listfounder.get(0).Nickname);
            }
            //添加管理员
            if(listManager.size()!=0){
                // One tirbe_managers row is inflated per manager, in list order, and labelled 管理员
                // plus j+1, so three managers read 管理员1 to 管理员3.
                for (int j=0;j<listManager.size();j++){
                    //添加View;
                    View view = LayoutInflater.from(this).inflate(R.layout.tirbe_managers, null);
                    RelativeLayout tribe_manager_relative = (RelativeLayout) view.findViewById(R.id.tribe_manager_relative);
                    tribe_manager_relative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    //管理员的编号
                    TextView manager_number = (TextView) view.findViewById(R.id.manager_number);
                    int number = j+1;
                    manager_number.setText("管理员"+number);
                    //管理员的名字
                    TextView tribe_manager_name = (TextView) view.findViewById(R.id.tribe_manager_name);
                    tribe_manager_name.setText(listManager.get(j).Nickname);
                    triber_manager_mangers_linear.addView(view);
                }
            }else{
                //隐藏
                triber_manager_mangers_linear.setVisibility(View.GONE);
            }
            //标签
            tribe_manager_tag.setAdapter(tagAdapter);
            taglist.clear();
            listtag.clear();
            // listtag now refers to datadto.Tags itself, while taglist receives a copy of its
            // items. taglist is the list later sent to the tag editor as "oldTags".
            listtag = datadto.Tags;

            taglist.addAll(listtag);

            tagAdapter.clearAndAddAll(taglist);

            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases, and each branch sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()){
            //返回
            case R.id.manager_top_linear_back:
                finish();
                break;
            //加入部落
            case R.id.manager_top_linear_sure:
                // The join request hides the button on any non-null response body, without
                // checking State as the modifyTribe callbacks do.
                tribeService.join(tribeId).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        BaseResult body = response.body();
                        if (body!=null){
                            manager_top_linear_sure.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
                break;
            //上传图片
            case R.id.tribe_manager_top_relative:
                // Users who are neither founder nor manager can tap the header, but nothing
                // happens.
                if(isManagerAndFounder){
                    selectImage();
                }
                break;
            //简介
            case R.id.tribe_manager_summary_edit:
                intent.setClass(this,EditTribeActivity.class);
                // The current summary text is passed in for editing. The edited text comes back
                // under request code CHANGE_SUMMERY in the "jianjie" extra.
                intent.putExtra("tribejianjie",tribe_manager_summary.getText().toString().trim());
                intent.putExtra("tribetype",2);
                intent.putExtra("whticactivity",TribeManagerActivity.TAGS);
                startActivityForResult(intent,CHANGE_SUMMERY);
                break;
            //部落成员
            case R.id.tribe_manager_member_next:
                // TribeMemberActivity reads the tribe id from DataManager, so this intent needs no
                // extras.
                intent.setClass(this, TribeMemberActivity.class);
                startActivity(intent);
                break;
            //创建人
            case R.id.tribe_manager_originator:
                if(listfounder.size()!=0){
                    // PersonActivity takes the member id from the shared DataManager, so it must
                    // be set before startActivity.
                    DataManager.getInstance(this).setMemberId(listfounder.get(0).Id);
                    intent.setClass(this,PersonActivity.class);
                    startActivity(intent);
                }
                break;
            //编辑标签
            case R.id.tribe_manager_tag_linear:
                intent.setClass(this,TribeTagActivity.class);
                intent.putExtra("whichActivity",TribeManagerActivity.TAGS);
                // taglist is an ArrayList and therefore Serializable, which makes the cast valid.
                // The edited list returns under CHANGE_TAGS in the "listtag" extra.
                intent.putExtra("oldTags",(Serializable)taglist);
                startActivityForResult(intent, TribeManagerActivity.CHANGE_TAGS);
                break;
        }
    }
    /**
     * 从相册获取
     */
    public void selectImage() {
        // The picker allows up to five photos and shows the camera. Every picked photo is
        // uploaded, but only the first returned key becomes the tribe picture.
        boolean  isShowCamera = true;
        int       maxNum = 5;
        int       selectedMode = 0;
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", isShowCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent, PICK_PHOTO);
    }

    //部落更换头像
    public static final int CHANGE_FACE = 1;
    //部落编辑简介
    public static final int CHANGE_SUMMERY = 2;
    //部落编辑标签
    public static final int CHANGE_TAGS = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled screen, is ignored entirely. The summary and
        // tag cases do not check resultCode, so any non-null data is accepted.
        if (data != null) {    //有返回数据时
            switch (requestCode) {
                case PICK_PHOTO://上传照片
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<String> tribePath = data.getStringArrayListExtra("picker_result");
                        if (tribePath.size() != 0) {
                            String loadtype = GetUpLoadType.UpLoadType(3);
                            Map<String, RequestBody> map = new HashMap<String, RequestBody>();
                            for (int i=0;i<tribePath.size();i++){
                                File file = new File(tribePath.get(i));
                                // Each photo is scaled through CompressImage with 720 by 720
                                // bounds and re-encoded as PNG. PNG is lossless, so Android
                                // ignores the quality value of 90.
                                Bitmap compress = CompressImage.compress(tribePath.get(i), 720, 720);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
                                //**RequestBody对象是通过MediaType对象来指定发送的请求内容或得到的响应内容的类型
                                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                                // Retrofit puts the map key inside the part's Content-Disposition
                                // name, so this key injects a filename. For a.jpg the part becomes
                                // name="image"; filename="a.jpg". Two photos with the same file
                                // name share one key, and only the last one is kept.
                                map.put("image\"; filename=\"" + file.getName(), requestBody);
                            }
                            instances.create(CommonService.class).uploadImage(loadtype,map).enqueue(new Callback<ListResult<String>>() {
                                @Override
                                public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                                    final ListResult<String> body = response.body();
                                    if(body!=null){
                                        final List<String> data = body.Data;
                                        // The image is shown and the change announced only after
                                        // modifyTribe has persisted the new key.
                                        TribeDto tribeDto = new TribeDto();
                                        // Only the first returned access key is saved, even when
                                        // several photos were uploaded.
                                        tribeDto.ImgAccessKey = data.get(0);
                                        tribeService.modifyTribe(tribeDto,tribeId).enqueue(new Callback<BaseResult>() {
                                            @Override
                                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                                BaseResult result = response.body();
                                                // Only State 0 counts as success; any other state
                                                // leaves the old picture on screen.
                                                if(result!=null && result.State == 0){
                                                    BitmapHelper.getUtils().display(tribe_manager_tribeimage, GetUpLoadType.getUrl(data.get(0), 1, 100, 100));
                                                    EventBus.getDefault().post(new FirstEvent(data.get(0),CHANGE_FACE));
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }
                    }
                    break;
                case CHANGE_SUMMERY:
                    // The summary is applied to datadto and to the screen before the server
                    // answers, and it stays applied whatever modifyTribe returns. The event is
                    // posted only when a body arrives.
                    final String jianjie = data.getStringExtra("jianjie").toString().trim();
                    datadto.Summary = jianjie;

                    tribe_manager_summary.setText(jianjie);
                    TribeDto tribeSummaryDto = new TribeDto();
                    tribeSummaryDto.Summary = jianjie;
                    tribeService.modifyTribe(tribeSummaryDto,tribeId).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            if(body!=null){
                                /***
                                 * 发通知
                                 */
                                EventBus.getDefault().post(new FirstEvent(jianjie,CHANGE_SUMMERY));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                    break;
                case CHANGE_TAGS://修改标签
                    // Once the server accepts the list, it is copied into taglist, and the adapter
                    // shows the copy. The server receives the list as returned by the editor.
                    final List<String> newtags = (List<String>)data.getSerializableExtra("listtag");
                    TribeDto tribeTagsDto = new TribeDto();
                    tribeTagsDto.Tags= newtags;
                    tribeService.modifyTribe(tribeTagsDto,tribeId).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            if(body!=null){
                                if(body.State == 0){
                                    taglist.clear();
                                    // listtag still refers to the previous list, which is
                                    // datadto.Tags after findviews, so clear() empties that list
                                    // before listtag is pointed at newtags.
                                    listtag.clear();
                                    listtag = newtags;
                                    taglist.addAll(listtag);
                                    tagAdapter.clearAndAddAll(taglist);
                                    tagAdapter.notifyDataSetChanged();
                                    /***
                                     * 发通知
                                     */
                                    EventBus.getDefault().post(new FirstEvent("tag", TribeManagerActivity.CHANGE_TAGS));
                                }

                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                    break;
            }
        }
    }
    //透明状态栏
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19. Older versions keep their window flags
        // unchanged, and on = false clears the bit.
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
    //相册选择照片
    private static final int PICK_PHOTO = 1000;
    //部落管理TAGS
    public static final String TAGS = "TribeManagerActivity";
    //跳转到TribeDetailActivity的TAGS
    public static final String TRIBE_MANAGER_DETAIL = "tribemanagerdetail";
}
