/*
 * Public-field holder for the image, text, play-icon and checkbox views of one video-type list
 * row, with no logic of its own.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class BoFangLiShiViewHolder {
	public ImageView imageView_big_image;// 视频类型大图
	public TextView textView_descripe;// 视频类型描述
	public ImageView imageView_bofang;// 视频类型播放
	public TextView textView_tag;// 话题标签
	public TextView textView_title;// 视频类型详情介绍标题
	public CheckBox checkBox;
}
