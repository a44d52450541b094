package com.jd.autoscroll;

import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.follow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_First_Activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone's launcher would, under Robolectric: the splash loads the stand-in
 * feed (stubs/feed.xml), opens the home screen, and the home screen opens the full-screen ad.
 * Each screen is saved as a PNG under target/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		DataHoler.feedUrl = StartApp.class.getResource("/feed.xml").toString();
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shot(splash, "splash");
		Activity home = follow(splash, om_First_Activity.class);
		shot(home, "home");
		Activity ad = follow(home, Full_Add.class);
		shot(ad, "full-ad");
	}

	static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
