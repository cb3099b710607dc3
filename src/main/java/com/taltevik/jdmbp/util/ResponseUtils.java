/*
 * Maps HTTP and app status codes to user-facing messages and logs each one. Codes 403, 911 and
 * 1011 also send the user back to the login screen. showErrorToast chooses a string resource for
 * -1 and 0 and otherwise shows the given text, subject to the splash gate in
 * CommonUtils.showToast.
 */
package com.taltevik.jdmbp.util;

import android.content.Intent;
import android.util.Log;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.LoginActivity;
import com.taltevik.mobileplugin.R;

public class ResponseUtils {
	public static String getResponseMessage(String logTag,int statusCode){
		// Codes not listed in the switch keep this default message.
		String message = "请求错误";
		switch (statusCode) {
		case 200:
			message = "请求结果:成功";
			break;
		case 400:
			message = "请求参数错误";
			break;
		case 401:
			message = "请求结果:无权限";
			break;
		case 403:
			message = "用户无法使用云平台";
			startLoginActivity();
			break;
		case 404:
			message = "请求资源不存在";
			break;
		case 503:
			message = "服务器不可用";
			break;
		case 911:
			message = "此用户已在其他客户端登陆";
			startLoginActivity();
			break;
		case 1011:
			message = "不是有效的平台用户";
			startLoginActivity();
			break;
		case 2001:
			message = "！@#%￥#￥%";
			break;
		default:
			break;
		}
		Log.d("network response ", logTag + "请求结果:" + message);
		return message;
	}
	
	public static void startLoginActivity(){
		// The flags clear the existing task and start LoginActivity in a new one. NEW_TASK is
		// required because the application context is not an activity. The "from" extra records
		// ResponseUtils as the source.
		Intent intent = new Intent(AppApplication.getContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", ResponseUtils.class.getSimpleName());
		AppApplication.getContext().startActivity(intent);  
	}
	
	public static void showErrorToast(int errorCode, String errorMsg){
		switch(errorCode){
		case -1:
			CommonUtils.showToast(AppApplication.getContext(),R.string.request_failure);
			break;
		case 0:
			CommonUtils.showToast(AppApplication.getContext(),R.string.net_unavailable);
			break;
		default:
			CommonUtils.showToast(AppApplication.getContext(),errorMsg);
			break;
		}
	}
}
