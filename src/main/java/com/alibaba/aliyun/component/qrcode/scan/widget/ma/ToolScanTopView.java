package com.alibaba.aliyun.component.qrcode.scan.widget.ma;

import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * The scan screen's top view family: what a top view asks of its screen.
 */
public final class ToolScanTopView {

    private ToolScanTopView() {
    }

    /** The screen side of a top view. */
    public interface TopViewCallback {
        void turnEnvDetection(boolean open);

        void maResult(MaScanResult result);

        void onAlbumResult(MaScanResult result);

        void scanSuccess();

        void selectPic();

        void setOnAlbumRecognized(boolean isRecognized);

        boolean turnTorch();

        void clearSurface();

        void stopPreview(boolean clearSurface);

        void startPreview();
    }
}
