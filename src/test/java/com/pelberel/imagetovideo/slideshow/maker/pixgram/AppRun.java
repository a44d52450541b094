package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: runs the main looper while background threads work, and follows screen changes. */
public final class AppRun {
	private AppRun() {
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper in 50 ms steps, with real time passing for other threads, until done. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle(50);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity starts another screen and returns the intent that it used. */
	public static Intent started(Activity from) {
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** Waits for the next screen that the activity starts, checks its class, and creates it. */
	public static <T extends Activity> T follow(Activity from, Class<T> next) {
		Intent intent = started(from);
		assertNotNull(intent.getComponent());
		assertEquals(next.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(next, intent).setup().get();
		long until = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > until);
		return activity;
	}

	/** Runs a program (ffmpeg, ffprobe) and returns what it printed; fails unless it exits 0. */
	public static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectInput(ProcessBuilder.Redirect.from(new java.io.File("/dev/null"))).start();
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(out, 0, process.waitFor());
		return out;
	}
}
