/*
 * Checks the first-run path. The start screen must start another activity, clear the isFrist flag
 * in the con preferences and leave a non-empty device token. Then the welcome pager is moved to
 * its third page, and its start button must lead to MainActivity. A second StartActivity must go
 * straight to MainActivity, which relies on the flag written by the first launch still being in
 * the shared preferences.
 */
package com.mibelia.admin.mealtime;

import android.content.Context;

import com.mibelia.admin.mealtime.activity.StartActivity;
import com.mibelia.admin.mealtime.activity.WelcomeActivity;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** first launch → guide pages → home; the next launch goes straight home; the push token is kept. */
public class StartTest extends AppTest {
    @Test
    public void firstLaunchShowsGuideThenHomeAndLaterLaunchesGoHome() throws Exception {
        StartActivity start = open(StartActivity.class);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null
                && !start.getSharedPreferences("con", Context.MODE_PRIVATE).getBoolean("isFrist", true));
        assertFalse(SharedPreferencesUtil.getString(start, "device", "devicetoken").isEmpty());
        WelcomeActivity welcome = next(start, WelcomeActivity.class);
        android.support.v4.view.ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        pager.setCurrentItem(2);
        click(welcome, R.id.welcome_start);
        MainActivity main = next(welcome, MainActivity.class);
        assertNotNull(main.findViewById(android.R.id.content));

        StartActivity again = open(StartActivity.class);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith(".MainActivity"));
    }
}
