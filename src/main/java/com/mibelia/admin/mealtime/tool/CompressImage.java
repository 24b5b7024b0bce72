/*
 * Decodes an image file at reduced size: a bounds-only pass reads the source dimensions, an
 * integer sample factor is taken from the larger of the width and height ratios, and a second
 * decode applies it.
 */
package com.mibelia.admin.mealtime.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Description: 压缩图片工具类
 */
public class CompressImage {

    public static Bitmap compress(String imgPath, int targetWidth, int targetHeight) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);

        int srcWidth = opts.outWidth;//获取图片的原始宽高
        int srcHeight = opts.outHeight;

        int scale = 1;//缩放比

        if (srcWidth > targetWidth || srcHeight > targetHeight) {
            // Integer division truncates before Math.round sees the value, so 3000x2000 aimed at
            // 1000x1000 gives 3 and 2, and the scale becomes 3.
            int widthScale = Math.round(srcWidth / targetWidth);
            int heightScale = Math.round(srcHeight / targetHeight);
            //选取合适的缩放比，计算出缩放比例
            scale = heightScale > widthScale ? heightScale : widthScale;
        }
        //inSampleSize表示缩放比例, 核心代码, 让图片的显示比例根据计算出来的缩放比来缩放
        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, opts);
    }

}
