/*
 * Background task that fetches bytes from a URL through HttpUtils, decodes them into a Bitmap and
 * hands it to the CallBack on the UI thread.
 */
package com.mibelia.admin.mealtime.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * 下载网络图片并回调
 *
 */
public class DownPictureAysnc extends AsyncTask<String, Void, Bitmap> {

	private CallBack back;

	public  DownPictureAysnc(CallBack back) {
		this.back = back;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (params != null) {
			// Only the first argument is used as the URL.
			String url = params[0];
			byte[] data = HttpUtils.getData(url);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// A null bitmap, from bytes that do not decode or from no arguments, skips the callback,
		// so the caller gets no signal.
		if (bitmap != null) {
			back.response(bitmap);
		}
	}

	public interface CallBack {
		void response(Bitmap bitmap);
	}
}
