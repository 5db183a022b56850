package com.Data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapHelper {
	/** The picture in the file, or null when there is none. */
	public static Bitmap decodeFile(File file, BitmapFactory.Options options) {
		// A null or missing file gives null without calling the decoder.
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
