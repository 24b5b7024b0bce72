/*
 * Binds post summaries to rows. Every row shows a cover image, author avatar, name, level badge,
 * relative time and title, and when type is 1 it also shows a tribe tag and a vote and comment
 * bar. Taps store a topic, member or tribe id in DataManager and then start the matching activity.
 * votePending holds the posts whose vote request is in flight, and both callbacks clear it. On
 * success the entry is updated in place, and the visible views change only if the row's count
 * label is still tagged with that same entry, with no full rebind.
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
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.TopicListViewDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 帖子的适配器
 */
public class TopicRankAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read the "artoken" preferences, reach DataManager and start
     * activities.
     */
    private Context context;
    private List<TopicListViewDto> list;
    /**
     * A value of 1 shows the tribe tag and the vote and comment bar, and any other value hides
     * both.
     */
    private int type;
    /**
     * Keyed by object identity, so membership follows the exact entry object captured at tap time,
     * whatever equals TopicListViewDto may define.
     */
    private final Set<TopicListViewDto> votePending =
            Collections.newSetFromMap(new IdentityHashMap<TopicListViewDto, Boolean>());

    /**
     * Keeps the caller's list by reference, so vote results written into its entries are visible
     * to the caller too.
     */
    public TopicRankAdapter(List<TopicListViewDto> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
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
        // The row id is the position, not the post Id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates and looks up the views only for a new row. Recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topicrankadapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.topicrankadapter_item_image = (ImageView) convertView.findViewById(R.id.topicrankadapter_item_image);
            viewHolder.topicrankadapter_item_head = (CircleImageView) convertView.findViewById(R.id.topicrankadapter_item_head);
            viewHolder.topicrankadapter_item_name = (TextView) convertView.findViewById(R.id.topicrankadapter_item_name);
            viewHolder.topicrankadapter_item_vip = (ImageView) convertView.findViewById(R.id.topicrankadapter_item_vip);
            viewHolder.topicrankadapter_item_time = (TextView) convertView.findViewById(R.id.topicrankadapter_item_time);
            viewHolder.topicrankadapter_item_tribename = (TextView) convertView.findViewById(R.id.topicrankadapter_item_tribename);
            viewHolder.topicrankadapter_item_title = (TextView) convertView.findViewById(R.id.topicrankadapter_item_title);
            viewHolder.topicrankadapter_item_zan_and_conment = (LinearLayout) convertView.findViewById(R.id.topicrankadapter_item_zan_and_conment);
            viewHolder.topicrankadapter_item_zan = (ImageView) convertView.findViewById(R.id.topicrankadapter_item_zan);
            viewHolder.topicrankadapter_item_zancount = (TextView) convertView.findViewById(R.id.topicrankadapter_item_zancount);
            viewHolder.topicrankadapter_item_coment = (ImageView) convertView.findViewById(R.id.topicrankadapter_item_coment);
            viewHolder.topicrankadapter_item_comentcount = (TextView) convertView.findViewById(R.id.topicrankadapter_item_comentcount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cover image is shown with 160 by 160 size arguments, and the avatar at 351 with 60
        // by 60.
        BitmapHelper.getUtils()
                .display(viewHolder.topicrankadapter_item_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 160, 160));
        // Stores the topic id before starting the post detail screen, the same as the comment icon
        // at 440.
        viewHolder.topicrankadapter_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataManager.getInstance(context).setTopicId(list.get(position).Id);
                Intent intent = new Intent(context, PostDetailActivity.class);
                context.startActivity(intent);
            }
        });

        BitmapHelper.getUtils()
                .display(viewHolder.topicrankadapter_item_head, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60));
        viewHolder.topicrankadapter_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);
            }
        });
        viewHolder.topicrankadapter_item_name.setText(list.get(position).Member.Nickname);
        VisibLever.visrblerLever(viewHolder.topicrankadapter_item_vip, list.get(position).Member.Level);
        String t = list.get(position).CreationTime.replaceAll("T", " ");
        String s = InitData.friendly_time(t);
        viewHolder.topicrankadapter_item_time.setText(s);

        // The tribe name is wrapped in hash signs, so a name X is shown as "#X#".
        if (type == 1) {
            viewHolder.topicrankadapter_item_tribename.setText("#"+list.get(position).Tribe.Name+"#");
        } else {
            viewHolder.topicrankadapter_item_tribename.setVisibility(View.GONE);
        }

        // Set on every row, but a view with GONE visibility receives no taps, so it only acts when
        // type is 1.
        viewHolder.topicrankadapter_item_tribename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.getInstance(context).setTribeId(list.get(position).Tribe.Id);
                Intent intent = new Intent(context, TribeCenterActivity.class);
                context.startActivity(intent);

            }
        });

        viewHolder.topicrankadapter_item_title.setText(list.get(position).Title);
        if (type == 1) {
            viewHolder.topicrankadapter_item_zan_and_conment.setVisibility(View.VISIBLE);
            if (list.get(position).IsVoted) {
                viewHolder.topicrankadapter_item_zan.setImageResource(R.mipmap.btn_zanpl_s_3x);
            } else {
                viewHolder.topicrankadapter_item_zan.setImageResource(R.mipmap.btn_zanpl_n_3x);
            }
            // The count label is tagged with the entry bound now. This tag is how the vote
            // callback tells whether the row still shows that post.
            viewHolder.topicrankadapter_item_zancount.setText(list.get(position).VoteCount + "");
            viewHolder.topicrankadapter_item_zancount.setTag(list.get(position));
            // Lets the vote callback reach the views of the row that was tapped.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.topicrankadapter_item_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
                    if (islogin) {
                        // The entry is captured at tap time, so the callback updates that object
                        // even if the row is later rebound to another post.
                        final TopicListViewDto item = list.get(position);
                        // A post already voted only shows a toast, and a post whose vote is in
                        // flight is skipped, so a second vote request is never sent.
                        if (item.IsVoted) {
                            Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                        } else if (votePending.add(item)) {
                            HttpService.Instances().create(TopicService.class)
                                    .topicvote(item.Id)
                                    .enqueue(new Callback<BaseResult>() {
                                        @Override
                                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                            // Cleared before the body is checked, so a null body
                                            // also frees the entry for another tap.
                                            votePending.remove(item);
                                            BaseResult body = response.body();
                                            // A null body leaves the row and the entry unchanged.
                                            // A failure does too.
                                            if (body != null) {
                                                item.IsVoted = true;
                                                // The entry's VoteCount goes up by one, and the label
                                                // and icon change only while this row still shows
                                                // that entry.
                                                item.VoteCount = item.VoteCount + 1;
                                                // Compares by reference. If the row was scrolled
                                                // away and rebound, for example now showing post B
                                                // while A's vote returns, the tag is B, and the
                                                // views are left alone. The next bind of A then
                                                // reads the updated fields.
                                                if (finalViewHolder.topicrankadapter_item_zancount.getTag() == item) {
                                                    finalViewHolder.topicrankadapter_item_zancount.setText(item.VoteCount + "");
                                                    finalViewHolder.topicrankadapter_item_zan.setImageResource(R.mipmap.btn_zanpl_s_3x);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            // A failure only frees the entry. No message is shown,
                                            // and the entry stays unvoted, so the user can tap
                                            // again.
                                            votePending.remove(item);
                                        }
                                    });

                        }
                    } else {
                        StartLogin.Login(context);
                    }
                }
            });
            // The comment count is shown as a decimal string.
            viewHolder.topicrankadapter_item_comentcount.setText(list.get(position).CommentCount + "");
            viewHolder.topicrankadapter_item_coment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataManager.getInstance(context).setTopicId(list.get(position).Id);
                    Intent intent = new Intent(context, PostDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            // Rows for any type other than 1 hide the whole vote and comment bar.
            viewHolder.topicrankadapter_item_zan_and_conment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 内部ViewHolder类
     */
    class ViewHolder {
        /**
         * Holds the row's views, looked up once per inflated row and reused on every later bind.
         */
        TextView topicrankadapter_item_name, topicrankadapter_item_time, topicrankadapter_item_tribename, topicrankadapter_item_title,
                topicrankadapter_item_zancount, topicrankadapter_item_comentcount;
        CircleImageView topicrankadapter_item_head;
        ImageView topicrankadapter_item_image, topicrankadapter_item_vip, topicrankadapter_item_zan, topicrankadapter_item_coment;
        LinearLayout topicrankadapter_item_zan_and_conment;
    }
}
