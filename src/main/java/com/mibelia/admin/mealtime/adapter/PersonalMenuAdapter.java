/*
 * Binds a list of CookNormalDto entries to list rows, each showing a cover image, a title, a view
 * count and a comment count. getView inflates the row layout only when no recycled view is given,
 * and keeps the four child views in a ViewHolder stored as the view's tag, so later binds skip
 * findViewById. Each bind sizes the image to the full screen width at a 16:9 ratio. It then asks
 * BitmapHelper to load the image from a URL built by GetUpLoadType.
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
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class PersonalMenuAdapter extends BaseAdapter {
	private Context context;
	private List<CookNormalDto> list;

	public PersonalMenuAdapter(Context context, List<CookNormalDto> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personalmenu_adapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.personalmenu_adpter_item_image = (ImageView) convertView
					.findViewById(R.id.personalmenu_adpter_item_image);
			viewHolder.personalmenu_adpter_item_title = (TextView) convertView
					.findViewById(R.id.personalmenu_adpter_item_title);
			viewHolder.personalmenu_adpter_item_start = (TextView) convertView
					.findViewById(R.id.personalmenu_adpter_item_start);
			viewHolder.personalmenu_adpter_item_discuss = (TextView) convertView
					.findViewById(R.id.personalmenu_adpter_item_discuss);
			convertView.setTag(viewHolder);
		}
		// The holder is read back from the tag in both branches, so a freshly inflated view and a
		// recycled one take the same path below.
		viewHolder = (ViewHolder) convertView.getTag();
		ViewGroup.LayoutParams layoutParams = viewHolder.personalmenu_adpter_item_image
				.getLayoutParams();
		// getScreenHW is handed the context on every bind, before the width is read.
		ScreenSizeManager.getInstance().getScreenHW(context);
		int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
		layoutParams.width = screenWidth;
		// Height keeps a 16:9 ratio with the width; a screen width of 1080 gives 1080 * 9 / 16 =
		// 607 after integer division.
		layoutParams.height = screenWidth * 9 / 16;
		viewHolder.personalmenu_adpter_item_image
				.setLayoutParams(layoutParams);
		// The requested image size is fixed at 1280 by 1280 * 9 / 16 = 720, whatever size the
		// image has on screen.
		BitmapHelper.getUtils().display(
				viewHolder.personalmenu_adpter_item_image,
				GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 5, 1280,
						(int) (1280 * 9 / 16)));
		viewHolder.personalmenu_adpter_item_title
				.setText(list.get(position).Title);
		// Both counts are appended as text after fixed Chinese labels.
		viewHolder.personalmenu_adpter_item_start
				.setText("播放  " + list.get(position).ViewCount);
		viewHolder.personalmenu_adpter_item_discuss
				.setText("评论  " + list.get(position).CommentCount);
		return convertView;
	}

	/**
	 * Caches a row's child views; one instance lives in the tag of each inflated row.
	 */
	class ViewHolder {
		ImageView personalmenu_adpter_item_image;
		TextView personalmenu_adpter_item_title;
		TextView personalmenu_adpter_item_start;
		TextView personalmenu_adpter_item_discuss;
	}

}
