/*
 * Image loader callback for the workbench shop logo. It does not set the view itself; it hands the
 * bitmap to the fragment's handler as message 3, and uses the default header image when loading
 * yields none.
 */
package com.taltevik.jdmbp.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 店铺logo加载监听器：加载完成后经 handler 消息 3 更新工作台头像（由 handler 裁成圆形）
 */
class ShopImageLoadListener extends SimpleImageLoadingListener {
	final WorkPlatformFragment fragment;

	ShopImageLoadListener(WorkPlatformFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		Bitmap bm = loadedImage;
		// The default avatar stands in so that the handler always receives a bitmap.
		if (bm == null) {
			bm = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.user_header);
		}
		// The bitmap goes in obj with what = 3, the code the handler checks for this update.
		fragment.handler.sendMessage(fragment.handler.obtainMessage(3, bm));
	}
}
