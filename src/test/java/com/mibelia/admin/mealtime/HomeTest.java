/*
 * Checks the main screen's tabs against the server's data. On the home tab, the materials and
 * categories inner tabs load lists whose tags open result screens. The bottom tabs are checked by
 * which fragment in the main container is not hidden, and the 我的 tab by its logged-out and
 * logged-in blocks. A recreated main screen must keep the community tab and exactly one streams
 * fragment inside it.
 */
package com.mibelia.admin.mealtime;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelia.admin.mealtime.activity.CategroryResultActivity;
import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.activity.TagResultActivity;
import com.mibelia.admin.mealtime.fragment.FristFragemnt;
import com.mibelia.admin.mealtime.fragment.HelpFragment;
import com.mibelia.admin.mealtime.fragment.MyFragment;
import com.mibelia.admin.mealtime.fragment.TribeFragment;
import com.mibelia.admin.mealtime.fragment.TribeStreamsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {
    /**
     * Tabs switch by hiding and showing fragments that stay added, so the tab on screen is
     * whichever fragment in the main container is not hidden.
     */
    private static List<Class<?>> shownTabs(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_framelayout && !f.isHidden()) shown.add(f.getClass());
        }
        return shown;
    }

    /** The home tab's inner tabs load 推荐, 食材 and 分类 from the server; a material and a category tag open their recipes. */
    @Test
    public void homeTabsLoadAndOpenResults() throws Exception {
        MainActivity main = open(MainActivity.class);
        // At start only the home fragment is shown.
        assertEquals(Collections.singletonList(FristFragemnt.class), shownTabs(main));
        waitFor(() -> text(main.findViewById(R.id.main_framelayout)).contains("今日推荐"));

        click(main, R.id.rb_shicai);
        ListView materials = main.findViewById(R.id.food_material_mylistview);
        waitFor(() -> materials.getChildCount() > 0);
        assertTrue(text(materials).contains("肉禽蛋"));
        AdapterView<?> grid = materials.getChildAt(0).findViewById(R.id.shouye_shicai_gridView1);
        // Clicks the second cell, position 1, in the first material group's grid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TagResultActivity tag = next(main, TagResultActivity.class);
        // The result screen gets the clicked tag's name as its "title" extra and then loads that
        // tag's recipes.
        assertEquals("鸡蛋", tag.getIntent().getStringExtra("title"));
        waitFor(() -> text(tag.getWindow().getDecorView()).contains("番茄炒蛋"));

        click(main, R.id.rb_fenlei);
        ListView categories = main.findViewById(R.id.category_mylist);
        waitFor(() -> categories.getChildCount() > 0);
        AdapterView<?> tags = categories.getChildAt(0).findViewById(R.id.category_adapter_grid);
        // The first category cell of the first group.
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        CategroryResultActivity category = next(main, CategroryResultActivity.class);
        assertEquals("川菜", category.getIntent().getStringExtra("title"));
        waitFor(() -> text(category.getWindow().getDecorView()).contains("麻婆豆腐"));
    }

    /** The bottom tabs switch by hide/show; 我的 shows the login block when logged out and the member's block from the server when logged in. */
    @Test
    public void bottomTabsSwitchAndMyTabFollowsLogin() throws Exception {
        MainActivity guest = open(MainActivity.class);
        // The list ends by coming back to 我的 after leaving it, so showing a tab that was hidden
        // earlier is checked too.
        int[] buttons = {R.id.tab_shequ_bt, R.id.tab_bang_bt, R.id.tab_mine_bt, R.id.tab_home_bt, R.id.tab_mine_bt};
        List<Class<?>> tabs = Arrays.asList(TribeFragment.class, HelpFragment.class, MyFragment.class, FristFragemnt.class, MyFragment.class);
        for (int i = 0; i < buttons.length; i++) {
            click(guest, buttons[i]);
            assertEquals(Collections.singletonList(tabs.get(i)), shownTabs(guest));
        }
        assertTrue(guest.findViewById(R.id.myfragment_login).isShown());
        assertFalse(guest.findViewById(R.id.myfragment_login_ture).isShown());
        click(guest, R.id.myfragment_login);
        next(guest, LoginActivity.class);

        // After logging in, a new main screen makes the 我的 tab read the login state afresh.
        String phone = loggedIn();
        MainActivity member = open(MainActivity.class);
        click(member, R.id.tab_mine_bt);
        // The fans count comes from the server's member data, so the test waits for it.
        waitFor(() -> member.findViewById(R.id.myfragment_login_ture).isShown() && text(member.findViewById(R.id.main_framelayout)).contains("粉丝  0"));
        assertFalse(member.findViewById(R.id.myfragment_login).isShown());
        // The server's default nickname ends with the phone's last four digits: 13912345678 gives
        // substring(7) = "5678".
        assertTrue(text(member.findViewById(R.id.myfragment_login_ture)).contains("食客" + phone.substring(7)));

        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        click(turned.get(), R.id.tab_shequ_bt);
        // Recreating after switching restores the community tab; the loop then checks that
        // restoring did not add a second streams fragment.
        turned.recreate();
        assertEquals(Collections.singletonList(TribeFragment.class), shownTabs(turned.get()));
        for (Fragment tribe : turned.get().getSupportFragmentManager().getFragments()) {
            if (tribe instanceof TribeFragment) assertEquals(1, tribe.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TribeStreamsFragment).count());
        }
    }
}
