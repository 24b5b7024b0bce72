/*
 * Lists a member's donations to topics. Each row shows the topic Title, a friendly creation time,
 * the donation count and the money amount. Rows reuse convertView and fetch their children through
 * BaseViewHolder.get on every bind.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.TopicDonateViewDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.InitData;

import java.util.List;

public class MemberShangAdapter extends BaseAdapter {

    private Context context;

    private List<TopicDonateViewDto> list;

    public MemberShangAdapter(Context context, List<TopicDonateViewDto> list) {
        this.context = context;
        this.list = list;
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
            // Inflated against parent without attaching, so the layout's own parameters are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.membershangadapter_item, parent, false);
        }
        TextView membershangadapter_item_title = BaseViewHolder.get(convertView, R.id.membershangadapter_item_title);
        TextView membershangadapter_item_time = BaseViewHolder.get(convertView, R.id.membershangadapter_item_time);
        TextView membershangadapter_item_number = BaseViewHolder.get(convertView, R.id.membershangadapter_item_number);
        TextView membershangadapter_item_ideamoney = BaseViewHolder.get(convertView, R.id.membershangadapter_item_ideamoney);
        // Every "T" is replaced with a space before InitData.friendly_time formats the result for
        // display.
        String time = list.get(position).CreationTime.replaceAll("T", " ");
        String initTime = InitData.friendly_time(time);
        membershangadapter_item_time.setText(initTime);
        membershangadapter_item_title.setText(list.get(position).Title);
        // The count is placed between two fixed label parts, so a DonateCount of 3 puts "3"
        // between them; the amount below follows a single label.
        membershangadapter_item_number.setText("打赏"+list.get(position).DonateCount+"次");
        membershangadapter_item_ideamoney.setText("厨币"+list.get(position).DonateIdealMoney);
        return convertView;
    }
}
