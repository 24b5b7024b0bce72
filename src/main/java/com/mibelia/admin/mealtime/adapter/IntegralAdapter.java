/*
 * Binds points records to rows, showing the signed points, the message and the creation date in
 * year-month-day form. Rows reuse their child views through a ViewHolder kept in the row tag. It
 * shares the integraladapter_item layout with IdealMoneyAdapter and differs only in reading
 * Integral.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.IntegralDto;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {

    private List<IntegralDto> list;
    private Context context;

    public IntegralAdapter(List<IntegralDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never reached.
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
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.integraladapter_item, null);
            vh = new ViewHolder();
            vh.integraladapter_item_number = (TextView) convertView.findViewById(R.id.integraladapter_item_number);
            vh.integraladapter_item_time = (TextView) convertView.findViewById(R.id.integraladapter_item_time);
            vh.integraladapter_item_message = (TextView) convertView.findViewById(R.id.integraladapter_item_message);
            convertView.setTag(vh);
        }
        // The tag is read for new and recycled rows alike, so a new row gets back the holder just
        // stored.
        vh = (ViewHolder) convertView.getTag();
        // Only positive values get a plus sign: 10 shows "+10", 0 shows "0" and -10 shows "-10".
        if (list.get(position).Integral > 0) {
            vh.integraladapter_item_number.setText("+" + list.get(position).Integral);
        } else {
            vh.integraladapter_item_number.setText(list.get(position).Integral + "");
        }
        vh.integraladapter_item_message.setText(list.get(position).Message);
        // CreationTime must be at least 10 characters long. Its characters 0-3, 5-6 and 8-9 become
        // year, month and day, and the separators at 4 and 7 are dropped.
        String str = list.get(position).CreationTime;
        String y = str.substring(0, 4);
        String m = str.substring(5, 7);
        String r = str.substring(8, 10);
        vh.integraladapter_item_time.setText(y + "" + "年" + m + "" + "月" + r + "" + "日");

        return convertView;
    }

    class ViewHolder {
        TextView integraladapter_item_number;
        TextView integraladapter_item_time;
        TextView integraladapter_item_message;
    }
}
