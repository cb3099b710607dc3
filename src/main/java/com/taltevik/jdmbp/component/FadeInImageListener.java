/*
 * Image-loading callback that fades in an image only the first time its URI finishes loading. It
 * records shown URIs in a synchronized list, so later loads of the same URI appear without
 * animation.
 */
package com.taltevik.jdmbp.component;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FadeInImageListener extends SimpleImageLoadingListener {
	List displayedUrls;

	public FadeInImageListener() {
		this.displayedUrls = Collections.synchronizedList(new LinkedList());
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap is skipped and not recorded, so a later successful load of that URI still
		// fades in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// Fade in only the first time an image is shown
			if (!this.displayedUrls.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				this.displayedUrls.add(imageUri);
			}
		}
	}
}
