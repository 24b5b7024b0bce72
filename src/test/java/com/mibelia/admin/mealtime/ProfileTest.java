package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.gson.JsonParser;
import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.activity.CaptureActivity;
import com.mibelia.admin.mealtime.activity.CharacterActivity;
import com.mibelia.admin.mealtime.activity.EditPerdateActivity;
import com.mibelia.admin.mealtime.activity.MyCodeActivity;
import com.mibelia.admin.mealtime.activity.PerdataActivity;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.activity.SetPropertyActivity;
import com.mibelia.admin.mealtime.activity.StartActivity;
import com.mibelia.admin.mealtime.activity.TribeTagActivity;
import com.mibelia.admin.mealtime.activity.WelcomeActivity;
import com.mibelia.admin.mealtime.activity.XinZengAddressActivity;
import com.mibelia.admin.mealtime.kankan.wheel.widget.WheelView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    private Intent started;

    /** J-PROFILE: avatar, gender, tags, hometown, nickname and description, read back from the server. */
    @Test
    public void profileChangesAreSavedAndReadBack() throws Exception {
        System.out.println("DEBUG server=" + server + " cl=" + AppTest.class.getClassLoader() + " " + getClass().getClassLoader() + " prop=" + System.getProperty("mealtime.baseUrl"));
        loggedIn();
        PerdataActivity perdata = perdata();
        String oldKey = SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey");
        click(perdata, R.id.perdate_my_head_re);
        pick(perdata, 40, 24);
        waitFor(() -> !oldKey.equals(SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey")));
        waitFor(() -> width(perdata.findViewById(R.id.perdate_my_head)) == 40);
        String avatar = get(perdata, "member/details").get("ImgAccessKey").getAsString();
        assertTrue(avatar.contains("/files/avatar-"));
        assertTrue(SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey").startsWith(avatar + "?"));

        click(perdata, R.id.edit_perdate_re);
        EditPerdateActivity edit = next(perdata, EditPerdateActivity.class);
        waitFor(() -> text(edit, R.id.edit_perdate_my_sex).equals("男"));
        click(edit, R.id.edit_perdate_sex_re);
        AlertDialog sex = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        sex.findViewById(R.id.radio_nv).performClick();
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(edit, R.id.edit_perdate_my_sex).equals("女"));

        click(edit, R.id.edit_perdate_biaoqian_re);
        TribeTagActivity tags = follow(edit, TribeTagActivity.class);
        android.view.ViewGroup chips = tags.findViewById(R.id.tribe_tag_layout);
        waitFor(() -> chips.getChildCount() > 1);
        chips.getChildAt(1).performClick();
        click(tags, R.id.tribe_tag_sure);
        back(edit, tags);

        click(edit, R.id.edit_perdate_city_re);
        started = shadowOf(edit).getNextStartedActivity();
        ActivityController<XinZengAddressActivity> c = Robolectric.buildActivity(XinZengAddressActivity.class, started);
        shadowOf(c.get()).setCallingActivity(edit.getComponentName());
        XinZengAddressActivity home = c.setup().get();
        WheelView province = home.findViewById(R.id.xinzeng_province), city = home.findViewById(R.id.xinzeng_city);
        waitFor(() -> { province.setCurrentItem(2); return province.getCurrentItem() == 2; });
        waitFor(() -> { city.setCurrentItem(1); return city.getCurrentItem() == 1; });
        click(home, R.id.xinzeng_save);
        waitFor(home::isFinishing);
        back(edit, home);

        click(edit, R.id.edit_perdate_nickname_re);
        SetPropertyActivity nick = follow(edit, SetPropertyActivity.class);
        type(nick, R.id.nickname_edit, "小厨娘");
        click(nick, R.id.nickname_sure);
        waitFor(nick::isFinishing);
        back(edit, nick);
        click(edit, R.id.edit_perdate_qianming_re);
        SetPropertyActivity bio = follow(edit, SetPropertyActivity.class);
        type(bio, R.id.description_edit, "爱做饭");
        click(bio, R.id.description_sure);
        waitFor(bio::isFinishing);
        back(edit, bio);
        assertEquals("小厨娘", text(edit, R.id.edit_perdate_my_nickname));
        assertEquals("广东 深圳市", text(edit, R.id.edit_perdate_my_city));

        EditPerdateActivity again = open(EditPerdateActivity.class);
        waitFor(() -> text(again, R.id.edit_perdate_my_nickname).equals("小厨娘"));
        assertEquals("女", text(again, R.id.edit_perdate_my_sex));
        assertEquals("爱做饭", text(again, R.id.edit_perdate_my_qianming));
        assertEquals("广东 深圳市", text(again, R.id.edit_perdate_my_city));
        assertEquals("厨房新手\n", text(again.findViewById(R.id.perdate_tag)));
    }

    /** J-PROFILE: an empty nickname is refused with "请输入昵称"; a cancelled pick uploads nothing. */
    @Test
    public void emptyNicknameAndCancelledPickChangeNothing() throws Exception {
        String phone = loggedIn();
        PerdataActivity perdata = perdata();
        String oldKey = SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey");
        click(perdata, R.id.perdate_my_head_re);
        shadowOf(perdata).receiveResult(shadowOf(perdata).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        click(perdata, R.id.edit_perdate_re);
        EditPerdateActivity edit = next(perdata, EditPerdateActivity.class);
        waitFor(() -> !text(edit, R.id.edit_perdate_my_nickname).isEmpty());
        click(edit, R.id.edit_perdate_nickname_re);
        SetPropertyActivity nick = follow(edit, SetPropertyActivity.class);
        type(nick, R.id.nickname_edit, "   ");
        click(nick, R.id.nickname_sure);
        assertEquals("请输入昵称", toast());
        assertFalse(nick.isFinishing());
        JsonObject details = get(perdata, "member/details");
        assertEquals("食客" + phone.substring(7), details.get("Nickname").getAsString());
        assertEquals(oldKey, SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey"));
        assertTrue(details.get("ImgAccessKey").getAsString().endsWith("/files/seed.png"));
    }

    /** J-TRAITS: tastes, favourite foods, efficacy, job, height, weight and birthday change, show on return and load again. */
    @Test
    public void traitsChangeShowOnReturnAndLoadAgain() throws Exception {
        loggedIn();
        PerdataActivity perdata = perdata();
        click(perdata, R.id.perdate_character_set_re);
        CharacterActivity traits = next(perdata, CharacterActivity.class);
        waitFor(() -> text(traits, R.id.character_shengao_my_text).equals("165cm"));
        choose(traits, R.id.character_zhiye_re, R.id.zhiye_listView, R.id.zhiye_sure, 2);
        choose(traits, R.id.character_tearster_re, R.id.kouwei_listView, R.id.kouwei_sure, 1, 3);
        choose(traits, R.id.character_like_re, R.id.like_listView, R.id.like_sure, 0);
        choose(traits, R.id.character_faction_re, R.id.faction_listView, R.id.faction_sure, 4);
        enter(traits, R.id.character_shengao_re, R.id.shengao_edit, R.id.shengao_sure, "172");
        enter(traits, R.id.character_tizhong_re, R.id.tizhong_edit, R.id.tizhong_sure, "60");
        traits.findViewById(R.id.character_shengri_re).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog date = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2001, 0, 7);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> get(traits, "member/attributes").get("Birthday").getAsString().equals("2001-01-07"));
        String shown = "厨师 甜,辣 川菜 健脾 172cm 60kg 2001-01-07";
        assertEquals(shown, traits(traits));

        CharacterActivity again = open(CharacterActivity.class);
        waitFor(() -> !text(again, R.id.character_shengri_my_text).isEmpty());
        assertEquals(shown, traits(again));
    }

    /** J-TRAITS: an empty height and a taste list with nothing picked are refused and change nothing. */
    @Test
    public void emptyHeightAndNoTasteAreRefused() throws Exception {
        loggedIn();
        PerdataActivity perdata = perdata();
        click(perdata, R.id.perdate_character_set_re);
        CharacterActivity traits = next(perdata, CharacterActivity.class);
        waitFor(() -> text(traits, R.id.character_shengao_my_text).equals("165cm"));
        click(traits, R.id.character_shengao_re);
        SetPropertyActivity height = follow(traits, SetPropertyActivity.class);
        type(height, R.id.shengao_edit, "");
        click(height, R.id.shengao_sure);
        assertEquals("请输入身高", toast());
        click(traits, R.id.character_tearster_re);
        SetPropertyActivity tastes = follow(traits, SetPropertyActivity.class);
        ListView list = tastes.findViewById(R.id.kouwei_listView);
        waitFor(() -> list.getCount() > 0);
        click(tastes, R.id.kouwei_sure);
        assertEquals("请选择口味", toast());
        assertFalse(height.isFinishing() || tastes.isFinishing());
        JsonObject saved = get(perdata, "member/attributes");
        assertEquals(165, saved.get("Height").getAsInt());
        assertEquals(0, saved.getAsJsonArray("Tastes").size());
    }

    /** J-MYCODE: the member's QR code is shown and shared, and scanning it opens that member's page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myCodeIsShownSharedAndScansToMemberPage() throws Exception {
        System.out.println("DEBUG server=" + server + " cl=" + AppTest.class.getClassLoader() + " " + getClass().getClassLoader() + " prop=" + System.getProperty("mealtime.baseUrl"));
        String phone = loggedIn();
        PerdataActivity perdata = perdata();
        String hex = Integer.toHexString(Integer.parseInt(SharedPreferencesUtil.getString(perdata, "artoken", "memberId")));
        click(perdata, R.id.perdate_my_code);
        MyCodeActivity code = next(perdata, MyCodeActivity.class);
        assertEquals("我的推荐码是:" + hex, text(code, R.id.my_code_memberid));
        ImageView qr = code.findViewById(R.id.activity_my_code);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        String scanned = decode(shown);
        assertTrue(scanned, scanned.endsWith("/invite/" + hex));

        click(code, R.id.activity_my_code_check);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moudle_weixin).performClick();
        ShareAction shared = ShareAction.last;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertTrue(shared.text.contains(hex));
        assertEquals(scanned, shared.targetUrl);
        assertSame(shown, shared.media.bitmap);

        click(code, R.id.activity_my_sao);
        CaptureActivity capture = next(code, CaptureActivity.class);
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned));
        assertTrue(capture.isFinishing());
        PersonActivity person = next(capture, PersonActivity.class);
        waitFor(() -> text(person, R.id.person_activity_name).equals("食客" + phone.substring(7)));
    }

    /** Launches the app as its user does, through the guide, and opens the My tab. */
    private static MainActivity mine() throws Exception {
        StartActivity start = open(StartActivity.class);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        WelcomeActivity welcome = next(start, WelcomeActivity.class);
        ViewPager guide = welcome.findViewById(R.id.welcome_viewpager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        click(welcome, R.id.welcome_start);
        MainActivity main = next(welcome, MainActivity.class);
        click(main, R.id.tab_mine_bt);
        return main;
    }

    private static PerdataActivity perdata() throws Exception {
        MainActivity main = mine();
        waitFor(() -> main.findViewById(R.id.myfragment_login_ture).getVisibility() == View.VISIBLE);
        click(main, R.id.myfragment_gerenziliao);
        return next(main, PerdataActivity.class);
    }

    /** Opens a list editor from the traits screen, picks the given rows and hands the result back. */
    private void choose(CharacterActivity traits, int row, int listId, int sure, int... picks) throws Exception {
        click(traits, row);
        SetPropertyActivity editor = follow(traits, SetPropertyActivity.class);
        ListView list = editor.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getCount() > 4);
        for (int i : picks) list.performItemClick(null, i, i);
        click(editor, sure);
        waitFor(editor::isFinishing);
        back(traits, editor);
    }

    private void enter(CharacterActivity traits, int row, int edit, int sure, String value) throws Exception {
        click(traits, row);
        SetPropertyActivity editor = follow(traits, SetPropertyActivity.class);
        type(editor, edit, value);
        click(editor, sure);
        waitFor(editor::isFinishing);
        back(traits, editor);
    }

    private static String traits(CharacterActivity a) {
        int[] ids = {R.id.character_zhiye_my_text, R.id.character_tearster_my_text, R.id.character_like_my_text, R.id.character_faction_my_text,
                R.id.character_shengao_my_text, R.id.character_tizhong_my_text, R.id.character_shengri_my_text};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() == 0 ? "" : " ").append(text(a, id));
        return sb.toString();
    }

    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        started = shadowOf(from).peekNextStartedActivity();
        return next(from, cls);
    }

    private void back(Activity to, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the photo picker that the screen just opened with a fresh PNG of the given size. */
    private static void pick(Activity a, int w, int h) throws Exception {
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(a.getCacheDir(), "pick-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
    }

    private static int width(View image) {
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth() : -1;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The Model of a GET to the server, as the logged-in member. */
    private static JsonObject get(Activity a, String path) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        con.setRequestProperty("Access-Token", SharedPreferencesUtil.getString(a, "artoken", "AccessToken"));
        try (InputStreamReader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("Model");
        }
    }
}
