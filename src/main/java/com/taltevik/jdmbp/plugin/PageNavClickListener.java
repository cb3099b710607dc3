/*
 * Moves the plugin pager one page forward or back for the next and previous buttons. It stays
 * between page 0 and the last page.
 */
package com.taltevik.jdmbp.plugin;

import android.view.View;

import com.taltevik.mobileplugin.R;

class PageNavClickListener implements View.OnClickListener {
    final WorkPlatformFragment owner;

    PageNavClickListener(WorkPlatformFragment fragment) {
        this.owner = fragment;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.right_nextpage) {
            int pages = owner.pageViews.size();
            // Example: with 3 pages, page 2 is the last, so a next tap there is ignored.
            if (owner.pluginPager.getCurrentItem() + 1 < pages) {
                owner.pluginPager.setCurrentItem(owner.pluginPager.getCurrentItem() + 1);
            }
        }
        if (view.getId() == R.id.left_prepage) {
            if (owner.pluginPager.getCurrentItem() - 1 >= 0) {
                owner.pluginPager.setCurrentItem(owner.pluginPager.getCurrentItem() - 1);
            }
        }
    }
}
