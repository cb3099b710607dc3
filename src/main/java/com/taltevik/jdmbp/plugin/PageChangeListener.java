/*
 * Keeps the work-platform pager's dots and previous/next buttons in step with paging. Every scroll
 * callback passes the position to the fragment; the state-change and selection callbacks do
 * nothing.
 */
package com.taltevik.jdmbp.plugin;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PageChangeListener implements OnPageChangeListener {

	final WorkPlatformFragment fragment;

	PageChangeListener(WorkPlatformFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		fragment.selectDot(position);
		fragment.updatePageButtons(position);
	}

	@Override
	public void onPageSelected(int position) {
	}

}
