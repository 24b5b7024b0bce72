/*
 * Groups CookNormalDto items under one category name, and the name counts as the group's first row
 * for positions and size.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;

import java.util.ArrayList;
import java.util.List;

public class CookNormalDtoCategory {
    private String mCategoryName;
    private List<CookNormalDto> mCategoryItem = new ArrayList<>();

    public CookNormalDtoCategory(String mCategroyName) {
        this.mCategoryName = mCategroyName;
    }

    // 获取类名
    public String getmCategoryName() {
        return mCategoryName;
    }

    // 填装数据
    public void addItem(CookNormalDto cookNormalDto) {
        mCategoryItem.add(cookNormalDto);
    }

    // 移除一项数据
    public void clearItem(CookNormalDto cookNormalDto){
        // Removes the first item that is equal by equals; if no item matches, the list is left
        // unchanged.
        mCategoryItem.remove(cookNormalDto);
    }

    // 位置 0 返回类名，其余返回对应的数据
    public Object getItem(int pPosition) {
        if (pPosition == 0) {
            return mCategoryName;
        }
        // Other positions shift down by one; for example, with three items getItem(3) returns
        // index 2. Any position past getItemCount() - 1 throws IndexOutOfBoundsException.
        return mCategoryItem.get(pPosition - 1);
    }

    // 作为每组小项的大小（+标题）
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
