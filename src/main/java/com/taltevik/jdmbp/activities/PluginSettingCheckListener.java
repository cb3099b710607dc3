/*
 * Reacts to a plugin switch in the settings list. It saves the plugin's status through the
 * activity's pluginFavService, keyed by the plugin's pid, as 1 for on and 0 for off. It then
 * records a pluginSetting flag in preferences and refreshes the group the row belongs to.
 */
package com.taltevik.jdmbp.activities;

import android.widget.CompoundButton;

import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.PrefUtils;

class PluginSettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PluginSettingAdapter adapter;
    private final PluginFav fav;
    private final int groupPosition;

    PluginSettingCheckListener(PluginSettingAdapter adapter, PluginFav fav, int groupPosition) {
        this.adapter = adapter;
        this.fav = fav;
        this.groupPosition = groupPosition;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.adapter.activity.pluginFavService.setStatus(this.fav.getPid(), 1);
        } else {
            this.adapter.activity.pluginFavService.setStatus(this.fav.getPid(), 0);
        }
        // Stores "1" whether the switch went on or off, so the flag marks that some setting
        // changed, not the new value.
        PrefUtils.putString("pluginSetting", "1");
        this.adapter.activity.refreshGroup(this.groupPosition);
    }
}
