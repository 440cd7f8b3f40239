// Stand-in for the falcon GL library's texture (GL engine; only reached with a GL context, which the EGL stand-in
// never makes): no GL texture is made; its id is 0.
package com.alipay.android.phone.falcon.falconlooks.gl;

import android.graphics.Bitmap;

public class GlTexture {
    public GlTexture(Bitmap bitmap) {
    }

    public GlTexture(int target, int width, int height) {
    }

    public int getID() {
        return 0;
    }

    public void release() {
    }
}
