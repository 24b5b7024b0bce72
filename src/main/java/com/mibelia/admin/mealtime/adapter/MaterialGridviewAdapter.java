/*
 * Fills a grid with food materials, each cell holding a rounded image loaded from ImgAccessKey
 * with the material's Name beneath it. Cell size comes from the screen width, so that five cells
 * fit across after a fixed margin is taken off. Cells are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.MaterialBaseDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.RoundAngleImageView;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class MaterialGridviewAdapter extends BaseAdapter {

    private List<MaterialBaseDto> list;

    private Context context;

    public MaterialGridviewAdapter(List<MaterialBaseDto> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
     	
		// Child views are looked up only when a cell is inflated; a recycled cell reads its holder
		// back from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView =LayoutInflater.from(context)
					.inflate( R.layout.foodmaterial_gridview_item,   null);
			holder = new ViewHolder();
			holder.imageView=(RoundAngleImageView) convertView.findViewById(R.id.foodmaterial_item_image); 
			holder.textView=(TextView) convertView.findViewById(R.id.foodmaterial_item_name);
			convertView.setTag(holder);
		}
		
		holder = (ViewHolder) convertView.getTag();
		 // This margin is subtracted from the screen width before the width is split into five
		 // equal cells.
		 int width = DensityUtil.dip2px(context, 60);
		 
		// getScreenHW is called with the context before the width is read from the same singleton
		// instance.
		ScreenSizeManager.getInstance().getScreenHW(context);
		int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
		
		   ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();

		// Side = (screenWidth - margin) / 5 using integer division. For example, a 1080 px screen
		// and a 180 px margin give 900 / 5 = 180 px square cells; any remainder is dropped.
		params.width = (screenWidth-width)/5;
        params.height =(screenWidth-width)/5;
		  holder.imageView.setLayoutParams(params);
		BitmapHelper.getUtils().display( holder.imageView,GetUpLoadType.getUrl(list.get(position).ImgAccessKey,1, 70, 70));
		holder.textView.setText(list.get(position).Name);
      
      
        return convertView;
    }
    
    class ViewHolder {
        RoundAngleImageView imageView;
        TextView	textView;
    }
    
    
}
