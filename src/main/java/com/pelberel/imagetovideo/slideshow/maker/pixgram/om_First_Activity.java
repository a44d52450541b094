package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jd.autoscroll.DataHoler;
import com.jd.autoscroll.Full_Add;
import com.jd.autoscroll.TestFragment;

/**
 * Home screen: a pager of slide ads built from DataHoler's slide list, and two buttons that open
 * the arrange screen and the saved-videos screen. When DataHoler holds any full ads, the
 * full-screen ad opens at once. The screen reads DataHoler as the splash filled it, so the pager
 * is empty if that list was never set.
 */
public class om_First_Activity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_activity_first);

		ViewPager pager = (ViewPager) findViewById(R.id.om_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return TestFragment.create(position);
			}

			@Override
			public int getCount() {
				// getCount reads the static list on every call, so a null list counts as zero
				// pages instead of failing.
				return DataHoler.getSlide() == null ? 0 : DataHoler.getSlide().size();
			}
		});
		findViewById(R.id.om_btnCreate).setOnClickListener(this);
		findViewById(R.id.om_btnMyVideos).setOnClickListener(this);

		if (DataHoler.getFull() != null && !DataHoler.getFull().isEmpty()) {
			startActivity(new Intent(this, Full_Add.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.om_btnCreate:
			startActivity(new Intent(this, om_ListPhotoDragDropActivity.class));
			break;
		case R.id.om_btnMyVideos:
			startActivity(new Intent(this, om_CreatedVideoList.class));
			break;
		}
	}
}
