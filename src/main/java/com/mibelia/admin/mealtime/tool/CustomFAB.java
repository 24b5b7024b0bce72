/*
 * An ImageButton with no added behavior, exposing only the XML-inflation constructor.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomFAB extends ImageButton {

    public CustomFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
