/*
 * Shows a tribe's members in a paged list where swiping a row reveals a single delete action.
 * onCreate fetches the tribe settings first. Only when that reply has a body does it turn the
 * access level into the accessLevels filter and load page 1, so no member request is sent before
 * the settings arrive. Each page appends up to 15 members to the shared list, and the reply's
 * total sets totalPage, which onLoadMore checks before requesting another page. A successful
 * delete empties the list and loads it again from page 1.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.MemberManagerAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.TribeSettings;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.swipeview.IXListViewListener;
import com.mibelia.admin.mealtime.swipeview.OnMenuItemClickListener;
import com.mibelia.admin.mealtime.swipeview.PullToRefreshSwipeMenuListView;
import com.mibelia.admin.mealtime.swipeview.SwipeMenu;
import com.mibelia.admin.mealtime.swipeview.SwipeMenuCreator;
import com.mibelia.admin.mealtime.swipeview.SwipeMenuItem;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MemberManagerActivity extends AppCompatActivity implements View.OnClickListener,IXListViewListener {

	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private PullToRefreshSwipeMenuListView member_manager_swipemenulistview;
	private MemberManagerAdapter memberManagerAdapter;
	private List<MemberImgDto> list;
	private Retrofit instances;
	private TribeService tribeService;
	/**
	 * Access level from the tribe settings; only the values 1 and 2 change accessLevels.
	 */
	private int access;
	/**
	 * Comma-separated levels sent with the member query; it stays empty when access is neither 1
	 * nor 2.
	 */
	private String accessLevels="";
	private int tribeId;
	/**
	 * One-based page last requested; onLoadMore moves it forward and a failed load moves it back.
	 */
	private int currentPage;
	/**
	 * Stays 0 until the first page reply arrives, so onLoadMore requests nothing before the total
	 * is known.
	 */
	private int totalPage;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_manager);
		//透明状态栏
		setTranslucentStatus(true);
		//状态栏着色
		SystemBarTintManager tintManager=new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		//system bar的着色资源
		tintManager.setStatusBarTintResource(R.color.title_transparent);
		instances = HttpService.Instances();
		tribeService = instances.create(TribeService.class);
		tribeId= DataManager.getInstance(this).getTribeId();
		list=new ArrayList<MemberImgDto>();
		memberManagerAdapter=new MemberManagerAdapter(list,this);
		currentPage=1;
		totalPage=0;
	    findviews();
	    member_manager_swipemenulistview.setAdapter(memberManagerAdapter);
	    // The member query needs accessLevels, so page 1 is only requested from inside this
	    // callback.
	    tribeService.getsettings(tribeId).enqueue(new Callback<ModelResult<TribeSettings>>() {
			
			@Override
			public void onResponse(Response<ModelResult<TribeSettings>> response,
					Retrofit retrofit) {
				   ModelResult<TribeSettings> body = response.body();
				   if (body!=null) {
					   access=body.Model.AccessLevel;
					   // Example: access 1 sends "2,3" and access 2 sends "3"; any other level
					   // leaves the filter empty.
					   if (access==1) {
						accessLevels="2,3";
					}
					   if (access==2) {
						accessLevels="3";
					}
					   initData(currentPage);
				   }
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				
			}
		});
	}

	/**
	 * Requests page cur with 15 rows and appends the result instead of replacing it, so a caller
	 * that starts over must clear list first.
	 */
	private void initData(final int cur) {
		/**
		 * 部落编号 权限 2 返回 1 2 3的权限
		 * accessLevels 1 2 3
		 * intpageCount 每一页的条数
		 * intcurPage 当前页 
		 */
		tribeService.tribemembersall(tribeId, accessLevels,"3", 15, cur).enqueue(new Callback<ListResult<MemberImgDto>>() {
			
			@Override
			public void onResponse(Response<ListResult<MemberImgDto>> response,
					Retrofit retrofit) {
				ListResult<MemberImgDto> body = response.body();
				if (body!=null) {
					List<MemberImgDto> data = body.Data;
					list.addAll(data);
					memberManagerAdapter.notifyDataSetChanged();
					// Rounds the total up to whole pages of 15: a total of 31 gives 31/15+1 = 3, a
					// total of 30 gives 2, and 0 gives 0.
					if (body.Total%15!=0) {
						  totalPage=body.Total/15+1;
					}else{
						totalPage=body.Total/15;
					}
					/**
					 * 总数小于15条，禁止上拉加载更多
					 */
					if (body.Total<15) {
						member_manager_swipemenulistview.setPullLoadEnable(false);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				// Step the page counter back so the next pull asks for this page again.
				if (cur>1 && cur==currentPage) {
					// The cur == currentPage check stops a late failure from undoing a newer page
					// request, and page 1 is never stepped below.
					currentPage--;
				}
			}
		});
	}

	private void findviews() {
		handler=new Handler();
		top_linear_back=(LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title=(TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText(R.string.manage_member);
		member_manager_swipemenulistview=(PullToRefreshSwipeMenuListView) findViewById(R.id.member_manager_swipemenulistview);
		// Pull-down refresh is turned off here and onRefresh is empty, so only load-more pages the
		// list.
		member_manager_swipemenulistview.setPullRefreshEnable(false);
		member_manager_swipemenulistview.setPullLoadEnable(true);
		member_manager_swipemenulistview.setXListViewListener(this);
		//设置item创建器
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			// Builds the one delete item shown on every row; index 0 in onMenuItemClick refers to
			// it.
			@Override
			public void create(SwipeMenu menu) {
				// 创建第一个右滑动菜单    
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// 设置背景   
				openItem.setBackground(R.color.huang);
				// 设置宽度   
				openItem.setWidth(DensityUtil.dip2px(MemberManagerActivity.this, 60));
				// 设置标题   
				openItem.setTitle("删除");
				// 设置标题文字的尺寸   
				openItem.setTitleSize(18);
				//设置标题文字颜色
				openItem.setTitleColor(Color.rgb(255, 255, 255));
				// 添加第一个右滑菜单  
				menu.addMenuItem(openItem);
			}
		};
		//进行侧滑列表项的选项菜单设置
		member_manager_swipemenulistview.setMenuCreator(creator);
		//设置创建菜单点击监听器  
		member_manager_swipemenulistview.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The member is captured before the request, so the callback deletes that Id even
				// if list changes in the meantime.
				final MemberImgDto memberImgDto = list.get(position);
				switch (index) {
				case 0:
					tribeService.deletemember(tribeId, memberImgDto.Id).enqueue(new Callback<BaseResult>() {
						
						@Override
						public void onResponse(Response<BaseResult> response,
								Retrofit retrofit) {
							// The list is reset only when the status is a success and a body was
							// parsed; a failed delete leaves the list as shown.
							if (response.isSuccess() && response.body()!=null) {
								// Server pages shift after a deletion, so the list is loaded again from the first page.
								list.clear();
								memberManagerAdapter.notifyDataSetChanged();
								currentPage=1;
								initData(currentPage);
							}
						}
						
						@Override
						public void onFailure(Throwable arg0) {
						}
					});
					break;
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPage 3 and currentPage 3 no request is sent, but the loading footer
		// is still stopped below.
		if (currentPage<totalPage) {
			initData(++currentPage);
		}
		loadOlds();
	}
	//延时停止加载更多
	protected void loadOlds() {
		// Stops the footer after a fixed 2 seconds, whether or not the page request has answered
		// by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				member_manager_swipemenulistview.stopLoadMore();//停止加载更多
			}
		}, 2000);
	}
	/**
	 * 设置4.4.2透明状态栏
	 * @param on
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
	            // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip this. Passing
	            // on sets the bit and off clears it, and other window flags are kept.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	                Window win = getWindow();
	                WindowManager.LayoutParams winParams = win.getAttributes();
	                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	                if (on) {
	                    winParams.flags |= bits;
	                } else {
	                    winParams.flags &= ~bits;
	                }
	                win.setAttributes(winParams);
	            }
	}
}
