/*
 * Lists notifications, choosing an icon and a category label from each item's NotificationType and
 * showing a formatted creation time with the message text. The row layout is inflated only when
 * there is nothing to recycle. Child views are fetched on every bind through BaseViewHolder.get,
 * passing the row view and each view id, so this adapter declares no holder class. The adapter has
 * no methods that change its list.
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
import com.mibelia.admin.mealtime.entity.Service.NotificationsDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class NotifactionAdapter extends BaseAdapter {

    private Context context;
    private List<NotificationsDto> list;
    public NotifactionAdapter(Context context, List<NotificationsDto> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.notifaction_adapter_item,null);
        }
        ImageView notification_image=BaseViewHolder.get(convertView,R.id.notification_image);
        TextView notification_name=BaseViewHolder.get(convertView,R.id.notification_name);
        TextView notification_time=BaseViewHolder.get(convertView,R.id.notification_time);
        TextView notification_title=BaseViewHolder.get(convertView,R.id.notification_title);
        //根据不同类型来设置不同的显示
        if(list.get(position).NotificationType==1){
            VisibLever.visrblerSystemImage(notification_image,1);
            notification_name.setText("系统消息");
        }else if(list.get(position).NotificationType==2){
            VisibLever.visrblerSystemImage(notification_image,2);
            notification_name.setText("部落消息");
        }else if(list.get(position).NotificationType==3){
            VisibLever.visrblerSystemImage(notification_image,3);
            notification_name.setText("互动消息");
        }else{
            VisibLever.visrblerSystemImage(notification_image,1);
            notification_name.setText("系统消息");
        }
        //时间
        String time=list.get(position).CreationTime;
        // Every "T" is replaced by a space before InitData.friendly_time formats the time.
        String t=time.replaceAll("T", " ");
        String s= InitData.friendly_time(t);
        notification_time.setText(s);
        // The Message text is set on each bind, so a recycled row never keeps an old title.
        notification_title.setText(list.get(position).Message);

        return convertView;
    }
}
