/*
 * Static list of CookCartDto entries shared across the whole app process.
 */
package com.mibelia.admin.mealtime.tool;

import com.mibelia.admin.mealtime.entity.CookCartDto;

import java.util.List;

public class ShoppingCart
{
    public static  List<CookCartDto> list ;
}
