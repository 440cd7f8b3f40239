package com.alibaba.security.biometrics.params;

import com.alibaba.security.biometrics.build.ConfigProvider;
import com.alibaba.security.biometrics.service.util.params.BundleKey;

/**
 * ALBiometricsSDK开关配置
 *
 */

public class ALBiometricsParams extends com.alibaba.security.biometrics.service.model.params.ALBiometricsParams {

    /**
     * 是否在采集页面展示底部翻转摄像头等按钮
     * <p>
     * true: 页面展示底部翻转摄像头按钮；
     * false：页面不展示底部翻转摄像头按钮；
     * <p>
     * 默认为false
     */
    @BundleKey(key = "showOtherButton")
    public boolean showOtherButton;

    /**
     * 是否显示分步导航
     * <p>
     * true：表示展示
     * false：表示不展示
     * <p>
     * 默认为false
     */
    @BundleKey(key = "stepNav")
    public boolean stepNav = false;
    /**
     * 是否需要姓名水印。
     * 默认为false，不显示姓名水印。
     * 如果显示姓名水印，则userName字段也需要传入值。
     */
    @BundleKey(key = "isShowName")
    public boolean isNeedName;
    /**
     * 用户名
     */
    @BundleKey(key = "userName")
    public String userName = "";
    /**
     * 是否弹框。默认弹框
     */
    @BundleKey(key = "SHOW_CHECK_DIALOG")
    public boolean showCheckDialog = true;

    /**
     * 是否需要提示音
     */
    @BundleKey(key = "soundOn")
    public boolean soundOn = true;

    /**
     * 是否需要提示音开关
     */
    @BundleKey(key = "K_SHOW_SOUND_SWITCH")
    public boolean showSoundSwitch = true;

    /**
     * 是否已达到业务重试上限
     */
    @BundleKey(key = "KEY_REACH_BUSINESS_RETRY_LIMITED")
    public boolean reachBusinessRetryLimit;
    /**
     * 主题
     */
    @BundleKey(key = "theme")
    public String theme = ConfigProvider.DEFAULT_THEME;

    /**
     * activity的屏幕方向。
     */
    @BundleKey(key = "KEY_ACTIVITY_ORIENTATION")
    public int activityOrientation;

    /**
     * activity的brignthness实际值的倒数
     */
    @BundleKey(key = "KEY_ACTIVITY_BRIGNTHNESS_REVERSE")
    public int activityBrignthnessReverse;
    /**
     * 旋转角的配置值
     */
    @BundleKey(key = "K_ROTATION_ANGLE_CFG")
    public String rotationAngleCfg;
    /**
     * 后置摄像头的配置
     */
    @BundleKey(key = "K_BACK_CAMERA_CFG")
    public String backCameraCfg;
}
