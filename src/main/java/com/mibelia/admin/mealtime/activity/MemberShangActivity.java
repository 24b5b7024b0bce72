/*
 * Lists the donations the current member has received. Two counters sit above the list, and rows
 * load in pages of 50 when the user pulls up at the end. onCreate sends a status request for the
 * counters and, separately, loads page 1 into the shared list; both run asynchronously, so either
 * may answer first. A pull-up requests the next page only while currentPage is below totalPager,
 * and loadOlds ends the pull and redraws after one second. Tapping a row stores that donation's Id
 * in DataManager and opens ShangMemberActivity.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.MemberShangAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.TopicDonateViewDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MemberShangActivity extends AppCompatActivity implements View.OnClickListener{
	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private TextView membershang_count;
	private TextView membershang_number;
	private PullToRefreshListView membershang_listview;
	private List<TopicDonateViewDto> list;
	private MemberShangAdapter membershangadapter;
	private MemberService memberService;
	/**
	 * One-based page counter; a pull-up moves it forward and a failed load moves it back.
	 */
	public int currentPage;
	/**
	 * Stays 0 until the first page reply arrives, which blocks pull-up loads until the total is
	 * known.
	 */
	private int totalPager;
	private Handler getHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_shang);
		//透明状态栏
		setTranslucentStatus(true);
		//状态栏着色
		SystemBarTintManager tintManager=new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		//system bar的着色资源
		tintManager.setStatusBarTintResource(R.color.title_transparent);
		currentPage=1;
		totalPager=0;
		memberService = HttpService.Instances().create(MemberService.class);
		findviews();
		// Fills the two counters only when both the body and its Model are present; on failure
		// they keep their layout text.
		memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {

			@Override
			public void onResponse(	Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
				ModelResult<MemberStatusDto> body = response.body();
				if (body!=null) {
					MemberStatusDto model = body.Model;
					if (model!=null) {
						int donateCount=model.DonateCount;
						membershang_count.setText("打赏"+donateCount+"次");
						float donateIdealMoney=model.DonateIdealMoney;
						membershang_number.setText("厨币"+donateIdealMoney);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				
			}
		});
		list=new ArrayList<TopicDonateViewDto>();
		membershangadapter=new MemberShangAdapter(MemberShangActivity.this, list);
		membershang_listview.setAdapter(membershangadapter);
		initData(currentPage);
	}

	/**
	 * Appends page cur of 50 donations to list and then redraws the adapter.
	 */
	private void initData(final int cur) {
		memberService.getDonates(50, cur).enqueue(new Callback<ListResult<TopicDonateViewDto>>() {
			
			@Override
			public void onResponse(Response<ListResult<TopicDonateViewDto>> response,
					Retrofit retrofit) {
				ListResult<TopicDonateViewDto> body = response.body();
				if (body!=null) {
					List<TopicDonateViewDto> data = body.Data;
					list.addAll(data);
					// Rounds up to whole pages of 50: a total of 101 gives 3, a total of 100 gives
					// 2, and 0 gives 0.
					if (body.Total%50!=0) {
						 totalPager=body.Total/50+1;
					}else{
						totalPager=body.Total/50;
					}
					/**
					 * 总数小于50条，禁用上拉加载
					 */
					if (body.Total<50) {
						// Mode DISABLED turns off pulling in both directions, not only pull-up.
						membershang_listview.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					notifyAdapterDataChanged();
				}
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				// Rolls back only when cur is above 1 and no newer page has been requested since,
				// so the next pull asks for the same page again.
				if (cur>1 && currentPage==cur) {
					currentPage=cur-1;
				}
			}
		});
	}

	private void findviews() {
		// Bound to the main looper so that the delayed work in loadOlds runs on the UI thread.
		getHandler=new Handler(Looper.getMainLooper());
		top_linear_back=(LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title=(TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText("收到的打赏");
		membershang_count=(TextView) findViewById(R.id.membershang_count);
		membershang_number=(TextView) findViewById(R.id.membershang_number);
		membershang_listview=(PullToRefreshListView) findViewById(R.id.membershang_listview);
		membershang_listview.setEmptyView(findViewById(R.id.membershang_nodata));
		// PULL_FROM_END allows only pull-up, which is why onPullDownToRefresh is empty.
		membershang_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		PulllistUpandDown.Listpull(membershang_listview, this);
			membershang_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (currentPage<totalPager) {
						initData(++currentPage);
					}
					loadOlds();
				}
			});
		membershang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position - 1 skips the header row that the pull-to-refresh list places at
				// position 0.
				DataManager.getInstance(MemberShangActivity.this).setTopicId(list.get(position-1).Id);
				Intent intent=new Intent(MemberShangActivity.this, ShangMemberActivity.class);
				startActivity(intent);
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
	public void loadOlds() {
		// Ends the pull after a fixed second even if the page reply is still pending; a later
		// reply redraws through notifyAdapterDataChanged.
		getHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
				notifyAdapterDataChanged();
			}
		}, 1000);
	}
	/**
	 * 停止刷新
	 */
	protected void stopRefresh() {
		membershang_listview.onRefreshComplete();
	}
	private void notifyAdapterDataChanged() {
		// Skips the redraw when the adapter has not been created yet.
		if (membershangadapter!=null) {
			membershangadapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置4.4.2透明状态栏
	 * @param on
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
	            // API 19 introduced this flag, so older versions leave the window unchanged; on
	            // sets the bit and off clears only that bit.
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
