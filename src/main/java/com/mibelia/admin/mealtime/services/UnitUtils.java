/*
 * Maps unit codes 1 to 4 to a Chinese measure word for display.
 */
package com.mibelia.admin.mealtime.services;

public class UnitUtils
{
    public static String getUnit(int num)
    {
        // Any other code, such as 0 or 5, matches no case and returns this empty label.
        String unit = "";
        switch (num){
            case 1:
                unit = "克";
                break;
            case 2:
                unit = "袋";
                break;
            case 3:
                unit = "条";
                break;
            case 4:
                unit = "个";
                break;
        }
        return unit;
    }
}
