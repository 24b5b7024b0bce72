/*
 * Binds comment entries to rows of a list, where each row shows either a placeholder text when the
 * entry's IsFrist flag is set, or the commenter's avatar, name, level badge, relative time, text,
 * vote and reply counts and up to four replies. Taps store an id in DataManager and then start an
 * activity: the member id for the avatar, and the comment id for the text, reply icon, "more" text
 * and all-replies link. A vote tap by a logged-in user on an unvoted entry sends a request. A
 * non-null response updates that entry in place (flag, count, voters) and triggers a full rebind.
 * Rows are reused through a ViewHolder kept as the row view's tag.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.activity.TopinDiscussActivity;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CommentMember;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.mibelia.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 帖子详情的话题下的评论列表
 */

public class TopicConmentAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read the "artoken" preferences, reach DataManager and start
     * activities.
     */
    private Context context;
    /**
     * The caller's list itself, not a copy, so vote results written into its entries are also seen
     * by the caller.
     */
    private List<TopicCommentsDetials> list;

    /**
     * A null list is tolerated by getCount, which then reports 0 rows.
     */
    public TopicConmentAdapter(List<TopicCommentsDetials> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Inflates and looks up the views only when no recycled row is given, and stores the
        // holder as the tag so the branch at 92 can get it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topicconmentadapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.topiccomment_item_headview = (CircleImageView) convertView.findViewById(R.id.topiccomment_item_headview);
            viewHolder.topiccomment_item_zan = (ImageView) convertView.findViewById(R.id.topiccomment_item_zan);
            viewHolder.topiccomment_item_vip = (ImageView) convertView.findViewById(R.id.topiccomment_item_vip);
            viewHolder.topiccomment_item_zannumber = (TextView) convertView.findViewById(R.id.topiccomment_item_zannumber);
            viewHolder.topiccomment_item_replaynumber = (TextView) convertView.findViewById(R.id.topiccomment_item_replaynumber);
            viewHolder.topiccomment_item_replay = (ImageView) convertView.findViewById(R.id.topiccomment_item_replay);
            viewHolder.topiccomment_item_name = (TextView) convertView.findViewById(R.id.topiccomment_item_name);
            viewHolder.topiccomment_item_time = (TextView) convertView.findViewById(R.id.topiccomment_item_time);
            viewHolder.topiccomment_item_coment = (TextView) convertView.findViewById(R.id.topiccomment_item_coment);
            viewHolder.topiccomment_item_detail = (TextView) convertView.findViewById(R.id.topiccomment_item_detail);
            viewHolder.topiccomment_item_allreplay = (TextView) convertView.findViewById(R.id.topiccomment_item_allreplay);
            viewHolder.topiccomment_item_nodata = (TextView) convertView.findViewById(R.id.topiccomment_item_nodata);
            viewHolder.topiccomment_item_linear = (LinearLayout) convertView.findViewById(R.id.topiccomment_item_linear);
            viewHolder.topiccomment_item_replaylistview = (MyListView) convertView.findViewById(R.id.topiccomment_item_replaylistview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A flagged entry shows only the placeholder text and hides the whole comment block, so
        // none of the bindings below run for it.
        if (list.get(position).IsFrist){
            viewHolder.topiccomment_item_nodata.setVisibility(View.VISIBLE);
            viewHolder.topiccomment_item_linear.setVisibility(View.GONE);
        }else {
            viewHolder.topiccomment_item_nodata.setVisibility(View.GONE);
            viewHolder.topiccomment_item_linear.setVisibility(View.VISIBLE);
            // The avatar URL is built from the member's ImgAccessKey, with the same extra
            // arguments used for the 60-pixel avatars in the other adapter.
            BitmapHelper.getUtils()
                    .display(viewHolder.topiccomment_item_headview, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60));
            // Listeners are set again on every bind, so a recycled row always acts on the position
            // it now shows.
            viewHolder.topiccomment_item_headview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                    Intent intent = new Intent(context, PersonActivity.class);
                    context.startActivity(intent);

                }
            });
            viewHolder.topiccomment_item_name.setText(list.get(position).Member.Nickname);
            VisibLever.visrblerLever(viewHolder.topiccomment_item_vip, list.get(position).Member.Level);
            // Every "T" in CreationTime becomes a space before friendly_time formats it, so a date
            // and time joined by T reach it space-separated.
            String t = list.get(position).CreationTime.replaceAll("T", " ");
            String s = InitData.friendly_time(t);
            viewHolder.topiccomment_item_time.setText(s);
            // Tapping the comment text opens the discussion screen for this comment, the same as
            // the reply icon, the "more" text and the all-replies link.
            viewHolder.topiccomment_item_coment.setText(list.get(position).Contents);
            viewHolder.topiccomment_item_coment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopinDiscussActivity.class);
                    DataManager.getInstance(context).setReplayid(list.get(position).Id);
                    context.startActivity(intent);
                }
            });
            // The icon is chosen on each bind from IsVoted, so a recycled row never keeps the
            // previous entry's icon.
            if (list.get(position).IsVoted) {
                viewHolder.topiccomment_item_zan.setImageResource(R.mipmap.btn_topic_zanpl_s_2x);
            } else {
                viewHolder.topiccomment_item_zan.setImageResource(R.mipmap.btn_topic_zanpl_n_2x);
            }
            viewHolder.topiccomment_item_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is read at tap time, so a user who logs in after the list was
                    // drawn can vote without a rebind.
                    boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
                    if (islogin) {
                        // An entry already voted only shows the "already liked" toast and sends no
                        // request.
                        if (list.get(position).IsVoted) {
                            Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                        } else {
                            // The vote request carries the comment's Id, and the result comes back
                            // asynchronously through the callback.
                            HttpService.Instances().create(TopicService.class)
                                    .commentvote(list.get(position).Id)
                                    .enqueue(new Callback<BaseResult>() {
                                        @Override
                                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                            // Only a non-null body counts as success; a null body
                                            // changes nothing, so the entry stays unvoted.
                                            BaseResult body = response.body();
                                            if (body != null) {
                                                // Setting IsVoted makes the next bind show the
                                                // selected icon and makes later taps only toast.
                                                list.get(position).IsVoted = true;
                                                // The stored count goes up by one, so 12 gives 13;
                                                // the rebind below redraws the row that shows it.
                                                list.get(position).VoteCount = list.get(position).VoteCount + 1;
                                                // The current user is added to the entry's voters,
                                                // with the profile rebuilt from values kept as
                                                // strings in the "artoken" preferences. The member
                                                // id and level are parsed to integers.
                                                List<CommentMember> voters = list.get(position).Voters;
                                                CommentMember commentMember = new CommentMember();

                                                commentMember.Id = Integer.valueOf(SharedPreferencesUtil.getString(context, "artoken", "memberId"));
                                                commentMember.Nickname = SharedPreferencesUtil.getString(context, "artoken", "nickname");
                                                commentMember.ImgAccessKey = SharedPreferencesUtil.getString(context, "artoken", "imgAccessKey");
                                                commentMember.Level = Integer.valueOf(SharedPreferencesUtil.getString(context, "artoken", "level"));
                                                commentMember.Description = SharedPreferencesUtil.getString(context, "artoken", "description");
                                                voters.add(commentMember);
                                                list.get(position).Voters = voters;
                                                // Rebinds every visible row, which is what moves the
                                                // new flag, count and voters onto the screen.
                                                notifyDataSetChanged();
                                            }
                                        }

                                        // A failure is ignored, and the entry stays unvoted, so
                                        // another tap sends a new request.
                                        @Override
                                        public void onFailure(Throwable t) {

                                        }
                                    });
                        }
                    } else {
                        // Without a login, the tap only starts the login flow and sends no vote.
                        StartLogin.Login(context);
                    }
                }
            });
            // The counts are shown as plain decimal strings, for example a VoteCount of 13 shows
            // "13".
            viewHolder.topiccomment_item_zannumber.setText(list.get(position).VoteCount + "");
            viewHolder.topiccomment_item_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopinDiscussActivity.class);
                    DataManager.getInstance(context).setReplayid(list.get(position).Id);
                    context.startActivity(intent);
                }
            });
            viewHolder.topiccomment_item_replaynumber.setText(list.get(position).ReplyCount + "");

            // The "more" text appears only for contents longer than 121 characters: 122 characters
            // show it, and 121 or fewer hide it.
            if (list.get(position).Contents.length() > 121) {
                viewHolder.topiccomment_item_detail.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topiccomment_item_detail.setVisibility(View.GONE);
            }
            viewHolder.topiccomment_item_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopinDiscussActivity.class);
                    DataManager.getInstance(context).setReplayid(list.get(position).Id);
                    context.startActivity(intent);
                }
            });
            // With no replies the nested list is hidden. With one to three replies it gets the
            // entry's own reply list. With four or more, only the first four are copied into a new
            // list, so 7 replies show those at index 0 to 3.
            if (list.get(position).Replys.size() > 0) {
                viewHolder.topiccomment_item_replaylistview.setVisibility(View.VISIBLE);
                if (list.get(position).Replys.size() < 4) {
                    PostDetailRepalyAdapter postDetailRepalyAdapter = new PostDetailRepalyAdapter(list.get(position).Replys, context);
                    viewHolder.topiccomment_item_replaylistview.setAdapter(postDetailRepalyAdapter);
                } else {
                    List<TopicCommontReplyDetails> replys = list.get(position).Replys;
                    List<TopicCommontReplyDetails> visibleReplays = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        TopicCommontReplyDetails topicCommontReplyDetails = replys.get(i);
                        visibleReplays.add(topicCommontReplyDetails);
                    }
                    PostDetailRepalyAdapter postDetailRepalyAdapter = new PostDetailRepalyAdapter(visibleReplays, context);
                    viewHolder.topiccomment_item_replaylistview.setAdapter(postDetailRepalyAdapter);
                }
            } else {
                viewHolder.topiccomment_item_replaylistview.setVisibility(View.GONE);
            }
            // The link depends on the entry's ReplyCount, not on the size of Replys. A count of 5
            // shows it as 查看全部5条评论, while a count of 4 or less hides it.
            if (list.get(position).ReplyCount > 4) {
                viewHolder.topiccomment_item_allreplay.setVisibility(View.VISIBLE);
                viewHolder.topiccomment_item_allreplay.setText("查看全部" + list.get(position).ReplyCount + "条评论");
            } else {
                viewHolder.topiccomment_item_allreplay.setVisibility(View.GONE);
            }
            viewHolder.topiccomment_item_allreplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopinDiscussActivity.class);
                    DataManager.getInstance(context).setReplayid(list.get(position).Id);
                    context.startActivity(intent);
                }
            });
        }
        // Returns either the freshly inflated row or the recycled one, now bound to this position.
        return convertView;
    }

    /**
     * 内部ViewHolder类
     */
    class ViewHolder {
        /**
         * Holds the row's views, looked up once per inflated row and reused on every later bind.
         */
        CircleImageView topiccomment_item_headview;
        TextView topiccomment_item_name, topiccomment_item_time, topiccomment_item_coment, topiccomment_item_detail, topiccomment_item_allreplay, topiccomment_item_nodata;
        ImageView topiccomment_item_replay, topiccomment_item_vip, topiccomment_item_zan;
        TextView topiccomment_item_zannumber, topiccomment_item_replaynumber;
        LinearLayout topiccomment_item_linear;
        MyListView topiccomment_item_replaylistview;
    }
}
