/*
 * Extends the list scroll listener with an extra hook that is called while a given view scrolls.
 */
package com.mibelia.admin.mealtime.swipeview;

import android.view.View;
import android.widget.AbsListView;

public interface OnXScrollListener extends AbsListView.OnScrollListener{
	public void onXScrolling(View view);
}
