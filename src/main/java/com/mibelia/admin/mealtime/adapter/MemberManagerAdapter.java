/*
 * Lists members for management. Each row shows a circular avatar from ImgAccessKey, a gender
 * badge, the nickname, level and access-level badges, and two counters. Rows are recycled through
 * a ViewHolder kept in the view tag, and the level and access-level badge images are delegated to
 * VisibLever.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class MemberManagerAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount treats null as empty, while getItem and getView index it
     * directly.
     */
    private List<MemberImgDto> list;

    private Context context;

    public MemberManagerAdapter(List<MemberImgDto> list, Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder fields are looked up once per inflated row; recycled rows read the holder from
        // the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_member_adapter_item, null);
            holder = new ViewHolder();
            holder.manager_member_adapter_item_head = (CircleImageView) convertView.findViewById(R.id.manager_member_adapter_item_head);
            holder.manager_member_adapter_item_sex = (ImageView) convertView.findViewById(R.id.manager_member_adapter_item_sex);
            holder.manager_member_adapter_item_name = (TextView) convertView.findViewById(R.id.manager_member_adapter_item_name);
            holder.manager_member_adapter_item_level = (ImageView) convertView.findViewById(R.id.manager_member_adapter_item_level);
            holder.manager_member_adapter_item_accesslevel = (ImageView) convertView.findViewById(R.id.manager_member_adapter_item_accesslevel);
            holder.manager_member_adapter_item_tribecount = (TextView) convertView.findViewById(R.id.manager_member_adapter_item_tribecount);
            holder.manager_member_adapter_item_topiccount = (TextView) convertView.findViewById(R.id.manager_member_adapter_item_topiccount);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // The avatar is loaded by BitmapHelper from the address GetUpLoadType.getUrl builds out of
        // the member's ImgAccessKey.
        BitmapHelper.getUtils().display(holder.manager_member_adapter_item_head, GetUpLoadType.getUrl(list.get(position).ImgAccessKey,1,100,100));
        // Gender true picks one badge and false picks the other. Both branches set the background,
        // so a recycled row never keeps the previous member's badge.
        if(list.get(position).Gender==true){
            holder.manager_member_adapter_item_sex.setBackgroundResource(R.mipmap.btn_nan_n);
        }else{
            holder.manager_member_adapter_item_sex.setBackgroundResource(R.mipmap.btn_nv_n);
        }
        holder.manager_member_adapter_item_name.setText(list.get(position).Nickname);
        // Level and AccessLevel go to separate VisibLever methods, each given the image view to
        // update.
        VisibLever.visrblerLever(holder.manager_member_adapter_item_level,list.get(position).Level);
        VisibLever.visrblerAccessLever(holder.manager_member_adapter_item_accesslevel,list.get(position).AccessLevel);
        // Each counter text is a fixed label followed by spaces and the raw number, joined by
        // string concatenation; TribeCount 4 simply appends "4".
        holder.manager_member_adapter_item_tribecount.setText("加入部落   "+list.get(position).TribeCount);
        holder.manager_member_adapter_item_topiccount.setText("发帖    " +list.get(position).TopicCount);
        return convertView;
    }

    /**
     * One field per child view the row binds, filled only when the row is first inflated.
     */
    class ViewHolder {
        CircleImageView manager_member_adapter_item_head;
        ImageView manager_member_adapter_item_sex;
        TextView manager_member_adapter_item_name;
        ImageView manager_member_adapter_item_level;
        ImageView manager_member_adapter_item_accesslevel;
        TextView manager_member_adapter_item_tribecount;
        TextView manager_member_adapter_item_topiccount;
    }
}
