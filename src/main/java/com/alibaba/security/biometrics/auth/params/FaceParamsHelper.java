/*
 * Builds the parameter set for a face liveness session. explain() starts from the fixed defaults
 * of initDefault() and merges the caller's Bundle through explainParams(). It then fills keys that
 * are still absent, some from KEY_ACTION_COUNT and some with fixed fallbacks. Last, if a
 * livenessConfig JSON string is present, explainConfig() overwrites single keys from it. explain()
 * and explainConfig() work on the store returned by getParams(), while the accessors use the
 * params field; both are inherited from RpcClientBridge.
 */
package com.alibaba.security.biometrics.auth.params;

import android.os.Bundle;

import com.alibaba.security.biometrics.build.RpcClientBridge;
import com.alibaba.security.biometrics.build.TextCodec;
import com.alibaba.security.biometrics.face.auth.KeyConstants;
import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.util.LogUtil;

import org.json.JSONObject;

/**
 * The keys below are written as string literals rather than taken from KeyConstants, so renaming a
 * key means changing each spelling of it, for example both the containsKey check and the put for
 * the same key in explain().
 */
public class FaceParamsHelper extends RpcClientBridge implements KeyConstants {

    /**
     * 调试
     */
    private static final String TAG = "FaceParamsHelper";

    /**
     * 构造函数
     */
    public FaceParamsHelper() {
        // Runs initDefault() so that a bare new FaceParamsHelper() already holds the default
        // values.
        initDefault();
    }

    /**
     * 从Bundle 加载
     *
     * @param data 需要加载的数据
     * @return 返回一个 FaceParamsHelper
     */
    public static FaceParamsHelper explain(Bundle data) {
        FaceParamsHelper paramsHelper = new FaceParamsHelper();
        // This clears the store again and must come before explainParams(); the other way round,
        // the clear would drop every value the caller supplied.
        paramsHelper.initDefault();
        if (null != data) {
            // With a null Bundle only the defaults and the derived values below apply.
            paramsHelper.explainParams(data);
        }

        // KEY_ACTION_COUNT is read with a fallback of 2, so a missing count takes the two-action
        // branch. With one action, step adjustment and sound default to off, but only where the
        // caller gave no value.
        if (paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) == 1) {
            if (!paramsHelper.getParams().containsKey("KEY_STEP_ADJUST")) {
                paramsHelper.getParams().putBoolean("KEY_STEP_ADJUST", false);
            }
            if (!paramsHelper.getParams().containsKey("K_SOUNDON")) {
                paramsHelper.getParams().putBoolean("K_SOUNDON", false);
            }
        } else if (paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) == 0) {
            // With zero actions step adjustment is forced on even if the caller set it to false;
            // sound still only gets a default.
            paramsHelper.getParams().putBoolean("KEY_STEP_ADJUST", true);
            if (!paramsHelper.getParams().containsKey("K_SOUNDON")) {
                paramsHelper.getParams().putBoolean("K_SOUNDON", false);
            }
        } else if (paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) == 2) {
            // With two actions sound defaults to on. Any other count, such as 3 or -1, matches
            // none of the three branches and leaves both keys untouched.
            if (!paramsHelper.getParams().containsKey("K_SOUNDON")) {
                paramsHelper.getParams().putBoolean("K_SOUNDON", true);
            }
        }
        //未设置时根据动作个数决定是否开启人脸图片检测
        if (!paramsHelper.getParams().containsKey("K_FACE_IMG_CHECK_ENABLE")) {
            // Any count of one or more enables the check, so 1, 2 and 3 give true while 0 or a
            // negative count gives false.
            if (paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) >= 1) {
                paramsHelper.getParams().putBoolean("K_FACE_IMG_CHECK_ENABLE", true);
            } else {
                paramsHelper.getParams().putBoolean("K_FACE_IMG_CHECK_ENABLE", false);
            }
        }
        //未设置时根据动作个数决定是否允许人脸识别重试
        if (!paramsHelper.getParams().containsKey("KEY_FACE_RECOGNIZE_RETRY")) {
            // Same rule as the image check: true for a count of one or more, false otherwise.
            if (paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) >= 1) {
                paramsHelper.getParams().putBoolean("KEY_FACE_RECOGNIZE_RETRY", true);
            } else {
                paramsHelper.getParams().putBoolean("KEY_FACE_RECOGNIZE_RETRY", false);
            }
        }
        //未设置时仅在两个动作时显示声音开关
        if (!paramsHelper.getParams().containsKey("K_SHOW_SOUND_SWITCH")) {
            // True only for exactly 2 actions; a count of 3 gives false.
            paramsHelper.getParams().putBoolean("K_SHOW_SOUND_SWITCH",
                paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) == 2);
        }
        //未设置时默认开启错误动作检测
        if (!paramsHelper.getParams().containsKey("K_DETECT_WRONG_ACTION")) {
            paramsHelper.getParams().putBoolean("K_DETECT_WRONG_ACTION", true);
        }
        //判断参数是否有 是否默认以少图模式传输
        if (!paramsHelper.getParams().containsKey("K_LESS_IMAGE_MODE")) {
            paramsHelper.getParams().putBoolean("K_LESS_IMAGE_MODE", true);
        }
        //判断参数是否有 设置了本地存图的大小
        if (!paramsHelper.getParams().containsKey("K_LESS_IMAGE_SIZE")) {
            // 280 matches the fallback that explainConfig() uses for bigImageSize.
            paramsHelper.getParams().putInt("K_LESS_IMAGE_SIZE", 280);
        }
        //判断参数是否有 设置反光检测是否开启的开关
        if (!paramsHelper.getParams().containsKey("enableReflect")) {
            paramsHelper.getParams().putBoolean("enableReflect", false);
        }
        //判断参数是否有 设置是否保存成功视频
        if (!paramsHelper.getParams().containsKey("needSuccessVideo")) {
            paramsHelper.getParams().putBoolean("needSuccessVideo", false);
        }
        //判断参数是否有 设置是否保存失败视频
        if (!paramsHelper.getParams().containsKey("needFailVideo")) {
            paramsHelper.getParams().putBoolean("needFailVideo", false);
        }
        //判断参数是否有 设置尝试从配置加载
        if (paramsHelper.getParams().containsKey("livenessConfig")) {
            // Runs last, so JSON values override both the caller's Bundle and the defaults above.
            // The defaults derived from the action count were computed from the count before this
            // call, and a JSON actionCount does not recompute them.
            explainConfig(paramsHelper.getParams().getString("livenessConfig"), paramsHelper);
        }
        return paramsHelper;
    }

    /**
     * 解析strategy，然后进行映射
     *
     * @param strategy
     */
    private static void explainConfig(String strategy, FaceParamsHelper paramsHelper) {
        // The whole config string is written to the debug log.
        LogUtil.debug(TAG, "[explainConfig] start ... --jsonConfig: " + strategy);
        try {
            // A string that is not a JSON object throws here and is caught by the outer handler,
            // so no config key is applied and the store keeps the values explain() already set.
            JSONObject jsonObject = new JSONObject(strategy);
            // This inner handler means an exception in the block stops only its remaining keys;
            // the keys from displayWaitingView onward are still read.
            try {
                // For flags a numeric 1 gives true and any other number, such as 0 or 2, gives
                // false; the key is written only when the JSON has it, so absent keys keep earlier
                // values.
                if (jsonObject.has("enableReflect")) {
                    paramsHelper.getParams().putBoolean("enableReflect",
                        jsonObject.optInt("enableReflect", 0) == 1);
                }
                if (jsonObject.has("reflectMode")) {
                    paramsHelper.getParams().putInt("reflectMode",
                        jsonObject.optInt("reflectMode", 1));
                }
                if (jsonObject.has("reflectILThreshold")) {
                    // optInt without a fallback stores 0 when the value is not numeric.
                    paramsHelper.getParams().putInt("reflectILThreshold",
                        jsonObject.optInt("reflectILThreshold"));
                }
                if (jsonObject.has("reflectDistanceThreshold")) {
                    // optDouble is narrowed to float and yields NaN when the value is not numeric.
                    paramsHelper.getParams().putFloat("reflectDistanceThreshold",
                        (float) jsonObject.optDouble("reflectDistanceThreshold"));
                }
                if (jsonObject.has("reflectPrevFailThreshold")) {
                    // Stored under prevFailThreshold, not under the JSON key name.
                    paramsHelper.getParams().putInt("prevFailThreshold",
                        jsonObject.optInt("reflectPrevFailThreshold"));
                }
                if (jsonObject.has("enableRecap")) {
                    paramsHelper.getParams().putBoolean("enableRecap",
                        jsonObject.optInt("enableRecap", 0) == 1);
                }
                if (jsonObject.has("recapMode")) {
                    paramsHelper.getParams().putInt("recapMode",
                        jsonObject.optInt("recapMode", 1));
                }
                if (jsonObject.has("recapThreshold")) {
                    paramsHelper.getParams().putFloat("recapThreshold",
                        (float) jsonObject.optDouble("recapThreshold"));
                }
                if (jsonObject.has("brightnessReverse")) {
                    paramsHelper.getParams()
                        .putBoolean("KEY_ACTIVITY_BRIGNTHNESS_REVERSE",
                            jsonObject.optInt("brightnessReverse", 0) == 1);
                }
                if (jsonObject.has("actionCount")) {
                    // Written after the derived defaults, so it changes the stored count only, not
                    // the values already chosen from it.
                    paramsHelper.getParams().putInt("KEY_ACTION_COUNT",
                        jsonObject.optInt("actionCount", 2));
                }
                if (jsonObject.has("adjustStep")) {
                    paramsHelper.getParams().putBoolean("KEY_STEP_ADJUST",
                        jsonObject.optInt("adjustStep", 1) == 1);
                }
                if (jsonObject.has("shwoCheckDialog")) {
                    // The JSON key is spelled shwoCheckDialog and lands under SHOW_CHECK_DIALOG;
                    // both spellings must stay as they are to keep matching.
                    paramsHelper.getParams().putBoolean("SHOW_CHECK_DIALOG",
                        jsonObject.optInt("shwoCheckDialog", 1) == 1);
                }
                if (jsonObject.has("orientation")) {
                    // The orientation number is stored as is, with no range check.
                    paramsHelper.getParams().putInt("KEY_ACTIVITY_ORIENTATION",
                        jsonObject.optInt("orientation"));
                }
                if (jsonObject.has("lessImageMode")) {
                    paramsHelper.getParams().putBoolean("K_LESS_IMAGE_MODE",
                        jsonObject.optInt("lessImageMode", 0) == 1);
                }
                if (jsonObject.has("bigImageSize")) {
                    paramsHelper.getParams()
                        .putInt("K_LESS_IMAGE_SIZE",
                            jsonObject.optInt("bigImageSize", 280));
                }
                if (jsonObject.has("soundOn")) {
                    paramsHelper.getParams().putBoolean("K_SOUNDON",
                        jsonObject.optInt("soundOn", 1) == 1);
                }
                if (jsonObject.has("showSoundSwitch")) {
                    paramsHelper.getParams().putBoolean("K_SHOW_SOUND_SWITCH",
                        jsonObject.optInt("showSoundSwitch", 1) == 1);
                }
                if (jsonObject.has("detectWrongAction")) {
                    paramsHelper.getParams().putBoolean("K_DETECT_WRONG_ACTION",
                        jsonObject.optInt("detectWrongAction", 1) == 1);
                }
                //用于设置是否需要获取并保存成功视频
                if (jsonObject.has("needSuccessVideo")) {
                    paramsHelper
                        .getParams()
                        .putBoolean("needSuccessVideo",
                            jsonObject.optInt("needSuccessVideo", 0) == 1);
                }
                //用于设置是否需要获取并保存失败视频
                if (jsonObject.has("needFailVideo")) {
                    paramsHelper.getParams()
                        .putBoolean("needFailVideo",
                            jsonObject.optInt("needFailVideo", 0) == 1);
                }
                if (jsonObject.has("detectOcclusion")) {
                    paramsHelper.getParams().putBoolean("detectOcclusion",
                        jsonObject.optInt("detectOcclusion", 1) == 1);
                }
                if (jsonObject.has("showStartAnimation")) {
                    paramsHelper.getParams().putBoolean("showStartAnimation",
                        jsonObject.optInt("showStartAnimation", 0) == 1);
                }
                if (jsonObject.has("showOtherButton")) {
                    paramsHelper.getParams().putBoolean("showOtherButton",
                        jsonObject.optInt("showOtherButton", 0) == 1);
                }
                if (jsonObject.has("startNoAffinityAct")) {
                    paramsHelper.getParams()
                        .putBoolean("startNoAffinityAct",
                            jsonObject.optInt("startNoAffinityAct", 0) == 1);
                }
                if (jsonObject.has("imageCount")) {
                    paramsHelper.getParams().putInt("imageCount",
                        jsonObject.optInt("imageCount", 1));
                }
                if (jsonObject.has("imageIntervals")) {
                    paramsHelper.getParams().putInt("imageIntervals",
                        jsonObject.optInt("imageIntervals", 250));
                }
                if (jsonObject.has("actions")) {
                    try {
                        String actions = jsonObject.optString("actions", "");
                        // The pipe is escaped because split takes a regular expression; "1|3|2"
                        // becomes the array [1, 3, 2].
                        String[] as = actions.split("\\|");
                        int[] astra = new int[as.length];
                        for (int i = 0; i < as.length; i++) {
                            // One non-integer part, such as "1|x", throws here and is caught
                            // below, so K_STRATEGY is not written at all. An empty string splits
                            // into a single empty part and fails the same way.
                            astra[i] = Integer.parseInt(as[i]);
                        }
                        paramsHelper.getParams().putIntArray("K_STRATEGY", astra);
                    } catch (Throwable e) {
                        LogUtil.error(TAG, e);
                    }
                }
            } catch (Throwable e) {
                LogUtil.error(TAG, e);
            }

            //是否显示等待view
            if (jsonObject.has("displayWaitingView")) {
                // This key and the ones after it sit outside the inner handler, so they apply even
                // when the block above failed midway.
                paramsHelper.getParams().putBoolean("K_NEED_DISPLAY_WAITING_VIEW",
                    jsonObject.optInt("displayWaitingView", 0) == 1);
            }
            //是否需要导航页面
            if (jsonObject.has("showNav")) {
                paramsHelper.getParams().putBoolean("STEP_NAV",
                    jsonObject.optInt("showNav", 0) == 1);
            }
            //用户名
            if (jsonObject.has("username")) {
                paramsHelper.getParams()
                    .putString("KEY_USERNAME", jsonObject.optString("username", ""));
            }
            //是否需要继续做 人脸识别
            if (jsonObject.has("recognizeEnable")) {
                paramsHelper.getParams()
                    .putBoolean("K_FACE_R_ENABLE",
                        jsonObject.optInt("recognizeEnable", 0) == 1);
            }
            //人脸识别模型路径
            if (jsonObject.has("recognizeModelPath")) {
                paramsHelper.getParams().putString("KEY_FACEMODEL_PATH",
                    jsonObject.optString("recognizeModelPath", ""));
            }
            //人脸识别模板数据
            if (jsonObject.has("recognizeTemplateFeature")) {
                try {
                    String modelData = jsonObject.getString("recognizeTemplateFeature");
                    // The text is decoded by TextCodec.decode; if decoding throws, the error is
                    // logged and the template key stays unset.
                    byte[] bytes = TextCodec.decode(modelData);
                    paramsHelper.getParams()
                        .putByteArray("K_FACE_RECOGNIZE_TEMLATE_DATA", bytes);
                } catch (Throwable e) {
                    LogUtil.error(TAG, e);
                }
            }
            if (jsonObject.has("actionWhileCheckFail")) {
                // Stores -1 when the value is not numeric.
                paramsHelper.getParams()
                    .putInt("actionWhileCheckFail",
                        jsonObject.optInt("actionWhileCheckFail", -1));
            }
            if (jsonObject.has("strategyWhileCheckFail")) {
                try {
                    String value = jsonObject.optString("strategyWhileCheckFail", "");
                    // Parsed in the same way as actions: "2|5" gives [2, 5], and any bad part
                    // means nothing is stored.
                    String[] values = value.split("\\|");
                    int[] valueArrays = new int[values.length];
                    for (int i = 0; i < values.length; i++) {
                        valueArrays[i] = Integer.parseInt(values[i]);
                    }
                    paramsHelper.getParams().putIntArray("strategyWhileCheckFail", valueArrays);
                } catch (Throwable e) {
                    LogUtil.error(TAG, e);
                }
            }
        } catch (Throwable e) {
            // Catches parse failures of the whole config so that explain() still returns its
            // helper.
            LogUtil.error(TAG, e);
        }
        LogUtil.debug(TAG, "[explainConfig] ... end");
    }

    /**
     * 获取用户身份标识
     *
     * @return 用户身份标识
     */
    public String getUserID() {
        // initDefault() puts no value for KEY_UID, so this only returns what setUserID() or the
        // caller's Bundle put there.
        return params.getString("KEY_UID");
    }

    /**
     * 获取应用接入标识
     *
     * @return 应用接入标识
     */
    public String getAppID() {
        return params.getString("KEY_APP_ID");
    }

    /**
     * 获取业务场景标识
     *
     * @return 业务场景标识
     */
    public String getSceneID() {
        return params.getString("KEY_SCENEID");
    }

    /**
     * 获取接入端标识
     *
     * @return 接入端标识
     */
    public String getDeviceID() {
        return params.getString("KEY_DEVICEID");
    }

    /**
     * 获取token
     *
     * @return tokenID
     */
    public String getTokenID() {
        return params.getString("KEY_TOKENID");
    }

    /**
     * 获取是否需要更新配置
     *
     * @return 是否需要更新配置
     */
    public boolean getUpdateConfig() {
        // initDefault() sets this to false, so it stays false unless setUpdateConfig() or the
        // loaded Bundle changes it.
        return params.getBoolean("KEY_UPDATE_CONFIG");
    }

    /**
     * 获取请求传递的信息
     *
     * @return 传递的请求信息
     */
    public String getRequestMessage() {
        return params.getString("KEY_REQUEST_MSG");
    }

    /**
     * 获取是否需要上传图片
     *
     * @return 是否需要上传图片
     */
    public boolean getUploadImages() {
        // initDefault() sets this to false through setUploadImages().
        return params.getBoolean("KEY_UPLOAD_IMG");
    }

    /**
     * 获取动作个数
     *
     * @return 动作个数
     */
    public int getLiveActionCount() {
        // Reads KEY_LIVE_ACTION_COUNT with a fallback of 2. This is a different key from the
        // KEY_ACTION_COUNT that explain() uses for its derived defaults.
        return params.getInt("KEY_LIVE_ACTION_COUNT", 2);
    }

    /**
     * 设置默认配置
     */
    public void initDefault() {
        // The clear removes every key, including values set earlier through the setters, so any
        // setter must be called after this method.
        params.clear();
        params.putBoolean("STEP_NAV", true);
        // Goes through the setter, so the non-negative check there applies to the default too.
        setLiveActionCount(2);
        setUpdateConfig(false);
        setUploadImages(false);
        params.putInt("KEY_MIN_QUALITY", 25);
        // Timeouts and thresholds come from Setting, so changing those constants changes every
        // fresh helper.
        params.putInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT);
        params.putInt("K_NF_T", Setting.DEFAULT_NOTFACE_THRESHOLD);
        params.putInt("KEY_MINE_THRESHHOLD", Setting.DEFAULT_MINES_THRESHOLD);
        params.putInt("K_RT_THRESHOLD", Setting.DEFAULT_RETRY_TIMES_THRESHOLD);
        params.putInt("K_IMAGE_STRATEGY", 1);
        params.putFloat("KEY_ACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_ACTIVE_ACTION_THRESHOLD);
        params.putFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_NOTACTIVE_ACTION_THRESHOLD);
        params.putFloat("KEY_YAW_THRESHOLD", Setting.DEFAULT_YAW_THRESHOLD);
        params.putFloat("KEY_PITCH_THRESHOLD", Setting.DEFAULT_PITCH_THRESHOLD);
        params.putInt("KEY_COMPRESS_QUALITY", 80);
        params.putInt("KEY_SENSORDATA_INTERVALS", 0);
        // Reflection detection gets this key here, while explain() defaults a separate
        // enableReflect key.
        params.putBoolean("K_REFLECT_CHECKON", false);
    }

    /**
     * 设置用户身份标识
     *
     * @param str 用户身份标识
     */
    public void setUserID(String str) {
        params.putString("KEY_UID", str);
    }

    /**
     * 设置应用接入标识
     *
     * @param str 应用接入标识
     */
    public void setAppID(String str) {
        params.putString("KEY_APP_ID", str);
    }

    /**
     * 用于设置场景id
     *
     * @param str 场景id
     */
    public void setSceneID(String str) {
        params.putString("KEY_SCENEID", str);
    }

    /**
     * 用于设置调用端 标识
     *
     * @param str 调用端标识
     */
    public void setDeviceID(String str) {
        params.putString("KEY_DEVICEID", str);
    }

    /**
     * 用于设置token
     *
     * @param str tokenID
     */
    public void setTokenID(String str) {
        params.putString("KEY_TOKENID", str);
    }

    /**
     * 用于设置是否需要更新配置
     *
     * @param flag 是否需要更新配置
     */
    public void setUpdateConfig(boolean flag) {
        params.putBoolean("KEY_UPDATE_CONFIG", flag);
    }

    /**
     * 设置接入方请求传递的信息
     *
     * @param str 请求传递的信息
     */
    public void setRequestMessage(String str) {
        params.putString("KEY_REQUEST_MSG", str);
    }

    /**
     * 是否需要上传图片
     *
     * @param flag true = 上传
     */
    public void setUploadImages(boolean flag) {
        params.putBoolean("KEY_UPLOAD_IMG", flag);
    }

    /**
     * 动作个数
     * @param actionCount 动作个数
     */
    public void setLiveActionCount(int actionCount) {
        // Negative counts are ignored: setLiveActionCount(-1) keeps whatever count was stored
        // before.
        if (actionCount >= 0) {
            params.putInt("KEY_LIVE_ACTION_COUNT", actionCount);
        }
    }

    @Override
    public String toString() {
        // Appends the store's contents followed by a fixed text naming SDK_TYPE_MEGVII as 0 and
        // SDK_TYPE_DRAVELIN as 1.
        return "FaceParamsHelper:" + params.toString() + ";(SDK_TYPE_MEGVII = 0, SDK_TYPE_DRAVELIN = 1)";
    }
}
