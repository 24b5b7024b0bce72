/*
 * Lists vouchers fetched with first argument 3 in pages of 50, appending each page to one list
 * shown through HuiYuanCenter2Adapter. The view is built in onCreateView; onViewCreated attaches
 * the adapter, loads page 1 and installs a pull-up listener. The listener requests the next page
 * only while pages remain and no request is pending, as tracked by the loading flag that initData
 * sets and both callbacks clear. Responses recompute totalPager and switch pull-up on or off. A
 * failure moves currentPage back so the same page is asked for again.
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
import com.mibelia.admin.mealtime.adapter.HuiYuanCenter2Adapter;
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

public class HuiYuanCenterFragment2 extends Fragment{

    private PullToRefreshListView huiyuan_center2_listview;

    private Handler handler;
    private VoucherService voucherService;
    private List<VoucherBaseDto> list;
    public int totalPager, currentPage;
    /**
     * True from the enqueue in initData until either callback runs; onPullUpToRefresh checks it so
     * that at most one page request is pending at a time.
     */
    private boolean loading;
    private HuiYuanCenter2Adapter huiyuancenterAdapter2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.huiyuan_center2_layout, container, false);
        huiyuan_center2_listview = (PullToRefreshListView)view.findViewById(R.id.huiyuan_center2_listview);
        huiyuan_center2_listview.setEmptyView(view.findViewById(R.id.no_data_c2));
        // Initial mode only; the first response replaces it once Total is known.
        huiyuan_center2_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        handler = new Handler(Looper.getMainLooper());
        currentPage = 1;
        totalPager = 0;
        voucherService = HttpService.Instances().create(VoucherService.class);
        list = new ArrayList<>();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        huiyuancenterAdapter2 = new HuiYuanCenter2Adapter(list, getActivity());
        huiyuan_center2_listview.setAdapter(huiyuancenterAdapter2);
        PulllistUpandDown.Listpull(huiyuan_center2_listview, getActivity());
        initData(currentPage);
        huiyuan_center2_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Example: with currentPage 2, totalPager 3 and no pending request, page 3
                        // is requested. A second pull while page 3 is pending only closes the
                        // spinner.
                        if(!loading && currentPage<totalPager){
                            currentPage++;
                            initData(currentPage);
                        }
                        loadOlds();
                    }

                });
    }

    private void initData(final int cru){
        loading = true;
        voucherService.myvoucher(3,50,cru).enqueue(new Callback<ListResult<VoucherBaseDto>>() {
            @Override
            public void onResponse(Response<ListResult<VoucherBaseDto>> response, Retrofit retrofit) {
                // Cleared before the body check, so a null body still lets the next pull-up make a
                // request.
                loading = false;
                ListResult<VoucherBaseDto> body = response.body();
                if(body!=null){
                    List<VoucherBaseDto> data = body.Data;
                    // Ceiling division: Total 51 gives 2 pages, and Total 50 gives 1.
                    if(body.Total%50!=0){
                        totalPager = body.Total /50 +1;
                    }else{
                        totalPager = body.Total /50;
                    }
                    if(body.Total>50){
                        huiyuan_center2_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }else{
                        huiyuan_center2_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // Pages are appended in page order because the loading guard allows only one
                    // request in flight.
                    list.addAll(data);
                    huiyuancenterAdapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                loading = false;
                // A failed page n sets currentPage to n-1, so the next pull-up asks for n again. A
                // failure on page 1 leaves currentPage at 1.
                if(cru>1){
                    currentPage = cru - 1;
                }

            }
        });
    }

    private void notifyAdapterDataChanged() {
        if (huiyuancenterAdapter2 != null)
            huiyuancenterAdapter2.notifyDataSetChanged();
    }
    protected void loadOlds() {
        // Closes the spinner and refreshes the adapter on the main looper 1500 ms after the pull,
        // independently of the request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdapterDataChanged();
            }
        }, 1500);
    }

    protected void stopRefresh() {
        huiyuan_center2_listview.onRefreshComplete();
    }
}
