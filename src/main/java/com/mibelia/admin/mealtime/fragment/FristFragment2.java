/*
 * Loads ingredient groups from the home service into a pull-to-refresh list, showing a spinner
 * dialog during the first load. onCreateView builds the service, the list, the adapter and the
 * refresh listener. onViewCreated shows the dialog and starts initmaterials, whose callback
 * appends to list1 and redraws the list. The adapter is also given handler, and a message whose
 * what is 111 redraws the list.
 */
package com.mibelia.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.MaterialListAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MaterialGroupDto;
import com.mibelia.admin.mealtime.services.home.HomeService;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 食材fragment
 */
public class FristFragment2 extends Fragment {

    private ListView myListView;
    /**
     * Shared with materialListAdapter, so rows added here by the callback appear once the adapter
     * is notified.
     */
    private List<MaterialGroupDto> list1;
    private MaterialListAdapter materialListAdapter;
    private Retrofit instances;
    private HomeService homeService;
    private SwipeRefreshLayout fragment_frist2_refresh;
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instances = HttpService.Instances();
        homeService = instances.create(HomeService.class);
        list1 = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_frist_fragment2, container, false);
        fragment_frist2_refresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_frist2_refresh);
        myListView = (ListView) view.findViewById(R.id.food_material_mylistview);
        // handler is assigned when the fragment is constructed, so it is already set by the time
        // it is passed to the adapter here.
        materialListAdapter = new MaterialListAdapter(list1, getActivity(),handler);
        myListView.setAdapter(materialListAdapter);
        //刷新
        fragment_frist2_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are cleared before the refetch so that the callback's addAll does
                // not stack a second copy; the indicator stops at once because enqueue returns
                // before the response arrives.
                materialListAdapter.clear();
                initmaterials();
                fragment_frist2_refresh.setRefreshing(false);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = new ProgressDialog(getActivity());
        // 设置进度条风格，风格为圆形，旋转的
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("数据加载中，请稍后...");
        dialog.setIndeterminate(false);
        // Cancelable lets back close the dialog; otherwise it is dismissed only by the
        // initmaterials callback, on a non-null body or on failure.
        dialog.setCancelable(true);
        dialog.show();
        initmaterials();
    }


    private void initmaterials() {
        Call<ListResult<MaterialGroupDto>> materials = homeService.materials();
        materials.enqueue(new Callback<ListResult<MaterialGroupDto>>() {
            @Override
            public void onResponse(Response<ListResult<MaterialGroupDto>> response, Retrofit retrofit) {
                ListResult<MaterialGroupDto> body = response.body();
                if (body != null) {
                    dialog.dismiss();
                    List<MaterialGroupDto> data = body.Data;
                    // Appends rather than replaces, so a caller that wants fresh data must clear
                    // the adapter first, as onRefresh does.
                    list1.addAll(data);
                }
                // Called even when the body is null, so the list is redrawn from whatever list1
                // holds.
                materialListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 接收MaterialListAdapter发来的消息，刷新列表
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the looper of the thread that constructs the
            // fragment, so handleMessage runs there; only what 111 triggers a redraw, and other
            // codes are ignored.
            int what = msg.what;
            switch (what) {
                case 111:
                    materialListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

}
