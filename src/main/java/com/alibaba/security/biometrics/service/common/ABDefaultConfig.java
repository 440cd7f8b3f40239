/*
 * Holds the SDK's default settings as public static final constants: face detection history and
 * speed limits, action thresholds and counts, retry and no-face limits, reflection and recapture
 * switches, quality and blur thresholds, timeouts and image options. It has no methods or mutable
 * state, and nothing ties one constant to another in code. Callers read these values directly.
 * Because each is a compile-time constant, Java copies its value into every class that references
 * it, so changing a value here only takes effect once those classes are recompiled too.
 */
package com.alibaba.security.biometrics.service.common;

/**
 * sdk默认配置
 */
public class ABDefaultConfig {

    /**
     * A compile-time false constant, so the compiler can drop any branch elsewhere that is guarded
     * by it; setting it to true only turns such branches on after the referencing classes are
     * rebuilt.
     */
    public static final boolean DEBUG = false;

    ////////////////////// 人脸检测默认配置 //////////////////////
    /**
     * 策略历史队列长度
     */
    public static final int DETECT_STRATEGY_COUNT = 5;
    /**
     * 历史记录帧数
     */
    public static final int DETECT_IMAGE_HISTORY_COUNT = 30;
    /**
     * 人脸快速移动门限
     */
    public static final int DETECT_FACE_SPEED_THRESHOLD = 1000;

    ////////////////////// 业务侧可配置 //////////////////////
    /**
     * action活动判定门限
     */
    public static final float DEFAULT_INACTIVE_ACTION_THRESHOLD = 1.5f;
    /**
     * Separate counterpart to the inactive threshold above, with a lower default (1.1 against
     * 1.5), so the two can be tuned independently.
     */
    public static final float DEFAULT_ACTIVE_ACTION_THRESHOLD = 1.1f;
    /**
     * (亮度检测)背景像素值阀值
     */
    public static final int DEFAULT_BG_DETECT_COLOR_THRESHOLD = -1;
    /**
     * (时间检测)背景检测时间间隔
     */
    public static final int DEFAULT_BG_DETECT_TIME_INTERVALS = -1;
    /**
     * action次数，默认两次
     */
    public static final int DEFAULT_ACTION_COUNT = 2;
    /**
     * 设备角度
     */
    public static final int DEVICE_ANGLE = 35;
    /**
     * 默认大图大小
     */
    public static final int DEFAULT_BIG_IMAGE_SIZE = 280;
    /**
     * 默认总失败次数
     */
    public static final int DEFAULT_RETRY_TIMES_THRESHOLD = 4;
    /**
     * 检测失败累计次数门限
     */
    public static final int DEFAULT_NOFACE_THRESHOLD = 5;
    /**
     * 单图查重阈值
     */
    public static final int DEFAULT_MINE_THRESHOLD = 1;
    /**
     * 最小人脸
     */
    public static final int DEFAULT_MINFACE = 100;
    /**
     * 运动中模糊阀值
     */
    public static final float DEFAULT_MOTION_BLUR_THRESHOLD = 1.f;
    /**
     * 默认imgInterval
     */
    public static final int DEFAULT_IMG_INTERVALS = 250;
    /**
     * 默认是否开启反光检测
     */
    public static final boolean DEFAULT_REFLECT_ENABLE = false;
    /**
     * 默认传感器回调间隔
     */
    public static final int DEFAULT_SENSORDATA_INTERVALS = 0;
    /**
     * 翻拍检测阈值
     */
    public static final float DEFAULT_RECAP_THRESHOLD = 60;
    /**
     * 默认SDK类型
     */
    public static final int DEFAULT_SDK_TYPE = 1;

    /**
     * The four region bounds are kept as separate constants, so nothing here enforces that left
     * stays below right or top below bottom; the defaults satisfy this, with a horizontal span of
     * 0.9 - 0.1 = 0.8 and a vertical span of 0.8 - 0.1 = 0.7.
     */
    public static final float DEFAULT_VALID_REGION_LEFT = 0.1f;
    public static final float DEFAULT_VALID_REGION_TOP = 0.1f;
    public static final float DEFAULT_VALID_REGION_RIGHT = 0.9f;
    /**
     * The bottom bound is 0.8 rather than 0.9, so the default region is not symmetric vertically,
     * while left and right mirror each other at 0.1 and 0.9.
     */
    public static final float DEFAULT_VALID_REGION_BOTTOM = 0.8f;

    /**
     * Defaults to on, unlike most of the feature switches in this class, which default to false.
     */
    public static final boolean DEFAULT_STEP_ADJUST = true;
    /**
     * Defaults to off.
     */
    public static final boolean DEFAULT_NEED_DISPLAY_WAITING_VIEW = false;

    //////////////////////反光检测配置项////////////////////////////////////////////////////////
    /**
     * 反光检测默认最大帧数
     */
    public static final int REFLECT_MAX_FRAMES = 5;
    /**
     * 默认反光检测模式
     */
    public static final int DEFAULT_REFLECT_MODE = 1;
    /**
     * 反光亮度通过门限
     */
    public static final int DEFAULT_REFLECT_ILLUMINANCE_PASS_THRESHOLD = 400;
    /**
     * 反光光源距离门限
     */
    public static final float DEFAULT_REFLECT_DISTANCE_THRESHOLD = 1.f;
    /**
     * 连续反光失败次数门限
     */
    public static final int DEFAULT_REFLECT_PREV_FAIL_THRESHOLD = 5;

    /**
     * 默认yaw/pitch门限
     */
    public static final float DEFAULT_YAW_THRESHOLD = 0.1f;
    /**
     * Shares the yaw comment above and also holds 0.1, but it is its own constant, so changing the
     * yaw default leaves this one unchanged.
     */
    public static final float DEFAULT_PITCH_THRESHOLD = 0.1f;

    /**
     * 是否开启翻拍检测
     */
    public static final boolean DEFAULT_RECAP_ENABLE = false;
    /**
     * MNN 翻拍检测是否开启
     */
    public static final boolean DEFAULT_RECAP_MNN_ENABLE = false;
    /**
     * 翻拍检测模式
     */
    public static final int DEFAULT_RECAP_MODE = 1;

    /**
     * 默认是否开启人脸检索
     */
    public static final boolean DEFAULT_FACE_RECOGNIZE_ENABLE = false;
    /**
     * 单图查询默认阈值，0.54
     */
    public static final float DEFAULT_FACE_RECOGNIZE_SCORE_THRESHOLD = 0.54f;


    /**
     * 默认质量检测门限
     */
    public static final int DEFAULT_QUALITY_THRESHOLD = 25;
    /**
     * 默认高斯模糊门限
     */
    public static final float DEFAULT_GUASSIAN_BLUR_THRESHOLD = 0.8f;
    /**
     * 是否检测错误动作
     */
    public static final boolean DEFAULT_DETECT_WRONG_ACTION = true;
    /**
     * 遮挡检测
     */
    public static final boolean DEFAULT_DETECT_OCCLUSION = true;
    /**
     * 是否提示音
     */
    public static final boolean DEFAULT_SOUND_ON = true;
    /**
     * 是否显示重试面板
     */
    public static final boolean DEFAULT_SHOW_CHECK_DIALOG = true;
    /**
     * 压缩率
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 80;

    ////////////////////////算法默认配置//////////////////////////
    /**
     * 默认超时时间
     */
    public static final int DEFAULT_TIMEOUT = 40;
    /**
     * 默认仅返回人脸数据
     */
    public static final boolean DEFAULT_FACE_ONLY = false;
    /**
     * 图片组数
     */
    public static final int DEFAULT_IMG_COUNT = 1;
    /**
     * 循环图片次数
     */
    public static final int DEFAULT_IMAGE_STRATEGY = 1;
    /**
     * 更少的图片,默认打开
     */
    public static final boolean DEFAULT_LESS_IMAGE_MODE = true;
    /**
     * 是否支持x86,默认关闭
     */
    public static final boolean DEFAULT_SUPPORT_X86 = false;

    /**
     * 是否保存视频
     */
    public static final boolean DEFAULT_SAVE_VIDEO_ON_FAILURE = false;
    /**
     * Kept apart from the failure flag so each outcome has its own default; both are false here.
     */
    public static final boolean DEFAULT_SAVE_VIDEO_ON_SUCCESS = false;
}
