/*
 * Lays out taste choices as square text cells in a three-column grid. Cells whose positions appear
 * in the given list of selected positions are highlighted. Each bind inflates a fresh cell, sizes
 * it from the screen width, sets the text and then applies the highlight if the position is in the
 * list.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.ArrayList;
import java.util.List;

public class RegisterTasteAdapter extends BaseAdapter{
	private List<String> defaultDtos;
	private ArrayList<Integer> list;
	private Context context;
	public RegisterTasteAdapter(List<String> defaultDtos,ArrayList<Integer> list,Context context) {
		this.defaultDtos=defaultDtos;
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return defaultDtos ==null?0:defaultDtos.size();
	}
	@Override
	public Object getItem(int position) {
		return defaultDtos.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every cell starts from the layout's default look and
		// unselected positions need no reset.
		View view = View.inflate(context, R.layout.taste_gridview_item, null);
	    TextView taste_gridview_item_text = (TextView)view. findViewById(R.id.taste_gridview_item_text);
	    RelativeLayout layout = (RelativeLayout)view. findViewById(R.id.rl_layout);
	    //给taste_gridview_item_text设置固定宽度高度   动态计算一次
	    ViewGroup.LayoutParams layoutParams = taste_gridview_item_text.getLayoutParams();
		//获取屏幕宽度
		ScreenSizeManager.getInstance().getScreenHW(context);
		int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
		// The dp values sum to 140, reserved for spacing before the remaining width is split into
		// three equal columns.
		int wltwidth=DensityUtil.dip2px(context,  20+10+30+30+20+30);
		int width =(screenWidth-wltwidth) /3;
		layoutParams.width =(screenWidth-wltwidth) /3;
		// Height equals width, so each cell is square.
		layoutParams.height=width;
		taste_gridview_item_text.setLayoutParams(layoutParams);
		taste_gridview_item_text.setText(defaultDtos.get(position));
		//选择过的改变颜色
		for (int i = 0; i < list.size(); i++) {
			if(position==list.get(i)){
				layout.setBackgroundResource(R.drawable.gradient_box_1);
				taste_gridview_item_text.setTextColor(Color.rgb(190, 150, 91));
			}
		}
		
		return view;
	}

}
