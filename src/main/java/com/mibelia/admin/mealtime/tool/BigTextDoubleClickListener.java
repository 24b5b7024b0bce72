/*
 * Click listener that opens BigTextActivity with the stored text, passing 20, when two clicks land
 * within one second of each other.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.view.View;

import com.mibelia.admin.mealtime.activity.BigTextActivity;

public class BigTextDoubleClickListener implements View.OnClickListener{

    private Context mContext;

    private String content;

    private long lastClickTime;

    public BigTextDoubleClickListener(Context context,String content) {
        this.content = content;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // lastClickTime starts at 0, so the first click never qualifies; it updates on every
        // click, so a third quick click opens the activity again.
        if (System.currentTimeMillis()-lastClickTime<=1000) {
            BigTextActivity.startBigTextAct(mContext,content,20);
        }
        lastClickTime = System.currentTimeMillis();
    }
}
