// Stand-in for the RTC SDK's video view base: a frame that hands out its current frame and takes a scaling kind.
package com.alipay.mobile.artvccore.api.widget;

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

    public abstract byte[] getFrameYUVData(Rect rect, boolean horizontalFlip);

    public abstract void setAPScalingType(APScalingType scalingType);

    public abstract void setZOrderMediaOverlay(boolean isMediaOverlay);
}
