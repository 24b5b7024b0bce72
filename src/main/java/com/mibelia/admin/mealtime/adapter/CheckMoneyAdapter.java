package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;

/**
 * Recharge amount cells. The labels are read on every bind, since the caller rewrites the last
 * one. At most one position is marked as selected.
 */
public class CheckMoneyAdapter extends BaseAdapter {
    private String[] labels;
    private Context context;
    private int clickTemp = -1;

    public CheckMoneyAdapter(String[] labels, Context context) {
        this.labels = labels;
        this.context = context;
    }

    /**
     * The caller calls notifyDataSetChanged for the mark to move.
     */
    public void setSelection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_chip, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(labels[position]);
        textView.setTextColor(clickTemp == position ? Color.WHITE : Color.rgb(50, 50, 50));
        textView.setBackgroundColor(clickTemp == position ? Color.rgb(189, 148, 94) : Color.rgb(242, 242, 242));
        return convertView;
    }
}
