/*
 * Shows the member's viewing history in one ListView split into three time buckets, and lets the
 * user select entries and delete them. initData calls cookService.history(500, 1), turns each
 * returned record into a local CookSummaryDto, and files it into one of three HistoryCategory
 * objects according to InitHistoryTime.friendly_time. Only buckets that hold records go into the
 * list behind HistoryCategoryAdapter. The edit and cancel buttons flip the adapter's mclick flag
 * and keep myflag equal to it; in that mode row taps toggle checkboxes instead of opening
 * VedioActivity. Delete removes flagged records locally, sends their ids to the server and drops
 * buckets left empty.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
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
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.HistoryCategoryAdapter;
import com.mibelia.admin.mealtime.entity.CookSummaryDto;
import com.mibelia.admin.mealtime.entity.HistoryCategory;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.cook.CookService;
import com.mibelia.admin.mealtime.tool.BoFangLiShiViewHolder;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.InitHistoryTime;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HistorysActivity extends AppCompatActivity implements View.OnClickListener {
    private Retrofit instances;
    private CookService cookService;
    private ListView history_list;
    private TextView bofanglishi_back;
    /**
     * Copy of categoryAdapter.mclick; true while the list is in selection mode, read by the row
     * click handler.
     */
    private boolean myflag = false;
    private LinearLayout bofanglishi_linear1;
    private LinearLayout bofanglishi_linear2;
    private TextView bofanglishi_quanxuan;
    private TextView bofanglishi_quxiao;
    private TextView bofangllishi_bianji;

    /**
     * Adapter data; holds only buckets that still contain records, in the order 7 days, 30 days,
     * earlier.
     */
    private List<HistoryCategory> list;
    private HistoryCategoryAdapter categoryAdapter;
    /**
     * Throughout this class each bucket's index 0 is skipped and a count of 1 is treated as
     * holding no records.
     */
    private HistoryCategory historyCategory1;
    private HistoryCategory historyCategory2;
    private HistoryCategory historyCategory3;
    private TextView history_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historys);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        instances = HttpService.Instances();
        cookService = instances.create(CookService.class);

         historyCategory1 = new HistoryCategory("七天内");
         historyCategory2 = new HistoryCategory("30天内");
         historyCategory3 = new HistoryCategory("更早");

        // initView must come before setAdapter because it assigns history_list; list and adapter
        // exist before initData so its callback can fill them.
        initView();
        list = new ArrayList<>();
        categoryAdapter = new HistoryCategoryAdapter(this, list);
        history_list.setAdapter(categoryAdapter);
        initData();
        initLister();
    }

    private void initLister() {
        // Enters selection mode: swaps the title bar for the select-all/cancel bar, flips the
        // adapter flag, redraws rows and shows the delete button.
        bofangllishi_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bofanglishi_linear1.setVisibility(View.GONE);
                bofanglishi_linear2.setVisibility(View.VISIBLE);
                // Flips rather than sets, and writes the same value to myflag so the adapter and
                // the row click handler agree.
                myflag = categoryAdapter.mclick = !categoryAdapter.mclick;
                categoryAdapter.notifyDataSetChanged();
                history_delete.setVisibility(View.VISIBLE);
            }
        });
        bofanglishi_quanxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("count>>>>>>>>>>>>>>>>>>>>>>"+categoryAdapter.getCount()+">>>>>>>>>>"+historyCategory1.getItemCount()+">>>>>>>>>>"+ historyCategory2.getItemCount()+">>>>>>>>>>>>"+historyCategory3.getItemCount());

                // Marks every record (indexes 1 onward) in each bucket as selected; the redraw
                // then shows all checkboxes ticked.
                if (historyCategory1.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory1.getItemCount(); i++) {
                        ((CookSummaryDto) historyCategory1.getItem(i)).setFlag(true);
                    }
                }
                if (historyCategory2.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory2.getItemCount(); i++) {
                        ((CookSummaryDto) historyCategory2.getItem(i)).setFlag(true);
                    }
                }
                if (historyCategory3.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory3.getItemCount(); i++) {
                        ((CookSummaryDto) historyCategory3.getItem(i)).setFlag(true);
                    }
                }
                categoryAdapter.notifyDataSetChanged();
            }
        });
        bofanglishi_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode: restores the title bar, clears every record's flag, flips
                // the adapter flag back and hides delete.
                bofanglishi_linear1.setVisibility(View.VISIBLE);
                bofanglishi_linear2.setVisibility(View.GONE);

                if (historyCategory1.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory1.getItemCount(); i++) {
                        ((CookSummaryDto) historyCategory1.getItem(i)).setFlag(false);
                    }
                }
                if (historyCategory2.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory2.getItemCount(); i++) {
                        ((CookSummaryDto) historyCategory2.getItem(i)).setFlag(false);
                    }
                }
                if (historyCategory3.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory3.getItemCount(); i++) {
                        ((CookSummaryDto) historyCategory3.getItem(i)).setFlag(false);
                    }
                }

                myflag = categoryAdapter.mclick = !categoryAdapter.mclick;
                categoryAdapter.notifyDataSetChanged();
                history_delete.setVisibility(View.GONE);

            }
        });
        history_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects deleted ids as "id," pieces, e.g. "12,35," for two records.
                String ids = "";
                if (historyCategory1.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory1.getItemCount(); i++) {
                        CookSummaryDto item = (CookSummaryDto) historyCategory1.getItem(i);
                        if (item.getFlag()) {
                            ids = ids+item.getId()+",";
                            // clearItem shifts the next record into index i, so i-- makes the loop
                            // look at the same index again. With records at 1, 2, 3 and only 1 and
                            // 2 flagged, index 1 is checked three times and then index 2 once.
                            historyCategory1.clearItem(item);
                            i--;
                        }
                    }
                }
                if (historyCategory2.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory2.getItemCount(); i++) {
                        CookSummaryDto item = (CookSummaryDto) historyCategory2.getItem(i);
                        if (item.getFlag()) {
                            ids = ids+item.getId()+",";
                            historyCategory2.clearItem(item);
                            i--;
                        }
                    }
                }
                if (historyCategory3.getItemCount() > 1) {
                    for (int i = 1; i < historyCategory3.getItemCount(); i++) {
                        CookSummaryDto item = (CookSummaryDto) historyCategory3.getItem(i);
                        if (item.getFlag()) {
                            ids = ids+item.getId()+",";
                            historyCategory3.clearItem(item);
                            i--;
                        }
                    }
                }
                LogUtil.i("ids>>>>>>>>>>>>>>"+ids);
                // Strips the trailing comma, e.g. "12,35," becomes "12,35"; with nothing selected
                // no request is sent.
                if (ids.length() != 0 && ids.substring(0, ids.length() - 1).length() != 0) {
                    ids = ids.substring(0, ids.length() - 1);
                    // Records are already gone locally whatever the server answers, since both
                    // callbacks are empty.
                    cookService.deleteHistory(ids).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                // Buckets with no records left are removed from the adapter list; removing one
                // that is already absent changes nothing.
                if (historyCategory1.getItemCount() == 1)
                    list.remove(historyCategory1);
                if (historyCategory2.getItemCount() == 1)
                    list.remove(historyCategory2);
                if (historyCategory3.getItemCount() == 1)
                    list.remove(historyCategory3);
                categoryAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        history_list = (ListView) findViewById(R.id.history_list);
        // The no-data view appears whenever the adapter reports no rows, including before the
        // first response arrives.
        history_list.setEmptyView(findViewById(R.id.history_noda));
        // A transparent selector hides the default row highlight.
        history_list.setSelector(new ColorDrawable(0));
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode the cook id goes through the DataManager singleton, not
                // intent extras, before VedioActivity opens.
                if(!myflag) {
                    int cookid = ((CookSummaryDto) categoryAdapter.getItem(position)).getId();
                    DataManager.getInstance(HistorysActivity.this).setCookId(cookid);
                    Intent intent = new Intent(HistorysActivity.this,VedioActivity.class);
                    startActivity(intent);
                }else {
                    // In selection mode the tap toggles the row's checkbox through its view holder
                    // and copies the result into the record's flag, which delete and select-all
                    // read.
                    CookSummaryDto item = (CookSummaryDto) categoryAdapter.getItem(position);
                    BoFangLiShiViewHolder holder = (BoFangLiShiViewHolder) view.getTag();
                    holder.checkBox.toggle();
                    item.setFlag(holder.checkBox.isChecked());
                }

            }
        });


        bofanglishi_back = (TextView) findViewById(R.id.bofanglishi_back);
        bofanglishi_back.setOnClickListener(this);

        bofangllishi_bianji = (TextView) findViewById(R.id.bofanglishi_bianji);
        bofanglishi_quanxuan = (TextView) findViewById(R.id.bofanglishi_quanxuan);
        bofanglishi_quxiao = (TextView) findViewById(R.id.bofanglishi_quxiao);
        bofanglishi_linear1 = (LinearLayout) findViewById(R.id.bofanglishi_linear1);
        bofanglishi_linear2 = (LinearLayout) findViewById(R.id.bofanglishi_linear2);


        history_delete = (TextView) findViewById(R.id.history_delete);
    }

    private void initData() {

        // Every returned record is converted from the service DTO to the entity CookSummaryDto
        // used by the adapter.
        cookService.history(500, 1).enqueue(new Callback<ListResult<com.mibelia.admin.mealtime.entity.Service.CookSummaryDto>>() {
            @Override
            public void onResponse(Response<ListResult<com.mibelia.admin.mealtime.entity.Service.CookSummaryDto>> response, Retrofit retrofit) {
                ListResult<com.mibelia.admin.mealtime.entity.Service.CookSummaryDto> body = response.body();
                if (body != null) {
                    List<com.mibelia.admin.mealtime.entity.Service.CookSummaryDto> data = body.Data;
                    for (int i = 0; i < data.size(); i++) {
                        int id = data.get(i).Id;
                        String title = data.get(i).Title;
                        String imgAccessKey = data.get(i).ImgAccessKey;
                        String time = data.get(i).CreationTime;
                        String subject = data.get(i).Subject;
                        CookSummaryDto cookSummaryDto = new CookSummaryDto(id, title, imgAccessKey, subject, time);
                        // Every "T" in CreationTime becomes a space, so a "date T time" value
                        // reaches friendly_time as "date time".
                        String t = data.get(i).CreationTime.replaceAll("T", " ");
                        // Only results 1, 2 and 3 are handled; any other value leaves the record
                        // out of every bucket.
                        int timeCategory = InitHistoryTime.friendly_time(t);

                        if (timeCategory == 1)
                            historyCategory1.addItem(cookSummaryDto);
                        if (timeCategory == 2)
                            historyCategory2.addItem(cookSummaryDto);
                        if (timeCategory == 3)
                            historyCategory3.addItem(cookSummaryDto);
                    }
                    // Buckets are added only when they gained records, so empty headers never
                    // show.
                    if (historyCategory1.getItemCount() != 1)
                        list.add(historyCategory1);
                    if (historyCategory2.getItemCount() != 1)
                        list.add(historyCategory2);
                    if (historyCategory3.getItemCount() != 1)
                        list.add(historyCategory3);
                }
                // Runs even when the body is null, leaving the list empty and the no-data view
                // visible.
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                // Shows a "network error" toast; the list stays empty.
                Toast.makeText(HistorysActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the back button uses this listener; the other buttons have their own in initLister.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bofanglishi_back:
                finish();
                break;
        }
    }

    /**
     * Same as the invite screen: sets or clears FLAG_TRANSLUCENT_STATUS only on API 19 and above.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= 19){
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
