/*
 * Tests the photo picker, the arrange screen and video saving under Robolectric, with the
 * MediaStore served by MediaStoreProvider. Before each test, four solid-colour JPEGs are written
 * under external storage (two in Camera, one in Trips, one at the root) and registered with
 * falling date-taken values. The hidden video folder is emptied before and after each test. The
 * helpers tap picker cells by item id, confirm the picks, and chain arrange screen, picker and
 * result in the order the app hands them over. The save test needs ffprobe installed.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.follow;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.idle;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.run;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.started;
import static com.pelberel.imagetovideo.slideshow.maker.pixgram.AppRun.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_FileUtils;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	private File a, b, c, root;

	/**
	 * Uses AWT's ImageIO on the JVM rather than Android, so real JPEG bytes land on disk; parent
	 * folders are created first.
	 */
	static File picture(File file, Color color) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_3BYTE_BGR);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 48);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	@Before
	public void pictures() throws Exception {
		MediaStoreProvider.install();
		File ext = Environment.getExternalStorageDirectory();
		a = picture(new File(ext, "Camera/a.jpg"), Color.RED);
		b = picture(new File(ext, "Camera/b.jpg"), Color.GREEN);
		c = picture(new File(ext, "Trips/c.jpg"), Color.BLUE);
		root = picture(new File(ext, "root.jpg"), Color.YELLOW);
		// The picker numbers these 0 to 3 in this order, as the assertions below show: id 1 is b,
		// whose bytes the arrange test compares.
		MediaStoreProvider.addImage(a.getPath(), 40);
		MediaStoreProvider.addImage(b.getPath(), 30);
		MediaStoreProvider.addImage(c.getPath(), 20);
		MediaStoreProvider.addImage(root.getPath(), 10);
		// Removes copies left by earlier runs so that file names and counts start fresh.
		om_FileUtils.deleteFile(new File(om_Utils.hidden_video_files));
	}

	@After
	public void cleanUp() {
		MediaStoreProvider.close();
		om_FileUtils.deleteFile(new File(om_Utils.hidden_video_files));
	}

	private static GridView pickerGrid(Activity picker) {
		GridView grid = (GridView) picker.findViewById(R.id.om_grid);
		// The adapter is set some time after setup; the extra 100 ms lets the grid lay out its
		// cells.
		waitUntil(() -> grid.getAdapter() != null);
		idle(100);
		return grid;
	}

	/** Taps the cells of the pictures with these indexes and lets each fly into the strip. */
	private static void tap(Activity picker, long... ids) {
		GridView grid = pickerGrid(picker);
		for (long id : ids) {
			// Folder headers also take positions (they are the disabled ones), so a picture's
			// position differs from its id and every position is checked.
			for (int position = 0; position < grid.getCount(); position++) {
				if (grid.getAdapter().isEnabled(position) && grid.getItemIdAtPosition(position) == id) {
					// Scrolls the cell on screen first, because getChildAt covers only visible
					// cells and counts from the first visible position.
					grid.setSelection(position);
					idle(100);
					View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
					grid.performItemClick(cell, position, id);
					idle(700);
				}
			}
		}
	}

	private static String[] confirm(Activity picker) {
		picker.findViewById(R.id.om_ivConfirm).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picks come back under pickedImagesKey, in the order they were made.
		return shadowOf(picker).getResultIntent().getStringArrayExtra("pickedImagesKey");
	}

	@Test
	public void pickerShowsPicturesByFolderAndReturnsThePicksInOrder() {
		Activity picker = Robolectric.buildActivity(om_PickGalleryImgsActivity.class).setup().get();
		ListAdapter cells = pickerGrid(picker).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int position = 0; position < cells.getCount(); position++) {
			if (cells.isEnabled(position)) {
				shown.add(String.valueOf(cells.getItemId(position)));
			} else {
				// Headers are built through getView so their visibility can be read; hidden ones
				// are left out.
				View header = cells.getView(position, null, null);
				if (header.getVisibility() == View.VISIBLE) {
					shown.add(((TextView) header.findViewById(R.id.om_header)).getText().toString());
				}
			}
		}
		// Each folder heading comes before its pictures, and the root picture appears under a
		// heading named sdcard.
		assertEquals("[Camera, 0, 1, Trips, 2, sdcard, 3]", shown.toString());

		// Picks c, a and root. The strip then has four children, and child 2 holds root, so
		// removing it leaves c then a.
		tap(picker, 2, 0, 3);
		LinearLayout strip = (LinearLayout) picker.findViewById(R.id.om_llSelctedImgContainerForActGrid);
		assertEquals(4, strip.getChildCount());
		strip.getChildAt(2).findViewById(R.id.om_ivRemoveSelectedImgForSelImgInflater).performClick();
		idle(500);
		assertArrayEquals(new String[] { c.getPath(), a.getPath() }, confirm(picker));
	}

	@Test
	public void pickerCameraAndGetMoreButtons() throws Exception {
		ActivityController<om_PickGalleryImgsActivity> screen = Robolectric.buildActivity(om_PickGalleryImgsActivity.class)
				.setup();
		Activity picker = screen.get();
		pickerGrid(picker);
		picker.findViewById(R.id.om_btnGetMore).performClick();
		assertEquals("market://search?q=pub:Sample Studio", started(picker).getDataString());

		picker.findViewById(R.id.om_ivTakePicFromCamera).performClick();
		Intent camera = started(picker);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picker chose this path when it launched the camera; the test writes the photo there
		// itself.
		File photo = new File(om_PickGalleryImgsActivity.selectedMediaBitmapPath);
		picture(photo, Color.CYAN);
		// The app's process ends while the camera is in front; the picker comes back from its saved state.
		Bundle state = new Bundle();
		screen.saveInstanceState(state);
		// Clearing the static field leaves the saved bundle as the only place where the recreated
		// picker can find the path.
		om_PickGalleryImgsActivity.selectedMediaBitmapPath = null;
		picker = Robolectric.buildActivity(om_PickGalleryImgsActivity.class).setup(state).get();
		pickerGrid(picker);
		// The camera result carries an empty intent, so the picker has to use the restored path,
		// which becomes the only pick.
		shadowOf(picker).callOnActivityResult(2, Activity.RESULT_OK, new Intent());
		idle(700);
		assertArrayEquals(new String[] { photo.getPath() }, confirm(picker));
	}

	/** Opens the arrange screen, which opens the picker; picks these pictures and returns. */
	private static om_ListPhotoDragDropActivity arrange(long... ids) {
		om_ListPhotoDragDropActivity arrange = Robolectric.buildActivity(om_ListPhotoDragDropActivity.class).setup()
				.get();
		// The arrange screen opens the picker by itself when it starts.
		Intent pick = started(arrange);
		Activity picker = Robolectric.buildActivity(om_PickGalleryImgsActivity.class, pick).setup().get();
		tap(picker, ids);
		String[] picked = confirm(picker);
		// Hands the picker's result back to the arrange screen, as the system would when the
		// picker returns.
		shadowOf(arrange).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		GridView grid = (GridView) arrange.findViewById(R.id.om_drag_grid);
		// The grid fills some time after the result arrives, so the test waits for one cell per
		// pick.
		waitUntil(() -> grid.getAdapter().getCount() == picked.length);
		idle(500);
		return arrange;
	}

	private static List<String> order(Activity arrange) {
		GridView grid = (GridView) arrange.findViewById(R.id.om_drag_grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(new File((String) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static void touch(View view, int action, View at) {
		long now = SystemClock.uptimeMillis();
		// The touch lands at the centre of the target cell. getLeft and getTop are relative to the
		// grid, which is the view that receives the event.
		MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f,
				at.getTop() + at.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void arrangeCopiesNumbersRemovesAndReordersThePicks() throws Exception {
		om_ListPhotoDragDropActivity arrange = arrange(0, 1, 2);
		// Each pick is copied into temp under hidden_video_files and named by its place in the
		// pick order; b's copy matches b byte for byte.
		assertEquals("[img00000000.jpg, img00000001.jpg, img00000002.jpg]", order(arrange).toString());
		File temp = new File(om_Utils.hidden_video_files, "temp");
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(temp, "img00000001.jpg").toPath()));
		GridView grid = (GridView) arrange.findViewById(R.id.om_drag_grid);
		// Cell labels count from 1, so the third cell reads 3.
		assertEquals("3", ((TextView) grid.getChildAt(2).findViewById(R.id.om_listphoto_text)).getText());

		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		// Idling past the long-press timeout lets om_DragGridView start the drag on cell 0 and
		// call showDropItem(false).
		idle(700);
		// Each move swaps the item forward: update(0,1), then update(1,2). The first picture ends
		// up last, giving the order 1, 2, 0.
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		// Lifting the finger ends the drag and calls showDropItem(true), which is why every cell
		// is visible afterwards.
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		idle(100);
		assertEquals("[img00000001.jpg, img00000002.jpg, img00000000.jpg]", order(arrange).toString());
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
		}

		grid.getChildAt(1).findViewById(R.id.om_listphoto_delete).performClick();
		idle(100);
		assertEquals("[img00000001.jpg, img00000000.jpg]", order(arrange).toString());

		// The gallery button reopens the picker, and the clear button empties the name field.
		arrange.findViewById(R.id.om_ivTakePicFromGallery).performClick();
		assertEquals(om_PickGalleryImgsActivity.class.getName(), started(arrange).getComponent().getClassName());
		EditText name = (EditText) arrange.findViewById(R.id.om_edtDocName);
		name.setText("x");
		arrange.findViewById(R.id.om_ivClearText).performClick();
		assertEquals("", name.getText().toString());
	}

	@Test
	public void saveChecksPhotosAndNameThenRecordsTheVideoAndOpensThePreview() throws Exception {
		Activity empty = Robolectric.buildActivity(om_ListPhotoDragDropActivity.class).setup().get();
		// started() first consumes the picker that the empty arrange screen launched; saving with
		// no picks only shows a toast.
		started(empty);
		empty.findViewById(R.id.om_ivSave).performClick();
		assertEquals(" Select Few images for create your movie !!", ShadowToast.getTextOfLatestToast());

		Activity arrange = arrange(0, 2);
		arrange.findViewById(R.id.om_ivSave).performClick();
		assertEquals(" Please enter movie name !!", ShadowToast.getTextOfLatestToast());

		String name = "test" + System.nanoTime();
		File taken = new File(om_Utils.VideoPath, name + ".3gp");
		File video = new File(om_Utils.VideoPath, name + ".mp4");
		try {
			// A .3gp file with the chosen name counts as taken, so saving is refused until that
			// file is deleted.
			assertTrue(taken.createNewFile());
			((EditText) arrange.findViewById(R.id.om_edtDocName)).setText(name);
			arrange.findViewById(R.id.om_ivSave).performClick();
			assertEquals(name + " already exist! Please enter differt name", ShadowToast.getTextOfLatestToast());
			taken.delete();

			arrange.findViewById(R.id.om_ivSave).performClick();
			Activity preview = follow(arrange, om_PriviewVideoActivity.class);
			assertEquals(video.getPath(), preview.getIntent().getStringExtra("video_path"));
			assertEquals(name, ((TextView) preview.findViewById(R.id.om_tvVideoName)).getText().toString());
			// ffprobe counts the decoded frames of the saved file: two pictures must give an
			// MPEG-4 stream at screen size, with 6 frames over 6.0 seconds.
			String probe = run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0", "-show_entries",
					"stream=codec_name,width,height,nb_read_frames:format=duration", "-of", "default=nw=1", video.getPath());
			android.graphics.Point size = new android.graphics.Point();
			arrange.getWindowManager().getDefaultDisplay().getSize(size);
			assertTrue(probe, probe.contains("codec_name=mpeg4\nwidth=" + size.x + "\nheight=" + size.y));
			assertTrue(probe, probe.contains("nb_read_frames=6"));
			assertTrue(probe, probe.contains("duration=6.0"));
		} finally {
			// Both files are removed whatever the outcome of the assertions.
			taken.delete();
			video.delete();
		}
		assertFalse(video.exists());
	}
}
