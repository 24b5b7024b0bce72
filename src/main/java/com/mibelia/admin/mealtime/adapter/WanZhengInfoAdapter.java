/*
 * Binds only each option's label, while getItem returns the whole WanZhengInfo so callers can read
 * the chosen option from the checked position.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.WanZhengInfo;

import java.util.List;

/**
 * Single-choice rows; the check mark follows the ListView's checked position.
 */
public class WanZhengInfoAdapter extends BaseAdapter {
    private Context context;
    private List<WanZhengInfo> list;

    public WanZhengInfoAdapter(Context context, List<WanZhengInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no options.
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
            // The layout root must be a TextView for the cast. Recycled rows only get their text
            // replaced, and any check state is left to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_choice, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
