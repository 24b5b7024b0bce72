/*
 * Callback that answers whether a given position counts as selected.
 */
package com.mibelia.admin.mealtime.interfacetool;

public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);
}
