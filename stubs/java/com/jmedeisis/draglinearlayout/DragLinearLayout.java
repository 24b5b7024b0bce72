// Replacement for DragLinearLayout: children added with a drag handle can be dragged over their neighbours, which swap places.
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The dragged child itself moves, faded to 0.7 alpha and drawn last, and each neighbour it passes
 * jumps to its new place at once; the library animates swapped neighbours into place.
 */
public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private OnViewSwapListener swapListener;
    private ScrollView containerScrollView;
    private View dragged;
    private float startRawY;
    private int startScrollY, layoutShift;

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    public void addDragView(final View child, View dragHandle) {
        addView(child);
        dragHandle.setOnTouchListener((v, ev) -> onHandleTouch(child, ev));
    }

    public void removeDragView(View child) {
        if (child == dragged) {
            dragged = null;
        }
        removeView(child);
    }

    private boolean onHandleTouch(View child, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                child.animate().cancel();
                dragged = child;
                startRawY = ev.getRawY();
                startScrollY = scrollY();
                layoutShift = 0;
                child.setAlpha(0.7f);
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != child) {
                    return true;
                }
                autoScroll(ev.getRawY());
                float dy = ev.getRawY() - startRawY + scrollY() - startScrollY;
                int index = indexOfChild(child);
                View next = getChildAt(index + 1);
                View prev = index > 0 ? getChildAt(index - 1) : null;
                if (next != null && dy - layoutShift > span(next) / 2f) {
                    swap(child, index, next, index + 1);
                    layoutShift += span(next);
                } else if (prev != null && layoutShift - dy > span(prev) / 2f) {
                    swap(child, index, prev, index - 1);
                    layoutShift -= span(prev);
                }
                child.setTranslationY(dy - layoutShift);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == child) {
                    dragged = null;
                    child.setAlpha(1f);
                    child.animate().translationY(0).setDuration(150).start();
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    private void swap(View moving, int movingIndex, View other, int otherIndex) {
        removeViewAt(otherIndex);
        addView(other, movingIndex);
        if (swapListener != null) {
            swapListener.onSwap(moving, movingIndex, other, otherIndex);
        }
    }

    private static int span(View view) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        return view.getHeight() + lp.topMargin + lp.bottomMargin;
    }

    private int scrollY() {
        return containerScrollView == null ? 0 : containerScrollView.getScrollY();
    }

    private void autoScroll(float rawY) {
        if (containerScrollView == null) {
            return;
        }
        int[] location = new int[2];
        containerScrollView.getLocationOnScreen(location);
        float y = rawY - location[1];
        int edge = containerScrollView.getHeight() / 6;
        int step = (int) (8 * getResources().getDisplayMetrics().density);
        if (y < edge) {
            containerScrollView.scrollBy(0, -step);
        } else if (y > containerScrollView.getHeight() - edge) {
            containerScrollView.scrollBy(0, step);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int d = dragged == null ? -1 : indexOfChild(dragged);
        if (d < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return d;
        }
        return i >= d ? i + 1 : i;
    }
}
