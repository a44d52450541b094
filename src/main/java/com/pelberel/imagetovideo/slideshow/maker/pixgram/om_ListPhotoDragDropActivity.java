/*
 * Builds a slideshow video from gallery photos. onCreate opens the picker at once, and
 * onActivityResult hands the chosen paths to setupImageSamples, which copies them into a temp
 * folder and appends them to the static list shown by the drag grid. om_save checks the list and
 * the typed name, copies each listed image to a numbered jd<i>.jpg file, then runs om_makevideo.
 * That task encodes those files into an MP4 with FFmpegFrameRecorder off the UI thread, then opens
 * the preview activity with the output path and name.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.googlecode.javacpp.Loader;
import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_highgui;
import com.googlecode.javacv.cpp.swresample;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.update.om_DragGridAdapter;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.update.om_DragGridView;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Log;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utility;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class om_ListPhotoDragDropActivity extends Activity implements
		View.OnClickListener {

	private om_DragGridView dragView;
	private InterstitialAd interstitial;


	private ImageView ivTakePicFromGallery;
	private EditText edtVideoName;
	private String videoName;
	int clickid2;
	private ImageView ivSave, ivClearText;

	/**
	 * Image paths shown in the grid and later encoded. The field is static, so it is shared by
	 * every instance, and init replaces it on each onCreate.
	 */
	boolean isRun = false;
	private om_DragGridAdapter adapter = null;
	private int mDisplayWidth;
	private int mDisplayHeight;
	private static int REQUEST_BACK = 111;

	private File parentFile;
	private String tempFolder = "temp";


	private opencv_core.IplImage image;
	public static final String INTENT_VIDEO_NAME = "video_name";

	private static List<String> list = null;
	public static List<String> idlist=null;
	public static HashMap<String, Object>  fieldMap,hm2 ;
	private ProgressDialog progressDialog;
	private Context context;

	private AdView adView;

	private void addListner() {
		ivTakePicFromGallery.setOnClickListener(this);
		ivSave.setOnClickListener(this);
		ivClearText.setOnClickListener(this);

		// The clear icon is hidden only while the name box is empty, although onCreate makes it
		// visible once at startup.
		edtVideoName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					ivClearText.setVisibility(View.INVISIBLE);
				} else {
					ivClearText.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void bindView() {

		edtVideoName = (EditText) findViewById(R.id.om_edtDocName);
		dragView = (om_DragGridView) findViewById(R.id.om_drag_grid);
		ivTakePicFromGallery = (ImageView) findViewById(R.id.om_ivTakePicFromGallery);

		ivSave = (ImageView) findViewById(R.id.om_ivSave);
		ivClearText = (ImageView) findViewById(R.id.om_ivClearText);

	}

	/**
	 * Creates the shared collections, measures the screen and makes sure the temp folder exists
	 * before the adapter is built. It must run after context is set, because the adapter is built
	 * with that context.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void init() {
		list = new ArrayList<String>();
		idlist = new ArrayList<String>();
		fieldMap = new HashMap<String, Object>();
        hm2 = new HashMap<String, Object>();
		
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// getSize exists only from this API level, so older devices use the deprecated width and
		// height getters. The measured size later becomes the frame size of the encoded video.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(outSize);
			mDisplayWidth = outSize.x;
			mDisplayHeight = outSize.y;
			om_Log.d("Display", mDisplayWidth + ":" + mDisplayHeight);
		} else {
			mDisplayWidth = display.getWidth(); // deprecated
			mDisplayHeight = display.getHeight(); // deprecated
		}
		parentFile = new File(om_Utils.hidden_video_files, tempFolder);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		} else {
			File[] oldFiles = parentFile.listFiles();
			for (File file : oldFiles) {
			}
		}
		adapter = new om_DragGridAdapter(context, list, mDisplayWidth,
				mDisplayHeight);
	}

	/**
	 * Request code 144 must match the case in onActivityResult, which is where the picked paths
	 * come back.
	 */
	private void om_pickImageFromGallery() {
		Intent pickImagesIntent = new Intent(om_ListPhotoDragDropActivity.this,
				om_PickGalleryImgsActivity.class);
		startActivityForResult(pickImagesIntent, 144);

	}

	/**
	 * Checks run in a fixed order: an empty list is rejected first, then an empty name, then a
	 * name already used by an .mp4 or .3gp file in the output folder. Only then are the images
	 * copied and encoding started.
	 */
	private void om_save() {

		videoName = edtVideoName.getText().toString();
		if (list.size() <= 0) {
			Toast.makeText(om_ListPhotoDragDropActivity.this,
					" Select Few images for create your movie !!",
					Toast.LENGTH_SHORT).show();
		} else if (videoName.equals("")) {
			Toast.makeText(om_ListPhotoDragDropActivity.this,
					" Please enter movie name !!", Toast.LENGTH_SHORT).show();
		} else {
			
			File mp4_file = new File("/sdcard/Pic_Slideshows/"+videoName+".mp4");
			
			File _3gp_file = new File("/sdcard/Pic_Slideshows/"+videoName+".3gp");

			if (mp4_file.exists() || _3gp_file.exists()) {
				Toast.makeText(om_ListPhotoDragDropActivity.this,
						videoName + " already exist! Please enter differt name",
						Toast.LENGTH_SHORT).show();
			} else {
				// The copies are renamed jd0.jpg, jd1.jpg and so on in grid order, so the recorder
				// can find them by index alone. This folder must resolve to the fixed path that
				// doInBackground reads. A copy that fails is only logged.
				for (int i = 0; i < list.size(); i++) {
					File from = new File(list.get(i));
					File to = new File(om_Utils.VideoPath+"/.AllVideos/temp/jd"+i + ".jpg");
					try {
						om_Utils.copyFile(from, to);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				new om_makevideo().execute();
			}
		}
	}

	/**
	 * Copies the picked files on a worker thread so the UI stays responsive.
	 */
	@SuppressLint("DefaultLocale")
	private void setupImageSamples(final String[] pickedImagePaths) {

		new Thread(new Runnable() {
			public void run() {
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				// New names continue numbering after the files already in the folder. For example,
				// with 3 files present and 2 picked, the copies become img00000003.jpg and
				// img00000004.jpg.
				int start = parentFile.listFiles().length;
				for (int i = 0; i < pickedImagePaths.length; i++) {
					File sourceFile = new File(pickedImagePaths[i]);
					File destFile = new File(parentFile, String.format(
							"img%08d.jpg", i + start));
					
					try {
						om_Utils.copyFile(sourceFile, destFile);
						// A path is added only if its copy succeeded. The index still advances on
						// failure, so numbering can skip.
						list.add(destFile.getAbsolutePath());
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The adapter may only be refreshed on the UI thread, so each image posts its
					// own refresh back to it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or any other request code, leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 144:
				String[] al = data.getStringArrayExtra("pickedImagesKey");
				setupImageSamples(al);
				break;
			}

		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.om_ivTakePicFromGallery:
			om_pickImageFromGallery();
			break;
		case R.id.om_ivSave:
			om_save();
			break;
		case R.id.om_ivClearText:
			edtVideoName.setText("");
			break;
		}
	}

	/**
	 * The picker is launched before the views and list are set up. Its result is delivered only
	 * after onCreate returns, by which time init has created the list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_activity_list_photo_dragdrop);


		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.om_admob_banner));
       LinearLayout layout = (LinearLayout) findViewById(R.id.om_Jagadaku_linearLayout);
		layout.addView(adView);

      

		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.om_admob_inter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// The interstitial is shown as soon as it finishes loading, and a failed load is ignored.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}

			}

			public void onAdFailedToLoad(int errorCode) {
			}

		});      

		om_pickImageFromGallery();
        
		// Must be assigned before init(), which passes context to the adapter.
		context = this;
		
		
		bindView();
		
		init();

		addListner();

		dragView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		dragView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ivClearText.setVisibility(View.VISIBLE);

		// Hides the keyboard if a view already has focus, so it does not cover the grid when the
		// screen opens.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Encodes the copied images into the MP4 in the background behind a progress dialog that
	 * cannot be cancelled. videopath is left null when encoding fails, and onPostExecute reads
	 * that to choose between an error toast and the preview.
	 */
	class om_makevideo extends AsyncTask<Void, Void, Void> {
		String videopath;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(
					om_ListPhotoDragDropActivity.this,
					R.style.dialog);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.show();
			progressDialog
					.setContentView(R.layout.om_progress_dialog);
			ImageView logoo = (ImageView) progressDialog
					.findViewById(R.id.logoo);
			Animation startAnimation = AnimationUtils.loadAnimation(
					om_ListPhotoDragDropActivity.this,
					R.anim.loading_rotation);
			logoo.startAnimation(startAnimation);
			TextView title = (TextView) progressDialog
					.findViewById(R.id.rocknroll_tvPdTitle);
			TextView message = (TextView) progressDialog
					.findViewById(R.id.rocknroll_tvPdMessage);
			ImageView icon = (ImageView) progressDialog
					.findViewById(R.id.rocknroll_ivDialogIcon);
			icon.setImageResource(R.drawable.appicon);
			title.setText(getString(R.string.om_please_wait));
			message.setText(getString(R.string.om_saving));
			om_Utility.setHeaderFont(
					om_ListPhotoDragDropActivity.this, title);
			om_Utility
					.setFont(om_ListPhotoDragDropActivity.this, message);
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);

		}

		@Override
		protected Void doInBackground(Void... params) {
			videopath = "/sdcard/Pic_Slideshows/" + videoName + ".mp4";
			// Loads the native resampling library before the recorder is created.
			Loader.load(swresample.class);
			FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(videopath,
					mDisplayWidth, mDisplayHeight);
			try {
				recorder.setVideoCodec(13);
				recorder.setFormat("mp4");
				// At one frame per second, the three record calls per image below keep each photo
				// on screen for three seconds. For example, five images give a fifteen-second
				// video.
				recorder.setFrameRate(1);
				recorder.setVideoQuality(1);
				recorder.setVideoBitrate(40000);
				recorder.start();
				String path;
				// The loop reads by index up to the list size, so it relies on om_save having
				// written one jd file per list entry.
				for (int i = 0; i < list.size(); i++) {
					path = ("/sdcard/Pic_Slideshows/.AllVideos/temp/jd" + i + ".jpg");
					image = opencv_highgui.cvLoadImage(path);
					recorder.record(image);
					recorder.record(image);
					recorder.record(image);
				}
				recorder.stop();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				videopath = null;
			} finally {
				try {
					recorder.release();
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (videopath == null) {
				Toast.makeText(om_ListPhotoDragDropActivity.this,
						" Video could not be created !!", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(
					om_ListPhotoDragDropActivity.this,
					om_PriviewVideoActivity.class);
			i.putExtra("video_path", videopath);
			i.putExtra(INTENT_VIDEO_NAME, videoName);
			startActivity(i);
		}
	}

}
