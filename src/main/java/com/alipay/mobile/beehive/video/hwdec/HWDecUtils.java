/*
 * Decides whether hardware decoding may be used, by codec and decoder name, by app id, or by URL.
 * Each public check first returns false on empty input, then returns false when ConfigUtils.a for
 * "beevideo_android_hwdec_enable" (second argument true) is false, and only then applies its own
 * rule. hitBlackList backs the decoder and app-id checks.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.text.TextUtils;

import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

public class HWDecUtils {
	private static final String TAG = "HWDecUtils";

	/**
	 * For a mime containing "hevc" the result is the flag under
	 * "beevideo_android_hwdec_hevc_enable" alone, with no blacklist lookup. For "avc" that flag
	 * must be true and decoderName must miss the avc decoder blacklist. Any other mime, such as
	 * "video/mp4v-es", returns false.
	 */
	public static boolean canUseHWDecodeByDecoder(String mime, String decoderName) {
		LogUtils.b(TAG, "canUseHWDecodeByDecoder, mime=" + mime + ", decoderName=" + decoderName);
		if (TextUtils.isEmpty(decoderName) || TextUtils.isEmpty(mime)) {
			LogUtils.b(TAG, "canUseHWDecodeByDecoder, mime or decoderName empty, return false");
			return false;
		}

		boolean hwdec_enable = ConfigUtils.a("beevideo_android_hwdec_enable", true);
		LogUtils.b(TAG, "canUseHWDecode, beevideo_android_hwdec_enable=" + hwdec_enable);
		if (!hwdec_enable) {
			LogUtils.b(TAG, "canUseHWDecodeByDecoder, hwdec_enable==false, return false");
			return false;
		}

		if (mime.contains("hevc")) {
			boolean hevc_hwdec_enable = ConfigUtils.a("beevideo_android_hwdec_hevc_enable", false);
			if (!hevc_hwdec_enable) {
				return false;
			}
			LogUtils.b(TAG, "canUseHWDecodeByDecoder, hevc finally return true");
			return true;
		} else if (mime.contains("avc")) {
			boolean avc_hwdec_enable = ConfigUtils.a("beevideo_android_hwdec_avc_enable", false);
			if (!avc_hwdec_enable) {
				return false;
			}
			if (hitBlackList("beevideo_android_hwdec_avc_decoder_blacklist", decoderName)) {
				LogUtils.d(TAG, "canUseHWDecodeByDecoder, avc in blacklist, return false");
				return false;
			}
			LogUtils.b(TAG, "canUseHWDecodeByDecoder, avc finally return true");
			return true;
		}
		return false;
	}

	/**
	 * Passes unless appId is found, as a substring, in the value under
	 * "beevideo_android_hwdec_appid_blacklist".
	 */
	public static boolean canUseHWDecodeByAppId(String appId) {
		LogUtils.b(TAG, "canUseHWDecodeByAppId, appid=" + appId);

		if (TextUtils.isEmpty(appId)) {
			LogUtils.b(TAG, "canUseHWDecodeByAppId, appid is empty, return false");
			return false;
		}

		boolean hwdec_enable = ConfigUtils.a("beevideo_android_hwdec_enable", true);
		LogUtils.b(TAG, "canUseHWDecode, beevideo_android_hwdec_enable=" + hwdec_enable);
		if (!hwdec_enable) {
			LogUtils.b(TAG, "canUseHWDecodeByAppId, hwdec_enable==false, return false");
			return false;
		}

		if (hitBlackList("beevideo_android_hwdec_appid_blacklist", appId)) {
			LogUtils.b(TAG, "canUseHWDecodeByAppId, in blacklist, return false");
			return false;
		}
		LogUtils.b(TAG, "canUseHWDecodeByAppId, finally return true");
		return true;
	}

	public static boolean canUseHWDecodeByUrlDomain(String url) {
		LogUtils.b(TAG, "canUseHWDecodeByUrlDomain, url=" + url);

		if (TextUtils.isEmpty(url)) {
			LogUtils.d(TAG, "canUseHWDecodeByUrlDomain, url empty, return false");
			return false;
		}
		boolean hwdec_enable = ConfigUtils.a("beevideo_android_hwdec_enable", true);
		LogUtils.b(TAG, "canUseHWDecode, beevideo_android_hwdec_enable=" + hwdec_enable);
		if (!hwdec_enable) {
			LogUtils.d(TAG, "canUseHWDecodeByUrlDomain, hwdec_enable==false, return false");
			return false;
		}

		String blackList = ConfigUtils.a("beevideo_android_hwdec_urldomain_blacklist");
		if (!TextUtils.isEmpty(blackList)) {
			String[] domainArray = blackList.split(";");
			if (domainArray != null && domainArray.length > 0) {
				for (String domain : domainArray) {
					if (!TextUtils.isEmpty(domain) && url.contains(domain)) {
						LogUtils.d(TAG, "canUseHWDecodeByUrlDomain, domain hit, return false");
						return false;
					}
				}
			}
		}

		LogUtils.d(TAG, "canUseHWDecodeByUrlDomain, finally return true");
		return true;
	}

	/**
	 * Matches value as a plain substring of the whole list string, without splitting. So "dec1"
	 * hits "dec1;dec2" and also "xdec12". An empty key, value or list gives false.
	 */
	private static boolean hitBlackList(String key, String value) {
		LogUtils.b(TAG, "hitBlackList, key=" + key + ", value=" + value);
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return false;
		}
		String blacklist = ConfigUtils.a(key);
		if (TextUtils.isEmpty(blacklist)) {
			return false;
		}
		LogUtils.b(TAG, "hitBlackList, blackList=" + blacklist);
		if (blacklist.contains(value)) {
			LogUtils.d(TAG, "hitBlackList, is in blacklist!!!");
			return true;
		}
		return false;
	}
}
