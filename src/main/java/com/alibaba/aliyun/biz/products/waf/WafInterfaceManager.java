/*
 * Resolves the WAF purchase, renewal and upgrade page URLs from the "app_waf" remote config read
 * through ViperUtils, falling back to built-in constants. It also supplies fixed request headers
 * and a region-name map. loadUrlConfig fills the shared static urlCache. getOpenUrl and
 * getRenewUrl memoize their result in static fields, while getUpdateUrl reads the cache on every
 * call.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.WafCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.WafRegionResult;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WafInterfaceManager {
	public static String openUrl;
	public static String renewUrl;
	public static String updateUrl;

	/**
	 * Keys are "buy", "renew" and "update_prepaid". A key is added only when its config value is
	 * non-empty.
	 */
	public static Map<String, String> urlCache = new HashMap<>();
	public static Map<String, String> commonUrls;
	public static Map<String, String> extraUrls;

	public static final String DEFAULT_OPEN_URL = "https://common-buy.aliyun.com/?commodityCode=waf";
	public static final String BUY_WAF_RSRCPACK_BAG_URL = "https://common-buy.aliyun.com/?commodityCode=waf_rsrcpack_bag";
	public static final String BUY_WAF_ELASTICITY_URL = "https://common-buy.aliyun.com/?commodityCode=waf_elasticity_cn";
	/**
	 * The renewal and upgrade defaults end with an instanceId parameter, so an instance id can be
	 * appended to them.
	 */
	public static final String DEFAULT_RENEW_URL = "https://common-buy.aliyun.com/?commodityCode=waf&orderType=RENEW&instanceId=";
	public static final String DEFAULT_UPDATE_PREPAID_URL = "https://common-buy.aliyun.com/?commodityCode=waf&orderType=UPGRADE&instanceId=";
	public static final String DEFAULT_UPDATE_POSTPAID_URL = "";

	/**
	 * Region id to display name, from the WAF region list; a new map on each call.
	 */
	public static Map<String, String> getRegionNames() {
		Map<String, String> names = new HashMap<>();
		for (WafRegionResult.WafRegion region : WafCommonConst.getRegions()) {
			names.put(region.region, region.name);
		}
		return names;
	}

	/**
	 * Returns a fresh map on each call holding the same two fixed headers.
	 */
	public static Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("x-location", "waf");
		headers.put("x-air-code", "GenericPopResult");
		return headers;
	}

	public static Map<String, String> loadUrlConfig() {
		// A non-empty cache is returned at once. When the config yields no usable keys, the cache
		// stays empty and every call reads the config again.
		if (urlCache.size() > 0) {
			return urlCache;
		}

		try {
			JSONObject config = ViperUtils.getValueJSONObject("app_waf");
			if (config != null) {
				String buy = config.getString("buy");
				if (!TextUtils.isEmpty(buy)) {
					urlCache.put("buy", buy);
				}

				String renew = config.getString("renew");
				if (!TextUtils.isEmpty(renew)) {
					urlCache.put("renew", renew);
				}

				String update_prepaid = config.getString("update_prepaid");
				if (!TextUtils.isEmpty(update_prepaid)) {
					urlCache.put("update_prepaid", update_prepaid);
				}
			}
		} catch (Exception e) {
			// Any error while reading returns whatever keys were cached before it.
			return urlCache;
		} catch (Throwable tr) {
			return urlCache;
		}

		return urlCache;
	}

	public static String getOpenUrl() {
		// Stays null while the config lacks "buy", so each call retries the lookup and meanwhile
		// returns the default.
		if (openUrl == null) {
			Map<String, String> urls = loadUrlConfig();
			if (urls != null) {
				openUrl = urls.get("buy");
			}
		}
		return openUrl == null ? DEFAULT_OPEN_URL : openUrl;
	}

	public static String getRenewUrl() {
		if (renewUrl == null) {
			Map<String, String> urls = loadUrlConfig();
			if (urls != null) {
				renewUrl = urls.get("renew");
			}
		}
		return renewUrl == null ? DEFAULT_RENEW_URL : renewUrl;
	}

	public static String getUpdateUrl(int payType) {
		Map<String, String> urls = loadUrlConfig();
		// payType 1 reads the "update_prepaid" key. loadUrlConfig never stores "update_postpaid",
		// so any other payType returns DEFAULT_UPDATE_POSTPAID_URL.
		if (1 == payType) {
			updateUrl = urls.get("update_prepaid");
		} else {
			updateUrl = urls.get("update_postpaid");
		}

		if (null == updateUrl) {
			if (1 == payType) {
				return DEFAULT_UPDATE_PREPAID_URL;
			}
			return DEFAULT_UPDATE_POSTPAID_URL;
		}

		return updateUrl;
	}

}
