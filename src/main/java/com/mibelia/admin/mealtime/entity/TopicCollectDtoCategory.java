/*
 * getItemCount always adds one for the name row; for example, three topics give four rows.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.TopicCollectDto;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the collected topics: position 0 is the header and positions 1..n are the items.
 */
public class TopicCollectDtoCategory {
    private String mCategoryName;
    private List<TopicCollectDto> mCategoryItem = new ArrayList<>();

    public TopicCollectDtoCategory(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public void addItem(TopicCollectDto topicCollectDto) {
        mCategoryItem.add(topicCollectDto);
    }

    public void clearItem(TopicCollectDto topicCollectDto) {
        // TopicCollectDto does not override equals, so removal matches by identity. An object not
        // in the list is a no-op.
        mCategoryItem.remove(topicCollectDto);
    }

    public Object getItem(int pPosition) {
        // Position 1 maps to index 0, and any position past getItemCount() - 1 throws.
        return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
    }

    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
