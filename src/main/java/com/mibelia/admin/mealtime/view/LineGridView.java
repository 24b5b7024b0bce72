/*
 * A GridView that draws 1-pixel light grey lines between its visible cells after the children are
 * drawn, so the lines sit on top of them.
 */
package com.mibelia.admin.mealtime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class LineGridView extends GridView {
    private Paint linePaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xffe5e5e5);
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        int count = getChildCount();
        // Skips drawing when the column count is not positive or there are no children.
        if (columns <= 0 || count == 0) {
            return;
        }
        // Index of the first cell in the last row. With 7 cells in 3 columns it is 6 / 3 * 3 = 6,
        // so cells 0 to 5 get bottom lines, and cells 2 and 5 skip right lines as row ends.
        int lastRowStart = (count - 1) / columns * columns;
        for (int i = 0; i < count; i++) {
            View cell = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            if (i < lastRowStart) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
