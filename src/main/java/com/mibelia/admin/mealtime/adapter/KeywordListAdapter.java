/*
 * Backs a suggestion list in which each row is an item_text_row view, and HeightLight.changeColor
 * writes the suggestion's Name into it with the keyword marked. The keyword is fixed at
 * construction, so a different keyword needs a new adapter, while clear() empties the list that
 * was passed in and refreshes the view.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.KeywordDto;
import com.mibelia.admin.mealtime.tool.HeightLight;

import java.util.List;

/**
 * Search suggestions, with the typed keyword highlighted in each.
 */
public class KeywordListAdapter extends BaseAdapter {
    private List<KeywordDto> list;
    private Context context;
    private String keyword;

    public KeywordListAdapter(List<KeywordDto> list, Context context, String keyword) {
        this.list = list;
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
        }
        // The inflated root is cast straight to TextView, so item_text_row must be a bare
        // TextView; a recycled row only has its text replaced.
        HeightLight.changeColor(keyword, list.get(position).Name, (TextView) convertView);
        return convertView;
    }

    public void clear() {
        // This clears the caller's own list too, because the adapter keeps that same reference. It
        // throws if the adapter was built with a null list.
        list.clear();
        notifyDataSetChanged();
    }
}
