/*
 * Callback given a FlowTagLayout together with a list of selected tag positions as Integers.
 */
package com.mibelia.admin.mealtime.interfacetool;

import com.mibelia.admin.mealtime.tool.FlowTagLayout;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
