/*
 * Drives the account screens the way a user would: registering, logging in and out, resetting and
 * changing the password or phone, settings and the update check. Each test opens a screen, types
 * and clicks through the AppTest helpers and follows each screen's next started intent with next.
 * Where the app needs the server it uses waitFor. Results are checked through toasts, finishing
 * screens, server state such as the SMS codes it issued, and the "artoken" preferences where the
 * app keeps the login.
 */
package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mibelia.admin.mealtime.activity.CoadManagerActivity;
import com.mibelia.admin.mealtime.activity.ForgetCommitPwdActivity;
import com.mibelia.admin.mealtime.activity.ForgotPwdActivity;
import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.activity.OurActivity;
import com.mibelia.admin.mealtime.activity.Register2Activity;
import com.mibelia.admin.mealtime.activity.RegisterActivity;
import com.mibelia.admin.mealtime.activity.SetSecrecyActivity;
import com.mibelia.admin.mealtime.activity.SettingActivity;
import com.mibelia.admin.mealtime.activity.WebActivity;
import com.mibelia.admin.mealtime.fragment.TribeFragment;
import com.mibelia.admin.mealtime.fragment.TribeStreamsFragment;
import com.mibelia.admin.mealtime.tool.Md5Value;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    /**
     * Reads one key from the "artoken" preferences, where the app keeps tokens, member id, phone,
     * nickname and the password hash.
     */
    private static String pref(Context c, String key) {
        return SharedPreferencesUtil.getString(c, "artoken", key);
    }

    private static void waitStarted(Activity a) throws Exception {
        // Peeking leaves the started intent queued, so a later next() can still take it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Logs in on LoginActivity and returns it once the server has answered. */
    private static LoginActivity login(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_tel, phone);
        type(login, R.id.login_pwd, password);
        // Resets the toasts first, so a toast left from an earlier step cannot satisfy the wait.
        // Success shows as a finishing screen and failure as a toast, and callers check which one
        // happened.
        ShadowToast.reset();
        click(login, R.id.login_login);
        waitFor(() -> login.isFinishing() || !toast().isEmpty());
        return login;
    }

    /** Phone and SMS code, then two passwords: the member is stored (the password only as its hash), logged in and lands on MainActivity. */
    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() throws Exception {
        // A fresh number, so the server has no member with it yet.
        String phone = newPhone();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_tel, phone);
        click(register, R.id.register_getCode);
        waitFor(() -> toast().equals("发送验证码成功"));
        // The server keeps the code it sent for each phone and purpose; the test types that code
        // as the user would.
        type(register, R.id.register_code, server.smsCode(phone, "Register"));
        click(register, R.id.register_register);
        // The next screen starts only after the server answers, so the test waits for the start
        // before taking it.
        waitStarted(register);
        Register2Activity register2 = next(register, Register2Activity.class);
        type(register2, R.id.register2_pwd1, "secret7");
        type(register2, R.id.register2_pwd2, "secret7");
        click(register2, R.id.register2_commit);
        waitStarted(register2);
        next(register2, MainActivity.class);
        // Both registration screens finish once the main screen starts.
        assertTrue(register2.isFinishing() && register.isFinishing());
        assertTrue(SharedPreferencesUtil.getBoolean(register2, "artoken", "islogin"));
        assertFalse(pref(register2, "AccessToken").isEmpty());
        assertFalse(pref(register2, "memberId").isEmpty());
        assertEquals(Md5Value.getMd5Value("secret7"), pref(register2, "pwd"));

        assertTrue(login(phone, "secret7").isFinishing());
    }

    /** A bad phone, a short or wrong code, a taken phone and unequal or short passwords are refused. */
    @Test
    public void registerRefusesHarmlessMistakes() throws Exception {
        // Checks answered with assertEquals straight after the click happen on the device; those
        // inside waitFor need the server's reply.
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.register_tel, "123");
        click(register, R.id.register_getCode);
        assertEquals("手机号码有误", toast());
        String taken = newPhone();
        // Registering this number on the server first makes the app's check for a taken number
        // fail.
        server.addMember(taken, MD5_123456);
        type(register, R.id.register_tel, taken);
        click(register, R.id.register_getCode);
        waitFor(() -> toast().equals("号码已注册"));
        type(register, R.id.register_tel, newPhone());
        type(register, R.id.register_code, "12345");
        click(register, R.id.register_register);
        assertEquals("验证码长度不够", toast());
        // Six digits pass the length check, but the server never issued this code.
        type(register, R.id.register_code, "123456");
        click(register, R.id.register_register);
        waitFor(() -> toast().equals("验证码错误"));
        // None of the refusals started another screen.
        assertNull(shadowOf(register).peekNextStartedActivity());

        // Opened directly, with no phone in its intent, because only the local password checks are
        // exercised.
        Register2Activity register2 = open(Register2Activity.class);
        type(register2, R.id.register2_pwd1, "secret7");
        type(register2, R.id.register2_pwd2, "secret8");
        click(register2, R.id.register2_commit);
        assertEquals("密码输入不一致", toast());
        type(register2, R.id.register2_pwd1, "abc");
        type(register2, R.id.register2_pwd2, "abc");
        click(register2, R.id.register2_commit);
        assertEquals("密码长度不够", toast());
    }

    /** A guest's community tab shows the stream; logging in from 我的 stores the tokens, member and password hash and reloads the tab with the member's tribes; 退出 clears them and 我的 shows the login block. */
    @Test
    public void loginStoresMemberAndLogoutClearsIt() throws Exception {
        // A controller is kept so the lifecycle can be cycled later, which makes the 我的 tab read
        // the login state again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.tab_shequ_bt);
        TribeStreamsFragment streams = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The streams list lives inside the community tab's fragment, reached through its
            // field.
            if (f instanceof TribeFragment) streams = ((TribeFragment) f).tribeStreamsFragment;
        }
        // Copied into an unchanging local so the lambdas below can use it.
        TribeStreamsFragment tribes = streams;
        waitFor(() -> tribes.stream_no_mytribe.getVisibility() == View.VISIBLE && !tribes.list.isEmpty());

        click(main, R.id.tab_mine_bt);
        click(main, R.id.myfragment_login);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_tel, "13800000001");
        type(login, R.id.login_pwd, "123456");
        click(login, R.id.login_login);
        // The wait expects the server to answer this number with member id 1.
        waitFor(() -> login.isFinishing() && pref(main, "memberId").equals("1"));
        assertTrue(SharedPreferencesUtil.getBoolean(main, "artoken", "islogin"));
        assertFalse(pref(main, "AccessToken").isEmpty());
        assertEquals(MD5_123456, pref(main, "pwd"));
        // After login the community tab reloads: the no-tribe hint is gone and the member's tribes
        // have arrived.
        waitFor(() -> tribes.stream_no_mytribe.getVisibility() == View.GONE && !tribes.data.isEmpty());
        // Cycling through pause, stop and restart shows the tab again, and its logged-in block
        // must then contain the stored nickname.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> text(main.findViewById(R.id.myfragment_login_ture)).contains(pref(main, "nickname")));

        click(main, R.id.myfragment_shezhi);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.set_tuichu);
        assertTrue(setting.isFinishing());
        // After logout both keys read as empty strings.
        assertEquals("", pref(main, "AccessToken"));
        assertEquals("", pref(main, "memberId"));
        controller.pause().stop().restart().start().resume();
        waitFor(() -> main.findViewById(R.id.myfragment_login).isShown());
    }

    /** A password under 6 characters is refused before sending; a wrong password shows the server's message. */
    @Test
    public void loginRefusesShortAndWrongPasswords() throws Exception {
        String phone = newPhone();
        server.addMember(phone, MD5_123456);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_tel, phone);
        // Five characters are refused on the device, with no wait.
        type(login, R.id.login_pwd, "12345");
        click(login, R.id.login_login);
        assertEquals("密码长度不够!", toast());
        type(login, R.id.login_pwd, "654321");
        click(login, R.id.login_login);
        waitFor(() -> toast().equals("用户名或密码错误"));
        // After the server's refusal, the latest dialog, here taken as the request's progress
        // dialog, is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", pref(login, "AccessToken"));
    }

    /** QQ, WeChat and Weibo each sign in through the stand-in and log in a member of their own. */
    @Test
    public void oauthButtonsLogIn() throws Exception {
        // Collecting member ids in a set: a size of 3 shows that each button logged in a different
        // member.
        Set<String> members = new HashSet<>();
        for (int button : new int[]{R.id.login_qq, R.id.login_weixin, R.id.login_sina}) {
            // Clearing the preferences each round makes sure the login seen in the wait comes from
            // this button.
            SharedPreferencesUtil.clear(RuntimeEnvironment.getApplication(), "artoken");
            LoginActivity login = open(LoginActivity.class);
            click(login, button);
            waitFor(() -> login.isFinishing() && SharedPreferencesUtil.getBoolean(login, "artoken", "islogin"));
            assertFalse(pref(login, "AccessToken").isEmpty());
            members.add(pref(login, "memberId"));
            // A fresh main screen, whose 我的 tab must show the logged-in block.
            MainActivity main = open(MainActivity.class);
            click(main, R.id.tab_mine_bt);
            waitFor(() -> main.findViewById(R.id.myfragment_login_ture).isShown());
        }
        assertEquals(3, members.size());
    }

    /** An SMS code and two equal passwords reset the password; the new one logs in; unequal ones are refused. */
    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        String phone = newPhone();
        server.addMember(phone, MD5_123456);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget_pwd);
        ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
        type(forgot, R.id.forget_pwd_exit_phone, phone);
        click(forgot, R.id.forget_pwd_getCode);
        waitFor(() -> toast().equals("验证码已发送"));
        // Reset codes are kept under their own purpose, separate from registration codes.
        type(forgot, R.id.forget_pwd_exit_code, server.smsCode(phone, "ResetPassword"));
        click(forgot, R.id.forget_pwd_next);
        ForgetCommitPwdActivity commit = next(forgot, ForgetCommitPwdActivity.class);
        type(commit, R.id.forget_commit_pwd1, "newpass1");
        type(commit, R.id.forget_commit_pwd2, "newpass2");
        click(commit, R.id.forget_commit_sure);
        assertEquals("输入密码不一致", toast());
        type(commit, R.id.forget_commit_pwd2, "newpass1");
        click(commit, R.id.forget_commit_sure);
        // A matching pair is sent to the server, and the screen finishes once the server accepts
        // it.
        waitFor(commit::isFinishing);

        // The old password no longer logs in; the new one does.
        assertFalse(login(phone, "123456").isFinishing());
        assertTrue(login(phone, "newpass1").isFinishing());
    }

    /** 账号管理 shows the phone; flag 2 refuses a wrong old password and changes it, also after an older login that kept the password itself, keeping only its hash; flag 1 checks the number, sends a code, refuses a wrong code and changes the number. */
    @Test
    public void accountSecurityChangesPassword() throws Exception {
        // Logs in a new member whose password is 123456.
        String phone = loggedIn();
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.shezhi_zhanghao);
        CoadManagerActivity manager = next(setting, CoadManagerActivity.class);
        waitFor(() -> ((TextView) manager.findViewById(R.id.coad_manager_phone)).getText().toString().equals(phone));

        click(manager, R.id.coad_manager_pwd_re);
        SetSecrecyActivity password = next(manager, SetSecrecyActivity.class);
        // A wrong old password is refused on the device without a request.
        type(password, R.id.yuanshi_pwd, "000000");
        type(password, R.id.xin_pwd, "changed1");
        type(password, R.id.queren_pwd, "changed1");
        click(password, R.id.pwd_sure);
        assertEquals("原始密码错误", toast());
        type(password, R.id.yuanshi_pwd, "123456");
        // Storing the plain password here plays a login that kept the password itself; the change
        // must still succeed and leave only the hash behind.
        SharedPreferencesUtil.putString(password, "artoken", "pwd", "123456");
        click(password, R.id.pwd_sure);
        waitFor(password::isFinishing);
        assertEquals(Md5Value.getMd5Value("changed1"), pref(password, "pwd"));

        click(manager, R.id.coad_manager_phone_re);
        // The same activity class serves the phone change.
        SetSecrecyActivity phoneScreen = next(manager, SetSecrecyActivity.class);
        type(phoneScreen, R.id.second_tel, "123");
        click(phoneScreen, R.id.second_getCode);
        assertEquals("号码有误,请查看", toast());
        String newPhone = newPhone();
        type(phoneScreen, R.id.second_tel, newPhone);
        click(phoneScreen, R.id.second_getCode);
        // Codes for a new number are issued under the "Register" purpose; the test waits until the
        // server holds one.
        waitFor(() -> server.smsCode(newPhone, "Register") != null);
        String code = server.smsCode(newPhone, "Register");
        // Picks a six-digit code that is certain to differ from the real one.
        type(phoneScreen, R.id.second_code, code.equals("000000") ? "111111" : "000000");
        type(phoneScreen, R.id.second_pwd, "changed1");
        // Resets the toasts so an earlier code-error toast cannot satisfy the wait.
        ShadowToast.reset();
        click(phoneScreen, R.id.second_register);
        waitFor(() -> toast().equals("验证码错误"));
        type(phoneScreen, R.id.second_code, code);
        click(phoneScreen, R.id.second_register);
        waitFor(phoneScreen::isFinishing);
        // The stored phone follows the change, and the account screen opened again shows the new
        // number.
        assertEquals(newPhone, pref(phoneScreen, "phone"));
        click(setting, R.id.shezhi_zhanghao);
        CoadManagerActivity again = next(setting, CoadManagerActivity.class);
        waitFor(() -> ((TextView) again.findViewById(R.id.coad_manager_phone)).getText().toString().equals(newPhone));

        // The old number no longer logs in; the new number works with the changed password.
        assertFalse(login(phone, "changed1").isFinishing());
        assertTrue(login(newPhone, "changed1").isFinishing());
    }

    /** The cache size shows and clears; About and its web pages open. */
    @Test
    public void settingsClearCacheAndOpenAbout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) {
            // A 3 × 1024-byte file, which the settings screen shows as 3.0KB.
            out.write(new byte[3 * 1024]);
        }
        SettingActivity setting = open(SettingActivity.class);
        TextView size = setting.findViewById(R.id.setting_data_size);
        assertEquals("3.0KB", size.getText().toString());
        // No login happened in this test, so the logout row is not shown.
        assertFalse(setting.findViewById(R.id.set_tuichu).isShown());
        click(setting, R.id.qingchu);
        assertEquals("清除成功", toast());
        // Clearing empties the cache directory.
        assertEquals(0, app.getCacheDir().listFiles().length);

        click(setting, R.id.setting_our);
        OurActivity our = next(setting, OurActivity.class);
        // Rows and expected page titles are paired by index; each row must open a web screen with
        // that title and a loaded URL.
        int[] rows = {R.id.our_sina, R.id.our_score, R.id.our_activity_normal_question};
        String[] titles = {"官方微博", "评分", "常见问题"};
        for (int i = 0; i < rows.length; i++) {
            click(our, rows[i]);
            WebActivity web = next(our, WebActivity.class);
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.web_title)).getText().toString());
            assertNotNull(shadowOf(web.<android.webkit.WebView>findViewById(R.id.web_info)).getLastLoadedUrl());
        }
    }

    /** At start the check is silent when up to date and offers a newer version; About reports "up to date" or offers it. */
    @Test
    public void updateCheckAtStartAndFromAbout() throws Exception {
        // Opening the main screen runs the start check, which must show neither a dialog nor a
        // toast; a toast count of 1 leaves only the About check's toast.
        open(MainActivity.class);
        click(open(OurActivity.class), R.id.our_check);
        waitFor(() -> toast().equals("已是最新版本"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Context app = RuntimeEnvironment.getApplication();
        // Lowering the installed version name makes the server's 2.0.0 the newer version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.9";
        open(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 2.0.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Resetting the dialogs lets the wait below see the dialog from About rather than the one
        // from the start check.
        ShadowAlertDialog.reset();
        click(open(OurActivity.class), R.id.our_check);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0.0", shadowOf(offer).getTitle().toString());
        // Accepting the offer starts the download, which the app announces with a toast.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> toast().equals("正在下载新版本"));
    }
}
