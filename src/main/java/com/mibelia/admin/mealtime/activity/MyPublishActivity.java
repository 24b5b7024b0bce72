/*
 * Lists the member's own topics in three categories chosen by creation time, and lets the user
 * select topics and delete them in bulk. onCreate reads the member id, builds both services from
 * one Retrofit instance, wires the views, and binds an empty category list to PublishAdapter.
 * initData then fetches the topics and sorts each one into a category. Edit mode is kept in two
 * places, publishAdapter.mclick and myflag, which the edit and cancel buttons toggle together.
 * Each topic's flag marks it as selected; delete collects the flagged ids, removes those topics
 * locally first, and then sends one bulk request.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.PublishAdapter;
import com.mibelia.admin.mealtime.entity.PublishCategory;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicSummaryDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.InitHistoryTime;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.PublishViewHolder;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyPublishActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView publish_back;//返回
    private TextView publish_bianji;//编辑
    private LinearLayout publish_linear1;//没有点击编辑时
    private LinearLayout publish_linear2;//点击编辑时
    private TextView publish_quxiao;//取消
    private TextView publish_quanxuan;//全选
    private ListView publis_listview;//列表
    private LinearLayout publish_bottom_chuangjian;//创建btn
    private RelativeLayout publish_caipu;//创建菜谱
    private TextView publish_wenzhang;//创建文章
    private TextView publish_bottom_delete;//删除
    /**
     * Mirrors publishAdapter.mclick and is always assigned from it. It decides whether a row tap
     * opens the topic or toggles its checkbox.
     */
    private boolean myflag=false;//是否编辑
    /**
     * Used only for the bulk delete request; memberService handles the list fetch.
     */
    private TopicService topicService;

    private Retrofit instances;
    private MemberService memberService;
    private PublishAdapter publishAdapter;
    /**
     * Holds only the categories that currently contain topics. The adapter was built with this
     * same list, so changes show after notifyDataSetChanged.
     */
    private List<PublishCategory> list;
    /**
     * The three categories are also read directly by the cancel, select-all and delete handlers,
     * not only through list. reload replaces them with new objects.
     */
    private PublishCategory publishCategory1;
    private PublishCategory publishCategory2;
    private PublishCategory publishCategory3;
    /**
     * Left at 0 when the user is not logged in, and that 0 is still sent to the server.
     */
    private int memberId;

    /**
     * A new dialog is created on every initData call, so this field holds only the latest one.
     */
    private ProgressDialog dialog;//菊花

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_my_publish);
        // The status bar is made translucent first, then the tint manager colors the area behind
        // it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        if (islogin){
             // The stored memberId string must parse as an integer; Integer.valueOf throws
             // otherwise.
             memberId = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
        }else {
             memberId=0;
        }



        instances= HttpService.Instances();
        memberService=instances.create(MemberService.class);
        topicService = instances.create(TopicService.class);

        findviews();
        publishCategory1 = new PublishCategory("七天内");
        publishCategory2 = new PublishCategory("30天内");
        publishCategory3 = new PublishCategory("更早");
        list = new ArrayList<>();

        // The adapter shares this list object, so list must be cleared in place, never reassigned.
        publishAdapter = new PublishAdapter(this, list, 2);
        publis_listview.setAdapter(publishAdapter);
        initData();
    }
    /**
     * Fresh categories are created so no topics from the previous load are left in them. Clearing
     * list drops the old categories from the adapter before initData fills it again.
     */
    private void reload() {
        publishCategory1 = new PublishCategory("七天内");
        publishCategory2 = new PublishCategory("30天内");
        publishCategory3 = new PublishCategory("更早");
        list.clear();
        initData();
    }
    /**
     * Shows the spinner and fetches the member's topics asynchronously. Each topic goes into the
     * category picked by InitHistoryTime.friendly_time, and only categories that gained topics are
     * added to list. The callback runs after this method returns, so list stays as it was until
     * the response arrives.
     */
    private void initData() {

        dialog = new ProgressDialog(this);//菊花
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("数据加载中，请稍后...");
        dialog.setIndeterminate(false);
        // The spinner is cancelable, so the user can close it. onResponse dismisses it whether or
        // not a body arrives.
        dialog.setCancelable(true);//是否能取消
        dialog.show();

        memberService.gettopic(memberId,1000,1).enqueue(new Callback<ListResult<TopicSummaryDto>>() {
            @Override
            public void onResponse(Response<ListResult<TopicSummaryDto>> response, Retrofit retrofit) {
                ListResult<TopicSummaryDto> body = response.body();
                dialog.dismiss();//菊花
                if (body!=null){
                    List<TopicSummaryDto> data = body.Data;
                    // body.Data is read without a null check, so a body must carry a list even
                    // when it has no topics.
                    for (int i=0;i<data.size();i++){
                        //转格式
                      String t=data.get(i).CreationTime.replaceAll("T", " ");
                        // A result of 1, 2 or 3 picks the first, second or third category. Any
                        // other result puts the topic in no category, so it is not shown.
                        int a  =InitHistoryTime.friendly_time(t);
                        if (a==1){
                            publishCategory1.addItem(data.get(i));
                        }
                        if (a==2){
                            publishCategory2.addItem(data.get(i));
                        }
                        if (a==3){
                            publishCategory3.addItem(data.get(i));
                        }

                    }
                    // The loops elsewhere start at index 1, so index 0 of a category is not a
                    // topic. A count of 1 therefore means no topics, and such a category is left
                    // out of the list.
                    if (publishCategory1.getItemCount()!=1){
                        list.add(publishCategory1);
                    }
                    if (publishCategory2.getItemCount()!=1){
                        list.add(publishCategory2);
                    }
                    if (publishCategory3.getItemCount()!=1){
                        list.add(publishCategory3);
                    }
                }
                // Runs even when the body is null, so the adapter redraws from whatever list
                // holds.
                publishAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();//菊花
            }
        });


    }

    /**
     * Binds every view field and registers this activity as the click listener for the six
     * buttons. It must run before the adapter is attached, because onCreate uses publis_listview
     * right after.
     */
    private void findviews() {
        publish_linear1 = (LinearLayout) findViewById(R.id.publish_linear1);//没有点击编辑时
        publish_back = (TextView) findViewById(R.id.publish_back);//返回
        publish_back.setOnClickListener(this);
        publish_bianji = (TextView) findViewById(R.id.publish_bianji);//编辑
        publish_bianji.setOnClickListener(this);
        publish_linear2 = (LinearLayout) findViewById(R.id.publish_linear2);//点击编辑时
        publish_quxiao = (TextView) findViewById(R.id.publish_quxiao);//取消
        publish_quxiao.setOnClickListener(this);
        publish_quanxuan = (TextView) findViewById(R.id.publish_quanxuan);//全选
        publish_quanxuan.setOnClickListener(this);
        publish_bottom_chuangjian = (LinearLayout) findViewById(R.id.publish_bottom_chuangjian);//创建btn
        publish_caipu = (RelativeLayout) findViewById(R.id.publish_caipu);//创建菜谱
        publish_caipu.setOnClickListener(this);
        publish_wenzhang = (TextView) findViewById(R.id.publish_wenzhang);//创建文章
        publish_wenzhang.setOnClickListener(this);

        publish_bottom_delete = (TextView) findViewById(R.id.publish_bottom_delete);//删除
        publish_bottom_delete.setOnClickListener(this);
        publis_listview = (ListView) findViewById(R.id.publis_listview);//查看
        // The empty view appears whenever the adapter reports no rows, including before the first
        // response and after deleting everything.
        publis_listview.setEmptyView(findViewById(R.id.publis_empty));
        // Outside edit mode a tap opens the topic. In edit mode it toggles the row's checkbox and
        // copies the new state into the topic's flag, which delete reads later. In both cases the
        // row at position is cast to a topic.
        publis_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!myflag) {
                    int topicId = ((TopicSummaryDto) publishAdapter.getItem(position)).Id;
                    // The topic id goes into the DataManager instance rather than into the intent.
                    DataManager.getInstance(MyPublishActivity.this).setTopicId(topicId);
                   Intent intent = new Intent(MyPublishActivity.this,PostDetailActivity.class);//去帖子
                    startActivity(intent);
                } else {
                    // The holder comes from the row's tag, so it reflects the row that was tapped.
                    PublishViewHolder holder = (PublishViewHolder) view.getTag();
                    holder.publish_check.toggle();
                    ((TopicSummaryDto) publishAdapter.getItem(position)).setFlag(holder.publish_check.isChecked());//选切的数组
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login is read again on every click, so logging in elsewhere takes effect without
        // recreating the activity.
        boolean  islogin=SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.publish_back:
                finish();
                break;
            case R.id.publish_bianji:
                publish_linear1.setVisibility(View.GONE);
                publish_linear2.setVisibility(View.VISIBLE);
                publish_bottom_chuangjian.setVisibility(View.GONE);
                publish_bottom_delete.setVisibility(View.VISIBLE);
                // The mode is toggled, not set to true, so the edit and cancel buttons only stay
                // consistent while they alternate.
                publishAdapter.mclick = !publishAdapter.mclick;
                myflag = publishAdapter.mclick;
                publishAdapter.notifyDataSetChanged();
                break;
            // Restores the normal bars, clears the flag on every topic in all three categories so
            // nothing stays selected, and toggles edit mode back off.
            case R.id.publish_quxiao:
                publish_linear1.setVisibility(View.VISIBLE);
                publish_linear2.setVisibility(View.GONE);
                publish_bottom_chuangjian.setVisibility(View.VISIBLE);
                publish_bottom_delete.setVisibility(View.GONE);
                if (publishCategory1.getItemCount()>1){
                    for (int i=1;i<publishCategory1.getItemCount();i++){
                          ((TopicSummaryDto)publishCategory1.getItem(i)).setFlag(false);
                    }
                }
                if (publishCategory2.getItemCount()>1){
                    for (int i=1;i<publishCategory2.getItemCount();i++){
                        ((TopicSummaryDto)publishCategory2.getItem(i)).setFlag(false);
                    }
                }
                if (publishCategory3.getItemCount()>1){
                    for (int i=1;i<publishCategory3.getItemCount();i++){
                        ((TopicSummaryDto)publishCategory3.getItem(i)).setFlag(false);
                    }
                }
                publishAdapter.mclick = !publishAdapter.mclick;//关闭
                myflag = publishAdapter.mclick;
                publishAdapter.notifyDataSetChanged();
                break;
            // Flags every topic in all three categories; edit mode and the bars are left
            // unchanged.
            case R.id.publish_quanxuan:
                if (publishCategory1.getItemCount()>1){
                    for (int i=1;i<publishCategory1.getItemCount();i++){
                    ((TopicSummaryDto)publishCategory1.getItem(i)).setFlag(true);
                    }
                }
                if (publishCategory2.getItemCount()>1){
                    for (int i=1;i<publishCategory2.getItemCount();i++){
                        ((TopicSummaryDto)publishCategory2.getItem(i)).setFlag(true);
                    }
                }
                if (publishCategory3.getItemCount()>1){
                    for (int i=1;i<publishCategory3.getItemCount();i++){
                        ((TopicSummaryDto)publishCategory3.getItem(i)).setFlag(true);
                    }
                }
                publishAdapter.notifyDataSetChanged();
                break;

            // Both create buttons open DragActivity with into type 0; this one sets post type 1
            // and the article button sets post type 2. Without a login they start the login flow
            // instead.
            case R.id.publish_caipu:
                if (islogin){
                    Intent ti = new Intent(this,DragActivity.class);
                    DataManager.getInstance(this).setPostType(1);
                    DataManager.getInstance(this).setIntoType(0);
                   startActivity(ti);
                }else{
                    StartLogin.Login(this);
                }
                break;
            case R.id.publish_wenzhang:
                if (islogin){
                Intent intent2 = new Intent(this,DragActivity.class);
                    DataManager.getInstance(this).setPostType(2);
                    DataManager.getInstance(this).setIntoType(0);
                    startActivity(intent2);
                }else{
                    StartLogin.Login(this);
                }
                break;
            // Walks each category from index 1, appends each flagged topic's Id and a comma to
            // ids, and removes that topic. After a removal i is decremented because the following
            // items shift down one place. For example, if the topics at 1 and 2 are both flagged,
            // removing index 1 sets i back to 0. The loop then raises it to 1, where the former
            // index 2 now sits, so that topic is still checked.
            case R.id.publish_bottom_delete:
                String ids = "";
                if (publishCategory1.getItemCount()>1){
                    for (int i=1;i<publishCategory1.getItemCount();i++){
                        TopicSummaryDto   item1 = (TopicSummaryDto) publishCategory1.getItem(i);
                        if (item1.getFlag()){  //全选的会默认为true   怎么判断全选
                            ids = ids + item1.Id + ",";
                            publishCategory1.clearItem(item1); i--;
                        }
                    }
                }
                if (publishCategory2.getItemCount()>1){
                    for (int i=1;i<publishCategory2.getItemCount();i++){
                        TopicSummaryDto   item2 = (TopicSummaryDto) publishCategory2.getItem(i);
                        if (item2.getFlag()){  //全选的会默认为true   怎么判断全选
                            ids = ids + item2.Id + ",";
                            publishCategory2.clearItem(item2); i--;
                        }
                    }
                }
                if (publishCategory3.getItemCount()>1){
                    for (int i=1;i<publishCategory3.getItemCount();i++){
                        TopicSummaryDto   item3 = (TopicSummaryDto) publishCategory3.getItem(i);
                        if (item3.getFlag()){  //全选的会默认为true   怎么判断全选
                            ids = ids + item3.Id + ",";
                            publishCategory3.clearItem(item3); i--;
                        }
                    }
                }
                LogUtil.i("isssssssss>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" +ids);
                // With nothing selected, no request is sent and the list is left as it is.
                if (ids.length()!=0){  //至少要选一个
                    // Dropping the trailing comma turns "5,9," into "5,9".
                    String s = ids.substring(0, ids.length() - 1);//去掉最后的逗号
                    // The flagged topics were already removed locally above. A refused or failed
                    // request reloads the list from the server.
                    topicService.bulktopic(s).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if (response.body() == null || response.body().State != 0) reload();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            reload();
                        }
                    });

                    // These removals run right after the request is queued, before any reply.
                    // Categories left with no topics leave the list at once.
                    if (publishCategory1.getItemCount()==1) list.remove(publishCategory1);
                    if (publishCategory2.getItemCount()==1) list.remove(publishCategory2);
                    if (publishCategory3.getItemCount()==1) list.remove(publishCategory3);
                    publishAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * From API 19 on, sets or clears FLAG_TRANSLUCENT_STATUS on the window. On older versions it
     * does nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//透明状态栏
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

}
