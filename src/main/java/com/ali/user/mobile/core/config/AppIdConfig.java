/*
 * Keeps a process-wide default app id: setAppId stores an AppIdIndex, and currentAppId turns that
 * enum's ordinal into an app id string through a fixed integer-keyed map. The map keys 0 to 3
 * follow the enum's declaration order, so reordering or adding enum values needs a matching map
 * entry.
 */
package com.ali.user.mobile.core.config;

import android.annotation.SuppressLint;

import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.Map;

/**
 * 不同app的appid配置
 * 
 *
 */
@SuppressLint("UseSparseArrays")
public class AppIdConfig {
	public static final String APPID_ALIPAY_MOBILEAPP = "ALIPAY_MOBILEAPP";// 支付宝钱包
	public static final String APPID_ALIPAY_MOBILECASHIER = "ALIPAY_MOBILECASHIER";//移动安全收银台
	public static final String APPID_TAOBAO = "TAOBAO";// 手机淘宝
	public static final String APPID_LAIWANG = "LAIWANG";// 来往
		
	private static AppIdIndex DEFAULT_INDEX = AppIdIndex.TAOBAO_INDEX;

	/**
	 * 定义一个index枚举类型.若有新的app，添加新的枚举值即可.
	 * 
	 * 
	 */
	public enum AppIdIndex {
		ALIPAY_MOBILEAPP_INDEX, ALIPAY_MOBILECASHIER_INDEX, TAOBAO_INDEX, LAIWANG_INDEX;

		AppIdIndex() {
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
		}
	}

	public AppIdConfig() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	/**
	 * Keyed by AppIdIndex ordinal; an enum value with no entry here makes currentAppId return
	 * null.
	 */
	private static final Map<Integer, String> appIdMap = new HashMap<Integer, String>();
	static {
		appIdMap.put(0, APPID_ALIPAY_MOBILEAPP);
		appIdMap.put(1, APPID_ALIPAY_MOBILECASHIER);
		appIdMap.put(2, APPID_TAOBAO);
		appIdMap.put(3, APPID_LAIWANG);
	}

	/**
	 * 入口函数，通过设置枚举值确定缺省AppId
	 * 
	 * @param index
	 */
	public static void setAppId(AppIdIndex index) {
		AppIdConfig.DEFAULT_INDEX = index;
	}

	/**
	 * 获取缺省AppId
	 * 
	 * @return
	 */
	public static String currentAppId() {
		// Example: with the default TAOBAO_INDEX, ordinal 2 looks up APPID_TAOBAO; a null index
		// set earlier throws here.
		return appIdMap.get(DEFAULT_INDEX.ordinal());
	}
}
