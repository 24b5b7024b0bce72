/*
 * Lists material groups, each row showing a Title and one or two grids of that group's items
 * backed by MaterialGridviewAdapter. A group with more than ten items is split: the first ten go
 * to the first grid and the rest to a second grid, which two arrow images show and hide in turn.
 * Tapping any cell opens TagResultActivity with the item's Name as "title" and its Id as "ids".
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.TagResultActivity;
import com.mibelia.admin.mealtime.entity.Service.MaterialBaseDto;
import com.mibelia.admin.mealtime.entity.Service.MaterialGroupDto;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends BaseAdapter {
	/**
	 * Stored by reference, so clear() empties the caller's own list.
	 */
	private List<MaterialGroupDto> list;

	private Context context;
	private Handler handler;

	public MaterialListAdapter(List<MaterialGroupDto> list, Context context,
			Handler handler) {
		this.list = list;
		this.context = context;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView. Grids, adapters and
		// listeners are therefore rebuilt each time, and any expanded state is lost once a row is
		// bound again.
		View view = LayoutInflater.from(context).inflate(
				R.layout.foodmaterial_list_layout, parent, false);

		TextView materal_name = (TextView) view.findViewById(R.id.materal_name);

		final ShouyeGridView shouye_shicai_gridView1 = (ShouyeGridView) view
				.findViewById(R.id.shouye_shicai_gridView1);

		final ImageView shouye_shicai_xia = (ImageView) view
				.findViewById(R.id.shouye_shicai_xia);
		final ImageView shouye_shicai_shang = (ImageView) view
				.findViewById(R.id.shouye_shicai_shang);
		final 	ShouyeGridView shuye_shicai_gridView2 = (ShouyeGridView) view
				.findViewById(R.id.shuye_shicai_gridView2);

		materal_name.setText(list.get(position).Title);

		final List<MaterialBaseDto> materialBaseDtoList = list.get(position).List;
		// The test is strictly more than ten, so a group of exactly ten takes the else branch and
		// uses a single grid.
		if (materialBaseDtoList.size() > 10) {
			shouye_shicai_xia.setVisibility(View.VISIBLE);
			shouye_shicai_shang.setVisibility(View.GONE);

			final List<MaterialBaseDto> list1 = new ArrayList<>();
			final List<MaterialBaseDto> list2 = new ArrayList<>();

			// Since size > 10, indices 0-9 exist. For example, 14 items give list1 = items 0-9 and
			// list2 = items 10-13.
			for (int i = 0; i < 10; i++) {
				final MaterialBaseDto materialBaseDto = materialBaseDtoList.get(i);
				list1.add(materialBaseDto);
			}

			for (int i = 10; i < materialBaseDtoList.size(); i++) {
				final MaterialBaseDto materialBaseDto = materialBaseDtoList.get(i);
				list2.add(materialBaseDto);
			}

			MaterialGridviewAdapter adapter_dow1 = new MaterialGridviewAdapter(
					list1, context);
			MaterialGridviewAdapter adapter_dow2 = new MaterialGridviewAdapter(
					list2, context);
			shouye_shicai_gridView1.setAdapter(adapter_dow1);

			shuye_shicai_gridView2.setAdapter(adapter_dow2);
			shouye_shicai_gridView1.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			shuye_shicai_gridView2.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			// Expanding hides this arrow, shows the collapse arrow and reveals the second grid;
			// the collapse listener below reverses all three.
			shouye_shicai_xia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					shouye_shicai_xia.setVisibility(View.GONE);
					shouye_shicai_shang.setVisibility(View.VISIBLE);
					shuye_shicai_gridView2.setVisibility(View.VISIBLE);
				}
			});

			shouye_shicai_shang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					shouye_shicai_xia.setVisibility(View.VISIBLE);
					shouye_shicai_shang.setVisibility(View.GONE);
					shuye_shicai_gridView2.setVisibility(View.GONE);
				}
			});

			// The position here is the cell index within this grid, which shadows the row's
			// position; it indexes list1 directly.
			shouye_shicai_gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String title = list1.get(position).Name;
					Intent intent = new Intent(context, TagResultActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("ids", list1.get(position).Id);
					context.startActivity(intent);
				}
			});

			// Cell positions restart at zero in the second grid, so with 14 items, tapping its
			// cell 2 opens item 12 of the group.
			shuye_shicai_gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String title = list2.get(position).Name;
					Intent intent = new Intent(context,TagResultActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("ids",list2.get(position).Id);
					context.startActivity(intent);
				}
			});
		} else {
			// Both arrows and the second grid are hidden, leaving the whole list in the first
			// grid.
			shouye_shicai_xia.setVisibility(View.GONE);
			shouye_shicai_shang.setVisibility(View.GONE);
			shuye_shicai_gridView2.setVisibility(View.GONE);
			MaterialGridviewAdapter adapter_dow1 = new MaterialGridviewAdapter(
					materialBaseDtoList, context);
			shouye_shicai_gridView1.setAdapter(adapter_dow1);
			shouye_shicai_gridView1.setSelector(new ColorDrawable(
					Color.TRANSPARENT));


			shouye_shicai_gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String title = materialBaseDtoList.get(position).Name;
					Intent intent = new Intent(context,TagResultActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("ids",materialBaseDtoList.get(position).Id);
					context.startActivity(intent);
				}
			});
		}

		return view;

	}

	/**
	 * Notifies the list view so it redraws with zero rows.
	 */
	public void clear() {
		this.list.clear();
		this.notifyDataSetChanged();
	}
}
