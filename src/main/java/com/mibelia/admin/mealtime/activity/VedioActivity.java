/*
 * Recipe detail screen for the id stored in DataManager: video, ingredients, steps, like and
 * collect state, comments and similar recipes. onCreate reads the id once, creates the three
 * Retrofit services and binds the views. It then sends three independent requests whose callbacks
 * fill views and lists in whatever order they return. cook stays null until the details arrive,
 * and the play, like and collect actions check for that. A comment can be a new post, a reply
 * picked through DiscussAdapter's handler messages, or a recorded video that is uploaded first and
 * then posted.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.DiscussAdapter;
import com.mibelia.admin.mealtime.adapter.MakeAdapter;
import com.mibelia.admin.mealtime.adapter.PersonalMenuAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CommentListDto;
import com.mibelia.admin.mealtime.entity.Service.CommentMember;
import com.mibelia.admin.mealtime.entity.Service.CookDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.CookMaterialsDto;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostComment;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.ReplyDto;
import com.mibelia.admin.mealtime.entity.Vote;
import com.mibelia.admin.mealtime.services.comment.CommentService;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.services.cook.CookService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

// 菜谱详情 (DataManager.getCookId())：视频、食材、步骤、点赞、收藏、评论、相似菜谱
public class VedioActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for RecordActivity. onActivityResult also requires the recorder's result code
     * 10 before it uploads anything.
     */
    private static final int RECORD = 10;
    /**
     * Read once in onCreate. A later change to DataManager, such as opening a similar recipe, does
     * not affect this instance.
     */
    private int cookId;
    /**
     * Null until initDetails succeeds. Like and collect toggles update this object and redraw from
     * it.
     */
    private CookDetailsDto cook;
    private CookService cookService;
    private CommentService commentService;
    private MemberService memberService;
    private VideoView vedio_video;
    private ImageView vedio_cover;
    private ImageView vedio_play;
    private TextView vedio_name;
    private TextView vedio_subject;
    private TextView vedio_tags;
    private TextView vedio_pageview;
    private ImageView vedio_like_image;
    private TextView vedio_like_text;
    private ImageView vedio_collect_image;
    private TextView vedio_collect_text;
    private TextView vedio_materials;
    private MyListView vedio_steps;
    private TextView vedio_comment_count;
    private EditText vedio_comment_edit;
    /**
     * comments and votes are parallel lists: votes[i] holds the vote state of comments[i]. Both
     * are rebuilt together, so the adapter can use one position for both.
     */
    private List<CommentListDto> comments = new ArrayList<CommentListDto>();
    private List<Vote> votes = new ArrayList<Vote>();
    private List<CookNormalDto> similars = new ArrayList<CookNormalDto>();
    private DiscussAdapter discussAdapter;
    private PersonalMenuAdapter similarAdapter;
    /**
     * 0 means the next send is a new top-level comment. Any other value is the comment being
     * replied to; the handler sets it and a successful post resets it.
     */
    private int replyCommentId;
    /**
     * Member id of the reply target, paired with replyCommentId.
     */
    private int replyTo;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 indexes comments. When what is 22222, the reply goes to the sender of the
            // discussion at arg2 inside that comment; any other value targets the comment's
            // author. For example, what 22222, arg1 0 and arg2 1 address the second discussion's
            // sender under the first comment.
            CommentListDto comment = comments.get(msg.arg1);
            CommentMember to = msg.what == 22222 ? comment.Discussions.get(msg.arg2).From : comment.Member;
            replyCommentId = comment.Id;
            replyTo = to.Id;
            // The hint and focus show that the next send goes out as a reply to this person.
            vedio_comment_edit.setHint("回复 " + to.Nickname);
            vedio_comment_edit.requestFocus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        cookId = DataManager.getInstance(this).getCookId();
        Retrofit instances = HttpService.Instances();
        cookService = instances.create(CookService.class);
        commentService = instances.create(CommentService.class);
        memberService = instances.create(MemberService.class);
        // Views and adapters must exist before any request goes out, because every callback writes
        // into them.
        initView();
        initDetails();
        initSimilar();
        initComments();
    }

    private void initView() {
        vedio_video = (VideoView) findViewById(R.id.vedio_video);
        vedio_cover = (ImageView) findViewById(R.id.vedio_cover);
        vedio_play = (ImageView) findViewById(R.id.vedio_play);
        vedio_name = (TextView) findViewById(R.id.vedio_name);
        vedio_subject = (TextView) findViewById(R.id.vedio_subject);
        vedio_tags = (TextView) findViewById(R.id.vedio_tags);
        vedio_pageview = (TextView) findViewById(R.id.vedio_pageview);
        vedio_like_image = (ImageView) findViewById(R.id.vedio_like_image);
        vedio_like_text = (TextView) findViewById(R.id.vedio_like_text);
        vedio_collect_image = (ImageView) findViewById(R.id.vedio_collect_image);
        vedio_collect_text = (TextView) findViewById(R.id.vedio_collect_text);
        vedio_materials = (TextView) findViewById(R.id.vedio_materials);
        vedio_steps = (MyListView) findViewById(R.id.vedio_steps);
        vedio_comment_count = (TextView) findViewById(R.id.vedio_comment_count);
        vedio_comment_edit = (EditText) findViewById(R.id.vedio_comment_edit);
        vedio_play.setOnClickListener(this);
        findViewById(R.id.vedio_back).setOnClickListener(this);
        findViewById(R.id.vedio_like).setOnClickListener(this);
        findViewById(R.id.vedio_collect).setOnClickListener(this);
        findViewById(R.id.vedio_record).setOnClickListener(this);
        findViewById(R.id.vedio_comment_send).setOnClickListener(this);

        // The adapter receives the same list objects that initComments clears and refills in
        // place. The handler lets the adapter report which comment or discussion was tapped for a
        // reply.
        discussAdapter = new DiscussAdapter(this, comments, handler, votes);
        ((MyListView) findViewById(R.id.vedio_comments)).setAdapter(discussAdapter);
        similarAdapter = new PersonalMenuAdapter(this, similars);
        MyListView vedio_similar = (MyListView) findViewById(R.id.vedio_similar);
        vedio_similar.setAdapter(similarAdapter);
        vedio_similar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A similar recipe opens a new instance of this screen, which reads the id stored
                // here. The current instance stays on the back stack with its own cookId.
                DataManager.getInstance(VedioActivity.this).setCookId(similars.get(position).Id);
                startActivity(new Intent(VedioActivity.this, VedioActivity.class));
            }
        });
    }

    private void initDetails() {
        cookService.details(cookId).enqueue(new Callback<ModelResult<CookDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<CookDetailsDto>> response, Retrofit retrofit) {
                // A missing body or Model leaves the details empty and cook null, which keeps
                // play, like and collect inactive.
                if (response.body() == null || response.body().Model == null) {
                    return;
                }
                cook = response.body().Model;
                vedio_name.setText(cook.Title);
                vedio_subject.setText(cook.Subject);
                if (cook.Taste != null) {
                    // Taste entries are joined with two spaces, so ["sweet","spicy"] shows as
                    // "sweet  spicy".
                    vedio_tags.setText(TextUtils.join("  ", cook.Taste));
                }
                vedio_pageview.setText("播放 " + cook.PageView);
                BitmapHelper.getUtils().display(vedio_cover, GetUpLoadType.getUrl(cook.ImgAccessKey, 5, 1280, 720));
                StringBuilder materials = new StringBuilder();
                if (cook.Materials != null) {
                    for (CookMaterialsDto material : cook.Materials) {
                        // Each ingredient becomes one line, "Alias  NumberUnit". For example,
                        // Alias "sugar", Number 10 and Unit "g" give "sugar  10g". The trim
                        // afterwards drops the last newline.
                        materials.append(material.Alias).append("  ").append(material.Number).append(material.Unit).append("\n");
                    }
                }
                vedio_materials.setText(materials.toString().trim());
                // The steps list gets a new MakeAdapter on each load, built from cook.Events.
                vedio_steps.setAdapter(new MakeAdapter(cook.Events, VedioActivity.this));
                // Called only after cook is assigned, because both methods read it.
                showLike();
                showCollect();
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void initSimilar() {
        cookService.similar(cookId, 10, 1).enqueue(new Callback<ListResult<CookNormalDto>>() {
            @Override
            public void onResponse(Response<ListResult<CookNormalDto>> response, Retrofit retrofit) {
                // The list is replaced in place so the adapter's reference stays valid. A bad
                // response keeps the previous list.
                if (response.body() != null && response.body().Data != null) {
                    similars.clear();
                    similars.addAll(response.body().Data);
                    similarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void initComments() {
        // Runs on create and after every successful post or reply. A bad response leaves the shown
        // comments untouched.
        commentService.comment(cookId, null, 0, 50, 1).enqueue(new Callback<ListResult<CommentListDto>>() {
            @Override
            public void onResponse(Response<ListResult<CommentListDto>> response, Retrofit retrofit) {
                ListResult<CommentListDto> body = response.body();
                if (body == null || body.Data == null) {
                    return;
                }
                comments.clear();
                votes.clear();
                for (CommentListDto comment : body.Data) {
                    comments.add(comment);
                    // One Vote per comment, seeded from IsVoted, keeps votes aligned with comments
                    // by index.
                    votes.add(new Vote(comment.IsVoted));
                }
                discussAdapter.notifyDataSetChanged();
                // The count shows the server's Total, not the number of rows received in this
                // response.
                vedio_comment_count.setText("评论(" + body.Total + ")");
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Needs cook to be non-null. It is called after the details load and after each successful
     * like toggle.
     */
    private void showLike() {
        vedio_like_image.setImageResource(cook.IsVote ? R.mipmap.btn_zan_h : R.mipmap.btn_zan_n);
        vedio_like_text.setText(cook.Vote + "");
    }

    private void showCollect() {
        vedio_collect_image.setImageResource(cook.IsCollection ? R.mipmap.tab_topic_shoucang_s_2x : R.mipmap.tab_topic_shoucang_n_2x);
        vedio_collect_text.setText(cook.Collection + "");
    }

    /**
     * Checks the stored login flag. If it is false, starts the login flow and returns false, so
     * callers simply skip their action.
     */
    private boolean isLogin() {
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        if (!islogin) {
            StartLogin.Login(this);
        }
        return islogin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vedio_back:
                finish();
                break;
            case R.id.vedio_play:
                // cook may still be loading or may have no video key. In either case a toast is
                // shown and nothing plays.
                if (cook == null || TextUtils.isEmpty(cook.VideoAccessKey)) {
                    Toast.makeText(this, "暂无视频", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The cover and play button are hidden so the video itself is visible once
                // playback starts.
                vedio_cover.setVisibility(View.GONE);
                vedio_play.setVisibility(View.GONE);
                vedio_video.setMediaController(new MediaController(this));
                vedio_video.setVideoURI(Uri.parse(cook.VideoAccessKey));
                vedio_video.start();
                break;
            case R.id.vedio_like:
                // cook is checked first, because isLogin may open the login screen, and that
                // should not happen while the details are still loading.
                if (cook != null && isLogin()) {
                    // The current state picks the call: an existing like is removed, otherwise a
                    // like is added.
                    Call<BaseResult> like = cook.IsVote ? cookService.deleteLike(cookId) : cookService.postLike(cookId);
                    like.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if (response.body() != null && response.body().State == 0) {
                                // The local state flips only after the server reports State 0. For
                                // example, Vote 7 with IsVote false becomes Vote 8 with IsVote
                                // true.
                                cook.IsVote = !cook.IsVote;
                                cook.Vote += cook.IsVote ? 1 : -1;
                                showLike();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                break;
            case R.id.vedio_collect:
                if (cook != null && isLogin()) {
                    // Collecting follows the same toggle pattern. The removal call takes the id as
                    // a String and the add call takes it as an int.
                    Call<BaseResult> collect = cook.IsCollection ? memberService.deleteCollect(1, cookId + "") : memberService.collect(1, cookId);
                    collect.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if (response.body() != null && response.body().State == 0) {
                                // For example, Collection 3 on a collected recipe becomes 2 after
                                // a successful removal.
                                cook.IsCollection = !cook.IsCollection;
                                cook.Collection += cook.IsCollection ? 1 : -1;
                                showCollect();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                break;
            case R.id.vedio_record:
                if (isLogin()) {
                    // The recording comes back through onActivityResult under RECORD.
                    startActivityForResult(new Intent(this, RecordActivity.class), RECORD);
                }
                break;
            case R.id.vedio_comment_send:
                if (!isLogin()) {
                    break;
                }
                String contents = vedio_comment_edit.getText().toString().trim();
                if (TextUtils.isEmpty(contents)) {
                    Toast.makeText(this, "请输入评论信息", Toast.LENGTH_SHORT).show();
                } else if (replyCommentId != 0) {
                    ReplyDto reply = new ReplyDto();
                    reply.CommentId = replyCommentId;
                    reply.To = replyTo;
                    reply.CookId = cookId;
                    reply.Contents = contents;
                    commentService.reply(reply).enqueue(this.<BaseResult>commented());
                } else {
                    // With no reply target, the text goes out as a plain comment with no
                    // attachments.
                    sendComment(contents, null);
                }
                break;
        }
    }

    private void sendComment(String contents, List<String> imgAccessKeys) {
        PostComment comment = new PostComment();
        comment.CookId = cookId;
        comment.Contents = contents;
        comment.ImgAccessKeys = imgAccessKeys;
        // IsShow is true only when attachment keys are given, which happens only on the video path
        // from onActivityResult. Text comments send null keys and false.
        comment.IsShow = imgAccessKeys != null;
        commentService.message(comment).enqueue(this.<PostResult>commented());
    }

    /**
     * One callback type serves both reply (BaseResult) and message (PostResult). The bound T
     * extends BaseResult lets it read State from either.
     */
    private <T extends BaseResult> Callback<T> commented() {
        return new Callback<T>() {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit) {
                if (response.body() != null && response.body().State == 0) {
                    // After a success, the input and reply target are reset so the next send is
                    // top-level, and the comments are reloaded to show the new one.
                    vedio_comment_edit.setText("");
                    vedio_comment_edit.setHint("说点什么吧");
                    replyCommentId = 0;
                    initComments();
                } else {
                    // A missing body or a non-zero State keeps the typed text in the box.
                    Toast.makeText(VedioActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(VedioActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for the recorder's request, result code 10, and an intent carrying the
        // file path.
        if (requestCode != RECORD || resultCode != 10 || data == null) {
            return;
        }
        File file = new File(data.getStringExtra("path"));
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        // The part key closes the name "video" and adds a filename attribute, so the upload
        // carries the recorded file's name. The body is sent as video/mp4.
        map.put("video\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file));
        HttpService.Instances().create(CommonService.class).uploadImage(GetUpLoadType.UpLoadType(5), map)
                .enqueue(new Callback<ListResult<String>>() {
                    @Override
                    public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                        // The upload counts as successful only when Data is non-empty. The
                        // returned keys become the comment's attachments.
                        if (response.body() != null && response.body().Data != null && !response.body().Data.isEmpty()) {
                            // Whatever text is in the box goes with the video, even if it is
                            // empty. It is always posted as a new comment, even when a reply
                            // target is set.
                            sendComment(vedio_comment_edit.getText().toString().trim(), response.body().Data);
                        } else {
                            Toast.makeText(VedioActivity.this, "视频上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(VedioActivity.this, "视频上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS on API 19 and above, leaving the other window
        // flags unchanged.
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
