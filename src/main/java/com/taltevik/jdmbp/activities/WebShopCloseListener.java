/*
 * Closes the web shop screen on click by finishing the WebShopShowActivity it was built with.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class WebShopCloseListener implements View.OnClickListener {


    final WebShopShowActivity activity;

    WebShopCloseListener(WebShopShowActivity webShopShowActivity) {
        super();
        activity = webShopShowActivity;
    }


    public void onClick(View view) {

        activity.finish();
    }

}
