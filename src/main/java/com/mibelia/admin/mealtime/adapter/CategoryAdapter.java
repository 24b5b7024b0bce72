/*
 * Inflates a category row only when no recycled row is available. On every bind it sets the row's
 * title and replaces the nested grid's adapter and click listener, so a recycled row never keeps
 * the previous category's tags. The chosen tag text is sent in the "title" extra. clear empties
 * the list it was given in place and refreshes the view.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.CategroryResultActivity;
import com.mibelia.admin.mealtime.entity.Service.CategoryIndexDto;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;

import java.util.List;

/**
 * One row per category: its title above a grid of its tags. A tag opens the cooks for that tag.
 */
public class CategoryAdapter extends BaseAdapter {
    /**
     * This is the caller's list held by reference, so clear also empties it for the caller.
     */
    private List<CategoryIndexDto> list;
    private Context context;

    public CategoryAdapter(List<CategoryIndexDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_adapter, parent, false);
        }
        // Declared final so the click listener captures the tags of this exact row. A new listener
        // is set on each bind, so the tags captured for a row's earlier position are replaced.
        final List<String> tags = list.get(position).Tags;
        ((TextView) convertView.findViewById(R.id.category_adapter_title)).setText(list.get(position).Title);
        ShouyeGridView gridView = (ShouyeGridView) convertView.findViewById(R.id.category_adapter_grid);
        // item_text_chip must have a TextView as its root, because ArrayAdapter binds each tag
        // string directly into that root view.
        gridView.setAdapter(new ArrayAdapter<>(context, R.layout.item_text_chip, tags));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int tagposition, long id) {
                Intent intent = new Intent(context, CategroryResultActivity.class);
                // tagposition indexes the same tags list that backs the grid adapter, so the extra
                // carries exactly the tapped text.
                intent.putExtra("title", tags.get(tagposition));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void clear() {
        // notifyDataSetChanged makes the list redraw with getCount now returning 0.
        list.clear();
        notifyDataSetChanged();
    }
}
