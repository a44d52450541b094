/*
 * Plays the video file named by the "video_path" intent extra in a VideoView, with custom
 * play/pause and stop buttons and a seek bar. A Runnable posted to mHandler reposts itself every
 * 100 ms to refresh the time label and seek bar, and every path that pauses or stops playback
 * removes it. currentVideoPos carries the playback position across pause/play and across
 * onPause/onResume, and isPause marks that onResume should restart playback.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

public class om_PlayVideoActivity extends om_CacheActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private VideoView videoView;
	private String videoPath;
	private ImageView btnPlayPause;
	private SeekBar sbVideo;
	private TextView tvVideoDuration;
	private Handler mHandler = new Handler();
	private boolean isPause, isPlaying;
	private int currentVideoPos;
	MediaController controller;

	private void addListner() {
		btnPlayPause.setOnClickListener(this);
		findViewById(R.id.om_btnStop).setOnClickListener(this);
		sbVideo.setOnSeekBarChangeListener(this);
	}

	private void bindView() {
		videoView = (VideoView) findViewById(R.id.om_videoView);
		 // hide() is overridden to do nothing, so the controller stays on screen. The back key is
		 // routed to finish() because the controller takes key events while it is shown.
		 controller = new MediaController(this){
		   @Override
		  public void hide(){}

		   @Override
		   public boolean dispatchKeyEvent(KeyEvent event) {
		    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
		        finish();
		    }
		    return super.dispatchKeyEvent(event);
		}
		};
		videoView.setMediaController(controller);
        controller.show();
		btnPlayPause = (ImageView) findViewById(R.id.om_btnPlaypause);
		sbVideo = (SeekBar) findViewById(R.id.om_sbVideo);
		tvVideoDuration = (TextView) findViewById(R.id.om_tvDuration);
	}

	private void init() {
		videoPath = getIntent().getStringExtra("video_path");
		getIntent().getStringExtra("video_name");
	}

	/**
	 * Refreshes the label and seek bar, then reposts itself, so it keeps running until
	 * removeCallbacks is called with it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();
			tvVideoDuration.setText(""
					+ om_Utils.milliSecondsToTimer(currentDuration) + " / "
					+ om_Utils.milliSecondsToTimer(totalDuration));
			int progress = om_getProgressPercentage(currentDuration,
					totalDuration);
			sbVideo.setProgress(progress);
			// Run again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}

	};

	/**
	 * Both times are cut to whole seconds before dividing. For example, 45500 ms of 120000 ms
	 * gives 45/120*100 = 37.5, which returns 37. A total under one second divides by zero, giving
	 * NaN (returned as 0) or Infinity (returned as Integer.MAX_VALUE).
	 */
	public int om_getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		// calculating percentage
		percentage = (((double) currentSeconds / totalSeconds) * 100);
		return percentage.intValue();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.om_btnPlaypause:

			videoView.setBackgroundColor(Color.TRANSPARENT);

			// Pausing saves the position first. Resuming reloads the path and seeks back to it,
			// which also makes playback work again after Stop.
			if (isPlaying) {
				currentVideoPos = videoView.getCurrentPosition();
				videoView.pause();
				mHandler.removeCallbacks(mUpdateTimeTask);
			} else {
				videoView.setVideoPath(videoPath);
				videoView.seekTo(currentVideoPos);
				videoView.start();
				updateProgressBar();
			}
			btnPlayPause.setSelected(!btnPlayPause.isSelected());
			isPlaying = !isPlaying;
			break;
		// Resetting currentVideoPos to 0 makes the next Play start from the beginning.
		case R.id.om_btnStop:

			videoView.pause();
			videoView.stopPlayback();
			currentVideoPos = 0;
			isPlaying = false;
			btnPlayPause.setSelected(false);
			mHandler.removeCallbacks(mUpdateTimeTask);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_activity_view_video);

		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.om_admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				 if (interstitial.isLoaded()) {
					 interstitial.show();
		            	}

			}

			public void onAdFailedToLoad(int errorCode) {
				
			}
		
	});                                  

		bindView();
		init();
		addListner();
		// Starts playback at once. The isPlaying flag and button state are set to match, so the
		// first tap on the button pauses.
		videoView.setVideoPath(videoPath);
		videoView.seekTo(currentVideoPos);
		videoView.start();
		isPlaying = true;
		btnPlayPause.setSelected(true);
		updateProgressBar();

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * Stops the updater while the user drags, so it does not move the thumb under their finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = videoView.getDuration();
		int currentPosition = progressToTimer(seekBar.getProgress(),
				totalDuration);
		videoView.seekTo(currentPosition);
		updateProgressBar();
	}

	/**
	 * Maps the 0–100 seek bar value back to milliseconds using whole seconds. For example,
	 * progress 37 of 120000 ms gives 0.37*120 = 44.4, truncated to 44, returning 44000.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);
		return currentDuration * 1000;
	}

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after onPause. The first onResume after onCreate skips it, because onCreate
		// has already started playback. Playback restarts here even if it was paused before the
		// activity left the screen.
		if (isPause) {
			isPause = false;
			videoView.setVideoPath(videoPath);
			videoView.seekTo(currentVideoPos);
			videoView.start();
			isPlaying = true;
			btnPlayPause.setSelected(true);
			updateProgressBar();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		currentVideoPos = videoView.getCurrentPosition();
		videoView.pause();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}
}
