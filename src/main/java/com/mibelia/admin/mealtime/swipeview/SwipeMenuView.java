/*
 * Turns a SwipeMenu into a horizontal row of TextView buttons, one per item in order, each as wide
 * as its item and as tall as the view. The item widths are added up into the menu width, which the
 * list uses to limit and snap row swipes. Each button reports this view and its own index, and the
 * list updates the stored position on every bind.
 */
package com.mibelia.admin.mealtime.swipeview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout {
    private int position;
    /**
     * Sum of the item widths in px. It is 0 for an empty menu, which keeps the row from swiping.
     */
    private int menuWidth;

    public SwipeMenuView(Context context, final SwipeMenu menu, final OnSwipeItemClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(item.getTitle());
            title.setTextSize(item.getTitleSize());
            title.setTextColor(item.getTitleColor());
            if (item.getBackground() != 0) {
                title.setBackgroundResource(item.getBackground());
            }
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(SwipeMenuView.this, menu, index);
                }
            });
            addView(title, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
