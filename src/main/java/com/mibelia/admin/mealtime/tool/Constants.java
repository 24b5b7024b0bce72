/*
 * Process-wide static holders for a play position that starts at -1 and for a Canvas that is set
 * and read through accessors.
 */
package com.mibelia.admin.mealtime.tool;

import android.graphics.Canvas;

public class Constants {

    public static int playPosition=-1;

    public static Canvas getCanvas() {
        return canvas;
    }

    public static void  setCanvas(Canvas canvas1) {
        canvas = canvas1;
    }

    private static  Canvas canvas ;

}
