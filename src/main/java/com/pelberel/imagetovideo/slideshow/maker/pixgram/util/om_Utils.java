/*
 * Shared storage paths, plus helpers that copy a file, decode a picture at reduced size, and
 * format a duration as clock text.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class om_Utils {
	public static final String VideoPath = "/sdcard/Pic_Slideshows";
	public static final String hidden_video_files = VideoPath + "/.AllVideos";

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int len;
				// read returns -1 at end of file, which ends the loop; the nested finally blocks
				// close the output and then the input even when a read or write throws.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** The picture sampled down by powers of two to about size pixels a side; null if unreadable. */
	public static Bitmap decodeFile(File f, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		// A file that cannot be read as a picture leaves non-positive bounds, so the method
		// returns null before the second decode.
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}

	/** "m:ss", with "h:" in front from one hour on. */
	public static String milliSecondsToTimer(long milliseconds) {
		long hours = milliseconds / (1000 * 60 * 60);
		long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (milliseconds % (1000 * 60)) / 1000;
		// For 3725000 ms: 1 hour, 2 minutes and 5 seconds give "1:2:05"; 65000 ms gives "1:05".
		return (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}
}
