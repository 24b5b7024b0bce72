/*
 * Callback for a click on a widget inside a list row, with its position and which.
 */
package com.mibelia.admin.mealtime.tool;

import android.view.View;

public interface BoFangLiShiListItemClickHelp {
	public void onClick(View item, View widget, int position, int which);
}
