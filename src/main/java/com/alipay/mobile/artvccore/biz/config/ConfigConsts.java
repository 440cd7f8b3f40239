/*
 * Holds the string keys under which configuration values are looked up. ConfigMgr keeps some of
 * them as plain values in its own map and passes others to DeviceConfigUtils, where the value is a
 * level-keyed JSON object matched against this device's manufacturer, model and OS release.
 */
package com.alipay.mobile.artvccore.biz.config;

public class ConfigConsts {

	public static final String ARTVC_VIDEO_H264_CONFIG = "APM_ARTVC_VH264";
	public static final String ARTVC_VIDEO_ENCODE_CONFIG = "APM_ARTVC_VEC";
	public static final String ARTVC_TRANSPORT_CONFIG = "APM_ARTVC_TRANSPORT";
	public static final String ARTC_COMMON_CONFIG = "APM_ARTVC_COMMON";
	public static final String TOYM_COMMON_CONFIG = "TOYM_COMMON_CONFIG";
	/**
	 * The camera, encode, audio sample rate, effects and beauty keys are resolved per device
	 * through DeviceConfigUtils.getDeviceConfig rather than read as one value.
	 */
	public static final String ARTC_CAMERA_DEVICE_CONFIG = "APM_ARTVC_CAMERA";
	public static final String ARTC_ENCODE_DEVICE_CONFIG = "APM_ARTVC_EC";
	public static final String ARTC_AUDIOSAPLERATE_DEVICE_CONFIG = "APM_ARTVC_AS";
	public static final String ARTC_AUDIO_EFFECTS_DEVICE_CONFIG = "APM_ARTVC_EFFECTS";
	public static final String ARTVC_BEAUTY_DEVICE_CONFIG = "APM_ARTVC_BEAUTY";
	public static final String ARTVC_RESTORE_AUDIO_MODE_DEVICE_CONFIG = "APM_ARTVC_AUDIOMODE";
	public static final String ARTVC_EGL_RELEASETHREAD_DEVICE_CONFIG = "APM_ARTVC_EGL_RELEASE_THREAD";
	public static final String ARTVC_EGL_DESTROYCONTEXT_DEVICE_CONFIG = "APM_ARTVC_EGL_DESTROY_CONTEXT";
	public static final String ARTVC_EGL_DEVICE_CONFIG = "APM_ARTVC_EGL";
	public static final String ARTVC_CAPTURETOTEXTURE_DEVICE_CONFIG = "APM_ARTVC_CAPTURE";

}
