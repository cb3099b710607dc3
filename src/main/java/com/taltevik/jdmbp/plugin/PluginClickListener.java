/*
 * Handles a tap on a plugin cell. It records the plugin as the owner's current one, then chooses
 * an action by status. Status 3 opens the plugin after an authorization check, and asks first when
 * the app type is not 6. Status 4 stores a toast text on the owner and posts message 99 through
 * it. Any other status opens the plugin details screen.
 */
package com.taltevik.jdmbp.plugin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.PluginDetailsActivity;
import com.taltevik.jdmbp.domain.PluginFav;

class PluginClickListener implements View.OnClickListener {
    // 单击位置。
    private final int            position;

    // 状态。
    private final int        
            status;

    /**
     * Gives the dialog listeners access to the owner fragment and the plugin list.
     */
    final PluginGridAdapter adapter;

    PluginClickListener(PluginGridAdapter adapter, int position, int status) {
        this.adapter = adapter;
        this.position = position;
        this.status = status;
    }

    public void onClick(View view) {
        // Set before any branch, so the confirm handler of the dialog can read the chosen plugin's
        // id.
        adapter.owner.currentPlugin = (PluginFav) adapter.plugins.get(position);
        AppApplication.splashShown = true;

        if (status == 3) {
            if (((PluginFav) adapter.plugins.get(position)).getAppType() != 6) {
                // 非移动应用，弹提示框
                new AlertDialog.Builder(adapter.owner.getActivity()).setMessage("非移动应用，是否打开?或请电脑登录workbench.example正常使用").setTitle("提示")
                        .setPositiveButton("确定", new DialogConfirmListener(PluginClickListener.this))
                        .setNegativeButton("取消", new DialogCancelListener(PluginClickListener.this)).show();
            } else {
                // 显示插件加载中的界面
                adapter.owner.showLoading(1);
                adapter.owner.dataLoader.checkAuthorizeStatus(adapter.owner.currentPlugin.getPid(), 0);
            }
        } else if (status == 4) {
            adapter.owner.toastMessage = "当前应用正处于付款确认状态，请稍后重试！";
            adapter.owner.sendHandlerMessage(99);
        } else {
            Intent intent = new Intent(AppApplication.getContext(), PluginDetailsActivity.class);
            intent.putExtra("plugin", (Parcelable) adapter.plugins.get(position));
            adapter.owner.startActivity(intent);
        }
    }
}
