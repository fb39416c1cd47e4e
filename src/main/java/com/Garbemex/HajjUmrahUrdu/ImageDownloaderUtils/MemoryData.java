/*
 * Keeps page images as files in the app's "pages" folder under its files directory, one per URL,
 * each named by the URL's hash code; AppDataManager writes them, and the screens and
 * DownloadService check, delete and decode them through getFile.
 */
package com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The page images kept on disk, one file for each image URL.
 */
public class MemoryData {
	private File cacheDir;

	public MemoryData(Context context) {
		cacheDir = new File(context.getFilesDir(), "pages");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// URLs with equal hash codes share one file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public boolean isImagePresent(String url) {
		return getFile(url).exists();
	}

	public void DeleteSingleImage(String url) {
		getFile(url).delete();
	}

	public Bitmap getImage(String url) {
		return BitmapFactory.decodeFile(getFile(url).getPath());
	}
}
