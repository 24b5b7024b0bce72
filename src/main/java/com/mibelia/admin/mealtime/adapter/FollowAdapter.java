/*
 * Feeds a grouped follow list in which one LinkedList holds both group-title strings and
 * FollowingDto members, and listTag says which entries are titles. getView inflates either a title
 * layout or a member layout for each entry, and isEnabled stops title rows from being selected.
 * Clicks leave by two routes: the avatar opens PersonActivity after storing the member id in
 * DataManager, and the follow icon posts a message to the caller's Handler. The caller owns list,
 * listTag and the handler, and must keep listTag in step with list.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.entity.Service.FollowingDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.LinkedList;

public class FollowAdapter extends BaseAdapter{

    /**
     * Mixed entries, String titles and FollowingDto members; this is the caller's own instance, so
     * clear() empties the caller's list as well.
     */
    private LinkedList<Object> list;
    private Context context;
    private Handler handler;

    /**
     * 存放着标题的数据源
     */
    private LinkedList<String> listTag = null;

    /**
     * Stores the caller's collections and handler as given; listTag must be non-null because
     * isEnabled and getView call contains on it.
     */
    public FollowAdapter(LinkedList<String> listTag, LinkedList<Object> list,  Context context, Handler handler) {
        this.listTag = listTag;
        this.list = list;
        this.context = context;
        this.handler = handler;

    }

    /**
     * An entry that is also in listTag is a title row and is reported disabled, so it cannot be
     * clicked; e.g. if list.get(0) is a title string held in listTag, position 0 returns false.
     */
    @Override
    public boolean isEnabled(int position) {

        if (listTag.contains(getItem(position))) {
            return false;
        }

        return super.isEnabled(position);
    }
    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view=null;
        // The title check runs before any cast, so only entries missing from listTag reach the
        // FollowingDto casts below; every such entry must be a FollowingDto.
        if(listTag.contains(getItem(position))){
            //不是Item，返回标题
            view = LayoutInflater.from(context).inflate(R.layout.follow_group_tag, null);
            TextView follow_group_tag_text=view.findViewById(R.id.follow_group_tag_text);
            // Title entries are strings, so the cast to CharSequence holds for them.
            follow_group_tag_text.setText((CharSequence) getItem(position));
        }else {

            view = LayoutInflater.from(context).inflate(R.layout.follow_adapter_item, null);
            //控件
             CircleImageView follow_apadter_item_head=view.findViewById(R.id.follow_adapter_item_head);
             TextView follow_adapter_item_name=view.findViewById(R.id.follow_adapter_item_name);
             TextView follow_adapter_item_des=view.findViewById(R.id.follow_adapter_item_des);
             ImageView follow_adapter_item_guanzhu=view.findViewById(R.id.follow_adapter_item_guanzhu);
            ImageView follow_adapter_item_lever=view.findViewById(R.id.follow_adapter_item_lever);
             //赋值
            //图片头像
            BitmapHelper.getUtils().display(follow_apadter_item_head,
                    GetUpLoadType.getUrl(((FollowingDto) list.get(position)).Member.ImgAccessKey,1,60,60));
            //跳转到个人页面
            follow_apadter_item_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, PersonActivity.class);
                    // The intent carries no extras; the member id is written to DataManager before
                    // the activity starts, using the position captured when the row was bound.
                    DataManager.getInstance(context).setMemberId(((FollowingDto) list.get(position)).Member.Id);
                    context.startActivity(intent);
                }
            });
            //用户名
            follow_adapter_item_name.setText(((FollowingDto) list.get(position)).Member.Nickname);
            //等级
            VisibLever.visrblerLever(follow_adapter_item_lever,((FollowingDto) list.get(position)).Member.Level);
            //个人简介
            follow_adapter_item_des.setText(((FollowingDto) list.get(position)).Member.Description);

            follow_adapter_item_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Following or unfollowing is left to the handler's owner: what=1 marks this
                    // action and arg1 carries the row position, which the receiver must map back
                    // into list.
                    Message message=handler.obtainMessage();
                    message.what=1;
                    message.arg1=position;
                    message.sendToTarget();
                }
            });


        }

        return view;
    }
    /**
     * Empties the shared list in place and redraws, so getCount drops to 0 and every row
     * disappears.
     */
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }
}
