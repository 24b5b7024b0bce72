/*
 * Fills list rows with hot comments. Each row shows an image sized from screen density and loaded
 * through BitmapHelper, plus the comment's nickname, vote count, reply count and text. getView
 * inflates start_hot_layout_item only when no recycled row is offered, and keeps the row's child
 * views in a ViewHolder set as its tag. It rebinds every field on each call so a recycled row
 * never shows the previous item's data.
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
import com.mibelia.admin.mealtime.entity.Service.HotCommentDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.ImageFormat;
import com.mibelia.admin.mealtime.tool.LogUtil;

import java.util.List;

public class HotDetailAdapter extends BaseAdapter{
	
	private Context context;
	private List<HotCommentDto> list;
	
	public HotDetailAdapter(List<HotCommentDto> list,Context context){
		this.list=list;
		this.context=context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; getItem and getView index the list directly and assume it
		// is not null.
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
		if (convertView==null) {
			LayoutInflater inflater=LayoutInflater.from(context);
			// With a null parent, the row's size comes from the list view rather than from layout
			// attributes on the item's root.
			convertView=inflater.inflate(R.layout.start_hot_layout_item, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.start_hot_layout_item_image=(ImageView) convertView.findViewById(R.id.start_hot_layout_item_image);
			viewHolder.start_hot_layout_item_nickname=(TextView) convertView.findViewById(R.id.start_hot_layout_item_nickname);
			viewHolder.start_hot_layout_item_likes=(TextView) convertView.findViewById(R.id.start_hot_layout_item_likes);
			viewHolder.start_hot_layout_item_reard=(TextView) convertView.findViewById(R.id.start_hot_layout_item_reard);
			viewHolder.start_hot_layout_item_content=(TextView) convertView.findViewById(R.id.start_hot_layout_item_content);
			convertView.setTag(viewHolder);
		}
		// The tag is set in the inflate branch above, so new and recycled rows both hold a
		// ViewHolder here.
		ViewHolder viewHolder=(ViewHolder) convertView.getTag();
		
		float scale=context.getResources().getDisplayMetrics().density;
		LogUtil.d("scale>>>>>>>>>>>.."+scale);
		ViewGroup.LayoutParams params=viewHolder.start_hot_layout_item_image.getLayoutParams();
		// Density turns dp into pixels: the image is 65dp high and 1040/9 dp wide. At density 2.0
		// that is 130 by 231 pixels, since the int cast cuts the width 231.1 down to 231.
		params.height=(int)(65*scale);
		params.width=(int) (1040*scale/9);
		viewHolder.start_hot_layout_item_image.setLayoutParams(params);
		
		// The image address is the item's ImgAccessKey, then the suffix from
		// ImageFormat.getFormat(4), then ".jpg".
		BitmapHelper.getUtils().display(viewHolder.start_hot_layout_item_image, list.get(position).ImgAccessKey+ImageFormat.getFormat(4)+".jpg");
		
		viewHolder.start_hot_layout_item_nickname.setText(list.get(position).Comment.Nickname);
		// Counts are joined with an empty string so that setText gets text; an int argument would
		// be read as a string resource id.
		viewHolder.start_hot_layout_item_likes.setText(list.get(position).Comment.VoteCount+"");
		viewHolder.start_hot_layout_item_reard.setText(list.get(position).Comment.ReplayCount+"");
		viewHolder.start_hot_layout_item_content.setText(list.get(position).Comment.Contents);
		return convertView;
	}
	
	/**
	 * Holds the five child views found once at inflate time, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder{
		ImageView start_hot_layout_item_image;//图片
		TextView  start_hot_layout_item_nickname;//昵称
		TextView start_hot_layout_item_likes;//点赞
		TextView start_hot_layout_item_reard;//回复次数
		TextView start_hot_layout_item_content;//内容
	}

}
