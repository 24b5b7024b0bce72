package com.mibelia.admin.mealtime.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the history list: position 0 is the header and positions 1..n are the items.
 */
public class HistoryCategory {
    private String mCategoryName;
    private List<CookSummaryDto> mCategoryItem = new ArrayList<>();

    public HistoryCategory(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public void addItem(CookSummaryDto cookSummaryDto) {
        mCategoryItem.add(cookSummaryDto);
    }

    public void clearItem(CookSummaryDto cookSummaryDto) {
        mCategoryItem.remove(cookSummaryDto);
    }

    public Object getItem(int pPosition) {
        return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
    }

    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
