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
    SplashActivity splashActivity;

    public AccountApi(SplashActivity paramVagoActivity) {
        this.splashActivity = paramVagoActivity;
    }

    public AccountApi(BaseActivity paramBaseActivity) {
        super(paramBaseActivity);
    }

    public AccountApi(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    HomeActivity homeActivity;

    private String toHex(byte[] bytes) {
        return String.format("%0" + (bytes.length * 2) + "x", new BigInteger(1, bytes));
    }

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
        HashMap localHashMap = new HashMap();
        localHashMap.put("platform", "Android");
        localHashMap.put("appVersion", CommonUtils.getVersionName());
        HttpClientHelper.postRequest("https://api.shopdesk.example/client/setting/versioncheck", localHashMap, new VersionCheckHandler(this));
    }

    public void sendFeedback(String msg) {
        if (CommonUtils.getNetworkType() == 0) {
            notifyResult("feedBack", 8, 0, null, true);
            return;
        }
        HashMap localHashMap = new HashMap();
        localHashMap.put("body", msg);
        localHashMap.put("platform", "Android");
        localHashMap.put("appVersion", CommonUtils.getVersionName());
        localHashMap.put("model", String.valueOf(Build.MODEL));
        localHashMap.put("systemName", "Android");
        localHashMap.put("systemVersion", String.valueOf(Build.VERSION.RELEASE));
        localHashMap.put("channel", "cros");
        HttpClientHelper.postRequest("http://api.shopdesk.example/client/setting/feedback", localHashMap, new FeedbackResponseHandler(this));
    }

    @Override
    public void notifyResult(String paramString1, int paramInt1, int paramInt2, String paramString2, boolean paramBoolean) {
        // The splash and home hosts are not BaseActivity, so only a finishing BaseActivity stops here.
        if ((activity != null) && (activity.isFinishing())) {
            return;
        }
        super.notifyResult(paramString1, paramInt1, paramInt2, paramString2, paramBoolean);
        if (paramInt1 == 7) {
            Bundle localBundle = new Bundle();
            localBundle.putParcelable("vuo", null);
            if (homeActivity != null && !homeActivity.isFinishing()) {
                homeActivity.handleResult(7, localBundle);
                return;
            } else if (splashActivity != null && !splashActivity.isFinishing()) {
                this.splashActivity.onTaskResult(7, localBundle);
                return;
            }
        }
    }

    public void login(String userPin, String password, boolean encrypted) {
        if (CommonUtils.getNetworkType() == 0) {
            notifyResult("login", 1, 0, null, true);
            return;
        }
        HashMap localHashMap = new HashMap();
        if (!encrypted) {
            password = CommonUtils.md5Upper(password);
        }
        // The "secur" field signs the request: md5 of the SHA-1 hex of the plain login URL
        StringBuffer localObject = new StringBuffer();
        localObject.append("http://api.shopdesk.example/api/user/login").append("?data={\"password\":\"").append(password).append("\",\"username\":\"").append(userPin).append("\"}");
        String data = "{\"password\":\"" + password + "\",\"username\":\"" + userPin + "\",\"secur\":\"" + CommonUtils.md5(sha1(localObject.toString())) + "\"}";
        try {
            data = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        HttpClientHelper.postRequestSsl("https://api.shopdesk.example/api/user/login?data=" + data, localHashMap, new LoginHandler(this, userPin));
    }
}
