/*
 * Drives the app's profile, traits, QR code, address and feedback screens under Robolectric and
 * checks each change both on screen and in the server's JSON. Each test walks the UI as a user
 * would. It taps a view, takes the intent that the screen started and builds the next activity
 * from it. For screens that return a result, it hands that result back to the caller. The started
 * field ties follow to back, so each follow must be matched by its back before the next follow.
 * Server state is read with plain GET requests that carry the stored access token, and waitFor
 * conditions cover the loads and uploads that finish later.
 */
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
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.activity.CaptureActivity;
import com.mibelia.admin.mealtime.activity.CharacterActivity;
import com.mibelia.admin.mealtime.activity.EditAddressActivity;
import com.mibelia.admin.mealtime.activity.EditPerdateActivity;
import com.mibelia.admin.mealtime.activity.FeedBackActivity;
import com.mibelia.admin.mealtime.activity.ImageViewPagerLocalityActivity;
import com.mibelia.admin.mealtime.activity.MyCodeActivity;
import com.mibelia.admin.mealtime.activity.PerdataActivity;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.activity.RegisterActivity;
import com.mibelia.admin.mealtime.activity.SetPropertyActivity;
import com.mibelia.admin.mealtime.activity.SettingActivity;
import com.mibelia.admin.mealtime.activity.ShouHuoActivity;
import com.mibelia.admin.mealtime.activity.StartActivity;
import com.mibelia.admin.mealtime.activity.TribeTagActivity;
import com.mibelia.admin.mealtime.activity.WelcomeActivity;
import com.mibelia.admin.mealtime.activity.XinZengAddressActivity;
import com.mibelia.admin.mealtime.kankan.wheel.widget.WheelView;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests share one started field, so a test must not interleave two follow/back pairs.
 */
public class ProfileTest extends AppTest {
    /**
     * Request intent of the editor opened most recently; set by follow, or by hand when the caller
     * needs extra setup, and handed back with the result in back.
     */
    private Intent started;

    /** Avatar, gender, tags, hometown, nickname and description, read back from the server. */
    @Test
    public void profileChangesAreSavedAndReadBack() throws Exception {
        loggedIn();
        PerdataActivity perdata = perdata();
        // The key is captured before the pick, so the first wait below passes only once a new
        // avatar key has been stored.
        String oldKey = SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey");
        click(perdata, R.id.perdate_my_head_re);
        pick(perdata, 40, 24);
        waitFor(() -> !oldKey.equals(SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey")));
        // width returns -1 until the head view holds a bitmap, so this waits for the 40-pixel-wide
        // picked image itself.
        waitFor(() -> width(perdata.findViewById(R.id.perdate_my_head)) == 40);
        String avatar = get(perdata, "member/details").get("ImgAccessKey").getAsString();
        assertTrue(avatar.contains("/files/avatar-"));
        // The stored key is the server's avatar path plus a query suffix, so a prefix match with
        // "?" is checked rather than equality.
        assertTrue(SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey").startsWith(avatar + "?"));

        click(perdata, R.id.edit_perdate_re);
        EditPerdateActivity edit = next(perdata, EditPerdateActivity.class);
        // Waits for the loaded sex before changing it, so a late load cannot overwrite the
        // dialog's choice.
        waitFor(() -> text(edit, R.id.edit_perdate_my_sex).equals("男"));
        click(edit, R.id.edit_perdate_sex_re);
        AlertDialog sex = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        sex.findViewById(R.id.radio_nv).performClick();
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(edit, R.id.edit_perdate_my_sex).equals("女"));

        click(edit, R.id.edit_perdate_biaoqian_re);
        TribeTagActivity tags = follow(edit, TribeTagActivity.class);
        ViewGroup chips = tags.findViewById(R.id.tribe_tag_layout);
        // Child 1 is clicked next, so at least two chips must exist.
        waitFor(() -> chips.getChildCount() > 1);
        chips.getChildAt(1).performClick();
        click(tags, R.id.tribe_tag_sure);
        back(edit, tags);

        click(edit, R.id.edit_perdate_city_re);
        // Taken by hand rather than through follow, because the address screen needs its calling
        // activity set before setup.
        started = shadowOf(edit).getNextStartedActivity();
        ActivityController<XinZengAddressActivity> c = Robolectric.buildActivity(XinZengAddressActivity.class, started);
        // Set before setup, so the caller is already known when the activity is created.
        shadowOf(c.get()).setCallingActivity(edit.getComponentName());
        XinZengAddressActivity home = c.setup().get();
        WheelView province = home.findViewById(R.id.xinzeng_province), city = home.findViewById(R.id.xinzeng_city);
        // Setting the item inside the condition retries it until the wheel has data; an empty
        // wheel keeps its old index.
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
        // City text joins the picked province and city with a space.
        assertEquals("广东 深圳市", text(edit, R.id.edit_perdate_my_city));

        // A fresh instance loads everything again, which shows that the changes reached the server
        // rather than only the first screen.
        EditPerdateActivity again = open(EditPerdateActivity.class);
        waitFor(() -> text(again, R.id.edit_perdate_my_nickname).equals("小厨娘"));
        assertEquals("女", text(again, R.id.edit_perdate_my_sex));
        assertEquals("爱做饭", text(again, R.id.edit_perdate_my_qianming));
        assertEquals("广东 深圳市", text(again, R.id.edit_perdate_my_city));
        // The tag view ends each tag with a newline, so one tag yields a single trailing newline.
        assertEquals("厨房新手\n", text(again.findViewById(R.id.perdate_tag)));
    }

    /** An empty nickname is refused with "请输入昵称"; a cancelled pick uploads nothing. */
    @Test
    public void emptyNicknameAndCancelledPickChangeNothing() throws Exception {
        String phone = loggedIn();
        PerdataActivity perdata = perdata();
        String oldKey = SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey");
        click(perdata, R.id.perdate_my_head_re);
        // A cancelled result with no data stands for the user backing out of the picker.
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
        // The default nickname is a fixed prefix plus the phone from index 7 on; for an 11-digit
        // number that is the last four digits.
        assertEquals("食客" + phone.substring(7), details.get("Nickname").getAsString());
        assertEquals(oldKey, SharedPreferencesUtil.getString(perdata, "artoken", "imgAccessKey"));
        // The avatar still points at the seeded image, so the cancelled pick uploaded nothing.
        assertTrue(details.get("ImgAccessKey").getAsString().endsWith("/files/seed.png"));
    }

    /** Tastes, favourite foods, efficacy, job, height, weight and birthday change, show on return and load again. */
    @Test
    public void traitsChangeShowOnReturnAndLoadAgain() throws Exception {
        loggedIn();
        PerdataActivity perdata = perdata();
        click(perdata, R.id.perdate_character_set_re);
        CharacterActivity traits = next(perdata, CharacterActivity.class);
        // The seeded height of 165cm marks that the traits have loaded.
        waitFor(() -> text(traits, R.id.character_shengao_my_text).equals("165cm"));
        // The trailing numbers are list positions: row 2 for the job, rows 1 and 3 for two tastes,
        // row 0 for the favourite, row 4 for efficacy.
        choose(traits, R.id.character_zhiye_re, R.id.zhiye_listView, R.id.zhiye_sure, 2);
        choose(traits, R.id.character_tearster_re, R.id.kouwei_listView, R.id.kouwei_sure, 1, 3);
        choose(traits, R.id.character_like_re, R.id.like_listView, R.id.like_sure, 0);
        choose(traits, R.id.character_faction_re, R.id.faction_listView, R.id.faction_sure, 4);
        enter(traits, R.id.character_shengao_re, R.id.shengao_edit, R.id.shengao_sure, "172");
        enter(traits, R.id.character_tizhong_re, R.id.tizhong_edit, R.id.tizhong_sure, "60");
        // The birthday row gets a raw touch-down event and no click; the date dialog is expected
        // right after it.
        traits.findViewById(R.id.character_shengri_re).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog date = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2001, 0, 7);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // DatePicker months start at 0, so updateDate(2001, 0, 7) is saved as 2001-01-07.
        waitFor(() -> get(traits, "member/attributes").get("Birthday").getAsString().equals("2001-01-07"));
        // Order matches shownTraits: job, tastes joined by commas, favourite, efficacy, height,
        // weight, birthday.
        String shown = "厨师 甜,辣 川菜 健脾 172cm 60kg 2001-01-07";
        assertEquals(shown, shownTraits(traits));

        CharacterActivity again = open(CharacterActivity.class);
        waitFor(() -> !text(again, R.id.character_shengri_my_text).isEmpty());
        assertEquals(shown, shownTraits(again));
    }

    /** An empty height and a taste list with nothing picked (even before the list has arrived) are refused and change nothing. */
    @Test
    public void emptyHeightAndNoTasteAreRefused() throws Exception {
        loggedIn();
        PerdataActivity perdata = perdata();
        click(perdata, R.id.perdate_character_set_re);
        CharacterActivity traits = next(perdata, CharacterActivity.class);
        waitFor(() -> text(traits, R.id.character_shengao_my_text).equals("165cm"));
        click(traits, R.id.character_tearster_re);
        // Built straight from the intent and resumed without waiting for its list, so the sure tap
        // below hits the editor before any tastes exist; started is not updated and no result is
        // handed back.
        SetPropertyActivity early = Robolectric.buildActivity(SetPropertyActivity.class, shadowOf(traits).getNextStartedActivity()).create().start().resume().get();
        click(early, R.id.kouwei_sure);
        assertEquals("请选择口味", toast());
        click(traits, R.id.character_shengao_re);
        SetPropertyActivity height = follow(traits, SetPropertyActivity.class);
        // An empty string stands for a cleared height field.
        type(height, R.id.shengao_edit, "");
        click(height, R.id.shengao_sure);
        assertEquals("请输入身高", toast());
        click(traits, R.id.character_tearster_re);
        SetPropertyActivity tastes = follow(traits, SetPropertyActivity.class);
        ListView list = tastes.findViewById(R.id.kouwei_listView);
        // Here the list has arrived, so the refusal comes from nothing being picked rather than
        // from an empty list.
        waitFor(() -> list.getCount() > 0);
        click(tastes, R.id.kouwei_sure);
        assertEquals("请选择口味", toast());
        // Both refused editors stay open.
        assertFalse(height.isFinishing() || tastes.isFinishing());
        JsonObject saved = get(perdata, "member/attributes");
        assertEquals(165, saved.get("Height").getAsInt());
        // The saved height and empty taste list show that neither refusal reached the server.
        assertEquals(0, saved.getAsJsonArray("Tastes").size());
    }

    /** The member's QR code is shown and shared, and scanning it opens that member's page. */
    @Test
    public void myCodeIsShownSharedAndScansToMemberPage() throws Exception {
        String phone = loggedIn();
        PerdataActivity perdata = perdata();
        // memberId is parsed as a decimal int and shown in hex; for example 123 gives "7b". A
        // non-numeric id throws NumberFormatException.
        String hex = Integer.toHexString(Integer.parseInt(SharedPreferencesUtil.getString(perdata, "artoken", "memberId")));
        click(perdata, R.id.perdate_my_code);
        MyCodeActivity code = next(perdata, MyCodeActivity.class);
        assertEquals("我的推荐码是:" + hex, text(code, R.id.my_code_memberid));
        ImageView qr = code.findViewById(R.id.activity_my_code);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Decoding the pixels on screen checks the real image, not just the text it was made from.
        String scanned = decode(shown);
        assertTrue(scanned, scanned.endsWith("/invite/" + hex));

        click(code, R.id.activity_my_code_check);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is called directly with the menu_1 item, as a tap on that entry would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moudle_weixin).performClick();
        // ShareAction.last holds the share action built most recently, whose fields are checked
        // against the code.
        ShareAction shared = ShareAction.last;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertTrue(shared.text.contains(hex));
        assertEquals(scanned, shared.targetUrl);
        // assertSame requires the very bitmap on screen to be shared, not a copy.
        assertSame(shown, shared.media.bitmap);

        click(code, R.id.activity_my_sao);
        CaptureActivity capture = next(code, CaptureActivity.class);
        // The scanner screen gets the decoded text under the SCAN_RESULT extra, as a finished scan
        // would return it.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned));
        assertTrue(capture.isFinishing());
        PersonActivity person = next(capture, PersonActivity.class);
        // The scanned member is the logged-in one, so the page shows that member's default
        // nickname.
        waitFor(() -> text(person, R.id.person_activity_name).equals("食客" + phone.substring(7)));
    }

    /** A guest scanning an invite code from home gets registration with the code filled in; a cancelled scan opens nothing. */
    @Test
    public void guestScanOpensRegistrationWithCodeAndCancelOpensNothing() throws Exception {
        MainActivity main = home();
        click(main, R.id.imageview1);
        CaptureActivity capture = next(main, CaptureActivity.class);
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", DefaultValue.CODE_PATH + "invite/7b"));
        RegisterActivity register = next(capture, RegisterActivity.class);
        assertEquals("7b", text(register, R.id.register_tuisong));
        click(main, R.id.imageview1);
        CaptureActivity cancelled = next(main, CaptureActivity.class);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        // A cancelled scan only finishes the scanner and leaves no intent to start.
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    /** Addresses (ShouHuoActivity has no entry point, so it is started directly): list, add, edit, make default (the old default loses its mark), delete. */
    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        String phone = loggedIn();
        // The controller is kept so the list can be cycled through pause, stop, restart and resume
        // after each editor returns.
        ActivityController<ShouHuoActivity> c = Robolectric.buildActivity(ShouHuoActivity.class).setup();
        ShouHuoActivity list = c.get();
        ListView rows = list.findViewById(R.id.shouhuodizhi_listView);
        waitFor(() -> rows.getCount() == 1);
        click(list, R.id.shouhuo_newaddress);
        XinZengAddressActivity add = next(list, XinZengAddressActivity.class);
        WheelView province = add.findViewById(R.id.xinzeng_province), area = add.findViewById(R.id.xinzeng_area);
        // Province index 1 is expected to give zip 610021; the repeated set retries until the
        // wheel is filled.
        waitFor(() -> { province.setCurrentItem(1); return text(add, R.id.xinzeng_zipcode).equals("610021"); });
        area.setCurrentItem(1);
        // Changing only the area to index 1 must update the zip to 610041.
        waitFor(() -> text(add, R.id.xinzeng_zipcode).equals("610041"));
        type(add, R.id.xinzeng_name, "李四");
        type(add, R.id.xinzeng_phone, phone);
        type(add, R.id.xinzeng_details, "人民南路 1 号");
        click(add, R.id.xinzeng_save);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        // Cycling the lifecycle brings the list back to the front, so any reload it does on return
        // runs, as after a real back press.
        c.pause().stop().restart().resume();
        waitFor(() -> rows.getCount() == 2 && text(row(rows, 1)).contains("李四"));
        // Entry 1 is the new address; its List holds the province, city and area names in order.
        assertEquals("[四川, 成都市, 武侯区]", names(get(list, "member/address", 1)));

        row(rows, 1).findViewById(R.id.address_linear2).performClick();
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        // The city line joins province and city with no space, and the area is shown on its own
        // line.
        assertEquals("四川成都市", text(edit, R.id.edit_address_city));
        assertEquals("武侯区", text(edit, R.id.edit_address_jiedao));
        type(edit, R.id.edit_address_name, "李四四");
        type(edit, R.id.edit_address_detailas, "人民南路 2 号");
        click(edit, R.id.edit_address_save);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        c.pause().stop().restart().resume();
        // The row text puts name, phone and details on separate lines, so the edit must show in
        // all three.
        waitFor(() -> rows.getCount() == 2 && text(row(rows, 1)).contains("李四四\n" + phone + "\n人民南路 2 号"));

        row(rows, 1).findViewById(R.id.address_linear1).performClick();
        // Making the new address default must also clear the old default, checked on the server
        // and then on the row's mark.
        waitFor(() -> get(list, "member/address", 1).get("IsDefault").getAsBoolean());
        assertFalse(get(list, "member/address", 0).get("IsDefault").getAsBoolean());
        // Compares the resource the mark was loaded from, since the drawables themselves cannot be
        // compared.
        waitFor(() -> shadowOf(((ImageView) row(rows, 0).findViewById(R.id.shouhuo_item_moren)).getDrawable()).getCreatedFromResId() == R.mipmap.btn_moren_n);
        // Deletes the old address at row 0, leaving only the edited one.
        row(rows, 0).findViewById(R.id.address_linear3).performClick();
        waitFor(() -> rows.getCount() == 1);
        assertTrue(text(row(rows, 0)).contains("李四四"));
        JsonObject left = get(list, "member/address", 0);
        assertEquals("李四四", left.get("Recipients").getAsString());
        assertEquals("[四川, 成都市, 武侯区]", names(left));
    }

    /** An invalid phone number is refused on the new and the edit screen, and nothing changes. */
    @Test
    public void invalidPhoneIsRefused() throws Exception {
        String phone = loggedIn();
        ShouHuoActivity list = open(ShouHuoActivity.class);
        ListView rows = list.findViewById(R.id.shouhuodizhi_listView);
        waitFor(() -> rows.getCount() == 1);
        click(list, R.id.shouhuo_newaddress);
        XinZengAddressActivity add = next(list, XinZengAddressActivity.class);
        waitFor(() -> !text(add, R.id.xinzeng_zipcode).isEmpty());
        type(add, R.id.xinzeng_name, "李四");
        // Seven digits are too few for a phone number.
        type(add, R.id.xinzeng_phone, "1234567");
        type(add, R.id.xinzeng_details, "人民南路 1 号");
        click(add, R.id.xinzeng_save);
        assertEquals("手机号码有误", toast());
        row(rows, 0).findViewById(R.id.address_linear2).performClick();
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        // Swaps the first digit for 2, for example 13800000000 becomes 23800000000, keeping the
        // length but changing the leading digit.
        type(edit, R.id.edit_address_phone, "2" + phone.substring(1));
        click(edit, R.id.edit_address_save);
        assertEquals("手机号码有误", toast());
        assertFalse(add.isFinishing() || edit.isFinishing());
        JsonObject only = get(list, "member/address", 0);
        assertEquals(phone, only.get("PhoneNumber").getAsString());
        // The refused new address was not added.
        assertEquals(1, getAll(list, "member/address").size());
    }

    /** Settings → feedback: an option, text and a picked image (previewed) are sent and stored. */
    @Test
    public void feedbackWithImageIsStored() throws Exception {
        String phone = loggedIn();
        MainActivity main = mine();
        click(main, R.id.myfragment_shezhi);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.set_question_re);
        FeedBackActivity feed = next(settings, FeedBackActivity.class);
        GridView options = feed.findViewById(R.id.feed_options_gridview);
        waitFor(() -> options.getCount() == 3);
        // Position 2 is sent as OptionId 3; as the asserts show, each option's id is its position
        // plus one.
        options.performItemClick(null, 2, 2);
        type(feed, R.id.feed_edit_description, "希望增加夜间模式");
        type(feed, R.id.feed_contact, phone);
        click(feed, R.id.feed_activity_image_check);
        String path = pick(feed, 30, 20);
        GridView images = feed.findViewById(R.id.feed_activity_gridview);
        waitFor(() -> images.getCount() == 1);
        // The grid item is the uploaded image's URL, while the preview is opened with the local
        // path.
        String url = (String) images.getAdapter().getItem(0);
        assertTrue(url.contains("/files/feedback-"));
        images.performItemClick(null, 0, 0);
        ImageViewPagerLocalityActivity preview = next(feed, ImageViewPagerLocalityActivity.class);
        ViewPager pager = preview.findViewById(R.id.image_view_pager);
        // Each pager page must itself be an ImageView, since width casts it; 30 is the picked
        // image's width.
        waitFor(() -> pager.getChildCount() == 1 && width(pager.getChildAt(0)) == 30);
        assertEquals(path, preview.getIntent().getStringArrayListExtra("image_urls").get(0));

        click(feed, R.id.feed_commit);
        waitFor(feed::isFinishing);
        JsonObject sent = server.lastFeedback();
        assertEquals("希望增加夜间模式", sent.get("Description").getAsString());
        assertEquals(3, sent.get("OptionId").getAsInt());
        assertEquals(phone, sent.get("Contact").getAsString());
        assertEquals(SharedPreferencesUtil.getString(feed, "artoken", "memberId"), sent.get("MemberId").getAsString());
        // The image keys go as a JSON array holding the single uploaded URL.
        assertEquals("[\"" + url + "\"]", sent.get("ImgAccessKeys").toString());
    }

    /** With no option picked nothing is sent; a guest's feedback is stored under member 0. */
    @Test
    public void feedbackNeedsAnOptionAndGuestsMaySend() throws Exception {
        MainActivity main = mine();
        click(main, R.id.myfragment_shezhi);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.set_question_re);
        FeedBackActivity feed = next(settings, FeedBackActivity.class);
        GridView options = feed.findViewById(R.id.feed_options_gridview);
        waitFor(() -> options.getCount() == 3);
        // The nanoTime suffix keeps this text distinct from feedback stored by earlier runs.
        String text = "游客反馈 " + System.nanoTime();
        type(feed, R.id.feed_edit_description, text);
        click(feed, R.id.feed_commit);
        assertEquals("请选择您所遇到的问题", toast());
        assertFalse(feed.isFinishing());
        // lastFeedback may be null or hold older feedback; the check fails only if this text was
        // stored.
        assertFalse(server.lastFeedback() != null && text.equals(server.lastFeedback().get("Description").getAsString()));
        options.performItemClick(null, 0, 0);
        click(feed, R.id.feed_commit);
        waitFor(feed::isFinishing);
        assertEquals(text, server.lastFeedback().get("Description").getAsString());
        // A guest has no memberId, so the feedback is stored under 0.
        assertEquals(0, server.lastFeedback().get("MemberId").getAsInt());
        // Position 0 maps to OptionId 1.
        assertEquals(1, server.lastFeedback().get("OptionId").getAsInt());
    }

    /** Launches the app as its user does, through the guide, to the home page. */
    private static MainActivity home() throws Exception {
        StartActivity start = open(StartActivity.class);
        // The start screen moves on by itself, so this waits until it has started the next
        // activity.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        WelcomeActivity welcome = next(start, WelcomeActivity.class);
        ViewPager guide = welcome.findViewById(R.id.welcome_viewpager);
        // The guide is moved straight to its final page before start is tapped.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        click(welcome, R.id.welcome_start);
        return next(welcome, MainActivity.class);
    }

    /**
     * Switches the home page to its "mine" tab and returns the same activity.
     */
    private static MainActivity mine() throws Exception {
        MainActivity main = home();
        click(main, R.id.tab_mine_bt);
        return main;
    }

    /**
     * Opens the personal data screen from the "mine" tab after the logged-in panel is shown, so
     * the tap goes to a member's entry.
     */
    private static PerdataActivity perdata() throws Exception {
        MainActivity main = mine();
        // Waiting on this view avoids tapping before the login state has loaded.
        waitFor(() -> main.findViewById(R.id.myfragment_login_ture).getVisibility() == View.VISIBLE);
        click(main, R.id.myfragment_gerenziliao);
        return next(main, PerdataActivity.class);
    }

    /** Opens a list editor from the traits screen, picks the given rows and hands the result back. */
    private void choose(CharacterActivity traits, int row, int listId, int sure, int... picks) throws Exception {
        click(traits, row);
        SetPropertyActivity editor = follow(traits, SetPropertyActivity.class);
        ListView list = editor.findViewById(listId);
        // choose picks rows up to index 4, so more than four rows must be present.
        waitFor(() -> list.getAdapter() != null && list.getCount() > 4);
        // Position and id are the same, and each pick is one click, so a multi-select list toggles
        // each given row once.
        for (int i : picks) list.performItemClick(null, i, i);
        click(editor, sure);
        waitFor(editor::isFinishing);
        back(traits, editor);
    }

    /**
     * Opens a text editor from the traits screen, types the value, confirms and hands the result
     * back.
     */
    private void enter(CharacterActivity traits, int row, int edit, int sure, String value) throws Exception {
        click(traits, row);
        SetPropertyActivity editor = follow(traits, SetPropertyActivity.class);
        type(editor, edit, value);
        click(editor, sure);
        waitFor(editor::isFinishing);
        back(traits, editor);
    }

    /**
     * Joins the seven trait texts with single spaces and no leading space, in a fixed order used
     * by the expected strings.
     */
    private static String shownTraits(CharacterActivity a) {
        int[] ids = {R.id.character_zhiye_my_text, R.id.character_tearster_my_text, R.id.character_like_my_text, R.id.character_faction_my_text,
                R.id.character_shengao_my_text, R.id.character_tizhong_my_text, R.id.character_shengri_my_text};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() == 0 ? "" : " ").append(text(a, id));
        return sb.toString();
    }

    private static String decode(Bitmap b) throws Exception {
        // Pixels are copied row by row with a stride of the bitmap width, the layout
        // RGBLuminanceSource reads.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // MultiFormatReader throws NotFoundException when no code is found in the image.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * Peeks rather than takes the intent, so it stays queued for next while started keeps it for
     * back.
     */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        started = shadowOf(from).peekNextStartedActivity();
        return next(from, cls);
    }

    /**
     * Passes the finished editor's result code and intent to the caller as the answer to started.
     */
    private void back(Activity to, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Idling the main looper runs work posted while the result was handled, before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the photo picker that the screen just opened with a fresh PNG of the given size. */
    private static String pick(Activity a, int w, int h) throws Exception {
        // Takes the intent the screen just started and fails unless it opened the photo picker.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // A nanoTime name keeps each picked file separate, so two picks never share a path.
        File file = new File(a.getCacheDir(), "pick-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new ARGB_8888 bitmap is fully transparent; only its size matters for the width
            // checks.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // Returns the path the way the picker does, as a string list under picker_result.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
        return file.getAbsolutePath();
    }

    /**
     * Gives the shown bitmap's width, or -1 while the view holds no bitmap, so waits can poll it
     * before the image arrives.
     */
    private static int width(View image) {
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth() : -1;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row from the adapter rather than reading a laid-out child, so it works before
     * layout; i must be below the count.
     */
    private static View row(ListView rows, int i) {
        return rows.getAdapter().getView(i, null, rows);
    }

    /**
     * Collects the Name of each List entry; List.toString gives the "[a, b, c]" form used by the
     * asserts.
     */
    private static String names(JsonObject address) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : address.getAsJsonArray("List")) names.add(e.getAsJsonObject().get("Name").getAsString());
        return names.toString();
    }

    /**
     * Returns entry i of the Data array at path.
     */
    private static JsonObject get(Activity a, String path, int i) throws Exception {
        return getAll(a, path).get(i).getAsJsonObject();
    }

    /**
     * Returns the Model object of a single-record response.
     */
    private static JsonObject get(Activity a, String path) throws Exception {
        return call(a, path).getAsJsonObject("Model");
    }

    private static JsonArray getAll(Activity a, String path) throws Exception {
        return call(a, path).getAsJsonArray("Data");
    }

    /** A GET to the server, as the logged-in member. */
    private static JsonObject call(Activity a, String path) throws Exception {
        // The path is appended to the server's base URL as is, so it must not start with a slash
        // if the base ends with one.
        HttpURLConnection con = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        con.setRequestProperty("Access-Token", SharedPreferencesUtil.getString(a, "artoken", "AccessToken"));
        // For an HTTP error status getInputStream throws an IOException, which fails the test.
        try (InputStreamReader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
