package com.pelberel.imagetovideo.slideshow.maker.pixgram.util;

import android.util.Log;

public class om_Log {
	public static void method_2478(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void method_2480(String tag, String msg) {
		Log.i(tag, msg);
	}
}
