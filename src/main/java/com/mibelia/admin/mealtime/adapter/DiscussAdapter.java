/*
 * Binds one row per comment: the author's nickname, avatar, content, relative post time, like
 * state and count, reply count, a nested list of replies and a grid of gallery thumbnails. The
 * comments come from list, and the pressed state of each like button comes from flagList at the
 * same index. Taps on the reply button or on a nested reply check the stored login flag, then send
 * a message to the Handler supplied by the constructor. Taps on like update the row at once and
 * call CommentService.like. Taps on the gallery grid open a video player or an image browser.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.ImageViewPagerActivity;
import com.mibelia.admin.mealtime.activity.SmallPalyerActivity;
import com.mibelia.admin.mealtime.entity.Gallerys;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CommentListDto;
import com.mibelia.admin.mealtime.entity.Service.DiscussionDto;
import com.mibelia.admin.mealtime.entity.Vote;
import com.mibelia.admin.mealtime.services.comment.CommentService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DiscussAdapter extends BaseAdapter {

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder is built only when the list hands over no recycled row; a recycled row
		// already carries one in its tag, so every later step rebinds all fields and listeners for
		// the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.details_discuss_listview_item, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.detail_listview_item_text);
			viewHolder.discuee_eventtime = (TextView) convertView
					.findViewById(R.id.discuee_eventtime);

			viewHolder.detail_discuss_content = (TextView) convertView
					.findViewById(R.id.detail_discuss_content);

			viewHolder.detail_discuss_level = (ImageView) convertView
					.findViewById(R.id.detail_discuss_level);
			viewHolder.detail_discuss_shai = (ImageView) convertView
					.findViewById(R.id.detail_discuss_shai);

			viewHolder.discuss_dianzan_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.discuss_dianzan_linearlayout);

			viewHolder.discuss_dianzan_text = (TextView) convertView
					.findViewById(R.id.discuss_dianzan_text);

			viewHolder.discuss_shiping_pinglun_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.discuss_shiping_pinglun_linearlayout);

			viewHolder.discuss_shiping_pinglun_text = (TextView) convertView
					.findViewById(R.id.discuss_shiping_pinglun_text);

			viewHolder.gridView = (ShouyeGridView) convertView
					.findViewById(R.id.gridView);

			// 回复评论

			viewHolder.replay_discuss_listview = (MyListView) convertView
					.findViewById(R.id.replay_discuss_listview);

			viewHolder.discuss_dianzan_image = (ImageView) convertView
					.findViewById(R.id.discuss_dianzan_image);

			viewHolder.detail_discuss_head_image = (CircleImageView) convertView
					.findViewById(R.id.detail_discuss_head_image);

			convertView.setTag(viewHolder);
		}
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.textView.setText(list.get(position).Member.Nickname);

		// 获取评论内容
		viewHolder.detail_discuss_content.setText(list.get(position).Contents);

		// 间隔时间
		String eventTime = list.get(position).CreationTime;

		// 间隔时间替换
		String DiscussionTime = eventTime.replaceAll("T", " ");
		// Every T in CreationTime is turned into a space before InitData.friendly_time formats it,
		// and the result is shown after the 发表于 prefix.
		String frindly_time = InitData.friendly_time(DiscussionTime);
		viewHolder.discuee_eventtime.setText("发表于" + frindly_time);

		/*
		 * 加载头像
		 */
		BitmapHelper.getUtils().display(
				viewHolder.detail_discuss_head_image,
				GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,
						1, 60, 60));

		// flagList is read at the same index as list, so it needs an entry for every comment row;
		// the flag only picks the filled or empty like icon, while the number always comes from
		// VoteCount.
		if (flagList.get(position).isFlag()) {
			viewHolder.discuss_dianzan_image
					.setImageResource(R.mipmap.btn_zan_h);

			viewHolder.discuss_dianzan_text.setText(list.get(position).VoteCount +"");
		} else {
			viewHolder.discuss_dianzan_image
					.setImageResource(R.mipmap.btn_zan_n);

			viewHolder.discuss_dianzan_text.setText(list.get(position).VoteCount +"");
		}

		// 评论总数
		viewHolder.discuss_shiping_pinglun_text
				.setText((list.get(position).Discussions.size() +""));

		// 跳转评论
		viewHolder.discuss_shiping_pinglun_linearlayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Login state is read on every tap from the islogin boolean in the artoken
						// preferences; without it the tap goes to StartLogin.Login instead of the
						// handler.
						boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
						if (islogin) {
							// The reply request is handed to the constructor's Handler as a
							// message with what 11111 and arg1 set to this row's position; the
							// handler's owner decides what to do with it.
							Message message1 = handler.obtainMessage();
							message1.what = 11111;
							message1.arg1 = position;
							message1.sendToTarget();

						} else {
							StartLogin.Login(context);
						}

					}
				});

		// 点赞

		viewHolder.discuss_dianzan_linearlayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
						if (islogin) {

							// A row already marked as liked only shows a toast, so a second tap
							// sends no request.
							if (flagList.get(position).isFlag()) {

								Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();

							} else {
								// The icon and count change before the request is sent: the shown
								// number is parsed and raised by one, e.g. a label of 4 becomes 5,
								// while VoteCount in the comment itself keeps its old value.
								flagList.get(position).setFlag(true);
								viewHolder.discuss_dianzan_image
										.setImageResource(R.mipmap.btn_zan_h);

								String numtext = viewHolder.discuss_dianzan_text
										.getText().toString().trim();
								viewHolder.discuss_dianzan_text
										.setText((Integer.valueOf(numtext) + 1) + "");
								HttpService.Instances().create(CommentService.class)
										.like(list.get(position).Id)
										.enqueue(new Callback<BaseResult>() {
											@Override
											public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
												// The flag is set on tap. When the body is missing or
												// State is not 0, it is cleared and the rows are rebound,
												// so a later tap sends another like.
												if (response.body() == null || response.body().State != 0) {
													flagList.get(position)
															.setFlag(false);
													notifyDataSetChanged();
												}
											}
											@Override
											public void onFailure(Throwable t) {
												// Rebinding after a failed call redraws the row from
												// VoteCount and the cleared flag, which restores the
												// empty icon and the old count.
												flagList.get(position).setFlag(false);
												notifyDataSetChanged();
											}
										});

							}
						} else {
							StartLogin.Login(context);
						}
					}
				});

		// 回复评论
		if (list.get(position).Discussions.size() != 0) {

			viewHolder.replay_discuss_listview.setVisibility(View.VISIBLE);
			final List<DiscussionDto> discussions = list.get(position).Discussions;

			// A new RepalyDiscussAdapter is made on every bind for this row's Discussions, and the
			// field keeps only the most recent one.
			repalyDiscussAdapter = new RepalyDiscussAdapter(
					discussions, context);

			viewHolder.replay_discuss_listview
					.setAdapter(repalyDiscussAdapter);

			// 去除点击item背景
			viewHolder.replay_discuss_listview.setSelector(new ColorDrawable(0));
			viewHolder.replay_discuss_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int disposition, long id) {
							
							boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
							if (islogin) {
								// A tap on a nested reply sends what 22222, with arg1 as the outer
								// comment's position and arg2 as the reply's position inside
								// Discussions.
								Message message = handler.obtainMessage();
								message.what = 22222;
								message.arg1 = position;
								message.arg2 = disposition;
								message.sendToTarget();
								
							}else {
								StartLogin.Login(context);
							}
							
						}
					});

		} else {
			viewHolder.replay_discuss_listview.setVisibility(View.GONE);
		}

		// IsShow shows or hides the level and shai images together.
		if (list.get(position).IsShow) {
			viewHolder.detail_discuss_level.setVisibility(View.VISIBLE);
			viewHolder.detail_discuss_shai.setVisibility(View.VISIBLE);
		} else {
			viewHolder.detail_discuss_level.setVisibility(View.GONE);
			viewHolder.detail_discuss_shai.setVisibility(View.GONE);
		}

		// 添加gridview 图片

		if (list.get(position).Gallerys.size() != 0) {

			viewHolder.gridView.setVisibility(View.VISIBLE);

			// Two lists are built from the gallery entries in the same order: gallerys feeds the
			// thumbnail grid, and imageUrls holds each ImgAccessKey unchanged for the image
			// browser, so a grid index matches the same entry in both.
			final List<Gallerys> gallerys = new ArrayList<Gallerys>();

			// 由于已经获取到 accesskeys 只需要获取key或者做路径拼接即可加载图片
			// 用来进行图片的浏览

			final ArrayList<String> imageUrls = new ArrayList<String>();

			for (int j = 0; j < list.get(position).Gallerys.size(); j++) {

				String imgAccessKey = list.get(position).Gallerys.get(j).ImgAccessKey;

				String imageurl = imgAccessKey;

				imageUrls.add(imageurl);

				boolean  isVideo = list.get(position).Gallerys
						.get(j).IsVideo;
				
				Gallerys gallerys2 = new Gallerys(imgAccessKey, isVideo);
				
				gallerys.add(gallerys2);
				
		
				
			}

			DiscussListImageAdapter adapter = new DiscussListImageAdapter(gallerys,
					context);

			viewHolder.gridView.setAdapter(adapter);
			
			
			// 进入图片浏览器

			
			Log.i("TAG", "imageUrls>>>>>>>>>>>>>>>>>>>>>"+imageUrls);

			// Only the first gallery entry's IsVideo picks the tap action for the whole grid: when
			// it is set, every tap opens SmallPalyerActivity with the tapped entry's access key;
			// otherwise every tap opens the image browser at the tapped index.
			if (list.get(position).Gallerys.get(0).IsVideo) {
				
				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int imageposition, long id) {
						
						Intent intent = new Intent(context, SmallPalyerActivity.class);
						
						
						String imgAccessKey = list.get(position).Gallerys.get(imageposition).ImgAccessKey;
						
												
						intent.putExtra("imgAccessKey", imgAccessKey);

						context.startActivity(intent);

					}
				});
				
			}

			else{
				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int imageposition, long id) {
								imageBrower(imageposition, imageUrls);
							}
						});

			}

		} else {
			viewHolder.gridView.setVisibility(View.GONE);
		}

		return convertView;
	}

	
	// 图片浏览器
	
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// The whole key list goes under image_urls and the tapped grid position under image_index,
		// so the browser can page through all images of this comment.
		Intent intent = new Intent(context, ImageViewPagerActivity.class);

		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Holds only the reply adapter created by the most recent getView call for a row with replies;
	 * each nested list keeps its own adapter reference.
	 */
	private RepalyDiscussAdapter repalyDiscussAdapter;
	private Handler handler;

	/**
	 * list and flagList are stored as given, not copied, so changes the caller makes to them show
	 * up after the next notifyDataSetChanged; flagList must stay parallel to list.
	 */
	public DiscussAdapter(Context context, List<CommentListDto> list,
			Handler handler, List<Vote> flagList) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.flagList = flagList;

	}

	private Context context;
	private List<CommentListDto> list;

	@Override
	public int getCount() {

		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int index) {

		return list.get(index);
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	/**
	 * Caches the views of one row so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView textView;
		MyListView replay_discuss_listview;

		LinearLayout discuss_dianzan_linearlayout;

		LinearLayout discuss_shiping_pinglun_linearlayout;

		TextView discuss_dianzan_text;

		TextView discuss_shiping_pinglun_text;

		ImageView detail_discuss_level;

		ImageView detail_discuss_shai;

		TextView detail_discuss_content;

		TextView discuee_eventtime;

		ShouyeGridView gridView;

		ImageView discuss_dianzan_image;// 点赞

		CircleImageView detail_discuss_head_image;// 头像

	}

	/**
	 * One Vote per comment at the same index; its flag marks whether the like icon is shown as
	 * pressed.
	 */
	private List<Vote> flagList;

	/**
	 * Empties the list object passed to the constructor, which the caller also holds, then rebinds
	 * so the list view shows no rows.
	 */
	public void clear() {
		list.clear();
		this.notifyDataSetChanged();

	}
}
