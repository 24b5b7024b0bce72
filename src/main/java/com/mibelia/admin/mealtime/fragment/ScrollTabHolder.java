/*
 * Callbacks that pass list scrolling between tabs and the screen holding their shared header;
 * pagePosition names the reporting tab.
 */
package com.mibelia.admin.mealtime.fragment;

import android.widget.AbsListView;

/**
 * 带公共头部的标签页之间同步滚动
 */
public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void onHeaderScroll(boolean isRefreashing, int value, int pagePosition);
}
