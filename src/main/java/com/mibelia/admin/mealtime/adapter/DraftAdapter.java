/*
 * Lists drafts by name with a delete button on each row. Tapping delete opens a confirm dialog
 * built from the exit_tribe_view layout. Confirming closes the dialog and asks
 * TopicService.deletetopic to remove the draft on the server, and the callback takes the row out
 * of the shared list. Cancel only closes the dialog.
 */
package com.mibelia.admin.mealtime.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DraftAdapter extends BaseAdapter {

	private List<DefaultDto> list;
	private Context context;

	public DraftAdapter(List<DefaultDto> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.draftadapter_item, parent, false);
		}
		// Recycled rows are kept, and each bind looks up both child views through
		// BaseViewHolder.get.
		TextView draftadapter_item_name = BaseViewHolder.get(convertView,
				R.id.draftadapter_item_name);
		LinearLayout draftadapter_item_delete = BaseViewHolder.get(
				convertView, R.id.draftadapter_item_delete);

		// A null or empty Name shows the 未命名草稿 placeholder, since TextUtils.isEmpty is true for
		// both.
		if (!TextUtils.isEmpty(list.get(position).Name)) {

			draftadapter_item_name.setText(list.get(position).Name);

		} else {
			draftadapter_item_name.setText("未命名草稿");
		}

		// The listener is replaced on every bind, so a recycled row always deletes the draft at
		// its current position.
		draftadapter_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is created on each tap, and both buttons close it through the final
				// alertDialog captured here.
				final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

				View dialogView = LayoutInflater.from(context).inflate(
						R.layout.exit_tribe_view, null);

				TextView exit_view_title = (TextView) dialogView
						.findViewById(R.id.exit_view_title);
				exit_view_title.setText("删除后不可恢复，确定?");
				TextView dialog_text_sure = (TextView) dialogView
						.findViewById(R.id.dialog_text_sure);

				dialog_text_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						alertDialog.dismiss();

						// 删除服务器草稿，刷新ui
						
						final DefaultDto draft = list.get(position);
						// The draft is read from the list when the user confirms, and the callback
						// removes that object rather than an index.
						HttpService.Instances().create(TopicService.class)
								.deletetopic(draft.Id)
								.enqueue(new Callback<BaseResult>() {

											@Override
											public void onResponse(Response<BaseResult> response,
													Retrofit retrofit) {
												// A response that is not successful, or has no body,
												// leaves the list and the screen unchanged.
												if (!response.isSuccess() || response.body() == null) {
													return;
												}
												list.remove(draft);
												DraftAdapter.this.notifyDataSetChanged();
											}
											
											@Override
											public void onFailure(Throwable t) {
												
											}
										});
						// The row is removed only after the server answers the delete successfully.
						// On failure the row stays in the list.

					}
				});

				TextView dialog_text_cancle = (TextView) dialogView
						.findViewById(R.id.dialog_text_cancle);
				
				

								dialog_text_cancle
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												alertDialog.dismiss();

											}
										});

								// The inflated view becomes the dialog's content before show is
								// called.
								alertDialog.setView(dialogView);

								alertDialog.show();

			
			}
		});

		return convertView;
	}

}
