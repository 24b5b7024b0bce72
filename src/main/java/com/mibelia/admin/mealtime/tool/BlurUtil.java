/*
 * The horizontal and vertical box passes run twice over the ARGB pixels, with tmp holding the
 * result between the two directions.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（两遍盒式模糊，近似高斯），返回新图，原图不变
 */
public class BlurUtil {

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the copy unblurred.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // For the horizontal pass each image row is a line of length w with step 1, and lines
            // are w apart.
            boxBlur(pix, tmp, w, h, radius, 1, w);
            // The vertical pass treats each column as a line of length h with step w, and lines
            // are 1 apart.
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向的滑动窗口平均；len 为一行长度，step 为行内步长，lineStep 为行间步长
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        // The window covers 2r + 1 samples, so with r = 2 each output is the average of 5 pixels.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Fills the sum for position 0. Positions before the edge repeat the edge pixel, so
            // with r = 2 the first window reads pixel 0 three times, then pixels 1 and 2.
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, len) * step];
                // The unsigned shift keeps alpha in the range 0 to 255.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Writes the truncated average for each channel before the window moves on.
                dst[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window by adding the pixel that enters at i + r + 1 and dropping the
                // one that leaves at i - r, so each line costs the same whatever r is.
                int in = src[base + clamp(i + r + 1, len) * step];
                int out = src[base + clamp(i - r, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * For a length of 10, -3 becomes 0 and 12 becomes 9.
     */
    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
