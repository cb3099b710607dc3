/*
 * Keeps the home view pager in step with the tab indicator by switching the pager to the index the
 * indicator reports as newly chosen.
 */
package com.taltevik.jdmbp.activities;

import com.taltevik.jdmbp.component.OnItemChangedListener;

class HomeTabSelectListener implements OnItemChangedListener {

    final HomeActivity activity;

    HomeTabSelectListener(HomeActivity homeActivity) {
        super();
        activity = homeActivity;
    }

    public void onItemChanged(int index) {
        activity.viewPager.setCurrentItem(index);
    }
}
