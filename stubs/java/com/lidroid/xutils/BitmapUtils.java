// Replacement for xUtils' BitmapUtils: loads an image URL into a view off the main thread, with a memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private final Context context;
    private final LruCache<String, Bitmap> cache;
    private final Map<View, String> pending = new WeakHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loadingImage, failedImage;

    /**
     * diskCachePath is ignored, so images live only in the memory cache and are downloaded again
     * after the process ends, whereas the library also caches them on disk.
     */
    public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent) {
        this.context = context.getApplicationContext();
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCachePercent)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public void display(final View view, final String url) {
        if (url == null || url.isEmpty()) {
            pending.remove(view);
            showResource(view, failedImage);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            pending.remove(view);
            showBitmap(view, cached);
            return;
        }
        pending.put(view, url);
        showResource(view, loadingImage);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int target = lp != null && lp.width > 0 ? lp.width : context.getResources().getDisplayMetrics().widthPixels;
        executor.execute(() -> {
            final Bitmap bitmap = load(url, target);
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            mainHandler.post(() -> {
                if (!url.equals(pending.get(view))) {
                    return;
                }
                pending.remove(view);
                if (bitmap != null) {
                    showBitmap(view, bitmap);
                } else {
                    showResource(view, failedImage);
                }
            });
        });
    }

    private static Bitmap load(String url, int targetWidth) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (targetWidth > 0 && options.outWidth / (sample * 2) >= targetWidth) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static void showBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private static void showResource(View view, int resId) {
        if (resId == 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
