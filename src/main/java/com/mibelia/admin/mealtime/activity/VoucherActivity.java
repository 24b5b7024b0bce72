/*
 * Shows vouchers fetched over Retrofit and lets the user pick one. onCreate reads the order total
 * from the intent, creates the VoucherService, then fills the ListView asynchronously through
 * initData. The adapter reports each row the user checks by sending a what=1 message to this
 * activity's handler, which stores the row index in position. The confirm button reads that index
 * against the same list to build a VoucherDiscount with the voucher Id and the total.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.VoucherListAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.VoucherBaseDto;
import com.mibelia.admin.mealtime.entity.Service.VoucherDiscount;
import com.mibelia.admin.mealtime.services.voucher.VoucherService;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class VoucherActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout voucher_back;
    private ListView voucher_listview;
    private TextView voucher_sure;
    private Retrofit instances;
    private VoucherService voucherService;
    /**
     * Same list handed to the adapter, so an index the adapter reports addresses the voucher shown
     * in that row; null until a response with a body arrives.
     */
    private List<VoucherBaseDto> list;
    private VoucherListAdapter adapter;
    /**
     * Order total from the "allPrice" extra, 0 when the extra is absent.
     */
    private float floatallPrice;
    /**
     * Chosen row index; -2 means nothing chosen yet, since the adapter only reports indexes of 0
     * or more.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        voucherService = instances.create(VoucherService.class);
        floatallPrice = getIntent().getFloatExtra("allPrice",0f);
        position = -2;
        initView();
        initData();
    }

    private void initData() {
        // The unused vouchers (type 1), as 我的点播券 lists them, 50 to a page.
        voucherService.myvoucher(1, 50, 1).enqueue(new Callback<ListResult<VoucherBaseDto>>() {
            @Override
            public void onResponse(Response<ListResult<VoucherBaseDto>> response, Retrofit retrofit) {
                // A null body leaves list and adapter unset and the ListView empty; a null Data
                // still works because the adapter counts a null list as zero rows.
                if (response.body() != null) {
                    list = response.body().Data;
                    // This handler receives the adapter's selection messages.
                    adapter = new VoucherListAdapter(list, VoucherActivity.this, handler);
                    voucher_listview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("TAG", "voucher list request failed", t);
                Toast.makeText(VoucherActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        voucher_listview = (ListView) findViewById(R.id.voucher_listview);
        voucher_back = (LinearLayout) findViewById(R.id.voucher_back);
        voucher_back.setOnClickListener(this);
        voucher_sure = (TextView) findViewById(R.id.voucher_sure);
        voucher_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.voucher_back:
                finish();
                break;
            case R.id.voucher_sure:
                // With position still -2, list may even be null, so nothing is built. Example:
                // after the user checks row 2, list.get(2).Id and floatallPrice fill the discount.
                if (position!=-2){
                    VoucherDiscount voucherDiscount = new VoucherDiscount();
                    voucherDiscount.Id = list.get(position).Id;
                    Log.i("TAG", " buttonView>>>>>>>>>>>>>>>>>>>Id>>>>" +list.get(position).Id);
                    voucherDiscount.Total = floatallPrice;
                }

                break;
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and updates position on the same thread as the click handlers that read it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 is the only one the adapter sends; obj carries the boxed row index, unboxed
            // by the cast.
            if (msg.what == 1) {
                position = (int) msg.obj;
                Log.i("TAG", " buttonView>>>>>>>>>>>>>>>>>>>Activity>>>>" + position);
            }
        }
    };

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS; below API 19 it does nothing. The attributes only
     * take effect once written back with setAttributes.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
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
