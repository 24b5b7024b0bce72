/*
 * Settings for one swipe menu button, read once when SwipeMenuView builds it: background resource,
 * width in px, and title text, size and color.
 */
package com.mibelia.admin.mealtime.swipeview;

import android.content.Context;

public class SwipeMenuItem {
    /**
     * 0 means no background, because SwipeMenuView applies only nonzero resource ids.
     */
    private int background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    /**
     * The context is not kept. Every field starts at 0 or null, so a button takes no width until
     * setWidth is called.
     */
    public SwipeMenuItem(Context context) {
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
