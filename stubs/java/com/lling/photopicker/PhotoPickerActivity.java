// Replacement for the photo picker: lists the device's images and returns the chosen file paths under "picker_result".
package com.lling.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists images from the media store, newest first, or the files in the public Pictures folder when
 * that gives none; unlike the library there is no folder switcher, and chosen thumbnails are
 * dimmed to 0.4 alpha instead of showing a check mark.
 */
public class PhotoPickerActivity extends Activity {

    private static final int TAKE_PHOTO = 1, PERMISSIONS = 2;

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean showCamera, multi;
    private int maxNum, cellSize;
    private Uri photoUri;
    private Button done;
    private BaseAdapter adapter;
    private BitmapUtils thumbnails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCamera = getIntent().getBooleanExtra("is_show_camera", false);
        multi = getIntent().getIntExtra("select_mode", 0) == 1;
        maxNum = getIntent().getIntExtra("max_num", 9);
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        thumbnails = new BitmapUtils(this, null, 0.125f);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(selected));
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        root.addView(done, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ThumbnailAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPick(position));
        root.addView(grid, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
        updateDone();

        String read = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(read) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(showCamera ? new String[]{read, Manifest.permission.CAMERA} : new String[]{read}, PERMISSIONS);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        loadImages();
    }

    private void loadImages() {
        paths.clear();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0) != null && new File(cursor.getString(0)).isFile()) {
                        paths.add(cursor.getString(0));
                    }
                }
                cursor.close();
            }
        } catch (RuntimeException e) {
            paths.clear();
        }
        if (paths.isEmpty()) {
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                        paths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onPick(int position) {
        if (showCamera && position == 0) {
            takePhoto();
            return;
        }
        String path = paths.get(showCamera ? position - 1 : position);
        if (!multi) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
        } else {
            if (!selected.remove(path)) {
                if (selected.size() >= maxNum) {
                    Toast.makeText(this, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                selected.add(path);
            }
            updateDone();
            adapter.notifyDataSetChanged();
        }
    }

    private void takePhoto() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), TAKE_PHOTO);
        } catch (RuntimeException e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO || photoUri == null) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK) {
            Cursor cursor = getContentResolver().query(photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null) {
            getContentResolver().delete(photoUri, null, null);
            return;
        }
        ArrayList<String> one = new ArrayList<>();
        one.add(path);
        finishWith(one);
    }

    private void updateDone() {
        done.setText("完成 (" + selected.size() + "/" + maxNum + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> result) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("picker_result", result));
        finish();
    }

    private class ThumbnailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(PhotoPickerActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (showCamera && position == 0) {
                thumbnails.display(view, null);
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setImageResource(android.R.drawable.ic_menu_camera);
                view.setAlpha(1f);
                return view;
            }
            String path = paths.get(showCamera ? position - 1 : position);
            thumbnails.display(view, Uri.fromFile(new File(path)).toString());
            view.setAlpha(selected.contains(path) ? 0.4f : 1f);
            return view;
        }
    }
}
