/*
 * Creates a small video thumbnail for an ImageView on a background thread and keeps results meant
 * for an earlier request out of a view that has been reused. A view's current task is found
 * through the AsyncDrawable it holds, which points back to the task by weak reference.
 * cancelPotentialWork uses that link to cancel a task for different data before a new one starts.
 * onPostExecute checks the link again before it sets the bitmap and adds it to the memory cache
 * under the given name.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_CacheActivity;

import java.lang.ref.WeakReference;

public class om_BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	private final WeakReference<ImageView> imageViewReference;
	private String data;
	private String name;

	public om_BitmapWorkerTask(ImageView imageView, String n) throws NullPointerException {

		imageViewReference = new WeakReference<ImageView>(imageView);
		name = n;
	}

	/**
	 * Returns true when the caller should start a new task: either the view has no live task, or
	 * its task was for other data and has just been cancelled. Equal data, or both null, means the
	 * work is already running, so the result is false.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		final om_BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.data;
			if (bitmapData == data || (bitmapData != null && bitmapData.equals(data))) {
				// The same work is already in progress
				return false;
			} else {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	private static om_BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	private Bitmap getThumbnail(String file) {
		return ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MICRO_KIND);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		data = params[0];
		final Bitmap bitmap = getThumbnail(data);
		return bitmap;

	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Nulling the bitmap of a cancelled task keeps it out of both the view and the cache.
		if (isCancelled()) {
			bitmap = null;
		}

		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView = imageViewReference.get();
			final om_BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			// The view may have been collected or given a newer task since this one started, so
			// the bitmap is applied only while its drawable still points to this task.
			if (this == bitmapWorkerTask && imageView != null) {
				imageView.setImageBitmap(bitmap);
				om_CacheActivity.addBitmapToMemoryCache(name, bitmap);
			}
		}
	}

	public static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<om_BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, om_BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<om_BitmapWorkerTask>(bitmapWorkerTask);
		}

		public om_BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
}
