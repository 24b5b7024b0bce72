/*
 * Callback pair that reports the list position where a swipe starts and ends.
 */
package com.mibelia.admin.mealtime.swipeview;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
