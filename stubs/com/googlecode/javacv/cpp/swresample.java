/* Stand-in for old JavaCV's swresample (not served here): only the class that Loader.load is handed. */
package com.googlecode.javacv.cpp;

public class swresample {
}
