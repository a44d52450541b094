package com.jd.autoscroll;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public final class TestFragment extends Fragment {
	// keys
	public static final String ARG_PAGE = "ARG_PAGE";

	// the current page number of a particular fragment, this is useful when
	// retrieving a
	// view from an id or a value from a collection.
	private int mPage;
	private Context cont;

	// Creates a fragment for the given page.
	public static TestFragment create(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		TestFragment fragment = new TestFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get the page number of the particular fragment.
		mPage = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the row layout.
		View v = inflater.inflate(R.layout.om_shiv_addd_row, container, false);
		cont = getActivity().getApplicationContext();

		ImageView im = (ImageView) v.findViewById(R.id.om_shiv_img_tatto);
		ProgressBar spinner = (ProgressBar) v.findViewById(R.id.om_shiv_progressBar);
		Picasso.with(cont).load(DataHoler.getSlide().get(mPage).get(LoadingActivity.KEY_image))
				.into(im, new ImageLoadedCallback(spinner) {
					public void onSuccess() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});

		// set onclick listener
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = DataHoler.getSlide().get(mPage).get(LoadingActivity.KEY_link);
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(browse);
			}
		});

		// return the view
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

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
