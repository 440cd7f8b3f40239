/*
 * Holds the shared string keys that name biometrics settings, request parameters and result
 * fields, plus int constants used as the values of a few of those keys (SDK type, image strategy,
 * reflect mode and recap mode). Because every key is just a string, the side that stores an entry
 * and the side that reads it must use the same text. Two constants with equal text therefore
 * address one entry, as happens with the success and failure video flags. Renaming a constant
 * leaves its key unchanged, but editing its string changes which entry it names.
 */
package com.alibaba.security.biometrics.service.model.params;

/**
 * Fields declared in an interface are implicitly public, static and final, so KEY_BIZ_CONF,
 * written without modifiers, is a constant exactly like the others.
 */
public interface ALBiometricsKeys {

    /**
     * 是否是免session模式
     */
    public static final String KEY_SESSION_LESS = "sessionless";

    /**
     * 业务配置
     */
    String KEY_BIZ_CONF = "KEY_BIZ_CONF";
    /**
     * 场景编号
     */
    public static final String KEY_SCENE_ID = "sceneId";
    /**
     * app ID
     */
    public static final String KEY_APP_ID = "appId";
    /**
     * 设备ID
     */
    public static final String KEY_DEVICE_ID = "deviceId";
    /**
     * UID
     */
    public static final String KEY_UID = "uid";

    /**
     * Pairs with the three SDK_TYPE_ constants below, numbered 0, 1 and 2, which are the int
     * choices for this key.
     */
    public static final String KEY_SDK_TYPE = "sdkType";

    /**
     * SDK类型-Megvii
     */
    public static final int SDK_TYPE_MEGVII = 0;
    /**
     * SDK类型-DraveLin
     */
    public static final int SDK_TYPE_DRAVELIN = 1;
    /**
     * SDK类型-阿里
     */
    public static final int SDK_TYPE_ALI = 2;

    /**
     * 实时活体模块的策略信息
     */
    public static final String KEY_STRATEGY = "strategy";

    /**
     * 是否需要显示等待视图
     */
    public static final String KEY_NEED_DISPLAY_WAITING_VIEW = "needDisplayWaitingView";

    /**
     * 自采图条数
     */
    public static final String KEY_IMG_COUNT = "imageCount";
    /**
     * 自采图时间间隔
     */
    public static final String KEY_IMG_INTERVALS = "imageIntervals";

    /**
     * 传感器数据间隔
     */
    public static final String KEY_SENSORDATA_INTERVALS = "sensorDataIntervals";
    /**
     * 背景检测时间间隔
     */
    public static final String KEY_BG_DETECT_TIME_INTERVALS = "bgDetectTimeIntervals";
    /**
     * 主动验证动作数量
     */
    public static final String KEY_ACTION_COUNT = "actionCount";
    /**
     * 大图尺寸
     */
    public static final String KEY_BIG_IMAGE_SIZE = "bigImageSize";

    /**
     * 图片质量阈值
     */
    public static final String KEY_MIN_QUALITY = "minQuality";

    /**
     * 采集图的压缩质量
     */
    public static final String KEY_COMPRESS_QUALITY = "compressQuality";

    /**
     * 重试阈值
     */
    public static final String KEY_RETRY_THRESHOLD = "retryThreshold";

    /**
     * 加速度、陀螺仪的阈值参数
     */
    public static final String KEY_MINE_THRESHOLD = "mineThreshold";

    /**
     * 图片策略
     */
    public static final String KEY_IMAGE_STRATEGY = "imageStrategy";
    /**
     * Int values for KEY_IMAGE_STRATEGY, numbered 0 to 2; each code is distinct, so one int
     * selects one strategy.
     */
    public static final int IMAGE_STRATEGY_ALL = 0;
    public static final int IMAGE_STRATEGY_MIRROR = 1;
    public static final int IMAGE_STRATEGY_ATCTION = 2;

    /**
     * These threshold keys fix only the entry names; the type and range of each value are decided
     * by the code that reads them.
     */
    public static final String KEY_ACTIVE_ACTION_THRESHOLD = "activeActionThreshold";
    public static final String KEY_INACTIVE_ACTION_THRESHOLD = "inactiveActionThreshold";
    public static final String KEY_NOFACE_THRESHOLD = "noFaceThreshold";
    public static final String KEY_YAW_THRESHOLD = "yawThreshold";
    public static final String KEY_PITCH_THRESHOLD = "pitchThreshold";
    /**
     * The license data and the license time data go under two separate keys, so each is stored and
     * fetched on its own.
     */
    public static final String KEY_LICENSE_DATA = "licenseData";
    public static final String KEY_LICENSE_TIME_DATA = "licenseTimeData";
    /**
     * Both keys describe behaviour after a failed check, one the strategy and one the action, and
     * they remain separate entries.
     */
    public static final String KEY_STRATEGY_WHILE_CHECK_FAIL = "strategyWhileCheckFail";
    public static final String KEY_ACTION_WHILE_CHECK_FAIL = "actionWhileCheckFail";
    /**
     * These two strings are identical to KEY_SAVE_VIDEO_ON_SUCCESS and KEY_SAVE_VIDEO_ON_FAILURE
     * below, so writing under one name and reading under the other reaches the same entry.
     */
    public static final String KEY_NEED_VIDEO_ON_SUCCESS = "needSuccessVideo";
    public static final String KEY_NEED_VIDEO_ON_FAILURE = "needFailVideo";
    public static final String KEY_LESS_IMAGE_MODE = "lessImageMode";
    public static final String KEY_BG_DETECT_COLOR_THRESHOLD = "bgDetectColorThreshold";
    public static final String KEY_FACE_IMG_CHECK_ENABLE = "faceImgCheckEnable";
    public static final String KEY_REFLECT_ENABLE = "reflectEnable";

    /**
     * REFLECT_MODE_LOCAL (0) and REFLECT_MODE_ONLINE (1) are its values, numbered the same way as
     * RECAP_MODE_LOCAL and RECAP_MODE_ONLINE.
     */
    public static final String KEY_REFLECT_MODE = "reflectMode";
    public static final int REFLECT_MODE_LOCAL = 0;
    public static final int REFLECT_MODE_ONLINE = 1;
    /**
     * These three reflect thresholds are independent keys, each holding a single value.
     */
    public static final String KEY_REFLECT_IL_THRESHOLD = "reflectILThreshold";
    public static final String KEY_REFLECT_DISTANCE_THRESHOLD = "reflectDistanceThreshold";
    public static final String KEY_REFLECT_PREV_FAIL_THRESHOLD = "reflectPrevFailThreshold";
    /**
     * Same text as KEY_NEED_VIDEO_ON_SUCCESS and KEY_NEED_VIDEO_ON_FAILURE, so editing one pair's
     * string without the other splits what is currently a single entry into two.
     */
    public static final String KEY_SAVE_VIDEO_ON_SUCCESS = "needSuccessVideo";
    public static final String KEY_SAVE_VIDEO_ON_FAILURE = "needFailVideo";

    /**
     * Unlike most keys here, this one and the two camera keys after it use their own upper-case
     * constant name as the key text.
     */
    public static final String KEY_DAZZLE_COLLECT_SWITCH = "KEY_DAZZLE_COLLECT_SWITCH";

    public static final String  KEY_CAMERA_PREVIEW_SWITCH= "KEY_CAMERA_PREVIEW_SWITCH";

    public static final String KEY_CAMERA2_OPEN= "KEY_CAMERA2_OPEN";

    /**
     * 支持x86
     */
    public static final String KEY_SUPPORT_X86 = "supportX86";
    /**
     * 自采图片保存文件
     */
    public static final String KEY_SAVE_IMAGES_FILE = "saveImagesFile";

    /**
     * A separate key from KEY_SAVE_IMAGES_FILE, so the two values are set and read independently.
     */
    public static final String KEY_LOG_IMAGES = "logImages";

    /**
     * 还原攻击模式
     */
    public static final String KEY_RECAP_MODE = "recapMode";
    /**
     * 本地还原攻击
     */
    public static final int RECAP_MODE_LOCAL = 0;
    /**
     * 线上还原攻击
     */
    public static final int RECAP_MODE_ONLINE = 1;
    /**
     * 还原攻击-是否初始化
     */
    public static final String KEY_RECAP_ENABLE = "recapEnable";
    /**
     * 是否启用MNN还原攻击检测
     */
    public static final String KEY_RECAP_MNN_ENABLE = "recapMNNEnable";
    /**
     * 还原攻击检测阈值
     */
    public static final String KEY_RECAP_THRESHOLD = "recapThreshold";

    /**
     * 是否只检测人脸
     */
    public static final String KEY_FACE_ONLY = "faceOnly";
    /**
     * 是否执行1：n验证
     */
    public static final String KEY_FACE_RECOGNIZE_ENABLE = "faceRecognizeEnable";
    /**
     * dat数据在任务信息中的key
     */
    public static final String KEY_FACE_RECOGNIZE_TARGET_DATA = "faceRecognizeTargetData";
    /**
     * faceSDK的模型路径在任务信息中的key
     */
    public static final String KEY_FACE_RECOGNIZE_MODEL_PATH = "faceRecognizeModelPath";
    /**
     * 1:n检测重试次数在任务信息中的key
     */
    public static final String KEY_FACE_RECOGNIZE_RETRY = "faceRecognizeRetry";
    /**
     * 1:n阈值在任务信息中的key
     */
    public static final String KEY_FACE_RECOGNIZE_SCORE_THRESHOLD = "faceRecognizeScoreThreshold";
    /**
     * 日志中是否需要保存原图并上传
     */
    public static final String KEY_NEED_ORIGINAL_IMAGE = "needOriginalImage";
    /**
     * 请求参数 业务自定义参数key
     */
    public static final String KEY_BIOMETRICS_CONFIG= "biometricsConfig";
    /**
     * 是否进行遮挡检测
     */
    public static final String KEY_DETECT_OCCLUSION = "detectOcclusion";
    /**
     * 是否检测错误动作
     */
    public static final String KEY_DETECT_WRONG_ACTION = "detectWrongAction";
    /**
     * 遮挡检测有效区域配置
     */
    public static final String KEY_VALID_REGION_TOP = "validRegionTop";
    /**
     * Together with validRegionTop these are the four sides of the region used for occlusion
     * checks; each side is its own entry.
     */
    public static final String KEY_VALID_REGION_RIGHT = "validRegionRight";
    public static final String KEY_VALID_REGION_BOTTOM = "validRegionBottom";
    public static final String KEY_VALID_REGION_LEFT = "validRegionLeft";

    /**
     * The constant name KEY_GUASSIAN_BLUR is spelled differently from its text "gaussianBlur";
     * lookups go by the text.
     */
    public static final String KEY_GUASSIAN_BLUR = "gaussianBlur";
    public static final String KEY_MOTION_BLUR = "motionBlur";

    /**
     * 是否进行步数调整
     */
    public static final String KEY_STEP_ADJUST = "stepAdjust";

    /**
     * 回调
     */
    public static final String KEY_RESULT = "K_RESULT";
    /**
     * The result and error keys share the "K_" prefix, which keeps them apart from the camel-case
     * request and configuration keys above.
     */
    public static final String KEY_RESULT_CODE = "K_RESULT_CODE";
    public static final String KEY_RESULT_MESSAGE = "K_RESULT_MESSAGE";
    public static final String KEY_RESULT_DATA = "K_RESULT_DATA";
    /**
     * KEY_ERROR_CODE and KEY_ERROR_INNER_CODE further down are distinct keys, so a result can
     * carry both an outward error code and an inner one.
     */
    public static final String KEY_ERROR_CODE = "K_ERROR_CODE";
    /**
     * 错误信息
     */
    public static final String KEY_ERROR_MESSAGE = "K_ERROR_MESSAGE";

    /**
     * 需要上传日志
     */
    public static final String KEY_RESULT_LOG_DATA = "K_RESULT_LOG_DATA";
    /**
     * 重试次数
     */
    public static final String KEY_RESULT_RETRYTIMES = "K_RESULT_RETRYTIMES";
    /**
     * 内部错误码
     */
    public static final String KEY_ERROR_INNER_CODE = "K_ERROR_INNER_CODE";

    // 超时
    public static final String KEY_TIMEOUT = "timeout";
    // 安全token
    public static final String KEY_SEC_TOKEN = "secToken";

    /**
     * 业务动作提示语拓展 请求参数
     */
    public static final String KEY_PROMPT_ACTION_RANGE = "K_PROMPT_RANGE";

    /**
     * Pairs with KEY_PROMPT_ACTION_RANGE; both request keys use the "K_PROMPT_" prefix.
     */
    public static final String KEY_PROMPT_ACTION_POSITION = "K_PROMPT_POSITION";

    /**
     * 是否已达业务重试上限
     */
    public static final String KEY_REACH_BUSINESS_RETRY_LIMITED = "reachBusinessRetryLimited";
}
