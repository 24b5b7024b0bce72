/*
 * Lists donations made on a topic. Each row shows the donor's avatar, nickname and level badge, a
 * friendly form of the donation time, the prop given and its price. getView inflates a row only
 * when no recycled view exists, looks up each child through BaseViewHolder.get and fills them from
 * the TopicDonateDto at that position. A null list is reported as zero rows.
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
import com.mibelia.admin.mealtime.entity.Service.TopicDonateDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class ShangListAdapter extends BaseAdapter {
    private List<TopicDonateDto> list;
    private Context context;

    public ShangListAdapter(List<TopicDonateDto> list, Context context) {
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
            // Passing parent without attaching lets the row root take layout parameters from the
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.zanadapter_item, parent, false);
        }
        CircleImageView zanadapter_item_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.zanadapter_item_head);
        TextView shang_linear_name = BaseViewHolder.get(convertView, R.id.shang_linear_name);
        TextView shang_linear_number = BaseViewHolder.get(convertView, R.id.shang_linear_number);
        TextView zanadapter_item_name = BaseViewHolder.get(convertView, R.id.zanadapter_item_name);
        ImageView zanadapter_item_dengji = (ImageView) BaseViewHolder.get(convertView, R.id.zanadapter_item_dengji);
        TextView zanadapter_item_time = BaseViewHolder.get(convertView, R.id.zanadapter_item_time);
        // Member must be non-null for every entry, because the avatar, nickname and level all come
        // from it.
        BitmapHelper.getUtils().display(zanadapter_item_head, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60));
        zanadapter_item_name.setText(list.get(position).Member.Nickname);
        VisibLever.visrblerLever(zanadapter_item_dengji, list.get(position).Member.Level);
        // CreationTime must be non-null. replaceAll changes every "T" to a space, so a date and
        // time joined by T become space-separated before InitData.friendly_time formats them.
        String t = list.get(position).CreationTime.replaceAll("T", " ");
        String s = InitData.friendly_time(t);
        zanadapter_item_time.setText(s);
        // The count and the prop name are joined into one label, and the price in 厨币 is shown in
        // brackets after it.
        shang_linear_name.setText(list.get(position).Number + list.get(position).PropsName);
        shang_linear_number.setText("(x" + list.get(position).IdealMoney + "厨币)");
        return convertView;
    }
}
