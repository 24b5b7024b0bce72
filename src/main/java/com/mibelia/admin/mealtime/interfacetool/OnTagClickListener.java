/*
 * Callback given the FlowTagLayout, the clicked tag view and that tag's position.
 */
package com.mibelia.admin.mealtime.interfacetool;

import android.view.View;

import com.mibelia.admin.mealtime.tool.FlowTagLayout;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);
}
