/*
 * Caches one published row's views for reuse: big image, title, subject, the zan container with
 * its image and number, the views image and number, and a checkbox.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 已发布界面listview item控件复用
 * 
 */
public class PublishViewHolder {
	public ImageView publish_image_big;
	public TextView publish_title;
	public TextView publish_subject;
	public LinearLayout publish_zan_view_linear;
	public ImageView publish_zan_image;
	public TextView publish_zan_number;
	public ImageView publish_views_image;
	public TextView publish_views_number;
	public CheckBox publish_check;

}
