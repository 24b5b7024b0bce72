// Replacement for the pull-to-refresh library's PullToRefreshListView (with the fork's setSelection and header scroll listener).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Unlike the library, loading more starts without a pull: onScroll calls onEndReached once each
 * time the last row comes into view with a new total item count.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public interface OnHeaderScrollListener {
        void onHeaderScroll(boolean isRefreshing, boolean isTop, int value);
    }

    private OnHeaderScrollListener headerScrollListener;
    private AbsListView.OnScrollListener scrollListener;
    private int reachedTotal = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ListView list = getRefreshableView();
        list.addHeaderView(new View(context), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean hasRows = totalItemCount > list.getHeaderViewsCount() + list.getFooterViewsCount();
                if (hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (reachedTotal != totalItemCount) {
                        reachedTotal = totalItemCount;
                        onEndReached();
                    }
                } else {
                    reachedTotal = -1;
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected void onHeaderMoved(boolean isRefreshing, int value) {
        if (headerScrollListener != null) {
            headerScrollListener.onHeaderScroll(isRefreshing, isReadyForPullStart(), value);
        }
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        headerScrollListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public void setEmptyView(View emptyView) {
        ViewParent parent = emptyView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(emptyView);
        }
        wrapper.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getRefreshableView().setEmptyView(emptyView);
    }
}
