/*
 * Shows each image key as a square thumbnail whose side is half of what is left after taking 30dp
 * off the screen width. It loads a 300x300 type-1 URL through BitmapHelper.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

/**
 * A row of two square thumbnails, two to a screen width, given as image keys.
 */
public class TwoImageAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public TwoImageAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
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
            // The row is inflated without a parent. The oneimage_relative part of one_image is
            // hidden once here and stays hidden when the row is recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.one_image, null);
            convertView.findViewById(R.id.oneimage_relative).setVisibility(View.GONE);
        }
        ImageView oneimage = (ImageView) convertView.findViewById(R.id.oneimage);
        ViewGroup.LayoutParams layoutParams = oneimage.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        int dip2px = DensityUtil.dip2px(context, 30);
        // Two cells share the width left after 30dp. For example, a 1080px screen with 30dp at
        // 90px gives (1080 - 90) / 2 = 495px per side; integer division drops any odd pixel.
        layoutParams.width = (screenWidth - dip2px) / 2;
        // The height uses the same value as the width, which keeps the thumbnails square.
        layoutParams.height = (screenWidth - dip2px) / 2;
        oneimage.setLayoutParams(layoutParams);
        BitmapHelper.getUtils().display(oneimage, GetUpLoadType.getUrl(list.get(position), 1, 300, 300));
        return convertView;
    }
}
