/*
 * Public-field holder for one inbox row's avatar, text views, reply container and selection
 * checkbox, with no logic of its own.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InBoxViewHolder {
	// 头部的图片
	public CircleImageView inbox_adapter_head;
	// 名字
	public TextView inbox_adapter_name;
	// 时间
	public TextView inbox_adapter_time;
	// 回复框
	public RelativeLayout inbox_adapter_re_message;
	// 回复的内容
	public TextView inbox_adapter_re_replay;
	// 具体多少天的
	public TextView inbox_adapter_message;
	// 选择框
	public CheckBox inbox_adapter_checkbox;
}
