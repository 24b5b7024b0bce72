/*
 * Binds the thumbnails of one comment's gallery into a grid. Each cell is sized from the screen
 * width and loads the entry's ImgAccessKey through GetUpLoadType.getUrl at 240 by 240. Cells are
 * recycled through the ViewHolder kept in the view tag.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Gallerys;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

/**
 * 评论图片适配器
 *
 */
public class DiscussListImageAdapter extends BaseAdapter
{

    /*
     * val:列表项的集合
     */
    private List<Gallerys> list;

    /*
     * val:上下文对象
     */
    private Context context;
    
   


    public DiscussListImageAdapter(List<Gallerys> list ,Context context )
    {
        this.list = list;
        this.context=context;
    }

    public int getCount()
    {
        int count = 0;
        // A null list gives zero cells.
        if(this.list != null)
            count = this.list.size();
        return count;
    }

    public Object getItem(int position)
    {
        return this.list.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

	public View getView(int position, View convertView, ViewGroup parent)
    {
        
    	
    	if (convertView == null) {
    		convertView = LayoutInflater.from(context).inflate(R.layout.discuss_gridview_image, null);
    		ViewHolder holder=new ViewHolder();
    		holder.gridView_image=(ImageView)convertView.findViewById(R.id.gridView_image);
    		
    		convertView.setTag(holder);
    		
		}
		
		ViewHolder holder=(ViewHolder) convertView.getTag();
    	 
		// 根据屏幕宽度计算每张图片的宽度
		
				ScreenSizeManager.getInstance().getScreenHW(context);
				
				// The width is read after getScreenHW(context) has run on the shared
				// ScreenSizeManager instance.
				int width = ScreenSizeManager.getInstance().getScreenWidth();
				
				ScreenSizeManager.getInstance().getScreenHeight();
				
				
				// Three square cells share the screen width after 120 is taken off, e.g. a
				// 1080-wide screen gives (1080-120)/3 = 320 per side; integer division drops any
				// remainder.
				int imageWidth=(width-120)/3;
				
				 Log.i("TAG", "imageWidth>>>>>>>>>>>>"+imageWidth);
				 
				 
				 LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
			
				 
				 
				 
				 holder.gridView_image.setLayoutParams(reLayoutParams);
				
		
		
		
		// The size is reapplied on every bind, recycled cells included, and the image request
		// stays at 240 by 240 whatever the cell size.
		BitmapHelper.getUtils().display(holder.gridView_image, GetUpLoadType.getUrl(list.get(position).getImgAccessKey(), 1, 240, 240));
		
		
        return convertView;
    }

	class ViewHolder {
		
		//显示在gridview 的图片
		
		ImageView gridView_image;

	}

}
