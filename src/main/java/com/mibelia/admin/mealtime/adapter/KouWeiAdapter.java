/*
 * Shows each Testers name as a CheckedTextView row for a multi-choice ListView. The check mark
 * comes only from the ListView passed in, not from Testers.isChecked, so that ListView must be the
 * one this adapter is set on, and it must have a choice mode for any mark to show.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Testers;

import java.util.List;

/**
 * Multi-choice rows; each check mark follows the ListView's checked state for its position.
 */
public class KouWeiAdapter extends BaseAdapter {
    private List<Testers> list;
    private Context context;
    private ListView listView;

    public KouWeiAdapter(List<Testers> list, Context context, ListView listView) {
        this.list = list;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_multiple_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(list.get(position).getName());
        // The mark is set again on every bind because a recycled row keeps the mark of its last
        // position. For example, a row reused from checked position 0 for unchecked position 7
        // would otherwise stay checked.
        textView.setChecked(listView.isItemChecked(position));
        return convertView;
    }
}
