/*
 * Wraps a native face library behind synchronized static methods, and the library is loaded once
 * when the class loads. There are two independent state machines. The main detection and tracking
 * calls are gated by sAlgState and initRes, which algo_init and algo_release manage. The Fit3D
 * pose and track calls are gated by Fit3D_sAlgState and initFit3D, which algo_initFaceFit3D and
 * algo_releaseFaceFit3D manage. Each wrapper checks the loaded library, its inputs and its state
 * first, and returns null or -1 without touching native code when a check fails. Init must succeed
 * before the matching detect or track calls return data.
 */
package com.alipay.android.phone.falcon.falconlooks;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class FaceWaterMarkJNI {
    /**
     * Written only by the static initializer below; every public method returns early while it is
     * false.
     */
    private static boolean sSoLoad = false;
    private static String TAG = "FaceWaterMarkJNI";

    public static final int ALG_STATE_CLEAR = 0;
    private static final int ALG_STATE_INIT_SUCCESS = 1;
    private static final int ALG_STATE_INIT_FAIL = 2;
    /**
     * Cached native result of initialize; -1 while cleared, and returned unchanged by repeated
     * algo_init calls.
     */
    private static int initRes = -1;

    private static final int Fit3D_ALG_STATE_CLEAR = 0;
    private static final int Fit3D_ALG_STATE_INIT_SUCCESS = 1;
    private static final int Fit3D_ALG_STATE_INIT_FAIL = 2;
    /**
     * Moves from CLEAR to SUCCESS or FAIL in algo_initFaceFit3D and back to CLEAR only in
     * algo_releaseFaceFit3D.
     */
    private static int Fit3D_sAlgState = Fit3D_ALG_STATE_CLEAR; // Fit3D算法初始化状态
    private static int initFit3D = -1;
    static {
        // Catching Throwable keeps a link failure from breaking class initialization; the class
        // stays usable but every wrapper becomes a no-op.
        try {
            System.loadLibrary("FalconFaceDynamic");
            sSoLoad = true;
        } catch (Throwable e) {
            sSoLoad = false;
            LoggerFactory.getTraceLogger().info(TAG, "loadlibrary fail");
        }
    }
    /**
     * These natives are private, so they are reached only through the synchronized wrappers below,
     * which serialize all native calls on the class lock.
     */
    private native static faceData faceDetectNew(byte[] data, int width, int height, int cameraindex);
    private native static faceData faceDetectforIn(byte[] data, int width, int height, int cameraindex);
    private native static faceData faceTrackNew(byte[] data, int width, int height, int matrixhigh, int matrixwidth, float[] rectpoint, int rotate, int cameraindex);
    private native static int initFaceFit3D(byte[] licensedata, int licenselength);
    private native static void releaseFaceFit3D();
    private native static FalconFaceData getFacePoseSmileInfo(byte[] data, int width, int height, int matrixhigh, int matrixwidth, int rotate, int cameraindex, boolean needSmileFlag, int needKeyPoint);
    private native static FalconFaceData getFaceTrackInfo(byte[] data, int width, int height, int matrixhigh, int matrixwidth,int location_x,int location_y);
    private native static int initialize(byte[] licensedata,int width,int height,int channels);
    private native static void release();

    /**
     * 获取人脸框
     */
    public synchronized static faceData algo_faceDetectNew(byte[] data, int i_perviewWidth, int i_previewHeight, int i_align) {
        faceData retVal = null;

        if(!sSoLoad) {
            return retVal;
        }

        // Only the frame buffer and size are checked; the camera index or alignment value is
        // passed through as given.
        if(null == data || i_perviewWidth <= 0 || i_previewHeight <= 0) {
            return retVal;
        }

        // A FAIL state also lands here, so after a failed init detection keeps returning null
        // until algo_release resets the state to CLEAR.
        if(sAlgState != ALG_STATE_INIT_SUCCESS) {
            return retVal;
        }

        retVal = faceDetectNew(data, i_perviewWidth, i_previewHeight, i_align);

        return retVal;
    }

    /**
     * 获取人脸框
     */
    public synchronized static faceData algo_faceDetectforIn(byte[] data, int i_perviewWidth, int i_previewHeight, int i_align) {
        faceData retVal = null;

        if(!sSoLoad) {
            return retVal;
        }

        if(null == data || i_perviewWidth <= 0 || i_previewHeight <= 0) {
            return retVal;
        }

        if(sAlgState != ALG_STATE_INIT_SUCCESS) {
            return retVal;
        }

        retVal = faceDetectforIn(data, i_perviewWidth, i_previewHeight, i_align);

        return retVal;
    }

    /**
     * 新的跟踪
     */
    public synchronized static faceData algo_faceTrackNew(byte[] data, int i_perviewWidth, int i_previewHeight,
                                                          int matrixhigh, int matrixwidth, float[] rectpoint, int rotate, int cameraindex) {
        faceData retVal = null;

        if(!sSoLoad) {
            return retVal;
        }

        if(null == data || i_perviewWidth <= 0 || i_previewHeight <= 0) {
            return retVal;
        }

        // The matrix size, rectpoint, rotate and cameraindex are forwarded unchecked, and
        // rectpoint may be null.
        if(sAlgState != ALG_STATE_INIT_SUCCESS) {
            return retVal;
        }

        retVal = faceTrackNew(data, i_perviewWidth, i_previewHeight, matrixhigh, matrixwidth, rectpoint,rotate,cameraindex);

        return retVal;
    }


    /**
     * 初始化Fit3D算法
     */
    public synchronized static int algo_initFaceFit3D(byte[] data, int length) {
        if (!sSoLoad) {
            return -1;
        }

        if (null == data || length <= 0) {
            return -1;
        }

        LoggerFactory.getTraceLogger().info(TAG, "algo_initFaceFit3D algoState in:" + Fit3D_sAlgState);
        // Once init has run, successfully or not, the cached result is returned without calling
        // native code again. For example, if the first call gets 0 the state becomes FAIL, and
        // later calls return 0 until release.
        if (Fit3D_sAlgState != Fit3D_ALG_STATE_CLEAR) {
            return initFit3D;
        }
        initFit3D = initFaceFit3D(data, length);
        // Only an exact 1 counts as success; any other native value, including negatives, marks
        // FAIL.
        if (initFit3D == 1) {
            Fit3D_sAlgState = Fit3D_ALG_STATE_INIT_SUCCESS;
        } else {
            Fit3D_sAlgState = Fit3D_ALG_STATE_INIT_FAIL;
        }
        LoggerFactory.getTraceLogger().info(TAG, "algo_initFaceFit3D algoState out:" + Fit3D_sAlgState);

        return initFit3D;
    }

    /**
     * 释放Fit3D算法相关资源
     */
    public synchronized static void algo_releaseFaceFit3D() {
        if (!sSoLoad) {
            return;
        }

        LoggerFactory.getTraceLogger().info(TAG, "algo_releaseFaceFit3D algoState int:" + Fit3D_sAlgState);
        // The native release runs after a failed init as well as a successful one; only a
        // never-initialized state skips it.
        if (Fit3D_sAlgState == Fit3D_ALG_STATE_CLEAR) {
            return;
        }

        releaseFaceFit3D();

        Fit3D_sAlgState = Fit3D_ALG_STATE_CLEAR;
        // Resetting to -1 makes the cached value match the never-initialized case, so the next
        // init really calls native code.
        initFit3D = -1;
        LoggerFactory.getTraceLogger().info(TAG, "algo_releaseFaceFit3D algoState out:" + Fit3D_sAlgState);
    }

    /**
     * 获取Fit3D跟踪到的人脸信息
     */
    public synchronized static FalconFaceData algo_getFaceTrackInfo(byte[]data, int perviewWidth, int previewHeight,int matrixhigh,int matrixwidth,int faceLocationX,int faceLocationY) {
        FalconFaceData ffd = null;

        if (!sSoLoad) {
            return ffd;
        }

        if(null == data || perviewWidth <= 0 || previewHeight <= 0) {
            return ffd;
        }

        // This checks only the Fit3D state, so it works whether or not algo_init was ever called.
        if(Fit3D_sAlgState != Fit3D_ALG_STATE_INIT_SUCCESS) {
            return ffd;
        }

        ffd = getFaceTrackInfo(data, perviewWidth, previewHeight, matrixhigh, matrixwidth,faceLocationX,faceLocationY);

        return ffd;
    }

    /**
     * 获取Fit3D跟踪到的人脸信息
     */
    public synchronized static FalconFaceData algo_getFacePoseSmileInfo(byte[]data, int perviewWidth, int previewHeight,int matrixhigh,int matrixwidth,int rotate,int cameraIndex,boolean needSmileFlag, int needKeyPoint) {
        FalconFaceData ffd = null;

        if (!sSoLoad) {
            return ffd;
        }

        if(null == data || perviewWidth <= 0 || previewHeight <= 0) {
            return ffd;
        }

        if(Fit3D_sAlgState != Fit3D_ALG_STATE_INIT_SUCCESS) {
            return ffd;
        }

        ffd = getFacePoseSmileInfo(data, perviewWidth, previewHeight,matrixhigh,matrixwidth,rotate,cameraIndex,needSmileFlag,needKeyPoint);

        return ffd;
    }

    /**
     * Public and non-final, so code outside the class can read it; it is declared here but read by
     * the detection wrappers above.
     */
    public static int sAlgState = ALG_STATE_CLEAR; // 算法初始化状态


    /**
     * 初始化函数，已初始化过时返回上次的结果
     * @return 1 表示成功
     */
    public synchronized static int algo_init(byte[] data, int width, int height, int channels) {

        if(!sSoLoad) {
            return -1;
        }
        // Unlike the detection wrappers, width, height and channels are not checked here and are
        // passed straight to native initialize.
        if(null == data ) {
            return -1;
        }
        LoggerFactory.getTraceLogger().info(TAG, "algo_init algoState in:" + sAlgState);
        // Same caching as the Fit3D init: after any attempt, the earlier result is returned until
        // algo_release.
        if(sAlgState != ALG_STATE_CLEAR) {
            return initRes;
        }
        initRes = initialize(data, width,  height,  channels);
        if(initRes == 1){
            sAlgState = ALG_STATE_INIT_SUCCESS;
        }else{
            sAlgState = ALG_STATE_INIT_FAIL;
        }
        LoggerFactory.getTraceLogger().info(TAG, "algo_init algoState out:" + sAlgState);
        return initRes;
    }
    /**
     * 释放算法相关资源
     */
    public synchronized static void algo_release() {
        if(!sSoLoad) {
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "algo_release algoState in:" + sAlgState);
        if(sAlgState == ALG_STATE_CLEAR) {
            return;
        }

        // The native release happens before the state is cleared, so a detection call waiting on
        // the lock sees CLEAR and returns null.
        release();

        sAlgState = ALG_STATE_CLEAR;
        initRes = -1;
        LoggerFactory.getTraceLogger().info(TAG, "algo_release algoState out:" + sAlgState);

    }
}
