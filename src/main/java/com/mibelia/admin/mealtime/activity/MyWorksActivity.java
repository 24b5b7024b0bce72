/*
 * Lists the current member's posts and lets them be selected and deleted in bulk. onCreate reads
 * the member id from shared preferences, builds the Retrofit ForumService and asks initData for
 * page 1. The initData callback copies each returned service DTO into a local PostsMemberDto and
 * appends it to list, the same list object that MyWorkAdapter shows. Edit mode is shared state:
 * the edit and cancel buttons toggle the adapter's mclick flag, which myflag mirrors, and each
 * item's flag records whether it is checked. The delete button sends the checked ids as one
 * comma-joined string, removes those items at once and re-adds them if the request fails.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.MyWorkAdapter;
import com.mibelia.admin.mealtime.entity.PostsMemberDto;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.forum.ForumService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.MyWorkViewHolder;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 我的作品类
 */
public class MyWorksActivity extends AppCompatActivity implements View.OnClickListener {
  private ListView mywork_listivew;
  private TextView mywork_quxiao, mywork_bianji, mywork_quanxuan, mywork_delete;
  private LinearLayout mywork_back, mywork_linear1, mywork_linear2;
  private MyWorkAdapter myworkAdapter;
  /**
   * Backing list shared with myworkAdapter; every add or remove is followed by
   * notifyDataSetChanged so the rows match it.
   */
  private List<PostsMemberDto> list;
  private Retrofit instances;
  private ForumService forumService;
  private int membeId;
  /**
   * Page passed to initData; set to 1 in onCreate.
   */
  private int pagerCurrent;
  /**
   * Page count derived from the server's Total in initData, counting ten items per page.
   */
  private int totalPager;
  /**
   * Copy of the adapter's mclick after each edit or cancel toggle.
   */
  private boolean myflag = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_works);

    // Makes the status bar translucent on API 19 and up, then has SystemBarTintManager tint it
    // with title_transparent.
    setTranslucentStatus(true);
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintResource(R.color.title_transparent);

    instances = HttpService.Instances();
    forumService = instances.create(ForumService.class);
    list = new ArrayList<PostsMemberDto>();

    pagerCurrent = 1;
    totalPager = 0;
    initView();
    // A missing or non-numeric stored memberId makes Integer.valueOf throw a NumberFormatException
    // here.
    membeId =
        Integer.valueOf(SharedPreferencesUtil.getString(MyWorksActivity.this, "artoken",
            "memberId"));
    initData(pagerCurrent);
    // The adapter wraps the same list that initData's callback fills, so rows appear once the
    // callback calls notifyDataSetChanged.
    myworkAdapter = new MyWorkAdapter(list, MyWorksActivity.this);
    mywork_listivew.setAdapter(myworkAdapter);
  }

  /**
   * 加载数据
   * 
   * @param page
   */
  private void initData(int page) {
    // Requests up to 100 posts of the given page for membeId; the result arrives in the callback,
    // not as a return value.
    forumService.mywork(membeId, 100, page).enqueue(
        new Callback<ListResult<com.mibelia.admin.mealtime.entity.Service.PostsMemberDto>>() {

          @Override
          public void onResponse(
              Response<ListResult<com.mibelia.admin.mealtime.entity.Service.PostsMemberDto>> response,
              Retrofit retrofit1) {
            ListResult<com.mibelia.admin.mealtime.entity.Service.PostsMemberDto> body = response.body();
            // A null body, as for an unsuccessful response, adds nothing and leaves totalPager
            // unchanged.
            if (body != null) {
              List<com.mibelia.admin.mealtime.entity.Service.PostsMemberDto> data = body.Data;
              for (int i = 0; i < data.size(); i++) {
                int id = data.get(i).Id;
                String title = data.get(i).Title;
                int votes = data.get(i).Votes;
                boolean isVote = data.get(i).IsVote;
                String imgAccessKey = data.get(i).ImgAccessKey;
                String contents = data.get(i).Contents;
                String time = data.get(i).CreationTime;
                PostsMemberDto postsMemberDto =
                    new PostsMemberDto(id, title, votes, isVote, imgAccessKey, contents, time);
                list.add(postsMemberDto);
              }
              myworkAdapter.notifyDataSetChanged();
              // Rounds Total up to whole pages of ten: Total 25 gives 25 % 10 = 5, so 2 + 1 = 3
              // pages; Total 20 gives exactly 2; Total 0 gives 0.
              if (body.Total % 10 != 0) {
                totalPager = body.Total / 10 + 1;
              } else {
                totalPager = body.Total / 10;
              }
            }
            myworkAdapter.notifyDataSetChanged();
          }

          @Override
          public void onFailure(Throwable t) {

          }

        });

  }

  /**
   * 初始化
   */
  private void initView() {
    mywork_back = (LinearLayout) findViewById(R.id.mywork_back);
    mywork_back.setOnClickListener(this);
    mywork_linear1 = (LinearLayout) findViewById(R.id.mywork_linear1);
    // initLister, called below, replaces this listener with the edit-mode handler, since a view
    // keeps only one click listener.
    mywork_bianji = (TextView) findViewById(R.id.mywork_bianji);
    mywork_bianji.setOnClickListener(this);
    mywork_linear2 = (LinearLayout) findViewById(R.id.mywork_linear2);
    mywork_quxiao = (TextView) findViewById(R.id.mywork_quxiao);
    mywork_quanxuan = (TextView) findViewById(R.id.mywork_quanxuan);
    mywork_delete = (TextView) findViewById(R.id.mywork_delete);


    mywork_listivew = (ListView) findViewById(R.id.mywork_listivew);
    // A transparent selector hides the default highlight on tapped rows.
    mywork_listivew.setSelector(new ColorDrawable(0));

    initLister();
    mywork_listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's tag holds its MyWorkViewHolder. The tap toggles that row's check box and
        // copies the new state into the item's flag, which the delete button later reads.
        MyWorkViewHolder myWorkViewHolder = (MyWorkViewHolder) view.getTag();
        myWorkViewHolder.mywork_check.toggle();
        list.get(position).setFlag(myWorkViewHolder.mywork_check.isChecked());

      }

    });
  }

  /**
   * 初始化监听事件
   */
  private void initLister() {
    mywork_bianji.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Swaps linear1 for linear2 and then shows the delete button.
        mywork_linear1.setVisibility(View.GONE);
        mywork_linear2.setVisibility(View.VISIBLE);
        // mclick is flipped rather than set, so edit and cancel must alternate for it to return to
        // its starting value; myflag takes the same value.
        myflag = myworkAdapter.mclick = (!myworkAdapter.mclick);
        myworkAdapter.notifyDataSetChanged();
        mywork_delete.setVisibility(View.VISIBLE);

      }
    });
    mywork_quanxuan.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Select all marks every loaded item, then asks the adapter to redraw.
        for (int i = 0; i < list.size(); i++) {
          list.get(i).setFlag(true);
        }
        myworkAdapter.notifyDataSetChanged();

      }
    });
    mywork_quxiao.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mywork_linear1.setVisibility(View.VISIBLE);
        mywork_linear2.setVisibility(View.GONE);
        // Cancel clears every item's flag before leaving edit mode, so a later delete starts with
        // nothing selected.
        for (int i = 0; i < list.size(); i++) {
          list.get(i).setFlag(false);
        }
        myworkAdapter.mclick = (!myworkAdapter.mclick);
        myflag = myworkAdapter.mclick;
        myworkAdapter.notifyDataSetChanged();
        mywork_delete.setVisibility(View.GONE);

      }
    });
    mywork_delete.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Each checked id is followed by a comma: items 3 and 7 give "3,7,", and the substring
        // below drops the last comma to send "3,7".
        String ids = "";
        final List<PostsMemberDto> deletelist = new ArrayList<PostsMemberDto>();
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).getFlag()) {
            ids += list.get(i).getId() + ",";
            deletelist.add(list.get(i));
          }
        }
        LogUtil.i("mywork_delete>>>>>>>>>>>>>>>>>" + ids);
        // With nothing checked, ids stays empty and no request is sent.
        if (ids.length() != 0) {
          forumService.batch(ids.substring(0, ids.length() - 1)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
              // A refused request puts the posts back into the list.
              if (!response.isSuccess() || response.body() == null) {
                // Restored items are appended after the remaining ones, so they do not return to
                // their old positions.
                list.addAll(deletelist);
                myworkAdapter.notifyDataSetChanged();
              }
            }

            @Override
            public void onFailure(Throwable t) {
              // A network or conversion failure restores the items the same way.
              list.addAll(deletelist);
              myworkAdapter.notifyDataSetChanged();
            }
          });
          // Items leave the view at once; the callbacks put them back if the delete fails.
          list.removeAll(deletelist);
          myworkAdapter.notifyDataSetChanged();
        }
      }
    });

  }

  @Override
  public void onClick(View v) {
    // Only the back bar is routed here; the other buttons have their own listeners.
    switch (v.getId()) {
      case R.id.mywork_back:
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * android 4.4状态栏沉浸式
   * 
   * @param on
   */
  @TargetApi(19)
  public void setTranslucentStatus(boolean on) {
    // Below API 19 the call does nothing; from 19 on it sets or clears FLAG_TRANSLUCENT_STATUS in
    // the window's layout flags.
    if (android.os.Build.VERSION.SDK_INT >= 19) {
      Window win = getWindow();
      WindowManager.LayoutParams winParams = win.getAttributes();
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      if (on) {
        winParams.flags |= bits;
      } else {
        winParams.flags &= ~bits;
      }
      // The changed params take effect only once they are passed back through setAttributes.
      win.setAttributes(winParams);
    }
  }

}
