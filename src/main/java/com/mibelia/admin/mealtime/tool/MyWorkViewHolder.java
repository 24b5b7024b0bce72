/*
 * Caches one list row's image, title, content and checkbox views so an adapter can reuse them.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * listview item 控件复用
 * 
 */
public class MyWorkViewHolder {
	public ImageView mywork_adapter_item_image;
	public TextView mywork_adapter_item_title;
	public TextView mywork_adapter_item_content;
	public CheckBox mywork_check;

}
