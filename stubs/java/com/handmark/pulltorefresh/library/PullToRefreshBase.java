// Replacement for the pull-to-refresh library's PullToRefreshBase: a pull-down refresh header and a load-more footer around a view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The library reveals its header by scrolling the whole layout with an animation; this stub
 * instead sets the header's height at once, and the release point is a fixed 60 dp rather than the
 * header's own size.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    final FrameLayout wrapper;
    private final T refreshableView;
    private final LoadingLayout header, footer;
    private final int threshold, touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing, dragging;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, "Pull to refresh", "Release to refresh", "Refreshing…");
        footer = new LoadingLayout(context, "Pull to load more", "Release to load more", "Loading…");
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(android.R.id.list);
        refreshableView.setVisibility(VISIBLE);
        wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected void onHeaderMoved(boolean isRefreshing, int value) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.setPullLabel(label);
                if (includeEnd) footer.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.setRefreshingLabel(label);
                if (includeEnd) footer.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.setReleaseLabel(label);
                if (includeEnd) footer.setReleaseLabel(label);
            }
        };
    }

    /**
     * Header and footer collapse at once; the library scrolls them back out of sight with an
     * animation.
     */
    public final void onRefreshComplete() {
        boolean headerShown = refreshing || dragging;
        refreshing = false;
        dragging = false;
        header.update(0, LoadingLayout.PULL);
        footer.update(0, LoadingLayout.PULL);
        if (headerShown) {
            onHeaderMoved(false, 0);
        }
    }

    /**
     * Loading more needs no pull gesture here: the footer shows and the listener fires as soon as
     * a subclass reports the end of the content, whereas the library waits for the user to pull up
     * past the end.
     */
    final void onEndReached() {
        if (mode.canPullEnd() && listener != null) {
            footer.update(LayoutParams.WRAP_CONTENT, LoadingLayout.REFRESHING);
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = ev.getY() - downY;
            if (!dragging && dy > touchSlop && mode.canPullStart() && isReadyForPullStart()) {
                dragging = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (dragging) {
                int pull = (int) Math.max(0, dy / 2);
                header.update(pull, pull >= threshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                onHeaderMoved(false, -pull);
                return true;
            }
        } else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            if (action == MotionEvent.ACTION_UP && (ev.getY() - downY) / 2 >= threshold) {
                refreshing = true;
                header.update(threshold, LoadingLayout.REFRESHING);
                onHeaderMoved(true, -threshold);
                if (listener != null) {
                    listener.onPullDownToRefresh(this);
                }
            } else {
                header.update(0, LoadingLayout.PULL);
                onHeaderMoved(false, 0);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
    }
}
