/*
 * Two callbacks, one for reaching the top border and one for reaching the bottom.
 */
package com.mibelia.admin.mealtime.tool;

/**
 * 滑动到最顶部和最底部
 * 
 */

public interface OnBorderListener {

	void onTop();
	void onBottom();
}
