package com.alibaba.aliyun.component.qrcode.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The preview view the scan service draws the camera into when the SurfaceView path is not used.
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
