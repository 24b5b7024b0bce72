/*
 * Lists the payment options in pay_text, one row each with an icon, a label and a radio button.
 * The current choice is kept in temp as a row position, and -1 means none. Each radio button is
 * given its position as its view id, so the previously checked button can be found with
 * activity.findViewById and unchecked when another is checked. Check changes send Handler messages
 * with what 888 and the position in arg1. Every bind also sends what 112 with temp in obj.
 */
package com.mibelia.admin.mealtime.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;

public class PayWayAdapter extends BaseAdapter {
    /**
     * The order fixes the icons: index 0 gets btn_zhi_n_2x and every later index gets
     * btn_weixin_n_2x.
     */
    String[] pay_text;
    private AppCompatActivity activity;
    private Handler mHandler;
    /**
     * The position of the checked row, which is also that radio button's view id. -1 means nothing
     * is checked yet.
     */
    private int temp = -1;
    public PayWayAdapter(String[] pay_text, AppCompatActivity activity,Handler mHandler) {
        this.pay_text = pay_text;
        this.activity = activity;
        this.mHandler=mHandler;
    }

    @Override
    public int getCount() {
        // pay_text must be non-null. Its length is the row count.
        return pay_text.length;
    }

    @Override
    public Object getItem(final int position) {
        return pay_text[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.pay_way_item, null);
            viewHolder = new ViewHolder();
            viewHolder.pay_way_image = (ImageView) convertView.findViewById(R.id.pay_way_image);
            viewHolder.pay_way_text = (TextView) convertView.findViewById(R.id.pay_way_text);
            viewHolder.pay_way_radioButton = (RadioButton) convertView.findViewById(R.id.pay_way_radioButton);
            viewHolder.pay_way_radioButton.setChecked(false);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        viewHolder.pay_way_text.setText(pay_text[position]);
        if (position==0){
            viewHolder.pay_way_image.setImageResource(R.mipmap.btn_zhi_n_2x);
        }else{
            viewHolder.pay_way_image.setImageResource(R.mipmap.btn_weixin_n_2x);
        }

        // The view id equals the position, so temp can serve both as a position and as an id to
        // look up.
        viewHolder.pay_way_radioButton.setId(position);
        // The listener is attached before the checked state is restored below. When that restore
        // changes the state, it also runs this listener and sends a message.
        viewHolder.pay_way_radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Example: temp is 0 and the user checks row 1. The button with id 0 is
                    // unchecked, its own listener sends 888 with arg1 0, then temp becomes 1 and
                    // 888 with arg1 1 follows.
                    if (temp != -1) {
                        RadioButton radioButton = (RadioButton) activity.findViewById(temp);
                        if (radioButton != null) {
                            radioButton.setChecked(false);

                        }
                    }
                    temp = buttonView.getId();
                }
                // The message is sent for both checking and unchecking. It carries only the
                // position, not which of the two happened.
                Message msg = mHandler.obtainMessage();
                msg.what = 888;
                msg.arg1 = position;
                msg.sendToTarget();
            }
        });

        // A recycled button is checked only when its position equals temp. This keeps the shown
        // choice in step with temp.
        if (position == temp) {
            viewHolder.pay_way_radioButton.setChecked(true);
        } else {
            viewHolder.pay_way_radioButton.setChecked(false);
        }
        // temp is boxed into obj as an Integer. This message goes out on every bind, not only when
        // the choice changes.
        Message msg = mHandler.obtainMessage();
        msg.what = 112;
        msg.obj = temp;
        msg.sendToTarget();

        return convertView;
    }

    class ViewHolder {
        ImageView pay_way_image;
        TextView pay_way_text;
        RadioButton pay_way_radioButton;
    }
}
