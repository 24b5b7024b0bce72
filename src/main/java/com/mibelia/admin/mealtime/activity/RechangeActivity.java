/*
 * Lets the signed-in member buy an amount of 厨币 and pay for it through WeChat. onCreate builds the
 * Retrofit services, registers the WeChat API, fills the amount grid and pay-way list, prepares a
 * bottom picker dialog and asks the member service for the balance. Picking a grid cell or
 * confirming the picker writes the price, a tenth of the amount, into rechange_total_money, and
 * the handler given to the pay-way adapter stores a chosen pay way in zhifu_tipe. The confirm
 * button reads both back, checks them and posts an order whose reply fills a PayReq sent to
 * WeChat.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.CheckMoneyAdapter;
import com.mibelia.admin.mealtime.adapter.PayWayAdapter;
import com.mibelia.admin.mealtime.entity.Service.CommitResult;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.OrderModel;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.services.payment.PaymentService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.view.PickerView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RechangeActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;

    private TextView rechange_nickname;
    private TextView rechange_money;

    private TextView rechange_total_money;
    private ShouyeGridView rechange_check;

    private MyListView rechange_check_payfor;

    private TextView rechange_sure;
    private Retrofit instances;

    private MemberService memberService;
    private PaymentService paymentService;
    /**
     * Amount picked on the dialog wheel; it is read only when the picker is confirmed.
     */
    int selectedMoney;

    private CheckMoneyAdapter checkmoneyadapter;
    private Dialog checkmoneydialog;

    private TextView check_whell_cancle;

    /**
     * Grid labels by position; the last one is overwritten with the picked amount when the picker
     * is confirmed, so it keeps that amount afterwards.
     */
    private String[] checkMoney = {"100厨币", "200厨币", "300厨币", "500厨币", "1000厨币", "其他数量"};
    /**
     * Amounts by grid position; index 5 holds 0 because its amount comes from the picker instead.
     */
    private Integer[] intMoney = {100, 200, 300, 500, 1000, 0};
    private PickerView check_whell_money;
    List<String> whelldata;


    private String[] pay_way = {"支付宝支付", "微信支付"};
    private PayWayAdapter adapter;

    /**
     * 10000 means no pay way has been chosen yet; 0 is rejected at confirm as Alipay, and any
     * other value goes on to a WeChat order.
     */
    private int zhifu_tipe = 10000;

    private IWXAPI api;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 888 carries the chosen pay way in arg1; other what values are ignored.
                case 888:
                    zhifu_tipe = msg.arg1;

                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechange);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        instances = HttpService.Instances();

        memberService = instances.create(MemberService.class);
        paymentService = instances.create(PaymentService.class);
        api = WXAPIFactory.createWXAPI(this, null);
        // The app is registered with the WeChat API here so that sendReq in the order callback can
        // reach WeChat.
        api.registerApp("YOUR_WECHAT_APP_ID");

        findviews();
        checkmoneyadapter = new CheckMoneyAdapter(checkMoney, this);
        rechange_check.setAdapter(checkmoneyadapter);

        adapter = new PayWayAdapter(pay_way, RechangeActivity.this, handler);
        rechange_check_payfor.setAdapter(adapter);

        // Runs after findviews, since the grid's last cell shows this dialog and confirming it
        // updates checkmoneyadapter and the total text.
        initCheckMoneyDialog();
        // The balance request is asynchronous, so the balance text fills in after the screen is
        // shown.
        memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {
            @Override
            public void onResponse(Response<ModelResult<MemberStatusDto>> response, Retrofit retrofit) {
                ModelResult<MemberStatusDto> body = response.body();
                if (body != null && body.Model != null) {
                    // A null body or model is skipped here; a failed call leaves the balance text
                    // empty.
                    double idealMoney = body.Model.IdealMoney;
                    rechange_money.setText("账户余额：" + idealMoney);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("充值");
        rechange_nickname = (TextView) findViewById(R.id.rechange_nickname);
        String nickname = SharedPreferencesUtil.getString(RechangeActivity.this, "artoken", "nickname");
        rechange_nickname.setText("当前帐户：" + nickname);
        rechange_money = (TextView) findViewById(R.id.rechange_money);
        rechange_total_money = (TextView) findViewById(R.id.rechange_total_money);
        // Starting at 0 makes the confirm button ask for an amount until a cell or picker value is
        // chosen.
        rechange_total_money.setText("0");
        rechange_check = (ShouyeGridView) findViewById(R.id.rechange_check);
        //给选项设置触屏监听
        rechange_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                checkmoneyadapter.setSelection(position);
                checkmoneyadapter.notifyDataSetChanged();
                // Position 5 is the custom amount: it opens the picker and leaves the total
                // unchanged until the picker is confirmed.
                if (position == 5) {
                    checkmoneydialog.show();
                } else {
                    // The price is a tenth of the amount by integer division, e.g. 300 gives 30;
                    // this text is later parsed back as the order money.
                    rechange_total_money.setText("" + intMoney[position] / 10);
                }
            }
        });
        rechange_check_payfor = (MyListView) findViewById(R.id.rechange_check_payfor);
        rechange_sure = (TextView) findViewById(R.id.rechange_sure);
        rechange_sure.setOnClickListener(this);
    }

    private void initCheckMoneyDialog() {
        checkmoneydialog = new Dialog(this, R.style.DialogStyleBottom);//创建Dialog并设置样式主题
        Window window = checkmoneydialog.getWindow();
        window.setContentView(R.layout.other_money);//为确认框设置布局
        initCheckView(window);
        checkmoneydialog.getWindow().setGravity(Gravity.BOTTOM);

        // Bottom gravity plus a width equal to the display width makes the dialog a full-width
        // panel at the foot of the screen.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = checkmoneydialog.getWindow()
                .getAttributes();
        lp.width = (int) (display.getWidth()); // 设置宽度
        checkmoneydialog.getWindow().setAttributes(lp);
    }

    private void initCheckView(Window window) {
        check_whell_cancle = (TextView) window.findViewById(R.id.check_whell_cancle);
        check_whell_cancle.setOnClickListener(this);
        check_whell_money = (PickerView) window.findViewById(R.id.check_whell_money);
        whelldata = new ArrayList<>();
        // Wheel values run from 1000 to 5000 in steps of 100, 41 entries, so custom totals range
        // from 100 to 500.
        for (int i = 1000; i <= 5000; i += 100) {
            whelldata.add("" + i);
        }
        check_whell_money.setData(whelldata);
        // The listener is attached after setSelected(0), so this call cannot set selectedMoney; it
        // is set here to the first shown value instead.
        check_whell_money.setSelected(0);
        selectedMoney = Integer.valueOf(whelldata.get(0));
        check_whell_money.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedMoney = Integer.valueOf(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();

                break;
            case R.id.check_whell_cancle:
                // Despite the id, this button confirms the picker. The chosen amount is written
                // into checkMoney[5] so the custom grid cell shows it, e.g. 1500 gives a total of
                // 150. With no scroll, selectedMoney is the first picker value.
                checkMoney[5] = selectedMoney + "厨币";
                checkmoneyadapter.setSelection(5);
                checkmoneyadapter.notifyDataSetChanged();
                rechange_total_money.setText("" + selectedMoney / 10);
                checkmoneydialog.dismiss();
                break;
            case R.id.rechange_sure:

                // Parses the displayed total, so the money sent is the shown price rather than the
                // 厨币 amount, e.g. choosing 1000厨币 orders 100.
                final int money = Integer.valueOf(rechange_total_money.getText().toString().trim());
                // Checks run in order: an amount must be chosen, then a pay way, and only a pay
                // way other than 0 places an order.
                if (money == 0) {
                    Toast.makeText(RechangeActivity.this, "请选择金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (zhifu_tipe == 10000) {
                        Toast.makeText(RechangeActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    } else {
                        if (zhifu_tipe == 0) {
                            Toast.makeText(RechangeActivity.this, "暂不支持支付宝支付", Toast.LENGTH_SHORT).show();
                        } else {
                            OrderModel orderModel = new OrderModel();
                            orderModel.PayPlatform = 1;
                            orderModel.Money = money;
                            // The order call is asynchronous; a reply with no body or model is
                            // dropped with no message, while a network failure shows a toast.
                            paymentService.order(orderModel).enqueue(new Callback<ModelResult<CommitResult>>() {
                                @Override
                                public void onResponse(Response<ModelResult<CommitResult>> response, Retrofit retrofit) {
                                    ModelResult<CommitResult> body = response.body();
                                    if (body != null && body.Model != null) {
                                        LogUtil.i("bbbb>>>>>>>>>>>>>>>>order received");
                                        // Built from the server's prepay fields; packageValue is
                                        // the fixed value the WeChat SDK expects for app payments,
                                        // and the numeric timestamp is turned into a string.
                                        PayReq payReq = new PayReq();
                                        payReq.appId = "YOUR_WECHAT_APP_ID";
                                        payReq.partnerId = body.Model.PartnerId;
                                        payReq.prepayId = body.Model.PrepayId;
                                        payReq.nonceStr = body.Model.NonceStr;
                                        payReq.timeStamp = "" +body.Model.Timestamp;
                                        payReq.packageValue = "Sign=WXPay";
                                        payReq.sign = body.Model.Signature;
                                        payReq.extData = "app data";
                                        // sendReq only reports whether the request was handed to
                                        // WeChat; that flag is logged, and this class does not
                                        // read the payment outcome.
                                        boolean b = api.sendReq(payReq);
                                        LogUtil.i("bbbb>>>>>>>>>>>>>>>>" + b);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Toast.makeText(RechangeActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
                break;

        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // On API 19 and up the translucent status flag is set or cleared and written back with
        // setAttributes; older versions keep their window unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            win.setAttributes(winParams);
        }
    }
}
