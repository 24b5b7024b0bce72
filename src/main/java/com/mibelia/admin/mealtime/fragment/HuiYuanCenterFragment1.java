/*
 * Lists vouchers fetched with first argument 1 from the voucher service in pages of 50, appending
 * each page to one list shown through HuiYuanCenterAdapter3. onCreateView sets up the list view,
 * the service and the paging state. onViewCreated attaches the adapter, loads page 1 and installs
 * a pull-up listener that asks for the next page while currentPage is below totalPager. Each
 * response recomputes totalPager from Total and turns pull-up off when everything fits on one
 * page. Every pull-up schedules the spinner to close after 1500 ms.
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
import com.mibelia.admin.mealtime.adapter.HuiYuanCenterAdapter3;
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

public class HuiYuanCenterFragment1 extends Fragment {

    private PullToRefreshListView huiyuan_center1_listview;
    private Handler handler;
    /**
     * Backing list shared by the adapter and the response callback; pages are appended in arrival
     * order and nothing here ever clears it.
     */
    private List<VoucherBaseDto> list;
    private VoucherService voucherService;
    /**
     * Starts at page 1 of 0 pages. Until the first response sets totalPager,
     * currentPage<totalPager is false and a pull-up fetches nothing.
     */
    public int totalPager, currentPage;
    private HuiYuanCenterAdapter3 huiyuancenterAdapter3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.huiyuan_center1_layout, container,false);
        huiyuan_center1_listview = (PullToRefreshListView)view.findViewById(R.id.huiyuan_center1_listview);
        huiyuan_center1_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        huiyuan_center1_listview.setEmptyView(view.findViewById(R.id.no_data_c1));
        voucherService = HttpService.Instances().create(VoucherService.class);
        handler = new Handler(Looper.getMainLooper());
        list = new ArrayList<>();
        currentPage = 1;
        totalPager = 0;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter has to exist before initData runs, because onResponse calls
        // notifyDataSetChanged on it.
        huiyuancenterAdapter3 = new HuiYuanCenterAdapter3(list, getActivity());
        huiyuan_center1_listview.setAdapter(huiyuancenterAdapter3);
        PulllistUpandDown.Listpull(huiyuan_center1_listview, getActivity());
        initData(currentPage);
        huiyuan_center1_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if(currentPage<totalPager){
                            currentPage++;
                            initData(currentPage);
                        }
                        // Runs whether or not a page was requested, so the pull-up indicator also
                        // closes on the last page.
                        loadOlds();
                    }

                });
    }

    private void initData(final int cru){
        voucherService.myvoucher(1,50,cru).enqueue(new Callback<ListResult<VoucherBaseDto>>() {
            @Override
            public void onResponse(Response<ListResult<VoucherBaseDto>> response, Retrofit retrofit) {
                ListResult<VoucherBaseDto> body = response.body();
                if(body!=null){
                    List<VoucherBaseDto> data = body.Data;
                    // Ceiling division by the page size: Total 120 gives 120/50+1 = 3 pages, Total
                    // 100 gives exactly 2, and Total 0 gives 0.
                    if(body.Total%50!=0){
                        totalPager = body.Total /50 +1;
                    }else{
                        totalPager = body.Total /50;
                    }
                    // A Total of 50 or less fits on one page, so pull-up is disabled; anything
                    // above 50 keeps it enabled.
                    if(body.Total>50){
                        huiyuan_center1_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }else{
                        huiyuan_center1_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    list.addAll(data);
                    huiyuancenterAdapter3.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Step back so the next pull-up requests this page again.
                if(cru>1 && cru==currentPage){
                    currentPage--;
                }
            }
        });
    }

    private void notifyAdapterDataChanged() {
        if (huiyuancenterAdapter3 != null)
            huiyuancenterAdapter3.notifyDataSetChanged();
    }
    protected void loadOlds() {
        // Posted to the main looper after 1500 ms without waiting for the request, so the spinner
        // can close before or after the page arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }

    protected void stopRefresh() {
        huiyuan_center1_listview.onRefreshComplete();
    }
}
