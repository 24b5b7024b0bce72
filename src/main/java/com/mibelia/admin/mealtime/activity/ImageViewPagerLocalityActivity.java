/*
 * Reuses the gallery for local files by overriding show, which decodes each path through
 * CompressImage at 1080 by 1920.
 */
package com.mibelia.admin.mealtime.activity;

import android.widget.ImageView;

import com.mibelia.admin.mealtime.tool.CompressImage;

// 本地图片浏览器："image_urls" 为本地文件路径
public class ImageViewPagerLocalityActivity extends ImageViewPagerActivity {

    @Override
    protected void show(ImageView imageView, String path) {
        imageView.setImageBitmap(CompressImage.compress(path, 1080, 1920));
    }
}
