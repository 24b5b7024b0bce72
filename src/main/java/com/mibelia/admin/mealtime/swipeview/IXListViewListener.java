/*
 * Callback pair a list uses to ask its owner to refresh or load more.
 */
package com.mibelia.admin.mealtime.swipeview;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
