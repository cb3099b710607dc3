/*
 * Holds two shared async HTTP clients: a plain one, and one built by createClient with the default
 * SSL socket factory. Both are created once in the static block with a 20-second timeout and a
 * common user agent. Each GET or POST helper first puts a persistent cookie store on both clients,
 * then sends the request, encoding a non-null parameter map as request parameters. Separate
 * helpers write a uid cookie into the persistent store and clear the WebView cookies for the API
 * URL.
 */
package com.taltevik.jdmbp.manager;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.taltevik.jdmbp.AppApplication;

import com.taltevik.jdmbp.util.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHelper {

	private static AsyncHttpClient httpClient;// http请求客户端
	private static AsyncHttpClient sslHttpClient;//ssl请求客户端

	static {
        sslHttpClient = createClient();
        sslHttpClient.setTimeout(20 * 1000);//设置请求超时时间20秒
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(20 * 1000);//设置请求超时时间20秒
        // configureUserAgent sets the agent on both clients, so it must run after both are
        // constructed.
        configureUserAgent();
	}

	public static AsyncHttpClient createClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		SSLSocketFactory  sslSocketFactory = createSslSocketFactory();
		if (null != sslSocketFactory) {
			client.setSSLSocketFactory(sslSocketFactory);
		}
		// Expect: 100-continue is turned off, so POST bodies are sent at once instead of waiting
		// for an interim server reply.
		HttpProtocolParams.setUseExpectContinue(client.getHttpClient().getParams(), false);
		return client;
	}

    public static void saveCookie(String uid) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(AppApplication.getContext());
        BasicClientCookie newCookie = new BasicClientCookie("ceshi3.com", uid);
        // The cookie carries uid as its value under a fixed name, version 1, scoped to the root
        // path of its domain.
        newCookie.setVersion(1);
        newCookie.setDomain("os.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
    }

    public static void postRequest(String url, Map<String, String> reqParam, AsyncHttpResponseHandler responseHandler) {
        // Both clients are given the persistent store.
        attachCookieStore();
        // A null map sends the POST with no parameters.
        if (reqParam == null) {
            httpClient.post(url, responseHandler);
        } else {
            RequestParams params = new RequestParams(reqParam);
            httpClient.post(url, params, responseHandler);
        }
    }

    public static SSLSocketFactory createSslSocketFactory() {
        // 使用系统默认的SocketFactory（校验服务器证书及主机名）
        return SSLSocketFactory.getSocketFactory();
    }

    public static void postRequestSsl(String url, Map<String, String> reqParam,
                                      AsyncHttpResponseHandler responseHandler) {
        attachCookieStore();
        if (reqParam == null) {
            sslHttpClient.post(url, responseHandler);
        } else {
            RequestParams params = new RequestParams(reqParam);
            sslHttpClient.post(url, params, responseHandler);
        }
    }

    public static void clearWebCookies() {
        // createInstance must run before getInstance, and the final sync flushes the changed
        // cookies to storage.
        CookieSyncManager.createInstance(AppApplication.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        String url = "http://os.example/client/api/";

        cookieManager.setCookie(url, " ");// 指定要修改的cookies
        CookieSyncManager.getInstance().sync();
    }

	public static void getRequest(String url, Map<String, String> reqParam, AsyncHttpResponseHandler responseHandler) {
		attachCookieStore();
		if (reqParam == null) {
			httpClient.get(url, responseHandler);
		} else {
			RequestParams params = new RequestParams(reqParam);
			httpClient.get(url, params, responseHandler);
		}
	}

	private static void configureUserAgent() {
		String application_package = "sellerhelper";
		String channel = "samplechannel";

		String userAgent = null;
		String model = Build.MODEL;
		// model名称长度超过19个字符时，截取前18个字符
		if (model.length() > 19) {
			model = model.substring(0, 18);
		}
		String release = Build.VERSION.RELEASE;
		// The fields are joined by slashes in the order model, release, package, version name,
		// channel.
		userAgent = String.format("Android/%s/Android/%s/%s/%s/%s",
				model, release, application_package,
				CommonUtils.getVersionName(), channel);
		httpClient.setUserAgent(userAgent);
		sslHttpClient.setUserAgent(userAgent);
	}

	private static void attachCookieStore() {
		// A new store object is built on every request and set on both clients, so either request
		// path also replaces the other client's store.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(AppApplication.getContext());
		httpClient.setCookieStore(myCookieStore);
		sslHttpClient.setCookieStore(myCookieStore);
	}
}
