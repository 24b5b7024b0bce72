/*
 * An ordered list of buttons filled in by a creator, from which SwipeMenuView builds one button
 * per item in the order they were added.
 */
package com.mibelia.admin.mealtime.swipeview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
