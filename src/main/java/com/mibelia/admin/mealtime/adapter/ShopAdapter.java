/*
 * Backs a shopping-cart list: each row shows one CookCartDto with its image, title, material
 * names, price and quantity, plus a check box and plus/minus buttons. Check state is kept in a
 * static map from position to Boolean, filled with false at construction, while getTotalPrice
 * reads each DTO's choosed flag, so the check listener updates both. Each check change or quantity
 * change posts a what-10 message to the constructor's Handler, carrying the total price in obj. A
 * check change also posts what 11, carrying whether all rows are checked. isClick is set from
 * outside and hides the description panel on the next bind.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.CookCartDto;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;

import java.util.HashMap;
import java.util.List;

public class ShopAdapter extends BaseAdapter {

	private Handler mHandler;
	/**
	 * Static, so one map is shared by all ShopAdapter instances and each constructor replaces it;
	 * keys are list positions 0 to size-1.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private List<CookCartDto> list;
	public boolean isClick = false;

	public ShopAdapter(Handler mHandler, Context context,
			List<CookCartDto> list) {
		this.mHandler = mHandler;
		this.context = context;
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	// 初始化isSelected的数据
	private void initDate() {
		// Seeds false only for positions present at construction; getView and isAllSelected both
		// expect a key for every position they visit.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShopAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list gives zero rows instead of calling size on it.
		if (null != list) {
			count = list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public CheckBox shop_check;
		public ImageView shop_iamge;
		public TextView shop_name;
		public TextView shop_description;
		public TextView shop_price;
		public TextView shop_number;
		public LinearLayout show_shop_description;
		public LinearLayout change_shop_number;
		public Button button_Add;
		public Button button_Sub;
		public TextView textview_number;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			// 通过LayoutInflater实例化布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_cart_item, null);
			viewHolder = new ViewHolder();

			viewHolder.shop_check = (CheckBox) convertView
					.findViewById(R.id.shop_check);
			viewHolder.shop_iamge = (ImageView) convertView
					.findViewById(R.id.shop_image);
			viewHolder.shop_name = (TextView) convertView
					.findViewById(R.id.shop_name);
			viewHolder.shop_description = (TextView) convertView
					.findViewById(R.id.shop_description);
			viewHolder.shop_price = (TextView) convertView
					.findViewById(R.id.shop_price);
			viewHolder.shop_number = (TextView) convertView
					.findViewById(R.id.shop_number);
			viewHolder.show_shop_description = (LinearLayout) convertView
					.findViewById(R.id.show_shop_description);
			viewHolder.change_shop_number = (LinearLayout) convertView
					.findViewById(R.id.change_shop_number);
			viewHolder.button_Add = (Button) convertView
					.findViewById(R.id.numAdd);
			viewHolder.button_Sub = (Button) convertView
					.findViewById(R.id.numSub);
			viewHolder.textview_number = (TextView) convertView
					.findViewById(R.id.textview_number);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image key gets a .jpg suffix before it is handed to BitmapHelper for loading into
		// the row's image view.
		BitmapHelper.getUtils()
				.display(
						viewHolder.shop_iamge,
						list.get(position).getCookImgAccessKey() + ".jpg");

		viewHolder.shop_name.setText(list.get(position).getCookTitle());
		List<DefaultDto> cookMaterials = list.get(position)
				.getCookMaterials();
		String description = "";
		// Each material name is prefixed by a space, so names A and B give " A B" with a leading
		// space; a row with no materials shows empty text.
		for (int i = 0; i < cookMaterials.size(); i++) {
			String name = cookMaterials.get(i).Name;
			description = description + " " + name;
		}
		viewHolder.shop_description.setText(description);
		viewHolder.shop_price.setText(list.get(position).getCookPrice() + "");
		viewHolder.shop_number.setTag(position);
		viewHolder.shop_number.setText(list.get(position).getCookNumber() + "");
		viewHolder.shop_check.setTag(position);
		// a recycled row still carries the listener of its previous position
		viewHolder.shop_check.setOnCheckedChangeListener(null);
		// The check is restored from the map, not the DTO, so a recycled view does not keep the
		// state of the row it last showed.
		viewHolder.shop_check.setChecked((Boolean) getIsSelected().get(position));
		// When isClick is true, the description panel is hidden on every row; a change only shows
		// once the caller refreshes the list.
		if (isClick != true) {
			viewHolder.show_shop_description.setVisibility(View.VISIBLE);
		} else {
			viewHolder.show_shop_description.setVisibility(View.GONE);
		}
		
		
		viewHolder.shop_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Log.i("TAG", "onCheckedChanged>>>>>>>>>adapter>>>>>>");
				// Both stores are updated because isAllSelected reads the map and getTotalPrice
				// reads isChoosed on the DTO.
				getIsSelected().put(position, isChecked);

				CookCartDto defaultDto = list.get(position);
				defaultDto.setChoosed(isChecked);
				// Message 10 carries the total as a Float in obj; message 11 carries a Boolean in
				// obj.
				mHandler.sendMessage(mHandler.obtainMessage(10,getTotalPrice()));
				mHandler.sendMessage(mHandler.obtainMessage(11,isAllSelected()));
			}
		});
		
		viewHolder.textview_number.setText(list.get(position).getCookNumber() + "");
		
		viewHolder.button_Add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The DTO is the source of the count, not the TextView, so a later rebind shows
				// the new value; the count is turned into text and parsed back to an int.
				int number = Integer.parseInt(list.get(position).getCookNumber() + "");
				number++;
				list.get(position).setCookNumber(number);
				viewHolder.textview_number.setText(String.valueOf(number));
				// Both the stepper text and the quantity label are kept in step with the DTO.
				viewHolder.shop_number.setText(String.valueOf(number));
				mHandler.sendMessage(mHandler.obtainMessage(10,
						getTotalPrice()));
			}
		});
		
				
		viewHolder.button_Sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int number = Integer.parseInt(list.get(position).getCookNumber() + "");
				// The quantity never drops below 1; at 1 the press does nothing and no message is
				// sent.
				if (number > 1) {
					number--;
					list.get(position).setCookNumber(number);
					viewHolder.textview_number.setText(String.valueOf(number));
					viewHolder.shop_number.setText(String.valueOf(number));
					mHandler.sendMessage(mHandler.obtainMessage(10,getTotalPrice()));
				}

			}
		});

		return convertView;
	}
	
	
	 private float getTotalPrice() {
	    	float sumPrice = 0.0f;
	    	for (int i = 0; i < list.size(); i++) {
	    		CookCartDto c = list.get(i);
	    		if (c.isChoosed()) {
	    			// Example: two chosen rows, 2 at 12.5 and 1 at 8, give 33.0; rows not chosen
	    			// add nothing.
	    			sumPrice += (c.getCookNumber())*c.getCookPrice();
	    		}
	    	}
	    	return sumPrice;
	    }
	    
	    /**判断是否全选*/
	    private boolean isAllSelected() {
	    	// An empty list yields true, since the loop never finds an unchecked row.
	    	boolean isAllSelected = true;
	    	for (int i = 0; i < list.size(); i++) {
	    		if (!getIsSelected().get(i)) {
	    			isAllSelected = false;
	    			break;
	    		}
	    	}
	    	return isAllSelected;
	    }

}
