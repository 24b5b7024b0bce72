/*
 * Lists vouchers fetched with first argument 2 in pages of 50, appending each page to one list
 * shown through HuiYuanCenter1Adapter. onCreateView prepares the list view, the service and the
 * paging counters. onViewCreated attaches the adapter and the empty view, loads page 1 and
 * installs a pull-up listener guarded by the loading flag. Each response sets totalPager from
 * Total and enables or disables pull-up, and a failure steps currentPage back by one page. Every
 * pull-up schedules the spinner to close 1500 ms later.
 */
package com.mibelia.admin.mealtime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.HuiYuanCenter1Adapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.VoucherBaseDto;
import com.mibelia.admin.mealtime.services.voucher.VoucherService;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HuiYuanCenterFragment3 extends Fragment{
    private PullToRefreshListView huiyuan_center3_listview;
    private HuiYuanCenter1Adapter adapter;
    private Handler handler;
    /**
     * Retrofit instance from HttpService, used only to create voucherService.
     */
    private Retrofit instances;
    private List<VoucherBaseDto> list;
    private VoucherService voucherService;
    public int totalPager, currentPage;
    /**
     * Set by initData before enqueueing and cleared by both callbacks; it keeps pull-ups from
     * overlapping requests.
     */
    private boolean loading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View chatView = inflater.inflate(R.layout.huiyuan_center3_layout,container, false);
        huiyuan_center3_listview = (PullToRefreshListView) chatView.findViewById(R.id.huiyuan_center3_listview);
        huiyuan_center3_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        handler = new Handler(Looper.getMainLooper());
        currentPage = 1;
        totalPager = 0;
        instances = HttpService.Instances();
        voucherService = instances.create(VoucherService.class);
        list = new ArrayList<>();
        return chatView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new HuiYuanCenter1Adapter(list, getActivity());
        huiyuan_center3_listview.setAdapter(adapter);
        PulllistUpandDown.Listpull(huiyuan_center3_listview, getActivity());
        // no_data_c3 is shown by the list view while the list has no items, including before page
        // 1 arrives.
        huiyuan_center3_listview.setEmptyView(view.findViewById(R.id.no_data_c3));
        // Runs after the adapter is set, because onResponse notifies that adapter.
        initData(currentPage);
        huiyuan_center3_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Requests the next page only if one is left and no request is pending. With Total 101 there are 3
                        // pages, and nothing is fetched after page 3. loadOlds still runs, so the
                        // spinner always closes.
                        if(!loading && currentPage<totalPager){
                            currentPage++;
                            initData(currentPage);
                        }
                        loadOlds();
                    }

                });
    }

    private void initData(int cur){
        // Set before the enqueue, so a pull-up made while page 1 is loading requests nothing.
        loading = true;
        voucherService.myvoucher(2,50,cur).enqueue(new Callback<ListResult<VoucherBaseDto>>() {
            @Override
            public void onResponse(Response<ListResult<VoucherBaseDto>> response, Retrofit retrofit) {
                // Reset before the body check, so a null body does not block later pull-ups.
                loading = false;
                ListResult<VoucherBaseDto> body = response.body();
                if(body != null){
                    List<VoucherBaseDto> data = body.Data;
                    // Ceiling division: Total 150 gives exactly 3 pages, and Total 151 gives
                    // 151/50+1 = 4.
                    if(body.Total%50!=0){
                        totalPager = body.Total /50 +1;
                    }else{
                        totalPager = body.Total /50;
                    }
                    // Total 101 is above 50, so pull-up stays enabled; 50 or fewer disables it.
                    if(body.Total>50){
                        huiyuan_center3_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }else{
                        huiyuan_center3_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    list.addAll(data);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Throwable t) {
                loading = false;
                // Never goes below 1. Example: if page 2 fails, currentPage returns to 1 and the
                // next pull-up requests page 2 again.
                if(currentPage>1){
                    currentPage--;
                }
            }
        });
    }

    private void notifyAdapterDataChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
    protected void loadOlds() {
        // Posted to the main looper 1500 ms after the pull; it stops the indicator and refreshes
        // the adapter whatever state the request is in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }

    protected void stopRefresh() {
        huiyuan_center3_listview.onRefreshComplete();
    }
}
