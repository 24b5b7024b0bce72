/*
 * Lists hot items from HotDto entries, each row showing a preview image plus the nickname, likes
 * count, getReplay count and text of the entry's comment. Rows use a ViewHolder stored as the view
 * tag to skip repeated lookups. The image is sized from the display density on every bind.
 * BitmapHelper then loads it from a URL built from the item's access key with the fixed arguments
 * 5, 160, 90.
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
import com.mibelia.admin.mealtime.entity.HotDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;

import java.util.List;

public class HotAdapter extends BaseAdapter {
    private List<HotDto> list;
    private Context context ;
    public HotAdapter(List<HotDto> list,Context context){
        this.list = list;
        this.context = context ;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows.
        int i=0;
        if(list!=null){
            i= list.size();
        }
        return i;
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
        ViewHolder holder ;
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.start_hot_layout_item,null);
            holder= new ViewHolder() ;
            holder.start_hot_layout_item_image =(ImageView)convertView.findViewById(R. id.start_hot_layout_item_image);
            holder.start_hot_layout_item_nickname = (TextView) convertView .findViewById(R.id.start_hot_layout_item_nickname );
            holder.start_hot_layout_item_likes =(TextView)convertView.findViewById(R.id.start_hot_layout_item_likes);
            holder.start_hot_layout_item_reard =(TextView)convertView.findViewById(R.id.start_hot_layout_item_reard);
            holder.start_hot_layout_item_content=(TextView)convertView.findViewById(R.id.start_hot_layout_item_content);
            convertView.setTag(holder);
        }else
        {
            // Every inflated row gets its holder as tag, so a reused convertView always has one.
            holder=(ViewHolder)convertView.getTag();
        }
        // density is the pixels-per-dp factor, so the sizes below are 65 dp high and 1040/9 dp,
        // about 115.6 dp, wide.
        float scale=   context. getResources().getDisplayMetrics().density;
        LogUtil.d("scale>>>>>>>>>>>.."+scale );
        //加载图片
        ViewGroup.LayoutParams layoutParams = holder.start_hot_layout_item_image.getLayoutParams();
        layoutParams.height =(int) (65*scale );
        // Example: at density 3, the height is 195 px and the width is 1040*3/9 = 346.67, which
        // the int cast truncates to 346 px.
        layoutParams .width =(int) (1040*scale /9);
        holder.start_hot_layout_item_image.setLayoutParams(layoutParams);
        BitmapHelper.getUtils().display(holder.start_hot_layout_item_image, GetUpLoadType.getUrl(list.get(position).getImgAccessKey(),5,160,90));
        // getComment() must be non-null for every entry, and the same comment supplies all four
        // text fields.
        holder.start_hot_layout_item_nickname.setText(list.get(position).getComment().getNickname());
        // Concatenating with "" makes the count a String, so setText shows it as text rather than
        // treating a number as a resource id.
        holder.start_hot_layout_item_likes.setText(""+list.get(position).getComment().getLikes());
        holder.start_hot_layout_item_reard.setText(""+list.get(position).getComment().getReplay());
        holder.start_hot_layout_item_content.setText(list.get(position).getComment().getContents());

        return convertView;
    }
    class  ViewHolder{

         ImageView start_hot_layout_item_image ;
         TextView start_hot_layout_item_nickname ;
         TextView start_hot_layout_item_likes ;
         TextView start_hot_layout_item_reard;
         TextView start_hot_layout_item_content;

    }


}
