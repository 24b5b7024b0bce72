/*
 * TextView with a checked flag that selects one of two fixed text colours. Each constructor
 * applies the colour while the flag is still false, so every new instance starts with the
 * unchecked colour. setChecked only stores the flag; the colour changes when setTextColor() is
 * called again.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabTextView extends TextView
{
    private boolean isChecked = false;

    public TabTextView(Context context)
    {
        super(context);
        setTextColor();
    }

    public TabTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTextColor();
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setTextColor();
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    /**
     * Reads isChecked at call time, so call it after setChecked to update the colour.
     */
    public void setTextColor()
    {
        if (isChecked)
        {
            setTextColor(Color.parseColor("#be955a"));
        } 
        else
        {
            setTextColor(Color.parseColor("#656565"));
        }
    }
}
