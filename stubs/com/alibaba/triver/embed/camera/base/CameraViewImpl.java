// Stand-in for the mini-app camera kit's camera implementation: only the preview-frame callback its callers take.
package com.alibaba.triver.embed.camera.base;

public abstract class CameraViewImpl {
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int format, int width, int height, int rowStride, int pixelStride,
                            boolean flipVertical);
    }

    /** Told the picture taken (JPEG bytes), or why none was. */
    public interface TakePictureCallback {
        void onPictureTaken(byte[] data);

        void onPictureError(int errorCode, String errorMsg);
    }
}
