/*
 * Keeps decoded bitmaps in one process-wide LRU map keyed by string, and adds a key only when it
 * is absent.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Keeps video thumbnails in memory for the screens that list or play videos. */
public class om_CacheActivity extends Activity {
	/**
	 * The budget is an eighth of the heap limit in KB, and sizeOf counts KB as well: with a 256 MB
	 * limit, 32768 KB of bitmaps fit before the least recently used are evicted.
	 */
	private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public static Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
}
