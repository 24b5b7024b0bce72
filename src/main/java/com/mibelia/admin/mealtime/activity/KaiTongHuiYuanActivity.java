/*
 * Screen for buying a membership. It loads the purchase options and a points deduction from the
 * payment config service, lets the user pick an item and a pay way, and then starts payment. The
 * item grid, the deduction icon and the pay button share oldMoney, resultMoney, ideaMoney, tag and
 * two selection indexes, in which 10000 marks that nothing is chosen. zhifu_tipe is written only
 * by the handler, and paytypeposition only by the grid. Pay way 0 just shows a toast; any other
 * pay way posts an order and hands the returned prepay data to the WeChat SDK.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.HuiYuanAdapter;
import com.mibelia.admin.mealtime.adapter.PayWayAdapter;
import com.mibelia.admin.mealtime.entity.Service.CommitResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.OrderModel;
import com.mibelia.admin.mealtime.entity.Service.PaymentConfigDto;
import com.mibelia.admin.mealtime.entity.Service.PaymentTypeDto;
import com.mibelia.admin.mealtime.services.payment.PaymentService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/*
开通会员
 */
public class KaiTongHuiYuanActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout kaitonghuiyuan_back;
    private ShouyeGridView kaitonghuiyuan_gridview;
    private MyListView kaitonghuiyuan_check;
    private LinearLayout kaitonghuiyuan_jihuo;
    private TextView kaitonghuiyuan_phone;
    private LinearLayout kaitonghuiyuan_youhui_linear;
    private TextView kaitonghuiyuan_youhui;
    private ImageView kaitonghuiyuan_youhui_check;
    private LinearLayout huiyuankaitong_zhifu;
    private TextView huiyuankaitong_zhifu_old, huiyuankaitong_zhifu_result;
    private HuiYuanAdapter adapter1;
    private Retrofit instances;
    private PaymentService paymentService;
    private List<PaymentTypeDto> list;
    private LinearLayout kaitonghuiyuan_tequan_next;
    private PayWayAdapter adapter;
    /**
     * Labels for PayWayAdapter. Their order fixes the pay-way index, and index 0 is the entry
     * onClick answers with a toast alone.
     */
    private String[] pay_way = {"支付宝支付", "微信支付"};
    /**
     * True while the deduction is switched on. The grid click reads it and the deduction icon
     * flips it.
     */
    private boolean tag = false;
    /**
     * Deduction amount taken from the config's IdealMoney and subtracted from the price while tag
     * is true.
     */
    private double ideaMoney;
    private double oldMoney;
    /**
     * Amount after deduction: oldMoney, or oldMoney - ideaMoney while tag is on. For example, a
     * price of 30 with ideaMoney 5 gives 25.0 and the text "(抵扣5.0辣椒币=25.0)".
     */
    private double resultMoney;
    /**
     * Taken from the config response and copied into the pay request. It is null until that
     * response arrives.
     */
    private String partnerId;
    private IWXAPI api;
    /**
     * Index of the chosen item in list; 10000 means none is chosen.
     */
    private int paytypeposition = 10000;
    /**
     * Chosen pay-way index; 10000 means none is chosen.
     */
    private int zhifu_tipe = 10000;
    /**
     * Created while the activity is built, so messages are handled on that thread. A message with
     * what 888 stores its arg1 as the pay-way index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 888:
                    zhifu_tipe = msg.arg1;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_tong_hui_yuan);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        paymentService = instances.create(PaymentService.class);
        // The app id registered here is the same one set as PayReq.appId before sendReq.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        list = new ArrayList<>();
        // adapter1 holds the same list the config callback fills. It starts empty and is refreshed
        // after the response.
        adapter1 = new HuiYuanAdapter(list, this);
        kaitonghuiyuan_gridview.setAdapter(adapter1);
        initData();
        // zhifu_tipe changes only through the handler given to this adapter.
        adapter = new PayWayAdapter(pay_way, this, handler);
        kaitonghuiyuan_check.setAdapter(adapter);
        //选中充值条件
        kaitonghuiyuan_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection goes to the adapter for display and to paytypeposition for the pay
                // button.
                adapter1.setSelection(position);
                paytypeposition = position;
                adapter1.notifyDataSetChanged();
                // Because tag is checked here, ticking the deduction before picking an item still
                // applies it once an item is picked.
                oldMoney = Double.valueOf(list.get(position).Money);
                resultMoney = oldMoney;
                huiyuankaitong_zhifu_old.setText(oldMoney + "");
                if (tag) {
                    resultMoney = Double.valueOf(list.get(position).Money) - ideaMoney;
                    huiyuankaitong_zhifu_result.setText("(抵扣" + ideaMoney + "辣椒币=" + resultMoney + ")");
                }
            }
        });
        kaitonghuiyuan_back.setOnClickListener(this);
        // The phone is read from the "artoken" preferences under the key "phone".
        kaitonghuiyuan_phone.setText(SharedPreferencesUtil.getString(this, "artoken", "phone"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Callback<ModelResult<PaymentConfigDto>> modelResultCallback1 = new Callback<ModelResult<PaymentConfigDto>>() {
            @Override
            public void onResponse(Response<ModelResult<PaymentConfigDto>> response, Retrofit retrofit) {
                ModelResult<PaymentConfigDto> body = response.body();
                if (body != null) {
                    List<PaymentTypeDto> pay = body.Model.List;
                    list.addAll(pay);
                    // The stored "idealMoney" is a string, so it goes through Double.valueOf
                    // before the comparison. A stored value equal to ideaMoney keeps the deduction
                    // row visible.
                    ideaMoney = body.Model.IdealMoney;
                    // 如果辣椒币大于当前辣椒币
                    if (ideaMoney > Double.valueOf(SharedPreferencesUtil.getString(KaiTongHuiYuanActivity.this, "artoken", "idealMoney"))) {
                        kaitonghuiyuan_youhui_linear.setVisibility(View.GONE);
                    } else {
                        kaitonghuiyuan_youhui_linear.setVisibility(View.VISIBLE);
                    }
                    partnerId = body.Model.PartnerId;
                    // Resets the deduction icon to its unselected image; tag is left as it is.
                    kaitonghuiyuan_youhui_check.setImageResource(R.mipmap.btn_youhui_xuan_n_2x);
                    kaitonghuiyuan_youhui.setText(body.Model.IdealMoney + "个辣椒币可低" + body.Model.IdealMoney + "元");
                }
                // Runs even when the body is null, redrawing the grid with whatever list holds.
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(KaiTongHuiYuanActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        };
        paymentService.config().enqueue(modelResultCallback1);
    }

    /**
     * 页面初始化
     */
    private void initView() {
        kaitonghuiyuan_gridview = (ShouyeGridView) findViewById(R.id.kaitonghuiyuan_gridview);
        kaitonghuiyuan_check = (MyListView) findViewById(R.id.kaitonghuiyuan_check);
        kaitonghuiyuan_back = (LinearLayout) findViewById(R.id.kaitonghuiyuan_back);
        kaitonghuiyuan_jihuo = (LinearLayout) findViewById(R.id.kaitonghuiyuan_jihuo);
        kaitonghuiyuan_jihuo.setOnClickListener(this);
        kaitonghuiyuan_phone = (TextView) findViewById(R.id.kaitonghuiyuan_phone);
        kaitonghuiyuan_youhui_linear = (LinearLayout) findViewById(R.id.kaitonghuiyuan_youhui_linear);
        kaitonghuiyuan_youhui = (TextView) findViewById(R.id.kaitonghuiyuan_youhui);
        kaitonghuiyuan_youhui_check = (ImageView) findViewById(R.id.kaitonghuiyuan_youhui_check);
        kaitonghuiyuan_youhui_check.setOnClickListener(this);
        huiyuankaitong_zhifu = (LinearLayout) findViewById(R.id.huiyuankaitong_zhifu);
        huiyuankaitong_zhifu.setOnClickListener(this);
        huiyuankaitong_zhifu_old = (TextView) findViewById(R.id.huiyuankaitong_zhifu_old);
        huiyuankaitong_zhifu_result = (TextView) findViewById(R.id.huiyuankaitong_zhifu_result);
        kaitonghuiyuan_tequan_next = (LinearLayout) findViewById(R.id.kaitonghuiyuan_tequan_next);
        kaitonghuiyuan_tequan_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaitonghuiyuan_back:
                finish();
                break;
            case R.id.huiyuankaitong_zhifu://支付
                LogUtil.i("zhifu>>>>>>>>>>>>>>>" + zhifu_tipe);
                // Checks run in order: pay way first, then item. Each missing choice shows its own
                // toast.
                if (zhifu_tipe != 10000) {
                    if (paytypeposition != 10000) {
                        // Pay way 0 only shows resultMoney in a toast. Any other chosen index goes
                        // to the order request.
                        if (zhifu_tipe == 0) {
                            Toast.makeText(this, "支付宝支付" + resultMoney, Toast.LENGTH_SHORT).show();
                        } else {
                            OrderModel orderModel = new OrderModel();
                            // The order is sent with PayPlatform 1 and the selected item's Money.
                            orderModel.PayPlatform = 1;
                            orderModel.Money = list.get(paytypeposition).Money;
                            paymentService.order(orderModel).enqueue(new Callback<ModelResult<CommitResult>>() {
                                @Override
                                public void onResponse(Response<ModelResult<CommitResult>> response, Retrofit retrofit) {
                                    ModelResult<CommitResult> modelResult = response.body();
                                    if (modelResult != null) {
                                        LogUtil.i("pay>>>>>>>>>>>>>>>>" + modelResult.State);
                                        // partnerId comes from the earlier config response. The
                                        // prepay id, nonce, timestamp and signature come from this
                                        // order response.
                                        PayReq weChat = new PayReq();
                                        weChat.appId = "YOUR_WECHAT_APP_ID";
                                        weChat.partnerId = partnerId;
                                        weChat.prepayId = modelResult.Model.PrepayId;
                                        weChat.nonceStr = modelResult.Model.NonceStr;
                                        // The timestamp is turned into a string by concatenation,
                                        // because PayReq.timeStamp is a String.
                                        weChat.timeStamp = modelResult.Model.Timestamp + "";
                                        weChat.packageValue = "Sign=WXPay";
                                        weChat.sign = modelResult.Model.Signature;
                                        weChat.extData = "app data"; // optional
                                        // Hands the request to the WeChat SDK; this screen reads
                                        // no payment result.
                                        api.sendReq(weChat);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Toast.makeText(KaiTongHuiYuanActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(this, "选择商品" + resultMoney, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaitonghuiyuan_jihuo:
                Intent intent = new Intent(this, ReviveActivity.class);
                startActivity(intent);
                break;
            case R.id.kaitonghuiyuan_youhui_check://辣椒币抵扣
                // Turning the deduction off sets resultMoney back to oldMoney and clears the
                // deduction text.
                if (tag) {
                    kaitonghuiyuan_youhui_check.setImageResource(R.mipmap.btn_youhui_xuan_n_2x);
                    tag = !tag;
                    huiyuankaitong_zhifu_old.setText(oldMoney + "");
                    resultMoney = oldMoney;
                    huiyuankaitong_zhifu_result.setText("");
                } else {
                    kaitonghuiyuan_youhui_check.setImageResource(R.mipmap.btn_xuan_s_2x);
                    tag = !tag;
                    huiyuankaitong_zhifu_old.setText(oldMoney + "");
                    // Turning the deduction on recalculates only when an item is chosen. If none
                    // is, the grid click applies the deduction later, since tag is now true.
                    if (paytypeposition != 10000) {
                        resultMoney = oldMoney - ideaMoney;
                        huiyuankaitong_zhifu_result.setText("(抵扣" + ideaMoney + "辣椒币=" + resultMoney + ")");
                    }
                }
                break;
            case R.id.kaitonghuiyuan_tequan_next://会员服务协议
                // WebActivity gets the page address under "web" and its title under "title".
                Intent intent1 = new Intent(this, WebActivity.class);
                intent1.putExtra("web", "http://restful.example/redirect/help/agreement");
                intent1.putExtra("title", "会员服务协议");
                startActivity(intent1);
                break;
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on; older devices are left unchanged.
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
