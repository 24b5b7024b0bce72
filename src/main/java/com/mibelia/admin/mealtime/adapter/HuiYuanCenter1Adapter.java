/*
 * Lists vouchers as rows of name, contents and an expiry line built from ExpireIn, using the
 * huiyuan_center_adapter1_item layout. Rows are inflated only when no recycled view is offered,
 * and their three text views are cached in a ViewHolder kept as the row's tag. Every field is
 * rebound on each getView call.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.VoucherBaseDto;

import java.util.List;

public class HuiYuanCenter1Adapter extends BaseAdapter {
    private List<VoucherBaseDto> list;
    private Context context;

    public HuiYuanCenter1Adapter(List<VoucherBaseDto> list,Context context){
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView assume the list is not null.
        return list==null?0:list.size();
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
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.huiyuan_center_adapter1_item,null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.adapter1_voucher_name= (TextView)
                    convertView.findViewById(R.id.adapter1_voucher_name);
            viewHolder.adapter1_voucher_contents= (TextView)
                    convertView.findViewById(R.id.adapter1_voucher_contents);
            viewHolder.adapter1_voucher_endEventTime= (TextView)
                    convertView.findViewById(R.id.adapter1_voucher_endEventTime);
            convertView.setTag(viewHolder);
        }

        // The tag was set when the row was first inflated, so recycled rows reach this cast with
        // their holder already in place.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.adapter1_voucher_name.setText(list.get(position).Name);
        viewHolder.adapter1_voucher_contents.setText(list.get(position).Contents);
        // The expiry text takes characters 0-4 as the year, 5-7 as the month and 8-10 as the day.
        // ExpireIn must therefore be non-null and at least 10 characters long, shaped like
        // yyyy-MM-dd, which becomes 有效期至：yyyy年MM月dd日. A shorter string throws
        // StringIndexOutOfBoundsException.
        viewHolder.adapter1_voucher_endEventTime.setText("有效期至：" + (list.get(position).ExpireIn).substring(0, 4) + "年" + (list.get(position).ExpireIn).substring(5, 7) + "月" + (list.get(position).ExpireIn).substring(8, 10) + "日");
        return convertView;
    }

    class ViewHolder{
        TextView adapter1_voucher_name;
        TextView adapter1_voucher_contents;
        TextView adapter1_voucher_endEventTime;

    }
}
