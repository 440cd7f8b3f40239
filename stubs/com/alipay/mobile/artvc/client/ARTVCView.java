// Stand-in for the RTC room client's video view base: a frame that can hand out its current frame.
package com.alipay.mobile.artvc.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alipay.mobile.artvccore.api.enums.APScalingType;

public abstract class ARTVCView extends FrameLayout {
    public ARTVCView(Context context) {
        super(context);
    }

    public ARTVCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract Bitmap getBitmap();

    public abstract byte[] getFrameYUVData(Rect rect, boolean keepAspectRatio);

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setAPScalingType(APScalingType scalingType) {
    }
}
