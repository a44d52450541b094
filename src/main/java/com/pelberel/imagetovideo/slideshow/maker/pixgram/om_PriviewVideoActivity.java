/*
 * Previews a generated video and lets the user mux a song from the device's music library into it
 * before accepting or discarding it. onCreate binds the views, reads the video path and name from
 * the launching intent, loads every music track into two lists, and shows a frame of the video.
 * Picking a song stops playback and runs om_addaudio, which writes a muxed copy beside the video
 * on a worker thread; handler then moves that copy over the original path and restarts playback. A
 * 100 ms self-reposting runnable keeps the seek bar and time label in step with the VideoView, and
 * the confirm and cancel buttons clear temporary files before leaving.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.update.om_SongAdapter;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.update.om_SongItem;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_FileUtils;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utility;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

import fr.enoent.videokit.Videokit;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("InflateParams")
public class om_PriviewVideoActivity extends Activity implements OnClickListener, SeekBar.OnSeekBarChangeListener {
	String videoPath, videoName;
	private VideoView videoView;
	private ImageView btnPlayPause;
	private SeekBar sbVideo;
	private TextView tvVideoDuration;
	/**
	 * The values of CASE_CANCEL and CASE_SAVE_WITHOUT_AUDIO are passed to mConfirmDialog and
	 * decide both the dialog's message and what its Yes button does.
	 */
	private final int CASE_CANCEL = 0;
	private final int CASE_SAVE_WITHOUT_AUDIO = 1;
	MediaController controller;
	/**
	 * Position in milliseconds saved on pause and reused after the path is reloaded, because
	 * playback here restarts by setting the path again and seeking.
	 */
	int currentVideoPos = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replace the original video with the one that has the audio track
			File original = new File(videoPath);
			File from = new File(finalvideopath);
			// Without a muxed output (the mux failed) the original stays and no song counts as added.
			if (!from.exists())
				return;
			// The original file is removed first so the muxed output can take over the same path
			// that playback, onResume and the play button all reload.
			if (original.exists())
				original.delete();
			File to = new File(videoPath);
			from.renameTo(to);
			findViewById(R.id.om_llFooter).setVisibility(View.GONE);
			videoView.setVideoPath(videoPath);
			videoView.start();
			isPlaying = true;
			btnPlayPause.setSelected(true);
			updateProgressBar();
			// Once set, the confirm button leaves directly instead of asking whether to save
			// without audio.
			isAudioAdded = true;
		}
	};
	private boolean isAudioAdded = false;
	String audiopath;
	private boolean isPause = false;
	private boolean isPlaying = false;
	private Handler mHandler = new Handler();
	/**
	 * Refreshes the time label and seek bar, then posts itself again every 100 ms; the chain only
	 * stops when removeCallbacks is called on mHandler.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();
			tvVideoDuration.setText(om_Utils
					.milliSecondsToTimer(currentDuration)
					+ " / "
					+ om_Utils.milliSecondsToTimer(totalDuration));
			int progress = (int) getProgressPercentage(currentDuration,
					totalDuration);
			sbVideo.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};
	private ArrayList<om_SongItem> songsArray;
	/**
	 * Holds the full song list; songsArray is the filtered view rebuilt from it, so searching
	 * never loses songs.
	 */
	private ArrayList<om_SongItem> searchSongArray;
	om_SongAdapter songAdapter;
	private ProgressDialog progressDialog;
	private String finalvideopath;

	private void addListner() {
		btnPlayPause.setOnClickListener(this);
		findViewById(R.id.om_btnStop).setOnClickListener(this);
		findViewById(R.id.om_ivAddmusic).setOnClickListener(this);
		findViewById(R.id.om_ivConfirm).setOnClickListener(this);
		findViewById(R.id.om_ivCancel).setOnClickListener(this);
		sbVideo.setOnSeekBarChangeListener(this);
	}

	private void om_addSongInvideo(String songPath) {
		audiopath = songPath;
		// audiopath keeps the chosen song; the task takes the same path as params[0].
		new om_addaudio().execute(songPath);
	}

	private void bindView() {
		videoView = (VideoView) findViewById(R.id.om_videoView);
		MediaController mediaController = new MediaController(om_PriviewVideoActivity.this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		btnPlayPause = (ImageView) findViewById(R.id.om_btnPlaypause);
		sbVideo = (SeekBar) findViewById(R.id.om_sbVideo);
		tvVideoDuration = (TextView) findViewById(R.id.om_tvDuration);
	}

	private void deleteAllTempFile() {
		// Deletion runs on its own thread so file IO stays off the UI thread; callers finish the
		// activity without waiting for it.
		new Thread(new Runnable() {
			public void run() {
				om_FileUtils.deleteFile(new File(om_Utils.hidden_video_files));
			}
		}).start();
	}

	private void init() {
		videoPath = getIntent().getStringExtra("video_path");
		videoName = getIntent().getStringExtra("video_name");
		((TextView) findViewById(R.id.om_tvVideoName)).setText(videoName);
		songsArray = new ArrayList<om_SongItem>();
		searchSongArray = new ArrayList<om_SongItem>();
	}

	private void mConfirmDialog(final int type) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.om_delete_custom_dialog_icon);
		dialog.show();
		TextView tv_file_size = (TextView) dialog
				.findViewById(R.id.om_tv_file_size);
		TextView tv_file_name = (TextView) dialog
				.findViewById(R.id.om_tv_file_name);
		TextView dialog_title = (TextView) dialog
				.findViewById(R.id.om_tv_title);
		dialog_title.setText(getString(R.string.om_app_name));
		om_Utility.setHeaderFont(this, dialog_title);
		om_Utility.setFont(this, tv_file_size);
		om_Utility.setFont(this, tv_file_name);
		switch (type) {
		// Message only; the action for this case is chosen again inside the Yes listener.
		case CASE_CANCEL:
			tv_file_name.setText(getString(R.string.om_sure_to_exit));
			break;
			case CASE_SAVE_WITHOUT_AUDIO:
				tv_file_name.setText(getString(R.string.om_alert_create_audio_without_song));
				break;
		default:
			break;
		}

		tv_file_size.setText("");
		Button btnDelete = (Button) dialog.findViewById(R.id.om_btn_delete);
		Button btnCancel = (Button) dialog.findViewById(R.id.om_btn_cancel);
		btnDelete.setText("Yes");
		btnCancel.setText("No");
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Both cases delete the temporary files and clear the back stack to their target;
				// they differ only in the destination, home or the created-video list.
				switch (type) {
				case CASE_CANCEL:
					deleteAllTempFile();
					Intent intent = new Intent(om_PriviewVideoActivity.this,
							om_First_Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case CASE_SAVE_WITHOUT_AUDIO:
					deleteAllTempFile();
					Intent intenta = new Intent(om_PriviewVideoActivity.this,
							om_CreatedVideoList.class);
					intenta.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intenta);
					finish();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
	}

	private void openSongList() {
		LayoutInflater li = getLayoutInflater();
		final View layout = li.inflate(R.layout.om_song_list_layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("Select Song").setView(layout)
				.setNegativeButton("Cancel", null).create();
		dialog.show();
		// Views are looked up in the inflated layout, not the activity, because they live inside
		// the dialog.
		final ListView listView = (ListView) layout.findViewById(R.id.om_lvSong);
		final EditText searchEdit = (EditText) layout
				.findViewById(R.id.om_edtSearch);
		final ImageView clearSearch = (ImageView) layout
				.findViewById(R.id.om_ivClearSearch);
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				songAdapter.notifyDataSetChanged();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while there is search text; every change re-filters
				// the song list.
				if (s.toString().equals("")) {
					clearSearch.setVisibility(View.INVISIBLE);
				} else {
					clearSearch.setVisibility(View.VISIBLE);
				}
				filterAppsByName(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		// The search box opens empty, so the list shows every song again.
		songsArray.clear();
		songsArray.addAll(searchSongArray);
		songAdapter = new om_SongAdapter(this, songsArray);
		listView.setAdapter(songAdapter);
		songAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Playback is stopped before muxing because the file it reads will be deleted
					// and replaced when the task finishes.
					videoView.stopPlayback();
				} catch (Exception e) {
				}
				// The position indexes songsArray, which holds the filtered list, so the song
				// picked is the one shown after a search.
				String songPath = songsArray.get(position).getPath();
				songAdapter.notifyDataSetChanged();
				om_addSongInvideo(songPath);
				dialog.dismiss();
			}
		});
	}

	private void om_selectSong() {
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION, };
		// Only rows with IS_MUSIC non-zero, sorted by title; the getString indexes 2, 3 and 5
		// below are positions in proj, that is title, data path and duration.
		Cursor audioCursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
				MediaStore.Audio.Media.TITLE + " ASC");
		// Each song is added to both lists as separate objects, so clearing songsArray during a
		// search leaves searchSongArray intact.
		while (audioCursor.moveToNext()) {
			songsArray.add(new om_SongItem(audioCursor.getString(2), audioCursor
					.getString(3), audioCursor.getString(5)));
			searchSongArray.add(new om_SongItem(audioCursor.getString(2),
					audioCursor.getString(3), audioCursor.getString(5)));
		}
		audioCursor.close();
	}

	public void filterAppsByName(String filterString) {
		// Matching is a case-insensitive substring test under the device locale; an empty filter
		// matches every song and restores the full list.
		Locale deviceLocale = getResources().getConfiguration().locale;
		songsArray.clear();
		for (om_SongItem item : searchSongArray) {
			if (item.getSongName().toLowerCase(deviceLocale)
					.contains(filterString.toLowerCase(deviceLocale))) {
				songsArray.add(item);
			}
		}
		songAdapter.notifyDataSetChanged();
	}

	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;
		// Both values are truncated to whole seconds first; for 45,500 ms of 120,900 ms this gives
		// 45 / 120 × 100 = 37.5, returned as 37.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		// Under one second of total duration totalSeconds is 0; 0 / 0 gives NaN, whose intValue is
		// 0, rather than an exception.
		percentage = (((double) currentSeconds) / totalSeconds) * 100;
		return percentage.intValue();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.om_ivConfirm:
			if (!isAudioAdded) {
				mConfirmDialog(CASE_SAVE_WITHOUT_AUDIO);
			} else {
				deleteAllTempFile();
				Intent intent = new Intent(this, om_CreatedVideoList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.om_ivCancel:
			mConfirmDialog(CASE_CANCEL);
			break;
		case R.id.om_btnPlaypause:
			// Pausing records the position and stops the refresh loop; resuming reloads the path,
			// seeks back and restarts the loop.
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
			
			// The selected state drives the button's play or pause look and is toggled together
			// with isPlaying.
			btnPlayPause.setSelected(!btnPlayPause.isSelected());
			isPlaying = !isPlaying;
			break;
		case R.id.om_btnStop:
			videoView.pause();
			videoView.stopPlayback();
			// Resetting the position means the next play starts from the beginning.
			currentVideoPos = 0;
			isPlaying = false;
			btnPlayPause.setSelected(false);
			mHandler.removeCallbacks(mUpdateTimeTask);
			break;
		case R.id.om_ivAddmusic:
			openSongList();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_activity_priview_video);
		bindView();
		// bindView must run before addListner, and om_selectSong must fill the lists before
		// openSongList can show them.
		init();
		addListner();
		om_selectSong();
		videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
		// Seeking 100 ms in makes the view show a frame instead of staying blank before playback
		// starts.
		videoView.seekTo(100);
	}

	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed here.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		// The position is saved because onResume reloads the video from its path, which would
		// otherwise start at zero.
		currentVideoPos = videoView.getCurrentPosition();
		videoView.pause();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPause keeps this from running on the first resume after onCreate, so the video does
		// not start playing by itself.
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
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The refresh loop is stopped while dragging so it does not move the thumb under the
		// user's finger.
		mHandler.removeCallbacks(mUpdateTimeTask);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The loop is removed before updateProgressBar posts it again, so only one refresh chain
		// runs at a time.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = videoView.getDuration();
		int currentPosition = progressToTimer(seekBar.getProgress(),
				totalDuration);
		videoView.seekTo(currentPosition);
		updateProgressBar();
	}

	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		int totalSeconds = totalDuration / 1000;
		// Inverse of getProgressPercentage in whole seconds: progress 37 of 120,900 ms gives 120 s
		// × 0.37 = 44.4, truncated to 44, returned as 44,000 ms.
		currentDuration = (int) ((((double) progress) / 100) * totalSeconds);
		return currentDuration * 1000;
	}

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling finishes this activity, the photo arrangement screen is
		// started again.
		startActivity(new Intent(this, om_ListPhotoDragDropActivity.class));
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so the
	 * progress dialog stays up for exactly the length of the mux.
	 */
	class om_addaudio extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(om_PriviewVideoActivity.this, R.style.dialog);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.show();
			progressDialog.setContentView(R.layout.om_progress_dialog);
			ImageView logo = (ImageView) progressDialog.findViewById(R.id.logoo);
			logo.startAnimation(AnimationUtils.loadAnimation(om_PriviewVideoActivity.this,
					R.anim.loading_rotation));
			TextView tvTitle = (TextView) progressDialog
					.findViewById(R.id.rocknroll_tvPdTitle);
			TextView tvMessage = (TextView) progressDialog
					.findViewById(R.id.rocknroll_tvPdMessage);
			ImageView ivIcon = (ImageView) progressDialog
					.findViewById(R.id.rocknroll_ivDialogIcon);
			ivIcon.setImageResource(R.drawable.appicon);
			tvTitle.setText(getString(R.string.om_add_audio_in_video));
			tvMessage.setText(getString(R.string.om_wait_while_generate_video));
			om_Utility.setHeaderFont(om_PriviewVideoActivity.this, tvTitle);
			om_Utility.setFont(om_PriviewVideoActivity.this, tvMessage);
			// Not cancelable, so the user cannot dismiss it while the output file is still being
			// written.
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Every ".mp4" in the path becomes "_.mp4", so "/x/clip.mp4" is written to
			// "/x/clip_.mp4" next to the original.
			finalvideopath = videoPath.replace(".mp4", "_.mp4");
			// Mux the chosen audio into the video, cut to the shorter stream
			String[] cmd = { "-i", videoPath, "-i", params[0], "-shortest",
					"-strict", "-2", finalvideopath };
			// The call blocks this worker thread until processing ends; the handler swaps the
			// files only when the output was written.
			Videokit.getInstance().process(cmd);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The empty message hands the file swap and playback restart to handler on the main
			// thread.
			handler.sendEmptyMessage(0);
		}
	}
}
