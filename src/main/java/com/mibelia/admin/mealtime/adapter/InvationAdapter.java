/*
 * Binds topic summaries to rows with a type icon, title, author nickname and tribe name wrapped in
 * # marks. Tapping the tribe name stores the tribe's id in DataManager and opens
 * TribeCenterActivity, which gets no extras from the intent. Rows reuse their child views through
 * a ViewHolder kept in the view tag.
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
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.entity.Service.TopicViewDto;
import com.mibelia.admin.mealtime.tool.DataManager;

import java.util.List;

public class InvationAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount treats a null list as empty.
     */
    private List<TopicViewDto> list;
    private Context context;

    public InvationAdapter(List<TopicViewDto> list, Context context) {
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
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.invation_adapter_item, null);
            vh.invation_adapter_item_tag = (ImageView) convertView.findViewById(R.id.invation_adapter_item_tag);
            vh.invation_adapter_item_title = (TextView) convertView.findViewById(R.id.invation_adapter_item_title);
            vh.invation_adapter_item_name = (TextView) convertView.findViewById(R.id.invation_adapter_item_name);
            vh.invation_adapter_item_tribe = (TextView) convertView.findViewById(R.id.invation_adapter_item_tribe);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // TopicType 1 and 2 each pick an icon. For any other value the image is left as it was,
        // which on a recycled row is the icon of its previous topic.
        if (list.get(position).TopicType == 1) {
            vh.invation_adapter_item_tag.setImageResource(R.mipmap.btn_tribe_tu_n_2x);
        }
        if (list.get(position).TopicType == 2) {
            vh.invation_adapter_item_tag.setImageResource(R.mipmap.btn_tribe_hua_n_2x);
        }
        vh.invation_adapter_item_title.setText(list.get(position).Title);// 标题
        // Member and Tribe must be non-null for every topic, because their fields are read without
        // checks.
        vh.invation_adapter_item_name.setText(list.get(position).Member.Nickname);// 作者
        vh.invation_adapter_item_tribe.setText("#" + list.get(position).Tribe.Name + "#");// 部落
        vh.invation_adapter_item_tribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TribeCenterActivity.class);
                // The id is stored before startActivity, and the list is read at click time rather
                // than at bind time.
                DataManager.getInstance(context).setTribeId(list.get(position).Tribe.Id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView invation_adapter_item_tag;
        TextView invation_adapter_item_title;
        TextView invation_adapter_item_name;
        TextView invation_adapter_item_tribe;
    }
}
