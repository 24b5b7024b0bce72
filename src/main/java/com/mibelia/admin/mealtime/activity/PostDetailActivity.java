/*
 * Shows one community topic: the author header, the body rendered in a WebView, a like or reward
 * strip, and a paged comment list, with actions to comment, collect, like, reward, tag, shield,
 * report and share. onCreate reads the topic id from DataManager, builds the Retrofit services and
 * adds a list header; the header's addHeadPost request fills mainbody, loads the body page and
 * only then asks for the first comment page. Many handlers check mainbody for null first, because
 * it stays null until that request answers. Comments build up in topicCommentsDetialsList, 50 per
 * page, tracked by currentPage and totalPage, in the order commentType selects. Buttons on the
 * screen and in the share, report, comment and reward-complete dialogs all route through the one
 * onClick switch.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.ShangAdapter;
import com.mibelia.admin.mealtime.adapter.SheQu1HeadAdapter;
import com.mibelia.admin.mealtime.adapter.TopicConmentAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CommentMember;
import com.mibelia.admin.mealtime.entity.Service.DonateDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.entity.Service.PropsConfigDto;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentDto;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.mibelia.admin.mealtime.entity.Service.TopicContentPart;
import com.mibelia.admin.mealtime.entity.Service.TopicDetailsDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.CustomFAB;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.FirstEvent;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.tool.tagUtils;
import com.mibelia.admin.mealtime.view.LineGridView;
import com.mibelia.admin.mealtime.view.PickerView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The activity is its own View.OnClickListener, so every view registered with this reaches
 * onClick, and onClick tells them apart by view id.
 */
public class PostDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private CircleImageView head_image;
    private TextView head_name;
    private ImageView head_vip;
    private TextView head_time_or_summary;
    private WebView post_detail_webview;
    private PullToRefreshListView post_detail_pulltolistview;
    private ImageView collectoin;
    private ImageView pinglun;
    private LinearLayout post_detail_back;
    private TextView post_detail_pinglun;
    /**
     * Floating button whose meaning depends on the topic: for TopicType 1 it opens the reward
     * flow, for any other type it sends a like.
     */
    private CustomFAB post_zan_or_shang;
    /**
     * Copied from the loaded topic's tribe in addHeadPost and used by getAccess; it keeps its
     * default of 0 until the topic has loaded.
     */
    private int tribeid;

    private CircleImageView shang_compelete_headview;
    private TextView shang_compelete_name;
    private ImageView shang_compelete_dengji;
    private TextView shang_compelete_which;
    private TextView shang_compelete_suiji;
    private TextView shang_compelete_next_thank;
    private TextView shang_compelete_next_ta;
    private RelativeLayout shang_compelete_next_jilu;
    private Dialog shang_compelte_dialog;
    private RelativeLayout post_detail_zan_modle1;
    private RelativeLayout post_detail_zan_modle2;
    private RelativeLayout post_detail_zan_modle2_next;
    private ImageView post_detail_zan_n_image;
    private TextView post_detail_zan_n_text;
    private View myheadview;
    private TextView edit_publish;
    private Retrofit instances;
    private RelativeLayout post_detail_zan_modle3;
    private RelativeLayout post_detail_zan_modle3_next;
    private ShouyeGridView post_detail_zan_modle3_gridview;
    private TextView post_detail_zan_modle3_zan_number;
    private TextView all_comment;
    private TextView hot_comment;
    /**
     * 1 selects initReplay (all comments) and 2 selects initReplayHot; pull-to-refresh, posting a
     * comment and the two tab buttons all read it to choose which request reloads the list.
     */
    private int commentType = 1;
    private EditText edit_comment;
    private TopicService topicService;
    private TribeService tribeService;
    private MemberService memberService;
    private Dialog comment_dialog;
    /**
     * Read once in onCreate and used in every topic request, the share link and the like-list
     * extra.
     */
    private int topicId;
    private Dialog shareDialog;
    private Button share_gongao;
    private Button share_jinghua;
    private Button share_zhiding;
    private Button share_wen;
    private Button share_jubao;
    private Button share_weixin;
    private Button share_weixinquan;
    private Button share_qq;
    private Button share_qq_zone;
    private Button share_sina;
    private TextView share_dialog_cancle;
    private RelativeLayout top_relative;
    private ImageView zan_image_or_next;
    private TextView jubao_money, jubao_violence, jubao_harassment, jubao_other, jubao_cancle;
    private Dialog jubaoDialog;
    private UMShareAPI umShareAPI;
    private Dialog dialog_shang;
    private LineGridView dialog_shang_gridview;
    /**
     * Reward items from propsData, in the same order as the reward grid, so a grid position
     * indexes straight into this list.
     */
    private List<PropsConfigDto> shangList = new ArrayList<>();
    /**
     * JSON form of the loaded topic model, handed to the WebView page through
     * JavaScriptObject.getData.
     */
    private String data;
    private PickerView check_number;
    private TextView shang_dialog_money;
    /**
     * Balance reported by the member status call; each reward total is compared with it to choose
     * between giving and recharging.
     */
    private double idealMoney;
    private TextView shang_total;
    private TextView post_detail_zan_or_shang_text;
    private ImageView post_detail_zan_or_shang_image;
    private CircleImageView post_detail_zan_modle2_head;
    private TopicConmentAdapter topicConmentAdapter;
    /**
     * Starts from the topic's AccessLevel and is refreshed after login by getAccess; only the
     * values 1 and 2 unlock the tag and shield buttons.
     */
    private int accessLevel;
    /**
     * Null until gettopic answers, and it stays null if that call fails or returns no body.
     */
    ModelResult<TopicDetailsDto> mainbody;
    /**
     * Last response of initReplay only; the hot-comment request keeps its result local. The
     * comment dialog opens only once this is set.
     */
    private ListResult<TopicCommentsDetials> body;
    /**
     * One-based page index of the last page requested; totalPage is worked out from the server's
     * Total and caps pull-up loading.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Shared with the adapter, which shows it directly, so every change here needs
     * notifyDataSetChanged to appear on screen.
     */
    private List<TopicCommentsDetials> topicCommentsDetialsList;
    /**
     * Bound to the main looper so that the delayed work posted by loadOlds can touch views.
     */
    private Handler getHandler;
    List<String> whelldata;
    /**
     * Image sources taken from the topic content in order; the image viewer receives the whole
     * list and sharing uses its first entry.
     */
    private ArrayList<String> urls = new ArrayList<>();
    ShangAdapter shangAdapter;
    /**
     * Current reward cost, worked out as number times the selected item's IdealMoney.
     */
    float totalmoney;
    /**
     * Grid index of the chosen reward item; -1 means none, and the give button does nothing in
     * that state.
     */
    int selectionPosition = -1;
    /**
     * Quantity chosen on the picker; reset to 0 after a reward succeeds.
     */
    private int number = 0;
    public static final int REPLAY_WHAT = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initView, since initView looks its views up in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Makes the status bar translucent and then tints it, so the layout extends under a
        // coloured bar.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(PostDetailActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        umShareAPI = UMShareAPI.get(this);
        // Registration lets onEventMainThread receive the login event; onDestroy unregisters, so
        // the bus does not keep holding a finished activity.
        EventBus.getDefault().register(this);
        // The topic to show is read from the DataManager singleton, where the calling screen has
        // stored it, and not from the Intent.
        topicId = DataManager.getInstance(PostDetailActivity.this).getTopicId();
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        tribeService = instances.create(TribeService.class);
        memberService = instances.create(MemberService.class);
        // Paging starts at page 1, and totalPage stays 0 until the first comment response arrives.
        currentPage = 1;
        totalPage = 0;
        initView();
        // The header has to be added before setAdapter: older ListView versions reject
        // addHeaderView after an adapter is set. addHeadView also starts the topic request.
        addHeadView();
        // Creating the list after the topic request is safe because the Retrofit callback is
        // posted to the main thread and runs only after onCreate returns, and by then the list and
        // adapter exist.
        topicCommentsDetialsList = new ArrayList<TopicCommentsDetials>();
        topicConmentAdapter = new TopicConmentAdapter(topicCommentsDetialsList, this);
        post_detail_pulltolistview.setAdapter(topicConmentAdapter);
    }

    private void initView() {
        // Posting to the main looper keeps the delayed refresh-stop work on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        post_detail_sure = (ImageView) findViewById(R.id.post_detail_sure);
        post_detail_sure.setOnClickListener(this);
        post_detail_pinglun = (TextView) findViewById(R.id.post_detail_pinglun);
        post_detail_pinglun.setOnClickListener(this);
        post_detail_back = (LinearLayout) findViewById(R.id.post_detail_back);
        post_detail_back.setOnClickListener(this);
        post_zan_or_shang = (CustomFAB) findViewById(R.id.post_zan_or_shang);
        post_zan_or_shang.setOnClickListener(this);
        pinglun = (ImageView) findViewById(R.id.pinglun);
        pinglun.setOnClickListener(this);
        collectoin = (ImageView) findViewById(R.id.collectoin);
        collectoin.setOnClickListener(this);
        post_detail_pulltolistview = (PullToRefreshListView) findViewById(R.id.post_detail_pulltolistview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which appends the next page.
        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(post_detail_pulltolistview, this);
        // A long press on your own comment offers a delete dialog; anyone not logged in is sent to
        // login.
        post_detail_pulltolistview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Login state and member id both come from the "artoken" preferences store.
                final boolean islogin = SharedPreferencesUtil.getBoolean(PostDetailActivity.this, "artoken", "islogin");
                if (islogin) {
                    String stringmemberid = SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "memberId");
                    // List positions run two ahead of the comment list, and position 1 is the
                    // topic header, so a comment sits at index position - 2. For example, a press
                    // at position 5 is comment index 3.
                    if (position != 1) {
                        // The IsFrist placeholder row, which stands in for an empty list, is never
                        // offered for deletion.
                        if (!topicCommentsDetialsList.get(position - 2).IsFrist) {
                            // The stored member id is a string and is parsed here; only the
                            // comment's author gets the delete dialog.
                            if (topicCommentsDetialsList.get(position - 2).Member.Id == Integer.valueOf(stringmemberid)) {

                                final TopicCommentsDetials comment = topicCommentsDetialsList.get(position - 2);
                                final AlertDialog alert = new AlertDialog.Builder(PostDetailActivity.this).create();
                                View inflate = LayoutInflater.from(PostDetailActivity.this).inflate(R.layout.delete_item, null);
                                TextView delete = (TextView) inflate.findViewById(R.id.delete);

                                alert.setView(inflate);
                                alert.show();
                                delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                        topicService.deleteComment(comment.Id).enqueue(new Callback<BaseResult>() {
                                            @Override
                                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                                // Removes the row captured when the long press
                                                // happened, and only when the server reports
                                                // success.
                                                BaseResult body = response.body();
                                                if (body != null && body.State == 0) {
                                                    topicCommentsDetialsList.remove(comment);
                                                    topicConmentAdapter.notifyDataSetChanged();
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
                    }
                } else {
                    StartLogin.Login(PostDetailActivity.this);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        post_detail_pulltolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The rows are cleared at once, but the adapter is not told until the response or
                // loadOlds calls notifyDataSetChanged.
                topicCommentsDetialsList.clear();
                currentPage = 1;
                if (commentType == 1) {
                    initReplay(currentPage);
                } else {
                    //commentType=2
                    initReplayHot(currentPage);
                }
                // Closes the refresh spinner after a fixed second, whether or not the request has
                // answered.
                loadOlds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only asks for another page while pages remain. With totalPage 3 and
                // currentPage 3 no request is sent, and only the spinner is closed.
                if (currentPage < totalPage) {
                    if (commentType == 1) {
                        currentPage = currentPage + 1;
                        initReplay(currentPage);
                    } else {
                        //commentType=2
                        currentPage = currentPage + 1;
                        initReplayHot(currentPage);
                    }
                }
                loadOlds();
            }
        });
    }

    private ImageView post_detail_sure;

    @Override
    public void onClick(View v) {
        // A single Intent serves every navigation case below; each case sets its own target class.
        Intent intent = new Intent();
        // Read once per click; each case that needs login checks this value.
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.post_detail_back:
                finish();
                break;
            case R.id.post_detail_sure:
                // The share dialog needs mainbody, because initView(Window) reads the topic's tags
                // to label its buttons.
                if (mainbody != null) {
                    if (islogin) {
                        shareDialog = new Dialog(this, R.style.DialogStyleBottom);
                        Window window1 = shareDialog.getWindow();
                        window1.setContentView(R.layout.dialog_share);
                        initView(window1);
                        shareDialog.show();
                        // Gravity and width are applied after show(), and the width is set to the
                        // full display width so the sheet spans the screen.
                        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                        Display d = getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
                        lp.width = d.getWidth(); //设置宽度
                        shareDialog.getWindow().setAttributes(lp);
                    } else {
                        StartLogin.Login(PostDetailActivity.this);
                    }
                }
                break;
            case R.id.pinglun:
                // Position 2 is the first comment row, just below the topic header.
                post_detail_pulltolistview.setSelection(2);
                break;
            case R.id.collectoin:
                if (islogin) {
                    // Without a loaded topic there is no collected flag to toggle, so the click is
                    // ignored.
                    if (mainbody == null) {
                        break;
                    }

                    // The toggle is applied to the flag and icon before the request. A refused
                    // or failed request changes them back.
                    if (mainbody.Model.IsCollected) {
                        mainbody.Model.IsCollected = false;
                        collectoin.setImageResource(R.mipmap.tab_topic_shoucang_n_2x);
                        memberService.deleteCollect(2, topicId + "").enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body == null || body.State != 0) {
                                    setCollected(true);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                setCollected(true);
                            }
                        });
                    } else {
                        mainbody.Model.IsCollected = true;
                        collectoin.setImageResource(R.mipmap.tab_topic_shoucang_s_2x);
                        memberService.collect(2, topicId).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body == null || body.State != 0) {
                                    setCollected(false);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                setCollected(false);
                            }
                        });
                    }
                } else {
                    StartLogin.Login(PostDetailActivity.this);
                }
                break;
            case R.id.post_detail_pinglun:
                // The comment dialog is only offered once an all-comments page has loaded.
                if (body != null) {
                    comment_dialog = new Dialog(this, R.style.DialogStyleBottom);
                    Window window1 = comment_dialog.getWindow();
                    window1.setContentView(R.layout.comment_dialog);
                    // initDialog binds the publish button and text field; dibutanchu docks the
                    // dialog at the bottom at full width before it is shown.
                    initDialog(window1);
                    dibutanchu();
                    comment_dialog.show();
                }
                break;
            case R.id.post_zan_or_shang:
                if (!islogin) {
                    StartLogin.Login(PostDetailActivity.this);
                } else {
                    if (mainbody != null) {
                        // TopicType 1 is a reward topic, handled through the reward dialog; every
                        // other type is liked.
                        if (mainbody.Model.TopicType == 1) {
                            // The author's id is compared with the stored member id to block
                            // rewarding your own topic.
                            if (mainbody.Model.Member.Id == Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"))) {
                                Toast.makeText(this, "自己无法为自己打赏", Toast.LENGTH_SHORT).show();
                            } else {
                                // The balance is fetched first, so that propsData, and the dialog
                                // it opens, can compare each item's cost with it.
                                memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {
                                    @Override
                                    public void onResponse(Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
                                        ModelResult<MemberStatusDto> body = response.body();
                                        if (body != null && body.State == 0) {
                                            idealMoney = body.Model.IdealMoney;
                                            propsData();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                });

                            }

                        } else {
                            // IsVoted blocks a second like on this screen without asking the
                            // server.
                            if (mainbody.Model.IsVoted) {
                                Toast.makeText(this, "已点赞", Toast.LENGTH_SHORT).show();
                            } else {
                                topicService.topicvote(topicId).enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                        BaseResult body = response.body();
                                        // Any response body counts as success here; State is not
                                        // checked.
                                        if (body != null) {
                                            post_zan_or_shang.setBackgroundResource(R.mipmap.btn_xuan_zan_s_2x);
                                            mainbody.Model.IsVoted = true;
                                            // For the first liker, modifyZanStytle switches the
                                            // strip to the single-member view and appends the
                                            // user. Otherwise addVoters only appends the user to
                                            // the model's Members list and the visible strip does
                                            // not change.
                                            if (mainbody.Model.Members.size() == 0) {
                                                modifyZanStytle();
                                            } else {
                                                addVoters();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                });
                            }
                        }

                    }
                }
                break;
            case R.id.edit_publish:
                if (islogin) {
                    // Blank input is refused using the trimmed text, but the untrimmed text is
                    // what gets posted.
                    if (edit_comment.getText().toString().trim().length() > 0) {
                        TopicCommentDto topicCommentDto = new TopicCommentDto();
                        topicCommentDto.TopicId = topicId;
                        topicCommentDto.Contents = edit_comment.getText().toString();
                        topicService.postcomment(topicCommentDto).enqueue(new Callback<PostResult>() {
                            @Override
                            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                                PostResult body = response.body();
                                if (body != null) {
                                    // After a successful post the list is rebuilt from page 1 in
                                    // the ordering commentType selects.
                                    topicCommentsDetialsList.clear();
                                    comment_dialog.dismiss();
                                    currentPage = 1;
                                    if (commentType == 1) {
                                        initReplay(currentPage);
                                    } else {
                                        initReplayHot(currentPage);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    } else {
                        Toast.makeText(this, "请输入评论信息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    StartLogin.Login(PostDetailActivity.this);
                }
                break;
            case R.id.share_weixin:
                shares(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_weixinquan:
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                shares(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_zone:
                shares(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina:
                shares(SHARE_MEDIA.SINA);
                break;
            case R.id.share_gongao:
                // Tag and shield actions need access level 1 or 2; any other level only shows a
                // toast.
                if (accessLevel == 1 || accessLevel == 2) {
                    // The button label picks the direction: the cancel label means the tag is
                    // present, so it gets removed. The local list and label change at once, and
                    // deletetag or settag restore them through revertTag if the server refuses.
                    if ("取消公告".equals(tagUtils.getGongGao(mainbody.Model.Tags))) {
                        deletetag("公告");
                        List<String> removeString = tagUtils.removeString(mainbody.Model.Tags, "公告");
                        mainbody.Model.Tags.clear();
                        mainbody.Model.Tags = removeString;
                        share_gongao.setText(tagUtils.getGongGao(mainbody.Model.Tags));
                    } else {
                        settag("公告");
                        List<String> addString = tagUtils.addString(mainbody.Model.Tags, "公告");
                        mainbody.Model.Tags.clear();
                        mainbody.Model.Tags = addString;
                        share_gongao.setText(tagUtils.getGongGao(mainbody.Model.Tags));
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "暂无权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_jinghua:
                // Same flow as the announcement case, applied to the "精华" tag and its button.
                if (accessLevel == 1 || accessLevel == 2) {
                    if ("取消精华".equals(tagUtils.getJinghua(mainbody.Model.Tags))) {
                        deletetag("精华");
                        List<String> removeString = tagUtils.removeString(mainbody.Model.Tags, "精华");
                        mainbody.Model.Tags.clear();
                        mainbody.Model.Tags = removeString;
                        share_jinghua.setText(tagUtils.getJinghua(mainbody.Model.Tags));
                    } else {
                        settag("精华");
                        LogUtil.i("quxaio>>>>>>>>>>>>>>>>>222>>>>");
                        List<String> addString = tagUtils.addString(mainbody.Model.Tags, "精华");
                        mainbody.Model.Tags.clear();
                        mainbody.Model.Tags = addString;
                        share_jinghua.setText(tagUtils.getJinghua(mainbody.Model.Tags));
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "暂无权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_zhiding:
                // Same flow again, for the "置顶" tag and its button.
                if (accessLevel == 1 || accessLevel == 2) {
                    if ("取消置顶".equals(tagUtils.getZhiDing(mainbody.Model.Tags))) {
                        deletetag("置顶");
                        List<String> removeString = tagUtils.removeString(mainbody.Model.Tags, "置顶");
                        mainbody.Model.Tags.clear();
                        mainbody.Model.Tags = removeString;
                        share_zhiding.setText(tagUtils.getZhiDing(mainbody.Model.Tags));
                    } else {
                        settag("置顶");
                        List<String> addString = tagUtils.addString(mainbody.Model.Tags, "置顶");
                        mainbody.Model.Tags.clear();
                        mainbody.Model.Tags = addString;
                        share_zhiding.setText(tagUtils.getZhiDing(mainbody.Model.Tags));
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "暂无权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_wen:
                if (accessLevel == 1 || accessLevel == 2) {

                    // The direction is decided by the button text. initView(Window) carries it
                    // over from the last dialog on this screen; the topic does not say whether it
                    // is shielded, so a new screen starts with the shield label.
                    if ("屏蔽文章".equals(share_wen.getText().toString().trim())) {
                        // The label only changes once a response body arrives; a failed call
                        // leaves it as it was.
                        topicService.putshield(topicId).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body != null) {
                                    share_wen.setText("已屏蔽");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    } else {
                        topicService.deleteshield(topicId).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body != null) {
                                    share_wen.setText("屏蔽文章");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });


                    }


                } else {
                    Toast.makeText(PostDetailActivity.this, "暂无权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_jubao:
                // The share sheet is closed before the report sheet opens; findView binds the
                // reason buttons to this activity.
                shareDialog.dismiss();
                jubaoDialog = new Dialog(this, R.style.DialogStyleBottom);
                Window window1 = jubaoDialog.getWindow();
                window1.setContentView(R.layout.jubao_linear);
                findView(window1);
                jubaoDialog.show();
                jubaoDialog.getWindow().setGravity(Gravity.BOTTOM);
                Display d1 = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp1 = jubaoDialog.getWindow().getAttributes();
                lp1.width = d1.getWidth(); //设置宽度
                jubaoDialog.getWindow().setAttributes(lp1);
                break;
            case R.id.share_dialog_cancle:
                shareDialog.dismiss();
                break;
            case R.id.top_relative:
                if (mainbody != null) {
                    // The profile screen reads the member to show from DataManager, so the
                    // author's id is stored there before the start.
                    DataManager.getInstance(PostDetailActivity.this).setMemberId(mainbody.Model.Member.Id);
                    intent.setClass(this, PersonActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.zan_image_or_next:
                // Same navigation as tapping the author header: opens the author's profile.
                DataManager.getInstance(PostDetailActivity.this).setMemberId(mainbody.Model.Member.Id);
                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.jubao_money:
                // Each reason button sends its fixed reason text as the report message.
                gotoReport("欺骗钱财");
                break;
            case R.id.jubao_violence:
                gotoReport("色情暴力");
                break;
            case R.id.jubao_harassment:
                gotoReport("广告骚扰");
                break;
            case R.id.jubao_other:
                gotoReport("其他");
                break;
            case R.id.jubao_cancle:
                jubaoDialog.dismiss();
                break;
            case R.id.all_comment:
                // Switching tabs resets to page 1 and empties the list with an immediate notify,
                // so old rows disappear before the other ordering loads.
                commentType = 1;
                topicCommentsDetialsList.clear();
                topicConmentAdapter.notifyDataSetChanged();
                // The selected tab gets the accent colour (190, 160, 123) and the other goes grey
                // (139, 129, 129).
                all_comment.setTextColor(Color.rgb(190, 160, 123));
                hot_comment.setTextColor(Color.rgb(139, 129, 129));
                currentPage = 1;
                initReplay(currentPage);
                break;
            case R.id.hot_comment:
                commentType = 2;
                topicCommentsDetialsList.clear();
                topicConmentAdapter.notifyDataSetChanged();
                hot_comment.setTextColor(Color.rgb(190, 160, 123));
                all_comment.setTextColor(Color.rgb(139, 129, 129));
                currentPage = 1;
                initReplayHot(currentPage);
                break;
            case R.id.post_detail_zan_or_shang_image:
                if (islogin) {
                    // Starts the same reward flow as the floating button, but without the
                    // self-reward check.
                    if (mainbody.Model.TopicType == 1) {
                        memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {
                            @Override
                            public void onResponse(Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
                                ModelResult<MemberStatusDto> body = response.body();
                                if (body != null && body.State == 0) {
                                    idealMoney = body.Model.IdealMoney;
                                    propsData();
                                }

                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                    // For vote topics this likes through the vote button, which sends the vote.
                    if (mainbody.Model.TopicType == 2) {
                        // performClick sends this through the floating button's case, which does
                        // the login and already-liked checks and the vote call.
                        post_zan_or_shang.performClick();
                    }
                } else {
                    StartLogin.Login(PostDetailActivity.this);
                }
                break;

            case R.id.post_detail_zan_modle2_next:
                // Reward topics open the reward list with no extras; like topics open the like
                // list with member type 1 and the topic id as the "voter" extra.
                if (mainbody.Model.TopicType == 1) {
                    intent.setClass(this, ShangMemberActivity.class);
                    startActivity(intent);
                }
                if (mainbody.Model.TopicType == 2) {
                    intent.setClass(this, ZanMemberActivity.class);
                    DataManager.getInstance(PostDetailActivity.this).setZanMemberType(1);
                    intent.putExtra("voter", topicId);
                    startActivity(intent);
                }
                break;
            case R.id.post_detail_zan_modle2_head:
                // The single-member strip shows Members[0], so that member's profile is opened.
                DataManager.getInstance(PostDetailActivity.this).setMemberId(mainbody.Model.Members.get(0).Id);
                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.post_detail_zan_modle3_next:
                if (mainbody != null) {
                    if (mainbody.Model.TopicType == 1) {
                        intent.setClass(this, ShangMemberActivity.class);
                        startActivity(intent);

                    }
                    if (mainbody.Model.TopicType == 2) {
                        intent.setClass(this, ZanMemberActivity.class);
                        DataManager.getInstance(PostDetailActivity.this).setZanMemberType(1);
                        intent.putExtra("voter", topicId);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.shang_compelete_next_thank:
                // The three buttons of the reward-complete dialog: close it, open the author's
                // profile, or open the reward list.
                shang_compelte_dialog.dismiss();
                break;
            case R.id.shang_compelete_next_ta:
                DataManager.getInstance(PostDetailActivity.this).setMemberId(mainbody.Model.Member.Id);
                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.shang_compelete_next_jilu:
                intent.setClass(this, ShangMemberActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the reward sheet; initShangView must bind the views and preselect an item before
     * show(), and gravity and width follow the same bottom, full-width pattern as the other
     * sheets.
     */
    private void initShangDialog() {
        dialog_shang = new Dialog(this, R.style.DialogStyleBottom);
        Window window1 = dialog_shang.getWindow();
        window1.setContentView(R.layout.dialog_shang);
        initShangView(window1);
        dialog_shang.show();
        dialog_shang.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_shang.getWindow().getAttributes();
        lp.width = d.getWidth(); //设置宽度
        dialog_shang.getWindow().setAttributes(lp);
    }

    private void initShangView(Window window1) {
        dialog_shang_gridview = (LineGridView) window1.findViewById(R.id.dialog_shang_gridview);
        shang_dialog_money = (TextView) window1.findViewById(R.id.shang_dialog_money);
        check_number = (PickerView) window1.findViewById(R.id.check_number);
        shang_total = (TextView) window1.findViewById(R.id.shang_total);
        // This activity listener is replaced further down by a dedicated listener on the same
        // view, which is the one that handles the give action.
        shang_total.setOnClickListener(this);
        shang_dialog_money.setText("剩余：" + idealMoney + "厨币");
        // The picker offers the quantities "1" to "29", because the loop stops before 30.
        whelldata = new ArrayList<String>();
        for (int i = 1; i < 30; i++) {
            whelldata.add(i + "");
        }
        check_number.setData(whelldata);
        // Picker index 0 is "1", which matches the number = 1 set in both preselection branches.
        check_number.setSelected(0);
        shangAdapter = new ShangAdapter(shangList, this);
        dialog_shang_gridview.setAdapter(shangAdapter);

        // Requires shangList to be non-empty, which propsData guarantees. When the first item is
        // disabled and a second item exists, index 1 is preselected without checking its
        // IsDisabled flag; otherwise index 0 is preselected.
        if (shangList.get(0).IsDisabled == true && shangList.size() > 1) {

            shangAdapter.setSelection(1);
            selectionPosition = 1;
            totalmoney = shangList.get(1).IdealMoney;
            // Example: an item costing 20 with a balance of 15 gives totalmoney 20 > 15, so the
            // button reads as recharge rather than give.
            if (totalmoney > idealMoney) {
                shang_total.setText("充值");
            } else {
                shang_total.setText("赠送: " + " (" + totalmoney + "厨币)");
            }
            number = 1;
        } else {
            shangAdapter.setSelection(0);
            selectionPosition = 0;
            totalmoney = shangList.get(0).IdealMoney;
            if (totalmoney > idealMoney) {
                shang_total.setText("充值");
            } else {
                shang_total.setText("赠送: " + " (" + totalmoney + "厨币)");
            }
            number = 1;
        }

        shangAdapter.notifyDataSetChanged();
        dialog_shang_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a disabled item shows a toast and leaves the current selection as it is.
                if (shangList.get(position).IsDisabled == true) {
                    Toast.makeText(PostDetailActivity.this, "不能再次赠送该物品", Toast.LENGTH_SHORT).show();
                } else {
                    selectionPosition = position;
                    shangAdapter.setSelection(position);
                    shangAdapter.notifyDataSetChanged();
                    // Each new item choice rebuilds the quantity list and moves the picker back to
                    // "1", so the total is recomputed from a quantity of one.
                    whelldata.clear();
                    for (int i = 1; i < 30; i++) {
                        whelldata.add("" + i);
                    }
                    number = 1;
                    check_number.setData(whelldata);
                    check_number.setSelected(0);
                    // Example: with number 1 and an item at 8.0, totalmoney is 8.0.
                    totalmoney = number * shangList.get(selectionPosition).IdealMoney;
                    if (totalmoney > idealMoney) {
                        shang_total.setText("充值");
                    } else {
                        float idealMoney1 = shangList.get(selectionPosition).IdealMoney;
                        // A free item shows the plain give label with no amount.
                        if (idealMoney1 == 0) {
                            shang_total.setText("赠送");
                        } else {
                            shang_total.setText("赠送: " + " (" + totalmoney + "厨币)");
                        }
                    }
                }
            }
        });
        check_number.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The picker reports text, which is parsed back to a count. Choosing "3" for an
                // item at 5.0 gives totalmoney 15.0.
                number = Integer.valueOf(text);
                totalmoney = number * shangList.get(selectionPosition).IdealMoney;
                // A zero total leaves the label untouched.
                if (totalmoney != 0) {
                    if (totalmoney > idealMoney) {
                        shang_total.setText("充值");
                    } else {
                        shang_total.setText("赠送: " + " (" + totalmoney + "厨币)");
                    }
                }
            }
        });
        shang_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DonateDto donateDto = new DonateDto();
                // With no item selected (-1) the click does nothing.
                if(selectionPosition==-1){

                }else {
                    // Any total above the balance opens the recharge screen instead of sending a
                    // reward.
                    if (totalmoney > idealMoney) {
                        Intent intent = new Intent(PostDetailActivity.this, RechangeActivity.class);
                        startActivity(intent);
                    } else {
                        // The request carries the item id and the chosen quantity; the server
                        // works out the cost.
                        donateDto.DonateId = shangList.get(selectionPosition).Id;
                        donateDto.Number = number;
                        topicService.donate(topicId, donateDto).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                // Only State 0 counts as a completed reward.
                                if (body != null && body.State == 0) {
                                    LogUtil.i("shang>>>>>>>>>>>>>>>>>" + body.State);
                                    dialog_shang.dismiss();
                                    // If the topic had no rewarders, the strip switches to the
                                    // single-member view with the current user; otherwise the
                                    // strip is left as drawn.
                                    if (mainbody.Model.Members.size() == 0) {
                                        modifyZanStytle();
                                    }
                                    shang_compelte_dialog = new Dialog(PostDetailActivity.this, R.style.DialogStyleBottom);
                                    Window window1 = shang_compelte_dialog.getWindow();
                                    window1.setContentView(R.layout.shang_compelete_dialog);
                                    // shangViews reads selectionPosition and number to describe
                                    // the reward and only then resets them, so it has to run
                                    // before any other reset.
                                    shangViews(window1);
                                    shang_compelte_dialog.show();
                                    shang_compelte_dialog.getWindow().setGravity(Gravity.CENTER);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Fills the reward-complete dialog with the author's avatar, name and level, a summary of the
     * item and quantity just given, and a random percentage.
     */
    private void shangViews(Window window1) {
        shang_compelete_headview = (CircleImageView) window1.findViewById(R.id.shang_compelete_headview);
        shang_compelete_name = (TextView) window1.findViewById(R.id.shang_compelete_name);
        shang_compelete_dengji = (ImageView) window1.findViewById(R.id.shang_compelete_dengji);
        shang_compelete_which = (TextView) window1.findViewById(R.id.shang_compelete_which);
        shang_compelete_suiji = (TextView) window1.findViewById(R.id.shang_compelete_suiji);
        shang_compelete_next_thank = (TextView) window1.findViewById(R.id.shang_compelete_next_thank);
        shang_compelete_next_thank.setOnClickListener(this);
        shang_compelete_next_ta = (TextView) window1.findViewById(R.id.shang_compelete_next_ta);
        shang_compelete_next_ta.setOnClickListener(this);
        shang_compelete_next_jilu = (RelativeLayout) window1.findViewById(R.id.shang_compelete_next_jilu);
        shang_compelete_next_jilu.setOnClickListener(this);
        // The author avatar URL is built at 80 by 80 through GetUpLoadType.
        BitmapHelper.getUtils().display(shang_compelete_headview, GetUpLoadType.getUrl(mainbody.Model.Member.ImgAccessKey, 1, 80, 80));
        shang_compelete_name.setText(mainbody.Model.Member.Nickname);
        int level = mainbody.Model.Member.Level;
        VisibLever.visrblerLever(shang_compelete_dengji, level);
        shang_compelete_which.setText("您已成功打赏  " + shangList.get(selectionPosition).Name + "x" + number);
        // Math.random() lies in [0, 1), so times 40 plus 10 lies in [10, 50), and the int cast
        // gives 10 to 49; for example 0.5 becomes 30.
        int i = (int) (Math.random() * (50 - 10) + 10);
        shang_compelete_suiji.setText("您当前的贡献值已超越了" + i + "%的用户");
        // Clears the selection so that a later give click with no choice does nothing.
        selectionPosition = -1;
        number = 0;
    }

    /**
     * Called only when Members was empty, so the single-member strip it shows stands for the
     * current user, whose avatar comes from preferences.
     */
    private void modifyZanStytle() {
        post_detail_zan_modle1.setVisibility(View.GONE);
        post_detail_zan_modle2.setVisibility(View.VISIBLE);
        if (mainbody.Model.TopicType == 1) {
            post_detail_zan_n_image.setImageResource(R.mipmap.btn_shangdy_s_3x);
            post_detail_zan_n_text.setText(R.string.one_member_shang);
        } else {
            post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_3x);
            post_detail_zan_n_text.setText(R.string.one_member_zan);
        }

        post_detail_zan_modle3.setVisibility(View.GONE);
        // The stored imgAccessKey is passed to the loader as it is, not through GetUpLoadType.
        BitmapHelper.getUtils().display(post_detail_zan_modle2_head, SharedPreferencesUtil.getString(this, "artoken", "imgAccessKey"));
        addVoters();
    }

    /**
     * Builds a CommentMember for the logged-in user from the "artoken" preferences and appends it
     * to the topic's Members; only the model changes, no view is redrawn. The id and level are
     * stored as strings and parsed here.
     */
    private void addVoters() {
        List<CommentMember> voters = mainbody.Model.Members;
        CommentMember commentMember = new CommentMember();
        commentMember.Id = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
        commentMember.Nickname = SharedPreferencesUtil.getString(this, "artoken", "nickname");
        commentMember.ImgAccessKey = SharedPreferencesUtil.getString(this, "artoken", "imgAccessKey");
        commentMember.Level = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "level"));
        commentMember.Description = SharedPreferencesUtil.getString(this, "artoken", "description");
        voters.add(commentMember);
        mainbody.Model.Members = voters;
    }

    private void gotoReport(String message) {
        // The report sheet closes only when a response body arrives; on failure it stays open.
        topicService.repot(topicId, message).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult body = response.body();
                if (body != null) {
                    jubaoDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * On refusal or failure, revertTag(tagname, true) puts the removed tag back in the local list.
     */
    private void deletetag(final String tagname) {
        topicService.deletetags(topicId, tagname).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult body = response.body();
                if (body == null || body.State != 0) {
                    revertTag(tagname, true);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                revertTag(tagname, true);
            }
        });
    }

    /**
     * On refusal or failure, revertTag(tagname, false) takes the added tag out again.
     */
    private void settag(final String tagname) {
        topicService.settags(topicId, tagname).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult body = response.body();
                if (body == null || body.State != 0) {
                    revertTag(tagname, false);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                revertTag(tagname, false);
            }
        });
    }

    /**
     * Undoes one optimistic tag change and then relabels all three tag buttons from the list.
     * Example: a refused settag("精华") removes "精华", and the highlight button goes back to its set
     * label.
     */
    private void revertTag(String tagname, boolean wasSet) {
        mainbody.Model.Tags = wasSet ? tagUtils.addString(mainbody.Model.Tags, tagname) : tagUtils.removeString(mainbody.Model.Tags, tagname);
        share_gongao.setText(tagUtils.getGongGao(mainbody.Model.Tags));
        share_jinghua.setText(tagUtils.getJinghua(mainbody.Model.Tags));
        share_zhiding.setText(tagUtils.getZhiDing(mainbody.Model.Tags));
    }

    /**
     * Restores both the model flag and the icon, so that a failed collect request leaves them
     * consistent.
     */
    private void setCollected(boolean collected) {
        mainbody.Model.IsCollected = collected;
        collectoin.setImageResource(collected ? R.mipmap.tab_topic_shoucang_s_2x : R.mipmap.tab_topic_shoucang_n_2x);
    }

    /**
     * Binds the report sheet's four reason buttons and its cancel button to onClick.
     */
    private void findView(Window window1) {
        jubao_cancle = (TextView) window1.findViewById(R.id.jubao_cancle);
        jubao_cancle.setOnClickListener(this);

        jubao_money = (TextView) window1.findViewById(R.id.jubao_money);
        jubao_money.setOnClickListener(this);

        jubao_violence = (TextView) window1.findViewById(R.id.jubao_violence);
        jubao_violence.setOnClickListener(this);

        jubao_harassment = (TextView) window1.findViewById(R.id.jubao_harassment);
        jubao_harassment.setOnClickListener(this);

        jubao_other = (TextView) window1.findViewById(R.id.jubao_other);
        jubao_other.setOnClickListener(this);
    }

    /**
     * Binds the share sheet's buttons and labels the tag buttons from the current topic tags.
     */
    private void initView(Window window1) {
        share_gongao = (Button) window1.findViewById(R.id.share_gongao);
        share_gongao.setOnClickListener(this);

        share_jinghua = (Button) window1.findViewById(R.id.share_jinghua);
        share_jinghua.setOnClickListener(this);

        share_zhiding = (Button) window1.findViewById(R.id.share_zhiding);
        share_zhiding.setOnClickListener(this);

        // The old label has to be read before share_wen is rebound to this dialog's button; on the
        // first open share_wen is null, so the shield label is used.
        String shieldLabel = share_wen == null ? "屏蔽文章" : share_wen.getText().toString();
        share_wen = (Button) window1.findViewById(R.id.share_wen);
        share_wen.setOnClickListener(this);

        share_jubao = (Button) window1.findViewById(R.id.share_jubao);
        share_jubao.setOnClickListener(this);

        share_dialog_cancle = (TextView) window1.findViewById(R.id.share_dialog_cancle);
        share_dialog_cancle.setOnClickListener(this);

        // A topic with no tag list gets an empty one and the "set" labels for all three tags.
        List<String> tags = mainbody.Model.Tags;
        // Creating an empty list here lets the tag buttons add to it later.
        if (tags == null) {
            mainbody.Model.Tags = new ArrayList<String>();
            share_gongao.setText("设为公告");
            share_jinghua.setText("设为精华");
            share_zhiding.setText("设为置顶");
        } else {
            share_gongao.setText(tagUtils.getGongGao(tags));
            share_jinghua.setText(tagUtils.getJinghua(tags));
            share_zhiding.setText(tagUtils.getZhiDing(tags));
            share_jubao.setText(tagUtils.getJuBao(tags));
        }
        share_wen.setText(shieldLabel);
        // The report button ends with this fixed label, since it is set after the tag branch.
        share_jubao.setText("举报");

        // The five platform buttons all reach shares with their own SHARE_MEDIA value.
        share_weixin = (Button) window1.findViewById(R.id.share_weixin);
        share_weixin.setOnClickListener(this);

        share_weixinquan = (Button) window1.findViewById(R.id.share_weixinquan);
        share_weixinquan.setOnClickListener(this);

        share_qq = (Button) window1.findViewById(R.id.share_qq);
        share_qq.setOnClickListener(this);

        share_qq_zone = (Button) window1.findViewById(R.id.share_qq_zone);
        share_qq_zone.setOnClickListener(this);

        share_sina = (Button) window1.findViewById(R.id.share_sina);
        share_sina.setOnClickListener(this);
    }

    /**
     * Docks the comment dialog at the bottom and stretches it to the display width; it is called
     * before show().
     */
    private void dibutanchu() {
        comment_dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = comment_dialog.getWindow().getAttributes();
        lp.width = d.getWidth(); //设置宽度
        comment_dialog.getWindow().setAttributes(lp);
    }

    /**
     * Inflates the topic header, binds its views and starts the topic request; the header becomes
     * list position 1.
     */
    private void addHeadView() {
        // A null parent inflates without layout params, which addHeaderView then supplies.
        myheadview = getLayoutInflater().inflate(R.layout.post_detail_head_view, null);
        post_detail_pulltolistview.getRefreshableView().addHeaderView(myheadview);
        top_relative = (RelativeLayout) myheadview.findViewById(R.id.top_relative);
        top_relative.setOnClickListener(this);
        head_image = (CircleImageView) myheadview.findViewById(R.id.head_image);
        zan_image_or_next = (ImageView) myheadview.findViewById(R.id.zan_image_or_next);
        zan_image_or_next.setImageResource(R.mipmap.btn_xiajiantou_n);
        zan_image_or_next.setOnClickListener(this);
        head_name = (TextView) myheadview.findViewById(R.id.head_name);
        head_vip = (ImageView) myheadview.findViewById(R.id.head_vip);
        head_time_or_summary = (TextView) myheadview.findViewById(R.id.head_time_or_summary);
        post_detail_webview = (WebView) myheadview.findViewById(R.id.post_detail_webview);
        post_detail_zan_modle1 = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle1);
        post_detail_zan_or_shang_image = (ImageView) myheadview.findViewById(R.id.post_detail_zan_or_shang_image);
        post_detail_zan_or_shang_image.setOnClickListener(this);
        post_detail_zan_or_shang_text = (TextView) myheadview.findViewById(R.id.post_detail_zan_or_shang_text);
        post_detail_zan_modle2 = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle2);
        post_detail_zan_modle2_next = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle2_next);
        post_detail_zan_n_image = (ImageView) myheadview.findViewById(R.id.post_detail_zan_n_image);
        post_detail_zan_n_text = (TextView) myheadview.findViewById(R.id.post_detail_zan_n_text);
        post_detail_zan_modle2_head = (CircleImageView) myheadview.findViewById(R.id.post_detail_zan_modle2_head);
        post_detail_zan_modle2_head.setOnClickListener(this);
        post_detail_zan_modle2_next.setOnClickListener(this);
        post_detail_zan_modle3 = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle3);
        post_detail_zan_modle3_next = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle3_next);
        post_detail_zan_modle3_next.setOnClickListener(this);
        post_detail_zan_modle3_zan_number = (TextView) myheadview.findViewById(R.id.post_detail_zan_modle3_zan_number);
        post_detail_zan_modle3_gridview = (ShouyeGridView) myheadview.findViewById(R.id.post_detail_zan_modle3_gridview);
        // JavaScript is needed by post.html, which pulls the topic through the "android"
        // interface.
        post_detail_webview.getSettings().setJavaScriptEnabled(true);
        WebSettings mWebSettings = post_detail_webview.getSettings();
        mWebSettings.setBuiltInZoomControls(true);//开启缩放功能
        mWebSettings.setSupportZoom(true);

        // The custom client keeps asset pages inside the WebView and hands any other link to the
        // system.
        post_detail_webview.setWebViewClient(new webViewClient());
        // Only enqueues the request; the tab views bound after this are in place long before the
        // callback runs.
        addHeadPost();
        all_comment = (TextView) myheadview.findViewById(R.id.all_comment);
        all_comment.setOnClickListener(this);
        hot_comment = (TextView) myheadview.findViewById(R.id.hot_comment);
        hot_comment.setOnClickListener(this);
    }

    /**
     * Loads the topic, fills the header, picks one of the three like or reward strips, and then
     * requests the first comment page.
     */
    private void addHeadPost() {
        topicService.gettopic(topicId).enqueue(new Callback<ModelResult<TopicDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<TopicDetailsDto>> response, Retrofit retrofit) {
                // Assigned even when null; with no body nothing is drawn and no comments are
                // requested.
                mainbody = response.body();
                if (mainbody != null) {
                    final TopicDetailsDto model = mainbody.Model;
                    BitmapHelper.getUtils().display(head_image, GetUpLoadType.getUrl(model.Member.ImgAccessKey, 1, 120, 120));
                    head_name.setText(model.Member.Nickname);
                    VisibLever.visrblerLever(head_vip, model.Member.Level);
                    head_time_or_summary.setText(model.Member.Description);
                    boolean collected = model.IsCollected;
                    if (collected) {
                        collectoin.setImageResource(R.mipmap.tab_topic_shoucang_s_2x);
                    } else {
                        collectoin.setImageResource(R.mipmap.tab_topic_shoucang_n_2x);
                    }
                    // Seeds the tag and shield permission from the topic; getAccess replaces it
                    // after a login.
                    accessLevel = model.AccessLevel;
                    tribeid = model.Tribe.Id;
                    // The model is serialized in full, and the page reads it through getData.
                    Gson gson = new Gson();
                    data = gson.toJson(model);
                    // The interface is added before loadUrl so that it is already present when the
                    // page's scripts run.
                    post_detail_webview.addJavascriptInterface(new JavaScriptObject(PostDetailActivity.this), "android");
                    post_detail_webview.loadUrl("file:///android_asset/post.html");
                    List<TopicContentPart> contents = mainbody.Model.Contents;
                    // Gathers the Source of every Image part in content order. The image viewer
                    // and sharing rely on this list; sharing falls back to the cover when it is empty.
                    for (int m = 0; m < contents.size(); m++) {
                        String partType = contents.get(m).PartType;
                        if ("Image".equals(partType)) {
                            urls.add(contents.get(m).Source);
                        }
                    }
                    //打赏或者点赞状态
                    final Intent intent = new Intent();
                    // The member count selects the strip: 0 shows the first-reward or first-like
                    // prompt, 1 a single avatar, more than 1 a count and a grid.
                    if (model.Members.size() == 0) {
                        post_detail_zan_modle1.setVisibility(View.VISIBLE);
                        if (mainbody.Model.TopicType == 1) {
                            post_detail_zan_or_shang_image.setImageResource(R.mipmap.btn_shangdy_n_3x);
                            post_detail_zan_or_shang_text.setText(R.string.make_frist_shang);
                        } else {
                            post_detail_zan_or_shang_image.setImageResource(R.mipmap.btn_zandy_n_3x);

                            post_detail_zan_or_shang_text.setText(R.string.make_first_zan);
                        }
                        post_detail_zan_modle2.setVisibility(View.GONE);
                        post_detail_zan_modle3.setVisibility(View.GONE);
                    }
                    if (model.Members.size() == 1) {
                        post_detail_zan_modle1.setVisibility(View.GONE);
                        post_detail_zan_modle2.setVisibility(View.VISIBLE);
                        post_detail_zan_modle3.setVisibility(View.GONE);
                        if (mainbody.Model.TopicType == 1) {
                            post_detail_zan_n_image.setImageResource(R.mipmap.btn_shangdy_s_3x);
                            post_detail_zan_n_text.setText(R.string.one_member_shang);
                        } else {
                            post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_3x);
                            post_detail_zan_n_text.setText(R.string.one_member_zan);
                        }
                        BitmapHelper.getUtils().display(post_detail_zan_modle2_head, GetUpLoadType.getUrl(model.Members.get(0).ImgAccessKey, 1, 60, 60));
                    }
                    if (model.Members.size() > 1) {
                        post_detail_zan_modle1.setVisibility(View.GONE);
                        post_detail_zan_modle2.setVisibility(View.GONE);
                        post_detail_zan_modle3.setVisibility(View.VISIBLE);
                        if (mainbody.Model.TopicType == 1) {
                            // Reward topics count the listed Members, while like topics show the
                            // server's VoteCount.
                            post_detail_zan_modle3_zan_number.setText(model.Members.size() + "人赏过");
                        } else {
                            post_detail_zan_modle3_zan_number.setText(model.VoteCount + "人点过赞");
                        }


                        // At most six avatars are shown. Example: with 8 members, the first 6 are
                        // copied into a new list and the count label still reports 8 for reward
                        // topics.
                        if (model.Members.size() < 6) {
                            SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(model.Members, PostDetailActivity.this);
                            post_detail_zan_modle3_gridview.setAdapter(headAdapter);
                            post_detail_zan_modle3_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The clicked grid position indexes the same list the adapter
                                    // was given, so it maps to the member shown.
                                    DataManager.getInstance(PostDetailActivity.this).setMemberId(model.Members.get(position).Id);
                                    intent.setClass(PostDetailActivity.this, PersonActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            List<CommentMember> voters = model.Members;
                            final List<CommentMember> members = new ArrayList<>();
                            for (int i = 0; i < 6; i++) {
                                CommentMember commentMember = voters.get(i);
                                members.add(commentMember);
                            }
                            SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(members, PostDetailActivity.this);
                            post_detail_zan_modle3_gridview.setAdapter(headAdapter);
                            post_detail_zan_modle3_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    DataManager.getInstance(PostDetailActivity.this).setMemberId(members.get(position).Id);
                                    intent.setClass(PostDetailActivity.this, PersonActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                    // The floating button's image mirrors the topic type and, for likes, whether
                    // the user has already liked it.
                    if (mainbody.Model.TopicType == 1) {
                        post_zan_or_shang.setBackgroundResource(R.mipmap.btn_xuan_shang_n_2x);
                    } else {
                        boolean isVoted = mainbody.Model.IsVoted;
                        if (isVoted) {
                            post_zan_or_shang.setBackgroundResource(R.mipmap.btn_xuan_zan_s_2x);
                        } else {
                            post_zan_or_shang.setBackgroundResource(R.mipmap.btn_xuan_zan_n_2x);
                        }
                    }
                    // Comments are requested only after the topic arrives, so a failed topic call
                    // leaves the comment list empty too.
                    initReplay(currentPage);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Loads the reward items offered for this topic into shangList and opens the reward sheet when
     * there is at least one.
     */
    private void propsData() {
        topicService.getProps(topicId).enqueue(new Callback<ListResult<PropsConfigDto>>() {
            @Override
            public void onResponse(Response<ListResult<PropsConfigDto>> response, Retrofit retrofit) {
                ListResult<PropsConfigDto> body = response.body();
                if (body != null) {
                    List<PropsConfigDto> data = body.Data;
                    shangList.clear();
                    shangList.addAll(data);
                    // An empty item list opens no sheet, which keeps initShangView's index 0 read
                    // safe.
                    if (shangList.size() != 0) {
                        initShangDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Appends one page of comments (page size 50) in the default order and keeps the response in
     * the body field.
     */
    private void initReplay(int cru) {
        topicService.comments(topicId, 50, cru).enqueue(new Callback<ListResult<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<ListResult<TopicCommentsDetials>> response, Retrofit retrofit) {
                body = response.body();
                if (body != null) {
                    List<TopicCommentsDetials> data = body.Data;
                    topicCommentsDetialsList.addAll(data);
                    // Pages are rounded up. Total 120 gives 120 % 50 = 20, so 120 / 50 + 1 = 3;
                    // Total 100 gives 2; Total 0 gives 0.
                    if (body.Total % 50 != 0) {
                        totalPage = body.Total / 50 + 1;
                    } else {
                        totalPage = body.Total / 50;
                    }
                    // When nothing has arrived, one IsFrist placeholder row is added so the
                    // adapter can show an empty state; long-press delete skips this row.
                    if (topicCommentsDetialsList.size() == 0) {
                        TopicCommentsDetials topicCommentsDetials = new TopicCommentsDetials();
                        topicCommentsDetials.IsFrist = true;
                        topicCommentsDetialsList.add(topicCommentsDetials);
                        topicConmentAdapter.notifyDataSetChanged();
                    } else {
                        topicConmentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Same paging and placeholder logic as initReplay, using the hot ordering; its response stays
     * local and does not set body.
     */
    private void initReplayHot(int cru) {
        topicService.commentshot(topicId, 50, cru).enqueue(new Callback<ListResult<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<ListResult<TopicCommentsDetials>> response, Retrofit retrofit) {
                ListResult<TopicCommentsDetials> body = response.body();
                if (body != null) {
                    List<TopicCommentsDetials> data = body.Data;
                    if (body.Total % 50 != 0) {
                        totalPage = body.Total / 50 + 1;
                    } else {
                        totalPage = body.Total / 50;
                    }
                    topicCommentsDetialsList.addAll(data);
                    if (topicCommentsDetialsList.size() == 0) {
                        TopicCommentsDetials topicCommentsDetials = new TopicCommentsDetials();
                        topicCommentsDetials.IsFrist = true;
                        topicCommentsDetialsList.add(topicCommentsDetials);
                        topicConmentAdapter.notifyDataSetChanged();
                    } else {
                        topicConmentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Keeps local asset pages inside the WebView and sends every other link out through an
     * ACTION_VIEW intent.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Asset URLs are loaded by hand and reported as handled.
            if (url != null && url.startsWith("file:///android_asset/")) {
                view.loadUrl(url);
                return true;
            }
            if (url != null) {
                try {
                    // Other links go to whatever app handles them; when none exists, the exception
                    // is caught and only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtil.i("no activity for " + url);
                }
            }
            // Returning true for every URL means the WebView never navigates on its own.
            return true;
        }
    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public String getData() {
            // Returns the JSON that addHeadPost stored before the page was loaded.
            return data;
        }

        @JavascriptInterface
        public void gotoTribe() {
            // The tribe screen reads its tribe from DataManager, so the topic's tribe id is stored
            // there first.
            DataManager.getInstance(PostDetailActivity.this).setTribeId(mainbody.Model.Tribe.Id);
            Intent intent = new Intent(PostDetailActivity.this, TribeCenterActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void checkImage() {
            // Opens the viewer on the first image, whichever image the page reports.
            imageBrower(0, urls);
        }
    }


    /**
     * Binds the comment dialog; its publish button routes to onClick, which posts the text.
     */
    private void initDialog(Window window1) {
        edit_publish = (TextView) window1.findViewById(R.id.edit_publish);
        edit_publish.setOnClickListener(this);
        edit_comment = (EditText) window1.findViewById(R.id.edit_content);
        edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The publish colour switches on any text, spaces included, while posting itself
                // checks the trimmed text.
                if (s.length() > 0) {
                    edit_publish.setBackgroundColor(Color.rgb(189, 147, 89));
                } else {
                    edit_publish.setBackgroundColor(Color.rgb(204, 204, 204));
                }
            }
        });
    }

    /**
     * Shares the topic title, a fixed invitation text, a link built from DefaultValue.CODE_PATH
     * and the topic id, and an image.
     */
    private void shares(SHARE_MEDIA platform) {
        // The SINA platform skips the install check; every other platform needs its client
        // installed.
        if (platform != SHARE_MEDIA.SINA && !umShareAPI.isInstall(this, platform)) {
            Toast.makeText(this, "请先安装客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The share picture is urls.get(0), or the post's cover when it has no image part. The link
        // is DefaultValue.CODE_PATH + "topic/" + topicId.
        new ShareAction(this).setPlatform(platform)
                .withText("快来加入我们吧--让做菜简单快乐起来!")
                .withTitle(mainbody.Model.Title)
                .withTargetUrl(DefaultValue.CODE_PATH + "topic/" + topicId)
                .withMedia(new UMImage(PostDetailActivity.this, urls.isEmpty() ? mainbody.Model.ImgAccessKey : urls.get(0)))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).share();
    }

    /**
     * Waits a fixed 1000 ms on the main-thread handler, then closes the refresh indicator and
     * redraws the list.
     */
    protected void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1000);

    }

    protected void stopRefresh() {
        // Ends the pull-to-refresh animation in whichever direction started it.
        post_detail_pulltolistview.onRefreshComplete();

    }

    /**
     * Guarded for null so that a call before the adapter exists does nothing.
     */
    private void notifyAdapterDataChanged() {
        if (topicConmentAdapter != null) {
            topicConmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With this event bus, a method named onEventMainThread receives posted events of its
     * parameter type on the main thread.
     */
    public void onEventMainThread(FirstEvent event) {// 接受到消息做处理的地方
        String msg = event.getMsg();
        LogUtil.i("onEventMainThread>>>>>>>>>>>>>>>>>>111>>>>>>>" + msg);

        if ("login".equals(msg)) {
            // After a login, the user's access level for this tribe is fetched again, because it
            // decides whether the tag buttons work.
            getAccess();
        }
    }

    /**
     * Asks the tribe service for the member's access in tribeid and stores its Integral value as
     * accessLevel.
     */
    private void getAccess() {
        tribeService.tribeaccess(tribeid).enqueue(new Callback<ModelResult>() {
            @Override
            public void onResponse(Response<ModelResult> response, Retrofit retrofit) {
                ModelResult body = response.body();
                if (body != null) {
                    accessLevel = body.Integral;
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     *图片浏览方法
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        // The viewer receives the image list under "image_urls" and the starting index under
        // "image_index".
        Intent intent = new Intent(PostDetailActivity.this, ImageViewPagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // The translucent status flag exists only from KitKat, so earlier versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets the flag bit and AND with its complement clears it, leaving the other
                // window flags as they were.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
