/*
 * Brings up a native face-tracking engine in two stages and then runs per-frame tracking through
 * it. getInstance hands out one shared object, and getFaceTrackInfo drives setup: init needs the
 * landmark model file on disk, or else starts an asynchronous download whose callback stores the
 * new path, and initFit3D then loads the 3D fitting model into the native side. A result of 1
 * marks a finished stage, so later frames go straight to tracking. Instance methods and the
 * download callback all lock the same object. releaseFace resets both stages and drops the shared
 * instance.
 */
package com.alipay.android.phone.falcon.falconlooks;

import android.text.TextUtils;

import com.alipay.android.phone.falcon.common.FalconFileUtil;
import com.alipay.android.phone.multimedia.apmmodelmanager.api.ModelManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class FaceInitSingleton {
	private static final String TAG = "falconlooks";

	private int initYunosFaceRes = -1;
	private int initfit3DRes = -1;
	private int faceNum;
	
	/**
	 * Once native init fails, every later init call returns false on this object, with no retry.
	 */
	private boolean initFail = false;
	/**
	 * Keeps repeated init calls from starting a second download; only the download callback clears
	 * it.
	 */
	private boolean isDownloading = false;
	private static FaceInitSingleton instance = null;

	private static final String face3DModel = "faceModel3D.dat";
	private static final String fit3DDatMd5 = "4fde259279bec9d8d012ecc200e039bd";
	
	private String faceModelPath;

	/**
	 * faceNum takes effect only when the instance is first created; the argument of later calls is
	 * ignored.
	 */
	public static synchronized FaceInitSingleton getInstance(int faceNum) {
		if (instance == null) {
			LoggerFactory.getTraceLogger().info(TAG, "FaceInitSingleton instance == null");
			instance = new FaceInitSingleton(faceNum);
		}
		return instance;
	}

    private FaceInitSingleton(int faceNum) {
        this.faceNum = faceNum;
        // The path may be empty or name a missing file; init checks both before using it.
        faceModelPath = FalconFileUtil.fetchFaceModel("face_key_data_135.dat", null, false);
    }

	private synchronized int initFit3D() {
		LoggerFactory.getTraceLogger().info(TAG, "initFit3D");

		// one session
		if (initfit3DRes == 1) {
			LoggerFactory.getTraceLogger().info(TAG, "initFit3D: already inited");
			return 1;
		}

		String model3Dpath = FalconFileUtil.CheckFaceModel(LauncherApplicationAgent.getInstance().getApplicationContext(),face3DModel,"android-phone-mobilecommon-falcon",fit3DDatMd5);
		LoggerFactory.getTraceLogger().info(TAG, "face3DmodelPath:" + model3Dpath);

		// An empty path leaves the stage at -1, so the next frame tries again.
		if (TextUtils.isEmpty(model3Dpath)) {
			initfit3DRes = -1;
			return initfit3DRes;
		}

		try {
			ByteArrayOutputStream faceModelbytelen = FalconFileUtil.toByteArray(model3Dpath);
			byte[] faceModelbytearry = faceModelbytelen.toByteArray();
			int faceModellen = faceModelbytelen.size();
			if (faceModelbytearry != null && faceModellen > 0) {
				initfit3DRes = FaceWaterMarkJNI.algo_initFaceFit3D(faceModelbytearry, faceModellen);
			} else {
				initfit3DRes = -1;
				return initfit3DRes;
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
			initfit3DRes = -1;
		}
		return initfit3DRes;
	}
	
	private synchronized int initYunosFace(String modelpath) {
		LoggerFactory.getTraceLogger().info(TAG, "initYunosFace");

		// one session
		if (initYunosFaceRes == 1) {
			LoggerFactory.getTraceLogger().info(TAG, "initYunosFace: already inited");
			return 1;
		}
		
		// The native result is returned without being stored; init writes it into
		// initYunosFaceRes.
		return FaceWaterMarkJNI.algo_init(FalconFileUtil.convertUnicodeToAscii(modelpath), 1280, 720, faceNum);
	}

	private static void logFaceInitFail() {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("Falcon");
        behavor.setUserCaseID("FALCON");
        behavor.setSeedID("XMEDIA_FACE_INIT_FAIL");
        LoggerFactory.getBehavorLogger().event("event", behavor);
	}
    private static void logFaceModelFail(int error) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("Falcon");
        behavor.setUserCaseID("FALCON");
        behavor.setSeedID("XMEDIA_FACE_MODEL_FAIL");
        behavor.setParam1(error + "");
        LoggerFactory.getBehavorLogger().event("event", behavor);
    }
	//identify face model download result
	private ModelManager.Callback callback = new ModelManager.Callback() {
		@Override
		public void onDownloadResult(int errorCode, String errorStr,
				List<String> modelPaths) {
			// Locks the outer instance so that the path and flag updates cannot interleave with
			// init.
			synchronized (FaceInitSingleton.this) {
			isDownloading = false;
			if(errorCode == ModelManager.MMError.ERROR_NONE.getCode()){
				// A success with an empty list keeps the old path, so the next init may start
				// another download.
				if(modelPaths != null && modelPaths.size() > 0){
					faceModelPath = modelPaths.get(0);
				}
				LoggerFactory.getTraceLogger().info(TAG,"face model download finished:" + faceModelPath);
			}else{
                logFaceModelFail(errorCode);
				LoggerFactory.getTraceLogger().info(TAG,"face model download error:" + errorCode);

			}
			}
		}
	};

	public synchronized FalconFaceData getFaceTrackInfo(byte[] data, int picwidth, int picheight, int fmtIn,
			int cameraOrientation, int mirror) {
		// Example: on the first frame with the model present, init gives 1, then initFit3D runs.
		// If the model is missing, both stages stay -1 and the next frame retries.
		if (initfit3DRes != 1) {
			if (initYunosFaceRes != 1) {
				initYunosFaceRes = init() ? 1 : -1;
			}
			if (initYunosFaceRes == 1) {
				initfit3DRes = initFit3D();
			}
		}

		FalconFaceData result = null;

		// Null is returned whenever either stage is not ready.
		if (initfit3DRes == 1) {
			result = FaceWaterMarkJNI.algo_getFaceTrackInfo(data, picwidth, picheight, fmtIn, cameraOrientation,
					mirror, 0);
		}

		return result;
	}

	public synchronized boolean init() {
        if(TextUtils.isEmpty(faceModelPath) || !new File(faceModelPath).exists()){
            if (!isDownloading) {
                isDownloading = true;
                // This call returns false even if the fetched path is already valid; the next call
                // checks it again.
                faceModelPath = FalconFileUtil.fetchFaceModel("face_key_data_135.dat", callback, true);
            }
            LoggerFactory.getTraceLogger().info(TAG, "init failed: no face model");
            return false;
        }
		if (initFail) {
			return false;
		}
		initYunosFaceRes = initYunosFace(faceModelPath);
		if (initYunosFaceRes != 1) {
			initFail = true;
			logFaceInitFail();
			return false;
		}
		LoggerFactory.getTraceLogger().info(TAG, "init success");
		return true;
	}

	/**
	 * Clearing instance makes the next getInstance build a new object, with a fresh model path and
	 * initFail reset.
	 */
	public synchronized void releaseFace() {
		initYunosFaceRes = -1;
		initfit3DRes = -1;
		FaceWaterMarkJNI.algo_release();
		instance = null;

	}

}
