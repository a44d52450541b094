/*
 * Thin wrappers that pass debug and info messages straight to android.util.Log.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.util;

import android.util.Log;

public class om_Log {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
