/*
 * Shows one full-screen promotional image with a close button, using the entry at
 * DataHoler.myIdCache in the DataHoler full list. onCreate reads the screen size first, because
 * both 3D rotations use the screen centre. It then plays an entrance set of rotation plus
 * slide-in. The entrance listener reveals the views and loads the image with Picasso. Tapping the
 * image opens that entry's link, and the close button or Back plays the exit set, whose end
 * listener finishes the activity.
 */
package com.jd.autoscroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Full_Add extends Activity{

	/**
	 * Holds the most recently created instance; onCreate assigns it and nothing in this class
	 * clears it.
	 */
	public static Full_Add mainObject;
	public ImageButton btnClose;
	public ImageView AppAdView;
	public RelativeLayout appAdLyt; 
	ProgressBar spinner;
	private Display display;
	private Point size;
	private int Dwidth;
	private int Dheight;
	/** get mobile screens properties */
	@SuppressLint("NewApi")
	private void getScreenProperty() {
		WindowManager w = ((WindowManager) getBaseContext()
				.getSystemService(WINDOW_SERVICE));
		display = w.getDefaultDisplay();
		size = new Point();
		// HONEYCOMB_MR1 is API 12, so Display.getSize is used from API 13 on; older devices fall
		// back to getWidth/getHeight, and both give pixels.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			display.getSize(size);
			Dwidth = size.x;
			Dheight = size.y;
		} else {
			Dwidth = display.getWidth();
			Dheight = display.getHeight();
		}
	}
	Rotate3dAnimation outgoingRotateAnim;
	Rotate3dAnimation rotateAnim;
	Animation animationSlideInLeft, animationSlideOutRight;
	AnimationSet outAnimSet;

	/**
	 * Skips super.onBackPressed so Back does not close the screen at once; the activity finishes
	 * only when the exit animation's end listener runs.
	 */
	public void onBackPressed() {
		appAdLyt.startAnimation(outAnimSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_shiv_activity_full_ad);
		mainObject = this;
		getScreenProperty();

		AppAdView = (ImageView) findViewById(R.id.om_shiv_appAd);
		spinner=(ProgressBar)findViewById(R.id.om_shiv_progressBar);
		appAdLyt = (RelativeLayout) findViewById(R.id.om_shiv_AppAdlyt);

		// Receives the screen centre computed from Dwidth and Dheight, e.g. 540 and 960 on a
		// 1080x1920 display, so getScreenProperty must have run before this line.
		rotateAnim = new Rotate3dAnimation(-25, 0, (Dwidth / 2.0f),
				(Dheight / 2.0f), 200, false);
		rotateAnim.setDuration(450);
		rotateAnim.setFillAfter(true);
		rotateAnim.setFillBefore(true);

		animationSlideInLeft = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		animationSlideInLeft.setFillAfter(true);
		animationSlideInLeft.setFillBefore(true);
		animationSlideInLeft.setDuration(500);

		// Passing true makes the rotation and slide share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(rotateAnim);
		animationSet.addAnimation(animationSlideInLeft);
		// The listener's onAnimationStart is what triggers the reveal and image load, so the image
		// is not requested until this animation starts.
		animationSet.setAnimationListener(animationSlideInLeftListener);

		appAdLyt.startAnimation(animationSet);

		outgoingRotateAnim = new Rotate3dAnimation(-25, 0,
				(Dwidth / 2.0f), (Dheight / 2.0f), 200,
				false);
		outgoingRotateAnim.setDuration(450);
		outgoingRotateAnim.setFillAfter(true);
		outgoingRotateAnim.setFillBefore(false);
		animationSlideOutRight = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		// Fill-after keeps the layout at its slid-out position until finish() removes the
		// activity, so it does not snap back for a frame.
		animationSlideOutRight.setFillAfter(true);
		animationSlideOutRight.setDuration(500);

		animationSlideOutRight
				.setAnimationListener(animationSlideOutRightListener);

		// Passing false lets the slide and the rotation each keep their own interpolator.
		outAnimSet = new AnimationSet(false);
		outAnimSet.addAnimation(animationSlideOutRight);
		outAnimSet.addAnimation(outgoingRotateAnim);

		// The same end listener sits on the set and on the slide inside it, so an end event from
		// either calls finish().
		outAnimSet.setAnimationListener(animationSlideOutRightListener);
		
		AppAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same DataHoler.myIdCache index as the image load, so the link opened
				// belongs to the image being shown.
				Intent browse = new Intent( Intent.ACTION_VIEW ,Uri.parse(DataHoler.getFull().get(DataHoler.myIdCache).get(LoadingActivity.KEY_link)));
				startActivity(browse);
			}
		});
		
		btnClose = (ImageButton) findViewById(R.id.om_shiv_AdClose);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appAdLyt.startAnimation(outAnimSet);
			}
		});
	}

	Animation.AnimationListener animationSlideInLeftListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

			Handler delayHandler = new Handler();
			// Waits 100 ms after the entrance starts. It then makes the layout, close button and
			// spinner visible and asks Picasso for the image. The spinner stays until the
			// overriding onSuccess hides it.
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					appAdLyt.setVisibility(View.VISIBLE);
					btnClose.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.VISIBLE);
					Picasso.with(Full_Add.this)
					.load(DataHoler.getFull().get(DataHoler.myIdCache).get(LoadingActivity.KEY_image))
					.into(AppAdView, new ImageLoadedCallback(spinner) {
						public void onSuccess() {
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
						}
					});
				}
			}, 100);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}
	};
	Animation.AnimationListener animationSlideOutRightListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs when the exit animation completes; this is the only place the screen closes
			// itself.
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Base callback that only stores the spinner; its empty onError leaves the spinner visible
	 * when loading fails, and the anonymous subclass above supplies the hiding on success.
	 */
	private class ImageLoadedCallback implements Callback {
		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar) {
			progressBar = progBar;
		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onError() {

		}
	}

}
