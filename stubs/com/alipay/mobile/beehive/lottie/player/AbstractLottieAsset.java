// Stand-in for the beehive lottie player's image asset: the bitmap it loaded.
package com.alipay.mobile.beehive.lottie.player;

import android.graphics.Bitmap;

public abstract class AbstractLottieAsset {
    public abstract Bitmap getBitmap();
}
