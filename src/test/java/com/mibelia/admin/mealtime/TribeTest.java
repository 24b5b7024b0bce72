package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.activity.EditTribeActivity;
import com.mibelia.admin.mealtime.activity.MyTribeActivity;
import com.mibelia.admin.mealtime.activity.OtherTribeActivity;
import com.mibelia.admin.mealtime.activity.SearchTribeActivity;
import com.mibelia.admin.mealtime.activity.SetupTribeActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.activity.TribeManagerActivity;
import com.mibelia.admin.mealtime.activity.TribeMemberActivity;
import com.mibelia.admin.mealtime.activity.TribeTagActivity;
import com.mibelia.admin.mealtime.entity.Service.TribeDetailsDto;
import com.mibelia.admin.mealtime.fragment.TribeEssenceFragment;
import com.mibelia.admin.mealtime.fragment.TribeHotFragment;
import com.mibelia.admin.mealtime.fragment.TribeNewFragment;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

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
        click(main, R.id.rb_tribe_news);
        waitFor(() -> screen(main).contains("今日减脂早餐"));
        click(main, R.id.mytribe_streams_sekuai_more);
        MyTribeActivity mine = next(main, MyTribeActivity.class);
        waitFor(() -> screen(mine).contains(name) && screen(mine).contains("家常菜研究所"));
        click(mine, R.id.my_tribe_search);
        SearchTribeActivity search = next(mine, SearchTribeActivity.class);
        EditText box = search.findViewById(R.id.search_tribe_edittext);
        shadowOf(search).setCurrentFocus(box);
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

    /** J-TRIBE-CREATE: from the 社区 tab with no tribe, 创建 needs an image (photo picker + upload), a name, a tag and a summary over 20 characters; submit opens the new tribe, which then lists in my tribes. */
    @Test
    public void createTribeThroughSetupScreens() throws Exception {
        loggedIn();
        String name = "新建" + System.nanoTime() % 100000;
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_shequ_bt);
        waitFor(() -> main.findViewById(R.id.stream_no_mytribe).getVisibility() == View.VISIBLE);
        click(main, R.id.stream_no_mytribe_image1);
        SetupTribeActivity setup = next(main, SetupTribeActivity.class);
        click(setup, R.id.set_tribe_commit);
        assertEquals(setup.getString(R.string.add_tribe_image), toast());

        click(setup, R.id.tribe_image);
        Intent pick = shadowOf(setup).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(png(setup)))));
        waitFor(() -> { click(setup, R.id.set_tribe_commit); return toast().equals(setup.getString(R.string.add_tribe_name)); });

        click(setup, R.id.tribe_name);
        EditTribeActivity editName = next(setup, EditTribeActivity.class);
        type(editName, R.id.edit_tribe_edit, name);
        click(editName, R.id.edit_tribe__sure);
        back(setup, editName);
        click(setup, R.id.tribe_tag_linear);
        TribeTagActivity tags = next(setup, TribeTagActivity.class);
        waitFor(() -> screen(tags).contains("烘焙"));
        click(tags, R.id.tribe_tag_sure);
        assertEquals(tags.getString(R.string.select_tag), toast());
        tag(tags, "烘焙");
        click(tags, R.id.tribe_tag_sure);
        back(setup, tags);
        click(setup, R.id.tribe_jiejian);
        EditTribeActivity editSummary = next(setup, EditTribeActivity.class);
        type(editSummary, R.id.edit_tribe_jianjie, "一二三四五六七八九十一二三四五六七八九十");
        click(editSummary, R.id.edit_tribe_jiejian_sure);
        assertEquals(setup.getString(R.string.edit_no_twenty), toast());
        assertFalse(editSummary.isFinishing());
        String summary = "一二三四五六七八九十一二三四五六七八九十，烤出第一炉面包";
        type(editSummary, R.id.edit_tribe_jianjie, summary);
        click(editSummary, R.id.edit_tribe_jiejian_sure);
        back(setup, editSummary);

        click(setup, R.id.set_tribe_commit);
        waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
        TribeCenterActivity center = next(setup, TribeCenterActivity.class);
        waitFor(() -> screen(center).contains(name));
        int id = DataManager.getInstance(center).getTribeId();
        JsonObject model = api("GET", "tribe/" + id, null).getAsJsonObject("Model");
        assertEquals(summary, model.get("Summary").getAsString());
        assertEquals("[\"烘焙\"]", model.get("Tags").toString());
        assertTrue(model.get("ImgAccessKey").getAsString().contains("/files/tribe-"));
        MyTribeActivity mine = open(MyTribeActivity.class);
        waitFor(() -> screen(mine).contains(name));
    }

    /** J-TRIBE-JOIN and view: a tribe's center shows its notice, hot / newest / essence tabs and members; 加入 joins at once, or waits 审核中 where the tribe reviews joins. */
    @Test
    public void viewAndJoinTribes() throws Exception {
        loggedIn();
        String name = "审核" + System.nanoTime() % 100000;
        int reviewed = newTribe(name, true);
        String phone = loggedIn();
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(1);
        TribeCenterActivity center = open(TribeCenterActivity.class);
        waitFor(() -> screen(center).contains("家常菜研究所入部公告") && tab(center, TribeHotFragment.class).contains("外婆的红烧肉")
                && tab(center, TribeNewFragment.class).contains("大家晚饭都吃什么？") && tab(center, TribeEssenceFragment.class).contains("外婆的红烧肉"));
        assertFalse(tab(center, TribeEssenceFragment.class).contains("大家晚饭都吃什么？"));
        TextView join = center.findViewById(R.id.join_quit_tribe);
        assertEquals(center.getString(R.string.join_tribe), join.getText().toString());
        click(center, R.id.join_quit_tribe);
        waitFor(() -> join.getText().toString().equals(center.getString(R.string.invite_tribe_friend)));
        click(center, R.id.tribe_member_next);
        TribeMemberActivity members = next(center, TribeMemberActivity.class);
        waitFor(() -> screen(members).contains("食客" + phone.substring(7)));

        DataManager.getInstance(center).setTribeId(reviewed);
        TribeCenterActivity other = open(TribeCenterActivity.class);
        TextView join2 = other.findViewById(R.id.join_quit_tribe);
        waitFor(() -> screen(other).contains(name) && join2.getText().toString().equals(center.getString(R.string.join_tribe)));
        click(other, R.id.join_quit_tribe);
        waitFor(() -> join2.getText().toString().equals(center.getString(R.string.checking_now)));
        assertEquals(1, api("GET", "tribe/" + reviewed + "/members?page.status=1", null).getAsJsonArray("Data").size());
    }

    /** J-TRIBE-EDIT: the founder changes summary, tags and avatar from the tribe's detail screen; the server keeps them and the open tribe center hands on the new values. */
    @Test
    public void founderEditsTribe() throws Exception {
        loggedIn();
        String name = "编辑" + System.nanoTime() % 100000;
        int id = newTribe(name, false);
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(id);
        TribeCenterActivity center = open(TribeCenterActivity.class);
        waitFor(() -> screen(center).contains(name));
        click(center, R.id.tribe_center_image);
        TribeManagerActivity manager = next(center, TribeManagerActivity.class);
        assertTrue(screen(manager).contains("一个用来测试的部落"));

        click(manager, R.id.tribe_manager_summary_edit);
        EditTribeActivity edit = next(manager, EditTribeActivity.class);
        String summary = "周末一起做饭，分享家里的拿手菜和小窍门，欢迎加入";
        type(edit, R.id.edit_tribe_jianjie, summary);
        click(edit, R.id.edit_tribe_jiejian_sure);
        back(manager, edit);
        waitFor(() -> api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("Summary").getAsString().equals(summary));

        click(manager, R.id.tribe_manager_tag_linear);
        TribeTagActivity tags = next(manager, TribeTagActivity.class);
        waitFor(() -> screen(tags).contains("减脂"));
        tag(tags, "减脂");
        click(tags, R.id.tribe_tag_sure);
        back(manager, tags);
        waitFor(() -> api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("Tags").toString().equals("[\"家常\",\"减脂\"]"));

        click(manager, R.id.tribe_manager_top_relative);
        Intent pick = shadowOf(manager).getNextStartedActivity();
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(png(manager)))));
        waitFor(() -> api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("ImgAccessKey").getAsString().contains("/files/tribe-"));

        click(center, R.id.tribe_center_image);
        TribeManagerActivity again = next(center, TribeManagerActivity.class);
        TribeDetailsDto shown = (TribeDetailsDto) again.getIntent().getSerializableExtra("tribedetail");
        assertTrue(screen(again).contains(summary));
        assertEquals(Arrays.asList("家常", "减脂"), shown.Tags);
        assertEquals(api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("ImgAccessKey").getAsString(), shown.ImgAccessKey);
    }

    /** The rows that a tab of the tribe center holds. */
    private static String tab(TribeCenterActivity center, Class<?> cls) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) return rows(f.getView().findViewById(R.id.page_tab_listview));
        return "";
    }

    private static String rows(View list) {
        ListView lv = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
        StringBuilder sb = new StringBuilder();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) sb.append(text(lv.getAdapter().getView(i, null, lv)));
        return sb.toString();
    }

    private static String screen(android.app.Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tag chip with this text. */
    private static void tag(Activity a, String name) {
        ViewGroup chips = a.findViewById(R.id.tribe_tag_layout);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (text(chips.getChildAt(i)).trim().equals(name)) { chips.getChildAt(i).performClick(); return; }
        }
        throw new AssertionError("no tag " + name);
    }

    /** A small real PNG in the app's cache dir, as the photo picker would hand back. */
    private static String png(Activity a) throws Exception {
        File f = new File(a.getCacheDir(), "pick-" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /** Clicks the row of a (pull-to-refresh) list that shows the given text. */
    private static void row(View list, String shown) {
        ListView lv = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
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
