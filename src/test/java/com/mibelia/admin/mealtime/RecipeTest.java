/*
 * Robolectric UI tests drive the app's screens for browsing recipes, the recipe page, search,
 * favourites, viewing history and video recording, then check the outcome both on screen and in
 * the server's data. Screens are reached by tapping views found by their exact visible text (find,
 * row, pick), and each new activity is taken from the one that started it. Server state is read
 * and changed through raw HTTP calls (call) that send the access token stored under the "artoken"
 * preferences, so those checks see what the logged-in member sees. The recipe page shows whichever
 * recipe id is set in the DataManager singleton, so tests set that id before opening it.
 */
package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.activity.CategroryResultActivity;
import com.mibelia.admin.mealtime.activity.CollectionActivity;
import com.mibelia.admin.mealtime.activity.HistorysActivity;
import com.mibelia.admin.mealtime.activity.HotDetailActivity;
import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.activity.RecordActivity;
import com.mibelia.admin.mealtime.activity.SceneActivity;
import com.mibelia.admin.mealtime.activity.SceneDetailActivity;
import com.mibelia.admin.mealtime.activity.SearchActivity;
import com.mibelia.admin.mealtime.activity.SearchResultActivity;
import com.mibelia.admin.mealtime.activity.TagResultActivity;
import com.mibelia.admin.mealtime.activity.TodayActivity;
import com.mibelia.admin.mealtime.activity.VedioActivity;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RecipeTest extends AppTest {

    /** 推荐 tab → today's list (a like is kept), the scenes and a scene's dishes, hot comments → a recipe page. */
    @Test
    public void browseRecommendedLists() throws Exception {
        // Logged in first, because a logged-out like leads to the login screen instead of
        // counting.
        loggedIn();
        MainActivity main = open(MainActivity.class);
        View home = main.getWindow().getDecorView();
        waitFor(() -> text(home).contains("今日推荐"));
        click(main, R.id.frrist1_recommend_title);
        TodayActivity today = next(main, TodayActivity.class);
        View todayList = today.getWindow().getDecorView();
        waitFor(() -> text(todayList).contains("麻婆豆腐"));
        // Shows the list is a selection, not every recipe.
        assertFalse(text(todayList).contains("清蒸鲈鱼"));
        View row = row(todayList, "番茄炒蛋");
        // The count is read before the tap so the next line can expect exactly one more, e.g. "7"
        // becomes "8".
        String votes = ((TextView) row.findViewById(R.id.research_result_listview_item_vote)).getText().toString();
        row.findViewById(R.id.zan_linear).performClick();
        assertEquals(Integer.parseInt(votes) + 1 + "", ((TextView) row.findViewById(R.id.research_result_listview_item_vote)).getText().toString());
        // The row's count is checked straight after the tap; the server's IsVote flag for recipe 2
        // is waited on rather than asserted at once.
        waitFor(() -> get("cook/details/2").getAsJsonObject("Model").get("IsVote").getAsBoolean());
        pick(todayList, "番茄炒蛋");
        VedioActivity vedio = next(today, VedioActivity.class);
        waitFor(() -> text(vedio.getWindow().getDecorView()).contains("番茄炒出汁"));

        // The main screen stays usable after the earlier screens were opened from it.
        click(main, R.id.frrist1_scene_more);
        SceneActivity scenes = next(main, SceneActivity.class);
        waitFor(() -> text(scenes.getWindow().getDecorView()).contains("一人食"));
        pick(scenes.getWindow().getDecorView(), "一人食");
        SceneDetailActivity scene = next(scenes, SceneDetailActivity.class);
        View sceneView = scene.getWindow().getDecorView();
        waitFor(() -> text(sceneView).contains("凉拌黄瓜"));
        assertFalse(text(sceneView).contains("可乐鸡翅"));
        ((View) find(sceneView, "夜宵").getParent()).findViewById(R.id.activity_gallery_item_image).performClick();
        // Both halves are needed: the new scene's dish appears and the earlier scene's dish is
        // gone, so the list was replaced, not added to.
        waitFor(() -> text(sceneView).contains("可乐鸡翅") && !text(sceneView).contains("番茄炒蛋"));
        pick(sceneView, "可乐鸡翅");
        VedioActivity wings = next(scene, VedioActivity.class);
        waitFor(() -> text(wings.getWindow().getDecorView()).contains("煎至两面金黄"));

        click(main, R.id.frrist1_comment_rank);
        HotDetailActivity hot = next(main, HotDetailActivity.class);
        waitFor(() -> text(hot.getWindow().getDecorView()).contains("多放一勺辣椒更香"));
        pick(hot.getWindow().getDecorView(), "多放一勺辣椒更香");
        VedioActivity tofu = next(hot, VedioActivity.class);
        waitFor(() -> text(tofu.getWindow().getDecorView()).contains("炒香肉末和豆瓣酱"));
    }

    /** 食材 and 分类 tabs → recipes of one ingredient or one tag only → a recipe page. */
    @Test
    public void browseByIngredientAndCategory() throws Exception {
        // Not logged in: browsing by tab must work for a guest.
        MainActivity main = open(MainActivity.class);
        View home = main.getWindow().getDecorView();
        ((RadioButton) main.findViewById(R.id.rb_shicai)).setChecked(true);
        waitFor(() -> find(home, "黄瓜") != null);
        pick(home, "黄瓜");
        TagResultActivity tag = next(main, TagResultActivity.class);
        View tagList = tag.getWindow().getDecorView();
        waitFor(() -> text(tagList).contains("凉拌黄瓜"));
        // The ingredient's list holds every recipe using it and nothing else, as 红烧肉 must be
        // absent.
        assertTrue(text(tagList).contains("番茄炒蛋"));
        assertFalse(text(tagList).contains("红烧肉"));
        pick(tagList, "凉拌黄瓜");
        VedioActivity cucumber = next(tag, VedioActivity.class);
        waitFor(() -> text(cucumber.getWindow().getDecorView()).contains("黄瓜拍碎切段"));

        ((RadioButton) main.findViewById(R.id.rb_fenlei)).setChecked(true);
        waitFor(() -> find(home, "川菜") != null);
        pick(home, "川菜");
        CategroryResultActivity category = next(main, CategroryResultActivity.class);
        View categoryList = category.getWindow().getDecorView();
        waitFor(() -> text(categoryList).contains("麻婆豆腐"));
        assertFalse(text(categoryList).contains("红烧肉"));
        pick(categoryList, "麻婆豆腐");
        // The chosen recipe reaches the recipe page through DataManager's cook id rather than the
        // intent; 麻婆豆腐 has id 4.
        assertEquals(4, DataManager.getInstance(category).getCookId());
        next(category, VedioActivity.class);
    }

    /** Hot comments come ten a page; reaching the end of the list loads the next page. */
    @Test
    public void hotCommentsLoadTheNextPageAtTheEnd() throws Exception {
        loggedIn();
        // Posts comments on recipe 3 until there are more than ten hot comments, so a second page
        // exists; the loop allows for comments left by earlier runs.
        while (get("comment/hot").get("Total").getAsInt() <= 10) {
            post("comment/message", "{\"CookId\":3,\"Contents\":\"分页\"}");
        }
        // Read after the loop, so it counts every comment the server now holds.
        int total = get("comment/hot").get("Total").getAsInt();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotDetailActivity.class).putExtra("title", "热门评论");
        HotDetailActivity hot = open(HotDetailActivity.class, intent);
        ListView list = ((PullToRefreshListView) hot.findViewById(R.id.hot_puulltolist)).getRefreshableView();
        // The adapter counts one entry besides the ten comments of the first page, hence 11 here
        // and the 1 + below.
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Scrolling to the last entry is what asks for the next page.
        list.setSelection(list.getCount() - 1);
        // Only one more page of ten loads: a total of 13 gives 1 + 13 = 14, a total of 25 gives 1
        // + 20 = 21.
        waitFor(() -> list.getAdapter().getCount() == 1 + Math.min(total, 20));
    }

    /** The recipe page shows title, ingredients, steps and tastes; like and unlike; comment, reply; similar recipes open. */
    @Test
    public void recipePageLikesCommentsAndRepliesAndOpensSimilar() throws Exception {
        loggedIn();
        // Must be set before the activity opens, since the page reads the id when it loads.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setCookId(3);
        VedioActivity vedio = open(VedioActivity.class);
        View page = vedio.getWindow().getDecorView();
        // The last step's text is waited on, so the whole recipe has been filled in before the
        // checks below.
        waitFor(() -> text(page).contains("水开后蒸八分钟，淋热油和豉油"));
        assertTrue(text(page).contains("清蒸鲈鱼"));
        // Ingredient rows are shown as name, two spaces, then amount.
        assertTrue(text(page).contains("鲈鱼  1条"));
        assertTrue(text(page).contains("鲜"));
        TextView likes = vedio.findViewById(R.id.vedio_like_text);
        int before = Integer.parseInt(likes.getText().toString());
        click(vedio, R.id.vedio_like);
        // The first tap likes, the second unlikes and brings the count back to its old value.
        waitFor(() -> likes.getText().toString().equals(before + 1 + ""));
        assertTrue(get("cook/details/3").getAsJsonObject("Model").get("IsVote").getAsBoolean());
        click(vedio, R.id.vedio_like);
        waitFor(() -> likes.getText().toString().equals(before + ""));
        assertFalse(get("cook/details/3").getAsJsonObject("Model").get("IsVote").getAsBoolean());

        // The nanoTime suffix makes each text unique across runs, so a match can only be this
        // run's comment.
        String first = "蒸鱼心得" + System.nanoTime(), reply = "回复" + first, second = "再来" + first;
        type(vedio, R.id.vedio_comment_edit, first);
        click(vedio, R.id.vedio_comment_send);
        ViewGroup comments = vedio.findViewById(R.id.vedio_comments);
        // The newest comment is shown first, at child 0.
        waitFor(() -> text(comments.getChildAt(0)).contains(first));
        // Tapping a comment's reply area turns the box into a reply to that comment, shown by the
        // "回复 " hint.
        comments.getChildAt(0).findViewById(R.id.discuss_shiping_pinglun_linearlayout).performClick();
        waitFor(() -> ((EditText) vedio.findViewById(R.id.vedio_comment_edit)).getHint().toString().startsWith("回复 "));
        type(vedio, R.id.vedio_comment_edit, reply);
        click(vedio, R.id.vedio_comment_send);
        waitFor(() -> text(comments.getChildAt(0)).contains(reply));
        type(vedio, R.id.vedio_comment_edit, second);
        click(vedio, R.id.vedio_comment_send);
        waitFor(() -> text(comments.getChildAt(0)).contains(second));
        // Once the reply is sent the box goes back to plain comments: the new comment takes child
        // 0 and pushes the commented thread with its reply down to child 1.
        assertFalse(text(comments.getChildAt(0)).contains(reply));
        assertTrue(text(comments.getChildAt(1)).contains(reply));

        // Similar recipes are listed on the same page and open their own recipe page.
        assertTrue(text(vedio.findViewById(R.id.vedio_similar)).contains("可乐鸡翅"));
        pick(vedio.findViewById(R.id.vedio_similar), "可乐鸡翅");
        VedioActivity similar = next(vedio, VedioActivity.class);
        waitFor(() -> text(similar.getWindow().getDecorView()).contains("鸡翅两面划刀焯水"));
    }

    /** An empty comment is refused; logged out, like, comment and a list row's like lead to the login screen. */
    @Test
    public void recipePageRefusesEmptyCommentAndAsksToLogIn() throws Exception {
        // No login here, so every action below must lead to the login screen.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setCookId(1);
        VedioActivity guest = open(VedioActivity.class);
        waitFor(() -> text(guest.getWindow().getDecorView()).contains("红烧肉"));
        click(guest, R.id.vedio_like);
        next(guest, LoginActivity.class);
        click(guest, R.id.vedio_comment_send);
        // The send button asks for login before the text is looked at.
        next(guest, LoginActivity.class);
        // Opened with only a title extra, as the recommended screen would open it.
        TodayActivity today = open(TodayActivity.class, new Intent().putExtra("title", "下饭菜"));
        waitFor(() -> find(today.getWindow().getDecorView(), "红烧肉") != null);
        row(today.getWindow().getDecorView(), "红烧肉").findViewById(R.id.zan_linear).performClick();
        next(today, LoginActivity.class);

        // Logging in keeps the cook id 1 set above, so the same recipe loads again.
        loggedIn();
        VedioActivity vedio = open(VedioActivity.class);
        waitFor(() -> text(vedio.getWindow().getDecorView()).contains("红烧肉"));
        // Spaces only count as no comment: a toast is shown and no screen is started.
        type(vedio, R.id.vedio_comment_edit, "   ");
        click(vedio, R.id.vedio_comment_send);
        assertEquals("请输入评论信息", toast());
        assertNull(shadowOf(vedio).getNextStartedActivity());
    }

    /** Hot keys and suggestions; a picked or typed word is kept in the history and opens results for that word only; 清除历史 empties the history. */
    @Test
    public void searchSuggestsListsMatchesAndKeepsHistory() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.shouye_sousuo_view);
        SearchActivity search = next(main, SearchActivity.class);
        waitFor(() -> text(search.findViewById(R.id.hot_key_gridview)).contains("鸡翅"));
        Thread.sleep(700);
        // Typing a word shows suggestions and hides the hot keys.
        type(search, R.id.search_edittext, "红烧");
        waitFor(() -> text(search.findViewById(R.id.keyword_listview)).contains("红烧鱼"));
        assertEquals(View.GONE, search.findViewById(R.id.search_hot_linear).getVisibility());
        type(search, R.id.search_edittext, "红烧zzzq");
        // Waits until the HTTP client has no calls left running, then runs the main looper, so
        // every reply to the typed queries has reached the list.
        waitFor(() -> HttpService.Instances().client().getDispatcher().getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The list must still offer 红烧肉 after the second query's replies have been handled.
        pick(search.findViewById(R.id.keyword_listview), "红烧肉");
        SearchResultActivity result = next(search, SearchResultActivity.class);
        View found = result.getWindow().getDecorView();
        // Result rows show a play-count label, so its appearance marks the list as loaded.
        waitFor(() -> text(found).contains("播放： "));
        assertTrue(text(found).contains("红烧肉"));
        assertFalse(text(found).contains("麻婆豆腐"));
        // The second tab lists topics for the word, again limited to matches.
        click(result, R.id.search_invation_tabtextview);
        waitFor(() -> text(found).contains("外婆的红烧肉"));
        assertFalse(text(found).contains("零失败戚风蛋糕"));

        // A fresh search screen reads the history saved when 红烧肉 was picked.
        SearchActivity again = open(SearchActivity.class);
        assertTrue(text(again.findViewById(R.id.search_history_linear)).contains("红烧肉"));
        EditText box = again.findViewById(R.id.search_edittext);
        // The box is focused before the IME search action is fired on it directly, as in
        // emptySearchDoesNothing.
        shadowOf(again).setCurrentFocus(box);
        type(again, R.id.search_edittext, "凉拌");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity typed = next(again, SearchResultActivity.class);
        waitFor(() -> text(typed.getWindow().getDecorView()).contains("凉拌黄瓜"));
        assertFalse(text(typed.getWindow().getDecorView()).contains("红烧肉"));
        SearchActivity third = open(SearchActivity.class);
        assertTrue(text(third.findViewById(R.id.search_history_linear)).contains("凉拌"));
        click(third, R.id.delete_history_search);
        // Clearing hides the history block, and the next line shows the clearing is kept for a new
        // screen too.
        assertEquals(View.GONE, third.findViewById(R.id.search_history_linear).getVisibility());
        assertEquals(View.GONE, open(SearchActivity.class).findViewById(R.id.search_history_linear).getVisibility());
    }

    /** Submitting an empty or blank search does nothing. */
    @Test
    public void emptySearchDoesNothing() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        EditText box = search.findViewById(R.id.search_edittext);
        shadowOf(search).setCurrentFocus(box);
        // First an empty box, then one holding only spaces.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        type(search, R.id.search_edittext, "   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        // Nothing is added to the saved search history either.
        assertTrue(SharedPreferencesUtil.getSet(search, "search", "searchset").isEmpty());
    }

    /** A recipe collected on its page joins the collected recipes and topics under 七天内; ticked rows, then all rows, are deleted for good. */
    @Test
    public void favouritesListCollectedRecipesAndTopicsAndDeleteTicked() throws Exception {
        loggedIn();
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setCookId(5);
        VedioActivity vedio = open(VedioActivity.class);
        TextView count = vedio.findViewById(R.id.vedio_collect_text);
        // Waits for the count to be filled in so parseInt never sees an empty string.
        waitFor(() -> count.getText().length() > 0);
        int before = Integer.parseInt(count.getText().toString());
        click(vedio, R.id.vedio_collect);
        waitFor(() -> count.getText().toString().equals(before + 1 + ""));

        CollectionActivity favs = openFromMyTab(R.id.myfragment_shoucang, CollectionActivity.class);
        View screen = favs.getWindow().getDecorView();
        waitFor(() -> text(screen).contains("凉拌黄瓜"));
        // Recipes collected before this test are listed with the new one, grouped under 七天内.
        assertTrue(text(screen).contains("七天内") && text(screen).contains("红烧肉") && text(screen).contains("番茄炒蛋"));
        // Edit mode makes a tap tick a row rather than open it.
        click(favs, R.id.collection_bianji);
        pick(screen, "凉拌黄瓜");
        pick(screen, "红烧肉");
        click(favs, R.id.collection_delete);
        assertFalse(text(screen).contains("凉拌黄瓜") || text(screen).contains("红烧肉"));
        assertTrue(text(screen).contains("番茄炒蛋"));
        // The deletion is sent to the server, not only applied to the screen; the reload below
        // checks the same.
        waitFor(() -> get("member/" + me() + "/collect/cook").get("Total").getAsInt() == 2);
        CollectionActivity reloaded = open(CollectionActivity.class);
        View again = reloaded.getWindow().getDecorView();
        waitFor(() -> text(again).contains("番茄炒蛋") && text(again).contains("麻婆豆腐"));
        assertFalse(text(again).contains("红烧肉"));

        // The topics tab has its own list and its own 全选 and 删除.
        click(reloaded, R.id.collection_wenzhang);
        waitFor(() -> text(again).contains("零失败戚风蛋糕") && text(again).contains("外婆的红烧肉"));
        click(reloaded, R.id.collection_bianji);
        click(reloaded, R.id.collection_quanxuan);
        click(reloaded, R.id.collection_delete);
        assertFalse(text(again).contains("零失败戚风蛋糕"));
        waitFor(() -> get("member/" + me() + "/collect/topic").get("Total").getAsInt() == 0);
        // Back on the recipes tab, 全选 ticks every remaining recipe.
        click(reloaded, R.id.collection_caipu_re);
        waitFor(() -> text(again).contains("番茄炒蛋"));
        click(reloaded, R.id.collection_bianji);
        click(reloaded, R.id.collection_quanxuan);
        click(reloaded, R.id.collection_delete);
        assertFalse(text(again).contains("番茄炒蛋") || text(again).contains("麻婆豆腐"));
        waitFor(() -> get("member/" + me() + "/collect/cook").get("Total").getAsInt() == 0);
    }

    /** Viewed recipes are listed under 七天内; deleting with nothing ticked keeps them, 全选 + 删除 removes them all for good. */
    @Test
    public void historyListsViewedRecipesAndDeletesAll() throws Exception {
        loggedIn();
        // Each recipe page is opened and left to load its name, which adds it to the viewing
        // history.
        for (int id : new int[]{1, 3, 6}) {
            DataManager.getInstance(RuntimeEnvironment.getApplication()).setCookId(id);
            VedioActivity vedio = open(VedioActivity.class);
            waitFor(() -> ((TextView) vedio.findViewById(R.id.vedio_name)).getText().length() > 0);
            Thread.sleep(5);
        }
        HistorysActivity history = openFromMyTab(R.id.myfragment_bofang, HistorysActivity.class);
        View screen = history.getWindow().getDecorView();
        waitFor(() -> text(screen).contains("可乐鸡翅"));
        assertTrue(text(screen).contains("七天内") && text(screen).contains("清蒸鲈鱼") && text(screen).contains("红烧肉"));
        click(history, R.id.bofanglishi_bianji);
        // Deleting with nothing ticked removes nothing.
        click(history, R.id.history_delete);
        assertTrue(text(screen).contains("清蒸鲈鱼"));
        click(history, R.id.bofanglishi_quanxuan);
        click(history, R.id.history_delete);
        assertFalse(text(screen).contains("红烧肉") || text(screen).contains("清蒸鲈鱼") || text(screen).contains("可乐鸡翅"));
        // The group header goes once its last row is gone, and the empty view shows.
        assertFalse(text(screen).contains("七天内"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_noda).getVisibility());
        // The server's history must come to hold nothing, and a reloaded screen shows the empty
        // view as well.
        waitFor(() -> get("cook/history").get("Total").getAsInt() == 0);
        HistorysActivity reloaded = open(HistorysActivity.class);
        waitFor(() -> reloaded.findViewById(R.id.history_noda).getVisibility() == View.VISIBLE);
    }

    /** 拍视频 → hold to record, release to stop, 确认 returns code 10 with the file; the page posts it as a video comment. */
    @Test
    public void recordVideoReturnsTheFileAndPostsIt() throws Exception {
        loggedIn();
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setCookId(5);
        VedioActivity vedio = open(VedioActivity.class);
        waitFor(() -> text(vedio.getWindow().getDecorView()).contains("凉拌黄瓜"));
        click(vedio, R.id.vedio_record);
        // The intent is kept so the recording's result can later be delivered as the answer to
        // this very request.
        Intent started = shadowOf(vedio).peekNextStartedActivity();
        RecordActivity record = next(vedio, RecordActivity.class);
        TextView button = record.findViewById(R.id.start_btn);
        // Pressing the button starts recording; the up event 100 ms later stops it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("正在拍摄", button.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("重新拍摄", button.getText().toString());
        click(record, R.id.vedio_sure);
        assertTrue(record.isFinishing());
        // 确认 closes the screen with result code 10 and the saved .mp4 path.
        assertEquals(10, shadowOf(record).getResultCode());
        String path = shadowOf(record).getResultIntent().getStringExtra("path");
        assertTrue(path.endsWith(".mp4") && new File(path).exists());

        // Hands that result back to the recipe page, which uploads it as a video comment on recipe
        // 5.
        shadowOf(vedio).receiveResult(started, 10, shadowOf(record).getResultIntent());
        waitFor(() -> {
            JsonArray list = get("comment/5").getAsJsonArray("Data");
            // Waits until the newest comment on recipe 5 was written by the logged-in member.
            return list.size() > 0 && list.get(0).getAsJsonObject().getAsJsonObject("Member").get("Id").getAsInt() == me();
        });
        JsonObject comment = get("comment/5").getAsJsonArray("Data").get(0).getAsJsonObject();
        assertTrue(comment.getAsJsonArray("Gallerys").get(0).getAsJsonObject().get("IsVideo").getAsBoolean());
        ViewGroup comments = vedio.findViewById(R.id.vedio_comments);
        // The comment row shows its grid of attachments once the list is rebuilt.
        waitFor(() -> comments.getChildCount() > 0 && comments.getChildAt(0).findViewById(R.id.gridView).getVisibility() == View.VISIBLE);
    }

    /**
     * Opens the main screen, switches to the 我的 tab, waits for the entry with this id, taps it and
     * returns the screen it starts.
     */
    private static <T extends Activity> T openFromMyTab(int id, Class<T> cls) throws Exception {
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_mine_bt)).setChecked(true);
        waitFor(() -> main.findViewById(id) != null);
        click(main, id);
        return next(main, cls);
    }

    /**
     * The member id stored at login; parseInt throws when none is stored, so it is only used by
     * logged-in tests.
     */
    private static int me() {
        return Integer.parseInt(SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "artoken", "memberId"));
    }

    /**
     * GET without a body, parsed as a JSON object.
     */
    private static JsonObject get(String path) throws Exception {
        return call("GET", path, null);
    }

    /**
     * POST with a JSON body, parsed as a JSON object.
     */
    private static JsonObject post(String path, String json) throws Exception {
        return call("POST", path, json);
    }

    /** The server's answer to a request made with the logged-in member's token. */
    private static JsonObject call(String verb, String path, String json) throws Exception {
        // The path is appended to the server's base URL as is, e.g. "comment/hot".
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        // Sends the stored access token, so answers such as IsVote are those for the logged-in
        // member.
        c.setRequestProperty("Access-Token", SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "artoken", "AccessToken"));
        // Only a request with a body writes one, with a JSON content type and UTF-8 bytes.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an error status, so a failed request fails the test; a reply
        // that is not a JSON object throws on getAsJsonObject.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The list row that shows this text. */
    private static View row(View root, String label) {
        // Walks up from the view showing the text until reaching the view whose parent is a list;
        // that view is the row.
        for (View c = find(root, label); c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) return c;
        }
        fail("no row " + label);
        // fail throws, so this line only satisfies the need to return a value.
        return null;
    }

    /** Taps the list row or the clickable view that shows this text, as a finger would. */
    private static void pick(View root, String label) {
        View v = find(root, label);
        assertTrue("no " + label, v != null);
        // Climbs from the matching text view to the root; the first level that is a list row or
        // has a click listener is the one tapped.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            // A list row is tapped through the list's item click with its position and id, which
            // runs the list's item listener as a finger would.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                // Runs the main looper so work posted by the tap, such as starting a screen, is
                // done before the test goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // A clickable view inside a row is found first while climbing and is clicked instead
            // of the row.
            if (c.hasOnClickListeners()) {
                c.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no list row or clickable view lies between the text and the root.
        fail("cannot tap " + label);
    }

    private static View find(View v, String label) {
        // A hidden or gone view and everything under it is skipped, so only what is on screen can
        // match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches the whole text exactly: "红烧肉" does not match "外婆的红烧肉".
        if (v instanceof TextView && label.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first match found is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }
}
