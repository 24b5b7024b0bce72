/*
 * A GridView that takes the height of all its rows instead of scrolling.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShouyeGridView extends GridView {

    public ShouyeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size clear of the two mode bits in a measure spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
