/*
 * Shows a paged list of shielded topics for the tribe id held by DataManager, fetched ten per page
 * through TopicService, and lets a swipe menu item call deleteshield to show one again. onCreate
 * builds the adapter over a shared list, findViews wires the list and its swipe menu, and
 * initDatas appends each fetched page to that list. onLoadMore moves currentPage forward while it
 * is below totalPage, which each response recomputes from body.Total, and then always schedules
 * stopLoadMore two seconds later.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TopicRankAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicListViewDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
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

public class ShieldedsActivity extends AppCompatActivity implements OnClickListener, IXListViewListener{

	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private PullToRefreshSwipeMenuListView shieldeds_swipemenulistview;
	
	/**
	 * currentPage counts from 1; totalPage stays 0 until the first response arrives, so a
	 * load-more before then fetches nothing.
	 */
	private int tribeId,currentPage,totalPage;
	
	private List<TopicListViewDto> list;
	private TopicRankAdapter topicRankAdapter;
	private Handler handler;
	private Retrofit instances;
	private TopicService topicService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shieldeds);
		setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        tribeId = DataManager.getInstance(ShieldedsActivity.this).getTribeId();
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);
        currentPage = 1;
        totalPage = 0;
        list = new ArrayList<TopicListViewDto>();
        // The adapter wraps the same list instance that initDatas fills, so appending to list and
        // calling notifyDataSetChanged is how new rows appear.
        topicRankAdapter = new TopicRankAdapter(list, this,2);
       
        // findViews assigns shieldeds_swipemenulistview, so it must run before setAdapter; until
        // then the field is null.
        findViews();
        shieldeds_swipemenulistview.setAdapter(topicRankAdapter);
		initDatas(currentPage);
	}
	/**
	 * 描述：初始化数据
	 */
	private void initDatas(final int cru) {
		// The page size of 10 is also used in the page-count arithmetic below, so the two must
		// change together.
		topicService.getshieldeds(tribeId, 10, cru).enqueue(new Callback<ListResult<TopicListViewDto>>() {
			@Override
			public void onResponse(Response<ListResult<TopicListViewDto>> response,
					Retrofit retrofit1) {
				ListResult<TopicListViewDto> body = response.body();
				if (body != null) {
					List<TopicListViewDto> data = body.Data;
					// Pages are appended and never replaced; list is not cleared anywhere in this
					// class.
					list.addAll(data);
					topicRankAdapter.notifyDataSetChanged();
					
					// Ceiling division: Total 25 gives 25/10 + 1 = 3 pages, Total 30 gives exactly
					// 3, and Total 0 gives 0.
					if (body.Total % 10 != 0) {
						totalPage = body.Total / 10 + 1;
					}else {
						totalPage = body.Total / 10;
					}
					// Fewer than ten rows fit on one page, so pull-up loading is switched off;
					// otherwise it stays enabled as set in findViews.
					if (body.Total < 10) {
						shieldeds_swipemenulistview.setPullLoadEnable(false);
					}
					
				}
			}
			
			@Override
			public void onFailure(Throwable t) {
				// Undoes the increment onLoadMore made before the call, so the next pull asks for
				// the same page again. Page 1 is never rolled back, and the cru == currentPage
				// check skips the rollback if a later request has already moved the counter.
				if (cru == currentPage && cru > 1) {
					currentPage--;
				}
				Toast.makeText(ShieldedsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	
	/**
	 * 描述：初始化视图的方法
	 */
	private void findViews() {
		handler = new Handler();
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText(R.string.content_check);
		shieldeds_swipemenulistview = (PullToRefreshSwipeMenuListView) findViewById(R.id.shieldeds_swipemenulistview);
		// Only pull-up loading is used, which is why onRefresh is empty.
		shieldeds_swipemenulistview.setPullRefreshEnable(false);
		shieldeds_swipemenulistview.setPullLoadEnable(true);
		shieldeds_swipemenulistview.setXListViewListener(this);
		// Each row gets a single 60dp swipe item, which arrives as index 0 in the click listener
		// below.
		SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(R.color.huang);
				openItem.setWidth(DensityUtil.dip2px(ShieldedsActivity.this, 60));
				openItem.setTitle("显示");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.rgb(255, 255, 255));
				menu.addMenuItem(openItem);
			}
		};
		shieldeds_swipemenulistview.setMenuCreator(swipeMenuCreator);
		shieldeds_swipemenulistview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position,
					SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The row is read while position still points at it. It is removed
					// locally only after the server accepts the request.
					final TopicListViewDto item = list.get(position);
					topicService.deleteshield(item.Id).enqueue(new Callback<BaseResult>() {
						@Override
						public void onResponse(Response<BaseResult> response,
								Retrofit retrofit) {
							// isSuccess reflects only the HTTP status; the BaseResult body is not
							// inspected. The row is removed by object reference, so the right row
							// goes even if list changed while the request was in flight.
							if (response.isSuccess()) {
								list.remove(item);
								topicRankAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(ShieldedsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							}
							
						}
						@Override
						public void onFailure(Throwable t) {
							Toast.makeText(ShieldedsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							
						}
					});
					break;
				default:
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
		// Pre-increments so the request asks for the page after the last one loaded; onFailure in
		// initDatas reverses this.
		if (currentPage < totalPage) {
			initDatas(++currentPage);
		}
		loadOlds();
	}
	protected void loadOlds() {
		// The footer spinner is stopped on a fixed two-second timer, regardless of when the
		// request finishes.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				shieldeds_swipemenulistview.stopLoadMore();
			}
		}, 2000);
	}
	@TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the window unchanged.
        // Passing true sets only that bit, and passing false clears only that bit.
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
