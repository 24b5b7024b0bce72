/*
 * Fills a grid of recommended tribes, each cell a square tile with an image, a name and a
 * selection marker. Child views are fetched from the recycled cell through BaseViewHolder.get.
 * Each bind sizes the tile to a third of the screen width left after a 100 dp margin. The marker
 * follows the check state of the ShouyeGridView passed in, so the grid's own item checks drive
 * what each cell shows.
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
import com.mibelia.admin.mealtime.entity.Service.TribeSummaryDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;

import java.util.List;

public class RecomendTribeAdapter extends BaseAdapter {
	private Context context;
	private List<TribeSummaryDto> list;
	private ShouyeGridView gridView;

	public RecomendTribeAdapter(List<TribeSummaryDto> list, Context context,
			ShouyeGridView gridView) {
		this.list = list;
		this.context = context;
		this.gridView = gridView;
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
		if (convertView == null) {
			// Inflated with the parent and attachToRoot false, so the layout root's params are
			// resolved against the grid without adding the view to it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recomendadapter_item, parent, false);
		}
		RelativeLayout recomendadapter_item_re = (RelativeLayout) BaseViewHolder.get(
				convertView, R.id.recomendadapter_item_re);
		ImageView recomendadapter_item_image = (ImageView) BaseViewHolder.get(convertView,
				R.id.recomendadapter_item_image);
		ImageView recomendadapter_item_select = (ImageView) BaseViewHolder.get(convertView,
				R.id.recomendadapter_item_select);
		TextView recomendadapter_item_name = (TextView) BaseViewHolder.get(convertView,
				R.id.recomendadapter_item_name);
		ScreenSizeManager.getInstance().getScreenHW(context);
		int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
		// If dip2px turns 100 into 300 px on a 1080 px wide screen, each tile gets (1080 - 300) /
		// 3 = 260 px on both sides.
		int margin = DensityUtil.dip2px(context, 100.0F);
		ViewGroup.LayoutParams layoutParams = recomendadapter_item_re.getLayoutParams();
		layoutParams.width = (screenWidth - margin) / 3;
		layoutParams.height = (screenWidth - margin) / 3;
		recomendadapter_item_re.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams2 = recomendadapter_item_name
				.getLayoutParams();
		// The name gets the same width as the tile so it lines up under it.
		layoutParams2.width = (screenWidth - margin) / 3;
		recomendadapter_item_name.setLayoutParams(layoutParams2);
		BitmapHelper.getUtils().display(
				recomendadapter_item_image,
				GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 200,
						200));
		recomendadapter_item_name.setText(list.get(position).Name);
		// The marker is hidden for checked positions and shown for unchecked ones.
		if (gridView.isItemChecked(position)) {
			recomendadapter_item_select.setVisibility(View.GONE);

		} else {
			recomendadapter_item_select.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
