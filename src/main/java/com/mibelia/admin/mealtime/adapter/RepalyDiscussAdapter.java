/*
 * Lists discussion entries, each showing who wrote to whom and the message contents. Child views
 * are cached in a ViewHolder kept in the row's tag.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.DiscussionDto;

import java.util.List;

public class RepalyDiscussAdapter extends BaseAdapter {
	private List<DiscussionDto> list;
	private Context context;

	public RepalyDiscussAdapter(List<DiscussionDto> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		ViewHolder viewHolader =null;
		if(convertView==null){
			viewHolader = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.replay_discuss_listview_item, null);
			viewHolader.replay_listview_item_text=(TextView) convertView.findViewById(R.id.replay_listview_item_text);
			viewHolader.replay_listview_item_fromto=(TextView) convertView.findViewById(R.id.replay_listview_item_fromto);
			convertView.setTag(viewHolader);
		}
		// The holder is read back from the tag in both branches, so fresh and recycled rows bind
		// the same way.
		viewHolader =(ViewHolder) convertView.getTag();
		String replyid=list.get(position).From.Nickname;
		// TextUtils.isEmpty treats null and "" alike, so a sender without a nickname shows only
		// "recipient:". Otherwise the line reads sender@recipient; for example, "A" and "B" give
		// "A@B".
		if(TextUtils.isEmpty(replyid)){
			viewHolader.replay_listview_item_fromto.setText(list.get(position).To.Nickname+":");	
			viewHolader.replay_listview_item_text.setText(list.get(position).Contents);	
		}else{
			viewHolader.replay_listview_item_fromto.setText(replyid+"@"+list.get(position).To.Nickname);	
			// Contents are set the same way in both branches; only the header line differs.
			viewHolader.replay_listview_item_text.setText(list.get(position).Contents);	
		}
		return convertView;
	}
	class ViewHolder{
		TextView replay_listview_item_fromto;
		TextView replay_listview_item_text;
	}

}
