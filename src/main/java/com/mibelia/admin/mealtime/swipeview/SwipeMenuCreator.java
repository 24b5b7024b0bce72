/*
 * Single hook that is handed a SwipeMenu so the implementer can fill it.
 */
package com.mibelia.admin.mealtime.swipeview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
