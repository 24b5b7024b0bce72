/*
 * Binds a list of tribe posts to rows of one inflated layout. Each row shows the author's avatar,
 * name and level badge, tag icons, a relative time, an optional tribe name, the title, zero to
 * three images, a strip of voter avatars, vote or donate and comment counts, and, on row 7 only, a
 * hot-tribe block. Most click handlers put an id into the DataManager singleton before starting
 * PersonActivity, TribeCenterActivity or PostDetailActivity, so those screens get the id from
 * there rather than from the Intent. Voting on type-2 posts calls TopicService through Retrofit
 * and redraws on success. Sharing opens a bottom dialog whose buttons pass the row index on to the
 * Umeng ShareAction.
 */
package com.mibelia.admin.mealtime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.OtherTribeActivity;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CommentMember;
import com.mibelia.admin.mealtime.entity.Service.TribeStreamsDto;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The adapter keeps the caller's list reference as given, so changes the caller makes to that list
 * show up after notifyDataSetChanged, and the vote callback's changes to a post object are seen by
 * the caller too.
 */
public class TribeMoudleAdapter extends BaseAdapter{
    private List<TribeStreamsDto> list;
    private Context context;
    /**
     * Any value other than 1 hides the tribe-name view entirely.
     */
    private int type;//1 显示部落名称
    /**
     * A new dialog replaces this one on every share tap, and the cancel button dismisses whichever
     * dialog was created last.
     */
    private Dialog mould_adapter_sharedialog;
    /**
     * Passed to Umeng for the install check and for ShareAction, while context is used for
     * inflation, toasts and starting activities.
     */
    private FragmentActivity activity;
    public TribeMoudleAdapter(List<TribeStreamsDto> list,Context context,int type,FragmentActivity activity){
        this.list=list;
        this.context=context;
        this.type=type;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView shows nothing instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here, so positions must stay below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

            // Rows are recycled. A new holder is built only when convertView is null, and a reused
            // view brings back its holder through the tag. Because of that, every visibility,
            // image and adapter set below for one post must be set again for the next, or the old
            // post's state stays on screen.
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.tribe_moudle_item,null);
                viewHolder.tribe_moudle_linear=(LinearLayout)convertView.findViewById(R.id.tribe_moudle_linear);
                viewHolder.tribe_moudle_head=(CircleImageView) convertView.findViewById(R.id.tribe_moudle_head);
                viewHolder.tribe_moudle_member_name=(TextView) convertView.findViewById(R.id.tribe_moudle_member_name);
                viewHolder.tribe_moudle_time=(TextView)convertView.findViewById(R.id.tribe_moudle_time);
                viewHolder.tribe_moudle_tribename=(TextView) convertView.findViewById(R.id.tribe_moudle_tribename);
                viewHolder.tribe_moudle_title=(TextView) convertView.findViewById(R.id.tribe_moudle_title);
                viewHolder.tribe_moudle_vip=(ImageView) convertView.findViewById(R.id.tribe_moudle_vip);
                viewHolder.tribe_moudle_top_tag1=(ImageView)convertView.findViewById(R.id.tribe_moudle_top_tag1);
                viewHolder.tribe_moudle_top_tag2=(ImageView) convertView.findViewById(R.id.tribe_moudle_top_tag2);
                viewHolder.tribe_moudle_top_tag3=(ImageView) convertView.findViewById(R.id.tribe_moudle_top_tag3);
                viewHolder.tribe_moudle_top_tag4=(ImageView) convertView.findViewById(R.id.tribe_moudle_top_tag4);
                viewHolder.tribe_moudle_topic_or_text=(ImageView)convertView.findViewById(R.id.tribe_moudle_topic_or_text);
                viewHolder.tribe_moudle_image=(ImageView) convertView.findViewById(R.id.tribe_moudle_image);

                viewHolder.tribe_moudle_two_gridview=(ShouyeGridView)convertView.findViewById(R.id.tribe_moudle_two_gridview);
                viewHolder.tribe_moudle_three_gridview=(ShouyeGridView)convertView.findViewById(R.id.tribe_moudle_three_gridview);
                viewHolder.tribe_moudle_head_linear=(LinearLayout)convertView.findViewById(R.id.tribe_moudle_head_linear);
                viewHolder.tribe_moudle_head_zan_or_shang=(ImageView)convertView.findViewById(R.id.tribe_moudle_head_zan_or_shang);
                viewHolder.tribe_moudle_head_gridview=(ShouyeGridView)convertView.findViewById(R.id.tribe_moudle_head_gridview);
                viewHolder.tribe_moudle_head_dian=(TextView)convertView.findViewById(R.id.tribe_moudle_head_dian);
                viewHolder.tribe_moudle_share=(ImageView)convertView.findViewById(R.id.tribe_moudle_share);
                viewHolder.tribe_moudle_zan=(ImageView)convertView.findViewById(R.id.tribe_moudle_zan);
                viewHolder.tribe_moudle_zan_count=(TextView)convertView.findViewById(R.id.tribe_moudle_zan_count);
                viewHolder.tribe_moudle_pinglun=(ImageView)convertView.findViewById(R.id.tribe_moudle_pinglun);
                viewHolder.tribe_moudle_pinglun_count=(TextView)convertView.findViewById(R.id.tribe_moudle_pinglun_count);

                viewHolder.mainhottribe_linearlayout=(LinearLayout)convertView.findViewById(R.id.mainhottribe_linearlayout);
                viewHolder.mainhottribe_next_more=(RelativeLayout)convertView.findViewById(R.id.mainhottribe_next_more);
                viewHolder.mainhottribe_gridview=(ShouyeGridView)convertView.findViewById(R.id.mainhottribe_gridview);
                viewHolder.mainhottribe_big_linear=(TextView)convertView.findViewById(R.id.mainhottribe_big_linear);

                // Stores the holder on the view so the else branch can find it when this view
                // comes back as convertView.
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder) convertView.getTag();
            }
            //头像
            BitmapHelper.getUtils().display(viewHolder.tribe_moudle_head, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60));
            // The listener reads list.get(position) when it is clicked, not when it is bound, so
            // it acts on whatever post sits at this index at that moment.
            viewHolder.tribe_moudle_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The member id travels through the DataManager singleton, and the Intent
                    // itself carries no extra.
                    DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                    Intent intent=new Intent(context, PersonActivity.class);
                    context.startActivity(intent);
                }
            });
            //名称
            viewHolder.tribe_moudle_member_name.setText(list.get(position).Member.Nickname);
            //勋章
            VisibLever.visrblerLever(viewHolder.tribe_moudle_vip,list.get(position).Member.Level);

            //标签
            List<String> tags=list.get(position).Tags;
            // All four tag slots are cleared first, so a recycled row does not keep a previous
            // post's icons.
            viewHolder.tribe_moudle_top_tag1.setImageDrawable(null);
            viewHolder.tribe_moudle_top_tag2.setImageDrawable(null);
            viewHolder.tribe_moudle_top_tag3.setImageDrawable(null);
            viewHolder.tribe_moudle_top_tag4.setImageDrawable(null);
            // Each known tag string is matched exactly and always fills its own fixed slot. A post
            // tagged 精华 and 原创 shows icons in slots 2 and 4, leaving 1 and 3 empty. Tags other
            // than these four are ignored.
            if(list.get(position).Tags.size()!=0){
                if (tags.contains("公告")){
                    viewHolder.tribe_moudle_top_tag1.setImageResource(R.mipmap.btn_gong_n_2x);
                }
                if (tags.contains("精华")){
                    viewHolder.tribe_moudle_top_tag2.setImageResource(R.mipmap.btn_tribe_jing_n_2x);
                }
                if (tags.contains("置顶")){
                    viewHolder.tribe_moudle_top_tag3.setImageResource(R.mipmap.btn_tribe_zhi_n_2x);
                }
                if (tags.contains("原创")){
                    viewHolder.tribe_moudle_top_tag4.setImageResource(R.mipmap.btn_tribe_yuan_n_2x);
                }
            }

            //时间
            String eventTime=list.get(position).CreationTime;
            // Every "T" in CreationTime becomes a space before formatting, so a value shaped like
            // yyyy-MM-ddTHH:mm:ss reaches friendly_time as yyyy-MM-dd HH:mm:ss.
            String friendlyTime=InitData.friendly_time(eventTime.replaceAll("T"," "));
            viewHolder.tribe_moudle_time.setText(friendlyTime);
            //是否显示部落名称
            if(type==1){
                viewHolder.tribe_moudle_tribename.setVisibility(View.VISIBLE);
                if(list.get(position).Tribe!=null){
                    viewHolder.tribe_moudle_tribename.setText("#"+list.get(position).Tribe.Name+"#");
                }else{
                    viewHolder.tribe_moudle_tribename.setText("");
                }

            }else{
                viewHolder.tribe_moudle_tribename.setVisibility(View.GONE);
            }
        //部落名称
       viewHolder. tribe_moudle_tribename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).Tribe==null){
                    return;
                }
                // The tribe id is handed to TribeCenterActivity through DataManager rather than
                // through the Intent.
                DataManager.getInstance(context).setTribeId(list.get(position).Tribe.Id);
                Intent intent=new Intent(context, TribeCenterActivity.class);
                context.startActivity(intent);
            }
        });
        //判断是图片还是文字
            if(list.get(position).TopicType==1){
                viewHolder.tribe_moudle_topic_or_text.setImageResource(R.mipmap.btn_tribe_tu_n_2x);
            }else{
                viewHolder.tribe_moudle_topic_or_text.setImageResource(R.mipmap.btn_tribe_hua_n_2x);
            }
            viewHolder.tribe_moudle_title.setText(list.get(position).Title);
            //标题
            viewHolder.tribe_moudle_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title opens the post detail, with the topic id passed through
                    // DataManager.
                    DataManager.getInstance(context).setTopicId(list.get(position).Id);
                    Intent intent=new Intent(context,PostDetailActivity.class);
                    context.startActivity(intent);
                }
            });
            //判断图片的数量，显示相应的类型
            if(list.get(position).ImageAccessKeys.size()==0){
                viewHolder.tribe_moudle_image.setVisibility(View.GONE);
                viewHolder.tribe_moudle_two_gridview.setVisibility(View.GONE);
                viewHolder.tribe_moudle_three_gridview.setVisibility(View.GONE);
            }
            if(list.get(position).ImageAccessKeys.size()==1){
                viewHolder.tribe_moudle_image.setVisibility(View.VISIBLE);
                viewHolder.tribe_moudle_two_gridview.setVisibility(View.GONE);
                viewHolder.tribe_moudle_three_gridview.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams=viewHolder.tribe_moudle_image.getLayoutParams();
                // The screen size is queried before getScreenWidth is read, the same order
                // ShareDialog uses.
                ScreenSizeManager.getInstance().getScreenHW(context);
                int screenWidth=ScreenSizeManager.getInstance().getScreenWidth();
                int sub= DensityUtil.dip2px(context,20);
                // The single image is a square whose side is the screen width minus 20dp. On a
                // 1080-pixel-wide screen where dip2px(20) returns 60, the image is 1020 by 1020
                // pixels.
                layoutParams.width=screenWidth-sub;
                layoutParams.height=screenWidth-sub;
                viewHolder.tribe_moudle_image.setLayoutParams(layoutParams);
                // Only the first access key is loaded, with the arguments 1, 600 and 600 passed to
                // getUrl.
                BitmapHelper.getUtils().display(viewHolder.tribe_moudle_image,GetUpLoadType.getUrl(list.get(position).ImageAccessKeys.get(0),1,600,600));
                viewHolder.tribe_moudle_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataManager.getInstance(context).setTopicId(list.get(position).Id);
                        Intent intent=new Intent(context, PostDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
            if (list.get(position).ImageAccessKeys.size()==2){
                viewHolder.tribe_moudle_two_gridview.setVisibility(View.VISIBLE);
                viewHolder.tribe_moudle_image.setVisibility(View.GONE);
                viewHolder.tribe_moudle_three_gridview.setVisibility(View.GONE);
                // A new TwoImageAdapter is created on each bind, because a recycled grid would
                // otherwise keep the previous post's images.
                TwoImageAdapter twoImageAdapter=new TwoImageAdapter(list.get(position).ImageAccessKeys,context);
                viewHolder.tribe_moudle_two_gridview.setAdapter(twoImageAdapter);
                // Tapping either image opens the post detail; gridposition is not used.
                viewHolder.tribe_moudle_two_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                        DataManager.getInstance(context).setTopicId(list.get(position).Id);
                        Intent intent=new Intent(context,PostDetailActivity.class);
                        context.startActivity(intent);
                    }
                });

            }
            // With five keys, the keys at indexes 0, 1 and 2 are copied into urllist and the other
            // two are not shown. Tapping any cell opens the post detail.
            if(list.get(position).ImageAccessKeys.size()>=3){
                viewHolder.tribe_moudle_three_gridview.setVisibility(View.VISIBLE);
                viewHolder.tribe_moudle_image.setVisibility(View.GONE);
                viewHolder.tribe_moudle_two_gridview.setVisibility(View.GONE);
                List<String> imageAccessKeys=list.get(position).ImageAccessKeys;
                List<String> urllist=new ArrayList<>();
                for(int m=0;m<3;m++){
                    urllist.add(imageAccessKeys.get(m));
                }

                ThreeImageAdapter threeImageAdapter=new ThreeImageAdapter(urllist,context);
                viewHolder.tribe_moudle_three_gridview.setAdapter(threeImageAdapter);
                viewHolder.tribe_moudle_three_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                        DataManager.getInstance(context).setTopicId(list.get(position).Id);
                        Intent intent=new Intent(context,PostDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
            //点赞
            if(list.get(position).Members.size()!=0){
                viewHolder.tribe_moudle_head_linear.setVisibility(View.VISIBLE);
                viewHolder.tribe_moudle_head_gridview.setVisibility(View.VISIBLE);
                if (list.get(position).Members.size()>6){
                    viewHolder.tribe_moudle_head_zan_or_shang.setVisibility(View.GONE);
                    viewHolder.tribe_moudle_head_dian.setVisibility(View.VISIBLE);
                    List<CommentMember> voters=list.get(position).Members;
                    List<CommentMember> visibervoters=new ArrayList<>();
                    for(int n=0;n<6;n++){
                        CommentMember commentMember=voters.get(n);
                        visibervoters.add(commentMember);
                    }
                    SheQu1HeadAdapter headAdapter=new SheQu1HeadAdapter(visibervoters,context);
                    viewHolder.tribe_moudle_head_gridview.setAdapter(headAdapter);
                }else {
                    viewHolder.tribe_moudle_head_dian.setVisibility(View.GONE);
                    List<CommentMember> voters=list.get(position).Members;
                    if (voters.size()==1){
                        viewHolder.tribe_moudle_head_zan_or_shang.setVisibility(View.VISIBLE);
                        // Type-1 posts mark a lone member with the donate icon, and other posts
                        // mark them with the like icon.
                        if (list.get(position).TopicType==1){
                            viewHolder.tribe_moudle_head_zan_or_shang.setImageResource(R.mipmap.btn_shangdy_s_2x);
                        }else {
                            viewHolder.tribe_moudle_head_zan_or_shang.setImageResource(R.mipmap.btn_zandy_s_2x);
                        }

                    }else {
                        viewHolder.tribe_moudle_head_zan_or_shang.setVisibility(View.GONE);
                    }

                    SheQu1HeadAdapter headAdapter=new SheQu1HeadAdapter(voters,context);
                    viewHolder.tribe_moudle_head_gridview.setAdapter(headAdapter);
                }
            }else {
                viewHolder.tribe_moudle_head_linear.setVisibility(View.GONE);
                viewHolder.tribe_moudle_head_zan_or_shang.setVisibility(View.GONE);
                viewHolder.tribe_moudle_head_gridview.setVisibility(View.GONE);
                viewHolder.tribe_moudle_head_dian.setVisibility(View.GONE);
            }
            // position1 indexes the full Members list. Because the strip always shows the first
            // entries of that list in order, the tapped avatar maps to the same member in both the
            // six-cap case and the uncapped case.
            viewHolder.tribe_moudle_head_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                            DataManager.getInstance(context).setMemberId(list.get(position).Members.get(position1).Id);
                            Intent intent=new Intent(context,PersonActivity.class);
                            context.startActivity(intent);
                }
            });
            //分享
        viewHolder.tribe_moudle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog(position);
            }
        });
            //点赞
            if(list.get(position).TopicType==1){
                viewHolder.tribe_moudle_zan_count.setText(list.get(position).DonateCount+"");
            }else {
                viewHolder.tribe_moudle_zan_count.setText(list.get(position).VoteCount+"");
            }
            // For type-1 posts, IsVoted has no effect: both branches choose the image only by
            // whether Members is non-empty. For other types, IsVoted chooses between the selected
            // and unselected like image.
            if(list.get(position).IsVoted){
                if(list.get(position).TopicType==1){
                    if (list.get(position).Members.size()>=1){
                        viewHolder.tribe_moudle_zan.setImageResource(R.mipmap.btn_shnagxaio_s_2x);
                    }else {
                        viewHolder.tribe_moudle_zan.setImageResource(R.mipmap.btn_shangxiao_n_2x);
                    }
                }else {
                    viewHolder.tribe_moudle_zan.setImageResource(R.mipmap.btn_zanxiao_s_2x);
                }

            }else{
                if(list.get(position).TopicType==1){
                    if (list.get(position).Members.size()>=1){
                        viewHolder.tribe_moudle_zan.setImageResource(R.mipmap.btn_shnagxaio_s_2x);
                    }else {
                        viewHolder.tribe_moudle_zan.setImageResource(R.mipmap.btn_shangxiao_n_2x);
                    }
                }else {
                    viewHolder.tribe_moudle_zan.setImageResource(R.mipmap.btn_zanxiao_n_2x);
                }


            }

            viewHolder.tribe_moudle_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Login state is read from the "artoken" preferences under the key "islogin".
                    // When it is false, the login flow starts and no vote or navigation happens.
                    boolean islogin= SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
                    if (islogin){
                        // Only TopicType 2 votes from the list. Any other type, including 1, opens
                        // the post detail instead.
                        if(list.get(position).TopicType==2){//点赞
                            if(list.get(position).IsVoted){
                                // A post already voted on only gets a toast, and no request is
                                // sent.
                                Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                            }else {
                                // The post object is captured here instead of the index, so the
                                // callback updates the post that was tapped even if the list has
                                // changed by the time the response arrives.
                                final TribeStreamsDto votedPost = list.get(position);
                                // A TopicService proxy is created from the shared Retrofit
                                // instance on every tap.
                                Retrofit retrofit = HttpService.Instances();
                                TopicService topic = retrofit.create(TopicService.class);
                                Call<BaseResult> call = topic.topicvote(list.get(position).Id);
                                // enqueue sends the request asynchronously and reports the result
                                // through the callback, so the click handler returns at once.
                                call.enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                        // Any non-null body counts as success. The new count is
                                        // the post's VoteCount plus one, so 12 becomes 13. That
                                        // value is stored in VoteCount and the list is redrawn, so
                                        // a later rebind keeps it.
                                        BaseResult baseResult = response.body();
                                        if (baseResult != null) {
                                            votedPost.IsVoted = true;
                                            votedPost.VoteCount = votedPost.VoteCount + 1;
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                });
                            }
                        }else{
                            Intent intent = new Intent(context, PostDetailActivity.class);
                            DataManager.getInstance(context).setTopicId(list.get(position).Id);
                            context.startActivity(intent);
                        }
                    }else {
                        StartLogin.Login(context);
                    }

                }
            });
            //评论count
            viewHolder.tribe_moudle_pinglun_count.setText(list.get(position).CommentCount+"");
            viewHolder.tribe_moudle_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataManager.getInstance(context).setTopicId(list.get(position).Id);
                    Intent intent=new Intent(context,PostDetailActivity.class);
                    context.startActivity(intent);
                }
            });
            //热门部落
            if (position==7&&list.get(position).TribeList.size()!=0){
                viewHolder.mainhottribe_linearlayout.setVisibility(View.VISIBLE);
                viewHolder.mainhottribe_next_more.setVisibility(View.VISIBLE);
                viewHolder.mainhottribe_big_linear.setVisibility(View.VISIBLE);
                List<TribeViewsDto> tribeList=list.get(position).TribeList;
                TribeMainHotTribeAdapter tribeMainHotTribeAdapter=new TribeMainHotTribeAdapter(tribeList,context);
                viewHolder.mainhottribe_gridview.setAdapter(tribeMainHotTribeAdapter);
                //查看更多
                viewHolder.mainhottribe_next_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,OtherTribeActivity.class);
                        // OtherTribeActivity receives type 1 as an Intent extra rather than
                        // through DataManager.
                        intent.putExtra("type",1);
                        context.startActivity(intent);
                    }
                });
                //单个点击跳部落
                viewHolder.mainhottribe_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int grposition, long id) {
                        // grposition indexes the same TribeList that fed the grid adapter, so the
                        // tapped cell maps to that tribe's id.
                        DataManager.getInstance(context).setTribeId(list.get(position).TribeList.get(grposition).Id);
                        Intent intent=new Intent(context,TribeCenterActivity.class);
                        context.startActivity(intent);
                    }
                });
            }else {
                viewHolder.mainhottribe_linearlayout.setVisibility(View.GONE);
                viewHolder.mainhottribe_next_more.setVisibility(View.GONE);
                viewHolder.mainhottribe_big_linear.setVisibility(View.GONE);
            }
        return convertView;
    }
    /**
     * Holds one row's child views, found once at inflation, so rebinding a recycled row avoids
     * further findViewById calls.
     */
    class ViewHolder{
        LinearLayout tribe_moudle_linear;
        CircleImageView tribe_moudle_head; //头像
        TextView tribe_moudle_member_name; //用户名称
        ImageView tribe_moudle_vip;  //用户等级
        ImageView tribe_moudle_top_tag1;//标签
        ImageView tribe_moudle_top_tag2;
        ImageView tribe_moudle_top_tag3;
        ImageView tribe_moudle_top_tag4;
        TextView tribe_moudle_time; //发布时间
        TextView tribe_moudle_tribename;//部落名称
        ImageView tribe_moudle_topic_or_text; //帖子类型
        TextView tribe_moudle_title;//帖子标题
        ImageView tribe_moudle_image;//帖子图片

        /**
         * Visible only when the post has exactly two images.
         */
        ShouyeGridView tribe_moudle_two_gridview;
        /**
         * Visible when the post has three or more images, and it always shows the first three.
         */
        ShouyeGridView tribe_moudle_three_gridview;
        LinearLayout tribe_moudle_head_linear;
        /**
         * Visible only when exactly one member is listed, showing the donate or like icon.
         */
        ImageView tribe_moudle_head_zan_or_shang;
        ShouyeGridView tribe_moudle_head_gridview;
        /**
         * Visible only when more than six members are listed, after the six avatars.
         */
        TextView tribe_moudle_head_dian;

        ImageView tribe_moudle_share;
        ImageView tribe_moudle_zan;
        TextView  tribe_moudle_zan_count;
        ImageView tribe_moudle_pinglun;
        TextView  tribe_moudle_pinglun_count;

        //热门部落
        LinearLayout mainhottribe_linearlayout;
        RelativeLayout mainhottribe_next_more;
        ShouyeGridView mainhottribe_gridview;
        TextView mainhottribe_big_linear;
    }

    /**
     * The content view is set before initView so findViewById can find the buttons. Gravity and
     * the width attributes are applied after show().
     */
    private void ShareDialog(int pos){
        mould_adapter_sharedialog =new Dialog(context,R.style.DialogStyleBottom);
        Window window = mould_adapter_sharedialog.getWindow();
        window.setContentView(R.layout.mould_adapter_sharedialog);//设置显示视图
        initView(window,pos);
        mould_adapter_sharedialog.show();//显示对话框
        mould_adapter_sharedialog.getWindow().setGravity(Gravity.BOTTOM);//设置对话框弹出位置
        ScreenSizeManager.getInstance().getScreenHW(context);//获得手机屏幕的宽高
        WindowManager.LayoutParams lp=mould_adapter_sharedialog.getWindow().getAttributes();
        // Setting the width to the screen width stretches the bottom dialog across the full
        // screen.
        lp.width= ScreenSizeManager.getInstance().getScreenWidth();
        mould_adapter_sharedialog.getWindow().setAttributes(lp);
    }
    /**
     * Wires the five platform buttons, each passing the same row index to shares(), plus a cancel
     * view that closes the dialog.
     */
    private void initView(Window window, final int pos) {
        Button share_moudle_weixin=(Button)window.findViewById(R.id.share_moudle_weixin);
        share_moudle_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.WEIXIN,pos);
            }
        });
        Button share_moudle_weixinquan=(Button)window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.WEIXIN_CIRCLE,pos);
            }
        });
        Button share_moudle_qq=(Button)window.findViewById(R.id.share_moudle_qq);
        share_moudle_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.QQ,pos);
            }
        });
        Button share_moudle_qq_zone=(Button)window.findViewById(R.id.share_moudle_qq_zone);
        share_moudle_qq_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.QZONE,pos);
            }
        });
        Button share_moudle_sina=(Button)window.findViewById(R.id.share_moudle_sina);
        share_moudle_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.SINA,pos);
            }
        });
        TextView share_moudle_cancle=(TextView)window.findViewById(R.id.share_moudle_cancle);
        share_moudle_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mould_adapter_sharedialog.dismiss();
            }
        });
    }
    /**
     * dialog is the row index. The first of ImageAccessKeys is the shared image, or the author's
     * avatar when the post has none. The target link is CODE_PATH + "topic/" + the post Id.
     */
    private void shares(SHARE_MEDIA platform, int dialog) {
        // The share API instance is used here only for the client-installed check.
        UMShareAPI mShareAPI=UMShareAPI.get(context);
        // Sina skips the install check. Every other platform needs its client installed, otherwise
        // a toast is shown and nothing is shared.
        if (platform != SHARE_MEDIA.SINA && !mShareAPI.isInstall(activity, platform)) {
            Toast.makeText(context, "请先安装客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is fixed and the title comes from the post. ShareAction is built on the
        // activity, not the plain context.
        new ShareAction(activity).setPlatform(platform)
                .withText("快来加入我们吧--让做菜简单快乐起来!")
                .withTitle(list.get(dialog).Title)
                .withTargetUrl(DefaultValue.CODE_PATH + "topic/" + list.get(dialog).Id)
                .withMedia(new UMImage(activity,list.get(dialog).ImageAccessKeys.isEmpty() ? list.get(dialog).Member.ImgAccessKey : list.get(dialog).ImageAccessKeys.get(0)))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }
}
