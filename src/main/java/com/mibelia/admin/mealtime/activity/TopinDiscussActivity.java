/*
 * Shows one comment on a topic together with its replies. onCreate reads a reply id from
 * DataManager and fetches the comment through TopicService; only when that succeeds does it
 * inflate a list header with the author, text and likes, then load replies twenty per page into a
 * pull-to-refresh list. The header entity details is shared state, and while it is null the
 * comment box, like button and publish action do nothing and no replies are requested. Pulling
 * down reloads from page one, and pulling up fetches the next page while pages remain. Logged-in
 * members can like the comment, post a reply through a bottom dialog, and long-press their own
 * replies to delete them; otherwise a login screen is started.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.SheQu1HeadAdapter;
import com.mibelia.admin.mealtime.adapter.TopicReplayDetailAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CommentMember;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.mibelia.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.mibelia.admin.mealtime.entity.Service.TopicCommontReplyDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 主题评论详情
 */
public class TopinDiscussActivity extends  AppCompatActivity implements View.OnClickListener {
    private LinearLayout topic_discuss_back;
    private Retrofit instances;
    private TopicService topicService;
    /**
     * Id read from DataManager in onCreate. It selects the header comment and its reply pages, and
     * it is passed as the voter extra from the many-likes count.
     */
    private int replayid;
    /**
     * Null until the header request returns a model. Click handlers and addDetail check it, so
     * nothing acts on a comment that has not loaded.
     */
    private TopicCommentsDetials details;
    private RelativeLayout topic_discuss_bottom;
    private Dialog comment_dialog;
    private EditText edit_content;
    private TextView edit_publish;
    /**
     * Copied from the loaded header and sent with new replies; it stays 0 if the header never
     * loads.
     */
    private int topicId;
    /**
     * Main-looper handler used only by loadOlds to stop the refresh indicator after a delay.
     */
    private Handler getHandler;
    private CircleImageView head_image;
    private TextView head_name;
    private ImageView head_vip;
    private TextView head_time_or_summary;
    private TextView topic_replay_mainconment;
    private RelativeLayout post_detail_zan_modle1;
    private ImageView post_detail_zan_image;
    private TextView post_detail_zan_or_shang_text;
    private RelativeLayout post_detail_zan_modle2;
    private RelativeLayout post_detail_zan_modle2_next;
    private ImageView post_detail_zan_n_image;
    private TextView post_detail_zan_n_text;
    private CircleImageView post_detail_zan_modle2_head;
    private RelativeLayout post_detail_zan_modle3;
    private RelativeLayout post_detail_zan_modle3_next;
    private TextView post_detail_zan_modle3_zan_number;
    private ShouyeGridView post_detail_zan_modle3_gridview;
    private View headview;
    private TopicReplayDetailAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place
     * rather than replaced; reply pages are added in arrival order.
     */
    private List<TopicCommontReplyDetails> list;
    /**
     * currentPage is the last page requested, starting at 1. totalPage is computed from the last
     * reply response and is 0 until one arrives, so a pull-up before then requests nothing.
     */
    private int currentPage;
    private int totalPage;
    private PullToRefreshListView replay_pulltokistview;
    private ImageView topic_discuss_bottom_zan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topin_discuss);
        // The translucent status flag is set before the tint manager colours the status bar area.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        //Retrofit 初始化
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        //得到 replayid 发送请求
        replayid = DataManager.getInstance(this).getReplayid();
        currentPage = 1;
        totalPage = 0;
        findViews();
        // Only enqueues the header request. The reply list is loaded from its response, and that
        // path uses the list and adapter created just below.
        getHeadsDetails();
        list = new ArrayList<>();
        adapter = new TopicReplayDetailAdapter(list, this);
        replay_pulltokistview.setAdapter(adapter);

    }

    //初始化头部数据
    private void getHeadsDetails() {
        // On a missing body or model nothing is built, and failures are ignored. The screen then
        // keeps no header, and pull-down refresh still loads nothing because addDetail needs
        // details.
        topicService.replayshead(replayid).enqueue(new Callback<ModelResult<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<ModelResult<TopicCommentsDetials>> response, Retrofit retrofit) {
                ModelResult<TopicCommentsDetials> body = response.body();
                if (body != null) {
                    //头部实体
                    details = body.Model;
                    if (details != null) {

                        // Kept for replies posted later, which must carry the topic id as well as
                        // this comment's id.
                        topicId = details.TopicId;
                        //添加头部并加载数据
                        addHeadViews();

                    }

                }


            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    //加载评论数据
    private void addDetail(final int cru) {
        // Guarding on details means no reply page is requested before the header has loaded.
        if (details != null) {
            // Requests page cru with a fixed page size of 20; pages are 1-based, since currentPage
            // starts at 1.
            topicService.replays(replayid, 20,cru).enqueue(new Callback<ListResult<TopicCommontReplyDetails>>() {

                @Override
                public void onResponse(Response<ListResult<TopicCommontReplyDetails>> response, Retrofit retrofit) {
                    ListResult<TopicCommontReplyDetails> body = response.body();
                    if (body != null) {
                        List<TopicCommontReplyDetails> data = body.Data;
                        // The page count rounds up: Total 45 gives 45 / 20 = 2 plus one, so 3
                        // pages, while Total 40 divides evenly and gives 2.
                        if (body.Total % 20 != 0) {
                            totalPage = body.Total / 20 + 1;
                        } else {
                            totalPage = body.Total / 20;
                        }
                        // Appends rather than replaces, so callers that reload from page one clear
                        // the list first; otherwise page one would appear twice.
                        list.addAll(data);

                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // Undoes a failed pull-up so the same page is tried again. For example,
                    // currentPage was raised from 2 to 3 before the call, so a failure for page 3
                    // sets it back to 2. Page 1 is never rolled back, and a failure is ignored
                    // once currentPage has already moved past cru.
                    if (cru > 1 && currentPage == cru) {
                        currentPage--;
                    }
                }
            });
        }
    }

    //添加头部数据
    private void addHeadViews() {
        // Runs once per successful header response. The inflated view becomes a list header, so
        // reply rows come after the header positions in the ListView.
        headview = getLayoutInflater().inflate(R.layout.post_replay_head_view, null);
        replay_pulltokistview.getRefreshableView().addHeaderView(headview);
        head_image = (CircleImageView) headview.findViewById(R.id.head_image);
        // Every header click target routes through this activity's onClick, keyed by view id.
        head_image.setOnClickListener(this);
        head_name = (TextView) headview.findViewById(R.id.head_name);
        head_vip = (ImageView) headview.findViewById(R.id.head_vip);
        head_time_or_summary = (TextView) headview.findViewById(R.id.head_time_or_summary);
        topic_replay_mainconment = (TextView) headview.findViewById(R.id.topic_replay_mainconment);
        post_detail_zan_modle1 = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle1);
        post_detail_zan_image = (ImageView) headview.findViewById(R.id.post_detail_zan_or_shang_image);
        post_detail_zan_or_shang_text = (TextView) headview.findViewById(R.id.post_detail_zan_or_shang_text);
        post_detail_zan_image.setOnClickListener(this);
        post_detail_zan_modle2 = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle2);
        post_detail_zan_modle2_next = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle2_next);
        post_detail_zan_modle2_next.setOnClickListener(this);
        post_detail_zan_n_image = (ImageView) headview.findViewById(R.id.post_detail_zan_n_image);
        post_detail_zan_n_text = (TextView) headview.findViewById(R.id.post_detail_zan_n_text);
        post_detail_zan_modle2_head = (CircleImageView) headview.findViewById(R.id.post_detail_zan_modle2_head);
        post_detail_zan_modle2_head.setOnClickListener(this);
        post_detail_zan_modle3 = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle3);
        post_detail_zan_modle3_next = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle3_next);
        post_detail_zan_modle3_zan_number = (TextView) headview.findViewById(R.id.post_detail_zan_modle3_zan_number);
        post_detail_zan_modle3_zan_number.setOnClickListener(this);
        post_detail_zan_modle3_gridview = (ShouyeGridView) headview.findViewById(R.id.post_detail_zan_modle3_gridview);
        // Fills the header only after every view reference is bound, since postHeadDetail writes
        // to all of them.
        postHeadDetail();
    }

    //数据加载到头部
    private void postHeadDetail() {
        if (details != null) {
            //头像
            BitmapHelper.getUtils().display(head_image, GetUpLoadType.getUrl(details.Member.ImgAccessKey, 1, 60, 60));
            //昵称
            head_name.setText(details.Member.Nickname);
            //等级
            VisibLever.visrblerLever(head_vip, details.Member.Level);
            //时间
            String t = details.CreationTime.replaceAll("T", " ");
            String s = InitData.friendly_time(t);
            head_time_or_summary.setText(s);
            //评论内容
            topic_replay_mainconment.setText(details.Contents);

            //点赞显示
            final List<CommentMember> voters = details.Voters;

            //小于1 显示 点赞布局
            if (voters.size() == 0) {
                post_detail_zan_modle1.setVisibility(View.VISIBLE);
                post_detail_zan_image.setImageResource(R.mipmap.btn_zandy_n_3x);
                post_detail_zan_or_shang_text.setText(R.string.make_first_zan);
                post_detail_zan_modle2.setVisibility(View.GONE);
                post_detail_zan_modle3.setVisibility(View.GONE);
            }
            //如果有一个赞 显示头像
            if (voters.size() == 1) {
                post_detail_zan_modle1.setVisibility(View.GONE);
                post_detail_zan_modle2.setVisibility(View.VISIBLE);
                post_detail_zan_modle3.setVisibility(View.GONE);
                post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_3x);
                post_detail_zan_n_text.setText(R.string.one_member_zan);
                BitmapHelper.getUtils().display(post_detail_zan_modle2_head, GetUpLoadType.getUrl(voters.get(0).ImgAccessKey, 1, 60, 60));

            }
            // The three size checks are mutually exclusive, so exactly one like layout is shown: a
            // prompt, a single avatar, or a count with an avatar grid.
            if (voters.size() > 1) {
                // One Intent is shared by the grid click listeners below, and each click sets its
                // class again before starting PersonActivity.
                final Intent intent = new Intent();
                post_detail_zan_modle1.setVisibility(View.GONE);
                post_detail_zan_modle2.setVisibility(View.GONE);
                post_detail_zan_modle3.setVisibility(View.VISIBLE);
                // Shows the full voter count even though the grid below is capped.
                post_detail_zan_modle3_zan_number.setText(voters.size() + "人点过赞");
                // With 2 to 4 voters the grid shows all of them. From 5 up only the first five are
                // copied, so with 7 voters the text says 7 but the grid shows voters 0 to 4.
                if (voters.size() < 5) {
                    SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(voters, this);
                    post_detail_zan_modle3_gridview.setAdapter(headAdapter);
                    post_detail_zan_modle3_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The clicked position is used as an index into voters, the same list
                            // given to this adapter.
                            DataManager.getInstance(TopinDiscussActivity.this).setMemberId(voters.get(position).Id);
                            intent.setClass(TopinDiscussActivity.this, PersonActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    final List<CommentMember> members = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        CommentMember commentMember = voters.get(i);
                        members.add(commentMember);
                    }
                    SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(members, this);
                    post_detail_zan_modle3_gridview.setAdapter(headAdapter);
                    post_detail_zan_modle3_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Indexes the copied five-member list, matching what this adapter was
                            // given.
                            DataManager.getInstance(TopinDiscussActivity.this).setMemberId(members.get(position).Id);
                            intent.setClass(TopinDiscussActivity.this, PersonActivity.class);
                            startActivity(intent);
                        }
                    });
                }


            }

            //底部点赞显示
            if (details.IsVoted){
                topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_zanpl_s_3x);
            }else{
                topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_zanpl_n_3x);
            }
            //加载评论数据
            addDetail(currentPage);

        }

    }

    private void findViews() {
        // Bound to the main looper so the delayed stop in loadOlds runs on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        //底部评论
        topic_discuss_bottom = (RelativeLayout) findViewById(R.id.topic_discuss_bottom);
        topic_discuss_bottom.setOnClickListener(this);
        //底部 点赞
        topic_discuss_bottom_zan = (ImageView) findViewById(R.id.topic_discuss_bottom_zan);
        topic_discuss_bottom_zan.setOnClickListener(this);
        //返回
        topic_discuss_back = (LinearLayout) findViewById(R.id.topic_discuss_back);
        topic_discuss_back.setOnClickListener(this);
        //上拉加载 下拉刷新
        replay_pulltokistview = (PullToRefreshListView) findViewById(R.id.replay_pulltokistview);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        replay_pulltokistview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(replay_pulltokistview, this);
        replay_pulltokistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                currentPage = 1;
                // Clearing before the request drops the rows at once; the reply call then appends
                // page one into the emptied list.
                list.clear();
                addDetail(currentPage);
                // Stops the refresh indicator after one second, whether or not the request has
                // returned.
                loadOlds();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                if (currentPage < totalPage) {
                    // Pre-increments so currentPage already names the requested page, which
                    // addDetail's failure handler compares against to roll back. When currentPage
                    // equals totalPage nothing is requested, yet loadOlds still ends the
                    // indicator.
                    int page = ++currentPage;
                    addDetail(page);
                }

                loadOlds();


            }
        });

        replay_pulltokistview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Login state and member id come from the artoken shared preferences. Without a
                // login, the long press only starts the login screen.
                boolean islogin = SharedPreferencesUtil.getBoolean(TopinDiscussActivity.this, "artoken", "islogin");
                if (islogin) {
                    //删除自己的评论 (前两项为列表头部)
                    if (position > 1){
                        String stringmemberid = SharedPreferencesUtil.getString(TopinDiscussActivity.this, "artoken", "memberId");
                        // Subtracting 2 converts the ListView position into an index in list,
                        // skipping the two header positions.
                        final TopicCommontReplyDetails reply = list.get(position - 2);
                        // Only replies whose author id equals the stored member id open the delete
                        // dialog; long presses on other replies do nothing.
                        if (reply.Member.Id == Integer.valueOf(stringmemberid)) {
                            // 自定义一个Dialog
                            final AlertDialog alert = new AlertDialog.Builder(TopinDiscussActivity.this).create();
                            View inflate = LayoutInflater.from(TopinDiscussActivity.this).inflate(R.layout.delete_item, null);
                            TextView delete = (TextView) inflate.findViewById(R.id.delete);
                            alert.setView(inflate);
                            alert.show();
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                    // The reply is deleted on the server first. The reply captured
                                    // at the long press gives both the id here and the row removed
                                    // later.
                                    topicService.deletereply(reply.Id).enqueue(new Callback<BaseResult>() {
                                        @Override
                                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                            BaseResult body = response.body();
                                            // State 0 is treated as success, and only then is the
                                            // captured reply removed from the local list, so a
                                            // refused delete leaves the row in place.
                                            if (body != null && body.State == 0) {
                                                list.remove(reply);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {

                                        }
                                    });
                                }
                            });
                        }

                    }


                } else {
                    StartLogin.Login(TopinDiscussActivity.this);
                }

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // A fresh Intent and the current login state are read on each click; only the branches
        // that need a login use that state.
        Intent intent = new Intent();
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");

        switch (v.getId()) {
            case R.id.topic_discuss_back:
                finish();
                break;
            case R.id.topic_discuss_bottom:
                if (details != null) {
                    // A new bottom dialog is created on each tap and stored in comment_dialog,
                    // which the publish callback later dismisses.
                    comment_dialog = new Dialog(this, R.style.DialogStyleBottom);
                    Window window = comment_dialog.getWindow();
                    window.setContentView(R.layout.comment_dialog);
                    // initDialog must run after setContentView so that the editor and publish
                    // button exist in the window.
                    initDialog(window);
                    comment_dialog.show();
                    comment_dialog.getWindow().setGravity(Gravity.BOTTOM);

                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

                    WindowManager.LayoutParams lp = comment_dialog.getWindow().getAttributes();

                    // After the dialog is shown, its width is set to the full display width.
                    lp.width = d.getWidth(); //设置宽度
                    comment_dialog.getWindow().setAttributes(lp);
                }


                break;
            case R.id.topic_discuss_bottom_zan:
                if (details == null) {
                    break;
                }
                if (islogin) {
                    // IsVoted is checked locally first, so a comment that is already liked only
                    // shows a toast and sends no request.
                    if (details.IsVoted){
                        Toast.makeText(this, "已点赞", Toast.LENGTH_SHORT).show();
                    }else {
                        topicService.commentvote(details.Id).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                // Any non-null body counts as success here; State is not
                                // inspected.
                                if (body != null) {
                                    details.IsVoted = true;
                                    topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_zanpl_s_3x);
                                    // With no earlier voters, the header switches to the one-voter
                                    // layout with the member's own avatar, and Voters stays empty;
                                    // the modle2 head click case relies on that empty list.
                                    if (details.Voters.size() == 0) {
                                        modifyZanStytle();
                                    } else {
                                        // Otherwise a voter built from the stored profile values
                                        // is appended to details.Voters; the header layouts are
                                        // not redrawn here.
                                        List<CommentMember> voters = details.Voters;
                                        CommentMember commentMember = new CommentMember();
                                        commentMember.Id = Integer.valueOf(SharedPreferencesUtil.getString(TopinDiscussActivity.this, "artoken", "memberId"));
                                        commentMember.Nickname = SharedPreferencesUtil.getString(TopinDiscussActivity.this, "artoken", "nickname");
                                        commentMember.ImgAccessKey = SharedPreferencesUtil.getString(TopinDiscussActivity.this, "artoken", "imgAccessKey");
                                        commentMember.Level = Integer.valueOf(SharedPreferencesUtil.getString(TopinDiscussActivity.this, "artoken", "level"));
                                        commentMember.Description = SharedPreferencesUtil.getString(TopinDiscussActivity.this, "artoken", "description");
                                        voters.add(commentMember);
                                        details.Voters = voters;

                                    }
                                }

                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                } else {
                    StartLogin.Login(this);
                }

                break;
            case R.id.edit_publish:

                if (details != null) {
                    if (islogin) {
                        // Trimmed text must be 1 to 199 characters long. Text of only whitespace,
                        // or of 200 characters or more, shows the toast and sends nothing.
                        if (edit_content.getText().toString().trim().length() > 0 && edit_content.getText().toString().trim().length() < 200) {
                            TopicCommontReplyDto topicCommontReplyDto = new TopicCommontReplyDto();
                            topicCommontReplyDto.TopicId = topicId;
                            // The reply targets this comment through CommentId, with the topic id
                            // taken from the header response.
                            topicCommontReplyDto.CommentId = details.Id;
                            topicCommontReplyDto.Contents = edit_content.getText().toString().trim();
                            topicService.postReplay(topicCommontReplyDto).enqueue(new Callback<PostResult>() {

                                @Override
                                public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                                    PostResult body = response.body();
                                    if (body != null) {
                                        // After a successful post the dialog closes and the list
                                        // reloads from page one, so the new reply shows up in
                                        // server order rather than being inserted locally.
                                        comment_dialog.dismiss();
                                        currentPage = 1;
                                        list.clear();
                                        addDetail(currentPage);
                                        // Notifying right after clearing shows an empty list until
                                        // the reloaded page arrives.
                                        adapter.notifyDataSetChanged();
                                    }

                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });

                        } else {
                            Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        StartLogin.Login(this);
                    }

                }

                break;
            case R.id.head_image: //个人详情
                // No null check is needed here, because the header image and its listener only
                // exist once details has loaded.
                DataManager.getInstance(this).setMemberId(details.Member.Id);
                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.post_detail_zan_or_shang_image: //成为第一个赞
                // This image is shown only in the zero-voter layout, which the header uses while
                // nobody has liked the comment.
                if (islogin) {
                    // The header and bottom like icon change once the response has a body.
                    topicService.commentvote(details.Id).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if (response.body() != null) {
                                modifyZanStytle();
                                details.IsVoted = true;
                                topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_zanpl_s_3x);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    StartLogin.Login(this);
                }

                break;
            case R.id.post_detail_zan_modle2_next: //一个赞跳转
                intent.setClass(this, ZanMemberActivity.class);
                DataManager.getInstance(this).setZanMemberType(2); //全局类型 区分赞
                // Passes details.Id as the voter extra; the many-likes branch below passes
                // replayid instead.
                intent.putExtra("voter", details.Id);
                startActivity(intent);
                break;
            case R.id.post_detail_zan_modle2_head:
                // Reached from the one-voter layout. An empty list means the current member's own like is shown.
                DataManager.getInstance(this).setMemberId(details.Voters.isEmpty()
                        ? Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"))
                        : details.Voters.get(0).Id);
                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.post_detail_zan_modle3_zan_number: //多个赞
                intent.setClass(this, ZanMemberActivity.class);
                DataManager.getInstance(this).setZanMemberType(2);
                intent.putExtra("voter", replayid);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    //修改点赞样式
    private void modifyZanStytle() {
        // Switches the header to the one-voter layout with the current member's avatar, taken from
        // the stored imgAccessKey. It is used right after the first like, while details.Voters is
        // still empty.
        post_detail_zan_modle1.setVisibility(View.GONE);
        post_detail_zan_modle2.setVisibility(View.VISIBLE);
        post_detail_zan_modle3.setVisibility(View.GONE);
        post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_3x);
        post_detail_zan_n_text.setText(R.string.one_member_zan);
        BitmapHelper.getUtils().display(post_detail_zan_modle2_head,
                GetUpLoadType.getUrl(SharedPreferencesUtil.getString(this, "artoken", "imgAccessKey"), 1, 60, 60));
    }

    private void initDialog(Window window) {
        // Views are looked up in the dialog window, so these fields point at the latest dialog
        // each time one opens.
        edit_publish = (TextView) window.findViewById(R.id.edit_publish);
        edit_publish.setOnClickListener(this);
        edit_content = (EditText) window.findViewById(R.id.edit_content);
        //有输入内容时改变发布按钮颜色
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The colour follows the raw length, so text made only of spaces still highlights
                // the button, although publishing rejects it after trimming.
                if (s.length() > 0) {
                    edit_publish.setBackgroundColor(Color.rgb(189, 147, 89));
                } else {
                    edit_publish.setBackgroundColor(Color.rgb(204, 204, 204));
                }

            }
        });


    }

    //延迟停止刷新
    protected void loadOlds() {
        // The 1000 ms delay is fixed and not tied to the network request; a slower response shows
        // up through the adapter update in its own callback.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                // Redraws the list once more with whatever rows have arrived by then.
                notifyAdapterDataChanged();
            }
        }, 1000);

    }

    //停止刷新
    protected void stopRefresh() {
        replay_pulltokistview.onRefreshComplete();
    }

    //刷新数据
    private void notifyAdapterDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    //状态栏
    @TargetApi ( 19 )
    public void setTranslucentStatus(boolean on) {
        // Below API 19 the call does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // The OR sets only the translucent status bit, and the else branch clears just
                // that bit, keeping the other window flags.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
