/*
 * Shows a ranked list of members with avatar, nickname, and invite counts for the month and in
 * total, plus a rank badge chosen from the row position. Each call inflates a fresh row and
 * ignores convertView, so no views are reused.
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
import com.mibelia.admin.mealtime.entity.Service.InviteDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;

import java.util.List;

public class FactionCookerAdapter extends BaseAdapter {

	private List<InviteDto> list;
	private Context context;

	public FactionCookerAdapter(List<InviteDto> list, Context context) {
		super();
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
		View view = LayoutInflater.from(context).inflate(
				R.layout.factoincooker_adapter_item, null);
		CircleImageView factioncooker_adapter_item_head = (CircleImageView) view
				.findViewById(R.id.factioncooker_adapter_item_head);
		TextView factioncooker_adapter_item_name = (TextView) view
				.findViewById(R.id.factioncooker_adapter_item_name);
		TextView factioncooker_adapter_item_month = (TextView) view
				.findViewById(R.id.factioncooker_adapter_item_month);
		TextView factioncooker_adapter_item_all = (TextView) view
				.findViewById(R.id.factioncooker_adapter_item_all);
		ImageView factioncooker_adapter_item_tag = (ImageView) view
				.findViewById(R.id.factioncooker_adapter_item_tag);
		TextView factioncooker_adapter_item_text = (TextView) view
				.findViewById(R.id.factioncooker_adapter_item_text);

		// The avatar is requested through GetUpLoadType.getUrl at 60 by 60 from the member's
		// ImgAccessKey.
		BitmapHelper.getUtils().display(
				factioncooker_adapter_item_head,
				GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,
						1, 60, 60));

		factioncooker_adapter_item_name.setText(list.get(position).Member
				.Nickname);

		// Counts are wrapped in fixed text, e.g. MonthInvitation 3 shows 本月邀请3人.
		factioncooker_adapter_item_month.setText("本月邀请"
				+ list.get(position).MonthInvitation + "人");

		factioncooker_adapter_item_all.setText("共邀请"
				+ list.get(position).Invitations + "人");
		// Badges go by position: 0, 1 and 2 each get their own image, 9 gets btn_shi, and every
		// other position above 2 gets btn_si_n_3x with the one-based rank written over it, e.g.
		// position 4 shows 5.
		if (position > 2) {

			if (position == 9) {
				factioncooker_adapter_item_tag.setImageResource(R.mipmap.btn_shi);
			} else {

				factioncooker_adapter_item_tag
						.setImageResource(R.mipmap.btn_si_n_3x);
				// The rank text is set only on this branch, so the other badges leave the text
				// view as the layout defines it.
				factioncooker_adapter_item_text.setText(position + 1 + "");
			}

		} else {

			if (position == 0) {
				factioncooker_adapter_item_tag
						.setImageResource(R.mipmap.btn_yi_n_3x);
			}
			
			if (position == 1) {
				factioncooker_adapter_item_tag
						.setImageResource(R.mipmap.btn_er_n_3x);
			}
			
			if (position == 2) {
				factioncooker_adapter_item_tag
						.setImageResource(R.mipmap.btn_san_n_3x);
			}

		}

		return view;
	}

}
