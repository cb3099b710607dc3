/*
 * Reloads the current page in the web shop activity's webView whenever the bound view is clicked.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class WebShopReloadListener implements View.OnClickListener {

    final WebShopShowActivity activity;


    WebShopReloadListener(WebShopShowActivity webShopShowActivity) {
        super();
        activity = webShopShowActivity;
    }


    public void onClick(View view) {
        activity.webView.reload();
    }
}
