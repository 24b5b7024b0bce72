/*
 * Builds each grid cell in code as a center-cropped ImageView that spans its column and is 110dp
 * tall, then loads the image for the key at that position through BitmapHelper.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;

import java.util.List;

/**
 * Grid of the post's images to pick the cover from.
 */
public class SelectFaceAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public SelectFaceAdapter(List<String> list, Context context) {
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
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The parent is an AbsListView, so these layout params are used. The height is given
            // in dp and converted to pixels, so cells keep the same physical size across screen
            // densities.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 110)));
            convertView = imageView;
        }
        // Asks GetUpLoadType for a 200x200 type-1 URL. A recycled cell gets a new display call for
        // the key at its new position.
        BitmapHelper.getUtils().display((ImageView) convertView, GetUpLoadType.getUrl(list.get(position), 1, 200, 200));
        return convertView;
    }
}
