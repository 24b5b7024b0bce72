/*
 * Tests member-to-member features end to end. Each test seeds state on the test server through
 * api(), acting as the logged-in user or as freshly registered members. It then drives the app's
 * activities with clicks and list taps, and checks both the rendered text and the server's JSON.
 * The helpers derive nicknames and tokens from phone numbers, find list rows by their visible text
 * while polling, idle the main looper after clicks, and check and clear the last recorded
 * ShareAction. push() sends broadcasts shaped like push-service intents, and opened() builds
 * whatever activity the app's routing started.
 */
package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.activity.AddTribeCheckActivity;
import com.mibelia.admin.mealtime.activity.FactionCookerActivity;
import com.mibelia.admin.mealtime.activity.FenXiangActivity;
import com.mibelia.admin.mealtime.activity.FunsActivity;
import com.mibelia.admin.mealtime.activity.HelpInviteActivity;
import com.mibelia.admin.mealtime.activity.HuoDongActivity;
import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.activity.MemberEmailActivity;
import com.mibelia.admin.mealtime.activity.MemberShangActivity;
import com.mibelia.admin.mealtime.activity.MessageActivity;
import com.mibelia.admin.mealtime.activity.MyCodeActivity;
import com.mibelia.admin.mealtime.activity.MyFollowActivity;
import com.mibelia.admin.mealtime.activity.MyPublishActivity;
import com.mibelia.admin.mealtime.activity.OtherTribeActivity;
import com.mibelia.admin.mealtime.activity.PerdataActivity;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.activity.PersonTribeActivity;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.activity.SpecialDiscussActivity;
import com.mibelia.admin.mealtime.activity.StartActivity;
import com.mibelia.admin.mealtime.activity.SystemNotifactionActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.activity.WBShareActivity;
import com.mibelia.admin.mealtime.activity.WebActivity;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member pages, messages, the 帮 tab, push and sharing, driven through the app's screens. */
public class PeopleTest extends AppTest {
    /**
     * Sent unchanged as the password in every register and login body; every member the tests
     * create uses it, so token() can log any of them in.
     */
    private static final String PWD = "e10adc3949ba59abbe56e057f20f883e";

    /** A follower shows in 粉丝 and is followed back; their page follows, unfollows (confirmed) and follows; 关注 lists, pins and unpins them. */
    @Test
    public void fansFollowBackPersonPageAndMyFollows() throws Exception {
        // Logs the app in before MainActivity opens, so the 我的 and 帮 screens show member data.
        loggedIn();
        MainActivity main = home();
        // Reads the logged-in member's id and token from the app's preferences, so server calls
        // act as the same user the screens show.
        String me = pref(main, "memberId"), meTok = pref(main, "AccessToken");
        String other = newPhone();
        // The returned id is later matched in the following-list JSON as "Id":<id>.
        int otherId = server.addMember(other, PWD);
        String nick = nick(other);
        // The other member follows me through the API, so they already appear in my 粉丝 list when
        // the screen opens.
        api(token(other), "POST", "member/follow/" + me, null);

        click(main, R.id.tab_mine_bt);
        click(main, R.id.fragment_my_funs_number);
        FunsActivity funs = next(main, FunsActivity.class);
        ListView fans = lv(funs, R.id.my_funs_list);
        View row = row(fans, nick);
        assertTrue(text(row).contains(" 十 关注 "));
        row.findViewById(R.id.funsadapter_item_add).performClick();
        // The label changes only after the follow request completes, so this polls instead of
        // asserting at once.
        waitFor(() -> text(row).contains(" 已关注 "));
        // Checks the server as well: my following list must now contain the other member's id.
        assertTrue(following(meTok).contains("\"Id\":" + otherId));

        tap(fans, row);
        PersonActivity person = next(funs, PersonActivity.class);
        // Nothing in this test publishes recipes for this member, so the level, the recipe count
        // and the title come from the server's own data for new members.
        waitFor(() -> {
            String page = text(person.getWindow().getDecorView());
            return page.contains(nick) && page.contains(" 已关注 ") && page.contains("LV1") && page.contains("菜谱(3)") && page.contains("我的第一道红烧肉");
        });
        // Tapping 已关注 asks for confirmation first; the dialog's dialog_sure button performs the
        // unfollow.
        click(person, R.id.person_activity_guanzhu);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_sure).performClick();
        waitFor(() -> text(person.findViewById(R.id.person_activity_guanzhu)).contains("十 关注"));
        // The confirmation dialog must be closed once the unfollow is done.
        assertFalse(confirm.isShowing());
        assertFalse(following(meTok).contains("\"Id\":" + otherId));
        click(person, R.id.person_activity_guanzhu);
        waitFor(() -> text(person.findViewById(R.id.person_activity_guanzhu)).contains("已关注"));
        assertTrue(following(meTok).contains("\"Id\":" + otherId));

        // The 帮 tab's 关注 entry opens the following list as its own screen.
        click(main, R.id.tab_bang_bt);
        click(main, R.id.help_follow);
        MyFollowActivity follows = next(main, MyFollowActivity.class);
        ListView flist = lv(follows, R.id.my_follow_listview);
        // Item 0 of the row's action list toggles pinning: the first use pins the member and the
        // second unpins them.
        menu(row(flist, nick), 0);
        // A pinned member is listed under a 置顶 header, so the list text starts with it.
        waitFor(() -> text(flist).startsWith("置顶\n"));
        assertTrue(following(meTok).contains("\"Id\":" + otherId + ",\"Member\"") && following(meTok).contains("\"IsTop\":true"));
        menu(row(flist, nick), 0);
        // Once unpinned, the list starts with the 全部关注 header again and the server reports no
        // pinned entry.
        waitFor(() -> text(flist).startsWith("全部关注\n"));
        assertFalse(following(meTok).contains("\"IsTop\":true"));
    }

    /**
     * Opens the follow row's action-list dialog and clicks the item at the given position. The
     * looper is idled first so that the dialog created by the click is showing before
     * getLatestDialog reads it.
     */
    private static void menu(View followRow, int item) {
        followRow.findViewById(R.id.follow_adapter_item_guanzhu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    /** Logged out, 帮's letters and 关注 and a member page's 关注 open LoginActivity instead. */
    @Test
    public void loggedOutGatesOpenLogin() throws Exception {
        // loggedIn() is not called, so the app holds no token.
        MainActivity main = home();
        click(main, R.id.tab_bang_bt);
        click(main, R.id.help_wancheng);
        // started() consumes the next started intent, so each assertion checks only the activity
        // opened by the click just before it.
        assertEquals(LoginActivity.class.getName(), started(main));
        click(main, R.id.help_follow);
        assertEquals(LoginActivity.class.getName(), started(main));
        // The 推荐 ranking needs no login, so it opens the ranking screen rather than LoginActivity.
        click(main, R.id.help_tuijian);
        FactionCookerActivity rank = next(main, FactionCookerActivity.class);
        ListView lv = lv(rank, R.id.faction_cooker_listview);
        // Any ranked row will do, because every row's text contains 共邀请.
        tap(lv, row(lv, "共邀请"));
        PersonActivity person = next(rank, PersonActivity.class);
        // Waits for the member page to fill its follow button before tapping it.
        waitFor(() -> text(person.findViewById(R.id.person_activity_guanzhu)).contains("关注"));
        click(person, R.id.person_activity_guanzhu);
        assertEquals(LoginActivity.class.getName(), started(person));
    }

    /** 帮 shows the letter badge and opens its screens; 推荐 ranks a fresh inviter, whose row opens their page. */
    @Test
    public void helpTabBadgeAndInviterRanking() throws Exception {
        // The three registrations below use the inviter's code, which is the inviter's numeric id
        // in hexadecimal; for example, id 26 gives 1a.
        String inviter = newPhone();
        int id = server.addMember(inviter, PWD);
        for (int i = 0; i < 3; i++) {
            String p = newPhone();
            // Requests an SMS code for the Register purpose first; server.smsCode reads that code
            // back so registration can go ahead.
            api("", "POST", "validate/sms/" + p + "/Register", null);
            api("", "POST", "member/register", "{\"PhoneNumber\":\"" + p + "\",\"IdentifyingCode\":\"" + server.smsCode(p, "Register")
                    + "\",\"Password\":\"" + PWD + "\",\"InvitationCode\":\"" + Integer.toHexString(id) + "\"}");
        }
        loggedIn();
        MainActivity main = home();
        click(main, R.id.tab_bang_bt);
        // The letter badge is read through text(), whose output here ends in a newline, hence
        // "3\n".
        waitFor(() -> text(main.findViewById(R.id.help_xiaoxi_number)).equals("3\n"));
        click(main, R.id.help_wancheng);
        assertEquals(MemberEmailActivity.class.getName(), started(main));
        click(main, R.id.help_pinglun);
        assertEquals(SpecialDiscussActivity.class.getName(), started(main));
        click(main, R.id.help_tribe);
        // The intent is read directly here because the extra is needed as well: the tribe list
        // opens with type 1.
        Intent tribes = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherTribeActivity.class.getName(), tribes.getComponent().getClassName());
        assertEquals(1, tribes.getIntExtra("type", 0));
        click(main, R.id.help_tuijian);
        FactionCookerActivity rank = next(main, FactionCookerActivity.class);
        ListView lv = lv(rank, R.id.faction_cooker_listview);
        View row = row(lv, nick(inviter));
        // All three registrations fall in the current month, so both the monthly and the total
        // count read 3.
        assertTrue(text(row), text(row).contains("本月邀请3人") && text(row).contains("共邀请3人"));
        tap(lv, row);
        PersonActivity person = next(rank, PersonActivity.class);
        // Tapping the inviter's row opens their page, which shows their nickname.
        waitFor(() -> text(person.findViewById(R.id.personal_activity_samll_name)).contains(nick(inviter)));
    }

    /** Another member's follow, comment, join request and gift show as unread counts, in 赞赏 (with each topic's coins), and in 系统通知, whose rows open their screens. */
    @Test
    public void notificationsAndGiftsFromOthers() throws Exception {
        loggedIn();
        MainActivity main = home();
        // The title includes my id, so it matches only the topic this run creates.
        String me = pref(main, "memberId"), tok = pref(main, "AccessToken"), title = "红烧肉" + me;
        int tribe = api(tok, "POST", "tribe", "{\"Name\":\"部落" + me + "\",\"Summary\":\"家常菜\",\"Tags\":[\"家常\"]}").get("Id").getAsInt();
        // Changes the new tribe's member setting before the join below, which then shows up as a
        // 申请加入 notice.
        api(tok, "PUT", "tribe/" + tribe + "/setting/member?setting=true", null);
        // A type 1 topic by me, which the other member comments on and gives a gift to.
        int topic = topic(tok, 1, title);
        String other = token(newMember());
        api(other, "POST", "member/follow/" + me, null);
        api(other, "POST", "topic/comment", "{\"TopicId\":" + topic + ",\"Contents\":\"看起来不错\"}");
        api(other, "PUT", "tribe/" + tribe + "/join", null);
        // The other member tops up: an order for Money 1 is created and then marked paid on the
        // server, giving them coins for the gift.
        server.markPaid(api(other, "POST", "payment/order", "{\"Money\":1}").getAsJsonObject("Model").get("OrderNo").getAsString());
        // Gives gift 1 with Number 2 to my topic; 赞赏 later shows 打赏1次 and 厨币2.0 for it.
        api(other, "PUT", "topic/" + topic + "/donate", "{\"DonateId\":1,\"Number\":2}");

        click(main, R.id.tab_mine_bt);
        click(main, R.id.my_fagment_xiaoxi);
        Intent hub = shadowOf(main).getNextStartedActivity();
        // MessageActivity is built through a controller kept in c, so it can be stopped and
        // resumed at the end to reload its counts.
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, hub).setup();
        MessageActivity msg = c.get();
        // Expected badges: 5 system notices, 1 gift and 1 letter.
        waitFor(() -> text(msg.findViewById(R.id.message_xitong_number)).equals("5\n"));
        assertEquals("1\n", text(msg.findViewById(R.id.message_zanshang_number)));
        assertEquals("1\n", text(msg.findViewById(R.id.message_sixin_number)));
        click(msg, R.id.message_zan_re);
        MemberShangActivity gifts = next(msg, MemberShangActivity.class);
        waitFor(() -> text(decor(gifts)).contains(title));
        assertTrue(text(decor(gifts)), text(decor(gifts)).contains("打赏1次") && text(decor(gifts)).contains("厨币2.0"));
        assertTrue(text(row(lv(gifts, R.id.membershang_listview), title)).contains("厨币2.0"));

        click(msg, R.id.message_xitong_re);
        SystemNotifactionActivity notes = next(msg, SystemNotifactionActivity.class);
        ListView nl = lv(notes, R.id.activity_system_notifaction_listview);
        // A follow notice opens no screen.
        tap(nl, row(nl, "关注了你"));
        assertNull(started(notes));
        tap(nl, row(nl, "申请加入"));
        assertEquals(AddTribeCheckActivity.class.getName(), started(notes));
        // The notice passes its tribe id to the next screen through the DataManager singleton.
        assertEquals(tribe, DataManager.getInstance(notes).getTribeId());
        tap(nl, row(nl, "评论了你的话题"));
        assertEquals(PostDetailActivity.class.getName(), started(notes));
        assertEquals(topic, DataManager.getInstance(notes).getTopicId());
        tap(nl, row(nl, "打赏了你的话题"));
        assertEquals(MemberShangActivity.class.getName(), started(notes));
        // Takes the hub through a full stop and restart so it refetches its counts; once the
        // notices have been opened, the system and gift badges are hidden.
        c.pause().stop().restart().start().resume();
        waitFor(() -> msg.findViewById(R.id.message_xitong_number).getVisibility() == View.GONE
                && msg.findViewById(R.id.message_zanshang_number).getVisibility() == View.GONE);
    }

    /** 私信 lists inbox and outbox; 回复 marks read and sends through the popup (not empty); 编辑, tick or 全选, 删除 removes letters on the server. */
    @Test
    public void lettersReplyAndDelete() throws Exception {
        loggedIn();
        MainActivity main = home();
        String tok = pref(main, "AccessToken");
        click(main, R.id.tab_mine_bt);
        click(main, R.id.my_fagment_xiaoxi);
        MessageActivity msg = next(main, MessageActivity.class);
        click(msg, R.id.message_sixin_re);
        MemberEmailActivity mail = next(msg, MemberEmailActivity.class);
        ListView in = lv(mail, R.id.letter_box_listview);
        // Opens the reply box for a letter the server already holds in my inbox.
        row(in, "能分享一下火候吗").findViewById(R.id.inbox_adapter_re_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reply box is a PopupWindow, not a dialog, so it is found through the application's
        // shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Sending with empty text shows the edit_no string as a toast.
        popup.findViewById(R.id.letter_reply_send).performClick();
        assertEquals(mail.getString(R.string.edit_no), toast());
        ((EditText) popup.findViewById(R.id.letter_reply_edit)).setText("大火收汁");
        popup.findViewById(R.id.letter_reply_send).performClick();
        waitFor(() -> "发送成功".equals(toast()));
        // The popup closes after a successful send.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Replying marks the letter as read on the server, so no inbox entry may still have IsRead
        // false.
        assertFalse(api(tok, "GET", "faction/letter/inbox", null).toString().contains("\"IsRead\":false"));

        // The outbox reuses the same ListView id, so the list is looked up again after switching.
        click(mail, R.id.activity_member_email_outbox);
        ListView out = lv(mail, R.id.letter_box_listview);
        // Waits until the sent reply has appeared in the outbox.
        row(out, "大火收汁");
        // In edit mode, a row tap ticks the letter for deletion.
        click(mail, R.id.activity_member_email_bianji);
        tap(out, row(out, "大火收汁"));
        click(mail, R.id.activity_member_email_delete);
        waitFor(() -> !text(out).contains("大火收汁"));
        String outbox = api(tok, "GET", "faction/letter/outbox", null).toString();
        // Only the ticked letter may be deleted; another outbox letter, containing 糖色, must
        // remain.
        assertTrue(outbox, !outbox.contains("大火收汁") && outbox.contains("糖色"));

        click(mail, R.id.activity_member_email_inbox);
        ListView in2 = lv(mail, R.id.letter_box_listview);
        row(in2, "火候");
        click(mail, R.id.activity_member_email_bianji);
        // 全选 ticks every letter, so after deletion the server's inbox total is 0.
        click(mail, R.id.activity_member_email_all);
        click(mail, R.id.activity_member_email_delete);
        waitFor(() -> !text(in2).contains("火候"));
        assertEquals(0, api(tok, "GET", "faction/letter/inbox", null).get("Total").getAsInt());
    }

    /** Clicked notifications whose custom content names the letters, a post or a link open those screens. */
    @Test
    public void clickedPushOpensItsScreen() throws Exception {
        loggedIn();
        // A type 2 topic by another member, which a push notification will point to.
        int topic = topic(token(newMember()), 2, "推送的话题");
        // RedirectType 2 routes to the letters screen; action_type 0 is a click, while the other
        // push test uses 2 for a dismissed notification.
        push(FEEDBACK, "{\"RedirectType\":2}", 0);
        MemberEmailActivity mail = opened(MemberEmailActivity.class);
        row(lv(mail, R.id.letter_box_listview), "火候");
        // RedirectType 9 with an ObjectId routes to a post, whose id reaches the post page through
        // DataManager.
        push(FEEDBACK, "{\"RedirectType\":9,\"ObjectId\":" + topic + "}", 0);
        assertEquals(topic, DataManager.getInstance(mail).getTopicId());
        opened(PostDetailActivity.class);
        // RedirectType 12 opens the Url in WebActivity under the "web" extra.
        push(FEEDBACK, "{\"RedirectType\":12,\"Url\":\"http://127.0.0.1/activity/1\"}", 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/activity/1", web.getStringExtra("web"));
    }

    /** Logged out a letters push opens LoginActivity; a text message, a dismissed notification or unreadable custom content opens nothing. */
    @Test
    public void pushWithoutLoginOrClickOpensNoTarget() throws Exception {
        // No login, so the letters target is replaced by LoginActivity.
        push(FEEDBACK, "{\"RedirectType\":2}", 0);
        opened(LoginActivity.class);
        // A plain message action, rather than a notification feedback, opens nothing.
        push("com.tencent.android.tpush.action.PUSH_MESSAGE", "{\"RedirectType\":2}", 0);
        push(FEEDBACK, "{\"RedirectType\":4,\"ObjectId\":1}", 2);
        push(FEEDBACK, "not json", 0);
        // One check covers the three broadcasts above, because any started intent would stay
        // queued until it is read.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A post, a recipe, a post with no picture (from the stream, where a reused row hides the image, and its page), my code and an invite reach the share stand-in with their text, link and image; the WeChat and Weibo callbacks are declared. */
    @Test
    public void sharePostRecipeCodeAndInvite() throws Exception {
        loggedIn();
        MainActivity main = home();
        // The hexadecimal form of my id is my invite code, used in the code and invite share texts
        // and links.
        String me = pref(main, "memberId"), tok = pref(main, "AccessToken"), hex = Integer.toHexString(Integer.parseInt(me));
        int plain = topic(tok, 2, "无图" + me);
        // Rewrites this topic's contents as text only, leaving no image part; the share image is
        // still seed(), as set by topic().
        api(tok, "PUT", "topic/" + plain, "{\"Contents\":[{\"PartType\":\"Text\",\"Source\":\"做法\"}]}");
        int post = topic(tok, 2, "文章" + me), recipe = topic(tok, 1, "菜谱" + me);
        api(tok, "POST", "tribe", "{\"Name\":\"分享部落" + me + "\",\"Summary\":\"家常菜\",\"Tags\":[\"家常\"]}");

        click(main, R.id.tab_mine_bt);
        click(main, R.id.myfragment_publish);
        MyPublishActivity mine = next(main, MyPublishActivity.class);
        ListView pl = lv(mine, R.id.publis_listview);
        tap(pl, row(pl, "文章" + me));
        PostDetailActivity detail = next(mine, PostDetailActivity.class);
        // The share button only works once the post has loaded, so it is tapped repeatedly until a
        // dialog shows.
        waitFor(() -> { click(detail, R.id.post_detail_sure); return ShadowDialog.getLatestDialog() != null; });
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // The link is checked as CODE_PATH plus topic/<id>.
        shared(SHARE_MEDIA.WEIXIN, "快来加入我们吧--让做菜简单快乐起来!", "文章" + me, "topic/" + post, seed());

        click(main, R.id.tab_shequ_bt);
        ListView stream = lv(main, R.id.tribe_streams_scrollview);
        // Shares from the community stream's row, using the QQ button in the stream's share
        // dialog.
        row(stream, "菜谱" + me).findViewById(R.id.tribe_moudle_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moudle_qq).performClick();
        shared(SHARE_MEDIA.QQ, "快来加入我们吧--让做菜简单快乐起来!", "菜谱" + me, "topic/" + recipe, seed());

        // Scrolls to the end so that the text-only topic's row gets laid out; row() searches only
        // laid-out children.
        stream.setSelection(stream.getCount() - 1);
        View plainRow = row(stream, "无图" + me);
        ListAdapter posts = stream.getAdapter();
        // Asks the adapter for the text-only topic's view, passing the 文章 row's view as
        // convertView; that view carries an image, so the reused view must hide it.
        View reused = posts.getView(stream.getPositionForView(plainRow), posts.getView(stream.getPositionForView(row(stream, "文章" + me)), null, stream), stream);
        assertEquals(View.GONE, reused.findViewById(R.id.tribe_moudle_image).getVisibility());
        plainRow.findViewById(R.id.tribe_moudle_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moudle_qq).performClick();
        shared(SHARE_MEDIA.QQ, "快来加入我们吧--让做菜简单快乐起来!", "无图" + me, "topic/" + plain, seed());
        plainRow.findViewById(R.id.tribe_moudle_title).performClick();
        PostDetailActivity textOnly = next(main, PostDetailActivity.class);
        // The stream's dialog is kept so that the loop below waits for a new dialog from the post
        // page.
        Dialog streamDialog = ShadowDialog.getLatestDialog();
        waitFor(() -> { click(textOnly, R.id.post_detail_sure); return ShadowDialog.getLatestDialog() != streamDialog; });
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        shared(SHARE_MEDIA.WEIXIN, "快来加入我们吧--让做菜简单快乐起来!", "无图" + me, "topic/" + plain, seed());

        click(main, R.id.tab_mine_bt);
        // Waits for the tribe count to include the tribe created above before going on.
        waitFor(() -> text(main.findViewById(R.id.fragment_my_tribe_number)).contains("1"));
        click(main, R.id.myfragment_gerenziliao);
        PerdataActivity data = next(main, PerdataActivity.class);
        click(data, R.id.perdate_my_code);
        MyCodeActivity code = next(data, MyCodeActivity.class);
        waitFor(() -> ((ImageView) code.findViewById(R.id.activity_my_code)).getDrawable() != null);
        click(code, R.id.activity_my_code_check);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup menu's listener with menu_1 directly, as a tap on that menu item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moudle_sina).performClick();
        // The code share carries a bitmap rather than an image URL; passing null skips the URL
        // check.
        assertNotNull(shared(SHARE_MEDIA.SINA, "我的推荐码:{" + hex + "},使用推荐码注册还可以享受更多特权哦!", "快来加入我们吧--让做菜简单快乐起来!", "invite/" + hex, null).media.bitmap);

        click(main, R.id.fragment_my_tribe_number);
        PersonTribeActivity tribes = next(main, PersonTribeActivity.class);
        ListView tl = lv(tribes, R.id.person_tribe_list);
        tap(tl, row(tl, "分享部落" + me));
        TribeCenterActivity center = next(tribes, TribeCenterActivity.class);
        // On my own tribe, join_quit_tribe opens the invite screen; the tap is repeated until the
        // tribe has loaded and an activity is started.
        waitFor(() -> { click(center, R.id.join_quit_tribe); return shadowOf(center).peekNextStartedActivity() != null; });
        HelpInviteActivity invite = next(center, HelpInviteActivity.class);
        click(invite, R.id.help_activity_invite_wx);
        // The invite share's image is the imgAccessKey stored in the app's preferences.
        shared(SHARE_MEDIA.WEIXIN, "我的推荐码:{" + hex + "},使用推荐码注册还可以享受更多特权哦!", "快来加入我们吧--让做菜简单快乐起来!", "invite/" + hex,
                pref(main, "imgAccessKey"));

        PackageManager pm = main.getPackageManager();
        String pkg = main.getPackageName();
        // The wxapi callback activity must be declared under the package and exported, so the SDK
        // outside the app can start it.
        assertTrue(pm.getActivityInfo(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"), 0).exported);
        // The Weibo SDK request action must resolve inside this package to WBShareActivity.
        ResolveInfo wb = pm.resolveActivity(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(pkg), 0);
        assertEquals(WBShareActivity.class.getName(), wb.activityInfo.name);
    }

    /** FenXiangActivity and HuoDongActivity, which nothing in the code starts, open when started; 活动 lists the server's events with their banner, and a row opens its page. */
    @Test
    public void orphanShareAndEventScreensOpen() throws Exception {
        // The screen opens and has a content view.
        assertNotNull(open(FenXiangActivity.class).findViewById(android.R.id.content));
        HuoDongActivity events = open(HuoDongActivity.class);
        ListView lv = lv(events, R.id.huodong_activity_listivew);
        View row = row(lv, "春季家常菜大赛");
        assertTrue(text(row).contains("晒出你的拿手菜"));
        ImageView banner = (ImageView) row.findViewById(R.id.huodongadapter_item_image);
        // The banner starts as the bj_jiazai_n placeholder; the wait lasts until a loaded image
        // has replaced it.
        waitFor(() -> shadowOf(banner.getDrawable()).getCreatedFromResId() != R.mipmap.bj_jiazai_n);
        row.findViewById(R.id.huodongadapter_item_next).performClick();
        Intent web = shadowOf(events).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/activity/1", web.getStringExtra("web"));
    }

    /**
     * Action that push() sends for notification clicks and dismissals; the action_type extra says
     * which of the two it is.
     */
    private static final String FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    /**
     * Address of an image on the test server, used by topic() as the cover and image part and
     * expected as the share image.
     */
    private static String seed() {
        return server.baseUrl() + "files/seed.png";
    }

    /**
     * Compares the last recorded ShareAction with the expected platform, text, title and link, the
     * link being prefixed with CODE_PATH. It then clears last, so the next check cannot pass on an
     * old share. A null image skips the URL check.
     */
    private static ShareAction shared(SHARE_MEDIA platform, String text, String title, String link, String image) {
        ShareAction s = ShareAction.last;
        assertNotNull(s);
        assertEquals(platform, s.platform);
        assertEquals(text, s.text);
        assertEquals(title, s.title);
        assertEquals(DefaultValue.CODE_PATH + link, s.targetUrl);
        if (image != null) assertEquals(image, s.media.url);
        ShareAction.last = null;
        return s;
    }

    /**
     * Broadcasts to this app's package with the extras the app reads from push intents; idling the
     * main looper delivers the broadcast before the test goes on.
     */
    private static void push(String action, String custom, int actionType) {
        Intent i = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        i.putExtra("title", "消息").putExtra("content", "你有一条新消息").putExtra("custom_content", custom).putExtra("action_type", actionType);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity started anywhere in the application, checks its class, and builds it
     * from that intent so its extras reach the new screen.
     */
    private static <T extends Activity> T opened(Class<T> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Returns null when nothing was started; reading the intent also removes it from the queue.
     */
    private static String started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Nickname the server gives new members: 食客 followed by the phone number from index 7 on,
     * which is the last four digits of an 11-digit number.
     */
    private static String nick(String phone) {
        return "食客" + phone.substring(7);
    }

    private static String newMember() {
        String p = newPhone();
        server.addMember(p, PWD);
        return p;
    }

    /** A published topic of the given type with one image, written by the holder of the token. */
    private static int topic(String tok, int type, String title) throws Exception {
        // Initializing returns a draft topic of the given type, whose id the PUT below fills in.
        int id = api(tok, "GET", "topic/initialize/" + type + "?tribeId=0", null).getAsJsonObject("Model").get("Id").getAsInt();
        api(tok, "PUT", "topic/" + id, "{\"Title\":\"" + title + "\",\"ImgAccessKey\":\"" + seed() + "\",\"Contents\":[{\"PartType\":\"Text\",\"Source\":\"做法\"},{\"PartType\":\"Image\",\"Source\":\""
                + seed() + "\"}]}");
        return id;
    }

    /**
     * Uses the row's adapter position, which can differ from its child index once the list has
     * scrolled.
     */
    private static void tap(ListView lv, View row) {
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView lv(Activity a, int id) {
        View v = a.findViewById(id);
        // A PullToRefreshListView wraps the real ListView, which is unwrapped here.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The app's start screen, past its guide pages, then home. */
    private static MainActivity home() throws Exception {
        // Waits until StartActivity starts its next screen, then discards that intent so that
        // later started() calls don't see it.
        StartActivity start = open(StartActivity.class);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        shadowOf(start).getNextStartedActivity();
        return open(MainActivity.class);
    }

    /**
     * Values are read from the artoken preferences file, such as the memberId, AccessToken and
     * imgAccessKey keys.
     */
    private static String pref(Activity a, String key) {
        return SharedPreferencesUtil.getString(a, "artoken", key);
    }

    /** The laid-out row of the list that shows the given text, waiting for it. */
    private static View row(ListView lv, String s) throws Exception {
        // A one-element array, so that the lambda can store the match; if several children match,
        // the last one wins.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < lv.getChildCount(); i++) if (text(lv.getChildAt(i)).contains(s)) found[0] = lv.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the raw JSON text, so the tests match ids and IsTop flags with contains().
     */
    private static String following(String tok) throws Exception {
        return api(tok, "GET", "faction/following", null).toString();
    }

    private static String token(String phone) throws Exception {
        // Logs in by phone number and the shared password and returns the AccessToken field.
        return api("", "POST", "member/login", "{\"Name\":\"" + phone + "\",\"Password\":\"" + PWD + "\"}").get("AccessToken").getAsString();
    }

    /** A call to the server's HTTP API as another client would make it. */
    private static JsonObject api(String tok, String verb, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        // An empty token is sent as an empty Access-Token header, for calls made before anyone is
        // logged in.
        c.setRequestProperty("Access-Token", tok);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Error statuses read the error stream, so their JSON body is parsed instead of an
        // exception being thrown.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // Every response body must be a JSON object, or the call fails.
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
    }
}
