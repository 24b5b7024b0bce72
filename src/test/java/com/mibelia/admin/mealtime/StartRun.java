/*
 * Walks the app as a first-time user would under Robolectric and prints the text of each screen it
 * reaches. It opens the start screen, follows each activity that screen starts, pages through
 * every guide page, taps start, then clicks each bottom tab. follow turns the next recorded intent
 * into a live, set-up activity. show drains the main looper in timed rounds before printing, so
 * each printout comes after queued work has had time to run. Nothing is asserted; the printed
 * output is the result.
 */
package com.mibelia.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.mibelia.admin.mealtime.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: launches the app as a new user would and prints each screen it reaches. */
public class StartRun extends AppTest {
    @Test
    public void run() throws Exception {
        Activity screen = open(StartActivity.class);
        show(screen);
        // A final copy is needed because the lambda cannot capture screen, which is reassigned
        // afterwards.
        final Activity start = screen;
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        screen = follow(screen);
        ViewPager guide = screen.findViewById(R.id.welcome_viewpager);
        for (int i = 0; i < guide.getAdapter().getCount(); i++) {
            guide.setCurrentItem(i);
            show(screen);
        }
        click(screen, R.id.welcome_start);
        Activity main = follow(screen);
        RadioGroup tabs = main.findViewById(R.id.tab_radioGroup);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            show(main);
        }
    }

    /**
     * Robolectric records started intents instead of launching them. This builds the named class
     * itself and passes the intent so its extras reach the new screen. getNextStartedActivity also
     * removes the record.
     */
    private static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        show(next);
        return next;
    }

    private static void show(Activity a) throws Exception {
        // Fifteen rounds of idling plus a 100 ms sleep give background work about 1.5 s to post
        // its results to the main thread.
        for (int i = 0; i < 15; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("=== " + a.getClass().getSimpleName() + " ===");
        System.out.println(text(a.getWindow().getDecorView()));
    }
}
