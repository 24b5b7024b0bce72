/*
 * A RoundedImageView with 5 dp corners converted to pixels by screen density, for example 15 px at
 * density 3.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class RoundAngleImageView extends RoundedImageView {

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCornerRadius(5 * context.getResources().getDisplayMetrics().density);
    }
}
