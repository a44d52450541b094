/* Stand-in for old JavaCPP (not served with natives for this machine): nothing native to load. */
package com.googlecode.javacpp;

public class Loader {
	public static String load(Class<?> c) {
		return null;
	}
}
