/*
 * Opens the supplier screen, passing the details activity's fwsName, fwsPhone and fwsEmail as
 * extras under the same keys. The values are read at click time, so they reflect whatever the
 * details screen has loaded.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

/**
 * 供应商监听事件
 */

class DetailsSupplierClickListener implements View.OnClickListener {

	final PluginDetailsActivity activity;

	DetailsSupplierClickListener(PluginDetailsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.activity, SupplierActivity.class);
		intent.putExtra("fwsName", this.activity.fwsName);
		intent.putExtra("fwsPhone", this.activity.fwsPhone);
		intent.putExtra("fwsEmail", this.activity.fwsEmail);
		this.activity.startActivity(intent);
	}
	
}
