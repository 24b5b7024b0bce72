/*
 * Loads CategoryIndexDto entries from the home service into a pull-to-refresh list, with a spinner
 * dialog covering the first load. onCreateView creates the service. onViewCreated wires the
 * refresh listener, list, adapter and dialog, then calls initCategory. The callback of
 * initCategory appends the returned entries to the list that the adapter shares and redraws it.
 */
package com.mibelia.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.CategoryAdapter;
import com.mibelia.admin.mealtime.entity.Service.CategoryIndexDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.home.HomeService;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FristFragment3 extends Fragment {
    private ListView myListView;
    private Retrofit instances;
    private HomeService homeService;
    /**
     * Shared with categoryAdapter, so entries appended by the callback become the adapter's rows.
     */
    private List<CategoryIndexDto> list;
    private CategoryAdapter categoryAdapter;
    private SwipeRefreshLayout fragment_frist3_refresh;
    private ProgressDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instances = HttpService.Instances();
        homeService = instances.create(HomeService.class);

        return inflater.inflate(R.layout.fragment_frist_fragment3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myListView = (ListView) view.findViewById(R.id.category_mylist);
        fragment_frist3_refresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_frist3_refresh);
        // The listener uses categoryAdapter, which is assigned a few lines below; a pull can only
        // begin after this method returns, and by then the adapter exists.
        fragment_frist3_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                categoryAdapter.clear();
                initCategory();
                // enqueue is asynchronous, so the indicator is cleared before the new data
                // arrives; clearing the adapter first keeps addAll from adding a second copy of
                // the entries.
                fragment_frist3_refresh.setRefreshing(false);
            }
        });
        list = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(list, getActivity());
        myListView.setAdapter(categoryAdapter);
        // A ColorDrawable of 0 is fully transparent, so tapped rows show no selector highlight.
        myListView.setSelector(new ColorDrawable(0));
        dialog = new ProgressDialog(getActivity());
        // 设置进度条风格，风格为圆形，旋转的
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("数据加载中，请稍后...");
        dialog.setIndeterminate(false);
        // Back can close the dialog; apart from that it closes only when the callback gets a
        // non-null body or the call fails.
        dialog.setCancelable(true);
        dialog.show();
        initCategory();
    }

    private void initCategory() {
        final Call<ListResult<CategoryIndexDto>> category = homeService.category();
        category.enqueue(new Callback<ListResult<CategoryIndexDto>>() {
            @Override
            public void onResponse(Response<ListResult<CategoryIndexDto>> response, Retrofit retrofit) {
                ListResult<CategoryIndexDto> body = response.body();
                // Dismissal and redraw both happen only for a non-null body, while a failed call
                // closes the dialog and leaves the list as it was.
                if (body!=null) {
                    dialog.dismiss();
                    List<CategoryIndexDto> list1 = body.Data;
                    // Appends to the existing entries, so every reload depends on the adapter
                    // being cleared first, as onRefresh does.
                    list.addAll(list1);
                    categoryAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();
            }
        });
    }
}
