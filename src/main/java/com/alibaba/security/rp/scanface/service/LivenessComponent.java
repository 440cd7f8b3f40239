/*
 * Runs one face liveness step: it reads options from the step JSON, fills the parameter Bundle for
 * AuthContext, optionally attaches a local face recognizer built from a reference picture, then
 * starts BIO_FACE detection. In onSuccess the captured images are decoded with the result's key,
 * base64-encoded into one "Biometric" record and uploaded through MTOP. The upload outcome, a
 * failed detection or a missing quality image is reported to RpCallback. The retry counter and
 * flags are instance fields that start sets and the anonymous callback reads, and StepDirector
 * creates a fresh instance for each step.
 */
package com.alibaba.security.rp.scanface.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.ImageResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.rp.scanface.RpCallback;
import com.alibaba.security.rp.scanface.beans.GlobalParams;
import com.alibaba.security.rp.scanface.manager.LocalRecognizer;
import com.alibaba.security.rp.scanface.utils.ParamsUtils;
import com.alibaba.security.rp.track.RPEasyTrack;
import com.alibaba.security.rp.utils.ImageUtils;
import com.alibaba.security.rp.utils.MtopHelper;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体识别组件 用于处理BIOMETRIC_CHECK步骤类型
 */
public final class LivenessComponent {

    private RpCallback callback;

    private Context context;

    private GlobalParams globalParams;

    /**
     * 当前重试次数
     */
    private int curRetryCount = 0;

    /**
     * 最大重试次数
     */
    private int maxRetryCount = 0;

    /**
     * 是否需要用户确认
     */
    private boolean needUserConfirm = false;

    /**
     * 是否需要返回动作图片
     */
    private boolean needActionImage = false;

    /**
     * 检测上传状态结果
     *
     * @param o 上传接口返回的数据JSON对象
     * @return true-上传成功 false-上传失败
     */
    private static boolean checkUploadStatus(JSONObject o) {
        // Returns true only when result.uploadStatus.name equals "UPLOAD_STATUS_SUCCESS".
        // getJSONObject and getString throw JSONException when a key is missing or has the wrong
        // type, and that exception is caught, so a missing result or uploadStatus gives false.
        boolean uploadSuccess = false;
        try {
            if (o != null) {
                JSONObject result = o.getJSONObject("result");
                if (result != null) {
                    JSONObject uploadStatus = result.getJSONObject("uploadStatus");
                    if (uploadStatus != null) {
                        String name = uploadStatus.getString("name");
                        if ("UPLOAD_STATUS_SUCCESS".equals(name)) {
                            uploadSuccess = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // 解析异常，返回false
        }
        return uploadSuccess;
    }

    /**
     * Keys read from stepItem are showNav, needUserConfirm, needActionImage, retryCount,
     * bioStepsEx or bioSteps, localAccelerateOpen and referpic. The instance fields must be
     * assigned before process is called, because the callback reads them.
     */
    public final void start(Context context, JSONObject stepItem, GlobalParams globalParams,
        final RpCallback callback) {
        this.context = context;
        this.callback = callback;
        Log.d("LivenessComponent", stepItem.toString());

        //参数构建
        FaceParamsHelper helper = new FaceParamsHelper();
        // Defaults are loaded first so that the username and the puts on the Bundle below override
        // them rather than being overwritten.
        helper.initDefault();
        if (!ParamsUtils.isEmptyString(globalParams.userName)) {
            helper.getParams().putString("KEY_USERNAME", globalParams.userName);
        }
        //是否显示步骤导航界面
        boolean isPassNav = stepItem.optBoolean("showNav");
        //是否需要显示结果确认框
        this.needUserConfirm = stepItem.optBoolean("needUserConfirm");
        //是否需要返回动作图片
        this.needActionImage = stepItem.optBoolean("needActionImage", true);
        //最大重试次数
        this.maxRetryCount = stepItem.optInt("retryCount");
        //开始构建SDK需要的参数
        Bundle params = helper.getParams();
        // These four flags are set on every run, whatever the step JSON holds.
        params.putBoolean("STEP_NAV", isPassNav);
        params.putBoolean("K_LESS_IMAGE_MODE", true);
        params.putBoolean("KEY_STEP_ADJUST", false);
        params.putBoolean("SHOW_CHECK_DIALOG", true);
        //step个数和顺序等
        JSONArray bioSteps = stepItem.optJSONArray("bioStepsEx");
        // bioStepsEx takes precedence, and bioSteps is read only when bioStepsEx is missing or not
        // an array.
        if (bioSteps == null) {
            bioSteps = stepItem.optJSONArray("bioSteps");
        }

        if (bioSteps != null) {
            params.putInt("KEY_ACTION_COUNT", bioSteps.length());
            // With a single action, wrong-action detection is switched off by setting
            // K_DETECT_WRONG_ACTION to 0.
            if (bioSteps.length() == 1) {
                params.putInt("K_DETECT_WRONG_ACTION", 0);
            }
            if (bioSteps.length() > 0) {
                int[] steps = new int[bioSteps.length()];
                for (int i = 0; i < bioSteps.length(); i++) {
                    try {
                        // An element that cannot be read as an int is skipped by the empty catch
                        // and stays 0 in the array.
                        steps[i] = bioSteps.getInt(i);
                    } catch (JSONException ignored) {
                    }
                }
                params.putIntArray("K_STRATEGY", steps);
            }
        }
        //创建authContext实例
        final AuthContext authContext = new AuthContext(context);

        boolean bFoundFaceRecognition = false;
        // Probes the classpath for the face recognition interface, and the local acceleration
        // block below is skipped when the class is absent.
        try {
            Class.forName("com.alibaba.security.biometrics.facerecognition.IFaceRecognizer");
            bFoundFaceRecognition = true;
        } catch (ClassNotFoundException e) {
        }
        //查看是否需要进行本地加速
        if (bFoundFaceRecognition) {
            IFaceRecognizer recognizer = null;
            // Local acceleration needs localAccelerateOpen true and a non-empty referpic array,
            // and only the first referpic entry is used.
            if (stepItem.optBoolean("localAccelerateOpen")) {
                try {
                    JSONArray referPicList = stepItem.optJSONArray("referpic");
                    if (referPicList != null && referPicList.length() > 0) {
                        String picContent = ((JSONObject)referPicList.get(0)).optString("piccontent");
                        if (picContent != null) {
                            LocalRecognizer localRecognizer = new LocalRecognizer(globalParams.localModelPath);
                            recognizer = localRecognizer.getFaceRecognizer(context);
                            // The recognize parameters, including the model path, template feature
                            // and K_FACE_R_ENABLE, are added only after getFaceRecognizer returns
                            // a recognizer.
                            if (recognizer != null) {
                                localRecognizer.updateFeatureSign(((JSONObject)referPicList.get(0)).getString("picsign"), picContent);
                                params.putString("KEY_FACEMODEL_PATH", globalParams.localModelPath);
                                params.putByteArray("K_FACE_RECOGNIZE_TEMLATE_DATA", localRecognizer.getTemplateFeature().getFeature());
                                params.putBoolean("K_FACE_R_ENABLE", true);
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
            if (recognizer != null) {
                authContext.setFaceRecognizer(recognizer);
            }
        }

        // Forced to true here, so onSuccess also adds refImage, localImage and faceRect unless the
        // flag is changed elsewhere before then.
        globalParams.bSmallImageMode = true;

        globalParams.needActionImage = needActionImage;
        this.globalParams = globalParams;

        // helper.buildParams() produces the final parameters, after every put on
        // helper.getParams() above.
        authContext.process(AuthContext.AuthType.BIO_FACE, helper.buildParams(), new AuthContext.AuthCallback() {
            @Override
            public void onMessage(AuthContext authContext, String s, Bundle bundle) {

            }

            @Override
            public void onFinish(Bundle bundle) {
            }

            @Override
            public void onSuccess(AuthContext authContext, Bundle bundle) {

                // The result arrives under K_RESULT_DATA and is used without a null check.
                LivenessResult livenessResult = (LivenessResult) bundle.getSerializable("K_RESULT_DATA");

                if (livenessResult.getRecognizeResult() == 0) {
                    // Post-increment compares before counting up. For example, with retryCount 3,
                    // recognize results of 0 restart detection at counts 0 and 1, and the third
                    // falls through (2 < 2 is false). With retryCount 0 or 1 there is never a
                    // restart.
                    if (curRetryCount++ < maxRetryCount - 1) {
                        Log.d("LivenessComponent", "local recognize error, local retry ");
                        Bundle retryBundle = new Bundle();
                        retryBundle.putInt("FACE_ERROR_KEY", 0);
                        authContext.restartLivenessDetect(retryBundle);
                        return;
                    }
                } else if (livenessResult.getRecognizeResult() != 1201) {
                    livenessResult.getRecognizeResult();
                }

                final ImageResult imageResult = livenessResult.getQi();
                // Without a quality image nothing is uploaded, and the callback receives errorCode
                // -2.
                if (imageResult == null) {
                    JSONObject errorJSON = new JSONObject();
                    try {
                        errorJSON.put("errorCode", -2);
                        callback.onError(errorJSON);
                    } catch (JSONException e) {
                    }

                } else {
                    //文件路径
                    String smallImagePath = imageResult.getP();
                    // The same key from the result decodes every image file below: big, action,
                    // global and local.
                    String sk = livenessResult.getK();
                    byte[] bigImageData = ImageUtils.decodeImage(smallImagePath, sk);
                    Log.d("LivenessComponent", "big image size: " + bigImageData.length);
                    String bigImageStr = "base64://" + ImageUtils.base64Encode(bigImageData);
                    JSONObject valueJSON = new JSONObject();
                    try {

                        //若有底层加速的结果返回需要设置补充参数
                        if (livenessResult.getRecognizeResult() == 1 ||
                                livenessResult.getRecognizeResult() == 0) {
                            int recognizeResult = livenessResult.getRecognizeResult();
                            float score = livenessResult.getRecognizeResultScore();
                            valueJSON.put("K_FACE_R_ENABLE", recognizeResult);
                            valueJSON.put("recognizeResultScore", score);

                        }

                        //附加动作判断后的大图
                        valueJSON.put("bigImage", bigImageStr);
                        valueJSON.put("smallImageMode", 1);
                        if (needActionImage) {
                            //附加动作图片
                            for (int i = 0; i < livenessResult.getAs().size(); i++) {
                                String movementStr = "";
                                ActionResult actionResult = (ActionResult) livenessResult.getAs().get(i);
                                int actionType = actionResult.getAt();

                                switch (actionType) {
                                    case 1:
                                        movementStr = "Blink";
                                        break;

                                    case 11:

                                        movementStr = "KeepStill";
                                        break;
                                    case 2:
                                        movementStr = "OpenMouth";
                                        break;
                                    case 3:
                                        movementStr = "ShakeHead";
                                        break;
                                    case 10:
                                        movementStr = "RaiseHeadDown";
                                        break;
                                    default: //UNKOWN;
                                        // Unmapped action types are sent as their number in text
                                        // form, so type 7 becomes "7".
                                        movementStr = "" + actionType;
                                }
                                JSONObject movements = new JSONObject();
                                movements.put("type", movementStr);
                                byte[] actionImageData = ImageUtils.decodeImage(
                                        ((ImageResult) actionResult.getIs().get(actionResult.getIs().size() - 1)).getP(), sk);
                                Log.d("LivenessComponent", "action image size: " + actionImageData.length);
                                String actionImageStr = "base64://" + ImageUtils.base64Encode(actionImageData);
                                movements.put(String.format("image_%d", 1), actionImageStr);
                                valueJSON.put(String.format("movement_%d", i + 1), movements);
                            }
                        }

                        if (globalParams.bSmallImageMode) {
                            byte[] referImageData = ImageUtils.decodeImage(livenessResult.getGi().getP(), sk);
                            Log.d("LivenessComponent", "global image size: " + referImageData.length);
                            String referImageStr = "base64://" + ImageUtils.base64Encode(referImageData);
                            valueJSON.put("refImage", referImageStr);

                            byte[] localImageData = ImageUtils.decodeImage(livenessResult.getLi().getP(), sk);
                            Log.d("LivenessComponent", "local image size: " + localImageData.length);
                            String localImageStr = "base64://" + ImageUtils.base64Encode(localImageData);
                            valueJSON.put("localImage", localImageStr);

                            int[] faceRect = livenessResult.getQi().getFr();
                            // faceRect is sent as "x,y,z,w" text only when the quality image gives
                            // exactly four values.
                            if (faceRect != null && faceRect.length == 4) {
                                valueJSON.put("faceRect", String.format("%d,%d,%d,%d", faceRect[0], faceRect[1], faceRect[2], faceRect[3]));
                            }
                        }
                    } catch (JSONException e) {
                    }

                    // The upload still runs if a JSON error cut valueJSON short above, and then
                    // carries only the fields added before the error.
                    JSONObject recodJSON = new JSONObject();
                    try {
                        recodJSON.put("name", "Biometric");
                        recodJSON.put("valueMeta", "JsonType");
                        recodJSON.put("value", valueJSON);

                        Map<String, String> params1 = new HashMap<String, String>();

                        // The request carries verifyToken plus elements, a JSON array string
                        // holding the single Biometric record.
                        params1.put("verifyToken", globalParams.verifyToken);
                        JSONArray array = new JSONArray();
                        array.put(recodJSON);
                        params1.put("elements", array.toString());

                        //上传活体数据到服务器
                        MtopResponse response = MtopHelper.callMtopSync(context, "mtop.verifycenter.rp.upload", "1.0", false, params1);

                        final JSONObject retObj = new JSONObject();
                        // There are three outcomes: an API failure passes the MTOP response code
                        // and message, a success with upload status success gives errorCode 0, and
                        // any other success gives errorCode -2.
                        if (!response.isApiSuccess()) {
                            retObj.put("errorCode", response.getResponseCode());
                            retObj.put("errorMsg", response.getRetMsg());
                            callback.onError(retObj);
                        } else if (checkUploadStatus(response.getDataJsonObject())) {
                            retObj.put("errorCode", 0);
                            callback.onSuccess(retObj);
                        } else {
                            retObj.put("errorCode", -2);
                            callback.onError(retObj);
                        }
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onError(AuthContext authContext, int errorCode, Bundle bundle) {
                // The errorCode argument is not used, and the outcome depends only on the result's
                // R value.
                LivenessResult livenessResult = (LivenessResult) bundle.getSerializable("K_RESULT_DATA");

                final JSONObject retObj = new JSONObject();
                try {
                    if (livenessResult != null) {
                        // An R value of 159 is reported as a user cancel with errorCode 4, and
                        // every other failure, including a missing result, as errorCode -2.
                        if (livenessResult.getR() == 159) {
                            retObj.put("errorCode", 4);
                            callback.onUserCancel(retObj);
                        } else {
                            retObj.put("errorCode", -2);
                            callback.onError(retObj);
                        }
                    } else {
                        retObj.put("errorCode", -2);
                        callback.onError(retObj);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onRecordVideo(AuthContext authContext, String videoPath, boolean isSuccess) {
            }

            @Override
            public int onBeforeRetry(AuthContext authContext, Bundle bundle) {
                // Always returns 0, and the retry bundle is ignored.
                return 0;
            }

            @Override
            public void doRecord(Bundle bundle) {
                // Copies every entry of the bundle into a map for the tracking call, and a null
                // bundle sends no trace.
                HashMap<String, Object> mapLiveness = new HashMap<String, Object>();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        mapLiveness.put(key, bundle.get(key));
                    }
                    RPEasyTrack.livenessTrace(mapLiveness);
                    Log.i("LivenessComponent", "linveneess onTrace");
                }
            }
        });
    }


}
