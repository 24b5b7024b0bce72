/*
 * Callback fired when an item inside a SwipeMenuView is clicked, with menu and index.
 */
package com.mibelia.admin.mealtime.swipeview;

public interface OnSwipeItemClickListener {
    void onItemClick(SwipeMenuView menuview, SwipeMenu menu, int index);
}
