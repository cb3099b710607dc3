/*
 * Splash screen that checks connectivity and then asks AccountApi for a version check.
 * onTaskResult turns the reply into one of three outcomes: an optional or forced update dialog,
 * going to login with a message, or a delayed navigation. The helper classes SplashNavigator,
 * SplashHandler, UpdateConfirmListener and UpdateCancelListener get this activity and read
 * forceUpdate. Forced updates end the app on cancel or failure, while optional ones continue to
 * navigation.
 */
package com.taltevik.jdmbp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.taltevik.jdmbp.activities.LoginActivity;
import com.taltevik.jdmbp.component.MessageDialog;
import com.taltevik.jdmbp.domain.VersionUpdateObj;
import com.taltevik.jdmbp.manager.AccountApi;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.jdmbp.util.UpdateDownloader;
import com.taltevik.mobileplugin.R;

public class SplashActivity extends Activity {
    private AccountApi versionChecker = null;
    /**
     * Package-private so the helper classes can read it; onTaskResult sets it before
     * showUpdateDialog runs.
     */
    boolean forceUpdate = false;

    private void checkNetworkAndLoad() {
        // A network type of 0 counts as no connection: the version check is skipped and the user
        // goes straight to login.
        if (CommonUtils.getNetworkType() == 0) {
            CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.enter_activity_translate,
                    R.anim.leave_activity_translate);
            finish();
        } else {
            // Created once and reused if this method runs again.
            if (null == versionChecker) {
                versionChecker = new AccountApi(this);
            }
            versionChecker.checkVersion();
        }
    }

    private void showUpdateDialog(VersionUpdateObj version) {
        MessageDialog dialog = new MessageDialog(this);
        String msg = "有新的版本，是否更新？";
        int btnOk = R.string.txt_btn_ok;
        int btnCancel = R.string.txt_btn_cancel;
        // The forced variant changes the prompt and uses the immediate and exit button texts.
        if (forceUpdate) {
            msg = "有重要更新版本，请立即更新！";
            btnOk = R.string.txt_btn_ok_immediate;
            btnCancel = R.string.txt_btn_cancel_exit;
        }
        // The update content is shown on a second line under the prompt.
        dialog.setMessage(new StringBuilder(msg).append("\n")
                .append(version.getUpdateContent()).toString());
        dialog.setOkButtonText(btnOk);
        dialog.setCancelButtonText(btnCancel);
        dialog.getOkButton().setOnClickListener(
                new UpdateConfirmListener(this, version, dialog));
        dialog.getCancelButton().setOnClickListener(
                new UpdateCancelListener(this, dialog));
        // The dialog is not shown if the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    void scheduleNavigation() {
        // The Handler binds to the calling thread's looper; SplashNavigator runs 2000 ms later.
        new Handler().postDelayed(new SplashNavigator(this), 2000);
    }

    public void onTaskResult(int branch, Bundle bundle) {
        LoadingDialog.dismissDialog();
        // A null bundle leaves the screen as it is, with no navigation scheduled.
        if (null != bundle) {
            if (7 == branch) {
                VersionUpdateObj version = (VersionUpdateObj) bundle
                        .getParcelable("vuo");
                if (null != version) {
                    // 301 means an optional update and 302 a forced one; any other code navigates
                    // normally. For example, 302 sets forceUpdate to true, so cancelling the
                    // dialog closes every registered activity.
                    switch (version.getVersionCode()) {
                        case 301:
                            forceUpdate = false;
                            showUpdateDialog(version);
                            break;
                        case 302:
                            forceUpdate = true;
                            showUpdateDialog(version);
                            break;
                        default:
                            scheduleNavigation();
                            break;
                    }
                } else {
                    scheduleNavigation();
                }
            } else if (99 == branch) {
                CommonUtils.showToast(this, bundle.getString("showMsg"));
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(R.anim.enter_activity_translate,
                        R.anim.leave_activity_translate);
                finish();
            } else {
                scheduleNavigation();
            }
        }
    }

    /**
     * Any exception while creating or starting the downloader only shows a toast; no navigation is
     * scheduled on this path.
     */
    void downloadUpdate(VersionUpdateObj version) {
        try {
            new UpdateDownloader(this, version,
                    new SplashHandler(this)).startUpdate();
        } catch (Exception e) {
            CommonUtils.showToast(this, "下载地址错误");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. SplashNavigator clears it only when it goes to HomeActivity.
        AppApplication.splashShown = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkNetworkAndLoad();
    }
}
