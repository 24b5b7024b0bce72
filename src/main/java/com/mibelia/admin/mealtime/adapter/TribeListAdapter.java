/*
 * Shows a list of TribeViewsDto tribes, one row per entry with the tribe's name, its image loaded
 * through BitmapHelper from a URL built out of ImgAccessKey, and an access-level icon set by
 * VisibLever. Row views are inflated from tribelist_item only when no recycled view is offered,
 * and their child views are cached in a ViewHolder kept in the view's tag.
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
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class TribeListAdapter extends BaseAdapter {
    /**
     * Kept by reference as passed in; a null list counts as zero rows.
     */
    private List<TribeViewsDto> tribeViewsDtoList;
    private Context context;

    public TribeListAdapter(List<TribeViewsDto> tribeViewsDtoList, Context context) {
        this.tribeViewsDtoList = tribeViewsDtoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tribeViewsDtoList == null ? 0 : tribeViewsDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return tribeViewsDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is created and tagged only for a new view; in both cases it is then read back
        // from the tag, so the tag has to be set before that read.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tribelist_item, null);
            holder = new ViewHolder();
            holder.tribelist_item_image = (ImageView) convertView.findViewById(R.id.tribelist_item_image);
            holder.tribelist_item_name = (TextView) convertView.findViewById(R.id.tribelist_item_name);
            holder.tribelist_item_name_accessLevel = (ImageView) convertView.findViewById(R.id.tribelist_item_name_accessLevel);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // All three views are rebound on every call, because a recycled row may have shown another
        // tribe before.
        holder.tribelist_item_name.setText(tribeViewsDtoList.get(position).Name);

        BitmapHelper.getUtils().display(holder.tribelist_item_image, GetUpLoadType.getUrl(tribeViewsDtoList.get(position).ImgAccessKey, 5, 100, 100));
        VisibLever.visrblerAccessLever(holder.tribelist_item_name_accessLevel, tribeViewsDtoList.get(position).AccessLevel);
        return convertView;
    }

    class ViewHolder {
        private ImageView tribelist_item_image;
        private TextView tribelist_item_name;
        private ImageView tribelist_item_name_accessLevel;
    }

}
