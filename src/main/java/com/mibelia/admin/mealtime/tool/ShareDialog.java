/*
 * Builds and shows a bottom-anchored dialog in the DialogStyleBottom style as soon as it is
 * constructed, then widens it to the display width. The Context must be an Activity because it is
 * cast to one to reach the window manager.
 */
package com.mibelia.admin.mealtime.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mibelia.admin.mealtime.R;

public class ShareDialog
{
    private Context context;
    private Dialog shareDialog;

    public ShareDialog(Context context, Dialog shareDialog)
    {
        this.context=context;
        this.shareDialog=shareDialog;
        showDialog(context);
    }

    private void showDialog(Context context)
    {
        // The field is assigned a new Dialog here, replacing the one given to the constructor.
        shareDialog = new Dialog(context, R.style.DialogStyleBottom);
        Window window = shareDialog.getWindow();
        initView(window);
        shareDialog.show();
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = shareDialog.getWindow()
                .getAttributes();
        // The width is taken from the default display and applied after show(), so it updates the
        // window that is already showing.
        p.width = d.getWidth();
        shareDialog.getWindow().setAttributes(p);
    }

    private void initView(Window window)
    {

    }
}
