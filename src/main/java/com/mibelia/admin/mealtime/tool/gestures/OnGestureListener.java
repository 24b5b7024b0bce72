/*
 * Callbacks for drag offsets, flings with a start point and velocity, and scaling around a focus.
 */
package com.mibelia.admin.mealtime.tool.gestures;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
