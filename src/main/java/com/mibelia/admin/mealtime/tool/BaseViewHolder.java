/*
 * The row's tag is expected to be unset or to hold this SparseArray cache.
 */
package com.mibelia.admin.mealtime.tool;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行控件缓存，存于行的 tag 中
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // Only the first lookup of an id searches the view tree. Later calls for that id read
            // the cache.
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
