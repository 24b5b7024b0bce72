/*
 * Lazily created singleton holding a single View reference so separate components can pass it
 * between them. getView returns null until setView is called, and each setView replaces the
 * previous view.
 */
package com.mibelia.admin.mealtime.tool;

import android.view.View;

public class ViewManager
{
    private static ViewManager viewManager=null;
    
    public static ViewManager getInstance()
    {
        if(viewManager==null)
        {
            viewManager = new ViewManager();
        }
        return viewManager;
    }
    
    private View view=null;
    public View getView()
    {
        return view;
    }
    public void setView(View view)
    {
        this.view = view;
    }
    
}
