/*
 * Reports a request outcome to whichever activity or fragment it was built with. When neither is
 * finishing, it closes the loading dialog and looks up the response message for the interface and
 * error code. If isShow is set, it also shows an error toast.
 */
package com.taltevik.jdmbp.manager;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.plugin.BaseFragment;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.jdmbp.util.ResponseUtils;

public class ResultHandler {
    BaseActivity activity;
    BaseFragment fragment;

    public ResultHandler() {
        super();
    }

    public ResultHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public ResultHandler(BaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void notifyResult(String interfaceName, int resCode, int errCode, String message, boolean isShow) {
        // A handler built with no owner, or a fragment not attached to an activity, passes this
        // check.
        if ((fragment == null || fragment.getActivity() == null || !fragment.getActivity().isFinishing())
                && (activity == null || !activity.isFinishing())) {
            LoadingDialog.dismissDialog();//移除进度条对话框
            ResponseUtils.getResponseMessage(interfaceName, errCode);
            if (isShow) {
                ResponseUtils.showErrorToast(errCode, message);
            }
        }
    }
}
