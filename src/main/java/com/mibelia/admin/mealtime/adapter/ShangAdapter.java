/*
 * Shows the props that can be given as a reward, each with its icon, name and price, plus a marker
 * on the one selected row. Views come from inflate and are looked up through BaseViewHolder.get on
 * each bind. Each item container is set to a quarter of the screen width. The selected index lives
 * in clickTemp, and setSelection changes it; getView compares every position against it to choose
 * the marker image.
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
import com.mibelia.admin.mealtime.entity.Service.PropsConfigDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class ShangAdapter extends BaseAdapter {
    private List<PropsConfigDto> list;
    private Context context;
    /**
     * -1 matches no position, so nothing is marked until setSelection is called.
     */
    private int clickTemp = -1;

    public ShangAdapter(List<PropsConfigDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only records the index. Nothing is redrawn here, so the caller has to refresh the list
     * before the marker moves.
     */
    public void setSelection(int position) {
        clickTemp = position;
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
            // Inflating against parent without attaching gives the root view layout parameters
            // that come from that parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_shang_item, parent, false);
        }
        ImageView dialog_shang_iten_image = BaseViewHolder.get(convertView, R.id.dialog_shang_iten_image);
        ScreenSizeManager.getInstance().getScreenHW(context);
        LinearLayout dialog_shang_iten_linear = BaseViewHolder.get(convertView, R.id.dialog_shang_iten_linear);
        ViewGroup.LayoutParams l = dialog_shang_iten_linear.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(context);
        int width = ScreenSizeManager.getInstance().getScreenWidth();
        // Each item container gets a quarter of the screen width; a 1080px screen gives 270px.
        l.width = width / 4;
        dialog_shang_iten_linear.setLayoutParams(l);
        TextView dialog_shang_iten_name = BaseViewHolder.get(convertView, R.id.dialog_shang_iten_name);
        TextView dialog_shang_iten_money = BaseViewHolder.get(convertView, R.id.dialog_shang_iten_money);
        BitmapHelper.getUtils().display(dialog_shang_iten_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey,1,60,60));
        dialog_shang_iten_name.setText(list.get(position).Name);
        // A price of 0 shows 免费 (free); any other amount shows the number followed by 厨币.
        if (list.get(position).IdealMoney == 0) {
            dialog_shang_iten_money.setText("免费");
        } else {
            dialog_shang_iten_money.setText(list.get(position).IdealMoney + "厨币");
        }
        ImageView dialog_shang_iten_select = BaseViewHolder.get(convertView, R.id.dialog_shang_iten_select);
        // Both branches set an image, so a recycled view never keeps the marker from its previous
        // row.
        if (clickTemp == position) {
            dialog_shang_iten_select.setImageResource(R.mipmap.shang_select_3x);
        } else {
            dialog_shang_iten_select.setImageResource(R.mipmap.shang_noselect_3x);
        }
        return convertView;
    }
}
