/*
 * The list is static and shared across the process. Each add first drops activities that are
 * already finishing, and finishAll finishes the rest, then empties the list.
 */
package com.mibelia.admin.mealtime.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收集页面，finishAll 一并关闭
 */
public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Removing through the iterator avoids the exception that removing inside a for-each loop
        // would raise.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
        // An activity already in the list is not added a second time.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
