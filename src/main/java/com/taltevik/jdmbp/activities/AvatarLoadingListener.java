/*
 * Rounds the avatar bitmap delivered by the image loader and shows it in the login activity's
 * avatarView. If no bitmap arrives, it uses the bundled user_header drawable instead, so that view
 * must already exist when loading completes.
 */
package com.taltevik.jdmbp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 账号头像加载监听器
 */
class AvatarLoadingListener extends SimpleImageLoadingListener {
    final LoginActivity activity;

    AvatarLoadingListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 头像加载完成回调。
     * <p>头像加载完成后，更新头像。</p>
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // A null result is replaced by the decoded default drawable, so the view still gets a
        // round picture.
        if (loadedImage == null) {
            Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_header);
            activity.avatarView.setImageBitmap(CommonUtils.toRoundBitmap(bm));
        } else {
            activity.avatarView.setImageBitmap(CommonUtils.toRoundBitmap(loadedImage));
        }
    }
}
