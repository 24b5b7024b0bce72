/*
 * Binds recipe entries to rows with a full-width 16:9 image, title, difficulty text, first taste,
 * time taken and subject. Each bind measures the screen through ScreenSizeManager, sizes the image
 * view and then asks BitmapHelper to load the picture at 1280 by 720. Rows reuse their child views
 * through a ViewHolder kept in the view tag.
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
import com.mibelia.admin.mealtime.entity.Service.CookListDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DifficultString;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class LikeAdapter extends BaseAdapter {

    private List<CookListDto> list;
    private Context context;

    public LikeAdapter(List<CookListDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list != null ? list.size() : 0;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.like_item, null);
            vh = new ViewHolder();
            vh.like_item_image = (ImageView) convertView.findViewById(R.id.like_item_image);
            vh.like_item_name = (TextView) convertView.findViewById(R.id.like_item_name);
            vh.like_item_difficult = (TextView) convertView.findViewById(R.id.like_item_difficult);
            vh.like_item_tears = (TextView) convertView.findViewById(R.id.like_item_tears);
            vh.like_item_taketime = (TextView) convertView.findViewById(R.id.like_item_taketime);
            vh.like_item_subjict = (TextView) convertView.findViewById(R.id.like_item_subjict);
            convertView.setTag(vh);

        }
        vh = (ViewHolder) convertView.getTag();
        // The singleton gets the context through getScreenHW on every bind, before its width is
        // read.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWegiht = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams lp = vh.like_item_image.getLayoutParams();
        // Width is the full screen width and height is 9/16 of it with integer division, so a
        // 1080-pixel screen gives 1080 by 607.
        lp.width = screenWegiht;
        lp.height = screenWegiht * 9 / 16;
        vh.like_item_image.setLayoutParams(lp);
        // The requested 1280 by 720 has the same 16:9 ratio as the view.
        BitmapHelper.getUtils().display(vh.like_item_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 5, 1280, 720));
        vh.like_item_name.setText(list.get(position).Title);
        // The Difficulty value is turned into display text by DifficultString.
        vh.like_item_difficult.setText(DifficultString.getDifficult(list.get(position).Difficulty));

        // Taste must be non-null. Only its first entry is shown, and an empty list clears the
        // text.
        List<String> taste = list.get(position).Taste;
        if (taste.size() != 0) {
            // Appending "" makes a null first entry show as the text "null" instead of passing
            // null to setText.
            vh.like_item_tears.setText(taste.get(0) + "");
        } else {
            vh.like_item_tears.setText("");
        }
        vh.like_item_taketime.setText(list.get(position).TakeTime);
        vh.like_item_subjict.setText(list.get(position).Subject);
        return convertView;
    }


    class ViewHolder {
        ImageView like_item_image;
        TextView like_item_name;
        TextView like_item_difficult, like_item_tears, like_item_taketime, like_item_subjict;
    }
}
