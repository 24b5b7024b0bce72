/*
 * Shows theme entries as a wide banner image with a title and a summary below it. The banner is
 * sized from the screen width minus 20dp at a 71:30 width-to-height ratio, and its image is loaded
 * through BitmapHelper. View lookups are cached in a ViewHolder stored in the row's tag.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.ThemeInfoDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class ThematicAdapter extends BaseAdapter {
    private List<ThemeInfoDto> list;
    private Context context;

    public ThematicAdapter(List<ThemeInfoDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // This always equals list.size(), and unlike the other adapters a null list is not
        // handled, so the list must be non-null.
        return list.size() != 0 ? list.size() : 0;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.thematic_layout_item, null);
            // The holder is created only for newly inflated rows and is stored in the tag;
            // recycled rows read it back below.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.thematic_layout_item_image = (ImageView) convertView.findViewById(R.id.thematic_layout_item_image);
            viewHolder.thematic_layout_item_title = (TextView) convertView.findViewById(R.id.thematic_layout_item_title);
            viewHolder.thematic_layout_item_summary = (TextView) convertView.findViewById(R.id.thematic_layout_item_summary);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        //=====================设置nageView的宽度和高度=========
        ScreenSizeManager.getInstance().getScreenHW(context);
        int width = ScreenSizeManager.getInstance().getScreenWidth();
        // The 20dp margin is converted to pixels so it can be subtracted from the pixel screen
        // width.
        int dp = DensityUtil.dip2px(context,20);

        ViewGroup.LayoutParams layoutParams = viewHolder.thematic_layout_item_image.getLayoutParams();
        layoutParams.width = width-dp;
        // Multiplying before dividing keeps precision. With a 1080px screen and a 60px margin the
        // width is 1020 and the height is 1020*30/71 = 430.
        layoutParams.height=(width-dp)*30/71;
        // The size is recomputed and set on every bind, for recycled rows too.
        viewHolder.thematic_layout_item_image.setLayoutParams(layoutParams);
        //==================================================
        BitmapHelper.getUtils().display(viewHolder.thematic_layout_item_image,
                GetUpLoadType.getUrl(list.get(position).ImgAccessKey,5,1280,720));

        // Title and summary are set from the entry at this position on every bind, so recycled
        // rows never show stale text.
        viewHolder.thematic_layout_item_title.setText(list.get(position).Title);
        viewHolder.thematic_layout_item_summary.setText(list.get(position).Subject);
        return convertView;
    }

    class ViewHolder {
        ImageView thematic_layout_item_image;
        TextView thematic_layout_item_title;
        TextView thematic_layout_item_summary;
    }
}
