/*
 * Runs a face liveness check: camera preview frames go to a LivenessDetector, and its callbacks
 * (onFrameDetected, onDetectSuccess, onDetectFailed) move a shared phase value and action queue
 * held in the FaceContext singleton. startFaceDetect resets that state and begins a blink-based
 * adjustment stage. startDetect then walks the configured action list, playing an audio prompt for
 * each action and repeating it every five seconds. While running, the service keeps a best-quality
 * frame plus frames per action; on success it encrypts them with a per-run key, writes them under
 * the app files directory and passes the LivenessResult to the listener. Every error code goes
 * through handleError, which either stops detection or only shows a tip.
 */
package com.alibaba.security.biometrics.face.auth.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.res.ResourceIds;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.face.FaceDetectorFactory;
import com.alibaba.security.biometrics.face.auth.FaceContext;
import com.alibaba.security.biometrics.face.auth.FaceImageUtils;
import com.alibaba.security.biometrics.face.auth.IFaceAuthContext;
import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.model.strategy.ActionStrategy;
import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.ImageResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.face.auth.result.Mine;
import com.alibaba.security.biometrics.face.auth.service.media.IMediaService;
import com.alibaba.security.biometrics.face.auth.util.DESCoder;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.face.auth.util.FileUtil;
import com.alibaba.security.biometrics.face.auth.util.MD5Util;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.liveness.face.DetectFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.dravelin.matching.UvcInputAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 核心服务，主要用来接收camera的事件以及配置各种参数
 *
 */
public class FaceLivenessService implements DetectTimerTask.TimerListener, CameraSurfaceView.Listener, LivenessDetector.DetectListener {
    /**
     * Also the delay, in milliseconds, that processDetectResult waits after an action succeeds
     * before it starts the next action.
     */
    protected final static int STOP_METHOD_INTERNAL = 800;  //暂停动画执行时间
    /**
     * Size of the window of recent face rectangles that isFaceStable averages over; stability is
     * never reported until this many samples are held.
     */
    private final static int MAX_FACE_SIZE_HISTORY = 5;
    /**
     * Edge length passed to getCroppedFaceImageData for every face crop that is saved, both the
     * encrypted result crops and the debug dumps.
     */
    private final static int CROP_SIZE = 200;
    private IFaceAuthContext faceAuthContext;
    protected IMediaService mediaService;
    protected Handler handler;
    protected FaceLivenessListener listener;
    protected DetectTimerTask timerTask;
    protected ActionStrategy actionStrategy;
    protected LivenessDetector detector;
    /**
     * Frames indexed by action position: saveResultImages pairs liveFrames.get(i) with
     * qualityFrames.get(i) for action i, so both vectors must stay aligned by index.
     */
    protected Vector<DetectFrame> liveFrames = new Vector<>();
    /**
     * Holds the first frame of each action's burst and liveFrames holds the second. Both are
     * emptied by clearFrames at the start of startDetect and in destroy.
     */
    protected Vector<DetectFrame> qualityFrames = new Vector<>();
    protected int actionFrameCount = 0 ;
    protected Context context;
    protected ShakeOperator shakeOperator;
    protected boolean needDelay = true;

    /**
     * 构造函数
     *
     * @param context         应用上下文
     * @param faceAuthContext 识别上下文
     */
    public FaceLivenessService(Context context, final IFaceAuthContext faceAuthContext) {
        //初始化各种参数
        if (context == null) {
            // If context or faceAuthContext is null the constructor returns early, leaving
            // detector, timerTask and handler unset, so both arguments must be non-null for the
            // other methods to work.
            Logger.e("context is null");
            return;
        } else {
            this.context = context;
        }
        if (faceAuthContext == null) {
            Logger.e("faceAuthContext is null");
            return;
        }
        this.faceAuthContext = faceAuthContext;
        //创建检测器
        detector = FaceDetectorFactory.create(faceAuthContext.getFaceParams());
        // Detector creation is tried a second time before giving up.
        if (detector == null) {
            Logger.e("mDetector create failed, creat again");
            //再次创建
            detector = FaceDetectorFactory.create(faceAuthContext.getFaceParams());
        }
        // A second failure throws, so any service that finishes construction with valid arguments
        // has a detector with this service registered as its DetectListener.
        if (detector == null) {
            Logger.e("mDetector create failed");
            throw new RuntimeException("init Detector failed");
        } else {
            detector.setDetectListener(this);
        }
        // The action strategy is built from the same face params as the detector, and
        // startFaceDetect later asks it for the action list.
        actionStrategy = FaceDetectorFactory.createStrategy(faceAuthContext == null ? new FaceParamsHelper() : faceAuthContext.getFaceParams());
        shakeOperator = new ShakeOperator(context);

        // Timeout comes from the K_TIMEOUT param, falling back to Setting.DEFAULT_TIMEOUT; the
        // timer reports each tick back through countdown on this service.
        timerTask = new DetectTimerTask(faceAuthContext.getFaceParams().getParams()
                .getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        timerTask.setTimerTaskListener(FaceLivenessService.this);

        // Bound to the main looper, so every posted runnable (listener timing callbacks, delayed
        // action restarts, audio completion, prompt repeats) runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void setNeedDelay(boolean needDelay) {
        this.needDelay = needDelay;
    }

    /**
     * Falls back to a fresh default FaceParamsHelper on every call when the auth context has no
     * params, so changes made to the returned fallback object are not kept between calls.
     */
    public FaceParamsHelper getFaceParams() {
        FaceParamsHelper faceParams;
        if (faceAuthContext != null && faceAuthContext.getFaceParams() != null) {
            faceParams = faceAuthContext.getFaceParams();
        } else {
            faceParams = new FaceParamsHelper();
            faceParams.initDefault();
        }
        return faceParams;
    }

    /**
     * Timer callback: forwards the remaining seconds to the listener on the main thread, and does
     * nothing when no listener is set.
     */
    @Override
    public void countdown(final int seconds) {
        Logger.i("countdown:" + seconds);
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTime(seconds);
                }
            });
        }
    }

    public void setListener(FaceLivenessListener listener) {
        this.listener = listener;
    }

    /**
     * Gets one line per action start, stop, success and failure, but only when Setting.DEBUG is
     * on; destroy passes the text to saveDebugLog.
     */
    private StringBuilder debugLog = new StringBuilder();

    @SuppressLint("SdCardPath")
    private void saveDebugLog(String log) {
    }

    public IMediaService getMediaService() {
        return mediaService;
    }

    public void setMediaService(IMediaService mediaService) {
        this.mediaService = mediaService;
    }

    /**
     * Set by onDetectSuccess just before it calls processDetectResult, which does nothing unless
     * the flag is set and clears it on exit.
     */
    private boolean singleDetectOver = false;

    /**
     * Called after every accepted action: it finishes the whole check when the queue is DONE, or
     * otherwise schedules the next action after STOP_METHOD_INTERNAL milliseconds.
     */
    private void processDetectResult() {
        if (!singleDetectOver) {
            Logger.d(" !isSingleDetectOver");
            return;
        }
        // If the prompt audio has not finished, this blocks the calling detector thread for up to
        // 10 × 100 ms = 1 s while the media service still reports playing.
        if (!audioPlayOver) {
            Logger.d("!isAudioPlayOver");
            for (int i = 0; i < 10; i++) {
                if (mediaService != null && mediaService.isPlaying()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        //ignore
                    }
                } else {
                    break;
                }
            }
        }

        // onDetectSuccess has already called offerAction, so this is the action that comes next,
        // not the one just completed.
        final LivenessDetector.DetectType currentType = FaceContext.i().getFaceState().getCurrentAction();
        if (currentType == LivenessDetector.DetectType.DONE) {
            // Phase 5 is set by onDetectSuccess when offerAction returns DONE, so this branch runs
            // only after every action in the list has passed.
            if (FaceContext.i().getFaceState().getCurrentPhase() >= 5) {
                //正常结束
                //播放最后一个声音
                if (hasQualityFrame2()) {
                    if (mediaService != null) {
                        mediaService.play(ResourceIds.Sounds.face_very_good);
                    }
                    int time = 1000;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                FaceContext.i().getLivenessResult().setEt(System.currentTimeMillis());
                                saveResultImages();
                                listener.onDetectCompleted(FaceContext.i().getLivenessResult());
                            }
                        }
                    }, time);
                } else {
                    Logger.e("!hasQualityFrame()");
                    // Code 1005 is in isFatalError, so a run that completes its actions without a
                    // usable quality frame stops detection and reports an error instead of a
                    // result.
                    handleError(1005);
                }

                if (Setting.DEBUG) {
                    saveFrameImages();
                }
            }
        } else if (mediaService != null) {
            // For an intermediate action only a short approval sound plays; the next action is
            // started by the delayed runnable below.
            mediaService.play(ResourceIds.Sounds.face_good);
        }

        Logger.i("detectProcess--");
        int time2 = STOP_METHOD_INTERNAL;
        // After 800 ms, if the check is still running and not finished, the phase goes back to 3
        // and the next action starts with a detector reset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentType != LivenessDetector.DetectType.DONE
                        && FaceContext.i().getFaceState().isRunning()) {
                    FaceContext.i().getFaceState().setCurrentPhase(3);
                    startAction(currentType, true);
                }
            }
        }, time2);

        singleDetectOver = false;
    }

    /**
     * 检测结束后，保存合适的结果图片
     */
    private void saveResultImages() {
        // Writes two encrypted face crops per action (quality frame as _1, live frame as _2) into
        // the app files directory and records their paths and metrics in the action results, then
        // saves the best frame.
        Logger.d("saveResultImages begin");


        // When getUploadImages is true the method returns here, so neither the per-action crops
        // nor the best image are written and no key is generated.
        if (faceAuthContext.getFaceParams().getUploadImages()) {
            return;
        }
        if (faceAuthContext == null) {
            Logger.e("faceAuthContext is null");
            return;
        }
        // KEY_ACTION_COUNT defaults to 2 here and in startFaceDetect; the same default must be
        // used in both places so the counts agree.
        int actionCount = faceAuthContext.getFaceParams().getParams().getInt("KEY_ACTION_COUNT", 2);
        final LivenessResult livenessResult = FaceContext.i().getLivenessResult();

        if (livenessResult == null) {
            Logger.e("livenessResult is null");
            return;
        }
        // A new key is made for every completed run and stored on the result before the action
        // list is checked, so it is set even if the method returns early below.
        livenessResult.setK(generateKey());
        // Fewer recorded action results than actionCount leaves the result with no images.
        if (livenessResult.getAs() == null || livenessResult.getAs().size() < actionCount) {
            Logger.e("incorrect action list in livnessResult:" + livenessResult.getAs());
            return;
        }

        if (qualityFrames != null && liveFrames != null && livenessResult != null && livenessResult.getAs() != null) {
            // The loop stops at the smallest of four counts; for example actionCount 2, three
            // quality frames, two live frames and two action results gives i = 0 and 1.
            for (int i = 0; i < actionCount && i < qualityFrames.size() && i < liveFrames.size() && i < livenessResult.getAs().size(); i++) {
                ActionResult actionResult = livenessResult.getAs().get(i);
                // Any image list already on the action result is replaced, not appended to.
                actionResult.setIs(new ArrayList<ImageResult>());
                //保存图片
                byte[] p1 = qualityFrames.get(i).getCroppedFaceImageData(CROP_SIZE);
                byte[] p2 = liveFrames.get(i).getCroppedFaceImageData(CROP_SIZE);
                //对图片进行加密
                byte[] p1E = encrypt(livenessResult.getK(), p1);
                byte[] p2E = encrypt(livenessResult.getK(), p2);
                //存储质量最好的一帧
                ImageResult imageResult = new ImageResult();

                // The file name is the MD5 of a fixed pattern such as "q_0_1", so each index maps
                // to the same file on every run and a later run overwrites it.
                String path = context.getFilesDir().toString() + "/"
                        + MD5Util.MD5("q_" + i + "_1") + ".jpeg";
                // Quality metrics and a timestamp are copied only when the frame has detect info;
                // the path is set either way.
                if (qualityFrames.get(i).getDetectInfo() != null) {
                    imageResult.setQ(qualityFrames.get(i).getDetectInfo().getFaceQuality());
                    imageResult.setGb(qualityFrames.get(i).getDetectInfo().getGaussianBlur());
                    imageResult.setMb(qualityFrames.get(i).getDetectInfo().getMotionBlur());
                    imageResult.setB(qualityFrames.get(i).getDetectInfo().getBrightness());
                    imageResult.setT(System.currentTimeMillis());
                }
                imageResult.setP(path);
                // The image entry is added to the action only if the file write succeeded, so an
                // action can end up with zero, one or two images.
                if (FileUtil.save(new File(imageResult.getP()), p1E)) {
                    actionResult.addImageResult(imageResult);
                } else {
                    Logger.e("Save action image fail:" + imageResult);
                }

                imageResult = new ImageResult();
                path = context.getFilesDir().toString() + "/"
                        + MD5Util.MD5("q_" + i + "_2") + ".jpeg";
                if (liveFrames.get(i).getDetectInfo() != null) {
                    imageResult.setQ(liveFrames.get(i).getDetectInfo().getFaceQuality());
                    imageResult.setGb(liveFrames.get(i).getDetectInfo().getGaussianBlur());
                    imageResult.setMb(liveFrames.get(i).getDetectInfo().getMotionBlur());
                    imageResult.setB(liveFrames.get(i).getDetectInfo().getBrightness());
                    imageResult.setT(System.currentTimeMillis());
                }
                imageResult.setP(path);

                if (FileUtil.save(new File(imageResult.getP()), p2E)) {
                    actionResult.addImageResult(imageResult);
                } else {
                    Logger.e("Save action image fail:" + imageResult);
                }
            }
        } else {
            Logger.e("mQualityFrames:" + qualityFrames
                    + ",mLiveFrames:" + liveFrames
                    + ", livenessResult:" + livenessResult);
        }

        // Runs after the per-action loop, even when the frame vectors were missing, so the best
        // image can still be saved.
        saveBestImage(livenessResult);

        Logger.d("saveResultImages end");
    }

    /**
     * Converts a camera frame through UvcInputAPI.UVCYuvtoRgb into an ARGB_8888 bitmap. The output
     * buffer uses width*4 bytes per row, plus the padding that would bring width*3 up to a
     * multiple of 4: for width 641, 1923 % 4 = 3, so align = 1 and rowSize = 2565.
     */
    public Bitmap toBitmap(byte[] rgb, int width, int height) {
        int align = 0;
        int widthMul3 = width * 3;
        if (widthMul3 % 4 != 0) {
            align = (4 - widthMul3 % 4);
        }
        int rowSize = width * 4 + align;
        int totalSize = rowSize * height;
        byte[] data = new byte[totalSize];
        UvcInputAPI.UVCYuvtoRgb(width, height, rgb, data);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * Stores the best frame as an encrypted JPEG named from MD5("best"). It takes FaceContext's
     * best frame, or the first quality frame if there is none, and reads the result's key, so
     * generateKey must have run first.
     */
    public void saveBestImage(final LivenessResult livenessResult) {
        try {
            if (qualityFrames != null && qualityFrames.size() > 0
                    || FaceContext.i().getBestFrame() != null) {

                if (FaceContext.i().getBestFrame() == null) {
                    Logger.e("FaceContext.i().getBestFrame() == null");
                }
                DetectFrame frame = FaceContext.i().getBestFrame() != null ? FaceContext.i().getBestFrame() : qualityFrames.get(0);
                int compress = faceAuthContext.getFaceParams().getParams().getInt("KEY_COMPRESS_QUALITY", Setting.DEFAULT_COMRESS_QUALITY);
                byte[] data = null;
                try {
                    // The upload image is built by FaceImageUtils; if that throws, the whole NV21
                    // frame is compressed to JPEG at the same quality instead.
                    data = FaceImageUtils.getUploadImage(frame, Bitmap.CompressFormat.JPEG, compress);
                } catch (Exception ex) {
                    //ignore
                    ByteArrayOutputStream bos = null;
                    try {
                        YuvImage image = new YuvImage(frame.getImageData(), ImageFormat.NV21, frame.getImageWidth(),
                                frame.getImageHeight(), null);
                        bos = new ByteArrayOutputStream();
                        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()),
                                compress, bos);
                        data = bos.toByteArray();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                //ignore
                            }
                        }
                    }

                }

                //数据加密
                data = encrypt(livenessResult.getK(), data);

                //保存质量最好的一帧
                ImageResult imageResult = FaceContext.i().getLivenessResult().getQi() != null ?
                        FaceContext.i().getLivenessResult().getQi() : new ImageResult();
                String path = context.getFilesDir().toString() + "/"
                        + MD5Util.MD5("best") + ".jpeg";
                imageResult.setP(path);
                if (FileUtil.save(new File(imageResult.getP()), data)) {
                    livenessResult.setQi(imageResult);
                } else {
                    Logger.e("Save best quality image fail:" + imageResult);
                }
            }
        } catch (Exception ex) {
            // Any failure in this method is only logged, and the result's Qi is not changed.
            Logger.e(ex);
        }


    }

    /**
     * Key material is the MD5 of the current millisecond time joined with a SecureRandom double
     * scaled by 10000, so two runs in the same millisecond still get different keys.
     */
    private String generateKey() {
        return MD5Util.MD5("" + System.currentTimeMillis() + new SecureRandom().nextDouble() * 10000d);
    }

    /**
     * 加密结果文件
     */
    public byte[] encrypt(String key, byte[] data) {
        // Returns null both when data is null and when DES encryption throws; the exception is
        // only logged, so callers must accept a null result.
        byte[] ret = null;
        if (data != null) {
            try {
                ret = DESCoder.encrypt(data, DESCoder.initKey(key));
            } catch (Exception ex) {
                Logger.e(ex.toString());
            }
        }
        return ret;
    }

    /**
     * Expects a burst of at least two frames: frame 0 goes to qualityFrames and frame 1 to
     * liveFrames, at the current action index. Vector.add(index, e) shifts later entries and
     * throws if the index is larger than the current size.
     */
    private void addFrames(List<DetectFrame> newFrames) {
        Logger.d("addFrames:mQualityFrames.size="
                + qualityFrames.size() + ", mLiveFrames" + liveFrames.size()
                + ", frames.size" + newFrames.size()
                + ",FaceContext.i().getFaceState().getCurrentActionIndex()="
                + FaceContext.i().getFaceState().getCurrentActionIndex());
        if (newFrames == null || newFrames.size() < 2) {
            if (newFrames == null) {
                Logger.d("frames is null");
            } else {
                Logger.d("frames.size=" + newFrames.size());
            }
        } else {
            qualityFrames.add(FaceContext.i().getFaceState().getCurrentActionIndex(), newFrames.get(0));
            liveFrames.add(FaceContext.i().getFaceState().getCurrentActionIndex(), newFrames.get(1));
            //如果配置了连拍模式，就对连拍的第一张进行选优
            int imageSelectPolicy = getFaceParams().getParams().getInt("K_IMAGE_STRATEGY", 1);
            if (imageSelectPolicy != 1) {
                DetectFrame bestFrame = newFrames.get(0);
                selectBestFrame(bestFrame);
            }
            Logger.d("frame0 q:" + newFrames.get(0).getDetectInfo().getFaceQuality()
                    + "frame1 q:" + newFrames.get(1).getDetectInfo().getFaceQuality()
            );
        }
    }

    /**
     * Offers a frame as the run's best frame. It must pass region, quality, angle, brightness,
     * blur and stability checks. If no best frame exists yet, frames that pass only looser checks
     * can become the timeout fallback frame.
     */
    protected void selectBestFrame(DetectFrame frame) {
        if (frame != null && frame.facesDetected() > 0 && frame.getDetectInfo() != null) {
            // Each call also appends to faceSizeHistory through isFaceStable further down, so
            // every selectBestFrame call moves the stability window forward.
            boolean regionOK = FaceRegionChecker.checkFaceRegion(frame);
            Logger.d("regionOK:" + regionOK);
            //质量最好的一帧
            boolean q = frame.getFaceQuality() > getFaceParams().getParams()
                    .getInt("KEY_MIN_QUALITY", Setting.DEFAULT_QUALITY_THRESHOLD);

            //亮度
            float brightness = frame.getDetectInfo().getBrightness();
            // Frames with brightness equal to the threshold pass here, but getSystemError still
            // reports them as code 1001, because its check is <= threshold.
            boolean brightnessOk = brightness >= Setting.DEFAULT_BRIGHTNESS_THRESHOLD;
            //判断模糊
            boolean blurOK = frame.getDetectInfo().getGaussianBlur() < getFaceParams()
                    .getParams().getFloat("K_GUASSIAN_BLUR", Setting.DEFAULT_GUASSIAN_BLUR_THRESHOLD)
                    && frame.getDetectInfo().getMotionBlur() < getFaceParams()
                    .getParams().getFloat("K_MOTION_BLUR", Setting.DEFAULT_MOTION_BLUR_THRESHOLD);

            //判断是静止
            boolean moveOK = isFaceStable(frame);
            // All six checks must hold, including FaceContext's angle flag, which is not computed
            // in this method.
            if (regionOK && q && FaceContext.i().isAngelOK()
                    && brightnessOk && blurOK && moveOK) {

                if (FaceContext.i().getLivenessResult().getQi() == null) {
                    FaceContext.i().getLivenessResult().setQi(new ImageResult());
                }
                // The first acceptable frame is always taken; after that a frame replaces the best
                // only with strictly higher quality, so on a tie the earlier frame is kept.
                if (FaceContext.i().getBestFrame() == null) {
                    Logger.d("replace bestFrame 1");
                    FaceContext.i().setBestFrame(frame);

                    FaceContext.i().getLivenessResult().getQi().setMb(frame.getDetectInfo().getMotionBlur());
                    FaceContext.i().getLivenessResult().getQi().setGb(frame.getDetectInfo().getGaussianBlur());
                    FaceContext.i().getLivenessResult().getQi().setQ(frame.getDetectInfo().getFaceQuality());
                    FaceContext.i().getLivenessResult().getQi().setB(frame.getDetectInfo().getBrightness());
                    FaceContext.i().getLivenessResult().getQi().setT(System.currentTimeMillis());
                } else if (frame.getDetectInfo().getFaceQuality() > FaceContext.i().getBestFrame().getDetectInfo().getFaceQuality()) {
                    Logger.d("replace bestFrame, oq="
                            + FaceContext.i().getBestFrame().getDetectInfo().getFaceQuality()
                            + ",new q=" + frame.getDetectInfo().getFaceQuality());
                    FaceContext.i().setBestFrame(frame);

                    FaceContext.i().getLivenessResult().getQi().setMb(frame.getDetectInfo().getMotionBlur());
                    FaceContext.i().getLivenessResult().getQi().setGb(frame.getDetectInfo().getGaussianBlur());
                    FaceContext.i().getLivenessResult().getQi().setQ(frame.getDetectInfo().getFaceQuality());
                    FaceContext.i().getLivenessResult().getQi().setB(frame.getDetectInfo().getBrightness());
                    FaceContext.i().getLivenessResult().getQi().setT(System.currentTimeMillis());

                }
            } else {
                Logger.d("nobest quality="
                        + frame.getFaceQuality()
                        + ",brightness=" + frame.getDetectInfo().getBrightness()
                        + ", blur=" + frame.getDetectInfo().getGaussianBlur()
                        + ", regionOK=" + regionOK + ", qualityOK="
                        + q + ", moveOK=" + moveOK + ", blurOK=" + blurOK
                        + ", brightnessOK=" + brightnessOk+ ", isAngelOK=" +
                        FaceContext.i().isAngelOK());
            }

            //如果当前没有设置最优帧，选一个中间档frame（不低于最差可接受的帧）
            if (FaceContext.i().getBestFrame() == null) {
                // Fallback used only while no best frame exists: needs region and stability,
                // quality above KEY_MIN_QUALITY − 10, and quality above the current timeout frame.
                // With a minimum of 70, a 65-quality frame replaces a 60-quality timeout frame.
                float otherBestQuality = 0.0f;
                if (FaceContext.i().getTimeoutBestFrame() != null) {
                    otherBestQuality = FaceContext.i().getTimeoutBestFrame().getFaceQuality();
                }

                if (FaceContext.i().getLivenessResult().getQi() == null) {
                    FaceContext.i().getLivenessResult().setQi(new ImageResult());
                }

                if(regionOK && moveOK
                        && frame.getFaceQuality() > getFaceParams().getParams().getInt("KEY_MIN_QUALITY", Setting.DEFAULT_QUALITY_THRESHOLD) -10
                        && frame.getFaceQuality() > otherBestQuality){
                    Logger.d("replace timeOutbestFrame 1");
                    // The fallback frame and its metrics are kept separately from Qi, so a later
                    // real best frame does not overwrite them.
                    FaceContext.i().setTimeoutBestFrame(frame);
                    ImageResult imageResult = new ImageResult();
                    imageResult.setMb(frame.getDetectInfo().getMotionBlur());
                    imageResult.setGb(frame.getDetectInfo().getGaussianBlur());
                    imageResult.setQ(frame.getDetectInfo().getFaceQuality());
                    imageResult.setB(frame.getDetectInfo().getBrightness());
                    imageResult.setT(System.currentTimeMillis());

                    FaceContext.i().setTimeoutImageResult(imageResult);

                }
            }
        }
    }

    protected List<Rect> faceSizeHistory = new LinkedList<>();

    /**
     * Returns true when the face has stayed still. It keeps the last five face rectangles; once
     * five are held, it averages each center's distance from the first non-null rectangle and
     * compares the average with one twentieth of the image width.
     */
    private boolean isFaceStable(DetectFrame frame) {
        boolean isMove = false;

        //如果没有人脸，或者表现的不好的情况下，清空队列
        if (frame == null || frame.facesDetected() < 1 ||
                frame.getDetectInfo() == null) {
            // A frame without a face or without detect info empties the window, so five new face
            // frames are needed before the face can count as stable again.
            faceSizeHistory.clear();
            return isMove;
        }
        Logger.d("====checkMove" + frame.getDetectInfo().getFaceSize());
        faceSizeHistory.add(frame.getDetectInfo().getFaceSize());
        if (faceSizeHistory.size() > MAX_FACE_SIZE_HISTORY) {
            faceSizeHistory.remove(0);
        }

        if (faceSizeHistory.size() >= MAX_FACE_SIZE_HISTORY && faceSizeHistory.size() > 0) {
            Rect last = null;
            double dTotal = 0;
            // last is assigned only once, so every distance is measured from the first rectangle
            // in the window, not between neighbouring rectangles.
            for (Rect r : faceSizeHistory) {
                if (r != null) {
                    //距离以第一个人脸位置为基准
                    if (last != null) {
                        double distance = Math.pow(Math.abs(r.centerX() - last.centerX()), 2);
                        double distance2 = Math.pow(Math.abs(r.centerY() - last.centerY()), 2);
                        dTotal += Math.sqrt(distance + distance2);
                    } else {
                        last = r;
                    }
                }
            }
            // The cast applies to dTotal before the division. Distances 10, 12, 9 and 15 give
            // dTotal 46, and 46 / 4 = 11; with width 640, 11 < 32, so the frame counts as stable.
            int avgDis = (int) dTotal / (faceSizeHistory.size() - 1);

            Logger.d("================move distance=" + dTotal + ",avgDis=" + avgDis + ",imageWidth=" + frame.getImageWidth());
            if (avgDis < frame.getImageWidth() / 20) {
                isMove = true;
            }
        }
        return isMove;
    }

    /**
     * Called at startDetect and in destroy; after this, the by-index inserts in addFrames start
     * again from index 0.
     */
    public void clearFrames() {
        qualityFrames.clear();
        liveFrames.clear();
    }

    /**
     * True when the best frame reaches KEY_MIN_QUALITY. Otherwise it needs at least two quality
     * frames, at least two live frames, and a top quality frame at or above that minimum. This
     * check uses >=, while selectBestFrame needs strictly greater quality.
     */
    private boolean hasQualityFrame2() {
        boolean result = true;
        if (FaceContext.i().getBestFrame() == null
                || !(FaceContext.i().getBestFrame().getFaceQuality()
                >= getFaceParams().getParams().getInt("KEY_MIN_QUALITY", Setting.DEFAULT_QUALITY_THRESHOLD))) {
            if (qualityFrames.size() < 2
                    || liveFrames.size() < 2
                    || getBestQualityFrame() == null
                    || !(getBestQualityFrame().getFaceQuality()
                    >= getFaceParams().getParams().getInt("KEY_MIN_QUALITY", Setting.DEFAULT_QUALITY_THRESHOLD))) {
                result = false;
            }
            Logger.d("hasQualityFrame false, mQualityFrames.size()="
                    + qualityFrames.size()+", mLiveFrames.size()="
                    + liveFrames.size() +"+ qualityFrame="+getBestQualityFrame());
            if (getBestQualityFrame() != null) {
                Logger.d("Best Frame quality="
                        + getBestQualityFrame().getFaceQuality());
            }
        }
        return result;
    }

    /**
     * Linear scan that keeps the first frame with the highest quality; an empty vector, or frames
     * with quality 0 or below, give null.
     */
    private DetectFrame getBestQualityFrame() {
        DetectFrame best = null;
        float maxQuality = 0.0f;
        for (DetectFrame frame : qualityFrames) {

            if (frame.getFaceQuality() > maxQuality) {
                maxQuality = frame.getFaceQuality();
                best = frame;
            }
        }
        return best;
    }

    /**
     * 调试用，保存连拍的结果图片
     */

    @SuppressLint("SdCardPath")
    public void saveFrameImages() {
        // Debug dump: deletes /sdcard/livenessimages recursively and recreates it. It then writes
        // a full JPEG and a crop for the best frame, each live frame (_2) and each quality frame
        // (_1), named by action index.
        File file = new File("/sdcard/livenessimages/");
        if (file.exists() && file.isDirectory()) {
            deleteFile(file);
        }
        file.mkdir();
        DetectFrame frame = FaceContext.i().getBestFrame();
        //保存最优质量的一帧
        if (frame != null) {
            saveYuvAsJpeg(frame, new File(file, "bestquality.jpeg"));
            saveCroppedFace(frame, new File(file, "bestqualityc.jpeg"));
        }

        for (int i = 0; i < liveFrames.size(); i++) {
            frame = liveFrames.get(i);
            if (frame != null) {
                saveYuvAsJpeg(frame, new File(file, "action" + i + "_2.jpeg"));
                saveCroppedFace(frame, new File(file, "action" + i + "_2c.jpeg"));
            }
        }

        for (int i = 0; i < qualityFrames.size(); i++) {
            frame = qualityFrames.get(i);
            if (frame != null) {
                saveYuvAsJpeg(frame, new File(file, "action" + i + "_1.jpeg"));
                saveCroppedFace(frame, new File(file, "action" + i + "_1c.jpeg"));
            }
        }
    }

    /**
     * Compresses the full NV21 frame to JPEG at KEY_COMPRESS_QUALITY; any exception is swallowed,
     * so a failed debug image is simply missing.
     */
    private void saveYuvAsJpeg(DetectFrame frame, File file) {
        final byte[] data = frame.getImageData();
        int w = frame.getImageWidth();
        int h = frame.getImageHeight();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            image
                    .compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), faceAuthContext
                            .getFaceParams().getParams().getInt("KEY_COMPRESS_QUALITY", Setting.DEFAULT_COMRESS_QUALITY), bos);
            FileUtil.save(file, bos.toByteArray());
        } catch (Exception e) {
            //ignore
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private void saveCroppedFace(DetectFrame frame, File file) {
        byte[] data = frame.getCroppedFaceImageData(CROP_SIZE);
        FileUtil.save(file, data);
    }

    /**
     * Deletes depth-first, removing a directory's children before the directory itself, since
     * File.delete only removes empty directories.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Per-frame detector callback. It counts the frame and feeds best-frame selection during the
     * adjustment stage. It fires onStart on the first frame, forwards the frame and remaining
     * time, and raises at most one system error code.
     */
    @Override
    public void onFrameDetected(long frameId, DetectFrame frame) {
        // Phase 5 marks the finished check, so frames that arrive after the final action are
        // ignored.
        if (FaceContext.i().getFaceState().getCurrentPhase() >= 5) {
            return;
        }

        // This counter is reset to 0 in startAction and reportStartParams, so it counts frames per
        // action, or since parameters were reported.
        FaceContext.i().setFrameCount(FaceContext.i().getFrameCount() + 1);

        if (frame.facesDetected() > 0) {
            Logger.d("=onFrameDetected: facesDetected=" + frame.facesDetected()
                    + ",left=" + frame.getFaceSize().left
                    + ",top=" + frame.getFaceSize().top
                    + ",w=" + frame.getFaceSize().width()
                    + ",h=" + frame.getFaceSize().height()
                    + ",q=" + frame.getFaceQuality());
        } else {
            Logger.e("=onFrameDetected: facesDetected=0");
        }

        if (frame != null && frame.facesDetected() > 0 && !FaceContext.i().isEverFaceDetected()) {
            FaceContext.i().setEverFaceDetected(true);
        }

        // Before phase 3 every frame is offered for best-frame selection; from phase 3 on, only
        // onDetectSuccess offers the detector's valid frame.
        if (FaceContext.i().getFaceState().getCurrentPhase() < 3
                ) {
            //选出亮度合适，姿态不能太偏，质量最好的帧
            //其他阶段已在动画开始时处理过
            selectBestFrame(frame);
        }

        // Phase 0 is the state right after startFaceDetect; the first detected frame moves it to
        // 1, so onStart fires once per run.
        if (FaceContext.i().getFaceState().getCurrentPhase() == 0) {
            listener.onStart();
            FaceContext.i().getFaceState().setCurrentPhase(1);
            Logger.d("FaceContext.i().getFaceState().getCurrentPhase()"
                    + FaceContext.i().getFaceState().getCurrentPhase());
        }

        listener.onDetect(frame);
        //超时的处理
        if (timerTask.isTimeOut()) {
            Logger.i("isTimeOut true");
            //超时后取消监听器
            FaceContext.i().getFaceState().stop();
            stopAutoPlay();
        }
        if (listener != null) {
            listener.onTime(timerTask.getLeftTime());
            int error = getSystemError(frame);
            if (error != 0 && FaceContext.i().getFaceState().getCurrentPhase() < 5) {
                // A timeout also records event 10032 before handleError stops detection through
                // the fatal code 1003.
                if (error == 1003) {
                    ErrorReporter.i().record("10032", null);
                }
                handleError(error);
            }
        }
    }

    /**
     * Returns the detect type the detector should use next: BLINK during adjustment, the same
     * action to retry a failed 3D check, AIMLESS between actions, or DONE when finished or when an
     * exception was caught.
     */
    @Override
    public LivenessDetector.DetectType onDetectSuccess(DetectFrame detectFrame, LivenessDetector.DetectType type) {
        try {
            Logger.i("==onDetectSuccess, phase:" + FaceContext.i().getFaceState().getCurrentPhase());
            if (Setting.DEBUG) {
                String disLog = String.format("DetectType [%1$s] suc \r\n",
                        FaceContext.i().getFaceState().getCurrentAction().toString());
                debugLog.append(disLog);
            }

            if (FaceContext.i().getFaceState().getCurrentPhase() >= 5) {
                return LivenessDetector.DetectType.DONE;
            }
            //设置单次结束标志
            if (FaceContext.i().getFaceState().getCurrentPhase() < 3) {
                Logger.d("blink Detected while ajust");
                //眨眼成功算成功一次
                int times = FaceContext.i().getAjustBlinkTimes();
                FaceContext.i().setAjustBlinkTimes(++times);
                return LivenessDetector.DetectType.BLINK;
            } else if (!detectFrame.getDetectInfo().isPitch3d() &&
                    (FaceContext.i().getFaceState().getCurrentAction() == LivenessDetector.DetectType.POS_PITCH_DOWN
                            || FaceContext.i().getFaceState().getCurrentAction() == LivenessDetector.DetectType.POS_YAW)) {
                Logger.e("3d not pass");
                int times = FaceContext.i().getTdFailTimes();
                FaceContext.i().setTdFailTimes(++times);
                //重试超过一定次数后放弃
                if (times >= 3) {
                    changeDetectType(handleMine(LivenessDetector.DetectFailedType.BAD3D), false);
                    return LivenessDetector.DetectType.DONE;
                }

                return FaceContext.i().getFaceState().getCurrentAction();
            }

            // The order matters: the flag must be set before processDetectResult runs below, or
            // that call returns at once.
            singleDetectOver = true;

            FaceContext.i().getCurrentActionResult().setEt(System.currentTimeMillis());
            if (detectFrame != null && detectFrame.getDetectInfo() != null) {
                // Td records the 3D check as 1 or 0 on the current action result, next to its end
                // time.
                FaceContext.i().getCurrentActionResult().setTd(detectFrame.getDetectInfo().isPitch3d() ? 1 : 0);
            }
            if (listener != null) {
                listener.onActionStop(FaceContext.i().getFaceState().getPreAction(),
                        FaceContext.i().getFaceState().getCurrentActionStep(),
                        FaceContext.i().getFaceState().getActionCount());
            }
            // Moving from phase 3 to 4 makes onDetectFailed ignore failures that arrive during the
            // pause before the next action starts.
            if (FaceContext.i().getFaceState().getCurrentPhase() == 3) {
                FaceContext.i().getFaceState().setCurrentPhase(4);

                //记录成功
                Bundle extras = new Bundle();
                extras.putInt("result", 1);
                extras.putInt("act_idx", FaceContext.i().getCurrentActionStep());
                extras.putInt("act_type", FaceContext.i().getFaceState().getCurrentAction().getValue());
                extras.putInt("frm_c", FaceContext.i().getFrameCount());
                extras.putFloat("bri", detectFrame.getDetectInfo().getBrightness());
                extras.putFloat("gblur", detectFrame.getDetectInfo().getGaussianBlur());
                extras.putFloat("mblur", detectFrame.getDetectInfo().getMotionBlur());
                extras.putFloat("qua", detectFrame.getDetectInfo().getFaceQuality());
                ErrorReporter.i().record("10009", extras);
            }

            //连拍模式下，循环选出质量最好的一帧
            DetectFrame frame = detector.getValidFrame();
            selectBestFrame(frame);

            // offerAction moves the queue forward; DONE means the list is used up, and phase 5
            // then blocks further frames and callbacks.
            LivenessDetector.DetectType next = FaceContext.i().getFaceState().offerAction();

            Logger.i("Next DetectType=" + next);
            if (next == LivenessDetector.DetectType.DONE) {
                FaceContext.i().getFaceState().setCurrentPhase(5);
                Logger.d("set PHASE_FINISH");

                // On a finish before timeout the audio flag is set, so processDetectResult does
                // not wait for the prompt before it plays the final sound.
                if (!timerTask.isTimeOut()) {
                    audioPlayOver = true;
                }
            }

            // Prompt repeats are stopped before processDetectResult, and startAction turns them on
            // again for the next action.
            stopAutoPlay();
            processDetectResult();
            Logger.i("=onDetectSuccess End");
            // Between actions the detector is switched to AIMLESS until the delayed startAction
            // sets the next type.
            return next != LivenessDetector.DetectType.DONE ? LivenessDetector.DetectType.AIMLESS : LivenessDetector.DetectType.DONE;

        } catch (Throwable ex) {
            // Any throwable is recorded as event 10099 with its stack trace, and detection is told
            // DONE so it stops.
            Bundle extras = new Bundle();
            extras.putString("msg", "FaceLivenessService.onDetectSuccess");
            extras.putString("stack", ErrorReporter.getStack(ex));
            ErrorReporter.i().record("10099", extras);
            Logger.e("onDetectSuccess:" + ex.getMessage());
            return LivenessDetector.DetectType.DONE;
        }
    }


    /**
     * Records one failure ("mine") on the current action, reports event 10010 and shows tip 1050.
     * Once the count reaches KEY_MINE_THRESHHOLD, it raises fatal 1012, sets phase 5 and returns
     * DONE; otherwise it returns the current action so the detector retries.
     */
    protected LivenessDetector.DetectType handleMine(LivenessDetector.DetectFailedType type) {
        Logger.d("handleMine detectFailedType=" + type);
        try {
            if (FaceContext.i() == null || getFaceParams() == null || getFaceParams().getParams() == null
                    || FaceContext.i().getFaceState() == null
                    || FaceContext.i().getCurrentActionResult() == null) {
                // Missing context, params, face state or action result is treated as fatal 1012
                // with no mine counted.
                handleError(1012);
                return LivenessDetector.DetectType.DONE;
            }
            FaceContext.i().increaseMineTimes();

            // The count is incremented before this comparison; with a threshold of 3, the third
            // mine ends the check.
            boolean tooMuchMine = FaceContext.i().getMineTimes()
                    >= getFaceParams().getParams().getInt("KEY_MINE_THRESHHOLD",
                    Setting.DEFAULT_MINES_THRESHOLD);
            //增加communicate记录
            if (FaceContext.i().getCurrentActionResult() != null) {
                FaceContext.i().getCurrentActionResult().addMine(new Mine(type.getValue(), System.currentTimeMillis()));
            }


            Bundle extras = new Bundle();
            extras.putInt("fail_t", type.getValue());
            extras.putInt("act_idx", FaceContext.i().getCurrentActionStep());
            extras.putInt("act_type", FaceContext.i().getFaceState().getCurrentAction().getValue());
            extras.putInt("frm_c", FaceContext.i().getFrameCount());
            ErrorReporter.i().record("10010", extras);

            handleError(1050);

            FaceContext.i().setLastDetectFailedType(type.getValue());

            if (tooMuchMine) {
                Logger.i("KEY_MINE_THRESHHOLD onDetectFailed=stepMineTime" +
                        FaceContext.i().getMineTimes());
                if (FaceContext.i().getCurrentActionResult() != null) {
                    FaceContext.i().getCurrentActionResult().setEt(System.currentTimeMillis());
                }
                handleError(1012);
                FaceContext.i().getFaceState().setCurrentPhase(5);

                Bundle extras1 = new Bundle();
                extras1.putInt("err_tt", FaceContext.i().getMineTimes());
                ErrorReporter.i().record("10011", extras1);

                if (Setting.DEBUG) {
                    // In debug builds the last 30 cached preview frames are written out when the
                    // check fails this way.
                    saveHistoryImages();
                }

                return LivenessDetector.DetectType.DONE;

            }
        } catch (Exception e) {
            Logger.e("handleMine failed");
            Logger.e(e);
        }

        // Also reached when an exception is caught, so the detector keeps the current action.
        return FaceContext.i().getFaceState().getCurrentAction();

    }

    /**
     * Failures in phases below 3 clear the best frame, so selection starts again. Phase 4 and
     * phases above 5 are ignored. The inner check excludes phase 5, so only phase 3 failures are
     * counted as mines.
     */
    @Override
    public void onDetectFailed(LivenessDetector.DetectFailedType type) {

        if (FaceContext.i().getFaceState().getCurrentPhase() < 3) {
            Logger.i("onDetectFailed before action");
            FaceContext.i().setBestFrame(null);


        } else if (FaceContext.i().getFaceState().getCurrentPhase() == 4) {
            //正在初始化 监听，不处理
            Logger.i("onDetectFailed between action");
        } else if (FaceContext.i().getFaceState().getCurrentPhase() > 5) {
            //活体成功后抛出 
            Logger.i("onDetectFailed after finish");
        } else {
            Logger.e("===onDetectFailed: DetectFailedType=" + type + "phase="
                    + FaceContext.i().getFaceState().getCurrentPhase()
                    + "everdetect=" + FaceContext.i().isEverFaceDetected()
                    + ",mineTimes=" + FaceContext.i().getMineTimes());
            if (FaceContext.i().getFaceState().getCurrentPhase() >= 3
                    && FaceContext.i().getFaceState().getCurrentPhase() < 5) {
                LivenessDetector.DetectType next = handleMine(type);
                changeDetectType(next, false);
                if (Setting.DEBUG) {
                    String disLog = String.format("DetectType [%1$s] FailedType[%2$s] \r\n",
                            FaceContext.i().getFaceState().getCurrentAction().toString()
                            , type.toString());
                    debugLog.append(disLog);
                }
            }
        }

    }

    /**
     * Reset in startFaceDetect, so the timeout code 1003 is returned by at most one frame per run.
     */
    private boolean timeoutErrorReported = false;

    /**
     * Returns one code per frame, checked in a fixed order: timeout 1003, low brightness 1001
     * (only when brightness is above 0 and a face is present), device shake 1004, face too wide
     * 1007, face too narrow 1008, otherwise 0.
     */
    public int getSystemError(DetectFrame frame) {
        int ret = 0;

        if (timerTask.isTimeOut() && !timeoutErrorReported) {
            ret = 1003;
            timeoutErrorReported = true;
        } else if (frame.getDetectInfo().getBrightness() <= Setting.DEFAULT_BRIGHTNESS_THRESHOLD
                && frame.getDetectInfo().getBrightness() > 0.0f && frame.facesDetected() > 0) {
            Logger.i("=================brightness" + frame.getDetectInfo().getBrightness());
            ret = 1001;
        } else if (shakeOperator.isShaking()) {
            ret = 1004;
        } else if (frame.facesDetected() > 0
                && frame.getDetectInfo().getFaceSize() != null
                && frame.getDetectInfo().getFaceSize().width() > frame.getImageWidth() * Setting.TOO_CLOSE_THRESHOLD) {
            Logger.i("=================FaceSize.width = " + frame.getDetectInfo().getFaceSize().width()
                    + "==ImageWidth=" + frame.getImageWidth());
            ret = 1007;
        } else if (frame.facesDetected() > 0
                && frame.getDetectInfo().getFaceSize() != null
                && frame.getDetectInfo().getFaceSize().width() < frame.getImageWidth() * Setting.TOO_FAR_THRESHOLD) {
            Logger.i("=================FaceSize.width = " + frame.getDetectInfo().getFaceSize().width()
                    + "==ImageWidth=" + frame.getImageWidth());
            ret = 1008;
        }


        return ret;
    }


    @Override
    public void surfaceCreated() {

    }

    /**
     * Marks the camera as ready; the polling runnable started in startFaceDetect waits for this
     * before calling reportStartParams.
     */
    @Override
    public void surfaceChanged() {
        FaceContext.i().setCameraOK(true);
    }

    @Override
    public void surfaceDestroyed() {

    }

    @Override
    public void onStartPreviewed() {

    }

    /**
     * Read from the camera on the first frame of each run and kept afterwards; startFaceDetect
     * sets it to null so each run reads the size again.
     */
    protected Camera.Size previewSize;

    /**
     * Frames go to the detector only while the face state is running, more than 2000 ms after the
     * result's begin time, and before phase 5. This gives a two-second settling period after each
     * start.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            if (FaceContext.i().getFaceState().isRunning()
                    && System.currentTimeMillis() - FaceContext.i().getLivenessResult().getBt() > 2000
                    && FaceContext.i().getFaceState().getCurrentPhase() < 5) {
                if (previewSize == null) {
                    previewSize = camera.getParameters().getPreviewSize();
                }

                Logger.d("onPreviewFrame yuv running,w=" + previewSize.width + ", h=" + previewSize.height + ",r=" + FaceContext.i().getFaceState().getRotationAngle());
                if (Setting.DEBUG) {
                    // In debug builds each frame is also kept for saveHistoryImages.
                    cacheYuvFrame(data, previewSize.width, previewSize.height,
                            FaceContext.i().getFaceState().getRotationAngle());
                }

                boolean ret = detector.doDetect(data, previewSize.width,
                        previewSize.height, FaceContext.i().getFaceState().getRotationAngle());
                if (!ret) {
                    Logger.e("onPreviewFrame doDetect faied");
                }
            }
        } catch (Throwable ex) {
            // Preview errors are recorded as event 10099 and logged; the camera keeps delivering
            // frames.
            Bundle extras = new Bundle();
            extras.putString("msg", "FaceLivenessService.onPreviewFrame");
            extras.putString("stack", ErrorReporter.getStack(ex));
            ErrorReporter.i().record("10099", extras);
            Logger.e("onPreviewFrame failed" + ex.getMessage());
        }
    }

    protected List<YuvImage> previewImages = new LinkedList<>();

    /**
     * Keeps the last 30 frames as NV21 YuvImages; the oldest is dropped when a 31st is added.
     */
    protected void cacheYuvFrame(byte[] data, int w, int h, int rotation) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
        previewImages.add(image);
        if (previewImages.size() > 30) {
            previewImages.remove(0);
        }
    }

    /**
     * Writes each cached frame as a quality-100 JPEG, numbered from 1, into faceresult under the
     * chosen directory. A toast shows when no directory is available or when the directory is not
     * /sdcard.
     */
    protected void saveHistoryImages() {
        if (previewImages != null) {
            String dir = getImageSaveDir();
            if (dir == null) {
                Logger.e("无SD卡或SD卡不可写，无法保存数据");
                if (context != null) {
                    Toast.makeText(context, "无SD卡或SD卡不可写，无法保存数据", Toast.LENGTH_SHORT).show();
                }
                return;
            } else if (!dir.equals("/sdcard")) {
                Toast.makeText(context, "图片保存路径：" + dir, Toast.LENGTH_SHORT).show();
            }
            dir = getImageSaveDir() + "/faceresult/";
            int i = 1;
            for (YuvImage image : previewImages) {
                if (image != null) {
                    ByteArrayOutputStream bos = null;
                    try {
                        bos = new ByteArrayOutputStream();
                        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()),
                                100, bos);
                        byte[] data = bos.toByteArray();
                        String file = dir + (i++) + ".jpeg";
                        if (!FileUtil.save(new File(file), data)) {
                            Logger.e("Save image history fail:" + file);
                        }
                    } catch (Exception e) {
                        //ignore
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 查找一个可用的目录
     */
    protected String getImageSaveDir() {
        File sdcard = new File("/sdcard");
        //优先使用/sdcard
        if (sdcard.exists() && sdcard.isDirectory() && sdcard.canWrite()) {
            File file = new File(sdcard, "faceresult");
            if (file.isDirectory() && file.canWrite()) {
                return "/sdcard";
            } else if (file.isFile()) {
                boolean suc = file.delete();
                if (suc) {
                    return "/sdcard";
                }
            }
        }
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Camera surface error codes go through the same fatal/tip routing as detection errors.
     */
    @Override
    public void onSurfaceError(int code) {
        handleError(code);
    }

    /**
     * Fatal codes stop detection before onDetectError is sent; tip codes only reach onTip. Codes
     * in neither list, such as 1018 from pause, only reach uploadBehaveDate.
     */
    private void handleError(int errorCode) {
        Logger.d("onDetectError:" + errorCode);

        if (isFatalError(errorCode)) {
            stopDetect();
            if (listener != null) {
                listener.onDetectError(errorCode);
            }
        } else if (isTipError(errorCode) && listener != null) {
            listener.onTip(errorCode);
        }

        uploadBehaveDate(errorCode);
    }

    public void uploadBehaveDate(int errorCode) {

    }

    /**
     * 判断错误提示是播报相关的提示错误（不需要关闭相机），还是需要关闭相机的致命错误
     */
    private boolean isTipError(int errorCode) {
        switch (errorCode) {
            case 1006:
            case 1001:
            case 1004:
            case 1050:
                return true;
            case 1007:
            case 1008:
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * Returns true for 10020, 10007, 1003, 1005, 1014, 1051, 1024, 1009, 1012 and 10004. 1018,
     * 1000 and any other code return false.
     */
    private boolean isFatalError(int errorCode) {
        switch (errorCode) {
            case 10020:
                return true;
            case 10007:
                return true;
            case 1018:
                break;
            case 1003:
                return true;
            case 1005:
                return true;
            case 1014:
                return true;
            case 1051:
                return true;
            case 1024:
                return true;
            case 1009:
                return true;
            case 1012:
                return true;
            case 10004:
                return true;
            case 1000:
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Initialises the detector with an empty parameter map, trying once more on failure. Code 1009
     * is raised only when a listener is set, so a failure with no listener is only logged.
     */
    public void init() {
        HashMap<String, String> param = new HashMap<>();
        boolean success = false;
        success = detector.init(context, param);
        if (!success) {
            success = detector.init(context, param);
        }
        if (!success && listener != null) {

            handleError(1009);
            Logger.e("face detect error: init");
        }
        Logger.i("Detector init:" + success);
    }

    /**
     * 重置状态，并立即开始检测，包括清空运动的最大次数,声音播放过程
     */
    public void startFaceDetect() {

        Logger.i("startFaceDetect");
        previewSize = null;
        timerTask.reset();

        FaceContext.i().reset();
        FaceContext.i().getFaceState().start();

        //开始计时
        timerTask.start();

        // 重置提示开关
        timeoutErrorReported = false;
        // 重置最新的face集合
        faceSizeHistory.clear();

        LivenessResult livenessResult = new LivenessResult();
        livenessResult.setBt(System.currentTimeMillis());
        livenessResult.setAid(getFaceParams().getAppID());
        livenessResult.setDid(getFaceParams().getDeviceID());
        livenessResult.setSid(getFaceParams().getSceneID());
        livenessResult.setUid(getFaceParams().getUserID());
        livenessResult.setQi(new ImageResult());

        FaceContext.i().setLivenessResult(livenessResult);
        //启动的检测动作
        changeDetectType(LivenessDetector.DetectType.BLINK, true);

        FaceContext.i().getFaceState().setActions(actionStrategy.getDetectTypes(getFaceParams()
                .getParams().getInt("KEY_ACTION_COUNT", 2)));
        // Polls camera readiness every 100 ms, up to 50 times (about 5 s); reportStartParams runs
        // once, as soon as surfaceChanged has set the flag.
        handler.postDelayed(new Runnable() {
            private int tries = 0;

            @Override
            public void run() {
                if (FaceContext.i().isCameraOK()) {
                    reportStartParams();
                } else if (++tries < 50) {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);

    }

    /**
     * Records event 10003 with preview size, rotation, thresholds and up to the first five
     * actions. It increments the try count, reporting its previous value as retry_tt, then records
     * 10004 and resets the frame counter.
     */
    private void reportStartParams() {
        Bundle extras = new Bundle();
        extras.putInt("cam_w", CameraMgr.getInstance().getPreviewWidth());
        extras.putInt("cam_h", CameraMgr.getInstance().getPreviewHeight());
        extras.putInt("cam_a", DisplayUtil.getRotationAngle());
        extras.putFloat("act_th", faceAuthContext.getFaceParams().getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_ACTIVE_ACTION_THRESHOLD));
        extras.putFloat("act_wr_th", faceAuthContext.getFaceParams().getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_NOTACTIVE_ACTION_THRESHOLD));
        int actionCount = FaceContext.i().getFaceState().getActionCount();
        extras.putInt("act_c", actionCount);
        if (actionCount > 0) {
            extras.putInt("act_1", FaceContext.i().getFaceState().getActions().get(0).getValue());
        }
        if (actionCount > 1) {
            extras.putInt("act_2", FaceContext.i().getFaceState().getActions().get(1).getValue());
        }
        if (actionCount > 2) {
            extras.putInt("act_3", FaceContext.i().getFaceState().getActions().get(2).getValue());
        }
        if (actionCount > 3) {
            extras.putInt("act_4", FaceContext.i().getFaceState().getActions().get(3).getValue());
        }
        if (actionCount > 4) {
            extras.putInt("act_5", FaceContext.i().getFaceState().getActions().get(4).getValue());
        }
        extras.putInt("retry_m", faceAuthContext.getFaceParams().getParams().getInt("K_RT_THRESHOLD", Setting.DEFAULT_RETRY_TIMES_THRESHOLD));
        extras.putInt("fail_m", faceAuthContext.getFaceParams().getParams().getInt("KEY_MINE_THRESHHOLD", Setting.DEFAULT_MINES_THRESHOLD));
        extras.putInt("aju_to", faceAuthContext.getFaceParams().getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        extras.putInt("act_to", faceAuthContext.getFaceParams().getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        extras.putInt("min_face_th", Setting.DEFAULT_MINFACE);
        extras.putFloat("act_th", faceAuthContext.getFaceParams().getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_ACTIVE_ACTION_THRESHOLD));
        extras.putFloat("act_wr_th", faceAuthContext.getFaceParams().getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_NOTACTIVE_ACTION_THRESHOLD));
        extras.putFloat("no_face_th", faceAuthContext.getFaceParams().getParams().getInt("K_NF_T", Setting.DEFAULT_NOTFACE_THRESHOLD));
        extras.putFloat("qua_th", faceAuthContext.getFaceParams().getParams().getInt("KEY_MIN_QUALITY", Setting.DEFAULT_QUALITY_THRESHOLD));
        extras.putFloat("gblur_th", faceAuthContext.getFaceParams().getParams().getFloat("K_GUASSIAN_BLUR", Setting.DEFAULT_GUASSIAN_BLUR_THRESHOLD));
        extras.putFloat("mblur_th", faceAuthContext.getFaceParams().getParams().getFloat("K_MOTION_BLUR", Setting.DEFAULT_MOTION_BLUR_THRESHOLD));
        FaceContext.i().setTryTimes(FaceContext.i().getTryTimes() + 1);
        extras.putInt("retry_tt", FaceContext.i().getTryTimes() - 1);
        ErrorReporter.i().record("10003", extras);


        Bundle extras2 = new Bundle();
        extras2.putInt("aju_c", FaceContext.i().getTryTimes());
        ErrorReporter.i().record("10004", extras2);
        FaceContext.i().setFrameCount(0);
    }

    /**
     * Compares FaceContext's try count, raised once per reportStartParams, with K_RT_THRESHOLD.
     * With a threshold of 3, runs 1–4 are allowed; the restart after the fourth sees 4 > 3 and
     * fails with fatal 1024.
     */
    public void restartDetect() {
        FaceContext.i().getLivenessResult().increaseRetryTime();
        Logger.i("startFaceDetect" + FaceContext.i().getLivenessResult().getRt());
        //超过最大重试次数
        if (FaceContext.i().getTryTimes() > getFaceParams().getParams().getInt("K_RT_THRESHOLD")) {
            handleError(1024);
            return;
        }
        //重新开始动作
        startFaceDetect();
    }

    /**
     * 开始动作的过程，包括播放“请动一动”的声音和动作动画的展示
     */
    public void startDetect() {
        FaceContext.i().getFaceState().setCurrentPhase(3);
        Logger.i("startDetect");
        FaceContext.i().setMineTimes(0);
        clearFrames();
        FaceContext.i().getLivenessResult().getAs().clear();
        //开始监听
        startAction(FaceContext.i().getFaceState().offerAction(), true);
        //保存调试日志
        if (Setting.DEBUG) {
            String disLog = String.format("DetectType [%1$s] start \r\n",
                    FaceContext.i().getFaceState().getCurrentAction().toString());
            debugLog.append(disLog);
        }
        if (faceAuthContext.getFaceParams().getParams().getBoolean("KEY_LOG_IMAGES")) {
        }
    }

    public void pause() {
        handleError(1018);
    }

    /**
     * 停止检测
     */
    public void stopDetect() {
        Logger.d("stopDetect");
        //保存调试日志
        if (Setting.DEBUG && FaceContext.i().getFaceState().isRunning()) {
            String disLog = String.format("DetectType [%1$s] stop \r\n",
                    FaceContext.i().getFaceState().getCurrentAction().toString());
            debugLog.append(disLog);
        }
        FaceContext.i().getFaceState().stop();
        timerTask.stop();
        stopAutoPlay();
        if (mediaService != null) {
            mediaService.stop();
        }
        if (listener != null) {
            listener.onDetectPaused(null, -1, FaceContext.i().getFaceState().getActionCount());
        }
    }

    /**
     * Stops detection before releasing the detector, so no frame is passed to a released detector
     * from this object.
     */
    public void destroy() {
        clearFrames();
        stopDetect();
        detector.release();
        FaceContext.i().getFaceState().destroy();
        //保存日志
        if (Setting.DEBUG) {
            saveDebugLog(debugLog.toString());
        }
    }

    /**
     * False while an action prompt is playing. playCompleted sets it true after the clip duration,
     * playActionAudio sets it at once when muted, and onDetectSuccess sets it on finish.
     */
    private boolean audioPlayOver = false;
    /**
     * Plays the prompt for the current action and posts itself again, so the prompt repeats every
     * 5 s until stopAutoPlay removes it.
     */
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            LivenessDetector.DetectType type = FaceContext.i().getFaceState().getCurrentAction();
            playActionAudio(type);
            startAutoPlay();
        }
    };

    /**
     * Removing pending callbacks first keeps at most one repeat scheduled.
     */
    private void startAutoPlay() {
        Logger.i("AutoPlayAudio:start");
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, 5000);
    }

    private void stopAutoPlay() {
        Logger.i("AutoPlayAudio:stop");
        handler.removeCallbacks(autoPlayRunnable);
    }

    /**
     * Opens a new ActionResult with begin time and action type, appends it to the liveness result,
     * and notifies onActionStart. It then switches the detector type, resetting it when delay is
     * true. AIMLESS gets no prompt.
     */
    private void startAction(final LivenessDetector.DetectType type, boolean delay) {
        Logger.d("==startAction:" + type + "reset=" + delay);

        if (type != LivenessDetector.DetectType.AIMLESS) {
            playActionAudio(type);
            startAutoPlay();
        }

        Bundle extras = new Bundle();
        extras.putInt("act_type", type.getValue());
        extras.putInt("act_idx", FaceContext.i().getFaceState().getCurrentActionStep());
        ErrorReporter.i().record("10006", extras);
        FaceContext.i().setFrameCount(0);
        FaceContext.i().setCurrentActionResult(new ActionResult());

        FaceContext.i().getCurrentActionResult().setBt(System.currentTimeMillis());
        FaceContext.i().getCurrentActionResult().setAt(type.getValue());
        FaceContext.i().getLivenessResult().addActionResult(FaceContext.i().getCurrentActionResult());
        actionFrameCount = 0;
        if (listener != null) {
            listener.onActionStart(type,
                    FaceContext.i().getFaceState().getCurrentActionStep(),
                    FaceContext.i().getFaceState().getActionCount());
        }
        changeDetectType(type, delay);
    }


    public void playCompleted() {
        audioPlayOver = true;
    }

    /**
     * BLINK and AIMLESS play nothing. For other types, media play returns the clip length, with
     * 2000 ms used if it returns 0. Muted playback marks the audio done at once; otherwise
     * playCompleted runs after that length. With no sound resource, the flag stays false.
     */
    private void playActionAudio(LivenessDetector.DetectType type) {
        if (type != LivenessDetector.DetectType.BLINK
                && type != LivenessDetector.DetectType.AIMLESS) {

            if (mediaService != null) {
                audioPlayOver = false;
                int time = 2000;
                int res = getAudioTypeId(type);
                if (res != 0 && mediaService != null) {
                    time = mediaService.play(res);
                    Bundle extras = new Bundle();
                    extras.putInt("snd_c", type.getValue());
                    ErrorReporter.i().record("10008", extras);
                    if (time == 0) {
                        Logger.i("media time cost:" + time);
                        time = 2000;
                    }
                    if (mediaService.isMute()) {
                        audioPlayOver = true;
                    } else {
                        final int completeDelay = time;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playCompleted();
                            }
                        }, completeDelay);
                    }
                }
            }

        }
    }

    /**
     * Maps the five action types to their sound resources; any other type gives 0, which
     * playActionAudio treats as having no sound.
     */
    private int getAudioTypeId(LivenessDetector.DetectType type) {
        int audioTypeId = 0;
        switch (type) {
            case BLINK:
                audioTypeId = AudioType.BLINK.getResId();
                break;
            case POS_YAW:
                audioTypeId = AudioType.POS_YAW.getResId();
                break;
            case MOUTH:
                audioTypeId = AudioType.MOUTH.getResId();
                break;
            case POS_PITCH_DOWN:
                audioTypeId = AudioType.POS_PITCH_DOWN.getResId();
                break;
            case POS_PITCH_UP:
                audioTypeId = AudioType.POS_PITCH_UP.getResId();
                break;
            default:
                break;
        }
        return audioTypeId;
    }

    /**
     * The reset happens before the type change, so the detector starts the new type from a clean
     * state.
     */
    protected void changeDetectType(LivenessDetector.DetectType type, boolean reset) {
        Logger.d("changeDetectType:" + type + ",reset=" + reset);
        if (reset) {
            detector.reset();
        }
        detector.changeDetectType(type);
    }


    /**
     * Sensor events reach the shake check only while the face state is running; a shake then shows
     * as code 1004 in getSystemError.
     */
    public void onSensorChanged(SensorEvent event) {
        if (FaceContext.i().getFaceState().isRunning()) {
            shakeOperator.onSensorChanged(event);
        }
    }

    /**
     * onStart fires on the first detected frame and onDetect and onTime on every frame.
     * onActionStart and onActionStop bracket each action, and onDetectCompleted follows a
     * successful run after 1 s. onDetectError reports fatal codes, onTip non-fatal ones, and
     * onDetectPaused every stopDetect.
     */
    public static interface FaceLivenessListener {
        void onStart();

        void onDetect(DetectFrame ddf);

        void onTip(int code);

        void onTime(int time);

        void onDetectError(int code);

        void onDetectCompleted(LivenessResult livenessResult);

        void onActionStart(LivenessDetector.DetectType completedType, int index, int total);

        void onActionStop(LivenessDetector.DetectType completedType, int index, int total);

        void onDetectPaused(LivenessDetector.DetectType completedType, int index, int total);
    }

    /**
     * Links each spoken action type to its sound resource id for getAudioTypeId.
     */
    private enum AudioType {
        BLINK(ResourceIds.Sounds.face_blink),

        POS_YAW(ResourceIds.Sounds.face_yaw_left_right),

        MOUTH(ResourceIds.Sounds.face_open_mouth),

        POS_PITCH_DOWN(ResourceIds.Sounds.face_pitch_down),

        POS_PITCH_UP(ResourceIds.Sounds.face_pitch_up);

        int audioResId;

        AudioType(int resId) {
            this.audioResId = resId;
        }

        public int getResId() {
            return audioResId;
        }
    }
}
