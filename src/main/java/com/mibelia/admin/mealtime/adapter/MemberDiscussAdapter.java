/*
 * Shows a member's comments. Each row has a friendly relative time, the comment text, an optional
 * quoted comment that it answered, and a summary of its topic (type icon, title and tribe).
 * Recycling relies on convertView plus BaseViewHolder.get for each child lookup, with no holder
 * class of its own.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentViews;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.InitData;

import java.util.List;

public class MemberDiscussAdapter extends BaseAdapter {

    private Context context;

    private List<TopicCommentViews> list;

    public MemberDiscussAdapter(Context context, List<TopicCommentViews> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflated against parent without attaching, so the layout's own parameters are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.memberdiscussadapter_item,parent,false);
        }
        TextView memberdiscussadapter_time = BaseViewHolder.get(convertView,R.id.memberdiscussadapter_time);
        TextView memberdiscussadapter_content = BaseViewHolder.get(convertView,R.id.memberdiscussadapter_content);
        LinearLayout memberdiscussadapter_other_linear = BaseViewHolder.get(convertView,R.id.memberdiscussadapter_other_linear);
        TextView memberdiscussadapter_other_name =  BaseViewHolder.get(convertView,R.id.memberdiscussadapter_other_name);
        TextView memberdiscussadapter_other_content = BaseViewHolder.get(convertView,R.id.memberdiscussadapter_other_content);
        ImageView memberdiscussadapter_topictype = BaseViewHolder.get(convertView,R.id.memberdiscussadapter_topictype);
        TextView memberdiscussadapter_contents = BaseViewHolder.get(convertView,R.id.memberdiscussadapter_contents);
        TextView memberdiscussadapter_tribe = BaseViewHolder.get(convertView,R.id.memberdiscussadapter_tribe);
        // replaceAll treats "T" as a regex and swaps every T for a space, turning a T-separated
        // timestamp into the space-separated form passed to InitData.friendly_time.
        String time = list.get(position).CreationTime.replaceAll("T"," ");
        String initTime = InitData.friendly_time(time);
        memberdiscussadapter_time.setText(initTime);
        // The comment text is prefixed with a colon, as is the quoted comment's text below.
        memberdiscussadapter_content.setText(":"+list.get(position).Contents);
        // When Comment is null the quoted block is hidden. Because rows are reused, the block is
        // set to VISIBLE or GONE on every bind rather than once.
        if(list.get(position).Comment!=null){
            memberdiscussadapter_other_linear.setVisibility(View.VISIBLE);
            memberdiscussadapter_other_name.setText(list.get(position).Comment.Nickname);
            memberdiscussadapter_other_content.setText(":"+list.get(position).Comment.Contents);
        }else{
            memberdiscussadapter_other_linear.setVisibility(View.GONE);
        }
        // TopicType values 1 and 2 each pick their own icon.
        if(list.get(position).Topic.TopicType == 1 ){
            memberdiscussadapter_topictype.setImageResource(R.mipmap.btn_tribe_tu_n_2x);
        }
        if(list.get(position).Topic.TopicType == 2){
            memberdiscussadapter_topictype.setImageResource(R.mipmap.btn_tribe_hua_n_2x);
        }
        memberdiscussadapter_contents.setText(list.get(position).Topic.Title);
        // The tribe title is wrapped in '#' on both sides, so a title of Baking shows as
        // "#Baking#".
        memberdiscussadapter_tribe.setText("#" + list.get(position).Topic.TribeTitle + "#");
        return convertView;
    }
}
