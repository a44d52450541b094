/*
 * Runs the splash screen (LoadingActivity) under Robolectric against the feed in the test
 * resources, then follows it to the home screen and the full-screen ad. Each test starts with
 * DataHoler's slide and full lists cleared. Through keep(), a test can leave an update number and
 * slide JSON in the preferences as if an earlier run had saved them. The tests cover downloading
 * versus reusing the kept feed, the offline paths, and the taps on home, slide and full ad.
 */
package com.jd.autoscroll;

import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.follow;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.idle;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.started;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.R;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_CreatedVideoList;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_First_Activity;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_ListPhotoDragDropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashAndAdsTest {
	private SharedPreferences prefs;

	@Before
	public void feed() {
		// The feed is read from a file: URL, so no network is needed. The lists are static, so
		// they are reset here to keep one test's data out of the next.
		DataHoler.feedUrl = getClass().getResource("/feed.xml").toString();
		DataHoler.setSlide(null);
		DataHoler.setFull(null);
		Context app = RuntimeEnvironment.getApplication();
		// The preferences file named after the package, which keep() writes and the assertions
		// read.
		prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetect.isConnectingToInternet returns false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private void keep(String update, String slideJson) {
		// round and full are kept as empty JSON arrays; only the number and the slide list vary
		// between tests.
		prefs.edit().putString(LoadingActivity.KEY_update, update).putString(LoadingActivity.KEY_slide, slideJson)
				.putString(LoadingActivity.KEY_round, "[]").putString(LoadingActivity.KEY_full, "[]").commit();
	}

	private Activity splash() {
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	@Test
	public void newUserDownloadsTheFeedKeepsItAndOpensHome() {
		// Nothing is kept, so the splash downloads the feed. Its number "1" and the slide JSON are
		// saved, and DataHoler gets two slides and the full ad's link.
		follow(splash(), om_First_Activity.class);
		assertEquals("1", prefs.getString(LoadingActivity.KEY_update, null));
		assertTrue(prefs.getString(LoadingActivity.KEY_slide, "").contains("Slide ad two"));
		assertEquals(2, DataHoler.getSlide().size());
		assertEquals("https://ads.example/full", DataHoler.getFull().get(0).get(LoadingActivity.KEY_link));
	}

	@Test
	public void returningUserWithAnotherNumberDownloadsAgain() {
		// A kept "0" against the feed's "1" makes the splash download again and store the new
		// number.
		keep("0", "[]");
		follow(splash(), om_First_Activity.class);
		assertEquals("1", prefs.getString(LoadingActivity.KEY_update, null));
		assertEquals(2, DataHoler.getSlide().size());
	}

	@Test
	public void offlineReturningUserOpensHomeFromKeptFeedAfterTheDelay() {
		offline();
		keep("1", "[{\"appname\":\"Kept\",\"image\":\"file:///none.png\",\"link\":\"https://ads.example/kept\"}]");
		long start = SystemClock.uptimeMillis();
		Activity splash = splash();
		// Runs the looper up to 3900 ms after the splash was built, and home must not have opened
		// yet. After 200 ms more it has opened, using the kept slide list.
		idle(start + 3900 - SystemClock.uptimeMillis());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idle(200);
		assertEquals(om_First_Activity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals("Kept", DataHoler.getSlide().get(0).get(LoadingActivity.KEY_appname));
	}

	@Test
	public void offlineWithNothingKeptAsksForANetwork() {
		offline();
		Activity splash = splash();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Positive opens the system settings and closes the splash; the second splash checks that
		// negative only closes it and starts nothing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());

		splash = splash();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void homeShowsOnePageASlideAndItsButtonsOpenTheScreens() {
		Activity home = follow(splash(), om_First_Activity.class);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.om_pager)).getAdapter().getCount());
		// Home opens Full_Add by itself because the feed has a full ad; the buttons then open the
		// arrange and saved-videos screens.
		assertEquals(Full_Add.class.getName(), started(home).getComponent().getClassName());
		home.findViewById(R.id.om_btnCreate).performClick();
		assertEquals(om_ListPhotoDragDropActivity.class.getName(), started(home).getComponent().getClassName());
		home.findViewById(R.id.om_btnMyVideos).performClick();
		assertEquals(om_CreatedVideoList.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void slidePageTapOpensTheAdLink() {
		Activity home = follow(splash(), om_First_Activity.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.om_pager);
		// Drops the Full_Add start so that the next started() call returns the intent from the
		// tap.
		shadowOf(home).getNextStartedActivity();
		View page = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		// The page image loads in the background; the test waits for the progress bar to turn GONE
		// before it checks the image.
		waitUntil(() -> page.findViewById(R.id.om_shiv_progressBar).getVisibility() == View.GONE);
		assertNotNull(((ImageView) page.findViewById(R.id.om_shiv_img_tatto)).getDrawable());
		page.performClick();
		Intent browse = started(home);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://ads.example/slide-one", browse.getDataString());
	}

	@Test
	public void fullAdTapOpensTheLinkAndCloseSlidesItOut() {
		Activity ad = follow(follow(splash(), om_First_Activity.class), Full_Add.class);
		waitUntil(() -> ad.findViewById(R.id.om_shiv_progressBar).getVisibility() == View.GONE);
		assertNotNull(((ImageView) ad.findViewById(R.id.om_shiv_appAd)).getDrawable());
		ad.findViewById(R.id.om_shiv_appAd).performClick();
		assertEquals("https://ads.example/full", started(ad).getDataString());
		assertTrue(ad.findViewById(R.id.om_shiv_AdClose).isShown());
		ad.findViewById(R.id.om_shiv_AdClose).performClick();
		// One second of looper time lets the close step run; afterwards the ad screen is
		// finishing.
		idle(1000);
		assertTrue(ad.isFinishing());
	}
}
