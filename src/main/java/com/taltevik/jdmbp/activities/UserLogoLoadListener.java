/*
 * Shows the loaded shop logo as a round avatar on the account management page, falling back to the
 * default header image when the loader delivers no bitmap.
 */
package com.taltevik.jdmbp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 店铺logo加载监听器（账号管理页头像）
 */
class UserLogoLoadListener extends SimpleImageLoadingListener {
    final SettingUserManagerActivity activity;

    UserLogoLoadListener(SettingUserManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        Bitmap bitmap = loadedImage;
        // A null bitmap would otherwise reach toRoundBitmap, so the bundled user_header drawable
        // is used in its place.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_header);
        }
        activity.userLogoView.setImageBitmap(CommonUtils.toRoundBitmap(bitmap));
    }
}
