/*
 * Drives the preview, play and created-videos screens under Robolectric against real media files
 * that the ffmpeg program writes, and checks the playback controls, the time label, adding a song
 * and the list's actions. Before each test, media() makes two fresh clips and a song file and
 * registers two songs with MediaStoreProvider; after it, cleanUp() removes them. open() keeps the
 * activity controller in the screen field so a test can pause, resume and destroy that screen. The
 * shared helpers then read the player's shadow state and the duration label.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.idle;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.run;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.started;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
	/**
	 * video is the file open() hands to each screen and the one a song is added to or deleted;
	 * other is a second clip, so the list test can pick a row by path.
	 */
	private File video, other, song;
	/**
	 * Controller of the screen last built by open(); each call replaces it, so lifecycle steps act
	 * on the newest screen.
	 */
	private ActivityController<? extends Activity> screen;

	/**
	 * Writes a 3-second, 160x120, 2 frames-per-second MPEG-4 clip of solid red into
	 * om_Utils.VideoPath; the name prefix and the System.nanoTime() suffix keep the two clips and
	 * any earlier leftovers apart.
	 */
	private static File makeVideo(String name) throws Exception {
		File file = new File(om_Utils.VideoPath, name + System.nanoTime() + ".mp4");
		// The folder may not exist yet, and ffmpeg does not create missing folders for its output.
		file.getParentFile().mkdirs();
		run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=red:s=160x120:d=3:r=2", "-c:v", "mpeg4",
				file.getPath());
		return file;
	}

	@Before
	public void media() throws Exception {
		MediaStoreProvider.install();
		video = makeVideo("testA");
		other = makeVideo("testB");
		// A real 5-second 440 Hz tone, so adding Alpha gives the video an audio stream.
		song = File.createTempFile("song", ".m4a");
		run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=5", song.getPath());
		// Beta points at a file that does not exist; its 61000 ms show as 1:01 in the list, and
		// picking it checks that the video is left in place.
		MediaStoreProvider.addSong("Beta", "/none/beta.m4a", 61000);
		MediaStoreProvider.addSong("Alpha", song.getPath(), 5000);
	}

	@After
	public void cleanUp() {
		// Files are deleted even if a test already removed one; File.delete then just returns
		// false.
		MediaStoreProvider.close();
		video.delete();
		other.delete();
		song.delete();
	}

	private Activity open(Class<? extends Activity> screen) {
		// Each screen gets video as video_path; the tests check the player's URI or path against
		// it.
		Intent intent = new Intent().putExtra("video_path", video.getPath()).putExtra("video_name", "My video");
		// setup() takes the activity through create, start and resume, so the play test finds the
		// player already in START right after this returns.
		this.screen = Robolectric.buildActivity(screen, intent).setup();
		idle(100);
		return this.screen.get();
	}

	/** Play, pause, stop and seek, the same on the preview and the play screens. */
	private static void playPauseStopSeek(Activity screen) {
		ShadowVideoView player = shadowOf((VideoView) screen.findViewById(R.id.om_videoView));
		View playPause = screen.findViewById(R.id.om_btnPlaypause);
		// One click starts playback and selects the toggle; a second pauses and clears the
		// selection, so the selected state follows play versus pause.
		playPause.performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertTrue(playPause.isSelected());
		playPause.performClick();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		assertFalse(playPause.isSelected());
		screen.findViewById(R.id.om_btnStop).performClick();
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());

		// Gives the seek a length to scale: progress 50 with a length of 6000 ms is expected to
		// land at 3000 ms and to show as 0:03 / 0:06.
		player.setDuration(6000);
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.om_sbVideo);
		seekBar.setProgress(50);
		((SeekBar.OnSeekBarChangeListener) screen).onStopTrackingTouch(seekBar);
		idle(150);
		assertEquals(3000, ((VideoView) screen.findViewById(R.id.om_videoView)).getCurrentPosition());
		assertEquals("0:03 / 0:06", ((TextView) screen.findViewById(R.id.om_tvDuration)).getText().toString());
	}

	/** The time label once the player's length changes: it follows only while the refresh loop runs. */
	private static String labelAfterLengthBecomes(Activity screen, int millis) {
		// The position stays put, so only the right part of the label can show whether a refresh
		// ran during the idle that follows.
		shadowOf((VideoView) screen.findViewById(R.id.om_videoView)).setDuration(millis);
		idle(150);
		return ((TextView) screen.findViewById(R.id.om_tvDuration)).getText().toString();
	}

	@Test
	public void timesShowHoursOnlyFromOneHourOn() {
		// 3599999 ms is 59 min 59.999 s, cut to 59:59; 3605000 ms is 1 h 0 min 5 s, with the
		// minutes left unpadded as 0.
		assertEquals("59:59", om_Utils.milliSecondsToTimer(3599999));
		assertEquals("1:0:05", om_Utils.milliSecondsToTimer(3605000));
	}

	@Test
	public void previewPlaysPausesStopsAndSeeks() {
		Activity preview = open(om_PriviewVideoActivity.class);
		assertEquals(Uri.fromFile(video).toString(),
				shadowOf((VideoView) preview.findViewById(R.id.om_videoView)).getVideoURIString());
		playPauseStopSeek(preview);
		// While paused, the label keeps 0:06 though the length is now 12000 ms; after resume it
		// catches up to 0:12, and after destroy it stays at 0:12 despite 18000 ms.
		screen.pause();
		assertEquals("0:03 / 0:06", labelAfterLengthBecomes(preview, 12000));
		screen.resume();
		assertEquals("0:03 / 0:12", labelAfterLengthBecomes(preview, 12000));
		screen.pause().stop().destroy();
		assertEquals("0:03 / 0:12", labelAfterLengthBecomes(preview, 18000));
	}

	@Test
	public void playScreenPlaysPausesStopsAndSeeks() {
		Activity play = open(om_PlayVideoActivity.class);
		ShadowVideoView player = shadowOf((VideoView) play.findViewById(R.id.om_videoView));
		// Unlike the preview, the play screen is given a path rather than a URI, and it starts
		// playing on its own with the toggle selected.
		assertEquals(video.getPath(), player.getVideoPath());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals("0:00 / 0:06", labelAfterLengthBecomes(play, 6000));
		View playPause = play.findViewById(R.id.om_btnPlaypause);
		assertTrue(playPause.isSelected());
		// Pausing first lets playPauseStopSeek begin in the same state as on the preview, where
		// its first click must start playback.
		playPause.performClick();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		playPauseStopSeek(play);
		// After destroy the label keeps 0:06, so the refresh loop ended with the screen.
		screen.pause().stop().destroy();
		assertEquals("0:03 / 0:06", labelAfterLengthBecomes(play, 12000));
	}

	@Test
	public void addMusicListsSearchesAndMuxesTheSongIntoTheVideo() throws Exception {
		Activity preview = open(om_PriviewVideoActivity.class);
		preview.findViewById(R.id.om_ivAddmusic).performClick();
		Dialog songs = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) songs.findViewById(R.id.om_lvSong);
		EditText search = (EditText) songs.findViewById(R.id.om_edtSearch);
		idle(100);
		// Both registered songs are listed, Alpha before Beta, so row 1 is Beta and its 61000 ms
		// show as 1:01.
		assertEquals(2, list.getChildCount());
		assertEquals("1:01", ((TextView) list.getChildAt(1).findViewById(R.id.om_tvSongDuration)).getText());
		// Picking Beta, whose file is missing, still shows a dialog; the test waits for that
		// dialog to close before checking that the video survives and the footer stays visible.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Dialog muxing = ShadowDialog.getLatestDialog();
		waitUntil(() -> !muxing.isShowing());
		idle(10);
		assertTrue("a song whose file is missing leaves the video", video.exists());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.om_llFooter).getVisibility());

		// The lookups are repeated against the latest alert dialog, the one shown for this second
		// tap.
		preview.findViewById(R.id.om_ivAddmusic).performClick();
		songs = ShadowAlertDialog.getLatestAlertDialog();
		list = (ListView) songs.findViewById(R.id.om_lvSong);
		search = (EditText) songs.findViewById(R.id.om_edtSearch);
		idle(100);
		// Search ignores case: ALP and later alp both match Alpha alone, and the clear button
		// brings back both rows.
		search.setText("ALP");
		idle(100);
		assertEquals(1, list.getChildCount());
		assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.om_tvSongName)).getText());
		songs.findViewById(R.id.om_ivClearSearch).performClick();
		idle(100);
		assertEquals(2, list.getChildCount());

		search.setText("alp");
		idle(100);
		// Alpha has a real file, so this time the footer is hidden when done. No file named like
		// the video with _ before .mp4 is left, and ffprobe lists a video stream followed by an
		// audio stream.
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitUntil(() -> preview.findViewById(R.id.om_llFooter).getVisibility() == View.GONE);
		assertFalse(new File(video.getPath().replace(".mp4", "_.mp4")).exists());
		String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "default=nw=1",
				video.getPath());
		assertEquals("codec_type=video\ncodec_type=audio\n", streams);

		// Once a song has been added, confirming goes straight to the created videos list without
		// the question asked in confirmWithoutASongAndCancelAskFirst.
		preview.findViewById(R.id.om_ivConfirm).performClick();
		assertEquals(om_CreatedVideoList.class.getName(), started(preview).getComponent().getClassName());
	}

	/**
	 * Checks the latest dialog's message, which sits in om_tv_file_name, presses button and
	 * expects the dialog gone. A null next means nothing was started; otherwise that activity was
	 * started and screen is finishing.
	 */
	private static void answer(Activity screen, int button, String message, Class<?> next) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.om_tv_file_name)).getText().toString());
		dialog.findViewById(button).performClick();
		idle(10);
		assertFalse(dialog.isShowing());
		if (next == null) {
			assertNull(shadowOf(screen).getNextStartedActivity());
		} else {
			assertEquals(next.getName(), started(screen).getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void confirmWithoutASongAndCancelAskFirst() {
		Activity preview = open(om_PriviewVideoActivity.class);
		String withoutSong = preview.getString(R.string.om_alert_create_audio_without_song);
		preview.findViewById(R.id.om_ivConfirm).performClick();
		// om_btn_delete is the yes button of this question: cancel keeps the preview and starts
		// nothing, while yes moves on to the created videos list.
		answer(preview, R.id.om_btn_cancel, withoutSong, null);
		preview.findViewById(R.id.om_ivConfirm).performClick();
		answer(preview, R.id.om_btn_delete, withoutSong, om_CreatedVideoList.class);

		// A fresh preview is needed because the first one is finishing.
		preview = open(om_PriviewVideoActivity.class);
		preview.findViewById(R.id.om_ivCancel).performClick();
		answer(preview, R.id.om_btn_delete, preview.getString(R.string.om_sure_to_exit), om_First_Activity.class);
	}

	private static View row(ListView list, File file) {
		// Adapter items are the video paths as strings. A match's adapter position becomes a child
		// index by subtracting the first visible position, since the list keeps child views only
		// for rows on screen; null means no item has that path.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(file.getPath())) {
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		return null;
	}

	@Test
	public void myVideosListsTheVideosAndATapPlaysOne() {
		// Built without open(), so it gets no extras; its rows include the clips made in media().
		Activity mine = Robolectric.buildActivity(om_CreatedVideoList.class).setup().get();
		idle(100);
		ListView list = (ListView) mine.findViewById(R.id.om_lvVideos);
		View row = row(list, other);
		// A row shows the bare file name and the size as Formatter.formatFileSize gives it.
		assertEquals(other.getName(), ((TextView) row.findViewById(R.id.om_tvName)).getText().toString());
		assertEquals(Formatter.formatFileSize(mine, other.length()),
				((TextView) row.findViewById(R.id.om_tvSize)).getText().toString());
		row.findViewById(R.id.om_ivThumb).performClick();
		Intent play = started(mine);
		assertEquals(om_PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(other.getPath(), play.getStringExtra("video_path"));
	}

	@Test
	public void longPressOffersViewShareAndDelete() {
		Activity mine = Robolectric.buildActivity(om_CreatedVideoList.class).setup().get();
		idle(100);
		ListView list = (ListView) mine.findViewById(R.id.om_lvVideos);
		// performLongClick returns true only when a listener consumed the press, and that listener
		// opens the options dialog.
		assertTrue("the long press is consumed", row(list, video).findViewById(R.id.om_ivThumb).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.om_rlViewVideo).performClick();
		Intent view = started(mine);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(video), view.getData());
		assertEquals("video/*", view.getType());

		row(list, video).findViewById(R.id.om_ivThumb).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.om_rlShareVideo).performClick();
		// The started intent is a wrapper whose EXTRA_INTENT holds the ACTION_SEND, with the
		// video's file URI as its stream.
		Intent share = started(mine).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

		int count = list.getAdapter().getCount();
		row(list, video).findViewById(R.id.om_ivThumb).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.om_rlDeleteVideo).performClick();
		// Delete asks first; the confirm dialog shows the file name and the short form of its
		// size.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(video.getName(), ((TextView) confirm.findViewById(R.id.om_tv_file_name)).getText().toString());
		assertEquals(Formatter.formatShortFileSize(mine, video.length()),
				((TextView) confirm.findViewById(R.id.om_tv_file_size)).getText().toString());
		confirm.findViewById(R.id.om_btn_delete).performClick();
		idle(100);
		assertFalse(video.exists());
		assertEquals("Video is delete.", ShadowToast.getTextOfLatestToast());
		// The list drops exactly one row, and no row matches the deleted path any more.
		assertEquals(count - 1, list.getAdapter().getCount());
		assertNull(row(list, video));
	}
}
