/*
 * Binds money-change records to rows, showing the signed amount, the message and the creation date
 * in year-month-day form. Rows reuse their child views through a ViewHolder stored in the view
 * tag, and the caller's list is held by reference.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.IdealMoneyDto;

import java.util.List;

public class IdealMoneyAdapter extends BaseAdapter {

    private List<IdealMoneyDto> list;
    private Context context;

    public IdealMoneyAdapter(List<IdealMoneyDto> list, Context context) {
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
        ViewHolder vh = null;
        if (convertView == null) {
            // Uses the same row layout and view ids as IntegralAdapter, so both lists look alike.
            convertView = LayoutInflater.from(context).inflate(R.layout.integraladapter_item, null);
            vh = new ViewHolder();
            vh.integraladapter_item_number = (TextView) convertView.findViewById(R.id.integraladapter_item_number);
            vh.integraladapter_item_time = (TextView) convertView.findViewById(R.id.integraladapter_item_time);
            vh.integraladapter_item_message = (TextView) convertView.findViewById(R.id.integraladapter_item_message);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        // Only positive amounts get a leading plus. Zero prints as 0 and negatives keep their own
        // minus sign, so 5 shows "+5" and -3 shows "-3".
        if (list.get(position).IdealMoney > 0) {
            vh.integraladapter_item_number.setText("+" + list.get(position).IdealMoney);
        } else {
            vh.integraladapter_item_number.setText(list.get(position).IdealMoney + "");
        }
        vh.integraladapter_item_message.setText(list.get(position).Message);
        // CreationTime needs at least 10 characters. Characters 0-3, 5-6 and 8-9 are taken as
        // year, month and day and joined with the 年, 月 and 日 markers, and the separators at 4 and
        // 7 are dropped.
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
