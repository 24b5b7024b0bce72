/*
 * Sets the pull, release and refreshing labels on the PullToRefresh library's loading layouts for
 * a list view or a scroll view, using string resources from the given Context. Both methods do the
 * same thing: the proxy taken with (false, true) covers only the end layout and gets the loading
 * strings, and the proxy taken with (true, false) covers only the start layout and gets the
 * refresh strings.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.content.res.Resources;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mibelia.admin.mealtime.R;

/**
 * 上下拉刷新提示文字转换
 */
public class PulllistUpandDown
{
    public static void Listpull(PullToRefreshListView pullToRefreshlistview,
            Context context)
    {
        Resources res = context.getResources();

        // getLoadingLayoutProxy(includeStart, includeEnd) here selects the end layout alone,
        // despite the variable name.
        ILoadingLayout start = pullToRefreshlistview.getLoadingLayoutProxy(
                false, true);
        start.setPullLabel(res.getString(R.string.on_loading));
        start.setRefreshingLabel(res.getString(R.string.all_loading));
        start.setReleaseLabel(res.getString(R.string.let_go_load));
        ILoadingLayout end = pullToRefreshlistview.getLoadingLayoutProxy(true,
                false);
        end.setPullLabel(res.getString(R.string.on_refresh));
        end.setRefreshingLabel(res.getString(R.string.all_refresh));
        end.setReleaseLabel(res.getString(R.string.let_go_refresh));
    }

    public static void scrollviewpull(
            PullToRefreshScrollView pullToRefreshscrollview, Context context)
    {
        Resources res = context.getResources();

        ILoadingLayout start = pullToRefreshscrollview.getLoadingLayoutProxy(
                false, true);
        start.setPullLabel(res.getString(R.string.on_loading));
        start.setRefreshingLabel(res.getString(R.string.all_loading));
        start.setReleaseLabel(res.getString(R.string.let_go_load));
        ILoadingLayout end = pullToRefreshscrollview.getLoadingLayoutProxy(
                true, false);
        end.setPullLabel(res.getString(R.string.on_refresh));
        end.setRefreshingLabel(res.getString(R.string.all_refresh));
        end.setReleaseLabel(res.getString(R.string.let_go_refresh));
    }

}
