/*
 * Creates one fragment per PersonalPageTab value by reflection on the tab's clazz, and takes page
 * titles from PersonalPageTab.getTabName. Each page is recorded in scrollTabHolders under its
 * position as it is instantiated and is handed the listener current at that moment, so the host
 * can reach every created page through getScrollTabHolders. setTabHolderScrollingListener must run
 * before the pager builds its pages, because the listener is read only at that point.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.mibelia.admin.mealtime.fragment.ScrollTabHolder;
import com.mibelia.admin.mealtime.fragment.ScrollTabHolderFragment;

/**
 * The personal page's tabs from PersonalPageTab. Each page is registered by position as a scroll
 * holder and reports its scrolling to the listener.
 */
public class PersonalSlidingPagerAdapter extends FragmentPagerAdapter {
    private SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<>();
    private ScrollTabHolder listener;

    public PersonalSlidingPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm);
    }

    public void setTabHolderScrollingListener(ScrollTabHolder listener) {
        this.listener = listener;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return scrollTabHolders;
    }

    /**
     * This equals the page count, so a host that uses it as the off-screen page limit keeps every
     * tab alive.
     */
    public int getCacheCount() {
        return PersonalPageTab.values().length;
    }

    @Override
    public int getCount() {
        return PersonalPageTab.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs a public no-argument constructor on each tab class. Any reflection
            // failure is rethrown unchecked, which ends page creation with a crash.
            return PersonalPageTab.fromTabIndex(position).clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every tab class to extend ScrollTabHolderFragment. When super returns
        // a fragment that already exists, it is registered and given the listener again.
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) super.instantiateItem(container, position);
        scrollTabHolders.put(position, fragment);
        fragment.setScrollTabHolder(listener);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PersonalPageTab.getTabName(position);
    }
}
