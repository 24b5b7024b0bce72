/*
 * Public-field holder for the image, text and checkbox views of one collected-topic row, including
 * the like count and like state, with no logic of its own.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 收藏
 * 中话题列表ViewHolder
 */
public class CollectionTopicViewholder {
	public ImageView collection_topic_image_big;// 大图
	public TextView collection_topic_text;// 大图上面的描述文字
	public TextView collection_topic_title;// 下面话题的title
	public TextView collection_topic_shang_text;// 赞的数量
	public ImageView collection_topic_shang_zan;// 赞的状态
	public TextView collection_topic_subject;// 专题描述
	public CheckBox collection_topic_check;// 收藏按钮点击状态
}
