/*
 * Static helpers that map small integer codes to mipmap images on an ImageView. Each method sets
 * an image only for the codes listed in its switch; any other value leaves the view's current
 * image unchanged.
 */
package com.mibelia.admin.mealtime.tool;

import android.widget.ImageView;

import com.mibelia.admin.mealtime.R;

public class VisibLever
{
    /**
     * Levels 1 to 5 each pick their own image; 0, negatives and values above 5 change nothing.
     */
    public static void visrblerLever(ImageView imageView, int lever)
    {
        switch (lever)
        {
            case 1:
                imageView.setImageResource(R.mipmap.btn_dengjiyi_n_2x);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.btn_dengjier_n_2x);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.btn_dengjisan_n_2x);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.btn_dengjisi_n_2x);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.btn_dengjiwu_n_2x);
                break;
        }

    }
    
    /**
     * Only codes 1 and 2 set an image.
     */
    public static void visrblerAccessLever(ImageView imageView, int lever)
    {
        switch (lever)
        {
            case 1:
                imageView.setImageResource(R.mipmap.btn_chuang_n_2x);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.btn_guanliyuan_n_2x);
                break;
        }

    }
    
    /**
     * Types 1 to 4 each pick their own image.
     */
    public static void visrblerSystemImage(ImageView imageView, int type)
    {
        switch (type)
        {
            case 1:
                
                imageView.setImageResource(R.mipmap.btn_system_xitong_n_2x);
                break;
            case 2:
                
                imageView.setImageResource(R.mipmap.btn_system_buluo_n_2x);
                break;
            case 3:
                
                imageView.setImageResource(R.mipmap.btn_system_hudong_n_2x);
                break;
            case 4:
                
                imageView.setImageResource(R.mipmap.btn_system_gongneng_n_2x);
                break;
        }

    }

}
