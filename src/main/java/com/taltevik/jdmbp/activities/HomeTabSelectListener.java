package com.taltevik.jdmbp.activities;

import com.taltevik.jdmbp.component.ProgressListener;

/**
 * Moves the pager to the page index passed in as progress.
 */
class HomeTabSelectListener implements ProgressListener {

    final HomeActivity activity;

    HomeTabSelectListener(HomeActivity homeActivity) {
        super();
        activity = homeActivity;
    }

    public void onProgress(int index) {
        activity.viewPager.setCurrentItem(index);
    }
}
