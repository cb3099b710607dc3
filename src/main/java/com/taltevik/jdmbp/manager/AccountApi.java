/*
 * Sends account requests (version check, feedback and login) and routes their results to the
 * screen that created it. The BaseActivity constructor hands the host to the superclass; the other
 * two keep a SplashActivity or HomeActivity in their own fields. Response handlers receive this
 * object and report back through notifyResult or the activity. With no network, feedback and login
 * are answered at once with codes 8 and 1 instead of being sent.
 */
package com.taltevik.jdmbp.manager;

import android.os.Build;
import android.os.Bundle;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.SplashActivity;
import com.taltevik.jdmbp.activities.HomeActivity;
import com.taltevik.jdmbp.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class AccountApi extends ResultHandler {
    /**
     * Set only by its matching constructor; otherwise null.
     */
    SplashActivity splashActivity;

    public AccountApi(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    public AccountApi(BaseActivity activity) {
        super(activity);
    }

    public AccountApi(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Set only by the HomeActivity constructor; notifyResult prefers it over splashActivity when
     * both are usable.
     */
    HomeActivity homeActivity;

    /**
     * Pads with leading zeros to two hex digits per byte, restoring zeros that BigInteger drops.
     * For example, a 20-byte SHA-1 uses format %040x, so a digest starting 0x0a still gives 40
     * characters.
     */
    private String toHex(byte[] bytes) {
        return String.format("%0" + (bytes.length * 2) + "x", new BigInteger(1, bytes));
    }

    /**
     * Returns null only if SHA-1 or UTF-8 is unavailable; Java platforms are required to provide
     * both.
     */
    private String sha1(String plain) {
        String hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = md.digest(plain.getBytes("UTF-8"));
            hash = toHex(bytes);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public void checkVersion() {
        HashMap params = new HashMap();
        params.put("platform", "Android");
        params.put("appVersion", CommonUtils.getVersionName());
        HttpClientHelper.postRequest("https://api.shopdesk.example/client/setting/versioncheck", params, new VersionCheckHandler(this));
    }

    /**
     * Network type 0 means offline; the failure is reported under feedBack with code 8.
     */
    public void sendFeedback(String msg) {
        if (CommonUtils.getNetworkType() == 0) {
            notifyResult("feedBack", 8, 0, null, true);
            return;
        }
        HashMap params = new HashMap();
        params.put("body", msg);
        params.put("platform", "Android");
        params.put("appVersion", CommonUtils.getVersionName());
        params.put("model", String.valueOf(Build.MODEL));
        params.put("systemName", "Android");
        params.put("systemVersion", String.valueOf(Build.VERSION.RELEASE));
        params.put("channel", "cros");
        HttpClientHelper.postRequest("http://api.shopdesk.example/client/setting/feedback", params, new FeedbackResponseHandler(this));
    }

    /**
     * After the superclass handles the result, code 7 is also forwarded with a bundle whose vuo
     * entry is null. It goes to the home screen if that is live, else to the splash screen.
     */
    @Override
    public void notifyResult(String interfaceName, int resCode, int errCode, String message, boolean isShow) {
        // The splash and home hosts are not BaseActivity, so only a finishing BaseActivity stops here.
        if ((activity != null) && (activity.isFinishing())) {
            return;
        }
        super.notifyResult(interfaceName, resCode, errCode, message, isShow);
        if (resCode == 7) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("vuo", null);
            if (homeActivity != null && !homeActivity.isFinishing()) {
                homeActivity.handleResult(7, bundle);
                return;
            } else if (splashActivity != null && !splashActivity.isFinishing()) {
                this.splashActivity.onTaskResult(7, bundle);
                return;
            }
        }
    }

    /**
     * Unless encrypted is true, the password is first turned into an uppercase md5 hash. The whole
     * JSON, including secur, travels URL-encoded in the query string of the POST, and the params
     * map stays empty.
     */
    public void login(String userPin, String password, boolean encrypted) {
        if (CommonUtils.getNetworkType() == 0) {
            notifyResult("login", 1, 0, null, true);
            return;
        }
        HashMap params = new HashMap();
        if (!encrypted) {
            password = CommonUtils.md5Upper(password);
        }
        // The "secur" field signs the request: md5 of the SHA-1 hex of the plain login URL
        StringBuffer plainUrl = new StringBuffer();
        plainUrl.append("http://api.shopdesk.example/api/user/login").append("?data={\"password\":\"").append(password).append("\",\"username\":\"").append(userPin).append("\"}");
        String data = "{\"password\":\"" + password + "\",\"username\":\"" + userPin + "\",\"secur\":\"" + CommonUtils.md5(sha1(plainUrl.toString())) + "\"}";
        // utf-8 is a standard charset, so this catch is not reached in practice.
        try {
            data = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The pin goes to LoginHandler so the success result can name the account that logged in.
        HttpClientHelper.postRequestSsl("https://api.shopdesk.example/api/user/login?data=" + data, params, new LoginHandler(this, userPin));
    }
}
