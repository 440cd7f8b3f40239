// Stand-in for the multimedia SDK's picture-taking base: the camera takes a picture (no camera: error 1), a
// subclass processes it, and the listener is told on the caller's looper; a picture is saved as a JPEG in the
// app's cache, turned by its orientation.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.processor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView.TakePictureListener;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.AppUtils;
import com.alipay.multimedia.img.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class TakePictureProcessor {
    public void takePicture(final Camera camera, int cameraId, final TakePictureListener listener, Looper looper,
                            final CameraParams params, final APTakePictureOption option, final Rect cropRect) {
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        if (camera == null) {
            handler.post(() -> listener.onPictureTakenError(1, null));
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        final int orientation = info.orientation;
        camera.takePicture(null, null, (data, cam) -> doPictureProcess(cam, handler, listener, data, params,
                cam.getParameters().getPictureSize(), orientation, option, cropRect));
    }

    protected abstract void doPictureProcess(Camera camera, Handler handler, TakePictureListener listener, byte[] data,
                                             CameraParams params, Camera.Size pictureSize, int orientation,
                                             APTakePictureOption option, Rect cropRect);

    protected Bitmap convertPicture(Bitmap bitmap, byte[] data, Camera.Size pictureSize, CameraParams params) {
        return bitmap;
    }

    protected Bitmap cropBitmap(APTakePictureOption option, Bitmap bitmap, int orientation, Rect cropRect) {
        Rect r = cropRect != null ? cropRect : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix m = new Matrix();
        m.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height(), m, true);
    }

    protected String savePicture(Bitmap bitmap, int orientation, Point outSize, CameraParams params,
                                 APTakePictureOption option, Rect cropRect) {
        Bitmap picture = cropBitmap(option, bitmap, orientation, cropRect);
        File file = new File(AppUtils.getApplicationContext().getCacheDir(), "picture_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        outSize.set(picture.getWidth(), picture.getHeight());
        return file.getPath();
    }

    protected void notifyTakenPictureData(byte[] data, Camera camera, Handler handler, TakePictureListener listener) {
        handler.post(() -> listener.onPictureTaken(data, camera));
    }

    protected void notifyTakenPictureBitmap(Bitmap bitmap, Handler handler, TakePictureListener listener,
                                            int orientation, byte[] data) {
        handler.post(() -> listener.onPictureProcessBitmap(bitmap, orientation));
    }

    protected void notifyProcessFinished(String path, ImageInfo info, Handler handler, TakePictureListener listener) {
        handler.post(() -> listener.onPictureProcessFinish(path, info.width, info.height, 0));
    }

    protected void notifyProcessPictureError(Handler handler, TakePictureListener listener, int code, byte[] data) {
        handler.post(() -> listener.onPictureProcessError(code, data));
    }
}
