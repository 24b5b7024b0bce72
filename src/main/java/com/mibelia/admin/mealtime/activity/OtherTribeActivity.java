/*
 * Shows a list of tribes, sixty per page, in a pull-to-refresh list: either the ranking (type
 * extra 1) or search results for the searchkey extra (type 2). onCreate reads the extras, wires
 * the views and loads page 1, and each later page is requested by pulling up from the end of the
 * list. Both loaders append to list, which OtherTribeAdapter shows, and set totalPager from the
 * server's Total. currentPage moves forward before a request and steps back if that request fails.
 * Tapping a row stores the tribe id in DataManager and opens TribeCenterActivity.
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
import com.mibelia.admin.mealtime.adapter.OtherTribeAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.ActivityCollector;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 界面是发现更多吃货部落
 */
public class OtherTribeActivity extends AppCompatActivity implements View.OnClickListener {
  private LinearLayout top_linear_back;
  private TextView top_linear_title, tribesearch_text;
  private PullToRefreshListView other_tribe_listview;
  private List<TribeViewsDto> list;
  private OtherTribeAdapter otherAdapter;
  /**
   * Intent extra key; 1 selects the ranking and 2 the search, and any other value loads nothing.
   */
  public final static String DATA_TYPE = "type";
  private int currentPage;
  private int totalPager;
  private Retrofit instances;
  private TribeService tribeService;
  /**
   * Value read from DATA_TYPE; it decides which loader onCreate and the pull-up handler call.
   */
  private int datetype;
  private String keyword;
  /**
   * Main-thread handler that loadOlds uses to end the refresh after a delay.
   */
  private Handler getHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_other_tribe);
    setTranslucentStatus(true);

    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintResource(R.color.title_transparent);

    list = new ArrayList<TribeViewsDto>();
    instances = HttpService.Instances();
    tribeService = instances.create(TribeService.class);

    Intent intent = getIntent();
    datetype = intent.getIntExtra(DATA_TYPE, 0);
    keyword = intent.getStringExtra("searchkey");

    currentPage = 1;
    totalPager = 0;
    findviews();
    otherAdapter = new OtherTribeAdapter(list, OtherTribeActivity.this, 2);
    other_tribe_listview.setAdapter(otherAdapter);
    if (datetype == 1) {
      initData(currentPage);
    }
    if (datetype == 2) {
      initSearchData(currentPage);
    }
  }

  /**
   * 搜索吃货部落
   * 
   * @param page
   */
  // 搜索吃货部落接口
  private void initSearchData(final int page) {
    // Searches tribes by keyword, 60 per page; keyword is null if the searchkey extra was absent.
    tribeService.searchtribe(keyword, 60, page).enqueue(
        new Callback<ListResult<TribeViewsDto>>() {
          @Override
          public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit1) {
            ListResult<TribeViewsDto> body = response.body();
            if (body != null) {
              List<TribeViewsDto> data = body.Data;
              if (data != null) {
                // Rounds Total up to pages of 60: Total 130 gives 2 + 1 = 3 pages, and Total 120
                // gives exactly 2.
                if (body.Total % 60 != 0) {
                  totalPager = body.Total / 60 + 1;
                } else {
                  totalPager = body.Total / 60;
                }
                list.addAll(data);
                otherAdapter.notifyDataSetChanged();
                // Fewer than 60 results fit on one page, so pulling for more is switched off.
                if (body.Total < 60) {
                  other_tribe_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                }
              }
            }
          }

          @Override
          public void onFailure(Throwable t) {
            // Only the latest page request steps back. If page 3 fails while currentPage is 3,
            // currentPage returns to 2 and the next pull asks for 3 again; page 1 is never rolled
            // back.
            if (page > 1 && page == currentPage) {
              currentPage--;
            }
          }

        });
  }

  /**
   * 加载数据
   * 
   * @param page
   */
  private void initData(final int page) {
    // Loads the tribe ranking, 60 per page, using the same page count and rollback rules as
    // initSearchData.
    tribeService.rankstribe(60, page).enqueue(
        new Callback<ListResult<TribeViewsDto>>() {

          @Override
          public void onResponse(Response<ListResult<TribeViewsDto>> response, Retrofit retrofit1) {
            ListResult<TribeViewsDto> body = response.body();
            if (body != null) {
              List<TribeViewsDto> data = body.Data;
              if (body.Total % 60 != 0) {
                totalPager = body.Total / 60 + 1;
              } else {
                totalPager = body.Total / 60;
              }
              list.addAll(data);
              otherAdapter.notifyDataSetChanged();

            }        }

          @Override
          public void onFailure(Throwable t) {
            if (page > 1 && page == currentPage) {
              currentPage--;
            }
          }

        });

  }

  /**
   * 初始化
   */
  private void findviews() {
    // Created first because loadOlds posts to it on every pull.
    getHandler = new Handler(Looper.getMainLooper());
    top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
    top_linear_back.setOnClickListener(this);
    top_linear_title = (TextView) findViewById(R.id.top_linear_title);
    top_linear_title.setText(R.string.more_tribe);

    other_tribe_listview = (PullToRefreshListView) findViewById(R.id.other_tribe_listview);
    // Only pulling up from the end is enabled, so onPullDownToRefresh below does not fire.
    other_tribe_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    PulllistUpandDown.Listpull(other_tribe_listview, this);
    // 监听点击事件
    other_tribe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header row that the pull-to-refresh list adds above the data, so the
        // item index is position - 1. The chosen tribe reaches TribeCenterActivity through the
        // DataManager singleton, not through an intent extra.
        DataManager.getInstance(OtherTribeActivity.this).setTribeId(
            list.get(position - 1).Id);
        Intent intent = new Intent(OtherTribeActivity.this, TribeCenterActivity.class);
        startActivity(intent);
      }
    });
    // 监听上拉刷新和下拉加载
    other_tribe_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A new page is requested only while pages remain; at the last page the pull still ends
        // through loadOlds.
        if (datetype == 1 && currentPage < totalPager) {
          currentPage++;
          initData(currentPage);
        }
        if (datetype == 2 && currentPage < totalPager) {
          currentPage++;
          initSearchData(currentPage);
        }
        // Runs on every pull, whether or not a page was requested, so the refresh indicator always
        // stops.
        loadOlds();

      }
    });
    // 搜索吃货部落按钮的实现跳到搜索界面
    tribesearch_text = (TextView) findViewById(R.id.tribesearch_text);
    tribesearch_text.setOnClickListener(this);
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.top_linear_back:
        finish();
        break;
      case R.id.tribesearch_text:
        // Opens the search screen and adds this activity to ActivityCollector.
        Intent intent = new Intent(OtherTribeActivity.this, SearchTribeActivity.class);
        startActivity(intent);
        ActivityCollector.addActivity(this);
        break;
    }
  }

  protected void loadOlds() {
    // After 1500 ms it ends the refresh indicator and redraws the list, whether or not the page
    // request has finished.
    getHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        stopRefresh();
        notifyAdapterDataChanged();

      }
    }, 1500);

  }

  /**
   * 更新界面的控件
   */
  protected void stopRefresh() {
    other_tribe_listview.onRefreshComplete();
  }

  /**
   * 更新数据
   */
  private void notifyAdapterDataChanged() {
    if (otherAdapter != null) {
      otherAdapter.notifyDataSetChanged();
    }

  }

  /**
   * android 4.4状态栏沉浸式
   * 
   * @param on
   */
  @TargetApi(19)
  public void setTranslucentStatus(boolean on) {
    // Sets or clears FLAG_TRANSLUCENT_STATUS from API 19 on and does nothing on earlier versions;
    // setAttributes applies the change.
    if (Build.VERSION.SDK_INT >= 19) {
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
