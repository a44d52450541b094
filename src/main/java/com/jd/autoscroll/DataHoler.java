package com.jd.autoscroll;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHoler {
	// address of the promotion feed XML, beside the update number at https://files.example/update.txt
	public static String feedUrl = "https://files.example/feed.xml";
	// index of the "full" ad that Full_Add shows
	public static int myIdCache = 0;
	private static ArrayList<HashMap<String, String>> slide;
	private static ArrayList<HashMap<String, String>> round;
	private static ArrayList<HashMap<String, String>> full;

	public static ArrayList<HashMap<String, String>> getSlide() {
		return slide;
	}

	public static void setSlide(ArrayList<HashMap<String, String>> slide) {
		DataHoler.slide = slide;
	}

	public static void setround(ArrayList<HashMap<String, String>> round) {
		DataHoler.round = round;
	}

	public static ArrayList<HashMap<String, String>> getFull() {
		return full;
	}

	public static void setFull(ArrayList<HashMap<String, String>> full) {
		DataHoler.full = full;
	}
}
