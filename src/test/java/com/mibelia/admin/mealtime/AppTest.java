package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import mealtime.server.MealtimeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: one in-process server for the run, and the steps a user takes on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static MealtimeServer server;
    private static int phones;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null && System.getProperty("mealtime.baseUrl") == null) {
            server = MealtimeServer.start(0);
            System.setProperty("mealtime.baseUrl", server.baseUrl());
        }
        // The client's interceptor keeps the context of the first test's application: build it anew for this one.
        Method init = HttpService.class.getDeclaredMethod("initClient");
        init.setAccessible(true);
        init.invoke(null);
    }

    /** Lets answers and images still on their way land in this test, not in the next one's set-up. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Idles the main looper until the condition holds, while the server answers on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the given one started last, checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** All visible text of a view tree, one piece a line. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(t).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Until closed, requests for this path get a 500 with no body, as from a failing server. */
    protected static AutoCloseable refuse(String path) {
        Interceptor refusal = chain -> !chain.request().url().getPath().equals(path) ? chain.proceed(chain.request())
                : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("refused")
                        .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
        HttpService.Instances().client().interceptors().add(refusal);
        return () -> HttpService.Instances().client().interceptors().remove(refusal);
    }

    /** A member that the server knows, logged in through the app's login screen. */
    protected static String loggedIn() throws Exception {
        String phone = newPhone();
        int id = server.addMember(phone, "e10adc3949ba59abbe56e057f20f883e");
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_tel, phone);
        type(login, R.id.login_pwd, "123456");
        click(login, R.id.login_login);
        waitFor(() -> SharedPreferencesUtil.getString(login, "artoken", "memberId").equals(String.valueOf(id)));
        return phone;
    }
}
