/*
 * Opens LoginActivity with an explicit intent; no NEW_TASK flag is added, so the context should be
 * an Activity.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.content.Intent;

import com.mibelia.admin.mealtime.activity.LoginActivity;

public class StartLogin
{
    public static void  Login(Context context)
    {
        Intent intent =new Intent(context,
                LoginActivity.class);
        context.startActivity(intent);
    }
}
