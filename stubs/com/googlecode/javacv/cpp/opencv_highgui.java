/* Stand-in for old JavaCV's opencv_highgui (not served with natives for this machine): decodes with the JDK's ImageIO. */
package com.googlecode.javacv.cpp;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class opencv_highgui {
	/** The picture at path decoded into pixels, or null when it can't be read. */
	public static opencv_core.IplImage cvLoadImage(String path) {
		try {
			java.awt.image.BufferedImage image = ImageIO.read(new File(path));
			return image == null ? null : new opencv_core.IplImage(image);
		} catch (IOException e) {
			return null;
		}
	}
}
