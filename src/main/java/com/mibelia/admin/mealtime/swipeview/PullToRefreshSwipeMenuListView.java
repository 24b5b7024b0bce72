/*
 * A ListView that lets the user pull a header down from the top to request a refresh, drag a row
 * sideways to show a menu of buttons, and load more from a footer by clicking it or by dragging up
 * at the end of the list. setAdapter wraps each row view from the caller's adapter in a Row, which
 * places the content and its SwipeMenuView side by side. dispatchTouchEvent records where the
 * finger went down and which Row it hit. onInterceptTouchEvent and onTouchEvent then choose
 * between a horizontal swipe and a vertical pull, and the release step settles the swipe, refresh
 * or load. The busy flags block new triggers, so callers must call stopRefresh and stopLoadMore
 * once their onRefresh or onLoadMore work is done.
 */
package com.mibelia.admin.mealtime.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshSwipeMenuListView extends ListView {
    /**
     * Finger travel is divided by this before the header grows, so a 180 px drag adds 100 px of
     * header.
     */
    private static final float PULL_RATIO = 1.8f;
    private TextView mHeaderView;
    private TextView mFooterView;
    /**
     * Header height in px that must be exceeded on release to start a refresh. Half of it is the
     * upward drag needed to load more. The constructor sets it to 60 dp.
     */
    private int mPullDistance;
    private boolean mEnablePullRefresh = true;
    /**
     * Starts false, so the footer stays hidden until setPullLoadEnable(true) is called.
     */
    private boolean mEnablePullLoad;
    /**
     * Set when a refresh starts and cleared only by stopRefresh. While it is set, pulls do not
     * move the header or start another refresh.
     */
    private boolean mPullRefreshing;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or by disabling load. While it is set,
     * further clicks and drags are ignored.
     */
    private boolean mPullLoading;
    /**
     * Raw Y of the previous event, used to get the per-move delta that grows or shrinks the
     * header.
     */
    private float mLastY;
    /**
     * Upward travel gathered during one gesture while the last item is visible. It is reset on
     * each ACTION_DOWN.
     */
    private float mPullUp;
    private IXListViewListener mListViewListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's horizontal scroll at ACTION_DOWN. Swipe offsets are measured from this
     * value, so an open row can be dragged shut.
     */
    private int mDownScroll;
    private boolean mSwiping;
    /**
     * Row under the finger at ACTION_DOWN. It is null when the touch lands on the header, the
     * footer or empty space.
     */
    private Row mTouchRow;
    /**
     * The one row left showing its menu. Touching anywhere else closes it.
     */
    private Row mOpenRow;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPullDistance = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // Height 0 hides the header until a pull makes it taller through setHeaderHeight.
        mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.setVisibility(GONE);
        addFooterView(mFooterView, null, false);
    }

    /**
     * Disabling the pull also collapses a header that is partly pulled.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * Disabling load also clears the busy flag, so that loading can start again after it is
     * re-enabled.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            mPullLoading = false;
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * The flag is cleared before the collapse so that setHeaderHeight resets the header text to
     * the pull prompt.
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText("查看更多");
    }

    /**
     * The guard stops repeated clicks or drags from calling onLoadMore again before stopLoadMore.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights are clamped to 0, so dragging back up past the start just hides the
        // header.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
        // During a refresh the header text is left as it is. Otherwise the text switches to the
        // release prompt once the height passes mPullDistance.
        if (!mPullRefreshing) {
            mHeaderView.setText(height > mPullDistance ? "松开刷新数据" : "下拉刷新");
        }
    }

    /**
     * Wraps the caller's adapter so that every row comes back inside a Row. Every other
     * ListAdapter method delegates unchanged, so counts, ids and view types match the caller's. A
     * null adapter passes straight through.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new ListAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views recycled by this list are Rows. The content inside a recycled Row is
                // handed back to the caller's adapter for reuse.
                Row row = convertView instanceof Row ? (Row) convertView : null;
                View content = adapter.getView(position, row == null ? null : row.content, parent);
                // A new Row and menu are built only when nothing was recycled or the adapter
                // returned a different view. Otherwise the existing Row and its menu are reused.
                if (row == null || row.content != content) {
                    SwipeMenu menu = new SwipeMenu();
                    // Without a creator the menu stays empty and its width is 0, so startSwipe
                    // never starts a swipe on that row.
                    if (mMenuCreator != null) {
                        mMenuCreator.create(menu);
                    }
                    row = new Row(content, new SwipeMenuView(getContext(), menu, new OnSwipeItemClickListener() {
                        @Override
                        public void onItemClick(SwipeMenuView menuview, SwipeMenu menu, int index) {
                            // Clicking a menu button first closes the open row, then reports the
                            // list position stored in the menu view.
                            closeOpenRow();
                            if (mOnMenuItemClickListener != null) {
                                mOnMenuItemClickListener.onMenuItemClick(menuview.getPosition(), menu, index);
                            }
                        }
                    }));
                }
                // The position is set again on every bind, so a reused menu reports the row it now
                // shows.
                row.menuView.setPosition(position);
                // A recycled Row may have been scrolled open, so every bind shows it closed.
                row.scrollTo(0, 0);
                return row;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // The observer is registered on the caller's adapter, so its change notifications
                // reach the list.
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }

            @Override
            public boolean areAllItemsEnabled() {
                return adapter.areAllItemsEnabled();
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }
        });
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mLastY = ev.getRawY();
            mPullUp = 0;
            mSwiping = false;
            // pointToPosition returns a position that counts the header, or -1 when no row is hit.
            // Subtracting the first visible position gives a child index, and getChildAt returns
            // null when that index is out of range.
            View child = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            mTouchRow = child instanceof Row ? (Row) child : null;
            // A touch on another row or off the rows closes the open menu. A touch on the open row
            // keeps it open so it can be dragged.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                closeOpenRow();
            }
            mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Claims the gesture as a swipe only if the touched row has a menu wider than 0 and the
     * horizontal travel is both past the touch slop and larger than the vertical travel. With a
     * slop of 8, dx 12 and dy 5 start a swipe, but dx 12 and dy 15 do not. Once claimed, the swipe
     * stays claimed until the finger is lifted or the gesture is cancelled.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mSwiping && mTouchRow != null && mTouchRow.menuView.getMenuWidth() > 0
                && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
        }
        return mSwiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets a swipe that begins over a clickable child take the gesture away from
        // that child.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startSwipe(ev)) {
                    // When the swipe is first detected here, ListView gets a copy of the event
                    // marked ACTION_CANCEL. This drops its pressed state and any scroll or click
                    // tracking for the gesture. The copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // The offset is the scroll at down plus the leftward travel, clamped to 0
                    // through the menu width. With a menu width of 200, a closed row moved 80 px
                    // left scrolls to 80, and an open row moved 50 px right scrolls to 150.
                    int x = mDownScroll + (int) (mDownX - ev.getX());
                    mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.menuView.getMenuWidth())), 0);
                    // Consuming the move keeps a swipe from also scrolling the list.
                    return true;
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerHeight = mHeaderView.getLayoutParams().height;
                // The header moves only when the first position is showing, pulling is enabled and
                // no refresh is running. It also needs the header to be already open or the finger
                // to be moving down, so upward moves shrink an open header. For example, a header
                // of 40 with deltaY 36 becomes 40 + 20 = 60.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
                    // Keeps the list pinned to the top while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative when moving up, so subtracting it adds to the upward
                    // travel.
                    mPullUp -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // On release the row snaps open if more than half the menu is showing, and
                    // closed otherwise. With a width of 200, scrollX 101 opens and scrollX 100
                    // closes.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.menuView.getMenuWidth() / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.menuView.getMenuWidth() : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    // Returning without calling super keeps the swipe release away from ListView's
                    // own handling.
                    return true;
                }
                // A release past the threshold starts the refresh and holds the header at
                // mPullDistance. The flag is set first so that setHeaderHeight keeps the
                // refreshing text.
                if (mHeaderView.getLayoutParams().height > mPullDistance && mEnablePullRefresh && !mPullRefreshing) {
                    mPullRefreshing = true;
                    mHeaderView.setText("正在刷新...");
                    setHeaderHeight(mPullDistance);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                // At density 2, mPullDistance is 120, so more than 60 px of upward travel at the
                // end of the list calls startLoadMore on release.
                if (mPullUp > mPullDistance / 2) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Holds the row content with the menu to its right. The list scrolls the Row horizontally, and
     * at scrollX 0 the menu sits past the right edge.
     */
    private static class Row extends ViewGroup {
        View content;
        SwipeMenuView menuView;

        Row(View content, SwipeMenuView menuView) {
            super(content.getContext());
            this.content = content;
            this.menuView = menuView;
            addView(content);
            addView(menuView);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuView.getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            // The menu starts at the content's right edge, so it is only seen once the Row is
            // scrolled.
            menuView.layout(content.getMeasuredWidth(), 0, content.getMeasuredWidth() + menuView.getMeasuredWidth(),
                    content.getMeasuredHeight());
        }
    }
}
