package com.alipay.android.phone.falcon.falconlooks;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A GL renderer of camera frames: it is given the camera texture, its size, crop and transform, draws the effects
 * it is set to, and hands each finished frame to its output (the screen or the encoder's surface).
 */
public interface Renderer {
    /** Where a frame goes: bound before the last pass, told when the frame is drawn. */
    interface RenderOutput {
        void beginFrame();

        void endFrame();
    }

    void realize() throws Throwable;

    void unrealize();

    void chartlet2();

    void setType(int type);

    void setBeautyLeval(int level);

    void setFilter(int type);

    void setInputSize(int width, int height, Rect crop);

    void setInputTexture(int texture);

    void setInputTextureTarget(int target);

    void setInputTransform(float[] textureTransform);

    void setRenderOutput(RenderOutput renderOutput);

    void updateProgress(int progress);

    void setBeautyStrength(int strength);

    void setYUVFrame(byte[] data, int width, int height, int rotation);

    void setPhoto(Bitmap bitmap);
}
