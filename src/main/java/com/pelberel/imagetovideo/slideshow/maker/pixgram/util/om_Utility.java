/*
 * Applies built-in system typefaces to a text view: bold default for headers, sans-serif for body
 * text.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** Typefaces of dialog titles and texts (system ones). */
public class om_Utility {
	public static void setHeaderFont(Context context, TextView textView) {
		textView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public static void setFont(Context context, TextView textView) {
		textView.setTypeface(Typeface.SANS_SERIF);
	}
}
