/*
 * A scrolling picker wheel that draws adapter items itself rather than as child views. Each item
 * view is built once, cached by index, measured to the wheel's width and drawn in its slot around
 * the centre band. The state is currentItem plus scrollingOffset, the pixel shift of the items
 * from their resting place. Drags go straight to doScroll, flings run a Scroller that
 * computeScroll feeds into doScroll, and once movement ends with the finger up, justify snaps to
 * the nearest item before the scrolling-finished listeners run.
 */
package com.mibelia.admin.mealtime.kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mibelia.admin.mealtime.kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private int itemHeight;
    /**
     * Positive values draw items lower; doScroll keeps this within one item height either side.
     */
    private int scrollingOffset;
    /**
     * The Scroller position already applied, so computeScroll passes on only the change.
     */
    private int lastScrollY;
    private boolean isScrollingPerformed;
    /**
     * True while a finger is down; computeScroll waits for it to clear before justifying.
     */
    private boolean touching;
    /**
     * Only given to the adapter as a parent when creating item views.
     */
    private LinearLayout itemsParent;
    private SparseArray<View> itemViews = new SparseArray<>();
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint linePaint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may show old data. The current item is pulled back to the new last
            // index, or to 0 for an empty adapter.
            itemViews.clear();
            if (currentItem >= viewAdapter.getItemsCount()) {
                changeItem(Math.max(0, viewAdapter.getItemsCount() - 1));
            }
            scrollingOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint.setColor(0xffcccccc);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The fling starts at 0, which is why lastScrollY is reset. Its bounds are so wide
                // that the end clamp in doScroll is what stops it.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Maps the tap to an item by its distance from the centre: height 250, item height
                // 50, offset 0 and y 230 give round(105 / 50) = 2, so currentItem + 2. Taps past
                // either end notify no one, and currentItem is not changed.
                int item = currentItem + Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / getItemHeight());
                if (item >= 0 && item < viewAdapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, item);
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemViews.clear();
        // Resetting itemHeight makes the next use measure item 0 of the new adapter; currentItem
        // goes to 0 without notifying the changing listeners.
        itemHeight = 0;
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // Out-of-range indexes are clamped: index 10 with 5 items selects 4.
        changeItem(Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1)));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void changeItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private View itemView(int index, int width) {
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, itemsParent);
            itemViews.put(index, view);
        }
        // Each item is measured at the wheel's exact width with unspecified height, so it keeps
        // its own height. It is measured again when the width changes or the view asks for layout.
        if (view.getMeasuredWidth() != width || view.isLayoutRequested()) {
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            itemHeight = itemView(0, Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight())).getMeasuredHeight();
        }
        if (itemHeight == 0) {
            // Fallback until an item can be measured, never below 1 so the divisions in doScroll
            // and justify stay valid: height 250 with 5 visible items gives 50.
            return Math.max(1, getHeight() / visibleItems);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int h = 0;
            if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                h = itemView(0, Math.max(0, width - getPaddingLeft() - getPaddingRight())).getMeasuredHeight();
            }
            // Without an exact height, the wheel asks for visibleItems rows plus padding, e.g. 40
            // * 5 + 20 = 220, limited by resolveSize.
            height = resolveSize(h * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size can change the item height, so it is measured again on next use.
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getHeight() / 2 - h / 2;
        // One extra row is drawn past each edge so rows sliding in appear: 5 visible items give
        // range 3, drawing currentItem - 3 to currentItem + 3.
        int range = visibleItems / 2 + 1;
        for (int i = currentItem - range; i <= currentItem + range; i++) {
            if (i < 0 || i >= viewAdapter.getItemsCount()) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top + (i - currentItem) * h + scrollingOffset);
            itemView(i, width).draw(canvas);
            canvas.restore();
        }
        // The two lines frame the centre band that holds currentItem.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel cannot move.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                scroller.forceFinished(true);
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        gestureDetector.onTouchEvent(event);
        invalidate();
        return true;
    }

    private void doScroll(int delta) {
        int h = getItemHeight();
        int n = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        // Whole items crossed move the selection, and the remainder stays as offset: item height
        // 50, currentItem 3, offset 0 and delta 120 give count 2, so item 1 with offset 20.
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= n) {
            count = currentItem - n + 1;
            pos = n - 1;
        }
        int offset = scrollingOffset - count * h;
        // Any pull left over beyond the first or last item is dropped and the fling stopped, so
        // the wheel cannot run past its ends.
        if ((pos == 0 && offset > 0) || (pos == n - 1 && offset < 0)) {
            offset = 0;
            scroller.forceFinished(true);
        }
        changeItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            doScroll(scroller.getCurrY() - lastScrollY);
            lastScrollY = scroller.getCurrY();
            invalidate();
        } else if (isScrollingPerformed && !touching) {
            if (scrollingOffset == 0) {
                isScrollingPerformed = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            } else {
                // justify starts a short scroll; the next pass through here, with offset 0,
                // reports the end.
                justify();
            }
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void justify() {
        int h = getItemHeight();
        int delta = -scrollingOffset;
        // Snaps to whichever item is nearer: item height 50 and offset 30 give delta 20, taking
        // the offset to 50, which doScroll turns into the previous item with offset 0. Within half
        // an item, it scrolls back to 0 instead.
        if (scrollingOffset > h / 2 && currentItem > 0) {
            delta = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
            delta = -h - scrollingOffset;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, 300);
        invalidate();
    }
}
