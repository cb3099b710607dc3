package com.taltevik.jdmbp.activities;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Keeps the bottom tab indicator in step with the page the user swiped to.
 */
class HomePageChangeListener implements OnPageChangeListener {

	final HomeActivity activity;

	HomePageChangeListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the indicator; the scroll callbacks are empty, so nothing changes
		// mid-swipe.
		activity.setPagerSelection(position);
	}

}
