/*
 * Enumerates the four tabs of a personal page, pairing each zero-based index with the Fragment
 * class shown for it. The static methods look a tab up by index by scanning values(), and return
 * null when no tab has that index. fragmentId is set equal to tabIndex. tabName starts empty and
 * is the only field that can change later.
 */
package com.mibelia.admin.mealtime.adapter;

import android.support.v4.app.Fragment;

import com.mibelia.admin.mealtime.fragment.MyFunsFragment;
import com.mibelia.admin.mealtime.fragment.MyMenuFragment;
import com.mibelia.admin.mealtime.fragment.MyWorkFragment;
import com.mibelia.admin.mealtime.fragment.PersonDataFragment;

public enum PersonalPageTab {
	PAGE_TAB1(0, PersonDataFragment.class, ""), 
	PAGE_TAB2(1, MyMenuFragment.class, ""), 
	PAGE_TAB3(2, MyWorkFragment.class, ""), 
	PAGE_TAB4(3, MyFunsFragment.class, "");

    PersonalPageTab(int tabIndex, Class<? extends Fragment> clazz,
                    String tabName) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.tabName = tabName;
        this.fragmentId = tabIndex;
    }

    /**
     * Linear scan over the four constants; returns null for any index outside 0 to 3.
     */
    public static final PersonalPageTab fromTabIndex(int tabIndex) {
    	PersonalPageTab result = null;
    	for (PersonalPageTab tab : PersonalPageTab.values()) {
            if (tab.tabIndex == tabIndex) {
                result = tab;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the tab's current name, which may have been reassigned, or "" if it was never set.
     * Returns null when no tab matches.
     */
    public static final String getTabName(int tabIndex) {
        String tabName = null;
        for (PersonalPageTab type : PersonalPageTab.values()) {
            if (type.tabIndex == tabIndex) {
                tabName = type.tabName;
                break;
            }
        }
        return tabName;
    }

    public final int tabIndex;
    public final Class<? extends Fragment> clazz;
    public final int fragmentId;
    /**
     * Not final: an enum constant is a single shared instance, so setTabName changes the name that
     * every caller sees.
     */
    public String tabName;

    /**
     * @return the tabName
     */
    public String getTabName() {
        return tabName;
    }

    /**
     * @param tabName
     *            the tabName to set
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

}
