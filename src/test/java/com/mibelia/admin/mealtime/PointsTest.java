/*
 * Tests the app's points, coin balance, top-up, membership and voucher screens end to end. Tests
 * log in, drive activities with clicks, grid picks and picker drags, and check on-screen labels
 * together with the server's JSON read through api(). Payment tests compare server.lastOrderNo()
 * before and after, and read WXAPIFactory.lastReq to see the payment request the app handed to the
 * SDK. A balance changes only once server.markPaid is called. requests() adds an interceptor to
 * the app's shared HTTP client that records the method and path of later calls.
 */
package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibelia.admin.mealtime.activity.DianBoActivity;
import com.mibelia.admin.mealtime.activity.GetIntegralActivity;
import com.mibelia.admin.mealtime.activity.IdealMoneyActivity;
import com.mibelia.admin.mealtime.activity.IntegralActivity;
import com.mibelia.admin.mealtime.activity.KaiTongHuiYuanActivity;
import com.mibelia.admin.mealtime.activity.MyVoucherActivity;
import com.mibelia.admin.mealtime.activity.RechangeActivity;
import com.mibelia.admin.mealtime.activity.ReviveActivity;
import com.mibelia.admin.mealtime.activity.VoucherActivity;
import com.mibelia.admin.mealtime.activity.WebActivity;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.view.PickerView;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points, coins, recharge, membership and vouchers, driven through the app's screens against the server replacement. */
public class PointsTest extends AppTest {

    /** 我的 → 签到 signs in, shows 已签到 and the streak; 积分 lists the new ledger entry and the total. */
    @Test
    public void checkInFromMyTabShowsStreakAndLedger() throws Exception {
        loggedIn();
        MainActivity main = myTab();
        click(main, R.id.main_qiandao);
        GetIntegralActivity sign = next(main, GetIntegralActivity.class);
        // A fresh member shows +5 for today and a streak of 0 before signing in.
        waitFor(() -> label(sign, R.id.qiandao_today_text).equals("+5") && label(sign, R.id.lianxu_qiandao_days).equals("0"));
        assertEquals("签到", label(sign, R.id.qiandao_btu));
        click(sign, R.id.qiandao_btu);
        waitFor(() -> label(sign, R.id.lianxu_qiandao_days).equals("1"));
        assertEquals("已签到", label(sign, R.id.qiandao_btu));
        // After signing in, the button reads 已签到 and the streak shows 1.
        assertEquals("+10", label(sign, R.id.lianxu_qiandao_text));
        click(main, R.id.fragment_my_integral_layout);
        IntegralActivity ledger = next(main, IntegralActivity.class);
        // The ledger row must read, line by line, the sign-in title, a date in 年月日 form, then +5.
        waitFor(() -> screen(ledger).matches("(?s).*每日签到（连续 1 天）\n\\d{4}年\\d\\d月\\d\\d日\n\\+5\n.*")
                && label(ledger, R.id.integral_total).equals("5"));
    }

    /** Once signed in for the day, 赚积分 opens the page showing 已签到 and tapping it sends nothing. */
    @Test
    public void signedInDayShowsSignedAndTapSendsNothing() throws Exception {
        loggedIn();
        // Signs in through the API, so the app opens on an already-signed day.
        api("POST", "integral/signin", null);
        // The interceptor is added before the screens open, so their requests are recorded.
        List<String> sent = requests();
        IntegralActivity ledger = open(IntegralActivity.class);
        waitFor(() -> label(ledger, R.id.integral_total).equals("5"));
        click(ledger, R.id.integral_get_button);
        GetIntegralActivity sign = next(ledger, GetIntegralActivity.class);
        waitFor(() -> label(sign, R.id.qiandao_btu).equals("已签到"));
        click(sign, R.id.qiandao_btu);
        // The sleep and idle give any request started by the tap time to reach the interceptor
        // before the list is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.contains("GET /integral/signin/details"));
        // Only the details GET may have been sent; a POST would be a second sign-in.
        assertFalse(sent.toString(), sent.contains("POST /integral/signin"));
        // Integral stays at 5, from the single sign-in.
        assertEquals(5, api("GET", "member/status", null).getAsJsonObject("Model").get("Integral").getAsInt());
    }

    /** 我的 → 厨币 shows the balance and ledger, and shows a paid recharge once reopened. */
    @Test
    public void coinsScreenShowsBalanceAndLedger() throws Exception {
        loggedIn();
        MainActivity main = myTab();
        click(main, R.id.fragment_my_idealmoney_linear);
        IdealMoneyActivity coins = next(main, IdealMoneyActivity.class);
        waitFor(() -> label(coins, R.id.total_money).equals("0.0") && screen(coins).contains("暂无记录"));
        // An order for Money 30, once marked paid, shows as 300.0 coins, which is ten coins per
        // unit.
        String no = api("POST", "payment/order", "{\"PayPlatform\":1,\"Money\":30}").getAsJsonObject("Model").get("OrderNo").getAsString();
        assertTrue(server.markPaid(no));
        // The screen is opened again so it loads the new balance.
        click(main, R.id.fragment_my_idealmoney_linear);
        IdealMoneyActivity again = next(main, IdealMoneyActivity.class);
        waitFor(() -> label(again, R.id.total_money).equals("300.0") && screen(again).matches("(?s).*充值\n\\d{4}年\\d\\d月\\d\\d日\n\\+300\\.0\n.*"));
        assertFalse(screen(again).contains("暂无记录"));
    }

    /** 厨币 → 充值, pick an amount then 其他数量 on the picker, WeChat → the order goes to the billing stand-in and stays unpaid. */
    @Test
    public void rechargeByWeChatSendsPayReqAndOrderStaysUnpaid() throws Exception {
        loggedIn();
        IdealMoneyActivity coins = open(IdealMoneyActivity.class);
        click(coins, R.id.money_get_button);
        RechangeActivity pay = next(coins, RechangeActivity.class);
        waitFor(() -> label(pay, R.id.rechange_money).equals("账户余额：0.0"));
        // Position 1 in the amount grid selects 20.
        pick(pay.findViewById(R.id.rechange_check), 1);
        assertEquals("20", label(pay, R.id.rechange_total_money));
        // Position 5 is 其他数量, which opens the picker dialog.
        pick(pay.findViewById(R.id.rechange_check), 5);
        android.app.Dialog other = ShadowDialog.getLatestDialog();
        assertTrue(other.isShowing());
        // Dragging five rows moves the picker to 150; the cancel button still leaves that value
        // picked.
        drag(other.findViewById(R.id.check_whell_money), 5);
        other.findViewById(R.id.check_whell_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("150", label(pay, R.id.rechange_total_money));
        // 150 at ten coins per unit is shown as 1500厨币.
        assertTrue(screen(pay).contains("1500厨币"));
        payWay(pay, 1);
        // Clears the recorded request so that the wait below sees only this payment.
        WXAPIFactory.lastReq = null;
        String before = server.lastOrderNo();
        click(pay, R.id.rechange_sure);
        waitFor(() -> WXAPIFactory.lastReq != null);
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        assertEquals("1900000109", req.partnerId);
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", req.packageValue);
        String no = server.lastOrderNo();
        assertFalse(no.equals(before));
        // The order is still unpaid, so the balance stays at 0.
        assertEquals(0, api("GET", "member/status", null).getAsJsonObject("Model").get("IdealMoney").getAsDouble(), 0);
        assertTrue(server.markPaid(no));
        // Marking the order paid credits 1500 coins, matching the amount picked.
        assertEquals(1500, api("GET", "member/status", null).getAsJsonObject("Model").get("IdealMoney").getAsDouble(), 0);
    }

    /** No amount, no method and 支付宝 each show their prompt and place no order. */
    @Test
    public void rechargeMistakesArePromptedAndPlaceNoOrder() throws Exception {
        loggedIn();
        RechangeActivity pay = open(RechangeActivity.class);
        WXAPIFactory.lastReq = null;
        String before = server.lastOrderNo();
        click(pay, R.id.rechange_sure);
        assertEquals("请选择金额", toast());
        // Position 0 picks an amount, so the next prompt asks for the payment method.
        pick(pay.findViewById(R.id.rechange_check), 0);
        click(pay, R.id.rechange_sure);
        assertEquals("请选择支付方式", toast());
        payWay(pay, 0);
        click(pay, R.id.rechange_sure);
        assertEquals("暂不支持支付宝支付", toast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // None of the three attempts reached the SDK or created an order.
        assertNull(WXAPIFactory.lastReq);
        assertEquals(before, server.lastOrderNo());
    }

    /** The page's toCheck() opens 开通会员 with the plans; WeChat pays the picked plan unpaid; 激活 opens activation. */
    @Test
    public void membershipFromWebPagePaysByWeChatAndOpensActivation() throws Exception {
        String phone = loggedIn();
        myTab();
        WebActivity web = open(WebActivity.class, new Intent().putExtra("web", server.baseUrl() + "files/vip.html").putExtra("title", "会员"));
        // Fetches the JavaScript interface registered as "android" and calls toCheck() through
        // reflection, as the page's script would.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.web_info)).getJavascriptInterface("android");
        bridge.getClass().getMethod("toCheck").invoke(bridge);
        KaiTongHuiYuanActivity vip = next(web, KaiTongHuiYuanActivity.class);
        waitFor(() -> screen(vip).contains("季度会员\n90天畅看全部点播"));
        assertEquals(phone, label(vip, R.id.kaitonghuiyuan_phone));
        // With no coins, the discount row is hidden.
        assertEquals(View.GONE, vip.findViewById(R.id.kaitonghuiyuan_youhui_linear).getVisibility());
        pick(vip.findViewById(R.id.kaitonghuiyuan_gridview), 1);
        // Plan 1 costs 40.0.
        assertEquals("40.0", label(vip, R.id.huiyuankaitong_zhifu_old));
        payWay(vip, 1);
        WXAPIFactory.lastReq = null;
        click(vip, R.id.huiyuankaitong_zhifu);
        waitFor(() -> WXAPIFactory.lastReq != null);
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        assertEquals("1900000109", req.partnerId);
        assertTrue(req.prepayId.startsWith("wx"));
        // The member starts with 2 unused vouchers; paying for the plan adds one.
        assertEquals(2, api("GET", "voucher/status", null).getAsJsonObject("Model").get("Unuseds").getAsInt());
        assertTrue(server.markPaid(server.lastOrderNo()));
        assertEquals(3, api("GET", "voucher/status", null).getAsJsonObject("Model").get("Unuseds").getAsInt());

        click(vip, R.id.kaitonghuiyuan_jihuo);
        ReviveActivity revive = next(vip, ReviveActivity.class);
        click(revive, R.id.revive_sure);
        assertEquals("请输入激活码", toast());
        type(revive, R.id.revive_code, "VIP2024");
        click(revive, R.id.revive_sure);
        WebActivity code = next(revive, WebActivity.class);
        // The activation code is appended to HUIYUAN_PATH and opened in WebActivity.
        assertEquals(DefaultValue.HUIYUAN_PATH + "VIP2024", code.getIntent().getStringExtra("web"));
    }

    /** With coins enough for the discount, paying with no method, with no plan, or by 支付宝 shows a prompt and places no order. */
    @Test
    public void membershipMistakesArePromptedAndPlaceNoOrder() throws Exception {
        loggedIn();
        // Pays for Money 2, which is 20 coins, enough for the discount row to show.
        assertTrue(server.markPaid(api("POST", "payment/order", "{\"PayPlatform\":1,\"Money\":2}").getAsJsonObject("Model").get("OrderNo").getAsString()));
        myTab();
        KaiTongHuiYuanActivity vip = open(KaiTongHuiYuanActivity.class);
        waitFor(() -> screen(vip).contains("月度会员"));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.kaitonghuiyuan_youhui_linear).getVisibility());
        WXAPIFactory.lastReq = null;
        String before = server.lastOrderNo();
        click(vip, R.id.huiyuankaitong_zhifu);
        assertEquals("请选择支付方式", toast());
        payWay(vip, 0);
        click(vip, R.id.huiyuankaitong_zhifu);
        // With no plan picked, the toast shows a price of 0.0.
        assertEquals("选择商品0.0", toast());
        pick(vip.findViewById(R.id.kaitonghuiyuan_gridview), 0);
        click(vip, R.id.kaitonghuiyuan_youhui_check);
        // Ticking the discount on plan 0 uses 10.0 coins, worth 5.0.
        assertEquals("(抵扣10.0辣椒币=5.0)", label(vip, R.id.huiyuankaitong_zhifu_result));
        click(vip, R.id.huiyuankaitong_zhifu);
        // The 支付宝 branch shows the amount left to pay, 5.0, as a toast, and the checks below find
        // no order.
        assertEquals("支付宝支付5.0", toast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WXAPIFactory.lastReq);
        assertEquals(before, server.lastOrderNo());
    }

    /** 我的 → 点播券 shows the counts and lists unused, expired and used vouchers on the three tabs; the voucher picker lists the unused ones. */
    @Test
    public void voucherTabsShowCountsAndLists() throws Exception {
        loggedIn();
        MainActivity main = myTab();
        // The 我的 tab shows 2 unused vouchers.
        waitFor(() -> label(main, R.id.fragment_my_voucher).equals("2"));
        click(main, R.id.fragment_my_voucher_layout);
        DianBoActivity vouchers = next(main, DianBoActivity.class);
        // The tab titles give the counts of unused, expired and used vouchers the server holds for
        // this member.
        waitFor(() -> screen(vouchers).contains("未使用(2)\n已过期(1)\n已使用(1)") && text(vouchers.findViewById(R.id.huiyuan_center1_listview)).contains("新人券"));
        assertTrue(text(vouchers.findViewById(R.id.huiyuan_center1_listview)).contains("有效期至：2030年06月30日"));
        assertFalse(text(vouchers.findViewById(R.id.huiyuan_center1_listview)).contains("体验券"));
        click(vouchers, R.id.dianbo_layout_1_2_title);
        waitFor(() -> text(vouchers.findViewById(R.id.huiyuan_center2_listview)).contains("体验券\n已过期"));
        click(vouchers, R.id.dianbo_layout_1_3_title);
        waitFor(() -> text(vouchers.findViewById(R.id.huiyuan_center3_listview)).contains("点播券\n已使用"));
        // After the third title is tapped, the pager shows page 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) vouchers.findViewById(R.id.dboquan_viewpager)).getCurrentItem());
        VoucherActivity picker = open(VoucherActivity.class);
        waitFor(() -> text(picker.findViewById(R.id.voucher_listview)).contains("新人券"));
        assertFalse(text(picker.findViewById(R.id.voucher_listview)).contains("体验券"));
        // MyVoucherActivity opens and does not finish itself.
        assertFalse(open(MyVoucherActivity.class).isFinishing());
    }

    private static MainActivity myTab() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_mine_bt);
        // Waits until the idealMoney preference and the name label are both filled, which shows
        // the member data has loaded.
        waitFor(() -> !SharedPreferencesUtil.getString(main, "artoken", "idealMoney").isEmpty() && !label(main, R.id.fragment_my_name).isEmpty());
        return main;
    }

    private static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the child at the given index, which equals the adapter position only while the grid
     * is not scrolled; the position is also passed as the item id.
     */
    private static void pick(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the payment method row's radio button, as a tap on it does. */
    private static void payWay(Activity a, int position) {
        a.findViewById(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the picker up by the given number of rows and lets it settle. */
    private static void drag(PickerView picker, int rows) {
        // The drag distance is rows × 1.4 × a quarter of the view's height; for example, a height
        // of 400 and 5 rows gives 700 px.
        float y = picker.getHeight() / 2f, dy = rows * 1.4f * picker.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - dy, 0));
        // Runs the looper for 500 ms so the picker can settle after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Records the requests the app sends from now on in this test. */
    private static List<String> requests() {
        List<String> sent = new CopyOnWriteArrayList<>();
        // Records each request's method and path, then passes it on unchanged.
        HttpService.Instances().client().interceptors().add(chain -> {
            sent.add(chain.request().method() + " " + chain.request().url().getPath());
            return chain.proceed(chain.request());
        });
        return sent;
    }

    private static JsonObject api(String verb, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        // Uses the token stored by the app, so calls act as the logged-in member.
        c.setRequestProperty("Access-Token", SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "artoken", "AccessToken"));
        // A POST always gets a JSON body, which is empty when none is given.
        if (body != null || verb.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) { o.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8)); }
        }
        // Unlike the helper in PeopleTest, an error status throws here instead of being parsed.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
        }
    }
}
