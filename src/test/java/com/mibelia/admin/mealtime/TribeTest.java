package com.mibelia.admin.mealtime;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibelia.admin.mealtime.activity.MyTribeActivity;
import com.mibelia.admin.mealtime.activity.OtherTribeActivity;
import com.mibelia.admin.mealtime.activity.SearchTribeActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tribe (community) jobs, driven through the app's screens against the server replacement. */
public class TribeTest extends AppTest {

    /** J-TRIBE-DISCOVER: the 社区 tab shows my tribe and the banner, 我的部落 lists it, search finds it by name and opens its center; an empty search does nothing. */
    @Test
    public void communityTabListsTribesAndSearchOpensCenter() throws Exception {
        loggedIn();
        String name = "发现" + System.nanoTime() % 100000;
        int id = newTribe(name, false);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_shequ_bt);
        waitFor(() -> screen(main).contains(name + "\n1人"));
        click(main, R.id.rb_tribe_hot);
        waitFor(() -> screen(main).contains("本周人气部落"));
        click(main, R.id.mytribe_streams_sekuai_more);
        MyTribeActivity mine = next(main, MyTribeActivity.class);
        waitFor(() -> screen(mine).contains(name) && screen(mine).contains("家常菜研究所"));
        click(mine, R.id.my_tribe_search);
        SearchTribeActivity search = next(mine, SearchTribeActivity.class);
        EditText box = search.findViewById(R.id.search_tribe_edittext);
        box.requestFocus();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        type(search, R.id.search_tribe_edittext, " " + name + " ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OtherTribeActivity found = next(search, OtherTribeActivity.class);
        waitFor(() -> screen(found).contains(name));
        assertFalse(screen(found).contains("家常菜研究所"));
        row(found.findViewById(R.id.other_tribe_listview), name);
        TribeCenterActivity center = next(found, TribeCenterActivity.class);
        assertEquals(id, DataManager.getInstance(center).getTribeId());
        waitFor(() -> screen(center).contains(name));
    }

    private static String screen(android.app.Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** Clicks the row of a (pull-to-refresh) list that shows the given text. */
    private static void row(View list, String shown) {
        ListView lv = list instanceof ListView ? (ListView) list : ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text(lv.getChildAt(i)).contains(shown)) {
                int pos = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("no row " + shown + " in " + text(lv));
    }

    /** Creates a tribe owned by the logged-in member through the server's HTTP API. */
    private static int newTribe(String name, boolean review) throws Exception {
        JsonObject r = api("POST", "tribe", "{\"Name\":\"" + name + "\",\"Summary\":\"一个用来测试的部落，简介要超过二十个字才行哦哦哦\",\"ImgAccessKey\":\"\",\"Tags\":[\"家常\"]}");
        int id = r.get("Id").getAsInt();
        if (review) api("PUT", "tribe/" + id + "/setting/member?setting=true", null);
        return id;
    }

    private static JsonObject api(String verb, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        c.setRequestProperty("Access-Token", SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "artoken", "AccessToken"));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
        }
    }
}
