/*
 * Draws feedback options as text chips showing each option's Title. The marked chip has white text
 * on a brown-gold background, and the others have dark grey text on light grey. The mark is only a
 * stored index, so it stays on the same position even if the list behind it changes.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.FeedbackOptionsDto;

import java.util.List;

/**
 * Feedback option chips. At most one position is marked as selected.
 */
public class FeedBackGridAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackOptionsDto> list;
    /**
     * -1 matches no position, so nothing is marked until setSelection is called.
     */
    private int clickTemp = -1;

    public FeedBackGridAdapter(Context context, List<FeedbackOptionsDto> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The caller calls notifyDataSetChanged for the mark to move.
     */
    public void setSelection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        // A null list counts as no options.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_chip, parent, false);
        }
        // The chip layout's root must be a TextView for this cast to work.
        TextView textView = (TextView) convertView;
        textView.setText(list.get(position).Title);
        // Both colours are set again on every bind, because a recycled view may still carry the
        // marked colours from another position.
        textView.setTextColor(clickTemp == position ? Color.WHITE : Color.rgb(50, 50, 50));
        textView.setBackgroundColor(clickTemp == position ? Color.rgb(189, 148, 94) : Color.rgb(242, 242, 242));
        return convertView;
    }
}
