/*
 * Lists the three tabs of the tribe screen, tying each tab's position to the Fragment class shown
 * there and to the string resource for its title; fromTabIndex maps a position back to its tab.
 */
package com.mibelia.admin.mealtime.adapter;

import android.support.v4.app.Fragment;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.fragment.TribeEssenceFragment;
import com.mibelia.admin.mealtime.fragment.TribeHotFragment;
import com.mibelia.admin.mealtime.fragment.TribeNewFragment;

public enum TribeAdapterTab {

    /**
     * 热点.
     */
    PAGE_TAB1(0, TribeHotFragment.class, R.string.page_tab10),

    /**
     * 最新.
     */
    PAGE_TAB2(1, TribeNewFragment.class, R.string.page_tab11),

    /**
     * 精华.
     */
    PAGE_TAB3(2, TribeEssenceFragment.class, R.string.page_tab12);

    /**
     * tab index
     */
    public final int tabIndex;

    /**
     * 索引.
     */
    public final int fragmentId;

    /**
     * fragment class.
     */
    public final Class<? extends Fragment> clazz;

    /**
     * tip res id.
     */
    public final int resId;

    /**
     * fragmentId is always set to tabIndex, so both fields hold 0, 1 or 2 across the three
     * constants.
     */
    private TribeAdapterTab(final int tabIndex, final Class<? extends Fragment> clazz, final int resId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tabIndex;
    }

    /**
     * 
     * @param tabIndex index
     * @return tab
     */
    public static final TribeAdapterTab fromTabIndex(final int tabIndex) {
        // Linear scan over values(); an index with no matching tab, such as 3 or -1, returns null,
        // so callers must check the result.
        final TribeAdapterTab[] tabs = TribeAdapterTab.values();
        for (TribeAdapterTab tab : tabs) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }

        return null;
    }
}
