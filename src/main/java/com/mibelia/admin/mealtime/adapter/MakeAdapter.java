/*
 * Binds a list of CookEventDto steps to rows. Each row shows a square picture loaded from the
 * step's ImgAccessKey, the step's 1-based position as its number, and its Message text. Rows are
 * recycled through a ViewHolder stored in the view tag, so child lookups by id happen only when a
 * row is first inflated.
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
import com.mibelia.admin.mealtime.entity.Service.CookEventDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;

import java.util.List;

public class MakeAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; a null list makes getCount report zero rows, while getItem
     * and getView index it directly.
     */
    private List<CookEventDto> list;

    private Context context;

    public MakeAdapter(List<CookEventDto> list, Context context) {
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
        // A fresh row is inflated with no parent and its three child views are cached in the tag;
        // a recycled row reuses the holder already attached.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.make_adapter_item, null);
            holder = new ViewHolder();
            holder.make_adapter_item_image = (ImageView) convertView.findViewById(R.id.make_adapter_item_image);
            holder.make_adapter_item_time = (TextView) convertView.findViewById(R.id.make_adapter_item_time);
            holder.make_adapter_item_content = (TextView) convertView.findViewById(R.id.make_adapter_item_content);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        // The image is forced to a square whose side in pixels is DensityUtil.dip2px(context,
        // 150). This is applied on every bind, so recycled rows keep the same size.
        int width = DensityUtil.dip2px(context, 150);
        LogUtil.d("makeAdapter>>>>>>>>>>>>>>>>>" + width);
        ViewGroup.LayoutParams params = holder.make_adapter_item_image.getLayoutParams();
        params.height = width;
        params.width = width;
        holder.make_adapter_item_image.setLayoutParams(params);
        BitmapHelper.getUtils().display(holder.make_adapter_item_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 360, 360));
        // Position is zero-based, so the first step shows "1" and the fifth shows "5".
        holder.make_adapter_item_time.setText(((position + 1) + ""));
        holder.make_adapter_item_content.setText(list.get(position).Message);
        return convertView;
    }

    class ViewHolder {
        ImageView make_adapter_item_image;
        TextView make_adapter_item_time;
        TextView make_adapter_item_content;
    }
}
