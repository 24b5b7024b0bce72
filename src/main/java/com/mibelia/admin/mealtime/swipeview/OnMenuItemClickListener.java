/*
 * Callback fired when a swipe menu item is clicked, with list position, menu and index.
 */
package com.mibelia.admin.mealtime.swipeview;

public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
