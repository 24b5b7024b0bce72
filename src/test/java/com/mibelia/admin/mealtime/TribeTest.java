/*
 * Drives the tribe features through live activities while the app talks to the test server at
 * server.baseUrl. The helpers at the bottom (call, api, newTribe, topic, member, invitedBy) use
 * that server's HTTP API directly: they seed tribes, members, joins and topics, and read back what
 * the app saved. Each test seeds data, opens a screen, taps views by id and polls with waitFor
 * until the rendered text or the server state changes, because the app's requests finish
 * asynchronously. next turns a recorded start into a live screen and back hands a finished child's
 * result to its parent. The current tribe reaches TribeCenterActivity through DataManager's tribe
 * id, so that id is set before each center is opened.
 */
package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.activity.AddTribeCheckActivity;
import com.mibelia.admin.mealtime.activity.AddTribeManagerActivity;
import com.mibelia.admin.mealtime.activity.EditTribeActivity;
import com.mibelia.admin.mealtime.activity.HelpInviteActivity;
import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.activity.MemberManagerActivity;
import com.mibelia.admin.mealtime.activity.MyTribeActivity;
import com.mibelia.admin.mealtime.activity.OtherTribeActivity;
import com.mibelia.admin.mealtime.activity.PushSettingActivity;
import com.mibelia.admin.mealtime.activity.SearchTribeActivity;
import com.mibelia.admin.mealtime.activity.SelectManagerActivity;
import com.mibelia.admin.mealtime.activity.SetCommonTribeActivity;
import com.mibelia.admin.mealtime.activity.SettingTribeActivity;
import com.mibelia.admin.mealtime.activity.SetupTribeActivity;
import com.mibelia.admin.mealtime.activity.ShieldedsActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.activity.TribeCodeActivity;
import com.mibelia.admin.mealtime.activity.TribeListActivity;
import com.mibelia.admin.mealtime.activity.TribeManagerActivity;
import com.mibelia.admin.mealtime.activity.TribeMemberActivity;
import com.mibelia.admin.mealtime.activity.TribeMyInvitectivity;
import com.mibelia.admin.mealtime.activity.TribeTagActivity;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.TribeDetailsDto;
import com.mibelia.admin.mealtime.fragment.TribeEssenceFragment;
import com.mibelia.admin.mealtime.fragment.TribeHotFragment;
import com.mibelia.admin.mealtime.fragment.TribeNewFragment;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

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
    /**
     * The same string is sent to server.addMember, member/login and member/register, so members
     * created here can always log in with it.
     */
    private static final String PWD = "e10adc3949ba59abbe56e057f20f883e";

    /** The 社区 tab shows my tribe and the banner, 我的部落 lists it, search finds it by name and opens its center; 我的部落's ranked tribes and 最新's spinner do not wait on a failed request; an empty search does nothing; the publish screen's tribe chooser lists it too, once, also after the app comes back to it. */
    @Test
    public void communityTabListsTribesAndSearchOpensCenter() throws Exception {
        // loggedIn signs the app in. From then on, appToken and api act as this member.
        loggedIn();
        // nanoTime modulo 100000 gives a suffix of at most five digits, so names differ from
        // tribes left by earlier runs on the same server. For example, a nanoTime ending in
        // 123456789 gives 发现56789.
        String name = "发现" + System.nanoTime() % 100000;
        int id = newTribe(name, false);
        topic(appToken(), id, name + "的早餐", "原创");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_shequ_bt);
        // The rendered text puts the member count on the line after the name. A fresh tribe holds
        // only its founder, hence 1人.
        waitFor(() -> screen(main).contains(name + "\n1人"));
        click(main, R.id.rb_tribe_hot);
        waitFor(() -> screen(main).contains("本周人气部落"));
        click(main, R.id.rb_tribe_news);
        waitFor(() -> screen(main).contains(name + "的早餐"));
        click(main, R.id.mytribe_streams_sekuai_more);
        MyTribeActivity mine = next(main, MyTribeActivity.class);
        waitFor(() -> screen(mine).contains(name) && screen(mine).contains("家常菜研究所"));
        // While this refusal is open, requests to /tribe fail. The screen must still show the
        // ranked tribe 家常菜研究所, so that part cannot depend on the refused request.
        try (AutoCloseable refused = refuse("/tribe")) {
            MyTribeActivity failed = open(MyTribeActivity.class);
            waitFor(() -> screen(failed).contains("家常菜研究所"));
        }
        MainActivity again = open(MainActivity.class);
        click(again, R.id.tab_shequ_bt);
        // With the latest-topics path refused, the loading dialog must close anyway; waiting until
        // it is no longer showing proves the failure does not leave the spinner up.
        try (AutoCloseable refused = refuse("/topic/0/latests")) {
            click(again, R.id.rb_tribe_news);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // mine is still alive from earlier, so its search button is used after the other screens
        // were opened.
        click(mine, R.id.my_tribe_search);
        SearchTribeActivity search = next(mine, SearchTribeActivity.class);
        EditText box = search.findViewById(R.id.search_tribe_edittext);
        // The box is empty and focused. Sending the search action must neither start a screen nor
        // finish the search activity.
        shadowOf(search).setCurrentFocus(box);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        // The spaces around the name check that the query is trimmed before searching.
        type(search, R.id.search_tribe_edittext, " " + name + " ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OtherTribeActivity found = next(search, OtherTribeActivity.class);
        waitFor(() -> screen(found).contains(name));
        // The result must hold only the searched tribe, not the ranked one that other screens
        // show.
        assertFalse(screen(found).contains("家常菜研究所"));
        row(found.findViewById(R.id.other_tribe_listview), name);
        TribeCenterActivity center = next(found, TribeCenterActivity.class);
        // The center finds its tribe through DataManager's shared tribe id, so tapping the row
        // must have stored this tribe's id.
        assertEquals(id, DataManager.getInstance(center).getTribeId());
        waitFor(() -> screen(center).contains(name));
        // Built through a controller rather than open so the test can later drive its lifecycle by
        // hand.
        ActivityController<TribeListActivity> list = Robolectric.buildActivity(TribeListActivity.class).setup();
        TribeListActivity choose = list.get();
        waitFor(() -> screen(choose).contains(name));
        String more = "又一" + System.nanoTime() % 100000;
        newTribe(more, false);
        // Running pause through resume makes the app return to this screen. The tribe created just
        // before must appear after the reload.
        list.pause().stop().restart().start().resume();
        waitFor(() -> screen(choose).contains(more));
        // split with limit -1 yields the number of occurrences plus one, so 2 means the name shows
        // exactly once and the reload did not append duplicates. For example, "a发现1b" split on 发现1
        // gives ["a","b"].
        assertEquals(2, screen(choose).split(name, -1).length);
        row(choose.findViewById(R.id.tribe_list_listview), name);
        // The chooser returns the picked tribe as a serializable DefaultDto under TRIBE in its
        // result intent.
        assertEquals(id, ((DefaultDto) shadowOf(choose).getResultIntent().getSerializableExtra(TribeListActivity.TRIBE)).Id);
    }

    /** From the 社区 tab with no tribe, 创建 needs an image (photo picker + upload), a name, a tag (what the chips show after unticking all or adding one) and a summary over 20 characters; submit opens the new tribe, which then lists in my tribes. */
    @Test
    public void createTribeThroughSetupScreens() throws Exception {
        loggedIn();
        String name = "新建" + System.nanoTime() % 100000;
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_shequ_bt);
        // With no tribe yet, the 社区 tab shows the empty block whose image opens the setup screen.
        waitFor(() -> main.findViewById(R.id.stream_no_mytribe).getVisibility() == View.VISIBLE);
        click(main, R.id.stream_no_mytribe_image1);
        SetupTribeActivity setup = next(main, SetupTribeActivity.class);
        // Committing with nothing filled in must first complain about the image; the name
        // complaint only appears once an image is set.
        click(setup, R.id.set_tribe_commit);
        assertEquals(setup.getString(R.string.add_tribe_image), toast());

        click(setup, R.id.tribe_image);
        // The tap only records the picker intent. The test plays the picker by replying RESULT_OK
        // with the PNG path under picker_result.
        Intent pick = shadowOf(setup).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(png(setup)))));
        // Commit is retried inside waitFor because the upload finishes asynchronously. Once it
        // has, the image complaint gives way to the missing-name toast.
        waitFor(() -> { click(setup, R.id.set_tribe_commit); return toast().equals(setup.getString(R.string.add_tribe_name)); });

        click(setup, R.id.tribe_name);
        EditTribeActivity editName = next(setup, EditTribeActivity.class);
        type(editName, R.id.edit_tribe_edit, name);
        click(editName, R.id.edit_tribe__sure);
        // back passes the editor's result to setup so the typed name reaches the setup screen.
        back(setup, editName);
        click(setup, R.id.tribe_tag_linear);
        TribeTagActivity tags = next(setup, TribeTagActivity.class);
        waitFor(() -> screen(tags).contains("烘焙"));
        // No chip is ticked at first, so confirming is refused with select_tag.
        click(tags, R.id.tribe_tag_sure);
        assertEquals(tags.getString(R.string.select_tag), toast());
        // Two taps tick and then untick 烘焙, leaving nothing selected. The toast is reset so the
        // next assertion reads a new toast, not the earlier one.
        tag(tags, "烘焙");
        tag(tags, "烘焙");
        ShadowToast.reset();
        click(tags, R.id.tribe_tag_sure);
        assertEquals(tags.getString(R.string.select_tag), toast());
        assertFalse(tags.isFinishing());
        // 烘焙 is ticked again before a custom tag 面包 is added through EditTribeActivity.
        tag(tags, "烘焙");
        click(tags, R.id.add_biaoqian);
        EditTribeActivity newTag = next(tags, EditTribeActivity.class);
        type(newTag, R.id.add_tag_edit, "面包");
        click(newTag, R.id.add_tag_sure);
        back(tags, newTag);
        ShadowToast.reset();
        // Confirming after the new tag comes back is still refused: adding a tag must leave no
        // chip selected. So 烘焙 is tapped once more before the confirm that succeeds.
        click(tags, R.id.tribe_tag_sure);
        assertEquals(tags.getString(R.string.select_tag), toast());
        tag(tags, "烘焙");
        click(tags, R.id.tribe_tag_sure);
        back(setup, tags);
        click(setup, R.id.tribe_jiejian);
        EditTribeActivity editSummary = next(setup, EditTribeActivity.class);
        // Exactly twenty characters are refused with edit_no_twenty and the editor stays open; a
        // summary must be longer than twenty.
        type(editSummary, R.id.edit_tribe_jianjie, "一二三四五六七八九十一二三四五六七八九十");
        click(editSummary, R.id.edit_tribe_jiejian_sure);
        assertEquals(setup.getString(R.string.edit_no_twenty), toast());
        assertFalse(editSummary.isFinishing());
        // The twenty characters plus eight more make a 28-character summary, which passes the
        // length rule.
        String summary = "一二三四五六七八九十一二三四五六七八九十，烤出第一炉面包";
        type(editSummary, R.id.edit_tribe_jianjie, summary);
        click(editSummary, R.id.edit_tribe_jiejian_sure);
        back(setup, editSummary);

        click(setup, R.id.set_tribe_commit);
        // The new center is started only after the submit request completes, hence the wait.
        waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
        TribeCenterActivity center = next(setup, TribeCenterActivity.class);
        waitFor(() -> screen(center).contains(name));
        // The new tribe's id is read back from DataManager, then the server record is checked. The
        // summary must be as typed, the tags must hold only 烘焙 (the custom 面包 was not kept), and
        // the image key must lie under the server's uploaded-file path.
        int id = DataManager.getInstance(center).getTribeId();
        JsonObject model = api("GET", "tribe/" + id, null).getAsJsonObject("Model");
        assertEquals(summary, model.get("Summary").getAsString());
        assertEquals("[\"烘焙\"]", model.get("Tags").toString());
        assertTrue(model.get("ImgAccessKey").getAsString().contains("/files/tribe-"));
        MyTribeActivity mine = open(MyTribeActivity.class);
        waitFor(() -> screen(mine).contains(name));
    }

    /** Joining and viewing a tribe: a tribe's center shows its notice, hot / newest / essence tabs and members; 加入 joins at once, or waits 审核中 where the tribe reviews joins. */
    @Test
    public void viewAndJoinTribes() throws Exception {
        // The tribes belong to another member, so the user logged in below starts outside both.
        String owner = member()[0];
        String name = "热帖" + System.nanoTime() % 100000;
        // open lets anyone join at once; reviewed has join review switched on by newTribe.
        int open = newTribe(owner, name, false), reviewed = newTribe(owner, "审核" + name, true);
        // The tag chooses where a topic appears: 精华 in the essence tab, 公告 as the center's notice.
        topic(owner, open, "精华的红烧肉", "精华");
        topic(owner, open, "入部须知", "公告");
        // loggedIn returns the phone. The default nickname is 食客 followed by the phone from index
        // 7 on, which the member list must show.
        String phone = loggedIn();
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(open);
        TribeCenterActivity center = open(TribeCenterActivity.class);
        // A single wait covers every part because each tab loads separately. The notice heading
        // shows the 公告 topic and the hot tab shows the 精华 topic. The newest tab lists the later
        // topic first; (?s) lets the dots cross line breaks between rows. The essence tab shows
        // the 精华 topic.
        waitFor(() -> screen(center).contains(name + "入部公告\n入部须知") && tab(center, TribeHotFragment.class).contains("精华的红烧肉")
                && tab(center, TribeNewFragment.class).matches("(?s).*入部须知.*精华的红烧肉.*") && tab(center, TribeEssenceFragment.class).contains("精华的红烧肉"));
        // The essence tab must leave out the notice topic.
        assertFalse(tab(center, TribeEssenceFragment.class).contains("入部须知"));
        TextView join = center.findViewById(R.id.join_quit_tribe);
        assertEquals(center.getString(R.string.join_tribe), join.getText().toString());
        // In an open tribe, joining changes the button straight to the invite text.
        click(center, R.id.join_quit_tribe);
        waitFor(() -> join.getText().toString().equals(center.getString(R.string.invite_tribe_friend)));
        click(center, R.id.tribe_member_next);
        TribeMemberActivity members = next(center, TribeMemberActivity.class);
        waitFor(() -> screen(members).contains("食客" + phone.substring(7)));

        // The id is switched before a new center is opened, because the center reads it when it
        // starts.
        DataManager.getInstance(center).setTribeId(reviewed);
        TribeCenterActivity other = open(TribeCenterActivity.class);
        TextView join2 = other.findViewById(R.id.join_quit_tribe);
        waitFor(() -> screen(other).contains("审核" + name) && join2.getText().toString().equals(center.getString(R.string.join_tribe)));
        click(other, R.id.join_quit_tribe);
        // A reviewed tribe leaves the button at checking_now. The server must list exactly one
        // member under page.status=1, the join awaiting review.
        waitFor(() -> join2.getText().toString().equals(center.getString(R.string.checking_now)));
        assertEquals(1, api("GET", "tribe/" + reviewed + "/members?page.status=1", null).getAsJsonArray("Data").size());
    }

    /** The founder changes summary, tags and avatar from the tribe's detail screen; the server keeps them and the open tribe center hands on the new values. */
    @Test
    public void founderEditsTribe() throws Exception {
        loggedIn();
        String name = "编辑" + System.nanoTime() % 100000;
        int id = newTribe(name, false);
        // The founder is already a member, so the center offers the founder's controls.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(id);
        TribeCenterActivity center = open(TribeCenterActivity.class);
        waitFor(() -> screen(center).contains(name));
        click(center, R.id.tribe_center_image);
        TribeManagerActivity manager = next(center, TribeManagerActivity.class);
        // The detail screen starts with the summary that newTribe seeds.
        assertTrue(screen(manager).contains("一个用来测试的部落"));

        click(manager, R.id.tribe_manager_summary_edit);
        EditTribeActivity edit = next(manager, EditTribeActivity.class);
        String summary = "周末一起做饭，分享家里的拿手菜和小窍门，欢迎加入";
        type(edit, R.id.edit_tribe_jianjie, summary);
        click(edit, R.id.edit_tribe_jiejian_sure);
        back(manager, edit);
        // The edit is saved in the background, so the test polls the server until the summary
        // matches.
        waitFor(() -> api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("Summary").getAsString().equals(summary));

        click(manager, R.id.tribe_manager_tag_linear);
        TribeTagActivity tags = next(manager, TribeTagActivity.class);
        waitFor(() -> screen(tags).contains("减脂"));
        // Ticking 减脂 next to the seeded 家常 must save both, in that order.
        tag(tags, "减脂");
        click(tags, R.id.tribe_tag_sure);
        back(manager, tags);
        waitFor(() -> api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("Tags").toString().equals("[\"家常\",\"减脂\"]"));

        click(manager, R.id.tribe_manager_top_relative);
        // Tapping the header records a picker intent. Replying with a PNG path makes the app
        // upload it and update the tribe's image key.
        Intent pick = shadowOf(manager).getNextStartedActivity();
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(png(manager)))));
        waitFor(() -> api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("ImgAccessKey").getAsString().contains("/files/tribe-"));

        // The center was opened before any edit. Opening the detail screen from it again must pass
        // the new summary, tags and image key in the tribedetail extra.
        click(center, R.id.tribe_center_image);
        TribeManagerActivity again = next(center, TribeManagerActivity.class);
        TribeDetailsDto shown = (TribeDetailsDto) again.getIntent().getSerializableExtra("tribedetail");
        assertTrue(screen(again).contains(summary));
        assertEquals(Arrays.asList("家常", "减脂"), shown.Tags);
        assertEquals(api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("ImgAccessKey").getAsString(), shown.ImgAccessKey);
    }

    /** The founder approves one applicant (a reused row shows its own member's state) and rejects another, turns join review off, and picks managers (a 4th pick is refused) and removes one by swipe. */
    @Test
    public void founderReviewsJoinsAndSetsManagers() throws Exception {
        loggedIn();
        // The tribe is created with join review on.
        int id = newTribe("管理" + System.nanoTime() % 100000, true);
        SettingTribeActivity setting = settings(id, SettingTribeActivity.class);
        ToggleButton review = setting.findViewById(R.id.set_tribe_check);
        // The toggle must reflect the server's review setting once it loads.
        waitFor(review::isChecked);
        String[] yes = member(), no = member();
        // With review on, a join returns state 11; once review is off below, joins return 0.
        assertEquals(11, call(yes[0], "PUT", "tribe/" + id + "/join", null).get("State").getAsInt());
        assertEquals(11, call(no[0], "PUT", "tribe/" + id + "/join", null).get("State").getAsInt());
        click(setting, R.id.set_tribe_add_check);
        AddTribeCheckActivity check = next(setting, AddTribeCheckActivity.class);
        ListView pending = check.findViewById(R.id.check_mamber_list);
        waitFor(() -> text(pending).contains(yes[1]) && text(pending).contains(no[1]));
        // The agree button must change to 已同意 at once.
        TextView agree = rowOf(pending, yes[1]).findViewById(R.id.check_member_agree);
        agree.performClick();
        assertEquals("已同意", agree.getText().toString());
        // Lists reuse row views. Passing the agreed row as convertView for the other applicant's
        // position must show 同意 again, and for its own position 已同意. So a row's state must come
        // from its item, not from the reused view.
        View agreed = rowOf(pending, yes[1]);
        int yesAt = pending.getPositionForView(agreed), noAt = pending.getPositionForView(rowOf(pending, no[1]));
        assertEquals("同意", text(pending.getAdapter().getView(noAt, agreed, pending).findViewById(R.id.check_member_agree)).trim());
        assertEquals("已同意", text(pending.getAdapter().getView(yesAt, agreed, pending).findViewById(R.id.check_member_agree)).trim());
        // Swipe-deleting the second applicant removes its row. Then no member remains at status 1
        // and two are counted at status 3.
        menu(pending, no[1], "删除");
        assertFalse(text(pending).contains(no[1]));
        waitFor(() -> api("GET", "tribe/" + id + "/members?page.status=1", null).get("Total").getAsInt() == 0);
        assertEquals(2, api("GET", "tribe/" + id + "/members?page.status=3", null).get("Total").getAsInt());

        // Unticking the toggle must turn IsNeedReview off on the server.
        click(setting, R.id.set_tribe_check);
        waitFor(() -> !api("GET", "tribe/" + id + "/settings", null).getAsJsonObject("Model").get("IsNeedReview").getAsBoolean());
        String[][] more = {member(), member(), member()};
        // With review off, each of the three new members joins with state 0.
        for (String[] m : more) assertEquals(0, call(m[0], "PUT", "tribe/" + id + "/join", null).get("State").getAsInt());

        click(setting, R.id.set_tribe_add_manager);
        AddTribeManagerActivity managers = next(setting, AddTribeManagerActivity.class);
        // top_linear_sure on the manager list opens the candidate picker.
        click(managers, R.id.top_linear_sure);
        SelectManagerActivity select = next(managers, SelectManagerActivity.class);
        ListView candidates = select.findViewById(R.id.select_manager_member);
        waitFor(() -> text(candidates).contains(more[2][1]));
        // Confirming with no one picked is refused with 请选择管理员.
        click(select, R.id.top_linear_sure);
        assertEquals("请选择管理员", toast());
        // Four picks are tried; the fourth is refused with a toast, so only the first three stay
        // chosen.
        row(candidates, yes[1]);
        row(candidates, more[0][1]);
        row(candidates, more[1][1]);
        row(candidates, more[2][1]);
        assertEquals("最多可以添加3人", toast());
        click(select, R.id.top_linear_sure);
        waitFor(select::isFinishing);
        // After confirming, exactly three members have access level 2.
        assertEquals(3, api("GET", "tribe/" + id + "/members?page.accessLevel=2", null).get("Total").getAsInt());
        click(setting, R.id.set_tribe_add_manager);
        AddTribeManagerActivity again = next(setting, AddTribeManagerActivity.class);
        ListView shown = again.findViewById(R.id.add_manager_swipemenulistview);
        // The manager list shows the first three picks; more[2], the refused fourth, must be
        // absent.
        waitFor(() -> text(shown).contains(more[1][1]));
        assertFalse(text(shown).contains(more[2][1]));
        // Removing one manager by swipe must drop the count at access level 2 to two.
        menu(shown, more[0][1], "删除");
        waitFor(() -> api("GET", "tribe/" + id + "/members?page.accessLevel=2", null).get("Total").getAsInt() == 2);
    }

    /** The founder removes a member by swipe, shows a shielded topic again, and hands the tribe to a manager (refused while there is none), after which ⚙ opens the ordinary member's settings. */
    @Test
    public void founderRemovesMemberShowsShieldedAndTransfers() throws Exception {
        loggedIn();
        int id = newTribe("转让" + System.nanoTime() % 100000, false);
        // The tribe has no review, so both joins take effect at once.
        String[] deputy = member(), gone = member();
        call(deputy[0], "PUT", "tribe/" + id + "/join", null);
        call(gone[0], "PUT", "tribe/" + id + "/join", null);
        // topic returns the new topic's id, which is then shielded through the API so the shielded
        // list has one entry.
        api("PUT", "topic/" + topic(appToken(), id, "被屏蔽的帖子", "原创") + "/shielded", null);
        SettingTribeActivity setting = settings(id, SettingTribeActivity.class);

        // With no manager set, confirming the transfer dialog must end in the toast asking for a
        // manager first.
        click(setting, R.id.set_tribe_move);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_text_sure).performClick();
        waitFor(() -> toast().equals("没有可转让的管理员，请先设置管理员"));

        // The tap is repeated inside waitFor until it has recorded a started activity.
        waitFor(() -> { click(setting, R.id.set_tribe_member_manager); return shadowOf(setting).peekNextStartedActivity() != null; });
        MemberManagerActivity members = next(setting, MemberManagerActivity.class);
        ListView list = members.findViewById(R.id.member_manager_swipemenulistview);
        waitFor(() -> text(list).contains(gone[1]) && text(list).contains(deputy[1]));
        menu(list, gone[1], "删除");
        // After the removal the tribe holds two members: the founder and the deputy.
        waitFor(() -> api("GET", "tribe/" + id + "/members", null).get("Total").getAsInt() == 2);

        click(setting, R.id.set_tribe_coment_check);
        ShieldedsActivity shielded = next(setting, ShieldedsActivity.class);
        ListView topics = shielded.findViewById(R.id.shieldeds_swipemenulistview);
        waitFor(() -> text(topics).contains("被屏蔽的帖子"));
        // The 显示 item unshields the topic, so the server's shielded list for the tribe becomes
        // empty.
        menu(topics, "被屏蔽的帖子", "显示");
        waitFor(() -> api("GET", "topic/shieldeds?tribeId=" + id, null).get("Total").getAsInt() == 0);

        // The deputy's member id comes from member/details called with the deputy's token, and
        // setting=true makes the deputy a collaborator.
        api("PUT", "tribe/" + id + "/collaboration?ids=" + call(deputy[0], "GET", "member/details", null).getAsJsonObject("Model").get("Id").getAsInt() + "&setting=true", null);
        click(setting, R.id.set_tribe_move);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_text_sure).performClick();
        // The toast names the deputy. Afterwards the logged-in founder's access level reads 3, and
        // ⚙ must lead to the ordinary member's SetCommonTribeActivity.
        waitFor(() -> toast().equals("部落已转让给 " + deputy[1]));
        assertEquals(3, api("GET", "tribe/" + id + "/settings", null).getAsJsonObject("Model").get("AccessLevel").getAsInt());
        settings(id, SetCommonTribeActivity.class);
    }

    /** An ordinary member's ⚙ opens their settings; a push choice is saved, and 退出部落 (after a cancel) leaves the tribe, closing the dialog while the screen stays. */
    @Test
    public void memberSetsPushAndQuits() throws Exception {
        // The tribe is created for another member before the app logs in, then the logged-in user
        // joins through the API.
        int id = newTribe(member()[0], "成员" + System.nanoTime() % 100000, false);
        loggedIn();
        api("PUT", "tribe/" + id + "/join", null);
        SetCommonTribeActivity set = settings(id, SetCommonTribeActivity.class);
        click(set, R.id.set_common_tribe_push);
        PushSettingActivity push = next(set, PushSettingActivity.class);
        ListView rows = push.findViewById(R.id.push_listview);
        // The first push option is checked by default.
        assertEquals(0, rows.getCheckedItemPosition());
        row(rows, "不接收任何");
        back(set, push);
        // The choice is saved once the result reaches the settings screen; the server then reports
        // PushRange 4.
        waitFor(() -> api("GET", "tribe/" + id + "/settings", null).getAsJsonObject("Model").get("PushRange").getAsInt() == 4);

        click(set, R.id.set_tribe_exit_tribe);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must close the dialog and leave the tribe Status at 3.
        dialog.findViewById(R.id.dialog_text_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("Status").getAsInt());
        click(set, R.id.set_tribe_exit_tribe);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming must close the dialog, keep the settings screen open and change the tribe
        // Status to 0 for this member.
        sure.findViewById(R.id.dialog_text_sure).performClick();
        waitFor(() -> !sure.isShowing());
        assertFalse(set.isFinishing());
        assertEquals(0, api("GET", "tribe/" + id, null).getAsJsonObject("Model").get("Status").getAsInt());
    }

    /** A joined member's 邀请好友 shares the invite link and lists who registered with the code; the tribe's QR screen shows the code and shares the tribe's link. */
    @Test
    public void inviteFriendsAndShowTribeCode() throws Exception {
        loggedIn();
        // The app stores the member id under artoken; the invite code is that id in hex.
        int me = Integer.parseInt(SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "artoken", "memberId"));
        String name = "邀请" + System.nanoTime() % 100000;
        int id = newTribe(name, false);
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(id);
        TribeCenterActivity center = open(TribeCenterActivity.class);
        TextView join = center.findViewById(R.id.join_quit_tribe);
        // The creator is already a member, so the button shows the invite text rather than join.
        waitFor(() -> join.getText().toString().equals(center.getString(R.string.invite_tribe_friend)));
        click(center, R.id.join_quit_tribe);
        HelpInviteActivity invite = next(center, HelpInviteActivity.class);
        click(invite, R.id.help_activity_invite_wx);
        // The share goes through the last ShareAction with the WEIXIN platform. The link ends with
        // /invite/ and the member id in hex; for example, id 255 gives /invite/ff.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertTrue(ShareAction.last.targetUrl.endsWith("/invite/" + Integer.toHexString(me)));
        // Registers a friend with this member's code so the invited list has someone to show.
        String friend = invitedBy(me);
        click(invite, R.id.help_activity_invite_my);
        TribeMyInvitectivity invited = next(invite, TribeMyInvitectivity.class);
        waitFor(() -> screen(invited).contains(friend));

        click(center, R.id.tribe_center_image);
        // The recorded detail intent is used only for its tribedetail extra, which
        // TribeCodeActivity reads under the key tribemanagerdetail.
        Intent detail = shadowOf(center).getNextStartedActivity();
        TribeCodeActivity code = open(TribeCodeActivity.class, new Intent(center, TribeCodeActivity.class)
                .putExtra("tribemanagerdetail", detail.getSerializableExtra("tribedetail")));
        assertTrue(screen(code).contains(name));
        // The QR image is set asynchronously, hence the wait for a drawable.
        waitFor(() -> ((ImageView) code.findViewById(R.id.tribe_code)).getDrawable() != null);
        click(code, R.id.tribe_code_check);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with menu_3. That item shares a link ending in
        // the tribe id in hex.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_3));
        assertTrue(ShareAction.last.targetUrl.endsWith("/invite/" + Integer.toHexString(id)));
    }

    /** Publishes a topic with this tag in the tribe through the server's HTTP API; returns its id. */
    private static int topic(String token, int tribe, String title, String tag) throws Exception {
        // topic/initialize reserves a topic id in the tribe, and the PUT fills in the title and a
        // single tag with Status 0. Title and tag are spliced into the JSON unescaped, so they
        // must hold no quotes or backslashes.
        int id = call(token, "GET", "topic/initialize/2?tribeId=" + tribe, null).getAsJsonObject("Model").get("Id").getAsInt();
        call(token, "PUT", "topic/" + id, "{\"Title\":\"" + title + "\",\"Tags\":[\"" + tag + "\"],\"Status\":0}");
        return id;
    }

    /** Registers a new member through the server's HTTP API with this member's invite code; returns the nickname. */
    private static String invitedBy(int inviter) throws Exception {
        // Asks the server to send a Register SMS, reads the code back through server.smsCode, then
        // registers with PWD and the inviter's id in hex as InvitationCode.
        String phone = newPhone();
        call("", "POST", "validate/sms/" + phone + "/Register", "{}");
        call("", "POST", "member/register", "{\"PhoneNumber\":\"" + phone + "\",\"IdentifyingCode\":\"" + server.smsCode(phone, "Register")
                + "\",\"Password\":\"" + PWD + "\",\"InvitationCode\":\"" + Integer.toHexString(inviter) + "\"}");
        return "食客" + phone.substring(7);
    }

    /** Who may do what: logged out, 加入 and ⚙ lead to login; an ordinary member may not edit the tribe; a manager may, but their settings lack 添加管理员 and 转移. */
    @Test
    public void accessRules() throws Exception {
        // The tribe belongs to another member and the app is not logged in yet.
        String[] owner = member();
        String name = "权限" + System.nanoTime() % 100000;
        int id = newTribe(owner[0], name, false);
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(id);
        TribeCenterActivity out = open(TribeCenterActivity.class);
        waitFor(() -> screen(out).contains(name));
        // Logged out, both join and ⚙ must start LoginActivity instead of acting.
        click(out, R.id.join_quit_tribe);
        next(out, LoginActivity.class);
        click(out, R.id.tribe_center_setting);
        next(out, LoginActivity.class);

        loggedIn();
        api("PUT", "tribe/" + id + "/join", null);
        TribeCenterActivity plain = open(TribeCenterActivity.class);
        waitFor(() -> screen(plain).contains(name));
        click(plain, R.id.tribe_center_image);
        TribeManagerActivity detail = next(plain, TribeManagerActivity.class);
        // An ordinary member sees neither the summary edit nor the tag row.
        assertEquals(View.GONE, detail.findViewById(R.id.tribe_manager_summary_edit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tribe_manager_tag_linear).getVisibility());

        // The owner makes the logged-in user a collaborator, using the memberId the app stored at
        // login.
        call(owner[0], "PUT", "tribe/" + id + "/collaboration?ids=" + SharedPreferencesUtil.getString(plain, "artoken", "memberId") + "&setting=true", null);
        SettingTribeActivity setting = settings(id, SettingTribeActivity.class);
        // A manager's settings hide 添加管理员 and 转移 but keep join review.
        waitFor(() -> setting.findViewById(R.id.set_tribe_add_manager).getVisibility() == View.GONE);
        assertEquals(View.GONE, setting.findViewById(R.id.set_tribe_move).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.set_tribe_add_check).getVisibility());
        TribeCenterActivity manager = open(TribeCenterActivity.class);
        waitFor(() -> screen(manager).contains(name));
        click(manager, R.id.tribe_center_image);
        // As a manager, the detail screen shows the summary edit again.
        assertEquals(View.VISIBLE, next(manager, TribeManagerActivity.class).findViewById(R.id.tribe_manager_summary_edit).getVisibility());
    }

    /** Opens the tribe's center and taps ⚙, returning the settings screen it leads to. */
    private static <T extends Activity> T settings(int id, Class<T> cls) throws Exception {
        // The center reads the tribe from DataManager, so the id is set before it opens.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(id);
        TribeCenterActivity center = open(TribeCenterActivity.class);
        // The center is ready to tap once 成员 shows. The screen ⚙ starts depends on the user's
        // role, so the caller passes the expected class and next checks it.
        waitFor(() -> screen(center).contains("成员"));
        click(center, R.id.tribe_center_setting);
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        return next(center, cls);
    }

    /** The row of a list that shows the given text. */
    private static View rowOf(ListView lv, String shown) {
        // Only laid-out children are searched, so the row must be on screen. The first row whose
        // text contains the given text is returned.
        for (int i = 0; i < lv.getChildCount(); i++) if (text(lv.getChildAt(i)).contains(shown)) return lv.getChildAt(i);
        throw new AssertionError("no row " + shown + " in " + text(lv));
    }

    /** Swipes a row open and taps its menu item. */
    private static void menu(ListView lv, String shown, String item) {
        ViewGroup row = (ViewGroup) rowOf(lv, shown);
        // The swipe menu is taken to be the row's last child. Each of its children is read as a
        // TextView and matched exactly against item.
        ViewGroup menu = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(item)) {
                menu.getChildAt(i).performClick();
                // Idling runs the work the click posted, so the caller can assert on its effect
                // straight away.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** The rows that a tab of the tribe center holds. */
    private static String tab(TribeCenterActivity center, Class<?> cls) {
        // Only fragments of the class that already have a view are read. If none has one, the
        // empty string fails the caller's contains checks and waitFor keeps polling.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) return rows(f.getView().findViewById(R.id.page_tab_listview));
        return "";
    }

    private static String rows(View list) {
        // Accepts a plain ListView or the pull-to-refresh wrapper, whose inner ListView holds the
        // rows.
        ListView lv = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
        StringBuilder sb = new StringBuilder();
        // Builds a fresh view for each adapter position between the header and footer views. Rows
        // scrolled off screen are included, unlike in rowOf and row.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) sb.append(text(lv.getAdapter().getView(i, null, lv)));
        return sb.toString();
    }

    private static String screen(android.app.Activity a) {
        // The whole window's text, so a check can match anything currently shown.
        return text(a.getWindow().getDecorView());
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // The child must already be finishing after setting its result. The parent receives the
        // child's starting intent, result code and data, and idling lets the parent's handling
        // finish.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tag chip with this text. */
    private static void tag(Activity a, String name) {
        ViewGroup chips = a.findViewById(R.id.tribe_tag_layout);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // The text is trimmed and must match exactly, so a chip whose text only contains name
            // does not match.
            if (text(chips.getChildAt(i)).trim().equals(name)) { chips.getChildAt(i).performClick(); return; }
        }
        throw new AssertionError("no tag " + name);
    }

    /** A small real PNG in the app's cache dir, as the photo picker would hand back. */
    private static String png(Activity a) throws Exception {
        // nanoTime keeps each picked file distinct. An 8×8 RGB image written by ImageIO gives a
        // real PNG for the app to read and upload.
        File f = new File(a.getCacheDir(), "pick-" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /** Clicks the row of a (pull-to-refresh) list that shows the given text. */
    private static void row(View list, String shown) {
        ListView lv = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text(lv.getChildAt(i)).contains(shown)) {
                // getChildAt counts only laid-out children, so the adapter position is the child
                // index plus the first visible position. performItemClick then fires the list's
                // item listener as a tap would.
                int pos = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("no row " + shown + " in " + text(lv));
    }

    /** Creates a tribe owned by the logged-in member through the server's HTTP API. */
    private static int newTribe(String name, boolean review) throws Exception {
        // Acts as the member the app is logged in as.
        return newTribe(appToken(), name, review);
    }

    private static int newTribe(String token, String name, boolean review) throws Exception {
        // Sends a summary longer than twenty characters, the server's seed image and the tag 家常.
        // The name is spliced in unescaped, so it must hold no quotes.
        JsonObject r = call(token, "POST", "tribe", "{\"Name\":\"" + name + "\",\"Summary\":\"一个用来测试的部落，简介要超过二十个字才行哦哦哦\",\"ImgAccessKey\":\"" + server.baseUrl() + "files/seed.png\",\"Tags\":[\"家常\"]}");
        int id = r.get("Id").getAsInt();
        // With review true, a second call switches join review on before the id is returned.
        if (review) call(token, "PUT", "tribe/" + id + "/setting/member?setting=true", null);
        return id;
    }

    /** Another member, signed in through the server's HTTP API rather than the app: {token, nickname}. */
    private static String[] member() throws Exception {
        // The server adds a member for a fresh phone with PWD, and member/login returns its token.
        // The nickname is 食客 plus the phone from index 7, as the app shows it.
        String phone = newPhone();
        server.addMember(phone, PWD);
        return new String[]{call("", "POST", "member/login", "{\"Name\":\"" + phone + "\",\"Password\":\"" + PWD + "\"}").get("AccessToken").getAsString(), "食客" + phone.substring(7)};
    }

    private static String appToken() {
        // The token the app saved at login, so helpers act as whoever the app is logged in as.
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "artoken", "AccessToken");
    }

    private static JsonObject api(String verb, String path, String body) throws Exception {
        return call(appToken(), verb, path, body);
    }

    /**
     * Sends the token in Access-Token; an empty string stands for no login. A UTF-8 JSON body is
     * written only when body is non-null.
     */
    private static JsonObject call(String token, String verb, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        c.setRequestProperty("Access-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        // getInputStream throws for an HTTP error status, so a failed call fails the test instead
        // of returning JSON.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, then parses the whole reply as one
            // JSON object.
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
        }
    }
}
