/*
 * Binds a list of TopicCommontReplyDetails replies to list rows, each showing the replying
 * member's avatar, nickname, level badge, a friendly posting time and the reply text. getView
 * inflates topicreplaydetail_adapter_item only when no recycled view is offered, caches its child
 * views in a ViewHolder stored as the view's tag, then rebinds every field from the list entry at
 * the given position. Tapping an avatar stores that member's Id in DataManager and then opens
 * PersonActivity.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class TopicReplayDetailAdapter extends BaseAdapter {

    /**
     * Kept by reference as passed in, so the caller's later changes show after
     * notifyDataSetChanged; a null list counts as zero rows in getCount.
     */
    private List<TopicCommontReplyDetails> list;
    private Context context;

    public TopicReplayDetailAdapter(List<TopicCommontReplyDetails> list, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched with findViewById; a recycled convertView
        // already carries its ViewHolder in the tag, so the lookups run once per row view rather
        // than once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topicreplaydetail_adapter_item, null);
            holder = new ViewHolder();
            holder.head_image = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.head_name = (TextView) convertView.findViewById(R.id.head_name);
            holder.head_vip = (ImageView) convertView.findViewById(R.id.head_vip);
            holder.head_time_or_summary = (TextView) convertView.findViewById(R.id.head_time_or_summary);
            holder.topicreplaydeatil_adapter_item_content = (TextView) convertView.findViewById(R.id.topicreplaydeatil_adapter_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BitmapHelper.getUtils().display(holder.head_image, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60));
        // The listener is replaced on every bind, so a recycled view opens the member at its
        // current position, which the anonymous class reads through the final position parameter.
        holder.head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member Id is put into DataManager before the activity is started; the Intent
                // itself carries no extras.
                DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);

            }
        });
        holder.head_name.setText(list.get(position).Member.Nickname);
        VisibLever.visrblerLever(holder.head_vip, list.get(position).Member.Level);
        // replaceAll swaps every T for a space, so a value shaped like yyyy-MM-ddTHH:mm:ss reaches
        // InitData.friendly_time as yyyy-MM-dd HH:mm:ss.
        String ss = list.get(position).CreationTime.replaceAll("T", " ");
        String time = InitData.friendly_time(ss);
        holder.head_time_or_summary.setText(time);
        holder.topicreplaydeatil_adapter_item_content.setText(list.get(position).Contents);
        return convertView;
    }

    class ViewHolder {
        private CircleImageView head_image;
        private TextView head_name;
        private ImageView head_vip;
        private TextView head_time_or_summary;
        private TextView topicreplaydeatil_adapter_item_content;
    }

}
