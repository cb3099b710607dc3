/*
 * Acts on a search-result row's button according to the plugin status captured when the row was
 * bound. Status 3 opens the plugin, status 4 reports a pending payment confirmation, and any other
 * status opens the plugin details screen. Before branching it stores the plugin on the activity as
 * pluginFav. A plugin of app type 6 goes straight to the authorization check; other types first
 * ask for confirmation through SearchConfirmOpenListener or SearchCancelOpenListener.
 */
package com.taltevik.jdmbp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.LoadingDialog;

/**
 * Handles the row button; status is the plugin status captured when the row was bound.
 */
class PluginButtonClickListener implements View.OnClickListener {

    private final PluginFav plugin;
    private final int status;

    final SearchResultListAdapter adapter;

    PluginButtonClickListener(SearchResultListAdapter adapter, PluginFav plugin, int status) {
        this.adapter = adapter;
        this.plugin = plugin;
        this.status = status;
    }


    public void onClick(View view) {
        adapter.activity.pluginFav = plugin;
        // Because status is a snapshot, a status change after binding takes effect here only once
        // the adapter binds the row again.
        if (status == 3) {
            if (plugin.getAppType() == 6) {
                LoadingDialog.showDialog(adapter.activity, "加载中……");
                adapter.activity.dataLoader.checkAuthorizeStatus(plugin.getPid(), 1);
            } else {
                new AlertDialog.Builder(adapter.activity)
                        .setMessage("非移动应用，是否打开?或请电脑登录service.example正常使用")
                        .setTitle("提示")
                        .setPositiveButton("确定", new SearchConfirmOpenListener(this, plugin))
                        .setNegativeButton("取消", new SearchCancelOpenListener(this))
                        .show();
            }
        } else if (status == 4) {
            // The text is put in the activity's toastMessage field first, because sendWhat
            // receives only the code 99.
            adapter.activity.toastMessage = "当前应用正处于付款确认状态，请稍后重试！";
            adapter.activity.sendWhat(99);
        } else {
            // The details screen gets the whole PluginFav as the "plugin" extra.
            Intent intent = new Intent(AppApplication.getContext(), PluginDetailsActivity.class);
            intent.putExtra("plugin", plugin);
            adapter.activity.startActivity(intent);
        }

    }
}
