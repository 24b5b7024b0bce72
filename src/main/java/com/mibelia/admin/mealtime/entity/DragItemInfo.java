/*
 * Pairs an ImageView with any attached object through two public fields.
 */
package com.mibelia.admin.mealtime.entity;

import android.widget.ImageView;

public class DragItemInfo {
    public ImageView dragImgView;
    public Object obj;
}
