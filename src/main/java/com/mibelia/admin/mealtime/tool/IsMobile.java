/*
 * Accepts exactly eleven digits, starting with 1 and then 3 to 9; null returns false instead of
 * throwing.
 */
package com.mibelia.admin.mealtime.tool;

import java.util.regex.Pattern;

/**
 * 手机号判断
 */
public class IsMobile {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
