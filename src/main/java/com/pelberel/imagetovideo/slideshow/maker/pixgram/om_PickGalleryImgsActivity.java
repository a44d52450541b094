/*
 * Lists the images the media store knows under the primary storage root, and under the first
 * secondary root when SECONDARY_STORAGE is set, as a grid with one section per top-level folder,
 * and lets the user build an ordered selection strip that it returns. onCreate starts an ad and
 * sets up the image loader. init then runs selectImage on a worker thread, which fills alAllImgs
 * together with alHeaderName and alHeaderPosition, and the handler builds the sectioned grid on
 * the main thread. A grid tap or a camera result flies a copy of the image down into llContainer,
 * where each strip view's tag holds its file. The confirm button returns the tags of views that
 * are still visible as the "pickedImagesKey" string array.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_FileUtils;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utility;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;
import dev.dworks.libs.astickyheader.ui.PinnedSectionGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class om_PickGalleryImgsActivity extends om_CacheActivity implements OnClickListener
{
	/***Variable declarations*************/
	private int animIndex = 0;
	private om_ImageAdapter	mAdapter;
	private ImageView						selectedImageView;
	/**
	 * Start point of the flying copy. It is set by rl_main touches on API 10 and below, or from
	 * the tapped grid cell on newer versions; camera adds reuse whatever was last stored.
	 */
	private int 							cordinat_x, cordinat_y;
	private int 							displayWidth, displayHeight;
	/**
	 * Strip views in the order their flights finished. Remove buttons index into it with the value
	 * of index they were tagged with.
	 */
	private static ArrayList<View>			alListOfView;
	/**
	 * Flat list of image paths, section by section, that the grid adapter shows; alHeaderPosition
	 * entries are offsets into it.
	 */
	private ArrayList<String> 				alAllImgs;
	private ArrayList<String> 				alExtraImgs;// images lying directly in a storage root
	/**
	 * Parallel with alHeaderPosition: both lists are always appended in pairs, giving each
	 * section's title and its first index in alAllImgs.
	 */
	private ArrayList<String> 				alHeaderName;
	private ArrayList<Integer> 				alHeaderPosition;
	private HorizontalScrollView			hvContainer;
	private LinearLayout					llContainer;
	private ProgressDialog					progressDialog;
	private RelativeLayout					rl_main;
	/**
	 * Side of one strip tile in pixels; finalHeight is later reused as the vertical gap left above
	 * the bottom edge.
	 */
	int										finalHeight, finalWidth;
	/**
	 * Path segments of the primary and secondary storage roots, split on "/", so element 0 is the
	 * empty segment before the leading slash.
	 */
	private String[]						defualtFolder, extenalDefualtFolder;
	private PinnedSectionGridView			grid;
	private SimpleSectionedGridAdapter		simpleSectionedGridAdapter;
	private String[]						defualtSdcardArray;
	/**
	 * Static, so it outlives this instance. getOutputMediaFile sets it, and addCameraPick reads it
	 * when the camera returns.
	 */
	public static String					selectedMediaBitmapPath = null;
	private ImageLoader						imageLoader;
	int footerHeight = 0;
	/**
	 * Read once at class load; init uses only the part before the first ':'.
	 */
	static String 							rawSecondaryStoragesStr = System.getenv ( "SECONDARY_STORAGE" ) ;
	/** A handler object, used for deferring UI operations. */
	@SuppressLint("HandlerLeak")
	Handler 								handler								= new Handler() {
		/*
		 * handlemessage() defines the operations to perform when the Handler
		 * receives a new Message to process.
		 */
		@Override
		public void handleMessage(Message inputMessage) {
			// Runs on the main thread, because the handler was created there, after the worker in
			// init has filled the lists. BindView has already set grid during the same onCreate,
			// before this message can be handled.
			progressDialog.dismiss();
			initControls();
		}

	};
	/**
	 * Count of views ever added; it is never decremented, so remove-button tags stay distinct and
	 * scrollWidth keeps growing.
	 */
	private int index = 0;
	/**
	 * Cleared by init when SECONDARY_STORAGE is unset, which makes selectImage skip its second
	 * pass.
	 */
	boolean isExtnalAvailable = true;
	private ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<SimpleSectionedGridAdapter.Section>();

	/**
	 * Must run before Listener, which uses rl_main, and before initControls, which uses grid.
	 */
	private void BindView()
	{
		rl_main 					= (RelativeLayout) findViewById(R.id.om_rl_main);
		hvContainer 				= (HorizontalScrollView) findViewById(R.id.om_hvSelectedImgContainerForActGrid);
		llContainer 				= (LinearLayout) findViewById(R.id.om_llSelctedImgContainerForActGrid);
		grid 						= (PinnedSectionGridView) findViewById(R.id.om_grid);
	}

	private void Listener()
	{
		rl_main.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// View.getX and getY only exist from API 11, so on older versions the touch point
				// on rl_main serves as the flight start. Returning false leaves the touch
				// unconsumed.
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					cordinat_x = (int) event.getX();
					cordinat_y = (int) event.getY();
					Log.i("tag", "User touch at X:" + cordinat_x + " Y:"+ cordinat_y);
				}
				return false;
			}
		});
		findViewById(R.id.om_ivConfirm).setOnClickListener(this);
		findViewById(R.id.om_ivTakePicFromCamera).setOnClickListener(this);
		findViewById(R.id.om_btnGetMore).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Sample Studio"));
				startActivity(intent);
			}
		});

	}

	/**
	 * Decodes the tapped image with om_Utils.decodeFile and builds its strip view, then animates a
	 * copy from the start point to the next strip slot; the strip view is inserted only when the
	 * flight ends. position is an index into alAllImgs, and nothing happens when decoding returns
	 * null.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("InflateParams")
	private void om_addViewWithAnimation(View referenceView, int position)
	{
		// From API 11 the tapped cell's own position, relative to its parent, replaces the touch
		// point.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			cordinat_x = (int) referenceView.getX();
			cordinat_y = (int) referenceView.getY();
		}
		File info = new File(alAllImgs.get(position));
		final Bitmap bitmap = om_Utils.decodeFile(info, 100);
		if(bitmap!=null){
			LayoutInflater inflater 			= ( LayoutInflater ) getSystemService ( Context.LAYOUT_INFLATER_SERVICE ) ;
			final View	selectedImgView			= inflater.inflate(R.layout.om_selected_img_inflater, null);

			// The confirm button later reads this file back through toString as the picked path.
			selectedImgView.setTag(info.getAbsoluteFile());
			selectedImageView					= (ImageView) selectedImgView.findViewById(R.id.om_ivSelectedImgForSelectedImgInflater);
			selectedImageView.setImageBitmap(bitmap);
			RelativeLayout rl_selectedContainer	= (RelativeLayout) selectedImgView.findViewById(R.id.om_rlSelectedContainerForSelImgInflater);
			final ImageView iv_remove			= (ImageView) selectedImgView.findViewById(R.id.om_ivRemoveSelectedImgForSelImgInflater);
			// Taken before index is incremented below, so the first view gets "0", its slot in
			// alListOfView when flights end in order.
			iv_remove.setTag(String.valueOf(index));
			iv_remove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					Log.d("tag", "Tag is  : "+ v.getTag().toString());

					final Animation animHide 	= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.om_gone_anim);
					animHide.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							alListOfView
							.get(Integer.parseInt(v.getTag().toString()))
							.setVisibility(View.GONE);
						}
					});

					// Views hidden by earlier removals are only detached here. The i-- keeps the
					// scan on the child that shifts into slot i after removeViewAt.
					for(int i=0;i<llContainer.getChildCount();i++)
					{
						if(llContainer.getChildAt(i).getVisibility()==View.GONE)
							llContainer.removeViewAt(i--);
					}

					// The hide animation plays on the view itself, and its listener marks the view
					// GONE afterwards. From then on om_createSelectedImgArray skips it, even
					// before it is detached.
					alListOfView
					.get(Integer.parseInt(v.getTag().toString()))
					.startAnimation(animHide);

					animIndex--;
				}
			});

			// Four tiles span the display width; a 1080 px wide display gives 270 px tiles.
			int layoutWidth = displayWidth / 4;

			LayoutParams param = new LayoutParams(layoutWidth, layoutWidth);
			rl_selectedContainer.setLayoutParams(param);
			finalHeight = layoutWidth;
			finalWidth = layoutWidth;

			View animatedImgView							= inflater.inflate(R.layout.om_animated_img_inflater, null);
			ImageView iv_animatedImg						= (ImageView) animatedImgView.findViewById(R.id.om_ivAnimatedImgForAnimatedImgInflater);
			RelativeLayout.LayoutParams mRelativeParams 	= new RelativeLayout.LayoutParams(finalWidth , finalWidth  );
			// The margins place the copy at the start point inside rl_main.
			mRelativeParams.setMargins(cordinat_x, cordinat_y, 0, 0);

			iv_animatedImg.setLayoutParams(mRelativeParams);
			iv_animatedImg.setImageBitmap(bitmap);
			iv_animatedImg.setScaleType(ScaleType.FIT_XY);

			rl_main.addView(animatedImgView);

			TranslateAnimation anim;

			// With 270 px tiles this is 510 px. It is 0 only when the tile is 15 px, and then 100
			// dp is used instead.
			finalHeight = finalHeight*2-30;

			if(finalHeight==0)
			{
				finalHeight = dpToPx(getApplicationContext(), 100);
				Log.d("tag", "Convert dp to Px : "+finalHeight);
			}
			// The x delta moves the copy from its start to slot animIndex times the tile width.
			// The y delta lands it finalHeight plus footerHeight above the bottom. Example: start
			// x 400, tile 270 and animIndex 1 give an x delta of -130.
			if (animIndex >= 4)
				anim = new TranslateAnimation(0, -cordinat_x + (finalWidth) * 3,0, displayHeight - cordinat_y - finalHeight - footerHeight);
			else
				anim = new TranslateAnimation(0, -cordinat_x + (finalWidth) * animIndex,0, displayHeight - cordinat_y - finalHeight - footerHeight);

			animIndex++;
			index++;

			// Width for index tiles plus one more tile for the strip's trailing child; after the
			// first add with 270 px tiles it is 540.
			final int scrollWidth = index * finalWidth + finalWidth;

			ViewGroup.LayoutParams lp = llContainer.getLayoutParams();
			lp.width = scrollWidth;
			llContainer.setLayoutParams(lp);
			llContainer.invalidate();
			hvContainer.smoothScrollTo(scrollWidth,0);// already scrol to previous index
			Log.i("SCROLL", "Scroll Width "+scrollWidth);
			anim.setDuration(500);
			// Fill-after keeps the copy at its end point until the listener removes it.
			anim.setFillAfter(true);
			anim.setFillEnabled(true);
			iv_animatedImg.startAnimation(anim);

			AnimationListener listener = new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Clears the flying copy, along with any other view still in rl_main. It then
					// inserts the strip view before the container's last child, which stays at the
					// end.
					rl_main.removeAllViews();
					llContainer.addView(selectedImgView,llContainer.getChildCount()-1);
					alListOfView.add(selectedImgView);
					hvContainer.smoothScrollTo(scrollWidth,0);
				}
			};

			anim.setAnimationListener(listener);
		}
	}

	/**
	 * Collects the file paths of strip views that are not GONE, in strip order. The last child is
	 * left out because it never holds a selection.
	 */
	private String[] om_createSelectedImgArray()
	{
		ArrayList<String>	alTem		= new ArrayList<String>();

		for(int i = 0;i<llContainer.getChildCount()-1;i++)
		{
			if(llContainer.getChildAt(i).getVisibility() != View.GONE){

				Log.d("picker3", llContainer.getChildAt(i).getTag().toString());
				alTem.add(llContainer.getChildAt(i).getTag().toString());
			}
		}

		return alTem.toArray(new String[alTem.size()]);
	}

	/**
	 * The result is truncated toward zero: 100 dp gives 200 px at density 2.0 and 150 px at
	 * density 1.5.
	 */
	public static int dpToPx(Context context, int dp)
	{
		float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dp * scale);
	}

	/**
	 * Measures the display and splits the storage roots into segments. It then shows a
	 * non-cancelable progress dialog and starts the scan on a worker thread, which messages
	 * handler when done.
	 */
	@SuppressLint("NewApi")
	private void init()
	{
		Display	display					= ((WindowManager) getSystemService ( Context.WINDOW_SERVICE )).getDefaultDisplay () ;
		// getRealSize reports the full display size without subtracting system decorations.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
			Point			size		= new Point () ;
			display.getRealSize ( size ) ;
			displayWidth				= size.x ;
			displayHeight				= size.y ;
		} else {
			displayWidth				= display.getWidth () ;
			displayHeight				= display.getHeight () ;
		}

		alListOfView					= new ArrayList<View>();
		defualtFolder					= Environment.getExternalStorageDirectory().getAbsolutePath().split("/");
		if(rawSecondaryStoragesStr!=null){
			extenalDefualtFolder		= rawSecondaryStoragesStr.split(":")[0].split("/");
		}else{
			isExtnalAvailable	= false;
		}

		progressDialog			= new ProgressDialog(this, R.style.dialog);
		// A window feature must be requested before content is set, so this comes before show and
		// setContentView.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.show();
		progressDialog.setContentView(R.layout.om_progress_dialog);
		TextView tvPdTitle		= (TextView) progressDialog.findViewById(R.id.rocknroll_tvPdTitle);
		TextView tvPdMessage	= (TextView) progressDialog.findViewById(R.id.rocknroll_tvPdMessage);
		ImageView ivDialogIcon	= (ImageView) progressDialog.findViewById(R.id.rocknroll_ivDialogIcon);

		ivDialogIcon.setImageResource(R.drawable.appicon);
		tvPdTitle.setText(getString(R.string.om_fetch_images));
		tvPdMessage.setText(getString(R.string.om_please_wait));

		om_Utility.setHeaderFont	(this, tvPdTitle);
		om_Utility.setFont			(this, tvPdMessage);

		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);

		Thread thread			= new Thread(new Runnable() {

			@Override
			public void run() {
				// Scans with the last primary-root segment as the folder pattern; for
				// "/storage/emulated/0" that is "0".
				selectImage(defualtFolder[defualtFolder.length-1], defualtFolder);
				handler.sendEmptyMessage(0);
			}
		});

		thread.start();
	}

	/**
	 * Builds the sections from the parallel header lists and wraps om_ImageAdapter in the
	 * sectioned adapter, then hooks up tap handling. It runs once the scan has finished.
	 */
	private void initControls()
	{
		// Image loading pauses while the grid scrolls and while it flings.
		PauseOnScrollListener listener 					= new PauseOnScrollListener(imageLoader, true, true);
		grid.setOnScrollListener(listener);
		mAdapter		= new om_ImageAdapter(this);
		for (int i = 0; i < alHeaderPosition.size(); i++) {
			sections.add(new SimpleSectionedGridAdapter.Section(alHeaderPosition.get(i), alHeaderName.get(i)));
		}
		simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(this, mAdapter, R.layout.om_grid_item_header, R.id.om_header_layout, R.id.om_header);
		simpleSectionedGridAdapter.setGridView(grid);
		simpleSectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
		grid.setAdapter(simpleSectionedGridAdapter);
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// The id, not the position, is passed as the index into alAllImgs; om_ImageAdapter
				// reports each item's index as its id.
				om_addViewWithAnimation(view, (int)id);
			}
		});
	}

	/**
	 * Requests an interstitial and shows it as soon as it loads; a failed load is ignored.
	 */
	private void loadAd()
	{
		final InterstitialAd interstitialAd 					= new InterstitialAd(om_PickGalleryImgsActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.om_admob_inter));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(){
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode){}
		});
	}

	/**
	 * Configures the shared image loader with a disk cache in a hidden .temp_tmp folder on primary
	 * storage, exact-size RGB_565 decoding at 2 bytes per pixel, and a weakly referenced memory
	 * cache. It then clears both caches on a worker thread, so each launch starts without cached
	 * thumbnails. Any exception is caught and ignored.
	 */
	private void loadImageLoader()
	{
		try{
			new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp").mkdirs();
			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(),
					Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/.temp_tmp");
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getBaseContext()).defaultDisplayImageOptions(defaultOptions)
					.diskCache(new UnlimitedDiscCache(cacheDir))
					.memoryCache(new WeakMemoryCache()).build();
					imageLoader = ImageLoader.getInstance();
					imageLoader.init(config);
					new Thread(new Runnable() {
						@Override
						public void run() {
							imageLoader.clearDiskCache();
							imageLoader.clearMemoryCache();
						}
					}).start();

		}catch(Exception e){
		}
	}

	/**
	 * Runs on init's worker thread and rebuilds every scan list. Pass 0 uses the primary root, and
	 * pass 1 uses the secondary root when one is present. Each row's path is cut into segments,
	 * and the segment right after the root names its top-level folder. The first time a folder
	 * name appears, a section starts at the current size of alAllImgs and mAddImgs appends that
	 * folder's images. Returns the folders found.
	 */
	private File[] selectImage(String defualtFolder, String[] defualtSdcardArray)
	{
		arrayListOfItems			= new ArrayList<String>();
		alHeaderName				= new ArrayList<String>();
		alHeaderPosition			= new ArrayList<Integer>();

		alAllImgs					= new ArrayList<String>();
		alExtraImgs					= new ArrayList<String>();

		ArrayList<String> alHeader	= new ArrayList<String>();
		ArrayList<File> alFiles		= new ArrayList<File>();

		/******************************Loop Starts from here****************************************/
		for(int loop=0;loop<2;loop++)
		{
			if(loop==1&&!isExtnalAvailable)
				break;
			if(loop==1&&isExtnalAvailable){
				defualtFolder		= extenalDefualtFolder[extenalDefualtFolder.length-1];
				defualtSdcardArray	= extenalDefualtFolder;
			}

			// Rows come newest first. A pattern such as "%/0/%" matches any path that has the
			// root's last segment as a whole folder name.
			String[] proj 	= { MediaStore.Images.ImageColumns.DATA, BaseColumns._ID};
			Cursor imagecursor 	= getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.ImageColumns.DATA +" like ? ",
					new String[] {"%/"+defualtFolder+"/%"}, "datetaken DESC");

			for (int i = 0; i < imagecursor.getCount(); i++)
			{
				imagecursor.moveToPosition(i);
				int file_ColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// Paths in the AutoChangeLW folder, where getOutputMediaFile saves camera shots,
				// are left out of the grid.
				if (imagecursor.getString(file_ColumnIndex).contains("AutoChangeLW")) {
					continue;
				}
				arrayListOfItems.add(imagecursor.getString(file_ColumnIndex));
				String[] temp_arr = imagecursor.getString(file_ColumnIndex).split("/");// Split by path eg: /storage, sdcard

				String queryDir	= null;
				// Rebuilds the root path from its segments: ["", "storage", "emulated", "0"]
				// becomes "//storage/emulated/0", which File resolves to the same folder as
				// "/storage/emulated/0".
				for(int j=0;j<defualtSdcardArray.length;j++)
				{
					if(j==0)
						queryDir	= "/"+defualtSdcardArray[0];
					else
						queryDir	+="/"+defualtSdcardArray[j];
				}

				// Only paths deeper than the root are grouped. Example:
				// "/storage/emulated/0/DCIM/Camera/a.jpg" splits into 7 segments, and with a
				// 4-segment root, segment 4 is "DCIM".
				if(defualtSdcardArray.length<temp_arr.length)
				{
					File folder = new File(queryDir+"/"+temp_arr[defualtSdcardArray.length]);
					if(folder.exists())
					{
						// alHeader spans both passes, so a folder name already used on one root
						// opens no second section.
						if(!alHeader.contains(temp_arr[defualtSdcardArray.length])){

							// A file lying directly in the root has its own name at this segment.
							// When om_FileUtils.isPicture accepts that name, the file goes to
							// alExtraImgs instead of opening a section.
							if(om_FileUtils.isPicture(temp_arr[defualtSdcardArray.length])){
								alExtraImgs.add(imagecursor.getString(file_ColumnIndex));
								continue;
							}else{
								alHeader.add(temp_arr[defualtSdcardArray.length]);
								alFiles.add(folder);
								alHeaderName.add(temp_arr[defualtSdcardArray.length]);
								alHeaderPosition.add(alAllImgs.size());
								mAddImgs(temp_arr[defualtSdcardArray.length]);
							}
						}
					}
				}
			}
			imagecursor.close();
		}

		// Root-level images go last, under a single "sdcard" section that is added only when there
		// is at least one such image.
		for(int i=0;i<alExtraImgs.size();i++)
		{
			if(i==0){
				alHeaderName.add("sdcard");
				alHeaderPosition.add(alAllImgs.size());
			}
			alAllImgs.add(alExtraImgs.get(i));
		}

		/************************---Loop Ends Here---*************************/
		return alFiles.toArray(new File[alFiles.size()]);
	}

	/**
	 * onActivityResult matches request code 2. getOutputMediaFile also records the target path in
	 * selectedMediaBitmapPath.
	 */
	private void takePicture(){


		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Uri fileUri = Uri.fromFile(getOutputMediaFile(this, "image" )); 
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 

		startActivityForResult(cameraIntent, 2);
	}
	/**
	 * Follows the same flow as om_addViewWithAnimation, but the file is the camera target in
	 * selectedMediaBitmapPath. The flight starts from the last stored coordinates, not from a grid
	 * cell.
	 */
	@SuppressLint("InflateParams")
	public void addCameraPick()
	{
		File info = new File(selectedMediaBitmapPath);

		final Bitmap bitmap = om_Utils.decodeFile(info, 100);

		Log.d("tag", "Gridview Call");
		if(bitmap!=null){
			LayoutInflater inflater 			= ( LayoutInflater ) getSystemService ( Context.LAYOUT_INFLATER_SERVICE ) ;
			final View	selectedImgView			= inflater.inflate(R.layout.om_selected_img_inflater, null);

			selectedImgView.setTag(info.getAbsoluteFile());
			selectedImageView					= (ImageView) selectedImgView.findViewById(R.id.om_ivSelectedImgForSelectedImgInflater);
			selectedImageView.setImageBitmap(bitmap);
			RelativeLayout rl_selectedContainer	= (RelativeLayout) selectedImgView.findViewById(R.id.om_rlSelectedContainerForSelImgInflater);
			final ImageView iv_remove			= (ImageView) selectedImgView.findViewById(R.id.om_ivRemoveSelectedImgForSelImgInflater);
			iv_remove.setTag(String.valueOf(index));
			iv_remove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					Log.d("tag", "Tag is  : "+ v.getTag().toString());

					final Animation animHide 	= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.om_gone_anim);
					animHide.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							alListOfView
							.get(Integer.parseInt(v.getTag().toString()))
							.setVisibility(View.GONE);
						}
					});

					for(int i=0;i<llContainer.getChildCount();i++)
					{
						if(llContainer.getChildAt(i).getVisibility()==View.GONE)
							llContainer.removeViewAt(i--);
					}

					alListOfView
					.get(Integer.parseInt(v.getTag().toString()))
					.startAnimation(animHide);

					animIndex--;
				}
			});

			int layoutWidth = displayWidth / 4;

			LayoutParams param = new LayoutParams(layoutWidth, layoutWidth);
			rl_selectedContainer.setLayoutParams(param);
			finalHeight = layoutWidth;
			finalWidth = layoutWidth;

			View animatedImgView							= inflater.inflate(R.layout.om_animated_img_inflater, null);
			ImageView iv_animatedImg						= (ImageView) animatedImgView.findViewById(R.id.om_ivAnimatedImgForAnimatedImgInflater);
			RelativeLayout.LayoutParams mRelativeParams 	= new RelativeLayout.LayoutParams(finalWidth , finalWidth  );
			mRelativeParams.setMargins(cordinat_x, cordinat_y, 0, 0);

			iv_animatedImg.setLayoutParams(mRelativeParams);
			iv_animatedImg.setImageBitmap(bitmap);
			iv_animatedImg.setScaleType(ScaleType.FIT_XY);

			rl_main.addView(animatedImgView);

			TranslateAnimation anim;

			finalHeight = finalHeight*2-30;

			if(finalHeight==0)
			{
				finalHeight = dpToPx(getApplicationContext(), 100);
				Log.d("tag", "Convert dp to Px : "+finalHeight);
			}
			if (animIndex >= 4)
				anim = new TranslateAnimation(0, -cordinat_x + (finalWidth) * 3,0, displayHeight - cordinat_y - finalHeight - footerHeight);
			else
				anim = new TranslateAnimation(0, -cordinat_x + (finalWidth) * animIndex,0, displayHeight - cordinat_y - finalHeight - footerHeight);

			animIndex++;
			index++;

			final int scrollWidth = index * finalWidth + finalWidth;

			ViewGroup.LayoutParams lp = llContainer.getLayoutParams();
			lp.width = scrollWidth;
			llContainer.setLayoutParams(lp);
			llContainer.invalidate();
			hvContainer.smoothScrollTo(scrollWidth,0);// already scrol to previous index
			Log.i("SCROLL", "Scroll Width "+scrollWidth);
			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setFillEnabled(true);
			iv_animatedImg.startAnimation(anim);

			AnimationListener listener = new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					rl_main.removeAllViews();
					llContainer.addView(selectedImgView,llContainer.getChildCount()-1);
					alListOfView.add(selectedImgView);
					hvContainer.smoothScrollTo(scrollWidth,0);
				}
			};

			anim.setAnimationListener(listener);
		}
	}
	/**
	 * Caches findViewById results per item view in a SparseArray keyed by view id, kept in the
	 * view's tag, so a recycled convertView reuses earlier lookups. This relies on nothing else
	 * using that view's tag.
	 */
	public static class ViewHolder {

		public static <T extends View> T get(View view, int id) 
		{
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}

			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}

	/**
	 * Feeds alAllImgs to the sectioned grid. getItem returns no data, and getItemId returns the
	 * index, which the tap handler relies on.
	 */
	private class om_ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public om_ImageAdapter(Context context) {
			mInflater	= (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE ) ;
		}

		@Override
		public int getCount() {
			return alAllImgs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.om_grid_item, parent, false);
			}
			final ImageView imageView	= ViewHolder.get(convertView, R.id.om_image);

			imageLoader.displayImage("file://"+alAllImgs.get(position), imageView, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imageView.setImageResource(R.drawable.abc_textfield_search_activated_mtrl_alpha);
					super.onLoadingStarted(imageUri, view);
				}

			});
			return convertView;
		}
	}	
	/** Create a file for saving an image or video and remember its path */
	@SuppressLint("SimpleDateFormat")
	public File getOutputMediaFile(Context context,String imgVideo){

		String PACKAGE_DIRECTORY_PATH ;

		// When primary storage is mounted, files go to its AutoChangeLW folder; otherwise they go
		// to the app cache directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			PACKAGE_DIRECTORY_PATH = Environment
					.getExternalStorageDirectory() + "/"
					+ "AutoChangeLW";
		} else {
			PACKAGE_DIRECTORY_PATH = context.getCacheDir() + "";
		}
		File mediaStorageDir = new File(PACKAGE_DIRECTORY_PATH);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
		.format(new Date());
		File mediaFile;
		// Names have one-second precision (yyyyMMdd_HHmmss), so two calls within the same second
		// return the same file. "image" in any letter case gives .jpg, and any other value gives
		// .mp4.
		if(imgVideo.equalsIgnoreCase("image")){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ (timeStamp+".jpg"));

		}
		else{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ (timeStamp+".mp4"));
		}  
		// This side effect is read later by addCameraPick and saved in onSaveInstanceState.
		selectedMediaBitmapPath = mediaFile.getPath();
		return mediaFile;
	}

	/**
	 * Appends to alAllImgs, newest first, every image whose path contains "/imgFolder/" as a whole
	 * folder name, wherever that folder lies.
	 */
	public void mAddImgs(String imgFolder) {
		String[] proj 	= { MediaStore.Images.ImageColumns.DATA, BaseColumns._ID};
		Cursor imagecursor 	= getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.ImageColumns.DATA +" like ? ", new String[] {"%/"+imgFolder+"/%"}, "datetaken DESC");

		for (int i = 0; i < imagecursor.getCount(); i++){
			imagecursor.moveToPosition(i);
			int file_ColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			alAllImgs.add(imagecursor.getString(file_ColumnIndex));
		}
		imagecursor.close();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result with request code 2 adds a strip view; other results leave the
		// strip unchanged.
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode) {
			case 2:
				addCameraPick();
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.om_ivConfirm:
			// The extra is a String[] of absolute paths in strip order; an empty strip gives an
			// empty array.
			setResult(RESULT_OK,new Intent().putExtra("pickedImagesKey", om_createSelectedImgArray()));
			super.finish();
			break;
		case R.id.om_ivTakePicFromCamera:
			takePicture();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_activity_grid);
		// Restores the camera target path so addCameraPick can still find it if the process was
		// ended during capture.
		if (savedInstanceState != null)
			selectedMediaBitmapPath = savedInstanceState.getString("selectedMediaBitmapPath");

		// Order matters here. loadImageLoader sets imageLoader before initControls and the adapter
		// use it. init starts the scan before BindView, which still works because handler only
		// handles its message after onCreate returns.
		loadAd();
		loadImageLoader();
		init();
		BindView();
		Listener();
	}

	/** Keeps the camera photo's path for a result that arrives after the process was ended. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("selectedMediaBitmapPath", selectedMediaBitmapPath);
	}

	/**
	 * Receives every scanned path that is not skipped, in cursor order, and is rebuilt on each
	 * scan.
	 */
	private ArrayList<String> arrayListOfItems;	
}
