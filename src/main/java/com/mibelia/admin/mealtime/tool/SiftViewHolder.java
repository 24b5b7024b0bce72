/*
 * Holds the two TextViews of a list row so they can be reused.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.TextView;

public class SiftViewHolder
{
    public TextView search_result_inside_listview1_text1,search_result_inside_listview1_text2;
}
