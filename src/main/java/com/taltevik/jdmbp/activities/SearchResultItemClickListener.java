/*
 * Opens the plugin details screen for a tapped search-result row, after storing the row's captured
 * plugin on the activity as pluginFav.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.domain.PluginFav;

class SearchResultItemClickListener implements View.OnClickListener {


    final SearchResultListAdapter adapter;

    private final PluginFav plugin;
    private final int position;


    SearchResultItemClickListener(SearchResultListAdapter adapter, PluginFav plugin, int position) {
        this.adapter = adapter;
        this.plugin = plugin;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.activity.pluginFav = plugin;
        Intent intent = new Intent(AppApplication.getContext(), PluginDetailsActivity.class);
        // The extra is looked up by position in the adapter's current list at click time rather
        // than taken from the captured plugin, so the two match only while the list is unchanged
        // since binding.
        intent.putExtra("plugin", (Parcelable) adapter.plugins.get(position));
        adapter.activity.startActivity(intent);
    }


}
