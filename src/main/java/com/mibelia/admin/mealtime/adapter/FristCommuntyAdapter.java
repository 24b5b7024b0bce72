/*
 * Lays out community entries in a two-column grid, one Community per cell. Each bind sizes the
 * cover image from the current screen width so that two 16:9 cells fit side by side. It then
 * requests the cover through GetUpLoadType and fills in the title, brief, view count and sort
 * value.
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
import com.mibelia.admin.mealtime.entity.Community;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class FristCommuntyAdapter extends BaseAdapter {
    private List<Community> list;
    private Context context;

    public FristCommuntyAdapter(List<Community> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and child lookup happen only for new cells; recycled ones reuse the holder
        // from their tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.community_layou_item,null);
            ViewHolder viewHolder=new ViewHolder();
            viewHolder.community_layout_item_image=(ImageView)convertView.findViewById(R.id.community_layout_item_image);
            viewHolder.community_layout_item_title=(TextView)convertView.findViewById(R.id.community_layout_item_title);
            viewHolder.community_layout_item_brief=(TextView)convertView.findViewById(R.id.community_layout_item_brief);
            viewHolder.community_views_text=(TextView)convertView.findViewById(R.id.community_views_text);
            viewHolder.community_sort_text=(TextView)convertView.findViewById(R.id.community_sort_text);


            convertView.setTag(viewHolder);

        }
        ViewHolder viewHolder=(ViewHolder) convertView.getTag();

        //屏幕宽度减去边距和间隔，两列显示
        ScreenSizeManager.getInstance().getScreenHW(context);
        int ScreenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        // 42 px go to margins and the gap, and the rest is halved per column. On a 1080 px screen
        // this gives 1038/2 = 519 px wide and 519*9/16 = 291 px high, with integer division.
        int newWidth = ScreenWidth - 42;
        ViewGroup.LayoutParams layoutParams = viewHolder.community_layout_item_image.getLayoutParams();
        //宽高比16:9
        layoutParams.width=newWidth/2;
        layoutParams.height=newWidth/2*9/16;
        // The modified params are set back on the view so it lays out again at the new size.
        viewHolder.community_layout_item_image.setLayoutParams(layoutParams);

        BitmapHelper.getUtils().display(viewHolder.community_layout_item_image, GetUpLoadType.getUrl(list.get(position).getImgAccessKey(),5,320,180));
        viewHolder.community_layout_item_title.setText(list.get(position).getTitle());
        // The counts below are joined with "" so that setText receives text and not an int, which
        // it would treat as a resource id.
        viewHolder.community_layout_item_brief.setText(list.get(position).getBrief());
        //浏览
        viewHolder.community_views_text.setText(list.get(position).getViews()+"");
        //排序
        viewHolder.community_sort_text.setText(list.get(position).getSort()+"");


        return convertView;

    }

    /**
     * Cached child views of one community cell.
     */
    class ViewHolder{
        ImageView community_layout_item_image;
        TextView community_layout_item_title;
        TextView community_layout_item_brief;
        TextView community_views_text;
        TextView community_sort_text;
    }
}
