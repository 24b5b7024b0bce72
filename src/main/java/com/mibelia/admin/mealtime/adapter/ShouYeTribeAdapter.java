/*
 * Shows tribe entries, each with an image, name, member count and topic count read from
 * TribeViewsDto fields. Views are looked up on each bind through BaseViewHolder.get instead of a
 * holder class. On every bind, the image is sized to a square one third of the screen width minus
 * 30 dp, and the linear layout gets the same width.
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
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class ShouYeTribeAdapter extends BaseAdapter {

	private Context context;
	private List<TribeViewsDto> list;
	
	
	public ShouYeTribeAdapter(Context context, List<TribeViewsDto> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			// 通过LayoutInflater实例化布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shouye_tribeadapter_item, parent,false);
		
		}
		
		ImageView shouye_tribeadapter_item_image=(ImageView) BaseViewHolder.get(convertView, R.id.shouye_tribeadapter_item_image);
		TextView shouye_tribeadapter_item_name=(TextView) BaseViewHolder.get(convertView, R.id.shouye_tribeadapter_item_name);
		TextView shouye_tribeadapter_item_member=(TextView) BaseViewHolder.get(convertView, R.id.shouye_tribeadapter_item_member);
		TextView shouye_tribeadapter_item_topic=(TextView) BaseViewHolder.get(convertView, R.id.shouye_tribeadapter_item_topic);
		LinearLayout tribemainhottribe_adapter_linear=(LinearLayout) BaseViewHolder.get(convertView, R.id.tribemainhottribe_adapter_linear);
		// The screen size is read again on every bind, with getScreenHW called before
		// getScreenWidth.
		ScreenSizeManager.getInstance().getScreenHW(context);
        int width =ScreenSizeManager.getInstance().getScreenWidth();
        // Example: if 30 dp converts to 90 px on a 1080 px wide screen, width1 is 990 and each
        // image becomes 330 by 330.
        int width1 = width-DensityUtil.dip2px(context, 2*15);
        ViewGroup.LayoutParams layoutParams=shouye_tribeadapter_item_image.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1=tribemainhottribe_adapter_linear.getLayoutParams();
         layoutParams.width=width1/3;
         layoutParams.height=width1/3;
         shouye_tribeadapter_item_image.setLayoutParams(layoutParams);
         layoutParams1.width=width1/3;
         tribemainhottribe_adapter_linear.setLayoutParams(layoutParams1);
		BitmapHelper.getUtils().display(shouye_tribeadapter_item_image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 200, 200));
		shouye_tribeadapter_item_name.setText(list.get(position).Name);
		// The counts are concatenated with "" because setText with a bare int would treat it as a
		// string resource id.
		shouye_tribeadapter_item_member.setText(list.get(position).MemberCount+"");
		shouye_tribeadapter_item_topic.setText(list.get(position).TopicCount+"");
		
		return convertView;
	}

}
