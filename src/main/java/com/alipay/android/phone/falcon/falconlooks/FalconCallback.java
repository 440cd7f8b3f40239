package com.alipay.android.phone.falcon.falconlooks;

import android.graphics.Bitmap;

/** What the beauty renderer tells its owner: a face or material event (FalconErrorCodes) and a finished picture. */
public interface FalconCallback {
    void onResult(int code);

    void onBitmapResult(Bitmap bitmap);
}
