/*
 * Lists forum threads, one ForumViewDto per row, inflating each row once and caching its children
 * in a ViewHolder tag. Each bind sets the top, essence and hot badges from the item's flags and
 * picks a level icon from the member level. It also loads the avatar, links the avatar to the
 * member's PersonActivity page, and shows the reply count. The server creation time is turned into
 * friendly text through InitData.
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
import com.mibelia.admin.mealtime.entity.Service.ForumViewDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.ImageFormat;
import com.mibelia.admin.mealtime.tool.InitData;

import java.util.List;

public class FourmAdapter extends BaseAdapter {
    /**
     * Backing threads; getView reads Member and CreationTime from every entry, so each item must
     * carry both.
     */
    private List<ForumViewDto> list;
    private Context context;

    public FourmAdapter(List<ForumViewDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // A row is inflated and its children looked up only when no recycled view is supplied; the
      // holder then rides on the view's tag.
      if(convertView==null){
          convertView= LayoutInflater.from(context).inflate(R.layout.forum_item,null);
          ViewHolder viewHolder=new ViewHolder();


          viewHolder.forum_item_top=convertView.findViewById(R.id.forum_item_top);
          viewHolder.forum_item_essence=convertView.findViewById(R.id.forum_item_essence);
          viewHolder.forum_item_hot=convertView.findViewById(R.id.forum_item_hot);
          viewHolder.forum_item_title=convertView.findViewById(R.id.forum_item_title);
          viewHolder.forum_item_huangguan=convertView.findViewById(R.id.forum_item_huangguan);
          viewHolder.forum_item_head=convertView.findViewById(R.id.forum_item_head);
          viewHolder.forum_item_name=convertView.findViewById(R.id.forum_item_name);
          viewHolder.forum_item_lever=convertView.findViewById(R.id.forum_item_lever);
          viewHolder.forum_item_time=convertView.findViewById(R.id.forum_item_time);
          viewHolder.forum_item_replay=convertView.findViewById(R.id.forum_item_replay);


          convertView.setTag(viewHolder);

      }
        // Each badge is set both ways, VISIBLE with its icon or GONE, so a recycled row never
        // keeps a badge from the thread it showed before.
        ViewHolder viewHolder=(ViewHolder) convertView.getTag();
       //置顶
        if(list.get(position).IsTop){
            viewHolder.forum_item_top.setVisibility(View.VISIBLE);
            viewHolder.forum_item_top.setImageResource(R.mipmap.btn_ding_n_2x);
        }else{
            viewHolder.forum_item_top.setVisibility(View.GONE);
        }
        //精华
        if(list.get(position).IsEssence){
            viewHolder.forum_item_essence.setVisibility(View.VISIBLE);
            viewHolder.forum_item_essence.setImageResource(R.mipmap.btn_jing_n_2x);
        }else{
            viewHolder.forum_item_essence.setVisibility(View.GONE);
        }

        //热门
        if(list.get(position).IsHot){
            viewHolder.forum_item_hot.setVisibility(View.VISIBLE);
            viewHolder.forum_item_hot.setImageResource(R.mipmap.btn_re_n_2x);

        }else{
            viewHolder.forum_item_hot.setVisibility(View.GONE);
        }
        // 等级

        if(list.get(position).Member.Level==1){
            viewHolder.forum_item_lever.setImageResource(R.mipmap.btn_dengjiyi_n_2x);
        }
        if(list.get(position).Member.Level==2){
            viewHolder.forum_item_lever.setImageResource(R.mipmap.btn_dengjier_n_2x);
        }
        if(list.get(position).Member.Level==3){
            viewHolder.forum_item_lever.setImageResource(R.mipmap.btn_dengjisan_n_2x);
        }
        if(list.get(position).Member.Level==4){
            viewHolder.forum_item_lever.setImageResource(R.mipmap.btn_dengjisi_n_2x);
        }
        if(list.get(position).Member.Level==5){
            viewHolder.forum_item_lever.setImageResource(R.mipmap.btn_dengjiwu_n_2x);
        }
        //  标题
        viewHolder.forum_item_title.setText(list.get(position).Title);
        //name
        viewHolder.forum_item_name.setText(list.get(position).Member.Nickname);
        //头像
        BitmapHelper.getUtils().display(viewHolder.forum_item_head, list.get(position).Member.ImgAccessKey+ ImageFormat.getFormat(1)+".jpg");

        //跳转到个人页
        viewHolder.forum_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, PersonActivity.class);
                // The member id goes through DataManager rather than the intent and is read from
                // list at click time, using the position captured at bind.
                DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                context.startActivity(intent);
            }
        });

        //  时间
        String time=list.get(position).CreationTime.replaceAll("T"," ");
        // The T separator is replaced with a space first, so a value shaped yyyy-MM-ddTHH:mm:ss
        // reaches friendly_time as yyyy-MM-dd HH:mm:ss.
        String newTime=InitData.friendly_time(time);
        viewHolder.forum_item_time.setText(newTime);
        //回复条数
        viewHolder.forum_item_replay.setText("回复 "+list.get(position).ReplyCount);

        return convertView;
    }
    /**
     * Cached child views of one thread row, stored as the row's tag.
     */
    class ViewHolder{
        ImageView forum_item_top;
        ImageView forum_item_essence;
        ImageView forum_item_hot;
        TextView forum_item_title;
        ImageView forum_item_huangguan;
        CircleImageView forum_item_head;
        TextView forum_item_name;
        ImageView forum_item_lever;
        TextView forum_item_time;
        TextView forum_item_replay;
    }
}
