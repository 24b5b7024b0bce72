/*
 * Shows posts in a three-column grid, one PostDto per cell, each with a square picture, the
 * author's avatar and nickname, and the author's work count. The picture is resized on every bind
 * from the screen width so that three squares fit in a row. Both images are requested through
 * GetUpLoadType with the same size arguments.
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
import com.mibelia.admin.mealtime.entity.PostDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class FristPostAdapter extends BaseAdapter {
    private List<PostDto> list;
    private Context context;

    public FristPostAdapter(List<PostDto> list, Context context) {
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
        // Inflation and child lookup run only for new cells; recycled cells bring their ViewHolder
        // as their tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.post_layout_item,null);
            ViewHolder viewHolder=new ViewHolder();
            viewHolder.post_item_image=(ImageView)convertView.findViewById(R.id.post_item_image);
            viewHolder.post_item_head=(CircleImageView)convertView.findViewById(R.id.post_item_head);
            viewHolder.post_item_name=(TextView)convertView.findViewById(R.id.post_item_name);
            viewHolder.post_item_count=(TextView)convertView.findViewById(R.id.post_item_count);


            convertView.setTag(viewHolder);

        }
        ViewHolder viewHolder=(ViewHolder) convertView.getTag();

        //屏幕宽度减去边距和间隔，三列显示
        ScreenSizeManager.getInstance().getScreenHW(context);
        int ScreenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        // 48 px go to margins and gaps, and the rest is split three ways and used for both sides;
        // a 1080 px screen gives 1032/3 = 344 px squares.
        int newWidth = ScreenWidth - 48;
        ViewGroup.LayoutParams layoutParams = viewHolder.post_item_image.getLayoutParams();
        //正方形图片
        layoutParams.width=newWidth/3;
        layoutParams.height=newWidth/3;
        viewHolder.post_item_image.setLayoutParams(layoutParams);


        BitmapHelper.getUtils().display(viewHolder.post_item_image, GetUpLoadType.getUrl(list.get(position).getImgAccessKey(),1,120,120));
        // Author data comes from getMember(), so every post must carry a member object.
        BitmapHelper.getUtils().display(viewHolder.post_item_head,GetUpLoadType.getUrl(list.get(position).getMember().getImgAccessKey(),1,120,120));
        //用户名
        viewHolder.post_item_name.setText(list.get(position).getMember().getNickname());
        //作品数目
        viewHolder.post_item_count.setText("共"+list.get(position).getMember().getCount()+"个作品");

        return convertView;
    }
    /**
     * Cached child views of one post cell.
     */
    class ViewHolder{
        ImageView post_item_image;
        CircleImageView post_item_head;
        TextView post_item_name;
        TextView post_item_count;
    }
}
