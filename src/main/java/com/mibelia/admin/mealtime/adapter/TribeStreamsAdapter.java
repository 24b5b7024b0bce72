/*
 * Shows tribes as square tiles, three across the screen width, each with image, name, member count
 * suffixed 人 and topic count suffixed 篇. Each image is paired with a TextView of the same size and
 * a translucent background that shows the tribe's unread count and is hidden when that count is
 * zero. Child views are cached in a ViewHolder kept in the view's tag, and every bind recomputes
 * the tile size from the screen width before filling the row.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class TribeStreamsAdapter extends BaseAdapter {
    private List<TribeViewsDto> list;
    private Context context;

    public TribeStreamsAdapter(List<TribeViewsDto> list, Context context) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tribestreams_tribes, null);
            holder.stream_tribes_image = (ImageView) convertView.findViewById(R.id.stream_tribes_image);
            holder.stream_tribes_image_back = (TextView) convertView.findViewById(R.id.stream_tribes_image_back);
            holder.stream_tribes_linear = (LinearLayout) convertView.findViewById(R.id.stream_tribes_linear);
            holder.stream_tribes_name = (TextView) convertView.findViewById(R.id.stream_tribes_name);
            holder.stream_tribes_member = (TextView) convertView.findViewById(R.id.stream_tribes_member);
            holder.stream_tribes_topic = (TextView) convertView.findViewById(R.id.stream_tribes_topic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScreenSizeManager.getInstance().getScreenHW(context);
        int wv = ScreenSizeManager.getInstance().getScreenWidth();
        int dp = DensityUtil.dip2px(context, 30);
        // Tile width is the screen width minus the pixels DensityUtil returns for 30, split in
        // three with integer division; a 720 px width with 60 px returned gives (720 - 60) / 3 =
        // 220.
        int imagewidth = (wv - dp) / 3;
        ViewGroup.LayoutParams para = holder.stream_tribes_image.getLayoutParams();
        para.width = imagewidth;
        para.height = imagewidth;
        holder.stream_tribes_image.setLayoutParams(para);

        // The unread-count view is sized to the same square as the image.
        ViewGroup.LayoutParams para4 = holder.stream_tribes_image_back.getLayoutParams();
        para4.width = imagewidth;
        para4.height = imagewidth;
        holder.stream_tribes_image_back.setLayoutParams(para4);

        // setAlpha works on a 0 to 255 scale, so 140 leaves the background about 55% opaque; it is
        // applied again on each bind.
        holder.stream_tribes_image_back.getBackground().setAlpha(140);
        // Any non-zero count, including a negative one, shows the view with the number as text;
        // exactly zero hides it, so a recycled row drops an old count.
        if (list.get(position).UnreadCount != 0) {
            holder.stream_tribes_image_back.setVisibility(View.VISIBLE);
            holder.stream_tribes_image_back.setText(list.get(position).UnreadCount + "");
        } else {
            holder.stream_tribes_image_back.setVisibility(View.GONE);
        }
        BitmapHelper.getUtils().display(holder.stream_tribes_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 160, 160));
        ViewGroup.LayoutParams para1 = holder.stream_tribes_linear.getLayoutParams();
        para1.width = imagewidth;
        holder.stream_tribes_linear.setLayoutParams(para1);
        holder.stream_tribes_name.setText(list.get(position).Name);
        // Count and suffix are joined into a string, so setText receives text rather than an int
        // resource id.
        holder.stream_tribes_member.setText(list.get(position).MemberCount + "人");
        holder.stream_tribes_topic.setText(list.get(position).TopicCount + "篇");
        return convertView;
    }

    class ViewHolder {
        private ImageView stream_tribes_image;
        private TextView stream_tribes_image_back;
        private LinearLayout stream_tribes_linear;
        private TextView stream_tribes_name;
        private TextView stream_tribes_member;
        private TextView stream_tribes_topic;
    }
}
