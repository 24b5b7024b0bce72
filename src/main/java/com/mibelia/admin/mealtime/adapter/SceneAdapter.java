/*
 * Fills grid cells that each show only a 16:9 picture for a cook entry, three cells across the
 * screen. A cell is inflated once, and its ImageView is cached in a ViewHolder tag. On every bind
 * the image is resized from ScreenSizeManager's width minus a 23dp margin, and the picture is
 * loaded through BitmapHelper. A null list yields no cells.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.SceneCookInfoDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class SceneAdapter extends BaseAdapter {

	private List<SceneCookInfoDto> list;
	private Context context;

	public SceneAdapter(List<SceneCookInfoDto> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views already carry their ViewHolder tag, so the lookup happens only the first
		// time a view is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scene_gridview1_item, null);
			ViewHolder viewHloder = new ViewHolder();
			viewHloder.scene_gridview1_item_image = (ImageView) convertView
					.findViewById(R.id.scene_gridview1_item_image);
			convertView.setTag(viewHloder);

		}
		ViewHolder viewHloder = (ViewHolder) convertView.getTag();
		int mWidth = (int) DensityUtil.dip2px(context, 23);
		ScreenSizeManager.getInstance().getScreenHW(context);
		int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();

		// Three cells per row, 16:9 images
		ViewGroup.LayoutParams l = viewHloder.scene_gridview1_item_image.getLayoutParams();
		l.width = (screenWidth - mWidth) /3;
		// The height multiplies the full free width before dividing by 3 and then 16. With 1011px
		// free, the width is 337 and the height is 1011*9/3/16 = 189.
		l.height = (screenWidth - mWidth)*9 / 3 / 16;
		viewHloder.scene_gridview1_item_image.setLayoutParams(l);
		// 320 by 180 is itself a 16:9 pair, which matches the cell shape.
		BitmapHelper.getUtils().display(viewHloder.scene_gridview1_item_image,
				GetUpLoadType.getUrl(list.get(position).ImgAccessKey,5,320,180));
		return convertView;
	}

	class ViewHolder {
		ImageView scene_gridview1_item_image;
	}

}
