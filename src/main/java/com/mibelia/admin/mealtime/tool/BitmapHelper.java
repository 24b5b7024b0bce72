/*
 * Holds one shared xUtils BitmapUtils, which init sets up with the same placeholder for loading
 * and failed loads; getUtils returns null until init runs.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.mibelia.admin.mealtime.R;

public class BitmapHelper {

    private static BitmapUtils utils;

    public static void init(Context context) {
        utils = new BitmapUtils(context, null, 0.25f);
        utils.configDefaultLoadFailedImage(R.mipmap.bj_jiazai_n);
        utils.configDefaultLoadingImage(R.mipmap.bj_jiazai_n);
    }

    public static BitmapUtils getUtils() {
        return utils;
    }

}
