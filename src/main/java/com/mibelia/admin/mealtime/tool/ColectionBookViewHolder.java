/*
 * Public-field holder for one collected-book row's image, count and title text views and
 * collection checkbox, with no behavior of its own.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 收藏书列表ViewHolder
 */
public class ColectionBookViewHolder {
	public ImageView collectionbook_big;// 书的图片
	public TextView collection_bofang_text;// 播放的数量
	public TextView collectionpinglun_text;// 评论的数量
	public TextView collectionbook_title;// 书的title标题
	public CheckBox collectionbook_check;// 收藏的状态
}
