/*
 * Fills each row of a member ListView with avatar, gender icon, nickname and level badge, and
 * shows a selection mark on rows the ListView reports as checked. Selection is not stored on the
 * member objects: it lives in the ListView's own checked state, and the adapter only mirrors it
 * when a row is bound. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.MemberImgDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class AddManagerAdapter extends BaseAdapter{

	private List<MemberImgDto> list;
	private Context context;
	private ListView listView;

	/**
	 * The ListView passed here must be the one this adapter is set on, because getView asks it for
	 * each position's checked state.
	 */
	public AddManagerAdapter(List<MemberImgDto> list, Context context, ListView listView) {
		this.list = list;
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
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
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_manager_adapter_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.add_manager_member_head = (CircleImageView) convertView
					.findViewById(R.id.add_manager_member_head);
			viewHolder.add_manager_member_sex = (ImageView) convertView
					.findViewById(R.id.add_manager_member_sex);
			viewHolder.add_manager_member_name = (TextView) convertView
					.findViewById(R.id.add_manager_member_name);
			viewHolder.add_manager_member_vip = (ImageView) convertView
					.findViewById(R.id.add_manager_member_vip);
			viewHolder.add_manager_member_select = (ImageView) convertView
					.findViewById(R.id.add_manager_member_select);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The avatar URL is built by GetUpLoadType.getUrl from the member's image key and the
		// fixed arguments 1, 100 and 100.
		BitmapHelper.getUtils().display(viewHolder.add_manager_member_head,
				GetUpLoadType.getUrl(list.get(position).getImgAccessKey(), 1,
						100, 100));
		// Both branches set a background, so a recycled row never keeps the previous member's
		// gender icon.
		if (list.get(position).isGender()) {
			viewHolder.add_manager_member_sex
					.setBackgroundResource(R.mipmap.btn_nan_n);
		} else {
			viewHolder.add_manager_member_sex
					.setBackgroundResource(R.mipmap.btn_nv_n);
		}
		viewHolder.add_manager_member_name.setText(list.get(position)
				.getNickname());
		VisibLever.visrblerLever(viewHolder.add_manager_member_vip, list.get(position).getLevel());
		// Checked state is read on every bind, so a check change appears only once the row is
		// drawn again; the else branch hides a mark left on a recycled row.
		if (listView.isItemChecked(position)) {
			viewHolder.add_manager_member_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.add_manager_member_select.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView add_manager_member_head;// 头像圆角
		ImageView add_manager_member_sex;
		TextView add_manager_member_name;
		ImageView add_manager_member_vip;
		ImageView add_manager_member_select;
	}

}
