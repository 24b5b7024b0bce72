/*
 * Puts one avatar per CommentMember into the CircleImageView of headgridview_item, loading each
 * member's ImgAccessKey through BitmapHelper.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.CommentMember;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;

import java.util.List;

/**
 * Grid of round voter avatars, each loaded as type 1 at 30x30.
 */
public class SheQu1HeadAdapter extends BaseAdapter {
    private List<CommentMember> list;
    private Context context;

    public SheQu1HeadAdapter(List<CommentMember> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.headgridview_item, null);
        }
        // The view is looked up on every bind because no holder is kept. If headgridview_item
        // lacks this id, the lookup returns null.
        CircleImageView image = (CircleImageView) convertView.findViewById(R.id.headgridview_item_image);
        BitmapHelper.getUtils().display(image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 30, 30));
        return convertView;
    }
}
