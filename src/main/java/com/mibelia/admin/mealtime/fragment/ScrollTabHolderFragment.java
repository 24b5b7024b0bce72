/*
 * Base for the tabs: it keeps the holder to notify and the id each tab passes as pagePosition. Its
 * own onScroll and onHeaderScroll do nothing, so subclasses only need to implement adjustScroll.
 */
package com.mibelia.admin.mealtime.fragment;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * 标签页基类：把滚动转告 scrollTabHolder，子类实现 adjustScroll
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    /**
     * Null until setScrollTabHolder is called; subclasses check it before each report.
     */
    protected ScrollTabHolder scrollTabHolder;
    private int fragmentId;

    public ScrollTabHolderFragment() {
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
    }
}
