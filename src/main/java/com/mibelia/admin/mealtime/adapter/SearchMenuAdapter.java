/*
 * Lists search hits for cook entries. Each row has a 16:9 thumbnail, a title, a play count and a
 * post count. Tapping the thumbnail stores that entry's Id in the DataManager singleton and then
 * opens VedioActivity. Views are inflated once and their children are cached in a ViewHolder tag;
 * every bind resizes the thumbnail, rebinds the text and sets a fresh click listener. clear()
 * empties the shared list and refreshes the view.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.VedioActivity;
import com.mibelia.admin.mealtime.entity.Service.CookListDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class SearchMenuAdapter extends BaseAdapter {
    /**
     * Kept by reference, so clear() and any later changes act on the caller's own list.
     */
    private List<CookListDto> list;
    private Context context;

    public SearchMenuAdapter(List<CookListDto> list, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_menu_adapter, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.search_menu_adapter_image = (ImageView) convertView.findViewById(R.id.search_menu_adapter_image);
            viewHolder.search_menu_adapter_posts = (TextView) convertView.findViewById(R.id.search_menu_adapter_posts);
            viewHolder.search_menu_adapter_name = (TextView) convertView.findViewById(R.id.search_menu_adapter_name);
            viewHolder.search_menu_adapter_postview = (TextView) convertView.findViewById(R.id.search_menu_adapter_postview);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Despite its name, this is the 80dp thumbnail height in pixels, and the width is derived
        // from it.
        int mWidth = (int) DensityUtil.dip2px(context, 80);
        ScreenSizeManager.getInstance().getScreenHW(context);

        // 16:9 thumbnail, 80dp high
        ViewGroup.LayoutParams l = viewHolder.search_menu_adapter_image.getLayoutParams();
        l.height=mWidth;
        // With mWidth at 240px, the height is 240 and the width is 240*16/9 = 426 after
        // truncation.
        l.width = mWidth*16/9;
        viewHolder.search_menu_adapter_image.setLayoutParams(l);
        BitmapHelper.getUtils().display( viewHolder.search_menu_adapter_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey,5,180,90));
        viewHolder.search_menu_adapter_name.setText(list.get(position).Title);
        // 播放 labels the play count and 发帖 labels the post count.
        viewHolder.search_menu_adapter_posts.setText("播放： " + list.get(position).PageView);
        viewHolder.search_menu_adapter_postview.setText("发帖：" + list.get(position).Posts);
        // Each bind replaces any earlier listener. A recycled view therefore always opens the
        // entry at its current position, which is captured through the final parameter.
        viewHolder.search_menu_adapter_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent carries no extras; the chosen Id is written to DataManager just
                // before the activity starts.
                DataManager.getInstance(context).setCookId(list.get(position).Id);
                Intent intent = new Intent(context, VedioActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * list must be non-null here, unlike in getCount; the caller's list is emptied too, because it
     * is the same object.
     */
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView search_menu_adapter_image;
        TextView search_menu_adapter_posts;
        TextView search_menu_adapter_name;
        TextView search_menu_adapter_postview;
    }
}
