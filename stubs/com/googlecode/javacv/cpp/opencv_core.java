/* Stand-in for old JavaCV's opencv_core (not served with natives for this machine): an image held as pixels. */
package com.googlecode.javacv.cpp;

import java.awt.image.BufferedImage;

public class opencv_core {
	public static class IplImage {
		final BufferedImage pixels;

		IplImage(BufferedImage pixels) {
			this.pixels = pixels;
		}

		public BufferedImage getBufferedImage() {
			return pixels;
		}
	}
}
