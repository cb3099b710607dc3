/*
 * Handles the OK button of the non-mobile app prompt: it shows a loading dialog on the fragment's
 * activity, then asks payLoader to check authorization for the chosen fav's pid.
 */
package com.taltevik.jdmbp.plugin;

import android.content.DialogInterface;

import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.LoadingDialog;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private final PluginFav fav;
	final FavActionClickListener parent;

	ConfirmDialogListener(FavActionClickListener parent, PluginFav fav) {
		this.parent = parent;
		this.fav = fav;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog stays up until LoadingDialog.dismissDialog runs, which
		// PluginFragment.handleAction does first for every action.
		LoadingDialog.showDialog(this.parent.adapter.fragment
				.getActivity(), "加载中……");
		this.parent.adapter.fragment.payLoader.checkAuthorizeStatus(
				this.fav.getPid(), 0);
	}
}
