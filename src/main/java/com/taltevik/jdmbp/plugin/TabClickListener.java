/*
 * Switches the sales tab. It shows loading, stores the tab as the load mode, recolors the old and
 * new buttons, slides the underline, then requests that tab's shop sales.
 */
package com.taltevik.jdmbp.plugin;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.mobileplugin.R;

class TabClickListener implements View.OnClickListener {
    int tabIndex;
    final WorkPlatformFragment owner;

    public TabClickListener(WorkPlatformFragment owner, int index) {
        this.owner = owner;
        tabIndex = 0;
        tabIndex = index;
    }

    public void onClick(View view) {
        AppApplication.splashShown = true;
        owner.showLoading(1);
        owner.loadMode = tabIndex;
        owner.typeButtons[owner.typeIndex].setTextColor(owner.getResources().getColor(R.color.dark_gray));
        owner.typeButtons[tabIndex].setTextColor(owner.getResources().getColor(R.color.black));
        // Each slot is the underline width plus a margin on each side. Example: width 40 and
        // margin 10 give a slot of 60, so moving from tab 0 to tab 2 slides from 0 to 120.
        int slotWidth = owner.underlineMargin * 2 + owner.underlineWidth;
        TranslateAnimation animation = new TranslateAnimation(slotWidth * owner.typeIndex, slotWidth * tabIndex, 0.0F, 0.0F);
        // Updated only after the old button was recolored and the animation was built from the old
        // index.
        owner.typeIndex = tabIndex;
        animation.setFillAfter(true);
        animation.setDuration(300L);
        owner.underline.startAnimation(animation);

        if (tabIndex == 0) {
            owner.underline.setBackgroundResource(R.drawable.home_yes_data);
        } else if (tabIndex == 1) {
            owner.underline.setBackgroundResource(R.drawable.home_pweek_data);
        } else if (tabIndex == 2) {
            owner.underline.setBackgroundResource(R.drawable.home_pmonth_data);
        }

        owner.dataLoader.fetchShopSales(tabIndex);
    }

}
