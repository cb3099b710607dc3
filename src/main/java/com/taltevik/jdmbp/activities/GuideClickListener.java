/*
 * Steps through the home screen's guide pictures on each click, using the index and resource array
 * kept on HomeActivity as shared state. After the last picture, the next click removes the image
 * view from the guide layer and records the isguided flag in preferences.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltevik.jdmbp.util.PrefUtils;

/**
 * 指导图片层点击事件监听器
 */
class GuideClickListener implements android.view.View.OnClickListener {
    final HomeActivity activity;
    private final ImageView guideImage;
    private final FrameLayout guideLayer;

    GuideClickListener(HomeActivity activity, ImageView guideImage, FrameLayout guideLayer) {
        this.activity = activity;
        this.guideImage = guideImage;
        this.guideLayer = guideLayer;
    }

    /**
     * 指导图片点击事件。
     * <p>显示下一张指导图片或者删除指导层。</p>
     */
    @Override
    public void onClick(View v) {
        // With three images, clicks move the index from 0 to 1 and then from 1 to 2; the third
        // click finds 2 + 1 not below 3 and ends the guide.
        if (activity.guideIndex + 1 < activity.guideImages.length) {
            activity.guideIndex++;
            guideImage.setImageResource(activity.guideImages[activity.guideIndex]);
        } else {
            // 点击最后一张的时候，Layout中移除ImageView控件
            guideLayer.removeView(guideImage);
            PrefUtils.putBoolean("isguided", true);
        }
    }
}
