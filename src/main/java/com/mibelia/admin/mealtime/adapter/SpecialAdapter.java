/*
 * Renders one SpecialEntity per row. Each row shows the entity's Time and nests a MyListView whose
 * SpecialDiscussAdapter lists that entity's Entity items. The activity is passed on unchanged to
 * each nested adapter.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.SpecialEntity;
import com.mibelia.admin.mealtime.tool.MyListView;

import java.util.List;

/**
 * One row per day: the date label above that day's topics.
 */
public class SpecialAdapter extends BaseAdapter {
    private List<SpecialEntity> list;
    private Context context;
    private AppCompatActivity activity;

    public SpecialAdapter(List<SpecialEntity> list, Context context, AppCompatActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list shows no days.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_special_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.special_adapter_time)).setText(list.get(position).Time);
        MyListView listView = (MyListView) convertView.findViewById(R.id.special_adapter_list);
        // A fresh nested adapter is built on every bind, recycled rows included, so the inner list
        // always shows the current position's Entity and never the one the row last held.
        listView.setAdapter(new SpecialDiscussAdapter(list.get(position).Entity, context, activity));
        return convertView;
    }
}
