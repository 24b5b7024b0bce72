/*
 * Lays out hot-tribe entries as equal square tiles, three to a screen width, each with the tribe
 * image, name, member count and topic count. getView reuses the ViewHolder cached in a recycled
 * view's tag, then on each bind reads the screen width through ScreenSizeManager, sizes the image
 * and the text column to the same width, and loads the image through BitmapHelper. The first three
 * positions also get a rank badge image; later positions show none.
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

public class TribeMainHotTribeAdapter extends BaseAdapter {
    private List<TribeViewsDto> list;
    private Context context;

    public TribeMainHotTribeAdapter(List<TribeViewsDto> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.tribemainhottribe_adapter, null);
            holder.tribemainhottribe_adapter_image = (ImageView) convertView.findViewById(R.id.tribemainhottribe_adapter_image);
            holder.tribemainhottribe_adapter_image_number = (ImageView) convertView.findViewById(R.id.tribemainhottribe_adapter_image_number);
            holder.tribemainhottribe_adapter_linear = (LinearLayout) convertView.findViewById(R.id.tribemainhottribe_adapter_linear);
            holder.tribemainhottribe_adapter_name = (TextView) convertView.findViewById(R.id.tribemainhottribe_adapter_name);
            holder.tribemainhottribe_adapter_member = (TextView) convertView.findViewById(R.id.tribemainhottribe_adapter_member);
            holder.tribemainhottribe_adapter_topic = (TextView) convertView.findViewById(R.id.tribemainhottribe_adapter_topic);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getScreenHW is called with the context before getScreenWidth reads the width, and both
        // run for every row bound.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int wv = ScreenSizeManager.getInstance().getScreenWidth();
        int dp = DensityUtil.dip2px(context, 30);
        // Three tiles share the width left after the pixel value DensityUtil returns for 30, and
        // integer division drops any remainder; a 1080 px screen with 90 px returned gives (1080 -
        // 90) / 3 = 330 px per tile.
        int imagewidth = (wv - dp) / 3;
        // Width and height both take imagewidth, so the image stays square whatever size the
        // layout file gives it.
        ViewGroup.LayoutParams para = holder.tribemainhottribe_adapter_image.getLayoutParams();
        para.width = imagewidth;
        para.height = imagewidth;
        holder.tribemainhottribe_adapter_image.setLayoutParams(para);

        BitmapHelper.getUtils().display(holder.tribemainhottribe_adapter_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 160, 160));
        // Cleared first because a recycled view may still carry the badge of position 0, 1 or 2;
        // without this, rows from position 3 on could show a stale rank.
        holder.tribemainhottribe_adapter_image_number.setImageDrawable(null);
        if (position == 0) {
            holder.tribemainhottribe_adapter_image_number.setImageResource(R.mipmap.btn_tribe_yi_n_2x);
        }
        if (position == 1) {
            holder.tribemainhottribe_adapter_image_number.setImageResource(R.mipmap.btn_tribe_er_n_2x);
        }
        if (position == 2) {
            holder.tribemainhottribe_adapter_image_number.setImageResource(R.mipmap.btn_tribe_san_n_2x);
        }
        // Only the width of the text column is changed, matching it to the image tile so the name
        // and counts line up with it.
        ViewGroup.LayoutParams para1 = holder.tribemainhottribe_adapter_linear.getLayoutParams();
        para1.width = imagewidth;
        holder.tribemainhottribe_adapter_linear.setLayoutParams(para1);

        holder.tribemainhottribe_adapter_name.setText(list.get(position).Name);
        // Concatenating with an empty string turns the counts into text; passing the int directly
        // would make setText treat it as a string resource id.
        holder.tribemainhottribe_adapter_member.setText("" + list.get(position).MemberCount);
        holder.tribemainhottribe_adapter_topic.setText("" + list.get(position).TopicCount);
        return convertView;
    }

    class ViewHolder {
        private ImageView tribemainhottribe_adapter_image;
        private ImageView tribemainhottribe_adapter_image_number;
        private LinearLayout tribemainhottribe_adapter_linear;
        private TextView tribemainhottribe_adapter_name;
        private TextView tribemainhottribe_adapter_member;
        private TextView tribemainhottribe_adapter_topic;
    }

}
