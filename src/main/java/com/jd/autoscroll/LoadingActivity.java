/*
 * Splash screen that picks where the ad lists come from before opening om_First_Activity. When
 * online, the update task reads one version line from a remote text file and compares it with the
 * version saved under KEY_update. If they match, it loads the cached JSON lists into DataHoler.
 * Otherwise the exit task downloads the XML feed, sorts each app entry into the slide, round or
 * full list, and caches them with the new version. Offline with a cache, it loads the cache after
 * splashDelay. Offline without one, it shows a dialog.
 */
package com.jd.autoscroll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.R;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_First_Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoadingActivity extends Activity {
	/**
	 * These key strings serve both as XML tag names in the feed and as SharedPreferences keys for
	 * the cached data.
	 */
	public static final String KEY_app = "app"; // parent node
	public static final String KEY_image = "image";
	public static final String KEY_link = "link";
	public static final String KEY_appname = "appname";
	public static final String KEY_round = "round";
	public static final String KEY_slide = "slide";
	public static final String KEY_full = "full";
	public static final String KEY_update = "update";
	String update;
	/**
	 * Offline path only: the splash waits 4000 ms before moving on; the online path moves on as
	 * soon as its tasks finish.
	 */
	private static int splashDelay = 4000;
	static final String KEY = "key";
	private TextView titleText;
	private TextView subtitleText;
	/**
	 * Filled by the exit task on its background thread and read in its onPostExecute; AsyncTask
	 * runs onPostExecute after doInBackground, so the lists are complete when read.
	 */
	ArrayList<HashMap<String, String>> round;
	ArrayList<HashMap<String, String>> full;
	ArrayList<HashMap<String, String>> slide;
	private Animation slideLeftAnimation;
	private Animation slideRightAnimation;
	private Animation fadeInAnimation;

	ConnectionDetect connection;
	SharedPreferences ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_shiv_activity_loading);
		slideLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.om_shiv_slide_left);
		slideRightAnimation = AnimationUtils.loadAnimation(this, R.anim.om_shiv_slide_right);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.om_shiv_fade_in);

		titleText = (TextView) findViewById(R.id.om_shiv_t1);
		subtitleText = (TextView) findViewById(R.id.om_shiv_t2);
		playImage = (ImageView) findViewById(R.id.om_shiv_playimg);

		// The preferences file is named after the package and holds the version string plus the
		// three lists as JSON.
		preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		ConnectionDetect connect = new ConnectionDetect(getApplicationContext());
		if (connect.isConnectingToInternet()) {
			new update().execute();

		} else if (preferences.contains(KEY_update)) {
			titleText.startAnimation(slideLeftAnimation);
			subtitleText.startAnimation(slideRightAnimation);
			playImage.startAnimation(fadeInAnimation);

			Gson gson = new Gson();

			Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {
			}.getType();

			// These locals shadow the fields of the same names, so on this path the fields stay
			// null and only DataHoler receives the lists.
			ArrayList<HashMap<String, String>> slide = gson.fromJson(preferences.getString(KEY_slide, "Errormessage"),
					genericType);
			ArrayList<HashMap<String, String>> round = gson.fromJson(preferences.getString(KEY_round, "Errormessage"),
					genericType);
			ArrayList<HashMap<String, String>> full = gson.fromJson(preferences.getString(KEY_full, "Errormessage"),
					genericType);
			DataHoler.setSlide(slide);
			DataHoler.setround(round);
			DataHoler.setFull(full);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					Intent i = new Intent(LoadingActivity.this, om_First_Activity.class);
					// CLEAR_TOP removes any activities above an existing om_First_Activity
					// instance instead of stacking a second copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			}, splashDelay);
		}

		else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"This App Requires Internet Connection. Please Connect to Working Internet Connection!");
			builder.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Opens system Settings so the user can connect, then closes the
							// splash; nothing here runs again when the user returns.
							startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
							finish();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			AlertDialog alertdialog = builder.create();

			alertdialog.show();

		}
	}

	/**
	 * Takes the Type explicitly so Gson keeps the generic ArrayList<HashMap<String, String>>
	 * shape, and reading it back with the same TypeToken yields the same structure.
	 */
	public static String serializeWithJSON(Object o, Type t) {
		Gson gson = new Gson();
		return gson.toJson(o, t);
	}

	SharedPreferences preferences;
	private ImageView playImage;

	/**
	 * Expects the feed URL as its first argument. It rebuilds all three lists from scratch, so
	 * entries missing from the new feed do not survive.
	 */
	class exit extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {
			slide = new ArrayList<HashMap<String, String>>();
			round = new ArrayList<HashMap<String, String>>();
			full = new ArrayList<HashMap<String, String>>();
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(urls[0]);
			Document doc = parser.getDomElement(xml);

			NodeList nl = doc.getElementsByTagName(KEY_app);

			// Only the first update element in the feed is read; its value becomes the version
			// stored alongside the lists.
			update = parser.getElementValue(doc.getElementsByTagName(KEY_update).item(0));
			for (int k = 0; k < nl.getLength(); k++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(k);
				map.put(KEY_appname, parser.getValue(e, KEY_appname));
				map.put(KEY_image, parser.getValue(e, KEY_image));
				map.put(KEY_link, parser.getValue(e, KEY_link));
				// The parent element's name decides the list, e.g. an app inside slide goes to
				// slide. An app under any other parent is read but added to none of the lists.
				if (e.getParentNode().getNodeName().equals(KEY_slide)) {
					slide.add(map);
				} else if (e.getParentNode().getNodeName().equals(KEY_round)) {
					round.add(map);
				} else if (e.getParentNode().getNodeName().equals(KEY_full)) {
					full.add(map);
				}
			}

			// onPostExecute reads the slide, round and full fields directly, so this returned
			// value is not what it relies on.
			return round;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> myad) {
			super.onPostExecute(myad);
			Type t = new TypeToken<ArrayList<HashMap<String, String>>>() {
			}.getType();
			String slideHashMap = serializeWithJSON(slide, t);

			String roundHashMap = serializeWithJSON(round, t);
			String fullHashMap = serializeWithJSON(full, t);
			// commit writes synchronously, so the cache and version are on disk before the next
			// screen starts.
			preferences.edit().putString(KEY_update, update).putString(KEY_slide, slideHashMap)
					.putString(KEY_round, roundHashMap).putString(KEY_full, fullHashMap).commit();
			DataHoler.setSlide(slide);
			DataHoler.setround(round);
			DataHoler.setFull(full);
			Intent i = new Intent(LoadingActivity.this, om_First_Activity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

		}
	}

	class update extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			titleText.startAnimation(slideLeftAnimation);
			subtitleText.startAnimation(slideRightAnimation);
			playImage.startAnimation(fadeInAnimation);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if opening or reading the stream throws, since both catches are empty; a
			// null result then never equals the stored version.
			String number = null;
			URL url;
			try {
				url = new URL("https://files.example/update.txt");

				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

				try {
					// Only the first line of the file is used as the version string.
					number = in.readLine();
				} finally {
					in.close();
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return number;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// existing user
			if (preferences.contains(KEY_update)) {
				// A case-insensitive match with the stored version means the cache is current and
				// no feed download happens.
				if (preferences.getString(KEY_update, null).equalsIgnoreCase(result)) {
					Gson gson = new Gson();

					Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {
					}.getType();

					ArrayList<HashMap<String, String>> slide = gson
							.fromJson(preferences.getString(KEY_slide, "Errormessage"), genericType);
					ArrayList<HashMap<String, String>> round = gson
							.fromJson(preferences.getString(KEY_round, "Errormessage"), genericType);
					ArrayList<HashMap<String, String>> full = gson
							.fromJson(preferences.getString(KEY_full, "Errormessage"), genericType);
					DataHoler.setSlide(slide);
					DataHoler.setround(round);
					DataHoler.setFull(full);
					Intent i = new Intent(LoadingActivity.this, om_First_Activity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				} else {
					// A different or missing version downloads the feed again; the path below does
					// the same for a first run with no stored version.
					new exit().execute(DataHoler.feedUrl);
				}
			} else {
				new exit().execute(DataHoler.feedUrl);
			}

		}
	}

}
