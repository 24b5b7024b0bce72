/*
 * Shows the replies to a topic comment as rows of "nickname:" followed by the reply text. Rows
 * reuse a ViewHolder kept in the recycled view's tag. Tapping a nickname stores that member's id
 * in the DataManager singleton and then opens PersonActivity with a plain Intent. The member
 * therefore travels through DataManager rather than through the Intent.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.mibelia.admin.mealtime.tool.DataManager;

import java.util.List;

public class PostDetailRepalyAdapter extends BaseAdapter {
	private List<TopicCommontReplyDetails> list;
	private Context context;

	public PostDetailRepalyAdapter(List<TopicCommontReplyDetails> list,
			Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topicr_replay_item, null);
			viewHolder = new ViewHolder();
			viewHolder.replay_item_name = (TextView) convertView
					.findViewById(R.id.replay_item_name);
			viewHolder.replay_item_cotent = (TextView) convertView
					.findViewById(R.id.replay_item_cotent);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.replay_item_name.setText(list.get(position).Member.Nickname
				+ ":");
		// A new listener is set on each bind and replaces the one left from the row's previous
		// position, so a recycled view opens the member it now shows.
		viewHolder.replay_item_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is stored before startActivity because the Intent carries no extras.
				DataManager.getInstance(context).setMemberId(
						list.get(position).Member.Id);
				Intent intent = new Intent(context, PersonActivity.class);
				context.startActivity(intent);
			}
		});
		viewHolder.replay_item_cotent.setText(list.get(position).Contents);
		return convertView;
	}

	class ViewHolder {
		TextView replay_item_name;
		TextView replay_item_cotent;
	}

}
