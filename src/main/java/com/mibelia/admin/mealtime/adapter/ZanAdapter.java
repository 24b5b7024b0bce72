/*
 * Shows a list of TopicVoters entries as rows, one per voter, each with an avatar, nickname, level
 * badge and a friendly time. getCount reports the list size, and the framework then calls getView
 * for each position. getView either reuses a recycled row's ViewHolder from its tag or inflates
 * zanadapter_item and caches that row's views. Row data is read fresh from the shared list on
 * every getView call.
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
import com.mibelia.admin.mealtime.entity.Service.TopicVoters;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class ZanAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in and not copied, so the owner's later changes appear when the
     * list view next redraws.
     */
    private List<TopicVoters> list;
    private Context context;

    public ZanAdapter(List<TopicVoters> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }
    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        TextView zanadapter_item_name;
        TextView zanadapter_item_time;
        CircleImageView zanadapter_item_head;
        ImageView zanadapter_item_dengji;
        LinearLayout shang_linear;
        TextView shang_linear_name;
        TextView shang_linear_number;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A null convertView means there is no row to recycle: one is inflated, its views are
        // looked up once and the holder is stored in the tag. Otherwise the holder saved by that
        // earlier pass is read back.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.zanadapter_item,null);
            viewHolder.zanadapter_item_name=convertView.findViewById(R.id.zanadapter_item_name);
            viewHolder.zanadapter_item_time=convertView.findViewById(R.id.zanadapter_item_time);
            viewHolder.zanadapter_item_head=convertView.findViewById(R.id.zanadapter_item_head);
            viewHolder.zanadapter_item_dengji=convertView.findViewById(R.id.zanadapter_item_dengji);
            viewHolder.shang_linear=convertView.findViewById(R.id.shang_linear);
            viewHolder.shang_linear_name=convertView.findViewById(R.id.shang_linear_name);
            viewHolder.shang_linear_number=convertView.findViewById(R.id.shang_linear_number);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Each entry needs a non-null Member, because its image key, nickname and level are read
        // here without checks.
        BitmapHelper.getUtils().display(viewHolder.zanadapter_item_head, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60));
        viewHolder.zanadapter_item_name.setText(list.get(position).Member.Nickname);
        VisibLever.visrblerLever(viewHolder.zanadapter_item_dengji, list.get(position).Member.Level);
        // Every capital T becomes a space, so a value shaped like yyyy-MM-ddTHH:mm:ss reaches
        // InitData.friendly_time as yyyy-MM-dd HH:mm:ss.
        String stringWeb = list.get(position).CreationTime.replaceAll("T", " ");
        String s = InitData.friendly_time(stringWeb);
        viewHolder.zanadapter_item_time.setText(s);
        return convertView;
    }
}
