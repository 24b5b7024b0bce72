/*
 * Flattens a list of PublishCategory groups into one scrolling list, where each group gives a
 * header row followed by its topic rows. A position is mapped to a group and an offset by
 * subtracting each group's getItemCount in turn. Offset 0 of a group is its header and is cast to
 * String; other offsets are cast to TopicSummaryDto. Header rows are disabled and use their own
 * layout. Topic rows show an image, title, subject and checkbox, and when the constructor flag is
 * 1 also a like or donate count whose icon votes through TopicService.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.entity.PublishCategory;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.TopicSummaryDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.PublishViewHolder;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PublishAdapter extends BaseAdapter {
	private Context context;
	private List<PublishCategory> mListData;
	/**
	 * 列表项类型（ 0 标题 1 内容Item ）
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	/**
	 * Set from the constructor flag; only the value 1 shows the count strip in topic rows.
	 */
	private int visisbertype;

	public PublishAdapter(Context context, List<PublishCategory> listData,
			int flag) {
		this.context = context;
		this.mListData = listData;
		this.visisbertype = flag;

	}

	@Override
	public int getCount() {
		// Sums the item counts of all groups, headers included, so the length covers every header
		// and topic row.
		int count = 0;
		if (mListData != null) {
			for (PublishCategory proCategory : mListData) {
				count += proCategory.getItemCount();
			}
		}
		return count;

	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		if (mListData != null) {
			// 判断参数合法性
			if (position < 0 || position > getCount()) {
				return item;
			}
			/**
			 * remain 变量是为了求到item处于第几项，position是总索引值
			 * 小于总索引值就是说明当前的索引处于当前项目中
			 */
			int remain = position;
			for (PublishCategory cate : mListData) {
				int categoryItemnum = cate.getItemCount();
				if (remain - categoryItemnum < 0) {
					item = cate.getItem(remain);
					break;
				} else {
					remain -= categoryItemnum;
				}
			}
		}
		return item;
	}

	@Override
	public int getItemViewType(int position) {
		int viewtype = TYPE_ITEM;
		if (mListData != null) {

			// 判断合法性
			if (position < 0 || position > getCount()) {
				return viewtype;
			}

			int remain = position;
			for (PublishCategory cate : mListData) {
				int categoryItemCount = cate.getItemCount();
				// remain is checked before subtracting, so it reaches 0 exactly when the position
				// lands on offset 0 of some group. With counts 3 and 4, position 3 becomes 0 at
				// the second group and is a header. Position 4 becomes 1 and then -3, and stays a
				// topic row.
				if (remain == 0) {
					viewtype = TYPE_CATEGORY_ITEM;
					break;
				} else {
					remain -= categoryItemCount;
				}

			}
		}
		return viewtype;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle header views and topic views separately, so a
		// convertView given to either branch of getView came from that branch's layout.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Public switch read on each bind; it decides whether topic-row checkboxes are shown.
	 */
	public boolean mclick = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position); 
		switch (type) {
		/**
		 * 如果为标题
		 */
		case TYPE_CATEGORY_ITEM:
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.group_list_item_tag, null);
			}
			TextView textView=(TextView) convertView.findViewById(R.id.group_list_item_text_tag);
			// For a header, the item at offset 0 of its group is expected to be a String.
			String itemvalue=(String) getItem(position);
			textView.setText(itemvalue);
			break;
		/**
		 * Item内容
		 */
		case TYPE_ITEM:
			PublishViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.publisadapter_item, null);
				viewHolder = new PublishViewHolder();
				viewHolder.publish_check = (CheckBox) convertView
						.findViewById(R.id.publish_check);
				viewHolder.publish_image_big = (ImageView) convertView
						.findViewById(R.id.publish_image_big);
				viewHolder.publish_title = (TextView) convertView
						.findViewById(R.id.publish_title);
				viewHolder.publish_subject = (TextView) convertView
						.findViewById(R.id.publish_subject);
				viewHolder.publish_zan_image = (ImageView) convertView
						.findViewById(R.id.publish_zan_image);
				viewHolder.publish_zan_number = (TextView) convertView
						.findViewById(R.id.publish_zan_number);
				viewHolder.publish_views_image = (ImageView) convertView
						.findViewById(R.id.publish_views_image);
				viewHolder.publish_views_number = (TextView) convertView
						.findViewById(R.id.publish_views_number);
				viewHolder.publish_zan_view_linear = (LinearLayout) convertView
						.findViewById(R.id.publish_zan_view_linear);
				convertView.setTag(viewHolder);
			} else {
				// Both branches leave viewHolder set to this row's holder.
				viewHolder = (PublishViewHolder) convertView.getTag();
			}

			BitmapHelper.getUtils().display(viewHolder.publish_image_big,
					GetUpLoadType.getUrl(((TopicSummaryDto) getItem(position)).ImgAccessKey, 1, 200, 200));

			viewHolder.publish_title.setText(((TopicSummaryDto) getItem(position)).Title);
			viewHolder.publish_subject.setText(((TopicSummaryDto) getItem(position)).Subject);
			// The checked state comes from the DTO, so a recycled row does not keep the previous
			// row's tick.
			viewHolder.publish_check.setChecked(((TopicSummaryDto) getItem(position)).getFlag());
			// 设置选中模式
			viewHolder.publish_check.setVisibility(View.VISIBLE);
			// visisbertype 为 1 时显示赞和回复数
			if (visisbertype == 1) {
				viewHolder.publish_zan_view_linear.setVisibility(View.VISIBLE);
				// TopicType 1 shows the donate icon and DonateCount; every other type shows the
				// like icon and VoteCount.
				if (((TopicSummaryDto) getItem(position)).TopicType == 1) {
					viewHolder.publish_zan_image
							.setImageResource(R.mipmap.collect_shang);
					viewHolder.publish_zan_number
							.setText(((TopicSummaryDto) getItem(position)).DonateCount + "");
				} else {
					viewHolder.publish_zan_image
							.setImageResource(R.mipmap.collect_zan);
					viewHolder.publish_zan_number
							.setText(((TopicSummaryDto) getItem(position)).VoteCount + "");
				}
				viewHolder.publish_views_number
						.setText(((TopicSummaryDto) getItem(position)).CommentCount + "");

			} else {
				viewHolder.publish_zan_view_linear.setVisibility(View.GONE);
			}
			viewHolder.publish_zan_image
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 点赞
							boolean islogin = SharedPreferencesUtil.getBoolean(
									context, "artoken", "islogin");
							if (islogin) {
								// A topic already marked as voted only shows a toast and sends no
								// request.
								if (!((TopicSummaryDto) getItem(position)).IsVoted) {
									HttpService
											.Instances()
											.create(TopicService.class)
											.topicvote(
													((TopicSummaryDto) getItem(position)).Id)
											.enqueue(new Callback<BaseResult>() {
												@Override
												public void onResponse(
														Response<BaseResult> arg0,
														Retrofit retrofit) {
													BaseResult result = arg0
															.body();
													// Only a non-null body counts as success; onFailure
													// leaves the DTO unchanged.
													if (result != null) {
														((TopicSummaryDto) getItem(position)).IsVoted = true;
														// The stored count goes up by one; the rebind
														// redraws the row that shows it.
														((TopicSummaryDto) getItem(position)).VoteCount++;
														notifyDataSetChanged();
													}
												}

												@Override
												public void onFailure(
														Throwable arg0) {
												}
											});
								} else {
									Toast.makeText(context, "已点赞",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								StartLogin.Login(context);
							}
						}
					});

			viewHolder.publish_views_image
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The topic id is handed over through DataManager before the activity
							// starts, because the Intent has no extras.
							DataManager.getInstance(context).setTopicId(
									((TopicSummaryDto) getItem(position)).Id);
							Intent intent = new Intent(context,
									PostDetailActivity.class);
							context.startActivity(intent);

						}
					});
			
			// This runs last, so mclick decides the checkbox's final visibility and overrides the
			// earlier VISIBLE.
			if(mclick == true)
			{
				viewHolder.publish_check.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.publish_check.setVisibility(View.GONE);
			}
			break;

		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header rows are not enabled, as isEnabled reports.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// 返回标题的item禁止点击,true代表可以响应item事件
		if (getItemViewType(position) == TYPE_CATEGORY_ITEM) {
			return false;
		}
		return true;
	}
}
