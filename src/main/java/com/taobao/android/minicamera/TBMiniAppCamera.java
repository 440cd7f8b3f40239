/*
 * Shows a camera preview inside a FrameLayout and scans its frames for product barcodes and QR
 * codes. init builds a ProxyRequestQueue around the inflated container, registers a frame
 * callback, then opens the camera and starts the preview. Frames are throttled to one scan per 500
 * ms and to one decode at a time, and each decode runs as a Coordinator task. Results and failures
 * come back through mHandler on the thread that built the view and are passed to the
 * ICameraCallback. pause, resume and destroy forward to the queue, and destroy also drops pending
 * messages.
 */
package com.taobao.android.minicamera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.ma.a.a.a_2;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.taobao.android.camera.CameraThread;
import com.taobao.android.camera.PreviewFrameCallback;
import com.taobao.android.camera.ProxyRequestQueue;
import com.taobao.android.minivideo.R;
import com.taobao.android.minivideo.util.LogUtil;
import com.taobao.android.task.Coordinator;

import java.util.concurrent.atomic.AtomicBoolean;

public class TBMiniAppCamera extends FrameLayout{

    /**
     * Taken from the queue in init and fetched again in onFrame whenever it is null.
     */
    private Camera mCamera;

    /**
     * The inflated child with id mini_app_camera; it is the render container for the preview, and
     * its bounds feed both rects.
     */
    private FrameLayout cameraView;

    /**
     * Preview size read once, from the first scanned frame's camera parameters, and reused for
     * every later frame.
     */
    private Camera.Size cameraSize;

    /**摄像头预览FrameLayout的区域**/
    private Rect mCameraPreviewRect;

    /**扫码区域选择框**/
    private Rect mViewFinderRect;


    private ProxyRequestQueue cameraManager;

    private ICameraCallback iCameraCallback;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs this view; it turns worker results into ICameraCallback calls there and skips
     * them when no callback is set.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_CAMERA_FAILURE:
                    if(iCameraCallback != null){
                        iCameraCallback.onStop("OPEN_CAMERA_FAILURE");
                    }
                    break;
                case DECODE_SUCCESS:
                    if(iCameraCallback !=null){
                        iCameraCallback.scanSuccess(msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Minimum gap in milliseconds between frames that reach the decode gate.
     */
    public final int SCAN_INTERVAL = 500;

    /**
     * Time of the last frame that passed the interval check; starting at 0 lets the first frame
     * through.
     */
    private long scanTime = 0L;


    public TBMiniAppCamera(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TBMiniAppCamera(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    public TBMiniAppCamera(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LogUtil.logi("TBMiniAppCamera","initView");
        View.inflate(mContext, R.layout.layout_mini_camera_embed, this);
        cameraView = (FrameLayout) findViewById(R.id.mini_app_camera);
    }

    public void setCameraCallback(ICameraCallback iCameraCallback) {
        this.iCameraCallback = iCameraCallback;
    }

    /**
     * Copies the view's bounds relative to its parent; a null view leaves the rect as it was,
     * which may be null.
     */
    public void updatePreviewRect(View view) {
        if (view == null) {
            return;
        } else {
            if (mCameraPreviewRect == null) {
                mCameraPreviewRect = new Rect();
            }

            mCameraPreviewRect.left = view.getLeft();
            mCameraPreviewRect.top = view.getTop();
            mCameraPreviewRect.right = view.getRight();
            mCameraPreviewRect.bottom = view.getBottom();
        }

    }

    public void updateViewFinderRect(View view) {
        if (view == null) {
            return;
        } else {
            if (mViewFinderRect == null) {
                mViewFinderRect = new Rect();
            }
            int location[] = new int[2];
            view.getLocationOnScreen(location);

            mViewFinderRect.left = view.getLeft();
            mViewFinderRect.top = view.getTop();
            mViewFinderRect.right = view.getRight();
            mViewFinderRect.bottom = view.getBottom();

        }

    }

    /**
     * Maps the finder rect from view pixels to image pixels, or returns null unless both rects are
     * set. Long and short sides of image and view are paired whatever the orientation: y uses the
     * long-side ratio, and x is measured back from the view's short extent with the short-side
     * ratio. Example: image 1280x720, view right 360 and bottom 640, finder left 50, top 100,
     * right 310, bottom 300; both ratios are 2.0, giving top 200, right 100, bottom 600, left 620,
     * passed to Rect in that order.
     */
    private Rect buildFindArea(YuvImage img) {
        Rect arr = null;
        if(mViewFinderRect!=null&&mCameraPreviewRect!=null){
            int loY = img.getWidth()>img.getHeight()?img.getWidth():img.getHeight();
            int loX = img.getWidth()>img.getHeight()?img.getHeight():img.getWidth();
            int OldmY = mCameraPreviewRect.right>mCameraPreviewRect.bottom?mCameraPreviewRect.right:mCameraPreviewRect.bottom;
            int OldmX = mCameraPreviewRect.right>mCameraPreviewRect.bottom?mCameraPreviewRect.bottom:mCameraPreviewRect.right;
            float mY = (float)loY/OldmY;
            float mX = (float)loX/OldmX;
            int top,right,bottom,left;
            top = Math.round(mViewFinderRect.top*mY);
            right = Math.round((OldmX-mViewFinderRect.right)*mX);
            bottom = Math.round(mViewFinderRect.bottom*mY);
            left = Math.round((OldmX-mViewFinderRect.left)*mX);
            arr = new Rect(top,right,bottom,left);
        }
        return arr;
    }

    private Context mContext;

    /**
     * Steps run in this order, and each failure posts OPEN_CAMERA_FAILURE without stopping the
     * later steps; the container comes from initView, so the constructor has already set it.
     */
    public void init() {
        LogUtil.logi("TBMiniAppCamera","init");
        cameraManager = new ProxyRequestQueue(mContext);
        cameraManager.setRenderContainer(cameraView);


        try {
            mCamera = cameraManager.getCamera();
            cameraManager.addPreviewCallback(new PreviewFrameCallback() {
                @Override
                public void onFrame(final byte[] data, final Camera camera, boolean mirrorFront) {
                    LogUtil.logi("TBMiniAppCamera","onFrame");
                    long curTime = System.currentTimeMillis();
                    // Example: with scanTime 1000, a frame at 1300 is dropped and one at 1500
                    // passes. scanTime is updated before the busy check, so a frame dropped
                    // because a decode is still running also restarts the 500 ms wait.
                    if (curTime - scanTime < SCAN_INTERVAL)
                        return;
                    scanTime = curTime;
                    // runable lets one decode run at a time: it is cleared here and set back in
                    // the task's finally block, or in the catch below if scheduling fails.
                    if (runable.get()) {
                        try {
                            runable.set(false);
                            if (mCamera == null) {
                                mCamera = cameraManager.getCamera();
                            }
                            if (cameraSize == null) {

                                cameraSize = camera.getParameters().getPreviewSize();
                            }

                            // Bounds are captured once, on the first scanned frame, and both rects
                            // come from cameraView, so the finder area is the whole preview; for a
                            // 360x640 view at the origin and a 1280x720 image this gives top 0,
                            // right 0, bottom 1280, left 720.
                            if(mCameraPreviewRect == null){
                                updatePreviewRect(cameraView);
                                updateViewFinderRect(cameraView);
                            }
                            Coordinator.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The frame bytes and camera are captured as finals; the
                                        // format comes from the camera's current parameters, while
                                        // the size is the cached one.
                                        YuvImage img = new YuvImage(data, camera.getParameters().getPreviewFormat(), cameraSize.width, cameraSize.height, null);

                                        // Asks for product and QR code types within the area from
                                        // buildFindArea; only the first result's strCode is sent
                                        // on.
                                        DecodeResult[] decodeResults = a_2.decode(img,buildFindArea(img), DecodeType.PRODUCT,DecodeType.QRCODE);
                                        Log.d("CAMERA", "Scan code run");
                                        if (decodeResults != null && decodeResults.length > 0 && decodeResults[0] != null) {
                                            Log.d("CAMERA", "Scan code result : " + decodeResults[0].strCode);

                                            Message message = new Message();
                                            message.what = DECODE_SUCCESS;
                                            message.obj = decodeResults[0].strCode;
                                            // Copied to a local because destroy sets mHandler to
                                            // null; if it is already null, the result is dropped.
                                            Handler handler = mHandler;
                                            if (handler != null) {
                                                handler.sendMessage(message);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Decode and image errors use the same OPEN_CAMERA_FAILURE
                                        // code as camera failures, so the callback sees them as
                                        // onStop("OPEN_CAMERA_FAILURE").
                                        Message message = new Message();
                                        message.what = OPEN_CAMERA_FAILURE;
                                        Handler handler = mHandler;
                                        if (handler != null) {
                                            handler.sendMessage(message);
                                        }
                                        e.printStackTrace();
                                    } finally {
                                        runable.set(true);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.logi("TBMiniAppCamera","onFrame error");
                            Message message = new Message();
                            message.what = OPEN_CAMERA_FAILURE;
                            mHandler.sendMessage(message);
                            e.printStackTrace();
                            runable.set(true);
                        }

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logi("TBMiniAppCamera","init error");
            Message message = new Message();
            message.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(message);
        }
        // The picture callback only logs; it is registered before the camera is opened.
        cameraManager.takePicture(new CameraThread.PictureCallback() {
            @Override
            public void onPicture(byte[] data, Camera camera, boolean mirrorFront) {
                Log.d("CAMERA", "onPicture");
            }
        });
        try {
            cameraManager.openCamera();
            LogUtil.logi("TBMiniAppCamera","openCamera");
        } catch (Exception e) {
            LogUtil.logi("TBMiniAppCamera","openCamera failure");
            Message message = new Message();
            message.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(message);
        }


        try {
            cameraManager.startPreview();
            LogUtil.logi("TBMiniAppCamera","startPreview");
        } catch (Exception e) {
            LogUtil.logi("TBMiniAppCamera","startPreview failure");
            Message message = new Message();
            message.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(message);
        }

    }

    /**
     * True while no decode task is pending; it starts true so the first frame that passes the
     * interval can decode.
     */
    private AtomicBoolean runable = new AtomicBoolean(true);

    /**
     * Message codes for mHandler: 1 maps to onStop("OPEN_CAMERA_FAILURE"), and 0x11 below maps to
     * scanSuccess with the decoded text.
     */
    public static final int OPEN_CAMERA_FAILURE = 1;

    public static final int DECODE_SUCCESS = 0x11;

    /**
     * Reopens the camera facing the other way, based on the queue's current facing; does nothing
     * before init.
     */
    public void changeFrontOrback() {
        if (cameraManager != null) {
            cameraManager.openCamera(!cameraManager.isFrontCam());
        }
    }

    public void pause() {
        LogUtil.logi("TBMiniAppCamera","pause");
        if (cameraManager != null) {
            cameraManager.onPause();
        }
    }

    public void resume() {
        LogUtil.logi("TBMiniAppCamera","resume");
        if (cameraManager != null) {
            cameraManager.onResume();
        }
    }

    /**
     * Both fields are null afterwards, so pause, resume and changeFrontOrback do nothing, a second
     * destroy is harmless, and decode results still in flight are dropped.
     */
    public void destroy() {
        LogUtil.logi("TBMiniAppCamera","destroy");
        if (cameraManager != null) {
            cameraManager.onDestroy();
            cameraManager = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


}
