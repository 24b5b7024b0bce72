/*
 * Presents a category name and its TopicSummaryDto items as one flat list. Position 0 is the name
 * and positions 1 to n are the items, so getItemCount is always the item count plus one.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.TopicSummaryDto;

import java.util.ArrayList;
import java.util.List;

public class PublishCategory {
    private List<TopicSummaryDto> mCategoryItem = new ArrayList<>();
    private String mCategoryName;
    public PublishCategory(String pCategroyName) {
        mCategoryName = pCategroyName;
    }
    public String getmCategoryName() {
        return mCategoryName;
    }
    /**
     * 添加Item
     *
     * @param topicSummaryDto 数据
     */
    public void addItem(TopicSummaryDto topicSummaryDto){
        mCategoryItem.add(topicSummaryDto);
    }
    /**
     * 清除Item
     */
    public void clearItem(TopicSummaryDto topicSummaryDto) {
        // List.remove drops only the first entry equal to the argument; an argument that is not in
        // the list changes nothing.
        mCategoryItem.remove(topicSummaryDto);
    }
    /**
     * For example, with two items, position 0 gives the name, positions 1 and 2 give the items,
     * and position 3 throws IndexOutOfBoundsException.
     */
    public Object getItem(int pPosition) {
        return pPosition == 0 ? mCategoryName :
                mCategoryItem.get(pPosition - 1);
    }
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
