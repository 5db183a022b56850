package com.Data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 广告图片: the ad picture, downloaded once and kept on the card for the next start. */
public class SaveBitmap {
	private static final String TAG = "SaveBitmap";
	/**
	 * A fixed path on the card, not built from Environment's storage directory.
	 */
	private static final String ADS_DIR = "/sdcard/Miletro/ads";

	/** The ad folder (made when missing), or null without a card. */
	public static String isExistsFilePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(ADS_DIR);
		// A folder that can't be made counts the same as no card: null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return ADS_DIR;
	}

	public static boolean isExistsadsPath(String name) {
		String dir = isExistsFilePath();
		return dir != null && new File(dir, name).exists();
	}

	/** Deletes every file in the folder. */
	public static void delAllFile(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only plain files go; subfolders and their contents stay.
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** Downloads the picture, saves it as ads<Ads_V>.png in the ad folder; null on failure. */
	public static Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 10 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// Data that isn't a picture decodes to null; then nothing is saved and null is
			// returned.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Log.e(TAG, "ads picture " + url + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		String dir = isExistsFilePath();
		if (bitmap != null && dir != null) {
			try {
				// The name takes Ads_V at save time, e.g. Ads_V "7" gives ads7.png. A new version
				// writes a new file, and older ones go only through delAllFile.
				FileOutputStream out = new FileOutputStream(new File(dir, "ads" + StaticString.Ads_V + ".png"));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				Log.e(TAG, "saving the ads picture: " + e);
			}
		}
		return bitmap;
	}
}
