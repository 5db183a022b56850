/*
 * Keeps bitmaps in an unbounded map keyed by name, and every method locks the instance so threads
 * can share it.
 */
package com.Data;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Thumbnails in memory, by file name. */
public class MemoryCache {
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public synchronized Bitmap get(String key) {
		return cache.get(key);
	}

	public synchronized void put(String key, Bitmap bitmap) {
		// A null bitmap is ignored, so an existing entry is never cleared this way.
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public synchronized void clear() {
		cache.clear();
	}
}
