/*
 * Opens PluginListActivity for a tapped category, passing the PluginType as the "pluginType"
 * extra.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.PluginListActivity;
import com.taltevik.jdmbp.domain.PluginType;

class TypeItemClickListener implements AdapterView.OnItemClickListener {
	final PluginFragment fragment;

	TypeItemClickListener(PluginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppApplication.splashShown = true;
		// The list position is one ahead of the typeList index; for example, position 1 maps to
		// index 0, the all-services entry.
		PluginType type = (PluginType) this.fragment.typeList
				.get(position - 1);
		Intent intent = new Intent(AppApplication.getContext(),
				PluginListActivity.class);
		intent.putExtra("pluginType", type);
		this.fragment.startActivity(intent);
	}
}
