/*
 * Computes the measured size of the video TextureView from the container's MeasureSpec sizes, the
 * video size and the render mode. YoukuTextureView sets the video size and mode, calls doMeasure
 * from onMeasure, and then reads the two getters. In contain mode one side is shrunk to keep the
 * video's aspect ratio inside the container. In fill mode the result is then scaled up until it
 * covers the container. Both dimensions are finally rounded up to even numbers.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.view.View;

import com.alipay.mobile.beehive.utils.LogUtils;

public final class MeasureHelper {

    private int measuredWidth;
    private int measuredHeight;

    private int videoWidth;
    private int videoHeight;
    private String renderMode;


    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setRenderMode(String mode) {
        this.renderMode = mode;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a positive video size is set, measuredWidth and measuredHeight keep their previous
        // values, which start at 0.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        // 从 measure spec 中获得宽、高尺寸
        final int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSpecSize;
        int height = heightSpecSize;

        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        // 按视频宽高比把尺寸缩小到容器内
        if (videoWidth > 0 && videoHeight > 0) {
            int videoWidthProduct = videoWidth * heightSpecSize;
            int videoHeightProduct = videoHeight * widthSpecSize;
            // Only adjusts when the aspect ratios differ by more than about 1%. Worked example:
            // container 1080x1920 and video 1920x1080 give products 3686400 and 1166400. The video
            // is wider, so height becomes 1166400 / 1920 = 607, and width stays 1080.
            if (Math.abs(videoWidthProduct - videoHeightProduct) > heightSpecSize * 0.01f * videoHeight) {
                if (videoWidthProduct < videoHeightProduct) {
                    width = videoWidthProduct / videoHeight;
                } else if (videoWidthProduct > videoHeightProduct) {
                    height = videoHeightProduct / videoWidth;
                }
            }
        }

        LogUtils.info("[YoukuContainerView]MeasureHelper","doMeasure, childHeight=" + width + ", childHeight=" + height);
        // 填充模式下按原始比例放大，使视频撑满区域
        if(YoukuContainerView.MODE_FILL.equalsIgnoreCase(renderMode)) {
            LogUtils.debug("[YoukuContainerView]MeasureHelper", "doMeasure, MODE_FILL, do scale now!");

            // Continuing the example in fill mode: 1080 x 1920 = 2073600 against 607 x 1080 =
            // 655560. The else branch scales by 1920 / 607 (about 3.16), giving roughly 3416x1920,
            // which overflows the container's width.
            int childWidthProduct = width * heightSpecSize;
            int childHeightProduct = height * widthSpecSize;
            float difference = Math.abs(childWidthProduct - childHeightProduct);
            if (difference > 0.01f * heightSpecSize * height) {
                float scale;
                if (childWidthProduct < childHeightProduct) {
                    scale = (float) widthSpecSize / width;  //以容器宽度为基础缩放视频
                } else {
                    scale = (float) heightSpecSize / height;//以容器高度为基础缩放视频
                }

                LogUtils.debug("[YoukuContainerView]MeasureHelper", "doMeasure, do Scale now, scale=" + scale);
                // The compound assignment truncates the float product back to int.
                width *= scale;
                height *= scale;

                LogUtils.info("[YoukuContainerView]MeasureHelper", "doMeasure, MODE_FILL, after scaled, childHeight=" + width + ", childHeight=" + height);
            }
        }

        // Odd sizes are rounded up by one, for example 607 becomes 608, so both dimensions end up
        // even.
        if(width % 2 == 1) {
            width += 1;
        }

        if(height % 2 == 1) {
            height += 1;
        }

        measuredWidth = width;
        measuredHeight = height;

        LogUtils.info("[YoukuContainerView]MeasureHelper","doMeasure, mMeasuredWidth=" + measuredWidth + ", mMeasureHeight=" + measuredHeight);
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

}
