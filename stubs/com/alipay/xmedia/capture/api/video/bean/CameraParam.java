// Stand-in for the media capture SDK's camera settings and their builder.
package com.alipay.xmedia.capture.api.video.bean;

import android.graphics.SurfaceTexture;

import com.alipay.xmedia.capture.api.video.interf.APMRangeSelector;

public class CameraParam {
    public final int facing;
    public final Size previewSize;
    public final Size pictureSize;
    public final SurfaceTexture surfaceTexture;
    public final String focusMode;
    public final boolean ignoreDisplayOrientation;
    public final APMRangeSelector previewFpsRangeSelector;

    private CameraParam(Builder b) {
        facing = b.facing;
        previewSize = b.previewSize;
        pictureSize = b.pictureSize;
        surfaceTexture = b.surfaceTexture;
        focusMode = b.focusMode;
        ignoreDisplayOrientation = b.ignoreDisplayOrientation;
        previewFpsRangeSelector = b.previewFpsRangeSelector;
    }

    public static Builder newIns() {
        return new Builder();
    }

    public static class Builder {
        private int facing;
        private Size previewSize;
        private Size pictureSize;
        private SurfaceTexture surfaceTexture;
        private String focusMode;
        private boolean ignoreDisplayOrientation;
        private APMRangeSelector previewFpsRangeSelector;

        public Builder facing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder previewSize(Size size) {
            previewSize = size;
            return this;
        }

        public Builder pictureSize(Size size) {
            pictureSize = size;
            return this;
        }

        public Builder surfaceTexture(SurfaceTexture texture) {
            surfaceTexture = texture;
            return this;
        }

        public Builder focusMode(String mode) {
            focusMode = mode;
            return this;
        }

        public Builder ignoreDisplayOrientation(boolean ignore) {
            ignoreDisplayOrientation = ignore;
            return this;
        }

        public Builder previewFpsRangeSelector(APMRangeSelector selector) {
            previewFpsRangeSelector = selector;
            return this;
        }

        public CameraParam build() {
            return new CameraParam(this);
        }
    }
}
