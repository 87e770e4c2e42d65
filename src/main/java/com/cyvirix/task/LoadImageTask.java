/*
 * Each task instance handles one URL. The URL given to execute is kept in a field so that
 * onPostExecute can report it along with the bitmap and a success flag.
 */
package com.cyvirix.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cyvirix.helper.ImageLoaderHelper;
import com.cyvirix.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads one image, stores it under FileUtil.LOCAL_DOWNLOAD_PATH by its last URL segment and
 * hands it to the callback on the UI thread.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

	public interface ImageCallback {
		void imageLoaded(Bitmap result, String uri, boolean success);
	}

	private ImageCallback callback;
	private String url;

	public LoadImageTask(ImageCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first argument is used. The field is written on the background thread and read
		// in onPostExecute, which AsyncTask runs after doInBackground.
		url = params[0];
		Bitmap bitmap;
		try {
			bitmap = ImageLoaderHelper.loadImageFromUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed load returns null, which the callback receives with success false. A null
			// bitmap from the helper is reported the same way, and nothing is saved.
			return null;
		}
		if (bitmap != null) {
			// Saving happens before the return, so the callback runs only after the file write has
			// been attempted.
			saveBitmap(bitmap, FileUtil.getFilePath(url));
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		callback.imageLoaded(result, url, result != null);
	}

	private void saveBitmap(Bitmap bitmap, String path) {
		// Written aside and then renamed, so a reader never finds a half-written cache file.
		File file = new File(path), part = new File(path + ".part");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(part);
			try {
				// The format follows the file name: a .png suffix in any letter case writes PNG,
				// and anything else writes JPEG, at quality 100.
				bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			part.renameTo(file);
		} catch (Exception e) {
			// Without a writable cache the image is just not cached.
			part.delete();
		}
	}
}
