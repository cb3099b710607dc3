/*
 * Base for the plugin fragments. It holds the shared image loader, and its default action handler
 * only dismisses the loading dialog.
 */
package com.taltevik.jdmbp.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taltevik.jdmbp.util.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment{
    protected ImageLoader  imageLoader   = ImageLoader.getInstance();

    public void handleAction(int actionType, Bundle result) {
        LoadingDialog.dismissDialog();
    }

}
