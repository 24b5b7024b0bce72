/*
 * Lists the user's delivery addresses, one ShouHuo per row, with name, phone, address text and a
 * default-address marker. Each row has three tap zones. The first asks the server through
 * MemberService to make that address the default, the second opens EditAddressActivity with the
 * row's fields as Intent extras, and the third asks the server to delete the address. Server
 * replies arrive in Retrofit callbacks, which change the shared list and call notifyDataSetChanged
 * so every row rebinds. After a successful delete, the constructor's Handler gets a message with
 * what 99 and the remaining count in arg1.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.EditAddressActivity;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.ShouHuo;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ShouHuoAddressAdapter extends BaseAdapter {

	private List<ShouHuo> list;
	private Context context;
	private Handler handler;

	public ShouHuoAddressAdapter(Context context, List<ShouHuo> list,Handler handler) {
		this.context = context;
		this.list = list;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		int count = 0;
		// The list must not be null; an empty list yields 0.
		if (list.size() != 0) {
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
		TextView shouhuo_item_name;
		TextView shohuo_item_phone;
		ImageView shouhuo_item_dingwei;
		TextView shouhuo_item_address;
		ImageView shouhuo_item_moren;
		ImageView shouhuo_item_bianji;
		ImageView shouhuo_item_shanchu;
		LinearLayout address_linear1;
		LinearLayout address_linear2;
		LinearLayout address_linear3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shouhuo_address_item, null);

			viewHolder = new ViewHolder();
			viewHolder.shouhuo_item_name = (TextView) convertView
					.findViewById(R.id.shouhuo_item_name);
			viewHolder.shohuo_item_phone = (TextView) convertView
					.findViewById(R.id.shouhuo_item_pnone);
			viewHolder.shouhuo_item_dingwei = (ImageView) convertView
					.findViewById(R.id.shouhuo_item_dingwei);
			viewHolder.shouhuo_item_address = (TextView) convertView
					.findViewById(R.id.shouhuo_item_address);
			viewHolder.shouhuo_item_moren = (ImageView) convertView
					.findViewById(R.id.shouhuo_item_moren);
			viewHolder.shouhuo_item_bianji = (ImageView) convertView
					.findViewById(R.id.shouhuo_item_bianji);
			viewHolder.shouhuo_item_shanchu = (ImageView) convertView
					.findViewById(R.id.shouhuo_item_shanchu);
			viewHolder.address_linear1 = (LinearLayout) convertView
					.findViewById(R.id.address_linear1);
			viewHolder.address_linear2 = (LinearLayout) convertView
					.findViewById(R.id.address_linear2);
			viewHolder.address_linear3 = (LinearLayout) convertView
					.findViewById(R.id.address_linear3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.shouhuo_item_name.setText(list.get(position)
				.getRecipients());
		viewHolder.shohuo_item_phone.setText(list.get(position)
				.getPhoneNumber());
		// The locate, edit and delete icons are fixed; only the default icon depends on the row's
		// data.
		viewHolder.shouhuo_item_dingwei
				.setImageResource(R.mipmap.btn_dingwei_n);
		viewHolder.shouhuo_item_address.setText(list.get(position)
				.getDetails());
		
		if(list.get(position).isDefault()){
			viewHolder.shouhuo_item_moren.setImageResource(R.mipmap.btn_moren_s);
		}else{
			viewHolder.shouhuo_item_moren.setImageResource(R.mipmap.btn_moren_n);
		}
		
		viewHolder.shouhuo_item_bianji.setImageResource(R.mipmap.btn_bianji_h);
		viewHolder.shouhuo_item_shanchu
				.setImageResource(R.mipmap.btn_shanchu_h);
		// The id is captured at bind, so the callbacks act on this address by id even if positions
		// shift before a reply arrives.
		final int shouhuoId = list.get(position).getId();
		viewHolder.address_linear1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the default row, the icon stays selected. No request is sent and the isDefault
				// flag stays set, so a rebind shows the stored flag.
				if(list.get(position).isDefault()){
					viewHolder.shouhuo_item_moren.setImageResource(R.mipmap.btn_moren_s);
				}else{
					// The icon changes before the server answers; a failed answer rebinds from the stored flags.
					// Other rows are redrawn once the server has moved the default.
					viewHolder.shouhuo_item_moren.setImageResource(R.mipmap.btn_moren_s);
					// A MemberService is created from the shared Retrofit instance on each tap.
					Retrofit retrofit = HttpService.Instances();
					MemberService service = retrofit.create(MemberService.class);
					service.setAddressDefault(shouhuoId).enqueue(new Callback<BaseResult>() {

						@Override
						public void onResponse(Response<BaseResult> response,
								Retrofit retrofit) {
							// The flags are rewritten only when the HTTP call succeeded, a body is
							// present and its State is 0.
							if (response.isSuccess() && response.body() != null && response.body().State == 0) {
								for (int i = 0; i < list.size(); i++) {
									// Each row's flag is set from an id match, so only rows with
									// this id end up default and all others are cleared.
									list.get(i).setDefault(list.get(i).getId() == shouhuoId);
								}
							}
							// This runs whatever the outcome, so after a rejected request the
							// optimistic icon is redrawn from the unchanged flags.
							notifyDataSetChanged();
							
						}

						@Override
						public void onFailure(Throwable t) {
							notifyDataSetChanged();
							
							
						}
					});
				}
			}
		});
		
		viewHolder.address_linear2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String cityname="";
				int id1=list.get(position).getId();				
				boolean isdefault=list.get(position).isDefault();
				String details=list.get(position).getDetails();
				String phonenumber=list.get(position).getPhoneNumber();
				String recipients=list.get(position).getRecipients();
				String zipCode=list.get(position).getZipCode();
				String jiedaoname="";
				String jiedaoid="";
				List<DefaultDto> defaultDtoList=list.get(position).getDefaultDtoList();
				// cityname joins each level's Name with no separator, and the last entry gives the
				// street name and id. Example: levels A, B, C give cityname ABC, jiedaoname C and
				// C's Id as jiedaoid.
				for (int i = 0; i < defaultDtoList.size(); i++) {
					  cityname=cityname+defaultDtoList.get(i).Name;
					  jiedaoname=defaultDtoList.get(defaultDtoList.size()-1).Name;
					  jiedaoid=defaultDtoList.get(defaultDtoList.size()-1).Id+"";
					  Log.i("TAG","jiedaoid>>>>>>>>>>>>>>>"+jiedaoid);
				}
					// Only the trailing jiedaoname is removed.
					if (cityname.endsWith(jiedaoname)) {
						// ABC becomes AB. With an empty level list both strings stay empty and
						// nothing is cut.
						cityname=cityname.substring(0, cityname.length()-jiedaoname.length());
					}
					// id1 is sent as an int extra and isDefault as a boolean extra; the others are
					// Strings.
					Intent intent=new Intent(context,EditAddressActivity.class);
					intent.putExtra("id1",id1);
					intent.putExtra("details",details);
					intent.putExtra("phoneNumber",phonenumber);
					intent.putExtra("recipients",recipients);
					intent.putExtra("zipCode",zipCode);
					intent.putExtra("isDefault",isdefault);
					intent.putExtra("cityname",cityname);
					intent.putExtra("jiedaoname",jiedaoname);
					intent.putExtra("jiedaoid",jiedaoid);
					context.startActivity(intent);
				
			}

		});
		
		viewHolder.address_linear3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Retrofit retrofit=HttpService.Instances();
				MemberService service=retrofit.create(MemberService.class);
				// A tap sends the delete request at once for the id captured at bind.
				Call<BaseResult> mCall = service.deleteAddress(shouhuoId);
				mCall.enqueue(new Callback<BaseResult>(){

					@Override
					public void onResponse(Response<BaseResult> response,Retrofit retrofit) {
						if(response.isSuccess() && response.body()!=null && response.body().State==0){
							// The row is found by its id. notifyDataSetChanged rebinds,
							// so the rows that remain get their new positions.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getId() == shouhuoId) {
									list.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
							// The message goes to the constructor's Handler with what 99 and the
							// new size in arg1, so the owner sees 0 after the last address is
							// removed.
							Message msg=handler.obtainMessage();
							msg.what=99;
							msg.arg1=list.size();
							msg.sendToTarget();
						}						
					}

					@Override
					public void onFailure(Throwable t) {
						
						
					}});
				
			}
		});
		
		return convertView;
	}
	/**
	 * This empties the very list object the caller passed in, then refreshes the rows.
	 */
	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}

}
