/*
 * Lets touch events feed a gesture listener and reports whether scaling is active.
 */
package com.mibelia.admin.mealtime.tool.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
