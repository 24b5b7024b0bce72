/*
 * Robolectric tests drive the app's post, comment and tip screens and check both what the screens
 * show and what the shared test server holds afterwards. Each test starts with loggedIn, opens a
 * screen, clicks its views, and chains to the next screen with next. answer feeds a finished child
 * screen's result back to its parent. The api helpers seed and read server state as whichever
 * member the artoken preferences hold at call time, so the member changes after each loggedIn.
 * publish creates topics over HTTP so the reading, moderating and tipping tests skip the compose
 * screens. DataManager's shared ids are set before a screen opens and read afterwards to see where
 * it navigated.
 */
package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.activity.DraftActivity;
import com.mibelia.admin.mealtime.activity.DragActivity;
import com.mibelia.admin.mealtime.activity.EditPostMessageActivity;
import com.mibelia.admin.mealtime.activity.ImageViewPagerActivity;
import com.mibelia.admin.mealtime.activity.MemberDiscussActivity;
import com.mibelia.admin.mealtime.activity.MyPublishActivity;
import com.mibelia.admin.mealtime.activity.MyWorksActivity;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.activity.PostActivity;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.activity.PostMaterialActivity;
import com.mibelia.admin.mealtime.activity.RechangeActivity;
import com.mibelia.admin.mealtime.activity.SelectFaceActivity;
import com.mibelia.admin.mealtime.activity.ShangMemberActivity;
import com.mibelia.admin.mealtime.activity.SmallPalyerActivity;
import com.mibelia.admin.mealtime.activity.SpecialDiscussActivity;
import com.mibelia.admin.mealtime.activity.TopicRankActivity;
import com.mibelia.admin.mealtime.activity.TopinDiscussActivity;
import com.mibelia.admin.mealtime.activity.TribeListActivity;
import com.mibelia.admin.mealtime.activity.VedioActivity;
import com.mibelia.admin.mealtime.activity.ZanMemberActivity;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.lling.photopicker.PhotoPickerActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts, comments and tips: composing, reading, moderating, tipping, comment threads, my posts and the topic of the day. */
public class PostTest extends AppTest {

    /** A recipe with title, photo, ingredients and a moved text note goes out to a tribe and shows in detail and in my posts. */
    @Test
    public void composeRecipePublishesToTribe() throws Exception {
        loggedIn();
        // Joins tribe 1 through the API before composing, so the tribe picker can offer it; the
        // server check later expects Tribe Id 1.
        api("PUT", "tribe/1/join", null);
        MyPublishActivity mine = open(MyPublishActivity.class);
        click(mine, R.id.publish_caipu);
        DragActivity drag = next(mine, DragActivity.class);
        click(drag, R.id.drag_title_linear);
        EditPostMessageActivity title = next(drag, EditPostMessageActivity.class);
        type(title, R.id.edit_post_edit, "葱油拌面");
        click(title, R.id.edit_post_sure);
        // The title editor has finished with its result; forwarding that result is what fills the
        // title on the drag screen.
        answer(drag, title);
        click(drag, R.id.addtext);
        EditPostMessageActivity note = next(drag, EditPostMessageActivity.class);
        type(note, R.id.edit_post_edit, "先把葱炸香");
        click(note, R.id.edit_post_sure);
        answer(drag, note);
        click(drag, R.id.addimage);
        // The picker result goes to the drag screen without idling the looper, so the next step
        // waits for the image note to appear rather than asserting at once.
        pickPhoto(drag);
        LinearLayout notes = drag.findViewById(R.id.noteContainer);
        waitFor(() -> notes.getChildCount() == 2);
        // The second note (the image) is dragged up by the first note's height plus 10 pixels. For
        // example, with a first note 80 pixels tall, the touch moves from y 500 to y 410 and ends
        // above the first note. The next assertion and the server's content order both show the
        // image now comes first.
        dragUp(notes.getChildAt(1).findViewById(R.id.noteIconContainer), notes.getChildAt(0).getHeight() + 10);
        assertEquals("1", ((TextView) notes.getChildAt(0).findViewById(R.id.add_text_type)).getText().toString());
        click(drag, R.id.drag_post_sure);
        // Submitting before any ingredient is refused with the toast "请加入食材", so ingredients must
        // be added before the editor moves on to PostActivity.
        assertEquals("请加入食材", toast());
        click(drag, R.id.drag_activity_material2);
        PostMaterialActivity material = next(drag, PostMaterialActivity.class);
        // The ingredient screen already shows one empty row; the test fills row 0 instead of
        // adding a row.
        View row = ((LinearLayout) material.findViewById(R.id.post_material_linear1)).getChildAt(0);
        ((EditText) row.findViewById(R.id.postmaterial_item_name)).setText("面条");
        ((EditText) row.findViewById(R.id.postmaterial_item_number)).setText("200克");
        click(material, R.id.post_material_sure);
        answer(drag, material);
        assertTrue(text(drag.findViewById(R.id.drag_activity_material)).contains("200克"));

        click(drag, R.id.drag_post_sure);
        PostActivity post = next(drag, PostActivity.class);
        click(post, R.id.post_commit);
        // Committing with neither tribe nor cover shows select_tribe_face. It shows again after
        // only the tribe is chosen, so both are required.
        assertEquals(post.getString(R.string.select_tribe_face), toast());
        click(post, R.id.post_group_relative);
        TribeListActivity tribes = next(post, TribeListActivity.class);
        ListView tribeList = ((PullToRefreshListView) tribes.findViewById(R.id.tribe_list_listview)).getRefreshableView();
        waitFor(() -> tribeList.getAdapter().getCount() > 1);
        // Picks the first tribe row; the asserted name confirms it is the tribe joined at the
        // start.
        tribeList.performItemClick(null, 1, 0);
        answer(post, tribes);
        assertEquals("家常菜研究所", ((TextView) post.findViewById(R.id.post_group_name)).getText().toString());
        click(post, R.id.post_commit);
        assertEquals(post.getString(R.string.select_tribe_face), toast());
        click(post, R.id.post_face_relative);
        SelectFaceActivity face = next(post, SelectFaceActivity.class);
        ((AdapterView<?>) face.findViewById(R.id.select_face_gridview)).performItemClick(null, 0, 0);
        answer(post, face);
        click(post, R.id.post_commit);
        // Commit only leaves PostActivity once the server has answered, so the test waits for the
        // started intent before building the detail screen.
        waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        PostDetailActivity detail = next(post, PostDetailActivity.class);
        // The new topic's id is read back from DataManager, where the flow left it for the detail
        // screen.
        int id = DataManager.getInstance(detail).getTopicId();
        String nickname = SharedPreferencesUtil.getString(detail, "artoken", "nickname");
        waitFor(() -> text(detail.findViewById(R.id.head_name)).contains(nickname));

        JsonObject topic = JsonParser.parseString(api("GET", "topic/" + id, null)).getAsJsonObject().getAsJsonObject("Model");
        assertEquals("葱油拌面", topic.get("Title").getAsString());
        assertEquals(1, topic.getAsJsonObject("Tribe").get("Id").getAsInt());
        assertEquals("200克", topic.getAsJsonArray("Ingredients").get(0).getAsJsonObject().get("Quantity").getAsString());
        assertEquals("Image", topic.getAsJsonArray("Contents").get(0).getAsJsonObject().get("PartType").getAsString());
        assertEquals("先把葱炸香", topic.getAsJsonArray("Contents").get(1).getAsJsonObject().get("Source").getAsString());
        // The cover must point at a file the server stored under /files/topic-, not at the local
        // cache path of the picked PNG.
        assertTrue(topic.get("ImgAccessKey").getAsString().contains("/files/topic-"));
        // topic/1/latests lists tribe 1's newest topics, which proves the post went out to the
        // tribe.
        assertTrue(api("GET", "topic/1/latests", null).contains("葱油拌面"));
        // A fresh MyPublishActivity is opened so its list loads again and includes the new recipe.
        MyPublishActivity again = open(MyPublishActivity.class);
        waitFor(() -> text(again.findViewById(R.id.publis_listview)).contains("葱油拌面"));
    }

    /** An article without title or photo is refused; going back keeps it as a draft that reopens and takes edits. */
    @Test
    public void articleDraftSavesReopensAndEdits() throws Exception {
        loggedIn();
        MyPublishActivity mine = open(MyPublishActivity.class);
        click(mine, R.id.publish_wenzhang);
        // The editor is built from the peeked intent, which stays queued. Backing out of an
        // untouched editor finishes it at once with no save dialog, and next then builds a second,
        // separate editor from the same intent.
        DragActivity early = Robolectric.buildActivity(DragActivity.class, shadowOf(mine).peekNextStartedActivity()).create().get();
        click(early, R.id.drag_post_back);
        assertTrue(early.isFinishing());
        DragActivity drag = next(mine, DragActivity.class);
        click(drag, R.id.addtext);
        EditPostMessageActivity note = next(drag, EditPostMessageActivity.class);
        type(note, R.id.edit_post_edit, "周末的早午餐");
        click(note, R.id.edit_post_sure);
        answer(drag, note);
        // The tap sits inside the condition, so every evaluation taps submit again and checks for
        // the missing-title toast. This keeps retrying until the text note has settled.
        waitFor(() -> {
            click(drag, R.id.drag_post_sure);
            return "请输入标题".equals(toast());
        });
        click(drag, R.id.drag_title_linear);
        EditPostMessageActivity title = next(drag, EditPostMessageActivity.class);
        // The nanoTime suffix makes the title unique, so draft lists and API lookups can't match
        // drafts left by other runs.
        String name = "草稿" + System.nanoTime();
        type(title, R.id.edit_post_edit, name);
        click(title, R.id.edit_post_sure);
        answer(drag, title);
        click(drag, R.id.drag_post_sure);
        // Once a title is set, the next refusal is about the missing image. Title is checked
        // before image.
        assertEquals("请添加图片", toast());
        click(drag, R.id.drag_post_back);
        // With content present, back opens a dialog offering "保存至草稿箱". Its confirm button saves
        // and closes the editor.
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(save.getWindow().getDecorView()).contains("保存至草稿箱"));
        save.findViewById(R.id.dialog_text_sure).performClick();
        waitFor(drag::isFinishing);

        DraftActivity drafts = open(DraftActivity.class);
        ListView list = ((PullToRefreshListView) drafts.findViewById(R.id.draft_listview)).getRefreshableView();
        waitFor(() -> text(list).contains(name));
        // Opens the first draft row; the title assertion below confirms it is this test's draft.
        list.performItemClick(null, 1, 0);
        DragActivity reopened = next(drafts, DragActivity.class);
        LinearLayout notes = reopened.findViewById(R.id.noteContainer);
        waitFor(() -> notes.getChildCount() == 1);
        // The reopened draft restores the title and its single text note; trim drops padding
        // around the shown title.
        assertEquals(name, text(reopened.findViewById(R.id.drag_title_text1)).trim());
        // Tapping the note text opens the editor prefilled with the saved text, which is then
        // replaced.
        notes.getChildAt(0).findViewById(R.id.add_text_text).performClick();
        EditPostMessageActivity edit = next(reopened, EditPostMessageActivity.class);
        assertEquals("周末的早午餐", ((EditText) edit.findViewById(R.id.edit_post_edit)).getText().toString());
        type(edit, R.id.edit_post_edit, "周日的早午餐");
        click(edit, R.id.edit_post_sure);
        answer(reopened, edit);
        click(reopened, R.id.drag_post_back);
        // Saving again goes through the same dialog, so the edit reaches the server as a draft
        // update, not a new draft.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_text_sure).performClick();
        waitFor(reopened::isFinishing);
        String drafted = api("GET", "topic/drafts", null);
        assertTrue(drafted.contains(name));
        // DataManager still holds the reopened draft's topic id, so the server copy of that topic
        // must carry the edited text.
        assertTrue(api("GET", "topic/" + DataManager.getInstance(drafts).getTopicId(), null).contains("周日的早午餐"));
    }

    /** Another member reads an article, comments (empty → refused) and deletes the comment, likes twice, collects, reports, shares and opens its images. */
    @Test
    public void readerCommentsLikesCollectsReportsSharesAndViewsImages() throws Exception {
        loggedIn();
        // The author's nickname is read before the second loggedIn, because pref reads whatever
        // member the preferences hold at that moment.
        String author = pref("nickname");
        int id = publish(2, "番茄炒蛋的秘密", 0);
        loggedIn();
        PostDetailActivity detail = detail(id);
        waitFor(() -> text(detail.findViewById(R.id.head_name)).contains(author));
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.post_detail_pulltolistview)).getRefreshableView();
        waitFor(() -> comments.getAdapter().getCount() > 2);
        click(detail, R.id.post_detail_pinglun);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edit_content)).setText("  ");
        box.findViewById(R.id.edit_publish).performClick();
        assertEquals("请输入评论信息", toast());
        ((EditText) box.findViewById(R.id.edit_content)).setText("看起来很好吃");
        box.findViewById(R.id.edit_publish).performClick();
        waitFor(() -> text(comments).contains("看起来很好吃"));
        // A comment that was sent closes the input dialog.
        assertFalse(box.isShowing());
        View mine = rowOf(comments, "看起来很好吃");
        // The long press is made through the list's listener with the row's adapter position,
        // which opens the delete dialog for that comment.
        comments.getOnItemLongClickListener().onItemLongClick(comments, mine, comments.getPositionForView(mine), 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> !text(comments).contains("看起来很好吃"));
        // The comment list comes back as an empty Data array, so this comment was the topic's only
        // one.
        assertTrue(api("GET", "topic/" + id + "/comments", null).contains("\"Data\":[]"));

        click(detail, R.id.post_detail_zan_or_shang_image);
        waitFor(() -> detail.findViewById(R.id.post_detail_zan_modle2).getVisibility() == View.VISIBLE);
        // The trailing comma keeps counts such as 10 or 11 from passing as 1.
        assertTrue(api("GET", "topic/" + id, null).contains("\"VoteCount\":1,"));
        click(detail, R.id.post_detail_zan_modle2_head);
        // Tapping the liker's head opens PersonActivity and leaves DataManager's member id on the
        // current member.
        assertEquals(PersonActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(pref("memberId"), String.valueOf(DataManager.getInstance(detail).getMemberId()));
        click(detail, R.id.post_zan_or_shang);
        // A second like is refused with "已点赞".
        assertEquals("已点赞", toast());
        click(detail, R.id.collectoin);
        waitFor(() -> api("GET", "member/" + pref("memberId") + "/collect/topic", null).contains("番茄炒蛋的秘密"));

        click(detail, R.id.post_detail_sure);
        // Reporting starts from the share sheet; choosing a reason closes the report dialog, which
        // is all the test checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_jubao).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.jubao_money).performClick();
        waitFor(() -> !report.isShowing());
        click(detail, R.id.post_detail_sure);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // ShareAction.last holds the title and target URL of the latest share, so the share can be
        // checked without any share app.
        assertEquals("番茄炒蛋的秘密", ShareAction.last.title);
        assertTrue(ShareAction.last.targetUrl.endsWith("topic/" + id));

        WebView body = detail.findViewById(R.id.post_detail_webview);
        assertEquals("file:///android_asset/post.html", shadowOf(body).getLastLoadedUrl());
        ((PostDetailActivity.JavaScriptObject) shadowOf(body).getJavascriptInterface("android")).checkImage();
        ImageViewPagerActivity images = next(detail, ImageViewPagerActivity.class);
        assertEquals("1/1", text(images.findViewById(R.id.image_view_pager_index)).trim());
        assertTrue(images.getIntent().getStringArrayListExtra("image_urls").get(0).endsWith("files/seed.png"));
    }

    /** A tribe's founder sets and clears 公告/精华/置顶 and shields the topic, which a reopened sheet still shows and can undo; a member without rights gets 暂无权限. */
    @Test
    public void founderTagsAndShieldsOthersHaveNoRight() throws Exception {
        loggedIn();
        String name = "部落" + System.nanoTime();
        // A member who creates a tribe through the API is its founder; the nanoTime suffix keeps
        // the tribe name unique.
        int tribe = JsonParser.parseString(api("POST", "tribe", "{\"Name\":\"" + name + "\",\"Summary\":\"一起做饭一起分享美食的地方欢迎大家加入\"}")).getAsJsonObject().get("Id").getAsInt();
        int id = publish(2, "本周活动", tribe);
        PostDetailActivity detail = detail(id);
        waitFor(() -> text(detail.findViewById(R.id.head_name)).length() > 0);
        click(detail, R.id.post_detail_sure);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // All four buttons come from one open sheet; their labels change in place as they are
        // clicked.
        Button notice = sheet.findViewById(R.id.share_gongao), best = sheet.findViewById(R.id.share_jinghua), top = sheet.findViewById(R.id.share_zhiding), shield = sheet.findViewById(R.id.share_wen);
        notice.performClick();
        best.performClick();
        top.performClick();
        // The label flips to "取消精华" right after the click, before the server is checked; the tag
        // set is then awaited on the server.
        assertEquals("取消精华", best.getText().toString());
        waitFor(() -> tags(id).equals(new HashSet<>(Arrays.asList("公告", "精华", "置顶"))));
        // Clicking the notice button a second time clears 公告 and brings back its "设为公告" label.
        notice.performClick();
        assertEquals("设为公告", notice.getText().toString());
        waitFor(() -> tags(id).equals(new HashSet<>(Arrays.asList("精华", "置顶"))));
        shield.performClick();
        waitFor(() -> "已屏蔽".equals(shield.getText().toString()));
        assertTrue(api("GET", "topic/shieldeds?tribeId=" + tribe, null).contains("本周活动"));
        // A shielded topic moves to the tribe's shielded list and leaves its latests list.
        assertFalse(api("GET", "topic/" + tribe + "/latests", null).contains("本周活动"));
        sheet.dismiss();
        click(detail, R.id.post_detail_sure);
        Button unshield = ShadowDialog.getLatestDialog().findViewById(R.id.share_wen);
        // The sheet is opened again, and it still shows the shielded state, which the same button
        // then undoes.
        assertEquals("已屏蔽", unshield.getText().toString());
        unshield.performClick();
        waitFor(() -> "屏蔽文章".equals(unshield.getText().toString()));
        assertTrue(api("GET", "topic/" + tribe + "/latests", null).contains("本周活动"));

        // Switches to a member with no rights in the tribe.
        loggedIn();
        PostDetailActivity other = detail(id);
        waitFor(() -> text(other.findViewById(R.id.head_name)).length() > 0);
        click(other, R.id.post_detail_sure);
        Dialog otherSheet = ShadowDialog.getLatestDialog();
        for (int button : new int[]{R.id.share_gongao, R.id.share_jinghua, R.id.share_zhiding, R.id.share_wen}) {
            otherSheet.findViewById(button).performClick();
            assertEquals("暂无权限", toast());
            // The toast shadow is reset so each button's check reads its own toast, not the one
            // before.
            ShadowToast.reset();
        }
        // After the refused clicks, the tags are the same as the founder left them.
        assertEquals(new HashSet<>(Arrays.asList("精华", "置顶")), tags(id));
    }

    /** Tipping one's own recipe is refused; a giver short of coins gets 充值, after a recharge the gift moves coins to the author and lists the giver. */
    @Test
    public void tipMovesCoinsFromGiverToAuthor() throws Exception {
        loggedIn();
        // The author's token is kept before switching members, so the author's balance can be read
        // later.
        String authorToken = pref("AccessToken");
        int id = publish(1, "拔丝地瓜", 0);
        PostDetailActivity own = detail(id);
        waitFor(() -> text(own.findViewById(R.id.head_name)).length() > 0);
        click(own, R.id.post_zan_or_shang);
        // Tipping one's own topic is refused before any gift dialog opens.
        assertEquals("自己无法为自己打赏", toast());

        loggedIn();
        String giver = pref("nickname");
        PostDetailActivity detail = detail(id);
        waitFor(() -> text(detail.findViewById(R.id.head_name)).length() > 0);
        click(detail, R.id.post_zan_or_shang);
        // The gift dialog is built after a load, so the test waits until a dialog with the total
        // button exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.shang_total) != null);
        TextView give = ShadowDialog.getLatestDialog().findViewById(R.id.shang_total);
        // A new member has no coins, so the total button reads "充值" and opens RechangeActivity.
        assertEquals("充值", give.getText().toString());
        give.performClick();
        assertEquals(RechangeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Closes the dialog so that the next tap builds a new one with the recharged balance.
        ShadowDialog.getLatestDialog().dismiss();

        api("POST", "payment/order", "{\"PayPlatform\":1,\"Money\":1}");
        // Marks the order the giver just placed as paid on the test server; after this the dialog
        // shows a balance of 10.0 coins.
        assertTrue(server.markPaid(server.lastOrderNo()));
        click(detail, R.id.post_zan_or_shang);
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("剩余：10.0厨币"));
        Dialog gifts = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = gifts.findViewById(R.id.dialog_shang_gridview);
        TextView total = gifts.findViewById(R.id.shang_total);
        // Worked example: with 10.0 coins, the gift at position 2 leaves the button on "充值". The
        // gift at position 1 shows a price of 5.0.
        grid.performItemClick(null, 2, 0);
        assertEquals("充值", total.getText().toString());
        grid.performItemClick(null, 1, 0);
        assertEquals("赠送:  (5.0厨币)", total.getText().toString());
        total.performClick();
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已成功打赏  鲜花x1"));
        // After the gift, the giver keeps 10.0 - 5.0 = 5.0, and the author's balance also reads
        // 5.0.
        assertTrue(api("GET", "member/status", null).contains("\"IdealMoney\":5.0"));
        assertTrue(api(authorToken, "GET", "member/status", null).contains("\"IdealMoney\":5.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.shang_compelete_next_jilu).performClick();
        ShangMemberActivity donors = next(detail, ShangMemberActivity.class);
        waitFor(() -> text(donors.findViewById(R.id.shang_listview)).contains(giver));
    }

    /** A comment opens its thread; an empty reply is refused, a reply shows, a like counts and lists the liker; a comment's video plays. */
    @Test
    public void commentThreadTakesRepliesLikesAndPlaysVideo() throws Exception {
        loggedIn();
        int id = publish(2, "你们早餐吃什么", 0);
        // The author posts the comment through the API; the next loggedIn makes a second member
        // who reads and replies.
        api("POST", "topic/comment", "{\"TopicId\":" + id + ",\"Contents\":\"我吃包子\"}");
        loggedIn();
        String me = pref("nickname");
        PostDetailActivity detail = detail(id);
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.post_detail_pulltolistview)).getRefreshableView();
        waitFor(() -> text(comments).contains("我吃包子"));
        // Tapping the comment icon on that row opens the comment's thread, whose list starts with
        // the comment itself.
        rowOf(comments, "我吃包子").findViewById(R.id.topiccomment_item_coment).performClick();
        TopinDiscussActivity thread = next(detail, TopinDiscussActivity.class);
        ListView replies = ((PullToRefreshListView) thread.findViewById(R.id.replay_pulltokistview)).getRefreshableView();
        waitFor(() -> text(replies).contains("我吃包子"));
        click(thread, R.id.topic_discuss_bottom);
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.edit_publish).performClick();
        // An empty reply here is refused with "输入不能为空", a different message from the one on the
        // detail screen.
        assertEquals("输入不能为空", toast());
        ((EditText) box.findViewById(R.id.edit_content)).setText("我也是");
        box.findViewById(R.id.edit_publish).performClick();
        waitFor(() -> text(replies).contains("我也是"));
        click(thread, R.id.topic_discuss_bottom_zan);
        waitFor(() -> thread.findViewById(R.id.post_detail_zan_modle2).getVisibility() == View.VISIBLE);
        click(thread, R.id.post_detail_zan_modle2_head);
        assertEquals(PersonActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
        assertEquals(pref("memberId"), String.valueOf(DataManager.getInstance(thread).getMemberId()));
        click(thread, R.id.topic_discuss_bottom_zan);
        assertEquals("已点赞", toast());
        // DataManager's replay id is the comment the thread shows. Both counts are matched with a
        // trailing comma, so only exactly 1 passes.
        String held = api("GET", "topic/comment/" + DataManager.getInstance(thread).getReplayid(), null);
        assertTrue(held.contains("\"VoteCount\":1,") && held.contains("\"ReplyCount\":1,"));
        click(thread, R.id.post_detail_zan_modle2_next);
        ZanMemberActivity likers = next(thread, ZanMemberActivity.class);
        waitFor(() -> text(likers.findViewById(R.id.zan_listview)).contains(me));

        String clip = server.baseUrl() + "files/clip" + System.nanoTime() + ".mp4";
        api("POST", "comment/message", "{\"CookId\":1,\"Contents\":\"看我做的\",\"ImgAccessKeys\":[\"" + clip + "\"]}");
        // The cook id is set before VedioActivity opens, so that the screen lists cook 1's
        // comments, including the one just posted.
        DataManager.getInstance(thread).setCookId(1);
        VedioActivity cook = open(VedioActivity.class);
        ViewGroup cookComments = cook.findViewById(R.id.vedio_comments);
        waitFor(() -> text(cookComments).contains("看我做的"));
        ((AdapterView<?>) rowOf(cookComments, "看我做的").findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        SmallPalyerActivity player = next(cook, SmallPalyerActivity.class);
        // The player receives the comment's clip URL unchanged.
        assertEquals(clip, shadowOf((VideoView) player.findViewById(R.id.small_palyer_video)).getVideoURIString());
    }

    /** My topics: edit, tick one and delete, then select all and delete; my works: tick and delete; my comments: long-press delete, tap opens the thread. */
    @Test
    public void myPostsWorksAndCommentsAreListedAndDeleted() throws Exception {
        loggedIn();
        String me = pref("memberId");
        publish(2, "第一篇", 0);
        publish(2, "第二篇", 0);
        publish(1, "第三篇", 0);
        MyPublishActivity mine = open(MyPublishActivity.class);
        ListView topics = mine.findViewById(R.id.publis_listview);
        waitFor(() -> text(topics).contains("第三篇"));
        // Edit mode turns an item click into a tick. Delete removes the ticked row from the list
        // at once, and the server catches up later.
        click(mine, R.id.publish_bianji);
        View second = rowOf(topics, "第二篇");
        topics.performItemClick(second, topics.getPositionForView(second), 0);
        click(mine, R.id.publish_bottom_delete);
        assertFalse(text(topics).contains("第二篇"));
        waitFor(() -> !api("GET", "member/" + me + "/topic", null).contains("第二篇"));
        assertTrue(api("GET", "member/" + me + "/topic", null).contains("第一篇"));
        click(mine, R.id.publish_quanxuan);
        click(mine, R.id.publish_bottom_delete);
        // Every title ends in "篇", so no row may contain it after select-all and delete; the empty
        // view then shows.
        assertFalse(text(topics).contains("篇"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.publis_empty).getVisibility());
        waitFor(() -> api("GET", "member/" + me + "/topic", null).contains("\"Data\":[]"));

        MyWorksActivity works = open(MyWorksActivity.class);
        ListView workList = works.findViewById(R.id.mywork_listivew);
        // This test creates none of the works. It expects "周末的早餐" and "我的第一道红烧肉" to be listed for
        // the member already.
        waitFor(() -> text(workList).contains("周末的早餐"));
        click(works, R.id.mywork_bianji);
        View breakfast = rowOf(workList, "周末的早餐");
        workList.performItemClick(breakfast, workList.getPositionForView(breakfast), 0);
        click(works, R.id.mywork_delete);
        assertFalse(text(workList).contains("周末的早餐"));
        waitFor(() -> !api("GET", "forum/post/" + me + "/list", null).contains("周末的早餐"));
        assertTrue(api("GET", "forum/post/" + me + "/list", null).contains("我的第一道红烧肉"));

        // A comment on topic 2 is made through the API, and its Id is taken to post a reply to it.
        String comment = JsonParser.parseString(api("POST", "topic/comment", "{\"TopicId\":2,\"Contents\":\"我家常做\"}")).getAsJsonObject().get("Id").getAsString();
        api("POST", "topic/comment/reply", "{\"TopicId\":2,\"CommentId\":" + comment + ",\"Contents\":\"自己回一句\"}");
        MemberDiscussActivity said = open(MemberDiscussActivity.class);
        ListView saidList = ((PullToRefreshListView) said.findViewById(R.id.memberdiscuss_listview)).getRefreshableView();
        waitFor(() -> text(saidList).contains("自己回一句") && text(saidList).contains("我家常做"));
        View reply = rowOf(saidList, "自己回一句");
        saidList.getOnItemLongClickListener().onItemLongClick(saidList, reply, saidList.getPositionForView(reply), 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
        // Idling the main looper applies the delete before the list is checked, with no waitFor
        // needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(saidList).contains("自己回一句"));
        waitFor(() -> !api("GET", "member/comments", null).contains("自己回一句"));
        View top = rowOf(saidList, "我家常做");
        saidList.performItemClick(top, saidList.getPositionForView(top), 0);
        TopinDiscussActivity thread = next(said, TopinDiscussActivity.class);
        waitFor(() -> text(thread.findViewById(R.id.replay_pulltokistview)).contains("我家常做"));
        // MemberDiscussActivity is still alive behind the thread, so its list can take the second
        // long press.
        saidList.getOnItemLongClickListener().onItemLongClick(saidList, top, saidList.getPositionForView(top), 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> !api("GET", "member/comments", null).contains("我家常做"));
    }

    /** The topic ranking and the topics discussed today list from the server, and their rows open the topic. */
    @Test
    public void rankingAndTopicsOfTheDayList() throws Exception {
        loggedIn();
        // The rank screen gets its header image URL through the TOPIC_RANK_TOP extra.
        TopicRankActivity rank = open(TopicRankActivity.class, new Intent().putExtra(TopicRankActivity.TOPIC_RANK_TOP, server.baseUrl() + "files/seed.png"));
        ListView ranked = ((PullToRefreshListView) rank.findViewById(R.id.topic_rank_pulltolistview)).getRefreshableView();
        waitFor(() -> text(ranked).contains("外婆的红烧肉"));
        rowOf(ranked, "外婆的红烧肉").findViewById(R.id.topicrankadapter_item_image).performClick();
        next(rank, PostDetailActivity.class);
        // The ranked row tapped is topic 1, which DataManager holds when the detail screen opens.
        assertEquals(1, DataManager.getInstance(rank).getTopicId());

        String title = "今日话题" + System.nanoTime();
        int id = publish(2, title, 0);
        api("POST", "topic/comment", "{\"TopicId\":" + id + ",\"Contents\":\"我来说两句\"}");
        SpecialDiscussActivity day = open(SpecialDiscussActivity.class);
        ListView days = ((PullToRefreshListView) day.findViewById(R.id.specialdiscuss_listview)).getRefreshableView();
        waitFor(() -> text(days).contains(title));
        View today = rowOf(days, title);
        // The day row must show the date text from InitData.getDateByDay(1).
        assertTrue(text(today).contains(InitData.getDateByDay(1)));
        // Each day row holds its own nested list of topics, which is searched for the new title.
        View topic = rowOf((ViewGroup) today.findViewById(R.id.special_adapter_list), title);
        assertTrue(text(topic).contains("我来说两句"));
        topic.findViewById(R.id.specialdiscuss_adapter_chakan).performClick();
        next(day, PostDetailActivity.class);
        assertEquals(id, DataManager.getInstance(day).getTopicId());
    }

    /**
     * Finds the first attached child whose shown text contains the given string, and fails the
     * test with that string if none does. For a ListView the children are only the rows laid out
     * on screen, so the row must be visible.
     */
    private static View rowOf(ViewGroup list, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains(shown)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + shown);
    }

    /**
     * Stores the topic id in the shared DataManager before building PostDetailActivity, so the
     * screen is created with that id already set.
     */
    private static PostDetailActivity detail(int id) {
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTopicId(id);
        return open(PostDetailActivity.class);
    }

    /**
     * Reads the topic's Model.Tags from the server into a set. Comparisons then ignore order, and
     * duplicate tags count once.
     */
    private static Set<String> tags(int id) throws Exception {
        Set<String> out = new HashSet<>();
        JsonParser.parseString(api("GET", "topic/" + id, null)).getAsJsonObject().getAsJsonObject("Model").getAsJsonArray("Tags").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /**
     * Values come from the "artoken" preferences at call time, so after each loggedIn they belong
     * to the newest member.
     */
    private static String pref(String key) {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "artoken", key);
    }

    /**
     * Creates a topic through the API in two steps, as whichever member is current. First,
     * initialize returns a new Id for the given type. Then a PUT fills in the title, Status 0, the
     * seed image as cover and first part, one text part, one ingredient, and the given tribe,
     * where 0 means none. The title is placed into the JSON without escaping, so it must not
     * contain a double quote or a backslash.
     */
    private static int publish(int type, String title, int tribe) throws Exception {
        int id = JsonParser.parseString(api("GET", "topic/initialize/" + type + "?tribeId=0", null)).getAsJsonObject().getAsJsonObject("Model").get("Id").getAsInt();
        String img = server.baseUrl() + "files/seed.png";
        api("PUT", "topic/" + id, "{\"Title\":\"" + title + "\",\"TopicType\":" + type + ",\"Status\":0,\"ImgAccessKey\":\"" + img + "\",\"Tribe\":{\"Id\":" + tribe
                + "},\"Contents\":[{\"PartType\":\"Image\",\"Source\":\"" + img + "\"},{\"PartType\":\"Text\",\"Source\":\"先热锅\"}],\"Ingredients\":[{\"Name\":\"鸡蛋\",\"Quantity\":\"2个\"}]}");
        return id;
    }

    /**
     * Checks that the child has finished and passes its result code and intent to the parent. The
     * child's starting intent is used to match the original request. Idling the main looper then
     * runs the parent's result handling before the caller asserts anything.
     */
    private static void answer(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends down, move and up events at x 5, starting at y 500 and ending `by` pixels higher, with
     * 50 ms between events. It then idles the looper so the reorder is applied.
     */
    private static void dragUp(View handle, int by) {
        long t = android.os.SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 500, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 500 - by, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 500 - by, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes, and so dequeues, the picker intent the screen started, and checks that it targets
     * PhotoPickerActivity. It then writes a 64×48 PNG to the cache dir under a unique name and
     * returns its path under "picker_result" with RESULT_OK.
     */
    private static void pickPhoto(Activity a) throws Exception {
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(a.getCacheDir(), "dish" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getAbsolutePath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
    }

    private static String api(String verb, String path, String json) throws Exception {
        return api(pref("AccessToken"), verb, path, json);
    }

    /**
     * Sends the request with the token in the Access-Token header, adding a UTF-8 JSON body only
     * when json is non-null.
     */
    private static String api(String token, String verb, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        c.setRequestProperty("Access-Token", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above is read from the error stream, so failures come back as a body to
        // assert on, not as an IOException.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the Scanner's first token the whole stream; an empty body returns
        // "".
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
