/*
 * Binds a list of activity entries to list rows, each showing a shortened creation time, a title,
 * a banner image sized from the screen width and a summary. getView reuses rows through the
 * ViewHolder kept in the row's tag. A click on the row's next area opens WebActivity with the
 * entry's Title and Url as the "title" and "web" extras. The list is held by reference, so changes
 * the caller makes show after notifyDataSetChanged.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.WebActivity;
import com.mibelia.admin.mealtime.entity.Service.ActivitiesDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class HuoDongAdapter extends BaseAdapter {

    private List<ActivitiesDto> list;
    private Context context;

    public HuoDongAdapter(List<ActivitiesDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not asked for any position.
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
        ViewHolder vh = null;
        if (convertView == null) {
            // Only a new row inflates the layout and looks up its child views; a recycled row
            // keeps the holder already stored in its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.huodongadapter_item, null);
            vh = new ViewHolder();

            vh.huodongadapter_item_time = (TextView) convertView.findViewById(R.id.huodongadapter_item_time);
            vh.huodongadapter_item_title = (TextView) convertView.findViewById(R.id.huodongadapter_item_title);
            vh.huodongadapter_item_image = (ImageView) convertView.findViewById(R.id.huodongadapter_item_image);
            vh.huodongadapter_item_content = (TextView) convertView.findViewById(R.id.huodongadapter_item_content);
            vh.huodongadapter_item_next = (RelativeLayout) convertView.findViewById(R.id.huodongadapter_item_next);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        // CreationTime needs at least 16 characters. For a value laid out as yyyy-MM-ddTHH:mm this
        // takes MM-dd here and HH:mm on the next line, and the two are joined by a space.
        String ntime = list.get(position).CreationTime.substring(5, 10);
        String cc = list.get(position).CreationTime.substring(11, 16);
        vh.huodongadapter_item_time.setText(ntime + " " + cc);
        vh.huodongadapter_item_title.setText(list.get(position).Title);
        ViewGroup.LayoutParams layoutParams = vh.huodongadapter_item_image.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenW = ScreenSizeManager.getInstance().getScreenWidth();
        // Width is the screen width less 60 pixels, and height keeps a 545:242 ratio with integer
        // division, so a 1080-pixel screen gives 1020 wide and 1020*242/545 = 452 high.
        layoutParams.width = screenW - 60;
        layoutParams.height = (screenW - 60) * 242 / 545;
        vh.huodongadapter_item_image.setLayoutParams(layoutParams);
        // The image is requested at 545 by 242, the same ratio the view was just sized to.
        BitmapHelper.getUtils().display(vh.huodongadapter_item_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 5, 545, 242));
        vh.huodongadapter_item_content.setText(list.get(position).Summary);
        vh.huodongadapter_item_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the list when clicked, not when bound, so it uses whatever
                // entry sits at this position at that moment.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", list.get(position).Title);
                intent.putExtra("web", list.get(position).Url);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one row, so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        TextView huodongadapter_item_time;
        TextView huodongadapter_item_title;
        ImageView huodongadapter_item_image;
        TextView huodongadapter_item_content;
        RelativeLayout huodongadapter_item_next;
    }
}
