package com.Data;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Thumbnails as files in the app's cache folder, by file name. */
public class FileCache {
	private final File dir;

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "thumbnails");
		// The result is ignored. If the folder can't be made, put's IOException is caught and only
		// printed.
		dir.mkdirs();
	}

	/** The cached file of that name; it need not exist. */
	public File getFile(String key) {
		// The file is named by key.hashCode(), so two keys with the same hash share one file. A
		// null key throws.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(getFile(key));
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
