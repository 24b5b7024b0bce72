/*
 * Fills a grid with square images, one per Gallerys entry, sizing each cell from the current
 * screen width so that three fit across. The size is recomputed from ScreenSizeManager on every
 * bind, and each image is loaded by its key through BitmapHelper.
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
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class DiscussActivityGridviewAdapter extends BaseAdapter {

	private List<Gallerys> list;
	private Context context;

	public DiscussActivityGridviewAdapter(List<Gallerys> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing.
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

		// The image view is found only on first inflation; recycled cells reuse the holder from
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discuss_gridview_image, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.gridView_image = (ImageView) convertView
					.findViewById(R.id.gridView_image);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// getScreenHW is called with the context before the width is read from the same instance.
		ScreenSizeManager.getInstance().getScreenHW(context);
		int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
		ScreenSizeManager.getInstance().getScreenHeight();
		// The width left after 120 px is split three ways; on a 1080 px screen each image is
		// (1080-120)/3 = 320 px, and that value is used for both sides.
		int imageWidth = (screenWidth - 120) / 3;
		Log.i("TAG", "imageWidth>>>>>>>>>>>>" + imageWidth);
		LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
				imageWidth, imageWidth);
		viewHolder.gridView_image.setLayoutParams(reLayoutParams);
		// The image URL is the entry's key with ".jpg" appended.
		BitmapHelper.getUtils().display(viewHolder.gridView_image,
				list.get(position).getImgAccessKey() + ".jpg");
		return convertView;
	}

	class ViewHolder {
		ImageView gridView_image;
	}

}
