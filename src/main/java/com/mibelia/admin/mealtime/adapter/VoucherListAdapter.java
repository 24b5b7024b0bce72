/*
 * Binds voucher records to list rows, each with a radio button, and keeps one row checked across
 * the list. temp holds the checked row index, and each radio button takes its row index as view
 * id, so checking a new row finds the previous button through the activity and unchecks it. Each
 * check sends a what=1 message with the row index to the handler the activity supplied, and a
 * checked row gets a grey background.
 */
package com.mibelia.admin.mealtime.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.VoucherBaseDto;

import java.util.List;

public class VoucherListAdapter extends BaseAdapter {
    private List<VoucherBaseDto> list;
    private AppCompatActivity activity;
    /**
     * Index of the checked row, which is also that row's radio button id; -1 while nothing is
     * checked.
     */
    private int temp = -1;
    private Handler mHandler;

    public VoucherListAdapter(List<VoucherBaseDto> list, AppCompatActivity activity, Handler mHandler) {
        this.list = list;
        this.activity = activity;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        int count = 0;
        if (list != null) {
            count = list.size();
        }
        return count;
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.voucher_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.voucher_radioButton = (RadioButton) convertView.findViewById(R.id.voucher_radioButton);
            // No listener is attached yet, so this reset sends no message.
            viewHolder.voucher_radioButton.setChecked(false);
            viewHolder.voucher_name = (TextView) convertView.findViewById(R.id.voucher_name);
            viewHolder.voucher_contents = (TextView) convertView.findViewById(R.id.voucher_contents);
            viewHolder.voucher_endEventTime = (TextView) convertView.findViewById(R.id.voucher_endEventTime);
            viewHolder.voucher_linear = (LinearLayout) convertView.findViewById(R.id.voucher_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.voucher_name.setText(list.get(position).Name);
        viewHolder.voucher_contents.setText("适用范围: " + list.get(position).Contents);
        // The id equals the row index so the listener can find the previously checked button with
        // activity.findViewById(temp).
        viewHolder.voucher_radioButton.setId(position);
        // Replaced on every bind and before the checked state is restored, so a recycled view
        // reports its current row rather than the one it showed before.
        viewHolder.voucher_radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (temp != -1) {
                        // Unchecking the previous button fires its own listener with isChecked
                        // false, which clears its background and sends nothing. Example: row 1
                        // checked, user taps row 3: button 1 is unchecked, temp becomes 3, and the
                        // activity receives 3.
                        RadioButton tempButton = (RadioButton) activity.findViewById(temp);
                        if (tempButton != null)
                            tempButton.setChecked(false);
                    }
                    temp = buttonView.getId();
                    // Only a check reports a selection, so the activity receives the position
                    // of the row the user chose.
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.obj = position;
                    message.sendToTarget();
                    Log.i("TAG", " buttonView>>>>>>>>>>>>>>>>>>>" + position);
                }
                // Runs for checks and unchecks alike, including the programmatic ones, so the
                // highlight follows the checked state.
                viewHolder.voucher_linear.setBackgroundColor(isChecked ? Color.rgb(225,225,225) : Color.TRANSPARENT);
            }
        });
        // Recycled views carry a stale checked state, so it is restored from temp. The listener is
        // already attached, so checking here also sends a selection message.
        if (position == temp) {
            viewHolder.voucher_radioButton.setChecked(true);
        } else {
            viewHolder.voucher_radioButton.setChecked(false);
        }

        return convertView;
    }

    /**
     * Kept in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        RadioButton voucher_radioButton;
        LinearLayout voucher_linear;
        TextView voucher_name, voucher_contents, voucher_endEventTime;
    }
}
