/*
 * Shows a list of image keys as square thumbnails, each one third of the screen width less 30dp.
 * When the list holds more than three images, the cell at position 2 also shows an overlay with
 * the total number of images. Every image in the list still gets its own cell, since getCount
 * returns the full size.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class ThreeImageAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public ThreeImageAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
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
        if (convertView == null) {
            // A holder is created and tagged only when a new cell is inflated; recycled cells read
            // it back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.one_image, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.oneimage = (ImageView) convertView.findViewById(R.id.oneimage);
            viewHolder.oneimage_relative = (RelativeLayout) convertView.findViewById(R.id.oneimage_relative);
            viewHolder.oneimage_textview = (TextView) convertView.findViewById(R.id.oneimage_textview);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        //==============设置HImageView宽高相同=========
        ViewGroup.LayoutParams layoutParams = viewHolder.oneimage.getLayoutParams();
        // The screen size is refreshed before the width is read, the same order the other adapters
        // use.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();//获取屏幕宽度
        int dip2px = DensityUtil.dip2px(context, 30);
        // Width and height both use the same value, which keeps the cell square. With a 1080px
        // screen and 30dp as 90px, each side is (1080-90)/3 = 330px.
        layoutParams.width = (screenWidth - dip2px) / 3;
        layoutParams.height = (screenWidth - dip2px) / 3;
        viewHolder.oneimage.setLayoutParams(layoutParams);
        //===========================================
        BitmapHelper.getUtils().display(viewHolder.oneimage, GetUpLoadType.getUrl(list.get(position),1,200,200));
        // The overlay appears only at position 2 and only for lists longer than three. With 5
        // images the third cell shows "5"; with exactly 3 no cell shows it.
        if(list.size()>3&&position==2){//图片个数大于3个
            viewHolder.oneimage_relative.setVisibility(View.VISIBLE);
            // The text is the total count, not the number of images beyond three.
            viewHolder.oneimage_textview.setText(list.size()+"");
        }else{
            // The explicit GONE is needed because a recycled cell may have shown the overlay at
            // position 2.
            viewHolder.oneimage_relative.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView oneimage;//专辑小于3个数的显示的图片
        RelativeLayout oneimage_relative;//大于3个图片的展示区
        TextView oneimage_textview;//显示专辑图片数量
    }
}
