/*
 * Shows topics grouped by day, starting with days = 1 and increasing days by one on each pull-up.
 * initData requests TopicService.dayrange for that value. When topics come back, it wraps them
 * with the date from InitData.getDateByDay in a SpecialEntity and appends it to the list
 * SpecialAdapter displays. The loading flag stops a pull from starting a second request while one
 * is in flight. loadOlds ends the pull animation one second after each pull, whether or not data
 * has arrived.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.SpecialAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.SpecialEntity;
import com.mibelia.admin.mealtime.entity.Service.TopicEveryDayDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 专题讨论
 */

public class SpecialDiscussActivity extends AppCompatActivity implements OnClickListener{
	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	//底部上拉加载
	private PullToRefreshListView specialdiscuss_listview;
	private SpecialAdapter specialAdapter;
	
	private Handler getHandler;
	private List<SpecialEntity> list;
	private int days;//天数
	/**
	 * True from the moment initData sends a request until either of its callbacks runs.
	 */
	private boolean loading;
	
	private Retrofit instances;
	private TopicService topicService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_discuss);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_transparent);
		findviews();
		instances = HttpService.Instances();
		topicService = instances.create(TopicService.class);
		list = new ArrayList<SpecialEntity>();
		specialAdapter = new SpecialAdapter(list, this,this);
		specialdiscuss_listview.setAdapter(specialAdapter);
		days = 1;
        initData(days);
	}
	/**
	 * 描述：初始化数据
	 */
	private void initData(final int days) {
		// The parameter shadows the field, which is why onFailure writes the field through
		// SpecialDiscussActivity.this.
		loading = true;
		topicService.dayrange(days).enqueue(new Callback<ListResult<TopicEveryDayDto>>() {
			
			@Override
			public void onResponse(Response<ListResult<TopicEveryDayDto>> response,
					Retrofit retrofit1) {
				loading = false;
				ListResult<TopicEveryDayDto> body = response.body();
				if(null != body){
					List<TopicEveryDayDto> data = body.Data;
					// A day with no topics adds nothing, but days stays advanced, so the next pull
					// asks for the following value instead of retrying.
					if (data.size() != 0) {
						SpecialEntity specialEntity = new SpecialEntity();
						specialEntity.Entity = data;
						specialEntity.Time = InitData.getDateByDay(days);
						list.add(specialEntity);
						notifyAdapterDataChanged();
					}
				}
			}
			@Override
			public void onFailure(Throwable t) {
				loading = false;
				// Sets the field one below the failed value so the next pull's increment asks for
				// it again; for example, a failed request for 3 leaves days at 2, and the next
				// pull requests 3.
				SpecialDiscussActivity.this.days = days - 1;
			}
		});
	}
	private void findviews() {
		// Bound to the main looper so the delayed runnable in loadOlds can touch views.
		getHandler = new Handler(Looper.getMainLooper());
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText(R.string.special_discuss);
		specialdiscuss_listview = (PullToRefreshListView) findViewById(R.id.specialdiscuss_listview);
		// Only pulling from the bottom is enabled, which is why onPullDownToRefresh is empty.
		specialdiscuss_listview.setMode(Mode.PULL_FROM_END);
		PulllistUpandDown.Listpull(specialdiscuss_listview, this);
		//上拉时加载前一天的数据
		specialdiscuss_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a request is in flight, a pull does not advance days, but loadOlds still
				// runs so the indicator is stopped.
				if (!loading) {
					initData(++days);
				}
				loadOlds();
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
	/**
	 * 描述：延时停止刷新并通知数据变化
	 */
	public void loadOlds() {
		getHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
				notifyAdapterDataChanged();
			}
		}, 1000);
	}
	/**
	 * 描述：停止刷新
	 */
	protected void stopRefresh() {
		specialdiscuss_listview.onRefreshComplete();
	}
	/**
	 * 描述：通知数据变化的方法
	 */
	private void notifyAdapterDataChanged() {
		// specialAdapter is assigned in onCreate after findviews installs the pull listener, so
		// this check covers calls made before that assignment.
		if (null != specialAdapter) {
			specialAdapter.notifyDataSetChanged();
		}
	}
	@TargetApi(19)
    public void setTranslucentStatus(boolean on) {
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
