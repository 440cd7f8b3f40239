/*
 * Entry point for biometric authentication. It holds per-run state (type, state, parameters,
 * result bundle, callback), builds a chain of AuthProcessor objects and hands itself to the
 * chain's head in process. Processors and UI talk back through the getters and setters, the
 * LivenessView hooks and startActivity. The faceDetect overloads reuse the same process path with
 * detect-only image parameters. One of them blocks and polls its callback until a result arrives
 * or about 1.5 seconds pass.
 */
package com.alibaba.security.biometrics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.security.biometrics.build.AuthProcessor;
import com.alibaba.security.biometrics.build.BitmapConverter;
import com.alibaba.security.biometrics.build.CpuFeatures;
import com.alibaba.security.biometrics.build.DefaultProcessor;
import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.build.FaceProcessor;
import com.alibaba.security.biometrics.build.ProcessorImpl;
import com.alibaba.security.biometrics.face.FaceDetectCallback;
import com.alibaba.security.biometrics.face.FaceDetectResult;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.util.LogUtil;
import com.alibaba.security.facelivenessjni.LivenessJni;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AuthContext implements AuthConstants {

    private static final String TAG = "AuthContext";
    private Context mContext;     // 上下文

    /**
     * Starts as INITED and is reset to INITED by both process overloads. Only process(Bundle,
     * AuthCallback) refuses to run while it is PROCESSING. Nothing in this class sets PROCESSING;
     * setAuthState is the only way to change it.
     */
    private AuthState mAuthState = AuthState.INITED;
    private AuthType mAuthType = AuthType.UNKNOWN;
    /**
     * Replaced outright by each process call, so it holds whatever Bundle the caller passed, null
     * included.
     */
    private Bundle mAuthParams = new Bundle();
    private Bundle mAuthResultData = new Bundle();

    private IFaceRecognizer mFaceRecognizer;
    private AuthCallback mAuthCallback;
    /**
     * Head of the processor chain built by initProcessor; dismissProcessor walks from here through
     * getNext.
     */
    private AuthProcessor mProcessor;  // 处理器
    private AuthProcessor mActualProcessor; // 认证器过程
    /**
     * Independent of mAuthState: only setProcessing changes it, and the PROCESSING guard in
     * process does not read it.
     */
    private boolean isProcessing = false;

    private IActivityHelper mActivityHelper;

    private LivenessView mFaceLivenessView;


    /**
     * Values meant for the endStatus argument of endLivenessDetect, which forwards them unchanged
     * to LivenessView.endLiveness.
     */
    public static final int END_LIVENESS = 0;

    public static final int END_LIVENESS_SUCCESS = 1;

    public static final int END_LIVENESS_FAIL = 2;

    public static final int FACE_ERROR_RECOGNIZE = 0;

    public static final int FACE_ERROR_NETWORK = 1;

    public static final int FACE_ERROR_NORETRY = 2;

    public static final String FACE_ERROR_KEY = "FACE_ERROR_KEY";

    /**
     * 获取FaceRecognizer对象
     *
     * @return FaceRecognizer对象
     */
    public IFaceRecognizer getFaceRecognizer() {
        return mFaceRecognizer;
    }

    /**
     * 设置FaceRecognizer对象。
     * @param faceRecognizer 实现IFaceRecognizer接口的类对象
     */
    public void setFaceRecognizer(IFaceRecognizer faceRecognizer) {
        this.mFaceRecognizer = faceRecognizer;
    }

    public LivenessView getFaceLivenessView() {
        return mFaceLivenessView;
    }

    public void setFaceLivenessView(LivenessView livenessView) {
        this.mFaceLivenessView = livenessView;
    }

    /**
     * 获取当前认证器。
     *
     * @return 认证器对象
     */
    public AuthProcessor getProcessor() {
        return mProcessor;
    }

    /**
     * 获取当前认证器（具体的）。
     *
     * @return 认证器对象
     */
    public AuthProcessor getActualProcessor() {
        return mActualProcessor;
    }

    /**
     * 设置当前认证器（具体的）。
     *
     * @param processor 认证器
     */
    public void setActualProcessor(AuthProcessor processor) {
        this.mActualProcessor = processor;
    }

    /**
     * 设置当前认证器。
     *
     * @param processor 认证器
     */
    public void setProcessor(AuthProcessor processor) {
        this.mProcessor = processor;
    }

    /**
     * 初始化处理器。
     */
    private AuthProcessor initProcessor() {
        // The chain head is a ProcessorImpl with DefaultProcessor added first and FaceProcessor
        // second. If constructing FaceProcessor throws, the error is only printed and the chain
        // runs with DefaultProcessor alone, so face requests then depend on what DefaultProcessor
        // does.
        AuthProcessor processor = new ProcessorImpl();
        processor.addProcessor(new DefaultProcessor());
        try {
            processor.addProcessor(new FaceProcessor());
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
        return processor;
    }

    /**
     * The chain is built here, so mProcessor is non-null from construction until setProcessor
     * replaces it.
     */
    public AuthContext(Context mContext) {
        this.mContext = mContext;
        setProcessor(initProcessor());
    }

    /**
     * 设置认证过程的状态。
     *
     * @param authState 认证状态
     */
    public void setAuthState(AuthState authState) {
        this.mAuthState = authState;
    }

    /**
     * 获取认证状态。
     *
     * @return 认证状态
     */
    public AuthState getAuthState() {
        return mAuthState;
    }

    /**
     * 设置认证类型。
     *
     * @param type 带认证的类型
     */
    public void setAuthType(AuthType type) {
        this.mAuthType = type;
    }

    /**
     * 获取认证类型。
     *
     * @return 认证类型
     */
    public AuthType getAuthType() {
        return mAuthType;
    }

    /**
     * 获取SDK版本。
     *
     * @return SDK版本
     */
    public static String getVersion() {
        return "2.3.2.3 20190718";
    }

    /**
     * 设置当前组件的上下文信息。
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * 设置认证参数。
     *
     * @param params 参数列表
     */
    public void setAuthParams(Bundle params) {
        this.mAuthParams = params;
    }

    /**
     * 获取认证参数。
     *
     * @return 参数列表
     */
    public Bundle getAuthParams() {
        return mAuthParams;
    }


    /**
     * 获取认证结果
     *
     * @return 认证结果
     */
    public Bundle getAuthResultData() {
        return mAuthResultData;
    }

    /**
     * 设置认证结果。
     *
     * @param result 认证结果
     */
    public void setAuthResultData(Bundle result) {
        this.mAuthResultData = result;
    }

    /**
     * 设置认证器回调。
     *
     * @param callback 回调
     */
    public void setAuthCallback(AuthCallback callback) {
        this.mAuthCallback = callback;
    }

    /**
     * 获取认证器回调。
     *
     * @return 回调
     */
    public AuthCallback getAuthCallback() {
        return this.mAuthCallback;
    }

    /**
     * 设置启动Activity的方式。
     *
     * @param helper 启动Activity的辅助对象
     */
    public void setActivityHelper(IActivityHelper helper) {
        this.mActivityHelper = helper;
    }

    /**
     * 获取启动Activity的方式。
     *
     * @return 启动Activity的辅助对象
     */
    public IActivityHelper getActivityHelper() {
        return this.mActivityHelper;
    }

    /**
     * 开始认证过程。
     */
    public boolean process(AuthType type, Bundle params, AuthCallback callback) {

        // Resets per-run state and delegates to the processor chain. It returns the chain's
        // boolean, or false when there is no processor or anything throws. Unlike the two-argument
        // overload, it does not refuse to run while the state is PROCESSING.
        LogUtil.debug(TAG, "[process] start ... --authType: " + type);
        LogUtil.debug(TAG, "... run process --version: 2.3.2.3 20190718");
        try {
            // With no processor the method returns false without touching the callback or any
            // state.
            if (mProcessor != null) {
                // Callback, state, type and params are stored before mProcessor.process(this),
                // because the processors receive this context and read them from it.
                setAuthCallback(callback);
                setAuthState(AuthState.INITED);
                setAuthType(type);
                setAuthParams(params);

                // 初始化认证器
                if (mProcessor == null) {
                    mProcessor = initProcessor();
                }

                LogUtil.debug(TAG, "[process] ... end (with mProcessor.process)");
                return mProcessor.process(this);
            }
        } catch (Throwable t) {
            // Failures are not turned into onError. The callback only gets a doRecord bundle with
            // code and eventId 10099, a message, the version string and the stack trace, and the
            // method then returns false.
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("code", "10099");
                data.putString("eventId", "10099");
                data.putString("msg", "AuthContext.process");
                data.putString("version", "2.3.2.3 20190718");
                data.putString("stack", ErrorReporter.getStackTraceString(t, " "));
                callback.doRecord(data);
            }
        }
        LogUtil.debug(TAG, "[process] ... end (with return false)");
        return false;
    }

    /**
     * Face-only variant that forces AuthType.BIO_FACE. It returns true only when the chain's
     * process returns true; a running PROCESSING state, a missing processor or a thrown error all
     * yield false.
     */
    public boolean process(Bundle params, AuthCallback callback) {
        boolean result = false;

        LogUtil.debug(TAG, "[process] start ... --version: 2.3.2.3 20190718");
        // Re-entry guard: while the state is PROCESSING the call only logs and returns false,
        // leaving the callback and params of the current run in place.
        if (getAuthState() == AuthState.PROCESSING) {
            LogUtil.e("isProcessing, getAuthState() == AuthState.PROCESSING");
        } else {
            try {
                if (mProcessor != null) {
                    setAuthCallback(callback);
                    setAuthState(AuthState.INITED);
                    setAuthType(AuthType.BIO_FACE);
                    setAuthParams(params);
                    LogUtil.debug(TAG, "[process] ... end (with mProcessor.process)");
                    return mProcessor.process(this);
                }
            } catch (Throwable t) {
                if (callback != null) {
                    Bundle data = new Bundle();
                    data.putString("code", "10099");
                    data.putString("eventId", "10099");
                    data.putString("version", "2.3.2.3 20190718");
                    data.putString("msg", "AuthContext.process");
                    data.putString("stack", ErrorReporter.getStackTraceString(t, " "));
                    callback.doRecord(data);
                }
            }
            LogUtil.debug(TAG, "[process] ... end (with return false)");
        }
        // Still false here: the only path that yields the chain's result returns early from inside
        // the try.
        return result;
    }

    /**
     * 取消认证器。
     */
    public void cancelProcessor() {
        // Cancellation is sent to the head only, whereas dismissProcessor calls dismiss on every
        // link of the chain.
        if (mProcessor != null) {
            mProcessor.cancel();
        }
    }

    /**
     * Static and independent of any instance; it resets the native liveness library only when that
     * library reports itself enabled.
     */
    public static void reset() {
        if (LivenessJni.IsEnabled()) {
            LivenessJni.Reset();
        }
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean processing) {
        isProcessing = processing;
    }

    /**
     * Tears down UI links and every processor in the chain, walking from the head through getNext
     * until it reaches null.
     */
    public void dismissProcessor() {
        LogUtil.debug(TAG, "[dismissProcessor] start ...");
        // Cleared first, so endLivenessDetect and restartLivenessDetect called after this only log
        // an error.
        mFaceLivenessView = null;
        AuthProcessor faceProcessor = this.mProcessor;
        while (faceProcessor != null) {
            faceProcessor.dismiss();
            faceProcessor = faceProcessor.getNext();
        }
        LogUtil.debug(TAG, "[dismissProcessor] ... end");
    }

    /**
     * Callback contract for a run; the KEY_ constants name Bundle entries and the CALLBACK_TYPE_
     * values tag which kind of event a bundle carries.
     */
    public interface AuthCallback {
        public final static String KEY_CALLBACK_TYPE = "K_CALLBACK_TYPE";
        public final static String KEY_CALLBACK_ERRORCODE = "K_CALLBACK_ERRORCODE";
        public final static String KEY_CALLBACK_MESSAGE = "K_CALLBACK_MESSAGE";
        public final static String KEY_CALLBACK_RESULTDATA = "K_CALLBACK_RESULTDATA";
        public final static String KEY_RECORD_CODE = "code";
        public final static String KEY_RECORD_MSG = "msg";
        public final static int CALLBACK_TYPE_SUCCESS = 1;
        public final static int CALLBACK_TYPE_ERROR = 2;
        public final static int CALLBACK_TYPE_MESSAGE = 3;
        public final static int CALLBACK_TYPE_CONTINUE_IMG = 4;

        public final static int CALLBACK_TYPE_RECORD_VIDEO = 5;

        /**
         * 检测到人脸的Message值。
         */
        public final static int MSG_ONFACEDETECT = 1;

        /**
         * 成功获取结果的回调。
         *
         * @param authContext 认证器
         * @param data        业务数据
         */
        void onSuccess(AuthContext authContext, Bundle data);

        /**
         * 错误回调
         *
         * @param authContext 认证器
         * @param errorCode   错误码
         * @param data        业务数据
         */
        void onError(AuthContext authContext, int errorCode, Bundle data);

        /**
         * 消息回调
         *
         * @param authContext 认证器
         * @param msg         消息内容
         * @param data        业务数据
         */
        void onMessage(AuthContext authContext, String msg, Bundle data);

        /**
         * 录制回调
         *
         * @param authContext 认证器
         * @param videoPath   视频路径
         * @param isSuccess   是否成功
         */
        void onRecordVideo(AuthContext authContext, String videoPath, boolean isSuccess);

        /**
         * 结束回调
         *
         * @param data 业务数据
         */
        void onFinish(Bundle data);

        /**
         * 异常记录回调
         *
         * @param data 记录数据
         */
        void doRecord(Bundle data);

        /**
         * 重试前回调
         *
         * @param authContext 认证器
         * @param data        业务数据
         */
        public int onBeforeRetry(AuthContext authContext, Bundle data);

    }

    /**
     * Lets the host control how activities are launched; startActivity treats a return of 0 as
     * success and only logs any other value.
     */
    public interface IActivityHelper {
        //result = 0:成功，非0：失败
        public int startActivity(Context context, Intent intent);
    }

    public static enum AuthType {
        /**
         * 根据人脸特征做的认证。
         */
        BIO_FACE,
        /**
         * 根据指纹特征进行的认证。
         */
        BIO_FINGERPRINT,
        /**
         * 未知类型。
         */
        UNKNOWN;

        private AuthType() {
        }
    }

    /**
     * 认证状态
     *
     */
    public static enum AuthState {
        /**
         * 认证组件已初始化
         */
        INITED,
        /**
         * 认证处理中
         */
        PROCESSING,
        /**
         * 认证过程被取消
         */
        CANCELED,
        /**
         * 认证结束
         */
        PROCESS_END;

        private AuthState() {
        }
    }


    /**
     * With a helper set, the launch is delegated and a non-zero result is only logged, not thrown
     * or reported. Without one, the stored Context launches the intent directly.
     */
    public void startActivity(Intent intent) {
        LogUtil.debug(TAG, "[startActivity] start ... --intent: " + intent);
        if (this.mActivityHelper != null) {
            int result = this.mActivityHelper.startActivity(this.getContext(), intent);
            LogUtil.debug(TAG, "... result value: " + result);
            if (result != 0) {
                LogUtil.e("Error while mActivityHelper.startActivity, result=" + result);
            }
        } else {
            this.getContext().startActivity(intent);
            try {
                // When the context is an Activity, overridePendingTransition(0, 0) turns off the
                // enter and exit animation. Any Throwable from it is printed, so the launch
                // already made is unaffected.
                if (this.getContext() instanceof Activity) {
                    ((Activity) this.getContext()).overridePendingTransition(0, 0);
                }
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        LogUtil.debug(TAG, "[startActivity] ... end");
    }


    /**
     * UI hook registered through setFaceLivenessView, through which processors end or restart the
     * liveness screen via endLivenessDetect and restartLivenessDetect.
     */
    public interface LivenessView {
        void endLiveness(int endStatus, Bundle data);

        void restartLiveness(Bundle data);
    }


    /**
     * Forwards to the registered view; with no view registered it only logs, so the end status is
     * dropped.
     */
    public void endLivenessDetect(int endStatus, Bundle data) {
        LogUtil.debug(TAG, "[endLivenessDetect] start ... --endStatus: " + endStatus + " data: " + data);
        if (mFaceLivenessView == null) {
            LogUtil.e("mFaceLivenessView == null");
        } else {
            mFaceLivenessView.endLiveness(endStatus, data);
            LogUtil.debug(TAG, "[endLivenessDetect] ... end");
        }
    }

    public void restartLivenessDetect(Bundle data) {
        LogUtil.debug(TAG, "[restartLivenessDetect] start ... --data: " + data);
        if (mFaceLivenessView == null) {
            LogUtil.e("mFaceLivenessView == null");
        } else {
            mFaceLivenessView.restartLiveness(data);
            LogUtil.debug(TAG, "[restartLivenessDetect] ... end");
        }
    }

    /**
     * Shared path for every faceDetect overload: it packs the frame into params and runs a
     * BIO_FACE process. The result reaches the caller only through the callback, since the boolean
     * from process is ignored.
     */
    private void faceDetect(byte[] yuvData, int width, int height, int rotation, Bundle params, FaceDetectCallback callback) {
        if (!CpuFeatures.isNeonSupported()) {
            if (callback != null) {
                // Without NEON support the callback gets error code 170 with null data and no
                // processing starts.
                callback.onError(this, 170, null);
            }
        } else {
            // A caller-supplied Bundle is written into directly, so after this call it carries the
            // image keys and the detect-only flag.
            if (params == null) {
                params = new Bundle();
            }
            // K_FACEDETECT_ONLY set to true, together with the raw frame, its size and rotation,
            // is what the processors read to run detection instead of a full authentication.
            params.putByteArray("K_IMG_DATA", yuvData);
            params.putBoolean("K_FACEDETECT_ONLY", true);
            params.putInt("K_IMG_WIDTH", width);
            params.putInt("K_IMG_HEIGHT", height);
            params.putInt("K_IMG_ROTATION", rotation);

            process(AuthType.BIO_FACE, params, callback);
        }
    }

    /**
     * 识别人脸
     *
     * @param yuvData  yuv格式的图像数据
     * @param width    图像宽度
     * @param height   图像高度
     * @param rotation 图像旋转的角度
     * @param params   识别参数
     * @return 识别结果
     */
    public FaceDetectResult faceDetect(byte[] yuvData, int width, int height, int rotation, Bundle params) {
        // Synchronous wrapper: it starts detection with its own callback, then blocks the calling
        // thread until that callback reports or the wait runs out. It returns null when NEON is
        // missing or no result arrived in time.
        LogUtil.debug(TAG, "[FaceDetectResult faceDetect:yuvDataNV21] start ... --width: " + width + " height: " + height);
        FaceDetectResult result = null;
        if (!CpuFeatures.isNeonSupported()) {
            LogUtil.e("AuthContext !SystemUtil.supportNEON()");
        } else {

            // The state and faceDetectResult fields belong to FaceDetectCallback; this instance
            // writes them in onFaceDetected and the polling loop reads them through getState and
            // getFaceDetectResult.
            FaceDetectCallback callback = new FaceDetectCallback() {
                @Override
                public void onFaceDetected(AuthContext context, FaceDetectResult faceDetectResult, FaceFrame lastFrame) {
                    // A non-zero state ends the wait loop below.
                    state = 1;
                    this.faceDetectResult = faceDetectResult;
                }

                @Override
                public void onFinish(Bundle data) {
                    LogUtil.debug(TAG, "... run FaceDetectCallback.onFinish");
                }

                @Override
                public int onBeforeRetry(AuthContext authContext, Bundle data) {
                    return 0;
                }

                @Override
                public void doRecord(Bundle data) {

                }

                @Override
                public void onError(AuthContext authContext, int errorCode, Bundle data) {
                    // Code 170 is the no-NEON error raised by the private faceDetect; other error
                    // codes are ignored, leaving state at 0 until the wait times out.
                    if (errorCode == 170) {
                        LogUtil.e("CPU \u4e0d\u652f\u6301NEON");
                    }
                }
            };

            faceDetect(yuvData, width, height, rotation, params, callback);

            // 最多等待50次，每次30毫秒
            int st = 0;
            // At most 50 sleeps of 30 ms, so the caller blocks about 1500 ms in the worst case.
            // For example, if onFaceDetected fires during the fourth sleep, the loop exits after
            // roughly 120 ms.
            while (st < 50 && callback.getState() == 0) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                }
                // An interrupt is swallowed and still counts as one attempt, so interrupting the
                // thread shortens the wait but does not end it.
                st++;
            }
            LogUtil.debug(TAG, "[FaceDetectResult faceDetect:yuvDataNV21] ... end");
            // Null if the loop timed out with state still 0.
            result = callback.getFaceDetectResult();
        }
        return result;
    }

    /**
     * 识别人脸
     *
     * @param bitmap   位图
     * @param callback 识别结果回调
     */
    public void faceDetect(Bitmap bitmap, FaceDetectCallback callback) {
        // Converts the bitmap to a YUV buffer, trims both dimensions down to even numbers and runs
        // asynchronous detection with rotation 270.
        LogUtil.debug(TAG, "[faceDetect:Bitmap] start ...");
        // 4:2:0 YUV needs 1.5 bytes per pixel: a 640x480 bitmap gives 640*480*3/2 = 460800 bytes,
        // sized from the untrimmed dimensions.
        byte[] yuv = new byte[bitmap.getWidth() * bitmap.getHeight() * 3 / 2];
        BitmapConverter.bitmapToYuv(yuv, bitmap, true);

        int pictureHeight = bitmap.getHeight();
        int pictureWidth = bitmap.getWidth();
        // Odd sizes lose one pixel, for example 641 becomes 640, so the dimensions passed on are
        // even.
        if (pictureHeight % 2 == 1) {
            pictureHeight -= 1;
        }
        if (pictureWidth % 2 == 1) {
            pictureWidth -= 1;
        }

        // A 1-pixel-wide or 1-pixel-high bitmap trims to 0, and then nothing is started and the
        // callback is never called.
        if (pictureHeight > 0 && pictureWidth > 0) {
            faceDetect(yuv, pictureHeight, pictureWidth, 270, null, callback);
            LogUtil.debug(TAG, "[faceDetect:Bitmap] ... end");
        }
    }

    /**
     * 识别人脸
     *
     * @param yuvData  yuv格式的图像数据
     * @param width    图像宽度
     * @param height   图像高度
     * @param rotation 图像旋转角度
     * @param callback 识别人脸回调
     */
    public void faceDetect(byte[] yuvData, int width, int height, int rotation, FaceDetectCallback callback) {
        // Asynchronous form with no extra parameters; results arrive only through the callback.
        LogUtil.debug(TAG, "[faceDetect:yuvDataNV21] start ... --width: " + width + " height: " + height);
        faceDetect(yuvData, width, height, rotation, null, callback);
        LogUtil.debug(TAG, "[faceDetect:yuvDataNV21] ... end");
    }
}
