/*
 * Lazily created singleton that caches the default display's width and height in pixels.
 * getScreenHW must run before the getters, which otherwise return 0.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeManager
{
    private int width;
    private int height;

    private ScreenSizeManager()
    {
    }

    private static ScreenSizeManager screenSizeManager;

    public static ScreenSizeManager getInstance()
    {
        if (screenSizeManager == null)
        {
            screenSizeManager = new ScreenSizeManager();
        }
        return screenSizeManager;
    }

    /**
     * Stores, and does not return, the current pixel size; call it again to pick up a change such
     * as rotation.
     */
    public void getScreenHW(Context context)
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public int getScreenHeight()
    {
        return height;
    }

    public int getScreenWidth()
    {
        return width;
    }

}
