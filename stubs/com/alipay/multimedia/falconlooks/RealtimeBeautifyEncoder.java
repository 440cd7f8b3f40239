// Stand-in for the capture SDK's realtime beautify encoder (GL/encode engine): the beauty renderer's second output,
// the encoder's surface; with no EGL context or encoder here, nothing is drawn into it.
package com.alipay.multimedia.falconlooks;

import android.content.Context;
import android.hardware.Camera;

import com.alipay.android.phone.falcon.falconlooks.Renderer;

import tv.danmaku.ijk.media.encode.j;
import tv.danmaku.ijk.media.encode.m;

public class RealtimeBeautifyEncoder implements Renderer.RenderOutput {
    private j mEncoder;

    public RealtimeBeautifyEncoder(Context context, Camera.Size previewSize, j encoder, m sessionConfig) {
        mEncoder = encoder;
    }

    public void setEncoder(j encoder) {
        mEncoder = encoder;
    }

    public void updateTransform(float[] transform) {
    }

    @Override
    public void beginFrame() {
    }

    @Override
    public void endFrame() {
    }

    public void release() {
        mEncoder = null;
    }
}
