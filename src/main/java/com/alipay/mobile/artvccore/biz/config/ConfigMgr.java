/*
 * Singleton that caches configuration strings and turns them into typed config objects.
 * updateConfig pulls each key in configKeys from the Iconfig source into mConfigMap, and each key
 * in deviceConfigKeys into DeviceConfigUtils. With no source set, it instead seeds
 * DeviceConfigUtils with built-in audio sample-rate and beauty rules. getCommonConfig and
 * getToyMCommonConfig parse JSON from mConfigMap lazily and keep the result until it reports
 * itself stale. The device getters build a fresh object on each call from the entry that
 * DeviceConfigUtils picks for this device.
 */
package com.alipay.mobile.artvccore.biz.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.artvccore.api.wrapper.config.Iconfig;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.config.item.ARTVCDeviceConfig;
import com.alipay.mobile.artvccore.biz.config.item.AudioDevConfig;
import com.alipay.mobile.artvccore.biz.config.item.AudioEffectsConfig;
import com.alipay.mobile.artvccore.biz.config.item.CameraDeviceConfig;
import com.alipay.mobile.artvccore.biz.config.item.CommonCofig;
import com.alipay.mobile.artvccore.biz.config.item.DeviceConfig;
import com.alipay.mobile.artvccore.biz.config.item.EglDeviceConfig;
import com.alipay.mobile.artvccore.biz.config.item.ToyMCommonCofig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置管理类
 *
 */
public class ConfigMgr {

	private static final String TAG = "ConfigMgr";

	/**
	 * volatile so a thread that sees a non-null reference in the unsynchronized check also sees a
	 * fully constructed object.
	 */
	private static volatile ConfigMgr mInstance = null;

	/**
	 * Plain configuration strings keyed by ConfigConsts names; only updateConfigInner writes them
	 * and getStringValue reads them.
	 */
	private ConcurrentHashMap<String, String> mConfigMap = new ConcurrentHashMap<String, String>();

	/**
	 * Keys whose raw value is stored in mConfigMap unchanged.
	 */
	public static final String[] configKeys = { ConfigConsts.ARTC_COMMON_CONFIG,
			ConfigConsts.ARTVC_TRANSPORT_CONFIG, ConfigConsts.ARTVC_VIDEO_ENCODE_CONFIG,
			ConfigConsts.ARTVC_VIDEO_H264_CONFIG, ConfigConsts.ARTVC_CAPTURETOTEXTURE_DEVICE_CONFIG,
			ConfigConsts.ARTVC_RESTORE_AUDIO_MODE_DEVICE_CONFIG, ConfigConsts.ARTVC_EGL_RELEASETHREAD_DEVICE_CONFIG,
			ConfigConsts.ARTVC_EGL_DESTROYCONTEXT_DEVICE_CONFIG };

	/**
	 * Keys whose value is handed to DeviceConfigUtils and later matched against this device's
	 * manufacturer, model and release.
	 */
	public static final String[] deviceConfigKeys = { ConfigConsts.ARTC_ENCODE_DEVICE_CONFIG,
			ConfigConsts.ARTC_AUDIOSAPLERATE_DEVICE_CONFIG, ConfigConsts.ARTC_AUDIO_EFFECTS_DEVICE_CONFIG,
			ConfigConsts.ARTC_CAMERA_DEVICE_CONFIG, ConfigConsts.ARTVC_BEAUTY_DEVICE_CONFIG };

	/**
	 * Local beauty rule used when no Iconfig source exists: one level-1 entry mapping lowercase
	 * manufacturer names to '|'-separated model names.
	 */
	private static final String sBeautyLocalConfig = "{\"1|1\":{\"samsung\":\"sm-g9006|gt-i9500|sm-g9006v|sm-g9008v\",\"huawei\":\"huawei nxt-al10|huawei mt7|h60-l01|h60-l03\",\"xiaomi\":\"hm note 1lte|mi 4|mi 3|mi note|mi note lte|mi 3w|mi-4c|mi 4w\",\"meizu\":\"mx4 pro|m462|m355\",\"vivo\":\"vivo x6d|vivo x5|vivo x5max l|x5pro d\",\"yulong\":\"coolpad 8670\",\"motorola\":\"nexus 6\",\"smartisan\":\"sm701\",\"oppo\":\"r7plusm|r8107\"}}";

	private ConfigMgr() {
	}

	public static ConfigMgr getInstance() {
		if (mInstance == null) {
			synchronized (ConfigMgr.class) {
				if (mInstance == null) {
					mInstance = new ConfigMgr();
				}
			}
		}
		return mInstance;
	}

	private CommonCofig commonCofig;

	public CommonCofig getCommonConfig() {
		// Re-reads only when nothing is cached or the cached object reports it is stale;
		// resetUpdateConfig forces the stale state after updateConfig.
		if (commonCofig == null || commonCofig.isNeedUpdate()) {
			String configKey = ConfigConsts.ARTC_COMMON_CONFIG;
			String defaultVal = "";
			String val = getStringValue(configKey, defaultVal);
			// An empty or missing value keeps the previously cached object, and the null check
			// below covers the very first call.
			if (!TextUtils.isEmpty(val)) {
				try {
					commonCofig = JSON.parseObject(val, CommonCofig.class);
				} catch (Throwable e) {
					Log.W(TAG, "getCommonConfig update error: " + val + ", error: " + e);
					commonCofig = new CommonCofig();
				}
			}
			if (commonCofig == null) {
				commonCofig = new CommonCofig();
			}

			// Stamping the time restarts the staleness window, so the following calls return the
			// cached object.
			commonCofig.updateTime();
			Log.D(TAG, "getCommonConfig config: " + commonCofig);
		}
		return commonCofig;
	}

	private ToyMCommonCofig toyMCommonCofig;

	/**
	 * Same lazy parse-and-cache scheme as getCommonConfig, but resetUpdateConfig does not expire
	 * this object, so it is re-read only when its own staleness check fires.
	 */
	public ToyMCommonCofig getToyMCommonConfig() {
		if (toyMCommonCofig == null || toyMCommonCofig.isNeedUpdate()) {
			String configKey = ConfigConsts.TOYM_COMMON_CONFIG;
			String defaultVal = "";
			String val = getStringValue(configKey, defaultVal);
			if (!TextUtils.isEmpty(val)) {
				try {
					toyMCommonCofig = JSON.parseObject(val, ToyMCommonCofig.class);
				} catch (Throwable e) {
					Log.W(TAG, "getToyMCommonConfig update error: " + val + ", error: " + e);
					toyMCommonCofig = new ToyMCommonCofig();
				}
			}
			if (toyMCommonCofig == null) {
				toyMCommonCofig = new ToyMCommonCofig();
			}

			toyMCommonCofig.updateTime();
			Log.D(TAG, "getToyMCommonConfig config: " + toyMCommonCofig);
		}
		return toyMCommonCofig;
	}

	/**
	 * Falls back to defaultVal for a null or absent key; any exception is swallowed and also
	 * yields defaultVal.
	 */
	public String getStringValue(String key, String defaultVal) {
		String ret = defaultVal;
		try {
			if (key != null && mConfigMap.containsKey(key))
				ret = mConfigMap.get(key);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Only the common config is expired here; the ToyM config keeps its own schedule.
	 */
	private void resetUpdateConfig() {
		if (commonCofig != null)
			commonCofig.resetUpdateTime();
	}

	private Iconfig iconfig;
	private Iconfig.Callback callback;

	private void updateConfigInner() {

		// Without a config source, only the two device-level keys get local rules, and mConfigMap
		// is left as it was.
		if (iconfig == null) {
			DeviceConfigUtils.putConfigContent(ConfigConsts.ARTC_AUDIOSAPLERATE_DEVICE_CONFIG,
					"{\"1|0\":{\"xiaomi\":\"mi 4|mi 5|mi note pro\",\"oppo\":\"oppo r9 plustm a\",\"oneplus\":\"one a2001\"}}");
			DeviceConfigUtils.putConfigContent(ConfigConsts.ARTVC_BEAUTY_DEVICE_CONFIG, sBeautyLocalConfig);
			return;
		}

		for (String key : configKeys) {
			String val = iconfig.getConfig(key);
			Log.P(TAG, "updateConfig key=" + key + ";val=" + val);
			// Null values are skipped, so a key the source lacks keeps its previously fetched
			// value.
			if (val != null)
				mConfigMap.put(key, val);
		}

		for (String key : deviceConfigKeys) {
			String val = iconfig.getConfig(key);
			Log.P(TAG, "updateConfig key=" + key + ";val=" + val);
			// putConfigContent also ignores empty strings and marks any cached DeviceConfig for
			// the key as stale.
			if (val != null)
				DeviceConfigUtils.putConfigContent(key, val);
		}

	}

	/**
	 * Fetches first and then expires the cached common config, so the next getCommonConfig
	 * re-parses the new value; an exception in either step is only logged.
	 */
	public void updateConfig() {
		try {
			updateConfigInner();
			resetUpdateConfig();

		} catch (Exception e) {
			Log.E(TAG, e, "updateConfig exp");
		}
	}

	// 设备相关的相关的配置
	// 1.音视频编码 编码方式约束集
	public ARTVCDeviceConfig getARTVCDeviceConfig() {
		ARTVCDeviceConfig deviceConfig = new ARTVCDeviceConfig();
		DeviceConfig config = DeviceConfigUtils.getDeviceConfig(ConfigConsts.ARTC_ENCODE_DEVICE_CONFIG);
		// content holds the chosen level key (for example '1|0'), not the rule's value;
		// parseConfig overlays it on the defaults, and with no matching rule the defaults are
		// returned.
		if (config != null && !TextUtils.isEmpty(config.content))
			deviceConfig = ARTVCDeviceConfig.parseConfig(deviceConfig, config.content);
		return deviceConfig;
	}

	// 2.音频采样率相关
	public AudioDevConfig getAudioDevConfig() {
		// Unlike the other device getters, this returns null when no rule applies, so callers must
		// check for null.
		AudioDevConfig audioDevConfig = null;

		DeviceConfig config = DeviceConfigUtils.getDeviceConfig(ConfigConsts.ARTC_AUDIOSAPLERATE_DEVICE_CONFIG);
		if (config == null || TextUtils.isEmpty(config.content))
			return audioDevConfig;

		audioDevConfig = new AudioDevConfig();
		// Receives both the matched level key and the value of the level-0 default entry.
		audioDevConfig.parseConfig(config.content, config.defaultVal);

		return audioDevConfig;
	}

	// 3.音效相关
	public AudioEffectsConfig getAudioEffectsDevConfig() {
		DeviceConfig config = DeviceConfigUtils.getDeviceConfig(ConfigConsts.ARTC_AUDIO_EFFECTS_DEVICE_CONFIG);

		AudioEffectsConfig audioEffectsConfig = new AudioEffectsConfig();
		if (config == null || TextUtils.isEmpty(config.content))
			return audioEffectsConfig;

		audioEffectsConfig.parseConfig(config.content);
		return audioEffectsConfig;
	}

	// 4.camera相关
	public CameraDeviceConfig getCameraDeviceConfig() {
		DeviceConfig config = DeviceConfigUtils.getDeviceConfig(ConfigConsts.ARTC_CAMERA_DEVICE_CONFIG);
		CameraDeviceConfig cameraDevice = new CameraDeviceConfig();
		if (config == null || TextUtils.isEmpty(config.content)) {
			return cameraDevice;
		}

		cameraDevice.parseConfig(config.content, config.defaultVal);
		return cameraDevice;
	}

	public boolean isNeedDisableH264() {
		ARTVCDeviceConfig config = getARTVCDeviceConfig();
		// The flag is on only when disableH264 equals 1.
		if (config != null && config.disableH264 == 1) {
			return true;
		}
		return false;
	}

	public boolean getPreferredVideoCodecSwitch() {
		CommonCofig commonCofig = getCommonConfig();
		return commonCofig.artvcConfig.preferredVideoCodecSwitch == 1;
	}

	public EglDeviceConfig getOpenglDevConfig() {
		EglDeviceConfig eglDeviceConfig = new EglDeviceConfig();
		try {
			DeviceConfig deviceConfig = DeviceConfigUtils.getDeviceConfig(ConfigConsts.ARTVC_EGL_DEVICE_CONFIG);
			if (deviceConfig == null || TextUtils.isEmpty(deviceConfig.content)) {
				return eglDeviceConfig;
			}

			eglDeviceConfig.parseConfig(deviceConfig.content);
		} catch (Exception e) {
			// Lookup or parsing errors are logged and the default object is returned.
			Log.E(TAG, e, "getOpenglDevConfig exp");
		}
		return eglDeviceConfig;
	}
}
