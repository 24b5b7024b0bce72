/*
 * Keeps two private copies of the given tags, one as the shown list and one as the selection set,
 * and isSelectedPosition checks whether the tag at a position is in that set. clearAndAddAll
 * replaces only the shown tags, so afterwards a new tag reports as selected only if its text
 * equals one of the original tags.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.interfacetool.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag chips for a FlowTagLayout. The tags given to the constructor are shown first and start
 * selected.
 */
public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private Context context;
    private List<String> list;
    private List<String> selected;

    public TagAdapter(Context context, List<String> list) {
        this.context = context;
        // Because these are copies, later changes to the caller's list never reach the adapter.
        this.list = new ArrayList<>(list);
        this.selected = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        return list.size();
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
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }

    public void clearAndAddAll(List<String> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // The match is by string equality, so tags with the same text are either all selected or
        // all unselected.
        return selected.contains(list.get(position));
    }
}
