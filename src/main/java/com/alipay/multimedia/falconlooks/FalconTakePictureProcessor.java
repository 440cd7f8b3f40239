/*
 * Routes taken pictures through the BeautyRenderer. doPictureProcess decodes and converts the
 * capture on a worker task. It records the request in a bounded queue and asks FalconProcessor to
 * post the bitmap to the GL thread. When the renderer returns, onHandleProcessBitmapFinish takes
 * the oldest queued request, so results pair with requests in arrival order. It then either
 * delivers a cropped bitmap or saves a file and reports its path. Failures reach the listener as
 * error codes 2, 101, 102 or 103.
 */
package com.alipay.multimedia.falconlooks;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;

import com.alipay.android.phone.falcon.falconlooks.BeautyRenderer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.common.TaskScheduleManager;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.assist.FalconFacade;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.processor.TakePictureProcessor;
import com.alipay.multimedia.img.ImageInfo;

import java.util.concurrent.ArrayBlockingQueue;

public class FalconTakePictureProcessor extends TakePictureProcessor {
    private FalconProcessor mFalconProcessor;
    private BeautyRenderer mBeautyRender;
    /**
     * Holds at most 4 requests waiting for the renderer. A fifth outstanding request is rejected
     * and reported as error 2.
     */
    private ArrayBlockingQueue<SetPictureParams> mProcessQueue = new ArrayBlockingQueue<SetPictureParams>(4);

    public FalconTakePictureProcessor(FalconProcessor falconProcessor) {
        mFalconProcessor = falconProcessor;
    }

    public void setBeautyRender(BeautyRenderer beautyRender) {
        mBeautyRender = beautyRender;
    }

    public void handleSetPicture(Bitmap bitmap) {
        // Runs on the GL thread through MSG_GL_SET_PICTURE. setBeautyRender must have been called
        // before this.
        mBeautyRender.setPhoto(bitmap);
    }

    @Override
    protected void doPictureProcess(final Camera camera, final Handler handler, final SightCameraView.TakePictureListener listener, final byte[] data, final CameraParams params, final Camera.Size pictureSize, final int orientation, final APTakePictureOption option, final Rect cropRect) {
        if (mBeautyRender == null) {
            Logger.E("TakePictureProcessor", "doPictureProcess mBeautyRender is null!!!");
            // Without a renderer the request fails at once with code 101, and no worker task is
            // started.
            notifyProcessPictureError(handler, listener, 101, data);
            return;
        }

        TaskScheduleManager.get().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;

                try {
                    // data type 1: hand the raw picture data back without processing
                    if (option.getDataType() == 1) {
                        notifyTakenPictureData(data, camera, handler, listener);
                        return;
                    }
                    Logger.D("TakePictureProcessor", "falconFacade decode picture, pictureSize: [" + pictureSize.height + "x" + pictureSize.width + "]");
                    bitmap = FalconFacade.get().cutImageKeepRatio(data, pictureSize.height, pictureSize.width);
                } catch (Exception e) {
                    Logger.E("TakePictureProcessor", e, "falconFacade cutImageKeepRatio error");
                }
                if (bitmap != null) {
                    Bitmap convertBitmap = convertPicture(bitmap, data, pictureSize, params);
                    if (convertBitmap != null) {
                        SetPictureParams setPictureParams = new SetPictureParams(handler, listener, convertBitmap, data, orientation, params, option);
                        // The request is queued before the bitmap is posted, so it is already
                        // waiting when the rendered result comes back. If the queue is full,
                        // nothing is posted.
                        if (enqueue(setPictureParams)) {
                            mFalconProcessor.setTakenPictureToFalcon(convertBitmap);
                            return;
                        }
                    }
                }
                // Reached when decoding or conversion yields no bitmap, or the request queue is full.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 2 is delivered on the caller's handler.
                        listener.onPictureTakenError(2, camera);
                    }
                });
            }
        });
    }

    public void onHandleProcessBitmapFinish(final Bitmap bitmap) {
        // The oldest pending request is taken. A result that arrives with no pending request is
        // ignored.
        final SetPictureParams params = dequeue();
        Logger.D("TakePictureProcessor", "onBitmapResult bitmap: " + bitmap + ", SetPictureParams: " + params);
        if (params == null) {
            return;
        }
        if (bitmap == null) {
            // A null render result fails the request with code 102.
            Logger.D("TakePictureProcessor", "onBitmapResult notify save process picture error");
            notifyProcessPictureError(params.targetHandler, params.mPictureListener, 102, params.originalData);
            return;
        }

        TaskScheduleManager.get().execute(new Runnable() {
            @Override
            public void run() {
                // data type 2: deliver the processed bitmap instead of saving a file
                if (params.option != null && params.option.getDataType() == 2) {
                    // The bitmap is cropped according to the option and orientation before it is
                    // delivered.
                    Bitmap cutBitmap = cropBitmap(params.option, bitmap, params.orientation, null);
                    notifyTakenPictureBitmap(cutBitmap, params.targetHandler, params.mPictureListener, params.orientation, params.originalData);
                } else {
                    Point outPoint = new Point();
                    String filePath = savePicture(bitmap, params.orientation, outPoint, params.cameraParams, params.option, null);
                    // savePicture returning no path fails the request with code 103.
                    if (filePath == null) {
                        Logger.D("TakePictureProcessor", "onBitmapResult notify save process picture error");
                        notifyProcessPictureError(params.targetHandler, params.mPictureListener, 103, params.originalData);
                    } else {
                        Logger.D("TakePictureProcessor", "onBitmapResult notify save process picture finish");
                        // Otherwise the saved file's image info is read and sent along with the
                        // path.
                        ImageInfo imageInfo = ImageInfo.getImageInfo(filePath);
                        notifyProcessFinished(filePath, imageInfo, params.targetHandler, params.mPictureListener);
                    }
                }

            }
        });
    }

    private boolean enqueue(SetPictureParams params) {
        // offer does not block; it returns false when all 4 slots are taken.
        return mProcessQueue.offer(params);
    }

    private SetPictureParams dequeue() {
        // poll does not block; it returns null when no request is pending.
        return mProcessQueue.poll();
    }

    /**
     * Carries everything needed to finish one capture after the renderer responds: where to
     * notify, the original data, orientation, camera parameters and option.
     */
    private class SetPictureParams {
        public Handler targetHandler;
        public SightCameraView.TakePictureListener mPictureListener;
        public Bitmap mBitmap;
        public byte[] originalData;
        public int orientation;
        public CameraParams cameraParams;
        public APTakePictureOption option;

        public SetPictureParams(Handler targetHandler, SightCameraView.TakePictureListener mPictureListener, Bitmap mBitmap, byte[] originalData, int orientation, CameraParams cameraParams, APTakePictureOption option) {
            this.targetHandler = targetHandler;
            this.mPictureListener = mPictureListener;
            this.mBitmap = mBitmap;
            this.originalData = originalData;
            this.orientation = orientation;
            this.cameraParams = cameraParams;
            this.option = option;
        }
    }
}
